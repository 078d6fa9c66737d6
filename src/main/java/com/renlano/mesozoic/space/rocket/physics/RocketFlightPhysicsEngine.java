package com.renlano.mesozoic.space.rocket.physics;

import net.minecraft.util.Mth;

/**
 * Física simplificada para sistema modular VAB / foguete.
 */
public final class RocketFlightPhysicsEngine {

    private RocketFlightPhysicsEngine() {
    }

    /**
     * Densidade atmosférica relativa via aproximação exponencial
     * entre as alturas 64 e 320.
     *
     * @param altitude altura em blocos
     * @return densidade relativa
     */
    public static float atmosphericDensityRatio(double altitude) {

        // At or below height 64 the ratio is a flat 1. At 320 and above it is 0. The curve reaches
        // only exp(-5.2) ≈ 0.0055 just below 320, so the value drops sharply at that height.
        if (altitude <= 64.0D) {
            return 1.0F;
        }

        double maxLimit = 320.0D;

        if (altitude >= maxLimit) {
            return 0.0F;
        }

        // Maps 64..320 onto 0..1. For example, altitude 192 gives 0.5 and a ratio of exp(-2.6) ≈
        // 0.074.
        double normalized =
                (altitude - 64.0D) /
                        (maxLimit - 64.0D);

        // aproximação exponencial
        return (float)
                Math.exp(-normalized * 5.2D);
    }

    /**
     * Calcula pressão dinâmica simplificada (Q max).
     *
     * @param altitude altura
     * @param verticalSpeedBpt velocidade em blocos/tick
     * @return pressão dinâmica em kPa
     */
    public static float computeDynamicPressureMaxQKpa(
            double altitude,
            double verticalSpeedBpt
    ) {

        float density =
                atmosphericDensityRatio(altitude)
                        * 1.225F;

        // blocos/tick -> m/s na escala do mod
        double speedMs =
                (verticalSpeedBpt * 20.0D) * 12.0D;

        // q = ½ρv², and the sign of the speed cancels out. For example, 1 block/tick at or below
        // 64 gives 240 m/s and 0.5 × 1.225 × 57600 = 35280 Pa, which returns 35.28 kPa.
        double qPa =
                0.5D
                        * density
                        * speedMs
                        * speedMs;

        return (float)
                (qPa * 0.001D);
    }

    /**
     * Modelo simplificado de aquecimento aerodinâmico, limitado a [-85, 3400] °C.
     */
    public static float computeAerodynamicSkinTempCelsius(
            double altitude,
            double speedBpt,
            boolean hasFairingOrHeatshield
    ) {

        float density =
                atmosphericDensityRatio(altitude);

        // Only heights of 320 or more fall below this cutoff, because the ratio stays near 0.0055
        // or higher below that.
        if (density <= 0.001F) {
            return -85.0F;
        }

        // This uses a scale of 14, not the 12 used for dynamic pressure, so the two speeds differ
        // for the same input.
        double speedMagnitude =
                Math.abs(speedBpt)
                        * 20.0D
                        * 14.0D;

        /*
         * baixa velocidade -> aquecimento moderado
         * alta velocidade  -> crescimento controlado
         */
        double heating =
                22.0D
                        + (Math.sqrt(density)
                        * Math.pow(speedMagnitude, 2.15D)
                        * 0.18D);

        // The reduction is applied before the limit, so a shielded part reaches 3400 only when the
        // unshielded value is about 8947 or more.
        if (hasFairingOrHeatshield) {
            heating *= 0.38D;
        }

        heating =
                Mth.m_14008_(
                        heating,
                        -85.0D,
                        3400.0D
                );

        return (float) heating;
    }
}
