package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.block.entity.PaleogenesisChamberBlockEntity;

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

/** Menu for the paleogenesis chamber: DNA, nutrient and output slots, synced incubation state. */
public final class PaleogenesisChamberMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;

    /** Client constructor used by the menu type supplier. */
    public PaleogenesisChamberMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // Client-side constructor. It uses a blank 3-slot container and three data values, which
        // are filled by server sync.
        this(id, inventory, new SimpleContainer(3), new SimpleContainerData(3));
    }

    public PaleogenesisChamberMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(ModMenuTypes.PALEOGENESIS_CHAMBER_MENU.get(), id);
        this.container = container;
        this.data = data;
        m_38869_(container, 3);
        m_38886_(data, 3);

        m_38897_(new Slot(container, PaleogenesisChamberBlockEntity.SLOT_DNA, 26, 37) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return PaleogenesisChamberBlockEntity.isValidDna(stack);
            }
        });
        m_38897_(new Slot(container, PaleogenesisChamberBlockEntity.SLOT_NUTRIENT, 50, 37) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return PaleogenesisChamberBlockEntity.isValidNutrient(stack);
            }
        });
        m_38897_(new Slot(container, PaleogenesisChamberBlockEntity.SLOT_OUTPUT, 116, 37) {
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

    public boolean isIncubating() {
        return data.m_6413_(0) > 0;
    }

    /** Data value 2 counts the ticks of a running failure sequence; any value above 0 is one. */
    public boolean isCriticalFailure() {
        return data.m_6413_(2) > 0;
    }

    /**
     * Scales the incubation progress to the given size in pixels. For example, 100 of 200 over 28
     * pixels gives 14. A total of zero gives 0.
     */
    public int getIncubateProgressScaled(int pixels) {
        int total = data.m_6413_(1);
        return total == 0 ? 0 : data.m_6413_(0) * pixels / total;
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
        // 39 is 3 machine slots plus 36 player slots. The output slot is never a target.
        if (index < 3) {
            if (!m_38903_(source, 3, 39, true)) {
                return empty;
            }
        } else if (PaleogenesisChamberBlockEntity.isValidDna(source)) {
            if (!m_38903_(source, 0, 1, false)) {
                return empty;
            }
        } else if (PaleogenesisChamberBlockEntity.isValidNutrient(source)) {
            if (!m_38903_(source, 1, 2, false)) {
                return empty;
            }
        } else {
            return empty;
        }
        if (source.m_41619_()) {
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
