/*
 * Viability grades from lowest to highest; atLeast relies on this declaration order.
 */
package com.renlano.mesozoic.paleogenetics;

public enum GenomeViability {
    UNUSABLE, POOR, LOW, MODERATE, GOOD, HIGH, STABLE;
    public boolean atLeast(GenomeViability other) { return ordinal() >= other.ordinal(); }
}
