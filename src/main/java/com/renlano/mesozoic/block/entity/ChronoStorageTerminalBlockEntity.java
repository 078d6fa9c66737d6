/*
 * Keeps a 54-slot grid that mirrors the item network this terminal is attached to, and turns
 * player edits of that grid into network inserts and extracts. Every ten ticks on the server, and
 * after each action, updateNetworkTelemetry reads network stats and the item list, fills the
 * cached fields that dataAccess reports, and rebuilds the grid and lastViewportSnapshot. A change
 * to a grid slot runs syncViewportDeltaToNetwork, which diffs each slot against the snapshot and
 * then refreshes again. suppressMatrixCallbacks is shared state that keeps the terminal's own grid
 * writes from being read as player edits. Four-slot disk and pattern handlers hold older data and
 * can be moved into drives and CPUs.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.item.MeCraftingPatternItem;
import com.renlano.mesozoic.item.MeStorageCellItem;
import com.renlano.mesozoic.me.ChronoMeNetworkGraph;
import com.renlano.mesozoic.me.ChronoMeNetworkService;
import com.renlano.mesozoic.me.ChronoMeNode;
import com.renlano.mesozoic.menu.ChronoStorageTerminalMenu;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

/**
 * Terminal de armazenamento Chrono ME.
 *
 * FUNCIONALIDADES CHAVE:
 * 1. Compatibilidade com NBT raw antigo e slots de discos/padrões legados.
 * 2. Sincronização Viewport Delta: detecta diferenças entre a matriz e o último snapshot e as aplica na rede.
 */
public class ChronoStorageTerminalBlockEntity extends BlockEntity implements MenuProvider, ChronoMeNode {
// Quantidade de Slots do Grid (9x6 = 54 Slots)
    public static final int MATRIX_SLOTS = 54;
    /**
     * Sizes of the older disk and pattern handlers; the loops over them use getSlots(), not these
     * constants.
     */
    public static final int LEGACY_DISK_SLOTS = 4;
    public static final int LEGACY_PATTERN_SLOTS = 4;

    /**
     * Exposed as the energy capability and reported through dataAccess indices 0 to 3, split into
     * 16-bit halves.
     */
    public final MesozoicEnergyStorage energyStorage =
            new MesozoicEnergyStorage(500_000, 16384, 0,
                    this::m_6596_);

