package com.renlano.mesozoic.space.suit.pressure;

import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;

/**
 * Hull de Pressão: decide se um suit sela contra uma dada pressão atmosférica.
 */
public final class SuitPressureHull {
  private SuitPressureHull() {
  }

  /**
   * Retorna true se a pressão dada está dentro da banda
   * [minPressureKpa, maxPressureKpa] do tier do suit.
   */
  public static boolean canWithstandPressure(PlanetarySuitTier suitTier, float atmosphericPressureKpa) {
    // A null tier means no suit, and the fixed band is inclusive, so exactly 22 or 220 kPa still
    // seals.
    if (suitTier == null) {
      // Sem suit: banda fixa de 22 a 220 kPa.
      return atmosphericPressureKpa >= 22f && atmosphericPressureKpa <= 220f;
    }
    // Both bounds are inclusive. A NaN pressure fails every comparison and returns false.
    return atmosphericPressureKpa >= suitTier.minPressureKpa
        && atmosphericPressureKpa <= suitTier.maxPressureKpa;
  }
}
