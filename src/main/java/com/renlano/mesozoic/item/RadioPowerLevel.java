/*
 * Three radio power levels, each pairing a range value with a display label.
 */
package com.renlano.mesozoic.item;

public enum RadioPowerLevel {
    LOW(48, "LOW"),
    MEDIUM(128, "MEDIUM"),
    HIGH(256, "HIGH");

    private final int range;
    private final String label;

    RadioPowerLevel(int range, String label) {
        this.range = range;
        this.label = label;
    }

    public int range() {
        return range;
    }

    public String label() {
        return label;
    }

    public static RadioPowerLevel byId(int id) {
        RadioPowerLevel[] values = values();
        // Clamps the id into range, so -3 gives LOW and 7 gives HIGH.
        return values[Math.max(0, Math.min(values.length - 1, id))];
    }
}
