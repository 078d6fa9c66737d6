package com.renlano.mesozoic;

import com.renlano.mesozoic.adventure.hunt.FieldTrackerItem;
import com.renlano.mesozoic.adventure.hunt.HuntRewardItem;
import com.renlano.mesozoic.item.AmberSampleItem;
import com.renlano.mesozoic.item.BloodFedMosquitoItem;
import com.renlano.mesozoic.item.FossilSpecimenItem;
import com.renlano.mesozoic.item.GeneticSyringeItem;
import com.renlano.mesozoic.item.Mesozoic3dBlockItem;
import com.renlano.mesozoic.item.Mesozoic3dItem;
import com.renlano.mesozoic.item.MesozoicEncyclopediaItem;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.paleontology.ExcavationToolType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

/**
 * Holds every item of the mod as a static RegistryObject. Each registry name must be unique within
 * ITEMS, because DeferredRegister rejects a repeated name. Names must also be valid lowercase
 * resource paths.
 */
public final class ModItems {
    /**
     * Static fields initialise in the order they are written, so ITEMS must stay above every field
     * that calls ITEMS.register. If it is moved lower, those calls run against null and class
     * loading fails. No item exists until ITEMS is registered on the mod event bus.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "mesozoic");

    /**
     * The first argument is the comparator signal a jukebox gives for this disc. The discs use 1
     * to 6, one value each. The last argument is the length in ticks at 20 ticks per second, so
     * 180 * 20 = 3600 ticks, or 3 minutes. It has to match the real length of
     * ModSounds.MUSIC_ANCIENT_MORNING.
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
    /**
     * The reward indices run 0 to 4 across the five entries, with no gaps and no repeats.
     */
    public static final RegistryObject<Item> REINFORCED_SCALE =
            ITEMS.register("reinforced_scale", () -> new HuntRewardItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 1));
    public static final RegistryObject<Item> NEURAL_SAMPLE =
            ITEMS.register("neural_sample", () -> new HuntRewardItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 2));
    public static final RegistryObject<Item> TEMPORAL_TISSUE =
            ITEMS.register("temporal_tissue", () -> new HuntRewardItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), 3));
    /**
     * The last reward is the only one marked Rarity.EPIC. The other four are Rarity.RARE.
     */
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
    /**
     * One class serves four stages, told apart only by PaleogeneticItem.Kind: SAMPLE, RAW_EXTRACT,
     * SEQUENCED and BLUEPRINT. Only the blueprint passes m_41487_(1) and Rarity.EPIC. The other
     * three pass m_41487_(16).
     */
    public static final RegistryObject<Item> IDENTIFIED_FOSSIL_SAMPLE =
            ITEMS.register("identified_fossil_sample", () -> new PaleogeneticItem(PaleogeneticItem.Kind.SAMPLE, new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> BLOOD_FED_MOSQUITO =
            ITEMS.register("blood_fed_mosquito", () -> new BloodFedMosquitoItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.RARE)));
    /**
     * The entity type is passed as a supplier because entity types are not yet registered when
     * this lambda runs. The two hex values are the egg's base and spot colours.
     */
    public static final RegistryObject<Item> MOSQUITO_SPAWN_EGG =
            ITEMS.register("mosquito_spawn_egg", () -> new ForgeSpawnEggItem(() -> (EntityType) ModEntities.MOSQUITO.get(), 0x2A211B, 0x8B1A1A, new Item.Properties()));
    /**
     * The model is named by a ResourceLocation in the mesozoic namespace. The path is relative to
     * that namespace's assets.
     */
    public static final RegistryObject<Item> AMBER_SAMPLE =
            ITEMS.register("amber_sample", () -> new AmberSampleItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.RARE),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/paleogenetics/amber_with_mosquito.glb")));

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

    /**
     * Raw meat passes 4 and 0.3F to the food builder, while the cooked version passes 8 and 0.8F.
     * The first value is doubled and the second is more than doubled.
     */
    public static final RegistryObject<Item> RAW_DINOSAUR_MEAT = ITEMS.register("raw_dinosaur_meat",
            () -> new Item(new Item.Properties().m_41489_(new FoodProperties.Builder()
                    .m_38760_(4)
                    .m_38758_(0.3F)
                    .m_38757_()
                    .m_38767_())));

    /**
     * Kept as the cooked counterpart of RAW_DINOSAUR_MEAT, with the same builder calls and larger
     * values.
     */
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
                            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/mesozoic_encyclopedia.glb"),
                            new Vector3f(), 1F));

    // --- Dinosaur Data Items ---
    public static final RegistryObject<Item> BIO_FOSSIL = ITEMS.register("bio_fossil", () ->
            new Mesozoic3dItem(new Item.Properties(), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/bio_fossil.glb"), new Vector3f(-1.415F, -3.346F, -1.881F), 3.938F));
    /**
     * Uses the same vector and 3.938F as BIO_FOSSIL, so both are placed alike in whatever
     * Mesozoic3dItem does with them.
     */
    public static final RegistryObject<Item> DNA_MOSASAURUS = ITEMS.register("dna_mosasaurus", () ->
            new Mesozoic3dItem(new Item.Properties(), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/dna_mosquito.glb"), new Vector3f(-1.415F, -3.346F, -1.881F), 3.938F));
    /**
     * These six DNA items have their spawn eggs registered as a group further down, not next to
     * each one.
     */
    public static final RegistryObject<Item> DNA_SMILODON = dna("dna_smilodon");
    public static final RegistryObject<Item> DNA_DIRE_WOLF = dna("dna_dire_wolf");
    public static final RegistryObject<Item> DNA_WOOLLY_MAMMOTH = dna("dna_woolly_mammoth");
    public static final RegistryObject<Item> DNA_GIANT_GROUND_SLOTH = dna("dna_giant_ground_sloth");
    public static final RegistryObject<Item> DNA_JOSEPHOARTIGASIA = dna("dna_josephoartigasia");
    public static final RegistryObject<Item> DNA_DODO = dna("dna_dodo");

    public static final RegistryObject<Item> DNA_MESOHIPPUS = dna("dna_mesohippus");
    /**
     * Spawn eggs come from DinosaurSpecies entries. Each species used here needs its own registry
     * name.
     */
    public static final RegistryObject<Item> MESOHIPPUS_SPAWN_EGG = faunaSpawnEgg("mesohippus_spawn_egg", DinosaurSpecies.MESOHIPPUS);

    public static final RegistryObject<Item> DNA_PARACERATHERIUM = dna("dna_paraceratherium");
    public static final RegistryObject<Item> PARACERATHERIUM_SPAWN_EGG = faunaSpawnEgg("paraceratherium_spawn_egg", DinosaurSpecies.PARACERATHERIUM);

    public static final RegistryObject<Item> DNA_HYAENODON = dna("dna_hyaenodon");
    public static final RegistryObject<Item> HYAENODON_SPAWN_EGG = faunaSpawnEgg("hyaenodon_spawn_egg", DinosaurSpecies.HYAENODON);

    public static final RegistryObject<Item> SMILODON_SPAWN_EGG = faunaSpawnEgg("smilodon_spawn_egg", DinosaurSpecies.SMILODON);
    public static final RegistryObject<Item> DIRE_WOLF_SPAWN_EGG = faunaSpawnEgg("dire_wolf_spawn_egg", DinosaurSpecies.DIRE_WOLF);
    public static final RegistryObject<Item> WOOLLY_MAMMOTH_SPAWN_EGG = faunaSpawnEgg("woolly_mammoth_spawn_egg", DinosaurSpecies.WOOLLY_MAMMOTH);
    public static final RegistryObject<Item> GIANT_GROUND_SLOTH_SPAWN_EGG = faunaSpawnEgg("giant_ground_sloth_spawn_egg", DinosaurSpecies.GIANT_GROUND_SLOTH);
    public static final RegistryObject<Item> JOSEPHOARTIGASIA_SPAWN_EGG = faunaSpawnEgg("josephoartigasia_spawn_egg", DinosaurSpecies.JOSEPHOARTIGASIA);
    public static final RegistryObject<Item> DODO_SPAWN_EGG = faunaSpawnEgg("dodo_spawn_egg", DinosaurSpecies.DODO);

    // --- Allosaurus ---
    public static final RegistryObject<Item> DNA_ALLOSAURUS = dna("dna_allosaurus");
    public static final RegistryObject<Item> ALLOSAURUS_SPAWN_EGG = faunaSpawnEgg("allosaurus_spawn_egg", DinosaurSpecies.ALLOSAURUS);
    /**
     * The block is fetched inside the supplier, so get() only runs when the item registry fires.
     * Forge fills the block registry before the item registry, so by then ModBlocks.ALLOSAURUS_EGG
     * is already bound. Calling get() outside the lambda would fail at class load. Every egg item
     * in this file repeats the same model path, vector and 7.154F, so a change to the egg look
     * must be made in each entry.
     */
    public static final RegistryObject<Item> ALLOSAURUS_EGG_ITEM = ITEMS.register("allosaurus_egg", () ->
            new Mesozoic3dBlockItem((Block) ModBlocks.ALLOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Ceratosaurus ---
    public static final RegistryObject<Item> DNA_CERATOSAURUS = dna("dna_ceratosaurus");
    public static final RegistryObject<Item> CERATOSAURUS_SPAWN_EGG = faunaSpawnEgg("ceratosaurus_spawn_egg", DinosaurSpecies.CERATOSAURUS);
    /**
     * Same supplier rule as ALLOSAURUS_EGG_ITEM. ModBlocks.CERATOSAURUS_EGG is only read when the
     * item registry fires.
     */
    public static final RegistryObject<Item> CERATOSAURUS_EGG_ITEM = ITEMS.register("ceratosaurus_egg", () ->
            new Mesozoic3dBlockItem((Block) ModBlocks.CERATOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Dilophosaurus ---
    public static final RegistryObject<Item> DNA_DILOPHOSAURUS = dna("dna_dilophosaurus");
    public static final RegistryObject<Item> DILOPHOSAURUS_SPAWN_EGG = faunaSpawnEgg("dilophosaurus_spawn_egg", DinosaurSpecies.DILOPHOSAURUS);
    public static final RegistryObject<Item> DILOPHOSAURUS_EGG_ITEM = ITEMS.register("dilophosaurus_egg", () ->
            new Mesozoic3dBlockItem((Block) ModBlocks.DILOPHOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Giganotosaurus ---
    public static final RegistryObject<Item> DNA_GIGANOTOSAURUS = dna("dna_giganotosaurus");
    public static final RegistryObject<Item> GIGANOTOSAURUS_SPAWN_EGG = faunaSpawnEgg("giganotosaurus_spawn_egg", DinosaurSpecies.GIGANOTOSAURUS);
    public static final RegistryObject<Item> GIGANOTOSAURUS_EGG_ITEM = ITEMS.register("giganotosaurus_egg", () ->
            new Mesozoic3dBlockItem((Block) ModBlocks.GIGANOTOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Velociraptor ---
    public static final RegistryObject<Item> DNA_VELOCIRAPTOR = dna("dna_velociraptor");
    public static final RegistryObject<Item> VELOCIRAPTOR_SPAWN_EGG = faunaSpawnEgg("velociraptor_spawn_egg", DinosaurSpecies.VELOCIRAPTOR);
    public static final RegistryObject<Item> VELOCIRAPTOR_EGG_ITEM = ITEMS.register("velociraptor_egg", () ->
            new Mesozoic3dBlockItem((Block) ModBlocks.VELOCIRAPTOR_EGG.get(), new Item.Properties().m_41487_(16),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Diplodocus ---
    public static final RegistryObject<Item> DNA_DIPLODOCUS = dna("dna_diplodocus");
    public static final RegistryObject<Item> DIPLODOCUS_SPAWN_EGG = faunaSpawnEgg("diplodocus_spawn_egg", DinosaurSpecies.DIPLODOCUS);
    public static final RegistryObject<Item> DIPLODOCUS_EGG_ITEM = ITEMS.register("diplodocus_egg", () ->
            new Mesozoic3dBlockItem((Block) ModBlocks.DIPLODOCUS_EGG.get(), new Item.Properties().m_41487_(16),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Brachiosaurus ---
    public static final RegistryObject<Item> DNA_BRACHIOSAURUS = dna("dna_brachiosaurus");
    public static final RegistryObject<Item> BRACHIOSAURUS_SPAWN_EGG = faunaSpawnEgg("brachiosaurus_spawn_egg", DinosaurSpecies.BRACHIOSAURUS);
    public static final RegistryObject<Item> BRACHIOSAURUS_EGG_ITEM = ITEMS.register("brachiosaurus_egg", () ->
            new Mesozoic3dBlockItem((Block) ModBlocks.BRACHIOSAURUS_EGG.get(), new Item.Properties().m_41487_(16),
                    ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"),
                    new Vector3f(-0.614F, 14.765F, -0.489F), 7.154F));

    // --- Edmontosaurus ---
    public static final RegistryObject<Item> DNA_EDMONTOSAURUS = dna("dna_edmontosaurus");
    /**
     * Edmontosaurus registers DNA and a spawn egg but no egg item.
     */
    public static final RegistryObject<Item> EDMONTOSAURUS_SPAWN_EGG = faunaSpawnEgg("edmontosaurus_spawn_egg", DinosaurSpecies.EDMONTOSAURUS);

}
