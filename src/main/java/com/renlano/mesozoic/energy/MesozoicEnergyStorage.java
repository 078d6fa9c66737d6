/*
 * Extends Forge's EnergyStorage so that changes to the stored amount run a callback, which does
 * nothing by default. receiveEnergy and extractEnergy notify only on real moves above zero.
 * configure, setEnergy, addEnergy and consumeEnergy all go through setEnergy's clamp-and-compare.
 */
package com.renlano.mesozoic.energy;

import java.util.Objects;

import net.minecraftforge.energy.EnergyStorage;

/** Armazenamento de energia que avisa o callback a cada mudança real do valor. */
public class MesozoicEnergyStorage extends EnergyStorage {

	private static final Runnable NO_CHANGE = () -> {};

	private final Runnable changed;

	public MesozoicEnergyStorage(int capacity, int maxReceive, int maxExtract) {
		this(capacity, maxReceive, maxExtract, NO_CHANGE);
	}

	public MesozoicEnergyStorage(int capacity, int maxReceive, int maxExtract, Runnable changed) {
		// The final 0 is the starting energy, so every new storage begins empty.
		super(capacity, maxReceive, maxExtract, 0);
		this.changed = Objects.requireNonNull(changed);
	}

	@Override
	public int receiveEnergy(int amount, boolean simulate) {
		// A negative amount becomes 0 before reaching the superclass, so nothing moves and no
		// callback runs.
		int moved = super.receiveEnergy(Math.max(0, amount), simulate);
		if (!simulate && moved > 0) {
			changed.run();
		}
		return moved;
	}

	@Override
	public int extractEnergy(int amount, boolean simulate) {
		int moved = super.extractEnergy(Math.max(0, amount), simulate);
		if (!simulate && moved > 0) {
			changed.run();
		}
		return moved;
	}

	public void configure(int capacity, int receive, int extract) {
		if (capacity <= 0 || receive < 0 || extract < 0) {
			throw new IllegalArgumentException("Invalid energy limits");
		}
		this.capacity = capacity;
		maxReceive = receive;
		maxExtract = extract;
		// Re-clamps the current energy to the new capacity; for example, 800 stored with capacity
		// cut to 500 drops to 500 and runs the callback.
		this.setEnergy(energy);
	}

	public void setEnergy(int value) {
		int next = Math.max(0, Math.min(value, capacity));
		if (energy != next) {
			energy = next;
			changed.run();
		}
	}

	public void addEnergy(int amount) {
		if (amount > 0) {
			// Adding as a long avoids int overflow, so 2,000,000,000 plus 500,000,000 is capped at
			// capacity instead of wrapping negative.
			setEnergy((int) Math.min(capacity, (long) energy + amount));
		}
	}

	public void consumeEnergy(int amount) {
		if (amount > 0) {
			setEnergy(Math.max(0, energy - amount));
		}
	}
}
