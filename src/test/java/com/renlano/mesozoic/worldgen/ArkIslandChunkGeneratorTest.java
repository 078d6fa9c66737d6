/*
 * Checks that the Ark island generator's fixed coordinate tables match the spawn gate's zones and
 * the cave-boss specs, and that a hand-built ArkIslandBiomeSource picks the expected holder at two
 * points. It also runs the Ark level's generator step m_214194_ on fresh chunks, then reads supply
 * drops and obelisk cores back from the level.
 */
package com.renlano.mesozoic.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.ark.ArkSpawnGate;
import com.renlano.mesozoic.server.MesozoicServerHubManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

/** The island's fixed places must agree with what the spawn map and the cave bosses expect of them. */
class ArkIslandChunkGeneratorTest {

    @Test
    void everyZoneOnTheSpawnMapIsASpawnZoneTheGeneratorKeepsClear() {
        // Each zone array must equal some entry of SPAWN_ZONE_CENTERS element by element, since
        // distinct int arrays never match by reference; the zone is printed on failure.
        for (int[] zone : ArkSpawnGate.ZONES.values()) {
            assertTrue(Arrays.stream(ArkIslandChunkGenerator.SPAWN_ZONE_CENTERS).anyMatch(c -> Arrays.equals(c, zone)),
                    Arrays.toString(zone));
        }
    }

    @Test
    void thereIsOneSanctuaryCaveForEachCaveBossAndTheAbyssalOnesLieDeep() {
        // Equal lengths, plus SPECS entry i carrying index i, let position i in BOSS_CAVE_CENTERS
        // stand for boss i.
        assertEquals(ArkCaveBossManager.SPECS.size(), ArkIslandChunkGenerator.BOSS_CAVE_CENTERS.length);
        for (int i = 0; i < ArkCaveBossManager.SPECS.size(); i++) {
            assertEquals(i, ArkCaveBossManager.SPECS.get(i).index());
        }
        // Entries 6 and 7 must have their second coordinate, which this file uses as y, below 28.
        assertTrue(ArkIslandChunkGenerator.BOSS_CAVE_CENTERS[6][1] < 28 && ArkIslandChunkGenerator.BOSS_CAVE_CENTERS[7][1] < 28);
    }

    @Test
    void theBiomeSourcePaintsTheVolcanoAroundItsCraterAndOceanBeyondTheIsland() {
        // Every biome is built with the same arguments, so only identity (==) against its slot
        // tells which of the eight the source returned.
        java.util.List<net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome>> b = new java.util.ArrayList<>();
        for (int i = 0; i < 8; i++) {
            b.add(net.minecraft.core.Holder.m_205709_(new net.minecraft.world.level.biome.Biome(0.8F,
                    new net.minecraft.world.level.biome.MobSpawnSettings(java.util.Map.of()))));
        }
        ArkIslandBiomeSource source = new ArkIslandBiomeSource(b.get(0), b.get(1), b.get(2), b.get(3), b.get(4), b.get(5), b.get(6), b.get(7));

        // x and z are shifted right by 2 while y stays 16: x 650 becomes 162, and z -450 becomes
        // -113 because the arithmetic shift rounds -112.5 down.
        assertTrue(source.m_203407_(650 >> 2, 16, -450 >> 2, null) == b.get(5), "volcano");
        assertTrue(source.m_203407_(5000 >> 2, 16, 5000 >> 2, null) == b.get(7), "ocean");
    }

    @Test
    void theSurfaceStepLeavesASupplyDropOnTheSubmergedDungeonsPad() {
        ServerLevel ark = TestWorld.server().m_129880_(MesozoicServerHubManager.ARK_DIMENSION);
        int[] c = ArkIslandChunkGenerator.BOSS_CAVE_CENTERS[6];
        ChunkPos pos = new ChunkPos(new BlockPos(c[0], c[1], c[2]));
        // The two middle arguments are null, and the check below reads the block from the level,
        // not from the LevelChunk passed in.
        ark.m_7726_().m_8481_().m_214194_(new WorldGenRegion(ark, pos), null, null, new LevelChunk(ark, pos));

        assertTrue(ark.m_8055_(new BlockPos(c[0], c[1], c[2])).m_60713_(ModBlocks.ARK_SUPPLY_DROP.get()));
    }

    @Test
    void theSurfaceStepBuildsEachObeliskWholeAcrossTheChunksAroundIt() {
        ServerLevel ark = TestWorld.server().m_129880_(MesozoicServerHubManager.ARK_DIMENSION);
        ChunkGenerator generator = ark.m_7726_().m_8481_();
        int[][] obelisks = { {900, 150}, {-850, -900}, {-1100, 750} };
        Block[] cores = { Blocks.f_50268_, Blocks.f_50090_, Blocks.f_50330_ };
        for (int i = 0; i < 3; i++) {
            int ox = obelisks[i][0], oz = obelisks[i][1];
            // Generates every chunk holding a block within 5 of the center, so an obelisk across a
            // chunk edge is built from each side: x 900 spans 895>>4 = 55 to 905>>4 = 56.
            for (int cx = (ox - 5) >> 4; cx <= (ox + 5) >> 4; cx++) {
                for (int cz = (oz - 5) >> 4; cz <= (oz + 5) >> 4; cz++) {
                    ChunkPos pos = new ChunkPos(cx, cz);
                    generator.m_214194_(new WorldGenRegion(ark, pos), null, null, new LevelChunk(ark, pos));
                }
            }
            // The first f_50386_ block up the center column is the base the offsets below are
            // measured from; if there is none, y ends at m_151558_ and the checks fail.
            int y = ark.m_141937_();
            while (y < ark.m_151558_() && !ark.m_8055_(new BlockPos(ox, y, oz)).m_60713_(Blocks.f_50386_)) y++;
            for (BlockPos core : new BlockPos[] { new BlockPos(ox - 3, y + 4, oz - 3), new BlockPos(ox + 3, y + 4, oz + 3), new BlockPos(ox, y + 23, oz) }) {
                assertTrue(ark.m_8055_(core).m_60713_(cores[i]), core.toString());
            }
            assertTrue(ark.m_8055_(new BlockPos(ox + 2, y + 1, oz)).m_60713_(ModBlocks.ARK_SUPPLY_DROP.get()));
        }
    }
}
