/*
 * Attack shapes, each with a reach ring, windup ticks and damage, plus the rules for choosing one
 * and for testing whether a target is inside it. select picks a pattern from distance, height gap,
 * phase and a rotating sequence number; contains then checks a target against that pattern's ring,
 * a 2.8-block height band and, for SWEEP only, a forward cone.
 */
package com.renlano.mesozoic.entity.sentinel;

import java.util.Locale;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public enum WardenAttackPattern {
    SWEEP(4.0D, 0.0D, 30, 8.0F),
    PULSE(4.0D, 0.0D, 34, 5.0F),
    BOLT(0.0D, 0.0D, 30, 0.0F),
    RIFT(3.0D, 0.0D, 42, 7.0F),
    COLLAPSE(7.0D, 3.0D, 46, 8.0F);

    public final double outerRadius;
    public final double innerRadius;
    public final int windup;
    public final float damage;

    WardenAttackPattern(double outerRadius, double innerRadius, int windup, float damage) {
        this.outerRadius = outerRadius;
        this.innerRadius = innerRadius;
        this.windup = windup;
        this.damage = damage;
    }

    /**
     * With phase clamped to 1..3, each phase above 1 trims 2 ticks: COLLAPSE at phase 3 gives 46 -
     * 4 = 42.
     */
    public int windup(int phase) { return this.windup - (Mth.m_14045_(phase, 1, 3) - 1) * 2; }

    public String key() { return "warden.attack." + this.name().toLowerCase(Locale.ROOT); }

    /**
     * Out-of-range ids clamp to the nearest end, so -1 gives SWEEP and 99 gives COLLAPSE.
     */
    public static WardenAttackPattern byId(int id) { return values()[Mth.m_14045_(id, 0, values().length - 1)]; }

    /**
     * Beyond 20 blocks (400 squared) the result is BOLT; from 12 to 20 blocks it is RIFT from
     * phase 2 on; closer in, sequence cycles through the first phase+2 constants, so phase 1
     * rotates SWEEP, PULSE, BOLT and phase 3 uses all five.
     */
    public static WardenAttackPattern select(int phase, int sequence, double distanceSq) {
        if (distanceSq > 400.0D) return BOLT;
        if (distanceSq > 144.0D) return phase >= 2 ? RIFT : BOLT;
        return values()[Math.floorMod(sequence, Mth.m_14045_(phase, 1, 3) + 2)];
    }

    public static WardenAttackPattern select(int phase, int sequence, double distanceSq, double yDiff) {
        // A height gap over 2.8 blocks or a non-finite value forces BOLT.
        return Double.isFinite(yDiff) && !(Math.abs(yDiff) > 2.8D) ? select(phase, sequence, distanceSq) : BOLT;
    }

    public boolean contains(Vec3 source, float yaw, Vec3 target) {
        // Non-finite input cancels the attack.
        if (this == BOLT || !Double.isFinite(source.f_82479_ + source.f_82480_ + source.f_82481_
                + target.f_82479_ + target.f_82480_ + target.f_82481_)
                || !Float.isFinite(yaw)) return false;
        Vec3 delta = target.m_82546_(source);
        double horizontal = delta.m_165925_();
        // Squared horizontal distance against the ring: COLLAPSE reaches from 3 to 7 blocks, the
        // other shapes from 0.
        if (Math.abs(delta.f_82480_) > 2.8D || horizontal > this.outerRadius * this.outerRadius
                || horizontal < this.innerRadius * this.innerRadius) return false;
        // Targets within 0.2 blocks horizontally (0.04 squared) skip the cone test, which avoids
        // dividing by a near-zero length.
        if (this != SWEEP || horizontal < 0.04D) return true;
        double radians = Math.toRadians(yaw), horizontalLength = Math.sqrt(horizontal);
        // Dot product of the unit horizontal offset with the facing (-sin yaw, cos yaw); SWEEP
        // accepts up to 65 degrees off-axis (cosine about 0.423), a 130-degree arc.
        double forward = (-Math.sin(radians) * delta.f_82479_ + Math.cos(radians) * delta.f_82481_) / horizontalLength;
        return forward >= Math.cos(Math.toRadians(65.0D));
    }
}
