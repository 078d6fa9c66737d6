/*
 * Finds and caches the network graph around a block, then treats that graph's drives, storage
 * buses and terminals holding legacy disks as one shared item store. The cache maps each level to
 * a position-to-graph map, and any block place or break or chunk load or unload in a level clears
 * all of that level's graphs. Listing, counting, byte stats, insertion and extraction all start
 * from a graph returned by getNetwork. Insertion and extraction visit drives first, then storage
 * buses, then terminals. When items actually move, each terminal on the graph refreshes its
 * viewport.
 */
package com.renlano.mesozoic.me;

import com.renlano.mesozoic.block.entity.ChronoMeBusBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMeCraftingCpuBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMeDriveBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMePatternEncoderBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoStorageTerminalBlockEntity;
import com.renlano.mesozoic.item.MeCraftingPatternItem;
import com.renlano.mesozoic.item.MeStorageCellItem;
import com.renlano.mesozoic.machine.MeAutocraftingCatalog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChronoMeNetworkService {
    /**
     * Keyed weakly by level, so a level that nothing else references can lose its entry; the inner
     * map points every node position of one graph at that same graph instance.
     */
    private static final Map<LevelAccessor, Map<BlockPos, ChronoMeNetworkGraph>> CACHE = new WeakHashMap<>();

    private ChronoMeNetworkService() {
    }

    /**
     * Clears the whole level's entry rather than only the affected positions, so the next
     * getNetwork call for any position in that level rediscovers its graph; a null level is
     * ignored.
     */
    public static synchronized void invalidate(LevelAccessor level) {
        if (level != null) {
            CACHE.remove(level);
        }
    }

    /**
     * Any placement anywhere in the level clears every cached graph for that level, not just
     * graphs near the changed block.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        invalidate(event.getLevel());
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        invalidate(event.getLevel());
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        invalidate(event.getLevel());
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        invalidate(event.getLevel());
    }

    /**
     * With a null level or position, a graph is discovered from BlockPos.f_121853_ with no level
     * and returned without being cached.
     */
    public static synchronized ChronoMeNetworkGraph getNetwork(Level level, BlockPos pos) {
        if (level == null || pos == null) {
            return ChronoMeNetworkGraph.discover(null, BlockPos.f_121853_);
        }

        Map<BlockPos, ChronoMeNetworkGraph> levelCache = CACHE.computeIfAbsent(level, k -> new HashMap<>());
        ChronoMeNetworkGraph cached = levelCache.get(pos);
        if (cached != null) {
            return cached;
        }

        // Every node of the discovered graph shares the same cached instance
        ChronoMeNetworkGraph discovered = ChronoMeNetworkGraph.discover(level, pos);
        for (BlockPos node : discovered.allNodes()) {
            // Each node's position, as returned by m_7949_, becomes a key for the same graph, so a
            // later lookup from any member node hits the cache.
            levelCache.put(node.m_7949_(), discovered);
        }
        return discovered;
    }

    /**
     * Returns {used, max} summed over drives and over terminals that hold legacy disks, for
     * example drives at 100/1024 and 50/4096 give {150, 5120}; unlike the listing methods it does
     * not check isOnline.
     */
    public static int[] getStorageByteStats(Level level, ChronoMeNetworkGraph network) {
        int usedBytes = 0;
        int maxBytes = 0;
        if (level == null) {
            return new int[]{0, 0};
        }
        for (BlockPos dPos : network.drives()) {
            // Positions that fail the level check or no longer hold a drive entity, for example
            // after a graph goes stale, are skipped rather than treated as errors.
            if (!level.m_46805_(dPos) || !(level.m_7702_(dPos) instanceof ChronoMeDriveBlockEntity drive)) {
                continue;
            }
            usedBytes += drive.getUsedBytes();
            maxBytes += drive.getMaxBytes();
        }
        for (BlockPos tPos : network.terminals()) {
            if (!level.m_46805_(tPos) || !(level.m_7702_(tPos) instanceof ChronoStorageTerminalBlockEntity term)) {
                continue;
            }
            if (!term.hasLegacyDisks()) {
                continue;
            }
            usedBytes += term.getLegacyUsedDiskBytes();
            maxBytes += term.getLegacyMaxDiskBytes();
        }
        return new int[]{usedBytes, maxBytes};
    }

    /**
     * Builds one merged list in which each stackable item type appears once with its total count;
     * it is empty when the level is null or the network is offline.
     */
    public static List<MeStorageCellItem.StoredRecord> listNetworkItems(Level level, ChronoMeNetworkGraph network, int sortMode) {
        List<MeStorageCellItem.StoredRecord> merged = new ArrayList<>();
        if (level == null || !network.isOnline(level)) {
            return merged;
        }

        for (BlockPos dPos : network.drives()) {
            if (!level.m_46805_(dPos) || !(level.m_7702_(dPos) instanceof ChronoMeDriveBlockEntity drive)) {
                continue;
            }
            for (int slot = 0; slot < drive.diskHandler.getSlots(); slot++) {
                ItemStack disk = drive.diskHandler.getStackInSlot(slot);
                // Slots holding anything other than a storage cell are ignored.
                if (!(disk.m_41720_() instanceof MeStorageCellItem)) {
                    continue;
                }
                mergeRecords(merged, MeStorageCellItem.readRecords(disk));
            }
        }

        for (BlockPos sbPos : network.storageBuses()) {
            if (!level.m_46805_(sbPos) || !(level.m_7702_(sbPos) instanceof ChronoMeBusBlockEntity bus) || bus.getBusKind() != ChronoMeBusBlockEntity.BusKind.STORAGE) {
                continue;
            }
            IItemHandler ext = bus.getConnectedInventory();
            if (ext == null) {
                continue;
            }
            for (int s = 0; s < ext.getSlots(); s++) {
                ItemStack stack = ext.getStackInSlot(s);
                // Empty slots and stacks rejected by the bus filter are skipped; each accepted
                // slot adds its full stack size.
                if (stack.m_41619_() || !bus.matchesFilter(stack)) {
                    continue;
                }
                mergeSingle(merged, stack, stack.m_41613_());
            }
        }

        for (BlockPos tPos : network.terminals()) {
            if (!level.m_46805_(tPos) || !(level.m_7702_(tPos) instanceof ChronoStorageTerminalBlockEntity term)) {
                continue;
            }
            if (!term.hasLegacyDisks()) {
                continue;
            }
            for (int s = 0; s < term.diskDrive.getSlots(); s++) {
                ItemStack disk = term.diskDrive.getStackInSlot(s);
                if (!(disk.m_41720_() instanceof MeStorageCellItem)) {
                    continue;
                }
                mergeRecords(merged, MeStorageCellItem.readRecords(disk));
            }
        }

        // Mode 0: by count descending, then name; otherwise by name, then count descending
        if (sortMode == 0) {
            merged.sort(Comparator.comparingInt(MeStorageCellItem.StoredRecord::count).reversed()
                    .thenComparing(r -> r.template().m_41786_().getString()));
        } else {
            merged.sort(Comparator.comparing((MeStorageCellItem.StoredRecord r) -> r.template().m_41786_().getString())
                    .thenComparing(Comparator.comparingInt(MeStorageCellItem.StoredRecord::count).reversed()));
        }
        return merged;
    }

    private static void mergeRecords(List<MeStorageCellItem.StoredRecord> target, List<MeStorageCellItem.StoredRecord> add) {
        for (MeStorageCellItem.StoredRecord r : add) {
            mergeSingle(target, r.template(), r.count());
        }
    }

    /**
     * Scans linearly for the first record that stacks with the template and replaces it with a
     * record carrying the summed count, keeping the first template seen; for example, [stone x10]
     * plus stone x5 becomes [stone x15], and dirt x3 is appended as a new record. Empty templates
     * and counts of zero or less are dropped.
     */
    private static void mergeSingle(List<MeStorageCellItem.StoredRecord> target, ItemStack template, int count) {
        if (template.m_41619_() || count <= 0) {
            return;
        }
        for (int i = 0; i < target.size(); i++) {
            MeStorageCellItem.StoredRecord ex = target.get(i);
            if (ItemHandlerHelper.canItemStacksStack(ex.template(), template)) {
                target.set(i, new MeStorageCellItem.StoredRecord(ex.template(), ex.count() + count));
                return;
            }
        }
        target.add(new MeStorageCellItem.StoredRecord(template, count));
    }

    /**
     * Returns what could not be stored: an empty input gives the empty stack, and an offline
     * network or null level hands the whole stack back. Work is done on rem, made from the input
     * with m_41777_, so the final count comparison has the original count to check against.
     */
    public static synchronized ItemStack insertItem(Level level, ChronoMeNetworkGraph network, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        if (level == null || !network.isOnline(level)) {
            return stack;
        }

        // First pass fills cells already holding this item type, second pass uses any free slot
        ItemStack rem = stack.m_41777_();
        for (BlockPos dPos : network.drives()) {
            if (rem.m_41619_()) {
                break;
            }
            if (!level.m_46805_(dPos) || !(level.m_7702_(dPos) instanceof ChronoMeDriveBlockEntity drive)) {
                continue;
            }
            // Only the remainder travels on, so every later drive and source sees what earlier
            // ones refused.
            rem = drive.insertMatchingTypeOnly(rem, simulate);
        }
        for (BlockPos dPos : network.drives()) {
            if (rem.m_41619_()) {
                break;
            }
            if (!level.m_46805_(dPos) || !(level.m_7702_(dPos) instanceof ChronoMeDriveBlockEntity drive)) {
                continue;
            }
            rem = drive.insertAnySlot(rem, simulate);
        }

        // Storage buses are tried only after both drive passes. The filter is checked on the
        // remainder before the external inventory is touched, and Forge's insertItemStacked tops
        // up matching stacks before it uses empty slots.
        for (BlockPos sbPos : network.storageBuses()) {
            if (rem.m_41619_()) {
                break;
            }
            if (!level.m_46805_(sbPos) || !(level.m_7702_(sbPos) instanceof ChronoMeBusBlockEntity bus) || bus.getBusKind() != ChronoMeBusBlockEntity.BusKind.STORAGE) {
                continue;
            }
            if (!bus.matchesFilter(rem)) {
                continue;
            }
            IItemHandler ext = bus.getConnectedInventory();
            if (ext == null) {
                continue;
            }
            rem = ItemHandlerHelper.insertItemStacked(ext, rem, simulate);
        }

        // Terminals holding legacy disks are the last place tried.
        for (BlockPos tPos : network.terminals()) {
            if (rem.m_41619_()) {
                break;
            }
            if (!level.m_46805_(tPos) || !(level.m_7702_(tPos) instanceof ChronoStorageTerminalBlockEntity term)) {
                continue;
            }
            if (!term.hasLegacyDisks()) {
                continue;
            }
            rem = term.insertIntoLegacyDisksDirect(rem, simulate);
        }

        // Terminals are refreshed only on a real insert that moved at least one item; for example,
        // inserting 64 with 10 left over triggers a refresh, while 64 left over does not.
        if (!simulate && rem.m_41613_() != stack.m_41613_()) {
            refreshTerminalsOnNetwork(level, network);
        }
        return rem;
    }

    /**
     * The result is a fresh stack built from the prototype with the total count removed across all
     * sources, never one of the stored stacks; for example, asking for 64 when drives give 40 and
     * a bus gives 24 leaves remaining at 0 and returns 64.
     */
    public static synchronized ItemStack extractItem(Level level, ChronoMeNetworkGraph network, ItemStack match, int maxAmount, boolean simulate) {
        if (match.m_41619_() || maxAmount <= 0) {
            return ItemStack.f_41583_;
        }
        if (level == null || !network.isOnline(level)) {
            return ItemStack.f_41583_;
        }

        int remaining = maxAmount;
        // A single-count copy serves as the match key for every source, so the caller's count
        // never affects matching.
        ItemStack prototype = match.m_41777_();
        prototype.m_41764_(1);
        for (BlockPos dPos : network.drives()) {
            if (remaining <= 0) {
                break;
            }
            if (!level.m_46805_(dPos) || !(level.m_7702_(dPos) instanceof ChronoMeDriveBlockEntity drive)) {
                continue;
            }
            ItemStack got = drive.extractItem(prototype, remaining, simulate);
            if (!got.m_41619_()) {
                remaining -= got.m_41613_();
            }
        }

        for (BlockPos sbPos : network.storageBuses()) {
            if (remaining <= 0) {
                break;
            }
            if (!level.m_46805_(sbPos) || !(level.m_7702_(sbPos) instanceof ChronoMeBusBlockEntity bus) || bus.getBusKind() != ChronoMeBusBlockEntity.BusKind.STORAGE) {
                continue;
            }
            IItemHandler ext = bus.getConnectedInventory();
            if (ext == null) {
                continue;
            }
            for (int s = 0; s < ext.getSlots() && remaining > 0; s++) {
                ItemStack inSlot = ext.getStackInSlot(s);
                if (inSlot.m_41619_() || !ItemHandlerHelper.canItemStacksStack(inSlot, prototype) || !bus.matchesFilter(inSlot)) {
                    continue;
                }
                // Each slot is simulated first to learn how much it can give, then exactly that
                // amount is taken for real; in simulate mode the simulated result is counted
                // instead.
                ItemStack simExt = ext.extractItem(s, remaining, true);
                if (simExt.m_41619_()) {
                    continue;
                }
                ItemStack actual = simulate ? simExt : ext.extractItem(s, simExt.m_41613_(), false);
                remaining -= actual.m_41613_();
            }
        }

        for (BlockPos tPos : network.terminals()) {
            if (remaining <= 0) {
                break;
            }
            if (!level.m_46805_(tPos) || !(level.m_7702_(tPos) instanceof ChronoStorageTerminalBlockEntity term)) {
                continue;
            }
            if (!term.hasLegacyDisks()) {
                continue;
            }
            int got = term.extractFromLegacyDisksDirect(prototype, remaining, simulate);
            remaining -= got;
        }

        // Nothing extracted yields the empty stack and skips the terminal refresh.
        int extractedCount = maxAmount - remaining;
        if (extractedCount <= 0) {
            return ItemStack.f_41583_;
        }
        if (!simulate) {
            refreshTerminalsOnNetwork(level, network);
        }
        ItemStack result = prototype.m_41777_();
        result.m_41764_(extractedCount);
        return result;
    }

    /**
     * Builds the full merged listing and sums every record that stacks with match; because merging
     * already combines stackable entries, usually at most one record matches.
     */
    public static int countItemInNetwork(Level level, ChronoMeNetworkGraph network, ItemStack match) {
        if (match.m_41619_() || level == null || !network.isOnline(level)) {
            return 0;
        }
        int total = 0;
        for (MeStorageCellItem.StoredRecord rec : listNetworkItems(level, network, 0)) {
            if (ItemHandlerHelper.canItemStacksStack(rec.template(), match)) {
                total += rec.count();
            }
        }
        return total;
    }

    /**
     * Gathers decoded patterns from crafting CPUs, pattern encoders and terminals, in that order,
     * with no online check; each recipe id is a source prefix plus the position value from
     * m_121878_ plus the slot index, for example "enc_<value>_0".
     */
    public static List<MeAutocraftingCatalog.AutocraftRecipe> getNetworkPatterns(Level level, ChronoMeNetworkGraph network) {
        List<MeAutocraftingCatalog.AutocraftRecipe> list = new ArrayList<>();
        if (level == null) {
            return list;
        }
        for (BlockPos cPos : network.craftingCpus()) {
            if (!level.m_46805_(cPos) || !(level.m_7702_(cPos) instanceof ChronoMeCraftingCpuBlockEntity cpu)) {
                continue;
            }
            appendPatternsFromHandler(list, cpu.patternSlots, "cpu_" + cPos.m_121878_());
        }
        for (BlockPos ePos : network.encoders()) {
            if (!level.m_46805_(ePos) || !(level.m_7702_(ePos) instanceof ChronoMePatternEncoderBlockEntity enc)) {
                continue;
            }
            appendPatternsFromHandler(list, enc.encodedSlot, "enc_" + ePos.m_121878_());
        }
        for (BlockPos tPos : network.terminals()) {
            if (!level.m_46805_(tPos) || !(level.m_7702_(tPos) instanceof ChronoStorageTerminalBlockEntity term)) {
                continue;
            }
            appendPatternsFromHandler(list, term.patternDrive, "term_" + tPos.m_121878_());
        }
        return list;
    }

    /**
     * A null handler adds nothing, and slots whose stack does not decode to a pattern are skipped;
     * the output stack is copied into the recipe.
     */
    private static void appendPatternsFromHandler(List<MeAutocraftingCatalog.AutocraftRecipe> out, IItemHandler handler, String prefix) {
        if (handler == null) {
            return;
        }
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack st = handler.getStackInSlot(i);
            MeCraftingPatternItem.EncodedPattern decoded = MeCraftingPatternItem.decode(st);
            if (decoded == null) {
                continue;
            }
            out.add(new MeAutocraftingCatalog.AutocraftRecipe(
                    prefix + "_" + i,
                    decoded.output().m_41777_(),
                    decoded.inputs(),
                    decoded.processing(),
                    true
            ));
        }
    }

    /**
     * Does nothing when the level is null or its f_46443_ flag is set; otherwise each terminal
     * still present on the graph rebuilds its viewport.
     */
    public static void refreshTerminalsOnNetwork(Level level, ChronoMeNetworkGraph network) {
        if (level == null || level.f_46443_) {
            return;
        }
        for (BlockPos tPos : network.terminals()) {
            if (!level.m_46805_(tPos) || !(level.m_7702_(tPos) instanceof ChronoStorageTerminalBlockEntity term)) {
                continue;
            }
            term.refreshViewportFromNetwork();
        }
    }
}
