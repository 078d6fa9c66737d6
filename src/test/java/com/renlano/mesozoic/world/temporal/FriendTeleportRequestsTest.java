/*
 * Tests friend teleport requests made with the teleport tablet. askFriend gives a sender a tablet,
 * creates the friend as an ordinary player and sends the request, after which the friend's chat
 * holds clickable "[Aceitar]" and "[Recusar]" options. clickCommand searches every received
 * message tree depth-first for a clickable component with exactly that text. It returns the click
 * value without its first character, which the tests then run as a player through Play.run. The
 * tests cover accepting, declining, tokens that work once and only for the invited player, and the
 * limit on pending requests.
 */
package com.renlano.mesozoic.world.temporal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.server.Play;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

class FriendTeleportRequestsTest {

    /** The command behind the clickable text a player was sent that reads as given. */
    private static String clickCommand(ServerPlayer player, String text) {
        for (Component message : player.getReceivedMessages()) {
            String found = find(message, text);
            if (found != null) {
                return found;
            }
        }
        // Fails the test and lists everything the player was told, to show what arrived instead.
        throw new AssertionError("no clickable " + text + " in " + Play.said(player));
    }

    private static String find(Component component, String text) {
        ClickEvent click = component.m_7383_().m_131182_();
        // Both conditions are needed to match; otherwise the search goes on into the siblings.
        if (click != null && component.getString().equals(text)) {
            // Drops the leading character so the result has the slash-less form that Play.run
            // takes elsewhere, e.g. "mesotp accept not-a-token".
            return click.m_130623_().substring(1);
        }
        for (Component sibling : component.m_7360_()) {
            String found = find(sibling, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tablet holder in one level asking a friend standing on the ground of another. */
    private static ServerPlayer[] askFriend(String senderName, String friendName) {
        ServerPlayer sender = TestWorld.player(TestWorld.level(), senderName);
        sender.m_150109_().m_36054_(new ItemStack(ModItems.TELEPORT_TABLET.get()));
        ServerPlayer friend = Play.op(friendName);
        // The friend is made an operator and then dropped to level 0, so accepting and declining
        // are shown to work for a player without permissions.
        friend.setPermissionLevel(0);
        // Sending must succeed here; otherwise the helper fails before any test reaches its own
        // steps.
        assertTrue(TeleporterWaypointSavedData.teleportPlayerToFriend(sender, friendName));
        return new ServerPlayer[] {sender, friend};
    }

    @Test
    void acceptingATabletRequestBringsTheSenderSafelyToTheFriend() throws CommandSyntaxException {
        ServerPlayer[] pair = askFriend("Visitor-tp", "Host-tp");
        ServerPlayer sender = pair[0];
        ServerPlayer friend = pair[1];
        ServerLevel level = friend.m_284548_();

        // In these tests Play.run returns 1 when the command succeeds and 0 when it is refused.
        assertEquals(1, Play.run(friend, clickCommand(friend, "[Aceitar]")));

        assertSame(level, sender.m_284548_());
        // A squared distance of at most 27 puts the sender within about 5.2 blocks of the friend.
        assertTrue(sender.m_20183_().m_123331_(friend.m_20183_()) <= 3 * 3 * 3);
        // Checks the upward face of the block under the sender's arrival position, in line with
        // the test name's "safely".
        assertTrue(level.m_8055_(sender.m_20183_().m_7495_()).m_60783_(level, sender.m_20183_().m_7495_(), net.minecraft.core.Direction.UP));
        assertTrue(Play.said(sender).contains("Você chegou até Host-tp."));
    }

    @Test
    void decliningTellsTheSenderAndLeavesThemWhereTheyAre() throws CommandSyntaxException {
        ServerPlayer[] pair = askFriend("Visitor-no", "Host-no");
        ServerLevel home = pair[0].m_284548_();

        assertEquals(1, Play.run(pair[1], clickCommand(pair[1], "[Recusar]")));

        assertSame(home, pair[0].m_284548_());
        assertTrue(Play.said(pair[0]).contains("Seu pedido de teletransporte foi recusado."));
    }

    @Test
    void aTokenWorksOnceAndOnlyForTheInvitedPlayer() throws CommandSyntaxException {
        ServerPlayer[] pair = askFriend("Visitor-once", "Host-once");
        String accept = clickCommand(pair[1], "[Aceitar]");
        ServerPlayer other = TestWorld.player(pair[1].m_284548_(), "Interloper");

        // Another player running the friend's exact command gets 0, so the token is bound to the
        // invited player.
        assertEquals(0, Play.run(other, accept));
        // An unknown token is refused.
        assertEquals(0, Play.run(pair[1], "mesotp accept not-a-token"));
        // The invited friend succeeds once; running the same command again returns 0 because the
        // token has been used.
        assertEquals(1, Play.run(pair[1], accept));
        assertEquals(0, Play.run(pair[1], accept));
    }

    @Test
    void aSecondRequestWaitsForTheFirstAndATabletIsNeeded() {
        ServerPlayer[] pair = askFriend("Visitor-twice", "Host-twice");
        ServerPlayer another = Play.op("Host-third");

        // While the first request is pending, the same sender cannot ask anyone else, even a
        // different friend.
        assertTrue(!TeleporterWaypointSavedData.teleportPlayerToFriend(pair[0], "Host-third"));
        assertTrue(Play.said(pair[0]).contains("Já existe um pedido de teletransporte pendente."));
        // Host-third was created without a tablet, so a request sent from that player fails.
        assertTrue(!TeleporterWaypointSavedData.teleportPlayerToFriend(another, "Visitor-twice"), "no tablet");
    }
}
