/*
 * Places a skeleton-shaped arrangement of states on the surface. The place method takes a center
 * from the heightmap, reuses the shared structure scan and a ground test, then picks an axis with
 * a random boolean. Along that axis it lays a seven-block spine, three pairs of ribs, a head and a
 * tail. Every position branches on alongX, so switching the axis swaps the x and z offsets of the
 * whole layout. It returns false on any failed check and true once all blocks are written.
 */
package com.renlano.mesozoic.world.feature;

import com.renlano.mesozoic.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class GiantFossilSkeletonFeature extends Feature<NoneFeatureConfiguration> {
    public GiantFossilSkeletonFeature() {
        super(NoneFeatureConfiguration.f_67815_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        RandomSource random = ctx.m_225041_();

        BlockPos center = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ctx.m_159777_()).m_7495_();
        if (FossilExcavationMineFeature.hasNearbyStructureOrManMadeBlocks(level, center, 12)) return false;

        BlockState ground = level.m_8055_(center);
        if (!ground.m_204336_(BlockTags.f_144274_)
                && !ground.m_204336_(BlockTags.f_13029_)
                && !ground.m_204336_(BlockTags.f_13061_)
                && !ground.m_60713_(Blocks.f_50062_)) return false;
        // Unlike the outpost, this ground test also accepts f_50062_ in addition to the three
        // tags.
        if (!level.m_6425_(center.m_7494_()).m_76178_()) return false;

        // Skeleton orientation: spine runs along X or Z
        boolean alongX = random.m_188499_();
        // spineBone and ribBoneCross take the two horizontal axes, so they lie along and across
        // the spine, while ribBoneY uses the vertical axis for the rib uprights.
        BlockState spineBone = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, alongX ? Direction.Axis.X : Direction.Axis.Z);
        BlockState ribBoneY = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y);
        BlockState ribBoneCross = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, alongX ? Direction.Axis.Z : Direction.Axis.X);

        for (int i = -3; i <= 3; i++) {
            BlockPos spinePos = alongX ? center.m_7918_(i, 1, 0) : center.m_7918_(0, 1, i);
            // The block under each spine segment alternates by parity: even i (-2, 0, 2) gets
            // FOSSILIFEROUS_STONE and odd i gets FOSSILIFEROUS_SANDSTONE. In Java, -2 % 2 is 0 and
            // -3 % 2 is -1, so negative values split the same way.
            level.m_7731_(spinePos.m_7495_(), i % 2 == 0
                    ? ModBlocks.FOSSILIFEROUS_STONE.get().m_49966_()
                    : ModBlocks.FOSSILIFEROUS_SANDSTONE.get().m_49966_(), 2);
            level.m_7731_(spinePos, spineBone, 2);

            // Ribs appear at i = -2, 0 and 2 on both sides, six in all. Each is two stacked
            // uprights two blocks out from the spine, plus one crosswise block one block out and
            // two up, so the rib leans back over the spine.
            if (i == -2 || i == 0 || i == 2) {
                for (int side : new int[]{-1, 1}) {
                    BlockPos ribBase = alongX ? spinePos.m_7918_(0, 0, side * 2) : spinePos.m_7918_(side * 2, 0, 0);
                    BlockPos ribMid = ribBase.m_6630_(1);
                    BlockPos ribTop = alongX ? spinePos.m_7918_(0, 2, side) : spinePos.m_7918_(side, 2, 0);
                    level.m_7731_(ribBase, ribBoneY, 2);
                    level.m_7731_(ribMid, ribBoneY, 2);
                    level.m_7731_(ribTop, ribBoneCross, 2);
                }
            }
        }

        // The head sits one step past the spine's +3 end at spine height, with f_152497_ above it.
        // The tail sits one step past the -3 end at offset-0 height, one below the spine, level
        // with the stone and sandstone strip.
        BlockPos headPos = alongX ? center.m_7918_(4, 1, 0) : center.m_7918_(0, 1, 4);
        level.m_7731_(headPos, ModBlocks.MAJOR_FOSSIL.get().m_49966_(), 2);
        level.m_7731_(headPos.m_7494_(), Blocks.f_152497_.m_49966_(), 2);

        BlockPos tailPos = alongX ? center.m_7918_(-4, 0, 0) : center.m_7918_(0, 0, -4);
        level.m_7731_(tailPos, ModBlocks.MAJOR_FOSSIL.get().m_49966_(), 2);

        return true;
    }
}
