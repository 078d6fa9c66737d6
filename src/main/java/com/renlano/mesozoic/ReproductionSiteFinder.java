/*
 * Picks a NEST or BIRTH spot near a mob by random sampling. findBestSite draws random columns
 * around the mob, findSurface takes the highest position in each column that basicSiteValid
 * accepts, and scoreSite rates it. The score adds ground-block bonuses and penalties, flatness
 * against the four neighbours, a band of distances to water-tagged fluid, nearby cover, a penalty
 * for a steep drop, and a bonus tied to the mob's position. Everything is local to each call; the
 * only shared input is the mob's random source, so repeated calls sample different columns.
 */
package com.renlano.mesozoic;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class ReproductionSiteFinder {
    /**
     * Half-width of the sampled square, so x and z offsets run from -12 to 12 around the mob's
     * column.
     */
    private static final int DEFAULT_RADIUS = 12;
    private static final int DEFAULT_ATTEMPTS = 24;

    private ReproductionSiteFinder() {}

    public enum SiteType { NEST, BIRTH }

    public static Optional<BlockPos> findBestSite(PathfinderMob animal, SiteType type) {
        Level level = animal.m_9236_();
        BlockPos origin = animal.m_20183_();
        BlockPos best = null;
        int bestScore = Integer.MIN_VALUE;
        for (int i = 0; i < DEFAULT_ATTEMPTS; i++) {
            // With 25 as the bound and 12 subtracted, the offset is centred on the mob rather than
            // biased to one side.
            int dx = animal.m_217043_().m_188503_(DEFAULT_RADIUS * 2 + 1) - DEFAULT_RADIUS;
            int dz = animal.m_217043_().m_188503_(DEFAULT_RADIUS * 2 + 1) - DEFAULT_RADIUS;
            BlockPos column = origin.m_7918_(dx, 0, dz);
            // The vertical search is anchored to the mob's own Y, so a column whose surface lies
            // far above or below the mob yields no candidate.
            BlockPos candidate = findSurface(level, column, origin.m_123342_());
            if (candidate == null) continue;
            int score = scoreSite(animal, candidate, type);
            // Strict comparison keeps the earlier sample on ties, and the Integer.MIN_VALUE start
            // lets the first scored candidate replace null.
            if (score > bestScore) {
                bestScore = score;
                best = candidate.m_7949_();
            }
        }
        // A best score below zero counts as no site, so a score of -3 returns empty even though a
        // surface was found.
        return best != null && bestScore >= 0 ? Optional.of(best) : Optional.empty();
    }

    private static BlockPos findSurface(Level level, BlockPos column, int originY) {
        // The band is originY plus or minus 8, clipped to the two level limits; at originY 64 it
        // scans from 72 down to 56, and the top-down loop returns the highest valid Y.
        int minY = Math.max(level.m_141937_() + 1, originY - 8);
        int maxY = Math.min(level.m_151558_() - 3, originY + 8);
        for (int y = maxY; y >= minY; y--) {
            BlockPos pos = new BlockPos(column.m_123341_(), y, column.m_123343_());
            if (basicSiteValid(level, pos)) return pos;
        }
        return null;
    }

    /**
     * Valid means the ground passes m_60783_ on its UP face and is none of the four excluded
     * blocks, while feet and head both pass the m_60812_ and m_83281_ check and have fluid states
     * that pass m_76178_.
     */
    private static boolean basicSiteValid(Level level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState ground = level.m_8055_(below);
        BlockState feet = level.m_8055_(pos);
        BlockState head = level.m_8055_(pos.m_7494_());
        if (!ground.m_60783_(level, below, Direction.UP)) return false;
        if (ground.m_60713_(Blocks.f_50450_) || ground.m_60713_(Blocks.f_50128_) || ground.m_60713_(Blocks.f_50083_) || ground.m_60713_(Blocks.f_50084_)) return false;
        if (!feet.m_60812_(level, pos).m_83281_()) return false;
        if (!head.m_60812_(level, pos.m_7494_()).m_83281_()) return false;
        return feet.m_60819_().m_76178_() && head.m_60819_().m_76178_();
    }

    /**
     * Example: f_50440_ ground (+8), four level neighbours (+8), water first found on ring 4 (+4),
     * NEST with 7 cover (+3), no drop, and a distance value of 16 or more (+2) total 25.
     */
    private static int scoreSite(PathfinderMob animal, BlockPos pos, SiteType type) {
        Level level = animal.m_9236_();
        int score = 0;
        BlockState ground = level.m_8055_(pos.m_7495_());
        if (ground.m_60713_(Blocks.f_50440_)) score += 8;
        if (ground.m_60713_(Blocks.f_50493_) || ground.m_60713_(Blocks.f_50546_) || ground.m_60713_(Blocks.f_50599_)) score += 6;
        // These two ground blocks favour NEST (+5) over BIRTH (+1).
        if (ground.m_60713_(Blocks.f_49992_) || ground.m_60713_(Blocks.f_49993_)) score += type == SiteType.NEST ? 5 : 1;
        if (ground.m_60713_(Blocks.f_50069_) || ground.m_60713_(Blocks.f_152550_)) score -= 2;
        score += flatnessScore(level, pos);
        int waterDistance = nearestWaterDistance(level, pos, 6);
        // Water on ring 2 adds nothing, and neither does no water within 6, which comes back as
        // Integer.MAX_VALUE; only water on ring 1 is penalised.
        if (waterDistance >= 3 && waterDistance <= 6) score += 4;
        else if (waterDistance == 1) score -= 5;
        int cover = nearbyCover(level, pos);
        // nearbyCover stops counting at 5, so BIRTH can gain the full count while NEST is capped
        // at 3.
        if (type == SiteType.BIRTH) score += Math.min(cover, 5);
        else score += Math.min(cover, 3);
        if (hasDangerousDrop(level, pos)) score -= 12;
        double distance = animal.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        if (distance >= 16) score += 2;
        return score;
    }

    /**
     * Each side neighbour gives +2 when level, +1 for a one-block step, -3 for a larger step and
     * -2 when it has no valid position, so the result ranges from -12 to +8.
     */
    private static int flatnessScore(Level level, BlockPos center) {
        int centerY = center.m_123342_();
        int score = 0;
        int[][] offsets = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] offset : offsets) {
            int surface = surfaceHeightNear(level, center.m_7918_(offset[0], 0, offset[1]));
            if (surface == Integer.MIN_VALUE) score -= 2;
            else {
                int delta = Math.abs(surface - centerY);
                if (delta == 0) score += 2;
                else if (delta == 1) score += 1;
                else score -= 3;
            }
        }
        return score;
    }

    private static int surfaceHeightNear(Level level, BlockPos pos) {
        // The probe runs from 2 above to 3 below, so when two heights are valid the higher one is
        // used.
        for (int dy = 2; dy >= -3; dy--) {
            BlockPos test = pos.m_7918_(0, dy, 0);
            if (basicSiteValid(level, test)) return test.m_123342_();
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Rings grow outward and the continue skips interior cells, so each r checks only the border
     * of its square at dy -1 to 1; the first ring holding FluidTags.f_13131_ fluid is returned.
     */
    private static int nearestWaterDistance(Level level, BlockPos center, int radius) {
        for (int r = 1; r <= radius; r++) {
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    if (Math.abs(x) != r && Math.abs(z) != r) continue;
                    BlockPos check = center.m_7918_(x, 0, z);
                    for (int dy = -1; dy <= 1; dy++) {
                        if (level.m_6425_(check.m_7918_(0, dy, 0)).m_205070_(FluidTags.f_13131_)) return r;
                    }
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * The 7x7 square around the site counts, without the centre, cells whose block or the block
     * above is in BlockTags.f_13035_, or whose block is one of three listed. Counting stops at 5
     * because no caller rewards more.
     */
    private static int nearbyCover(Level level, BlockPos center) {
        int cover = 0;
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (x == 0 && z == 0) continue;
                BlockPos check = center.m_7918_(x, 0, z);
                BlockState state = level.m_8055_(check);
                BlockState above = level.m_8055_(check.m_7494_());
                if (state.m_204336_(BlockTags.f_13035_) || above.m_204336_(BlockTags.f_13035_)
                        || state.m_60713_(Blocks.f_50359_) || state.m_60713_(Blocks.f_50035_) || state.m_60713_(Blocks.f_50360_)) {
                    cover++;
                    if (cover >= 5) return cover;
                }
            }
        }
        return cover;
    }

    /**
     * Each point two blocks out along the four axes needs a block with a non-empty shape within 4
     * below it; the first point without one marks the site dangerous.
     */
    private static boolean hasDangerousDrop(Level level, BlockPos center) {
        int[][] offsets = {{2, 0}, {-2, 0}, {0, 2}, {0, -2}};
        for (int[] offset : offsets) {
            BlockPos edge = center.m_7918_(offset[0], 0, offset[1]);
            boolean supportFound = false;
            for (int down = 1; down <= 4; down++) {
                BlockPos support = edge.m_6625_(down);
                if (!level.m_8055_(support).m_60812_(level, support).m_83281_()) {
                    supportFound = true;
                    break;
                }
            }
            if (!supportFound) return true;
        }
        return false;
    }
}
