/*
 * Provides the items for each stage of the sample → extract → sequenced → blueprint chain, and for
 * amber, with one class whose Kind picks the stage. create builds a stack and stores its genetic
 * record through PaleogeneticData. The tooltip reads that record back from the same stack and
 * shows values that depend on the stage, followed by a hint for the next step. Fossil dating lines
 * come first, and they are added even when the stack holds no genetic record.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;
import com.renlano.mesozoic.paleontology.FossilDating;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Itens intermediários reais da cadeia amostra → projeto genético → embrião. */
public final class PaleogeneticItem extends Item {
    /**
     * Stage of the chain. It decides which value lines the tooltip adds and which next-step hint
     * it shows.
     */
    public enum Kind { SAMPLE, RAW_EXTRACT, SEQUENCED, BLUEPRINT, AMBER }

    private final Kind kind;

    public PaleogeneticItem(Kind kind, Properties properties) {
        super(properties);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    /**
     * Builds a stack of the given item and writes species, sample type and the three quality
     * values the caller passes. The remaining three Data fields are fixed to 0.0, 88.0 and true
     * for every stack made here.
     */
    public static ItemStack create(
        Item item,
        DinosaurSpecies species,
        GeneticSampleType type,
        double integrity,
        double contamination,
        double yield
    ) {
        ItemStack stack = new ItemStack(item);
        PaleogeneticData.write(stack, new PaleogeneticData.Data(
            species, type, integrity, contamination, yield,
            0.0D, 88.0D, true
        ));
        return stack;
    }

    @Override
    public void m_7373_(
        ItemStack stack,
        @Nullable Level level,
        List<Component> lines,
        TooltipFlag flag
    ) {
        // Called before the null check, so fossil dating lines appear even on an unidentified
        // stack.
        FossilDating.appendTooltip(stack, lines);
        PaleogeneticData.Data data = PaleogeneticData.read(stack);
        // read returns null when the stack carries no genetic record. The tooltip then shows only
        // the yellow "unidentified" line and skips every hint.
        if (data == null) {
            lines.add(Component.m_237115_("tooltip.mesozoic.unidentified").m_130940_(ChatFormatting.YELLOW));
            return;
        }

        lines.add(Component.m_237110_("tooltip.mesozoic.species", data.species().profile().scientificName()).m_130940_(ChatFormatting.AQUA));
        lines.add(Component.m_237110_("tooltip.mesozoic.integrity", Math.round(data.integrity())).m_130940_(quality(data.integrity(), false)));
        // Contamination is scored inverted, so low contamination shows green.
        lines.add(Component.m_237110_("tooltip.mesozoic.contamination", Math.round(data.contamination())).m_130940_(quality(data.contamination(), true)));
        if (kind == Kind.SAMPLE || kind == Kind.AMBER || kind == Kind.RAW_EXTRACT) {
            // Locale.ROOT always formats with a '.' decimal point, whatever the client's language
            // is.
            lines.add(Component.m_237110_("tooltip.mesozoic.genetic_yield", String.format(Locale.ROOT, "%.1f", data.yield())).m_130940_(ChatFormatting.GREEN));
        }
        if (kind == Kind.SEQUENCED) lines.add(Component.m_237110_("tooltip.mesozoic.recovered", String.format(Locale.ROOT, "%.1f", data.recovered())).m_130940_(ChatFormatting.LIGHT_PURPLE));
        if (kind == Kind.BLUEPRINT) lines.add(Component.m_237110_("tooltip.mesozoic.stability", Math.round(data.stability())).m_130940_(ChatFormatting.GREEN));

        // Avisa o jogador do próximo passo da cadeia paleogenética (o que usar e onde).
        switch (kind) {
            case SAMPLE, AMBER -> lines.add(Component.m_237113_("§8→ Use no Extrator de DNA para obter Extrato Genético Bruto"));
            case RAW_EXTRACT -> lines.add(Component.m_237113_("§8→ Use no Sequenciador Genético para gerar Projeto Genético"));
            case SEQUENCED -> lines.add(Component.m_237113_("§8→ Use no Sequenciador (p/ Projeto Genético) ou direto na Câmara de Paleogênese"));
            // The § prefix sets the text colour. The blueprint hint is green (§a) because it is
            // the last step, while the earlier hints use dark grey (§8).
            case BLUEPRINT -> lines.add(Component.m_237113_("§a→ Use na Câmara de Paleogênese (+ Ovo/Carne/Leite) para criar o Ovo!"));
        }
        // The sample type's enum name is shown only when the flag reports advanced tooltips.
        if (flag.m_7050_()) {
            lines.add(Component.m_237110_("tooltip.mesozoic.sample_type", data.sampleType().name()).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Maps a 0–100 percentage to a colour: 70 or more is green, 40 or more is yellow, and anything
     * lower is red. With inverse set, the value is first taken from 100. For example,
     * contamination 35 becomes 65, which is yellow, while integrity 72 is green and 39.9 is red.
     */
    private static ChatFormatting quality(double value, boolean inverse) {
        double q = inverse ? (100.0D - value) : value;
        if (q >= 70.0D) return ChatFormatting.GREEN;
        return q >= 40.0D ? ChatFormatting.YELLOW : ChatFormatting.RED;
    }
}
