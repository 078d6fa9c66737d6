/*
 * Wraps recipes read by the vanilla ShapelessRecipe serializer so that m_5818_ succeeds only for
 * containers passed to mark beforehand. The Serializer parses JSON or network data with a
 * ShapelessRecipe.Serializer and rebuilds the result as an EngineeringRecipe through the private
 * constructor. Writing goes straight to the vanilla writer, which accepts it because
 * EngineeringRecipe is a ShapelessRecipe. BENCHES is static and shared by every instance, so mark
 * must run on a grid before m_5818_ is asked about it.
 */
package com.renlano.mesozoic.recipe;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

/** ShapelessRecipe limited to the Engineering Bench container. */
public final class EngineeringRecipe extends ShapelessRecipe {
    // Containers marked as Engineering Bench grids. Weak keys let them be garbage collected.
    private static final Set<CraftingContainer> BENCHES =
            Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Marking the same container twice has no effect because BENCHES is a set, and no method here
     * removes an entry, so a container leaves only once the weak map drops it.
     */
    public static void mark(CraftingContainer container) { BENCHES.add(container); }

    private EngineeringRecipe(ShapelessRecipe recipe) {
        super(recipe.m_6423_(), recipe.m_6076_(), recipe.m_245232_(), recipe.m_8043_(RegistryAccess.f_243945_), recipe.m_7527_());
    }

    /** True only inside the Engineering Bench grid. */
    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        // The set test comes first and && short-circuits, so the shapeless check in super never
        // runs for a container that was not marked.
        return BENCHES.contains(container) && super.m_5818_(container, level);
    }

    @Override
    public RecipeSerializer<?> m_7707_() { return ModRecipes.ENGINEERING_SERIALIZER.get(); }

    /** Delegates JSON and network serialization to vanilla Shapeless semantics. */
    public static final class Serializer implements RecipeSerializer<EngineeringRecipe> {
        private final ShapelessRecipe.Serializer vanilla = new ShapelessRecipe.Serializer();
        @Override
        public EngineeringRecipe m_6729_(ResourceLocation id, JsonObject json) {
            return new EngineeringRecipe(vanilla.m_6729_(id, json));
        }
        @Override
        public EngineeringRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            return new EngineeringRecipe(vanilla.m_8005_(id, buf));
        }
        @Override public void m_6178_(FriendlyByteBuf buf, EngineeringRecipe recipe) {
            vanilla.m_6178_(buf, recipe);
        }
    }
}
