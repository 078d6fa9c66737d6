/*
 * Builds the assembly menu: ten one-item part slots from the terminal's container, followed by the
 * 36 player inventory slots, plus six synced data values that the getters decode. On the server it
 * is constructed directly from the block entity. On the client, the constructor finds the
 * container from a block position sent in the buffer. Button ids from the screen arrive in the
 * click handler, which on the server runs the matching block entity action and then pushes the
 * changes to the client.
 */
package com.renlano.mesozoic.space.rocket.vab;

import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.space.rocket.component.RocketComponentItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class VabRocketAssemblyMenu extends AbstractContainerMenu {
    private final Container container;
    private final BlockEntity blockEntity;
    private final ContainerData data;

    public VabRocketAssemblyMenu(int containerId, Inventory inv, FriendlyByteBuf extraData) {
        // Reads the block position from the buffer and uses the block entity there if it is a
        // Container; otherwise an empty ten-slot SimpleContainer is used, and the data values stay
        // zero until the server sync fills them.
        this(containerId, inv, 
             inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()) instanceof Container c ? c : new SimpleContainer(10), 
             new SimpleContainerData(6)
        );
    }

    public VabRocketAssemblyMenu(int containerId, Inventory inv, Container container, ContainerData data) {
        super(ModMenuTypes.VAB_ROCKET_ASSEMBLY_MENU.get(), containerId);
        this.container = container;
        // Null when the container is not a block entity, in which case button clicks go unhandled.
        this.blockEntity = container instanceof BlockEntity be ? be : null;
        this.data = data;

        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 2; col++) {
                int slotIdx = row * 2 + col;
                // Slot x is 16 or 36 by column, and y climbs with the row: row 0 sits at 24 + 4*18
                // = 96 and row 4 at 24, so slots 0 and 1 are at the bottom of the column.
                this.m_38897_(new Slot(container, slotIdx, 16 + col * 20, 24 + (row == 0 ? 4 : 4 - row) * 18) {
                    // Only rocket component items fit, one per slot.
                    @Override public boolean m_5857_(ItemStack stack) { return stack.m_41720_() instanceof RocketComponentItem; }
                    @Override public int m_6641_() { return 1; }
                });
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player main inventory slots 9 to 35 become menu indices 10 to 36, and the hotbar
                // below becomes 37 to 45; quick-move relies on these ranges.
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 28 + col * 18, 132 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inv, col, 28 + col * 18, 190));
        }

        // Registers the data so its values are sent to the client copy of this menu.
        this.m_38884_(data);
    }

    /**
     * These getters undo the block entity's scaling: masses return to kilograms in steps of 10,
     * and TWR comes back from hundredths.
     */
    public int getDryMassKg() { return data.m_6413_(0) * 10; }
    public int getWetMassKg() { return data.m_6413_(1) * 10; }
    public int getDeltaVMps() { return data.m_6413_(2); }
    public float getSeaLevelTwr() { return data.m_6413_(3) / 100.0f; }
    public int getChecklistFlags() { return data.m_6413_(4); }
    public int getDestinationIndex() { return data.m_6413_(5); }

    @Override
    public boolean m_6366_(Player player, int id) {
        // The client only acknowledges the click; the actions run on the server.
        if (player.m_9236_().f_46443_) return true;
        // Ids 1 and 2 step the destination back and forward, 3 assembles, and 4 fills the creative
        // kit; the screen's buttons send the same ids.
        if (blockEntity instanceof RocketLaunchPadBlockEntity pad) {
            switch (id) {
                case 1 -> pad.cycleDestination(-1);
                case 2 -> pad.cycleDestination(1);
                case 3 -> { if (player.m_9236_() instanceof ServerLevel sl) pad.spawnModularRocket(sl, player); }
                case 4 -> pad.autoPopulateCreativeKit(player);
            }
            // Pushes slot and data changes to the client right after the action; unknown ids still
            // reach this line and return true.
            this.m_38946_();
            return true;
        } else if (blockEntity instanceof VabFlightTerminalBlockEntity term) {
            switch (id) {
                case 1 -> term.cycleDestination(-1);
                case 2 -> term.cycleDestination(1);
                case 3 -> { if (player.m_9236_() instanceof ServerLevel sl) term.assembleAndSpawnUnifiedRocket(sl, player); }
                case 4 -> term.autoPopulateCreativeKit(player);
            }
            this.m_38946_();
            return true;
        }
        // Any other block entity, or none, leaves the click unhandled.
        return false;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Part slots move to the player inventory, filling from the hotbar end first; components
        // from the inventory go to the part slots; other items move between the main inventory and
        // the hotbar.
        if (index < 10) {
            // Returning empty when nothing could move ends the quick-move attempt.
            if (!this.m_38903_(stack, 10, 46, true)) return ItemStack.f_41583_;
        } else if (stack.m_41720_() instanceof RocketComponentItem) {
            if (!this.m_38903_(stack, 0, 10, false)) return ItemStack.f_41583_;
        } else if (index < 10 + 27) {
            if (!this.m_38903_(stack, 10 + 27, 46, false)) return ItemStack.f_41583_;
        } else {
            if (!this.m_38903_(stack, 10, 10 + 27, false)) return ItemStack.f_41583_;
        }
        // An emptied source slot is set to empty; otherwise the slot is notified of the change.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) { return container.m_6542_(player); }
}
