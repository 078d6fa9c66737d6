/*
 * Creates and harvests 2x2 wheat plots for a hominin group, with HomininGroupSavedData as the
 * shared record of camp positions and registered plot anchors. establishWheatPlot checks the camp,
 * picks the nearest valid anchor through findSite and validPlot, then converts the soil and
 * plants. On any failure it undoes its changes through rollback; only after success does it
 * register the plot and take four seeds from the storage barrel. harvestWheat accepts only crops
 * inside a registered plot, so a plot must be registered before it can be harvested.
 */
package com.renlano.mesozoic.hominin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Establishes small 2x2 wheat plots near a group's camp and harvests them,
 * replanting from the harvested seeds.
 */
public final class HomininCultivationSystem {
    /**
     * Half-width of the anchor search in findSite; anchors run from -6 to +5 blocks on each axis
     * around the camp.
     */
    private static final int SEARCH_RADIUS = 6;
    /**
     * Horizontal reach of the water search in hasNearbyWater.
     */
    private static final int MAX_WATER_CHECK_RADIUS = 4;

    private HomininCultivationSystem() {}

    /**
     * Returns true only when the crop was replaced and its drops spilled; each failed check
     * returns false before the world is changed.
     */
    public static boolean harvestWheat(HomininEntity worker, BlockPos crop) {
        if (!(worker.m_9236_() instanceof ServerLevel level)) return false;
        // The worker must be in a group, the crop must pass m_46805_, and m_20275_ to the crop's
        // column centre must not exceed 6.0.
        if (worker.groupId() == null || !level.m_46805_(crop)
                || worker.m_20275_(crop.m_123341_() + 0.5, crop.m_123342_(), crop.m_123343_() + 0.5) > 6.0) return false;
        HomininGroupSavedData groups = HomininGroupSavedData.get(level);
        // The level's dimension location must match the group's recorded camp dimension.
        if (!level.m_46472_().m_135782_().equals(groups.campDimension(worker.groupId()))) return false;
        // Ownership means the crop is one of the four cells of some registered anchor.
        boolean owned = groups.cultivationPlots(worker.groupId()).stream()
                .anyMatch(anchor -> plotPositions(anchor).contains(crop));
        if (!owned) return false;
        BlockState state = level.m_8055_(crop);
        // Only an f_50092_ state that passes the CropBlock m_52307_ check is harvested.
        if (!state.m_60713_(Blocks.f_50092_) || !((CropBlock) Blocks.f_50092_).m_52307_(state)) return false;
        List<ItemStack> drops = Block.m_49874_(state, level, crop, null, worker, ItemStack.f_41583_);
        // The first non-empty f_42404_ stack among the drops is kept by reference, so shrinking it
        // later also lowers what gets spilled.
        ItemStack replanting = drops.stream()
                .filter(stack -> stack.m_150930_(Items.f_42404_) && !stack.m_41619_())
                .findFirst().orElse(ItemStack.f_41583_);
        // A fresh default crop is placed only if a seed dropped and that state passes m_60710_
        // here; otherwise the cell becomes f_50016_.
        boolean replanted = !replanting.m_41619_() && Blocks.f_50092_.m_49966_().m_60710_(level, crop);
        if (!level.m_7731_(crop, replanted ? Blocks.f_50092_.m_49966_() : Blocks.f_50016_.m_49966_(), 3)) return false;
        // The seed is taken only after m_7731_ has succeeded, so a failed placement returns false
        // without touching or spilling the drops.
        if (replanted) replanting.m_41774_(1);
        // The seed used for replanting is taken out of the drops; the rest is spilled.
        for (ItemStack drop : drops) if (!drop.m_41619_()) Block.m_49840_(level, crop, drop);
        return true;
    }

