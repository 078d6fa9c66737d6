package com.renlano.mesozoic;
import com.renlano.mesozoic.item.ArkArmorItem;
import com.renlano.mesozoic.item.ArkHarvestToolItem;
import com.renlano.mesozoic.item.ArkStructureBlockItem;
import com.renlano.mesozoic.item.WaterskinItem;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds every item in the mesozoic namespace. Each entry only queues a supplier, and the item is
 * built later when Forge fires the item registry event. Calling get() on these fields is valid
 * only after that event.
 */
public final class ModItems {
    /**
     * Static fields initialise in textual order, so this must stay above every field that
     * registers through it. Moved lower, ITEMS would still be null at the first register call and
     * loading the class would fail. Each name below must be unique within this register, since a
     * repeated name throws when it is registered.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "mesozoic");

    // ===== DNA =====
    public static final RegistryObject<Item> DNA_SPINORAPTOR =
            dna("dna_spinoraptor");

    // ===== Ovos / Spawn =====
    public static final RegistryObject<Item> SPINORAPTOR_SPAWN_EGG =
            faunaSpawnEgg("spinoraptor_spawn_egg", DinosaurSpecies.SPINORAPTOR);
    /**
     * The block is looked up inside the supplier, not when the field initialises, because
     * ModBlocks.SPINORAPTOR_EGG has no value until blocks are registered, and Forge registers
     * blocks before items. This egg and STEGOCERATOPS_EGG render the same model file with the same
     * offset and scale, so change them together.
     */
    public static final RegistryObject<net.minecraft.world.item.Item> SPINORAPTOR_EGG =
        ITEMS.register("spinoraptor_egg", () -> new com.renlano.mesozoic.item.Mesozoic3dBlockItem(
                ModBlocks.SPINORAPTOR_EGG.get(),
                new net.minecraft.world.item.Item.Properties().m_41487_(16).m_41497_(net.minecraft.world.item.Rarity.EPIC),
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                new org.joml.Vector3f(-0.614f, 14.765f, -0.489f),
                7.154f
        ));

    // ===== DNA Stegoceratops
    public static final RegistryObject<Item> DNA_STEGOCERATOPS =
            dna("dna_stegoceratops");

    // === Spawn Egg Stegoceratops
    public static final RegistryObject<Item> STEGOCERATOPS_SPAWN_EGG =
            faunaSpawnEgg("stegoceratops_spawn_egg", DinosaurSpecies.STEGOCERATOPS);


    // === Ovo Stegoceratops

    public static final RegistryObject<net.minecraft.world.item.Item> STEGOCERATOPS_EGG =
        ITEMS.register("stegoceratops_egg", () -> new com.renlano.mesozoic.item.Mesozoic3dBlockItem(
                ModBlocks.STEGOCERATOPS_EGG.get(),
                new net.minecraft.world.item.Item.Properties().m_41487_(16).m_41497_(net.minecraft.world.item.Rarity.EPIC),
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                new org.joml.Vector3f(-0.614f, 14.765f, -0.489f),
                7.154f
        ));
                
