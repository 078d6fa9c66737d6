/*
 * Fixed combat numbers for hunt bosses, plus a pure attack chooser keyed on profile index, fight
 * phase, distance and an attack cycle counter. Example: index 1 at distance 20 picks 2 on even
 * cycles and 1 on odd ones.
 */
package com.renlano.mesozoic.adventure.hunt;

public final class MinibossCombatTuning {
    public static final int STAGGER_TICKS = 35;
    public static final int STAGGER_IMMUNITY = 100;
    public static final int POISE_REGEN_DELAY = 60;
    private MinibossCombatTuning() {}
    /**
     * A null profile gets the default of 60; only index 2 gets 90.
     */
    public static float poise(MinibossProfile profile) { return profile != null && profile.index() == 2 ? 90F : 60F; }
    public static int selectAttack(MinibossProfile profile, int phase, double distance, int cycle) {
        if (distance > 144.0D) return 0;
        if (profile.index() == 0 && distance < 25.0D) return phase >= 2 && cycle % 3 == 0 ? 2 : 5;
        if (profile.index() == 2 && distance < 36.0D) return phase >= 2 && cycle % 2 == 0 ? 4 : 2;
        if (profile.index() == 1) return distance < 36.0D && cycle % 2 == 0 ? 2 : 1;
        if (profile.index() == 3 && phase >= 2) return cycle % 2 == 0 ? 2 : 3;
        return 1;
    }
}
