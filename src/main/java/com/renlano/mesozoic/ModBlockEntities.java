/*
 * Declares the mod's block entity types through one Forge deferred register under the "mesozoic"
 * namespace, so each type is built only when the block entity type registry fires, not when this
 * class loads. Each public field pairs a registry path with a supplier. The supplier passes a
 * constructor and the blocks allowed to host it to BlockEntityType.Builder.m_155273_, then
 * finishes the chain with m_58966_. The register field has to be initialized before every other
 * field, and the block RegistryObjects read inside the suppliers must be filled by the time those
 * suppliers run. Several classes back more than one type, told apart only by a constructor
 * argument or by their block lists.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.block.entity.AdvancedEngineeringWorkbenchBlockEntity;
import com.renlano.mesozoic.block.entity.AmberDisplayBlockEntity;
import com.renlano.mesozoic.block.entity.AmberSonicatorBlockEntity;
import com.renlano.mesozoic.block.entity.AnalyzerBlockEntity;
import com.renlano.mesozoic.block.entity.ArkSupplyDropBlockEntity;
import com.renlano.mesozoic.block.entity.AutodocStationBlockEntity;
import com.renlano.mesozoic.block.entity.BioGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.CableBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoBeaconBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMeBusBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMeControllerBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMeCraftingCpuBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMeDriveBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMePatternEncoderBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoStorageTerminalBlockEntity;
import com.renlano.mesozoic.block.entity.CryoStasisPodBlockEntity;
import com.renlano.mesozoic.block.entity.DinosaurSkeletonDisplayBlockEntity;
import com.renlano.mesozoic.block.entity.EggIncubatorBlockEntity;
import com.renlano.mesozoic.block.entity.ElectricSmelterBlockEntity;
import com.renlano.mesozoic.block.entity.ElectrolyzerBlockEntity;
import com.renlano.mesozoic.block.entity.EnergyCubeBlockEntity;
import com.renlano.mesozoic.block.entity.EnrichmentChamberBlockEntity;
import com.renlano.mesozoic.block.entity.FluidReservoirBlockEntity;
import com.renlano.mesozoic.block.entity.FluidTankBlockEntity;
import com.renlano.mesozoic.block.entity.FluxPlugBlockEntity;
import com.renlano.mesozoic.block.entity.FluxPointBlockEntity;
import com.renlano.mesozoic.block.entity.FusionGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.GeneticInjectorBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.block.entity.IsotopeSeparatorBlockEntity;
import com.renlano.mesozoic.block.entity.MajorFossilBlockEntity;
import com.renlano.mesozoic.block.entity.MicroscopeBlockEntity;
import com.renlano.mesozoic.block.entity.NuclearFissionReactorBlockEntity;
import com.renlano.mesozoic.block.entity.OilExtractorBlockEntity;
import com.renlano.mesozoic.block.entity.PaleogenesisChamberBlockEntity;
import com.renlano.mesozoic.block.entity.PaleogeneticsMachineBlockEntity;
import com.renlano.mesozoic.block.entity.PaleolithicTentBlockEntity;
import com.renlano.mesozoic.block.entity.PrehistoricFeederBlockEntity;
import com.renlano.mesozoic.block.entity.SecurityCameraBlockEntity;
import com.renlano.mesozoic.block.entity.SolarPanelBlockEntity;
import com.renlano.mesozoic.block.entity.SuitChargingStationBlockEntity;
import com.renlano.mesozoic.block.entity.TeleporterBlockEntity;
import com.renlano.mesozoic.block.entity.ThermalGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.TransportCableBlockEntity;
import com.renlano.mesozoic.block.entity.TribalTotemBlockEntity;
import com.renlano.mesozoic.block.entity.TyrannosaurusEggBlockEntity;
import com.renlano.mesozoic.block.entity.WindMillBlockEntity;
import com.renlano.mesozoic.space.atmosphere.terraforming.GenesisTerraformerBlockEntity;
import com.renlano.mesozoic.space.industry.elevator.OrbitalSpaceElevatorBlockEntity;
import com.renlano.mesozoic.space.industry.logistics.CryoFluidPipeBlockEntity;
import com.renlano.mesozoic.space.industry.logistics.LogisticsBeltBlockEntity;
import com.renlano.mesozoic.space.industry.machinery.AerospaceMachineBlockEntity;
import com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineBlockEntity;
import com.renlano.mesozoic.space.rocket.vab.RocketLaunchPadBlockEntity;
import com.renlano.mesozoic.space.rocket.vab.VabFlightTerminalBlockEntity;
import com.renlano.mesozoic.space.station.SpaceStructureBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry of the mod's block entity types.
 */
public final class ModBlockEntities {

    /**
     * Static initializers run in textual order, and every later field calls register on this one,
     * so it must stay the first field declared. Moving it below any entry makes that entry's
     * initializer refer to it before it exists. Nothing is created until this register is attached
     * to the mod event bus. Ids join the namespace and path, so "digital_miner" becomes
     * mesozoic:digital_miner.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "mesozoic");

    /**
     * A lambda is needed instead of a constructor reference because IndustrialMachineBlockEntity
     * takes a third Kind argument; this type always builds the MINER kind.
     * ModBlocks.DIGITAL_MINER.get() sits inside the supplier, so the block is looked up when the
     * registry fires rather than during class loading, when it may not exist yet.
     */
    public static final RegistryObject<BlockEntityType<IndustrialMachineBlockEntity>> DIGITAL_MINER =
            BLOCK_ENTITIES.register("digital_miner", () -> BlockEntityType.Builder
                    .m_155273_((p, s) -> new IndustrialMachineBlockEntity(p, s, IndustrialMachineBlockEntity.Kind.MINER),
                            ModBlocks.DIGITAL_MINER.get())
                    .m_58966_(null));

