package com.renlano.mesozoic.space.suit.radiation;

import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;

/**
 * Escudo de Radiação: deriva a dose que o player realmente recebe a partir da
 * radiação ambiente e da banda de escudo do suit.
 */
public final class SuitRadiationShield {
  private SuitRadiationShield() {
  }

  /**
   * Retorna a dose Sv/h que realmente atinge o player depois que o suit
   * absorve tudo até {@code suitTier.maxRadiationSvPerHour}.
   */
  public static float computeEffectiveRadiationSvPerHour(PlanetarySuitTier suitTier, float ambientSvPerHour) {
    // A zero or negative ambient dose returns 0 even without a suit, so the result is never
    // negative.
    if (ambientSvPerHour <= 0f) {
      return 0f;
    }
    if (suitTier == null) {
      // Sem suit: dose ambiente integral.
      return ambientSvPerHour;
    }
    // Example: ambient 5 Sv/h with a shield of 3 gives 2; with a shield of 8 it clamps to 0.
    return Math.max(0f, ambientSvPerHour - suitTier.maxRadiationSvPerHour);
  }
}