    // Flag para evitar eventos recursivos e loops de feedback de triggers de conteúdo alterado
    private boolean suppressMatrixCallbacks = false;
    /**
     * Saved with the block; once true, a raw "Items" tag in saved data is never migrated again.
     */
    private boolean migratedRawLegacyItems = false;
    // Items a take from the grid asked for that the network could not give, counted by the sync it runs
    private int matrixShortfall = 0;

// Grid principal de 54 slots visualizado pelo jogador
    public final ItemStackHandler items = new ItemStackHandler(MATRIX_SLOTS) {
        // Fires once per changed slot. When a player edits the grid this diffs it against the
        // network; refresh, revert and load set suppressMatrixCallbacks first, so their own writes
        // skip the sync.
        @Override
        protected void onContentsChanged(int slot) {
            if (!suppressMatrixCallbacks) {
                syncViewportDeltaToNetwork();
            }
            m_6596_();
        }

        // Traced example: a slot shows 64, the network holds only 40, and a taker asks for 64. The
        // sync extracts 64, gets 40 and sets matrixShortfall to 24, so 64 - 24 = 40 are handed
        // out.
        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // The grid can show more than the network still holds until its next refresh. The
            // sync run by this take counts what the network could not give, and the taker gets
            // that many fewer.
            matrixShortfall = 0;
            // Without simulate this changes the slot and so runs onContentsChanged and the sync,
            // which sets matrixShortfall before the next line reads it.
            ItemStack taken = super.extractItem(slot, amount, simulate);
            // A simulated take runs no sync, so it reports the full amount shown in the grid.
            if (!simulate) taken.m_41774_(matrixShortfall);
            return taken;
        }
    };

    // Slots legados de discos e padrões (retro-compatibilidade)
    public final ItemStackHandler diskDrive = new ItemStackHandler(LEGACY_DISK_SLOTS) {
        // Changes to the older handlers never reach the network; they only call m_6596_.
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };
    /**
     * Holds older crafting patterns until migrateLegacyToNetwork moves them to a CPU or gives them
     * to a player.
     */
    public final ItemStackHandler patternDrive = new ItemStackHandler(LEGACY_PATTERN_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };

    // Snapshot da matriz para detectar diferenças em relação ao último estado exibido
    private final List<ItemStack> lastViewportSnapshot = new ArrayList<>(MATRIX_SLOTS);

    /**
     * Capabilities hand out these wrappers; invalidateCaps invalidates them and reviveCaps builds
     * new ones.
     */
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energyStorage);
    private LazyOptional<IItemHandler> itemCap = LazyOptional.of(() -> items);

    /**
     * Passed to listNetworkItems to order the grid; sortAndCompactMatrix cycles it between 0 and
     * 1, and the menu can write it through dataAccess index 5.
     */
    private int sortMode = 0;
    /**
     * The cached values are written only by updateNetworkTelemetry and read by dataAccess, so the
     * menu sees them as of the last refresh.
     */
    private boolean cachedOnline = false;
    private int cachedUsedBytes = 0;
    private int cachedMaxBytes = 0;
    private int cachedTotalItems = 0;
    private int cachedCables = 0;
    private int cachedDrives = 0;
    private int cachedCpus = 0;
    private int cachedCpuBusy = 0;

    // ContainerData com 16 valores; números grandes são divididos em metades de 16 bits.
    public final ContainerData dataAccess = new ContainerData() {
        // Values over 16 bits are sent as low and high halves to be joined as high << 16 | low;
        // for example, 500000 is sent as 41248 and 7.
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored() & 0xFFFF;
                case 1 -> (energyStorage.getEnergyStored() >>> 16) & 0xFFFF;
                case 2 -> energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 3 -> (energyStorage.getMaxEnergyStored() >>> 16) & 0xFFFF;
                case 4 -> cachedDrives;
                case 5 -> sortMode;
                case 6 -> cachedTotalItems;
                case 7 -> cachedCables;
                case 8 -> cachedUsedBytes & 0xFFFF;
                case 9 -> (cachedUsedBytes >>> 16) & 0xFFFF;
                case 10 -> cachedMaxBytes & 0xFFFF;
                case 11 -> (cachedMaxBytes >>> 16) & 0xFFFF;
                case 12 -> cachedOnline ? 1 : 0;
                case 13 -> (hasLegacyDisks() || hasLegacyPatterns()) ? 1 : 0;
                case 14 -> cachedCpus;
                case 15 -> cachedCpuBusy;
                default -> 0;
            };
        }

        // Only the sort mode can be written from the menu side; writes to every other index are
        // ignored.
        @Override
        public void m_8050_(int index, int value) {
            if (index == 5) sortMode = value;
        }

        @Override
        public int m_6499_() {
            return 16;
        }
    };

    public ChronoStorageTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHRONO_STORAGE_TERMINAL.get(), pos, state);
        // Fills the snapshot with one empty entry per grid slot, so the diff's index lookups line
        // up before the first refresh.
        for (int i = 0; i < MATRIX_SLOTS; i++) {
            lastViewportSnapshot.add(ItemStack.f_41583_);
        }
    }

    @Override
    public NodeType getMeNodeType() {
        return NodeType.TERMINAL;
    }

    @Override
    public BlockPos getNodePos() {
        return this.f_58858_;
    }

    // ─────────────────────────────────────────────────────────────────────
    // 1. RETRO-COMPATIBILIDADE (LEGACY DRIVES)
    // ─────────────────────────────────────────────────────────────────────

    public boolean hasLegacyDisks() {
        // True if any of the older disk slots holds anything, even an item that is not a storage
        // cell; feeds dataAccess index 13.
        for (int i = 0; i < diskDrive.getSlots(); i++) {
            if (!diskDrive.getStackInSlot(i).m_41619_()) return true;
        }
        return false;
    }

    public boolean hasLegacyPatterns() {
        for (int i = 0; i < patternDrive.getSlots(); i++) {
            if (!patternDrive.getStackInSlot(i).m_41619_()) return true;
        }
        return false;
    }

    /**
     * Sums used bytes of storage cells in the older disk slots; other items there add nothing.
     */
    public int getLegacyUsedDiskBytes() {
        int total = 0;
        for (int i = 0; i < diskDrive.getSlots(); i++) {
            ItemStack d = diskDrive.getStackInSlot(i);
            if (d.m_41720_() instanceof MeStorageCellItem) {
                total += MeStorageCellItem.getUsedBytes(d);
            }
        }
        return total;
    }

    /**
     * Same scan as above, but sums each cell's getMaxBytes.
     */
    public int getLegacyMaxDiskBytes() {
        int total = 0;
        for (int i = 0; i < diskDrive.getSlots(); i++) {
            ItemStack d = diskDrive.getStackInSlot(i);
            if (d.m_41720_() instanceof MeStorageCellItem cell) {
                total += cell.getMaxBytes();
            }
        }
        return total;
    }

    // Acesso direto aos discos legados
    public ItemStack insertIntoLegacyDisksDirect(ItemStack stack, boolean simulate) {
        // Works on a copy, passing the remainder through each cell in slot order until it is
        // empty. Returns what no cell accepted, or an empty stack for empty input.
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack rem = stack.m_41777_();
        for (int i = 0; i < diskDrive.getSlots() && !rem.m_41619_(); i++) {
            ItemStack disk = diskDrive.getStackInSlot(i);
            if (disk.m_41720_() instanceof MeStorageCellItem) {
                rem = MeStorageCellItem.insertItem(disk, rem, simulate);
                // Called for every cell visited when not simulating, even if that cell took
                // nothing.
                if (!simulate) m_6596_();
            }
        }
        return rem;
    }

    /**
     * Returns how many were extracted, not a stack. Traced example: maxAmount 100, the first cell
     * gives 30 and the second gives 70, so remaining ends at 0 and 100 is returned.
     */
    public int extractFromLegacyDisksDirect(ItemStack match, int maxAmount, boolean simulate) {
        if (match.m_41619_() || maxAmount <= 0) return 0;
        int remaining = maxAmount;
        for (int i = 0; i < diskDrive.getSlots() && remaining > 0; i++) {
            ItemStack disk = diskDrive.getStackInSlot(i);
            if (disk.m_41720_() instanceof MeStorageCellItem) {
                ItemStack got = MeStorageCellItem.extractItem(disk, match, remaining, simulate);
                if (!got.m_41619_()) {
                    remaining -= got.m_41613_();
                    if (!simulate) m_6596_();
                }
            }
        }
        return maxAmount - remaining;
    }

    // ─────────────────────────────────────────────────────────────────────
    // 2. O TICK PRINCIPAL E SINCRONIZAÇÃO DA REDE
    // ─────────────────────────────────────────────────────────────────────

    public void tick(Level level, BlockPos pos, BlockState state) {
        // Server-side only; the full network read runs when m_46467_ is a multiple of 10, not
        // every tick.
        if (level.f_46443_) return;
        if (level.m_46467_() % 10L == 0L) {
            updateNetworkTelemetry(level, pos);
        }
    }

    /**
     * Reads network state once, caches it for dataAccess, and rebuilds the grid from the same item
     * list so the stats and the grid agree.
     */
    public void updateNetworkTelemetry(Level level, BlockPos pos) {
        ChronoMeNetworkGraph network = ChronoMeNetworkService.getNetwork(level, pos);
        boolean online = network.isOnline(level);
        int[] byteStats = ChronoMeNetworkService.getStorageByteStats(level, network);
        // An offline network yields no records, so the grid is then cleared and totalItems is 0.
        List<MeStorageCellItem.StoredRecord> records = online ?
                ChronoMeNetworkService.listNetworkItems(level, network, sortMode) : List.of();

        int totalItems = 0;
        for (MeStorageCellItem.StoredRecord r : records) totalItems += r.count();

        int busyCpus = 0;
        // Only CPU positions that pass m_46805_ and hold a crafting CPU reporting isBusy are
        // counted as busy.
        for (BlockPos cPos : network.craftingCpus()) {
            if (level.m_46805_(cPos)) {
                if (level.m_7702_(cPos) instanceof ChronoMeCraftingCpuBlockEntity cpu && cpu.isBusy()) {
                    busyCpus++;
                }
            }
        }

        this.cachedOnline = online;
        this.cachedUsedBytes = byteStats[0];
        this.cachedMaxBytes = byteStats[1];
        this.cachedTotalItems = totalItems;
        this.cachedCables = network.cablePositions().size();
        this.cachedDrives = network.drives().size();
        this.cachedCpus = network.craftingCpus().size();
        this.cachedCpuBusy = busyCpus;

        // Goes last so the grid is rebuilt from the records read above.
        refreshViewportInternal(records, online);
    }

    /**
     * Public entry for outside callers; it does nothing on the client side or without a level.
     */
    public void refreshViewportFromNetwork() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        updateNetworkTelemetry(f_58857_, f_58858_);
    }

    /**
     * Rebuilds the whole grid and snapshot. Entries past the 54th record are not shown, and the
     * snapshot always ends with exactly MATRIX_SLOTS entries.
     */
    private void refreshViewportInternal(List<MeStorageCellItem.StoredRecord> records, boolean online) {
        // Skipped while a sync is in progress, so a refresh can't overwrite the grid the diff is
        // still reading.
        if (suppressMatrixCallbacks) return;
        suppressMatrixCallbacks = true;
        try {
            lastViewportSnapshot.clear();
            for (int i = 0; i < MATRIX_SLOTS; i++) {
                if (online && i < records.size()) {
                    MeStorageCellItem.StoredRecord r = records.get(i);
                    ItemStack display = r.template().m_41777_();
                    // The shown count is the smaller of the record count and the template's
                    // m_41741_ value; a record of 200 against a value of 64 shows 64.
                    display.m_41764_(Math.min(display.m_41741_(), r.count()));
                    items.setStackInSlot(i, display);
                    // The snapshot holds a copy, so later edits to the grid stack cannot change
                    // the baseline the diff compares against.
                    lastViewportSnapshot.add(display.m_41777_());
                } else {
                    items.setStackInSlot(i, ItemStack.f_41583_);
                    lastViewportSnapshot.add(ItemStack.f_41583_);
                }
            }
        } finally {
            suppressMatrixCallbacks = false;
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // 3. HANDLE MANIP SINCRONISMO VIEWPORT (COMPARA SNAPSHOTS DE MATRIZ)
    // ─────────────────────────────────────────────────────────────────────
    private void syncViewportDeltaToNetwork() {
        // Also returns when a sync is already running, because its own slot writes would call back
        // in here.
        if (suppressMatrixCallbacks || f_58857_ == null || f_58857_.f_46443_) return;

        suppressMatrixCallbacks = true;
        try {
            ChronoMeNetworkGraph network = ChronoMeNetworkService.getNetwork(f_58857_, f_58858_);
            if (!network.isOnline(f_58857_)) {
                // When the network is offline, any edit is reverted by copying every slot back
                // from the snapshot. Nothing reaches the network; items put into the grid drop at
                // the terminal, and items taken from it count as not given. The early return still
                // passes through finally, and telemetry is skipped.
                for (int i = 0; i < MATRIX_SLOTS; i++) {
                    // Traced per slot: a new or different item is dropped whole; a larger count of
                    // the same item drops only the excess; a smaller count adds prev minus current
                    // to matrixShortfall.
                    ItemStack prev = i < lastViewportSnapshot.size() ? lastViewportSnapshot.get(i) : ItemStack.f_41583_;
                    ItemStack current = items.getStackInSlot(i);
                    if (!current.m_41619_() && (prev.m_41619_() || !ItemHandlerHelper.canItemStacksStack(prev, current))) {
                        Block.m_49840_(f_58857_, f_58858_, current.m_41777_());
                    } else if (current.m_41613_() > prev.m_41613_()) {
                        Block.m_49840_(f_58857_, f_58858_, current.m_255036_(current.m_41613_() - prev.m_41613_()));
                    } else {
                        matrixShortfall += prev.m_41613_() - current.m_41613_();
                    }
                    // Writes run while the flag is set, so restoring the snapshot triggers no new
                    // sync.
                    items.setStackInSlot(i, prev.m_41777_());
                }
                // The grid is already back to the snapshot, so no refresh is needed.
                return;
            }
            // Compara o snapshot slot a slot
            for (int i = 0; i < MATRIX_SLOTS; i++) {
                ItemStack current = items.getStackInSlot(i);
                ItemStack prev = i < lastViewportSnapshot.size() ? lastViewportSnapshot.get(i) : ItemStack.f_41583_;

                // Slots are compared one at a time; a slot can't change into another without an
                // extract and an insert here.
                if (prev.m_41619_() && !current.m_41619_()) {
                    // Inserção
                    insertOrDrop(network, current.m_41777_());
                } else if (!prev.m_41619_() && current.m_41619_()) {
                    // Remoção: extrai do prev raw template record
                    matrixShortfall += prev.m_41613_() - ChronoMeNetworkService.extractItem(f_58857_, network, prev, prev.m_41613_(), false).m_41613_();
                } else if (!prev.m_41619_() && !current.m_41619_()) {
                    // Same item with the same count reaches neither branch below, so an untouched
                    // slot costs no network call.
                    if (ItemHandlerHelper.canItemStacksStack(prev, current)) {
                        // Mesmo Item com mudança na contagem
                        int diff = current.m_41613_() - prev.m_41613_();
                        // For example, prev 10 and current 16 inserts 6; prev 16 and current 10
                        // extracts 6, and any part the network lacks goes into matrixShortfall.
                        if (diff > 0) {
                            ItemStack add = current.m_41777_();
                            add.m_41764_(diff);
                            insertOrDrop(network, add);
                        } else if (diff < 0) {
                            matrixShortfall += -diff - ChronoMeNetworkService.extractItem(f_58857_, network, prev, -diff, false).m_41613_();
                        }
                    } else {
                        // Espécies diferentes
                        ChronoMeNetworkService.extractItem(f_58857_, network, prev, prev.m_41613_(), false);
                        // The old item is taken out in full before the new one goes in.
                        insertOrDrop(network, current.m_41777_());
                    }
                }
            }
        } finally {
            // The flag must be cleared before the refresh below, or refreshViewportInternal would
            // return early and leave the grid and snapshot stale.
            suppressMatrixCallbacks = false;
        }
        // Atualiza telemetria e a matriz a partir da rede
        updateNetworkTelemetry(f_58857_, f_58858_);
    }

    /** What the network can't take drops at the terminal, since the next refresh shows only what it holds. */
    private void insertOrDrop(ChronoMeNetworkGraph network, ItemStack stack) {
        // Not simulated: what the network accepts is stored at once, and only the rest is dropped.
        ItemStack rest = ChronoMeNetworkService.insertItem(f_58857_, network, stack, false);
        if (!rest.m_41619_()) Block.m_49840_(f_58857_, f_58858_, rest);
    }

    // ─────────────────────────────────────────────────────────────────────
    // 4. INSERÇÃO, DEPÓSITO & MIGRAÇÃO
    // ─────────────────────────────────────────────────────────────────────

    public ItemStack insertIntoNetwork(ItemStack stack, boolean simulate) {
        // On the client side, with no level, or with empty input, the stack comes back untouched,
        // as if nothing fit.
        if (f_58857_ == null || f_58857_.f_46443_ || stack.m_41619_()) return stack;
        ChronoMeNetworkGraph network = ChronoMeNetworkService.getNetwork(f_58857_, f_58858_);
        ItemStack rem = ChronoMeNetworkService.insertItem(f_58857_, network, stack, simulate);
        // A simulated insert leaves the grid alone; a real one refreshes it to show the new
        // contents.
        if (!simulate) {
            updateNetworkTelemetry(f_58857_, f_58858_);
        }
        return rem;
    }

    public void depositPlayerInventory(Player player) {
        if (f_58857_ == null || f_58857_.f_46443_ || player == null) return;
        ChronoMeNetworkGraph network = ChronoMeNetworkService.getNetwork(f_58857_, f_58858_);
        // When offline, only a status message is sent and the inventory is left as is.
        if (!network.isOnline(f_58857_)) {
            player.m_5661_(Component.m_237113_("§c[Chrono ME Terminal] §fRede OFFLINE! Conecte um Chrono ME Controller com energia FE."), true);
            return;
        }

        Inventory inv = player.m_150109_();
        int moved = 0;
        // Percorre o inventário principal do jogador (slots 9 a 35)
        for (int i = 9; i < 36; i++) {
            ItemStack st = inv.m_8020_(i);
            if (!st.m_41619_() && !(st.m_41720_() instanceof MeStorageCellItem)) {
                // A copy goes in and the slot is set to the remainder only when some of it was
                // accepted.
                ItemStack rem = ChronoMeNetworkService.insertItem(f_58857_, network, st.m_41777_(), false);
                if (rem.m_41613_() != st.m_41613_()) {
                    moved += (st.m_41613_() - rem.m_41613_());
                    inv.m_6836_(i, rem);
                }
            }
        }
        // Refresh and sound run only if at least one item moved; m_6596_ runs either way.
        if (moved > 0) {
            inv.m_6596_();
            updateNetworkTelemetry(f_58857_, f_58858_);
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11677_, SoundSource.BLOCKS, 0.8f, 1.3f);
        }
        m_6596_();
    }

    public void sortAndCompactMatrix(boolean toggleMode) {
        if (toggleMode) {
            // Cycles 0, 1, 0; the new order applies at the refresh just below.
            sortMode = (sortMode + 1) % 2;
        }
        if (f_58857_ != null && !f_58857_.f_46443_) {
            updateNetworkTelemetry(f_58857_, f_58858_);
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12490_.m_203334_(), SoundSource.BLOCKS, 0.6f, 1.35f);
        }
        m_6596_();
    }

    public int migrateLegacyToNetwork(@Nullable Player player) {
        // Returns the number of disks and patterns moved, counting both those placed in the
        // network and those given to the player.
        if (f_58857_ == null || f_58857_.f_46443_) return 0;
        ChronoMeNetworkGraph network = ChronoMeNetworkService.getNetwork(f_58857_, f_58858_);
        int migrated = 0;

        // Migrar discos legados
        for (int i = 0; i < diskDrive.getSlots(); i++) {
            ItemStack disk = diskDrive.getStackInSlot(i);
            if (disk.m_41619_()) continue;
            boolean placedInDrive = false;
            // Tries drives in the order network.drives() lists them, and only at positions that
            // pass m_46805_.
            for (BlockPos dPos : network.drives()) {
                if (f_58857_.m_46805_(dPos)) {
                    if (f_58857_.m_7702_(dPos) instanceof ChronoMeDriveBlockEntity drive) {
                        ItemStack rem = ItemHandlerHelper.insertItem(drive.diskHandler, disk.m_41777_(), false);
                        // The disk counts as placed only if the drive took all of it; otherwise
                        // the next drive is tried.
                        if (rem.m_41619_()) {
                            diskDrive.setStackInSlot(i, ItemStack.f_41583_);
                            placedInDrive = true;
                            migrated++;
                            break;
                        }
                    }
                }
            }
            // With no player, a disk no drive took stays in its slot for a later call.
            if (!placedInDrive && player != null) {
                ItemHandlerHelper.giveItemToPlayer(player, disk.m_41777_());
                diskDrive.setStackInSlot(i, ItemStack.f_41583_);
                migrated++;
            }
        }

        // Migrar padrões de crafting legados
        for (int i = 0; i < patternDrive.getSlots(); i++) {
            ItemStack pat = patternDrive.getStackInSlot(i);
            if (pat.m_41619_()) continue;
            boolean placedInCpu = false;
            for (BlockPos cPos : network.craftingCpus()) {
                if (f_58857_.m_46805_(cPos)) {
                    if (f_58857_.m_7702_(cPos) instanceof ChronoMeCraftingCpuBlockEntity cpu) {
                        // Patterns failing isEncoded are never put into a CPU, so with a player
                        // present they are always handed back.
                        if (MeCraftingPatternItem.isEncoded(pat)) {
                            ItemStack rem = ItemHandlerHelper.insertItem(cpu.patternSlots, pat.m_41777_(), false);
                            if (rem.m_41619_()) {
                                patternDrive.setStackInSlot(i, ItemStack.f_41583_);
                                placedInCpu = true;
                                migrated++;
                                break;
                            }
                        }
                    }
                }
            }
            // Same fallback as for disks: handed to the player if present, otherwise left in
            // place.
            if (!placedInCpu && player != null) {
                ItemHandlerHelper.giveItemToPlayer(player, pat.m_41777_());
                patternDrive.setStackInSlot(i, ItemStack.f_41583_);
                migrated++;
            }
        }

        // Refresh, sound and message run only when something moved.
        if (migrated > 0) {
            updateNetworkTelemetry(f_58857_, f_58858_);
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11871_, SoundSource.BLOCKS, 0.8f, 1.25f);
            if (player != null) {
                player.m_5661_(Component.m_237113_("§a[Migração Chrono ME] §f" + migrated + " disco(s)/padrão(ões) legados transferidos com segurança!"), false);
            }
            m_6596_();
        }
        return migrated;
    }

    /**
     * Abre a tela do primeiro módulo conectado à rede do tipo pedido.
     */
    public void openConnectedModuleScreen(Player player, NodeType targetType) {
        // Runs only on the server side and only for a ServerPlayer, since opening a screen needs
        // the server player.
        if (f_58857_ == null || f_58857_.f_46443_ || !(player instanceof ServerPlayer sp)) return;
        ChronoMeNetworkGraph network = ChronoMeNetworkService.getNetwork(f_58857_, f_58858_);

        // Only drive, encoder and CPU types have lists; any other type finds nothing and ends in
        // the message below.
        List<BlockPos> candidates = switch (targetType) {
            case DRIVE -> network.drives();
            case PATTERN_ENCODER -> network.encoders();
            case CRAFTING_CPU -> network.craftingCpus();
            default -> List.of();
        };

        // The first listed position that passes m_46805_ and holds a MenuProvider opens; later
        // ones are ignored.
        for (BlockPos pos : candidates) {
            if (f_58857_.m_46805_(pos)) {
                if (f_58857_.m_7702_(pos) instanceof MenuProvider provider) {
                    NetworkHooks.openScreen(sp, provider, pos);
                    return;
                }
            }
        }
        player.m_5661_(Component.m_237113_("§6[Chrono ME Terminal] §fNenhum módulo §e" + targetType.name() + " §fconectado na rede de cabos!"), true);
    }

    // ─────────────────────────────────────────────────────────────────────
    // 5. INTERFACE DE MENU & NBT/ENTITIES SERIALIZATION
    // ────────────────────────────────────────────────────────────────────────
    @Override
    public Component m_5446_() {
        // Translation key for the terminal's title.
        return Component.m_237115_("block.mesozoic.chrono_storage_terminal");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        // Refreshes before building the menu so it opens with current stats and grid contents.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            updateNetworkTelemetry(f_58857_, f_58858_);
        }
        return new ChronoStorageTerminalMenu(containerId, playerInventory, this, dataAccess); }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("DiskDrive", diskDrive.serializeNBT());
        tag.m_128365_("PatternDrive", patternDrive.serializeNBT());
        tag.m_128365_("Energy", energyStorage.serializeNBT());
        tag.m_128405_("SortMode", sortMode);
        tag.m_128379_("MigratedRawLegacyItems", migratedRawLegacyItems);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Loading writes to the older handlers and cells, and the flag keeps those writes from
        // being taken as grid edits.
        suppressMatrixCallbacks = true;
        try {
            if (tag.m_128441_("DiskDrive"))
                diskDrive.deserializeNBT(tag.m_128469_("DiskDrive"));
            if (tag.m_128441_("PatternDrive"))
                patternDrive.deserializeNBT(tag.m_128469_("PatternDrive"));
            if (tag.m_128441_("Energy"))
                energyStorage.deserializeNBT(tag.m_128423_("Energy"));

            // A missing key reads as 0 and false, so a block saved without them starts in sort
            // mode 0 with the raw grid not yet migrated.
            sortMode = tag.m_128451_("SortMode");
            migratedRawLegacyItems = tag.m_128471_("MigratedRawLegacyItems");

            // Migração legada: itens do grid bruto antigo ("Items") vão para um novo disco 4K
            if (!migratedRawLegacyItems && tag.m_128425_("Items", 10)) {
                // The raw grid is read into a temporary handler of the same 54-slot size, not into
                // the live grid.
                ItemStackHandler legacyRaw = new ItemStackHandler(MATRIX_SLOTS);
                legacyRaw.deserializeNBT(tag.m_128469_("Items"));

                boolean anyRaw = false;
                for (int i = 0; i < legacyRaw.getSlots(); i++) {
                    if (!legacyRaw.getStackInSlot(i).m_41619_()) {
                        anyRaw = true;
                        break;
                    }
                }

                if (anyRaw) {
                    // Non-empty raw stacks go first into the existing legacy cells; whatever they
                    // refuse goes into a single new 4K cell placed in the first free legacy slot.
                    ItemStack migrationDisk = new ItemStack(ModItems.ME_STORAGE_CELL_4K.get());
                    for (int i = 0; i < legacyRaw.getSlots(); i++) {
                        ItemStack s = legacyRaw.getStackInSlot(i);
                        if (!s.m_41619_()) {
                            ItemStack rest = insertIntoLegacyDisksDirect(s, false);
                            if (!rest.m_41619_()) MeStorageCellItem.insertItem(migrationDisk, rest, false);
                        }
                    }
                    // The new cell is kept only if it took any bytes, and only if an older disk
                    // slot is empty.
                    if (MeStorageCellItem.getUsedBytes(migrationDisk) > 0) {
                        for (int i = 0; i < diskDrive.getSlots(); i++) {
                            if (diskDrive.getStackInSlot(i).m_41619_()) {
                                diskDrive.setStackInSlot(i, migrationDisk);
                                break;
                            }
                        }
                    }
                }
                // Set once migration has run; saving writes this flag but never the raw "Items"
                // tag.
                migratedRawLegacyItems = true;
            }
        } finally {
            suppressMatrixCallbacks = false;
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The update packet is built from this entity, using the update tag above.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Side is ignored: energy and the grid handler are given for every direction and for null.
        if (cap == ForgeCapabilities.ENERGY) return energyCap.cast();
        // Items put in or taken out through this capability go through the same grid handler, so
        // they also run the sync and the shortfall rule.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemCap.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        // Outside holders of these wrappers are told they are no longer valid.
        super.invalidateCaps();
        energyCap.invalidate();
        itemCap.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // New wrappers are built, since an invalidated LazyOptional stays invalid.
        energyCap = LazyOptional.of(() -> energyStorage);
        itemCap = LazyOptional.of(() -> items);
    }
}
