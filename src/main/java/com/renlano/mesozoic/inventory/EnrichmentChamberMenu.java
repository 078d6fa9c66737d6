/*
 * Container menu for the enrichment chamber, linking its item handler, synced machine data and the
 * player's inventory. The client constructor reads the block position from the buffer and backs
 * the menu with a blank 12-entry data array for sync to fill. Slots are the input at menu index 0,
 * the output at index 1, then 27 inventory slots and 9 hotbar slots. The getters read fixed data
 * indices, and button 0 installs an upgrade.
 */
package com.renlano.mesozoic.inventory;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.api.MachineUpgrades;
import com.renlano.mesozoic.util.MenuEnergySync;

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

public class EnrichmentChamberMenu extends AbstractContainerMenu {
    public final BlockEntity blockEntity;
    private final ContainerData data;
    private final ContainerLevelAccess levelAccess;
    /**
     * Menu slot indices: machine slots are 0..1, player slots are 2..37.
     */
    private static final int TE_INVENTORY_FIRST_SLOT_INDEX = 0;
    private static final int TE_INVENTORY_SLOT_COUNT = 2;
    private static final int VANILLA_FIRST_SLOT_INDEX = TE_INVENTORY_FIRST_SLOT_INDEX + TE_INVENTORY_SLOT_COUNT;
    private static final int VANILLA_SLOT_COUNT = 36;

    public EnrichmentChamberMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        // Client side: the entity found at the sent position and a blank 12-value array that
        // server sync keeps filled.
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()), new SimpleContainerData(12));
    }

    public EnrichmentChamberMenu(int id, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenuTypes.ENRICHMENT_CHAMBER_MENU.get(), id);
        this.blockEntity = entity;
        this.data = data;
        // With no block entity, the menu falls back to ContainerLevelAccess.f_39287_.
        this.levelAccess = entity != null ? ContainerLevelAccess.m_39289_(entity.m_58904_(), entity.m_58899_()) : ContainerLevelAccess.f_39287_;

        // Registers the data so its values are synced to the client.
        this.m_38884_(data);

        if (this.blockEntity != null) {
            this.blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
                this.m_38897_(new SlotItemHandler(handler, 0, 56, 35)); // input (index 0)
                // The player can never place items into the output slot; it only allows taking.
                this.m_38897_(new SlotItemHandler(handler, 1, 116, 35) { // output (index 1)
                    @Override
                    public boolean m_5857_(@NotNull ItemStack stack) { return false; }
                });
            });
        }

        this.addPlayerInventory(inv);
        this.addPlayerHotbar(inv);
    }

    @Override
    public boolean m_6366_(Player player, int buttonId) {
        // Acts only for button 0, and only while the menu is still valid for the player.
        return buttonId == 0 && this.m_6875_(player) && MachineUpgrades.install(player, this.blockEntity);
    }

    public int getEnergy() { return MenuEnergySync.energy(data); }
    public int getMaxEnergy() { return MenuEnergySync.capacity(data); }
    public int getProgress() { return data.m_6413_(2); }
    public int getMaxProgress() { return data.m_6413_(3); }
    public int getEnergyPerTick() { return data.m_6413_(4); }
    public int getGasAmount() { return data.m_6413_(9); }
    /**
     * A capacity of zero or less is reported as 8000.
     */
    public int getGasCapacity() { int cap = data.m_6413_(10); return cap > 0 ? cap : 8000; }
    public MachineTier getTier() { return MachineTier.load(data.m_6413_(11)); }

    /**
     * Integer percentage with a guard against division by zero; for example, progress 30 of 120
     * gives 25.
     */
    public int progressPercent() {
        int max = this.getMaxProgress();
        if (max <= 0) return 0;
        return (int) ((float) this.getProgress() / max * 100f);
    }

    public ContainerData getData() { return data; }

    @Override
    public boolean m_6875_(Player player) {
        // Valid while the block entity is not removed, is still the one at its position, and the
        // block-and-distance check passes.
        return !blockEntity.m_58901_() && player.m_9236_().m_7702_(blockEntity.m_58899_()) == blockEntity &&
                m_38889_(levelAccess, player, ModBlocks.ENRICHMENT_CHAMBER.get());
    }

    @Override
    public @NotNull ItemStack m_7648_(Player playerIn, int index) {
        // Shift-click. Machine slots move to the player range 2..37, filled from the end. Player
        // slots move only into input slot 0, because the end bound 1 is exclusive. Returning empty
        // stops the move.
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

        // A fully moved stack empties the slot; otherwise the slot is only marked changed.
        if (sourceStack.m_41613_() == 0) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }
        sourceSlot.m_142406_(playerIn, sourceStack);
        return copyOfSourceStack;
    }

    private void addPlayerInventory(Inventory playerInventory) {
        // Inventory index l + i*9 + 9 skips hotbar indices 0..8; slots are laid out 18 pixels
        // apart from (8, 84).
        for (int i = 0; i < 3; ++i)
            for (int l = 0; l < 9; ++l)
                this.m_38897_(new Slot(playerInventory, l + i * 9 + 9, 8 + l * 18, 84 + i * 18));
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        // Hotbar indices 0..8 go in a single row at y = 142.
        for (int i = 0; i < 9; ++i)
            this.m_38897_(new Slot(playerInventory, i, 8 + i * 18, 142));
    }
}
