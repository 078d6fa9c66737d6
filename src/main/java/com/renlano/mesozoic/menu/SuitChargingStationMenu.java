/*
 * Builds the container menu for a suit charging station. It has one machine slot, which takes only
 * a SuperSoldierSuitItem or an item whose energy capability can receive, then 27 player inventory
 * slots and 9 hotbar slots. Data is passed through MenuEnergySync.wire, and that wired object is
 * what gets size-checked and registered, while getData returns the separate MenuEnergySync.view
 * result. Shift-click and validity both depend on the stored machine.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.util.MachineMenuAccess;
import com.renlano.mesozoic.util.MenuEnergySync;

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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

public class SuitChargingStationMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;
    private BlockEntity machine;

    public SuitChargingStationMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        // The client builds a local one-slot container and 15 data values, then sets machine from
        // the position read from extraData, so machine is still null while the slots are being
        // built.
        this(containerId, playerInv, new SimpleContainer(1), new SimpleContainerData(15));
        this.machine = playerInv.f_35978_.m_9236_().m_7702_(extraData.m_130135_());
    }

    public SuitChargingStationMenu(int containerId, Inventory playerInv, Container container, ContainerData data) {
        super(ModMenuTypes.SUITCHARGINGSTATION_MENU.get(), containerId);
        this.m_38869_(container, 1);
        // Reassigning the parameter means the size check and the registration at the end both use
        // the wired object, not the caller's.
        data = MenuEnergySync.wire(data, 9, 0, 1, 2, 3, 4, 8);
        this.m_38886_(data, 15);
        this.container = container;
        this.data = MenuEnergySync.view(data, 9, 0, 1, 2, 3, 4, 8);

        this.m_38897_(new Slot(container, 0, 80, 35) {
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof SuperSoldierSuitItem || stack.getCapability(ForgeCapabilities.ENERGY).map(cap -> cap.canReceive()).orElse(false);
            }
        });

        int i, j;
        for (i = 0; i < 3; ++i) {
            for (j = 0; j < 9; ++j) {
                // Inventory indices 9 to 35 become menu slots 1 to 27; for example, row 2, column
                // 8 is inventory index 35, drawn at x 152, y 120.
                this.m_38897_(new Slot(playerInv, j + i * 9 + 9, 8 + j * 18, 84 + i * 18));
            }
        }
        for (i = 0; i < 9; ++i) {
            this.m_38897_(new Slot(playerInv, i, 8 + i * 18, 142));
        }
        this.m_38884_(data);
    }

    public SuitChargingStationMenu(int id, Inventory inventory, Container container, ContainerData data, BlockEntity machine) {
        this(id, inventory, container, data);
        this.machine = machine;
    }

    public ContainerData getData() {
        return data;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= this.f_38839_.size() || !m_6875_(player)) return ItemStack.f_41583_;
        Slot sourceSlot = this.f_38839_.get(index);
        if (!sourceSlot.m_6657_()) return ItemStack.f_41583_;
        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack copyOfSourceStack = sourceStack.m_41777_();
        // A stack in slot 0 goes to slots 1 to 36, searched from the end so the hotbar fills
        // first; any other stack can go only into slot 0, and that slot's filter turns away
        // non-suit, non-receiving items.
        if (index == 0) {
            if (!this.m_38903_(sourceStack, 1, this.f_38839_.size(), true)) return ItemStack.f_41583_;
        }
        else {
            if (!this.m_38903_(sourceStack, 0, 1, false)) return ItemStack.f_41583_;
        }
        if (sourceStack.m_41619_()) sourceSlot.m_5852_(ItemStack.f_41583_);
        else sourceSlot.m_6654_();
        sourceSlot.m_142406_(player, sourceStack);

        // Returning empty when nothing moved, and the copy when something did, lets the caller
        // tell the two apart.
        return copyOfSourceStack;
    }

    @Override
    public boolean m_6875_(Player player) {
        return MachineMenuAccess.valid(this.machine, player);
    }
}
