/*
 * Groups fixed numeric tuning values for the M4I combat profile as public constants: counts and
 * timings as ints, spreads, speed and multipliers as floats, and base damages as doubles.
 */
package com.renlano.mesozoic.item;

public final class M4ICombatProfile {
    public static final int MAGAZINE = 24;
    public static final int RELOAD_TICKS = 60;
    public static final int FIRE_INTERVAL = 8;
    public static final int RANGE = 96;
    public static final int LIFETIME = 80;
    public static final float SPEED = 3.6F;
    public static final float HIP_SPREAD = 2.8F;
    public static final float ADS_SPREAD = 0.45F;
    public static final float MOVING_PENALTY = 0.80F;
    public static final float AIR_PENALTY = 1.50F;
    public static final double PLAYER_BASE_DAMAGE = 2.8D;
    public static final double ELITE_BASE_DAMAGE = 1.6D;
    public static final float POISE_DAMAGE = 6.0F;
    public static final float ADS_FOV = 0.65F;
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private M4ICombatProfile() {}
}
