// Stand-in for Forge 1.20.1's net.minecraftforge.energy.IEnergyStorage, written from this mod's calls; not the real thing.
package net.minecraftforge.energy;

public interface IEnergyStorage {
    /** Adds up to maxReceive; answers how much was (or, simulated, would be) taken in. */
    int receiveEnergy(int maxReceive, boolean simulate);

    /** Removes up to maxExtract; answers how much was (or, simulated, would be) given out. */
    int extractEnergy(int maxExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
