/*
 * Pins the priority order of MesozoicMusicTrack.select. With all three flags set, the danger track
 * wins. Clearing the second flag gives the aftermath track, and clearing the third as well leaves
 * the lab track. With no flags set, the choice follows the dimension id, and the vanilla overworld
 * gets the morning track.
 */
package com.renlano.mesozoic.music;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MesozoicMusicTrackTest {

    @Test
    void dangerOutranksAftermathWhichOutranksTheLabWhichOutranksTheEra() {
        assertEquals(MesozoicMusicTrack.RIFT_WEATHER, MesozoicMusicTrack.select(null, true, true, true));
        assertEquals(MesozoicMusicTrack.AFTER_THE_EXTINCTION, MesozoicMusicTrack.select(null, true, false, true));
        assertEquals(MesozoicMusicTrack.AMBER_MEMORY, MesozoicMusicTrack.select(null, true, false, false));
        assertEquals(MesozoicMusicTrack.DEEP_TIME, MesozoicMusicTrack.select("mesozoic:devonian", false, false, false));
        assertEquals(MesozoicMusicTrack.FERN_SEA, MesozoicMusicTrack.select("mesozoic:cretaceous", false, false, false));
        assertEquals(MesozoicMusicTrack.ANCIENT_MORNING, MesozoicMusicTrack.select("minecraft:overworld", false, false, false));
    }
}
