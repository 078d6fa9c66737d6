// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.CraftingRecipe, written from this mod's calls; not the real thing.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

public interface CraftingRecipe extends Recipe<CraftingContainer> {
    @Override
    default RecipeType<?> m_6671_() { return RecipeType.f_44107_; }

    CraftingBookCategory m_245232_();
}
