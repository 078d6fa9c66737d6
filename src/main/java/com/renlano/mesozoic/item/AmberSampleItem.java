/*
 * Shows the genetic reading of an amber sample as hover text and renders the sample with a fixed
 * model offset and near-unit scale. When the stack carries no readable data, one yellow
 * "unidentified" line replaces the species, integrity, contamination and yield lines.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public final class AmberSampleItem extends Mesozoic3dItem {

    public AmberSampleItem(Item.Properties properties, ResourceLocation model) {
        super(properties,
                model,
                new Vector3f(0.071f, 0.01f, 0.013f), // translação do modelo
                0.997f);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> lines, TooltipFlag flag) {
        // A null result means the stack has no data, so the sample counts as unidentified and the
        // other lines are skipped.
        PaleogeneticData.Data d = PaleogeneticData.read(stack);
        if (d == null) {
            lines.add(Component.m_237115_("tooltip.mesozoic.unidentified").m_130940_(ChatFormatting.YELLOW));
            return;
        }
        lines.add(Component.m_237110_("tooltip.mesozoic.species", d.species().profile().scientificName())
                .m_130940_(ChatFormatting.AQUA));
        // Integrity and contamination are rounded to whole numbers for display.
        lines.add(Component.m_237110_("tooltip.mesozoic.integrity", Math.round(d.integrity()))
                .m_130940_(ChatFormatting.GREEN));
        lines.add(Component.m_237110_("tooltip.mesozoic.contamination", Math.round(d.contamination()))
                .m_130940_(ChatFormatting.GREEN));
        // Yield keeps one decimal, formatted with the root locale so the separator is always a
        // dot, for example 3.25 shows as "3.3".
        lines.add(Component.m_237110_("tooltip.mesozoic.genetic_yield", String.format(Locale.ROOT, "%.1f", d.yield()))
                .m_130940_(ChatFormatting.GOLD));
    }
}
