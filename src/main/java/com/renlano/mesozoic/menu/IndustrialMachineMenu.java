/*
 * Wraps an industrial machine block entity's item handler in a menu: 4 input slots, then 27
 * take-only output slots in a 9-by-3 grid, then 36 player slots. The client constructor looks up
 * the block entity at the position read from the open packet. Both sides sync the machine's own
 * data values. Button id 90 installs an upgrade from the player, and other ids are passed to the
 * machine. Button clicks and shift-clicks do nothing once the machine no longer counts as valid
 * for the player.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.api.MachineUpgrades;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;

import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Menu for industrial machines: four input slots, 27 output slots and the player inventory.
 */
public final class IndustrialMachineMenu extends AbstractContainerMenu {
    public final IndustrialMachineBlockEntity machine;

    public IndustrialMachineMenu(int id, Inventory inv, FriendlyByteBuf buffer) {
        this(id, inv, (IndustrialMachineBlockEntity)inv.f_35978_.m_9236_()
                .m_7702_(buffer.m_130135_()));
    }

    public IndustrialMachineMenu(int id, Inventory inv, IndustrialMachineBlockEntity machine) {
        super(ModMenuTypes.INDUSTRIAL_MACHINE.get(), id);
        // A null block entity, such as an empty position on the client, throws here rather than
        // failing later.
        this.machine = Objects.requireNonNull(machine);
        m_38884_(machine.dataAccess);
        for (int i = 0; i < 4; i++) {
            m_38897_(new SlotItemHandler(machine.items, i, 10 + i * 22, 74));
        }
        // Handler indices 4 to 30 form a 9-wide grid; e.g. index 13 is column (13-4)%9 = 0 and row
        // 9/9 = 1, so it sits at x 120, y 72.
        for (int i = 4; i < 31; i++) {
            m_38897_(new SlotItemHandler(machine.items, i,
                    120 + ((i - 4) % 9) * 18, 54 + ((i - 4) / 9) * 18) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }
            });
        }
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inv, col + row * 9 + 9, 120 + col * 18, 176 + row * 18));
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inv, col, 120 + col * 18, 234));
    }

    @Override
    public boolean m_6875_(Player player) {
        return machine.valid(player);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Id 90 is reserved for upgrade installation; either branch's boolean says whether the
        // click took effect.
        return m_6875_(player) && (id == 90 ? MachineUpgrades.install(player, machine) : machine.action(id));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= f_38839_.size() || !m_6875_(player)) {
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack source = slot.m_7993_();
        ItemStack copy = source.m_41777_();
        // Machine slots 0 to 30 empty into player slots 31 to 66, hotbar end first. Player items
        // only try the four inputs, because the output slots refuse placement.
        if (index < 31) {
            if (!m_38903_(source, 31, 67, true)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(source, 0, 4, false)) {
            return ItemStack.f_41583_;
        }
        if (source.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // Notifies the source slot that the player took the moved items.
        slot.m_142406_(player, source);
        return copy;
    }
}
