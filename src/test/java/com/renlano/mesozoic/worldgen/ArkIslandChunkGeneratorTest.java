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

    @Test
    void theBiomeSourcePaintsTheVolcanoAroundItsCraterAndOceanBeyondTheIsland() {
        java.util.List<net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome>> b = new java.util.ArrayList<>();
        for (int i = 0; i < 8; i++) {
            b.add(net.minecraft.core.Holder.m_205709_(new net.minecraft.world.level.biome.Biome(0.8F,
                    new net.minecraft.world.level.biome.MobSpawnSettings(java.util.Map.of()))));
        }
        ArkIslandBiomeSource source = new ArkIslandBiomeSource(b.get(0), b.get(1), b.get(2), b.get(3), b.get(4), b.get(5), b.get(6), b.get(7));

        assertTrue(source.m_203407_(650 >> 2, 16, -450 >> 2, null) == b.get(5), "volcano");
        assertTrue(source.m_203407_(5000 >> 2, 16, 5000 >> 2, null) == b.get(7), "ocean");
    }
}
