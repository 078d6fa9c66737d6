/*
 * Runs the time_rift command as a player and checks the active rift registry, the creature spawned
 * at the rift, and the rewards for stabilizing it. The first test opens a rift and expects exactly
 * one wave and one mob near its centre. It then stabilizes the rift and expects the registry to be
 * empty, amber and temporal tissue in the inventory, and 150 more paleo credits. The second test
 * stabilizes with no rift open and expects no reward.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.paleontology.FossilDeposits;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/** A time rift opened by command lets a creature through; sealing it pays out amber and credits. */
class TimeRiftTest {

    @Test
    void openingAndStabilizingARiftBringsACreatureAndRewards() throws Exception {
        // This test uses the server's own level instead of TestWorld.level() and moves the player
        // to x -2000.5 before opening the rift.
        ServerLevel level = TestWorld.server().m_129783_();
        ServerPlayer player = TestWorld.player(level, "Chrononaut");
        player.m_6021_(-2000.5, 64, 0.5);
        CommandSourceStack source = new CommandSourceStack(CommandSource.f_80164_, 2, TestWorld.server(), player);
        // Credits are read first, so the final check is a difference of 150 rather than an
        // absolute total.
        int credits = ArkSurvivorData.get(player).getPaleoCredits();

        TestWorld.start().commands.execute("time_rift", source);

        // Exactly one rift must be registered, and its centre is then used to look for the mob.
        assertEquals(1, FossilDeposits.getActiveRifts().size());
        FossilDeposits.ActiveTimeRift rift = FossilDeposits.getActiveRifts().values().iterator().next();
        assertEquals(1, rift.spawnedWaves);
        assertEquals(1, level.m_45976_(Mob.class, new AABB(rift.center).m_82400_(2)).size());

        TestWorld.start().commands.execute("time_rift stabilize", source);

        assertTrue(FossilDeposits.getActiveRifts().isEmpty());
        // Sealing the rift pays out an amber sample and a temporal tissue.
        assertTrue(player.m_150109_().m_36063_(new ItemStack(ModItems.AMBER_SAMPLE.get())));
        assertTrue(player.m_150109_().m_36063_(new ItemStack(ModItems.TEMPORAL_TISSUE.get())));
        assertEquals(credits + 150, ArkSurvivorData.get(player).getPaleoCredits());
    }

    @Test
    void stabilizingWithNoRiftNearTellsThePlayer() throws Exception {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Lonely");

        TestWorld.start().commands.execute("time_rift stabilize", new CommandSourceStack(CommandSource.f_80164_, 2, TestWorld.server(), player));

        assertTrue(FossilDeposits.getActiveRifts().isEmpty());
        // With no rift open, no amber sample is given.
        assertEquals(false, player.m_150109_().m_36063_(new ItemStack(ModItems.AMBER_SAMPLE.get())));
    }
}
