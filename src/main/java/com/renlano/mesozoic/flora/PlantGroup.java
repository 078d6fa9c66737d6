/*
 * Classifies plants into six groups, each fixing a display name and four trait flags at
 * declaration. The accessors only return those stored values, which never change.
 */
package com.renlano.mesozoic.flora;

public enum PlantGroup {
    FUNGUS_LIKE("Fungus-like organism", false, false, false, false),
    EARLY_VASCULAR("Early vascular plant", true, false, false, false),
    BRYOPHYTE("Bryophyte", false, false, false, false),
    PTERIDOPHYTE("Pteridophyte", true, false, false, false),
    GYMNOSPERM("Gymnosperm", true, true, false, false),
    /**
     * Only ANGIOSPERM has flowers and fruits, and only it and GYMNOSPERM have seeds. FUNGUS_LIKE
     * and BRYOPHYTE are the two groups without vascular tissue. Reordering these constants changes
     * ordinal() and the order of values().
     */
    ANGIOSPERM("Angiosperm", true, true, true, true);

    private final String displayName;
    private final boolean vascular;
    private final boolean seeds;
    private final boolean flowers;
    private final boolean fruits;

    PlantGroup(
            String displayName,
            boolean vascular,
            boolean seeds,
            boolean flowers,
            boolean fruits
    ) {
        this.displayName = displayName;
        this.vascular = vascular;
        this.seeds = seeds;
        this.flowers = flowers;
        this.fruits = fruits;
    }

    public String displayName() {
        return displayName;
    }

    public boolean hasVascularTissue() {
        return vascular;
    }

    public boolean hasSeeds() {
        return seeds;
    }

    public boolean hasFlowers() {
        return flowers;
    }

    public boolean hasFruits() {
        return fruits;
    }
}
