/*
 * Wires the mod's registered content into the client: entity and block entity renderers, key
 * mappings, a particle provider, block render layers, menu screens, HUD overlays and item tint
 * handlers. Every handler is a static method that Forge finds through the class annotation and
 * calls once when its event fires on the mod bus. None of them calls another, and they share no
 * fields. Each one reads registry objects from the mod's holder classes with get() and pairs the
 * result with a constructor, lambda or color function, and only client setup pushes its work into
 * one queued task.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.ModParticles;
import com.renlano.mesozoic.block.entity.AdvancedEngineeringWorkbenchBlockEntity;
import com.renlano.mesozoic.block.entity.AmberSonicatorBlockEntity;
import com.renlano.mesozoic.block.entity.AutodocStationBlockEntity;
import com.renlano.mesozoic.block.entity.BioGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoBeaconBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoStorageTerminalBlockEntity;
import com.renlano.mesozoic.block.entity.CryoStasisPodBlockEntity;
import com.renlano.mesozoic.block.entity.EnergyCubeBlockEntity;
import com.renlano.mesozoic.block.entity.FluidTankBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.block.entity.MicroscopeBlockEntity;
import com.renlano.mesozoic.block.entity.OilExtractorBlockEntity;
import com.renlano.mesozoic.block.entity.SuitChargingStationBlockEntity;
import com.renlano.mesozoic.block.entity.ThermalGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.WindMillBlockEntity;
import com.renlano.mesozoic.client.gui.AdvancedWorkbenchScreen;
import com.renlano.mesozoic.client.gui.AnalyzerScreen;
import com.renlano.mesozoic.client.gui.ArkDinoTargetOverlay;
import com.renlano.mesozoic.client.gui.ArkHudOverlay;
import com.renlano.mesozoic.client.gui.ArkWakeupOverlay;
import com.renlano.mesozoic.client.gui.ChronoMeCraftingCpuScreen;
import com.renlano.mesozoic.client.gui.ChronoMeDriveScreen;
import com.renlano.mesozoic.client.gui.ChronoMePatternEncoderScreen;
import com.renlano.mesozoic.client.gui.ChronoStorageTerminalScreen;
import com.renlano.mesozoic.client.gui.ElectricSmelterScreen;
import com.renlano.mesozoic.client.gui.EncyclopediaScreen;
import com.renlano.mesozoic.client.gui.EnergyCubeScreen;
import com.renlano.mesozoic.client.gui.EnrichmentChamberScreen;
import com.renlano.mesozoic.client.gui.FluidTankScreen;
import com.renlano.mesozoic.client.gui.FluxNetworkScreen;
import com.renlano.mesozoic.client.gui.FusionGeneratorScreen;
import com.renlano.mesozoic.client.gui.GeneticInjectorScreen;
import com.renlano.mesozoic.client.gui.IndustrialMachineScreen;
import com.renlano.mesozoic.client.gui.IsotopeSeparatorScreen;
import com.renlano.mesozoic.client.gui.MicroscopeScreen;
import com.renlano.mesozoic.client.gui.NuclearFissionReactorScreen;
import com.renlano.mesozoic.client.gui.PaleogenesisChamberScreen;
import com.renlano.mesozoic.client.gui.PaleogeneticsMachineScreen;
import com.renlano.mesozoic.client.gui.SolarPanelScreen;
import com.renlano.mesozoic.client.gui.SuitChargingStationScreen;
import com.renlano.mesozoic.client.gui.SuitDamageHudOverlay;
import com.renlano.mesozoic.client.gui.TeleporterScreen;
import com.renlano.mesozoic.client.gui.ThermalGeneratorScreen;
import com.renlano.mesozoic.client.gui.TripoMachineScreen;
import com.renlano.mesozoic.client.gui.UTVHudOverlay;
import com.renlano.mesozoic.client.gui.WindMillScreen;
import com.renlano.mesozoic.item.DinosaurSpawnEggItem;
import com.renlano.mesozoic.space.industry.elevator.OrbitalSpaceElevatorBlockEntity;
import com.renlano.mesozoic.space.industry.elevator.OrbitalSpaceElevatorScreen;
import com.renlano.mesozoic.space.industry.machinery.AerospaceMachineScreen;
import com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineBlockEntity;
import com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineScreen;
import com.renlano.mesozoic.space.rocket.vab.RocketLaunchPadRenderer;
import com.renlano.mesozoic.space.rocket.vab.VabRocketAssemblyScreen;
import com.renlano.mesozoic.space.station.SpaceStructureBlockEntity;
import com.renlano.mesozoic.space.suit.equipment.EvaEquipmentClientEvents;
import com.renlano.mesozoic.space.suit.equipment.EvaEquipmentScreen;
import com.renlano.mesozoic.space.suit.hud.SpaceSuitHudOverlay;
import com.renlano.mesozoic.space.suit.render.DecoupledStageRenderer;
import com.renlano.mesozoic.space.suit.render.LogisticsBeltRenderer;
import com.renlano.mesozoic.space.suit.render.ModularRocketRenderer;
import com.renlano.mesozoic.space.suit.render.PlanetaryRoverRenderer;
import com.renlano.mesozoic.space.suit.render.TitanMethaneBoatRenderer;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registering on the mod bus with Dist.CLIENT keeps this class from being loaded on a dedicated
 * server, which matters because it calls client-only classes such as MenuScreens,
 * ItemBlockRenderTypes and RenderType. The mod id here must equal the mod's own id for Forge to
 * attach these handlers to that mod's bus.
 */
@Mod.EventBusSubscriber(
        modid = "mesozoic",
        bus   = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)
public final class ClientModEvents {

    /**
     * The class only carries static handlers, and Forge's annotation scan subscribes static
     * methods without needing an instance, so construction is shut off.
     */
    private ClientModEvents() {}

