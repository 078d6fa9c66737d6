/*
 * Binds a player to an electric smelter block entity through two machine slots (input at index 0,
 * and output at index 1, which refuses placed items), then 27 main-inventory slots and 9 hotbar
 * slots, plus a 10-entry ContainerData. The server builds it around a known block entity and data.
 * The client builds it from a position in the buffer and a blank SimpleContainerData(10). Energy,
 * capacity and tier are all read back out of that shared data, and button 90 installs upgrades.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.api.MachineUpgrades;
import com.renlano.mesozoic.block.entity.ElectricSmelterBlockEntity;
import com.renlano.mesozoic.util.MenuEnergySync;

import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

public class ElectricSmelterMenu extends AbstractContainerMenu {
    private final ElectricSmelterBlockEntity blockEntity;
    private final ContainerData data;
    private final IItemHandler playerInventory;

    /**
     * Entry 9 of the data holds the machine tier, which is handed to MachineTier.load.
     */
    public MachineTier tier() {
        return MachineTier.load(data.m_6413_(9));
    }

    public ElectricSmelterMenu(int id, Inventory playerInv, FriendlyByteBuf extraData) {
        // Client-side path: the block entity comes from the position in extraData, and the data
        // starts as ten blank entries, the same count the other constructor passes to m_38886_.
        this(id, playerInv, getBlockEntity(playerInv, extraData), new SimpleContainerData(10));
    }

    /**
     * Reads a block position from the buffer and returns the block entity there in the player's
     * level. Any other type, or no block entity at all, throws IllegalStateException, because
     * instanceof is false for null.
     */
    private static ElectricSmelterBlockEntity getBlockEntity(Inventory playerInv, FriendlyByteBuf data) {
        Objects.requireNonNull(playerInv, "playerInv cannot be null");
        Objects.requireNonNull(data, "data cannot be null");
        BlockEntity blockEntityAtPos = playerInv.f_35978_.m_9236_().m_7702_(data.m_130135_());
        if (blockEntityAtPos instanceof ElectricSmelterBlockEntity) {
            return (ElectricSmelterBlockEntity) blockEntityAtPos;
        }
        throw new IllegalStateException("Block entity is not correct! " + blockEntityAtPos);
    }

    public ElectricSmelterMenu(int id, Inventory playerInv, ElectricSmelterBlockEntity blockEntity, ContainerData data) {
        super(ModMenuTypes.ELECTRIC_SMELTER_MENU.get(), id);
        // The data must offer 10 entries, matching SimpleContainerData(10) in the client
        // constructor and the index 9 read by tier().
        m_38886_(data, 10);
        this.blockEntity = blockEntity;
        this.data = data;
        this.playerInventory = new InvWrapper(playerInv);

        // Machine slots are added only when the item-handler capability is present; without it the
        // player slots start at index 0, and the fixed indexes in m_7648_ no longer line up.
        this.blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(iItemHandler -> {
            this.m_38897_(new SlotItemHandler(iItemHandler, 0, 56, 35));
            this.m_38897_(new SlotItemHandler(iItemHandler, 1, 116, 35) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }
            });
        });

        // Row i, column j uses player inventory index j + i*9 + 9, so these become menu slots 2 to
        // 28; for example, i=1, j=2 is inventory index 20, drawn at x=44, y=102.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) {
                this.m_38897_(new SlotItemHandler(this.playerInventory, j + i * 9 + 9, 8 + j * 18, 84 + i * 18));
            }
        }
        // Hotbar inventory indexes 0 to 8 become menu slots 29 to 37 on the row at y=142.
        for (int i = 0; i < 9; i++) {
            this.m_38897_(new SlotItemHandler(this.playerInventory, i, 8 + i * 18, 142));
        }

        this.m_38884_(this.data);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Only button id 90 has an effect, and only while m_6875_ still accepts the player; the
        // result is whatever MachineUpgrades.install reports.
        return id == 90 && m_6875_(player) && MachineUpgrades.install(player, blockEntity);
    }

    public int getEnergy() {
        return MenuEnergySync.energy(data);
    }

    public int getMaxEnergy() {
        return MenuEnergySync.capacity(data);
    }

    public ContainerData getData() {
        return this.data;
    }

    /**
     * Routes the clicked slot's stack by index: the output (1) and input (0) slots go to player
     * slots 2 to 37, and a player slot first tries the input slot and then moves between main
     * inventory and hotbar. Returns the copy taken before the move, or EMPTY when nothing moved.
     */
    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = (Slot) this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            itemstack = stack.m_41777_();
            // Passing true makes the output slot search the player range from its end, and
            // m_40234_ receives the stack before and after the move.
            if (index == 1) {
                if (!m_38903_(stack, 2, 38, true)) return ItemStack.f_41583_;
                slot.m_40234_(stack, itemstack);
            } else if (index == 0) {
                if (!m_38903_(stack, 2, 38, false)) return ItemStack.f_41583_;
            } else if (!m_38903_(stack, 0, 1, false)) {
                // Main-inventory slots (2 to 28) fall back to the hotbar, and hotbar slots (29 to
                // 37) fall back to the main inventory.
                if (index < 29) {
                    if (!m_38903_(stack, 29, 38, false)) return ItemStack.f_41583_;
                } else {
                    if (index < 38 && !m_38903_(stack, 2, 29, false))
                        return ItemStack.f_41583_;
                }
            }
            if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
            else slot.m_6654_();
            // An unchanged count means nothing was moved, so EMPTY is returned before m_142406_
            // runs.
            if (stack.m_41613_() == itemstack.m_41613_()) return ItemStack.f_41583_;
            slot.m_142406_(playerIn, stack);
        }
        return itemstack;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Stays open only while the block entity is not removed, is still the one at its position,
        // and the player is within 64.0 of the block's centre (coordinates plus 0.5) as measured
        // by m_20275_.
        return !this.blockEntity.m_58901_() && player.m_9236_().m_7702_(this.blockEntity.m_58899_()) == this.blockEntity && player.m_20275_((double) this.blockEntity.m_58899_().m_123341_() + 0.5D, (double) this.blockEntity.m_58899_().m_123342_() + 0.5D, (double) this.blockEntity.m_58899_().m_123343_() + 0.5D) <= 64.0D;
    }

}
