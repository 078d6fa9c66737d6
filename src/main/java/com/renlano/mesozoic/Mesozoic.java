/*
 * Serves as the mod entry point. Its constructor attaches every DeferredRegister to the mod event
 * bus, adds the chunk-generator and biome-source codecs for ark_island, wires event listeners and
 * registers the COMMON config. After construction, the mod bus delivers common setup, entity
 * attribute and spawn-placement events, and creative-tab building. The Forge bus reaches
 * onServerStarting through the instance registration. commonSetup initialises MesozoicNetwork and
 * logs config values; addCreative appends items to three vanilla tabs.
 */
package com.renlano.mesozoic;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.paleontology.TreeAmberLootModifier;
import com.renlano.mesozoic.recipe.ModRecipes;
import com.renlano.mesozoic.world.structure.ModStructureTypes;
import com.renlano.mesozoic.worldgen.ArkIslandBiomeSource;
import com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@Mod(Mesozoic.MODID)
public class Mesozoic {

    /**
     * MODID is the namespace passed to every DeferredRegister here and in ModFeatures, so an entry
     * named ark_island gets the id mesozoic:ark_island.
     */
    public static final String MODID = "mesozoic";

    /**
     * These two static registers hold codecs, and their entries are added in the constructor
     * rather than in static fields.
     */
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.f_256783_, MODID);
    public static final DeferredRegister<Codec<? extends BiomeSource>> BIOME_SOURCES =
            DeferredRegister.create(Registries.f_256826_, MODID);

    private static final Logger LOGGER = LogUtils.getLogger();

    public Mesozoic(FMLJavaModLoadingContext context) {

        IEventBus modEventBus = context.getModEventBus();

        // Gerador de chunks e fonte de biomas da dimensão ark_island
        CHUNK_GENERATORS.register(modEventBus);
        // The entry is added after the register has been attached to the bus. That works because
        // the constructor runs before the bus fires registry events; adding entries after that
        // point would fail.
        CHUNK_GENERATORS.register("ark_island", () -> ArkIslandChunkGenerator.CODEC);
        BIOME_SOURCES.register(modEventBus);
        BIOME_SOURCES.register("ark_island_biomes", () -> ArkIslandBiomeSource.CODEC);

        // These registers get their entries from static fields of other classes. Attaching them
        // here is what brings those entries into the game registries.
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModParticles.PARTICLES.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);

        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);

        TreeAmberLootModifier.SERIALIZERS.register(modEventBus);

        ModFeatures.FEATURES.register(modEventBus);
        // Tipos de estrutura e processadores customizados
        ModStructureTypes.TYPES.register(modEventBus);
        ModStructureTypes.PROCESSORS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModRecipes.register(modEventBus);

        MesozoicCreativeModeTabs.CREATIVE_MODE_TABS.register(modEventBus);

        // These two listeners are method references on ModEntities, fired by the mod bus rather
        // than the Forge bus.
        modEventBus.addListener(ModEntities::registerAttributes);
        modEventBus.addListener(ModEntities::registerSpawnPlacements);

        modEventBus.addListener(this::commonSetup);

        // Registers this instance on the Forge bus so its @SubscribeEvent method onServerStarting
        // receives events. commonSetup and addCreative have no annotation and are reached only
        // through the addListener calls on the mod bus.
        MinecraftForge.EVENT_BUS.register(this);
        modEventBus.addListener(this::addCreative);

        // The COMMON spec is registered with the loading context; values such as
        // Config.logDirtBlock are read later in commonSetup.
        context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("HELLO FROM COMMON SETUP");

        if (Config.logDirtBlock)
            LOGGER.info("DIRT BLOCK >> {}", ForgeRegistries.BLOCKS.getKey(Blocks.f_50493_));

        // Concatenates the two config values directly, so an introduction of "n = " and a number
        // of 42 logs "n = 42".
        LOGGER.info(Config.magicNumberIntroduction + Config.magicNumber);

        // Canal de rede
        MesozoicNetwork.init();

        // Logs one line per configured item; an empty list logs nothing.
        Config.items.forEach(item -> LOGGER.info("ITEM >> {}", item.toString()));
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Each tab check is an independent if, so an event for any other tab adds nothing. Items
        // are accepted in the order written.
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            // Hardware
            event.m_246326_(ModItems.ANALYZER_ITEM.get());
            event.m_246326_(ModItems.PALEOGENESIS_CHAMBER_ITEM.get());
            event.m_246326_(ModItems.DNA_EXTRACTOR_ITEM.get());
            event.m_246326_(ModItems.GENETIC_SEQUENCER_ITEM.get());
            event.m_246326_(ModItems.MICROSCOPE_ITEM.get());

            // Equipamentos e ovos
            event.m_246326_(ModItems.GENETIC_INJECTOR_ITEM.get());
            event.m_246326_(ModItems.GLASS_SLIDE.get());
            event.m_246326_(ModItems.TYRANNOSAURUS_EGG_ITEM.get());
            event.m_246326_(ModItems.PTERANODON_EGG_ITEM.get());
            event.m_246326_(ModItems.ANHANGUERA_EGG_ITEM.get());
            event.m_246326_(ModItems.MOSASAURUS_EGG_ITEM.get());
            event.m_246326_(ModItems.DODO_EGG_ITEM.get());

        }

        // The *_EGG_SPAWN fields and the *_SPAWN_EGG fields go into the same tab, one after the
        // other.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            // Ovos de spawn dos dinossauros
            event.m_246326_(ModItems.TYRANNOSAURUS_EGG_SPAWN.get());
            event.m_246326_(ModItems.PTERANODON_EGG_SPAWN.get());
            event.m_246326_(ModItems.ANHANGUERA_EGG_SPAWN.get());

            // Demais ovos de spawn
            event.m_246326_(ModItems.MOSASAURUS_SPAWN_EGG.get());
            event.m_246326_(ModItems.SMILODON_SPAWN_EGG.get());
            event.m_246326_(ModItems.DIRE_WOLF_SPAWN_EGG.get());
            event.m_246326_(ModItems.WOOLLY_MAMMOTH_SPAWN_EGG.get());
            event.m_246326_(ModItems.GIANT_GROUND_SLOTH_SPAWN_EGG.get());
            event.m_246326_(ModItems.JOSEPHOARTIGASIA_SPAWN_EGG.get());
            event.m_246326_(ModItems.DODO_SPAWN_EGG.get());
            event.m_246326_(ModItems.PALEONTOLOGIST_SPAWN_EGG.get());
            event.m_246326_(ModItems.ADRIAN_VALE_SPAWN_EGG.get());
        }

        // Materiais da linha de produção genética
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            // Each get() resolves a RegistryObject, which works here because tab building happens
            // after registration has filled these entries.
            event.m_246326_(ModItems.BIO_FOSSIL.get());

            // 1. Sequências de DNA
            event.m_246326_(ModItems.DNA_TYRANNOSAURUS.get());
            event.m_246326_(ModItems.DNA_PTERANODON.get());
            event.m_246326_(ModItems.DNA_ANHANGUERA.get());
            event.m_246326_(ModItems.DNA_MOSASAURUS.get());
            event.m_246326_(ModItems.DNA_SMILODON.get());
            event.m_246326_(ModItems.DNA_DIRE_WOLF.get());
            event.m_246326_(ModItems.DNA_WOOLLY_MAMMOTH.get());
            event.m_246326_(ModItems.DNA_GIANT_GROUND_SLOTH.get());
            event.m_246326_(ModItems.DNA_JOSEPHOARTIGASIA.get());
            event.m_246326_(ModItems.DNA_DODO.get());
            // 2. Amostras
            event.m_246326_(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get());
            event.m_246326_(ModItems.AMBER_SAMPLE.get());
            // 3. Consumíveis de laboratório
            event.m_246326_(ModItems.EXTRACTION_BUFFER.get());
            event.m_246326_(ModItems.GENOME_STABILIZER.get());
            event.m_246326_(ModItems.GENETIC_SYRINGE.get());
        }
    }

    /**
     * Reached through the instance registration on MinecraftForge.EVENT_BUS; it only logs.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }

}
