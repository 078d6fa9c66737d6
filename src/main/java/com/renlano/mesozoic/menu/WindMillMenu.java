/*
 * Builds the windmill menu: three machine slots that refuse placement, then the player's inventory
 * and hotbar. Sync data is wired through MenuEnergySync before the size check and registration,
 * and the view is kept for getData. Shift-click is turned off, so items leave the machine slots
 * only by manual pickup.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModMenuTypes;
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

public class WindMillMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;
    private BlockEntity machine;

    public WindMillMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        // The client uses a local three-slot container and 8 data values, and sets machine from
        // the buffer's position only after the delegated constructor returns.
        this(containerId, playerInv, new SimpleContainer(3), new SimpleContainerData(8));
        this.machine = playerInv.f_35978_.m_9236_().m_7702_(extraData.m_130135_());
    }

    public WindMillMenu(int containerId, Inventory playerInv, Container container, ContainerData data) {
        super(ModMenuTypes.WINDMILL_MENU.get(), containerId);
        this.m_38869_(container, 3);
        // The wired object is what gets checked against 8 and later registered.
        data = MenuEnergySync.wire(data, 6);
        this.m_38886_(data, 8);
        this.container = container;
        this.data = MenuEnergySync.view(data, 6);

        // machine slots; players cannot place items into them
        this.m_38897_(new Slot(container, 0, 44, 35) {
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });

        this.m_38897_(new Slot(container, 1, 80, 35) {
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });

        this.m_38897_(new Slot(container, 2, 116, 35) {
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });

        // player inventory slots
        int i, j;
        for (i = 0; i < 3; ++i) {
            for (j = 0; j < 9; ++j) {
                this.m_38897_(new Slot(playerInv, j + i * 9 + 9, 8 + j * 18, 84 + i * 18));
            }
        }
        // player hotbar slots
        for (i = 0; i < 9; ++i) {
            this.m_38897_(new Slot(playerInv, i, 8 + i * 18, 142));
        }

        this.m_38884_(data);
    }

    public WindMillMenu(int id, Inventory inventory, Container container, ContainerData data, BlockEntity machine) {
        this(id, inventory, container, data);
        this.machine = machine;
    }

    public ContainerData getData() {
        return data;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Always returning empty means a shift-click on any slot, machine or player, moves
        // nothing.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return MachineMenuAccess.valid(this.machine, player);
    }
}
