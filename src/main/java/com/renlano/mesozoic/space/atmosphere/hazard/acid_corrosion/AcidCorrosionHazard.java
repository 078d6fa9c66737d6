/*
 * Applies sulfuric acid rain to a player whose suit tier is not acid-immune: one damage hit,
 * durability loss on each worn armor piece, and a warning message. It does nothing when no acid
 * rain is falling.
 */
package com.renlano.mesozoic.space.atmosphere.hazard.acid_corrosion;

import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class AcidCorrosionHazard {

    private AcidCorrosionHazard() {}

    public static void evaluate(ServerPlayer player, PlanetarySuitTier suit, boolean sulfuricAcidRain) {
        if (!sulfuricAcidRain) return;

        // A null suit counts as unprotected.
        if (suit == null || !suit.sulfuricAcidImmune) {
            player.m_6469_(player.m_269291_().m_269425_(), 2.5f); // Ácido agressivo crítico

            // Dano de durabilidade às peças de armadura equipadas
            for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET}) {

                ItemStack item = player.m_6844_(slot);
                // Empty slots and items without durability are skipped. Each call costs 3
                // durability per worn piece, and the callback runs if the item breaks.
                if (!item.m_41619_() && item.m_41763_()) {
                    item.m_41622_(3, player, p -> p.m_21166_(slot));
                }
            }

            player.m_5661_(Component.m_237113_("§e§l⚠ [CHUVA DE ÁCIDO SULFÚRICO H2SO4] §cEquipamento corroendo! Use blindagem PTFE Mark II!"), true);
        }
    }
}
