/*
 * Holds a glass slide and a genetic sample, one item each, beside the player inventory, so the
 * screen can show the sample's data. The client constructor uses a blank two-slot container that
 * syncing fills. Opening and closing the menu call the container's open and close hooks with the
 * player. geneticData returns parsed data only when a slide is present. Shift-clicks route slides
 * to slot 0, readable samples to slot 1, and machine items back to the player.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Menu for the microscope: a glass slide slot and a genetic sample slot. */
public final class MicroscopeMenu extends AbstractContainerMenu {
    private final Container container;

    /** Client constructor used by the menu type supplier. */
    public MicroscopeMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        this(id, inventory, new SimpleContainer(2));
    }

    public MicroscopeMenu(int id, Inventory inventory, Container container) {
        super(ModMenuTypes.MICROSCOPE_MENU.get(), id);
        this.container = container;
        m_38869_(container, 2);
        // Pairs with the close hook in the removal handler below, so each open is matched by a
        // close.
        container.m_5856_(inventory.f_35978_);
        m_38897_(new Slot(container, 0, 44, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(ModItems.GLASS_SLIDE.get());
            }

            @Override
            public int m_6641_() {
                // Caps the slot at one item, so shifting in a stack of slides moves just one.
                return 1;
            }
        });
        m_38897_(new Slot(container, 1, 116, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Any stack with readable paleogenetic data is accepted, whatever its item type.
                return PaleogeneticData.read(stack) != null;
            }

            @Override
            public int m_6641_() {
                return 1;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    public boolean hasSlide() {
        return container.m_8020_(0).m_150930_(ModItems.GLASS_SLIDE.get());
    }

    public PaleogeneticData.Data geneticData() {
        // Null when slot 0 holds no slide or when the sample's data cannot be read.
        return hasSlide() ? PaleogeneticData.read(container.m_8020_(1)) : null;
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack source = slot.m_7993_();
        ItemStack copy = source.m_41777_();
        if (index < 2) {
            // Player slots fill from the hotbar end first.
            if (!m_38903_(source, 2, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (source.m_150930_(ModItems.GLASS_SLIDE.get())) {
            if (!m_38903_(source, 0, 1, false)) {
                return ItemStack.f_41583_;
            }
        } else if (PaleogeneticData.read(source) != null) {
            if (!m_38903_(source, 1, 2, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }
        if (source.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Runs after the base cleanup so the container learns the player has stopped viewing it.
        container.m_5785_(player);
    }
}
