/*
 * Container menu for the isotope separator: one input slot, two output slots and the player's
 * inventory, backed by 9 synced data values. Energy and capacity are each split across two data
 * entries and rebuilt by the getters. Button 90 installs an upgrade. Shift-click moves machine
 * items to the player and player items only into the input.
 */
package com.renlano.mesozoic.inventory;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.api.MachineUpgrades;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;

public class IsotopeSeparatorMenu extends AbstractContainerMenu {
    public final BlockEntity blockEntity;
    private final ContainerData data;
    private final ContainerLevelAccess levelAccess;
    private static final int TE_INVENTORY_FIRST_SLOT_INDEX = 0;
    /**
     * Menu slot indices: machine slots are 0..2, player slots are 3..38.
     */
    private static final int TE_INVENTORY_SLOT_COUNT = 3;
    private static final int VANILLA_FIRST_SLOT_INDEX = TE_INVENTORY_FIRST_SLOT_INDEX + TE_INVENTORY_SLOT_COUNT;
    private static final int VANILLA_SLOT_COUNT = 36;

    public IsotopeSeparatorMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        // Client side: a blank 9-value array that server sync keeps filled.
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()), new SimpleContainerData(9));
    }

    public IsotopeSeparatorMenu(int id, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenuTypes.ISOTOPE_SEPARATOR_MENU.get(), id);
        this.blockEntity = entity;
        this.data = data;
        this.levelAccess = entity != null ? ContainerLevelAccess.m_39289_(entity.m_58904_(), entity.m_58899_()) : ContainerLevelAccess.f_39287_;

        this.m_38884_(data);

        if (this.blockEntity != null) {
            this.blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
                this.m_38897_(new SlotItemHandler(handler, 0, 56, 35));
                // Menu order differs from handler order. Handler slot 2 becomes menu index 1 and
                // handler slot 1 becomes menu index 2, and both refuse player insertion.
                this.m_38897_(new SlotItemHandler(handler, 2, 116, 55) {
                    @Override
                    public boolean m_5857_(@NotNull ItemStack stack) {
                        return false;
                    }
                });
                this.m_38897_(new SlotItemHandler(handler, 1, 116, 35) {
                    @Override
                    public boolean m_5857_(@NotNull ItemStack stack) {
                        return false;
                    }
                });
            });
        }

        this.addPlayerInventory(inv);
        this.addPlayerHotbar(inv);
    }

    public MachineTier tier() { return MachineTier.load(data.m_6413_(8)); }
    public int getStatus() { return data.m_6413_(7); }
    /**
     * Unlike the enrichment chamber menu, upgrades use button id 90.
     */
    @Override public boolean m_6366_(Player player, int id) { return id == 90 && m_6875_(player) && MachineUpgrades.install(player, blockEntity); }
    /**
     * Rebuilds a 32-bit value from the low 16 bits at index 0 and the high bits at index 5. For
     * example, low 0x86A0 and high 1 give 100000. The mask stops a negative low half from
     * sign-extending.
     */
    public int getEnergy() { return (data.m_6413_(0) & 0xFFFF) | (data.m_6413_(5) << 16); }
    /**
     * Same split for capacity, using indices 1 and 6.
     */
    public int getMaxEnergy() { return (data.m_6413_(1) & 0xFFFF) | (data.m_6413_(6) << 16); }
    public int getProgress() { return data.m_6413_(2); }
    public int getMaxProgress() { return data.m_6413_(3); }
    public int getEnergyPerTick() { return data.m_6413_(4); }

    /**
     * Returns 0 when max progress is not positive; otherwise truncates, so 59 of 60 gives 98.
     */
    public int progressPercent() {
        int max = getMaxProgress();
        if (max <= 0) return 0;
        return (int) ((float) getProgress() / max * 100f);
    }

    public ContainerData getData() { return data; }

    @Override
    public boolean m_6875_(Player player) {
        // Validity rests only on the block at the stored position and the player's distance from
        // it.
        return m_38889_(levelAccess, player, ModBlocks.ISOTOPE_SEPARATOR.get());
    }

    @Override
    public @NotNull ItemStack m_7648_(Player playerIn, int index) {
        // Shift-click. Machine slots 0..2 move to player slots 3..38, filled from the end. Player
        // items go only into input slot 0, never into the outputs.
        Slot sourceSlot = this.f_38839_.get(index);
        if (sourceSlot == null || !sourceSlot.m_6657_()) return ItemStack.f_41583_;
        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack copyOfSourceStack = sourceStack.m_41777_();

        if (index < VANILLA_FIRST_SLOT_INDEX) {
            if (!this.m_38903_(sourceStack, VANILLA_FIRST_SLOT_INDEX, VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT, true))
                return ItemStack.f_41583_;
        } else {
            if (!this.m_38903_(sourceStack, TE_INVENTORY_FIRST_SLOT_INDEX, TE_INVENTORY_FIRST_SLOT_INDEX + 1, false))
                return ItemStack.f_41583_;
        }

        // A fully moved stack empties the slot; otherwise the slot is marked changed so the
        // remainder syncs.
        if (sourceStack.m_41613_() == 0) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }
        sourceSlot.m_142406_(playerIn, sourceStack);
        return copyOfSourceStack;
    }

    private void addPlayerInventory(Inventory playerInventory) {
        // Player inventory index l + i*9 + 9 skips the hotbar; the 3x9 grid starts at (8, 84) with
        // 18-pixel spacing.
        for (int i = 0; i < 3; ++i)
            for (int l = 0; l < 9; ++l)
                this.m_38897_(new Slot(playerInventory, l + i * 9 + 9, 8 + l * 18, 84 + i * 18));
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        // Hotbar indices 0..8 are added after the inventory, so they occupy the last nine menu
        // indices.
        for (int i = 0; i < 9; ++i)
            this.m_38897_(new Slot(playerInventory, i, 8 + i * 18, 142));
    }
}
