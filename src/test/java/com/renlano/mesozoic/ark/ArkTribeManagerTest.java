/*
 * Drives tribe management through the tribe command and its tribo alias, then reads results back
 * from ArkTribeManager, the player's survivor data and persistent data. Tribe ids are derived from
 * display names, and join, kick and ally accept names in other cases or ids. The tests cover
 * founding, refusals, invitations, tribe chat, kicking, succession and dissolution, alliances that
 * stop damage only once both sides agree, and every tribe field surviving a storage reload.
 */
package com.renlano.mesozoic.ark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.server.Play;

import net.minecraft.server.level.ServerPlayer;

class ArkTribeManagerTest {

    /**
     * Looked up on every call rather than kept in a field, so lookups after the reload in the last
     * test go through get again.
     */
    private static ArkTribeManager tribes() {
        return ArkTribeManager.get(TestWorld.server());
    }

    private static ArkTribeManager.TribeRecord tribeOf(ServerPlayer player) {
        return tribes().getPlayerTribe(player.m_20148_());
    }

    @Test
    void createFoundsATribeLedByThePlayer() throws CommandSyntaxException {
        ServerPlayer founder = Play.op("Chieftain");

        Play.run(founder, "tribe create Clã do Vale");

        ArkTribeManager.TribeRecord tribe = tribeOf(founder);
        // In these cases the id is the lowercased name with spaces and the non-ASCII letter
        // dropped: Clã do Vale gives cldovale and Pack Hunters gives packhunters.
        assertEquals("cldovale", tribe.tribeId);
        assertEquals("Clã do Vale", tribe.displayName);
        assertEquals(founder.m_20148_(), tribe.founderUuid);
        ArkSurvivorData data = ArkSurvivorData.get(founder);
        assertEquals("cldovale", data.getTribeId());
        assertEquals("Líder", data.getTribeRank());
        // The tribe id is also copied into the player's persistent data under ArkTribeId.
        assertEquals("cldovale", founder.getPersistentData().m_128461_("ArkTribeId"));
    }

    @Test
    void createRefusesShortNamesTakenNamesAndPlayersAlreadyInATribe() throws CommandSyntaxException {
        ServerPlayer first = Play.op("Firstcomer");
        ServerPlayer second = TestWorld.player(first.m_284548_(), "Latecomer");

        // A one-letter name is refused, so the latecomer stays without a tribe.
        Play.run(second, "tribe create X");
        assertNull(tribeOf(second));

        Play.run(first, "tribe create Pack Hunters");
        // The same name in another case maps to the taken id packhunters and is refused.
        Play.run(second, "tribe create pack hunters");
        assertNull(tribeOf(second));
        assertTrue(Play.said(second).contains("Já existe uma tribo"));

        // A player already in a tribe cannot found a second one, and the first tribe remains.
        Play.run(first, "tribe create Second Pack");
        assertEquals("packhunters", tribeOf(first).tribeId);
    }

    @Test
    void anInvitedPlayerJoinsAndHearsTheTribeRadio() throws CommandSyntaxException {
        ServerPlayer leader = Play.op("Herdmaster");
        ServerPlayer friend = TestWorld.player(leader.m_284548_(), "Herdfriend");
        Play.run(leader, "tribe create Herd");

        Play.run(leader, "tribo invite Herdfriend");
        // The invite message gives the join command with the tribe id, and tribo works like tribe.
        assertTrue(Play.said(friend).contains("/tribe join herd"));
        Play.run(friend, "tribo join herd");

        assertEquals("herd", tribeOf(friend).tribeId);
        assertEquals("Membro", ArkSurvivorData.get(friend).getTribeRank());
        Play.run(friend, "tribe chat stampede at dawn");
        // Tribe chat reaches the leader as the sender's name, a grey colon, then the white text.
        assertTrue(Play.said(leader).contains("Herdfriend§7: §fstampede at dawn"));
    }

    @Test
    void joiningWithoutAnInviteIsRefused() throws CommandSyntaxException {
        ServerPlayer leader = Play.op("Gatekeeper");
        ServerPlayer stranger = TestWorld.player(leader.m_284548_(), "Gatecrasher");
        Play.run(leader, "tribe create Closed Gate");

        // The display name finds the tribe, but joining without a pending invite is refused.
        Play.run(stranger, "tribe join Closed Gate");

        assertNull(tribeOf(stranger));
        assertTrue(Play.said(stranger).contains("precisa de um convite"));
    }

