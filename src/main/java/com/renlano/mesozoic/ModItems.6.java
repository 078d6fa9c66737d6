package com.renlano.mesozoic;
import com.renlano.mesozoic.item.AdvancedChronoWeaponItem;
import com.renlano.mesozoic.item.ChaoticMutagenSerumItem;
import com.renlano.mesozoic.item.DroneRemoteItem;
import com.renlano.mesozoic.item.EngineeringWrenchItem;
import com.renlano.mesozoic.item.IronChronoMarkSuitItem;
import com.renlano.mesozoic.item.JurassicLaserPointerItem;
import com.renlano.mesozoic.item.MeCraftingPatternItem;
import com.renlano.mesozoic.item.MeStorageCellItem;
import com.renlano.mesozoic.item.Mesozoic3dBlockItem;
import com.renlano.mesozoic.item.ParkDroneItem;
import com.renlano.mesozoic.item.RazorjawPetTotemItem;
import com.renlano.mesozoic.item.SpecimenImplantItem;
import com.renlano.mesozoic.item.TekCryopodItem;
import com.renlano.mesozoic.item.TeleportTabletItem;
import com.renlano.mesozoic.item.TrexBurgerItem;
import com.renlano.mesozoic.item.flora.SporePropaguleItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

/**
 * Holds every item registration for the "mesozoic" namespace. Each field is filled in only when
 * Forge fires the item registry event, so no field's get() may be called during class
 * initialisation.
 */
public final class ModItems {
    /**
     * The namespace string must match the one used in every ResourceLocation below. Each name
     * passed to register must be unique here and must be a valid resource path (lower case, no
     * spaces), or registration fails.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "mesozoic");

    /**
     * The block is looked up inside the supplier, not at field initialisation. Blocks are
     * registered before items, so the block RegistryObject is populated by the time this lambda
     * runs. Calling ModBlocks.SARCOSUCHUS_EGG.get() outside the lambda would throw, because the
     * value is not yet present. The cast fails with ClassCastException if the registered object is
     * not a Block.
     */
    public static final RegistryObject<Item> SARCOSUCHUS_EGG_ITEM = ITEMS.register("sarcosuchus_egg",
            () -> new Mesozoic3dBlockItem(
                    (Block) ModBlocks.SARCOSUCHUS_EGG.get(),
                    new Item.Properties().m_41487_(16),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
                    new Vector3f(0.5F, 0.0F, 0.5F),
                    1.0F));

    public static final RegistryObject<Item> DNA_MEGALODON =
            dna("dna_megalodon");

    public static final RegistryObject<Item> MEGALODON_SPAWN_EGG =
            faunaSpawnEgg("megalodon_spawn_egg", DinosaurSpecies.MEGALODON);

    public static final RegistryObject<Item> DNA_GIGANTOPITHECUS =
            dna("dna_gigantopithecus");

    public static final RegistryObject<Item> GIGANTOPITHECUS_SPAWN_EGG =
            faunaSpawnEgg("gigantopithecus_spawn_egg", DinosaurSpecies.GIGANTOPITHECUS);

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

    /**
     * Cell capacities grow by a factor of four per tier: 1024, 4096 (4 x 1024), 16384 and 65536.
     * Each label is the capacity divided by 1024, e.g. 16384 / 1024 = 16 -> "16k". Keep the number
     * and the label in step when adding a tier.
     */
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

    /**
     * All weapons share one item class and differ only by the WeaponArchetype passed in. Adding a
     * weapon here needs a matching archetype constant.
     */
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

    /**
     * ItemNameBlockItem places the crop block but keeps this item's own name, so
     * "wild_barley_seeds" is not named after the crop block. The same applies to every
     * ItemNameBlockItem below.
     */
    public static final RegistryObject<Item> WILD_BARLEY_SEEDS = ITEMS.register(
            "wild_barley_seeds",
            () -> new ItemNameBlockItem(
                    (Block) ModBlocks.WILD_BARLEY_CROP.get(),
                    new Item.Properties()
            )
    );

    public static final RegistryObject<Item> WILD_BARLEY_GRAIN =
            simple("wild_barley_grain");

    /**
     * Cooked dishes (porridge, stew, salad) pass larger first builder values (7, 8, 9) than their
     * raw ingredients (2 to 4), and are built with m_41487_(16) where the raw foods are not.
     */
    public static final RegistryObject<Item> BARLEY_PORRIDGE = ITEMS.register("barley_porridge",
            () -> new Item(new Item.Properties()
                    .m_41487_(16)
                    .m_41489_(new FoodProperties.Builder().m_38760_(7).m_38758_(0.75F).m_38767_())));

