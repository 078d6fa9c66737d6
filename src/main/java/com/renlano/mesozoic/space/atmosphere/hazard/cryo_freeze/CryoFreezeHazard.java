/*
 * Outside the suit's thermal envelope, punishes extreme cold below -100 °C or heat above 120 °C
 * with damage and a warning. Temperatures between those bounds cause nothing, even when the
 * envelope is exceeded.
 */
package com.renlano.mesozoic.space.atmosphere.hazard.cryo_freeze;

import com.renlano.mesozoic.space.suit.thermal.SuitThermalRegulator;
import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class CryoFreezeHazard {

    private CryoFreezeHazard() {}

    public static void evaluate(ServerPlayer player, PlanetarySuitTier suit, float tempCelsius) {
        if (!SuitThermalRegulator.isWithinThermalEnvelope(suit, tempCelsius)) {
            if (tempCelsius < -100.0f) {
                // Adds 40 to the freezing counter read from m_146891_ on every call, so repeated
                // calls keep raising it.
                player.m_146917_(player.m_146891_() + 40); // Congelamento ativo por exposição criogênica
                // Below -190 °C the hit is 4.5, otherwise 2.5: -200 gives 4.5 and -150 gives 2.5.
                player.m_6469_(player.m_269291_().m_269109_(), tempCelsius < -190.0f ? 4.5f : 2.5f);
                player.m_5661_(Component.m_237113_(String.format("§b§l❄ [CRIOGENIA EXTREMA: %.0f°C] §3Hidrocarbonetos/Nitrogênio congelando! Requer Mark V 'Cryo-Titan Abzu'!", tempCelsius)), true);
            } else if (tempCelsius > 120.0f) {
                player.m_20254_(4); // Superaquecimento: o jogador pega fogo
                player.m_6469_(player.m_269291_().m_269549_(), 3.5f);
                player.m_5661_(Component.m_237113_(String.format("§6§l🔥 [HIPERTERMIA PLANETÁRIA: +%.0f°C] §cSobreaquecimento crítico do traje!", tempCelsius)), true);
            }
        }
    }
}
