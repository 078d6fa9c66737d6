/*
 * Builds the menu for a two-slot machine: an input slot, an output slot that refuses placement,
 * and the player's inventory and hotbar. Seven data values are registered as they are, with no
 * energy wiring. The getters decode them: energy and max energy are each split across two 16-bit
 * halves, followed by progress, max progress and a machine kind. Validity is checked inline
 * against the stored machine.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class TripoMachineMenu extends AbstractContainerMenu {
    private final IItemHandler itemHandler;
    private final ContainerData data;
    private BlockEntity machine;

    public TripoMachineMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        // The client uses a local two-slot handler and seven data values, then resolves machine
        // from the buffer's position after the slots exist.
        this(containerId, playerInv, new ItemStackHandler(2), new SimpleContainerData(7));
        this.machine = playerInv.f_35978_.m_9236_().m_7702_(extraData.m_130135_());
    }

    public TripoMachineMenu(int containerId, Inventory playerInv, IItemHandler itemHandler, ContainerData data) {
        super(ModMenuTypes.TRIPO_MACHINE_MENU.get(), containerId);
        this.m_38886_(data, 7);
        this.itemHandler = itemHandler;
        this.data = data;

        // input slot
        this.m_38897_(new SlotItemHandler(itemHandler, 0, 56, 35));

        // output slot
        this.m_38897_(new SlotItemHandler(itemHandler, 1, 116, 35) {
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });

        // player inventory slots
        int i, j;
        for (i = 0; i < 3; ++i) {
            for (j = 0; j < 9; ++j) {
                this.m_38897_(new Slot(playerInv, j + i * 9 + 9, 8 + j * 18, 84 + i * 18));
            }
        }

        // player hotbar slots
        for (i = 0; i < 9; ++i) {
            this.m_38897_(new Slot(playerInv, i, 8 + i * 18, 142));
        }
        this.m_38884_(data);
    }

    public TripoMachineMenu(int id, Inventory inventory, IItemHandler handler, ContainerData data, BlockEntity machine) {
        this(id, inventory, handler, data);
        this.machine = machine;
    }

    public ContainerData getData() {
        return data;
    }

    public int getEnergy() {
        // Index 0 holds the low 16 bits and index 1 the high; masking first turns a half read back
        // as negative into its unsigned value. For example, halves of -31072 and 1 give 34464 plus
        // 65536, which is 100000.
        return (data.m_6413_(0) & 0xFFFF) | ((data.m_6413_(1) & 0xFFFF) << 16);
    }

    public int getMaxEnergy() {
        return (data.m_6413_(2) & 0xFFFF) | ((data.m_6413_(3) & 0xFFFF) << 16);
    }

    public int getProgress() {
        return data.m_6413_(4);
    }

    public int getMaxProgress() {
        // Never below 1, so a progress/maxProgress ratio cannot divide by zero.
        return Math.max(1, data.m_6413_(5));
    }

    public int getMachineKind() {
        return data.m_6413_(6);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= this.f_38839_.size() || !m_6875_(player)) return ItemStack.f_41583_;
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack itemstack1 = slot.m_7993_();
            itemstack = itemstack1.m_41777_();
            // Input or output goes to menu slots 2 to 37, filling from the end; player stacks can
            // only go into the input slot.
            if (index == 0 || index == 1) {
                if (!this.m_38903_(itemstack1, 2, 38, true)) return ItemStack.f_41583_;
                slot.m_40234_(itemstack1, itemstack);
            }
            else if (!this.m_38903_(itemstack1, 0, 1, false)) return ItemStack.f_41583_;

            if (itemstack1.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
            else slot.m_6654_();
            // An unchanged count means nothing moved, so empty is returned before onTake-style
            // handling runs.
            if (itemstack1.m_41613_() == itemstack.m_41613_()) return ItemStack.f_41583_;
            slot.m_142406_(player, itemstack1);
        }
        return itemstack;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Requires a live block entity in the player's level, still registered at its position,
        // with the player's squared distance to the block centre at most 64, which is 8 blocks.
        return machine != null && !machine.m_58901_() && machine.m_58904_() == player.m_9236_() &&
                player.m_9236_().m_7702_(machine.m_58899_()) == machine && player.m_20275_(machine.m_58899_().m_123341_() + 0.5, machine.m_58899_().m_123342_() + 0.5, machine.m_58899_().m_123343_() + 0.5) <= 64;
    }
}
