/*
 * Lists the six excavation tool types as a fixed enum.
 */
package com.renlano.mesozoic.paleontology;

public enum ExcavationToolType {
    GEOLOGICAL_HAMMER,
    CHISEL,
    FOSSIL_BRUSH,
    FINE_PICK,
    NEEDLE,
    TROWEL
}
