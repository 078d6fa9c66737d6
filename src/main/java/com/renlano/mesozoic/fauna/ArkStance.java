package com.renlano.mesozoic.fauna;

import net.minecraft.world.entity.Mob;

/**
 * Control stance of a mob, persisted as a string in the mob's persistent data.
 * Missing or unknown values read as {@link #NEUTRAL}.
 */
public enum ArkStance {
    PASSIVE,
    NEUTRAL,
    AGGRESSIVE;

    private static final String KEY = "ArkStance";

    public static ArkStance get(Mob mob) {
        if (mob == null) return NEUTRAL;
        String raw = mob.getPersistentData().m_128461_(KEY);
        // An absent key or empty value reads as NEUTRAL.
        if (raw == null || raw.isEmpty()) return NEUTRAL;
        // valueOf is case-sensitive, so any other spelling also falls back to NEUTRAL.
        try { return valueOf(raw); } catch (IllegalArgumentException ignored) { return NEUTRAL; }
    }

    public static void set(Mob mob, ArkStance stance) {
        if (mob == null || stance == null) return;
        // The value is stored by constant name, so renaming a constant turns saved values into
        // NEUTRAL.
        mob.getPersistentData().m_128359_(KEY, stance.name());
    }
}
