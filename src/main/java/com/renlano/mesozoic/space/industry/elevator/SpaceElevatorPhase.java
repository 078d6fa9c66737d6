/*
 * Lists the four elevator phases in delivery order. The ordinal is what the block entity stores
 * and clamps, while phaseNumber is a one-based label. Each phase carries a title and unlock text,
 * shown on screen and in the completion message, plus the part quota that must be reached before
 * advancing.
 */
package com.renlano.mesozoic.space.industry.elevator;

public enum SpaceElevatorPhase {
    PHASE_1(1, "Fase I — Estruturas Primárias", "Desbloqueia VAB, Plataforma de Lançamento e Foguetes Suborbitais/LEO", 32),
    PHASE_2(2, "Fase II — Mecatrônica de Precisão", "Desbloqueia Foguetes Multiestágio, Estações Zero-G e Trajes EVA Mark I–III", 48),
    PHASE_3(3, "Fase III — Aviônica & Controle", "Desbloqueia Navegação do Sistema Solar Profundo, Aeróstatos, Terraformação e Trajes Mark IV–V", 64),
    /**
     * Quotas rise 32, 48, 64, 96. PHASE_4 is last, so once its quota is met it starts over.
     */
    PHASE_4(4, "Fase IV — Propulsão Orbital & Interestelar", "Desbloqueia Colisor de Hadrons Orbital, Reatores de Antimatéria e Motor de Dobra Alcubierre", 96);

    public final int phaseNumber;
    public final String title;
    public final String unlockDescription;
    public final int requiredParts;

    SpaceElevatorPhase(int phaseNumber, String title, String unlockDescription, int requiredParts) {
        this.phaseNumber = phaseNumber;
        this.title = title;
        this.unlockDescription = unlockDescription;
        this.requiredParts = requiredParts;
    }
}
