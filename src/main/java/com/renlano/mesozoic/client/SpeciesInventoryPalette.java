/*
 * Picks an inventory overlay color for a stack from a fixed table of eight colors, using the
 * stack's species whenever one can be found.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/** Picks an inventory overlay color for an item stack by its species. */
public final class SpeciesInventoryPalette {
    private SpeciesInventoryPalette() {}
    private static final int[] COLORS = {0xE9D5AE, 0xB7D7C8, 0xC1D2E2, 0xE4C9B6, 0xC6C5DF, 0xD2D6AD, 0xE8BDB9, 0xB7D8DB};

    public static int color(ItemStack stack) {
        var paleo = PaleogeneticData.read(stack);
        // A species read from paleogenetic data takes priority. Species whose ordinals are 8 apart
        // get the same color.
        if (paleo != null && paleo.species() != null) return COLORS[paleo.species().ordinal() % COLORS.length];
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135815_();
        for (DinosaurSpecies species : DinosaurSpecies.values()) {
            if (stack.m_150930_(species.dna()) || stack.m_150930_(species.egg())) return COLORS[species.ordinal() % COLORS.length];
        }
        // floorMod keeps the index in 0..7 even when the hash is negative; id is only used here.
        return COLORS[Math.floorMod(id.hashCode(), COLORS.length)];
    }
}
