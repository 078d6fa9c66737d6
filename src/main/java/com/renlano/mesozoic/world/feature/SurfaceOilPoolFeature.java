/*
 * Sinks an elliptical pool of CRUDE_OIL_POOL blocks into the surface near the feature origin, with
 * CRUDE_OIL_DEPOSIT under its inner part. The reference surface comes from the WORLD_SURFACE_WG
 * heightmap at the origin, moved one position lower. Both radii are drawn at random. A rectangle
 * one block wider than the ellipse on every side is then checked column by column before any block
 * is set, and terrain decides which states count as ground.
 */
package com.renlano.mesozoic.world.feature;

import com.renlano.mesozoic.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class SurfaceOilPoolFeature extends Feature<NoneFeatureConfiguration> {
    public SurfaceOilPoolFeature() { super(NoneFeatureConfiguration.f_67815_); }

    /**
     * A state is accepted if it has any of three block tags or is one of two specific blocks. Each
     * checked column uses this test twice.
     */
    private boolean terrain(BlockState state) {
        return state.m_204336_(BlockTags.f_144274_)
                || state.m_204336_(BlockTags.f_13029_)
                || state.m_204336_(BlockTags.f_13061_)
                || state.m_60713_(Blocks.f_49994_)
                || state.m_60713_(Blocks.f_50129_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        RandomSource random = ctx.m_225041_();
        BlockPos surface = level.m_5452_(
                Heightmap.Types.WORLD_SURFACE_WG,
                ctx.m_159777_()
        ).m_7495_();

        // Each radius is 3 plus its own draw bounded by 4. The X and Z radii can differ, so the
        // pool can be an ellipse rather than a circle.
        int radiusX = 3 + random.m_188503_(4);
        int radiusZ = 3 + random.m_188503_(4);

        // The pool area plus a one-block rim must be flat natural terrain with open sky above.
        for (int dx = -radiusX - 1; dx <= radiusX + 1; dx++) {
            for (int dz = -radiusZ - 1; dz <= radiusZ + 1; dz++) {
                BlockPos column = surface.m_7918_(dx, 0, dz);
                BlockPos actualSurface = level.m_5452_(
                        Heightmap.Types.WORLD_SURFACE_WG,
                        column
                ).m_7495_();

                // A column fails if its own surface is more than one block from the origin's
                // surface height, if that block is not terrain, or if the position above it fails
                // m_60795_.
                if (Math.abs(actualSurface.m_123342_() - surface.m_123342_()) > 1
                        || !terrain(level.m_8055_(actualSurface))
                        || !level.m_8055_(actualSurface.m_7494_()).m_60795_()) {
                    return false;
                }

                // This reads one below the origin's surface Y, not one below the column's own
                // surface. On a column one block higher or lower, it therefore tests a different
                // depth.
                if (!terrain(level.m_8055_(surface.m_7918_(dx, -1, dz)))) return false;
            }
        }

        // Placement covers only the ellipse. The rim was checked but is not written.
        for (int dx = -radiusX; dx <= radiusX; dx++) {
            for (int dz = -radiusZ; dz <= radiusZ; dz++) {
                // This is a normalised ellipse distance. With radiusX 4 and radiusZ 3, dx 2 and dz
                // 2 give 4/16 + 4/9 ≈ 0.69, which is inside. dx 4 and dz 0 give exactly 1.0, which
                // is still placed because only values above 1.0 are skipped. The double cast keeps
                // each term from rounding to zero.
                double distance = (double) dx * dx / (radiusX * radiusX)
                        + (double) dz * dz / (radiusZ * radiusZ);
                if (distance > 1.0D) continue;

                BlockPos pos = surface.m_7918_(dx, 0, dz);
                // Every pool block sits at the origin's surface Y whatever the column's own
                // height. The position above it is set to Blocks.f_50016_ first.
                level.m_7731_(pos.m_7494_(), Blocks.f_50016_.m_49966_(), 2);
                level.m_7731_(
                        pos,
                        ModBlocks.CRUDE_OIL_POOL.get().m_49966_(),
                        2
                );

                // With radii 4 and 3, dx 2 and dz 0 give 0.25 and get a deposit underneath, while
                // dx 2 and dz 2 at 0.69 do not.
                if (distance < 0.4D) {
                    level.m_7731_(
                            pos.m_7495_(),
                            ModBlocks.CRUDE_OIL_DEPOSIT.get().m_49966_(),
                            2
                    );
                }
            }
        }
        return true;
    }
}
