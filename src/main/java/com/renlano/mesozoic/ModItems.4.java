package com.renlano.mesozoic;

import com.renlano.mesozoic.adventure.hunt.MinibossSpawnEggItem;
import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.hominin.HomininSpecies;
import com.renlano.mesozoic.item.ChronoDisassemblerItem;
import com.renlano.mesozoic.item.CompanionWhistleItem;
import com.renlano.mesozoic.item.CrudeOilBucketItem;
import com.renlano.mesozoic.item.DinosaurSpawnEggItem;
import com.renlano.mesozoic.item.ExcavationToolItem;
import com.renlano.mesozoic.item.HomininSpawnEggItem;
import com.renlano.mesozoic.item.JetpackItem;
import com.renlano.mesozoic.item.MachineUpgradeKitItem;
import com.renlano.mesozoic.item.MesoRouteTabletItem;
import com.renlano.mesozoic.item.Mesozoic3dBlockItem;
import com.renlano.mesozoic.item.Mesozoic3dItem;
import com.renlano.mesozoic.item.PrehistoricSurvivalGuideItem;
import com.renlano.mesozoic.item.PrimitiveWeaponItem;
import com.renlano.mesozoic.item.VehicleKeyItem;
import com.renlano.mesozoic.item.adventure.AncientClanMarkerItem;
import com.renlano.mesozoic.item.adventure.ArchiveFragmentItem;
import com.renlano.mesozoic.item.adventure.BunkerKeycardItem;
import com.renlano.mesozoic.item.adventure.DataChipItem;
import com.renlano.mesozoic.item.adventure.ResearchLogItem;
import com.renlano.mesozoic.item.adventure.RuinedCircuitItem;
import com.renlano.mesozoic.item.adventure.TemporalCalibrationCoilItem;
import com.renlano.mesozoic.paleontology.ExcavationToolType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

@SuppressWarnings("null")
public final class ModItems {
    /**
     * This must stay the first static field. Every later initializer calls ITEMS.register while
     * the class is initializing, so a field declared above this one would find ITEMS still null
     * and throw. Names must be unique here, since a second entry with the same name is rejected.
     * The namespace must match the "mesozoic" used in every ResourceLocation below.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "mesozoic");
    public static final RegistryObject<Item> THERMAL_GENERATOR_ITEM = gltfBlockItem("thermal_generator", ModBlocks.THERMAL_GENERATOR, "models/gltf/machines/coal_power_station.glb");
    public static final RegistryObject<Item> ELECTRIC_SMELTER_ITEM = gltfBlockItem("electric_smelter", ModBlocks.ELECTRIC_SMELTER, "models/gltf/machines/electro_smelter.glb");
    public static final RegistryObject<Item> ENRICHMENT_CHAMBER_ITEM = blockItem("enrichment_chamber", ModBlocks.ENRICHMENT_CHAMBER);
    public static final RegistryObject<Item> SOLAR_PANEL_ITEM = blockItem("solar_panel", ModBlocks.SOLAR_PANEL);
    public static final RegistryObject<Item> GENETIC_INJECTOR_ITEM = ITEMS.register("genetic_injector", () -> new BlockItem(ModBlocks.GENETIC_INJECTOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> PALEOLITHIC_TENT_ITEM = gltfBlockItem("paleolithic_tent", ModBlocks.PALEOLITHIC_TENT, "models/gltf/homo/structures/paleolithic_animal_hide_tent.glb");
    public static final RegistryObject<Item> TRIBAL_TOTEM_ITEM = gltfBlockItem("tribal_totem", ModBlocks.TRIBAL_TOTEM, "models/gltf/objects/runtime/totem_tribal.glb");
    /**
     * The two ints are 0xRRGGBB colors for the egg's base and its spots. The entity type is
     * wrapped in a supplier because entity types are not registered yet when this field
     * initializes.
     */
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
     * This is an alias, not a second registration. Both constants refer to the single "data_chip"
     * entry, which is built with Type.ENCRYPTED. It must stay below DATA_CHIP, which it reads.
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

    /**
     * The path is resolved inside the mesozoic assets namespace. It is only parsed when the
     * supplier runs, so an invalid path fails at registration rather than at class load. The zero
     * vector and 1.0F scale are the neutral defaults.
     */
    private static RegistryObject<Item> gltfItem(String name, String gltfPath) {
        return ITEMS.register(name, () -> new Mesozoic3dItem(
                new Item.Properties(),
                ResourceLocation.fromNamespaceAndPath("mesozoic", gltfPath),
                new Vector3f(), 1.0F));
    }

