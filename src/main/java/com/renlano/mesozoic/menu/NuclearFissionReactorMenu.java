/*
 * Builds the fission reactor's container: a fuel slot, a secondary input slot and a take-only
 * output slot, then 36 player slots, plus 9 synced integers. The client constructor reads the
 * block position from the open packet and uses the reactor's inventory if a reactor block entity
 * is there. Otherwise it uses a blank three-slot container. Its data array starts blank and is
 * filled by syncing. Shift-clicks send fuel to either input and four other accepted items to the
 * secondary slot only. When a core position is given, the menu closes if the reactor block is gone
 * or the player is more than 8 blocks from its centre.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.block.entity.NuclearFissionReactorBlockEntity;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.item.Items;

/**
 * Menu container for the Nuclear Fission Reactor GUI.
 * Defines a fuel slot, a secondary input slot, an output slot and the player inventory.
 */
public final class NuclearFissionReactorMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;
    /**
     * Set only by the five-argument constructor; while null, validity depends on the container
     * alone.
     */
    private BlockPos corePos;

    public NuclearFissionReactorMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        this(containerId, playerInv,
                playerInv.f_35978_.m_9236_().m_7702_(extraData.m_130135_())
                        instanceof NuclearFissionReactorBlockEntity be ? be.inventory : new SimpleContainer(3),
                new SimpleContainerData(9));
    }

    public NuclearFissionReactorMenu(int containerId, Inventory playerInv, Container container, ContainerData data) {
        super(ModMenuTypes.NUCLEAR_FISSION_REACTOR_MENU.get(), containerId);
        // Throws if the container or data is smaller than the 3 slots and 9 values used below.
        this.m_38869_(container, 3);
        this.m_38886_(data, 9);
        this.container = container;
        this.data = data;

        this.m_38897_(new Slot(container, 0, 62, 33) {
            @Override public boolean m_5857_(ItemStack stack) { return NuclearFissionReactorBlockEntity.isUraniumFuel(stack); }
        });
        // Accepts uranium fuel as well as four other items, so fuel can occupy either input.
        this.m_38897_(new Slot(container, 1, 26, 33) {
            @Override public boolean m_5857_(ItemStack stack) {
                return NuclearFissionReactorBlockEntity.isUraniumFuel(stack)
                        || stack.m_150930_(Items.f_42447_) || stack.m_150930_(Items.f_41980_)
                        || stack.m_150930_(Items.f_42201_) || stack.m_150930_(Items.f_42363_);
            }
        });
        this.m_38897_(new Slot(container, 2, 108, 33) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
        });

        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; ++col)
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, 142));

        this.m_38884_(data);
    }

    public NuclearFissionReactorMenu(int id, Inventory inventory, Container container, ContainerData data, BlockPos pos) {
        this(id, inventory, container, data);
        this.corePos = pos;
    }

    public ContainerData getData() { return data; }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= this.f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        if (index < 3) {
            if (!this.m_38903_(stack, 3, this.f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (NuclearFissionReactorBlockEntity.isUraniumFuel(stack)) {
            // The end bound 2 is exclusive, so fuel tries the fuel slot first and then spills into
            // the secondary slot.
            if (!this.m_38903_(stack, 0, 2, false)) return ItemStack.f_41583_;
        } else if (stack.m_150930_(Items.f_42447_) || stack.m_150930_(Items.f_41980_)
                || stack.m_150930_(Items.f_42201_) || stack.m_150930_(Items.f_42363_)) {
            // These four items may only go to the secondary slot, matching its placement check.
            if (!this.m_38903_(stack, 1, 2, false)) return ItemStack.f_41583_;
        } else {
            return ItemStack.f_41583_;
        }

        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        // Notifies the source slot that the player took the moved items.
        slot.m_142406_(player, stack);
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Compares squared distance to 64, so the player must stay within 8 blocks; e.g. 9 blocks
        // gives 81 and the menu closes.
        return this.container.m_6542_(player)
                && (corePos == null || player.m_9236_().m_8055_(corePos).m_60713_(ModBlocks.NUCLEAR_FISSION_REACTOR.get()) &&
                player.m_20275_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 0.5,
                        corePos.m_123343_() + 0.5) <= 64.0);
    }
}
