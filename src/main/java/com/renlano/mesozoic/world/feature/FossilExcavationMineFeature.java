/*
 * Generates a mine feature. The place method tests one surface column and its ground, then hands
 * every block write to buildFossilMineAt, which is public and static and needs only a level, an
 * entrance floor and a RandomSource. The mine consists of an entrance pad, a ten-row tunnel
 * running toward +z that steps down, and an end chamber with a chest and one FossilMinerEntity.
 * hasNearbyStructureOrManMadeBlocks is also static and is reused by the other features in this
 * package to reject sites near listed states. randomFossilWallState supplies a weighted random
 * state for tunnel walls and the chamber's back wall.
 */
package com.renlano.mesozoic.world.feature;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.entity.FossilMinerEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class FossilExcavationMineFeature extends Feature<NoneFeatureConfiguration> {
    public FossilExcavationMineFeature() {
        super(NoneFeatureConfiguration.f_67815_);
    }

    // Samples the surface on a 2-block grid (radius capped at 12) for blocks typical of built structures
    public static boolean hasNearbyStructureOrManMadeBlocks(WorldGenLevel level, BlockPos center, int radius) {
        // The radius is clamped to at most 12. With step 2 and r = 12 the grid has 13 x 13 = 169
        // columns, each read at five heights from -2 to +2 around its heightmap position. An odd
        // radius such as 5 samples -5, -3, ..., 5. A negative radius leaves both loops empty, so
        // the method returns false.
        int r = Math.min(12, radius);
        for (int dx = -r; dx <= r; dx += 2) {
            for (int dz = -r; dz <= r; dz += 2) {
                BlockPos top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.m_7918_(dx, 0, dz));
                for (int dy = -2; dy <= 2; dy++) {
                    BlockState st = level.m_8055_(top.m_7918_(0, dy, 0));
                    // States for which m_60795_ is true are skipped before the long match list, so
                    // they never count as a hit.
                    if (st.m_60795_()) {
                        continue;
                    }
                    if (st.m_204336_(BlockTags.f_13090_)
                            || st.m_204336_(BlockTags.f_13091_)
                            || st.m_204336_(BlockTags.f_13039_)
                            || st.m_204336_(BlockTags.f_13032_)
                            || st.m_204336_(BlockTags.f_13103_)
                            || st.m_204336_(BlockTags.f_13089_)
                            || st.m_60713_(Blocks.f_50652_)
                            || st.m_60713_(Blocks.f_50079_)
                            || st.m_60713_(Blocks.f_152555_)
                            || st.m_60713_(Blocks.f_50472_)
                            || st.m_60713_(Blocks.f_50075_)
                            || st.m_60713_(Blocks.f_50183_)
                            || st.m_60713_(Blocks.f_50087_)
                            || st.m_60713_(Blocks.f_50618_)
                            || st.m_60713_(Blocks.f_50683_)
                            || st.m_60713_(Blocks.f_50681_)
                            || st.m_60713_(Blocks.f_152498_)
                            || st.m_60713_(Blocks.f_50058_)
                            || st.m_60713_(Blocks.f_50453_)
                            || st.m_60713_(Blocks.f_50335_)
                            || st.m_60713_(Blocks.f_50156_)) {
                        // Returns on the first match. A false result needs every sampled position
                        // to miss.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Accepts the three tags that the outpost and skeleton features also test, plus three specific
     * blocks.
     */
    private static boolean isValidGround(BlockState state) {
        return state.m_204336_(BlockTags.f_144274_)
                || state.m_204336_(BlockTags.f_13029_)
                || state.m_204336_(BlockTags.f_13061_)
                || state.m_60713_(Blocks.f_50062_)
                || state.m_60713_(Blocks.f_50394_)
                || state.m_60713_(Blocks.f_49994_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        RandomSource random = ctx.m_225041_();

        BlockPos surface = level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG, ctx.m_159777_());
        BlockPos floorPos = surface.m_7495_();
        // Rejects any floor fewer than 14 blocks above the m_141937_ value. The tunnel later
        // reaches 4 blocks below this floor.
        if (floorPos.m_123342_() < level.m_141937_() + 14) return false;

        // Both the surface position and the floor below it must pass the m_76178_ test on their
        // m_6425_ state.
        if (!level.m_6425_(surface).m_76178_() || !level.m_6425_(floorPos).m_76178_()) {
            return false;
        }

        BlockState ground = level.m_8055_(floorPos);
        if (!isValidGround(ground)) {
            return false;
        }
        // The scan runs last, after the single-position tests, so sites rejected earlier skip its
        // up to 845 reads.
        if (hasNearbyStructureOrManMadeBlocks(level, floorPos, 12)) {
            return false;
        }

        buildFossilMineAt(level, floorPos, random);
        return true;
    }

    /**
     * Every write uses flag 2, and the method returns nothing, so callers cannot tell whether the
     * chest or barrel was filled or whether the miner spawned. Offsets are relative to
     * entranceFloor: the pad spans dz -2..0, the tunnel dz 1..10, and the chamber's back wall sits
     * at dz 11.
     */
    public static void buildFossilMineAt(WorldGenLevel level, BlockPos entranceFloor, RandomSource random) {
        BlockState logY = Blocks.f_50004_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y);
        BlockState logX = Blocks.f_50004_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X);
        BlockState planks = Blocks.f_50745_.m_49966_();
        BlockState fence = Blocks.f_50483_.m_49966_();
        BlockState cobble = Blocks.f_50652_.m_49966_();
        BlockState lantern = Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true);

        // The 5x3 pad puts cobble on the two x-edge columns and planks inside, then clears four
        // cells above each cell. The posts and beam written next replace some of those cleared
        // cells at dz 0.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 0; dz++) {
                BlockPos floor = entranceFloor.m_7918_(dx, 0, dz);
                level.m_7731_(floor, Math.abs(dx) == 2 ? cobble : planks, 2);
                for (int dy = 1; dy <= 4; dy++) {
                    level.m_7731_(floor.m_6630_(dy), Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }

        for (int dy = 1; dy <= 3; dy++) {
            level.m_7731_(entranceFloor.m_7918_(-2, dy, 0), logY, 2);
            level.m_7731_(entranceFloor.m_7918_(2, dy, 0), logY, 2);
        }
        for (int dx = -2; dx <= 2; dx++) {
            level.m_7731_(entranceFloor.m_7918_(dx, 4, 0), logX, 2);
        }
        // The lantern at height 3 in the middle of the arch sits directly under the log beam at
        // height 4.
        level.m_7731_(entranceFloor.m_7918_(0, 3, 0), lantern, 2);

        level.m_7731_(entranceFloor.m_7918_(-2, 1, -2), Blocks.f_50683_.m_49966_(), 2);
        BlockPos barrelPos = entranceFloor.m_7918_(2, 1, -1);
        level.m_7731_(barrelPos, Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, Direction.UP), 2);
        // The barrel is filled only if its block entity is a BarrelBlockEntity. Unlike the chest,
        // its counts are fixed rather than random.
        if (level.m_7702_(barrelPos) instanceof BarrelBlockEntity barrel) {
            barrel.m_6836_(0, new ItemStack(Items.f_42000_, 12));
            barrel.m_6836_(1, new ItemStack(ModItems.FOSSIL_BRUSH.get()));
            barrel.m_6836_(2, new ItemStack(ModItems.PLASTER_BANDAGE.get(), 4));
            barrel.m_6836_(3, new ItemStack(ModItems.BONE_FRAGMENT.get(), 6));
        }

        // Sloped tunnel: descends one block every two rows, down to 4 blocks below the entrance
        for (int dz = 1; dz <= 10; dz++) {
            // Integer division sets the drop: dz 1 gives 0, dz 2–3 give -1, dz 4–5 give -2, and dz
            // 6–7 give -3. Because of the min cap, dz 8, 9 and 10 all give -4, so the last three
            // rows share the chamber's floor level.
            int depthOffset = -Math.min(4, dz / 2);
            BlockPos rowCenter = entranceFloor.m_7918_(0, depthOffset, dz);
            for (int dx = -2; dx <= 2; dx++) {
                BlockPos fPos = rowCenter.m_7918_(dx, 0, 0);
                level.m_7731_(fPos, Math.abs(dx) == 2 ? cobble : planks, 2);
                for (int dy = 1; dy <= 3; dy++) {
                    level.m_7731_(fPos.m_6630_(dy), Blocks.f_50016_.m_49966_(), 2);
                }
                // The ceiling at height 4 and the side walls at x = ±3 call randomFossilWallState
                // once per block, so neighbouring wall blocks are rolled independently.
                level.m_7731_(fPos.m_6630_(4), randomFossilWallState(random), 2);
            }

            for (int dy = 1; dy <= 3; dy++) {
                level.m_7731_(rowCenter.m_7918_(-3, dy, 0), randomFossilWallState(random), 2);
                level.m_7731_(rowCenter.m_7918_(3, dy, 0), randomFossilWallState(random), 2);
            }

            // Rows 3, 6 and 9 get frames. The fence posts at x = ±2 and the plank beam at height 3
            // replace cells this row has just cleared, and the lantern hangs at height 2 under the
            // beam.
            if (dz % 3 == 0) {
                for (int dy = 1; dy <= 3; dy++) {
                    level.m_7731_(rowCenter.m_7918_(-2, dy, 0), fence, 2);
                    level.m_7731_(rowCenter.m_7918_(2, dy, 0), fence, 2);
                }
                for (int dx = -2; dx <= 2; dx++) {
                    level.m_7731_(rowCenter.m_7918_(dx, 3, 0), planks, 2);
                }
                level.m_7731_(rowCenter.m_7918_(0, 2, 0), lantern, 2);
            }

            // Rows 4 through 9, six in all, get one extra f_50156_ state at the row center's
            // m_7494_ position.
            if (dz >= 4 && dz <= 9) {
                level.m_7731_(rowCenter.m_7494_(), Blocks.f_50156_.m_49966_(), 2);
            }
        }

        // chamberFloor equals the floor of row 10, whose depth is capped at -4, so the chamber
        // continues that row instead of adding new floor.
        BlockPos chamberFloor = entranceFloor.m_7918_(0, -4, 10);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = 1; dy <= 3; dy++) {
                // On the wall row at dz 11, the three central cells at height 1 are always
                // MAJOR_FOSSIL, and the other 12 cells are rolled.
                BlockState backState = (Math.abs(dx) <= 1 && dy == 1)
                        ? ModBlocks.MAJOR_FOSSIL.get().m_49966_()
                        : randomFossilWallState(random);
                level.m_7731_(chamberFloor.m_7918_(dx, dy, 1), backState, 2);
            }
        }
        level.m_7731_(chamberFloor.m_7918_(-2, 1, 0), ModBlocks.MAJOR_FOSSIL.get().m_49966_(), 2);
        level.m_7731_(chamberFloor.m_7918_(2, 1, -1), Blocks.f_50453_.m_49966_(), 2);

        BlockPos chestPos = chamberFloor.m_7918_(1, 1, 0);
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.NORTH), 2);
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            chest.m_6836_(0, new ItemStack(ModItems.BIO_FOSSIL.get(), 3 + random.m_188503_(3)));
            chest.m_6836_(1, new ItemStack(ModItems.AMBER_SAMPLE.get(), 1 + random.m_188503_(2)));
            chest.m_6836_(2, new ItemStack(ModItems.FOSSILIZED_TOOTH.get(), 2 + random.m_188503_(3)));
            chest.m_6836_(3, new ItemStack(ModItems.GEOLOGICAL_HAMMER.get()));
            chest.m_6836_(4, new ItemStack(ModItems.PALEONTOLOGY_CHISEL.get()));
            chest.m_6836_(5, new ItemStack(ModItems.FOSSIL_FRAGMENT.get(), 5 + random.m_188503_(5)));
            chest.m_6836_(6, new ItemStack(Items.f_42616_, 3 + random.m_188503_(4)));
            chest.m_6836_(7, new ItemStack(ModItems.DATA_CHIP.get()));
        }

        // The miner is centered on its block (+0.5 on x and z) one above chamberFloor, with yaw
        // equal to a random float scaled by 360. setActiveVeinPos points it at the fixed
        // MAJOR_FOSSIL in the back wall at (0, 1, 1) from chamberFloor.
        BlockPos minerSpawnPos = chamberFloor.m_7918_(-1, 1, -1);
        FossilMinerEntity miner = ModEntities.FOSSIL_MINER.get().m_20615_(level.m_6018_());
        // If m_20615_ returns null, no miner is added, but the rest of the mine stays in place.
        if (miner != null) {
            miner.m_7678_(minerSpawnPos.m_123341_() + 0.5, minerSpawnPos.m_123342_(), minerSpawnPos.m_123343_() + 0.5, random.m_188501_() * 360.0F, 0.0F);
            miner.m_6518_(level, level.m_6436_(minerSpawnPos), MobSpawnType.STRUCTURE, null, null);
            miner.m_21530_();
            miner.setActiveVeinPos(chamberFloor.m_7918_(0, 1, 1));
            level.m_47205_(miner);
        }
    }

    private static BlockState randomFossilWallState(RandomSource random) {
        // Out of rolls 0 through 9: MAJOR_FOSSIL takes 1, FOSSILIFEROUS_STONE 2, shale 1,
        // sandstone 1 and f_50453_ 1. The default f_50069_ takes the remaining 4 (rolls 6 to 9).
        int roll = random.m_188503_(10);
        return switch (roll) {
            case 0 -> ModBlocks.MAJOR_FOSSIL.get().m_49966_();
            case 1, 2 -> ModBlocks.FOSSILIFEROUS_STONE.get().m_49966_();
            case 3 -> ModBlocks.FOSSILIFEROUS_SHALE.get().m_49966_();
            case 4 -> ModBlocks.FOSSILIFEROUS_SANDSTONE.get().m_49966_();
            case 5 -> Blocks.f_50453_.m_49966_();
            default -> Blocks.f_50069_.m_49966_();
        };
    }
}
