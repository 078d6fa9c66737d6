package com.renlano.mesozoic.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ark.ArkSpawnGate;

/** The island's fixed places must agree with what the spawn map and the cave bosses expect of them. */
class ArkIslandChunkGeneratorTest {

    @Test
    void everyZoneOnTheSpawnMapIsASpawnZoneTheGeneratorKeepsClear() {
        for (int[] zone : ArkSpawnGate.ZONES.values()) {
            assertTrue(Arrays.stream(ArkIslandChunkGenerator.SPAWN_ZONE_CENTERS).anyMatch(c -> Arrays.equals(c, zone)),
                    Arrays.toString(zone));
        }
    }

    @Test
    void thereIsOneSanctuaryCaveForEachCaveBossAndTheAbyssalOnesLieDeep() {
        assertEquals(ArkCaveBossManager.SPECS.size(), ArkIslandChunkGenerator.BOSS_CAVE_CENTERS.length);
        for (int i = 0; i < ArkCaveBossManager.SPECS.size(); i++) {
            assertEquals(i, ArkCaveBossManager.SPECS.get(i).index());
        }
        assertTrue(ArkIslandChunkGenerator.BOSS_CAVE_CENTERS[6][1] < 28 && ArkIslandChunkGenerator.BOSS_CAVE_CENTERS[7][1] < 28);
    }
}
