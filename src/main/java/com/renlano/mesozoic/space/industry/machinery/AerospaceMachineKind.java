package com.renlano.mesozoic.space.industry.machinery;

/**
 * Kinds travel to the client as ordinals, so the constant order must be the same on both sides.
 */
public enum AerospaceMachineKind {
    // ─── Alloy Refinery (5 outputs) ────────────────────────────────────────────
    ALLOY_REFINERY("aerospace_alloy_refinery", "Refinador de Ligas Aeroespaciais a Vácuo",
            120, 100),
    // ─── Orbital Hydraulic Press (5 outputs) ───────────────────────────────────
    ORBITAL_HYDRAULIC_PRESS("orbital_hydraulic_press", "Prensa Hidráulica Orbital de Fuselagem",
            160, 80),
    // ─── Multi-Step Assembler (5 outputs) ──────────────────────────────────────
    MULTI_STEP_ASSEMBLER("multi_step_assembler", "Montadora Multipasso de Precisão",
            220, 120),
    // ─── Asteroid Mining Probe Bay (5 outputs) ─────────────────────────────────
    ASTEROID_MINING_PROBE_BAY("asteroid_mining_probe_bay", "Baia de Sondas Mineradoras de Asteroides",
            180, 90);

    public final String id;
    public final String ptName;
    /** FE/tick baseline sem overclock. */
    public final int baseFePerTick;
    /** Ticks de processamento por operação (sem overclock). */
    public final int baseTicksPerOp;

    /**
     * For example, the probe bay finishes one operation every 90 ticks without overclock, while
     * baseFePerTick is 90 for it as well.
     */
    AerospaceMachineKind(String id, String ptName, int baseFePerTick, int baseTicksPerOp) {
        this.id = id;
        this.ptName = ptName;
        this.baseFePerTick = baseFePerTick;
        this.baseTicksPerOp = baseTicksPerOp;
    }
}