    /**
     * Each call maps one entity type or block entity type to a provider. The providers are stored,
     * not run, so a lambda such as ctx -> new FaunaRenderer<>(...) only executes later, when the
     * game builds its renderers, and any error inside it surfaces then rather than during this
     * event. Registering a second provider for the same type would replace the first.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // ── Weapons & Projectiles ─────────────────────────────────────────────
        event.registerEntityRenderer(ModEntities.ISOTOPE_PROJECTILE.get(), IsotopeProjectileRenderer::new);
        // Both projectiles here use dedicated renderer classes, whereas the net, grenades and tag
        // further down reuse the vanilla thrown item renderer.
        event.registerEntityRenderer(ModEntities.SUIT_ORDNANCE.get(),      SuitOrdnanceRenderer::new);

        // ── Actors & Bosses ──────────────────────────────────────────────────
        event.registerEntityRenderer(ModEntities.TEMPORAL_WARDEN.get(), FinalTemporalWardenRenderer::new);
        // Boss and named-character entities each have their own renderer class rather than one of
        // the shared, file-driven renderers used for most creatures further down.
        event.registerEntityRenderer(ModEntities.ADRIAN_VALE.get(),     AdrianValeRenderer::new);

        // Volcanic Bomb — rendered in its item form
        event.registerEntityRenderer(ModEntities.VOLCANIC_BOMB.get(),
                net.minecraft.client.renderer.entity.ThrownItemRenderer::new);

        // Super Soldier
        event.registerEntityRenderer(ModEntities.SUPER_SOLDIER.get(), SuperSoldierRenderer::new);

        // T-Rex
        event.registerEntityRenderer(ModEntities.TYRANNOSAURUS.get(), TyrannosaurusRenderer::new);

        // Mosquito
        event.registerEntityRenderer(ModEntities.MOSQUITO.get(), MosquitoRenderer::new);

        // The field UTV has its own renderer, while the next five vehicle types share
        // MesozoicVehicleRenderer; the provider is called separately for each type, so each still
        // gets its own renderer instance.
        event.registerEntityRenderer(ModEntities.FIELD_UTV.get(),            FieldUTVRenderer::new);
        event.registerEntityRenderer(ModEntities.OFF_ROAD_JEEP.get(),        MesozoicVehicleRenderer::new);
        event.registerEntityRenderer(ModEntities.PERSONAL_WATERCRAFT.get(),  MesozoicVehicleRenderer::new);
        event.registerEntityRenderer(ModEntities.SPORT_MOTORCYCLE.get(),     MesozoicVehicleRenderer::new);
        event.registerEntityRenderer(ModEntities.RESEARCH_HELICOPTER.get(),  MesozoicVehicleRenderer::new);
        // Nothing type-specific is passed to MesozoicVehicleRenderer in these five lines, so any
        // visual difference between the vehicles has to come from the renderer reading the entity
        // it draws.
        event.registerEntityRenderer(ModEntities.MESOZOIC_PARK_EXPLORER.get(), MesozoicVehicleRenderer::new);

        // ── Cretaceous ────────────────────────────────────────────────────────
        event.registerEntityRenderer(ModEntities.PTERANODON.get(),   PteranodonRenderer::new);
        // These three creatures and the pteranodon above use dedicated renderer classes, unlike
        // the renderers in the prehistoric fauna section that are driven by a model file name.
        event.registerEntityRenderer(ModEntities.ANHANGUERA.get(),   AnhangueraRenderer::new);
        event.registerEntityRenderer(ModEntities.TRICERATOPS.get(),  TriceratopsRenderer::new);
        event.registerEntityRenderer(ModEntities.MOSASAURUS.get(),   MosasaurusRenderer::new);

        // ── Devonian ─────────────────────────────────────────────────────────
        event.registerEntityRenderer(ModEntities.DUNKLEOSTEUS.get(),
                ctx -> new DevonianFishRenderer<>(ctx, "dunkleosteus.glb"));
        // DevonianFishRenderer takes only the model file name; the diamond lets the compiler infer
        // the entity type from the type being registered, so one class serves all three fish.
        event.registerEntityRenderer(ModEntities.PTOMACANTHUS.get(),
                ctx -> new DevonianFishRenderer<>(ctx, "ptomacanthus.glb"));
        event.registerEntityRenderer(ModEntities.BOTHRIOLEPIS.get(),
                ctx -> new DevonianFishRenderer<>(ctx, "bothriolepis.glb"));
        // Tiktaalik sits under the Devonian heading but uses its own renderer, not
        // DevonianFishRenderer, so a change to the shared fish renderer will not reach it.
        event.registerEntityRenderer(ModEntities.TIKTAALIK.get(), TiktaalikRenderer::new);

        // ── Tools & World ─────────────────────────────────────────────────────
        event.registerEntityRenderer(ModEntities.TRANQUILIZER_DART.get(), TranquilizerDartRenderer::new);

        // The thrown spear has a dedicated renderer, while the net, grenades and tag below are all
        // drawn by the vanilla ThrownItemRenderer.
        event.registerEntityRenderer(ModEntities.THROWN_SPEAR.get(), ThrownSpearRenderer::new);

        // ThrownItemRenderer draws an entity as the item it supplies; its type bound requires the
        // entity class to implement ItemSupplier, so this constructor reference only compiles for
        // entity types that do.
        event.registerEntityRenderer(ModEntities.NET_PROJECTILE.get(),
                net.minecraft.client.renderer.entity.ThrownItemRenderer::new);

        // Both grenade types share the vanilla renderer, so their look depends only on the item
        // each entity supplies.
        event.registerEntityRenderer(ModEntities.SMOKE_GRENADE.get(),
                net.minecraft.client.renderer.entity.ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.FLASH_GRENADE.get(),
                net.minecraft.client.renderer.entity.ThrownItemRenderer::new);

        // The animal tag entity is rendered the same way, as its item.
        event.registerEntityRenderer(ModEntities.ANIMAL_TAG_ENTITY.get(),
                net.minecraft.client.renderer.entity.ThrownItemRenderer::new);

        // The smoke cloud and the exhaust smoke each get a renderer class of their own rather than
        // the thrown-item renderer used for the grenades.
        event.registerEntityRenderer(ModEntities.SMOKE_CLOUD.get(), SmokeCloudRenderer::new);
        event.registerEntityRenderer(ModEntities.EXHAUST_SMOKE.get(), ExhaustSmokeRenderer::new);

        // ── Failuresaurus & Humans ────────────────────────────────────────────
        event.registerEntityRenderer(ModEntities.FAILURESAURUS.get(), FailuresaurusRenderer::new);
        // The three human types each use a separate renderer class, with no model path passed
        // here.
        event.registerEntityRenderer(ModEntities.PALEONTOLOGIST.get(), PaleontologistRenderer::new);
        event.registerEntityRenderer(ModEntities.FOSSIL_MINER.get(),   FossilMinerRenderer::new);
        event.registerEntityRenderer(ModEntities.HOMININ.get(),        HomininRenderer::new);

        // ── Prehistoric Fauna ─────────────────────────────────────────────────
        event.registerEntityRenderer(ModEntities.SMILODON.get(),
                ctx -> new FaunaRenderer<>(ctx, "smilodon_fatalis.glb", "smilodon_fatalis_female_", 0.02438f));
        // Each FaunaRenderer entry takes its own model file, a second string and a float.
        // None of the three is shared between species. The float spans more than a tenfold range,
        // from 0.00294f for the dodo to 0.03768f for the mammoth, so copying another entry's value
        // into a new one will not carry over.
        event.registerEntityRenderer(ModEntities.DIRE_WOLF.get(),
                ctx -> new FaunaRenderer<>(ctx, "wolfdire.glb", "wolfdire_male_", 0.01026f));
        // Here the model is mammoths.glb and the second string mammoths_male_. The first word of
        // the second string does not always repeat the file name, as the Josephoartigasia and dodo
        // entries show, so neither string can be derived from the other.
        event.registerEntityRenderer(ModEntities.WOOLLY_MAMMOTH.get(),
                ctx -> new FaunaRenderer<>(ctx, "mammoths.glb", "mammoths_male_", 0.03768f));
        // As in all six FaunaRenderer entries, the second string ends with an underscore; a new
        // species should keep that trailing underscore to match the others.
        event.registerEntityRenderer(ModEntities.GIANT_GROUND_SLOTH.get(),
                ctx -> new FaunaRenderer<>(ctx, "sloth_giant_ground.glb", "sloth_giant_ground_male_", 0.01759f));
        // The second string is shortened to josepho_male_ while the file is josephoartigasia.glb,
        // so both must be copied exactly rather than built from the entity name.
        event.registerEntityRenderer(ModEntities.JOSEPHOARTIGASIA.get(),
                ctx -> new FaunaRenderer<>(ctx, "josephoartigasia.glb", "josepho_male_", 0.006f));
        // The file name is dodoglb.glb as written; the string has to match the asset name
        // character for character, since nothing here checks it before the renderer loads it.
        event.registerEntityRenderer(ModEntities.DODO.get(),
                ctx -> new FaunaRenderer<>(ctx, "dodoglb.glb", "dodo_female_", 0.00294f));

        // PrehistoricDinosaurRenderer is called in three forms: with a path alone, with a path and
        // a boolean, or with a path, a boolean and a category string. Entries in the path-only
        // form, such as this one, use bare file names with no folder prefix.
        event.registerEntityRenderer(ModEntities.ALLOSAURUS.get(),   ctx -> new PrehistoricDinosaurRenderer<>(ctx, "allosaurus.glb"));
        event.registerEntityRenderer(ModEntities.CERATOSAURUS.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "ceratosaurus.glb"));
        event.registerEntityRenderer(ModEntities.DILOPHOSAURUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "dilophosaurus.glb"));
        event.registerEntityRenderer(ModEntities.GIGANOTOSAURUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "giganotosaurus.glb"));
        event.registerEntityRenderer(ModEntities.VELOCIRAPTOR.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "velociraptor.glb"));
        event.registerEntityRenderer(ModEntities.DIPLODOCUS.get(),   ctx -> new PrehistoricDinosaurRenderer<>(ctx, "diplodocus.glb"));
        event.registerEntityRenderer(ModEntities.BRACHIOSAURUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "brachiosaurus.glb"));
        event.registerEntityRenderer(ModEntities.EDMONTOSAURUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "edmontosaurus.glb"));
        event.registerEntityRenderer(ModEntities.DRYOSAURUS.get(),   ctx -> new PrehistoricDinosaurRenderer<>(ctx, "dryosaurus.glb"));
        // From here some paths carry a runtime/ folder prefix and a boolean; the prefix is part of
        // the string passed through, so moving a model file means editing the string here.
        event.registerEntityRenderer(ModEntities.PLATEOSAURUS.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/plateosaurus.glb", true));
        event.registerEntityRenderer(ModEntities.COELOPHYSIS.get(),  ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/coelophysis.glb", true));
        // The third form adds a category string: mammal here and in the two entries below, fauna
        // or insects later on. The categories are plain literals, so a misspelled one still
        // compiles.
        event.registerEntityRenderer(ModEntities.MESOHIPPUS.get(),   ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/mesohippus.glb", true, "mammal"));
        event.registerEntityRenderer(ModEntities.PARACERATHERIUM.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/paraceratherium.glb", true, "mammal"));
        event.registerEntityRenderer(ModEntities.HYAENODON.get(),    ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/hyaenodon.glb", true, "mammal"));
        // Carnotaurus, Ankylosaurus and Stegosaurus return to the path-only form with bare file
        // names, like the first group.
        event.registerEntityRenderer(ModEntities.CARNOTAURUS.get(),  ctx -> new PrehistoricDinosaurRenderer<>(ctx, "carnotaurus.glb"));
        event.registerEntityRenderer(ModEntities.ANKYLOSAURUS.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "ankylosaurus.glb"));
        event.registerEntityRenderer(ModEntities.STEGOSAURUS.get(),  ctx -> new PrehistoricDinosaurRenderer<>(ctx, "stegosaurus.glb"));
        // Spinosaurus and Therizinosaurus pass false explicitly with no category, unlike
        // Plateosaurus and Coelophysis above, which pass true.
        event.registerEntityRenderer(ModEntities.SPINOSAURUS.get(),  ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/spinosaurus.glb", false));
        event.registerEntityRenderer(ModEntities.THERIZINOSAURUS.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/therizinosaurus.glb", false));
        // Doedicurus pairs false with mammal while Elasmotherium on the next line uses fauna, so
        // the category does not follow from the boolean.
        event.registerEntityRenderer(ModEntities.DOEDICURUS.get(),   ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/doedicurus.glb", false, "mammal"));
        event.registerEntityRenderer(ModEntities.ELASMOTHERIUM.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/elasmotherium.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.BASILOSAURUS.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/basilosaurus.glb", false, "mammal"));
        event.registerEntityRenderer(ModEntities.PHORUSRHACOS.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/phorusrhacos.glb", false));
        event.registerEntityRenderer(ModEntities.ARCHAEOPTERYX.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/archaeopteryx.glb", false));
        event.registerEntityRenderer(ModEntities.ARGENTAVIS.get(),   ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/argentavis.glb", false));
        // Both arthropod entries load from a new_insects/ folder and use the insects category.
        event.registerEntityRenderer(ModEntities.ARTHROPLEURA.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_insects/arthropleura.glb", false, "insects"));
        event.registerEntityRenderer(ModEntities.PULMONOSCORPIUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_insects/pulmonoscorpius.glb", false, "insects"));
        // Each new_dinosaurs/ entry down to Pachycephalosaurus passes false and no category.
        event.registerEntityRenderer(ModEntities.HERRERASAURUS.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_dinosaurs/herrerasaurus.glb", false));
        event.registerEntityRenderer(ModEntities.POSTOSUCHUS.get(),  ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_dinosaurs/postosuchus.glb", false));
        event.registerEntityRenderer(ModEntities.DESMATOSUCHUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_dinosaurs/desmatosuchus.glb", false));
        event.registerEntityRenderer(ModEntities.PLACERIAS.get(),    ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_dinosaurs/placerias.glb", false));
        event.registerEntityRenderer(ModEntities.PLESIOSAURUS.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_dinosaurs/plesiosaurus.glb", false));
        event.registerEntityRenderer(ModEntities.DIMORPHODON.get(),  ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_dinosaurs/dimorphodon.glb", false));
        event.registerEntityRenderer(ModEntities.RHAMPHORHYNCHUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_dinosaurs/rhamphorhynchus.glb", false));
        event.registerEntityRenderer(ModEntities.UTAHRAPTOR.get(),   ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_dinosaurs/utahraptor.glb", false));
        event.registerEntityRenderer(ModEntities.DEINONYCHUS.get(),  ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_dinosaurs/deinonychus.glb", false));
        event.registerEntityRenderer(ModEntities.PARASAUROLOPHUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_dinosaurs/parasaurolophus.glb", false));
        event.registerEntityRenderer(ModEntities.PACHYCEPHALOSAURUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "new_dinosaurs/pachycephalosaurus.glb", false));

        // Every entry from here to Gigantopithecus uses a runtime/ path, false and the fauna
        // category, so a new species with the same setup can copy any line of this block with only
        // the entity and file name changed.
        event.registerEntityRenderer(ModEntities.MEGANEURA.get(),    ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/meganeura.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.EURYPTERUS.get(),   ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/eurypterus.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.LYSTROSAURUS.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/lystrosaurus.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.NOTHOSAURUS.get(),  ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/nothosaurus.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.COMPSOGNATHUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/compsognathus.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.KENTROSAURUS.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/kentrosaurus.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.ICHTHYOSAURUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/ichthyosaurus.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.LIOPLEURODON.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/liopleurodon.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.QUETZALCOATLUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/quetzalcoatlus.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.BARYONYX.get(),     ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/baryonyx.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.IGUANODON.get(),    ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/iguanodon.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.GALLIMIMUS.get(),   ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/gallimimus.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.OVIRAPTOR.get(),    ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/oviraptor.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.SARCOSUCHUS.get(),  ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/sarcosuchus.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.MEGALODON.get(),    ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/megalodon.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.GIGANTOPITHECUS.get(),ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/gigantopithecus.glb", false, "fauna"));

        // Imperator Sarcosuchus keeps the fauna settings, while the six entries after it switch to
        // true with no category.
        event.registerEntityRenderer(ModEntities.IMPERATOR_SARCOSUCHUS.get(), ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/imperator_sarcosuchus.glb", false, "fauna"));
        event.registerEntityRenderer(ModEntities.INDOMINUS_REX.get(),  ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/indominus_rex.glb", true));
        event.registerEntityRenderer(ModEntities.DISTORTUS_REX.get(),  ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/distortus_rex.glb", true));
        event.registerEntityRenderer(ModEntities.INDORAPTOR.get(),     ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/indoraptor.glb", true));
        event.registerEntityRenderer(ModEntities.SCORPIOS_REX.get(),   ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/scorpios_rex.glb", true));
        event.registerEntityRenderer(ModEntities.SPINORAPTOR.get(),    ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/spinoraptor.glb", true));
        // All six entries from Indominus Rex to here load from runtime/ and pass true.
        event.registerEntityRenderer(ModEntities.STEGOCERATOPS.get(),  ctx -> new PrehistoricDinosaurRenderer<>(ctx, "runtime/stegoceratops.glb", true));

        // ── Block Entities ────────────────────────────────────────────────────
        event.registerBlockEntityRenderer(ModBlockEntities.AMBER_DISPLAY.get(),
                AmberDisplayRenderer::new);
        // The skeleton display and the amber display above each use a renderer class of their own.
        event.registerBlockEntityRenderer(ModBlockEntities.DINOSAUR_SKELETON_DISPLAY.get(),
                DinosaurSkeletonDisplayRenderer::new);
        // Although it sits among the block entities, the park drone is an entity and goes through
        // registerEntityRenderer with a ModEntities type.
        event.registerEntityRenderer(ModEntities.PARK_DRONE.get(),          ParkDroneRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ARK_SUPPLY_DROP.get(), ArkSupplyDropRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SECURITY_CAMERA.get(),  SecurityCameraRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ANALYZER.get(), AnalyzerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.PALEOLITHIC_TENT.get(), PaleolithicTentRenderer::new);
        // The paleogenesis chamber, egg, major fossil and paleogenetics machine renderers are
        // dedicated classes, and no model path is passed to them here.
        event.registerBlockEntityRenderer(ModBlockEntities.PALEOGENESIS_CHAMBER.get(), PaleogenesisChamberRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TYRANNOSAURUS_EGG.get(), TyrannosaurusEggRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MAJOR_FOSSIL.get(), MajorFossilRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.PALEOGENETICS_MACHINE.get(), PaleogeneticsMachineRenderer::new);
        // Microscopy
        event.registerBlockEntityRenderer(ModBlockEntities.MICROSCOPE.get(),
                ctx -> new GenericMachineRenderer<MicroscopeBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/microscopy.glb"),
                        1.0f));
        // Teleportation Pad
        event.registerBlockEntityRenderer(ModBlockEntities.TELEPORTER.get(), TeleporterRenderer::new);
        // Tribal Totem
        event.registerBlockEntityRenderer(ModBlockEntities.TRIBAL_TOTEM.get(), TribalTotemRenderer::new);
        // ── Power & Logistics (GLB machines) ──────────────────────────────────
        event.registerBlockEntityRenderer(ModBlockEntities.WIND_MILL.get(),
                ctx -> new GenericMachineRenderer<WindMillBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/animated_wind_turbine.glb"),
                        10.5f));
        // GenericMachineRenderer takes the context, a function from the block entity to a model
        // location, and a float. Here the function ignores its block entity and returns the same
        // location every time, so every energy cube shows one model; the interstellar machine and
        // space structure entries below pass a method reference instead, letting each block entity
        // pick its own. The explicit type argument fixes the block entity type that function
        // receives.
        event.registerBlockEntityRenderer(ModBlockEntities.ENERGY_CUBE.get(),
                ctx -> new GenericMachineRenderer<EnergyCubeBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/energy_cube_3d.glb"),
                        1.65f));
        // The float differs per machine, from 1.0f for the microscope up to 14.5f for the space
        // elevator, so set it for each model rather than copying a neighbouring entry's.
        event.registerBlockEntityRenderer(ModBlockEntities.SUIT_CHARGING_STATION.get(),
                ctx -> new GenericMachineRenderer<SuitChargingStationBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/suit_charging_station.glb"),
                        2.55f));
        // Fusion Reactor
        event.registerBlockEntityRenderer(ModBlockEntities.FUSION_GENERATOR.get(), FusionReactorRenderer::new);
        // The fusion and fission reactors use dedicated renderer classes and pass no model
        // location here.
        event.registerBlockEntityRenderer(ModBlockEntities.NUCLEAR_FISSION_REACTOR.get(), NuclearFissionReactorRenderer::new);
        // This lambda only forwards the context, so it behaves the same as a constructor
        // reference.
        event.registerBlockEntityRenderer(ModBlockEntities.ISOTOPE_SEPARATOR.get(),
                ctx -> new IsotopeSeparatorRenderer(ctx));
        // Advanced Workbench — GLB model
        event.registerBlockEntityRenderer(ModBlockEntities.ADVANCED_ENGINEERING_WORKBENCH.get(),
                ctx -> new GenericMachineRenderer<AdvancedEngineeringWorkbenchBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/workbench.glb"),
                        1.95f));
        // Fluid Reservoir
        event.registerBlockEntityRenderer(ModBlockEntities.FLUID_RESERVOIR.get(), FluidReservoirRenderer::new);

        // ── Industrial Machinery ───────────────────────────────────────────────
        event.registerBlockEntityRenderer(ModBlockEntities.DIGITAL_MINER.get(),          ctx -> new IndustrialMachineRenderer(ctx, IndustrialMachineBlockEntity.Kind.MINER));
        // All five industrial machines share IndustrialMachineRenderer; the Kind value is the only
        // per-type argument given here, so each new block entity type needs its own matching Kind
        // passed in.
        event.registerBlockEntityRenderer(ModBlockEntities.SEISMIC_SURVEYOR.get(),        ctx -> new IndustrialMachineRenderer(ctx, IndustrialMachineBlockEntity.Kind.SURVEYOR));
        event.registerBlockEntityRenderer(ModBlockEntities.ALLOY_INFUSION_CHAMBER.get(),  ctx -> new IndustrialMachineRenderer(ctx, IndustrialMachineBlockEntity.Kind.ALLOY));
        event.registerBlockEntityRenderer(ModBlockEntities.ELECTROLYZER.get(),        ctx -> new IndustrialMachineRenderer(ctx, IndustrialMachineBlockEntity.Kind.ELECTROLYSIS));
        event.registerBlockEntityRenderer(ModBlockEntities.PRECISION_SAWMILL.get(),            ctx -> new IndustrialMachineRenderer(ctx, IndustrialMachineBlockEntity.Kind.SAWMILL));

        // Thermal Generator — coal power station model
        event.registerBlockEntityRenderer(ModBlockEntities.THERMAL_GENERATOR.get(),
                ctx -> new GenericMachineRenderer<ThermalGeneratorBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/coal_power_station.glb"),
                        2.45f));
        // These four machines have dedicated renderers, with no model location or float set here.
        event.registerBlockEntityRenderer(ModBlockEntities.ELECTRIC_SMELTER.get(), ElectricSmelterRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.GENETIC_INJECTOR.get(), GeneticInjectorRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ENRICHMENT_CHAMBER.get(), EnrichmentChamberRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SOLAR_PANEL.get(), SolarPanelRenderer::new);

        // ── Advanced Civilization Machines ─────────────────────────────────────
        event.registerBlockEntityRenderer(ModBlockEntities.CRYO_STASIS_POD.get(),
                ctx -> new GenericMachineRenderer<CryoStasisPodBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/cryo_stasis_pod.glb"),
                        2.35f));
        // A new ResourceLocation is built on each call of the location function. Its path may hold
        // only lowercase letters, digits and the characters / . _ -, or the constructor throws
        // when the function runs, not at registration.
        event.registerBlockEntityRenderer(ModBlockEntities.AMBER_SONICATOR.get(),
                ctx -> new GenericMachineRenderer<AmberSonicatorBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/amber_sonicator.glb"),
                        1.95f));
        event.registerBlockEntityRenderer(ModBlockEntities.CHRONO_BEACON.get(),
                ctx -> new GenericMachineRenderer<ChronoBeaconBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/chrono_beacon.glb"),
                        2.65f));
        event.registerBlockEntityRenderer(ModBlockEntities.OIL_EXTRACTOR.get(),
                ctx -> new GenericMachineRenderer<OilExtractorBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/oil_extractor.glb"),
                        3.1f));
        event.registerBlockEntityRenderer(ModBlockEntities.FLUID_TANK.get(),
                ctx -> new GenericMachineRenderer<FluidTankBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/fluid_tank.glb"),
                        1.85f));
        // Equal floats here, such as 2.35f for the cryo pod and the autodoc station or 1.95f for
        // the sonicator, workbench and storage terminal, are separate literals, so changing one
        // does not change the others.
        event.registerBlockEntityRenderer(ModBlockEntities.AUTODOC_STATION.get(),
                ctx -> new GenericMachineRenderer<AutodocStationBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/autodoc_station.glb"),
                        2.35f));
        event.registerBlockEntityRenderer(ModBlockEntities.CHRONO_STORAGE_TERMINAL.get(),
                ctx -> new GenericMachineRenderer<ChronoStorageTerminalBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/chrono_storage_terminal.glb"),
                        1.95f));
        // Each entry in this group follows the same three-argument pattern, differing only in
        // block entity type, model file and float.
        event.registerBlockEntityRenderer(ModBlockEntities.BIO_GENERATOR.get(),
                ctx -> new GenericMachineRenderer<BioGeneratorBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic", "models/gltf/machines/bio_generator.glb"),
                        2.15f));

        // ── Aerospace ──────────────────────────────────────────────────────────
        event.registerEntityRenderer(ModEntities.MODULAR_ROCKET.get(),   ModularRocketRenderer::new);
        // The rocket, decoupled stage, boat and rover renderers come from the space suit render
        // package but are entity renderers like the vehicles above.
        event.registerEntityRenderer(ModEntities.DECOUPLED_STAGE.get(),  DecoupledStageRenderer::new);
        event.registerEntityRenderer(ModEntities.TITAN_METHANE_BOAT.get(), TitanMethaneBoatRenderer::new);
        event.registerEntityRenderer(ModEntities.PLANETARY_ROVER.get(),    PlanetaryRoverRenderer::new);
        // The logistics belt is the only block entity in the aerospace group.
        event.registerBlockEntityRenderer(ModBlockEntities.LOGISTICS_BELT.get(), LogisticsBeltRenderer::new);

        // ── Space Age ─────────────────────────────────────────────────────────
        // Space Elevator
        event.registerBlockEntityRenderer(ModBlockEntities.ORBITAL_SPACE_ELEVATOR.get(),
                ctx -> new GenericMachineRenderer<OrbitalSpaceElevatorBlockEntity>(ctx,
                        be -> new ResourceLocation("mesozoic",
                                "models/gltf/space/orbital_space_elevator.glb"), 14.5f));

        // Interstellar Machine — model chosen by the block entity
        event.registerBlockEntityRenderer(ModBlockEntities.INTERSTELLAR_MACHINE.get(),
                ctx -> new GenericMachineRenderer<InterstellarMachineBlockEntity>(ctx,
                        InterstellarMachineBlockEntity::getModelLocation, 2.6f));

        // Space Structure — model chosen by the block entity
        event.registerBlockEntityRenderer(ModBlockEntities.SPACE_STRUCTURE_3D.get(),
                ctx -> new GenericMachineRenderer<SpaceStructureBlockEntity>(ctx,
                        SpaceStructureBlockEntity::getModelLocation, 2.25f));

        // ── VAB Rocket Launch Pad ──────────────────────────────────────────────
        event.registerBlockEntityRenderer(ModBlockEntities.ROCKET_LAUNCH_PAD.get(),
                RocketLaunchPadRenderer::new);

        // ── Transport Cables ──────────────────────────────────────────────────
        event.registerBlockEntityRenderer(ModBlockEntities.ITEM_CABLE.get(),  TransportCableRenderer::new);
        // The fluid and gas cables reuse the item cable's renderer class; each type still gets its
        // own instance, and any difference between them must come from the block entity being
        // drawn.
        event.registerBlockEntityRenderer(ModBlockEntities.FLUID_CABLE.get(), TransportCableRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.GAS_CABLE.get(),   TransportCableRenderer::new);
    }

    /**
     * The key mappings are static fields of other classes and only appear in the controls screen
     * and get saved with the options once they are passed to this event.
     */
    @SubscribeEvent
    public static void registerKeyMappings(net.minecraftforge.client.event.RegisterKeyMappingsEvent event) {
        // The three UTV keys belong to FieldUTVClientEvents and the two EVA keys to
        // EvaEquipmentClientEvents.
        event.register(FieldUTVClientEvents.KEY_UTV_ENGINE);
        event.register(FieldUTVClientEvents.KEY_UTV_GEAR_UP);
        event.register(FieldUTVClientEvents.KEY_UTV_GEAR_DOWN);
        event.register(EvaEquipmentClientEvents.KEY_OPEN_EVA_EQUIPMENT);
        event.register(EvaEquipmentClientEvents.KEY_OPEN_SOLAR_MAP);
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // registerSpriteSet hands the provider constructor a sprite set, which the game fills from
        // the particle's description file listing its textures; blood is the only particle type
        // given a provider here.
        event.registerSpriteSet(ModParticles.BLOOD.get(), BloodParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // FMLClientSetupEvent handlers can run on a worker thread alongside other mods, so the
        // render layer and screen tables are filled inside enqueueWork, which runs the task on the
        // main thread after that parallel phase. Moving a call out of this lambda would let it
        // race other mods' writes to the same tables.
        event.enqueueWork(() -> {
            // Three layer methods are used in this block: the leaves and frond lines share one;
            // the saplings, small plants, crops, fluid tank and greenhouse share a second; the two
            // glass blocks share the third. A new block should take the layer of the group it
            // matches.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.ARAUCARIA_LEAVES.get(), RenderType.m_110457_());
            // Biodome glass and reactor glass are the only blocks put in this layer.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.TITANIUM_SAPPHIRE_BIODOME_GLASS.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.GINKGO_LEAVES.get(), RenderType.m_110457_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.DAWN_REDWOOD_LEAVES.get(), RenderType.m_110457_());
            // Saplings and the plants that follow share one layer with each other.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.ARAUCARIA_SAPLING.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.GINKGO_SAPLING.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.DAWN_REDWOOD_SAPLING.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.PROTOTAXITES.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.COOKSONIA.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.RHYNIA.get(), RenderType.m_110463_());
            // Archaeopteris and Wattieza each add a foliage line and a sapling line, in the same
            // two layers as the trees above.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.ARCHAEOPTERIS_LEAVES.get(), RenderType.m_110457_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.ARCHAEOPTERIS_SAPLING.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.WATTIEZA_FROND.get(), RenderType.m_110457_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.WATTIEZA_SAPLING.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.MOSS.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIVERWORT.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.FERN.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.TREE_FERN.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.HORSETAIL.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.CYCAD.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.FLOWERING_SHRUB.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.PREHISTORIC_GRASS.get(), RenderType.m_110463_());
            // The fluid tank block shares the plant layer, not the glass layer used for reactor
            // glass on the next line.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.FLUID_TANK.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.REACTOR_GLASS.get(), RenderType.m_110466_());
            
            // Render type for crops
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.WILD_BARLEY_CROP.get(), RenderType.m_110463_());
            // The crops, the date palm sapling and the greenhouse all go into the same plant layer
            // as the saplings above.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.LENTIL_CROP.get(),      RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.FIELD_PEA_CROP.get(),   RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.DATE_PALM_SAPLING.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.LETTUCE_CROP.get(),     RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.ONION_CROP.get(),       RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.TOMATO_CROP.get(),      RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.PALEO_GREENHOUSE.get(), RenderType.m_110463_());

            // Each MenuScreens call pairs a menu type from ModMenuTypes with a lambda that builds
            // the screen from the menu, the player's inventory and the title. The lambda runs each
            // time that menu opens on the client; a menu type with no pairing here opens no
            // screen.
            MenuScreens.m_96206_(
                    ModMenuTypes.INDUSTRIAL_MACHINE.get(),
                    (menu, inventory, title) -> new IndustrialMachineScreen(menu, inventory, title)
            );

            // Every block entity whose menu uses the INDUSTRIAL_MACHINE type above gets
            // IndustrialMachineScreen, while the tripo machine has a menu type and screen of its
            // own.
            MenuScreens.m_96206_(ModMenuTypes.TRIPO_MACHINE_MENU.get(),
                    (menu, inventory, title) -> new TripoMachineScreen(menu, inventory, title));

            // The four chrono storage screens each have a separate menu type, so each needs its
            // own pairing.
            MenuScreens.m_96206_(ModMenuTypes.CHRONO_STORAGE_TERMINAL_MENU.get(),
                    (menu, inventory, title) -> new ChronoStorageTerminalScreen(menu, inventory, title));

            MenuScreens.m_96206_(ModMenuTypes.CHRONO_ME_DRIVE_MENU.get(),
                    (menu, inventory, title) -> new ChronoMeDriveScreen(menu, inventory, title));

            MenuScreens.m_96206_(ModMenuTypes.CHRONO_ME_PATTERN_ENCODER_MENU.get(),
                    (menu, inventory, title) -> new ChronoMePatternEncoderScreen(menu, inventory, title));

            MenuScreens.m_96206_(ModMenuTypes.CHRONO_ME_CRAFTING_CPU_MENU.get(),
                    (menu, inventory, title) -> new ChronoMeCraftingCpuScreen(menu, inventory, title));

            MenuScreens.m_96206_(ModMenuTypes.NUCLEAR_FISSION_REACTOR_MENU.get(),
                    (menu, inventory, title) -> new NuclearFissionReactorScreen(menu, inventory, title));

            // Analyzer
            MenuScreens.m_96206_(
                    ModMenuTypes.ANALYZER_MENU.get(),
                    (menu, inventory, title) -> new AnalyzerScreen(menu, inventory, title)
            );

            MenuScreens.m_96206_(
                    ModMenuTypes.PALEOGENESIS_CHAMBER_MENU.get(),
                    (menu, inventory, title) -> new PaleogenesisChamberScreen(menu, inventory, title)
            );

            // Paleontology Encyclopedia
            MenuScreens.m_96206_(
                    ModMenuTypes.ENCYCLOPEDIA_MENU.get(),
                    (menu, inventory, title) -> new EncyclopediaScreen(menu, inventory, title)
            );

            // Paleogenetics Machine
            MenuScreens.m_96206_(
                    ModMenuTypes.PALEOGENETICS_MACHINE_MENU.get(),
                    (menu, inventory, title) -> new PaleogeneticsMachineScreen(menu, inventory, title)
            );

            // Microscopy
            MenuScreens.m_96206_(
                    ModMenuTypes.MICROSCOPE_MENU.get(),
                    (menu, inventory, title) -> new MicroscopeScreen(menu, inventory, title)
            );

            // Advanced Engineering Workbench
            MenuScreens.m_96206_(
                    ModMenuTypes.ADVANCED_WORKBENCH_MENU.get(),
                    (menu, inventory, title) -> new AdvancedWorkbenchScreen(menu, inventory, title)
            );

            // Teleportation container GUI
            MenuScreens.m_96206_(
                    ModMenuTypes.TELEPORTER_MENU.get(),
                    (menu, inventory, title) -> new TeleporterScreen(menu, inventory, title)
            );

            // From here the lambdas name the inventory parameter inv; it is the same player
            // inventory argument as above.
            MenuScreens.m_96206_(ModMenuTypes.WINDMILL_MENU.get(),
                    (menu, inv, title) -> new WindMillScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.FLUID_TANK_MENU.get(),
                    (menu, inv, title) -> new FluidTankScreen(menu, inv, title));
            // FLUX_NETWORK and INDUSTRIAL_MACHINE are the only menu type constants here without a
            // _MENU suffix.
            MenuScreens.m_96206_(ModMenuTypes.FLUX_NETWORK.get(),
                    (menu, inv, title) -> new FluxNetworkScreen(menu, inv, title));
            // ENERGYCUBE, SUITCHARGINGSTATION and FUSIONGENERATOR are spelled without underscores
            // between words, unlike the other constants, so search for those exact spellings.
            MenuScreens.m_96206_(ModMenuTypes.ENERGYCUBE_MENU.get(),
                    (menu, inv, title) -> new EnergyCubeScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.SUITCHARGINGSTATION_MENU.get(),
                    (menu, inv, title) -> new SuitChargingStationScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.FUSIONGENERATOR_MENU.get(),
                    (menu, inv, title) -> new FusionGeneratorScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.THERMAL_GENERATOR_MENU.get(),
                    (menu, inv, title) -> new ThermalGeneratorScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.ELECTRIC_SMELTER_MENU.get(),
                    (menu, inv, title) -> new ElectricSmelterScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.GENETIC_INJECTOR_MENU.get(),
                    (menu, inv, title) -> new GeneticInjectorScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.ENRICHMENT_CHAMBER_MENU.get(),
                    (menu, inv, title) -> new EnrichmentChamberScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.ISOTOPE_SEPARATOR_MENU.get(),
                    (menu, inv, title) -> new IsotopeSeparatorScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.SOLAR_PANEL_MENU.get(),
                    (menu, inv, title) -> new SolarPanelScreen(menu, inv, title));
            // The remaining screens come from the space packages and follow the same
            // three-argument pattern.
            MenuScreens.m_96206_(ModMenuTypes.EVA_EQUIPMENT_MENU.get(),
                    (menu, inv, title) -> new EvaEquipmentScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.VAB_ROCKET_ASSEMBLY_MENU.get(),
                    (menu, inv, title) -> new VabRocketAssemblyScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.AEROSPACE_MACHINE_MENU.get(),
                    (menu, inv, title) -> new AerospaceMachineScreen(menu, inv, title));
            // The space elevator and the interstellar machine are also set up in
            // registerRenderers, so each has both a block entity renderer and a screen.
            MenuScreens.m_96206_(ModMenuTypes.ORBITAL_SPACE_ELEVATOR_MENU.get(),
                    (menu, inv, title) -> new OrbitalSpaceElevatorScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.INTERSTELLAR_MACHINE_MENU.get(),
                    (menu, inv, title) -> new InterstellarMachineScreen(menu, inv, title));
        });
    }

