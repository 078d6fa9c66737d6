/*
 * Holds one allowed gas at a time and runs the construction-time callback after each executed fill
 * or drain that changes the amount. Simulated calls return the same figure without touching state.
 * Emptying clears the name, so any allowed gas can then fill it.
 */
package com.renlano.mesozoic.transport;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/** One-gas internal tank; mixing is impossible because fill requires an identical gas. */
public final class GasTank implements GasHandler {
    private static final Set<String> VALID_GASES = Set.of("deuterium", "tritium", "helium", "hydrogen", "oxygen", "lpg");

    private final int capacity;
    private final Runnable changed;
    private String gas = "";
    private int amount;

    public GasTank(int capacity, Runnable changed) {
        this.capacity = capacity;
        this.changed = changed;
    }

    public int amount() { return amount; }
    public int capacity() { return capacity; }
    public String gas() { return gas; }

    public int fill(GasStack stack, boolean simulate) {
        // Refuses unlisted or empty stacks, and refuses a different gas while any amount is
        // stored.
        if (!VALID_GASES.contains(stack.gas()) || stack.empty() || (amount > 0 && !gas.equals(stack.gas()))) return 0;
        // Example: capacity 1000 holding 900, offered 250, accepts 100.
        int accepted = Math.min(stack.amount(), capacity - amount);
        if (!simulate && accepted > 0) {
            gas = stack.gas();
            amount += accepted;
            changed.run();
        }
        return accepted;
    }

    public GasStack drain(int requested, boolean simulate) {
        int drained = Math.min(Math.max(0, requested), amount);
        GasStack result = new GasStack(gas, drained);
        if (!simulate && drained > 0) {
            amount -= drained;
            if (amount == 0) gas = "";
            changed.run();
        }
        return result;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Gas", gas);
        tag.m_128405_("Amount", amount);
        return tag;
    }

    public void load(CompoundTag tag) {
        gas = tag.m_128461_("Gas");
        // Clamps the saved amount into 0..capacity, then zeroes it for an unlisted gas so that an
        // empty tank still has an empty name.
        amount = Math.max(0, Math.min(capacity, tag.m_128451_("Amount")));
        if (!VALID_GASES.contains(gas)) amount = 0;
        if (amount == 0) gas = "";
    }
}