    @Test
    void kickRemovesAMemberButNeverTheFounder() throws CommandSyntaxException {
        ServerPlayer leader = Play.op("Kicker");
        ServerPlayer member = TestWorld.player(leader.m_284548_(), "Kickee");
        Play.run(leader, "tribe create Bouncers");
        Play.run(leader, "tribe invite Kickee");
        Play.run(member, "tribe join bouncers");

        // A member's kick against the founder does nothing.
        Play.run(member, "tribe kick Kicker");
        assertEquals("bouncers", tribeOf(leader).tribeId);

        // The leader's kick matches the player name in another case; the kicked player's tribe id
        // becomes empty and they are told.
        Play.run(leader, "tribe kick kickee");
        assertNull(tribeOf(member));
        assertEquals("", ArkSurvivorData.get(member).getTribeId());
        assertTrue(Play.said(member).contains("removido da tribo"));
    }

    @Test
    void leadershipPassesOnWhenTheLeaderLeavesAndTheLastToLeaveDissolvesTheTribe() throws CommandSyntaxException {
        ServerPlayer leader = Play.op("Elder");
        ServerPlayer heir = TestWorld.player(leader.m_284548_(), "Heir");
        Play.run(leader, "tribe create Dynasty");
        Play.run(leader, "tribe invite Heir");
        Play.run(heir, "tribe join dynasty");

        // When the founder leaves, the remaining member becomes founder and officer; when that
        // last member leaves, the tribe is removed and lookup by id finds nothing.
        Play.run(leader, "tribe leave");
        ArkTribeManager.TribeRecord tribe = tribeOf(heir);
        assertEquals(heir.m_20148_(), tribe.founderUuid);
        assertTrue(tribe.officers.contains(heir.m_20148_()));

        Play.run(heir, "tribe leave");
        assertNull(tribes().getTribeByNameOrId("dynasty"));
    }

    @Test
    void alliedTribesDoNotHurtEachOtherUntilTheAllianceEnds() throws CommandSyntaxException {
        ServerPlayer red = Play.op("Redleader");
        ServerPlayer blue = TestWorld.player(red.m_284548_(), "Blueleader");
        Play.run(red, "tribe create Red Clan");
        Play.run(blue, "tribe create Blue Clan");
        float health = blue.m_21223_();

        // An ally request is only a proposal until the other tribe names this one back; after
        // that, a 4-point hit from red to blue leaves health unchanged.
        Play.run(red, "tribe ally Blue Clan");
        assertFalse(ArkTribeManager.areEntitiesTribeFriendly(red, blue), "a proposal until Blue accepts");
        Play.run(blue, "tribe ally Red Clan");
        assertTrue(ArkTribeManager.areEntitiesTribeFriendly(red, blue));
        blue.m_6469_(blue.m_269291_().m_269075_(red), 4.0F);
        assertEquals(health, blue.m_21223_());

        // Naming an already allied tribe again, here by its id, ends the alliance, and the next
        // hit lands.
        Play.run(red, "tribe ally blueclan");
        assertFalse(ArkTribeManager.areEntitiesTribeFriendly(red, blue));
        blue.f_19802_ = 0;
        blue.m_6469_(blue.m_269291_().m_269075_(red), 4.0F);
        assertTrue(blue.m_21223_() < health);
    }

    @Test
    void tribesMembersOfficersAlliesAndInvitesSurviveARestart() throws CommandSyntaxException {
        ServerPlayer leader = Play.op("Archivist");
        ServerPlayer member = TestWorld.player(leader.m_284548_(), "Scribe");
        ServerPlayer invitee = TestWorld.player(leader.m_284548_(), "Apprentice");
        ServerPlayer other = TestWorld.player(leader.m_284548_(), "Neighbour");
        Play.run(leader, "tribe create Archive");
        Play.run(leader, "tribe invite Scribe");
        Play.run(member, "tribe join archive");
        Play.run(leader, "tribe invite Apprentice");
        Play.run(other, "tribe create Library");
        Play.run(leader, "tribe ally library");
        Play.run(other, "tribe ally archive");

        // Reloading the server's data storage makes the manager read tribes back from save, so two
        // members, officer status, the pending invite and the mutual alliance must all survive
        // serialisation.
        TestWorld.server().m_129783_().m_8895_().reload();

        ArkTribeManager.TribeRecord tribe = tribeOf(member);
        assertNotNull(tribe);
        assertEquals("Archive", tribe.displayName);
        assertEquals(leader.m_20148_(), tribe.founderUuid);
        assertEquals(2, tribe.members.size());
        assertTrue(tribe.officers.contains(leader.m_20148_()));
        assertFalse(tribe.officers.contains(member.m_20148_()));
        assertTrue(tribe.pendingInvites.contains(invitee.m_20148_()));
        assertTrue(tribe.alliedTribeIds.contains("library"));
        assertTrue(tribes().arePlayersInSameOrAlliedTribe(member.m_20148_(), other.m_20148_()));
    }
}
