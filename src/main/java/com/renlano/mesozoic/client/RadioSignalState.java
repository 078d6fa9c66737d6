/*
 * Holds the last received speaker, name and strength in public static fields and treats them as
 * current for 1.2 seconds after each update. Before any update, expires is 0 and active returns
 * false.
 */
package com.renlano.mesozoic.client;

import java.util.UUID;

/** Latest overheard RF signal sample for HUD metering. */
public final class RadioSignalState {
    public static UUID speaker;
    public static String name = "";
    public static float signal;
    public static long expires;

    public static void update(UUID speakerId, String speakerName, float signalStrength) {
        speaker = speakerId;
        name = speakerName;
        signal = signalStrength;
        expires = System.currentTimeMillis() + 1_200L;
    }

    public static boolean active() {
        return System.currentTimeMillis() < expires;
    }
}
