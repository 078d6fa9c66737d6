/*
 * Declares a plain item with no behaviour of its own: it stacks to 16, is marked rare and shows
 * two fixed tooltip lines.
 */
package com.renlano.mesozoic.item.adventure;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class TemporalCalibrationCoilItem extends Item {

    public TemporalCalibrationCoilItem(Properties properties) {
        // Both settings are applied after the caller's properties, so they take precedence over
        // values set there.
        super(properties.m_41487_(16).m_41497_(Rarity.RARE));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // These are literal text rather than translation keys, so they are not localised.
        tooltip.add(Component.m_237113_("Harmonic resonance stabilizer").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("Essential for repairing Temporal Outposts and Beacons").m_130940_(ChatFormatting.GRAY));
    }
}
