/*
 * Vehicle drive modes; load turns any saved index outside the range into MANUAL.
 */
package com.renlano.mesozoic.entity.vehicle;

public enum DriveMode {
    MANUAL, AUTOMATIC, AUTOPILOT;
    public static DriveMode load(int value) { return value >= 0 && value < values().length ? values()[value] : MANUAL; }
}
