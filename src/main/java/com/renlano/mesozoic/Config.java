/*
 * Declares the mod's common config options on one builder, builds them into SPEC, and copies the
 * loaded values into public static fields that other code reads directly. Each option has a key
 * and a default, and each numeric option also has an inclusive range that the config system checks
 * file values against. When a config event for SPEC fires, onLoad copies every option into its
 * field. Until then the fields hold defaults that match the definitions. The item option is stored
 * as a list of id strings and turned into a set of registered items at load time.
 */
package com.renlano.mesozoic;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The mod's COMMON config. The static fields hold the defaults until the spec loads, then the
 * values read from the file.
 */
@Mod.EventBusSubscriber(modid = Mesozoic.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class Config {
    /**
     * Each define call below adds its option to this builder in order, so every definition must
     * come before SPEC is built.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue LOG_DIRT_BLOCK = BUILDER
            .comment("Whether to log the dirt block on common setup")
            .define("logDirtBlock", true);
    private static final ForgeConfigSpec.IntValue MAGIC_NUMBER = BUILDER
            .comment("A magic number")
            .defineInRange("magicNumber", 42, 0, Integer.MAX_VALUE);
    private static final ForgeConfigSpec.ConfigValue<String> MAGIC_NUMBER_INTRODUCTION = BUILDER
            .comment("What you want the introduction message to be for the magic number")
            .define("magicNumberIntroduction", "The magic number is... ");
    /**
     * Each list entry is checked with isResourceLocation, so the spec rejects entries that are not
     * strings or do not parse as ids.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> ITEM_STRINGS = BUILDER
            .comment("A list of items to log on common setup")
            .defineList("items", List.of("minecraft:iron_ingot"), Config::isResourceLocation);

    /**
     * The default is BiologicalData.TICKS_PER_YEAR cast to int, and the lower bound of 1 keeps a
     * year at least one tick long.
     */
    private static final ForgeConfigSpec.IntValue TICKS_PER_GAMEPLAY_YEAR = BUILDER
            .comment("Game ticks that make one year of an animal's life")
            .defineInRange("ticksPerGameplayYear", (int) BiologicalData.TICKS_PER_YEAR, 1, Integer.MAX_VALUE);

    private static final ForgeConfigSpec.IntValue FAUNA_RENDER_DISTANCE = BUILDER
            .comment("Distance in blocks up to which fauna models are drawn (large species 1.15x, others 0.85x)")
            .defineInRange("faunaRenderDistance", 48, 8, 512);
    /**
     * A minimum of 0 is allowed here, while the render distance cannot go below 8.
     */
    private static final ForgeConfigSpec.IntValue FAUNA_ANIMATION_DISTANCE = BUILDER
            .comment("Distance in blocks up to which fauna models are animated")
            .defineInRange("faunaAnimationDistance", 24, 0, 512);
    private static final ForgeConfigSpec.IntValue MAX_SKINNED_ANIMATIONS_PER_FRAME = BUILDER
            .comment("Most animated fauna models per renderer in one frame")
            .defineInRange("maxSkinnedAnimationsPerFrame", 16, 0, 1024);
    private static final ForgeConfigSpec.BooleanValue ENABLE_FAUNA_LODS = BUILDER
            .comment("Use lower-detail fauna models at a distance")
            .define("enableFaunaLods", true);

    private static final ForgeConfigSpec.BooleanValue REDUCE_VANILLA_NATURAL_SPAWNS = BUILDER
            .comment("Thin out natural spawns of vanilla mobs")
            .define("reduceVanillaNaturalSpawns", true);
    /**
     * All four rates below share the same 0 to 1 range and the 0.5 default.
     */
    private static final ForgeConfigSpec.DoubleValue VANILLA_MONSTER_SPAWN_RATE = BUILDER
            .comment("Fraction of natural vanilla monster spawns kept")
            .defineInRange("vanillaMonsterSpawnRate", 0.5D, 0.0D, 1.0D);
    private static final ForgeConfigSpec.DoubleValue VANILLA_CREATURE_SPAWN_RATE = BUILDER
            .comment("Fraction of natural vanilla creature spawns kept")
            .defineInRange("vanillaCreatureSpawnRate", 0.5D, 0.0D, 1.0D);
    private static final ForgeConfigSpec.DoubleValue VANILLA_AMBIENT_SPAWN_RATE = BUILDER
            .comment("Fraction of natural vanilla ambient spawns kept")
            .defineInRange("vanillaAmbientSpawnRate", 0.5D, 0.0D, 1.0D);
    private static final ForgeConfigSpec.DoubleValue VANILLA_WATER_SPAWN_RATE = BUILDER
            .comment("Fraction of natural vanilla water spawns kept")
            .defineInRange("vanillaWaterSpawnRate", 0.5D, 0.0D, 1.0D);

    /**
     * SPEC includes only the options defined above this line, so any option defined later would
     * not be part of it.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * These fields start with the same values as the definition defaults, so code that reads them
     * before the first load sees consistent settings.
     */
    public static boolean logDirtBlock = true;
    public static int magicNumber = 42;
    public static String magicNumberIntroduction = "The magic number is... ";
    /**
     * Starts empty rather than holding the iron ingot default, because ids are resolved against
     * the item registry only in onLoad.
     */
    public static Set<Item> items = Set.of();
    public static int ticksPerGameplayYear = (int) BiologicalData.TICKS_PER_YEAR;
    public static int faunaRenderDistance = 48;
    public static int faunaAnimationDistance = 24;
    public static int maxSkinnedAnimationsPerFrame = 16;
    public static boolean enableFaunaLods = true;
    public static boolean reduceVanillaNaturalSpawns = true;
    public static double vanillaMonsterSpawnRate = 0.5D;
    public static double vanillaCreatureSpawnRate = 0.5D;
    public static double vanillaAmbientSpawnRate = 0.5D;
    public static double vanillaWaterSpawnRate = 0.5D;

    private Config() {}

    /**
     * Returns true only for a String that parses as a resource id. Any other object, or a string
     * that fails to parse, gives false.
     */
    private static boolean isResourceLocation(Object value) {
        return value instanceof String s && ResourceLocation.m_135820_(s) != null;
    }

    @SubscribeEvent
    static void onLoad(ModConfigEvent event) {
        // Config events for any other spec also reach this handler, so anything except SPEC is
        // ignored.
        if (event.getConfig().getSpec() != SPEC) return;
        logDirtBlock = LOG_DIRT_BLOCK.get();
        magicNumber = MAGIC_NUMBER.get();
        magicNumberIntroduction = MAGIC_NUMBER_INTRODUCTION.get();
        // Ids that name no registered item are left out.
        items = ITEM_STRINGS.get().stream()
                .map(ResourceLocation::m_135820_)
                .filter(Objects::nonNull)
                .filter(ForgeRegistries.ITEMS::containsKey)
                .map(ForgeRegistries.ITEMS::getValue)
                .collect(Collectors.toSet());
        // The remaining values are copied as read, because the spec has already checked them
        // against their ranges.
        ticksPerGameplayYear = TICKS_PER_GAMEPLAY_YEAR.get();
        faunaRenderDistance = FAUNA_RENDER_DISTANCE.get();
        faunaAnimationDistance = FAUNA_ANIMATION_DISTANCE.get();
        maxSkinnedAnimationsPerFrame = MAX_SKINNED_ANIMATIONS_PER_FRAME.get();
        enableFaunaLods = ENABLE_FAUNA_LODS.get();
        reduceVanillaNaturalSpawns = REDUCE_VANILLA_NATURAL_SPAWNS.get();
        vanillaMonsterSpawnRate = VANILLA_MONSTER_SPAWN_RATE.get();
        vanillaCreatureSpawnRate = VANILLA_CREATURE_SPAWN_RATE.get();
        vanillaAmbientSpawnRate = VANILLA_AMBIENT_SPAWN_RATE.get();
        vanillaWaterSpawnRate = VANILLA_WATER_SPAWN_RATE.get();
    }
}
