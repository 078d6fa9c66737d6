package com.renlano.mesozoic;

import com.renlano.mesozoic.entity.vehicle.VehicleSpec;
import com.renlano.mesozoic.item.ChronoCartridgeItem;
import com.renlano.mesozoic.item.EngineeringManualItem;
import com.renlano.mesozoic.item.ExpeditionBackpackItem;
import com.renlano.mesozoic.item.FieldUTVItem;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;
import com.renlano.mesozoic.item.LivingSampleItem;
import com.renlano.mesozoic.item.MesozoicVehicleItem;
import com.renlano.mesozoic.item.PortableEnergyBlockItem;
import com.renlano.mesozoic.item.PortableIncubatorItem;
import com.renlano.mesozoic.item.ResearchStationKitItem;
import com.renlano.mesozoic.item.ScientificSampleCaseItem;
import com.renlano.mesozoic.item.VeterinaryMedkitItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

/**
 * Registers the mod's item entries: expedition gear, vehicles, raw and
 * processed materials, block items, vegetation, machines, and energy-related items.
 */
public final class ModItems {

    /**
     * Every entry below is built lazily by its supplier, and nothing is constructed until ITEMS is
     * registered on the mod event bus. Each name string becomes the ID "mesozoic:<name>" that
     * saved worlds store, so renaming an entry leaves stacks saved under the old ID unresolved.
     * Names must be unique within this register, because a duplicate throws while this class
     * initialises. The "mesozoic" namespace here must match the one used in the model
     * ResourceLocations below.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "mesozoic");

    // ── Equipamentos de Expedição ────────────────────────────────
    public static final RegistryObject<Item> EXPEDITION_BACKPACK = ITEMS.register(
            "expedition_backpack",
            () -> new ExpeditionBackpackItem(
                    new Item.Properties().m_41487_(1),
                    ResourceLocation.fromNamespaceAndPath(
                            "mesozoic", "models/gltf/item/expedition_backpack.glb"),
                    new Vector3f(0, 0, 0), 1.0f
            )
    );
    /**
     * The three glTF-backed gear items pass identical Vector3f(0, 0, 0) and 1.0f arguments. Only
     * the model path distinguishes them, so changing one path affects that item alone.
     */
    public static final RegistryObject<Item> SCIENTIFIC_SAMPLE_CASE = ITEMS.register(
            "scientific_sample_case",
            () -> new ScientificSampleCaseItem(
                    new Item.Properties().m_41487_(1),
                    ResourceLocation.fromNamespaceAndPath(
                            "mesozoic", "models/gltf/item/scientific_sample_case.glb"),
                    new Vector3f(0, 0, 0), 1.0f
            )
    );
    public static final RegistryObject<Item> PORTABLE_INCUBATOR = ITEMS.register(
            "portable_incubator",
            () -> new PortableIncubatorItem(
                    new Item.Properties().m_41487_(1),
                    ResourceLocation.fromNamespaceAndPath(
                            "mesozoic", "models/gltf/item/portable_incubator.glb"),
                    new Vector3f(0, 0, 0), 1.0f
            )
    );
    public static final RegistryObject<Item> RESEARCH_STATION_KIT = ITEMS.register(
            "research_station_kit", () -> new ResearchStationKitItem(new Item.Properties().m_41487_(1)));
    /**
     * This entry uses a bare Item.Properties without the m_41487_ call made by the surrounding
     * gear, so its Properties keep their defaults.
     */
    public static final RegistryObject<Item> VETERINARY_MEDKIT = ITEMS.register(
            "veterinary_medkit", () -> new VeterinaryMedkitItem(new Item.Properties()));
    public static final RegistryObject<Item> LIVING_SAMPLE = ITEMS.register(
            "living_sample", () -> new LivingSampleItem(new Item.Properties().m_41487_(64)));
    /**
     * All vehicles except the UTV share MesozoicVehicleItem and differ only by the VehicleSpec
     * constant. Registry names and constants do not line up (personal_watercraft uses JETSKI,
     * mesozoic_park_explorer uses EXPLORER), so find the spec by its constant, not by the item
     * name.
     */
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
    /**
     * The UTV has its own item class rather than MesozoicVehicleItem with a VehicleSpec constant.
     */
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
    /**
     * Every metal below follows the same pattern of ore, deepslate ore and storage block items.
     * Adding a metal therefore needs all three matching fields in ModBlocks, or this class does
     * not compile.
     */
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
    /**
     * Only these two saplings (archaeopteris and wattieza) register through gltfBlockItem with a
     * model path. The araucaria, ginkgo and dawn redwood saplings use plain blockItem.
     */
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
    /**
     * The registry name is stabilized_isotope_cartridge, but the class is ChronoCartridgeItem.
     * Code that needs this item should go through this field or that ID, not the class name.
     */
    public static final RegistryObject<Item> STABILIZED_ISOTOPE_CARTRIDGE = ITEMS.register("stabilized_isotope_cartridge",
            () -> new ChronoCartridgeItem(new Item.Properties()));
    public static final RegistryObject<Item> ISOTOPE_ASSAULT_RIFLE = ITEMS.register("isotope_assault_rifle",
            () -> new IsotopeAssaultRifleItem(new Item.Properties().m_41487_(1)));
    /**
     * ForgeSpawnEggItem takes the entity type as a supplier, so ModEntities.SUPER_SOLDIER does not
     * have to resolve while items register. The two ints are the egg's base and spot colours as
     * 0xRRGGBB. For example, 0x69D8DB is red 0x69, green 0xD8 and blue 0xDB.
     */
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
    /**
     * The model file is directional_fluid_reservoir.glb, which differs from the registry name. The
     * asset path is independent of the ID, so it has to be updated by hand if the file is renamed.
     */
    public static final RegistryObject<Item> FLUID_RESERVOIR = gltfBlockItem("fluid_reservoir", ModBlocks.FLUID_RESERVOIR,
            "models/gltf/machines/runtime/directional_fluid_reservoir.glb");

    public static final RegistryObject<Item> FLUID_CABLE = blockItem("fluid_cable", ModBlocks.FLUID_CABLE);
    public static final RegistryObject<Item> GAS_CABLE = blockItem("gas_cable", ModBlocks.GAS_CABLE);
    public static final RegistryObject<Item> ITEM_CABLE = blockItem("item_cable", ModBlocks.ITEM_CABLE);

    // ── Energia ──────────────────────────────────────────────────────
    public static final RegistryObject<Item> CABLE_ITEM = blockItem("cable", ModBlocks.CABLE);
    public static final RegistryObject<Item> WIND_MILL_ITEM = gltfBlockItem("windmill", ModBlocks.WIND_MILL,
            "models/gltf/machines/animated_wind_turbine.glb");

    /**
     * ModBlocks.ENERGY_CUBE.get() runs inside the supplier, which Forge only calls during item
     * registration, after blocks have been registered. Calling get() in the field initialiser
     * instead would throw, because the block is not registered yet while this class loads. The
     * model path here is a plain string, not a ResourceLocation like the gear models above.
     */
    public static final RegistryObject<Item> ENERGY_CUBE_ITEM = ITEMS.register("energycube",
            () -> new PortableEnergyBlockItem(ModBlocks.ENERGY_CUBE.get(), "models/gltf/machines/energy_cube_3d.glb", false));
    /**
     * This entry uses the same class as the energy cube. The trailing flag is true only here and
     * false for the cube. As above, the block is resolved inside the supplier.
     */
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

}
