package com.renlano.mesozoic.space.suit.thermal;

import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;

/**
 * Regulador de Interfaces Térmicas de Trajes Espaciais (Multi-Layer Insulation - MLI).
 * Verifica se a temperatura ambiente está dentro da faixa suportada pelo traje.
 */
public final class SuitThermalRegulator {

    private SuitThermalRegulator() {
    }

    /**
     * Verifica se a temperatura ambiente coletada está dentro da envoltória tolerável do traje.
     * Sem traje, aplica a faixa padrão de -15°C a 48°C.
     * @param tier Nível Mark I a Mark V, ou null sem traje completo.
     * @param ambientCelsius Temperatura ambiente em graus Celsius.
     * @return true se o isolamento tolerar a carga térmica (sem dano por cozimento/congelamento).
     */
    public static boolean isWithinThermalEnvelope(PlanetarySuitTier tier, float ambientCelsius) {
        // A null tier comes from getEquippedFullSuitTier when any armor slot lacks a suit piece.
        if (tier == null) {
            return ambientCelsius >= -15.0F && ambientCelsius <= 48.0F;
        }
        // Both bounds are inclusive, so with MARK_V_ABZU -240.0 passes and -240.5 fails. A NaN
        // reading fails every comparison and returns false.
        return ambientCelsius >= tier.minTempCelsius && ambientCelsius <= tier.maxTempCelsius;
    }
}