    /** Creates a contiguous 2x2 CULTIVATION plot from four banked crop seeds. */
    public static BlockPos establishWheatPlot(ServerLevel level, UUID groupId, BarrelBlockEntity barrel) {
        // Returns the plot anchor, or null on any refusal or failure; null arguments and a barrel
        // that passes m_58901_ are refused at once.
        if (level == null || groupId == null || barrel == null || barrel.m_58901_()) return null;
        HomininGroupSavedData groups = HomininGroupSavedData.get(level);
        BlockPos camp = groups.campCenter(groupId);
        BlockPos fire = groups.campfire(groupId);
        BlockPos storage = groups.storage(groupId);
        // Requires a full camp in this dimension: the barrel must be the registered storage, there
        // must be a tent, the fire and storage must validate, the group must hold fewer than four
        // plots, and the barrel needs at least four seeds across all slots.
        if (camp == null || fire == null || storage == null
                || !level.m_46472_().m_135782_().equals(groups.campDimension(groupId))
                || !barrel.m_58899_().equals(storage) || groups.tentCount(groupId) == 0
                || !groups.validateCampfire(level, groupId) || !groups.validateStorage(level, groupId)
                || groups.cultivationPlots(groupId).size() >= 4 || countSeeds(barrel) < 4) return null;
        BlockPos anchor = findSite(level, groups, groupId, camp);
        if (anchor == null) return null;

        List<BlockPos> farmlandPositions = plotPositions(anchor);
        // Soil states are captured before anything changes so that rollback can put them back.
        List<BlockState> originalSoil = new ArrayList<>(4);
        for (BlockPos farmlandPos : farmlandPositions) {
            originalSoil.add(level.m_8055_(farmlandPos.m_7495_()));
        }

        int placed = 0;
        for (BlockPos farmlandPos : farmlandPositions) {
            // Each cell's soil becomes f_50093_ with f_53243_ at 7, and the cell gets a default
            // f_50092_ that must then be present and pass m_60710_.
            BlockState farmland = Blocks.f_50093_.m_49966_().m_61124_(FarmBlock.f_53243_, 7);
            if (!level.m_7731_(farmlandPos.m_7495_(), farmland, 3)
                    || !level.m_7731_(farmlandPos, Blocks.f_50092_.m_49966_(), 3)
                    || !level.m_8055_(farmlandPos).m_60713_(Blocks.f_50092_)
                    || !level.m_8055_(farmlandPos).m_60710_(level, farmlandPos)) {
                // placed + 1 also undoes the cell being worked on; a failure at the third cell
                // (placed 2) rolls back three cells.
                rollback(level, farmlandPositions, originalSoil, placed + 1);
                return null;
            }
            placed++;
        }
        // If registration is refused, all four cells are restored, and the seeds stay untouched
        // because they are consumed only after this point.
        if (!groups.registerCultivationPlot(groupId, anchor)) {
            rollback(level, farmlandPositions, originalSoil, farmlandPositions.size());
            return null;
        }
        consumeSeeds(barrel, 4);
        barrel.m_6596_();
        return anchor;
    }

    /**
     * Scans 12 by 12 anchors on three layers, 432 in all, and returns the valid one closest to the
     * camp centre by m_203198_; on a tie, min keeps the first found, lowest y first.
     */
    private static BlockPos findSite(ServerLevel level, HomininGroupSavedData groups, UUID groupId, BlockPos camp) {
        List<BlockPos> candidates = new ArrayList<>();
        for (int y = camp.m_123342_() - 1; y <= camp.m_123342_() + 1; y++)
            for (int dx = -SEARCH_RADIUS; dx < SEARCH_RADIUS; dx++)
                for (int dz = -SEARCH_RADIUS; dz < SEARCH_RADIUS; dz++) {
                    BlockPos anchor = new BlockPos(camp.m_123341_() + dx, y, camp.m_123343_() + dz);
                    if (validPlot(level, groups, groupId, anchor)) candidates.add(anchor);
                }
        return candidates.stream().min(Comparator.comparingDouble(pos -> pos.m_203198_(
                camp.m_123341_() + 0.5, camp.m_123342_(), camp.m_123343_() + 0.5))).orElse(null);
    }

