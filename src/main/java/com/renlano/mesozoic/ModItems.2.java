package com.renlano.mesozoic;

import com.renlano.mesozoic.item.AnimalTagItem;
import com.renlano.mesozoic.item.BinocularsItem;
import com.renlano.mesozoic.item.CattleProdItem;
import com.renlano.mesozoic.item.CryogenicContainerItem;
import com.renlano.mesozoic.item.DinosaurSpawnEggItem;
import com.renlano.mesozoic.item.ExpeditionTabletItem;
import com.renlano.mesozoic.item.FlashGrenadeItem;
import com.renlano.mesozoic.item.HandheldScannerItem;
import com.renlano.mesozoic.item.Mesozoic3dBlockItem;
import com.renlano.mesozoic.item.Mesozoic3dItem;
import com.renlano.mesozoic.item.NetGunItem;
import com.renlano.mesozoic.item.PaleontologistSpawnEggItem;
import com.renlano.mesozoic.item.PortableRadioItem;
import com.renlano.mesozoic.item.SmokeGrenadeItem;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.item.TowCableItem;
import com.renlano.mesozoic.item.TranquilizerDartItem;
import com.renlano.mesozoic.item.TranquilizerRifleItem;
import com.renlano.mesozoic.item.TyrannosaurusEggSpawnItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

/**
 * Central item registry for the "mesozoic" namespace. Each field holds a deferred handle, so call
 * get() only after item registration has run; calling it earlier throws.
 */
