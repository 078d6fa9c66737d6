/*
 * Pairs a three-slot machine container with the player inventory and two synced progress values
 * for a paleogenetics machine screen. The client side starts from a blank container and data
 * array, which syncing fills. The first two slots take any item and the third refuses placement,
 * so shift-clicked player items go to the first input with room.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModMenuTypes;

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

public final class PaleogeneticsMachineMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;

    public PaleogeneticsMachineMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, new SimpleContainer(3), new SimpleContainerData(2));
    }

    public PaleogeneticsMachineMenu(int id, Inventory inv, Container container,
            ContainerData data) {
        super(ModMenuTypes.PALEOGENETICS_MACHINE_MENU.get(), id);
        this.container = container;
        this.data = data;
        m_38869_(container, 3);
        // Throws if the data holds fewer than the 2 values that progress reads.
        m_38886_(data, 2);
        // No placement filter: both inputs accept any item.
        m_38897_(new Slot(container, 0, 44, 35));
        m_38897_(new Slot(container, 1, 80, 53));
        m_38897_(new Slot(container, 2, 116, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 142));
        }
        m_38884_(data);
    }

    public int progress(int width) {
        // Index 0 is progress and index 1 its maximum; e.g. 50 of 200 over width 22 gives 1100 /
        // 200 = 5, and a zero maximum gives 0.
        return data.m_6413_(1) == 0 ? 0
                : data.m_6413_(0) * width / data.m_6413_(1);
    }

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
            // Machine slots go to player slots 3 to 38, hotbar end first; player items try slot 0,
            // then slot 1.
            if (!m_38903_(source, 3, 39, true)) {
                return empty;
            }
        } else if (!m_38903_(source, 0, 2, false)) {
            return empty;
        }
        if (source.m_41619_()) {
            // An emptied slot is cleared through the player-set path; otherwise the slot is only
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
