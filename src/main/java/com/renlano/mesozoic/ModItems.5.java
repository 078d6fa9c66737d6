package com.renlano.mesozoic;
import com.renlano.mesozoic.item.Mesozoic3dBlockItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

/**
 * This class is a holder of static registrations only. Nothing here registers until the class is
 * loaded and ITEMS is attached to the mod event bus. The entries then reach the game when Forge
 * fires the item registry.
 */
public final class ModItems {
    
    /**
     * This field must stay first. Static fields initialize top to bottom, and the egg fields below
     * call ITEMS.register while the class loads. If ITEMS moved lower, it would still be null
     * there and class loading would fail. Every registry name here lands in the "mesozoic"
     * namespace, so "archaeopteryx_egg" becomes mesozoic:archaeopteryx_egg, the same namespace the
     * model paths use.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "mesozoic");

    // DNA, spawn egg and egg items per species
    public static final RegistryObject<Item> DNA_ARCHAEOPTERYX = dna("dna_archaeopteryx");
    /**
     * These RegistryObject fields are handles. Calling get() on any of them before the item
     * registry has fired throws, so other code should read them only during or after item
     * registration.
     */
    public static final RegistryObject<Item> ARCHAEOPTERYX_SPAWN_EGG = faunaSpawnEgg("archaeopteryx_spawn_egg", DinosaurSpecies.ARCHAEOPTERYX);
    /**
     * The block is fetched inside the supplier, not when the field initializes.
     * ModBlocks.ARCHAEOPTERYX_EGG holds no block until the block registry has fired, and Forge
     * fills blocks before items. So get() succeeds only when this supplier runs during item
     * registration. Calling it outside the lambda would throw during class loading.
     */
    public static final RegistryObject<Item> ARCHAEOPTERYX_EGG_ITEM = ITEMS.register("archaeopteryx_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.ARCHAEOPTERYX_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_ARGENTAVIS = dna("dna_argentavis");
    public static final RegistryObject<Item> ARGENTAVIS_SPAWN_EGG = faunaSpawnEgg("argentavis_spawn_egg", DinosaurSpecies.ARGENTAVIS);
    /**
     * This takes the same model path, vector (0.5f, 0f, 0.5f), 1.0f and m_41487_(16) as the
     * archaeopteryx egg, and every egg below repeats them. Only the ModBlocks egg differs. Each
     * supplier call builds a fresh Vector3f, so no JOML vector is shared between items. Changing
     * one species' look means editing only its own supplier.
     */
    public static final RegistryObject<Item> ARGENTAVIS_EGG_ITEM = ITEMS.register("argentavis_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.ARGENTAVIS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    /**
     * Each name passed to dna, faunaSpawnEgg or ITEMS.register must be unique within ITEMS. A
     * second register call with an existing name, such as "arthropleura_egg", is rejected while
     * this class initializes.
     */
    public static final RegistryObject<Item> DNA_ARTHROPLEURA = dna("dna_arthropleura");
    public static final RegistryObject<Item> ARTHROPLEURA_SPAWN_EGG = faunaSpawnEgg("arthropleura_spawn_egg", DinosaurSpecies.ARTHROPLEURA);
    public static final RegistryObject<Item> ARTHROPLEURA_EGG_ITEM = ITEMS.register("arthropleura_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.ARTHROPLEURA_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_PULMONOSCORPIUS = dna("dna_pulmonoscorpius");
    public static final RegistryObject<Item> PULMONOSCORPIUS_SPAWN_EGG = faunaSpawnEgg("pulmonoscorpius_spawn_egg", DinosaurSpecies.PULMONOSCORPIUS);
    public static final RegistryObject<Item> PULMONOSCORPIUS_EGG_ITEM = ITEMS.register("pulmonoscorpius_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.PULMONOSCORPIUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_HERRERASAURUS = dna("dna_herrerasaurus");
    public static final RegistryObject<Item> HERRERASAURUS_SPAWN_EGG = faunaSpawnEgg("herrerasaurus_spawn_egg", DinosaurSpecies.HERRERASAURUS);
    public static final RegistryObject<Item> HERRERASAURUS_EGG_ITEM = ITEMS.register("herrerasaurus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.HERRERASAURUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_POSTOSUCHUS = dna("dna_postosuchus");
    public static final RegistryObject<Item> POSTOSUCHUS_SPAWN_EGG = faunaSpawnEgg("postosuchus_spawn_egg", DinosaurSpecies.POSTOSUCHUS);
    public static final RegistryObject<Item> POSTOSUCHUS_EGG_ITEM = ITEMS.register("postosuchus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.POSTOSUCHUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_DESMATOSUCHUS = dna("dna_desmatosuchus");
    public static final RegistryObject<Item> DESMATOSUCHUS_SPAWN_EGG = faunaSpawnEgg("desmatosuchus_spawn_egg", DinosaurSpecies.DESMATOSUCHUS);
    public static final RegistryObject<Item> DESMATOSUCHUS_EGG_ITEM = ITEMS.register("desmatosuchus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.DESMATOSUCHUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_PLACERIAS = dna("dna_placerias");
    public static final RegistryObject<Item> PLACERIAS_SPAWN_EGG = faunaSpawnEgg("placerias_spawn_egg", DinosaurSpecies.PLACERIAS);
    public static final RegistryObject<Item> PLACERIAS_EGG_ITEM = ITEMS.register("placerias_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.PLACERIAS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    /**
     * Plesiosaurus gets a DNA item and a spawn egg but no egg item, so no ModBlocks egg is
     * referenced for it here. Adding one means following the supplier pattern used for the other
     * species.
     */
    public static final RegistryObject<Item> DNA_PLESIOSAURUS = dna("dna_plesiosaurus");
    public static final RegistryObject<Item> PLESIOSAURUS_SPAWN_EGG =
        faunaSpawnEgg("plesiosaurus_spawn_egg", DinosaurSpecies.PLESIOSAURUS);

    public static final RegistryObject<Item> DNA_DIMORPHODON = dna("dna_dimorphodon");
    public static final RegistryObject<Item> DIMORPHODON_SPAWN_EGG = faunaSpawnEgg("dimorphodon_spawn_egg", DinosaurSpecies.DIMORPHODON);
    public static final RegistryObject<Item> DIMORPHODON_EGG_ITEM = ITEMS.register("dimorphodon_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.DIMORPHODON_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_RHAMPHORHYNCHUS = dna("dna_rhamphorhynchus");
    public static final RegistryObject<Item> RHAMPHORHYNCHUS_SPAWN_EGG = faunaSpawnEgg("rhamphorhynchus_spawn_egg", DinosaurSpecies.RHAMPHORHYNCHUS);
    public static final RegistryObject<Item> RHAMPHORHYNCHUS_EGG_ITEM = ITEMS.register("rhamphorhynchus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.RHAMPHORHYNCHUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    /**
     * Registry names must stay lowercase. ResourceLocation paths accept only lowercase letters,
     * digits and "/._-", so a name like "Utahraptor_egg" would throw when the location is built.
     */
    public static final RegistryObject<Item> DNA_UTAHRAPTOR = dna("dna_utahraptor");
    public static final RegistryObject<Item> UTAHRAPTOR_SPAWN_EGG = faunaSpawnEgg("utahraptor_spawn_egg", DinosaurSpecies.UTAHRAPTOR);
    public static final RegistryObject<Item> UTAHRAPTOR_EGG_ITEM = ITEMS.register("utahraptor_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.UTAHRAPTOR_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_DEINONYCHUS = dna("dna_deinonychus");
    public static final RegistryObject<Item> DEINONYCHUS_SPAWN_EGG = faunaSpawnEgg("deinonychus_spawn_egg", DinosaurSpecies.DEINONYCHUS);
    public static final RegistryObject<Item> DEINONYCHUS_EGG_ITEM = ITEMS.register("deinonychus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.DEINONYCHUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_PARASAUROLOPHUS = dna("dna_parasaurolophus");
    public static final RegistryObject<Item> PARASAUROLOPHUS_SPAWN_EGG = faunaSpawnEgg("parasaurolophus_spawn_egg", DinosaurSpecies.PARASAUROLOPHUS);
    public static final RegistryObject<Item> PARASAUROLOPHUS_EGG_ITEM = ITEMS.register("parasaurolophus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.PARASAUROLOPHUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_PACHYCEPHALOSAURUS = dna("dna_pachycephalosaurus");
    public static final RegistryObject<Item> PACHYCEPHALOSAURUS_SPAWN_EGG = faunaSpawnEgg("pachycephalosaurus_spawn_egg", DinosaurSpecies.PACHYCEPHALOSAURUS);
    public static final RegistryObject<Item> PACHYCEPHALOSAURUS_EGG_ITEM = ITEMS.register("pachycephalosaurus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.PACHYCEPHALOSAURUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_MEGANEURA = dna("dna_meganeura");
    public static final RegistryObject<Item> MEGANEURA_SPAWN_EGG = faunaSpawnEgg("meganeura_spawn_egg", DinosaurSpecies.MEGANEURA);
    public static final RegistryObject<Item> MEGANEURA_EGG_ITEM = ITEMS.register("meganeura_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.MEGANEURA_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_EURYPTERUS = dna("dna_eurypterus");
    public static final RegistryObject<Item> EURYPTERUS_SPAWN_EGG = faunaSpawnEgg("eurypterus_spawn_egg", DinosaurSpecies.EURYPTERUS);
    public static final RegistryObject<Item> EURYPTERUS_EGG_ITEM = ITEMS.register("eurypterus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.EURYPTERUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_LYSTROSAURUS = dna("dna_lystrosaurus");
    public static final RegistryObject<Item> LYSTROSAURUS_SPAWN_EGG = faunaSpawnEgg("lystrosaurus_spawn_egg", DinosaurSpecies.LYSTROSAURUS);
    public static final RegistryObject<Item> LYSTROSAURUS_EGG_ITEM = ITEMS.register("lystrosaurus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.LYSTROSAURUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_NOTHOSAURUS = dna("dna_nothosaurus");
    public static final RegistryObject<Item> NOTHOSAURUS_SPAWN_EGG = faunaSpawnEgg("nothosaurus_spawn_egg", DinosaurSpecies.NOTHOSAURUS);
    public static final RegistryObject<Item> NOTHOSAURUS_EGG_ITEM = ITEMS.register("nothosaurus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.NOTHOSAURUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_COMPSOGNATHUS = dna("dna_compsognathus");
    public static final RegistryObject<Item> COMPSOGNATHUS_SPAWN_EGG = faunaSpawnEgg("compsognathus_spawn_egg", DinosaurSpecies.COMPSOGNATHUS);
    public static final RegistryObject<Item> COMPSOGNATHUS_EGG_ITEM = ITEMS.register("compsognathus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.COMPSOGNATHUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_KENTROSAURUS = dna("dna_kentrosaurus");
    public static final RegistryObject<Item> KENTROSAURUS_SPAWN_EGG = faunaSpawnEgg("kentrosaurus_spawn_egg", DinosaurSpecies.KENTROSAURUS);
    public static final RegistryObject<Item> KENTROSAURUS_EGG_ITEM = ITEMS.register("kentrosaurus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.KENTROSAURUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    /**
     * Ichthyosaurus, and liopleurodon below it, also get only a DNA item and a spawn egg, with no
     * egg item.
     */
    public static final RegistryObject<Item> DNA_ICHTHYOSAURUS = dna("dna_ichthyosaurus");
    public static final RegistryObject<Item> ICHTHYOSAURUS_SPAWN_EGG =
        faunaSpawnEgg("ichthyosaurus_spawn_egg", DinosaurSpecies.ICHTHYOSAURUS);

    public static final RegistryObject<Item> DNA_LIOPLEURODON = dna("dna_liopleurodon");
    public static final RegistryObject<Item> LIOPLEURODON_SPAWN_EGG =
        faunaSpawnEgg("liopleurodon_spawn_egg", DinosaurSpecies.LIOPLEURODON);

    public static final RegistryObject<Item> DNA_QUETZALCOATLUS = dna("dna_quetzalcoatlus");
    public static final RegistryObject<Item> QUETZALCOATLUS_SPAWN_EGG =
        faunaSpawnEgg("quetzalcoatlus_spawn_egg", DinosaurSpecies.QUETZALCOATLUS);
    /**
     * Quetzalcoatlus is declared like the egg-less species above, but it does get an egg item,
     * paired with ModBlocks.QUETZALCOATLUS_EGG.
     */
    public static final RegistryObject<Item> QUETZALCOATLUS_EGG_ITEM = ITEMS.register("quetzalcoatlus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.QUETZALCOATLUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_BARYONYX = dna("dna_baryonyx");
    public static final RegistryObject<Item> BARYONYX_SPAWN_EGG =
        faunaSpawnEgg("baryonyx_spawn_egg", DinosaurSpecies.BARYONYX);
    public static final RegistryObject<Item> BARYONYX_EGG_ITEM = ITEMS.register("baryonyx_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.BARYONYX_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_IGUANODON = dna("dna_iguanodon");
    public static final RegistryObject<Item> IGUANODON_SPAWN_EGG =
        faunaSpawnEgg("iguanodon_spawn_egg", DinosaurSpecies.IGUANODON);
    public static final RegistryObject<Item> IGUANODON_EGG_ITEM = ITEMS.register("iguanodon_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.IGUANODON_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_GALLIMIMUS = dna("dna_gallimimus");
    public static final RegistryObject<Item> GALLIMIMUS_SPAWN_EGG =
        faunaSpawnEgg("gallimimus_spawn_egg", DinosaurSpecies.GALLIMIMUS);
    public static final RegistryObject<Item> GALLIMIMUS_EGG_ITEM = ITEMS.register("gallimimus_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.GALLIMIMUS_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    public static final RegistryObject<Item> DNA_OVIRAPTOR = dna("dna_oviraptor");
    public static final RegistryObject<Item> OVIRAPTOR_SPAWN_EGG =
        faunaSpawnEgg("oviraptor_spawn_egg", DinosaurSpecies.OVIRAPTOR);
    public static final RegistryObject<Item> OVIRAPTOR_EGG_ITEM = ITEMS.register("oviraptor_egg",
        () -> new Mesozoic3dBlockItem(
            ModBlocks.OVIRAPTOR_EGG.get(),
            new Item.Properties().m_41487_(16),
            ResourceLocation.fromNamespaceAndPath("mesozoic", "models/gltf/item/egg.glb"),
            new Vector3f(0.5f, 0f, 0.5f),
            1.0f
        )
    );

    /**
     * Sarcosuchus, the last species, gets only a DNA item and a spawn egg, with no egg item.
     */
    public static final RegistryObject<Item> DNA_SARCOSUCHUS = dna("dna_sarcosuchus");
    public static final RegistryObject<Item> SARCOSUCHUS_SPAWN_EGG =
        faunaSpawnEgg("sarcosuchus_spawn_egg", DinosaurSpecies.SARCOSUCHUS);

}
