// Stand-in for Forge 1.20.1's net.minecraftforge.registries.ForgeRegistries, written from this mod's calls; not the real thing.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.fluids.FluidType;

/** Forge's handles on the game registries; each reads and writes the vanilla registry of its kind. */
public final class ForgeRegistries {
    /**
     * Forge's class only hands out these registries, while vanilla's own bootstrap registers its
     * fluids and crafting serializers; this stub's static block also adds them, skipping any whose
     * name or value is already present.
     */
    public static final IForgeRegistry<Block> BLOCKS = ForgeRegistry.of(BuiltInRegistries.f_256975_, mc("air"));
    public static final IForgeRegistry<Item> ITEMS = ForgeRegistry.of(BuiltInRegistries.f_257033_, mc("air"));
    public static final IForgeRegistry<Fluid> FLUIDS = ForgeRegistry.of(BuiltInRegistries.f_257020_, mc("empty"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = ForgeRegistry.of(BuiltInRegistries.f_256780_, null);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            ForgeRegistry.of(BuiltInRegistries.f_257049_, null);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = ForgeRegistry.of(BuiltInRegistries.f_256894_, null);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = ForgeRegistry.of(BuiltInRegistries.f_257034_, null);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = ForgeRegistry.of(BuiltInRegistries.f_256818_, null);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = ForgeRegistry.of(BuiltInRegistries.f_256990_, null);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            ForgeRegistry.of(BuiltInRegistries.f_256769_, null);
    public static final IForgeRegistry<Feature<?>> FEATURES = ForgeRegistry.of(BuiltInRegistries.f_256810_, null);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = ForgeRegistry.forKey(Keys.ATTRIBUTES);
    public static final IForgeRegistry<FluidType> FLUID_TYPES = ForgeRegistry.forKey(Keys.FLUID_TYPES);

    static {
        // Vanilla's own fluids, under their vanilla names, unless already there.
        registerIfAbsent(FLUIDS, mc("empty"), Fluids.f_76191_);
        registerIfAbsent(FLUIDS, mc("water"), Fluids.f_76193_);
        registerIfAbsent(FLUIDS, mc("lava"), Fluids.f_76195_);
        // The game's crafting serializers, which its recipes name by type.
        registerIfAbsent(RECIPE_SERIALIZERS, mc("crafting_shaped"), ShapedRecipe.SERIALIZER);
        registerIfAbsent(RECIPE_SERIALIZERS, mc("crafting_shapeless"), ShapelessRecipe.SERIALIZER);
    }

    private ForgeRegistries() {
    }

    private static ResourceLocation mc(String path) {
        return new ResourceLocation("minecraft", path);
    }

    private static <T> void registerIfAbsent(IForgeRegistry<T> registry, ResourceLocation id, T value) {
        if (!registry.containsKey(id) && !registry.containsValue(value)) {
            registry.register(id, value);
        }
    }

    /** Touching this class creates the registries above; the registry-event firing calls it first. */
    static void init() {
    }

    /**
     * Forge's Keys holds a key for every registry it knows; this stub has only three.
     */
    public static final class Keys {
        public static final ResourceKey<Registry<Attribute>> ATTRIBUTES = ResourceKey.m_135788_(mc("attribute"));
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES =
                ResourceKey.m_135788_(new ResourceLocation("forge", "fluid_type"));
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));

        private Keys() {
        }
    }
}
