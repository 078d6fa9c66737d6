/*
 * Places a small surface feature with no configuration. The place method takes a center from the
 * MOTION_BLOCKING_NO_LEAVES heightmap at the origin and runs a chain of early-return checks before
 * writing anything: the shared scan in FossilExcavationMineFeature, a ground test, a test on the
 * position above, and a flatness test. Only when every check passes does it write a 5x5 pad, its
 * corner columns, a few fixed blocks and a chest stocked from ModItems. It returns true after
 * writing and false on any rejected check.
 */
package com.renlano.mesozoic.world.feature;

import com.renlano.mesozoic.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class AbandonedTemporalOutpostFeature extends Feature<NoneFeatureConfiguration> {
    public AbandonedTemporalOutpostFeature() {
        super(NoneFeatureConfiguration.f_67815_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        RandomSource random = ctx.m_225041_();

        // The center is the heightmap position with m_7495_ applied. The ground test, the flatness
        // test and every offset below are measured from this position.
        BlockPos center = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ctx.m_159777_()).m_7495_();
        // Rejects before any write if the shared scan finds a listed state within 12 blocks, so
        // this feature uses the same spacing test as the other features in this package.
        if (FossilExcavationMineFeature.hasNearbyStructureOrManMadeBlocks(level, center, 12)) return false;

        BlockState ground = level.m_8055_(center);
        // The center's state must match at least one of these three BlockTags. Any other state
        // rejects placement.
        if (!ground.m_204336_(BlockTags.f_144274_)
                && !ground.m_204336_(BlockTags.f_13029_)
                && !ground.m_204336_(BlockTags.f_13061_)) return false;
        if (!level.m_6425_(center.m_7494_()).m_76178_()) return false;

        // Require roughly flat terrain around the outpost footprint
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.m_7918_(dx, 0, dz)).m_7495_();
                // Rejects when any column of the 7x7 square differs from the center's height by
                // more than 2. For example, center 64 with a neighbour at 67 gives 3 and returns
                // false, while 66 passes. The square is one block wider on each side than the 5x5
                // pad.
                if (Math.abs(top.m_123342_() - center.m_123342_()) > 2) return false;
            }
        }

        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos floorPos = center.m_7918_(dx, 0, dz);
                // Cells with |dx| or |dz| equal to 2 form the 16-cell ring. The single cell at 0,0
                // gets its own state, and the other 8 inner cells share a third state.
                boolean border = Math.abs(dx) == 2 || Math.abs(dz) == 2;
                level.m_7731_(floorPos,
                        border ? Blocks.f_152555_.m_49966_() : (dx == 0 && dz == 0 ? Blocks.f_50386_.m_49966_() : Blocks.f_50472_.m_49966_()),
                        2);

                // Every pad cell gets f_50016_ written into the three positions above it. The
                // corner columns and fixed blocks that follow replace some of these cells.
                for (int dy = 1; dy <= 3; dy++) {
                    level.m_7731_(floorPos.m_6630_(dy), Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }

        // The four corners at (±2, ±2) get two stacked states at heights 1 and 2, written over
        // cells the loop above has just set.
        for (int dx : new int[]{-2, 2}) {
            for (int dz : new int[]{-2, 2}) {
                level.m_7731_(center.m_7918_(dx, 1, dz), Blocks.f_50075_.m_49966_(), 2);
                level.m_7731_(center.m_7918_(dx, 2, dz), Blocks.f_50183_.m_49966_(), 2);
            }
        }

        level.m_7731_(center.m_7918_(-2, 3, -2), Blocks.f_152587_.m_49966_(), 2);
        level.m_7731_(center.m_7918_(0, 1, -2), Blocks.f_152498_.m_49966_(), 2);
        level.m_7731_(center.m_7918_(0, 2, -2), Blocks.f_152498_.m_49966_(), 2);

        BlockPos chestPos = center.m_7918_(1, 1, 1);
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.SOUTH), 2);
        // The slots are filled only if the block entity at chestPos is a ChestBlockEntity.
        // Otherwise the chest stays empty, but the method still returns true. Each count is a base
        // plus a random term, for example slot 2 uses base 8 with bound 9.
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            chest.m_6836_(0, new ItemStack(ModItems.DATA_CHIP.get(), 1 + random.m_188503_(2)));
            chest.m_6836_(1, new ItemStack(ModItems.CHRONO_ME_CABLE_ITEM.get(), 4 + random.m_188503_(5)));
            chest.m_6836_(2, new ItemStack(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get(), 8 + random.m_188503_(9)));
            chest.m_6836_(3, new ItemStack(ModItems.STEEL_INGOT.get(), 3 + random.m_188503_(4)));
            chest.m_6836_(4, new ItemStack(ModItems.ADVANCED_ALLOY_INGOT.get(), 1 + random.m_188503_(2)));
            chest.m_6836_(5, new ItemStack(ModItems.BIO_FOSSIL.get(), 2 + random.m_188503_(3)));
            chest.m_6836_(6, new ItemStack(ModItems.AMBER_SAMPLE.get(), 1 + random.m_188503_(2)));
        }

        return true;
    }
}
