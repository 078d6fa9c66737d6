/*
 * Describes a rectangle of block coordinates for an era with an id, display text and inclusive X
 * and Z bounds. pick chooses one region from the era's fixed list using the caller's Random, and x
 * and z then draw a point inside it, so a seeded Random repeats the same results.
 */
package com.renlano.mesozoic.world.temporal;

import java.util.Random;

public record Paleoregion(String id, String display, int minX, int maxX, int minZ, int maxZ) {
    public static Paleoregion pick(TemporalEra era, Random random) {
        // With no default, every era must appear here; each array holds one to three regions.
        Paleoregion[] options = switch (era) {
            case TRIASSIC -> new Paleoregion[] {
                new Paleoregion("pangaea_north", "Northern Pangaea", -18000, -5000, -9000, 9000),
                new Paleoregion("pangaea_south", "Southern Pangaea", 5000, 18000, -9000, 9000)
            };
            case JURASSIC -> new Paleoregion[] {
                new Paleoregion("western_laurasia", "Western Laurasia", -22000, -7000, -12000, 5000),
                new Paleoregion("gondwana_africa", "Gondwana - Africa", 6000, 18000, -8000, 9000),
                new Paleoregion("gondwana_south_america", "Gondwana - South America", -4000, 7000, 7000, 19000)
            };
            case CRETACEOUS -> new Paleoregion[] {
                new Paleoregion("north_america", "North America", -23000, -9000, -10000, 8000),
                new Paleoregion("south_america", "South America", 5000, 18000, 5000, 19000),
                new Paleoregion("central_asia", "Central Asia", 8000, 22000, -18000, -5000)
            };
            case OLIGOCENE -> new Paleoregion[] {
                new Paleoregion("eurasia", "Eurasia", -18000, -4000, -8000, 10000),
                new Paleoregion("americas", "Americas", 5000, 19000, -9000, 11000)
            };
            case PLEISTOCENE -> new Paleoregion[] {
                new Paleoregion("mammoth_steppe", "Eurasian Mammoth Steppe", -20000, -5000, -9000, 9000),
                new Paleoregion("beringia", "Beringia", 6000, 19000, -12000, 7000)
            };
            case HOLOCENE -> new Paleoregion[] {
                new Paleoregion("temperate", "Temperate Lowlands", -16000, -3000, -8000, 8000),
                new Paleoregion("humid", "Humid Forest Belt", 4000, 17000, -8000, 9000)
            };
            case DEVONIAN -> new Paleoregion[] {
                new Paleoregion("euramerica_wetlands", "Devonian Euramerica Wetlands", -21000, -6000, -10000, 9000),
                new Paleoregion("gondwana_margin", "Devonian Gondwana Margin", 5000, 20000, -9000, 12000)
            };
            // A single region of zero size, so pick always returns it and x and z both return 0.
            case PRESENT_DAY -> new Paleoregion[] { new Paleoregion("present_day", "Present Day", 0, 0, 0, 0) };
        };
        // Each option is equally likely; with three regions nextInt(3) gives 0, 1 or 2.
        return options[random.nextInt(options.length)];
    }

    /** Returns a block coordinate inside this region. */
    public int x(Random random) { return minX + random.nextInt(maxX - minX + 1); }
    /**
     * Z is drawn independently of X in the same inclusive way, so any point of the rectangle can
     * come out.
     */
    public int z(Random random) { return minZ + random.nextInt(maxZ - minZ + 1); }
}
