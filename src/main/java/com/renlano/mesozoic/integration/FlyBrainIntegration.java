package com.renlano.mesozoic.integration;

import net.minecraftforge.fml.ModList;

/** Gate for optional FlyBrain neural AI: full brains only when the mod is installed, within the per-level budget and near a player. */
public final class FlyBrainIntegration {
    public static final int MAX_FULL_NEURAL_MOSQUITOES_PER_LEVEL = 2;
    private FlyBrainIntegration() {}
    public static boolean installed() { return ModList.get().isLoaded("flybrain"); }
    public static boolean shouldUseFullBrain(int nearbyBrainDrivenMosquitoes, double distanceToNearestPlayer) {
        // False whenever the mod is absent. Otherwise a full brain needs fewer than 2 brain-driven
        // mosquitoes nearby and a player no farther than 24.0.
        return installed() && nearbyBrainDrivenMosquitoes < MAX_FULL_NEURAL_MOSQUITOES_PER_LEVEL && distanceToNearestPlayer <= 24.0D;
    }
}