    /**
     * Same class as DIGITAL_MINER but a separate type. In this registration the SURVEYOR kind is
     * the only thing that sets its instances apart from the miner's.
     */
    public static final RegistryObject<BlockEntityType<IndustrialMachineBlockEntity>> SEISMIC_SURVEYOR =
            BLOCK_ENTITIES.register("seismic_surveyor", () -> BlockEntityType.Builder
                    .m_155273_((p, s) -> new IndustrialMachineBlockEntity(p, s, IndustrialMachineBlockEntity.Kind.SURVEYOR),
                            ModBlocks.SEISMIC_SURVEYOR.get())
                    .m_58966_(null));

    /**
     * Fixes Kind.ALLOY. A new IndustrialMachineBlockEntity kind needs its own entry in this same
     * pattern, with a distinct path and block; reusing a path would clash in the register.
     */
    public static final RegistryObject<BlockEntityType<IndustrialMachineBlockEntity>> ALLOY_INFUSION_CHAMBER =
            BLOCK_ENTITIES.register("alloy_infusion_chamber", () -> BlockEntityType.Builder
                    .m_155273_((p, s) -> new IndustrialMachineBlockEntity(p, s, IndustrialMachineBlockEntity.Kind.ALLOY),
                            ModBlocks.ALLOY_INFUSION_CHAMBER.get())
                    .m_58966_(null));

    /**
     * SAWMILL kind. Each of the four industrial-machine types lists exactly one host block, so a
     * sawmill entity can only sit on the PRECISION_SAWMILL block.
     */
    public static final RegistryObject<BlockEntityType<IndustrialMachineBlockEntity>> PRECISION_SAWMILL =
            BLOCK_ENTITIES.register("precision_sawmill", () -> BlockEntityType.Builder
                    .m_155273_((p, s) -> new IndustrialMachineBlockEntity(p, s, IndustrialMachineBlockEntity.Kind.SAWMILL),
                            ModBlocks.PRECISION_SAWMILL.get())
                    .m_58966_(null));

    /**
     * The constructor reference compiles only while FluidReservoirBlockEntity has a constructor
     * taking the position and state the builder's factory supplies; adding a parameter there would
     * require a lambda like the industrial machines use.
     */
    public static final RegistryObject<BlockEntityType<FluidReservoirBlockEntity>> FLUID_RESERVOIR =
            BLOCK_ENTITIES.register("fluid_reservoir", () -> BlockEntityType.Builder
                    .m_155273_(FluidReservoirBlockEntity::new, ModBlocks.FLUID_RESERVOIR.get())
                    .m_58966_(null));

    /**
     * FLUID_CABLE, GAS_CABLE and ITEM_CABLE all use TransportCableBlockEntity::new with no extra
     * argument. Across the three, only the registered type object and the block state differ
     * between instances.
     */
    public static final RegistryObject<BlockEntityType<TransportCableBlockEntity>> FLUID_CABLE =
            BLOCK_ENTITIES.register("fluid_cable", () -> BlockEntityType.Builder
                    .m_155273_(TransportCableBlockEntity::new, ModBlocks.FLUID_CABLE.get())
                    .m_58966_(null));

    /**
     * Gas cable gets its own type object, distinct from FLUID_CABLE's, even though instances share
     * a class. Code that compares types must check against the matching field.
     */
    public static final RegistryObject<BlockEntityType<TransportCableBlockEntity>> GAS_CABLE =
            BLOCK_ENTITIES.register("gas_cable", () -> BlockEntityType.Builder
                    .m_155273_(TransportCableBlockEntity::new, ModBlocks.GAS_CABLE.get())
                    .m_58966_(null));

    /**
     * This type lists two host blocks, so a CHRONO_ME_CABLE block also carries a
     * TransportCableBlockEntity of the item_cable type instead of a type of its own. Removing it
     * from this list leaves that block without a valid type here.
     */
    public static final RegistryObject<BlockEntityType<TransportCableBlockEntity>> ITEM_CABLE =
            BLOCK_ENTITIES.register("item_cable", () -> BlockEntityType.Builder
                    .m_155273_(TransportCableBlockEntity::new, ModBlocks.ITEM_CABLE.get(), ModBlocks.CHRONO_ME_CABLE.get())
                    .m_58966_(null));

    /**
     * Single host block. The path, not the field name, is the id stored with saved block entities,
     * so renaming the string changes what existing worlds point to.
     */
    public static final RegistryObject<BlockEntityType<PaleolithicTentBlockEntity>> PALEOLITHIC_TENT =
            BLOCK_ENTITIES.register("paleolithic_tent", () -> BlockEntityType.Builder
                    .m_155273_(PaleolithicTentBlockEntity::new, ModBlocks.PALEOLITHIC_TENT.get())
                    .m_58966_(null));

