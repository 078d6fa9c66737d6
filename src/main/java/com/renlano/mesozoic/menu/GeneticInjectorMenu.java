/*
 * Lays out the genetic injector's three machine slots (blueprint input, empty-syringe input,
 * take-only output) ahead of 36 player slots. It also exposes six synced integers to the screen as
 * progress, energy and a state code. The client constructor builds a blank three-slot container
 * and six-value array, and syncing from the server fills both. Shift-clicks send blueprints and
 * unfilled syringes to their input slots and send machine contents to the player inventory.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.item.GeneticSyringeItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Three-slot menu for the genetic injector, with synced energy and progress. */
public final class GeneticInjectorMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;

    /** Client constructor used by the menu type supplier. */
    public GeneticInjectorMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        this(id, inventory, new SimpleContainer(3), new SimpleContainerData(6));
    }

    public GeneticInjectorMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(ModMenuTypes.GENETIC_INJECTOR_MENU.get(), id);
        this.container = container;
        this.data = data;
        // Throws if the container has fewer than 3 slots or the data fewer than 6 values.
        m_38869_(container, 3);
        m_38886_(data, 6);

        m_38897_(new Slot(container, 0, 44, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(ModItems.GENETIC_BLUEPRINT.get());
            }
        });
        m_38897_(new Slot(container, 1, 80, 53) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Filled syringes are refused, so only an empty one can be loaded.
                return stack.m_150930_(ModItems.GENETIC_SYRINGE.get())
                        && !GeneticSyringeItem.isFilled(stack);
            }
        });
        m_38897_(new Slot(container, 2, 116, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });

        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
        for (int column = 0; column < 9; column++)
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        m_38884_(data);
    }

    public ItemStack blueprintStack() {
        return container.m_8020_(0);
    }

    public ItemStack syringeStack() {
        return container.m_8020_(1);
    }

    public ItemStack outputStack() {
        return container.m_8020_(2);
    }

    public int progressPercent() {
        // Index 0 is current progress and index 1 its maximum; a zero or negative maximum yields 0
        // rather than dividing by it.
        int max = data.m_6413_(1);
        if (max <= 0) {
            return 0;
        }
        // Example: progress 30 of 120 gives 3000 / 120 = 25; the clamp keeps out-of-range values
        // within 0 to 100.
        return Math.max(0, Math.min(100, (data.m_6413_(0) * 100) / max));
    }

    /** Scales the current progress to the given width in pixels. */
    public int progress(int pixels) {
        // Example: progress 30 of 120 over 24 pixels gives 720 / 120 = 6; unlike progressPercent
        // the result is not clamped.
        return data.m_6413_(1) == 0 ? 0
                : data.m_6413_(0) * pixels / data.m_6413_(1);
    }

    public int getEnergy() {
        // The mask keeps only the low 16 bits and reads them as unsigned 0 to 65535, so a stored
        // -1 reads as 65535.
        return data.m_6413_(2) & 0xffff;
    }

    public int getMaxEnergy() {
        return data.m_6413_(3) & 0xffff;
    }

    public int getEnergyPerTick() {
        return data.m_6413_(4);
    }

    public int getStateCode() {
        return data.m_6413_(5);
    }

    public ContainerData getData() {
        return data;
    }

    /** Shift-click handling between the machine slots and the player inventory. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack empty = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return empty;
        }
        ItemStack source = slot.m_7993_();
        ItemStack copy = source.m_41777_();
        if (index < 3) {
            // Menu indices 3 to 38 are the player slots; the reverse flag fills the hotbar end
            // first.
            if (!m_38903_(source, 3, 39, true)) {
                return empty;
            }
        } else if (source.m_150930_(ModItems.GENETIC_BLUEPRINT.get())) {
            if (!m_38903_(source, 0, 1, false)) {
                return empty;
            }
        } else if (source.m_150930_(ModItems.GENETIC_SYRINGE.get())
                && !GeneticSyringeItem.isFilled(source)) {
            if (!m_38903_(source, 1, 2, false)) {
                return empty;
            }
        } else {
            return empty;
        }
        if (source.m_41619_()) {
            // An emptied slot is cleared through the player-set path; a partly moved stack is only
            // marked changed.
            slot.m_269060_(empty);
        } else {
            slot.m_6654_();
        }
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }
}
