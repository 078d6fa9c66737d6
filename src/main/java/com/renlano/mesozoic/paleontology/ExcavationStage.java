package com.renlano.mesozoic.paleontology;

/**
 * Stages a major fossil passes through, in order. A constant's position fixes its ordinal, and
 * the name is what gets saved.
 */
public enum ExcavationStage {
    BURIED,
    ROUGH_EXCAVATION,
    PARTIALLY_EXPOSED,
    DETAILED_EXCAVATION,
    CLEANED,
    STABILIZED,
    READY_FOR_EXTRACTION;

    /** The following stage; the last stage stays where it is. */
    public ExcavationStage next() {
        ExcavationStage[] stages = values();
        return stages[Math.min(ordinal() + 1, stages.length - 1)];
    }
}
