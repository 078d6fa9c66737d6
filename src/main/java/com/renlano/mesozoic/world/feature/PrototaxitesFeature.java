/*
 * Places one upright column of PROTOTAXITES blocks of random height at the feature origin. It
 * first tests the origin and the soil position taken from it, then tests every position of the
 * column, and writes blocks only if all tests pass. Any failed test returns false with the level
 * untouched.
 */
package com.renlano.mesozoic.world.feature;

import com.renlano.mesozoic.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class PrototaxitesFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * The feature is built with NoneFeatureConfiguration's static field, so placement reads no
     * configuration and depends only on the context.
     */
    public PrototaxitesFeature() { super(NoneFeatureConfiguration.f_67815_); }

    @Override public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos pos = context.m_159777_();
        RandomSource random = context.m_225041_();
        BlockPos soil = pos.m_7495_();
        BlockState state = level.m_8055_(soil);
        // The site is rejected before the height is drawn when either m_6425_ test fails or the
        // soil state fails m_60783_ against its UP face.
        if (!level.m_6425_(pos).m_76178_() || !level.m_6425_(soil).m_76178_()
                || !state.m_60783_(level, soil, Direction.UP)) return false;
        // The height is drawn once and used by both the check loop and the placement loop, so the
        // written column is exactly the span that was checked. Because i starts at 0, pos itself
        // is the bottom block.
        int height = 3 + random.m_188503_(5);
        // The whole column must be dry air before anything is placed.
        for (int i = 0; i < height; i++) {
            BlockPos check = pos.m_6630_(i);
            if (!level.m_8055_(check).m_60795_() || !level.m_6425_(check).m_76178_()) return false;
        }
        BlockState log = ModBlocks.PROTOTAXITES.get().m_49966_();
        // One shared state is written with flag 2 at each position. This loop runs only after the
        // check loop finished without returning.
        for (int i = 0; i < height; i++) level.m_7731_(pos.m_6630_(i), log, 2);
        return true;
    }
}
