/*
 * Picks one of six music tracks from the player's situation, and gives each track a lowercase id.
 * select checks its flags in a fixed priority before it looks at the era's suffix.
 */
package com.renlano.mesozoic.music;

import java.util.Locale;

public enum MesozoicMusicTrack {
    ANCIENT_MORNING,
    FERN_SEA,
    DEEP_TIME,
    AMBER_MEMORY,
    RIFT_WEATHER,
    AFTER_THE_EXTINCTION;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Flags win over era: laboratory true with an era ending in :jurassic still gives
     * AMBER_MEMORY.
     */
    public static MesozoicMusicTrack select(String era, boolean laboratory, boolean temporalDanger, boolean aftermath) {
        if (temporalDanger) return RIFT_WEATHER;
        if (aftermath) return AFTER_THE_EXTINCTION;
        if (laboratory) return AMBER_MEMORY;
        if (era.endsWith(":devonian")) return DEEP_TIME;
        if (era.endsWith(":jurassic") || era.endsWith(":cretaceous") || era.endsWith(":triassic")) return FERN_SEA;
        return ANCIENT_MORNING;
    }
}
