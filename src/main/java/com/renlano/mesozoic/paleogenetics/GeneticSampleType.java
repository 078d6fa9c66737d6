/*
 * Kinds of genetic sample; each constant gives its base yield, default integrity and default
 * contamination, in that order.
 */
package com.renlano.mesozoic.paleogenetics;

public enum GeneticSampleType {
    FOSSILIZED_BONE(22.0, 48, 14),
    TOOTH(18.0, 62, 8),
    BONE_FRAGMENT(14.0, 40, 18),
    AMBER(30.0, 82, 5),
    FRESH_BLOOD(48.0, 97, 2),
    SOFT_TISSUE(26.0, 70, 10),
    BIO_FOSSIL(24.0, 58, 12);

    /**
     * PaleogeneticsService.effectiveYield falls back to this value when a sample's own yield is
     * zero or below.
     */
    private final double baseYield;
    private final int defaultIntegrity;
    private final int defaultContamination;

    GeneticSampleType(double baseYield, int integrity, int contamination) {
        this.baseYield = baseYield;
        this.defaultIntegrity = integrity;
        this.defaultContamination = contamination;
    }

    public double baseYield() { return baseYield; }
    public int defaultIntegrity() { return defaultIntegrity; }
    public int defaultContamination() { return defaultContamination; }
}
