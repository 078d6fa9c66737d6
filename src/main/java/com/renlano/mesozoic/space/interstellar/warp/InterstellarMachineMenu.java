/*
 * Builds the machine's menu, which has two machine slots followed by the player's 27 inventory
 * slots and 9 hotbar slots, plus the two values synced from the block entity's dataAccess. Button
 * clicks arrive by id and are passed to the block entity, and the resulting changes are then
 * broadcast back. Shift-click moves stacks between the machine slots and the player's slots.
 */
package com.renlano.mesozoic.space.interstellar.warp;

import com.renlano.mesozoic.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class InterstellarMachineMenu extends AbstractContainerMenu {
    private final Container container;
    private final InterstellarMachineBlockEntity blockEntity;
    private final ContainerData data;

    public InterstellarMachineMenu(int containerId, Inventory inv, FriendlyByteBuf extraData) {
        // Client-side constructor that reads a block position from the buffer and uses the
        // container found there. It falls back to an empty two-slot container, and its data starts
        // at zero until the server syncs it.
        this(containerId, inv, (inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()) instanceof Container c) ? c : new SimpleContainer(2), new SimpleContainerData(2));
    }

    public InterstellarMachineMenu(int containerId, Inventory inv, Container container, ContainerData data) {
        super((MenuType<?>) ModMenuTypes.INTERSTELLAR_MACHINE_MENU.get(), containerId);
        this.container = container;
        // Null when the container is not the machine block entity, and in that case every button
        // click is refused.
        this.blockEntity = (container instanceof InterstellarMachineBlockEntity be) ? be : null;
        this.data = data;

        // Slot index 0: input at X=26, Y=58
        this.m_38897_(new Slot(container, 0, 26, 58));

        // Slot index 1: output (antimatter or tachyon cells) at X=154, Y=58
        this.m_38897_(new Slot(container, 1, 154, 58) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false; // Output only
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The main inventory uses inventory indices 9 to 35 and becomes menu slots 2 to
                // 28. For example, row 0, column 0 maps to index 9 at position (18, 108).
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 18 + col * 18, 108 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 become menu slots 29 to 37 at y 166.
            this.m_38897_(new Slot(inv, col, 18 + col * 18, 166));
        }

        this.m_38884_(data);
    }

    public InterstellarMachineBlock.Kind getKind() {
        InterstellarMachineBlock.Kind[] vals = InterstellarMachineBlock.Kind.values();
        // Clamps the synced ordinal so a stale or out-of-range value still gives a valid kind;
        // before sync the value is 0, which gives the first kind.
        int ord = Math.max(0, Math.min(vals.length - 1, data.m_6413_(0)));
        return vals[ord];
    }

    public int getSelectedStarSystemIndex() {
        return data.m_6413_(1);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (blockEntity == null) return false;
        switch (id) {
            case 1 -> blockEntity.cycleStarSystem(-1); // Previous star system
            case 2 -> blockEntity.cycleStarSystem(1);  // Next star system
            case 3 -> blockEntity.executePrimaryAction(player); // Run the machine's action
        }
        // Any other id does nothing here but still broadcasts and reports success.
        this.m_38946_();
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            ItemStack copy = stack.m_41777_();
            // Machine slots move into player slots 2 to 37 (the end index 38 is exclusive),
            // filling from the hotbar end first, while player slots move only into input slot 0.
            // When nothing can move, the empty stack is returned.
            if (index < 2) {
                if (!this.m_38903_(stack, 2, 38, true)) return ItemStack.f_41583_;
            } else {
                if (!this.m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
            }
            // An emptied slot is set to the empty stack; otherwise the slot is marked changed so
            // the reduced count syncs.
            if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
            else slot.m_6654_();
            return copy;
        }
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }
}