    /**
     * Same one-block, constructor-reference pattern as the tent; the totem type accepts only
     * TRIBAL_TOTEM.
     */
    public static final RegistryObject<BlockEntityType<TribalTotemBlockEntity>> TRIBAL_TOTEM =
            BLOCK_ENTITIES.register("tribal_totem", () -> BlockEntityType.Builder
                    .m_155273_(TribalTotemBlockEntity::new, ModBlocks.TRIBAL_TOTEM.get())
                    .m_58966_(null));

    /**
     * This (pos, state) lambda behaves the same as AnalyzerBlockEntity::new; either form works
     * while the constructor takes just those two arguments.
     */
    public static final RegistryObject<BlockEntityType<AnalyzerBlockEntity>> ANALYZER =
            BLOCK_ENTITIES.register("analyzer", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new AnalyzerBlockEntity(pos, state), ModBlocks.ANALYZER.get())
                    .m_58966_(null));


    /**
     * One type for the single PALEOGENESIS_CHAMBER block, written in the same lambda form as the
     * analyzer.
     */
    public static final RegistryObject<BlockEntityType<PaleogenesisChamberBlockEntity>> PALEOGENESIS_CHAMBER =
            BLOCK_ENTITIES.register("paleogenesis_chamber", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new PaleogenesisChamberBlockEntity(pos, state), ModBlocks.PALEOGENESIS_CHAMBER.get())
                    .m_58966_(null));


    /**
     * Despite the field and path naming one species, this single type is shared by every egg block
     * listed, so each of them hosts a TyrannosaurusEggBlockEntity. A new egg block has to be
     * appended to this argument list, or it is not among this type's valid blocks. Every get() in
     * the list runs only when the supplier runs, so all these egg blocks must be registered by
     * then.
     */
    public static final RegistryObject<BlockEntityType<TyrannosaurusEggBlockEntity>> TYRANNOSAURUS_EGG = BLOCK_ENTITIES.register("tyrannosaurus_egg", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new TyrannosaurusEggBlockEntity(pos, state), ModBlocks.TYRANNOSAURUS_EGG.get(), ModBlocks.PTERANODON_EGG.get(), ModBlocks.ANHANGUERA_EGG.get(), ModBlocks.TRICERATOPS_EGG
    .get(), ModBlocks.MOSASAURUS_EGG.get(), ModBlocks.DODO_EGG.get(), ModBlocks.ALLOSAURUS_EGG.get(), ModBlocks.CERATOSAURUS_EGG.get(), ModBlocks.DILOPHOSAURUS_EGG.get(), ModBlocks
    .GIGANOTOSAURUS_EGG.get(), ModBlocks.VELOCIRAPTOR_EGG.get(), ModBlocks.DIPLODOCUS_EGG.get(), ModBlocks.BRACHIOSAURUS_EGG.get(), ModBlocks.EDMONTOSAURUS_EGG.get(), ModBlocks.DRYOSAURUS_EGG
    .get(), ModBlocks.PLATEOSAURUS_EGG.get(), ModBlocks.COELOPHYSIS_EGG.get(), ModBlocks.CARNOTAURUS_EGG.get(), ModBlocks.ANKYLOSAURUS_EGG.get(), ModBlocks.STEGOSAURUS_EGG.get(), ModBlocks
    .SPINOSAURUS_EGG.get(), ModBlocks.THERIZINOSAURUS_EGG.get(), ModBlocks.PHORUSRHACOS_EGG.get(), ModBlocks.ARCHAEOPTERYX_EGG.get(), ModBlocks.ARGENTAVIS_EGG.get(), ModBlocks.ARTHROPLEURA_EGG
    .get(), ModBlocks.PULMONOSCORPIUS_EGG.get(), ModBlocks.HERRERASAURUS_EGG.get(), ModBlocks.POSTOSUCHUS_EGG.get(), ModBlocks.DESMATOSUCHUS_EGG.get(), ModBlocks.PLACERIAS_EGG.get(), ModBlocks
    .DIMORPHODON_EGG.get(), ModBlocks.RHAMPHORHYNCHUS_EGG.get(), ModBlocks.UTAHRAPTOR_EGG.get(), ModBlocks.DEINONYCHUS_EGG.get(), ModBlocks.PARASAUROLOPHUS_EGG.get(), ModBlocks
    .PACHYCEPHALOSAURUS_EGG.get(), ModBlocks.MEGANEURA_EGG.get(), ModBlocks.EURYPTERUS_EGG.get(), ModBlocks.LYSTROSAURUS_EGG.get(), ModBlocks.NOTHOSAURUS_EGG.get(), ModBlocks.COMPSOGNATHUS_EGG
    .get(), ModBlocks.KENTROSAURUS_EGG.get(), ModBlocks.QUETZALCOATLUS_EGG.get(), ModBlocks.BARYONYX_EGG.get(), ModBlocks.IGUANODON_EGG.get(), ModBlocks.GALLIMIMUS_EGG.get(), ModBlocks
    .OVIRAPTOR_EGG.get(), ModBlocks.SARCOSUCHUS_EGG.get(), ModBlocks.INDOMINUS_REX_EGG.get(), ModBlocks.DISTORTUS_REX_EGG.get(), ModBlocks.INDORAPTOR_EGG.get(), ModBlocks.SCORPIOS_REX_EGG
    .get(), ModBlocks.SPINORAPTOR_EGG.get(), ModBlocks.STEGOCERATOPS_EGG.get()).m_58966_(null));


    /**
     * One host block, MAJOR_FOSSIL, built through the same two-argument lambda as the analyzer.
     */
    public static final RegistryObject<BlockEntityType<MajorFossilBlockEntity>> MAJOR_FOSSIL =
            BLOCK_ENTITIES.register("major_fossil", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new MajorFossilBlockEntity(pos, state), ModBlocks.MAJOR_FOSSIL.get())
                    .m_58966_(null));

    /**
     * DNA_EXTRACTOR and GENETIC_SEQUENCER share one type and class, and no kind argument is
     * passed, unlike the industrial machines. The block state is the only per-instance input that
     * differs between the two.
     */
    public static final RegistryObject<BlockEntityType<PaleogeneticsMachineBlockEntity>> PALEOGENETICS_MACHINE =
            BLOCK_ENTITIES.register("paleogenetics_machine", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new PaleogeneticsMachineBlockEntity(pos, state), ModBlocks.DNA_EXTRACTOR.get(),
                            ModBlocks.GENETIC_SEQUENCER.get())
                    .m_58966_(null));

    /**
     * Constructor-reference form with one host block, MICROSCOPE.
     */
    public static final RegistryObject<BlockEntityType<MicroscopeBlockEntity>> MICROSCOPE =
            BLOCK_ENTITIES.register("microscope", () -> BlockEntityType.Builder
                    .m_155273_(MicroscopeBlockEntity::new, ModBlocks.MICROSCOPE.get())
                    .m_58966_(null));

    /**
     * One host block, GENETIC_INJECTOR, again through a constructor reference.
     */
    public static final RegistryObject<BlockEntityType<GeneticInjectorBlockEntity>> GENETIC_INJECTOR =
            BLOCK_ENTITIES.register("genetic_injector", () -> BlockEntityType.Builder
                    .m_155273_(GeneticInjectorBlockEntity::new, ModBlocks.GENETIC_INJECTOR.get())
                    .m_58966_(null));

    /**
     * A type apart from the three transport cables above: it has its own class, CableBlockEntity,
     * and path "cable", so the two cable families never share a type.
     */
    public static final RegistryObject<BlockEntityType<CableBlockEntity>> CABLE =
            BLOCK_ENTITIES.register("cable", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new CableBlockEntity(pos, state), ModBlocks.CABLE.get())
                    .m_58966_(null));

    /**
     * The path "windmill" has no underscore, unlike the field name. Since the path is the saved
     * id, the field can be renamed freely but the string cannot without affecting existing saves.
     */
    public static final RegistryObject<BlockEntityType<WindMillBlockEntity>> WIND_MILL =
            BLOCK_ENTITIES.register("windmill", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new WindMillBlockEntity(pos, state), ModBlocks.WIND_MILL.get())
                    .m_58966_(null));

    /**
     * Path "energycube" is also written without an underscore. Any lookup by id must use this
     * exact string.
     */
    public static final RegistryObject<BlockEntityType<EnergyCubeBlockEntity>> ENERGY_CUBE =
            BLOCK_ENTITIES.register("energycube", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new EnergyCubeBlockEntity(pos, state), ModBlocks.ENERGY_CUBE.get())
                    .m_58966_(null));

    /**
     * Single host block. The path "suitchargingstation" is likewise joined, so ids built from the
     * field name would not match.
     */
    public static final RegistryObject<BlockEntityType<SuitChargingStationBlockEntity>> SUIT_CHARGING_STATION =
            BLOCK_ENTITIES.register("suitchargingstation", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new SuitChargingStationBlockEntity(pos, state), ModBlocks.SUIT_CHARGING_STATION.get())
                    .m_58966_(null));

    /**
     * Uses a constructor reference where its neighbours use lambdas; the two forms give the same
     * factory.
     */
    public static final RegistryObject<BlockEntityType<NuclearFissionReactorBlockEntity>> NUCLEAR_FISSION_REACTOR =
            BLOCK_ENTITIES.register("nuclear_fission_reactor", () -> BlockEntityType.Builder
                    .m_155273_(NuclearFissionReactorBlockEntity::new, ModBlocks.NUCLEAR_FISSION_REACTOR.get())
                    .m_58966_(null));


    /**
     * Path "fusiongenerator", another joined id, for the single FUSION_GENERATOR block.
     */
    public static final RegistryObject<BlockEntityType<FusionGeneratorBlockEntity>> FUSION_GENERATOR =
            BLOCK_ENTITIES.register("fusiongenerator", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new FusionGeneratorBlockEntity(pos, state), ModBlocks.FUSION_GENERATOR.get())
                    .m_58966_(null));

    /**
     * One host block, ELECTROLYZER; the type and the path "electrolyzer" match one to one.
     */
    public static final RegistryObject<BlockEntityType<ElectrolyzerBlockEntity>> ELECTROLYZER =
            BLOCK_ENTITIES.register("electrolyzer", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new ElectrolyzerBlockEntity(pos, state), ModBlocks.ELECTROLYZER.get())
                    .m_58966_(null));

    /**
     * Path "isotopeseparator" is joined like the other generator-era ids, so it differs from the
     * field name.
     */
    public static final RegistryObject<BlockEntityType<IsotopeSeparatorBlockEntity>> ISOTOPE_SEPARATOR =
            BLOCK_ENTITIES.register("isotopeseparator", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new IsotopeSeparatorBlockEntity(pos, state), ModBlocks.ISOTOPE_SEPARATOR.get())
                    .m_58966_(null));

    /**
     * The longest joined path, "advancedengineeringworkbench"; its single host is
     * ADVANCED_ENGINEERING_WORKBENCH.
     */
    public static final RegistryObject<BlockEntityType<AdvancedEngineeringWorkbenchBlockEntity>> ADVANCED_ENGINEERING_WORKBENCH =
            BLOCK_ENTITIES.register("advancedengineeringworkbench", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new AdvancedEngineeringWorkbenchBlockEntity(pos, state), ModBlocks.ADVANCED_ENGINEERING_WORKBENCH.get())
                    .m_58966_(null));

    /**
     * Unlike the joined ids nearby, this path uses an underscore ("thermal_generator"), so id
     * style is not uniform across the register.
     */
    public static final RegistryObject<BlockEntityType<ThermalGeneratorBlockEntity>> THERMAL_GENERATOR =
            BLOCK_ENTITIES.register("thermal_generator", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new ThermalGeneratorBlockEntity(pos, state), ModBlocks.THERMAL_GENERATOR.get())
                    .m_58966_(null));

    /**
     * One host block, ELECTRIC_SMELTER, created through a two-argument lambda.
     */
    public static final RegistryObject<BlockEntityType<ElectricSmelterBlockEntity>> ELECTRIC_SMELTER =
            BLOCK_ENTITIES.register("electric_smelter", () -> BlockEntityType.Builder
                    .m_155273_((pos, state) -> new ElectricSmelterBlockEntity(pos, state), ModBlocks.ELECTRIC_SMELTER.get())
                    .m_58966_(null));

    /**
     * The class holds only static fields, and this private constructor stops instantiation. Its
     * place among the fields does not affect static initialization, since constructors are not
     * part of it.
     */
    private ModBlockEntities() {
    }

    /**
     * Static fields after the constructor still initialize in textual order after the ones above
     * it. This entry and those below still depend on BLOCK_ENTITIES being set first.
     */
    public static final RegistryObject<BlockEntityType<SolarPanelBlockEntity>> SOLAR_PANEL =
            BLOCK_ENTITIES.register("solar_panel", () -> BlockEntityType.Builder
                    .m_155273_(SolarPanelBlockEntity::new, ModBlocks.SOLAR_PANEL.get())
                    .m_58966_(null));

    /**
     * One host block, TELEPORTER, in constructor-reference form.
     */
    public static final RegistryObject<BlockEntityType<TeleporterBlockEntity>> TELEPORTER =
            BLOCK_ENTITIES.register("teleporter", () -> BlockEntityType.Builder
                    .m_155273_(TeleporterBlockEntity::new, ModBlocks.TELEPORTER.get())
                    .m_58966_(null));

    /**
     * Single host, ENRICHMENT_CHAMBER; path and field match apart from case.
     */
    public static final RegistryObject<BlockEntityType<EnrichmentChamberBlockEntity>> ENRICHMENT_CHAMBER =
            BLOCK_ENTITIES.register("enrichment_chamber", () -> BlockEntityType.Builder
                    .m_155273_(EnrichmentChamberBlockEntity::new, ModBlocks.ENRICHMENT_CHAMBER.get())
                    .m_58966_(null));

    /**
     * One host block, CRYO_STASIS_POD.
     */
    public static final RegistryObject<BlockEntityType<CryoStasisPodBlockEntity>> CRYO_STASIS_POD =
            BLOCK_ENTITIES.register("cryo_stasis_pod", () -> BlockEntityType.Builder
                    .m_155273_(CryoStasisPodBlockEntity::new, ModBlocks.CRYO_STASIS_POD.get())
                    .m_58966_(null));
    /**
     * One host block, AMBER_SONICATOR.
     */
    public static final RegistryObject<BlockEntityType<AmberSonicatorBlockEntity>> AMBER_SONICATOR =
            BLOCK_ENTITIES.register("amber_sonicator", () -> BlockEntityType.Builder
                    .m_155273_(AmberSonicatorBlockEntity::new, ModBlocks.AMBER_SONICATOR.get())
                    .m_58966_(null));
    /**
     * One host block, CHRONO_BEACON. It is not part of the ChronoME grid types registered further
     * down.
     */
    public static final RegistryObject<BlockEntityType<ChronoBeaconBlockEntity>> CHRONO_BEACON =
            BLOCK_ENTITIES.register("chrono_beacon", () -> BlockEntityType.Builder
                    .m_155273_(ChronoBeaconBlockEntity::new, ModBlocks.CHRONO_BEACON.get())
                    .m_58966_(null));
    /**
     * One host block, AUTODOC_STATION.
     */
    public static final RegistryObject<BlockEntityType<AutodocStationBlockEntity>> AUTODOC_STATION =
            BLOCK_ENTITIES.register("autodoc_station", () -> BlockEntityType.Builder
                    .m_155273_(AutodocStationBlockEntity::new, ModBlocks.AUTODOC_STATION.get())
                    .m_58966_(null));
    /**
     * One host block, OIL_EXTRACTOR.
     */
    public static final RegistryObject<BlockEntityType<OilExtractorBlockEntity>> OIL_EXTRACTOR =
            BLOCK_ENTITIES.register("oil_extractor", () -> BlockEntityType.Builder
                    .m_155273_(OilExtractorBlockEntity::new, ModBlocks.OIL_EXTRACTOR.get())
                    .m_58966_(null));
    /**
     * FLUID_TANK is a type separate from FLUID_RESERVOIR, with its own class and block, so a tank
     * block cannot host a reservoir entity.
     */
    public static final RegistryObject<BlockEntityType<FluidTankBlockEntity>> FLUID_TANK =
            BLOCK_ENTITIES.register("fluid_tank", () -> BlockEntityType.Builder
                    .m_155273_(FluidTankBlockEntity::new, ModBlocks.FLUID_TANK.get())
                    .m_58966_(null));

    // --- Flux network ---
    public static final RegistryObject<BlockEntityType<FluxPlugBlockEntity>> FLUX_PLUG =
            BLOCK_ENTITIES.register("flux_plug", () -> BlockEntityType.Builder
                    .m_155273_(FluxPlugBlockEntity::new, ModBlocks.FLUX_PLUG.get())
                    .m_58966_(null));
    /**
     * Plug and point are separate types with separate classes, each tied to its own block. Checks
     * that tell the two flux ends apart can compare against these two fields.
     */
    public static final RegistryObject<BlockEntityType<FluxPointBlockEntity>> FLUX_POINT =
            BLOCK_ENTITIES.register("flux_point", () -> BlockEntityType.Builder
                    .m_155273_(FluxPointBlockEntity::new, ModBlocks.FLUX_POINT.get())
                    .m_58966_(null));

    // --- ChronoME grid ---
    public static final RegistryObject<BlockEntityType<ChronoStorageTerminalBlockEntity>> CHRONO_STORAGE_TERMINAL =
            BLOCK_ENTITIES.register("chrono_storage_terminal", () -> BlockEntityType.Builder
                    .m_155273_(ChronoStorageTerminalBlockEntity::new, ModBlocks.CHRONO_STORAGE_TERMINAL.get())
                    .m_58966_(null));
    /**
     * One controller type for one controller block; the grid's other parts below each get their
     * own type.
     */
    public static final RegistryObject<BlockEntityType<ChronoMeControllerBlockEntity>> CHRONO_ME_CONTROLLER =
            BLOCK_ENTITIES.register("chrono_me_controller", () -> BlockEntityType.Builder
                    .m_155273_(ChronoMeControllerBlockEntity::new, ModBlocks.CHRONO_ME_CONTROLLER.get())
                    .m_58966_(null));
    /**
     * One host block, CHRONO_ME_DRIVE.
     */
    public static final RegistryObject<BlockEntityType<ChronoMeDriveBlockEntity>> CHRONO_ME_DRIVE =
            BLOCK_ENTITIES.register("chrono_me_drive", () -> BlockEntityType.Builder
                    .m_155273_(ChronoMeDriveBlockEntity::new, ModBlocks.CHRONO_ME_DRIVE.get())
                    .m_58966_(null));
    /**
     * One host block, CHRONO_ME_PATTERN_ENCODER.
     */
    public static final RegistryObject<BlockEntityType<ChronoMePatternEncoderBlockEntity>> CHRONO_ME_PATTERN_ENCODER =
            BLOCK_ENTITIES.register("chrono_me_pattern_encoder", () -> BlockEntityType.Builder
                    .m_155273_(ChronoMePatternEncoderBlockEntity::new, ModBlocks.CHRONO_ME_PATTERN_ENCODER.get())
                    .m_58966_(null));
    /**
     * One host block, CHRONO_ME_CRAFTING_CPU.
     */
    public static final RegistryObject<BlockEntityType<ChronoMeCraftingCpuBlockEntity>> CHRONO_ME_CRAFTING_CPU =
            BLOCK_ENTITIES.register("chrono_me_crafting_cpu", () -> BlockEntityType.Builder
                    .m_155273_(ChronoMeCraftingCpuBlockEntity::new, ModBlocks.CHRONO_ME_CRAFTING_CPU.get())
                    .m_58966_(null));
    /**
     * ChronoMeBusBlockEntity backs three types. As with the industrial machines, a lambda fixes
     * the BusKind per type, here IMPORT for the import bus block.
     */
    public static final RegistryObject<BlockEntityType<ChronoMeBusBlockEntity>> CHRONO_ME_IMPORT_BUS =
            BLOCK_ENTITIES.register("chrono_me_import_bus", () -> BlockEntityType.Builder
                    .m_155273_((p, s) -> new ChronoMeBusBlockEntity(p, s, ChronoMeBusBlockEntity.BusKind.IMPORT),
                            ModBlocks.CHRONO_ME_IMPORT_BUS.get())
                    .m_58966_(null));
    /**
     * EXPORT kind. Swapping the kind between these entries would give a block the other bus's
     * behaviour while keeping its id.
     */
    public static final RegistryObject<BlockEntityType<ChronoMeBusBlockEntity>> CHRONO_ME_EXPORT_BUS =
            BLOCK_ENTITIES.register("chrono_me_export_bus", () -> BlockEntityType.Builder
                    .m_155273_((p, s) -> new ChronoMeBusBlockEntity(p, s, ChronoMeBusBlockEntity.BusKind.EXPORT),
                            ModBlocks.CHRONO_ME_EXPORT_BUS.get())
                    .m_58966_(null));
    /**
     * STORAGE kind, the third bus type. Each bus type lists only its own block.
     */
    public static final RegistryObject<BlockEntityType<ChronoMeBusBlockEntity>> CHRONO_ME_STORAGE_BUS =
            BLOCK_ENTITIES.register("chrono_me_storage_bus", () -> BlockEntityType.Builder
                    .m_155273_((p, s) -> new ChronoMeBusBlockEntity(p, s, ChronoMeBusBlockEntity.BusKind.STORAGE),
                            ModBlocks.CHRONO_ME_STORAGE_BUS.get())
                    .m_58966_(null));

    /**
     * One host block, EGG_INCUBATOR. It is a type separate from the shared egg type above, so egg
     * blocks do not host incubator entities.
     */
    public static final RegistryObject<BlockEntityType<EggIncubatorBlockEntity>> EGG_INCUBATOR =
            BLOCK_ENTITIES.register("egg_incubator", () -> BlockEntityType.Builder
                    .m_155273_(EggIncubatorBlockEntity::new, ModBlocks.EGG_INCUBATOR.get())
                    .m_58966_(null));
    /**
     * One host block, PREHISTORIC_FEEDER.
     */
    public static final RegistryObject<BlockEntityType<PrehistoricFeederBlockEntity>> PREHISTORIC_FEEDER =
            BLOCK_ENTITIES.register("prehistoric_feeder", () -> BlockEntityType.Builder
                    .m_155273_(PrehistoricFeederBlockEntity::new, ModBlocks.PREHISTORIC_FEEDER.get())
                    .m_58966_(null));
    /**
     * One host block, SECURITY_CAMERA.
     */
    public static final RegistryObject<BlockEntityType<SecurityCameraBlockEntity>> SECURITY_CAMERA =
            BLOCK_ENTITIES.register("security_camera", () -> BlockEntityType.Builder
                    .m_155273_(SecurityCameraBlockEntity::new, ModBlocks.SECURITY_CAMERA.get())
                    .m_58966_(null));
    /**
     * One host block, BIO_GENERATOR.
     */
    public static final RegistryObject<BlockEntityType<BioGeneratorBlockEntity>> BIO_GENERATOR =
            BLOCK_ENTITIES.register("bio_generator", () -> BlockEntityType.Builder
                    .m_155273_(BioGeneratorBlockEntity::new, ModBlocks.BIO_GENERATOR.get())
                    .m_58966_(null));
    /**
     * One host block, ARK_SUPPLY_DROP.
     */
    public static final RegistryObject<BlockEntityType<ArkSupplyDropBlockEntity>> ARK_SUPPLY_DROP =
            BLOCK_ENTITIES.register("ark_supply_drop", () -> BlockEntityType.Builder
                    .m_155273_(ArkSupplyDropBlockEntity::new, ModBlocks.ARK_SUPPLY_DROP.get())
                    .m_58966_(null));
    /**
     * One host block, AMBER_DISPLAY, separate from the skeleton display type below.
     */
    public static final RegistryObject<BlockEntityType<AmberDisplayBlockEntity>> AMBER_DISPLAY =
            BLOCK_ENTITIES.register("amber_display", () -> BlockEntityType.Builder
                    .m_155273_(AmberDisplayBlockEntity::new, ModBlocks.AMBER_DISPLAY.get())
                    .m_58966_(null));
    /**
     * Five display blocks, the generic one and four species variants, share one type and class. A
     * new skeleton display block must be added to this list to get a valid entity.
     */
    public static final RegistryObject<BlockEntityType<DinosaurSkeletonDisplayBlockEntity>> DINOSAUR_SKELETON_DISPLAY =
            BLOCK_ENTITIES.register("dinosaur_skeleton_display", () -> BlockEntityType.Builder
                    .m_155273_(DinosaurSkeletonDisplayBlockEntity::new,
                            ModBlocks.DINOSAUR_SKELETON_DISPLAY.get(),
                            ModBlocks.TRICERATOPS_SKELETON_DISPLAY.get(),
                            ModBlocks.SPINOSAURUS_SKELETON_DISPLAY.get(),
                            ModBlocks.VELOCIRAPTOR_SKELETON_DISPLAY.get(),
                            ModBlocks.BRACHIOSAURUS_SKELETON_DISPLAY.get())
                    .m_58966_(null));

    /**
     * All five belt tiers, MK1 to MK5, share one type. The constructor reference passes no tier,
     * so the type itself does not tell tiers apart; only the host block does.
     */
    public static final RegistryObject<BlockEntityType<LogisticsBeltBlockEntity>> LOGISTICS_BELT =
            BLOCK_ENTITIES.register("logistics_belt", () -> BlockEntityType.Builder
                    .m_155273_(LogisticsBeltBlockEntity::new,
                            ModBlocks.LOGISTICS_BELT_MK1.get(),
                            ModBlocks.LOGISTICS_BELT_MK2.get(),
                            ModBlocks.LOGISTICS_BELT_MK3.get(),
                            ModBlocks.LOGISTICS_BELT_MK4.get(),
                            ModBlocks.LOGISTICS_BELT_MK5.get())
                    .m_58966_(null));

    /**
     * One host block, CRYO_FLUID_PIPE. It is separate from the earlier fluid cable and tank types.
     */
    public static final RegistryObject<BlockEntityType<CryoFluidPipeBlockEntity>> CRYO_FLUID_PIPE =
            BLOCK_ENTITIES.register("cryo_fluid_pipe", () -> BlockEntityType.Builder
                    .m_155273_(CryoFluidPipeBlockEntity::new, ModBlocks.CRYO_FLUID_PIPE.get())
                    .m_58966_(null));

    /**
     * Four different machines, the refinery, press, assembler and probe bay, share
     * AerospaceMachineBlockEntity with no kind argument. Each instance has only its block state to
     * set it apart.
     */
    public static final RegistryObject<BlockEntityType<AerospaceMachineBlockEntity>> AEROSPACE_MACHINE =
            BLOCK_ENTITIES.register("aerospace_machine", () -> BlockEntityType.Builder
                    .m_155273_(AerospaceMachineBlockEntity::new,
                            ModBlocks.AEROSPACE_ALLOY_REFINERY.get(),
                            ModBlocks.ORBITAL_HYDRAULIC_PRESS.get(),
                            ModBlocks.MULTI_STEP_ASSEMBLER.get(),
                            ModBlocks.ASTEROID_MINING_PROBE_BAY.get())
                    .m_58966_(null));

    /**
     * One host block, ORBITAL_SPACE_ELEVATOR.
     */
    public static final RegistryObject<BlockEntityType<OrbitalSpaceElevatorBlockEntity>> ORBITAL_SPACE_ELEVATOR =
            BLOCK_ENTITIES.register("orbital_space_elevator", () -> BlockEntityType.Builder
                    .m_155273_(OrbitalSpaceElevatorBlockEntity::new, ModBlocks.ORBITAL_SPACE_ELEVATOR.get())
                    .m_58966_(null));

    /**
     * One host block, VAB_FLIGHT_TERMINAL. It is a separate type from the launch pad registered
     * further down.
     */
    public static final RegistryObject<BlockEntityType<VabFlightTerminalBlockEntity>> VAB_FLIGHT_TERMINAL =
            BLOCK_ENTITIES.register("vab_flight_terminal", () -> BlockEntityType.Builder
                    .m_155273_(VabFlightTerminalBlockEntity::new, ModBlocks.VAB_FLIGHT_TERMINAL.get())
                    .m_58966_(null));

    /**
     * Four interstellar blocks share one type and class, built the same way as the aerospace
     * machines with no per-block argument.
     */
    public static final RegistryObject<BlockEntityType<InterstellarMachineBlockEntity>> INTERSTELLAR_MACHINE =
            BLOCK_ENTITIES.register("interstellar_machine", () -> BlockEntityType.Builder
                    .m_155273_(InterstellarMachineBlockEntity::new,
                            ModBlocks.ALCUBIERRE_WARP_DRIVE.get(),
                            ModBlocks.ORBITAL_HADRON_COLLIDER.get(),
                            ModBlocks.ANTIMATTER_ANNIHILATION_REACTOR.get(),
                            ModBlocks.GALACTIC_STARMAP_TERMINAL.get())
                    .m_58966_(null));
    /**
     * Six structure blocks share SpaceStructureBlockEntity under the path "space_structure_3d",
     * which names none of them. The path stays fixed, as the saved id, while blocks are added to
     * or removed from this list.
     */
    public static final RegistryObject<BlockEntityType<SpaceStructureBlockEntity>> SPACE_STRUCTURE_3D =
            BLOCK_ENTITIES.register("space_structure_3d", () -> BlockEntityType.Builder
                    .m_155273_(SpaceStructureBlockEntity::new,
                            ModBlocks.DOCKING_AIRLOCK_PORT.get(),
                            ModBlocks.SOLAR_ARRAY_UNFOLDING.get(),
                            ModBlocks.THERMAL_RADIATOR_AMMONIA.get(),
                            ModBlocks.AEROSTAT_BUOYANCY_BALLOON.get(),
                            ModBlocks.ATMOSPHERIC_GAS_HARVESTER.get(),
                            ModBlocks.EUROPA_THERMAL_DRILL.get())
                    .m_58966_(null));
    /**
     * One host block, ROCKET_LAUNCH_PAD.
     */
    public static final RegistryObject<BlockEntityType<RocketLaunchPadBlockEntity>> ROCKET_LAUNCH_PAD =
            BLOCK_ENTITIES.register("rocket_launch_pad", () -> BlockEntityType.Builder
                    .m_155273_(RocketLaunchPadBlockEntity::new, ModBlocks.ROCKET_LAUNCH_PAD.get())
                    .m_58966_(null));

    /**
     * The field and path say terraforming tower while the class is GenesisTerraformerBlockEntity.
     * The path string is what identifies this type in saves.
     */
    public static final RegistryObject<BlockEntityType<GenesisTerraformerBlockEntity>> GENESIS_TERRAFORMING_TOWER =
            BLOCK_ENTITIES.register("genesis_terraforming_tower", () -> BlockEntityType.Builder
                    .m_155273_(GenesisTerraformerBlockEntity::new, ModBlocks.GENESIS_TERRAFORMING_TOWER.get())
                    .m_58966_(null));
}