public final class ModItems {
    /**
     * Nothing here is created until ITEMS is attached to the mod event bus. The namespace string
     * must match the one used for the block and model locations below.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "mesozoic");
    /**
     * The block lookup stays inside the supplier because Forge registers blocks before items.
     * Calling ModBlocks.EDMONTOSAURUS_EGG.get() during static initialisation would fail. The egg
     * entries all share the model path, offset (-0.614, 14.765, -0.489) and scale 7.154, so a
     * change to the egg model has to be repeated on every one of them.
     */
    public static final RegistryObject<Item> EDMONTOSAURUS_EGG_ITEM = ITEMS.register("edmontosaurus_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.EDMONTOSAURUS_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_DRYOSAURUS = dna("dna_dryosaurus");
    public static final RegistryObject<Item> DRYOSAURUS_SPAWN_EGG = faunaSpawnEgg("dryosaurus_spawn_egg", DinosaurSpecies.DRYOSAURUS);
    public static final RegistryObject<Item> DRYOSAURUS_EGG_ITEM = ITEMS.register("dryosaurus_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.DRYOSAURUS_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_COELOPHYSIS = dna("dna_coelophysis");
    public static final RegistryObject<Item> COELOPHYSIS_SPAWN_EGG = faunaSpawnEgg("coelophysis_spawn_egg", DinosaurSpecies.COELOPHYSIS);
    public static final RegistryObject<Item> COELOPHYSIS_EGG_ITEM = ITEMS.register("coelophysis_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.COELOPHYSIS_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_PLATEOSAURUS = dna("dna_plateosaurus");
    public static final RegistryObject<Item> PLATEOSAURUS_SPAWN_EGG = faunaSpawnEgg("plateosaurus_spawn_egg", DinosaurSpecies.PLATEOSAURUS);
    public static final RegistryObject<Item> PLATEOSAURUS_EGG_ITEM = ITEMS.register("plateosaurus_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.PLATEOSAURUS_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_CARNOTAURUS = dna("dna_carnotaurus");
    public static final RegistryObject<Item> CARNOTAURUS_SPAWN_EGG = faunaSpawnEgg("carnotaurus_spawn_egg", DinosaurSpecies.CARNOTAURUS);
    public static final RegistryObject<Item> CARNOTAURUS_EGG_ITEM = ITEMS.register("carnotaurus_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.CARNOTAURUS_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_ANKYLOSAURUS = dna("dna_ankylosaurus");
    public static final RegistryObject<Item> ANKYLOSAURUS_SPAWN_EGG = faunaSpawnEgg("ankylosaurus_spawn_egg", DinosaurSpecies.ANKYLOSAURUS);
    public static final RegistryObject<Item> ANKYLOSAURUS_EGG_ITEM = ITEMS.register("ankylosaurus_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.ANKYLOSAURUS_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_STEGOSAURUS = dna("dna_stegosaurus");
    public static final RegistryObject<Item> STEGOSAURUS_SPAWN_EGG = faunaSpawnEgg("stegosaurus_spawn_egg", DinosaurSpecies.STEGOSAURUS);
    public static final RegistryObject<Item> STEGOSAURUS_EGG_ITEM = ITEMS.register("stegosaurus_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.STEGOSAURUS_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DODO_EGG_ITEM = ITEMS.register("dodo_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.DODO_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    /**
     * The registry name "mosasaurus_egg_spawn" follows a different pattern from the "_spawn_egg"
     * names above. Registry names are saved with item stacks, so renaming one makes existing
     * stacks in worlds disappear. This entry uses the egg model with offset (0.5, 0, 0.5) and
     * scale 1.0, not the egg transform used elsewhere.
     */
    public static final RegistryObject<Item> MOSASAURUS_SPAWN_EGG = ITEMS.register("mosasaurus_egg_spawn", () -> new DinosaurSpawnEggItem(DinosaurSpecies.MOSASAURUS, new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(0.5f, 0.0f, 0.5f), 1.0f));
    /**
     * This is the only spawn egg not tied to a DinosaurSpecies, and it points at item/egg.glb
     * instead of the dinosaur egg model.
     */
    public static final RegistryObject<Item> PALEONTOLOGIST_SPAWN_EGG = ITEMS.register("paleontologist_spawn_egg", () -> new PaleontologistSpawnEggItem(new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"), new Vector3f(0.5f, 0.0f, 0.5f), 1.0f));
    public static final RegistryObject<Item> MOSASAURUS_EGG_ITEM = ITEMS.register("mosasaurus_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.MOSASAURUS_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    /**
     * The DNA entries written out in full share the dna_mosquito model, offset (0.071, 0.010,
     * 0.013) and scale 0.997. Keep these values in step with each other when the model changes.
     */
    public static final RegistryObject<Item> DNA_TYRANNOSAURUS = ITEMS.register("dna_tyrannosaurus", () -> new Mesozoic3dItem(new Item.Properties(), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/dna_mosquito.glb"), new Vector3f(0.071f, 0.010f, 0.013f), 0.997f));
    public static final RegistryObject<Item> DNA_PTERANODON = ITEMS.register("dna_pteranodon", () -> new Mesozoic3dItem(new Item.Properties(), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/dna_mosquito.glb"), new Vector3f(0.071f, 0.010f, 0.013f), 0.997f));
    /**
     * This uses its own item class, not DinosaurSpawnEggItem, even though its model and transform
     * match the other egg-spawn entries.
     */
    public static final RegistryObject<Item> TYRANNOSAURUS_EGG_SPAWN = ITEMS.register("tyrannosaurus_egg_spawn", () -> new TyrannosaurusEggSpawnItem(new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> TYRANNOSAURUS_EGG_ITEM = ITEMS.register("tyrannosaurus_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.TYRANNOSAURUS_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> PTERANODON_EGG_ITEM = ITEMS.register("pteranodon_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.PTERANODON_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    /**
     * Registry names must be unique within the namespace, and a repeated name fails registration.
     * Each species therefore needs distinct "_egg" and "_egg_spawn" names.
     */
    public static final RegistryObject<Item> PTERANODON_EGG_SPAWN = ITEMS.register("pteranodon_egg_spawn", () -> new DinosaurSpawnEggItem(DinosaurSpecies.PTERANODON, new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_ANHANGUERA = ITEMS.register("dna_anhanguera", () -> new Mesozoic3dItem(new Item.Properties(), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/dna_mosquito.glb"), new Vector3f(0.071f, 0.010f, 0.013f), 0.997f));
    public static final RegistryObject<Item> ANHANGUERA_EGG_ITEM = ITEMS.register("anhanguera_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.ANHANGUERA_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> ANHANGUERA_EGG_SPAWN = ITEMS.register("anhanguera_egg_spawn", () -> new DinosaurSpawnEggItem(DinosaurSpecies.ANHANGUERA, new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> DNA_TRICERATOPS = ITEMS.register("dna_triceratops", () -> new Mesozoic3dItem(new Item.Properties(), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/dna_mosquito.glb"), new Vector3f(0.071f, 0.010f, 0.013f), 0.997f));
    public static final RegistryObject<Item> TRICERATOPS_EGG_ITEM = ITEMS.register("triceratops_egg", () -> new Mesozoic3dBlockItem((Block) ModBlocks.TRICERATOPS_EGG.get(), new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    public static final RegistryObject<Item> TRICERATOPS_EGG_SPAWN = ITEMS.register("triceratops_egg_spawn", () -> new DinosaurSpawnEggItem(DinosaurSpecies.TRICERATOPS, new Item.Properties().m_41487_(16), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb"), new Vector3f(-0.614f, 14.765f, -0.489f), 7.154f));
    /**
     * Offset and scale are fitted to each machine model. Replacing a .glb file without updating
     * these values can leave the item mispositioned or mis-sized in hand and in inventory.
     */
    public static final RegistryObject<Item> ANALYZER_ITEM = ITEMS.register("analyzer", () -> new Mesozoic3dBlockItem((Block) ModBlocks.ANALYZER.get(), new Item.Properties(), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/machines/analyzer.glb"), new Vector3f(-0.310f, 0.008f, -0.083f), 2.253f));
    /**
     * The item uses the no-embryo variant of the chamber model. Its transform (0.109, 79.088,
     * 9.421) with scale 158.645 is much larger than the other machines and belongs to that model
     * only.
     */
    public static final RegistryObject<Item> PALEOGENESIS_CHAMBER_ITEM = ITEMS.register("paleogenesis_chamber", () -> new Mesozoic3dBlockItem((Block) ModBlocks.PALEOGENESIS_CHAMBER.get(), new Item.Properties(), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/machines/paleogenesis_chamber_no_embryo.glb"), new Vector3f(0.109f, 79.088f, 9.421f), 158.645f));
    /**
     * new Vector3f() is a zero offset. Together with scale 1.0, the model is drawn as authored.
     */
    public static final RegistryObject<Item> DNA_EXTRACTOR_ITEM = ITEMS.register("dna_extractor", () -> new Mesozoic3dBlockItem((Block) ModBlocks.DNA_EXTRACTOR.get(), new Item.Properties(), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/machines/dna_extractor.glb"), new Vector3f(), 1.0f));
    public static final RegistryObject<Item> GENETIC_SEQUENCER_ITEM = ITEMS.register("genetic_sequencer", () -> new Mesozoic3dBlockItem((Block) ModBlocks.GENETIC_SEQUENCER.get(), new Item.Properties(), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/machines/genetic_sequencer.glb"), new Vector3f(), 1.0f));
    public static final RegistryObject<Item> MICROSCOPE_ITEM = ITEMS.register("microscope", () -> new Mesozoic3dBlockItem((Block) ModBlocks.MICROSCOPE.get(), new Item.Properties(), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/machines/microscopy.glb"), new Vector3f(), 1.0f));
    /**
     * This is a plain Item with no 3D model, so it relies on the usual item model and texture
     * resources under the same registry name.
     */
    public static final RegistryObject<Item> GLASS_SLIDE = ITEMS.register("glass_slide", () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> TRANQUILIZER_DART_ITEM = ITEMS.register("tranquilizer_dart", () -> new TranquilizerDartItem(new Item.Properties().m_41487_(64)));
    /**
     * Each Properties object is built fresh inside the supplier, so no two items share one
     * builder.
     */
    public static final RegistryObject<Item> TRANQUILIZER_RIFLE_ITEM = ITEMS.register("tranquilizer_rifle", () -> new TranquilizerRifleItem(new Item.Properties().m_41487_(1).m_41503_(256), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/guns/tranquilizer_rifle.glb"), new Vector3f(0.0f, 0.0f, 0.0f), 1.0f));
    public static final RegistryObject<Item> NET_ITEM = simple("net");
    public static final RegistryObject<Item> NET_GUN_ITEM = ITEMS.register("net_gun", () -> new NetGunItem(new Item.Properties().m_41487_(1).m_41503_(128), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/guns/net_gun.glb"), new Vector3f(0.0f, 0.0f, 0.0f), 1.0f));
    /**
     * The model path is used exactly as spelled. It has to match the asset file name, or the model
     * will not be found.
     */
    public static final RegistryObject<Item> CATTLE_PROD_ITEM = ITEMS.register("cattle_prod", () -> new CattleProdItem(new Item.Properties().m_41487_(1).m_41503_(256), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/guns/eletric_prod.glb"), new Vector3f(0.0f, 0.0f, 0.0f), 1.0f));
    public static final RegistryObject<Item> TOW_CABLE = ITEMS.register("tow_cable", () -> new TowCableItem(new Item.Properties().m_41487_(1)));
    /**
     * The registry name "supersoldier_suit" is what gets saved and looked up, not the field name.
     */
    public static final RegistryObject<Item> SUPER_SOLDIER_SUIT = ITEMS.register("supersoldier_suit", () -> new SuperSoldierSuitItem(new Item.Properties().m_41487_(1).m_41486_()));
    /**
     * Radio, binoculars and cryogenic container use offset (0.5, 0.5, 0.5), while the guns,
     * scanner and tablet use a zero offset. Each value is tied to how its model is authored.
     */
    public static final RegistryObject<Item> PORTABLE_RADIO = ITEMS.register("portable_radio", () -> new PortableRadioItem(new Item.Properties().m_41487_(1), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/portable_radio.glb"), new Vector3f(0.5f, 0.5f, 0.5f), 1.0f));
    public static final RegistryObject<Item> BINOCULARS = ITEMS.register("binoculars", () -> new BinocularsItem(new Item.Properties().m_41487_(1), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/binoculars.glb"), new Vector3f(0.5f, 0.5f, 0.5f), 1.0f));
    public static final RegistryObject<Item> CRYOGENIC_CONTAINER = ITEMS.register("cryogenic_container", () -> new CryogenicContainerItem(new Item.Properties().m_41487_(1), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/cryogenic_container.glb"), new Vector3f(0.5f, 0.5f, 0.5f), 1.0f));
    public static final RegistryObject<Item> SMOKE_GRENADE_ITEM = ITEMS.register("smoke_grenade", () -> new SmokeGrenadeItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> FLASH_GRENADE_ITEM = ITEMS.register("flash_grenade", () -> new FlashGrenadeItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> HANDHELD_SCANNER = ITEMS.register("handheld_scanner", () -> new HandheldScannerItem(new Item.Properties().m_41487_(1).m_41503_(500), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/handheld_scanner.glb"), new Vector3f(0.0f, 0.0f, 0.0f), 1.0f));
    public static final RegistryObject<Item> ANIMAL_TAG_ITEM = ITEMS.register("animal_tag", () -> new AnimalTagItem(new Item.Properties().m_41487_(16)));
    /**
     * The tablet's model file is rugged_tablet.glb, which differs from its registry name.
     */
    public static final RegistryObject<Item> EXPEDITION_TABLET = ITEMS.register("expedition_tablet", () -> new ExpeditionTabletItem(new Item.Properties().m_41487_(1), ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/rugged_tablet.glb"), new Vector3f(0.0f, 0.0f, 0.0f), 1.0f));
}
