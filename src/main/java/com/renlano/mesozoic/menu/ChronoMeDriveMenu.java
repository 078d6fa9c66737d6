/*
 * Menu for the drive block, with six SlotItemHandler slots over the block entity's diskHandler,
 * the player's inventory, and seven synced data entries holding byte and type usage and an online
 * flag. Each byte count is split across two entries and rebuilt by the getters. Stacks move from
 * drive slots to the player, and only MeStorageCellItem stacks move from the player into the
 * drives.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.block.entity.ChronoMeDriveBlockEntity;
import com.renlano.mesozoic.item.MeStorageCellItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.SlotItemHandler;

public class ChronoMeDriveMenu extends AbstractContainerMenu {
    public final ChronoMeDriveBlockEntity blockEntity;
    private final Level level;
    private final ContainerData data;

    public ChronoMeDriveMenu(int containerId, Inventory inv, FriendlyByteBuf extraData) {
        // Seven entries cover indices 0 to 6 read by the getters.
        this(containerId, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()),
                new SimpleContainerData(7));
    }

    public ChronoMeDriveMenu(int containerId, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenuTypes.CHRONO_ME_DRIVE_MENU.get(), containerId);
        this.blockEntity = (ChronoMeDriveBlockEntity) entity;
        this.level = inv.f_35978_.m_9236_();
        this.data = data;

        // 6 drive slots in a 2x3 layout.
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++) {
                // row * 3 + col numbers the drive slots 0 to 5 left to right, top to bottom; row 1
                // col 2 is slot 5 at x 110, y 56.
                this.m_38897_(new SlotItemHandler(blockEntity.diskHandler, row * 3 + col, 62 + col * 24, 32 + row * 24));
            }
        }

        int playerInvY = 108;
        int hotbarY = 166;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // With six drive slots first, the main inventory takes menu slots 6 to 32 and the
                // hotbar 33 to 41.
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 18 + col * 18, playerInvY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inv, col, 18 + col * 18, hotbarY));
        }

        this.m_38884_(data);
    }

    public int getUsedBytes() {
        // Entry 0 is the low 16 bits and entry 1 the high 16 bits; the masks drop sign extension,
        // so entries 0x2345 and 0x0001 give 0x12345, or 74565.
        return (this.data.m_6413_(0) & 0xFFFF) | ((this.data.m_6413_(1) & 0xFFFF) << 16);
    }

    public int getMaxBytes() {
        return (this.data.m_6413_(2) & 0xFFFF) | ((this.data.m_6413_(3) & 0xFFFF) << 16);
    }

    public int getUsedTypes() {
        return this.data.m_6413_(4);
    }

    public int getMaxTypes() {
        return this.data.m_6413_(5);
    }

    public boolean isNetworkOnline() {
        // Any non-zero value in entry 6 means online.
        return this.data.m_6413_(6) != 0;
    }

    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        Slot sourceSlot = this.f_38839_.get(index);
        if (sourceSlot == null || !sourceSlot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack copy = sourceStack.m_41777_();

        final int driveStart = 0;
        final int driveEnd = 6;
        final int invStart = 6;
        // invEnd is exclusive, so 6 to 42 spans all 36 player slots.
        final int invEnd = 42;

        if (index < driveEnd) {
            if (!this.m_38903_(sourceStack, invStart, invEnd, true)) {
                return ItemStack.f_41583_;
            }
        } else {
            // A stack of any other item type from the player stays where it is.
            if (!(sourceStack.m_41720_() instanceof MeStorageCellItem)) {
                return ItemStack.f_41583_;
            }
            if (!this.m_38903_(sourceStack, driveStart, driveEnd, false)) {
                return ItemStack.f_41583_;
            }
        }

        if (sourceStack.m_41619_()) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }

        sourceSlot.m_142406_(playerIn, sourceStack);
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(
                ContainerLevelAccess.m_39289_(level, blockEntity.m_58899_()),
                player,
                ModBlocks.CHRONO_ME_DRIVE.get());
    }
}
