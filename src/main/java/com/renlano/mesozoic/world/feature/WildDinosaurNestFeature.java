/*
 * Builds a small nest holding one to three eggs of one randomly chosen species. The center comes
 * from the MOTION_BLOCKING_NO_LEAVES heightmap, one position lower. The site is rejected if the
 * shared FossilExcavationMineFeature check finds anything within 12 blocks, if the center block is
 * not an accepted soil, if either m_6425_ test fails, or if any column of the 5x5 square differs
 * from the center height by more than one. The species is picked and the bed is laid only after
 * every check passes.
 */
package com.renlano.mesozoic.world.feature;

import com.renlano.mesozoic.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class WildDinosaurNestFeature extends Feature<NoneFeatureConfiguration> {
    public WildDinosaurNestFeature() { super(NoneFeatureConfiguration.f_67815_); }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        RandomSource random = ctx.m_225041_();
        BlockPos center = level.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ctx.m_159777_()
        ).m_7495_();

        // This runs before any block state is read, so a site near structures fails cheaply.
        if (FossilExcavationMineFeature.hasNearbyStructureOrManMadeBlocks(level, center, 12)) return false;

        BlockState soil = level.m_8055_(center);
        // Soil passes with either of two block tags or when it is Blocks.f_152544_.
        if (!soil.m_204336_(BlockTags.f_144274_) && !soil.m_204336_(BlockTags.f_13029_) && !soil.m_60713_(Blocks.f_152544_)) {
            return false;
        }
        if (!level.m_6425_(center.m_7494_()).m_76178_() || !level.m_6425_(center).m_76178_()) return false;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.m_7918_(dx, 0, dz)).m_7495_();
                // Every column of the 5x5 square is measured, including corners that the bed later
                // leaves untouched.
                if (Math.abs(surface.m_123342_() - center.m_123342_()) > 1) return false;
            }
        }

        final Block[] eggs = {
                ModBlocks.TYRANNOSAURUS_EGG.get(),
                ModBlocks.TRICERATOPS_EGG.get(),
                ModBlocks.VELOCIRAPTOR_EGG.get(),
                ModBlocks.BRACHIOSAURUS_EGG.get(),
                ModBlocks.STEGOSAURUS_EGG.get(),
                ModBlocks.ALLOSAURUS_EGG.get(),
                ModBlocks.SPINOSAURUS_EGG.get(),
                ModBlocks.ANKYLOSAURUS_EGG.get(),
                ModBlocks.DIPLODOCUS_EGG.get(),
                ModBlocks.CARNOTAURUS_EGG.get()
        };
        // A single draw bounded by the array length picks the species, so all eggs in one nest
        // match.
        Block egg = eggs[random.m_188503_(eggs.length)];
        // Roughly circular nest bed: inner core and a scattered outer ring.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // This is the squared distance. Skipping values above 5 drops the four corners,
                // where 4 + 4 = 8, and leaves 21 positions. Values of 0 or 1 give the five-block
                // core, and values of 2, 4 or 5 give the 16-block ring.
                int distance = dx * dx + dz * dz;
                if (distance > 5) continue;

                BlockPos place = center.m_7918_(dx, 0, dz);
                if (distance <= 1) {
                    // Core positions get Blocks.f_50335_, and Blocks.f_50016_ is written above
                    // them to make room for eggs.
                    level.m_7731_(place, Blocks.f_50335_.m_49966_(), 2);
                    level.m_7731_(place.m_7494_(), Blocks.f_50016_.m_49966_(), 2);
                } else {
                    // Ring positions get Blocks.f_50546_. A separate random boolean for each one
                    // decides whether Blocks.f_152543_ goes above it.
                    level.m_7731_(place, Blocks.f_50546_.m_49966_(), 2);
                    if (random.m_188499_()) {
                        level.m_7731_(place.m_7494_(), Blocks.f_152543_.m_49966_(), 2);
                    }
                }
            }
        }

        // The center egg is placed unconditionally. The offsets (1,1,0) and (0,1,1) are above core
        // positions, and each is added on its own draw: a boolean for the first and a bound-3 draw
        // equal to 0 for the second.
        level.m_7731_(center.m_7494_(), egg.m_49966_(), 2);
        if (random.m_188499_()) level.m_7731_(center.m_7918_(1, 1, 0), egg.m_49966_(), 2);
        if (random.m_188503_(3) == 0) level.m_7731_(center.m_7918_(0, 1, 1), egg.m_49966_(), 2);
        return true;
    }
}
