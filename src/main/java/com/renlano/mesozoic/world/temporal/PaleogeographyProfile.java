/*
 * Gives each TemporalEra a fixed one-sentence description of its continents and climate. The
 * switch expression has no default, so it must name every TemporalEra constant, and adding an era
 * needs a new case here.
 */
package com.renlano.mesozoic.world.temporal;

public final class PaleogeographyProfile {
    private PaleogeographyProfile() {}
    public static String summary(TemporalEra era) {
        return switch (era) {
            case TRIASSIC -> "Pangaea-dominated supercontinent; arid continental interior, seasonal coasts and active rifts.";
            case JURASSIC -> "Pangaea splitting into Laurasia/Gondwana; humid coasts, rift valleys and expanding shallow seas.";
            case CRETACEOUS -> "Strongly separated landmasses; high sea level, broad inland seas, warm coasts and diverse forests.";
            case OLIGOCENE -> "Continents approach modern arrangement; cooler interiors, open woodland and expanding grassland mosaics.";
            case PLEISTOCENE -> "Near-modern continents; large ice sheets, cold steppe and exposed continental shelves.";
            case HOLOCENE -> "Modern-like coastlines; temperate/tropical mosaics and reduced glaciation.";
            case DEVONIAN -> "Laurussia and Gondwana remain separated by broad seas; shallow marine shelves, river plains and early terrestrial ecosystems expand across the continents.";
            // This entry describes the return destination rather than a past arrangement of
            // landmasses.
            case PRESENT_DAY -> "The present-day Overworld; temporal return destination.";
        };
    }
}