    /**
     * block.get() runs inside the supplier, so the block is looked up only when items are
     * registered, after blocks. Calling it while this field initializes would throw, because the
     * block is not present yet.
     */
    private static RegistryObject<Item> gltfBlockItem(String name,
            RegistryObject<Block> block,
            String gltfPath) {
        return ITEMS.register(name, () -> new Mesozoic3dBlockItem(
                block.get(),
                new Item.Properties(),
                ResourceLocation.fromNamespaceAndPath("mesozoic", gltfPath),
                new Vector3f(),
                1.0F));
    }

    public static final RegistryObject<Item> ADVANCED_MACHINE_UPGRADE = ITEMS.register("advanced_machine_upgrade",
            () -> new MachineUpgradeKitItem(MachineTier.ADVANCED));
    public static final RegistryObject<Item> ELITE_MACHINE_UPGRADE = ITEMS.register("elite_machine_upgrade",
            () -> new MachineUpgradeKitItem(MachineTier.ELITE));
    public static final RegistryObject<Item> ULTIMATE_MACHINE_UPGRADE = ITEMS.register("ultimate_machine_upgrade",
            () -> new MachineUpgradeKitItem(MachineTier.ULTIMATE));

    /**
     * The constructor takes no arguments, so JetpackItem sets its own properties. The same applies
     * to ChronoDisassemblerItem, PrehistoricSurvivalGuideItem and the upgrade kits, which receive
     * only a tier.
     */
    public static final RegistryObject<Item> JETPACK = ITEMS.register("jetpack",
            JetpackItem::new);

    public static final RegistryObject<Item> CHRONO_DISASSEMBLER = ITEMS.register("chrono_disassembler",
            ChronoDisassemblerItem::new);

    public static final RegistryObject<Item> MESO_ROUTE_TABLET = ITEMS.register("meso_route_tablet",
            () -> new MesoRouteTabletItem(new Item.Properties()));

