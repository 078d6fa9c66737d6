package com.renlano.mesozoic.client;

import com.renlano.mesozoic.entity.vehicle.FieldUTVEntity;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Legacy client-side prediction hook kept as a public compatibility surface.
 *
 * The FieldUTV has a single physics authority: the server entity. The client only sends input.
 */
@Deprecated(forRemoval = false)
@OnlyIn(Dist.CLIENT)
public final class FieldUTVClientPhysics {
  private FieldUTVClientPhysics() {}

  /**
   * Kept callable but does nothing. Vehicle motion is still driven only by the server.
   */
  public static void predictInputs(FieldUTVEntity ignored) {
    // Intentionally empty; vehicle motion comes from the server.
  }
}
