/*
 * Creates data for an amber sample that is already identified. The species is drawn uniformly from
 * every DinosaurSpecies value, and integrity, contamination and yield come from clamped Gaussian
 * draws. Recovered and stability start at zero.
 */
package com.renlano.mesozoic.paleogenetics;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.util.RandomSource;

/**
 * Reconhecimento de âmbar natural: identifica a espécie sem novo PCR/sequenciamento
 * e inicializa genoma com qualidade elevada porém sem completação automática.
 */
public final class AmberGeneticsService {
    private AmberGeneticsService() {}

    public static PaleogeneticData.Data identify(RandomSource random) {
        DinosaurSpecies[] species = DinosaurSpecies.values();
        DinosaurSpecies speciesFound = species[random.m_188503_(species.length)];
        double integrity = clampGaussian(random, 84.0, 8.0, 58.0, 99.0);
        double contamination = clampGaussian(random, 5.0, 3.0, 0.0, 20.0);
        double yield = clampGaussian(random, 31.0, 6.0, 16.0, 48.0);
        return new PaleogeneticData.Data(
            speciesFound,
            GeneticSampleType.AMBER,
            integrity,
            contamination,
            yield,
            0.0,
            0.0,
            true
        );
    }

    /**
     * Adds a standard normal draw times deviation to the mean, then clamps the result. For
     * integrity, a draw of -3.5 gives 84 - 28 = 56, which is raised to the floor of 58.
     */
    private static double clampGaussian(RandomSource random, double mean, double deviation, double min, double max) {
        double value = mean + random.m_188583_() * deviation;
        return Math.max(min, Math.min(max, value));
    }
}
