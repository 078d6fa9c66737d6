/*
 * Declares the mod's creative-mode tabs through one Forge DeferredRegister under the "mesozoic"
 * namespace and fills each tab with items read from ModItems, plus two loops over DinosaurSpecies.
 * Static initializers queue ten tab suppliers on CREATIVE_MODE_TABS in declaration order, and
 * nothing is built until register(IEventBus) attaches that register to the mod event bus and the
 * registry event runs them. Each supplier chains CreativeModeTab.builder() calls that take a key
 * string wrapped by Component.m_237115_, an icon supplier and a content lambda, and ends with
 * m_257652_. ModItems entries are read only inside those lambdas, so they are resolved when the
 * lambdas run, not while this class initializes.
 */
package com.renlano.mesozoic;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state: one DeferredRegister and one RegistryObject per tab. Java runs static
 * field initializers top to bottom, so CREATIVE_MODE_TABS must stay declared above every tab
 * field. If it were moved below them, each register call would run against a null field and class
 * initialization would fail with a NullPointerException.
 */
public final class MesozoicCreativeModeTabs {
    /**
     * Every tab below goes through this single register, so each registry id is "mesozoic" plus
     * the name given to register, for example mesozoic:prehistoric_life. Tab names must be unique
     * within it. The register does nothing on its own until register(IEventBus) at the bottom
     * hands it the mod event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "mesozoic");

    /**
     * Only the supplier is stored at this point; the builder chain runs later, when the registry
     * event fires. The icon lambda builds a new ItemStack from TYRANNOSAURUS_EGG_SPAWN on every
     * call, and an ItemStack built from a single Item holds a count of one. The key string follows
     * the pattern itemGroup.mesozoic.<registry name>, which the other nine tabs repeat with their
     * own names.
     */
    public static final RegistryObject<CreativeModeTab> PREHISTORIC_LIFE = CREATIVE_MODE_TABS.register("prehistoric_life", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.mesozoic.prehistoric_life")).m_257737_(() -> new ItemStack(ModItems.TYRANNOSAURUS_EGG_SPAWN.get())).m_257501_((pParameters, pOutput) -> {
        pOutput.m_246326_(ModItems.TYRANNOSAURUS_EGG_SPAWN.get());
        pOutput.m_246326_(ModItems.INDOMINUS_REX_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DISTORTUS_REX_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.INDORAPTOR_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.SCORPIOS_REX_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.SPINORAPTOR_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.STEGOCERATOPS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.GIGANOTOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.SPINOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.ALLOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.CARNOTAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.CERATOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DILOPHOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.VELOCIRAPTOR_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.UTAHRAPTOR_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DEINONYCHUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.HERRERASAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.POSTOSUCHUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.COELOPHYSIS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.COMPSOGNATHUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.BARYONYX_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.SARCOSUCHUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.OVIRAPTOR_SPAWN_EGG.get());
        // TRICERATOPS_EGG_SPAWN, PTERANODON_EGG_SPAWN and ANHANGUERA_EGG_SPAWN use the _EGG_SPAWN
        // suffix, the same as the tyrannosaurus entry at the top. ARK_MODE repeats
        // TRICERATOPS_EGG_SPAWN and PTERANODON_EGG_SPAWN, so renaming either field in ModItems
        // breaks both tabs.
        pOutput.m_246326_(ModItems.TRICERATOPS_EGG_SPAWN.get());
        pOutput.m_246326_(ModItems.ANKYLOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.STEGOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DESMATOSUCHUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PLACERIAS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.BRACHIOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DIPLODOCUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PLATEOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.EDMONTOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PARASAUROLOPHUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PACHYCEPHALOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DRYOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.THERIZINOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.LYSTROSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.KENTROSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.IGUANODON_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.GALLIMIMUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PTERANODON_EGG_SPAWN.get());
        pOutput.m_246326_(ModItems.ANHANGUERA_EGG_SPAWN.get());
        pOutput.m_246326_(ModItems.DIMORPHODON_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.RHAMPHORHYNCHUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.MOSASAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PLESIOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.QUETZALCOATLUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.NOTHOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.ICHTHYOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.LIOPLEURODON_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.MEGALODON_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DUNKLEOSTEUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.TIKTAALIK_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.BOTHRIOLEPIS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PTOMACANTHUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.ARTHROPLEURA_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PULMONOSCORPIUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.MEGANEURA_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.EURYPTERUS_SPAWN_EGG.get());
        // From here the list moves on to other eggs, and several of them are repeated elsewhere.
        // The five hominin and homo eggs at 92 to 96 are repeated in PREHISTORIC_SURVIVAL, and a
        // subset of eggs such as SMILODON_SPAWN_EGG and DODO_SPAWN_EGG is repeated in ARK_MODE.
        // Each tab's lambda calls get() on its own, so editing one tab's list leaves the others
        // unchanged.
        pOutput.m_246326_(ModItems.WOOLLY_MAMMOTH_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.SMILODON_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DIRE_WOLF_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.GIANT_GROUND_SLOTH_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PARACERATHERIUM_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.HYAENODON_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.MESOHIPPUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.JOSEPHOARTIGASIA_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DOEDICURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.ELASMOTHERIUM_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.BASILOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PHORUSRHACOS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.ARCHAEOPTERYX_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.ARGENTAVIS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DODO_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.GIGANTOPITHECUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.HOMININ_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.HOMO_HABILIS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.HOMO_ERECTUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.HOMO_NEANDERTHALENSIS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.HOMO_SAPIENS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PALEONTOLOGIST_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.FOSSIL_MINER_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.ADRIAN_VALE_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.SUPER_SOLDIER_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.MOSQUITO_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.RAZORJAW_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.RAZORJAW_PET_TOTEM.get());
        pOutput.m_246326_(ModItems.DEEP_MAW_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.IRONBACK_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PHASE_STALKER_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.IMPERATOR_SARCOSUCHUS_SPAWN_EGG.get());

        // After the fixed list, every DinosaurSpecies constant is visited in the order values()
        // returns, which is the enum's declaration order. Any egg that passes the check below is
        // appended after IMPERATOR_SARCOSUCHUS_SPAWN_EGG. A new species with a usable egg
        // therefore shows up here without editing this file.
        for (DinosaurSpecies species : DinosaurSpecies.values()) {
            // A species is skipped when egg() returns null or returns the very object
            // Items.f_41852_. Both tests compare references, so the null test alone decides the
            // first case and nothing is dereferenced. egg() is called up to three times per
            // species, once per test and once more for the call below, so it must return the same
            // object each time for the check to mean anything.
            if (species.egg() != null && species.egg() != Items.f_41852_) {
                pOutput.m_246326_(species.egg());
            }
        }
    }).m_257652_());

    public static final RegistryObject<CreativeModeTab> PALEONTOLOGY = CREATIVE_MODE_TABS.register("paleontology", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.mesozoic.paleontology")).m_257737_(() -> new ItemStack(ModItems.BIO_FOSSIL.get())).m_257501_((pParameters, pOutput) -> {
        pOutput.m_246326_(ModItems.MESOZOIC_ENCYCLOPEDIA.get());
        pOutput.m_246326_(ModItems.RESEARCH_LOG.get());
        pOutput.m_246326_(ModItems.GEOLOGICAL_HAMMER.get());
        pOutput.m_246326_(ModItems.PALEONTOLOGY_CHISEL.get());
        pOutput.m_246326_(ModItems.FOSSIL_BRUSH.get());
        pOutput.m_246326_(ModItems.FINE_PICK.get());
        pOutput.m_246326_(ModItems.PALEONTOLOGY_NEEDLE.get());
        pOutput.m_246326_(ModItems.TROWEL.get());
        // PLASTER_BANDAGE closes the tool group. The four FOSSILIFEROUS_ items that follow pair
        // with stone, sandstone, shale and claystone by name. Keeping related entries next to each
        // other is the only thing here that groups them, because pOutput receives a flat sequence.
        pOutput.m_246326_(ModItems.PLASTER_BANDAGE.get());
        pOutput.m_246326_(ModItems.FOSSILIFEROUS_STONE.get());
        pOutput.m_246326_(ModItems.FOSSILIFEROUS_SANDSTONE.get());
        pOutput.m_246326_(ModItems.FOSSILIFEROUS_SHALE.get());
        pOutput.m_246326_(ModItems.FOSSILIFEROUS_CLAYSTONE.get());
        pOutput.m_246326_(ModItems.MAJOR_FOSSIL.get());
        pOutput.m_246326_(ModItems.BIO_FOSSIL.get());
        pOutput.m_246326_(ModItems.BONE_FRAGMENT.get());
        pOutput.m_246326_(ModItems.FOSSIL_FRAGMENT.get());
        pOutput.m_246326_(ModItems.FOSSILIZED_TOOTH.get());
        pOutput.m_246326_(ModItems.SHELL_FOSSIL.get());
        pOutput.m_246326_(ModItems.PLANT_FOSSIL.get());
        pOutput.m_246326_(ModItems.FOSSIL_SPECIMEN.get());
        pOutput.m_246326_(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get());
        pOutput.m_246326_(ModItems.AMBER_SAMPLE.get());
        pOutput.m_246326_(ModItems.AMBER_DISPLAY_ITEM.get());
        pOutput.m_246326_(ModItems.DINOSAUR_SKELETON_DISPLAY_ITEM.get());
        pOutput.m_246326_(ModItems.TRICERATOPS_SKELETON_DISPLAY_ITEM.get());
        pOutput.m_246326_(ModItems.SPINOSAURUS_SKELETON_DISPLAY_ITEM.get());
        pOutput.m_246326_(ModItems.VELOCIRAPTOR_SKELETON_DISPLAY_ITEM.get());
        pOutput.m_246326_(ModItems.BRACHIOSAURUS_SKELETON_DISPLAY_ITEM.get());
        pOutput.m_246326_(ModItems.BLOOD_FED_MOSQUITO.get());
        pOutput.m_246326_(ModItems.ARAUCARIA_LOG_ITEM.get());
        pOutput.m_246326_(ModItems.ARAUCARIA_PLANKS_ITEM.get());
        pOutput.m_246326_(ModItems.ARAUCARIA_LEAVES_ITEM.get());
        pOutput.m_246326_(ModItems.ARAUCARIA_SAPLING_ITEM.get());
        pOutput.m_246326_(ModItems.GINKGO_LOG_ITEM.get());
        pOutput.m_246326_(ModItems.GINKGO_PLANKS_ITEM.get());
        pOutput.m_246326_(ModItems.GINKGO_LEAVES_ITEM.get());
        pOutput.m_246326_(ModItems.GINKGO_SAPLING_ITEM.get());
        pOutput.m_246326_(ModItems.DAWN_REDWOOD_LOG_ITEM.get());
        pOutput.m_246326_(ModItems.DAWN_REDWOOD_PLANKS_ITEM.get());
        pOutput.m_246326_(ModItems.DAWN_REDWOOD_LEAVES_ITEM.get());
        pOutput.m_246326_(ModItems.DAWN_REDWOOD_SAPLING_ITEM.get());
        pOutput.m_246326_(ModItems.ARCHAEOPTERIS_LOG_ITEM.get());
        pOutput.m_246326_(ModItems.ARCHAEOPTERIS_LEAVES_ITEM.get());
        pOutput.m_246326_(ModItems.ARCHAEOPTERIS_SAPLING_ITEM.get());
        pOutput.m_246326_(ModItems.WATTIEZA_STEM_ITEM.get());
        pOutput.m_246326_(ModItems.WATTIEZA_FROND_ITEM.get());
        pOutput.m_246326_(ModItems.WATTIEZA_SAPLING_ITEM.get());
        pOutput.m_246326_(ModItems.PALEO_GREENHOUSE_ITEM.get());
        pOutput.m_246326_(ModItems.PRIMITIVE_SPORE_PROPAGULE.get());
        pOutput.m_246326_(ModItems.CONIFER_CONE.get());
        pOutput.m_246326_(ModItems.CRETACEOUS_BERRY.get());
        pOutput.m_246326_(ModItems.OLIGOCENE_STONE_FRUIT.get());
        // The crop entries are seed items and their produce, each followed by a dish made from
        // them. The order is the order pOutput receives them, not a recipe link; the recipes
        // themselves are not defined by this file.
        pOutput.m_246326_(ModItems.WILD_BARLEY_SEEDS.get());
        pOutput.m_246326_(ModItems.WILD_BARLEY_GRAIN.get());
        pOutput.m_246326_(ModItems.BARLEY_PORRIDGE.get());
        pOutput.m_246326_(ModItems.LENTIL.get());
        pOutput.m_246326_(ModItems.FIELD_PEA.get());
        pOutput.m_246326_(ModItems.PREHISTORIC_LEGUME_STEW.get());
        pOutput.m_246326_(ModItems.DATE_PALM_SAPLING.get());
        pOutput.m_246326_(ModItems.DATE_FRUIT.get());
        pOutput.m_246326_(ModItems.LETTUCE_SEEDS.get());
        pOutput.m_246326_(ModItems.LETTUCE.get());
        pOutput.m_246326_(ModItems.ONION.get());
        pOutput.m_246326_(ModItems.TOMATO_SEEDS.get());
        pOutput.m_246326_(ModItems.TOMATO.get());
        pOutput.m_246326_(ModItems.EXPEDITION_SALAD.get());
        pOutput.m_246326_(ModItems.TREX_BURGER.get());
        pOutput.m_246326_(ModItems.IMPERATOR_SCALE.get());
        pOutput.m_246326_(ModItems.PROTOTAXITES_ITEM.get());
        pOutput.m_246326_(ModItems.COOKSONIA_ITEM.get());
        pOutput.m_246326_(ModItems.RHYNIA_ITEM.get());
        pOutput.m_246326_(ModItems.MOSS_ITEM.get());
        pOutput.m_246326_(ModItems.LIVERWORT_ITEM.get());
        pOutput.m_246326_(ModItems.FERN_ITEM.get());
        pOutput.m_246326_(ModItems.TREE_FERN_ITEM.get());
        pOutput.m_246326_(ModItems.HORSETAIL_ITEM.get());
        pOutput.m_246326_(ModItems.CYCAD_ITEM.get());
        pOutput.m_246326_(ModItems.FLOWERING_SHRUB_ITEM.get());
        pOutput.m_246326_(ModItems.PREHISTORIC_GRASS_ITEM.get());
    }).m_257652_());

    /**
     * The icon is DNA_TYRANNOSAURUS, which is not one of the explicit entries below. Whether it
     * also appears among the tab's contents depends only on what the DinosaurSpecies loop at 227
     * produces.
     */
    public static final RegistryObject<CreativeModeTab> PALEOGENETICS = CREATIVE_MODE_TABS.register("paleogenetics", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.mesozoic.paleogenetics")).m_257737_(() -> new ItemStack(ModItems.DNA_TYRANNOSAURUS.get())).m_257501_((pParameters, pOutput) -> {
        pOutput.m_246326_(ModItems.ANALYZER_ITEM.get());
        pOutput.m_246326_(ModItems.MICROSCOPE_ITEM.get());
        pOutput.m_246326_(ModItems.DNA_EXTRACTOR_ITEM.get());
        pOutput.m_246326_(ModItems.AMBER_SONICATOR_ITEM.get());
        pOutput.m_246326_(ModItems.GENETIC_SEQUENCER_ITEM.get());
        pOutput.m_246326_(ModItems.CRYO_STASIS_POD_ITEM.get());
        pOutput.m_246326_(ModItems.GENETIC_INJECTOR_ITEM.get());
        pOutput.m_246326_(ModItems.PALEOGENESIS_CHAMBER_ITEM.get());
        pOutput.m_246326_(ModItems.EGG_INCUBATOR_ITEM.get());
        pOutput.m_246326_(ModItems.PREHISTORIC_FEEDER_ITEM.get());
        pOutput.m_246326_(ModItems.CHAOTIC_MUTAGEN_SERUM.get());
        pOutput.m_246326_(ModItems.AMBER_DISPLAY_ITEM.get());
        pOutput.m_246326_(ModItems.DINOSAUR_SKELETON_DISPLAY_ITEM.get());
        pOutput.m_246326_(ModItems.TRICERATOPS_SKELETON_DISPLAY_ITEM.get());
        pOutput.m_246326_(ModItems.SPINOSAURUS_SKELETON_DISPLAY_ITEM.get());
        pOutput.m_246326_(ModItems.VELOCIRAPTOR_SKELETON_DISPLAY_ITEM.get());
        pOutput.m_246326_(ModItems.BRACHIOSAURUS_SKELETON_DISPLAY_ITEM.get());
        pOutput.m_246326_(ModItems.JURASSIC_LASER_POINTER.get());
        pOutput.m_246326_(ModItems.GLASS_SLIDE.get());
        pOutput.m_246326_(ModItems.EXTRACTION_BUFFER.get());
        pOutput.m_246326_(ModItems.GENOME_STABILIZER.get());
        pOutput.m_246326_(ModItems.RAW_GENETIC_EXTRACT.get());
        pOutput.m_246326_(ModItems.SEQUENCED_GENETIC_MATERIAL.get());
        pOutput.m_246326_(ModItems.GENETIC_BLUEPRINT.get());
        pOutput.m_246326_(ModItems.GENETIC_SYRINGE.get());
        pOutput.m_246326_(ModItems.LIVING_SAMPLE.get());

        // Every DinosaurSpecies constant contributes one entry, in declaration order, after
        // LIVING_SAMPLE. With N constants, this tab receives 26 fixed entries plus N from the
        // loop.
        for (DinosaurSpecies species : DinosaurSpecies.values()) {
            // Unlike the egg loop at 110, this one does no checking. Every constant's dna() must
            // therefore return an item that pOutput can take, because nothing here filters out
            // null or any other value.
            pOutput.m_246326_(species.dna());
        }
    }).m_257652_());

    public static final RegistryObject<CreativeModeTab> TECHNOLOGY = CREATIVE_MODE_TABS.register("technology", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.mesozoic.technology")).m_257737_(() -> new ItemStack(ModItems.TELEPORTER_ITEM.get())).m_257501_((pParameters, pOutput) -> {
        pOutput.m_246326_(ModItems.THERMAL_GENERATOR_ITEM.get());
        pOutput.m_246326_(ModItems.BIO_GENERATOR_ITEM.get());
        pOutput.m_246326_(ModItems.SOLAR_PANEL_ITEM.get());
        pOutput.m_246326_(ModItems.WIND_MILL_ITEM.get());
        // NUCLEAR_FISSION_REACTOR_ITEM is followed by its casing and moderator, and
        // FUSION_GENERATOR_ITEM by its casing, coil and glass. Keeping each generator next to its
        // structural parts is purely a matter of the line order here.
        pOutput.m_246326_(ModItems.NUCLEAR_FISSION_REACTOR_ITEM.get());
        pOutput.m_246326_(ModItems.NUCLEAR_REACTOR_CASING_ITEM.get());
        pOutput.m_246326_(ModItems.GRAPHITE_MODERATOR_ITEM.get());
        pOutput.m_246326_(ModItems.FUSION_GENERATOR_ITEM.get());
        pOutput.m_246326_(ModItems.FUSION_REACTOR_CASING_ITEM.get());
        pOutput.m_246326_(ModItems.SUPERCONDUCTING_COIL_ITEM.get());
        pOutput.m_246326_(ModItems.REACTOR_GLASS_ITEM.get());
        pOutput.m_246326_(ModItems.ENERGY_CUBE_ITEM.get());
        pOutput.m_246326_(ModItems.SUIT_CHARGING_STATION_ITEM.get());
        pOutput.m_246326_(ModItems.ELECTRIC_SMELTER_ITEM.get());
        pOutput.m_246326_(ModItems.ENRICHMENT_CHAMBER_ITEM.get());
        pOutput.m_246326_(ModItems.ALLOY_INFUSION_CHAMBER.get());
        pOutput.m_246326_(ModItems.PRECISION_SAWMILL.get());
        pOutput.m_246326_(ModItems.ELECTROLYZER_ITEM.get());
        pOutput.m_246326_(ModItems.ISOTOPE_SEPARATOR_ITEM.get());
        pOutput.m_246326_(ModItems.DIGITAL_MINER.get());
        pOutput.m_246326_(ModItems.SEISMIC_SURVEYOR.get());
        pOutput.m_246326_(ModItems.ADVANCED_ENGINEERING_WORKBENCH_ITEM.get());
        pOutput.m_246326_(ModItems.TELEPORTER_ITEM.get());
        pOutput.m_246326_(ModItems.TELEPORT_TABLET.get());
        pOutput.m_246326_(ModItems.TEMPORAL_TERMINAL_ITEM.get());
        pOutput.m_246326_(ModItems.CHRONO_BEACON_ITEM.get());
        pOutput.m_246326_(ModItems.AUTODOC_STATION_ITEM.get());
        // From EGG_INCUBATOR_ITEM down to MICROSCOPE_ITEM, the entries repeat items also listed in
        // PALEOGENETICS. Each tab's lambda calls ModItems.get() on its own, so both tabs hand
        // pOutput the same registered Item objects.
        pOutput.m_246326_(ModItems.EGG_INCUBATOR_ITEM.get());
        pOutput.m_246326_(ModItems.PREHISTORIC_FEEDER_ITEM.get());
        pOutput.m_246326_(ModItems.SECURITY_CAMERA_ITEM.get());
        pOutput.m_246326_(ModItems.PARK_DRONE_ITEM.get());
        pOutput.m_246326_(ModItems.DRONE_REMOTE.get());
        pOutput.m_246326_(ModItems.JURASSIC_LASER_POINTER.get());
        pOutput.m_246326_(ModItems.ANALYZER_ITEM.get());
        pOutput.m_246326_(ModItems.DNA_EXTRACTOR_ITEM.get());
        pOutput.m_246326_(ModItems.AMBER_SONICATOR_ITEM.get());
        pOutput.m_246326_(ModItems.GENETIC_SEQUENCER_ITEM.get());
        pOutput.m_246326_(ModItems.CRYO_STASIS_POD_ITEM.get());
        pOutput.m_246326_(ModItems.GENETIC_INJECTOR_ITEM.get());
        pOutput.m_246326_(ModItems.PALEOGENESIS_CHAMBER_ITEM.get());
        pOutput.m_246326_(ModItems.MICROSCOPE_ITEM.get());
        pOutput.m_246326_(ModItems.CABLE_ITEM.get());
        pOutput.m_246326_(ModItems.FLUX_PLUG_ITEM.get());
        pOutput.m_246326_(ModItems.FLUX_POINT_ITEM.get());
        pOutput.m_246326_(ModItems.ITEM_CABLE.get());
        pOutput.m_246326_(ModItems.FLUID_CABLE.get());
        pOutput.m_246326_(ModItems.GAS_CABLE.get());
        pOutput.m_246326_(ModItems.CHRONO_ME_CABLE_ITEM.get());
        pOutput.m_246326_(ModItems.FLUID_RESERVOIR.get());
        pOutput.m_246326_(ModItems.FLUID_TANK_ITEM.get());
        pOutput.m_246326_(ModItems.OIL_EXTRACTOR_ITEM.get());
        pOutput.m_246326_(ModItems.ENGINEERING_MANUAL.get());
        pOutput.m_246326_(ModItems.ENGINEERING_WRENCH.get());
        // The CHRONO_ME group runs controller, drive, terminal, encoder, CPU and the three buses.
        // It is followed by the storage cells in rising size order: 1K, 4K, 16K, 64K. A new cell
        // size belongs between the matching neighbours to keep that order.
        pOutput.m_246326_(ModItems.CHRONO_ME_CONTROLLER_ITEM.get());
        pOutput.m_246326_(ModItems.CHRONO_ME_DRIVE_ITEM.get());
        pOutput.m_246326_(ModItems.CHRONO_STORAGE_TERMINAL_ITEM.get());
        pOutput.m_246326_(ModItems.CHRONO_ME_PATTERN_ENCODER_ITEM.get());
        pOutput.m_246326_(ModItems.CHRONO_ME_CRAFTING_CPU_ITEM.get());
        pOutput.m_246326_(ModItems.CHRONO_ME_IMPORT_BUS_ITEM.get());
        pOutput.m_246326_(ModItems.CHRONO_ME_EXPORT_BUS_ITEM.get());
        pOutput.m_246326_(ModItems.CHRONO_ME_STORAGE_BUS_ITEM.get());
        pOutput.m_246326_(ModItems.ME_STORAGE_CELL_1K.get());
        pOutput.m_246326_(ModItems.ME_STORAGE_CELL_4K.get());
        pOutput.m_246326_(ModItems.ME_STORAGE_CELL_16K.get());
        pOutput.m_246326_(ModItems.ME_STORAGE_CELL_64K.get());
        pOutput.m_246326_(ModItems.ME_CRAFTING_PATTERN.get());
        pOutput.m_246326_(ModItems.ADVANCED_MACHINE_UPGRADE.get());
        pOutput.m_246326_(ModItems.ELITE_MACHINE_UPGRADE.get());
        pOutput.m_246326_(ModItems.ULTIMATE_MACHINE_UPGRADE.get());
        pOutput.m_246326_(ModItems.PROTIUM.get());
        pOutput.m_246326_(ModItems.DEUTERIUM.get());
        pOutput.m_246326_(ModItems.TRITIUM.get());
        pOutput.m_246326_(ModItems.HELIUM.get());
        pOutput.m_246326_(ModItems.OXYGEN.get());
        pOutput.m_246326_(ModItems.LPG_GAS.get());
        pOutput.m_246326_(ModItems.SECURITY_DOOR_ITEM.get());
        pOutput.m_246326_(ModItems.SECURITY_KEYCARD_READER_ITEM.get());
        pOutput.m_246326_(ModItems.FUSE_BOX_ITEM.get());
        pOutput.m_246326_(ModItems.BUNKER_KEYCARD.get());
    }).m_257652_());

    public static final RegistryObject<CreativeModeTab> MATERIALS = CREATIVE_MODE_TABS.register("materials", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.mesozoic.materials")).m_257737_(() -> new ItemStack(ModItems.STEEL_INGOT.get())).m_257501_((pParameters, pOutput) -> {
        pOutput.m_246326_(ModItems.TIN_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.DEEPSLATE_TIN_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.SILVER_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.DEEPSLATE_SILVER_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.LEAD_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.DEEPSLATE_LEAD_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.LITHIUM_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.DEEPSLATE_LITHIUM_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.OSMIUM_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.DEEPSLATE_OSMIUM_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.URANIUM_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.DEEPSLATE_URANIUM_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.RAW_TIN.get());
        pOutput.m_246326_(ModItems.RAW_SILVER.get());
        pOutput.m_246326_(ModItems.RAW_LEAD.get());
        pOutput.m_246326_(ModItems.RAW_LITHIUM.get());
        pOutput.m_246326_(ModItems.RAW_OSMIUM.get());
        pOutput.m_246326_(ModItems.RAW_URANIUM.get());
        pOutput.m_246326_(ModItems.TIN_INGOT.get());
        pOutput.m_246326_(ModItems.BRONZE_INGOT.get());
        pOutput.m_246326_(ModItems.STEEL_INGOT.get());
        pOutput.m_246326_(ModItems.ADVANCED_ALLOY_INGOT.get());
        pOutput.m_246326_(ModItems.SILVER_INGOT.get());
        pOutput.m_246326_(ModItems.LEAD_INGOT.get());
        pOutput.m_246326_(ModItems.LITHIUM_INGOT.get());
        pOutput.m_246326_(ModItems.OSMIUM_INGOT.get());
        pOutput.m_246326_(ModItems.URANIUM_INGOT.get());
        pOutput.m_246326_(ModItems.TIN_BLOCK_ITEM.get());
        pOutput.m_246326_(ModItems.SILVER_BLOCK_ITEM.get());
        pOutput.m_246326_(ModItems.LEAD_BLOCK_ITEM.get());
        pOutput.m_246326_(ModItems.LITHIUM_BLOCK_ITEM.get());
        pOutput.m_246326_(ModItems.OSMIUM_BLOCK_ITEM.get());
        pOutput.m_246326_(ModItems.URANIUM_BLOCK_ITEM.get());
        pOutput.m_246326_(ModItems.SAWDUST.get());
        // The PULVERIZED_ group starts with iron, gold and copper, then follows the same six-metal
        // order as the ores above. Uranium then continues through YELLOWCAKE_URANIUM to
        // URANIUM_FUEL_ROD.
        pOutput.m_246326_(ModItems.PULVERIZED_IRON.get());
        pOutput.m_246326_(ModItems.PULVERIZED_GOLD.get());
        pOutput.m_246326_(ModItems.PULVERIZED_COPPER.get());
        pOutput.m_246326_(ModItems.PULVERIZED_TIN.get());
        pOutput.m_246326_(ModItems.PULVERIZED_SILVER.get());
        pOutput.m_246326_(ModItems.PULVERIZED_LEAD.get());
        pOutput.m_246326_(ModItems.PULVERIZED_OSMIUM.get());
        pOutput.m_246326_(ModItems.PULVERIZED_LITHIUM.get());
        pOutput.m_246326_(ModItems.PULVERIZED_URANIUM.get());
        pOutput.m_246326_(ModItems.YELLOWCAKE_URANIUM.get());
        pOutput.m_246326_(ModItems.URANIUM_FUEL_ROD.get());
        pOutput.m_246326_(ModItems.CRUDE_OIL_DEPOSIT_ITEM.get());
        pOutput.m_246326_(ModItems.CRUDE_OIL_BUCKET.get());
        pOutput.m_246326_(ModItems.DESALTED_OIL.get());
        pOutput.m_246326_(ModItems.LPG_GAS.get());
        pOutput.m_246326_(ModItems.RAW_NAPHTHA.get());
        pOutput.m_246326_(ModItems.DIESEL_CANISTER.get());
        pOutput.m_246326_(ModItems.HEAVY_OIL_RESIDUE.get());
        pOutput.m_246326_(ModItems.CRACKED_GASOLINE.get());
        pOutput.m_246326_(ModItems.ANHYDROUS_ETHANOL.get());
        pOutput.m_246326_(ModItems.GASOLINE_CANISTER.get());
        pOutput.m_246326_(ModItems.BIOGASOLINE_CANISTER.get());
        pOutput.m_246326_(ModItems.DATA_CHIP.get());
        pOutput.m_246326_(ModItems.ENCRYPTED_DATA_CHIP.get());
        pOutput.m_246326_(ModItems.DAMAGED_DATA_CHIP.get());
        pOutput.m_246326_(ModItems.RUINED_CIRCUIT.get());
        pOutput.m_246326_(ModItems.TEMPORAL_CALIBRATION_COIL.get());
        pOutput.m_246326_(ModItems.TEMPORAL_FREQUENCY_FRAGMENT.get());
        pOutput.m_246326_(ModItems.ARCHIVE_FRAGMENT.get());
        pOutput.m_246326_(ModItems.DINOSAUR_HIDE.get());
        pOutput.m_246326_(ModItems.APEX_TOOTH.get());
        pOutput.m_246326_(ModItems.REINFORCED_SCALE.get());
        pOutput.m_246326_(ModItems.NEURAL_SAMPLE.get());
        pOutput.m_246326_(ModItems.TEMPORAL_TISSUE.get());
        pOutput.m_246326_(ModItems.CONTAINMENT_MASTER_FILE.get());
        pOutput.m_246326_(ModItems.MUSIC_DISC_ANCIENT_MORNING.get());
        pOutput.m_246326_(ModItems.MUSIC_DISC_FERN_SEA.get());
        pOutput.m_246326_(ModItems.MUSIC_DISC_DEEP_TIME.get());
        pOutput.m_246326_(ModItems.MUSIC_DISC_AMBER_MEMORY.get());
        pOutput.m_246326_(ModItems.MUSIC_DISC_RIFT_WEATHER.get());
        pOutput.m_246326_(ModItems.MUSIC_DISC_AFTER_THE_EXTINCTION.get());
    }).m_257652_());

    public static final RegistryObject<CreativeModeTab> PREHISTORIC_SURVIVAL = CREATIVE_MODE_TABS.register("prehistoric_survival", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.mesozoic.prehistoric_survival")).m_257737_(() -> new ItemStack(ModItems.WOODEN_SPEAR.get())).m_257501_((pParameters, pOutput) -> {
        pOutput.m_246326_(ModItems.PREHISTORIC_SURVIVAL_GUIDE.get());
        pOutput.m_246326_(ModItems.PALEOLITHIC_TENT_ITEM.get());
        pOutput.m_246326_(ModItems.TRIBAL_TOTEM_ITEM.get());
        pOutput.m_246326_(ModItems.ANCIENT_CLAN_MARKER.get());
        pOutput.m_246326_(ModItems.HOMININ_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.HOMO_HABILIS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.HOMO_ERECTUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.HOMO_NEANDERTHALENSIS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.HOMO_SAPIENS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.HUNT_EVIDENCE.get());
        pOutput.m_246326_(ModItems.WOODEN_SPEAR.get());
        pOutput.m_246326_(ModItems.STONE_SPEAR.get());
        pOutput.m_246326_(ModItems.STONE_KNIFE.get());
        pOutput.m_246326_(ModItems.WOODEN_TRAINING_SWORD.get());
        pOutput.m_246326_(ModItems.RAW_DINOSAUR_MEAT.get());
        pOutput.m_246326_(ModItems.COOKED_DINOSAUR_MEAT.get());
        pOutput.m_246326_(ModItems.DINOSAUR_HIDE.get());
        pOutput.m_246326_(ModItems.ARAUCARIA_SAPLING_ITEM.get());
        pOutput.m_246326_(ModItems.GINKGO_SAPLING_ITEM.get());
        pOutput.m_246326_(ModItems.DAWN_REDWOOD_SAPLING_ITEM.get());
        pOutput.m_246326_(ModItems.ARCHAEOPTERIS_SAPLING_ITEM.get());
        pOutput.m_246326_(ModItems.WATTIEZA_SAPLING_ITEM.get());
    }).m_257652_());

    public static final RegistryObject<CreativeModeTab> FIELD_EQUIPMENT = CREATIVE_MODE_TABS.register("field_equipment", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.mesozoic.field_equipment")).m_257737_(() -> new ItemStack(ModItems.TRANQUILIZER_RIFLE_ITEM.get())).m_257501_((pParameters, pOutput) -> {
        pOutput.m_246326_(ModItems.MESOZOIC_ENCYCLOPEDIA.get());
        pOutput.m_246326_(ModItems.HANDHELD_SCANNER.get());
        pOutput.m_246326_(ModItems.FIELD_TRACKER.get());
        pOutput.m_246326_(ModItems.EXPEDITION_TABLET.get());
        pOutput.m_246326_(ModItems.MESO_ROUTE_TABLET.get());
        pOutput.m_246326_(ModItems.TELEPORT_TABLET.get());
        pOutput.m_246326_(ModItems.BINOCULARS.get());
        pOutput.m_246326_(ModItems.PORTABLE_RADIO.get());
        pOutput.m_246326_(ModItems.ANIMAL_TAG_ITEM.get());
        pOutput.m_246326_(ModItems.COMPANION_WHISTLE.get());
        pOutput.m_246326_(ModItems.RAZORJAW_PET_TOTEM.get());
        pOutput.m_246326_(ModItems.TRANQUILIZER_RIFLE_ITEM.get());
        pOutput.m_246326_(ModItems.TRANQUILIZER_DART_ITEM.get());
        pOutput.m_246326_(ModItems.NET_GUN_ITEM.get());
        pOutput.m_246326_(ModItems.NET_ITEM.get());
        pOutput.m_246326_(ModItems.CATTLE_PROD_ITEM.get());
        pOutput.m_246326_(ModItems.TOW_CABLE.get());
        // The five weapons and STABILIZED_ISOTOPE_CARTRIDGE at 435 to 440 appear in the same order
        // at 550 to 555 in ARK_MODE. Renaming any of them in ModItems means updating both tabs.
        pOutput.m_246326_(ModItems.CHRONO_PLASMA_PISTOL.get());
        pOutput.m_246326_(ModItems.ISOTOPE_ASSAULT_RIFLE.get());
        pOutput.m_246326_(ModItems.CHRONO_PLASMA_SNIPER.get());
        pOutput.m_246326_(ModItems.TECTONIC_SCATTERGUN.get());
        pOutput.m_246326_(ModItems.SINGULARITY_CANNON.get());
        pOutput.m_246326_(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get());
        pOutput.m_246326_(ModItems.CHRONO_DISASSEMBLER.get());
        pOutput.m_246326_(ModItems.ENGINEERING_WRENCH.get());
        pOutput.m_246326_(ModItems.SMOKE_GRENADE_ITEM.get());
        pOutput.m_246326_(ModItems.FLASH_GRENADE_ITEM.get());
        pOutput.m_246326_(ModItems.EXPEDITION_BACKPACK.get());
        pOutput.m_246326_(ModItems.SCIENTIFIC_SAMPLE_CASE.get());
        pOutput.m_246326_(ModItems.PORTABLE_INCUBATOR.get());
        pOutput.m_246326_(ModItems.CRYOGENIC_CONTAINER.get());
        pOutput.m_246326_(ModItems.TEK_CRYOPOD.get());
        pOutput.m_246326_(ModItems.RESEARCH_STATION_KIT.get());
        pOutput.m_246326_(ModItems.VETERINARY_MEDKIT.get());
    }).m_257652_());

    public static final RegistryObject<CreativeModeTab> SUITS_VEHICLES = CREATIVE_MODE_TABS.register("suits_vehicles", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.mesozoic.suits_vehicles")).m_257737_(() -> new ItemStack(ModItems.FIELD_UTV.get())).m_257501_((pParameters, pOutput) -> {
        pOutput.m_246326_(ModItems.SUPER_SOLDIER_SUIT.get());
        pOutput.m_246326_(ModItems.IRON_CHRONO_MARK_SUIT.get());
        pOutput.m_246326_(ModItems.JETPACK.get());
        pOutput.m_246326_(ModItems.VEHICLE_KEY.get());
        pOutput.m_246326_(ModItems.FIELD_UTV.get());
        pOutput.m_246326_(ModItems.OFF_ROAD_JEEP.get());
        pOutput.m_246326_(ModItems.MESOZOIC_PARK_EXPLORER.get());
        pOutput.m_246326_(ModItems.SPORT_MOTORCYCLE.get());
        pOutput.m_246326_(ModItems.PERSONAL_WATERCRAFT.get());
        pOutput.m_246326_(ModItems.RESEARCH_HELICOPTER.get());
        pOutput.m_246326_(ModItems.SMALL_4STROKE_ENGINE.get());
        pOutput.m_246326_(ModItems.ELECTRIC_2500W_ENGINE.get());
        pOutput.m_246326_(ModItems.TURBO_999T_ENGINE.get());
        pOutput.m_246326_(ModItems.UTV_CHASSIS.get());
        pOutput.m_246326_(ModItems.UTV_WHEEL.get());
        pOutput.m_246326_(ModItems.UTV_CVT.get());
        pOutput.m_246326_(ModItems.UTV_BATTERY.get());
        pOutput.m_246326_(ModItems.GASOLINE_CANISTER.get());
        pOutput.m_246326_(ModItems.BIOGASOLINE_CANISTER.get());
        pOutput.m_246326_(ModItems.DIESEL_CANISTER.get());
    }).m_257652_());

    /**
     * The icon is SPECIMEN_IMPLANT, which is also the first entry. This tab has the longest fixed
     * list and draws on many other tabs: field equipment, resources, the ARK_ tools, saddles,
     * building pieces, six armor sets, weapons, and a subset of spawn eggs.
     */
    public static final RegistryObject<CreativeModeTab> ARK_MODE = CREATIVE_MODE_TABS.register("ark_mode", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.mesozoic.ark_mode")).m_257737_(() -> new ItemStack(ModItems.SPECIMEN_IMPLANT.get())).m_257501_((pParameters, pOutput) -> {
        pOutput.m_246326_(ModItems.SPECIMEN_IMPLANT.get());
        pOutput.m_246326_(ModItems.TEK_CRYOPOD.get());
        pOutput.m_246326_(ModItems.ARK_SUPPLY_DROP_ITEM.get());
        pOutput.m_246326_(ModItems.MESOZOIC_ENCYCLOPEDIA.get());
        pOutput.m_246326_(ModItems.COMPANION_WHISTLE.get());
        pOutput.m_246326_(ModItems.HANDHELD_SCANNER.get());
        pOutput.m_246326_(ModItems.FIELD_TRACKER.get());
        pOutput.m_246326_(ModItems.BINOCULARS.get());
        pOutput.m_246326_(ModItems.EXPEDITION_TABLET.get());
        pOutput.m_246326_(ModItems.TELEPORT_TABLET.get());
        pOutput.m_246326_(ModItems.TRANQUILIZER_RIFLE_ITEM.get());
        pOutput.m_246326_(ModItems.TRANQUILIZER_DART_ITEM.get());
        pOutput.m_246326_(ModItems.NET_GUN_ITEM.get());
        pOutput.m_246326_(ModItems.NET_ITEM.get());
        pOutput.m_246326_(ModItems.CATTLE_PROD_ITEM.get());
        pOutput.m_246326_(ModItems.VETERINARY_MEDKIT.get());
        pOutput.m_246326_(ModItems.EXPEDITION_BACKPACK.get());
        pOutput.m_246326_(ModItems.PORTABLE_INCUBATOR.get());
        pOutput.m_246326_(ModItems.DINOSAUR_HIDE.get());
        pOutput.m_246326_(ModItems.CHITIN.get());
        pOutput.m_246326_(ModItems.KERATIN.get());
        pOutput.m_246326_(ModItems.PLANT_FIBER.get());
        pOutput.m_246326_(ModItems.PELT.get());
        pOutput.m_246326_(ModItems.TEK_ELEMENT.get());
        pOutput.m_246326_(ModItems.ARK_WOODEN_CLUB.get());
        pOutput.m_246326_(ModItems.ARK_STONE_PICK.get());
        pOutput.m_246326_(ModItems.ARK_STONE_HATCHET.get());
        pOutput.m_246326_(ModItems.ARK_METAL_PICK.get());
        pOutput.m_246326_(ModItems.ARK_METAL_HATCHET.get());
        pOutput.m_246326_(ModItems.DINOSAUR_SADDLE.get());
        pOutput.m_246326_(ModItems.AQUATIC_SADDLE.get());
        pOutput.m_246326_(ModItems.APEX_SADDLE.get());
        pOutput.m_246326_(ModItems.PLATFORM_SADDLE.get());
        pOutput.m_246326_(ModItems.WATERSKIN.get());
        pOutput.m_246326_(ModItems.CANTEEN.get());
        pOutput.m_246326_(ModItems.SPOILED_MEAT.get());
        pOutput.m_246326_(ModItems.PRESERVING_BIN_ITEM.get());
        pOutput.m_246326_(ModItems.AIR_CONDITIONER_ITEM.get());
        // The building pieces come in three tiers, thatch, wood and stone. Each tier lists
        // foundation, wall and ceiling in that order, so a new tier should keep the same
        // three-part pattern.
        pOutput.m_246326_(ModItems.THATCH_FOUNDATION_ITEM.get());
        pOutput.m_246326_(ModItems.THATCH_WALL_ITEM.get());
        pOutput.m_246326_(ModItems.THATCH_CEILING_ITEM.get());
        pOutput.m_246326_(ModItems.WOOD_FOUNDATION_ITEM.get());
        pOutput.m_246326_(ModItems.WOOD_WALL_ITEM.get());
        pOutput.m_246326_(ModItems.WOOD_CEILING_ITEM.get());
        pOutput.m_246326_(ModItems.STONE_FOUNDATION_ITEM.get());
        pOutput.m_246326_(ModItems.STONE_WALL_ITEM.get());
        pOutput.m_246326_(ModItems.STONE_CEILING_ITEM.get());
        // There are six armor sets, hide, chitin, flak, ghillie, fur and tek, at four lines each,
        // giving 24 entries from 525 to 548. Each set runs helmet, chestplate, leggings, boots.
        pOutput.m_246326_(ModItems.ARK_HIDE_HELMET.get());
        pOutput.m_246326_(ModItems.ARK_HIDE_CHESTPLATE.get());
        pOutput.m_246326_(ModItems.ARK_HIDE_LEGGINGS.get());
        pOutput.m_246326_(ModItems.ARK_HIDE_BOOTS.get());
        pOutput.m_246326_(ModItems.ARK_CHITIN_HELMET.get());
        pOutput.m_246326_(ModItems.ARK_CHITIN_CHESTPLATE.get());
        pOutput.m_246326_(ModItems.ARK_CHITIN_LEGGINGS.get());
        pOutput.m_246326_(ModItems.ARK_CHITIN_BOOTS.get());
        pOutput.m_246326_(ModItems.ARK_FLAK_HELMET.get());
        pOutput.m_246326_(ModItems.ARK_FLAK_CHESTPLATE.get());
        pOutput.m_246326_(ModItems.ARK_FLAK_LEGGINGS.get());
        pOutput.m_246326_(ModItems.ARK_FLAK_BOOTS.get());
        pOutput.m_246326_(ModItems.ARK_GHILLIE_HELMET.get());
        pOutput.m_246326_(ModItems.ARK_GHILLIE_CHESTPLATE.get());
        pOutput.m_246326_(ModItems.ARK_GHILLIE_LEGGINGS.get());
        pOutput.m_246326_(ModItems.ARK_GHILLIE_BOOTS.get());
        pOutput.m_246326_(ModItems.ARK_FUR_HELMET.get());
        pOutput.m_246326_(ModItems.ARK_FUR_CHESTPLATE.get());
        pOutput.m_246326_(ModItems.ARK_FUR_LEGGINGS.get());
        pOutput.m_246326_(ModItems.ARK_FUR_BOOTS.get());
        pOutput.m_246326_(ModItems.ARK_TEK_HELMET.get());
        pOutput.m_246326_(ModItems.ARK_TEK_CHESTPLATE.get());
        pOutput.m_246326_(ModItems.ARK_TEK_LEGGINGS.get());
        pOutput.m_246326_(ModItems.ARK_TEK_BOOTS.get());
        pOutput.m_246326_(ModItems.JETPACK.get());
        pOutput.m_246326_(ModItems.CHRONO_PLASMA_PISTOL.get());
        pOutput.m_246326_(ModItems.ISOTOPE_ASSAULT_RIFLE.get());
        pOutput.m_246326_(ModItems.CHRONO_PLASMA_SNIPER.get());
        pOutput.m_246326_(ModItems.TECTONIC_SCATTERGUN.get());
        pOutput.m_246326_(ModItems.SINGULARITY_CANNON.get());
        pOutput.m_246326_(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get());
        pOutput.m_246326_(ModItems.FIELD_UTV.get());
        // These 38 egg entries at 557 to 594 are a reordered subset of PREHISTORIC_LIFE's explicit
        // list. For example, VELOCIRAPTOR_SPAWN_EGG comes fourth here after SPINOSAURUS, whereas
        // it sits lower in the first tab. Unlike the first tab, there is no DinosaurSpecies loop
        // here.
        pOutput.m_246326_(ModItems.TYRANNOSAURUS_EGG_SPAWN.get());
        pOutput.m_246326_(ModItems.INDOMINUS_REX_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DISTORTUS_REX_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.INDORAPTOR_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.SCORPIOS_REX_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.SPINORAPTOR_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.STEGOCERATOPS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.GIGANOTOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.SPINOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.VELOCIRAPTOR_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.UTAHRAPTOR_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.CARNOTAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.ALLOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DILOPHOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.BARYONYX_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.THERIZINOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.TRICERATOPS_EGG_SPAWN.get());
        pOutput.m_246326_(ModItems.ANKYLOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.STEGOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.BRACHIOSAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PARASAUROLOPHUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.IGUANODON_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.GALLIMIMUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PTERANODON_EGG_SPAWN.get());
        pOutput.m_246326_(ModItems.QUETZALCOATLUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.ARGENTAVIS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.MOSASAURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.MEGALODON_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DUNKLEOSTEUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.SARCOSUCHUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.ARTHROPLEURA_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PULMONOSCORPIUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DODO_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.SMILODON_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DIRE_WOLF_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.WOOLLY_MAMMOTH_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.DOEDICURUS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.GIGANTOPITHECUS_SPAWN_EGG.get());
    }).m_257652_());


    public static final RegistryObject<CreativeModeTab> AEROSPACE = CREATIVE_MODE_TABS.register("aerospace", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.mesozoic.aerospace")).m_257737_(() -> new ItemStack(ModItems.CREW_REENTRY_CAPSULE.get())).m_257501_((pParameters, pOutput) -> {
        // The five LOGISTICS_BELT entries go from MK1 to MK5 in rising order. The ROCKET_HULL
        // entries at 623 to 625 likewise go from 15M to 40M, so new tiers should be inserted at
        // their matching position.
        pOutput.m_246326_(ModItems.LOGISTICS_BELT_MK1_ITEM.get());
        pOutput.m_246326_(ModItems.LOGISTICS_BELT_MK2_ITEM.get());
        pOutput.m_246326_(ModItems.LOGISTICS_BELT_MK3_ITEM.get());
        pOutput.m_246326_(ModItems.LOGISTICS_BELT_MK4_ITEM.get());
        pOutput.m_246326_(ModItems.LOGISTICS_BELT_MK5_ITEM.get());
        pOutput.m_246326_(ModItems.CRYO_FLUID_PIPE_ITEM.get());
        pOutput.m_246326_(ModItems.AEROSPACE_ALLOY_REFINERY_ITEM.get());
        pOutput.m_246326_(ModItems.ORBITAL_HYDRAULIC_PRESS_ITEM.get());
        pOutput.m_246326_(ModItems.MULTI_STEP_ASSEMBLER_ITEM.get());
        pOutput.m_246326_(ModItems.ORBITAL_SPACE_ELEVATOR_ITEM.get());
        pOutput.m_246326_(ModItems.TEMPORAL_RESONANCE_CELL.get());
        pOutput.m_246326_(ModItems.STAINLESS_STEEL_304L_INGOT.get());
        pOutput.m_246326_(ModItems.TITANIUM_COMPOSITE_PLATE.get());
        pOutput.m_246326_(ModItems.SILICON_CARBIDE_SHIELD.get());
        pOutput.m_246326_(ModItems.GRAPHENE_AEROGEL_SHEET.get());
        pOutput.m_246326_(ModItems.LEAD_BISMUTH_SHIELD_PLATE.get());
        pOutput.m_246326_(ModItems.TURBO_INDUCTION_MOTOR.get());
        pOutput.m_246326_(ModItems.CRYOGENIC_VALVE.get());
        pOutput.m_246326_(ModItems.GIMBAL_SERVO_ACTUATOR.get());
        pOutput.m_246326_(ModItems.QUANTUM_PROCESSING_UNIT.get());
        pOutput.m_246326_(ModItems.INERTIAL_TELEMETRY_MODULE.get());
        pOutput.m_246326_(ModItems.ROCKET_LAUNCH_PAD_ITEM.get());
        pOutput.m_246326_(ModItems.SERVICE_UMBILICAL_TOWER_ITEM.get());
        pOutput.m_246326_(ModItems.VAB_FLIGHT_TERMINAL_ITEM.get());
        pOutput.m_246326_(ModItems.ROCKET_HULL_15M.get());
        pOutput.m_246326_(ModItems.ROCKET_HULL_25M.get());
        pOutput.m_246326_(ModItems.ROCKET_HULL_40M.get());
        pOutput.m_246326_(ModItems.ROCKET_INTERSTAGE_ADAPTER.get());
        pOutput.m_246326_(ModItems.ROCKET_FAIRING_LEFT.get());
        pOutput.m_246326_(ModItems.ROCKET_FAIRING_RIGHT.get());
        pOutput.m_246326_(ModItems.CRYO_FUEL_TANK_LH2_LOX.get());
        pOutput.m_246326_(ModItems.ROCKET_ENGINE_SEA_LEVEL.get());
        pOutput.m_246326_(ModItems.ROCKET_ENGINE_VACUUM.get());
        pOutput.m_246326_(ModItems.ROCKET_BOOSTER_SOLID_RADIAL.get());
        pOutput.m_246326_(ModItems.ROCKET_GUIDANCE_AVIONICS.get());
        pOutput.m_246326_(ModItems.ROCKET_GRID_FINS.get());
        pOutput.m_246326_(ModItems.ROCKET_GIMBAL_ACTUATOR.get());
        pOutput.m_246326_(ModItems.ROCKET_STAGE_DECOUPLER.get());
        pOutput.m_246326_(ModItems.CREW_REENTRY_CAPSULE.get());
        pOutput.m_246326_(ModItems.ORBITAL_RECON_SATELLITE.get());
        pOutput.m_246326_(ModItems.DOCKING_AIRLOCK_PORT_ITEM.get());
        pOutput.m_246326_(ModItems.SOLAR_ARRAY_UNFOLDING_ITEM.get());
        pOutput.m_246326_(ModItems.THERMAL_RADIATOR_AMMONIA_ITEM.get());
        pOutput.m_246326_(ModItems.LIFE_SUPPORT_OXYGEN_SCRUBBER_ITEM.get());
        pOutput.m_246326_(ModItems.GREENHOUSE_GAS_INJECTOR_ITEM.get());
        pOutput.m_246326_(ModItems.GLOBAL_ELECTROLYSIS_PLANT_ITEM.get());
        pOutput.m_246326_(ModItems.LAGRANGE_MAGNETIC_SHIELD_ITEM.get());
        pOutput.m_246326_(ModItems.PALEOFLORA_BIO_SEEDER_ITEM.get());
        pOutput.m_246326_(ModItems.AEROSTAT_BUOYANCY_BALLOON_ITEM.get());
        pOutput.m_246326_(ModItems.GYROSCOPIC_VECTOR_ANCHOR_ITEM.get());
        pOutput.m_246326_(ModItems.ATMOSPHERIC_GAS_HARVESTER_ITEM.get());
        pOutput.m_246326_(ModItems.EUROPA_THERMAL_DRILL_ITEM.get());
        pOutput.m_246326_(ModItems.HELIUM_3_CELL.get());
        pOutput.m_246326_(ModItems.SUPERCRITICAL_METHANE_CELL.get());
        pOutput.m_246326_(ModItems.METALLIC_HYDROGEN_CELL.get());
        pOutput.m_246326_(ModItems.ORBITAL_HADRON_COLLIDER_ITEM.get());
        pOutput.m_246326_(ModItems.ANTIMATTER_CONTAINMENT_CELL.get());
        pOutput.m_246326_(ModItems.ANTIMATTER_ANNIHILATION_REACTOR_ITEM.get());
        pOutput.m_246326_(ModItems.DARK_MATTER_TACHYON_CELL.get());
        pOutput.m_246326_(ModItems.ALCUBIERRE_WARP_DRIVE_ITEM.get());
        pOutput.m_246326_(ModItems.GALACTIC_STARMAP_TERMINAL_ITEM.get());
        // There are five EVA suit marks at four lines each, giving 20 entries from 660 to 679.
        // Each mark runs helmet, chestplate, leggings, boots, and the marks go from MARK1 to
        // MARK5.
        pOutput.m_246326_(ModItems.EVA_MARK1_HELMET.get());
        pOutput.m_246326_(ModItems.EVA_MARK1_CHESTPLATE.get());
        pOutput.m_246326_(ModItems.EVA_MARK1_LEGGINGS.get());
        pOutput.m_246326_(ModItems.EVA_MARK1_BOOTS.get());
        pOutput.m_246326_(ModItems.EVA_MARK2_HELMET.get());
        pOutput.m_246326_(ModItems.EVA_MARK2_CHESTPLATE.get());
        pOutput.m_246326_(ModItems.EVA_MARK2_LEGGINGS.get());
        pOutput.m_246326_(ModItems.EVA_MARK2_BOOTS.get());
        pOutput.m_246326_(ModItems.EVA_MARK3_HELMET.get());
        pOutput.m_246326_(ModItems.EVA_MARK3_CHESTPLATE.get());
        pOutput.m_246326_(ModItems.EVA_MARK3_LEGGINGS.get());
        pOutput.m_246326_(ModItems.EVA_MARK3_BOOTS.get());
        pOutput.m_246326_(ModItems.EVA_MARK4_HELMET.get());
        pOutput.m_246326_(ModItems.EVA_MARK4_CHESTPLATE.get());
        pOutput.m_246326_(ModItems.EVA_MARK4_LEGGINGS.get());
        pOutput.m_246326_(ModItems.EVA_MARK4_BOOTS.get());
        pOutput.m_246326_(ModItems.EVA_MARK5_HELMET.get());
        pOutput.m_246326_(ModItems.EVA_MARK5_CHESTPLATE.get());
        pOutput.m_246326_(ModItems.EVA_MARK5_LEGGINGS.get());
        pOutput.m_246326_(ModItems.EVA_MARK5_BOOTS.get());
        pOutput.m_246326_(ModItems.HEAVY_G_EXOSUIT_ADDON.get());
        pOutput.m_246326_(ModItems.QUANTUM_MAGNETIC_CORE.get());
        pOutput.m_246326_(ModItems.EVA_PLSS_BACKPACK.get());
        pOutput.m_246326_(ModItems.EVA_HUD_VISOR.get());
        pOutput.m_246326_(ModItems.EMERGENCY_REENTRY_PARACHUTE.get());
        pOutput.m_246326_(ModItems.HIGH_PRESSURE_OXYGEN_CANISTER.get());
        pOutput.m_246326_(ModItems.SOLAR_SYSTEM_HOLO_PROJECTOR.get());
        pOutput.m_246326_(ModItems.PLANETARY_ROVER_6X6.get());
        pOutput.m_246326_(ModItems.ASTEROID_MINING_PROBE_BAY_ITEM.get());
        pOutput.m_246326_(ModItems.ASTEROID_MINING_PROBE.get());
        pOutput.m_246326_(ModItems.PLATINUM_INGOT.get());
        pOutput.m_246326_(ModItems.IRIDIUM_INGOT.get());
        pOutput.m_246326_(ModItems.NEODYMIUM_MAGNET_INGOT.get());
        pOutput.m_246326_(ModItems.IRIDIUM_METEORITE_CHUNK.get());
        pOutput.m_246326_(ModItems.XENOBIOLOGICAL_SAMPLE.get());
        pOutput.m_246326_(ModItems.EUROPA_LIVING_FOSSIL.get());
        pOutput.m_246326_(ModItems.SILICON_EXTREMOPHILE_SAMPLE.get());
        pOutput.m_246326_(ModItems.HYPERBARIC_CHITIN_CARAPACE.get());
        pOutput.m_246326_(ModItems.ASTRO_XENOBIOLOGICAL_SERUM.get());
        pOutput.m_246326_(ModItems.TITANIUM_SAPPHIRE_BIODOME_GLASS_ITEM.get());
        pOutput.m_246326_(ModItems.BIODOME_GRAVITY_CONTROLLER_ITEM.get());
        pOutput.m_246326_(ModItems.GENESIS_TERRAFORMING_TOWER_ITEM.get());
        pOutput.m_246326_(ModItems.ORBITAL_SPACE_BASE_HUB_ITEM.get());
        pOutput.m_246326_(ModItems.ALIEN_BOSS_ALTAR_ITEM.get());
        // ALIEN_XENOMORPH_SPAWN_EGG, ALIEN_MINIBOSS_SPAWN_EGG and PLANETARY_BOSS_SPAWN_EGG are not
        // among PREHISTORIC_LIFE's explicit entries. They follow ALIEN_BOSS_ALTAR_ITEM here.
        pOutput.m_246326_(ModItems.ALIEN_XENOMORPH_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.ALIEN_MINIBOSS_SPAWN_EGG.get());
        pOutput.m_246326_(ModItems.PLANETARY_BOSS_SPAWN_EGG.get());
        // The planetary stone items end with the two PLANETARY_ ores, and this is the last tab the
        // register supplies. A new tab field should go above register(IEventBus) and below
        // CREATIVE_MODE_TABS.
        pOutput.m_246326_(ModItems.LUNAR_REGOLITH_ITEM.get());
        pOutput.m_246326_(ModItems.LUNAR_ANORTHOSITE_ROCK_ITEM.get());
        pOutput.m_246326_(ModItems.MARTIAN_OXIDE_REGOLITH_ITEM.get());
        pOutput.m_246326_(ModItems.MARTIAN_FERRIC_STONE_ITEM.get());
        pOutput.m_246326_(ModItems.MERCURIAN_SCORCHED_BASALT_ITEM.get());
        pOutput.m_246326_(ModItems.VENUSIAN_SULFUR_CRUST_ITEM.get());
        pOutput.m_246326_(ModItems.EUROPA_CRYO_ICE_ITEM.get());
        pOutput.m_246326_(ModItems.IO_SULFURIC_MAGMA_ROCK_ITEM.get());
        pOutput.m_246326_(ModItems.TITAN_HYDROCARBON_SAND_ITEM.get());
        pOutput.m_246326_(ModItems.PLANETARY_IRIDIUM_ORE_ITEM.get());
        pOutput.m_246326_(ModItems.PLANETARY_TITANIUM_ORE_ITEM.get());
    }).m_257652_());

    /**
     * This must be called with the mod's event bus during mod construction. Until then the ten
     * queued suppliers never run, the tabs are never created, and calling get() on any of the
     * RegistryObject fields above fails. Calling it once is enough, because all ten tabs share the
     * one register.
     */
    public static void register(IEventBus bus) {
        // Hands the whole deferred register to the bus in one call. The tab suppliers then run in
        // the order the fields above queued them.
        CREATIVE_MODE_TABS.register(bus);
    }

    /**
     * The private constructor keeps the class from being instantiated. All state lives in static
     * fields that are set up when the class first loads.
     */
    private MesozoicCreativeModeTabs() {
    }
}
