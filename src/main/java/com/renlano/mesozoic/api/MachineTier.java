/*
 * Defines four ordered machine tiers, each with a level, an energy capacity, a transfer limit and
 * fixed per-tier multipliers.
 */
package com.renlano.mesozoic.api;

public enum MachineTier {
    BASIC(1,100_000,2_048),
    ADVANCED(2,500_000,8_192),
    ELITE(3,2_000_000,32_768),
    ULTIMATE(4,10_000_000,131_072);

    private final int level;
    private final int maxEnergy;
    private final int maxTransfer;

    MachineTier(int level, int maxEnergy, int maxTransfer) {
        this.level = level;
        this.maxEnergy = maxEnergy;
        this.maxTransfer = maxTransfer;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxEnergy() {
        return maxEnergy;
    }

    public int getMaxTransfer() {
        return maxTransfer;
    }

    public int speedMultiplier() {
        return switch (this) { case BASIC -> 1; case ADVANCED -> 2; case ELITE -> 4; case ULTIMATE -> 6; };
    }
    public int energyMultiplier() {
        // Cost outgrows speed at higher tiers: ULTIMATE runs 6 times faster, but its energy
        // multiplier is 12.
        return switch (this) { case BASIC -> 1; case ADVANCED -> 3; case ELITE -> 7; case ULTIMATE -> 12; };
    }
    public int parallelFactoryLanes() {
        return switch (this) { case BASIC -> 1; case ADVANCED -> 3; case ELITE -> 5; case ULTIMATE -> 7; };
    }
    public int oreMultiplicationYield() {
        return switch (this) { case BASIC -> 2; case ADVANCED -> 3; case ELITE -> 4; case ULTIMATE -> 5; };
    }

    public static MachineTier load(int ordinal) {
        // Unknown ordinals, such as -1 or 4, fall back to BASIC rather than throwing, so a bad
        // stored value still yields a tier.
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : BASIC;
    }
}