    /**
     * Lentil is both the planting item for LENTIL_CROP and a food, since its properties carry a
     * FoodProperties. The same holds for field_pea and onion. Lettuce and tomato instead use
     * separate seed items.
     */
    public static final RegistryObject<Item> LENTIL = ITEMS.register(
            "lentil",
            () -> new ItemNameBlockItem(
                    (Block) ModBlocks.LENTIL_CROP.get(),
                    new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(2).m_38758_(0.3F).m_38767_())
            )
    );

    public static final RegistryObject<Item> FIELD_PEA = ITEMS.register(
            "field_pea",
            () -> new ItemNameBlockItem(
                    (Block) ModBlocks.FIELD_PEA_CROP.get(),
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
                    (Block) ModBlocks.DATE_PALM_SAPLING.get(),
                    new Item.Properties()
            )
    );

    public static final RegistryObject<Item> DATE_FRUIT = ITEMS.register("date_fruit",
            () -> new Item(new Item.Properties()
                    .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.6F).m_38767_())));

    public static final RegistryObject<Item> LETTUCE_SEEDS = ITEMS.register(
            "lettuce_seeds",
            () -> new ItemNameBlockItem(
                    (Block) ModBlocks.LETTUCE_CROP.get(),
                    new Item.Properties()
            )
    );

    public static final RegistryObject<Item> LETTUCE = ITEMS.register("lettuce",
            () -> new Item(new Item.Properties()
                    .m_41489_(new FoodProperties.Builder().m_38760_(3).m_38758_(0.4F).m_38767_())));

    public static final RegistryObject<Item> ONION = ITEMS.register(
            "onion",
            () -> new ItemNameBlockItem(
                    (Block) ModBlocks.ONION_CROP.get(),
                    new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(3).m_38758_(0.4F).m_38767_())
            )
    );

    public static final RegistryObject<Item> TOMATO_SEEDS = ITEMS.register(
            "tomato_seeds",
            () -> new ItemNameBlockItem(
                    (Block) ModBlocks.TOMATO_CROP.get(),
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

    /**
     * The entity is passed as the RegistryObject itself, not via get(). ForgeSpawnEggItem takes a
     * supplier, so the entity type can resolve after items are registered. The two hex ints are
     * the egg's base and spot colours, e.g. 0x3A4F2C and 0xE5B83B.
     */
    public static final RegistryObject<Item> IMPERATOR_SARCOSUCHUS_SPAWN_EGG = ITEMS.register("imperator_sarcosuchus_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.IMPERATOR_SARCOSUCHUS, 0x3A4F2C, 0xE5B83B,
                    new Item.Properties()));

    public static final RegistryObject<Item> IMPERATOR_SCALE = ITEMS.register("imperator_scale",
            () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> EGG_INCUBATOR_ITEM =
            blockItem("egg_incubator", ModBlocks.EGG_INCUBATOR);

    public static final RegistryObject<Item> PREHISTORIC_FEEDER_ITEM =
            blockItem("prehistoric_feeder", ModBlocks.PREHISTORIC_FEEDER);

    /**
     * Unlike the dinosaur eggs, this item is built with a bare Item.Properties, and its model path
     * is under machines/new_machines.
     */
    public static final RegistryObject<Item> SECURITY_CAMERA_ITEM = ITEMS.register("security_camera",
            () -> new Mesozoic3dBlockItem(
                    (Block) ModBlocks.SECURITY_CAMERA.get(),
                    new Item.Properties(),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/machines/new_machines/security_camera.glb"),
                    new Vector3f(0.5F, 0.1F, 0.5F), 0.85F));

    public static final RegistryObject<Item> DRONE_REMOTE = ITEMS.register("drone_remote",
            () -> new DroneRemoteItem(new Item.Properties()));

    public static final RegistryObject<Item> PARK_DRONE_ITEM = ITEMS.register("park_drone_item",
            () -> new ParkDroneItem(new Item.Properties()));

    /**
     * Constructor references require each of these classes to have a no-argument constructor,
     * because register takes a Supplier with no input.
     */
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

    /**
     * Same pattern as the imperator egg: the entity stays a supplier and the colours are 0x6B4C35
     * and 0xE5A93B.
     */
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

    public static final RegistryObject<Item> INDOMINUS_REX_SPAWN_EGG =
            faunaSpawnEgg("indominus_rex_spawn_egg", DinosaurSpecies.INDOMINUS_REX);

    /**
     * The indominus, distortus, indoraptor and scorpios eggs repeat the same model path, Vector3f
     * (-0.6140, 14.7650, -0.4890) and float 7.1540 as separate literals. Changing the shared model
     * means editing all four entries, which are not linked.
     */
    public static final RegistryObject<Item> INDOMINUS_REX_EGG = ITEMS.register("indominus_rex_egg",
            () -> new Mesozoic3dBlockItem(
                    (Block) ModBlocks.INDOMINUS_REX_EGG.get(),
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.6140F, 14.7650F, -0.4890F),
                    7.1540F));

    public static final RegistryObject<Item> DNA_DISTORTUS_REX =
            dna("dna_distortus_rex");

    public static final RegistryObject<Item> DISTORTUS_REX_SPAWN_EGG =
            faunaSpawnEgg("distortus_rex_spawn_egg", DinosaurSpecies.DISTORTUS_REX);

    public static final RegistryObject<Item> DISTORTUS_REX_EGG = ITEMS.register("distortus_rex_egg",
            () -> new Mesozoic3dBlockItem(
                    (Block) ModBlocks.DISTORTUS_REX_EGG.get(),
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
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

    public static final RegistryObject<Item> INDORAPTOR_SPAWN_EGG =
            faunaSpawnEgg("indoraptor_spawn_egg", DinosaurSpecies.INDORAPTOR);

    public static final RegistryObject<Item> INDORAPTOR_EGG = ITEMS.register("indoraptor_egg",
            () -> new Mesozoic3dBlockItem(
                    (Block) ModBlocks.INDORAPTOR_EGG.get(),
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.6140F, 14.7650F, -0.4890F),
                    7.1540F));

    public static final RegistryObject<Item> DNA_SCORPIOS_REX =
            dna("dna_scorpios_rex");

    public static final RegistryObject<Item> SCORPIOS_REX_SPAWN_EGG =
            faunaSpawnEgg("scorpios_rex_spawn_egg", DinosaurSpecies.SCORPIOS_REX);

    public static final RegistryObject<Item> SCORPIOS_REX_EGG = ITEMS.register("scorpios_rex_egg",
            () -> new Mesozoic3dBlockItem(
                    (Block) ModBlocks.SCORPIOS_REX_EGG.get(),
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.6140F, 14.7650F, -0.4890F),
                    7.1540F));
}
