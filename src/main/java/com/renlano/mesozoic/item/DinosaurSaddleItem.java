/*
 * Defines a saddle item that carries one of four tiers, each with a label and an armor bonus, and
 * shows both in its tooltip.
 */
package com.renlano.mesozoic.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class DinosaurSaddleItem extends Item {
    public enum SaddleTier {
        STANDARD("Sela de Dinossauro (Terrestre & Voador)", 4.0D),
        AQUATIC("Sela Hidrodinâmica (Criaturas Aquáticas & Anfíbias)", 6.0D),
        APEX("Sela Blindada Apex (Grandes Predadores & Híbridos)", 10.0D),
        PLATFORM("Sela de Plataforma Base Móvel (Brachiosaurus, Diplodocus, Paraceratherium & Mosasaurus)", 14.0D);

        public final String labelPt;
        /**
         * Shown in the tooltip as a whole number, so 4.0 reads as +4 and a fractional bonus such
         * as 4.5 would also read +4.
         */
        public final double bonusArmor;

        SaddleTier(String labelPt, double bonusArmor) {
            this.labelPt = labelPt;
            this.bonusArmor = bonusArmor;
        }
    }

    private final SaddleTier tier;

    public DinosaurSaddleItem(SaddleTier tier, Properties properties) {
        // Saddles never stack, because the stack size is fixed at 1 before the properties reach
        // the parent.
        super(properties.m_41487_(1));
        this.tier = tier;
    }

    public SaddleTier getTier() {
        return this.tier;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The lines carry inline section-sign colour codes, so labels appear verbatim in their own
        // colours.
        tooltip.add(Component.m_237113_("§b◈ [ARK Saddle] §f" + this.tier.labelPt));
        tooltip.add(Component.m_237113_("§a✦ Armadura de Sela: +" + (int) this.tier.bonusArmor + " Defesa para a montaria").m_130940_(ChatFormatting.GREEN));
        tooltip.add(Component.m_237113_("§e[Clique Direito em um Dino Domado] §7Equipar sela para montar").m_130940_(ChatFormatting.GRAY));
        // Only the platform tier gets the extra line about the mobile base.
        if (this.tier == SaddleTier.PLATFORM) {
            tooltip.add(Component.m_237113_("§6✦ Base Móvel (1.1.0): §fAgache + Clique Direito na montaria para abrir o Baú de Plataforma (27 slots), Bancada, Fornalha e Ponto de Cama!").m_130940_(ChatFormatting.GOLD));
        }
    }
}
