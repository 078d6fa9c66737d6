/*
 * Appends the local player's survivor stats to a tooltip, reading the client cache first and
 * falling back to ArkSurvivorData.get. With no player, nothing is added.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.ark.ArkSurvivorData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class SpecimenImplantClient {
    private SpecimenImplantClient() {}

    public static void appendDetails(List<Component> tooltip) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // getOrDefault evaluates ArkSurvivorData.get even when the cache already has an entry.
        var data = ArkSurvivorData.CLIENT_CACHE.getOrDefault(
            mc.f_91074_.m_20148_(),
            ArkSurvivorData.get(mc.f_91074_));

        // hashCode % 90_000_000 lies between -89,999,999 and 89,999,999, so the absolute value
        // plus 10,000,000 always gives an eight-digit ID.
        int specimenId = Math.abs(mc.f_91074_.m_20148_().hashCode() % 90_000_000) + 10_000_000;
        tooltip.add(Component.m_237113_("§7Espécime ID: §f#" + specimenId + " §8| " + data.getAscensionName(true)));
        tooltip.add(Component.m_237113_("§7Nível: §a" + data.getSurvivorLevel() + "/" + data.getMaxSurvivorLevel() + " §8| §7XP: §e" + data.getSurvivorXp() + "/" + data.getXpForNextLevel()));

        if (data.getAvailableStatPoints() > 0 || data.getEngramPoints() > 0) {
            tooltip.add(Component.m_237113_("§6★ Pontos Disponíveis: §a+" + data.getAvailableStatPoints() + " Atributos §7| §b" + data.getEngramPoints() + " EP"));
        }

        // Only the low six bits are counted, which matches the /6 in the text.
        int bosses = Integer.bitCount(data.getBossKillsMask() & 0b111111);
        tooltip.add(Component.m_237113_("§7Guardiões Derrotados: §d" + bosses + "/6 §8| §7Dinos Domados: §a" + data.getTamedDinosCount()));
    }
}
