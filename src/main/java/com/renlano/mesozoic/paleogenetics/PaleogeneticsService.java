/*
 * Pure formulas that turn samples and genome progress into yield, viability grade, blueprint
 * eligibility and failure chance.
 */
package com.renlano.mesozoic.paleogenetics;

import com.renlano.mesozoic.DinosaurSpecies;

/** Regras puras de rendimento, taxa de falha e viabilidade genômica. */
public final class PaleogeneticsService {
    private PaleogeneticsService() {}

    public static double effectiveYield(PaleogeneticData.Data sample) {
        // Integrity scales the yield by 0.65 up to 1.3, and contamination scales it by 1 down to
        // about 0.44. For yield 31, integrity 84 and contamination 5, the result is about 36.05.
        double base = sample.yieldAmount() > 0.0 ? sample.yieldAmount() : sample.sampleType().baseYield();
        return PaleogeneticData.clamp(base * (0.65 + 0.65 * sample.integrity() / 100.0) * (1.0 - sample.contamination() / 180.0));
    }

    public static GenomeViability viability(DinosaurSpecies species, GenomeProgress genome) {
        SpeciesGeneticProfile profile = SpeciesGeneticProfiles.get(species);
        
        // A conclusão pesa mais; a qualidade modula a pontuação sem apagar a completação.
        double score = genome.completion() * 0.55 + genome.integrity() * 0.35 + (100.0 - genome.contamination()) * 0.1;
        score *= profile.stability();
        // Completion under 10 is UNUSABLE whatever the score. For example, completion 50,
        // integrity 80 and contamination 10 score 27.5 + 28 + 9 = 64.5, which is GOOD at stability
        // 1.
        if (genome.completion() < 10.0) return GenomeViability.UNUSABLE;
        if (score < 25.0) return GenomeViability.POOR;
        if (score < 35.0) return GenomeViability.LOW;
        if (score < 50.0) return GenomeViability.MODERATE;
        if (score < 70.0) return GenomeViability.GOOD;
        if (score < 85.0) return GenomeViability.HIGH;
        return GenomeViability.STABLE;
    }

    public static boolean canCreateBlueprint(DinosaurSpecies species, GenomeProgress genome) {
        return genome.completion() > 0.0 || genome.samplesProcessed() > 0;
    }

    public static double failureChance(GenomeProgress genome) {
        // The chance is kept between 0.01 and 0.08; integrity 84 and contamination 5 give about
        // 0.0203.
        return Math.max(0.01, Math.min(0.08, 0.01 + (100.0 - genome.integrity()) / 2000.0 + genome.contamination() / 2200.0));
    }
}
