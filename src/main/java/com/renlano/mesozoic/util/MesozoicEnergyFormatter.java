/*
 * Turns raw MU energy amounts into short labels, switching to kMU at one thousand and MMU at one
 * million, with up to two decimals and grouping separators.
 */
package com.renlano.mesozoic.util;

import java.text.DecimalFormat;

public class MesozoicEnergyFormatter {

    private static final DecimalFormat FORMAT = new DecimalFormat("#,##0.##");

    public static String formatMU(int energy) {
        // For example, 1_500_000 gives "1.5 MMU" and 2_500 gives "2.5 kMU". Negative amounts skip
        // both branches and print in MU.
        if (energy >= 1_000_000) {
            return FORMAT.format(energy / 1_000_000.0) + " MMU";
        }
        if (energy >= 1_000) {
            return FORMAT.format(energy / 1_000.0) + " kMU";
        }
        return FORMAT.format(energy) + " MU";
    }

    public static String formatMU(long energy) {
        if (energy >= 1_000_000L) {
            return FORMAT.format(energy / 1_000_000.0) + " MMU";
        }
        if (energy >= 1_000L) {
            return FORMAT.format(energy / 1_000.0) + " kMU";
        }
        return FORMAT.format(energy) + " MU";
    }

    /** e.g. "8 MU/t" */
    public static String formatMURate(int energyPerTick) {
        return formatMU(energyPerTick) + "/t";
    }
}
