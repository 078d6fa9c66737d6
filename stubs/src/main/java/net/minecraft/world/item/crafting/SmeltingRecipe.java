// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.SmeltingRecipe, written from this mod's calls; not the real thing.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Matches on the container's first slot.
public class SmeltingRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final String group;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    /**
     * The game's constructor also takes a cooking book category between the group and the
     * ingredient, and the game exposes experience and cooking time through getters; this stub does
     * neither.
     */
    public SmeltingRecipe(ResourceLocation id, String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        this.id = id;
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override
    public boolean m_5818_(Container container, Level level) { return ingredient.test(container.m_8020_(0)); }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) { return result.m_41777_(); }

    @Override
    public boolean m_8004_(int width, int height) { return true; }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) { return result; }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.add(ingredient);
        return list;
    }

    @Override
    public String m_6076_() { return group; }

    @Override
    public ResourceLocation m_6423_() { return id; }

    @Override
    public RecipeSerializer<?> m_7707_() {
        // The game returns its registered smelting serializer here instead of throwing.
        throw new UnsupportedOperationException("The stand-in has no smelting recipe serializer");
    }

    @Override
    public RecipeType<?> m_6671_() { return RecipeType.f_44108_; }
}
