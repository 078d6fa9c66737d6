/*
 * Places each of six configured features, looked up in the level's registry under the mesozoic
 * namespace, on a prepared patch of dirt and checks that a block typical of it appears nearby.
 * Each feature gets its own origin 64 blocks apart along x, a two-layer floor just below, and a
 * fixed random seed of 7 so the placement repeats.
 */
package com.renlano.mesozoic.world.feature;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** The mod's six world generation features, as the server's data configures them. */
class ModFeaturesTest {

    @Test
    void eachConfiguredFeatureBuildsOnFlatDirt() {
        ServerLevel level = TestWorld.level();
        // Maps each feature's registry path to a block that must appear in its footprint; two
        // features share the same marker block.
        Map<String, Block> marks = Map.of("prototaxites_column", ModBlocks.PROTOTAXITES.get(),
                "surface_oil_pool", ModBlocks.CRUDE_OIL_POOL.get(), "fossil_excavation_mine", Blocks.f_50087_,
                "wild_dinosaur_nest", Blocks.f_50335_, "giant_fossil_skeleton", ModBlocks.MAJOR_FOSSIL.get(),
                "abandoned_temporal_outpost", Blocks.f_50087_);
        int x = 0;
        for (Map.Entry<String, Block> mark : marks.entrySet()) {
            // x is incremented before use, so the origins run 64, 128, up to 384. Map.of has no
            // fixed order, so which feature lands at which x may vary. The 64-block gap keeps each
            // ±12 search box clear of the next.
            BlockPos origin = new BlockPos(x += 64, 64, 0);
            // Fills y 62 to 63 across -12 to +12 in x and z around the origin, a 25 by 25 floor
            // under the feature.
            for (BlockPos ground : BlockPos.m_121940_(origin.m_7918_(-12, -2, -12), origin.m_7918_(12, -1, 12))) {
                level.m_7731_(ground, Blocks.f_50493_.m_49966_(), 3);
            }
            ConfiguredFeature<?, ?> feature = level.m_9598_().m_175515_(Registries.f_256911_)
                    .m_7745_(new ResourceLocation("mesozoic", mark.getKey()));
            // The feature's place call must report success; the registry key doubles as the
            // failure message.
            assertTrue(feature.m_224953_(level, level.m_7726_().m_8481_(), RandomSource.m_216335_(7), origin), mark.getKey());
            // Searches a box of ±12 horizontally and ±8 vertically, 25 x 17 x 25 blocks, for at
            // least one marker block.
            assertTrue(StreamSupport.stream(BlockPos.m_121940_(origin.m_7918_(-12, -8, -12), origin.m_7918_(12, 8, 12)).spliterator(), false)
                    .anyMatch(pos -> level.m_8055_(pos).m_60713_(mark.getValue())), mark.getKey());
        }
    }
}
