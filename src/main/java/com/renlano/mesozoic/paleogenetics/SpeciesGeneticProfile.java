/*
 * Per-species genetic settings; accepts tells whether a sample type is in the compatible set.
 */
package com.renlano.mesozoic.paleogenetics;

import com.renlano.mesozoic.DinosaurSpecies;

import java.util.EnumSet;

public record SpeciesGeneticProfile(
        DinosaurSpecies species,
        double minimumViableCompletion,
        double stability,
        EnumSet<GeneticSampleType> compatibleSamples) {

    public SpeciesGeneticProfile {
        // Cloning keeps later changes to the caller's set from affecting this profile.
        compatibleSamples = compatibleSamples.clone();
    }

    public boolean accepts(GeneticSampleType type) {
        return compatibleSamples.contains(type);
    }
}
