/*
 * Covers the server hub: the lobby, game-mode commands, the VIP list, the reward chest and the
 * portal NPCs. Most checks start from an operator or a joined player, trigger a command or a Forge
 * event, and then read the player's level and position, blocks in the overworld, the player's
 * messages and saved data. First login alone builds the lobby and puts a new player in it under
 * beginner grace. The lobby cancels harm to players and block breaking by non-operators. Several
 * tests share the fixed lobby area around x 0, y 180, z 500 and the reward chest position.
 */
package com.renlano.mesozoic.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.ark.ArkSurvivorData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

class MesozoicServerHubManagerTest {

    private static ServerLevel overworld() {
        return TestWorld.server().m_129783_();
    }

    /**
     * Posts the event on the Forge bus directly, hitting the chest's centre from above, so the
     * mod's handler runs without a real client click.
     */
    private static void clickRewardChest(ServerPlayer player) {
        BlockPos chest = MesozoicServerHubManager.REWARD_CHEST_POS;
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, chest,
                new BlockHitResult(Vec3.m_82512_(chest), Direction.UP, chest, false)));
    }

    @Test
    void lobbyCommandBringsThePlayerToTheLobbyWithItsPortalNpcs() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Lobbyist");

        // The command returns 1 and puts the player's block position at 0, 181, 500.
        assertEquals(1, Play.run(player, "lobby"));

        assertSame(overworld(), player.m_284548_());
        assertEquals(new BlockPos(0, 181, 500), player.m_20183_());
        assertTrue(MesozoicServerHubManager.isInLobby(player));
        // A 48-block-wide box around the lobby centre, y 170 to 200, keeping only mobs that carry
        // the portal-NPC tag.
        List<Mob> npcs = overworld().m_6443_(Mob.class, new AABB(-24, 170, 476, 24, 200, 524),
                m -> m.getPersistentData().m_128441_(MesozoicServerHubManager.TAG_PORTAL_NPC));
        // Sorted tag values, so the check needs exactly these three NPCs in any spawn order.
        assertEquals(List.of("ark", "eras", "overworld"), npcs.stream()
                .map(m -> m.getPersistentData().m_128461_(MesozoicServerHubManager.TAG_PORTAL_NPC)).sorted().toList());
        assertTrue(Play.said(player).contains("Lobby Seguro"));
    }

    @Test
    void modoArkLandsOnTheArkIslandWithAnImplant() throws CommandSyntaxException {
        ServerLevel ark = Play.arkLevel();
        ServerPlayer player = Play.op("Castaway");

        Play.run(player, "modo_ark");

        assertSame(ark, player.m_284548_());
        // The delta 16 accepts any landing within 16 blocks of -150, 750 on each axis.
        assertEquals(-150, player.m_146903_(), 16);
        assertEquals(750, player.m_146907_(), 16);
        // The block under the feet fails the m_60795_ test.
        assertFalse(ark.m_8055_(player.m_20183_().m_7495_()).m_60795_(), "lands on ground");
        assertTrue(Play.holds(player, ModItems.SPECIMEN_IMPLANT.get()));
        assertTrue(ArkSurvivorData.get(player).hasImplant());
        assertTrue(MesozoicServerHubManager.hasBeginnerGrace(player));
    }

    @Test
    void modoOverworldLandsOnSafeGroundInTheOverworld() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Wanderer");

        Play.run(player, "modo_overworld");

        assertSame(overworld(), player.m_284548_());
        BlockPos feet = player.m_20183_();
        // A delta of 64 around 64 accepts anything from 0 to 128.
        assertEquals(64, feet.m_123341_(), 64);
        assertFalse(overworld().m_8055_(feet.m_7495_()).m_60795_(), "lands on ground");
        // The block under the feet fails the same m_60795_ test the block at the feet passes.
        assertTrue(overworld().m_8055_(feet).m_60795_());
        assertTrue(MesozoicServerHubManager.hasBeginnerGrace(player));
    }

    @Test
    void vipNeedsAnOperatorAndLastsThroughARestart() throws CommandSyntaxException {
        ServerPlayer op = Play.op("Admin");
        ServerPlayer guest = Play.join(op.m_284548_(), "Guest", 0);

        // The permission check throws for the non-operator before any list change.
        assertThrows(CommandSyntaxException.class, () -> Play.run(guest, "vip add Guest"));
        assertFalse(MesozoicServerHubManager.isPlayerVip(guest));

        Play.run(op, "vip add Guest");
        assertTrue(Play.said(guest).contains("VIP"));
        // The tag, the persistent-data key and the reload are dropped or redone, so a VIP result
        // after them can come only from the saved list.
        guest.m_20137_("vip");
        guest.getPersistentData().m_128473_("MesozoicVip");
        overworld().m_8895_().reload();
        assertTrue(MesozoicServerHubManager.isPlayerVip(guest), "the saved VIP list survives");

        Play.run(op, "vip remove Guest");
        assertFalse(MesozoicServerHubManager.isPlayerVip(guest));
    }

    @Test
    void mesozoicLobbyBuildsThePlatformAndTheRewardChest() throws CommandSyntaxException {
        ServerPlayer op = Play.op("Builder");
        // The chest spot is overwritten first, so a chest found there afterwards was placed by the
        // command.
        overworld().m_7731_(MesozoicServerHubManager.REWARD_CHEST_POS, Blocks.f_50016_.m_49966_(), 3);

        Play.run(op, "mesozoic_lobby criar");

        assertTrue(overworld().m_8055_(MesozoicServerHubManager.REWARD_CHEST_POS).m_60713_(Blocks.f_50087_));
        // Floor at y 180, roof at 186, and the air at 182 leaves room to stand.
        assertFalse(overworld().m_8055_(new BlockPos(5, 180, 505)).m_60795_(), "floor");
        assertFalse(overworld().m_8055_(new BlockPos(5, 186, 505)).m_60795_(), "roof");
        assertTrue(overworld().m_8055_(new BlockPos(5, 182, 505)).m_60795_(), "room to stand");
    }

    @Test
    void rewardChestPaysOnceThenWaitsUntilAnOperatorResetsIt() throws CommandSyntaxException {
        ServerPlayer op = Play.op("Keeper");
        ServerPlayer player = Play.join(op.m_284548_(), "Lucky", 0);
        // Baseline read first, so the payouts are checked as 150 per paid click whatever the
        // starting balance.
        int credits = ArkSurvivorData.get(player).getPaleoCredits();

        clickRewardChest(player);
        assertEquals(credits + 150, ArkSurvivorData.get(player).getPaleoCredits());
        assertTrue(Play.said(player).contains("Você ganhou"));

        // A second click pays nothing and tells when the next spin is due.
        clickRewardChest(player);
        assertEquals(credits + 150, ArkSurvivorData.get(player).getPaleoCredits());
        assertTrue(Play.said(player).contains("Próximo giro"));

        Play.run(op, "mesozoic_lobby reset_bau Lucky");
        clickRewardChest(player);
        // After reset_bau the next click pays again: baseline plus 150 twice.
        assertEquals(credits + 300, ArkSurvivorData.get(player).getPaleoCredits());
    }

    @Test
    void theMysteryChestNamesThePrizeItGave() {
        ServerPlayer player = Play.join(overworld(), "Winner", 0);

        clickRewardChest(player);

        ItemStack prize = player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).findFirst().orElseThrow();
        // The message must name the stack's count and display name, so the prize and the message
        // agree.
        assertTrue(Play.said(player).contains("ganhou: §e" + prize.m_41613_() + "x " + prize.m_41786_().getString()), Play.said(player));
    }

    @Test
    void firstLoginBuildsTheLobbyAndPlacesTheNewcomerThereUnderGrace() {
        // A new player's first login is in the overworld, as the game places one.
        ServerPlayer player = Play.join(overworld(), "Newcomer", 0);

        assertSame(overworld(), player.m_284548_());
        assertTrue(MesozoicServerHubManager.isInLobby(player));
        assertTrue(MesozoicServerHubManager.hasBeginnerGrace(player));
        assertTrue(overworld().m_8055_(MesozoicServerHubManager.REWARD_CHEST_POS).m_60713_(Blocks.f_50087_));
        assertTrue(Play.said(player).contains("BEM-VINDO"));
    }

    @Test
    void erasNpcShiftClickCyclesTheDestinationAndAPlainClickTravels() {
        ServerPlayer player = Play.op("Traveller");

        // One shift-click sets the stored era index to 1 and names the Cretaceous.
        MesozoicServerHubManager.handlePortalNpcClick(player, "eras", true);
        assertEquals(1, player.getPersistentData().m_128451_(MesozoicServerHubManager.TAG_SELECTED_ERA_INDEX));
        assertTrue(Play.said(player).contains("CRETACEOUS"));

        // A plain click then travels to the era the stored index points at.
        MesozoicServerHubManager.handlePortalNpcClick(player, "eras", false);
        assertSame(Play.eraLevel(com.renlano.mesozoic.world.temporal.TemporalEra.CRETACEOUS), player.m_284548_());
    }

    @Test
    void theLobbyShieldsPlayersFromHarmAndItsBlocksFromNonOperators() {
        ServerPlayer player = Play.join(TestWorld.level(), "Shielded", 0);
        float health = player.m_21223_();

        // A 5.0 hurt call inside the lobby leaves health unchanged.
        player.m_6469_(player.m_269291_().m_269264_(), 5.0F);
        assertEquals(health, player.m_21223_());

        BlockPos floor = new BlockPos(2, 180, 502);
        // Forge's post returns true when the event was cancelled, so this checks the lobby blocks
        // a non-operator breaking its floor.
        assertTrue(MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.BreakEvent(overworld(), floor,
                overworld().m_8055_(floor), player)));
    }
}