    /**
     * Each registerAboveAll call appends an overlay to the top group, so overlays registered later
     * draw over earlier ones. The string becomes the path of the overlay's id under this mod's
     * namespace and must be unique and lowercase.
     */
    @SubscribeEvent
    public static void registerGuiOverlays(net.minecraftforge.client.event.RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("utv_hud", UTVHudOverlay.HUD_VEHICLE);
        event.registerAboveAll("suit_damage_hud", SuitDamageHudOverlay.HUD_SUIT_DAMAGE);
        event.registerAboveAll("ark_wakeup_overlay", ArkWakeupOverlay.HUD_WAKEUP);
        event.registerAboveAll("ark_dino_target_hud", ArkDinoTargetOverlay.HUD_DINO_TARGET);
        event.registerAboveAll("ark_status_hud", ArkHudOverlay.HUD_ARK_STATUS);
        // Registered last of the six, the space telemetry HUD draws above the other five where
        // they overlap.
        event.registerAboveAll("space_telemetry_hud", SpaceSuitHudOverlay.HUD_SPACE_TELEMETRY);
    }
    /**
     * An item color handler returns an RGB multiplier for each tint index of the item's model, and
     * -1 leaves that layer untinted; only model faces that carry a tint index are affected.
     */
    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Each species' DNA item gets a handler that ignores the tint index and always returns the
        // palette color for the stack, so every tinted layer of that model gets the same color.
        for (DinosaurSpecies species : DinosaurSpecies.values()) {
            // The lambda captures nothing from the loop, so each species gets a handler of
            // identical shape, and the stack alone is passed to SpeciesInventoryPalette.
            event.register((stack, tint) -> SpeciesInventoryPalette.color(stack), species.dna());
        }
        // Spawn eggs are found by scanning every item in the mod's ITEMS register and keeping the
        // DinosaurSpawnEggItem instances, so a new egg of that class is picked up without editing
        // this method.
        for (RegistryObject<net.minecraft.world.item.Item> item : ModItems.ITEMS.getEntries()) {
            if (item.get() instanceof DinosaurSpawnEggItem) {
                // Tint 0 takes the species palette color, tint 1 the fixed value 0x534536 for
                // every egg, and any other index returns -1. An egg model with layers 0 and 1
                // therefore gets the palette color on the first layer and the fixed value on the
                // second.
                event.register((stack, tint) -> tint == 0 ? SpeciesInventoryPalette.color(stack) : (tint == 1 ? 0x534536 : -1), item.get());
            }
        }
        // Row i of huntColors belongs to the egg at index i of the list below, and each row holds
        // the tint 0 and tint 1 colors. The array needs at least as many rows as there are eggs,
        // or the loop throws ArrayIndexOutOfBoundsException.
        int[][] huntColors = {{0x65503b, 0xa57c53}, {0x284d5b, 0x96b9b1}, {0x40362e, 0xc5ae8e}, {0x40464c, 0x887f9a}};
        // The order matters: razorjaw takes row 0, deep maw row 1, ironback row 2 and phase
        // stalker row 3.
        java.util.List<net.minecraft.world.item.Item> eggs = java.util.List.of(
                ModItems.RAZORJAW_SPAWN_EGG.get(), ModItems.DEEP_MAW_SPAWN_EGG.get(), ModItems.IRONBACK_SPAWN_EGG.get(), ModItems.PHASE_STALKER_SPAWN_EGG.get());
        // The loop runs over eggs.size(), so adding an egg means adding both a list entry and a
        // huntColors row at the same index.
        for (int i = 0; i < eggs.size(); i++) {
            // The row is copied into a local before the lambda because a lambda can only capture
            // effectively final locals, and the loop counter changes on each pass.
            int[] colors = huntColors[i];
            // For the deep maw egg (i = 1), tint 0 returns 0x284d5b, tint 1 returns 0x96b9b1, and
            // tint 2 or a negative index returns -1; the range check keeps colors[tint] inside the
            // two-element row.
            event.register((stack, tint) -> tint >= 0 && tint < 2 ? colors[tint] : -1, eggs.get(i));
        }
        // Index 0, and any negative index, goes to the cast branch, which casts the result of the
        // stack call to DyeableArmorItem and returns what that item's method gives for the stack.
        // The cast throws ClassCastException if the value is not a DyeableArmorItem, so only such
        // items belong in this call. Both suits share one handler through the varargs list.
        event.register((stack, tintIndex) -> tintIndex > 0 ? -1 : ((net.minecraft.world.item.DyeableArmorItem) stack.m_41720_()).m_41121_(stack),
                ModItems.SUPER_SOLDIER_SUIT.get(), ModItems.IRON_CHRONO_MARK_SUIT.get());
    }
}
