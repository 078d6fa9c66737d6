/*
 * Drives the time_rift command from a high-permission player standing on prepared ground. Opening
 * a rift registers it in the shared active-rift map and lets one marked mob through beside it.
 * Stabilizing removes the rift and pays out items and paleo credits. A second player far away
 * stabilizes with no rift near and gets a refusal message and no credits change.
 */
package com.renlano.mesozoic.paleontology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

class TimeRiftCommandTest {

    @Test
    void aRiftOpensBesideThePlayerLettingACreatureThroughAndStabilizingItPays() throws CommandSyntaxException {
        ServerPlayer player = TestWorld.player(TestWorld.server().m_129783_(), "Riftwalker");
        // Level 4 lets the player run the command at all.
        player.setPermissionLevel(4);
        player.m_6021_(3000.5, 64, 0.5);
        Play.ground(player.m_284548_(), 3000, 0, 12);

        Play.run(player, "time_rift");

        // Five blocks along x and z and one up from the player's block at 3000, 64, 0.
        BlockPos rift = new BlockPos(3005, 65, 5);
        assertTrue(FossilDeposits.getActiveRifts().containsKey(rift));
        // The search box is the rift block grown by one block on every side; only mobs whose
        // m_7770_ text contains "[Anomalia" count.
        List<Mob> through = player.m_284548_().m_6443_(Mob.class, new AABB(rift).m_82400_(1.0),
                m -> m.m_7770_() != null && m.m_7770_().getString().contains("[Anomalia"));
        assertEquals(1, through.size());

        Play.run(player, "time_rift stabilize");

        // The map is static and shared across tests, so stabilizing must remove this exact entry.
        assertFalse(FossilDeposits.getActiveRifts().containsKey(rift));
        assertTrue(Play.holds(player, ModItems.AMBER_SAMPLE.get()));
        assertTrue(Play.holds(player, ModItems.TEMPORAL_TISSUE.get()));
        // 250 here, against 100 for the player below whose stabilize found no rift.
        assertEquals(250, ArkSurvivorData.get(player).getPaleoCredits());
    }

    @Test
    void stabilizingWithNoRiftNearbySaysSo() throws CommandSyntaxException {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Riftless");
        // Far from x 3000 so no rift left in the shared map by the other test is near, whatever
        // the test order.
        player.m_6021_(-7000.5, 64, -7000.5);

        Play.run(player, "time_rift stabilize");

        assertTrue(Play.said(player).contains("Nenhuma fenda temporal ativa"));
        assertEquals(100, ArkSurvivorData.get(player).getPaleoCredits());
    }
}
