/*
 * Lists the suit powers, each with its energy cost, cooldown, duration, and whether it is limited
 * to the iron-mark suit. cycle steps through the declared order with wraparound, and cycleForSuit
 * keeps stepping until isAvailableFor accepts the stack, which is how the last three powers are
 * skipped for other suits.
 */
package com.renlano.mesozoic.suit;

import com.renlano.mesozoic.item.IronChronoMarkSuitItem;

import java.util.Locale;

import net.minecraft.world.item.ItemStack;

public enum SuitPower {

    MATRIX(4_000, 240, 240, false),

    DASH(800, 40, 1, false),

    KINETIC_PULSE(2_000, 100, 1, false),

    FORTIFY(3_500, 200, 160, false),

    TACTICAL_VISION(1_200, 120, 240, false),

    LASER(800, 12, 12, false),

    MISSILE(2_500, 45, 15, false),

    GUNFIRE(180, 4, 6, false),

    UNIBEAM(4_500, 90, 25, true),

    NANO_SWARM(5_000, 110, 30, true),

    OMEGA_REPULSOR(4_000, 100, 25, true);

    public final int energy;

    public final int cooldown;

    public final int duration;

    public final boolean ironMarkExclusive;

    SuitPower(
            int energy,
            int cooldown,
            int duration,
            boolean ironMarkExclusive
    ) {
        this.energy = energy;
        this.cooldown = cooldown;
        this.duration = duration;
        this.ironMarkExclusive = ironMarkExclusive;
    }

    /**
     * A null or empty stack allows only the non-exclusive powers; the exclusive ones need an
     * IronChronoMarkSuitItem.
     */
    public boolean isAvailableFor(
            ItemStack stack
    ) {
        if (
                stack == null
                        || stack.m_41619_()
        ) {
            return !ironMarkExclusive;
        }

        if (ironMarkExclusive) {
            return stack.m_41720_()
                           instanceof IronChronoMarkSuitItem;
        }

        return true;
    }

    public SuitPower cycle(
            boolean backwards
    ) {
        // floorMod wraps in both directions: MATRIX backwards gives OMEGA_REPULSOR, and
        // OMEGA_REPULSOR forwards gives MATRIX.
        return values()[
                Math.floorMod(
                        ordinal()
                                + (backwards ? -1 : 1),
                        values().length
                )
                ];
    }

    public SuitPower cycleForSuit(
            ItemStack stack,
            boolean backwards
    ) {
        SuitPower current = this;

        // At most one full lap is tried; for a non-iron suit, going forward from GUNFIRE skips the
        // three exclusive powers and lands on MATRIX.
        for (
                int i = 0;
                i < values().length;
                i++
        ) {
            current = current.cycle(backwards);

            if (
                    current.isAvailableFor(
                            stack
                    )
            ) {
                return current;
            }
        }

        return LASER;
    }

    /**
     * Translation key built from the lower-cased name, e.g. NANO_SWARM gives
     * power.mesozoic.nano_swarm.
     */
    public String key() {
        return "power.mesozoic."
                + name().toLowerCase(
                Locale.ROOT
        );
    }
}
