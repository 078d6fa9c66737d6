package com.renlano.mesozoic.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Fossil specimen item carrying fossil metadata.
 */
public final class FossilSpecimenItem extends Item {
    /**
     * Provides fossil specimen item.
     *
     * @param properties item properties
     */
    public FossilSpecimenItem(Properties properties) {
        super(properties);
    }

    /**
     * Creates fossil specimen item.
     *
     * @param item configured item instance
     * @param fossilDefinition fossil definition identifier
     * @param completeness completeness percentage
     * @param integrity integrity percentage
     * @param origin human-readable recovery origin
     * @return configured fossil item stack
     */
    public static ItemStack create(Item item, String fossilDefinition, int completeness, int integrity, String origin) {
        // The values are stored exactly as given. No range check is made on completeness or
        // integrity.
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("FossilDefinition", fossilDefinition);
        tag.m_128405_("Completeness", completeness);
        tag.m_128405_("Integrity", integrity);
        tag.m_128359_("Origin", origin);
        // Genetic potential is completeness times integrity over 100, rounded. For example, 80 and
        // 75 give 60, and 50 and 33 give 16.5, which rounds to 17.
        tag.m_128405_("GeneticPotential", Math.round(completeness * integrity / 100.0f));
        return stack;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag shows no fossil lines at all, rather than zeroes.
        if (tag == null) {
            return;
        }
        tooltip.add(Component.m_237110_("tooltip.mesozoic.completeness", tag.m_128451_("Completeness")).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_("tooltip.mesozoic.integrity", tag.m_128451_("Integrity")).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_("tooltip.mesozoic.origin", tag.m_128461_("Origin")).m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237110_("tooltip.mesozoic.genetic_potential", tag.m_128451_("GeneticPotential")).m_130940_(ChatFormatting.GREEN));
    }
}
