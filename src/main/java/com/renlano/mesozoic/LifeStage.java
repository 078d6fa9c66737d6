/*
 * Lists six life stages; ordinal order runs from HATCHLING to ELDERLY.
 */
package com.renlano.mesozoic;

public enum LifeStage {
    HATCHLING,
    NEWBORN,
    JUVENILE,
    SUBADULT,
    ADULT,
    ELDERLY
}
