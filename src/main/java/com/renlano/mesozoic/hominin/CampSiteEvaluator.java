/*
 * Picks block positions for a hominin camp: a centre near water, then a hearth, storage, work
 * area, tents, seats and standing spots around it. choose scans square rings around a water
 * position and scores what it finds. The other choosers walk fixed offset tables in preference
 * order and return the first position that passes valid and their own spacing rules. They are
 * linked by the positions passed back in (centre, fire, storage, tents): chooseWorkAreaPosition
 * needs a storage position, while chooseBootstrapWorkAreaPosition needs only the fire or centre.
 * Spacing rules compare squared block distances, so 25 means five blocks.
 */
package com.renlano.mesozoic.hominin;

import com.renlano.mesozoic.block.PaleolithicTentBlock;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class CampSiteEvaluator {
    /**
     * Bounds of the ring search in choose, in blocks from the water; rings grow in steps of 4, so
     * the nine radii 8, 12, ..., 40 are tried.
     */
    public static final int MIN_WATER_DISTANCE = 8;
    public static final int MAX_WATER_DISTANCE = 40;

    private CampSiteEvaluator() {
    }

    /**
     * True when the level's dimension key equals the dimension of one of three eras; any other
     * dimension gives false.
     */
    public static boolean isNaturalSettlementDimension(ServerLevel level) {
        var dim = level.m_46472_();
        return dim.equals(TemporalEra.PLEISTOCENE.dimension())
                || dim.equals(TemporalEra.HOLOCENE.dimension())
                || dim.equals(TemporalEra.OLIGOCENE.dimension());
    }

    /**
     * Returns the best-scoring spot on the nearest ring that has any valid spot, or empty if no
     * ring up to MAX_WATER_DISTANCE has one. Score example: a spot 20 blocks from water and 40
     * from origin scores 120 - 0 - 6 = 114, while one 12 from water and beside origin scores 120 -
     * 16 - 0 = 104, so staying near 20 blocks from water outweighs closeness to origin.
     */
    public static Optional<BlockPos> choose(ServerLevel level, BlockPos water, BlockPos origin) {
        BlockPos best = null; double bestScore = Double.NEGATIVE_INFINITY;
        // Rings are tried from the inside out, and once one ring yields a candidate the loop
        // stops, so a farther ring is never scored even if it would score higher.
        for (int radius = MIN_WATER_DISTANCE; radius <= MAX_WATER_DISTANCE; radius += 4) {
            for (int dx = -radius; dx <= radius; dx += 4)
                for (int dz = -radius; dz <= radius; dz += 4) {
                    // Keeps only grid points on the ring's square border, where the larger of |dx|
                    // and |dz| equals the radius; at radius 8 that is 16 of the 25 grid points.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                    int x = water.m_123341_() + dx, z = water.m_123343_() + dz;
                    // This m_46805_ check uses the water's height, because the surface height is
                    // not known yet.
                    if (!level.m_46805_(new BlockPos(x, water.m_123342_(), z))) continue;
                    // The candidate sits on top of the MOTION_BLOCKING_NO_LEAVES heightmap, so its
                    // y follows the terrain rather than the water level.
                    int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    BlockPos candidate = new BlockPos(x, y, z);
                    if (!valid(level, candidate)) continue;
                    // Both distances are square roots of m_203198_, measured to the centre of the
                    // water and origin columns at their own y.
                    double waterDistance = Math.sqrt(candidate.m_203198_(water.m_123341_() + 0.5, water.m_123342_(), water.m_123343_() + 0.5));
                    double originDistance = Math.sqrt(candidate.m_203198_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5));
                    double score = 120 - Math.abs(waterDistance - 20) * 2 - originDistance * .15;
                    // Strictly greater, so on a tie the first candidate scanned in the ring wins.
                    if (score > bestScore) { best = candidate; bestScore = score; }
                }
            if (best != null) break;
        }
        return Optional.ofNullable(best);
    }

    /**
     * A position passes when it and the block under it pass m_46805_, it and the two blocks above
     * pass m_247087_, the floor passes the upward m_60783_ test, the floor is not f_49991_, the
     * position is not f_49990_, and the surrounding ground is level enough.
     */
    public static boolean valid(ServerLevel level, BlockPos pos) {
        if (!level.m_46805_(pos) || !level.m_46805_(pos.m_7495_())) return false;
        if (!level.m_8055_(pos).m_247087_() || !level.m_8055_(pos.m_7494_()).m_247087_()
                || !level.m_8055_(pos.m_6630_(2)).m_247087_()) return false;
        BlockState floor = level.m_8055_(pos.m_7495_());
        if (!floor.m_60783_(level, pos.m_7495_(), Direction.UP)
                || floor.m_60713_(Blocks.f_49991_) || level.m_8055_(pos).m_60713_(Blocks.f_49990_)) return false;
        // Multi-block structures need a real platform, not one column that merely
        // outranks its neighbours.
        int groundY = pos.m_123342_() - 1;
        // Checks the 3x3 columns around and including pos; every one must find ground within one
        // block of groundY.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            int x = pos.m_123341_() + dx, z = pos.m_123343_() + dz;
            if (!level.m_46805_(new BlockPos(x, groundY, z))) return false;
            int neighbourY = Integer.MIN_VALUE;
            // Scans from two above to two below groundY and takes the highest block that passes
            // the upward m_60783_ test. Example with groundY 64: a neighbour top at 65 passes, one
            // at 66 fails, and a column with nothing in 62..66 fails.
            for (int scan = groundY + 2; scan >= groundY - 2; scan--) {
                BlockPos scanPos = new BlockPos(x, scan, z);
                if (level.m_8055_(scanPos).m_60783_(level, scanPos, Direction.UP)) {
                    neighbourY = scan;
                    break;
                }
            }
            if (neighbourY == Integer.MIN_VALUE || Math.abs(neighbourY - groundY) > 1) return false;
        }
        return true;
    }

    /**
     * Chooses the camp hearth: a valid spot at least four blocks from the camp
     * centre and at least five blocks from every tent.
     */
    @Nullable
    public static BlockPos chooseCampfirePosition(ServerLevel level, BlockPos campCenter, List<BlockPos> tents) {
        // Offsets are tried in table order, so earlier entries are preferred. The y stays at
        // campCenter's height, so a candidate only passes valid where the ground there matches
        // that height.
        int[][] search = {{4,0},{-4,0},{0,4},{0,-4},{5,2},{-5,2},{5,-2},{-5,-2},{2,5},{-2,5},{2,-5},{-2,-5},{6,0},{-6,0},{0,6},{0,-6}};
        for (int[] o : search) {
            BlockPos p = campCenter.m_7918_(o[0], 0, o[1]);
            if (!valid(level, p) || p.m_123331_(campCenter) < 16) continue;
            // A squared distance under 25 means any tent within five blocks rules the spot out.
            boolean tooClose = tents.stream().anyMatch(tent -> tent.m_123331_(p) < 25);
            if (!tooClose) return p;
        }
        return null;
    }

    /**
     * Finds the camp storage spot around the fire: clear of the fire, within
     * eighteen blocks of the camp centre and away from the tents.
     */
    @Nullable
    public static BlockPos chooseStoragePosition(ServerLevel level, BlockPos campCenter, BlockPos fire,
                                                 List<BlockPos> tents) {
        // With no fire yet, the search rings the camp centre instead and the fire spacing rule is
        // skipped.
        BlockPos anchor = fire == null ? campCenter : fire;
        int[][] search = {{6,0},{-6,0},{0,6},{0,-6},{5,3},{-5,3},{5,-3},{-5,-3},{3,5},{-3,5},{3,-5},{-3,-5},{8,0},{-8,0},{0,8},{0,-8}};
        for (int[] offset : search) {
            BlockPos pos = anchor.m_7918_(offset[0], 0, offset[1]);
            if (!valid(level, pos)) continue;
            if (fire != null && pos.m_123331_(fire) < 25) continue;
            // 324 is 18 squared, and the 64 below is 8 squared, so storage also sits at least
            // eight blocks from each tent. Example: with the fire four blocks east of the centre,
            // offset (6,0) gives a spot ten blocks from the centre, and 100 is within 324.
            if (pos.m_123331_(campCenter) > 324) continue;
            if (tents.stream().anyMatch(tent -> tent.m_123331_(pos) < 64)) continue;
            return pos;
        }
        return null;
    }

    /**
     * Finds the craft workplace a short walk from the stores, far enough from the
     * hearth and the tents.
     */
    @Nullable
    public static BlockPos chooseWorkAreaPosition(ServerLevel level, BlockPos camp, BlockPos fire,
                                                  BlockPos storage, List<BlockPos> tents) {
        // Hearth spacing is measured from the fire when one exists, otherwise from the camp
        // centre.
        BlockPos anchor = fire == null ? camp : fire;
        int[][] preference = {{2,0},{-2,0},{0,2},{0,-2},{2,2},{-2,2},{2,-2},{-2,-2}};
        for (int[] offset : preference) {
            // storage is dereferenced here, so it must not be null; candidates lie two blocks from
            // it, straight or diagonal, at storage's height.
            BlockPos pos = storage.m_7918_(offset[0], 0, offset[1]);
            if (!valid(level, pos) || pos.m_123331_(camp) > 324 || pos.m_123331_(anchor) < 25) continue;
            if (tents.stream().anyMatch(tent -> pos.m_123331_(tent) < 64)) continue;
            // A worker must be able to stand beside the work surface.
            if (standingBeside(level, pos) == null) continue;
            return pos;
        }
        return null;
    }

    /**
     * Selects a craft base around the hearth before the storage exists. The site
     * avoids the tents and must have a standing position beside it.
     */
    @Nullable
    public static BlockPos chooseBootstrapWorkAreaPosition(ServerLevel level, BlockPos camp, BlockPos fire,
                                                           List<BlockPos> tents) {
        // Same table as chooseStoragePosition without its eight-block entries, anchored on the
        // fire or the camp centre.
        BlockPos anchor = fire == null ? camp : fire;
        int[][] preference = {{6,0},{-6,0},{0,6},{0,-6},{5,3},{-5,3},{5,-3},{-5,-3},
                {3,5},{-3,5},{3,-5},{-3,-5}};
        for (int[] offset : preference) {
            BlockPos pos = anchor.m_7918_(offset[0], 0, offset[1]);
            if (!valid(level, pos) || pos.m_123331_(camp) > 324 || pos.m_123331_(anchor) < 25) continue;
            if (tents.stream().anyMatch(tent -> pos.m_123331_(tent) < 64)) continue;
            if (standingBeside(level, pos) == null) continue;
            return pos;
        }
        return null;
    }

    /**
     * A free foot position beside a station, not the station block itself.
     */
    @Nullable
    public static BlockPos standingBeside(ServerLevel level, BlockPos target) {
        // Tries the four horizontal neighbours in Direction.Plane.HORIZONTAL order and returns the
        // first that fits, so the result is repeatable while the world is unchanged.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos feet = target.m_121945_(direction);
            // Feet and head blocks must both have an m_60812_ shape that passes m_83281_, both
            // fluid states must pass m_76178_, and the block below must pass the upward m_60783_
            // test.
            if (!level.m_46805_(feet) || !level.m_8055_(feet).m_60812_(level, feet).m_83281_()) continue;
            if (!level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_()) continue;
            if (!level.m_6425_(feet).m_76178_() || !level.m_6425_(feet.m_7494_()).m_76178_()) continue;
            if (!level.m_8055_(feet.m_7495_()).m_60783_(level, feet.m_7495_(), Direction.UP)) continue;
            return feet;
        }
        return null;
    }

    /**
     * Deterministic working radius around the hearth.  The search order is stable
     * for a given member, but different members receive different first choices.
     */
    public static List<BlockPos> safeFireWorkPositions(ServerLevel level, BlockPos fire,
                                                       List<BlockPos> tents, UUID member) {
        // Twelve offsets, each four blocks out straight or diagonally, or three blocks on both
        // axes.
        int[][] work = {{0,4},{0,-4},{4,0},{-4,0},{4,4},{-4,4},{4,-4},{-4,-4},
            {3,3},{-3,3},{3,-3},{-3,-3}};
        List<BlockPos> available = new ArrayList<>(work.length);
        // floorMod keeps the start in 0..11 even for a negative hash; a hash of 25 starts at index
        // 1, {0,-4}, and a hash of -1 at index 11, {-3,-3}.
        int start = Math.floorMod(member.hashCode(), work.length);
        for (int i = 0; i < work.length; i++) {
            int[] offset = work[(start + i) % work.length];
            BlockPos pos = fire.m_7918_(offset[0], 0, offset[1]);
            if (pos.m_123331_(fire) < 16 || !valid(level, pos)) continue;
            // Keep the working positions clear of the tents.
            if (tents.stream().anyMatch(tent -> pos.m_123331_(tent) < 64)) continue;
            available.add(pos);
        }
        // Returns an unmodifiable list, possibly empty, of every passing offset in the member's
        // rotated order.
        return List.copyOf(available);
    }

    /**
     * A seat around the hearth ring. The ring search starts at a per-member
     * offset so each member keeps a stable spot.
     */
    @javax.annotation.Nullable
    public static BlockPos socialPosition(ServerLevel level, BlockPos fire, java.util.UUID member) {
        // Sixteen seats three or four blocks from the fire, searched from a member-specific start
        // as in safeFireWorkPositions.
        int[][] ring = {{3,0},{-3,0},{0,3},{0,-3},{2,2},{-2,2},{2,-2},{-2,-2},
            {4,1},{-4,1},{4,-1},{-4,-1},{1,4},{-1,4},{1,-4},{-1,-4}};
        int start = Math.floorMod(member.hashCode(), ring.length);
        for (int i = 0; i < ring.length; i++) {
            int[] offset = ring[(start + i) % ring.length];
            BlockPos p = fire.m_7918_(offset[0], 0, offset[1]);
            // These checks are lighter than valid: only the seat and the block above must pass
            // m_247087_, and there is no level-ground or tent rule.
            if (!level.m_46805_(p)) continue;
            if (!level.m_8055_(p).m_247087_()) continue;
            if (!level.m_8055_(p.m_7494_()).m_247087_()) continue;
            if (!level.m_8055_(p.m_7495_()).m_60783_(level, p.m_7495_(), Direction.UP)) continue;
            if (level.m_8055_(p).m_60713_(Blocks.f_49990_)) continue;
            if (level.m_8055_(p).m_60713_(Blocks.f_49991_)) continue;
            return p;
        }
        return null;
    }

    /**
     * A standing position in front of a tent, two to four blocks out along the
     * direction the tent faces.  Intentionally not the tent block itself.
     */
    @Nullable
    public static BlockPos shelterInteractionPoint(ServerLevel level, BlockPos tent) {
        // Returns null unless the position passes m_46805_ and its state passes m_61138_ for the
        // tent block's FACING property.
        if (!level.m_46805_(tent) || !level.m_8055_(tent).m_61138_(PaleolithicTentBlock.FACING)) {
            return null;
        }
        Direction facing = level.m_8055_(tent).m_61143_(PaleolithicTentBlock.FACING);
        return standableEntry(level, tent, facing);
    }

    /**
     * Returns the first table position that passes valid and the spacing rules and has a usable
     * entry facing the camp, or null; candidates lie 8 to 14 blocks from the centre.
     */
    @Nullable
    public static BlockPos chooseTentPosition(ServerLevel level, BlockPos center, List<BlockPos> tents, @Nullable BlockPos fire) {
        int[][] search = {{8,0},{-8,0},{0,8},{0,-8},{10,4},{-10,4},{10,-4},{-10,-4},{4,10},{-4,10},{4,-10},{-4,-10},{14,0},{-14,0},{0,14},{0,-14}};
        for (int[] o : search) {
            BlockPos p = center.m_7918_(o[0], 0, o[1]);
            // 144 is 12 squared, so tents stay at least twelve blocks apart, and the next check
            // keeps them at least eight blocks (64) from the fire.
            if (!valid(level, p) || tents.stream().anyMatch(t -> t.m_123331_(p) < 144)) continue;
            if (fire != null && fire.m_123331_(p) < 64) continue;
            // The direction comes from the horizontal vector back to the centre; a spot eight
            // blocks along +x gives (-8, 0, 0), pointing back along -x.
            Direction towardCamp = Direction.m_122372_(center.m_123341_() - p.m_123341_(), 0.0F, center.m_123343_() - p.m_123343_());
            // The tent itself may be buildable, but its entry must also be a
            // standable destination.
            if (standableEntry(level, p, towardCamp) != null) return p;
            // Fallback stance two blocks toward camp with a weaker test: it needs only m_247087_
            // and a floor passing the upward m_60783_ test, with no head-room or f_49990_ check.
            BlockPos doorwayStance = p.m_5484_(towardCamp, 2);
            if (level.m_46805_(doorwayStance)
                    && level.m_8055_(doorwayStance).m_247087_()
                    && level.m_8055_(doorwayStance.m_7495_()).m_60783_(level, doorwayStance.m_7495_(), Direction.UP)) return p;
        }
        return null;
    }

    /**
     * Tries two, three, then four blocks out along facing and returns the first stance whose feet
     * and head pass m_247087_, whose floor passes the upward m_60783_ test and which is not
     * f_49990_; returns null if none does.
     */
    @Nullable
    private static BlockPos standableEntry(ServerLevel level, BlockPos tent, Direction facing) {
        for (int distance = 2; distance <= 4; distance++) {
            BlockPos stance = tent.m_5484_(facing, distance);
            if (!level.m_46805_(stance)) continue;
            if (!level.m_8055_(stance).m_247087_()) continue;
            if (!level.m_8055_(stance.m_7494_()).m_247087_()) continue;
            if (!level.m_8055_(stance.m_7495_()).m_60783_(level, stance.m_7495_(), Direction.UP)) continue;
            if (level.m_8055_(stance).m_60713_(Blocks.f_49990_)) continue;
            return stance;
        }
        return null;
    }
}