    public static final RegistryObject<Item> COMPANION_WHISTLE = ITEMS.register("companion_whistle",
            () -> new CompanionWhistleItem(new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    /**
     * Builds a plain Item with default properties and no behavior of its own. It is used for
     * crafting intermediates and fuel products.
     */
    private static RegistryObject<Item> simple(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /**
     * Every DNA item shares one model, offset and 0.997F scale. Only the registry name differs, so
     * changing the model here changes all of them.
     */
    private static RegistryObject<Item> dna(String name) {
        return ITEMS.register(name, () -> new Mesozoic3dItem(
                new Item.Properties(),
                ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/dna_mosquito.glb"),
                new Vector3f(0.071F, 0.010F, 0.013F), 0.997F));
    }

    /**
     * The string is the only thing that tells these eggs apart. It must match whatever
     * MinibossSpawnEggItem resolves it against.
     */
    public static final RegistryObject<Item> RAZORJAW_SPAWN_EGG = ITEMS.register("razorjaw_spawn_egg",
            () -> new MinibossSpawnEggItem("razorjaw"));
    public static final RegistryObject<Item> DEEP_MAW_SPAWN_EGG = ITEMS.register("deep_maw_spawn_egg",
            () -> new MinibossSpawnEggItem("deep_maw"));
    public static final RegistryObject<Item> IRONBACK_SPAWN_EGG = ITEMS.register("ironback_spawn_egg",
            () -> new MinibossSpawnEggItem("ironback"));
    public static final RegistryObject<Item> PHASE_STALKER_SPAWN_EGG = ITEMS.register("phase_stalker_spawn_egg",
            () -> new MinibossSpawnEggItem("phase_stalker"));

    /**
     * The RegistryObject is passed directly because it is already a Supplier. This stays as lazy
     * as the lambda form used for the fish eggs above.
     */
    public static final RegistryObject<Item> ADRIAN_VALE_SPAWN_EGG = ITEMS.register("adrian_vale_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.ADRIAN_VALE, 0x26353B, 0xB74632, new Item.Properties()));

    public static final RegistryObject<Item> PREHISTORIC_SURVIVAL_GUIDE = ITEMS.register("prehistoric_survival_guide",
            PrehistoricSurvivalGuideItem::new);

    /**
     * Despite the generic registry name, this egg is built with HOMO_HEIDELBERGENSIS. The
     * species-named eggs below cover the other hominins.
     */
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

    /**
     * Uses the same model path, offset and scale as the egg block items further down. Keep the two
     * in step if they are meant to look alike in hand.
     */
    private static RegistryObject<Item> faunaSpawnEgg(String name, DinosaurSpecies species) {
        return ITEMS.register(name, () -> new DinosaurSpawnEggItem(
                species,
                new Item.Properties().m_41487_(16),
                ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
                new Vector3f(0.5F, 0.0F, 0.5F), 1.0F));
    }

    /**
     * The durability value goes straight into the properties, so each call sets the wear limit of
     * its own tool.
     */
    private static RegistryObject<Item> tool(String name, ExcavationToolType type, int durability) {
        return ITEMS.register(name, () -> new ExcavationToolItem(type, new Item.Properties().m_41503_(durability)));
    }

    private static RegistryObject<Item> blockItem(String name, RegistryObject<Block> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Each machine item points at its own glTF model. A wrong path only surfaces when the model is
     * loaded, not at registration.
     */
    public static final RegistryObject<Item> CRYO_STASIS_POD_ITEM   = gltfBlockItem("cryo_stasis_pod",  ModBlocks.CRYO_STASIS_POD,  "models/gltf/machines/cryo_stasis_pod.glb");
    public static final RegistryObject<Item> AMBER_SONICATOR_ITEM   = gltfBlockItem("amber_sonicator",  ModBlocks.AMBER_SONICATOR,  "models/gltf/machines/amber_sonicator.glb");
    public static final RegistryObject<Item> CHRONO_BEACON_ITEM     = gltfBlockItem("chrono_beacon",    ModBlocks.CHRONO_BEACON,    "models/gltf/machines/chrono_beacon.glb");
    public static final RegistryObject<Item> AUTODOC_STATION_ITEM   = gltfBlockItem("autodoc_station",  ModBlocks.AUTODOC_STATION,  "models/gltf/machines/autodoc_station.glb");

    /**
     * The oil deposit uses a plain BlockItem with no 3D model, unlike the oil machines next to it.
     */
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
    public static final RegistryObject<Item> SPINOSAURUS_SPAWN_EGG = faunaSpawnEgg("spinosaurus_spawn_egg", DinosaurSpecies.SPINOSAURUS);
    /**
     * The egg block item repeats the spawn egg's model, offset and scale from faunaSpawnEgg, but
     * builds a Mesozoic3dBlockItem so it can be placed as ModBlocks.SPINOSAURUS_EGG. The block has
     * to be registered before items, which the deferred get() guarantees.
     */
    public static final RegistryObject<Item> SPINOSAURUS_EGG_ITEM = ITEMS.register("spinosaurus_egg",
            () -> new Mesozoic3dBlockItem(ModBlocks.SPINOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
                    new Vector3f(0.5F, 0.0F, 0.5F), 1.0F));

    // === Therizinosaurus ===
    public static final RegistryObject<Item> DNA_THERIZINOSAURUS = dna("dna_therizinosaurus");
    public static final RegistryObject<Item> THERIZINOSAURUS_SPAWN_EGG = faunaSpawnEgg("therizinosaurus_spawn_egg", DinosaurSpecies.THERIZINOSAURUS);
    public static final RegistryObject<Item> THERIZINOSAURUS_EGG_ITEM = ITEMS.register("therizinosaurus_egg",
            () -> new Mesozoic3dBlockItem(ModBlocks.THERIZINOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
                    new Vector3f(0.5F, 0.0F, 0.5F), 1.0F));

    // === Doedicurus ===
    public static final RegistryObject<Item> DNA_DOEDICURUS = dna("dna_doedicurus");
    /**
     * Doedicurus, Elasmotherium and Basilosaurus get only a DNA item and a spawn egg here, with no
     * egg block item.
     */
    public static final RegistryObject<Item> DOEDICURUS_SPAWN_EGG = faunaSpawnEgg("doedicurus_spawn_egg", DinosaurSpecies.DOEDICURUS);

    // === Elasmotherium ===
    public static final RegistryObject<Item> DNA_ELASMOTHERIUM = dna("dna_elasmotherium");
    public static final RegistryObject<Item> ELASMOTHERIUM_SPAWN_EGG = faunaSpawnEgg("elasmotherium_spawn_egg", DinosaurSpecies.ELASMOTHERIUM);

    // === Basilosaurus ===
    public static final RegistryObject<Item> DNA_BASILOSAURUS = dna("dna_basilosaurus");
    public static final RegistryObject<Item> BASILOSAURUS_SPAWN_EGG = faunaSpawnEgg("basilosaurus_spawn_egg", DinosaurSpecies.BASILOSAURUS);

    // === Phorusrhacos ===
    public static final RegistryObject<Item> DNA_PHORUSRHACOS = dna("dna_phorusrhacos");
    public static final RegistryObject<Item> PHORUSRHACOS_SPAWN_EGG = faunaSpawnEgg("phorusrhacos_spawn_egg", DinosaurSpecies.PHORUSRHACOS);
    /**
     * This follows the same pattern as the Spinosaurus egg item. The stack size argument of 16
     * matches the one used in faunaSpawnEgg.
     */
    public static final RegistryObject<Item> PHORUSRHACOS_EGG_ITEM = ITEMS.register("phorusrhacos_egg",
            () -> new Mesozoic3dBlockItem(ModBlocks.PHORUSRHACOS_EGG.get(), new Item.Properties().m_41487_(16),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
                    new Vector3f(0.5F, 0.0F, 0.5F), 1.0F));

}
