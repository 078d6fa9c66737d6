/*
 * Deals crush damage and warns the player when ambient pressure exceeds 400 kPa and the suit hull
 * cannot withstand it.
 */
package com.renlano.mesozoic.space.atmosphere.hazard.crush;

import com.renlano.mesozoic.space.suit.pressure.SuitPressureHull;
import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class BarometricCrushHazard {

    private BarometricCrushHazard() {}

    public static void evaluate(ServerPlayer player, PlanetarySuitTier suit, float pressureKpa) {
        // At or below 400 kPa the hull check is never consulted.
        if (pressureKpa > 400.0f && !SuitPressureHull.canWithstandPressure(suit, pressureKpa)) {
            player.m_6469_(player.m_269291_().m_269354_(), 6.0f); // Dano por esmagamento enquanto a pressão excede o casco
            // The message shows bar by dividing kPa by 100, so 9000 kPa reads as 90 bar.
            player.m_5661_(Component.m_237113_(String.format("§4§l⚠ [ESMAGAMENTO BAROMÉTRICO — %.0f bar] §cCasco colapsando! Requer Traje Mark II 'Hephaestus'!", pressureKpa / 100.0f)), true);
        }
    }
}
