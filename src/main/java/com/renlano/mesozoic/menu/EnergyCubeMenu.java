/*
 * Opens an energy cube for a player with three charging slots (menu 0 to 2), then 27
 * main-inventory slots (3 to 29) and 9 hotbar slots (30 to 38). The charging slots take only
 * single items whose energy capability can receive. The incoming ContainerData is passed through
 * MenuEnergySync.wire before it is registered, while getData hands out a MenuEnergySync.view built
 * with the same arguments. MachineMenuAccess decides whether the menu stays usable, based on the
 * machine block entity, which the client finds from the buffer position and the server passes in.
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
import net.minecraftforge.common.capabilities.ForgeCapabilities;

public class EnergyCubeMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;
    /**
     * Not final, because the client constructor can set it only after this(...) returns; until
     * then, and whenever no block entity is found, it is null.
     */
    private BlockEntity machine;

    public EnergyCubeMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        this(containerId, playerInv, new SimpleContainer(3), new SimpleContainerData(10));
        // Looked up from the position in extraData after the slots exist; the result may be null
        // or any block entity type.
        machine = playerInv.f_35978_.m_9236_().m_7702_(extraData.m_130135_());
    }

    public EnergyCubeMenu(int containerId, Inventory playerInv, Container container, ContainerData data) {
        super(ModMenuTypes.ENERGYCUBE_MENU.get(), containerId);
        m_38869_(container, 3);
        // The parameter is rebound to the wired data, so m_38886_ and m_38884_ below both see the
        // wired data, while the field keeps a view.
        data = MenuEnergySync.wire(data, 6, 0, 1, 2, 3);
        m_38886_(data, 10);
        this.container = container;
        this.data = MenuEnergySync.view(data, 6, 0, 1, 2, 3);


        this.m_38897_(new net.minecraft.world.inventory.Slot(container, 0, 44, 52)  {

            @Override
            public boolean m_5857_(net.minecraft.world.item.ItemStack stack) {
                // Accepts only a stack of exactly one item whose energy capability reports
                // canReceive; an item with no energy capability gives false.
                return stack.m_41613_() == 1  && stack.getCapability(ForgeCapabilities.ENERGY)
                        .map(energyStorage -> energyStorage.canReceive()).orElse(false);
            }



            @Override
            public int m_6641_() {
                return 1;
            }
        });
        this.m_38897_(new net.minecraft.world.inventory.Slot(container, 1, 80, 52)  {

            @Override
            public boolean m_5857_(net.minecraft.world.item.ItemStack stack) {
                return stack.m_41613_() == 1  && stack.getCapability(ForgeCapabilities.ENERGY)
                        .map(energyStorage -> energyStorage.canReceive()).orElse(false);
            }

            @Override
            public int m_6641_() {
                return 1;
            }
        });
        this.m_38897_(new net.minecraft.world.inventory.Slot(container, 2, 116, 52)  {

            @Override
            public boolean m_5857_(net.minecraft.world.item.ItemStack stack) {
                return stack.m_41613_() == 1  && stack.getCapability(ForgeCapabilities.ENERGY)
                        .map(energyStorage -> energyStorage.canReceive()).orElse(false);
            }

            @Override
            public int m_6641_() {
                return 1;
            }
        });


        // Player inventory indexes 9 to 35 fill menu slots 3 to 29, and the hotbar indexes 0 to 8
        // fill slots 30 to 38.
        for (int i = 0; i < 3; i++) {
            for (int l = 0; l < 9; l++) {
                this.m_38897_(new Slot(playerInv, l + i * 9 + 9, 8 + l * 18, 84 + i * 18));
            }
        }

        for (int i = 0; i < 9; i++) {
            this.m_38897_(new Slot(playerInv, i, 8 + i * 18, 142));
        }


        this.m_38884_(data);
    }

    /**
     * Server-side path: same setup as the four-argument constructor, then the machine is set so
     * that m_6875_ has a block entity to check.
     */
    public EnergyCubeMenu(int id, Inventory inventory, Container container, ContainerData data, BlockEntity machine) {
        this(id, inventory, container, data);
        this.machine = machine;
    }

    public ContainerData getData() { return data; }

    @Override
    public net.minecraft.world.item.ItemStack m_7648_(Player player, int slotIndex) {
        // Out-of-range indexes, or a player the menu no longer accepts, get EMPTY before any slot
        // is touched.
        if (slotIndex < 0 || slotIndex >= this.f_38839_.size() || !this.m_6875_(player)) {
            return net.minecraft.world.item.ItemStack.f_41583_;
        }


        Slot slot = this.f_38839_.get(slotIndex);
        if (!slot.m_6657_()) {
            return net.minecraft.world.item.ItemStack.f_41583_;
        }

        net.minecraft.world.item.ItemStack stack = slot.m_7993_();
        net.minecraft.world.item.ItemStack original = stack.m_41777_();

        // A charging slot (index below 3) sends its item to the player slots, searched from the
        // end; a player slot sends its item to the three charging slots.
        boolean movedSuccessfully = slotIndex < 3
                ? this.m_38903_(stack, 3, this.f_38839_.size(), true)
                : this.m_38903_(stack, 0, 3, false);

        if (!movedSuccessfully) {
            return net.minecraft.world.item.ItemStack.f_41583_;
        }

        if (stack.m_41619_()) {
            slot.m_5852_(net.minecraft.world.item.ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        // There is no unchanged-count check here, so any successful move returns the copy taken
        // before moving.
        slot.m_142406_(player, stack);

        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        return MachineMenuAccess.valid(machine, player);
    }
}
