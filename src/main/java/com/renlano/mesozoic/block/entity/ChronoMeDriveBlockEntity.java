/*
 * Block entity for a drive that holds up to six storage cell items and presents them as one item
 * store. The four totals methods walk the slots and add up each cell's figures, and dataAccess
 * exposes these totals to ChronoMeDriveMenu as seven integers. The insert and extract methods
 * visit cells in slot order and pass what is left from one cell on to the next. Slot contents are
 * saved under a "Disks" tag, which also goes into the tag returned by m_5995_. The slot handler is
 * offered to other code through the item handler capability.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.item.MeStorageCellItem;
import com.renlano.mesozoic.me.ChronoMeNetworkGraph;
import com.renlano.mesozoic.me.ChronoMeNetworkService;
import com.renlano.mesozoic.me.ChronoMeNode;
import com.renlano.mesozoic.menu.ChronoMeDriveMenu;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

public class ChronoMeDriveBlockEntity extends BlockEntity implements MenuProvider, ChronoMeNode {

    public static final int DISK_SLOTS = 6;

    /**
     * Each slot takes only a MeStorageCellItem and holds at most one. Any change to a slot is
     * pushed to the rest of the network.
     */
    public final ItemStackHandler diskHandler = new ItemStackHandler(DISK_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
            // The refresh runs only when f_58857_ is set and its f_46443_ flag is false. In that
            // case the terminals on this position's network are refreshed, and m_7260_ is called
            // with the current state passed as both the old and the new state.
            if (f_58857_ != null && !f_58857_.f_46443_) {
                ChronoMeNetworkGraph net = ChronoMeNetworkService.getNetwork(f_58857_, f_58858_);
                ChronoMeNetworkService.refreshTerminalsOnNetwork(f_58857_, net);
                f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            }
        }

        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            return stack.m_41720_() instanceof MeStorageCellItem;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }
    };

    /**
     * Rebuilt in reviveCaps, because invalidateCaps invalidates this instance.
     */
    private LazyOptional<IItemHandler> itemCap = LazyOptional.of(() -> diskHandler);

    // Byte totals are split into low/high 16-bit halves so they survive menu data sync.
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                // For example, 70000 used bytes is 65536 + 4464, so index 0 returns 4464 and index
                // 1 returns 1. The reader rebuilds the total as low + (high << 16).
                case 0 -> getUsedBytes() & 0xFFFF;
                case 1 -> (getUsedBytes() >>> 16) & 0xFFFF;
                case 2 -> getMaxBytes() & 0xFFFF;
                case 3 -> (getMaxBytes() >>> 16) & 0xFFFF;
                case 4 -> getUsedTypes();
                case 5 -> getMaxTypes();
                // Looks up the network on every read and returns 1 when it reports online. It
                // returns 0 when f_58857_ is null.
                case 6 -> (f_58857_ != null && ChronoMeNetworkService.getNetwork(f_58857_, f_58858_).isOnline(f_58857_)) ? 1 : 0;
                default -> 0;
            };
        }

        // Writes are ignored, so the values only flow out of this block entity.
        @Override
        public void m_8050_(int index, int value) {
        }

        @Override
        public int m_6499_() {
            return 7;
        }
    };

    public ChronoMeDriveBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHRONO_ME_DRIVE.get(), pos, state);
    }

    @Override
    public NodeType getMeNodeType() {
        return NodeType.DRIVE;
    }

    @Override
    public BlockPos getNodePos() {
        return f_58858_;
    }

    public int getUsedBytes() {
        int total = 0;
        for (int i = 0; i < diskHandler.getSlots(); i++) {
            ItemStack s = diskHandler.getStackInSlot(i);
            if (s.m_41720_() instanceof MeStorageCellItem) {
                total += MeStorageCellItem.getUsedBytes(s);
            }
        }
        return total;
    }

    public int getMaxBytes() {
        int total = 0;
        for (int i = 0; i < diskHandler.getSlots(); i++) {
            ItemStack s = diskHandler.getStackInSlot(i);
            if (s.m_41720_() instanceof MeStorageCellItem cell) {
                total += cell.getMaxBytes();
            }
        }
        return total;
    }

    public int getUsedTypes() {
        int total = 0;
        for (int i = 0; i < diskHandler.getSlots(); i++) {
            ItemStack s = diskHandler.getStackInSlot(i);
            if (s.m_41720_() instanceof MeStorageCellItem) {
                total += MeStorageCellItem.getUsedTypes(s);
            }
        }
        return total;
    }

    /**
     * Each cell counts for a fixed 63 types, so six loaded cells give 378.
     */
    public int getMaxTypes() {
        int total = 0;
        for (int i = 0; i < diskHandler.getSlots(); i++) {
            ItemStack s = diskHandler.getStackInSlot(i);
            if (s.m_41720_() instanceof MeStorageCellItem) {
                total += 63;
            }
        }
        return total;
    }

    /**
     * Fills only those cells that already have a record stackable with the incoming items, so a
     * type is not spread onto a new cell. It returns what did not fit, or the empty stack for
     * empty input. The method is synchronized on this instance, as are the other insert and
     * extract methods.
     */
    public synchronized ItemStack insertMatchingTypeOnly(ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        // Works on a copy so the caller's stack is left alone. After each matching cell, rem is
        // replaced by that cell's leftover.
        ItemStack rem = stack.m_41777_();

        for (int i = 0; i < diskHandler.getSlots() && !rem.m_41619_(); i++) {
            ItemStack disk = diskHandler.getStackInSlot(i);
            if (!(disk.m_41720_() instanceof MeStorageCellItem)) continue;

            boolean matches = false;
            for (MeStorageCellItem.StoredRecord r : MeStorageCellItem.readRecords(disk)) {
                if (ItemHandlerHelper.canItemStacksStack(r.template(), rem)) {
                    matches = true;
                    break;
                }
            }
            if (!matches) continue;

            rem = MeStorageCellItem.insertItem(disk, rem, simulate);
            // Called for every matching cell visited when not simulating, even if nothing fitted.
            if (!simulate) m_6596_();
        }
        return rem;
    }

    /**
     * Unlike insertMatchingTypeOnly, it fills any cell in slot order, so the earliest slots take
     * items first.
     */
    public synchronized ItemStack insertAnySlot(ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack rem = stack.m_41777_();
        for (int i = 0; i < diskHandler.getSlots() && !rem.m_41619_(); i++) {
            ItemStack disk = diskHandler.getStackInSlot(i);
            if (!(disk.m_41720_() instanceof MeStorageCellItem)) continue;
            rem = MeStorageCellItem.insertItem(disk, rem, simulate);
            if (!simulate) m_6596_();
        }
        return rem;
    }

    public synchronized ItemStack extractItem(ItemStack match, int maxAmount, boolean simulate) {
        // An empty match or a non-positive amount returns the empty stack at once.
        if (match.m_41619_() || maxAmount <= 0) return ItemStack.f_41583_;
        int remaining = maxAmount;
        ItemStack prototype = match.m_41777_();
        // The single-count copy is the key passed to each cell, and the result is built from it.
        prototype.m_41764_(1);
        for (int i = 0; i < diskHandler.getSlots() && remaining > 0; i++) {
            ItemStack disk = diskHandler.getStackInSlot(i);
            if (!(disk.m_41720_() instanceof MeStorageCellItem)) continue;
            ItemStack got = MeStorageCellItem.extractItem(disk, prototype, remaining, simulate);
            if (!got.m_41619_()) {
                // For example, with maxAmount 64, a first cell yielding 40 leaves 24 to ask of
                // later cells. If a second cell yields 24, taken is 64 and the result is a
                // 64-count copy of the prototype.
                remaining -= got.m_41613_();
                if (!simulate) m_6596_();
            }
        }
        int taken = maxAmount - remaining;
        if (taken <= 0) return ItemStack.f_41583_;
        ItemStack result = prototype.m_41777_();
        result.m_41764_(taken);
        return result;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.chrono_me_drive");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        return new ChronoMeDriveMenu(containerId, playerInventory, this, dataAccess);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Disks", diskHandler.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // If the tag has no "Disks" entry, the current slot contents are left as they are.
        if (tag.m_128441_("Disks")) {
            diskHandler.deserializeNBT(tag.m_128469_("Disks"));
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // The disk contents are added to the tag returned here, so this tag carries the same data
        // that m_183515_ saves.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // Wraps this block entity in a ClientboundBlockEntityDataPacket.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Only the item handler capability is answered here, using the shared diskHandler for
        // every side. All other requests go to super.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return itemCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemCap.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        itemCap = LazyOptional.of(() -> diskHandler);
    }
}
