/*
 * Builds the fusion generator's container: three machine slots (deuterium input, tritium input,
 * take-only output), then 27 main-inventory and 9 hotbar slots, plus 11 synced integers. The
 * server passes the block entity's inventory and live data. The client constructor reads the block
 * position from the open packet, wraps that block entity's inventory, and starts a blank data
 * array that syncing fills. Shift-clicks send each fuel to its own input and send machine contents
 * back to the player. When a core position is set, the menu stays open only while the generator
 * block remains within eight blocks.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.block.entity.FusionGeneratorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu container for the Fusion Generator GUI.
 * Defines slots for deuterium and tritium input, an output slot and the player inventory.
 */
public class FusionGeneratorMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;
    /**
     * Set only by the five-argument constructor; while null, the validity check skips the block
     * and distance tests.
     */
    private BlockPos corePos;

    public FusionGeneratorMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        this(containerId, playerInv,
                ((FusionGeneratorBlockEntity) playerInv.f_35978_.m_9236_()
                        .m_7702_(extraData.m_130135_())).inventory,
                new SimpleContainerData(11));
    }

    public FusionGeneratorMenu(int containerId, Inventory playerInv, Container container, ContainerData data) {
        super(ModMenuTypes.FUSIONGENERATOR_MENU.get(), containerId);
        // Throws if the container has fewer than 3 slots or the data fewer than 11 values, the
        // counts the slot indices below rely on.
        this.m_38869_(container, 3);
        this.m_38886_(data, 11);
        this.container = container;
        this.data = data;

        this.m_38897_(new Slot(container, 0, 26, 36) {
            @Override public boolean m_5857_(ItemStack stack) { return stack.m_150930_(ModItems.DEUTERIUM.get()); }
        });
        this.m_38897_(new Slot(container, 1, 66, 36) {
            @Override public boolean m_5857_(ItemStack stack) { return stack.m_150930_(ModItems.TRITIUM.get()); }
        });
        this.m_38897_(new Slot(container, 2, 106, 36) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
        });

        // Player slots start at menu index 3: main inventory (inventory indices 9 to 35) becomes 3
        // to 29 and the hotbar (0 to 8) becomes 30 to 38, each 18 pixels apart.
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; ++col)
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, 142));

        // Registers the 11 values for syncing, so the client's blank array mirrors the server's.
        this.m_38884_(data);
    }

    public FusionGeneratorMenu(int id, Inventory inventory, Container container, ContainerData data, BlockPos pos) {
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

        // Machine slots empty into the player slots, and the reverse flag fills from the hotbar
        // end first.
        if (index < 3) {
            if (!this.m_38903_(stack, 3, this.f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (stack.m_150930_(ModItems.DEUTERIUM.get())) {
            if (!this.m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        } else if (stack.m_150930_(ModItems.TRITIUM.get())) {
            if (!this.m_38903_(stack, 1, 2, false)) return ItemStack.f_41583_;
        } else {
            return ItemStack.f_41583_;
        }

        // An emptied source slot is cleared; otherwise it is marked changed so the partial move is
        // kept.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        slot.m_142406_(player, stack);
        // A non-empty result tells the caller something moved and it may repeat; the empty stack
        // means nothing moved.
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Compares squared distance to 64, i.e. within 8 blocks of the block centre; e.g. 6 blocks
        // away gives 36, which passes.
        return this.container.m_6542_(player)
                && (corePos == null || player.m_9236_().m_8055_(corePos).m_60713_(ModBlocks.FUSION_GENERATOR.get()) &&
                player.m_20275_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 0.5, corePos.m_123343_() + 0.5) <= 64.0);
    }
}
