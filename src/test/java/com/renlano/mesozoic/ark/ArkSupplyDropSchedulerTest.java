/*
 * Checks the supply-drop countdown on a fresh ARK level by ticking its scheduler by hand and
 * counting crate blocks near the only survivor, who also gets a chat notice when a crate lands.
 */
package com.renlano.mesozoic.ark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

class ArkSupplyDropSchedulerTest {

    /**
     * Counts crate blocks only on the layer y 64, within 72 blocks of (x, z) on each axis, a 145
     * by 145 square.
     */
    private static int crates(ServerLevel level, int x, int z) {
        int n = 0;
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(x - 72, 64, z - 72), new BlockPos(x + 72, 64, z + 72))) {
            n += level.m_8055_(p).m_60713_(ModBlocks.ARK_SUPPLY_DROP.get()) ? 1 : 0;
        }
        return n;
    }

    @Test
    void aCrateFallsNearASurvivorUnderOpenSkyWhenTheCountdownEnds() {
        ServerLevel ark = Play.newArkLevel();
        Play.ground(ark, -2500, 2500, 72);
        ServerPlayer player = TestWorld.player(ark, "Scanner-sky");
        player.m_6021_(-2499.5, 64, 2500.5);
        ArkSupplyDropScheduler scheduler = ArkSupplyDropScheduler.get(ark);

        // 599 ticks must leave no crate; the 600th ends the countdown and drops one.
        for (int i = 0; i < 599; i++) scheduler.tick(ark);
        assertEquals(0, crates(ark, -2500, 2500), "not before the countdown ends");
        scheduler.tick(ark);

        assertEquals(1, crates(ark, -2500, 2500));
        assertTrue(Play.said(player).contains("Feixe de Suprimento"));
    }
}