    // ===== Materiais ARK =====
    public static final RegistryObject<Item> CHITIN = simple("chitin");
    public static final RegistryObject<Item> KERATIN = simple("keratin");
    public static final RegistryObject<Item> PLANT_FIBER = simple("plant_fiber");
    public static final RegistryObject<Item> PELT = simple("pelt");
    /**
     * Uses the same Rarity and m_41486_() pair as the fireproof armour in arkArmor.
     */
    public static final RegistryObject<Item> TEK_ELEMENT = ITEMS.register("tek_element",
            () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    // ===== Ferramentas ARK Harvest =====
    public static final RegistryObject<Item> ARK_STONE_PICK = ITEMS.register("ark_stone_pick",
            () -> new ArkHarvestToolItem(Tiers.STONE, 1.0F, -2.6F, ArkHarvestToolItem.ToolRole.STONE_PICK, new Item.Properties()));
    /**
     * The tier and the ToolRole are passed separately, so a tool's material and its role can
     * change independently. The metal pair uses Tiers.IRON and the stone pair Tiers.STONE.
     */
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
    /**
     * Rarity rises with the saddle tier: STANDARD keeps the default, then UNCOMMON, RARE and EPIC.
     * Rarity only changes the colour of the displayed name, and behaviour comes from SaddleTier.
     */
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

    /**
     * The trailing true gives only this set the fireproof and EPIC settings; every other tier
     * passes false.
     */
    public static final RegistryObject<Item> ARK_TEK_HELMET = arkArmor("ark_tek_helmet", ArkArmorItem.ArkArmorTier.TEK, net.minecraft.world.item.ArmorItem.Type.HELMET, true);
    public static final RegistryObject<Item> ARK_TEK_CHESTPLATE = arkArmor("ark_tek_chestplate", ArkArmorItem.ArkArmorTier.TEK, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, true);
    public static final RegistryObject<Item> ARK_TEK_LEGGINGS = arkArmor("ark_tek_leggings", ArkArmorItem.ArkArmorTier.TEK, net.minecraft.world.item.ArmorItem.Type.LEGGINGS, true);
    public static final RegistryObject<Item> ARK_TEK_BOOTS = arkArmor("ark_tek_boots", ArkArmorItem.ArkArmorTier.TEK, net.minecraft.world.item.ArmorItem.Type.BOOTS, true);

    // ===== Utilitários ARK =====
    public static final RegistryObject<Item> WATERSKIN = ITEMS.register("waterskin",
            () -> new WaterskinItem(4, new Item.Properties()));
    /**
     * Differs from WATERSKIN only in the integer argument, 8 against 4, and in its rarity.
     */
    public static final RegistryObject<Item> CANTEEN = ITEMS.register("canteen",
            () -> new WaterskinItem(8, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * The effect is passed as a supplier, so each time the meat is eaten it gets its own
     * MobEffectInstance. 400 ticks at 20 ticks per second lasts 20 seconds at amplifier 0, which
     * is level I. 0.85f means the effect applies on about 85 of 100 eats.
     */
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

    /**
     * Shared by all nine structure items. block.get() is deferred into the supplier for the same
     * reason as the eggs. The block field must come from a DeferredRegister that is itself
     * registered, or get() throws when the item is built.
     */
    private static RegistryObject<Item> arkStructureItem(String name, RegistryObject<Block> block) {
        return ITEMS.register(name, () -> new ArkStructureBlockItem(block.get(), new Item.Properties()));
    }

    /**
     * A new Properties is created inside the supplier for each piece, so one piece's settings
     * never reach another. Every piece gets m_41487_(1).
     */
    private static RegistryObject<Item> arkArmor(String name, ArkArmorItem.ArkArmorTier tier, net.minecraft.world.item.ArmorItem.Type type, boolean fireproof) {
        return ITEMS.register(name, () -> {
            Item.Properties props = new Item.Properties().m_41487_(1);
            if (fireproof) {
                // Fireproof pieces get the same Rarity and m_41486_() pair as TEK_ELEMENT. Only
                // the TEK set passes true.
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
    /**
     * gltfBlockItem takes a model path as well as the block. The path is set per entry and need
     * not match the registry name.
     */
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
    /**
     * This reuses orbital_space_elevator.glb, so changing that file changes both this item and
     * ORBITAL_SPACE_ELEVATOR_ITEM. The next three entries also point at files named differently
     * from their registry names.
     */
    public static final RegistryObject<Item> ORBITAL_HADRON_COLLIDER_ITEM = gltfBlockItem("orbital_hadron_collider", ModBlocks.ORBITAL_HADRON_COLLIDER, "models/gltf/space/orbital_space_elevator.glb");
    public static final RegistryObject<Item> ANTIMATTER_ANNIHILATION_REACTOR_ITEM = gltfBlockItem("antimatter_annihilation_reactor", ModBlocks.ANTIMATTER_ANNIHILATION_REACTOR, "models/gltf/space/antimatter_containment_cell.glb");
    public static final RegistryObject<Item> ALCUBIERRE_WARP_DRIVE_ITEM = gltfBlockItem("alcubierre_warp_drive", ModBlocks.ALCUBIERRE_WARP_DRIVE, "models/gltf/space/warp_cruiser_explorer.glb");
    public static final RegistryObject<Item> GALACTIC_STARMAP_TERMINAL_ITEM = gltfBlockItem("galactic_starmap_terminal", ModBlocks.GALACTIC_STARMAP_TERMINAL, "models/gltf/space/earth_globe_3d.glb");

    /**
     * Plain ingredients with default properties and no block attached.
     */
    public static final RegistryObject<Item> STAINLESS_STEEL_304L_INGOT = ITEMS.register("stainless_steel_304l_ingot", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> TITANIUM_COMPOSITE_PLATE = ITEMS.register("titanium_composite_plate", () -> new Item(new Item.Properties()));

}
