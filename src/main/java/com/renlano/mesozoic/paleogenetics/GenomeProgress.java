/*
 * Accumulated genome state for one species, built up by merging samples. The values are kept in
 * 0–100 and round-trip through save and load.
 */
package com.renlano.mesozoic.paleogenetics;

import net.minecraft.nbt.CompoundTag;

public final class GenomeProgress {
    private double completion;
    private double integrity;
    private double contamination;
    private double totalRecovered;
    private int samplesProcessed;
    private double bestSampleIntegrity;

    public double completion() { return completion; }
    public double integrity() { return integrity; }
    public double contamination() { return contamination; }
    public double totalRecovered() { return totalRecovered; }
    public int samplesProcessed() { return samplesProcessed; }
    public double bestSampleIntegrity() { return bestSampleIntegrity; }

    /**
     * Returns the completion this sample added. On an empty genome, an effective yield of 36.05 ×
     * 2.2 gives 79.3 with novelty 1.0, so integrity becomes 84 and contamination 5. The same
     * sample again has novelty 0.72, and its 57.3 is capped to the remaining 20.7, reaching 100.
     */
    public double merge(PaleogeneticData.Data sample) {
        // Because of the 35 floor, even a weak sample adds at least 35 × 0.65 ≈ 22.8 until the
        // genome is full.
        double effective = Math.max(35.0, PaleogeneticsService.effectiveYield(sample) * 2.2);
        double novelty = 0.65 + 0.35 * (1.0 - completion / 100.0);
        double recovered = Math.min(100.0 - completion, effective * novelty);
        double oldWeight = Math.max(0.0, totalRecovered);
        this.completion = PaleogeneticData.clamp(completion + recovered);
        // Integrity and contamination are averages weighted by recovered amounts. The new sample's
        // integrity counts as at least 70, and the divisor floor of 1 avoids dividing by zero when
        // nothing has been recovered.
        this.integrity = PaleogeneticData.clamp(
            (integrity * oldWeight + Math.max(70.0, sample.integrity()) * recovered)
                / Math.max(1.0, oldWeight + recovered)
        );
        this.contamination = PaleogeneticData.clamp(
            (contamination * oldWeight + sample.contamination() * recovered)
                / Math.max(1.0, oldWeight + recovered)
        );
        this.totalRecovered += recovered;
        // Stops at Integer.MAX_VALUE instead of wrapping to a negative count.
        if (samplesProcessed < Integer.MAX_VALUE) samplesProcessed++;
        bestSampleIntegrity = Math.max(bestSampleIntegrity, sample.integrity());
        return recovered;
    }

    public void purify(double amount) {
        // Negative amounts remove nothing, and contamination never drops below 2.
        contamination = Math.max(2.0, contamination - Math.max(0.0, amount));
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128347_("Completion", completion);
        t.m_128347_("Integrity", integrity);
        t.m_128347_("Contamination", contamination);
        t.m_128347_("TotalRecovered", totalRecovered);
        t.m_128405_("SamplesProcessed", samplesProcessed);
        t.m_128347_("BestSampleIntegrity", bestSampleIntegrity);
        return t;
    }

    public static GenomeProgress load(CompoundTag t) {
        GenomeProgress p = new GenomeProgress();
        p.completion = PaleogeneticData.clamp(t.m_128459_("Completion"));
        p.integrity = PaleogeneticData.clamp(t.m_128459_("Integrity"));
        p.contamination = PaleogeneticData.clamp(t.m_128459_("Contamination"));
        p.totalRecovered = PaleogeneticData.clamp(t.m_128459_("TotalRecovered"));
        p.samplesProcessed = Math.max(0, t.m_128451_("SamplesProcessed"));
        p.bestSampleIntegrity = PaleogeneticData.clamp(t.m_128459_("BestSampleIntegrity"));
        return p;
    }
}
