/*
 * Pairs the elevator's two slots with the player's 27 inventory slots and 9 hotbar slots, and
 * carries three ContainerData values for the screen. One constructor wraps the block entity and
 * its dataAccess. The buffer constructor finds the container at the position read from extraData.
 * Button id 1 asks the entity to submit slot 0, and shift-moves send phase parts into slot 0 and
 * send machine items back to the player.
 */
package com.renlano.mesozoic.space.industry.elevator;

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

public class OrbitalSpaceElevatorMenu extends AbstractContainerMenu {

    private final Container container;
    private final OrbitalSpaceElevatorBlockEntity blockEntity;
    private final ContainerData data;

    public OrbitalSpaceElevatorMenu(int containerId, Inventory inv, FriendlyByteBuf extraData) {
        // Falls back to a new two-slot SimpleContainer when the position holds no Container, so
        // slot indices 0 and 1 stay valid. The three-entry SimpleContainerData matches
        // dataAccess's count of 3.
        this(containerId, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()) instanceof Container c ? c : new SimpleContainer(2), new SimpleContainerData(3));
    }

    public OrbitalSpaceElevatorMenu(int containerId, Inventory inv, Container container, ContainerData data) {
        super(ModMenuTypes.ORBITAL_SPACE_ELEVATOR_MENU.get(), containerId);
        this.container = container;
        // blockEntity stays null for any other Container, and m_6366_ then refuses every button
        // click.
        this.blockEntity = container instanceof OrbitalSpaceElevatorBlockEntity be ? be : null;
        this.data = data;

        // Slot 0: Payload input
        this.m_38897_(new Slot(container, 0, 26, 54) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return OrbitalSpaceElevatorBlockEntity.isValidPhasePart(stack);
            }
        });

        // Slot 1: Output reward (Resonance Cells)
        this.m_38897_(new Slot(container, 1, 154, 54) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });

        // Player Inventory
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory indices 9 to 35 become menu slots 2 to 28. For example, row 1, col 0
                // is inventory index 18, drawn at (18, 126).
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 18 + col * 18, 108 + row * 18));
            }
        }

        // Player Hotbar
        for (int col = 0; col < 9; ++col) {
            // Hotbar indices 0 to 8 become menu slots 29 to 37.
            this.m_38897_(new Slot(inv, col, 18 + col * 18, 166));
        }

        this.m_38884_(data);
    }

    public SpaceElevatorPhase getCurrentPhase() {
        SpaceElevatorPhase[] vals = SpaceElevatorPhase.values();
        // Same clamping as the entity's getCurrentPhase, applied to the synced index.
        int idx = Math.max(0, Math.min(vals.length - 1, data.m_6413_(0)));
        return vals[idx];
    }

    public int getDeliveredParts() {
        return data.m_6413_(1);
    }

    public int getRequiredParts() {
        int req = data.m_6413_(2);
        // The floor of 1 keeps the screen's delivered / req division from dividing by zero, for
        // example before any value has arrived.
        return Math.max(1, req);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (blockEntity == null) return false;
        // Only id 1 is handled, matching the screen's button; m_38946_ follows because the
        // submission may have changed slot 0.
        if (id == 1) {
            blockEntity.trySubmitFromSlot(player);
            this.m_38946_();
            return true;
        }
        return false;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Menu slots 0 and 1 move into the player range 2 to 37 (the end bound 38 is exclusive).
        if (index < 2) {
            if (!this.m_38903_(stack, 2, 38, true)) return ItemStack.f_41583_;
        } else {
            // Player items that are not phase parts are refused. Parts go only into the range 0 to
            // 1, that is slot 0, never the reward slot.
            if (!OrbitalSpaceElevatorBlockEntity.isValidPhasePart(stack)) return ItemStack.f_41583_;
            if (!this.m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Leaves the reach check to the container; for the block entity that means its level,
        // identity and distance test.
        return container.m_6542_(player);
    }
}
