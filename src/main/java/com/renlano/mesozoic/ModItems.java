/*
 * Registers the mod's items with a Forge DeferredRegister under the "mesozoic" namespace. Each
 * field keeps a RegistryObject whose supplier builds its item only when the registry fires.
 * Private helpers share the common property and model setups. Block items call block.get() inside
 * their suppliers, so the matching ModBlocks entries must be registered by that time.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.adventure.hunt.FieldTrackerItem;
import com.renlano.mesozoic.adventure.hunt.HuntRewardItem;
import com.renlano.mesozoic.adventure.hunt.MinibossSpawnEggItem;
import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.entity.vehicle.VehicleSpec;
import com.renlano.mesozoic.hominin.HomininSpecies;
import com.renlano.mesozoic.item.AdvancedChronoWeaponItem;
import com.renlano.mesozoic.item.AmberSampleItem;
import com.renlano.mesozoic.item.AnimalTagItem;
import com.renlano.mesozoic.item.ArkArmorItem;
import com.renlano.mesozoic.item.ArkHarvestToolItem;
import com.renlano.mesozoic.item.ArkStructureBlockItem;
import com.renlano.mesozoic.item.BinocularsItem;
import com.renlano.mesozoic.item.BloodFedMosquitoItem;
import com.renlano.mesozoic.item.CattleProdItem;
import com.renlano.mesozoic.item.ChaoticMutagenSerumItem;
import com.renlano.mesozoic.item.ChronoCartridgeItem;
import com.renlano.mesozoic.item.ChronoDisassemblerItem;
import com.renlano.mesozoic.item.CompanionWhistleItem;
import com.renlano.mesozoic.item.CrudeOilBucketItem;
import com.renlano.mesozoic.item.CryogenicContainerItem;
import com.renlano.mesozoic.item.DinosaurSpawnEggItem;
import com.renlano.mesozoic.item.DroneRemoteItem;
import com.renlano.mesozoic.item.EngineeringManualItem;
import com.renlano.mesozoic.item.EngineeringWrenchItem;
import com.renlano.mesozoic.item.ExcavationToolItem;
import com.renlano.mesozoic.item.ExpeditionBackpackItem;
import com.renlano.mesozoic.item.ExpeditionTabletItem;
import com.renlano.mesozoic.item.FieldUTVItem;
import com.renlano.mesozoic.item.FlashGrenadeItem;
import com.renlano.mesozoic.item.FossilSpecimenItem;
import com.renlano.mesozoic.item.GeneticSyringeItem;
import com.renlano.mesozoic.item.HandheldScannerItem;
import com.renlano.mesozoic.item.HomininSpawnEggItem;
import com.renlano.mesozoic.item.IronChronoMarkSuitItem;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;
import com.renlano.mesozoic.item.JetpackItem;
import com.renlano.mesozoic.item.JurassicLaserPointerItem;
import com.renlano.mesozoic.item.LivingSampleItem;
import com.renlano.mesozoic.item.MachineUpgradeKitItem;
import com.renlano.mesozoic.item.MeCraftingPatternItem;
import com.renlano.mesozoic.item.MeStorageCellItem;
import com.renlano.mesozoic.item.MesoRouteTabletItem;
import com.renlano.mesozoic.item.Mesozoic3dBlockItem;
import com.renlano.mesozoic.item.Mesozoic3dItem;
import com.renlano.mesozoic.item.MesozoicEncyclopediaItem;
import com.renlano.mesozoic.item.MesozoicVehicleItem;
import com.renlano.mesozoic.item.NetGunItem;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.item.PaleontologistSpawnEggItem;
import com.renlano.mesozoic.item.ParkDroneItem;
import com.renlano.mesozoic.item.PortableEnergyBlockItem;
import com.renlano.mesozoic.item.PortableIncubatorItem;
import com.renlano.mesozoic.item.PortableRadioItem;
import com.renlano.mesozoic.item.PrehistoricSurvivalGuideItem;
import com.renlano.mesozoic.item.PrimitiveWeaponItem;
import com.renlano.mesozoic.item.RazorjawPetTotemItem;
import com.renlano.mesozoic.item.ResearchStationKitItem;
import com.renlano.mesozoic.item.ScientificSampleCaseItem;
import com.renlano.mesozoic.item.SmokeGrenadeItem;
import com.renlano.mesozoic.item.SpecimenImplantItem;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.item.TekCryopodItem;
import com.renlano.mesozoic.item.TeleportTabletItem;
import com.renlano.mesozoic.item.TowCableItem;
import com.renlano.mesozoic.item.TranquilizerDartItem;
import com.renlano.mesozoic.item.TranquilizerRifleItem;
import com.renlano.mesozoic.item.TrexBurgerItem;
import com.renlano.mesozoic.item.TyrannosaurusEggSpawnItem;
import com.renlano.mesozoic.item.VehicleKeyItem;
import com.renlano.mesozoic.item.VeterinaryMedkitItem;
import com.renlano.mesozoic.item.WaterskinItem;
import com.renlano.mesozoic.item.adventure.AncientClanMarkerItem;
import com.renlano.mesozoic.item.adventure.ArchiveFragmentItem;
import com.renlano.mesozoic.item.adventure.BunkerKeycardItem;
import com.renlano.mesozoic.item.adventure.DataChipItem;
import com.renlano.mesozoic.item.adventure.ResearchLogItem;
import com.renlano.mesozoic.item.adventure.RuinedCircuitItem;
import com.renlano.mesozoic.item.adventure.TemporalCalibrationCoilItem;
import com.renlano.mesozoic.item.flora.SporePropaguleItem;
import com.renlano.mesozoic.paleontology.ExcavationToolType;
import com.renlano.mesozoic.space.celestial.map.SolarSystemHoloProjectorItem;
import com.renlano.mesozoic.space.industry.power.TemporalResonanceCellItem;
import com.renlano.mesozoic.space.interstellar.antimatter.PenningTrapContainmentItem;
import com.renlano.mesozoic.space.rocket.component.RocketComponentItem;
import com.renlano.mesozoic.space.rocket.component.RocketComponentSpec;
import com.renlano.mesozoic.space.rover.PlanetaryRoverItem;
import com.renlano.mesozoic.space.suit.equipment.EvaEquipmentItem;
import com.renlano.mesozoic.space.suit.equipment.EvaSlotType;
import com.renlano.mesozoic.space.suit.tier.HeavyGExosuitAddonItem;
import com.renlano.mesozoic.space.suit.tier.PlanetaryEvaSuitItem;
import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;
import com.renlano.mesozoic.space.xenobiology.AstroXenobiologicalSerumItem;
import com.renlano.mesozoic.space.xenobiology.PlanetaryAlienSpawnerItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

@SuppressWarnings("null")
public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "mesozoic");

    /**
     * Length is given in ticks as seconds times 20, so 180 * 20 = 3600 ticks.
     */
    public static final RegistryObject<Item> MUSIC_DISC_ANCIENT_MORNING = ITEMS.register("music_disc_ancient_morning", () -> new RecordItem(1, ModSounds.MUSIC_ANCIENT_MORNING, new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 180 * 20));
    public static final RegistryObject<Item> MUSIC_DISC_FERN_SEA = ITEMS.register("music_disc_fern_sea", () -> new RecordItem(2, ModSounds.MUSIC_FERN_SEA, new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 196 * 20));
    public static final RegistryObject<Item> MUSIC_DISC_DEEP_TIME = ITEMS.register("music_disc_deep_time", () -> new RecordItem(3, ModSounds.MUSIC_DEEP_TIME, new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 211 * 20));
    public static final RegistryObject<Item> MUSIC_DISC_AMBER_MEMORY = ITEMS.register("music_disc_amber_memory", () -> new RecordItem(4, ModSounds.MUSIC_AMBER_MEMORY, new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 174 * 20));
    public static final RegistryObject<Item> MUSIC_DISC_RIFT_WEATHER = ITEMS.register("music_disc_rift_weather", () -> new RecordItem(5, ModSounds.MUSIC_RIFT_WEATHER, new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 186 * 20));
    public static final RegistryObject<Item> MUSIC_DISC_AFTER_THE_EXTINCTION = ITEMS.register("music_disc_after_the_extinction", () -> new RecordItem(6, ModSounds.MUSIC_AFTER_THE_EXTINCTION, new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 192 * 20));

    public static final RegistryObject<Item> FIELD_TRACKER = ITEMS.register("field_tracker", () ->
            new FieldTrackerItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> HUNT_EVIDENCE =
            blockItem("hunt_evidence", ModBlocks.HUNT_EVIDENCE);

    // Hunt reward items; the trailing number is each reward's index.
    public static final RegistryObject<Item> APEX_TOOTH =
            ITEMS.register("apex_tooth", () -> new HuntRewardItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 0));
    public static final RegistryObject<Item> REINFORCED_SCALE =
            ITEMS.register("reinforced_scale", () -> new HuntRewardItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 1));
    public static final RegistryObject<Item> NEURAL_SAMPLE =
            ITEMS.register("neural_sample", () -> new HuntRewardItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 2));
    public static final RegistryObject<Item> TEMPORAL_TISSUE =
            ITEMS.register("temporal_tissue", () -> new HuntRewardItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 3));
    public static final RegistryObject<Item> CONTAINMENT_MASTER_FILE =
            ITEMS.register("containment_master_file", () -> new HuntRewardItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), 4));

    public static final RegistryObject<Item> TELEPORTER_ITEM = gltfBlockItem("teleporter", ModBlocks.TELEPORTER,
            "models/gltf/machines/basic_rusty_scifi_teleporter_editextension.glb");

    public static final RegistryObject<Item> FOSSILIFEROUS_STONE = blockItem("fossiliferous_stone", ModBlocks.FOSSILIFEROUS_STONE);
    public static final RegistryObject<Item> FOSSILIFEROUS_SANDSTONE = blockItem("fossiliferous_sandstone", ModBlocks.FOSSILIFEROUS_SANDSTONE);
    public static final RegistryObject<Item> FOSSILIFEROUS_SHALE = blockItem("fossiliferous_shale", ModBlocks.FOSSILIFEROUS_SHALE);
    public static final RegistryObject<Item> FOSSILIFEROUS_CLAYSTONE = blockItem("fossiliferous_claystone", ModBlocks.FOSSILIFEROUS_CLAYSTONE);
    public static final RegistryObject<Item> MAJOR_FOSSIL = blockItem("major_fossil", ModBlocks.MAJOR_FOSSIL);

    public static final RegistryObject<Item> BONE_FRAGMENT = simple("bone_fragment");
    public static final RegistryObject<Item> FOSSIL_FRAGMENT = simple("fossil_fragment");
    public static final RegistryObject<Item> FOSSILIZED_TOOTH = simple("fossilized_tooth");
    public static final RegistryObject<Item> SHELL_FOSSIL = simple("shell_fossil");
    public static final RegistryObject<Item> PLANT_FOSSIL = simple("plant_fossil");
    public static final RegistryObject<Item> PLASTER_BANDAGE = simple("plaster_bandage");

    public static final RegistryObject<Item> GEOLOGICAL_HAMMER = tool("geological_hammer", ExcavationToolType.GEOLOGICAL_HAMMER, 384);
    public static final RegistryObject<Item> PALEONTOLOGY_CHISEL = tool("paleontology_chisel", ExcavationToolType.CHISEL, 320);
    public static final RegistryObject<Item> FOSSIL_BRUSH = tool("fossil_brush", ExcavationToolType.FOSSIL_BRUSH, 256);
    public static final RegistryObject<Item> FINE_PICK = tool("fine_pick", ExcavationToolType.FINE_PICK, 280);
    public static final RegistryObject<Item> PALEONTOLOGY_NEEDLE = tool("paleontology_needle", ExcavationToolType.NEEDLE, 220);
    public static final RegistryObject<Item> TROWEL = tool("trowel", ExcavationToolType.TROWEL, 300);

    public static final RegistryObject<Item> FOSSIL_SPECIMEN =
            ITEMS.register("fossil_specimen", () -> new FossilSpecimenItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> IDENTIFIED_FOSSIL_SAMPLE =
            ITEMS.register("identified_fossil_sample", () -> new PaleogeneticItem(PaleogeneticItem.Kind.SAMPLE, new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> BLOOD_FED_MOSQUITO =
            ITEMS.register("blood_fed_mosquito", () -> new BloodFedMosquitoItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> MOSQUITO_SPAWN_EGG =
            ITEMS.register("mosquito_spawn_egg", () -> new ForgeSpawnEggItem(() -> (EntityType) ModEntities.MOSQUITO.get(), 0x2A211B, 0x8B1A1A, new Item.Properties()));
    public static final RegistryObject<Item> AMBER_SAMPLE =
            ITEMS.register("amber_sample", () -> new AmberSampleItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.RARE),
                    new ResourceLocation("mesozoic", "models/gltf/paleogenetics/amber_with_mosquito.glb")));

    public static final RegistryObject<Item> RAW_GENETIC_EXTRACT =
            ITEMS.register("raw_genetic_extract", () -> new PaleogeneticItem(PaleogeneticItem.Kind.RAW_EXTRACT, new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> SEQUENCED_GENETIC_MATERIAL =
            ITEMS.register("sequenced_genetic_material", () -> new PaleogeneticItem(PaleogeneticItem.Kind.SEQUENCED, new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> GENETIC_BLUEPRINT =
            ITEMS.register("genetic_blueprint", () -> new PaleogeneticItem(PaleogeneticItem.Kind.BLUEPRINT, new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> EXTRACTION_BUFFER = simple("extraction_buffer");
    public static final RegistryObject<Item> GENOME_STABILIZER = simple("genome_stabilizer");
    public static final RegistryObject<Item> GENETIC_SYRINGE =
            ITEMS.register("genetic_syringe", () -> new GeneticSyringeItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> RAW_DINOSAUR_MEAT = ITEMS.register("raw_dinosaur_meat",
            () -> new Item(new Item.Properties().m_41489_(new FoodProperties.Builder()
                    .m_38760_(4)
                    .m_38758_(0.3F)
                    .m_38757_()
                    .m_38767_())));

    public static final RegistryObject<Item> COOKED_DINOSAUR_MEAT = ITEMS.register("cooked_dinosaur_meat",
            () -> new Item(new Item.Properties().m_41489_(new FoodProperties.Builder()
                    .m_38760_(8)
                    .m_38758_(0.8F)
                    .m_38757_()
                    .m_38767_())));

    public static final RegistryObject<Item> DINOSAUR_HIDE = ITEMS.register("dinosaur_hide",
            () -> new Item(new Item.Properties()));

    // --- Mesozoic Encyclopedia ---
    public static final RegistryObject<Item> MESOZOIC_ENCYCLOPEDIA =
            ITEMS.register("mesozoic_encyclopedia", () ->
                    new MesozoicEncyclopediaItem(new Item.Properties().m_41487_(1),
                            new ResourceLocation("mesozoic", "models/gltf/item/mesozoic_encyclopedia.glb"),
                            new Vector3f(), 1F));

    // --- Dinosaur Data Items ---
    public static final RegistryObject<Item> BIO_FOSSIL = ITEMS.register("bio_fossil", () ->
            new Mesozoic3dItem(new Item.Properties(), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/bio_fossil.glb"), new Vector3f(-1.415F, -3.346F, -1.881F), 3.938F));
    public static final RegistryObject<Item> DNA_MOSASAURUS = ITEMS.register("dna_mosasaurus", () ->
            new Mesozoic3dItem(new Item.Properties(), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/dna_mosquito.glb"), new Vector3f(-1.415F, -3.346F, -1.881F), 3.938F));
    public static final RegistryObject<Item> DNA_SMILODON = dna("dna_smilodon");
    public static final RegistryObject<Item> DNA_DIRE_WOLF = dna("dna_dire_wolf");
    public static final RegistryObject<Item> DNA_WOOLLY_MAMMOTH = dna("dna_woolly_mammoth");
    public static final RegistryObject<Item> DNA_GIANT_GROUND_SLOTH = dna("dna_giant_ground_sloth");
    public static final RegistryObject<Item> DNA_JOSEPHOARTIGASIA = dna("dna_josephoartigasia");
    public static final RegistryObject<Item> DNA_DODO = dna("dna_dodo");

    public static final RegistryObject<Item> DNA_MESOHIPPUS = dna("dna_mesohippus");

    public static final RegistryObject<Item> DNA_PARACERATHERIUM = dna("dna_paraceratherium");

    public static final RegistryObject<Item> DNA_HYAENODON = dna("dna_hyaenodon");

    // --- Allosaurus ---
    public static final RegistryObject<Item> DNA_ALLOSAURUS = dna("dna_allosaurus");
    public static final RegistryObject<Item> ALLOSAURUS_EGG_ITEM = ITEMS.register("allosaurus_egg", () ->
            new Mesozoic3dBlockItem(ModBlocks.ALLOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Ceratosaurus ---
    public static final RegistryObject<Item> DNA_CERATOSAURUS = dna("dna_ceratosaurus");
    public static final RegistryObject<Item> CERATOSAURUS_EGG_ITEM = ITEMS.register("ceratosaurus_egg", () ->
            new Mesozoic3dBlockItem(ModBlocks.CERATOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Dilophosaurus ---
    public static final RegistryObject<Item> DNA_DILOPHOSAURUS = dna("dna_dilophosaurus");
    public static final RegistryObject<Item> DILOPHOSAURUS_EGG_ITEM = ITEMS.register("dilophosaurus_egg", () ->
            new Mesozoic3dBlockItem(ModBlocks.DILOPHOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Giganotosaurus ---
    public static final RegistryObject<Item> DNA_GIGANOTOSAURUS = dna("dna_giganotosaurus");
    public static final RegistryObject<Item> GIGANOTOSAURUS_EGG_ITEM = ITEMS.register("giganotosaurus_egg", () ->
            new Mesozoic3dBlockItem(ModBlocks.GIGANOTOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Velociraptor ---
    public static final RegistryObject<Item> DNA_VELOCIRAPTOR = dna("dna_velociraptor");
    public static final RegistryObject<Item> VELOCIRAPTOR_EGG_ITEM = ITEMS.register("velociraptor_egg", () ->
            new Mesozoic3dBlockItem(ModBlocks.VELOCIRAPTOR_EGG.get(), new Item.Properties().m_41487_(16),
                    new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Diplodocus ---
    public static final RegistryObject<Item> DNA_DIPLODOCUS = dna("dna_diplodocus");
    public static final RegistryObject<Item> DIPLODOCUS_EGG_ITEM = ITEMS.register("diplodocus_egg", () ->
            new Mesozoic3dBlockItem(ModBlocks.DIPLODOCUS_EGG.get(), new Item.Properties().m_41487_(16),
                    new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Brachiosaurus ---
    public static final RegistryObject<Item> DNA_BRACHIOSAURUS = dna("dna_brachiosaurus");
    public static final RegistryObject<Item> BRACHIOSAURUS_EGG_ITEM = ITEMS.register("brachiosaurus_egg", () ->
            new Mesozoic3dBlockItem(ModBlocks.BRACHIOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Edmontosaurus ---
    public static final RegistryObject<Item> DNA_EDMONTOSAURUS = dna("dna_edmontosaurus");

    public static final RegistryObject<Item> EDMONTOSAURUS_EGG_ITEM = ITEMS.register("edmontosaurus_egg", () -> new Mesozoic3dBlockItem(ModBlocks.EDMONTOSAURUS_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_DRYOSAURUS = dna("dna_dryosaurus");
    public static final RegistryObject<Item> DRYOSAURUS_EGG_ITEM = ITEMS.register("dryosaurus_egg", () -> new Mesozoic3dBlockItem(ModBlocks.DRYOSAURUS_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_COELOPHYSIS = dna("dna_coelophysis");
    public static final RegistryObject<Item> COELOPHYSIS_EGG_ITEM = ITEMS.register("coelophysis_egg", () -> new Mesozoic3dBlockItem(ModBlocks.COELOPHYSIS_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_PLATEOSAURUS = dna("dna_plateosaurus");
    public static final RegistryObject<Item> PLATEOSAURUS_EGG_ITEM = ITEMS.register("plateosaurus_egg", () -> new Mesozoic3dBlockItem(ModBlocks.PLATEOSAURUS_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_CARNOTAURUS = dna("dna_carnotaurus");
    public static final RegistryObject<Item> CARNOTAURUS_EGG_ITEM = ITEMS.register("carnotaurus_egg", () -> new Mesozoic3dBlockItem(ModBlocks.CARNOTAURUS_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_ANKYLOSAURUS = dna("dna_ankylosaurus");
    public static final RegistryObject<Item> ANKYLOSAURUS_EGG_ITEM = ITEMS.register("ankylosaurus_egg", () -> new Mesozoic3dBlockItem(ModBlocks.ANKYLOSAURUS_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_STEGOSAURUS = dna("dna_stegosaurus");
    public static final RegistryObject<Item> STEGOSAURUS_EGG_ITEM = ITEMS.register("stegosaurus_egg", () -> new Mesozoic3dBlockItem(ModBlocks.STEGOSAURUS_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DODO_EGG_ITEM = ITEMS.register("dodo_egg", () -> new Mesozoic3dBlockItem(ModBlocks.DODO_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> PALEONTOLOGIST_SPAWN_EGG = ITEMS.register("paleontologist_spawn_egg", () -> new PaleontologistSpawnEggItem(new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"), new Vector3f(0.5f, 0.0f, 0.5f), 1.0f));
    public static final RegistryObject<Item> MOSASAURUS_EGG_ITEM = ITEMS.register("mosasaurus_egg", () -> new Mesozoic3dBlockItem(ModBlocks.MOSASAURUS_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_TYRANNOSAURUS = ITEMS.register("dna_tyrannosaurus", () -> new Mesozoic3dItem(new Item.Properties(), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/dna_mosquito.glb"), new Vector3f(0.071f, 0.010f, 0.013f), 0.997f));
    public static final RegistryObject<Item> DNA_PTERANODON = ITEMS.register("dna_pteranodon", () -> new Mesozoic3dItem(new Item.Properties(), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/dna_mosquito.glb"), new Vector3f(0.071f, 0.010f, 0.013f), 0.997f));
    public static final RegistryObject<Item> TYRANNOSAURUS_EGG_SPAWN = ITEMS.register("tyrannosaurus_egg_spawn", () -> new TyrannosaurusEggSpawnItem(new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> TYRANNOSAURUS_EGG_ITEM = ITEMS.register("tyrannosaurus_egg", () -> new Mesozoic3dBlockItem(ModBlocks.TYRANNOSAURUS_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> PTERANODON_EGG_ITEM = ITEMS.register("pteranodon_egg", () -> new Mesozoic3dBlockItem(ModBlocks.PTERANODON_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_ANHANGUERA = ITEMS.register("dna_anhanguera", () -> new Mesozoic3dItem(new Item.Properties(), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/dna_mosquito.glb"), new Vector3f(0.071f, 0.010f, 0.013f), 0.997f));
    public static final RegistryObject<Item> ANHANGUERA_EGG_ITEM = ITEMS.register("anhanguera_egg", () -> new Mesozoic3dBlockItem(ModBlocks.ANHANGUERA_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_TRICERATOPS = ITEMS.register("dna_triceratops", () -> new Mesozoic3dItem(new Item.Properties(), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/dna_mosquito.glb"), new Vector3f(0.071f, 0.010f, 0.013f), 0.997f));
    public static final RegistryObject<Item> TRICERATOPS_EGG_ITEM = ITEMS.register("triceratops_egg", () -> new Mesozoic3dBlockItem(ModBlocks.TRICERATOPS_EGG.get(), new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> ANALYZER_ITEM = ITEMS.register("analyzer", () -> new Mesozoic3dBlockItem(ModBlocks.ANALYZER.get(), new Item.Properties(), new ResourceLocation("mesozoic", "models/gltf/machines/analyzer.glb"), new Vector3f(-0.310f, 0.008f, -0.083f), 2.253f));
    public static final RegistryObject<Item> PALEOGENESIS_CHAMBER_ITEM = ITEMS.register("paleogenesis_chamber", () -> new Mesozoic3dBlockItem(ModBlocks.PALEOGENESIS_CHAMBER.get(), new Item.Properties(), new ResourceLocation("mesozoic", "models/gltf/machines/paleogenesis_chamber_no_embryo.glb"), new Vector3f(0.109f, 79.088f, 9.421f), 158.645f));
    public static final RegistryObject<Item> DNA_EXTRACTOR_ITEM = ITEMS.register("dna_extractor", () -> new Mesozoic3dBlockItem(ModBlocks.DNA_EXTRACTOR.get(), new Item.Properties(), new ResourceLocation("mesozoic", "models/gltf/machines/dna_extractor.glb"), new Vector3f(), 1.0f));
    public static final RegistryObject<Item> GENETIC_SEQUENCER_ITEM = ITEMS.register("genetic_sequencer", () -> new Mesozoic3dBlockItem(ModBlocks.GENETIC_SEQUENCER.get(), new Item.Properties(), new ResourceLocation("mesozoic", "models/gltf/machines/genetic_sequencer.glb"), new Vector3f(), 1.0f));
    public static final RegistryObject<Item> MICROSCOPE_ITEM = ITEMS.register("microscope", () -> new Mesozoic3dBlockItem(ModBlocks.MICROSCOPE.get(), new Item.Properties(), new ResourceLocation("mesozoic", "models/gltf/machines/microscopy.glb"), new Vector3f(), 1.0f));
    public static final RegistryObject<Item> GLASS_SLIDE = ITEMS.register("glass_slide", () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> TRANQUILIZER_DART_ITEM = ITEMS.register("tranquilizer_dart", () -> new TranquilizerDartItem(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> TRANQUILIZER_RIFLE_ITEM = ITEMS.register("tranquilizer_rifle", () -> new TranquilizerRifleItem(new Item.Properties().m_41487_(1).m_41503_(256), new ResourceLocation("mesozoic", "models/gltf/guns/tranquilizer_rifle.glb"), new Vector3f(0.0f, 0.0f, 0.0f), 1.0f));
    public static final RegistryObject<Item> NET_ITEM = simple("net");
    public static final RegistryObject<Item> NET_GUN_ITEM = ITEMS.register("net_gun", () -> new NetGunItem(new Item.Properties().m_41487_(1).m_41503_(128), new ResourceLocation("mesozoic", "models/gltf/guns/net_gun.glb"), new Vector3f(0.0f, 0.0f, 0.0f), 1.0f));
    public static final RegistryObject<Item> CATTLE_PROD_ITEM = ITEMS.register("cattle_prod", () -> new CattleProdItem(new Item.Properties().m_41487_(1).m_41503_(256), new ResourceLocation("mesozoic", "models/gltf/guns/eletric_prod.glb"), new Vector3f(0.0f, 0.0f, 0.0f), 1.0f));
    public static final RegistryObject<Item> TOW_CABLE = ITEMS.register("tow_cable", () -> new TowCableItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SUPER_SOLDIER_SUIT = ITEMS.register("supersoldier_suit", () -> new SuperSoldierSuitItem(new Item.Properties().m_41487_(1).m_41486_()));
    public static final RegistryObject<Item> PORTABLE_RADIO = ITEMS.register("portable_radio", () -> new PortableRadioItem(new Item.Properties().m_41487_(1), new ResourceLocation("mesozoic", "models/gltf/item/portable_radio.glb"), new Vector3f(0.5f, 0.5f, 0.5f), 1.0f));
    public static final RegistryObject<Item> BINOCULARS = ITEMS.register("binoculars", () -> new BinocularsItem(new Item.Properties().m_41487_(1), new ResourceLocation("mesozoic", "models/gltf/item/binoculars.glb"), new Vector3f(0.5f, 0.5f, 0.5f), 1.0f));
    public static final RegistryObject<Item> CRYOGENIC_CONTAINER = ITEMS.register("cryogenic_container", () -> new CryogenicContainerItem(new Item.Properties().m_41487_(1), new ResourceLocation("mesozoic", "models/gltf/item/cryogenic_container.glb"), new Vector3f(0.5f, 0.5f, 0.5f), 1.0f));
    public static final RegistryObject<Item> SMOKE_GRENADE_ITEM = ITEMS.register("smoke_grenade", () -> new SmokeGrenadeItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> FLASH_GRENADE_ITEM = ITEMS.register("flash_grenade", () -> new FlashGrenadeItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> HANDHELD_SCANNER = ITEMS.register("handheld_scanner", () -> new HandheldScannerItem(new Item.Properties().m_41487_(1).m_41503_(500), new ResourceLocation("mesozoic", "models/gltf/item/handheld_scanner.glb"), new Vector3f(0.0f, 0.0f, 0.0f), 1.0f));
    public static final RegistryObject<Item> ANIMAL_TAG_ITEM = ITEMS.register("animal_tag", () -> new AnimalTagItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> EXPEDITION_TABLET = ITEMS.register("expedition_tablet", () -> new ExpeditionTabletItem(new Item.Properties().m_41487_(1), new ResourceLocation("mesozoic", "models/gltf/item/rugged_tablet.glb"), new Vector3f(0.0f, 0.0f, 0.0f), 1.0f));

    // ── Equipamentos de Expedição ────────────────────────────────
    public static final RegistryObject<Item> EXPEDITION_BACKPACK = ITEMS.register(
            "expedition_backpack",
            () -> new ExpeditionBackpackItem(
                    new Item.Properties().m_41487_(1),
                    new ResourceLocation(
                            "mesozoic", "models/gltf/item/expedition_backpack.glb"),
                    new Vector3f(0, 0, 0), 1.0f
            )
    );
    public static final RegistryObject<Item> SCIENTIFIC_SAMPLE_CASE = ITEMS.register(
            "scientific_sample_case",
            () -> new ScientificSampleCaseItem(
                    new Item.Properties().m_41487_(1),
                    new ResourceLocation(
                            "mesozoic", "models/gltf/item/scientific_sample_case.glb"),
                    new Vector3f(0, 0, 0), 1.0f
            )
    );
    public static final RegistryObject<Item> PORTABLE_INCUBATOR = ITEMS.register(
            "portable_incubator",
            () -> new PortableIncubatorItem(
                    new Item.Properties().m_41487_(1),
                    new ResourceLocation(
                            "mesozoic", "models/gltf/item/portable_incubator.glb"),
                    new Vector3f(0, 0, 0), 1.0f
            )
    );
    public static final RegistryObject<Item> RESEARCH_STATION_KIT = ITEMS.register(
            "research_station_kit", () -> new ResearchStationKitItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> VETERINARY_MEDKIT = ITEMS.register(
            "veterinary_medkit", () -> new VeterinaryMedkitItem(new Item.Properties()));
    public static final RegistryObject<Item> LIVING_SAMPLE = ITEMS.register(
            "living_sample", () -> new LivingSampleItem(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> RESEARCH_HELICOPTER = ITEMS.register(
            "research_helicopter", () -> new MesozoicVehicleItem(new Item.Properties().m_41487_(1), VehicleSpec.HELICOPTER));
    public static final RegistryObject<Item> SPORT_MOTORCYCLE = ITEMS.register(
            "sport_motorcycle", () -> new MesozoicVehicleItem(new Item.Properties().m_41487_(1), VehicleSpec.MOTORCYCLE));
    public static final RegistryObject<Item> PERSONAL_WATERCRAFT = ITEMS.register(
            "personal_watercraft", () -> new MesozoicVehicleItem(new Item.Properties().m_41487_(1), VehicleSpec.JETSKI));
    public static final RegistryObject<Item> MESOZOIC_PARK_EXPLORER = ITEMS.register(
            "mesozoic_park_explorer", () -> new MesozoicVehicleItem(new Item.Properties().m_41487_(1), VehicleSpec.EXPLORER));
    public static final RegistryObject<Item> OFF_ROAD_JEEP = ITEMS.register(
            "off_road_jeep", () -> new MesozoicVehicleItem(new Item.Properties().m_41487_(1), VehicleSpec.JEEP));
    public static final RegistryObject<Item> FIELD_UTV = ITEMS.register("field_utv", () -> new FieldUTVItem(new Item.Properties().m_41487_(1)));

    // Recursos Básicos
    public static final RegistryObject<Item> RAW_TIN = simple("raw_tin");
    public static final RegistryObject<Item> SAWDUST = simple("sawdust");
    
    // Pós de pulverização
    public static final RegistryObject<Item> PULVERIZED_IRON   = simple("pulverized_iron");
    public static final RegistryObject<Item> PULVERIZED_GOLD   = simple("pulverized_gold");
    public static final RegistryObject<Item> PULVERIZED_COPPER = simple("pulverized_copper");
    public static final RegistryObject<Item> PULVERIZED_TIN    = simple("pulverized_tin");
    public static final RegistryObject<Item> PULVERIZED_SILVER = simple("pulverized_silver");
    public static final RegistryObject<Item> PULVERIZED_LEAD   = simple("pulverized_lead");
    public static final RegistryObject<Item> PULVERIZED_OSMIUM = simple("pulverized_osmium");
    public static final RegistryObject<Item> PULVERIZED_LITHIUM = simple("pulverized_lithium");
    public static final RegistryObject<Item> PULVERIZED_URANIUM = simple("pulverized_uranium");

    // Estanho
    public static final RegistryObject<Item> TIN_INGOT  = simple("tin_ingot");
    public static final RegistryObject<Item> TIN_ORE_ITEM        = blockItem("tin_ore", ModBlocks.TIN_ORE);
    public static final RegistryObject<Item> DEEPSLATE_TIN_ORE_ITEM = blockItem("deepslate_tin_ore", ModBlocks.DEEPSLATE_TIN_ORE);
    public static final RegistryObject<Item> TIN_BLOCK_ITEM      = blockItem("tin_block", ModBlocks.TIN_BLOCK);

    // Prata
    public static final RegistryObject<Item> RAW_SILVER  = simple("raw_silver");
    public static final RegistryObject<Item> SILVER_INGOT = simple("silver_ingot");
    public static final RegistryObject<Item> SILVER_ORE_ITEM        = blockItem("silver_ore", ModBlocks.SILVER_ORE);
    public static final RegistryObject<Item> DEEPSLATE_SILVER_ORE_ITEM = blockItem("deepslate_silver_ore", ModBlocks.DEEPSLATE_SILVER_ORE);
    public static final RegistryObject<Item> SILVER_BLOCK_ITEM      = blockItem("silver_block", ModBlocks.SILVER_BLOCK);

    // Chumbo
    public static final RegistryObject<Item> RAW_LEAD   = simple("raw_lead");
    public static final RegistryObject<Item> LEAD_INGOT = simple("lead_ingot");
    public static final RegistryObject<Item> LEAD_ORE_ITEM        = blockItem("lead_ore", ModBlocks.LEAD_ORE);
    public static final RegistryObject<Item> DEEPSLATE_LEAD_ORE_ITEM = blockItem("deepslate_lead_ore", ModBlocks.DEEPSLATE_LEAD_ORE);
    public static final RegistryObject<Item> LEAD_BLOCK_ITEM      = blockItem("lead_block", ModBlocks.LEAD_BLOCK);

    // Lítio
    public static final RegistryObject<Item> RAW_LITHIUM   = simple("raw_lithium");
    public static final RegistryObject<Item> LITHIUM_INGOT = simple("lithium_ingot");
    public static final RegistryObject<Item> LITHIUM_ORE_ITEM        = blockItem("lithium_ore", ModBlocks.LITHIUM_ORE);
    public static final RegistryObject<Item> DEEPSLATE_LITHIUM_ORE_ITEM = blockItem("deepslate_lithium_ore", ModBlocks.DEEPSLATE_LITHIUM_ORE);
    public static final RegistryObject<Item> LITHIUM_BLOCK_ITEM      = blockItem("lithium_block", ModBlocks.LITHIUM_BLOCK);

    // Urânio
    public static final RegistryObject<Item> RAW_URANIUM   = simple("raw_uranium");
    public static final RegistryObject<Item> URANIUM_INGOT = simple("uranium_ingot");
    public static final RegistryObject<Item> URANIUM_ORE_ITEM        = blockItem("uranium_ore", ModBlocks.URANIUM_ORE);
    public static final RegistryObject<Item> DEEPSLATE_URANIUM_ORE_ITEM = blockItem("deepslate_uranium_ore", ModBlocks.DEEPSLATE_URANIUM_ORE);
    public static final RegistryObject<Item> URANIUM_BLOCK_ITEM      = blockItem("uranium_block", ModBlocks.URANIUM_BLOCK);

    // Ósmio
    public static final RegistryObject<Item> RAW_OSMIUM   = simple("raw_osmium");
    public static final RegistryObject<Item> OSMIUM_INGOT = simple("osmium_ingot");
    public static final RegistryObject<Item> OSMIUM_ORE_ITEM        = blockItem("osmium_ore", ModBlocks.OSMIUM_ORE);
    public static final RegistryObject<Item> DEEPSLATE_OSMIUM_ORE_ITEM = blockItem("deepslate_osmium_ore", ModBlocks.DEEPSLATE_OSMIUM_ORE);
    public static final RegistryObject<Item> OSMIUM_BLOCK_ITEM      = blockItem("osmium_block", ModBlocks.OSMIUM_BLOCK);

    // Ligas
    public static final RegistryObject<Item> BRONZE_INGOT       = simple("bronze_ingot");
    public static final RegistryObject<Item> STEEL_INGOT        = simple("steel_ingot");
    public static final RegistryObject<Item> ADVANCED_ALLOY_INGOT = simple("advanced_alloy_ingot");

    // Componentes
    public static final RegistryObject<Item> UTV_WHEEL    = simple("utv_wheel");
    public static final RegistryObject<Item> UTV_CHASSIS  = simple("utv_chassis");
    public static final RegistryObject<Item> UTV_CVT      = simple("utv_cvt");
    public static final RegistryObject<Item> UTV_BATTERY  = simple("utv_battery");
    public static final RegistryObject<Item> SMALL_4STROKE_ENGINE = simple("small_4stroke_engine");
    public static final RegistryObject<Item> ELECTRIC_2500W_ENGINE = simple("electric_2500w_engine");
    public static final RegistryObject<Item> TURBO_999T_ENGINE     = simple("turbo_999t_engine");

    // Vegetação Pré-histórica
    public static final RegistryObject<Item> ARAUCARIA_LOG_ITEM = blockItem("araucaria_log", ModBlocks.ARAUCARIA_LOG);
    public static final RegistryObject<Item> ARAUCARIA_LEAVES_ITEM = blockItem("araucaria_leaves", ModBlocks.ARAUCARIA_LEAVES);
    public static final RegistryObject<Item> ARAUCARIA_PLANKS_ITEM = blockItem("araucaria_planks", ModBlocks.ARAUCARIA_PLANKS);
    
    public static final RegistryObject<Item> GINKGO_LOG_ITEM = blockItem("ginkgo_log", ModBlocks.GINKGO_LOG);
    public static final RegistryObject<Item> GINKGO_LEAVES_ITEM = blockItem("ginkgo_leaves", ModBlocks.GINKGO_LEAVES);
    public static final RegistryObject<Item> GINKGO_PLANKS_ITEM = blockItem("ginkgo_planks", ModBlocks.GINKGO_PLANKS);

    public static final RegistryObject<Item> DAWN_REDWOOD_LOG_ITEM = blockItem("dawn_redwood_log", ModBlocks.DAWN_REDWOOD_LOG);
    public static final RegistryObject<Item> DAWN_REDWOOD_LEAVES_ITEM = blockItem("dawn_redwood_leaves", ModBlocks.DAWN_REDWOOD_LEAVES);
    public static final RegistryObject<Item> DAWN_REDWOOD_PLANKS_ITEM = blockItem("dawn_redwood_planks", ModBlocks.DAWN_REDWOOD_PLANKS);

    public static final RegistryObject<Item> ARAUCARIA_SAPLING_ITEM = blockItem("araucaria_sapling", ModBlocks.ARAUCARIA_SAPLING);
    public static final RegistryObject<Item> GINKGO_SAPLING_ITEM = blockItem("ginkgo_sapling", ModBlocks.GINKGO_SAPLING);
    public static final RegistryObject<Item> DAWN_REDWOOD_SAPLING_ITEM = blockItem("dawn_redwood_sapling", ModBlocks.DAWN_REDWOOD_SAPLING);

    // Plantas e Musgos
    public static final RegistryObject<Item> PROTOTAXITES_ITEM = blockItem("prototaxites", ModBlocks.PROTOTAXITES);
    public static final RegistryObject<Item> COOKSONIA_ITEM    = blockItem("cooksonia", ModBlocks.COOKSONIA);
    public static final RegistryObject<Item> RHYNIA_ITEM       = blockItem("rhynia", ModBlocks.RHYNIA);

    // Árvore Devoniana (Archaeopteris)
    public static final RegistryObject<Item> ARCHAEOPTERIS_LOG_ITEM    = blockItem("archaeopteris_log", ModBlocks.ARCHAEOPTERIS_LOG);
    public static final RegistryObject<Item> ARCHAEOPTERIS_LEAVES_ITEM = blockItem("archaeopteris_leaves", ModBlocks.ARCHAEOPTERIS_LEAVES);
    public static final RegistryObject<Item> ARCHAEOPTERIS_SAPLING_ITEM = gltfBlockItem("archaeopteris_sapling", ModBlocks.ARCHAEOPTERIS_SAPLING,
        "models/gltf/vegetation/archaeopteris.glb");
    // Wattieza
    public static final RegistryObject<Item> WATTIEZA_STEM_ITEM   = blockItem("wattieza_stem",   ModBlocks.WATTIEZA_STEM);
    public static final RegistryObject<Item> WATTIEZA_FROND_ITEM  = blockItem("wattieza_frond",  ModBlocks.WATTIEZA_FROND);
    public static final RegistryObject<Item> WATTIEZA_SAPLING_ITEM = gltfBlockItem("wattieza_sapling", ModBlocks.WATTIEZA_SAPLING,
        "models/gltf/vegetation/wattieza.glb");
    public static final RegistryObject<Item> MOSS_ITEM     = blockItem("moss", ModBlocks.MOSS);
    public static final RegistryObject<Item> LIVERWORT_ITEM = blockItem("liverwort", ModBlocks.LIVERWORT);

    // Vegetação Mesozoica
    public static final RegistryObject<Item> FERN_ITEM          = blockItem("fern",          ModBlocks.FERN);
    public static final RegistryObject<Item> TREE_FERN_ITEM     = blockItem("tree_fern",     ModBlocks.TREE_FERN);
    public static final RegistryObject<Item> HORSETAIL_ITEM     = blockItem("horsetail",     ModBlocks.HORSETAIL);
    public static final RegistryObject<Item> CYCAD_ITEM         = blockItem("cycad",         ModBlocks.CYCAD);
    public static final RegistryObject<Item> FLOWERING_SHRUB_ITEM = blockItem("flowering_shrub", ModBlocks.FLOWERING_SHRUB);
    public static final RegistryObject<Item> PREHISTORIC_GRASS_ITEM = blockItem("prehistoric_grass", ModBlocks.PREHISTORIC_GRASS);

    public static final RegistryObject<Item> PROTIUM = simple("protium");
    public static final RegistryObject<Item> ENGINEERING_MANUAL = ITEMS.register("engineering_manual",
            () -> new EngineeringManualItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> STABILIZED_ISOTOPE_CARTRIDGE = ITEMS.register("stabilized_isotope_cartridge",
            () -> new ChronoCartridgeItem(new Item.Properties()));
    public static final RegistryObject<Item> ISOTOPE_ASSAULT_RIFLE = ITEMS.register("isotope_assault_rifle",
            () -> new IsotopeAssaultRifleItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SUPER_SOLDIER_SPAWN_EGG = ITEMS.register("super_soldier_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.SUPER_SOLDIER, 0x25353C, 0x69D8DB, new Item.Properties()));
    // Isótopos de Hidrogênio
    public static final RegistryObject<Item> DEUTERIUM = simple("deuterium");
    public static final RegistryObject<Item> TRITIUM = simple("tritium");

    // Gases de Captura
    public static final RegistryObject<Item> HELIUM = simple("helium");
    public static final RegistryObject<Item> OXYGEN = simple("oxygen");

    // Auxiliares
    public static final RegistryObject<Item> DIGITAL_MINER = gltfBlockItem("digital_miner", ModBlocks.DIGITAL_MINER,
            "models/gltf/machines/runtime/digital_miner.glb");
    public static final RegistryObject<Item> SEISMIC_SURVEYOR = gltfBlockItem("seismic_surveyor", ModBlocks.SEISMIC_SURVEYOR,
            "models/gltf/machines/runtime/seismic_surveyor.glb");
    public static final RegistryObject<Item> ALLOY_INFUSION_CHAMBER = gltfBlockItem("alloy_infusion_chamber", ModBlocks.ALLOY_INFUSION_CHAMBER,
            "models/gltf/machines/runtime/alloy_infusion_chamber.glb");
    public static final RegistryObject<Item> PRECISION_SAWMILL = gltfBlockItem("precision_sawmill", ModBlocks.PRECISION_SAWMILL,
            "models/gltf/machines/runtime/precision_sawmill.glb");
    public static final RegistryObject<Item> FLUID_RESERVOIR = gltfBlockItem("fluid_reservoir", ModBlocks.FLUID_RESERVOIR,
            "models/gltf/machines/runtime/directional_fluid_reservoir.glb");

    public static final RegistryObject<Item> FLUID_CABLE = blockItem("fluid_cable", ModBlocks.FLUID_CABLE);
    public static final RegistryObject<Item> GAS_CABLE = blockItem("gas_cable", ModBlocks.GAS_CABLE);
    public static final RegistryObject<Item> ITEM_CABLE = blockItem("item_cable", ModBlocks.ITEM_CABLE);

    // ── Energia ──────────────────────────────────────────────────────
    public static final RegistryObject<Item> CABLE_ITEM = blockItem("cable", ModBlocks.CABLE);
    public static final RegistryObject<Item> WIND_MILL_ITEM = gltfBlockItem("windmill", ModBlocks.WIND_MILL,
            "models/gltf/machines/animated_wind_turbine.glb");

    public static final RegistryObject<Item> ENERGY_CUBE_ITEM = ITEMS.register("energycube",
            () -> new PortableEnergyBlockItem(ModBlocks.ENERGY_CUBE.get(), "models/gltf/machines/energy_cube_3d.glb", false));
    public static final RegistryObject<Item> SUIT_CHARGING_STATION_ITEM = ITEMS.register("suitchargingstation",
            () -> new PortableEnergyBlockItem(ModBlocks.SUIT_CHARGING_STATION.get(), "models/gltf/machines/suit_charging_station.glb", true));

    // ── Nuclear ───────────────────────────────────────────────────────
    public static final RegistryObject<Item> NUCLEAR_FISSION_REACTOR_ITEM = gltfBlockItem("nuclear_fission_reactor", ModBlocks.NUCLEAR_FISSION_REACTOR,
        "models/gltf/machines/nuclear_fission_reactor.glb");
    public static final RegistryObject<Item> NUCLEAR_REACTOR_CASING_ITEM = blockItem("nuclear_reactor_casing", ModBlocks.NUCLEAR_REACTOR_CASING);
    public static final RegistryObject<Item> YELLOWCAKE_URANIUM = simple("yellowcake_uranium");
    public static final RegistryObject<Item> URANIUM_FUEL_ROD = simple("uranium_fuel_rod");

    // ── Reator de Fusão ────────────────────────────────────────────────
    public static final RegistryObject<Item> FUSION_GENERATOR_ITEM = gltfBlockItem("fusiongenerator",
        ModBlocks.FUSION_GENERATOR, "models/gltf/machines/nuclear_fusion_generator.glb");
    // ── Eletrolisador ─────────────────────────────────────────────────
    public static final RegistryObject<Item> ELECTROLYZER_ITEM = gltfBlockItem("electrolyzer",
        ModBlocks.ELECTROLYZER, "models/gltf/machines/runtime/electrolysis_separator.glb");

    // ── Isotope Separator ─────────────────────────────────────────────
    public static final RegistryObject<Item> ISOTOPE_SEPARATOR_ITEM = gltfBlockItem("isotopeseparator",
        ModBlocks.ISOTOPE_SEPARATOR, "models/gltf/machines/runtime/isotope_separator.glb");

    // ── Advanced Engineering Workbench ────────────────────────────────
    public static final RegistryObject<Item> ADVANCED_ENGINEERING_WORKBENCH_ITEM = gltfBlockItem(
        "advancedengineeringworkbench", ModBlocks.ADVANCED_ENGINEERING_WORKBENCH,
        "models/gltf/machines/workbench.glb");
    public static final RegistryObject<Item> FUSION_REACTOR_CASING_ITEM =
        blockItem("fusion_reactor_casing", ModBlocks.FUSION_REACTOR_CASING);
    public static final RegistryObject<Item> REACTOR_GLASS_ITEM =
        blockItem("reactor_glass", ModBlocks.REACTOR_GLASS);
    public static final RegistryObject<Item> GRAPHITE_MODERATOR_ITEM =
        blockItem("graphite_moderator", ModBlocks.GRAPHITE_MODERATOR);
    public static final RegistryObject<Item> SUPERCONDUCTING_COIL_ITEM =
        blockItem("superconducting_coil", ModBlocks.SUPERCONDUCTING_COIL);

    public static final RegistryObject<Item> THERMAL_GENERATOR_ITEM = gltfBlockItem("thermal_generator", ModBlocks.THERMAL_GENERATOR, "models/gltf/machines/coal_power_station.glb");
    public static final RegistryObject<Item> ELECTRIC_SMELTER_ITEM = gltfBlockItem("electric_smelter", ModBlocks.ELECTRIC_SMELTER, "models/gltf/machines/electro_smelter.glb");
    public static final RegistryObject<Item> ENRICHMENT_CHAMBER_ITEM = blockItem("enrichment_chamber", ModBlocks.ENRICHMENT_CHAMBER);
    public static final RegistryObject<Item> SOLAR_PANEL_ITEM = blockItem("solar_panel", ModBlocks.SOLAR_PANEL);
    public static final RegistryObject<Item> GENETIC_INJECTOR_ITEM = ITEMS.register("genetic_injector", () -> new BlockItem(ModBlocks.GENETIC_INJECTOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> PALEOLITHIC_TENT_ITEM = gltfBlockItem("paleolithic_tent", ModBlocks.PALEOLITHIC_TENT, "models/gltf/homo/structures/paleolithic_animal_hide_tent.glb");
    public static final RegistryObject<Item> TRIBAL_TOTEM_ITEM = gltfBlockItem("tribal_totem", ModBlocks.TRIBAL_TOTEM, "models/gltf/objects/runtime/totem_tribal.glb");
    public static final RegistryObject<Item> TIKTAALIK_SPAWN_EGG = ITEMS.register("tiktaalik_spawn_egg",
            () -> new ForgeSpawnEggItem(() -> ModEntities.TIKTAALIK.get(), 0x3D4931, 0x8A8462,
                    new Item.Properties()));
    public static final RegistryObject<Item> DUNKLEOSTEUS_SPAWN_EGG = ITEMS.register("dunkleosteus_spawn_egg",
            () -> new ForgeSpawnEggItem(() -> ModEntities.DUNKLEOSTEUS.get(), 0x463F38, 0x8C7E6C,
                    new Item.Properties()));
    public static final RegistryObject<Item> PTOMACANTHUS_SPAWN_EGG = ITEMS.register("ptomacanthus_spawn_egg",
            () -> new ForgeSpawnEggItem(() -> ModEntities.PTOMACANTHUS.get(), 0x2E5B7A, 0x8CBAD4,
                    new Item.Properties()));
    public static final RegistryObject<Item> BOTHRIOLEPIS_SPAWN_EGG = ITEMS.register("bothriolepis_spawn_egg",
            () -> new ForgeSpawnEggItem(() -> ModEntities.BOTHRIOLEPIS.get(), 0x6B3E25, 0xC49856,
                    new Item.Properties()));

    public static final RegistryObject<Item> STONE_KNIFE = ITEMS.register("stone_knife",
            () -> new PrimitiveWeaponItem(Tiers.STONE, 1, -1.8F,
                    new Item.Properties(),
                    PrimitiveWeaponItem.Style.KNIFE));
    public static final RegistryObject<Item> WOODEN_SPEAR = ITEMS.register("wooden_spear",
            () -> new PrimitiveWeaponItem(Tiers.WOOD, 2, -2.9F,
                    new Item.Properties(),
                    PrimitiveWeaponItem.Style.SPEAR));
    public static final RegistryObject<Item> STONE_SPEAR = ITEMS.register("stone_spear",
            () -> new PrimitiveWeaponItem(Tiers.STONE, 3, -2.9F,
                    new Item.Properties(),
                    PrimitiveWeaponItem.Style.SPEAR));
    public static final RegistryObject<Item> WOODEN_TRAINING_SWORD = ITEMS.register("wooden_training_sword",
            () -> new PrimitiveWeaponItem(Tiers.WOOD, 3, -2.4F,
                    new Item.Properties(),
                    PrimitiveWeaponItem.Style.TRAINING_SWORD));
    public static final RegistryObject<Item> VEHICLE_KEY = ITEMS.register("vehicle_key",
            () -> new VehicleKeyItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SECURITY_DOOR_ITEM = ITEMS.register("security_door",
            () -> new DoubleHighBlockItem(ModBlocks.SECURITY_DOOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> SECURITY_KEYCARD_READER_ITEM = blockItem("security_keycard_reader", ModBlocks.SECURITY_KEYCARD_READER);
    public static final RegistryObject<Item> FUSE_BOX_ITEM = blockItem("fuse_box", ModBlocks.FUSE_BOX);
    public static final RegistryObject<Item> TEMPORAL_TERMINAL_ITEM = blockItem("temporal_terminal", ModBlocks.TEMPORAL_TERMINAL);
    public static final RegistryObject<Item> RESEARCH_LOG = ITEMS.register("research_log",
            () -> new ResearchLogItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> BUNKER_KEYCARD = ITEMS.register("bunker_keycard",
            () -> new BunkerKeycardItem(new Item.Properties()));
    public static final RegistryObject<Item> TEMPORAL_CALIBRATION_COIL = ITEMS.register("temporal_calibration_coil",
            () -> new TemporalCalibrationCoilItem(new Item.Properties()));
    public static final RegistryObject<Item> DAMAGED_DATA_CHIP = ITEMS.register("damaged_data_chip",
            () -> new DataChipItem(DataChipItem.Type.DAMAGED, new Item.Properties()));
    public static final RegistryObject<Item> DATA_CHIP = ITEMS.register("data_chip",
            () -> new DataChipItem(DataChipItem.Type.ENCRYPTED, new Item.Properties()));
    /**
     * This is an alias for DATA_CHIP, which is the same RegistryObject, so no second registry name
     * is created.
     */
    public static final RegistryObject<Item> ENCRYPTED_DATA_CHIP = DATA_CHIP;
    public static final RegistryObject<Item> TEMPORAL_FREQUENCY_FRAGMENT = simple("temporal_frequency_fragment");
    public static final RegistryObject<Item> ANCIENT_CLAN_MARKER = ITEMS.register("ancient_clan_marker",
            () -> new AncientClanMarkerItem(new Item.Properties()));
    public static final RegistryObject<Item> ARCHIVE_FRAGMENT = ITEMS.register("archive_fragment",
            () -> new ArchiveFragmentItem(new Item.Properties()));
    public static final RegistryObject<Item> RUINED_CIRCUIT = ITEMS.register("ruined_circuit",
            () -> new RuinedCircuitItem(new Item.Properties()));

    private ModItems() {}

    private static RegistryObject<Item> gltfItem(String name, String gltfPath) {
        return ITEMS.register(name, () -> new Mesozoic3dItem(
                new Item.Properties(),
                new ResourceLocation("mesozoic", gltfPath),
                new Vector3f(), 1.0F));
    }

    private static RegistryObject<Item> gltfBlockItem(String name,
            RegistryObject<Block> block,
            String gltfPath) {
        return ITEMS.register(name, () -> new Mesozoic3dBlockItem(
                block.get(),
                new Item.Properties(),
                new ResourceLocation("mesozoic", gltfPath),
                new Vector3f(),
                1.0F));
    }

    public static final RegistryObject<Item> ADVANCED_MACHINE_UPGRADE = ITEMS.register("advanced_machine_upgrade",
            () -> new MachineUpgradeKitItem(MachineTier.ADVANCED));
    public static final RegistryObject<Item> ELITE_MACHINE_UPGRADE = ITEMS.register("elite_machine_upgrade",
            () -> new MachineUpgradeKitItem(MachineTier.ELITE));
    public static final RegistryObject<Item> ULTIMATE_MACHINE_UPGRADE = ITEMS.register("ultimate_machine_upgrade",
            () -> new MachineUpgradeKitItem(MachineTier.ULTIMATE));

    public static final RegistryObject<Item> JETPACK = ITEMS.register("jetpack",
            JetpackItem::new);

    public static final RegistryObject<Item> CHRONO_DISASSEMBLER = ITEMS.register("chrono_disassembler",
            ChronoDisassemblerItem::new);

    public static final RegistryObject<Item> MESO_ROUTE_TABLET = ITEMS.register("meso_route_tablet",
            () -> new MesoRouteTabletItem(new Item.Properties()));

    public static final RegistryObject<Item> COMPANION_WHISTLE = ITEMS.register("companion_whistle",
            () -> new CompanionWhistleItem(new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    private static RegistryObject<Item> simple(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    private static RegistryObject<Item> dna(String name) {
        return ITEMS.register(name, () -> new Mesozoic3dItem(
                new Item.Properties(),
                new ResourceLocation("mesozoic", "models/gltf/dinosaurs/dna_mosquito.glb"),
                new Vector3f(0.071F, 0.010F, 0.013F), 0.997F));
    }

    public static final RegistryObject<Item> RAZORJAW_SPAWN_EGG = ITEMS.register("razorjaw_spawn_egg",
            () -> new MinibossSpawnEggItem("razorjaw"));
    public static final RegistryObject<Item> DEEP_MAW_SPAWN_EGG = ITEMS.register("deep_maw_spawn_egg",
            () -> new MinibossSpawnEggItem("deep_maw"));
    public static final RegistryObject<Item> IRONBACK_SPAWN_EGG = ITEMS.register("ironback_spawn_egg",
            () -> new MinibossSpawnEggItem("ironback"));
    public static final RegistryObject<Item> PHASE_STALKER_SPAWN_EGG = ITEMS.register("phase_stalker_spawn_egg",
            () -> new MinibossSpawnEggItem("phase_stalker"));

    public static final RegistryObject<Item> ADRIAN_VALE_SPAWN_EGG = ITEMS.register("adrian_vale_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.ADRIAN_VALE, 0x26353B, 0xB74632, new Item.Properties()));

    public static final RegistryObject<Item> PREHISTORIC_SURVIVAL_GUIDE = ITEMS.register("prehistoric_survival_guide",
            PrehistoricSurvivalGuideItem::new);

    public static final RegistryObject<Item> HOMININ_SPAWN_EGG = ITEMS.register("hominin_spawn_egg",
            () -> new HomininSpawnEggItem(
                    HomininSpecies.HOMO_HEIDELBERGENSIS, 0x75583E, 0xD6BA8E,
                    new Item.Properties()));

    public static final RegistryObject<Item> HOMO_HABILIS_SPAWN_EGG = ITEMS.register("homo_habilis_spawn_egg",
            () -> new HomininSpawnEggItem(
                    HomininSpecies.HOMO_HABILIS, 0x6A523B, 0xB8A68E,
                    new Item.Properties()));

    public static final RegistryObject<Item> HOMO_ERECTUS_SPAWN_EGG = ITEMS.register("homo_erectus_spawn_egg",
            () -> new HomininSpawnEggItem(
                    HomininSpecies.HOMO_ERECTUS, 0x7E482A, 0xF29F3D,
                    new Item.Properties()));

    public static final RegistryObject<Item> HOMO_NEANDERTHALENSIS_SPAWN_EGG = ITEMS.register("homo_neanderthalensis_spawn_egg",
            () -> new HomininSpawnEggItem(
                    HomininSpecies.HOMO_NEANDERTHALENSIS, 0x4E3F35, 0x9CC2D6,
                    new Item.Properties()));

    public static final RegistryObject<Item> HOMO_SAPIENS_SPAWN_EGG = ITEMS.register("homo_sapiens_spawn_egg",
            () -> new HomininSpawnEggItem(
                    HomininSpecies.HOMO_SAPIENS, 0x5C4028, 0xE5C158,
                    new Item.Properties()));

    private static RegistryObject<Item> faunaSpawnEgg(String name, DinosaurSpecies species) {
        return ITEMS.register(name, () -> new DinosaurSpawnEggItem(
                species,
                new Item.Properties().m_41487_(16),
                new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
                new Vector3f(0.5F, 0.0F, 0.5F), 1.0F));
    }

    private static RegistryObject<Item> tool(String name, ExcavationToolType type, int durability) {
        return ITEMS.register(name, () -> new ExcavationToolItem(type, new Item.Properties().m_41503_(durability)));
    }

    private static RegistryObject<Item> blockItem(String name, RegistryObject<Block> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    public static final RegistryObject<Item> CRYO_STASIS_POD_ITEM   = gltfBlockItem("cryo_stasis_pod",  ModBlocks.CRYO_STASIS_POD,  "models/gltf/machines/cryo_stasis_pod.glb");
    public static final RegistryObject<Item> AMBER_SONICATOR_ITEM   = gltfBlockItem("amber_sonicator",  ModBlocks.AMBER_SONICATOR,  "models/gltf/machines/amber_sonicator.glb");
    public static final RegistryObject<Item> CHRONO_BEACON_ITEM     = gltfBlockItem("chrono_beacon",    ModBlocks.CHRONO_BEACON,    "models/gltf/machines/chrono_beacon.glb");
    public static final RegistryObject<Item> AUTODOC_STATION_ITEM   = gltfBlockItem("autodoc_station",  ModBlocks.AUTODOC_STATION,  "models/gltf/machines/autodoc_station.glb");

    public static final RegistryObject<Item> CRUDE_OIL_DEPOSIT_ITEM = blockItem("crude_oil_deposit", ModBlocks.CRUDE_OIL_DEPOSIT);
    public static final RegistryObject<Item> OIL_EXTRACTOR_ITEM     = gltfBlockItem("oil_extractor", ModBlocks.OIL_EXTRACTOR, "models/gltf/machines/oil_extractor.glb");
    public static final RegistryObject<Item> FLUID_TANK_ITEM        = gltfBlockItem("fluid_tank",    ModBlocks.FLUID_TANK,    "models/gltf/machines/fluid_tank.glb");
    public static final RegistryObject<Item> CRUDE_OIL_BUCKET         = ITEMS.register("crude_oil_bucket",         () -> new CrudeOilBucketItem(new Item.Properties()));
    public static final RegistryObject<Item> DESALTED_OIL           = simple("desalted_oil");
    public static final RegistryObject<Item> LPG_GAS                = simple("lpg_gas");
    public static final RegistryObject<Item> RAW_NAPHTHA            = simple("raw_naphtha");
    public static final RegistryObject<Item> DIESEL_CANISTER        = simple("diesel_canister");
    public static final RegistryObject<Item> HEAVY_OIL_RESIDUE      = simple("heavy_oil_residue");
    public static final RegistryObject<Item> CRACKED_GASOLINE       = simple("cracked_gasoline");
    public static final RegistryObject<Item> ANHYDROUS_ETHANOL      = simple("anhydrous_ethanol");
    public static final RegistryObject<Item> GASOLINE_CANISTER      = simple("gasoline_canister");
    public static final RegistryObject<Item> BIOGASOLINE_CANISTER   = simple("biogasoline_canister");

    // === Spinosaurus ===
    public static final RegistryObject<Item> DNA_SPINOSAURUS = dna("dna_spinosaurus");
    public static final RegistryObject<Item> SPINOSAURUS_EGG_ITEM = ITEMS.register("spinosaurus_egg",
            () -> new Mesozoic3dBlockItem(ModBlocks.SPINOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
                    new Vector3f(0.5F, 0.0F, 0.5F), 1.0F));

    // === Therizinosaurus ===
    public static final RegistryObject<Item> DNA_THERIZINOSAURUS = dna("dna_therizinosaurus");
    public static final RegistryObject<Item> THERIZINOSAURUS_EGG_ITEM = ITEMS.register("therizinosaurus_egg",
            () -> new Mesozoic3dBlockItem(ModBlocks.THERIZINOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
                    new Vector3f(0.5F, 0.0F, 0.5F), 1.0F));

    // === Doedicurus ===
    public static final RegistryObject<Item> DNA_DOEDICURUS = dna("dna_doedicurus");

    // === Elasmotherium ===
    public static final RegistryObject<Item> DNA_ELASMOTHERIUM = dna("dna_elasmotherium");

    // === Basilosaurus ===
    public static final RegistryObject<Item> DNA_BASILOSAURUS = dna("dna_basilosaurus");

    // === Phorusrhacos ===
    public static final RegistryObject<Item> DNA_PHORUSRHACOS = dna("dna_phorusrhacos");
    public static final RegistryObject<Item> PHORUSRHACOS_EGG_ITEM = ITEMS.register("phorusrhacos_egg",
            () -> new Mesozoic3dBlockItem(ModBlocks.PHORUSRHACOS_EGG.get(), new Item.Properties().m_41487_(16),
                    new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
                    new Vector3f(0.5F, 0.0F, 0.5F), 1.0F));

    // DNA, spawn egg and egg items per species
    public static final RegistryObject<Item> DNA_ARCHAEOPTERYX = dna("dna_archaeopteryx");
    public static final RegistryObject<Item> ARCHAEOPTERYX_EGG_ITEM = ITEMS.register("archaeopteryx_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.ARCHAEOPTERYX_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_ARGENTAVIS = dna("dna_argentavis");
    public static final RegistryObject<Item> ARGENTAVIS_EGG_ITEM = ITEMS.register("argentavis_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.ARGENTAVIS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_ARTHROPLEURA = dna("dna_arthropleura");
    public static final RegistryObject<Item> ARTHROPLEURA_EGG_ITEM = ITEMS.register("arthropleura_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.ARTHROPLEURA_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_PULMONOSCORPIUS = dna("dna_pulmonoscorpius");
    public static final RegistryObject<Item> PULMONOSCORPIUS_EGG_ITEM = ITEMS.register("pulmonoscorpius_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.PULMONOSCORPIUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_HERRERASAURUS = dna("dna_herrerasaurus");
    public static final RegistryObject<Item> HERRERASAURUS_EGG_ITEM = ITEMS.register("herrerasaurus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.HERRERASAURUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_POSTOSUCHUS = dna("dna_postosuchus");
    public static final RegistryObject<Item> POSTOSUCHUS_EGG_ITEM = ITEMS.register("postosuchus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.POSTOSUCHUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_DESMATOSUCHUS = dna("dna_desmatosuchus");
    public static final RegistryObject<Item> DESMATOSUCHUS_EGG_ITEM = ITEMS.register("desmatosuchus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.DESMATOSUCHUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_PLACERIAS = dna("dna_placerias");
    public static final RegistryObject<Item> PLACERIAS_EGG_ITEM = ITEMS.register("placerias_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.PLACERIAS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_PLESIOSAURUS = dna("dna_plesiosaurus");

    public static final RegistryObject<Item> DNA_DIMORPHODON = dna("dna_dimorphodon");
    public static final RegistryObject<Item> DIMORPHODON_EGG_ITEM = ITEMS.register("dimorphodon_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.DIMORPHODON_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_RHAMPHORHYNCHUS = dna("dna_rhamphorhynchus");
    public static final RegistryObject<Item> RHAMPHORHYNCHUS_EGG_ITEM = ITEMS.register("rhamphorhynchus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.RHAMPHORHYNCHUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_UTAHRAPTOR = dna("dna_utahraptor");
    public static final RegistryObject<Item> UTAHRAPTOR_EGG_ITEM = ITEMS.register("utahraptor_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.UTAHRAPTOR_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_DEINONYCHUS = dna("dna_deinonychus");
    public static final RegistryObject<Item> DEINONYCHUS_EGG_ITEM = ITEMS.register("deinonychus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.DEINONYCHUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_PARASAUROLOPHUS = dna("dna_parasaurolophus");
    public static final RegistryObject<Item> PARASAUROLOPHUS_EGG_ITEM = ITEMS.register("parasaurolophus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.PARASAUROLOPHUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_PACHYCEPHALOSAURUS = dna("dna_pachycephalosaurus");
    public static final RegistryObject<Item> PACHYCEPHALOSAURUS_EGG_ITEM = ITEMS.register("pachycephalosaurus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.PACHYCEPHALOSAURUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_MEGANEURA = dna("dna_meganeura");
    public static final RegistryObject<Item> MEGANEURA_EGG_ITEM = ITEMS.register("meganeura_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.MEGANEURA_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_EURYPTERUS = dna("dna_eurypterus");
    public static final RegistryObject<Item> EURYPTERUS_EGG_ITEM = ITEMS.register("eurypterus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.EURYPTERUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_LYSTROSAURUS = dna("dna_lystrosaurus");
    public static final RegistryObject<Item> LYSTROSAURUS_EGG_ITEM = ITEMS.register("lystrosaurus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.LYSTROSAURUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_NOTHOSAURUS = dna("dna_nothosaurus");
    public static final RegistryObject<Item> NOTHOSAURUS_EGG_ITEM = ITEMS.register("nothosaurus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.NOTHOSAURUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_COMPSOGNATHUS = dna("dna_compsognathus");
    public static final RegistryObject<Item> COMPSOGNATHUS_EGG_ITEM = ITEMS.register("compsognathus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.COMPSOGNATHUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_KENTROSAURUS = dna("dna_kentrosaurus");
    public static final RegistryObject<Item> KENTROSAURUS_EGG_ITEM = ITEMS.register("kentrosaurus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.KENTROSAURUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_ICHTHYOSAURUS = dna("dna_ichthyosaurus");

    public static final RegistryObject<Item> DNA_LIOPLEURODON = dna("dna_liopleurodon");

    public static final RegistryObject<Item> DNA_QUETZALCOATLUS = dna("dna_quetzalcoatlus");
    public static final RegistryObject<Item> QUETZALCOATLUS_EGG_ITEM = ITEMS.register("quetzalcoatlus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.QUETZALCOATLUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_BARYONYX = dna("dna_baryonyx");
    public static final RegistryObject<Item> BARYONYX_EGG_ITEM = ITEMS.register("baryonyx_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.BARYONYX_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_IGUANODON = dna("dna_iguanodon");
    public static final RegistryObject<Item> IGUANODON_EGG_ITEM = ITEMS.register("iguanodon_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.IGUANODON_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_GALLIMIMUS = dna("dna_gallimimus");
    public static final RegistryObject<Item> GALLIMIMUS_EGG_ITEM = ITEMS.register("gallimimus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.GALLIMIMUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_OVIRAPTOR = dna("dna_oviraptor");
    public static final RegistryObject<Item> OVIRAPTOR_EGG_ITEM = ITEMS.register("oviraptor_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.OVIRAPTOR_EGG.get(),
            new Item.Properties().m_41487_(16),
            new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_SARCOSUCHUS = dna("dna_sarcosuchus");

    public static final RegistryObject<Item> SARCOSUCHUS_EGG_ITEM = ITEMS.register("sarcosuchus_egg",
            () -> new Mesozoic3dBlockItem(
                    ModBlocks.SARCOSUCHUS_EGG.get(),
                    new Item.Properties().m_41487_(16),
                    new ResourceLocation("mesozoic", "models/gltf/item/egg.glb"),
                    new Vector3f(0.5F, 0.0F, 0.5F),
                    1.0F));

    public static final RegistryObject<Item> DNA_MEGALODON =
            dna("dna_megalodon");

    public static final RegistryObject<Item> DNA_GIGANTOPITHECUS =
            dna("dna_gigantopithecus");

    public static final RegistryObject<Item> TELEPORT_TABLET = ITEMS.register("teleport_tablet",
            () -> new TeleportTabletItem(new Item.Properties().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> FLUX_PLUG_ITEM =
            blockItem("flux_plug", ModBlocks.FLUX_PLUG);

    public static final RegistryObject<Item> FLUX_POINT_ITEM =
            blockItem("flux_point", ModBlocks.FLUX_POINT);

    public static final RegistryObject<Item> ENGINEERING_WRENCH = ITEMS.register("engineering_wrench",
            () -> new EngineeringWrenchItem(new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> CHRONO_STORAGE_TERMINAL_ITEM =
            gltfBlockItem("chrono_storage_terminal", ModBlocks.CHRONO_STORAGE_TERMINAL, "models/gltf/machines/chrono_storage_terminal.glb");

    public static final RegistryObject<Item> ME_STORAGE_CELL_1K = ITEMS.register("me_storage_cell_1k",
            () -> new MeStorageCellItem(new Item.Properties().m_41497_(Rarity.UNCOMMON), 1024, "1k"));

    public static final RegistryObject<Item> ME_STORAGE_CELL_4K = ITEMS.register("me_storage_cell_4k",
            () -> new MeStorageCellItem(new Item.Properties().m_41497_(Rarity.UNCOMMON), 4096, "4k"));

    public static final RegistryObject<Item> ME_STORAGE_CELL_16K = ITEMS.register("me_storage_cell_16k",
            () -> new MeStorageCellItem(new Item.Properties().m_41497_(Rarity.RARE), 16384, "16k"));

    public static final RegistryObject<Item> ME_STORAGE_CELL_64K = ITEMS.register("me_storage_cell_64k",
            () -> new MeStorageCellItem(new Item.Properties().m_41497_(Rarity.EPIC), 65536, "64k"));

    public static final RegistryObject<Item> ME_CRAFTING_PATTERN = ITEMS.register("me_crafting_pattern",
            () -> new MeCraftingPatternItem(new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> CHRONO_ME_CONTROLLER_ITEM =
            blockItem("chrono_me_controller", ModBlocks.CHRONO_ME_CONTROLLER);

    public static final RegistryObject<Item> CHRONO_ME_DRIVE_ITEM =
            blockItem("chrono_me_drive", ModBlocks.CHRONO_ME_DRIVE);

    public static final RegistryObject<Item> CHRONO_ME_PATTERN_ENCODER_ITEM =
            blockItem("chrono_me_pattern_encoder", ModBlocks.CHRONO_ME_PATTERN_ENCODER);

    public static final RegistryObject<Item> CHRONO_ME_CRAFTING_CPU_ITEM =
            blockItem("chrono_me_crafting_cpu", ModBlocks.CHRONO_ME_CRAFTING_CPU);

    public static final RegistryObject<Item> CHRONO_ME_IMPORT_BUS_ITEM =
            blockItem("chrono_me_import_bus", ModBlocks.CHRONO_ME_IMPORT_BUS);

    public static final RegistryObject<Item> CHRONO_ME_EXPORT_BUS_ITEM =
            blockItem("chrono_me_export_bus", ModBlocks.CHRONO_ME_EXPORT_BUS);

    public static final RegistryObject<Item> CHRONO_ME_STORAGE_BUS_ITEM =
            blockItem("chrono_me_storage_bus", ModBlocks.CHRONO_ME_STORAGE_BUS);

    public static final RegistryObject<Item> CHRONO_PLASMA_SNIPER = ITEMS.register("chrono_plasma_sniper",
            () -> new AdvancedChronoWeaponItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC),
                    AdvancedChronoWeaponItem.WeaponArchetype.CHRONO_PLASMA_SNIPER));

    public static final RegistryObject<Item> TECTONIC_SCATTERGUN = ITEMS.register("tectonic_scattergun",
            () -> new AdvancedChronoWeaponItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE),
                    AdvancedChronoWeaponItem.WeaponArchetype.TECTONIC_SCATTERGUN));

    public static final RegistryObject<Item> SINGULARITY_CANNON = ITEMS.register("singularity_cannon",
            () -> new AdvancedChronoWeaponItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC),
                    AdvancedChronoWeaponItem.WeaponArchetype.SINGULARITY_CANNON));

    public static final RegistryObject<Item> PRIMITIVE_SPORE_PROPAGULE = ITEMS.register("primitive_spore_propagule",
            () -> new SporePropaguleItem(new Item.Properties()));

    public static final RegistryObject<Item> CONIFER_CONE =
            simple("conifer_cone");

    public static final RegistryObject<Item> CRETACEOUS_BERRY = ITEMS.register("cretaceous_berry",
            () -> new Item(new Item.Properties()
                    .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.45F).m_38767_())));

    public static final RegistryObject<Item> OLIGOCENE_STONE_FRUIT = ITEMS.register("oligocene_stone_fruit",
            () -> new Item(new Item.Properties()
                    .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.55F).m_38767_())));

    public static final RegistryObject<Item> WILD_BARLEY_SEEDS = ITEMS.register(
            "wild_barley_seeds",
            () -> new ItemNameBlockItem(
                    ModBlocks.WILD_BARLEY_CROP.get(),
                    new Item.Properties()
            )
    );

    public static final RegistryObject<Item> WILD_BARLEY_GRAIN =
            simple("wild_barley_grain");

    public static final RegistryObject<Item> BARLEY_PORRIDGE = ITEMS.register("barley_porridge",
            () -> new Item(new Item.Properties()
                    .m_41487_(16)
                    .m_41489_(new FoodProperties.Builder().m_38760_(7).m_38758_(0.75F).m_38767_())));

    public static final RegistryObject<Item> LENTIL = ITEMS.register(
            "lentil",
            () -> new ItemNameBlockItem(
                    ModBlocks.LENTIL_CROP.get(),
                    new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(2).m_38758_(0.3F).m_38767_())
            )
    );

    public static final RegistryObject<Item> FIELD_PEA = ITEMS.register(
            "field_pea",
            () -> new ItemNameBlockItem(
                    ModBlocks.FIELD_PEA_CROP.get(),
                    new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(2).m_38758_(0.3F).m_38767_())
            )
    );

    public static final RegistryObject<Item> PREHISTORIC_LEGUME_STEW = ITEMS.register("prehistoric_legume_stew",
            () -> new Item(new Item.Properties()
                    .m_41487_(16)
                    .m_41489_(new FoodProperties.Builder().m_38760_(8).m_38758_(0.85F).m_38767_())));

    public static final RegistryObject<Item> DATE_PALM_SAPLING = ITEMS.register(
            "date_palm_sapling",
            () -> new ItemNameBlockItem(
                    ModBlocks.DATE_PALM_SAPLING.get(),
                    new Item.Properties()
            )
    );

    public static final RegistryObject<Item> DATE_FRUIT = ITEMS.register("date_fruit",
            () -> new Item(new Item.Properties()
                    .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.6F).m_38767_())));

    public static final RegistryObject<Item> LETTUCE_SEEDS = ITEMS.register(
            "lettuce_seeds",
            () -> new ItemNameBlockItem(
                    ModBlocks.LETTUCE_CROP.get(),
                    new Item.Properties()
            )
    );

    public static final RegistryObject<Item> LETTUCE = ITEMS.register("lettuce",
            () -> new Item(new Item.Properties()
                    .m_41489_(new FoodProperties.Builder().m_38760_(3).m_38758_(0.4F).m_38767_())));

    public static final RegistryObject<Item> ONION = ITEMS.register(
            "onion",
            () -> new ItemNameBlockItem(
                    ModBlocks.ONION_CROP.get(),
                    new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(3).m_38758_(0.4F).m_38767_())
            )
    );

    public static final RegistryObject<Item> TOMATO_SEEDS = ITEMS.register(
            "tomato_seeds",
            () -> new ItemNameBlockItem(
                    ModBlocks.TOMATO_CROP.get(),
                    new Item.Properties()
            )
    );

    public static final RegistryObject<Item> TOMATO = ITEMS.register("tomato",
            () -> new Item(new Item.Properties()
                    .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.5F).m_38767_())));

    public static final RegistryObject<Item> EXPEDITION_SALAD = ITEMS.register("expedition_salad",
            () -> new Item(new Item.Properties()
                    .m_41487_(16)
                    .m_41489_(new FoodProperties.Builder().m_38760_(9).m_38758_(0.9F).m_38767_())));

    public static final RegistryObject<Item> PALEO_GREENHOUSE_ITEM =
            blockItem("paleo_greenhouse", ModBlocks.PALEO_GREENHOUSE);

    public static final RegistryObject<Item> IMPERATOR_SARCOSUCHUS_SPAWN_EGG = ITEMS.register("imperator_sarcosuchus_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.IMPERATOR_SARCOSUCHUS, 0x3A4F2C, 0xE5B83B,
                    new Item.Properties()));

    public static final RegistryObject<Item> IMPERATOR_SCALE = ITEMS.register("imperator_scale",
            () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> EGG_INCUBATOR_ITEM =
            blockItem("egg_incubator", ModBlocks.EGG_INCUBATOR);

    public static final RegistryObject<Item> PREHISTORIC_FEEDER_ITEM =
            blockItem("prehistoric_feeder", ModBlocks.PREHISTORIC_FEEDER);

    public static final RegistryObject<Item> SECURITY_CAMERA_ITEM = ITEMS.register("security_camera",
            () -> new Mesozoic3dBlockItem(
                    ModBlocks.SECURITY_CAMERA.get(),
                    new Item.Properties(),
                    new ResourceLocation("mesozoic", "models/gltf/machines/new_machines/security_camera.glb"),
                    new Vector3f(0.5F, 0.1F, 0.5F), 0.85F));

    public static final RegistryObject<Item> DRONE_REMOTE = ITEMS.register("drone_remote",
            () -> new DroneRemoteItem(new Item.Properties()));

    public static final RegistryObject<Item> PARK_DRONE_ITEM = ITEMS.register("park_drone_item",
            () -> new ParkDroneItem(new Item.Properties()));

    public static final RegistryObject<Item> TREX_BURGER = ITEMS.register("trex_burger",
            TrexBurgerItem::new);

    public static final RegistryObject<Item> CHAOTIC_MUTAGEN_SERUM = ITEMS.register("chaotic_mutagen_serum",
            ChaoticMutagenSerumItem::new);

    public static final RegistryObject<Item> JURASSIC_LASER_POINTER = ITEMS.register("jurassic_laser_pointer",
            JurassicLaserPointerItem::new);

    public static final RegistryObject<Item> CHRONO_ME_CABLE_ITEM =
            blockItem("chrono_me_cable", ModBlocks.CHRONO_ME_CABLE);

    public static final RegistryObject<Item> BIO_GENERATOR_ITEM =
            gltfBlockItem("bio_generator", ModBlocks.BIO_GENERATOR, "models/gltf/machines/bio_generator.glb");

    public static final RegistryObject<Item> CHRONO_PLASMA_PISTOL = ITEMS.register("chrono_plasma_pistol",
            () -> new AdvancedChronoWeaponItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE),
                    AdvancedChronoWeaponItem.WeaponArchetype.CHRONO_PLASMA_PISTOL));

    public static final RegistryObject<Item> IRON_CHRONO_MARK_SUIT = ITEMS.register("iron_chrono_mark_suit",
            () -> new IronChronoMarkSuitItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> RAZORJAW_PET_TOTEM = ITEMS.register("razorjaw_pet_totem",
            () -> new RazorjawPetTotemItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> FOSSIL_MINER_SPAWN_EGG = ITEMS.register("fossil_miner_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.FOSSIL_MINER, 0x6B4C35, 0xE5A93B,
                    new Item.Properties()));

    public static final RegistryObject<Item> SPECIMEN_IMPLANT = ITEMS.register("specimen_implant",
            SpecimenImplantItem::new);

    public static final RegistryObject<Item> TEK_CRYOPOD = ITEMS.register("tek_cryopod",
            TekCryopodItem::new);

    public static final RegistryObject<Item> ARK_SUPPLY_DROP_ITEM =
            blockItem("ark_supply_drop", ModBlocks.ARK_SUPPLY_DROP);

    public static final RegistryObject<Item> AMBER_DISPLAY_ITEM =
            gltfBlockItem("amber_display", ModBlocks.AMBER_DISPLAY, "models/gltf/paleogenetics/amber_with_mosquito.glb");

    public static final RegistryObject<Item> DINOSAUR_SKELETON_DISPLAY_ITEM =
            blockItem("dinosaur_skeleton_display", ModBlocks.DINOSAUR_SKELETON_DISPLAY);

    public static final RegistryObject<Item> DNA_INDOMINUS_REX =
            dna("dna_indominus_rex");

    public static final RegistryObject<Item> INDOMINUS_REX_EGG = ITEMS.register("indominus_rex_egg",
            () -> new Mesozoic3dBlockItem(
                    ModBlocks.INDOMINUS_REX_EGG.get(),
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC),
                    new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.6140F, 14.7650F, -0.4890F),
                    7.1540F));

    public static final RegistryObject<Item> DNA_DISTORTUS_REX =
            dna("dna_distortus_rex");

    public static final RegistryObject<Item> DISTORTUS_REX_EGG = ITEMS.register("distortus_rex_egg",
            () -> new Mesozoic3dBlockItem(
                    ModBlocks.DISTORTUS_REX_EGG.get(),
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC),
                    new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.6140F, 14.7650F, -0.4890F),
                    7.1540F));

    public static final RegistryObject<Item> TRICERATOPS_SKELETON_DISPLAY_ITEM =
            blockItem("triceratops_skeleton_display", ModBlocks.TRICERATOPS_SKELETON_DISPLAY);

    public static final RegistryObject<Item> SPINOSAURUS_SKELETON_DISPLAY_ITEM =
            blockItem("spinosaurus_skeleton_display", ModBlocks.SPINOSAURUS_SKELETON_DISPLAY);

    public static final RegistryObject<Item> VELOCIRAPTOR_SKELETON_DISPLAY_ITEM =
            blockItem("velociraptor_skeleton_display", ModBlocks.VELOCIRAPTOR_SKELETON_DISPLAY);

    public static final RegistryObject<Item> BRACHIOSAURUS_SKELETON_DISPLAY_ITEM =
            blockItem("brachiosaurus_skeleton_display", ModBlocks.BRACHIOSAURUS_SKELETON_DISPLAY);

    public static final RegistryObject<Item> DNA_INDORAPTOR = dna("dna_indoraptor");

    public static final RegistryObject<Item> INDORAPTOR_EGG = ITEMS.register("indoraptor_egg",
            () -> new Mesozoic3dBlockItem(
                    ModBlocks.INDORAPTOR_EGG.get(),
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC),
                    new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.6140F, 14.7650F, -0.4890F),
                    7.1540F));

    public static final RegistryObject<Item> DNA_SCORPIOS_REX =
            dna("dna_scorpios_rex");

    public static final RegistryObject<Item> SCORPIOS_REX_EGG = ITEMS.register("scorpios_rex_egg",
            () -> new Mesozoic3dBlockItem(
                    ModBlocks.SCORPIOS_REX_EGG.get(),
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC),
                    new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.6140F, 14.7650F, -0.4890F),
                    7.1540F));

    // ===== DNA =====
    public static final RegistryObject<Item> DNA_SPINORAPTOR =
            dna("dna_spinoraptor");
    public static final RegistryObject<net.minecraft.world.item.Item> SPINORAPTOR_EGG =
        ITEMS.register("spinoraptor_egg", () -> new com.renlano.mesozoic.item.Mesozoic3dBlockItem(
                ModBlocks.SPINORAPTOR_EGG.get(),
                new net.minecraft.world.item.Item.Properties().m_41487_(16).m_41497_(net.minecraft.world.item.Rarity.EPIC),
                new net.minecraft.resources.ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                new org.joml.Vector3f(-0.614f, 14.765f, -0.489f),
                7.154f
        ));

    // ===== DNA Stegoceratops
    public static final RegistryObject<Item> DNA_STEGOCERATOPS =
            dna("dna_stegoceratops");


    // === Ovo Stegoceratops

    public static final RegistryObject<net.minecraft.world.item.Item> STEGOCERATOPS_EGG =
        ITEMS.register("stegoceratops_egg", () -> new com.renlano.mesozoic.item.Mesozoic3dBlockItem(
                ModBlocks.STEGOCERATOPS_EGG.get(),
                new net.minecraft.world.item.Item.Properties().m_41487_(16).m_41497_(net.minecraft.world.item.Rarity.EPIC),
                new net.minecraft.resources.ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                new org.joml.Vector3f(-0.614f, 14.765f, -0.489f),
                7.154f
        ));

    /**
     * Declared after every DNA and egg item: naming a DinosaurSpecies constant here initialises
     * that enum, which reads those fields.
     * Spawn eggs come from DinosaurSpecies entries. Each species used here needs its own registry
     * name.
     */
    public static final RegistryObject<Item> MESOHIPPUS_SPAWN_EGG = faunaSpawnEgg("mesohippus_spawn_egg", DinosaurSpecies.MESOHIPPUS);
    public static final RegistryObject<Item> PARACERATHERIUM_SPAWN_EGG = faunaSpawnEgg("paraceratherium_spawn_egg", DinosaurSpecies.PARACERATHERIUM);
    public static final RegistryObject<Item> HYAENODON_SPAWN_EGG = faunaSpawnEgg("hyaenodon_spawn_egg", DinosaurSpecies.HYAENODON);

    public static final RegistryObject<Item> SMILODON_SPAWN_EGG = faunaSpawnEgg("smilodon_spawn_egg", DinosaurSpecies.SMILODON);
    public static final RegistryObject<Item> DIRE_WOLF_SPAWN_EGG = faunaSpawnEgg("dire_wolf_spawn_egg", DinosaurSpecies.DIRE_WOLF);
    public static final RegistryObject<Item> WOOLLY_MAMMOTH_SPAWN_EGG = faunaSpawnEgg("woolly_mammoth_spawn_egg", DinosaurSpecies.WOOLLY_MAMMOTH);
    public static final RegistryObject<Item> GIANT_GROUND_SLOTH_SPAWN_EGG = faunaSpawnEgg("giant_ground_sloth_spawn_egg", DinosaurSpecies.GIANT_GROUND_SLOTH);
    public static final RegistryObject<Item> JOSEPHOARTIGASIA_SPAWN_EGG = faunaSpawnEgg("josephoartigasia_spawn_egg", DinosaurSpecies.JOSEPHOARTIGASIA);
    public static final RegistryObject<Item> DODO_SPAWN_EGG = faunaSpawnEgg("dodo_spawn_egg", DinosaurSpecies.DODO);
    public static final RegistryObject<Item> ALLOSAURUS_SPAWN_EGG = faunaSpawnEgg("allosaurus_spawn_egg", DinosaurSpecies.ALLOSAURUS);
    public static final RegistryObject<Item> CERATOSAURUS_SPAWN_EGG = faunaSpawnEgg("ceratosaurus_spawn_egg", DinosaurSpecies.CERATOSAURUS);
    public static final RegistryObject<Item> DILOPHOSAURUS_SPAWN_EGG = faunaSpawnEgg("dilophosaurus_spawn_egg", DinosaurSpecies.DILOPHOSAURUS);
    public static final RegistryObject<Item> GIGANOTOSAURUS_SPAWN_EGG = faunaSpawnEgg("giganotosaurus_spawn_egg", DinosaurSpecies.GIGANOTOSAURUS);
    public static final RegistryObject<Item> VELOCIRAPTOR_SPAWN_EGG = faunaSpawnEgg("velociraptor_spawn_egg", DinosaurSpecies.VELOCIRAPTOR);
    public static final RegistryObject<Item> DIPLODOCUS_SPAWN_EGG = faunaSpawnEgg("diplodocus_spawn_egg", DinosaurSpecies.DIPLODOCUS);
    public static final RegistryObject<Item> BRACHIOSAURUS_SPAWN_EGG = faunaSpawnEgg("brachiosaurus_spawn_egg", DinosaurSpecies.BRACHIOSAURUS);
    public static final RegistryObject<Item> EDMONTOSAURUS_SPAWN_EGG = faunaSpawnEgg("edmontosaurus_spawn_egg", DinosaurSpecies.EDMONTOSAURUS);
    public static final RegistryObject<Item> DRYOSAURUS_SPAWN_EGG = faunaSpawnEgg("dryosaurus_spawn_egg", DinosaurSpecies.DRYOSAURUS);
    public static final RegistryObject<Item> COELOPHYSIS_SPAWN_EGG = faunaSpawnEgg("coelophysis_spawn_egg", DinosaurSpecies.COELOPHYSIS);
    public static final RegistryObject<Item> PLATEOSAURUS_SPAWN_EGG = faunaSpawnEgg("plateosaurus_spawn_egg", DinosaurSpecies.PLATEOSAURUS);
    public static final RegistryObject<Item> CARNOTAURUS_SPAWN_EGG = faunaSpawnEgg("carnotaurus_spawn_egg", DinosaurSpecies.CARNOTAURUS);
    public static final RegistryObject<Item> ANKYLOSAURUS_SPAWN_EGG = faunaSpawnEgg("ankylosaurus_spawn_egg", DinosaurSpecies.ANKYLOSAURUS);
    public static final RegistryObject<Item> STEGOSAURUS_SPAWN_EGG = faunaSpawnEgg("stegosaurus_spawn_egg", DinosaurSpecies.STEGOSAURUS);
    public static final RegistryObject<Item> MOSASAURUS_SPAWN_EGG = ITEMS.register("mosasaurus_egg_spawn", () -> new DinosaurSpawnEggItem(DinosaurSpecies.MOSASAURUS, new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(0.5f, 0.0f, 0.5f), 1.0f));
    public static final RegistryObject<Item> PTERANODON_EGG_SPAWN = ITEMS.register("pteranodon_egg_spawn", () -> new DinosaurSpawnEggItem(DinosaurSpecies.PTERANODON, new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> ANHANGUERA_EGG_SPAWN = ITEMS.register("anhanguera_egg_spawn", () -> new DinosaurSpawnEggItem(DinosaurSpecies.ANHANGUERA, new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> TRICERATOPS_EGG_SPAWN = ITEMS.register("triceratops_egg_spawn", () -> new DinosaurSpawnEggItem(DinosaurSpecies.TRICERATOPS, new Item.Properties().m_41487_(16), new ResourceLocation("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> SPINOSAURUS_SPAWN_EGG = faunaSpawnEgg("spinosaurus_spawn_egg", DinosaurSpecies.SPINOSAURUS);
    public static final RegistryObject<Item> THERIZINOSAURUS_SPAWN_EGG = faunaSpawnEgg("therizinosaurus_spawn_egg", DinosaurSpecies.THERIZINOSAURUS);
    public static final RegistryObject<Item> DOEDICURUS_SPAWN_EGG = faunaSpawnEgg("doedicurus_spawn_egg", DinosaurSpecies.DOEDICURUS);
    public static final RegistryObject<Item> ELASMOTHERIUM_SPAWN_EGG = faunaSpawnEgg("elasmotherium_spawn_egg", DinosaurSpecies.ELASMOTHERIUM);
    public static final RegistryObject<Item> BASILOSAURUS_SPAWN_EGG = faunaSpawnEgg("basilosaurus_spawn_egg", DinosaurSpecies.BASILOSAURUS);
    public static final RegistryObject<Item> PHORUSRHACOS_SPAWN_EGG = faunaSpawnEgg("phorusrhacos_spawn_egg", DinosaurSpecies.PHORUSRHACOS);
    public static final RegistryObject<Item> ARCHAEOPTERYX_SPAWN_EGG = faunaSpawnEgg("archaeopteryx_spawn_egg", DinosaurSpecies.ARCHAEOPTERYX);
    public static final RegistryObject<Item> ARGENTAVIS_SPAWN_EGG = faunaSpawnEgg("argentavis_spawn_egg", DinosaurSpecies.ARGENTAVIS);
    public static final RegistryObject<Item> ARTHROPLEURA_SPAWN_EGG = faunaSpawnEgg("arthropleura_spawn_egg", DinosaurSpecies.ARTHROPLEURA);
    public static final RegistryObject<Item> PULMONOSCORPIUS_SPAWN_EGG = faunaSpawnEgg("pulmonoscorpius_spawn_egg", DinosaurSpecies.PULMONOSCORPIUS);
    public static final RegistryObject<Item> HERRERASAURUS_SPAWN_EGG = faunaSpawnEgg("herrerasaurus_spawn_egg", DinosaurSpecies.HERRERASAURUS);
    public static final RegistryObject<Item> POSTOSUCHUS_SPAWN_EGG = faunaSpawnEgg("postosuchus_spawn_egg", DinosaurSpecies.POSTOSUCHUS);
    public static final RegistryObject<Item> DESMATOSUCHUS_SPAWN_EGG = faunaSpawnEgg("desmatosuchus_spawn_egg", DinosaurSpecies.DESMATOSUCHUS);
    public static final RegistryObject<Item> PLACERIAS_SPAWN_EGG = faunaSpawnEgg("placerias_spawn_egg", DinosaurSpecies.PLACERIAS);
    public static final RegistryObject<Item> PLESIOSAURUS_SPAWN_EGG =
        faunaSpawnEgg("plesiosaurus_spawn_egg", DinosaurSpecies.PLESIOSAURUS);
    public static final RegistryObject<Item> DIMORPHODON_SPAWN_EGG = faunaSpawnEgg("dimorphodon_spawn_egg", DinosaurSpecies.DIMORPHODON);
    public static final RegistryObject<Item> RHAMPHORHYNCHUS_SPAWN_EGG = faunaSpawnEgg("rhamphorhynchus_spawn_egg", DinosaurSpecies.RHAMPHORHYNCHUS);
    public static final RegistryObject<Item> UTAHRAPTOR_SPAWN_EGG = faunaSpawnEgg("utahraptor_spawn_egg", DinosaurSpecies.UTAHRAPTOR);
    public static final RegistryObject<Item> DEINONYCHUS_SPAWN_EGG = faunaSpawnEgg("deinonychus_spawn_egg", DinosaurSpecies.DEINONYCHUS);
    public static final RegistryObject<Item> PARASAUROLOPHUS_SPAWN_EGG = faunaSpawnEgg("parasaurolophus_spawn_egg", DinosaurSpecies.PARASAUROLOPHUS);
    public static final RegistryObject<Item> PACHYCEPHALOSAURUS_SPAWN_EGG = faunaSpawnEgg("pachycephalosaurus_spawn_egg", DinosaurSpecies.PACHYCEPHALOSAURUS);
    public static final RegistryObject<Item> MEGANEURA_SPAWN_EGG = faunaSpawnEgg("meganeura_spawn_egg", DinosaurSpecies.MEGANEURA);
    public static final RegistryObject<Item> EURYPTERUS_SPAWN_EGG = faunaSpawnEgg("eurypterus_spawn_egg", DinosaurSpecies.EURYPTERUS);
    public static final RegistryObject<Item> LYSTROSAURUS_SPAWN_EGG = faunaSpawnEgg("lystrosaurus_spawn_egg", DinosaurSpecies.LYSTROSAURUS);
    public static final RegistryObject<Item> NOTHOSAURUS_SPAWN_EGG = faunaSpawnEgg("nothosaurus_spawn_egg", DinosaurSpecies.NOTHOSAURUS);
    public static final RegistryObject<Item> COMPSOGNATHUS_SPAWN_EGG = faunaSpawnEgg("compsognathus_spawn_egg", DinosaurSpecies.COMPSOGNATHUS);
    public static final RegistryObject<Item> KENTROSAURUS_SPAWN_EGG = faunaSpawnEgg("kentrosaurus_spawn_egg", DinosaurSpecies.KENTROSAURUS);
    public static final RegistryObject<Item> ICHTHYOSAURUS_SPAWN_EGG =
        faunaSpawnEgg("ichthyosaurus_spawn_egg", DinosaurSpecies.ICHTHYOSAURUS);
    public static final RegistryObject<Item> LIOPLEURODON_SPAWN_EGG =
        faunaSpawnEgg("liopleurodon_spawn_egg", DinosaurSpecies.LIOPLEURODON);
    public static final RegistryObject<Item> QUETZALCOATLUS_SPAWN_EGG =
        faunaSpawnEgg("quetzalcoatlus_spawn_egg", DinosaurSpecies.QUETZALCOATLUS);
    public static final RegistryObject<Item> BARYONYX_SPAWN_EGG =
        faunaSpawnEgg("baryonyx_spawn_egg", DinosaurSpecies.BARYONYX);
    public static final RegistryObject<Item> IGUANODON_SPAWN_EGG =
        faunaSpawnEgg("iguanodon_spawn_egg", DinosaurSpecies.IGUANODON);
    public static final RegistryObject<Item> GALLIMIMUS_SPAWN_EGG =
        faunaSpawnEgg("gallimimus_spawn_egg", DinosaurSpecies.GALLIMIMUS);
    public static final RegistryObject<Item> OVIRAPTOR_SPAWN_EGG =
        faunaSpawnEgg("oviraptor_spawn_egg", DinosaurSpecies.OVIRAPTOR);
    public static final RegistryObject<Item> SARCOSUCHUS_SPAWN_EGG =
        faunaSpawnEgg("sarcosuchus_spawn_egg", DinosaurSpecies.SARCOSUCHUS);

    public static final RegistryObject<Item> MEGALODON_SPAWN_EGG =
            faunaSpawnEgg("megalodon_spawn_egg", DinosaurSpecies.MEGALODON);

    public static final RegistryObject<Item> GIGANTOPITHECUS_SPAWN_EGG =
            faunaSpawnEgg("gigantopithecus_spawn_egg", DinosaurSpecies.GIGANTOPITHECUS);

    public static final RegistryObject<Item> INDOMINUS_REX_SPAWN_EGG =
            faunaSpawnEgg("indominus_rex_spawn_egg", DinosaurSpecies.INDOMINUS_REX);

    public static final RegistryObject<Item> DISTORTUS_REX_SPAWN_EGG =
            faunaSpawnEgg("distortus_rex_spawn_egg", DinosaurSpecies.DISTORTUS_REX);

    public static final RegistryObject<Item> INDORAPTOR_SPAWN_EGG =
            faunaSpawnEgg("indoraptor_spawn_egg", DinosaurSpecies.INDORAPTOR);

    public static final RegistryObject<Item> SCORPIOS_REX_SPAWN_EGG =
            faunaSpawnEgg("scorpios_rex_spawn_egg", DinosaurSpecies.SCORPIOS_REX);

    // ===== Ovos / Spawn =====
    public static final RegistryObject<Item> SPINORAPTOR_SPAWN_EGG =
            faunaSpawnEgg("spinoraptor_spawn_egg", DinosaurSpecies.SPINORAPTOR);

    // === Spawn Egg Stegoceratops
    public static final RegistryObject<Item> STEGOCERATOPS_SPAWN_EGG =
            faunaSpawnEgg("stegoceratops_spawn_egg", DinosaurSpecies.STEGOCERATOPS);
                
    // ===== Materiais ARK =====
    public static final RegistryObject<Item> CHITIN = simple("chitin");
    public static final RegistryObject<Item> KERATIN = simple("keratin");
    public static final RegistryObject<Item> PLANT_FIBER = simple("plant_fiber");
    public static final RegistryObject<Item> PELT = simple("pelt");
    public static final RegistryObject<Item> TEK_ELEMENT = ITEMS.register("tek_element",
            () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    // ===== Ferramentas ARK Harvest =====
    public static final RegistryObject<Item> ARK_STONE_PICK = ITEMS.register("ark_stone_pick",
            () -> new ArkHarvestToolItem(Tiers.STONE, 1.0F, -2.6F, ArkHarvestToolItem.ToolRole.STONE_PICK, new Item.Properties()));
    public static final RegistryObject<Item> ARK_STONE_HATCHET = ITEMS.register("ark_stone_hatchet",
            () -> new ArkHarvestToolItem(Tiers.STONE, 2.0F, -2.8F, ArkHarvestToolItem.ToolRole.STONE_HATCHET, new Item.Properties()));
    public static final RegistryObject<Item> ARK_METAL_PICK = ITEMS.register("ark_metal_pick",
            () -> new ArkHarvestToolItem(Tiers.IRON, 1.5F, -2.5F, ArkHarvestToolItem.ToolRole.METAL_PICK, new Item.Properties()));
    public static final RegistryObject<Item> ARK_METAL_HATCHET = ITEMS.register("ark_metal_hatchet",
            () -> new ArkHarvestToolItem(Tiers.IRON, 2.5F, -2.7F, ArkHarvestToolItem.ToolRole.METAL_HATCHET, new Item.Properties()));
    public static final RegistryObject<Item> ARK_WOODEN_CLUB = ITEMS.register("ark_wooden_club",
            () -> new ArkHarvestToolItem(Tiers.WOOD, 0.5F, -2.4F, ArkHarvestToolItem.ToolRole.WOODEN_CLUB, new Item.Properties()));

    // ===== Selas =====
    public static final RegistryObject<Item> DINOSAUR_SADDLE = ITEMS.register("dinosaur_saddle",
            () -> new com.renlano.mesozoic.item.DinosaurSaddleItem(com.renlano.mesozoic.item.DinosaurSaddleItem.SaddleTier.STANDARD, new Item.Properties()));
    public static final RegistryObject<Item> AQUATIC_SADDLE = ITEMS.register("aquatic_saddle",
            () -> new com.renlano.mesozoic.item.DinosaurSaddleItem(com.renlano.mesozoic.item.DinosaurSaddleItem.SaddleTier.AQUATIC, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> APEX_SADDLE = ITEMS.register("apex_saddle",
            () -> new com.renlano.mesozoic.item.DinosaurSaddleItem(com.renlano.mesozoic.item.DinosaurSaddleItem.SaddleTier.APEX, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> PLATFORM_SADDLE = ITEMS.register("platform_saddle",
            () -> new com.renlano.mesozoic.item.DinosaurSaddleItem(com.renlano.mesozoic.item.DinosaurSaddleItem.SaddleTier.PLATFORM, new Item.Properties().m_41497_(Rarity.EPIC)));

    // ===== Armaduras ARK =====
    public static final RegistryObject<Item> ARK_HIDE_HELMET = arkArmor("ark_hide_helmet", ArkArmorItem.ArkArmorTier.HIDE, net.minecraft.world.item.ArmorItem.Type.HELMET, false);
    public static final RegistryObject<Item> ARK_HIDE_CHESTPLATE = arkArmor("ark_hide_chestplate", ArkArmorItem.ArkArmorTier.HIDE, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, false);
    public static final RegistryObject<Item> ARK_HIDE_LEGGINGS = arkArmor("ark_hide_leggings", ArkArmorItem.ArkArmorTier.HIDE, net.minecraft.world.item.ArmorItem.Type.LEGGINGS, false);
    public static final RegistryObject<Item> ARK_HIDE_BOOTS = arkArmor("ark_hide_boots", ArkArmorItem.ArkArmorTier.HIDE, net.minecraft.world.item.ArmorItem.Type.BOOTS, false);

    public static final RegistryObject<Item> ARK_CHITIN_HELMET = arkArmor("ark_chitin_helmet", ArkArmorItem.ArkArmorTier.CHITIN, net.minecraft.world.item.ArmorItem.Type.HELMET, false);
    public static final RegistryObject<Item> ARK_CHITIN_CHESTPLATE = arkArmor("ark_chitin_chestplate", ArkArmorItem.ArkArmorTier.CHITIN, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, false);
    public static final RegistryObject<Item> ARK_CHITIN_LEGGINGS = arkArmor("ark_chitin_leggings", ArkArmorItem.ArkArmorTier.CHITIN, net.minecraft.world.item.ArmorItem.Type.LEGGINGS, false);
    public static final RegistryObject<Item> ARK_CHITIN_BOOTS = arkArmor("ark_chitin_boots", ArkArmorItem.ArkArmorTier.CHITIN, net.minecraft.world.item.ArmorItem.Type.BOOTS, false);

    public static final RegistryObject<Item> ARK_FLAK_HELMET = arkArmor("ark_flak_helmet", ArkArmorItem.ArkArmorTier.FLAK, net.minecraft.world.item.ArmorItem.Type.HELMET, false);
    public static final RegistryObject<Item> ARK_FLAK_CHESTPLATE = arkArmor("ark_flak_chestplate", ArkArmorItem.ArkArmorTier.FLAK, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, false);
    public static final RegistryObject<Item> ARK_FLAK_LEGGINGS = arkArmor("ark_flak_leggings", ArkArmorItem.ArkArmorTier.FLAK, net.minecraft.world.item.ArmorItem.Type.LEGGINGS, false);
    public static final RegistryObject<Item> ARK_FLAK_BOOTS = arkArmor("ark_flak_boots", ArkArmorItem.ArkArmorTier.FLAK, net.minecraft.world.item.ArmorItem.Type.BOOTS, false);

    public static final RegistryObject<Item> ARK_GHILLIE_HELMET = arkArmor("ark_ghillie_helmet", ArkArmorItem.ArkArmorTier.GHILLIE, net.minecraft.world.item.ArmorItem.Type.HELMET, false);
    public static final RegistryObject<Item> ARK_GHILLIE_CHESTPLATE = arkArmor("ark_ghillie_chestplate", ArkArmorItem.ArkArmorTier.GHILLIE, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, false);
    public static final RegistryObject<Item> ARK_GHILLIE_LEGGINGS = arkArmor("ark_ghillie_leggings", ArkArmorItem.ArkArmorTier.GHILLIE, net.minecraft.world.item.ArmorItem.Type.LEGGINGS, false);
    public static final RegistryObject<Item> ARK_GHILLIE_BOOTS = arkArmor("ark_ghillie_boots", ArkArmorItem.ArkArmorTier.GHILLIE, net.minecraft.world.item.ArmorItem.Type.BOOTS, false);

    public static final RegistryObject<Item> ARK_FUR_HELMET = arkArmor("ark_fur_helmet", ArkArmorItem.ArkArmorTier.FUR, net.minecraft.world.item.ArmorItem.Type.HELMET, false);
    public static final RegistryObject<Item> ARK_FUR_CHESTPLATE = arkArmor("ark_fur_chestplate", ArkArmorItem.ArkArmorTier.FUR, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, false);
    public static final RegistryObject<Item> ARK_FUR_LEGGINGS = arkArmor("ark_fur_leggings", ArkArmorItem.ArkArmorTier.FUR, net.minecraft.world.item.ArmorItem.Type.LEGGINGS, false);
    public static final RegistryObject<Item> ARK_FUR_BOOTS = arkArmor("ark_fur_boots", ArkArmorItem.ArkArmorTier.FUR, net.minecraft.world.item.ArmorItem.Type.BOOTS, false);

    public static final RegistryObject<Item> ARK_TEK_HELMET = arkArmor("ark_tek_helmet", ArkArmorItem.ArkArmorTier.TEK, net.minecraft.world.item.ArmorItem.Type.HELMET, true);
    public static final RegistryObject<Item> ARK_TEK_CHESTPLATE = arkArmor("ark_tek_chestplate", ArkArmorItem.ArkArmorTier.TEK, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, true);
    public static final RegistryObject<Item> ARK_TEK_LEGGINGS = arkArmor("ark_tek_leggings", ArkArmorItem.ArkArmorTier.TEK, net.minecraft.world.item.ArmorItem.Type.LEGGINGS, true);
    public static final RegistryObject<Item> ARK_TEK_BOOTS = arkArmor("ark_tek_boots", ArkArmorItem.ArkArmorTier.TEK, net.minecraft.world.item.ArmorItem.Type.BOOTS, true);

    // ===== Utilitários ARK =====
    public static final RegistryObject<Item> WATERSKIN = ITEMS.register("waterskin",
            () -> new WaterskinItem(4, new Item.Properties()));
    public static final RegistryObject<Item> CANTEEN = ITEMS.register("canteen",
            () -> new WaterskinItem(8, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> SPOILED_MEAT = ITEMS.register("spoiled_meat",
            () -> new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(1).m_38758_(0.1f).effect(() -> new MobEffectInstance(MobEffects.f_19612_, 400, 0), 0.85f).m_38757_().m_38767_())));
    public static final RegistryObject<Item> PRESERVING_BIN_ITEM = blockItem("preserving_bin", ModBlocks.PRESERVING_BIN);
    public static final RegistryObject<Item> AIR_CONDITIONER_ITEM = blockItem("air_conditioner", ModBlocks.AIR_CONDITIONER);

    public static final RegistryObject<Item> THATCH_FOUNDATION_ITEM = arkStructureItem("thatch_foundation", ModBlocks.THATCH_FOUNDATION);
    public static final RegistryObject<Item> THATCH_WALL_ITEM = arkStructureItem("thatch_wall", ModBlocks.THATCH_WALL);
    public static final RegistryObject<Item> THATCH_CEILING_ITEM = arkStructureItem("thatch_ceiling", ModBlocks.THATCH_CEILING);

    public static final RegistryObject<Item> WOOD_FOUNDATION_ITEM = arkStructureItem("wood_foundation", ModBlocks.WOOD_FOUNDATION);
    public static final RegistryObject<Item> WOOD_WALL_ITEM = arkStructureItem("wood_wall", ModBlocks.WOOD_WALL);
    public static final RegistryObject<Item> WOOD_CEILING_ITEM = arkStructureItem("wood_ceiling", ModBlocks.WOOD_CEILING);

    public static final RegistryObject<Item> STONE_FOUNDATION_ITEM = arkStructureItem("stone_foundation", ModBlocks.STONE_FOUNDATION);
    public static final RegistryObject<Item> STONE_WALL_ITEM = arkStructureItem("stone_wall", ModBlocks.STONE_WALL);
    public static final RegistryObject<Item> STONE_CEILING_ITEM = arkStructureItem("stone_ceiling", ModBlocks.STONE_CEILING);

    private static RegistryObject<Item> arkStructureItem(String name, RegistryObject<Block> block) {
        return ITEMS.register(name, () -> new ArkStructureBlockItem(block.get(), new Item.Properties()));
    }

    private static RegistryObject<Item> arkArmor(String name, ArkArmorItem.ArkArmorTier tier, net.minecraft.world.item.ArmorItem.Type type, boolean fireproof) {
        return ITEMS.register(name, () -> {
            Item.Properties props = new Item.Properties().m_41487_(1);
            // Only the TEK calls pass true, which adds fire resistance and EPIC rarity to the
            // stack-of-one properties.
            if (fireproof) {
                props = props.m_41486_().m_41497_(Rarity.EPIC);
            }
            return new ArkArmorItem(tier, type, props);
        });
    }


    public static final RegistryObject<Item> LOGISTICS_BELT_MK1_ITEM = blockItem("logistics_belt_mk1", ModBlocks.LOGISTICS_BELT_MK1);
    public static final RegistryObject<Item> LOGISTICS_BELT_MK2_ITEM = blockItem("logistics_belt_mk2", ModBlocks.LOGISTICS_BELT_MK2);
    public static final RegistryObject<Item> LOGISTICS_BELT_MK3_ITEM = blockItem("logistics_belt_mk3", ModBlocks.LOGISTICS_BELT_MK3);
    public static final RegistryObject<Item> LOGISTICS_BELT_MK4_ITEM = blockItem("logistics_belt_mk4", ModBlocks.LOGISTICS_BELT_MK4);
    public static final RegistryObject<Item> LOGISTICS_BELT_MK5_ITEM = blockItem("logistics_belt_mk5", ModBlocks.LOGISTICS_BELT_MK5);
    public static final RegistryObject<Item> CRYO_FLUID_PIPE_ITEM = blockItem("cryo_fluid_pipe", ModBlocks.CRYO_FLUID_PIPE);
    public static final RegistryObject<Item> AEROSPACE_ALLOY_REFINERY_ITEM = blockItem("aerospace_alloy_refinery", ModBlocks.AEROSPACE_ALLOY_REFINERY);
    public static final RegistryObject<Item> ORBITAL_HYDRAULIC_PRESS_ITEM = blockItem("orbital_hydraulic_press", ModBlocks.ORBITAL_HYDRAULIC_PRESS);
    public static final RegistryObject<Item> MULTI_STEP_ASSEMBLER_ITEM = blockItem("multi_step_assembler", ModBlocks.MULTI_STEP_ASSEMBLER);
    public static final RegistryObject<Item> ORBITAL_SPACE_ELEVATOR_ITEM = gltfBlockItem("orbital_space_elevator", ModBlocks.ORBITAL_SPACE_ELEVATOR, "models/gltf/space/orbital_space_elevator.glb");
    public static final RegistryObject<Item> ROCKET_LAUNCH_PAD_ITEM = blockItem("rocket_launch_pad", ModBlocks.ROCKET_LAUNCH_PAD);
    public static final RegistryObject<Item> SERVICE_UMBILICAL_TOWER_ITEM = blockItem("service_umbilical_tower", ModBlocks.SERVICE_UMBILICAL_TOWER);
    public static final RegistryObject<Item> VAB_FLIGHT_TERMINAL_ITEM = blockItem("vab_flight_terminal", ModBlocks.VAB_FLIGHT_TERMINAL);
    public static final RegistryObject<Item> DOCKING_AIRLOCK_PORT_ITEM = gltfBlockItem("docking_airlock_port", ModBlocks.DOCKING_AIRLOCK_PORT, "models/gltf/space/docking_airlock_port.glb");
    public static final RegistryObject<Item> SOLAR_ARRAY_UNFOLDING_ITEM = gltfBlockItem("solar_array_unfolding", ModBlocks.SOLAR_ARRAY_UNFOLDING, "models/gltf/space/solar_array_unfolding.glb");
    public static final RegistryObject<Item> THERMAL_RADIATOR_AMMONIA_ITEM = gltfBlockItem("thermal_radiator_ammonia", ModBlocks.THERMAL_RADIATOR_AMMONIA, "models/gltf/space/thermal_radiator_ammonia.glb");
    public static final RegistryObject<Item> LIFE_SUPPORT_OXYGEN_SCRUBBER_ITEM = blockItem("life_support_oxygen_scrubber", ModBlocks.LIFE_SUPPORT_OXYGEN_SCRUBBER);
    public static final RegistryObject<Item> GREENHOUSE_GAS_INJECTOR_ITEM = blockItem("greenhouse_gas_injector", ModBlocks.GREENHOUSE_GAS_INJECTOR);
    public static final RegistryObject<Item> GLOBAL_ELECTROLYSIS_PLANT_ITEM = blockItem("global_electrolysis_plant", ModBlocks.GLOBAL_ELECTROLYSIS_PLANT);
    public static final RegistryObject<Item> LAGRANGE_MAGNETIC_SHIELD_ITEM = blockItem("lagrange_magnetic_shield", ModBlocks.LAGRANGE_MAGNETIC_SHIELD);
    public static final RegistryObject<Item> PALEOFLORA_BIO_SEEDER_ITEM = blockItem("paleoflora_bio_seeder", ModBlocks.PALEOFLORA_BIO_SEEDER);
    public static final RegistryObject<Item> AEROSTAT_BUOYANCY_BALLOON_ITEM = gltfBlockItem("aerostat_buoyancy_balloon", ModBlocks.AEROSTAT_BUOYANCY_BALLOON, "models/gltf/space/aerostat_buoyancy_balloon.glb");
    public static final RegistryObject<Item> GYROSCOPIC_VECTOR_ANCHOR_ITEM = blockItem("gyroscopic_vector_anchor", ModBlocks.GYROSCOPIC_VECTOR_ANCHOR);
    public static final RegistryObject<Item> ATMOSPHERIC_GAS_HARVESTER_ITEM = gltfBlockItem("atmospheric_gas_harvester", ModBlocks.ATMOSPHERIC_GAS_HARVESTER, "models/gltf/space/atmospheric_gas_harvester.glb");
    public static final RegistryObject<Item> EUROPA_THERMAL_DRILL_ITEM = gltfBlockItem("europa_thermal_drill", ModBlocks.EUROPA_THERMAL_DRILL, "models/gltf/space/europa_thermal_drill.glb");
    public static final RegistryObject<Item> ORBITAL_HADRON_COLLIDER_ITEM = gltfBlockItem("orbital_hadron_collider", ModBlocks.ORBITAL_HADRON_COLLIDER, "models/gltf/space/orbital_space_elevator.glb");
    public static final RegistryObject<Item> ANTIMATTER_ANNIHILATION_REACTOR_ITEM = gltfBlockItem("antimatter_annihilation_reactor", ModBlocks.ANTIMATTER_ANNIHILATION_REACTOR, "models/gltf/space/antimatter_containment_cell.glb");
    public static final RegistryObject<Item> ALCUBIERRE_WARP_DRIVE_ITEM = gltfBlockItem("alcubierre_warp_drive", ModBlocks.ALCUBIERRE_WARP_DRIVE, "models/gltf/space/warp_cruiser_explorer.glb");
    public static final RegistryObject<Item> GALACTIC_STARMAP_TERMINAL_ITEM = gltfBlockItem("galactic_starmap_terminal", ModBlocks.GALACTIC_STARMAP_TERMINAL, "models/gltf/space/earth_globe_3d.glb");

    public static final RegistryObject<Item> STAINLESS_STEEL_304L_INGOT = ITEMS.register("stainless_steel_304l_ingot", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> TITANIUM_COMPOSITE_PLATE = ITEMS.register("titanium_composite_plate", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> SILICON_CARBIDE_SHIELD = ITEMS.register("silicon_carbide_shield", () -> new Item(new Item.Properties().m_41486_()));
    public static final RegistryObject<Item> GRAPHENE_AEROGEL_SHEET = ITEMS.register("graphene_aerogel_sheet", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> LEAD_BISMUTH_SHIELD_PLATE = ITEMS.register("lead_bismuth_shield_plate", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> TURBO_INDUCTION_MOTOR = ITEMS.register("turbo_induction_motor", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CRYOGENIC_VALVE = ITEMS.register("cryogenic_valve", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GIMBAL_SERVO_ACTUATOR = ITEMS.register("gimbal_servo_actuator", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> QUANTUM_PROCESSING_UNIT = ITEMS.register("quantum_processing_unit", () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> INERTIAL_TELEMETRY_MODULE = ITEMS.register("inertial_telemetry_module", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> TEMPORAL_RESONANCE_CELL = ITEMS.register("temporal_resonance_cell", () -> new TemporalResonanceCellItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> HELIUM_3_CELL = ITEMS.register("helium_3_cell", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> SUPERCRITICAL_METHANE_CELL = ITEMS.register("supercritical_methane_cell", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> METALLIC_HYDROGEN_CELL = ITEMS.register("metallic_hydrogen_cell", () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> ANTIMATTER_CONTAINMENT_CELL = ITEMS.register("antimatter_containment_cell", () -> new PenningTrapContainmentItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> DARK_MATTER_TACHYON_CELL = ITEMS.register("dark_matter_tachyon_cell", () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> ROCKET_HULL_15M = rocketPart(RocketComponentSpec.HULL_15M);
    public static final RegistryObject<Item> ROCKET_HULL_25M = rocketPart(RocketComponentSpec.HULL_25M);
    public static final RegistryObject<Item> ROCKET_HULL_40M = rocketPart(RocketComponentSpec.HULL_40M);
    public static final RegistryObject<Item> ROCKET_INTERSTAGE_ADAPTER = rocketPart(RocketComponentSpec.INTERSTAGE_ADAPTER);
    public static final RegistryObject<Item> ROCKET_FAIRING_LEFT = rocketPart(RocketComponentSpec.FAIRING_LEFT);
    public static final RegistryObject<Item> ROCKET_FAIRING_RIGHT = rocketPart(RocketComponentSpec.FAIRING_RIGHT);
    public static final RegistryObject<Item> CRYO_FUEL_TANK_LH2_LOX = rocketPart(RocketComponentSpec.CRYO_TANK_LH2_LOX);
    public static final RegistryObject<Item> ROCKET_ENGINE_SEA_LEVEL = rocketPart(RocketComponentSpec.ENGINE_SEA_LEVEL);
    public static final RegistryObject<Item> ROCKET_ENGINE_VACUUM = rocketPart(RocketComponentSpec.ENGINE_VACUUM);
    public static final RegistryObject<Item> ROCKET_BOOSTER_SOLID_RADIAL = rocketPart(RocketComponentSpec.BOOSTER_SOLID_RADIAL);
    public static final RegistryObject<Item> ROCKET_GUIDANCE_AVIONICS = rocketPart(RocketComponentSpec.GUIDANCE_AVIONICS);
    public static final RegistryObject<Item> ROCKET_GRID_FINS = rocketPart(RocketComponentSpec.GRID_FINS);
    public static final RegistryObject<Item> ROCKET_GIMBAL_ACTUATOR = rocketPart(RocketComponentSpec.GIMBAL_ACTUATOR);
    public static final RegistryObject<Item> ROCKET_STAGE_DECOUPLER = rocketPart(RocketComponentSpec.STAGE_DECOUPLER);
    public static final RegistryObject<Item> CREW_REENTRY_CAPSULE = rocketPart(RocketComponentSpec.CREW_REENTRY_CAPSULE);
    public static final RegistryObject<Item> ORBITAL_RECON_SATELLITE = rocketPart(RocketComponentSpec.ORBITAL_RECON_SATELLITE);

    public static final RegistryObject<Item> EVA_MARK1_HELMET = evaSuit("eva_mark1_helmet", PlanetarySuitTier.MARK_I_ARTEMIS, net.minecraft.world.item.ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> EVA_MARK1_CHESTPLATE = evaSuit("eva_mark1_chestplate", PlanetarySuitTier.MARK_I_ARTEMIS, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> EVA_MARK1_LEGGINGS = evaSuit("eva_mark1_leggings", PlanetarySuitTier.MARK_I_ARTEMIS, net.minecraft.world.item.ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> EVA_MARK1_BOOTS = evaSuit("eva_mark1_boots", PlanetarySuitTier.MARK_I_ARTEMIS, net.minecraft.world.item.ArmorItem.Type.BOOTS);
    public static final RegistryObject<Item> EVA_MARK2_HELMET = evaSuit("eva_mark2_helmet", PlanetarySuitTier.MARK_II_HEPHAESTUS, net.minecraft.world.item.ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> EVA_MARK2_CHESTPLATE = evaSuit("eva_mark2_chestplate", PlanetarySuitTier.MARK_II_HEPHAESTUS, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> EVA_MARK2_LEGGINGS = evaSuit("eva_mark2_leggings", PlanetarySuitTier.MARK_II_HEPHAESTUS, net.minecraft.world.item.ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> EVA_MARK2_BOOTS = evaSuit("eva_mark2_boots", PlanetarySuitTier.MARK_II_HEPHAESTUS, net.minecraft.world.item.ArmorItem.Type.BOOTS);
    public static final RegistryObject<Item> EVA_MARK3_HELMET = evaSuit("eva_mark3_helmet", PlanetarySuitTier.MARK_III_HELIOS, net.minecraft.world.item.ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> EVA_MARK3_CHESTPLATE = evaSuit("eva_mark3_chestplate", PlanetarySuitTier.MARK_III_HELIOS, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> EVA_MARK3_LEGGINGS = evaSuit("eva_mark3_leggings", PlanetarySuitTier.MARK_III_HELIOS, net.minecraft.world.item.ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> EVA_MARK3_BOOTS = evaSuit("eva_mark3_boots", PlanetarySuitTier.MARK_III_HELIOS, net.minecraft.world.item.ArmorItem.Type.BOOTS);
    public static final RegistryObject<Item> EVA_MARK4_HELMET = evaSuit("eva_mark4_helmet", PlanetarySuitTier.MARK_IV_AEGIS, net.minecraft.world.item.ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> EVA_MARK4_CHESTPLATE = evaSuit("eva_mark4_chestplate", PlanetarySuitTier.MARK_IV_AEGIS, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> EVA_MARK4_LEGGINGS = evaSuit("eva_mark4_leggings", PlanetarySuitTier.MARK_IV_AEGIS, net.minecraft.world.item.ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> EVA_MARK4_BOOTS = evaSuit("eva_mark4_boots", PlanetarySuitTier.MARK_IV_AEGIS, net.minecraft.world.item.ArmorItem.Type.BOOTS);
    public static final RegistryObject<Item> EVA_MARK5_HELMET = evaSuit("eva_mark5_helmet", PlanetarySuitTier.MARK_V_ABZU, net.minecraft.world.item.ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> EVA_MARK5_CHESTPLATE = evaSuit("eva_mark5_chestplate", PlanetarySuitTier.MARK_V_ABZU, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> EVA_MARK5_LEGGINGS = evaSuit("eva_mark5_leggings", PlanetarySuitTier.MARK_V_ABZU, net.minecraft.world.item.ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> EVA_MARK5_BOOTS = evaSuit("eva_mark5_boots", PlanetarySuitTier.MARK_V_ABZU, net.minecraft.world.item.ArmorItem.Type.BOOTS);

    public static final RegistryObject<Item> HEAVY_G_EXOSUIT_ADDON = ITEMS.register("heavy_g_exosuit_addon", () -> new HeavyGExosuitAddonItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> QUANTUM_MAGNETIC_CORE = ITEMS.register("quantum_magnetic_core", () -> new EvaEquipmentItem(EvaSlotType.CORE, new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> EVA_PLSS_BACKPACK = ITEMS.register("eva_plss_backpack", () -> new EvaEquipmentItem(EvaSlotType.BACKPACK, new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> EVA_HUD_VISOR = ITEMS.register("eva_hud_visor", () -> new EvaEquipmentItem(EvaSlotType.VISOR, new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> EMERGENCY_REENTRY_PARACHUTE = ITEMS.register("emergency_reentry_parachute", () -> new EvaEquipmentItem(EvaSlotType.PARACHUTE, new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> HIGH_PRESSURE_OXYGEN_CANISTER = ITEMS.register("high_pressure_oxygen_canister", () -> new EvaEquipmentItem(EvaSlotType.OXYGEN_CANISTER, new Item.Properties().m_41487_(4).m_41497_(Rarity.COMMON)));

    public static final RegistryObject<Item> SOLAR_SYSTEM_HOLO_PROJECTOR = ITEMS.register("solar_system_holo_projector", () -> new SolarSystemHoloProjectorItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> XENOBIOLOGICAL_SAMPLE = ITEMS.register("xenobiological_sample", () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> EUROPA_LIVING_FOSSIL = ITEMS.register("europa_living_fossil", () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SILICON_EXTREMOPHILE_SAMPLE = ITEMS.register("silicon_extremophile_sample", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> HYPERBARIC_CHITIN_CARAPACE = ITEMS.register("hyperbaric_chitin_carapace", () -> new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> ASTRO_XENOBIOLOGICAL_SERUM = ITEMS.register("astro_xenobiological_serum", () -> new AstroXenobiologicalSerumItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> PLANETARY_ROVER_6X6 = ITEMS.register("planetary_rover_6x6", () -> new PlanetaryRoverItem(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> ASTEROID_MINING_PROBE_BAY_ITEM = blockItem("asteroid_mining_probe_bay", ModBlocks.ASTEROID_MINING_PROBE_BAY);
    public static final RegistryObject<Item> ASTEROID_MINING_PROBE = ITEMS.register("asteroid_mining_probe", () -> new Item(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> PLATINUM_INGOT = ITEMS.register("platinum_ingot", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> IRIDIUM_INGOT = ITEMS.register("iridium_ingot", () -> new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> NEODYMIUM_MAGNET_INGOT = ITEMS.register("neodymium_magnet_ingot", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> IRIDIUM_METEORITE_CHUNK = ITEMS.register("iridium_meteorite_chunk", () -> new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> TITANIUM_SAPPHIRE_BIODOME_GLASS_ITEM = blockItem("titanium_sapphire_biodome_glass", ModBlocks.TITANIUM_SAPPHIRE_BIODOME_GLASS);
    public static final RegistryObject<Item> BIODOME_GRAVITY_CONTROLLER_ITEM = blockItem("biodome_gravity_controller", ModBlocks.BIODOME_GRAVITY_CONTROLLER);
    public static final RegistryObject<Item> GENESIS_TERRAFORMING_TOWER_ITEM = blockItem("genesis_terraforming_tower", ModBlocks.GENESIS_TERRAFORMING_TOWER);
    public static final RegistryObject<Item> ORBITAL_SPACE_BASE_HUB_ITEM = blockItem("orbital_space_base_hub", ModBlocks.ORBITAL_SPACE_BASE_HUB);
    public static final RegistryObject<Item> ALIEN_BOSS_ALTAR_ITEM = blockItem("alien_boss_altar", ModBlocks.ALIEN_BOSS_ALTAR);

    public static final RegistryObject<Item> LUNAR_REGOLITH_ITEM = blockItem("lunar_regolith", ModBlocks.LUNAR_REGOLITH);
    public static final RegistryObject<Item> LUNAR_ANORTHOSITE_ROCK_ITEM = blockItem("lunar_anorthosite_rock", ModBlocks.LUNAR_ANORTHOSITE_ROCK);
    public static final RegistryObject<Item> MARTIAN_OXIDE_REGOLITH_ITEM = blockItem("martian_oxide_regolith", ModBlocks.MARTIAN_OXIDE_REGOLITH);
    public static final RegistryObject<Item> MARTIAN_FERRIC_STONE_ITEM = blockItem("martian_ferric_stone", ModBlocks.MARTIAN_FERRIC_STONE);
    public static final RegistryObject<Item> MERCURIAN_SCORCHED_BASALT_ITEM = blockItem("mercurian_scorched_basalt", ModBlocks.MERCURIAN_SCORCHED_BASALT);
    public static final RegistryObject<Item> VENUSIAN_SULFUR_CRUST_ITEM = blockItem("venusian_sulfur_crust", ModBlocks.VENUSIAN_SULFUR_CRUST);
    public static final RegistryObject<Item> EUROPA_CRYO_ICE_ITEM = blockItem("europa_cryo_ice", ModBlocks.EUROPA_CRYO_ICE);
    public static final RegistryObject<Item> IO_SULFURIC_MAGMA_ROCK_ITEM = blockItem("io_sulfuric_magma_rock", ModBlocks.IO_SULFURIC_MAGMA_ROCK);
    public static final RegistryObject<Item> TITAN_HYDROCARBON_SAND_ITEM = blockItem("titan_hydrocarbon_sand", ModBlocks.TITAN_HYDROCARBON_SAND);
    public static final RegistryObject<Item> PLANETARY_IRIDIUM_ORE_ITEM = blockItem("planetary_iridium_ore", ModBlocks.PLANETARY_IRIDIUM_ORE);
    public static final RegistryObject<Item> PLANETARY_TITANIUM_ORE_ITEM = blockItem("planetary_titanium_ore", ModBlocks.PLANETARY_TITANIUM_ORE);

    public static final RegistryObject<Item> ALIEN_XENOMORPH_SPAWN_EGG = ITEMS.register("alien_xenomorph_spawn_egg", () -> new PlanetaryAlienSpawnerItem(1, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> ALIEN_MINIBOSS_SPAWN_EGG = ITEMS.register("alien_miniboss_spawn_egg", () -> new PlanetaryAlienSpawnerItem(2, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> PLANETARY_BOSS_SPAWN_EGG = ITEMS.register("planetary_boss_spawn_egg", () -> new PlanetaryAlienSpawnerItem(3, new Item.Properties().m_41497_(Rarity.EPIC)));

    private static RegistryObject<Item> rocketPart(RocketComponentSpec spec) {
        return ITEMS.register(spec.registryId, () -> new RocketComponentItem(spec, new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));
    }

    private static RegistryObject<Item> evaSuit(String name, PlanetarySuitTier tier, net.minecraft.world.item.ArmorItem.Type type) {
        return ITEMS.register(name, () -> new PlanetaryEvaSuitItem(tier, type, new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC)));
    }

}
