/*
 * Reduces raw radiation through the suit's shielding. Above 1.5 Sv/h effective, it applies a
 * status effect for 80 ticks, capped damage and a warning.
 */
package com.renlano.mesozoic.space.atmosphere.hazard.solar_flux;

import com.renlano.mesozoic.space.suit.radiation.SuitRadiationShield;
import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class SolarFluxHazard {

    private SolarFluxHazard() {}

    public static void evaluate(ServerPlayer player, PlanetarySuitTier suit, float radiationSvPerHour) {
        float effectiveRad = SuitRadiationShield.computeEffectiveRadiationSvPerHour(suit, radiationSvPerHour);
        if (effectiveRad > 1.5f) {
            // The amplifier rises from 0 to 1 above 30 Sv/h.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80, effectiveRad > 30f ? 1 : 0, false, true));
            // Damage is 8% of the effective dose, capped at 8: 20 Sv/h gives 1.6, and 150 Sv/h
            // gives 8.
            player.m_6469_(player.m_269291_().m_269549_(), Math.min(8.0f, effectiveRad * 0.08f));
            player.m_5661_(Component.m_237113_(String.format("§d§l☢ [RADIAÇÃO IONIZANTE / FLUXO SOLAR: %.1f Sv/h] §cRequer Traje Mark III 'Helios' ou Mark IV 'Aegis'!", effectiveRad)), true);
        }
    }
}