    private static boolean validPlot(ServerLevel level, HomininGroupSavedData groups, UUID groupId, BlockPos anchor) {
        // Registered anchors are read once and reused for all four cells.
        List<BlockPos> registered = groups.cultivationPlots(groupId).stream().toList();
        for (BlockPos farmlandPos : plotPositions(anchor)) {
            if (!level.m_46805_(farmlandPos) || !level.m_46805_(farmlandPos.m_7495_())
                    || !level.m_8055_(farmlandPos).m_60795_() || level.m_46803_(farmlandPos) < 9) return false;
            BlockState soil = level.m_8055_(farmlandPos.m_7495_());
            // Only these four soil blocks are accepted under each cell.
            if (!(soil.m_60713_(Blocks.f_50493_) || soil.m_60713_(Blocks.f_50440_)
                    || soil.m_60713_(Blocks.f_50546_) || soil.m_60713_(Blocks.f_152549_))) return false;
            if (!hasNearbyWater(level, farmlandPos)) return false;
            if (nearbyCampStructure(groups, groupId, farmlandPos)) return false;
            for (BlockPos oldPlot : registered) {
                // A squared distance of 8 or less to an existing anchor, about 2.83 blocks,
                // rejects the cell, so a new plot cannot overlap an old one.
                if (oldPlot.m_123331_(farmlandPos) <= 8.0) return false;
            }
        }
        return true;
    }

    /**
     * Looks for an f_49990_ block within four blocks horizontally and one vertically of the cell,
     * 243 positions in all.
     */
    private static boolean hasNearbyWater(ServerLevel level, BlockPos farmlandPos) {
        for (int dx = -MAX_WATER_CHECK_RADIUS; dx <= MAX_WATER_CHECK_RADIUS; dx++)
            for (int dz = -MAX_WATER_CHECK_RADIUS; dz <= MAX_WATER_CHECK_RADIUS; dz++) {
                if (Math.abs(dx) > MAX_WATER_CHECK_RADIUS || Math.abs(dz) > MAX_WATER_CHECK_RADIUS) continue;
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos water = farmlandPos.m_7918_(dx, dy, dz);
                    if (level.m_46805_(water) && level.m_8055_(water).m_60713_(Blocks.f_49990_)) return true;
                }
            }
        return false;
    }

    /**
     * Camp centre, storage and fire are dereferenced directly, so they must be set; the work area
     * is optional. Example: a cell three blocks from the fire has squared distance 9 and is
     * refused.
     */
    private static boolean nearbyCampStructure(HomininGroupSavedData groups, UUID groupId, BlockPos pos) {
        if (pos.m_123331_(groups.campCenter(groupId)) <= 9.0
                || pos.m_123331_(groups.storage(groupId)) <= 9.0
                || pos.m_123331_(groups.campfire(groupId)) <= 9.0) return true;
        BlockPos work = groups.workArea(groupId);
        if (work != null && pos.m_123331_(work) <= 9.0) return true;
        for (BlockPos shelter : groups.shelters(groupId)) if (pos.m_123331_(shelter) <= 9.0) return true;
        return false;
    }

    /**
     * The anchor, its m_122029_ and m_122019_ neighbours, and the cell reached by both, in that
     * order; rollback relies on this order matching the saved soils.
     */
    private static List<BlockPos> plotPositions(BlockPos anchor) {
        return List.of(anchor, anchor.m_122029_(), anchor.m_122019_(), anchor.m_122029_().m_122019_());
    }

    /**
     * Sums the sizes of every f_42404_ stack across all slots.
     */
    private static int countSeeds(Container container) {
        int count = 0;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack.m_150930_(Items.f_42404_)) count += stack.m_41613_();
        }
        return count;
    }

    /**
     * Takes seeds from the lowest slots first and clears slots that become empty. Example: slots
     * holding 3 and 5 seeds, asked for 4, end with the first slot cleared and the second at 4.
     */
    private static void consumeSeeds(Container container, int count) {
        for (int slot = 0; slot < container.m_6643_() && count > 0; slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.m_150930_(Items.f_42404_)) continue;
            int used = Math.min(count, stack.m_41613_());
            stack.m_41774_(used);
            count -= used;
            if (stack.m_41619_()) container.m_6836_(slot, ItemStack.f_41583_);
        }
    }

    /**
     * Restores the first count cells, setting each to f_50016_ and its soil back to the saved
     * state; count is capped at the list size.
     */
    private static void rollback(ServerLevel level, List<BlockPos> positions, List<BlockState> soils, int count) {
        for (int i = 0; i < Math.min(count, positions.size()); i++) {
            BlockPos farmlandPos = positions.get(i);
            level.m_7731_(farmlandPos, Blocks.f_50016_.m_49966_(), 3);
            level.m_7731_(farmlandPos.m_7495_(), soils.get(i), 3);
        }
    }
}
