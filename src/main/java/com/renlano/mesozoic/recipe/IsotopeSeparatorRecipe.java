/*
 * Defines the one-ingredient recipe for its own type, "isotope_separating", holding an output, an
 * optional residue stack, an energy cost per tick and a processing time. The constructor leaves
 * residue at ItemStack.f_41583_, and only the nested Serializer sets it, by writing the private
 * field right after construction. Matching looks at index 0 alone, and the output does not depend
 * on the container. Reading from JSON demands a positive energy and time, while the network path
 * rebuilds the recipe from whatever values m_6178_ wrote.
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
 * Recipe used by the isotope separator machine.
 *
 * This is deliberately similar to EnrichmentRecipe, but uses a separate
 * recipe type so the machines do not share recipes.
 */
public class IsotopeSeparatorRecipe implements Recipe<Container> {

    private final ResourceLocation id;
    private final Ingredient input;
    /**
     * Returns residue.m_41777_() rather than the field itself; the field is not final because the
     * Serializer assigns it after the constructor runs.
     */
    public ItemStack residue() { return residue.m_41777_(); }
    /**
     * The default keeps residue non-null for JSON without a "residue" key and for recipes built
     * outside the Serializer.
     */
    private ItemStack residue = ItemStack.f_41583_;
    private final ItemStack output;
    private final int energyPerTick;
    private final int processingTime;

    public IsotopeSeparatorRecipe(
            ResourceLocation id,
            Ingredient input,
            ItemStack output,
            int energyPerTick,
            int processingTime
    ) {
        this.id = id;
        this.input = input;
        this.output = output;
        this.energyPerTick = energyPerTick;
        this.processingTime = processingTime;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        // While m_5776_() is true nothing matches on that level, regardless of the container's
        // contents.
        if (level.m_5776_()) {
            return false;
        }

        return input.test(container.m_8020_(0));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        return output.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return output.m_41777_();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return Serializer.INSTANCE;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return Type.INSTANCE;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        // Builds a new list on each call with input as its only entry.
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.add(input);
        return list;
    }

    public Ingredient getInput() {
        return input;
    }

    public int getEnergyPerTick() {
        return energyPerTick;
    }

    public int getProcessingTime() {
        return processingTime;
    }

    public static class Type implements RecipeType<IsotopeSeparatorRecipe> {
        public static final Type INSTANCE = new Type();
        public static final String ID = "isotope_separating";

        private Type() {}
    }

    public static class Serializer implements RecipeSerializer<IsotopeSeparatorRecipe> {
        public static final Serializer INSTANCE = new Serializer();
        /**
         * Built from Type.ID, so the serializer path always equals the type path.
         */
        public static final ResourceLocation ID = new ResourceLocation(
                "mesozoic",
                Type.ID
        );

        @Override
        public IsotopeSeparatorRecipe m_6729_(ResourceLocation recipeId, JsonObject json) {
            Ingredient input = Ingredient.m_43917_(
                    GsonHelper.m_13930_(json, "ingredient")
            );

            ItemStack output = ShapedRecipe.m_151274_(
                    GsonHelper.m_13930_(json, "result")
            );

            int energyPerTick = GsonHelper.m_13824_(
                    json,
                    "energy",
                    50
            );

            int processingTime = GsonHelper.m_13824_(
                    json,
                    "processing_time",
                    100
            );

            IsotopeSeparatorRecipe recipe = new IsotopeSeparatorRecipe(
                    recipeId,
                    input,
                    output,
                    energyPerTick,
                    processingTime
            );
            // "residue" is optional in JSON; when present, it is parsed by the same result reader
            // that handles "result".
            recipe.residue = json.has("residue")
                    ? ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "residue"))
                    : ItemStack.f_41583_;
            // The check runs after the recipe is built, so an invalid recipe is thrown away rather
            // than returned; for example, "energy": 0 fails, while an absent key gives 50 and
            // passes.
            if (energyPerTick < 1 || processingTime < 1) {
                throw new IllegalArgumentException("Positive isotope recipe cost/time required");
            }
            return recipe;
        }

        @Nullable
        @Override
        public IsotopeSeparatorRecipe m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
            Ingredient input = Ingredient.m_43940_(buffer);
            ItemStack output = buffer.m_130267_();
            int energyPerTick = buffer.readInt();
            int processingTime = buffer.readInt();

            IsotopeSeparatorRecipe recipe = new IsotopeSeparatorRecipe(
                    recipeId,
                    input,
                    output,
                    energyPerTick,
                    processingTime
            );
            // Residue is read last because m_6178_ writes it after the two ints, and all five
            // fields must keep the same order on both sides.
            recipe.residue = buffer.m_130267_();
            return recipe;
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, IsotopeSeparatorRecipe recipe) {
            recipe.input.m_43923_(buffer);
            buffer.m_130055_(recipe.output);
            buffer.writeInt(recipe.energyPerTick);
            buffer.writeInt(recipe.processingTime);
            buffer.m_130055_(recipe.residue);
        }
    }
}
