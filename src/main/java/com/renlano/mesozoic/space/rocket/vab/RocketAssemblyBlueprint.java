package com.renlano.mesozoic.space.rocket.vab;

import com.renlano.mesozoic.space.rocket.component.RocketComponentGroup;
import com.renlano.mesozoic.space.rocket.component.RocketComponentSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Diagrama lógico do Vehicle Assembly Building (Blueprint in-memory).
 * Computa massa, impulso, Isp e Delta-V das peças montadas.
 */
public final class RocketAssemblyBlueprint {

    /**
     * Standard gravity in m/s², used for Δv and for weight.
     */
    public static final double G0 = 9.80665D;
    private final List<RocketComponentSpec> parts = new ArrayList<>();

    public RocketAssemblyBlueprint() {
    }

    public void addPart(RocketComponentSpec spec) {
        this.parts.add(spec);
    }

    public void clear() {
        this.parts.clear();
    }

    /**
     * Returns the live list, so changes made through it alter this blueprint.
     */
    public List<RocketComponentSpec> getParts() {
        return parts;
    }

    /**
     * Massa total seca (sem combustível/oxidante) no vetor de lançamento.
     */
    public float getDryMassKg() {
        // The 100 kg floor keeps the Δv log ratio finite and the TWR weight positive, even with no
        // parts.
        float total = 0.0F;
        for (RocketComponentSpec p : parts) {
            total += p.dryMassKg;
        }
        // Massa seca mínima de 100 kg
        return Math.max(100.0F, total);
    }

    /**
     * Massa total de propelentes.
     */
    public float getPropellantMassKg() {
        float total = 0.0F;
        for (RocketComponentSpec p : parts) {
            total += p.propellantCapacityKg;
        }
        return total;
    }

    /**
     * Massa úmida total (vetor inicial de decolagem).
     */
    public float getWetMassKg() {
        return getDryMassKg() + getPropellantMassKg();
    }

    /**
     * Impulso ao nível do mar.
     */
    public float getSeaLevelThrustKn() {
        float total = 0.0F;
        for (RocketComponentSpec p : parts) {
            total += p.thrustSeaLevelKn;
        }
        return total;
    }

    /**
     * Impulso em vácuo.
     */
    public float getVacuumThrustKn() {
        float total = 0.0F;
        for (RocketComponentSpec p : parts) {
            total += p.thrustVacuumKn;
        }
        return total;
    }

    /**
     * Impulso específico médio ponderado pelo impulso dos motores.
     */
    public float getAverageIsp() {
        float weightedIspSum = 0.0F;
        float thrustSum = 0.0F;
        for (RocketComponentSpec p : parts) {
            // Counts only parts with both positive Isp and positive vacuum thrust, weighted by
            // vacuum thrust. For example, 300 s at 100 kN plus 400 s at 300 kN gives 150000 / 400
            // = 375 s.
            if (p.specificImpulseIsp > 0 && p.thrustVacuumKn > 0.0F) {
                weightedIspSum += p.specificImpulseIsp * p.thrustVacuumKn;
                thrustSum += p.thrustVacuumKn;
            }
        }
        // 340 s is used when no part qualifies.
        return thrustSum > 0.0F ? (weightedIspSum / thrustSum) : 340.0F;
    }

    /**
     * Delta-V total (Δv = Isp * g0 * ln(m0 / mf)) em m/s.
     */
    public double computeTotalDeltaVMps() {
        double m0 = getWetMassKg();
        double mf = getDryMassKg();
        // Returns 0 when there is no propellant (m0 equals mf) or no sea-level thrust. All
        // propellant is burned as one stage at the averaged Isp. For example, 2000 kg wet, 1000 kg
        // dry and 300 s gives about 2039 m/s.
        if (m0 <= mf || getSeaLevelThrustKn() <= 0.0F) {
            return 0.0D;
        }
        return getAverageIsp() * G0 * Math.log(m0 / mf);
    }

    /**
     * Relação Empuxo-Peso (TWR) na decolagem ao nível do mar.
     */
    public double computeSeaLevelTwr() {
        double weightNewtons = getWetMassKg() * G0;
        if (weightNewtons <= 0.0D) {
            return 0.0D;
        }
        // kN are converted to N. For example, 30 kN against a 2000 kg wet mass gives 30000 / 19613
        // ≈ 1.53.
        return (getSeaLevelThrustKn() * 1000.0D) / weightNewtons;
    }

    public boolean hasStructure() {
        return parts.stream().anyMatch(p -> p.group == RocketComponentGroup.STRUCTURE);
    }

    public boolean hasPropulsion() {
        return getSeaLevelThrustKn() > 0.0F && getPropellantMassKg() > 0.0F;
    }

    public boolean hasGuidance() {
        return parts.stream().anyMatch(p -> p.group == RocketComponentGroup.GUIDANCE_CONTROL);
    }

    public boolean hasPayload() {
        return parts.stream().anyMatch(p -> p.group == RocketComponentGroup.PAYLOAD);
    }

    /**
     * Verifica se há estrutura, propulsão, orientação e carga útil e TWR >= 1.15.
     */
    public boolean isFlightReady() {
        // All four part groups must be present, and the sea-level TWR must be at least 1.15.
        return hasStructure() && hasPropulsion() && hasGuidance() && hasPayload() && computeSeaLevelTwr() >= 1.15D;
    }
}
