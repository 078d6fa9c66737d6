package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.block.entity.AnalyzerBlockEntity;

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

/** Menu for the analyzer: one input slot, four output slots, synced progress. */
public final class AnalyzerMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;

    /** Client constructor used by the menu type supplier. */
    public AnalyzerMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // Client-side constructor. It uses a blank 5-slot container and two data values, which
        // are filled by server sync.
        this(id, inventory, new SimpleContainer(5), new SimpleContainerData(2));
    }

    public AnalyzerMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(ModMenuTypes.ANALYZER_MENU.get(), id);
        this.container = container;
        this.data = data;
        m_38869_(container, 5);
        m_38886_(data, 2);

        m_38897_(new Slot(container, AnalyzerBlockEntity.SLOT_INPUT, 62, 36) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return AnalyzerBlockEntity.isAnalyzable(stack);
            }
        });
        // The four outputs sit in one row below the fossil-age report.
        for (int i = 0; i < AnalyzerBlockEntity.SLOTS_OUTPUT.length; i++) {
            m_38897_(new Slot(container, AnalyzerBlockEntity.SLOTS_OUTPUT[i], 98 + i * 18, 45) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }
            });
        }

        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
        for (int column = 0; column < 9; column++)
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        m_38884_(data);
    }

    public boolean isAnalyzing() {
        return data.m_6413_(0) > 0;
    }

    /**
     * Scales the current progress to the given size in pixels. For example, 50 of 100 over 14
     * pixels gives 7. A total of zero gives 0.
     */
    public int getAnalyzeProgressScaled(int pixels) {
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
        // 41 is 5 machine slots plus 36 player slots. Player items only ever go to the input.
        if (index < 5) {
            if (!m_38903_(source, 5, 41, true)) {
                return empty;
            }
        } else if (AnalyzerBlockEntity.isAnalyzable(source)) {
            if (!m_38903_(source, 0, 1, false)) {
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
