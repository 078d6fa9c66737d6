/*
 * Defines an overclock cell item that always shows the enchantment glint and lists three fixed
 * tooltip lines. The figures in those lines match OverclockingController: +50% per cell, a cap at
 * 250% and an exponent of 2.35.
 */
package com.renlano.mesozoic.space.industry.power;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Célula de Ressonância Temporal — módulo de overclock para máquinas aeroespaciais.
 */
public class TemporalResonanceCellItem extends Item {

    public TemporalResonanceCellItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true; // Sempre exibe o brilho de encantamento
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The text is fixed and does not read the stack, so it shows the same thing whether or not
        // a cell is installed.
        tooltip.add(Component.m_237113_("§d◈ [Overclocking Industrial] §f+50% Velocidade por Célula (Máx: 250%)")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237113_("§7Curva Exponencial de Consumo: §eP = P₀ × (Clock)^2.35"));
        tooltip.add(Component.m_237113_("§b[Clique Direito em Máquina Aeroespacial] §fInstalar Célula de Ressonância"));
    }
}
