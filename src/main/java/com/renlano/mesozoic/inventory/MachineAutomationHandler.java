package com.renlano.mesozoic.inventory;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Sided view of a machine inventory for pipes and hoppers. Slots below outputStart are inputs:
 * automation may insert into them but never pull from them. Slots from outputStart on are
 * outputs: automation may extract from them but never insert. Without an explicit start, slot 0
 * is the only input.
 */
public class MachineAutomationHandler implements IItemHandler {
    private final IItemHandler inner;
    private final int outputStart;

    public MachineAutomationHandler(IItemHandler inner) {
        this(inner, 1);
    }

    public MachineAutomationHandler(IItemHandler inner, int outputStart) {
        this.inner = inner;
        this.outputStart = outputStart;
    }

    @Override
    public int getSlots() {
        return inner.getSlots();
    }

    @Override
    public @NotNull ItemStack getStackInSlot(int slot) {
        return inner.getStackInSlot(slot);
    }

    @Override
    public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
        // The wrapped handler still applies its own slot checks to inputs.
        return slot < outputStart ? inner.insertItem(slot, stack, simulate) : stack;
    }

    @Override
    public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
        return slot >= outputStart ? inner.extractItem(slot, amount, simulate) : ItemStack.f_41583_;
    }

    @Override
    public int getSlotLimit(int slot) {
        return inner.getSlotLimit(slot);
    }

    @Override
    public boolean isItemValid(int slot, @NotNull ItemStack stack) {
        return slot < outputStart && inner.isItemValid(slot, stack);
    }
}
