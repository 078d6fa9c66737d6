/*
 * Keeps item energy as an "Energy" integer in the stack's tag and exposes it through static
 * helpers and through a Forge energy capability bound to one stack and capacity. Every read goes
 * through stored, which clamps the raw value into 0..capacity, so consume and the capability's
 * receive and extract paths all work from the same bounded figure.
 */
package com.renlano.mesozoic.item;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

public final class PoweredEquipmentEnergy {
    public static int stored(ItemStack stack, int capacity) {
        // Clamping on read means a raw 5000 with capacity 4000 reports 4000, and a negative raw
        // value reports 0.
        return Math.max(0, Math.min(capacity, stack.m_41784_().m_128451_("Energy")));
    }

    public static boolean consume(ItemStack stack, int capacity, int cost) {
        // Rejects negative costs and any cost above the clamped stock without touching the tag;
        // otherwise writes the reduced value.
        if (cost < 0 || stored(stack, capacity) < cost) return false;
        stack.m_41784_().m_128405_("Energy", stored(stack, capacity) - cost);
        return true;
    }

    public static ICapabilityProvider capability(ItemStack stack, int capacity) {
        return new ICapabilityProvider() {
            private final LazyOptional<IEnergyStorage> value = LazyOptional.of(() -> new IEnergyStorage() {
                @Override
                public int receiveEnergy(int maxReceive, boolean simulate) {
                    // Accepts at most 8192 per call and no more than the free space: offering
                    // 10000 at 3000 of 4000 stored accepts 1000; negative offers become 0.
                    int accepted = Math.min(Math.min(8192, Math.max(0, maxReceive)), capacity - stored(stack, capacity));
                    if (!simulate && accepted > 0) stack.m_41784_().m_128405_("Energy", stored(stack, capacity) + accepted);
                    return accepted;
                }

                @Override
                public int extractEnergy(int maxExtract, boolean simulate) {
                    int drained = Math.min(Math.max(0, maxExtract), stored(stack, capacity));
                    // Reuses consume, which cannot refuse here because drained never exceeds the
                    // clamped stock.
                    if (!simulate && drained > 0) consume(stack, capacity, drained);
                    return drained;
                }

                @Override
                public int getEnergyStored() {
                    return stored(stack, capacity);
                }

                @Override
                public int getMaxEnergyStored() {
                    return capacity;
                }

                @Override
                public boolean canExtract() {
                    return true;
                }

                @Override
                public boolean canReceive() {
                    return true;
                }
            });

            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                // Only the ENERGY capability is served, and every request gets the same lazily
                // built storage.
                return cap == ForgeCapabilities.ENERGY ? value.cast() : LazyOptional.empty();
            }
        };
    }

    private PoweredEquipmentEnergy() {
    }
}
