/*
 * Builds the menu for a thermal generator block entity: a fuel slot and a one-item charging slot
 * taken from its item handler capability, then the player's inventory wrapped as an item handler.
 * On the client the block entity is resolved from the buffer's position, and anything else at that
 * position aborts creation. Sync data goes through MenuEnergySync.wire before the size check and
 * registration, and the view is kept for getData. Shift-click picks the generator's fuel rule
 * according to whether the block entity is a BioGeneratorBlockEntity.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.block.entity.BioGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.ThermalGeneratorBlockEntity;
import com.renlano.mesozoic.util.MachineMenuAccess;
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
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

public class ThermalGeneratorMenu extends AbstractContainerMenu {
    private final ThermalGeneratorBlockEntity blockEntity;
    private final ContainerData data;
    private final IItemHandler playerInventory;

    public ThermalGeneratorMenu(int id, Inventory playerInv, FriendlyByteBuf extraData) {
        this(id, playerInv, getBlockEntity(playerInv, extraData), new SimpleContainerData(9));
    }

    private static ThermalGeneratorBlockEntity getBlockEntity(Inventory playerInv, FriendlyByteBuf data) {
        Objects.requireNonNull(playerInv, "playerInv cannot be null");
        Objects.requireNonNull(data, "data cannot be null");
        BlockEntity blockEntityAtPos = playerInv.f_35978_.m_9236_().m_7702_(data.m_130135_());
        if (blockEntityAtPos instanceof ThermalGeneratorBlockEntity) return (ThermalGeneratorBlockEntity)blockEntityAtPos;
        // A null lookup also reaches this throw, since instanceof is false for null.
        throw new IllegalStateException("Block entity is not correct! " + blockEntityAtPos);
    }

    public ThermalGeneratorMenu(int id, Inventory playerInv, ThermalGeneratorBlockEntity blockEntity, ContainerData data) {
        super(ModMenuTypes.THERMAL_GENERATOR_MENU.get(), id);
        // The wired object is what the size check of 9 and the final registration see.
        data = MenuEnergySync.wire(data, 7);
        this.m_38886_(data, 9);
        this.blockEntity = blockEntity;
        this.data = MenuEnergySync.view(data, 7);
        this.playerInventory = new InvWrapper(playerInv);
        // Machine slots are added only when the capability is present, and the quick-move ranges
        // assume it is, so that player slots start at index 2.
        this.blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
            this.m_38897_(new SlotItemHandler(handler, 0, 80, 53));
            this.m_38897_(new SlotItemHandler(handler, 1, 116, 53) {
                // Caps this slot at a single item, even when a larger stack is shift-clicked into
                // it.
                public int m_6641_() { return 1; }
            });
        });
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 9; ++j) {
                // Menu slots 2 to 28 hold the main inventory and 29 to 37 hold the hotbar.
                this.m_38897_(new SlotItemHandler(playerInventory, j + i * 9 + 9, 8 + j * 18, 84 + i * 18));
            }
        }
        for (int k = 0; k < 9; ++k) {
            this.m_38897_(new SlotItemHandler(playerInventory, k, 8 + k * 18, 142));
        }
        this.m_38884_(data);
    }

    public ContainerData getData() { return data; }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= this.f_38839_.size() || !m_6875_(player)) return ItemStack.f_41583_;
        Slot sourceSlot = this.f_38839_.get(index);
        if (!sourceSlot.m_6657_()) return ItemStack.f_41583_;
        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack copyOfSourceStack = sourceStack.m_41777_();
        boolean moved;
        // The branches are checked in order: machine slots go to the player from the end; fuel
        // goes to slot 0; energy receivers go to slot 1; anything else moves between the main
        // inventory and the hotbar.
        if (index < 2) {
            moved = this.m_38903_(sourceStack, 2, this.f_38839_.size(), true);
        }
        else if ((blockEntity instanceof BioGeneratorBlockEntity && BioGeneratorBlockEntity.getBioFuelTime(sourceStack) > 0) || (!(blockEntity instanceof BioGeneratorBlockEntity) && ThermalGeneratorBlockEntity.getIndustrialFuelBurnTime(sourceStack) > 0)) {
            moved = this.m_38903_(sourceStack, 0, 1, false);
        }
        else if (sourceStack.getCapability(ForgeCapabilities.ENERGY).map(cap -> cap.canReceive()).orElse(false)) {
            moved = this.m_38903_(sourceStack, 1, 2, false);
        }
        else if (index < 29) {
            moved = this.m_38903_(sourceStack, 29, 38, false);
        }
        else {
            moved = this.m_38903_(sourceStack, 2, 29, false);
        }
        if (!moved) return ItemStack.f_41583_;
        if (sourceStack.m_41619_()) sourceSlot.m_5852_(ItemStack.f_41583_);
        else sourceSlot.m_6654_();
        sourceSlot.m_142406_(player, sourceStack);

        return copyOfSourceStack;
    }

    @Override
    public boolean m_6875_(Player player) {
        return MachineMenuAccess.valid(this.blockEntity, player);
    }
}
