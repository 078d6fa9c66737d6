/*
 * Holds two deferred registers under the "mesozoic" namespace and the registry entries for the
 * mod's recipe serializers and types. Each entry supplies a shared singleton, except the
 * engineering serializer, whose supplier builds a new EngineeringRecipe.Serializer when invoked.
 * Nothing is added until register is called with the mod event bus. The static fields are set when
 * the class loads, before register can run.
 */
package com.renlano.mesozoic.recipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipes {
    private ModRecipes() {}

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "mesozoic");

    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "mesozoic");

    /**
     * The enrichment and isotope entries use Type.ID as the name for both the serializer and the
     * type, so each pair shares one id.
     */
    public static final RegistryObject<RecipeSerializer<EnrichmentRecipe>> ENRICHING_SERIALIZER =
            SERIALIZERS.register(EnrichmentRecipe.Type.ID, () -> EnrichmentRecipe.Serializer.INSTANCE);

    public static final RegistryObject<RecipeType<EnrichmentRecipe>> ENRICHING_TYPE =
            RECIPE_TYPES.register(EnrichmentRecipe.Type.ID, () -> EnrichmentRecipe.Type.INSTANCE);

    public static final RegistryObject<RecipeSerializer<IsotopeSeparatorRecipe>> ISOTOPE_SERIALIZER =
            SERIALIZERS.register(IsotopeSeparatorRecipe.Type.ID, () -> IsotopeSeparatorRecipe.Serializer.INSTANCE);

    public static final RegistryObject<RecipeType<IsotopeSeparatorRecipe>> ISOTOPE_TYPE =
            RECIPE_TYPES.register(IsotopeSeparatorRecipe.Type.ID, () -> IsotopeSeparatorRecipe.Type.INSTANCE);

    /** Shapeless recipes that only match inside the Engineering Bench. */
    public static final RegistryObject<RecipeSerializer<EngineeringRecipe>> ENGINEERING_SERIALIZER =
            SERIALIZERS.register("engineering_shapeless", EngineeringRecipe.Serializer::new);


    /**
     * Attaches both registers. The industrial entries declared below are included as well, because
     * all static fields are initialized at class load, before this method can be called.
     */
    public static void register(IEventBus modEventBus) {
        SERIALIZERS.register(modEventBus);
        RECIPE_TYPES.register(modEventBus);
    }

    public static final RegistryObject<RecipeSerializer<IndustrialRecipe>> INDUSTRIAL_SERIALIZER =
            SERIALIZERS.register("industrial_processing", () -> IndustrialRecipe.Serializer.INSTANCE);

    public static final RegistryObject<RecipeType<IndustrialRecipe>> INDUSTRIAL_TYPE =
            RECIPE_TYPES.register("industrial_processing", () -> IndustrialRecipe.Type.INSTANCE);

}
