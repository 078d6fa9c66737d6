/*
 * Conditions BiologicalData tracks; some are timed, some derived from sedation.
 */
package com.renlano.mesozoic;

public enum AnimalStatus {
    SEDATED, UNCONSCIOUS, RESTRAINED, DISORIENTED, STARTLED, VISUALLY_OBSCURED
}
