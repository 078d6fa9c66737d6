/*
 * An item carrying prehistoric blood data, whose tooltip is built from the genetic record that
 * PaleogeneticData.read takes from the stack. With no record only the inherited lines appear. With
 * a record, four lines show species, integrity, contamination and a fixed note, followed by origin
 * era and age when the stack also has a non-empty "MesozoicTemporalBlood" compound.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Mosquito retirado do âmbar que ainda possui sangue pre-historico viavel.
 */
public final class BloodFedMosquitoItem extends Item {
    public BloodFedMosquitoItem(Properties properties) {
        super(properties);
    }

    /**
     * Le o pacote genetico salvo no itemstack.
     */
    public static PaleogeneticData.Data geneticData(ItemStack stack) {
        // This is the same read the tooltip uses, so callers see the values the tooltip shows; the
        // tooltip treats a null result as no record.
        return PaleogeneticData.read(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
        super.m_7373_(stack, level, lines, flag);
        PaleogeneticData.Data data = PaleogeneticData.read(stack);
        if (data != null) {
            lines.add(Component.m_237113_("Prehistoric blood: " + data.species().profile().scientificName()).m_130940_(ChatFormatting.RED));
            // Locale.ROOT keeps a dot as the decimal separator on any system, and %.1f rounds to
            // one place. An integrity of 87.25 prints as "87.3%", with %% producing the literal
            // percent sign.
            lines.add(Component.m_237113_(String.format(Locale.ROOT, "DNA integrity: %.1f%%", data.integrity())).m_130940_(ChatFormatting.AQUA));
            lines.add(Component.m_237113_(String.format(Locale.ROOT, "Contamination: %.1f%%", data.contamination())).m_130940_(ChatFormatting.GREEN));
            lines.add(Component.m_237113_("Fresh sample - very high genetic yield").m_130940_(ChatFormatting.GRAY));
            
            // Exibe informações de origem temporal, caso o sangue tenha vindo de uma coleta temporal de sangue histórico
            CompoundTag tag = stack.m_41783_();
            // The nested compound is looked up only when the stack has a tag, and a null or empty
            // compound skips both origin lines.
            CompoundTag temporal = tag == null ? null : tag.m_128469_("MesozoicTemporalBlood");
            if (temporal != null && !temporal.m_128456_()) {
                String era = temporal.m_128461_("OriginEra");
                long age = temporal.m_128454_("BloodAgeTicks");
                lines.add(Component.m_237113_("Origin era: " + era).m_130940_(ChatFormatting.GOLD));
                // The age is shown as a raw tick count, not converted into larger units.
                lines.add(Component.m_237113_("Temporal age: " + age + " ticks").m_130940_(ChatFormatting.DARK_GRAY));
            }
        }
    }
}
