package com.renlano.mesozoic.transport;

import net.minecraftforge.common.capabilities.AutoRegisterCapability;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

/**
 * Minimal gas capability used by the cable network to move gas between storages.
 */
@AutoRegisterCapability
public interface GasHandler {
    Capability<GasHandler> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Returns how much was accepted; with simulate true nothing changes. The network simulates
     * first, then executes with the simulated amount.
     */
    int fill(GasStack stack, boolean simulate);
    /**
     * A request larger than what is held yields only what is held.
     */
    GasStack drain(int amount, boolean simulate);
}
