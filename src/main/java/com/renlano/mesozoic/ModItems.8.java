package com.renlano.mesozoic;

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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    /**
     * Static fields initialise top to bottom, so ITEMS must stay above every entry. rocketPart and
     * evaSuit read it while later fields are being set, and it would still be null if it were
     * moved below them. The "mesozoic" namespace is joined to each name below to form the full id,
     * for example "mesozoic:silicon_carbide_shield". Names must be lowercase resource-location
     * paths and unique within this register; registering the same name twice throws.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "mesozoic");

    /**
     * Each entry passes a supplier rather than a built Item, because the item may only be
     * constructed when the item registry event runs. Calling get() on any RegistryObject here
     * before that event fails.
     */
    public static final RegistryObject<Item> SILICON_CARBIDE_SHIELD = ITEMS.register("silicon_carbide_shield", () -> new Item(new Item.Properties().m_41486_()));
    public static final RegistryObject<Item> GRAPHENE_AEROGEL_SHEET = ITEMS.register("graphene_aerogel_sheet", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> LEAD_BISMUTH_SHIELD_PLATE = ITEMS.register("lead_bismuth_shield_plate", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> TURBO_INDUCTION_MOTOR = ITEMS.register("turbo_induction_motor", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CRYOGENIC_VALVE = ITEMS.register("cryogenic_valve", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GIMBAL_SERVO_ACTUATOR = ITEMS.register("gimbal_servo_actuator", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> QUANTUM_PROCESSING_UNIT = ITEMS.register("quantum_processing_unit", () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> INERTIAL_TELEMETRY_MODULE = ITEMS.register("inertial_telemetry_module", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * The EPIC items built from Item.Properties pass m_41497_ last, after m_41487_, so each call
     * acts on the same Properties chain.
     */
    public static final RegistryObject<Item> TEMPORAL_RESONANCE_CELL = ITEMS.register("temporal_resonance_cell", () -> new TemporalResonanceCellItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> HELIUM_3_CELL = ITEMS.register("helium_3_cell", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> SUPERCRITICAL_METHANE_CELL = ITEMS.register("supercritical_methane_cell", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> METALLIC_HYDROGEN_CELL = ITEMS.register("metallic_hydrogen_cell", () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> ANTIMATTER_CONTAINMENT_CELL = ITEMS.register("antimatter_containment_cell", () -> new PenningTrapContainmentItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> DARK_MATTER_TACHYON_CELL = ITEMS.register("dark_matter_tachyon_cell", () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    /**
     * Rocket parts take their registry name from spec.registryId rather than a literal, so two
     * specs sharing a registryId collide here. Renaming a spec's registryId changes the saved item
     * id.
     */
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

    /**
     * Five tiers times four armor types gives twenty suit pieces. The name string and the
     * tier/type pair are passed separately, so a copy-pasted line can pair a "mark2" name with
     * another tier without any error.
     */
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

    /**
     * Unlike the entries that follow, this addon is not built as an EvaEquipmentItem and carries
     * no EvaSlotType.
     */
    public static final RegistryObject<Item> HEAVY_G_EXOSUIT_ADDON = ITEMS.register("heavy_g_exosuit_addon", () -> new HeavyGExosuitAddonItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * Each EvaEquipmentItem is bound to exactly one EvaSlotType fixed at registration. Only the
     * oxygen canister passes 4 to m_41487_; the others pass 1.
     */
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
    /**
     * The item name is written out separately from the ModBlocks reference, so renaming the
     * block's field or id does not rename this item. Reading ModBlocks here also loads that class
     * during this class's static setup.
     */
    public static final RegistryObject<Item> ASTEROID_MINING_PROBE_BAY_ITEM = blockItem("asteroid_mining_probe_bay", ModBlocks.ASTEROID_MINING_PROBE_BAY);
    public static final RegistryObject<Item> ASTEROID_MINING_PROBE = ITEMS.register("asteroid_mining_probe", () -> new Item(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> PLATINUM_INGOT = ITEMS.register("platinum_ingot", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> IRIDIUM_INGOT = ITEMS.register("iridium_ingot", () -> new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> NEODYMIUM_MAGNET_INGOT = ITEMS.register("neodymium_magnet_ingot", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> IRIDIUM_METEORITE_CHUNK = ITEMS.register("iridium_meteorite_chunk", () -> new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));

    /**
     * These entries, like the one above, pair a literal name with a ModBlocks RegistryObject. Keep
     * each name in step with the block it wraps.
     */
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

    /**
     * The three eggs pass 1, 2 and 3 to PlanetaryAlienSpawnerItem in step with rising rarity:
     * UNCOMMON, RARE, then EPIC. Adding a level means choosing the next integer and a matching
     * rarity.
     */
    public static final RegistryObject<Item> ALIEN_XENOMORPH_SPAWN_EGG = ITEMS.register("alien_xenomorph_spawn_egg", () -> new PlanetaryAlienSpawnerItem(1, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> ALIEN_MINIBOSS_SPAWN_EGG = ITEMS.register("alien_miniboss_spawn_egg", () -> new PlanetaryAlienSpawnerItem(2, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> PLANETARY_BOSS_SPAWN_EGG = ITEMS.register("planetary_boss_spawn_egg", () -> new PlanetaryAlienSpawnerItem(3, new Item.Properties().m_41497_(Rarity.EPIC)));

    /**
     * Every rocket part shares one property set, m_41487_(16) with UNCOMMON rarity, whatever its
     * spec. A per-part difference would need to come from RocketComponentSpec or a separate
     * registration. The spec is captured by the supplier and handed to each RocketComponentItem
     * built from it.
     */
    private static RegistryObject<Item> rocketPart(RocketComponentSpec spec) {
        return ITEMS.register(spec.registryId, () -> new RocketComponentItem(spec, new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));
    }

    /**
     * All suit pieces get m_41487_(1), m_41486_ and EPIC rarity regardless of tier, so tiers
     * differ only through PlanetarySuitTier and the armor type passed to PlanetaryEvaSuitItem. The
     * name is used verbatim as the registry name.
     */
    private static RegistryObject<Item> evaSuit(String name, PlanetarySuitTier tier, net.minecraft.world.item.ArmorItem.Type type) {
        return ITEMS.register(name, () -> new PlanetaryEvaSuitItem(tier, type, new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC)));
    }

}
