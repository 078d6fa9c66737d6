/*
 * An immutable record of one fossil species, including its rock matrix and the completeness range
 * that clampCompleteness enforces.
 */
package com.renlano.mesozoic.paleontology;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.resources.ResourceLocation;

public record FossilSpeciesDefinition(ResourceLocation id, DinosaurSpecies species, ResourceLocation model, FossilMatrixType matrix, int rarity, int minimumCompleteness, int maximumCompleteness, int excavationDifficulty, String locationType) {
    /**
     * With the range 35 to 96, an input of 20 gives 35, 120 gives 96 and 50 stays 50; if the
     * minimum were above the maximum, the minimum would be returned.
     */
    public int clampCompleteness(int value) { return Math.max(minimumCompleteness, Math.min(maximumCompleteness, value)); }
}
