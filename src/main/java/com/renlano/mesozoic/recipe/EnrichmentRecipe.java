/*
 * Defines a one-ingredient recipe that carries an energy cost per tick and a processing time
 * alongside its output, together with the Type and Serializer singletons that ModRecipes registers
 * under "enriching". The Serializer reads recipes from JSON, filling defaults for the two numbers,
 * and moves them over the network in a fixed field order. Every recipe is built through the public
 * constructor. m_5818_ looks only at index 0 of the container, so any other slots play no part in
 * matching.
 */
package com.renlano.mesozoic.recipe;

import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Single-input energy recipe used by enrichment.
 */
public class EnrichmentRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final Ingredient input;
    private final ItemStack output;
    private final int energyPerTick;
    private final int processingTime;

    public EnrichmentRecipe(ResourceLocation id, Ingredient input, ItemStack output,
                           int energyPerTick, int processingTime) {
        this.id = id;
        this.input = input;
        this.output = output;
        this.energyPerTick = energyPerTick;
        this.processingTime = processingTime;
    }

    @Override public boolean m_5818_(Container container, Level level) {
        // While m_5776_() is true the recipe matches nothing on that level, whatever the container
        // holds, so the ingredient test below runs only when it is false.
        if(level.m_5776_()) return false;
        return input.test(container.m_8020_(0));
    }

    /**
     * This method and m_8043_ both return output.m_41777_() rather than the stored field, so the
     * result never depends on the container passed in.
     */
    @Override public ItemStack m_5874_(Container container, RegistryAccess r) { return output.m_41777_(); }
    /**
     * Returns true for every width and height, so no grid size is rejected.
     */
    @Override public boolean m_8004_(int width, int height) { return true; }
    @Override public ItemStack m_8043_(RegistryAccess r) { return output.m_41777_(); }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return Serializer.INSTANCE; }
    @Override public RecipeType<?> m_6671_() { return Type.INSTANCE; }
    /**
     * Builds a new list on each call with input as its only entry.
     */
    @Override public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.add(input);
        return list;
    }

    public Ingredient getInput() { return input; }
    public int getEnergyPerTick() { return energyPerTick; }
    public int getProcessingTime() { return processingTime; }

    public static class Type implements RecipeType<EnrichmentRecipe> {
        public static final Type INSTANCE = new Type();
        public static final String ID = "enriching";
        private Type() {}
    }

    public static class Serializer implements RecipeSerializer<EnrichmentRecipe> {
        public static final Serializer INSTANCE = new Serializer();
        /**
         * Has the same namespace and path as the entry ModRecipes registers, though ModRecipes
         * names that entry with Type.ID rather than reading this field.
         */
        public static final ResourceLocation ID = new ResourceLocation("mesozoic", "enriching");

        @Override
        public EnrichmentRecipe m_6729_(ResourceLocation recipeId, JsonObject json) {
            Ingredient input = Ingredient.m_43917_(GsonHelper.m_13930_(json, "ingredient"));
            ItemStack output = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            // An absent key takes its default; for example, a recipe with only "ingredient" and
            // "result" gets energy 50 and processing time 100.
            int energyPerTick = GsonHelper.m_13824_(json, "energy", 50);
            int processingTime = GsonHelper.m_13824_(json, "processing_time", 100);
            return new EnrichmentRecipe(recipeId, input, output, energyPerTick, processingTime);
        }

        @Override
        @Nullable
        public EnrichmentRecipe m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
            Ingredient input = Ingredient.m_43940_(buffer);
            ItemStack output = buffer.m_130267_();
            // Reads the two ints after the ingredient and output stack, mirroring the order
            // m_6178_ writes them.
            int energyPerTick = buffer.readInt();
            int processingTime = buffer.readInt();
            return new EnrichmentRecipe(recipeId, input, output, energyPerTick, processingTime);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, EnrichmentRecipe recipe) {
            // Field order is ingredient, output, energy, then time; m_8005_ reads them back in
            // exactly this order, so any change here must be matched there.
            recipe.input.m_43923_(buffer);
            buffer.m_130055_(recipe.output);
            buffer.writeInt(recipe.energyPerTick);
            buffer.writeInt(recipe.processingTime);
        }
    }
}
