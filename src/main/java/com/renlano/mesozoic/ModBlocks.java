/*
 * Declares every block of the mod as a static RegistryObject field, all backed by one
 * DeferredRegister bound to the Forge block registry under the "mesozoic" namespace. Each field
 * hands BLOCKS.register a registry name and a supplier that builds the block from a
 * BlockBehaviour.Properties chain, plus constructor arguments such as a species, machine kind,
 * mode, tier, flag or string. Forge runs those suppliers during block registration, not when this
 * class loads, so no block object exists until then. Java initializes the static fields in textual
 * order, so BLOCKS must stay the first field, and the private fossilBlock helper at the bottom
 * only reads BLOCKS. Crop blocks reach ModItems only through suppliers, so no item is read while
 * the block suppliers run. Calling get() on any field before registration has run fails.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.adventure.hunt.HuntEvidenceBlock;
import com.renlano.mesozoic.block.AmberDisplayBlock;
import com.renlano.mesozoic.block.AnalyzerBlock;
import com.renlano.mesozoic.block.ArkSnap;
import com.renlano.mesozoic.block.ArkStructureBlock;
import com.renlano.mesozoic.block.ArkSupplyDropBlock;
import com.renlano.mesozoic.block.CrudeOilDepositBlock;
import com.renlano.mesozoic.block.CrudeOilPoolBlock;
import com.renlano.mesozoic.block.DinosaurEggBlock;
import com.renlano.mesozoic.block.DinosaurSkeletonDisplayBlock;
import com.renlano.mesozoic.block.EggIncubatorBlock;
import com.renlano.mesozoic.block.GeneticInjectorBlock;
import com.renlano.mesozoic.block.IndustrialMachineBlock;
import com.renlano.mesozoic.block.MajorFossilBlock;
import com.renlano.mesozoic.block.MicroscopeBlock;
import com.renlano.mesozoic.block.PaleogenesisChamberBlock;
import com.renlano.mesozoic.block.PaleogeneticsMachineBlock;
import com.renlano.mesozoic.block.PaleolithicTentBlock;
import com.renlano.mesozoic.block.PrehistoricFeederBlock;
import com.renlano.mesozoic.block.SecurityCameraBlock;
import com.renlano.mesozoic.block.TyrannosaurusEggBlock;
import com.renlano.mesozoic.block.adventure.FuseBoxBlock;
import com.renlano.mesozoic.block.adventure.SecurityDoorBlock;
import com.renlano.mesozoic.block.adventure.SecurityKeycardReaderBlock;
import com.renlano.mesozoic.block.adventure.TemporalTerminalBlock;
import com.renlano.mesozoic.block.chemistry.AdvancedEngineeringWorkbenchBlock;
import com.renlano.mesozoic.block.chemistry.ElectrolyzerBlock;
import com.renlano.mesozoic.block.chemistry.IsotopeSeparatorBlock;
import com.renlano.mesozoic.block.energy.BioGeneratorBlock;
import com.renlano.mesozoic.block.energy.CableBlock;
import com.renlano.mesozoic.block.energy.ElectricSmelterBlock;
import com.renlano.mesozoic.block.energy.EnergyCubeBlock;
import com.renlano.mesozoic.block.energy.EnrichmentChamberBlock;
import com.renlano.mesozoic.block.energy.FluidReservoirBlock;
import com.renlano.mesozoic.block.energy.FluidTankBlock;
import com.renlano.mesozoic.block.energy.FluxPlugBlock;
import com.renlano.mesozoic.block.energy.FluxPointBlock;
import com.renlano.mesozoic.block.energy.FusionCasingBlock;
import com.renlano.mesozoic.block.energy.FusionGeneratorBlock;
import com.renlano.mesozoic.block.energy.NuclearFissionReactorBlock;
import com.renlano.mesozoic.block.energy.NuclearReactorCasingBlock;
import com.renlano.mesozoic.block.energy.SolarPanelBlock;
import com.renlano.mesozoic.block.energy.SuitChargingStationBlock;
import com.renlano.mesozoic.block.energy.TeleporterBlock;
import com.renlano.mesozoic.block.energy.ThermalGeneratorBlock;
import com.renlano.mesozoic.block.energy.TransportCableBlock;
import com.renlano.mesozoic.block.energy.WindMillBlock;
import com.renlano.mesozoic.block.entity.ChronoMeBusBlockEntity;
import com.renlano.mesozoic.block.entity.DinosaurSkeletonDisplayBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.block.flora.PaleoGreenhouseBlock;
import com.renlano.mesozoic.block.flora.PrehistoricCropBlock;
import com.renlano.mesozoic.block.flora.PrehistoricPlantBlock;
import com.renlano.mesozoic.block.flora.PrehistoricSaplingBlock;
import com.renlano.mesozoic.block.flora.PrototaxitesBlock;
import com.renlano.mesozoic.block.machine.AirConditionerBlock;
import com.renlano.mesozoic.block.machine.AmberSonicatorBlock;
import com.renlano.mesozoic.block.machine.AutodocStationBlock;
import com.renlano.mesozoic.block.machine.ChronoBeaconBlock;
import com.renlano.mesozoic.block.machine.ChronoMeBusBlock;
import com.renlano.mesozoic.block.machine.ChronoMeControllerBlock;
import com.renlano.mesozoic.block.machine.ChronoMeCraftingCpuBlock;
import com.renlano.mesozoic.block.machine.ChronoMeDriveBlock;
import com.renlano.mesozoic.block.machine.ChronoMePatternEncoderBlock;
import com.renlano.mesozoic.block.machine.ChronoStorageTerminalBlock;
import com.renlano.mesozoic.block.machine.CryoStasisPodBlock;
import com.renlano.mesozoic.block.machine.OilExtractorBlock;
import com.renlano.mesozoic.block.machine.PreservingBinBlock;
import com.renlano.mesozoic.block.structure.TribalTotemBlock;
import com.renlano.mesozoic.space.industry.logistics.LogisticsBeltBlock;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state: the register and the handles it returns. Fields initialize top to
 * bottom the first time the class is touched, so the BLOCKS.register calls run, and queue their
 * entries, in declaration order. DeferredRegister refuses a second entry under a name it already
 * holds by throwing IllegalArgumentException. Two fields sharing a registry string would therefore
 * break class initialization, and with it every later access to any field here.
 */
public final class ModBlocks {
    /**
     * The single register for every block in this class. DeferredRegister.create binds it to the
     * Forge block registry and the "mesozoic" namespace, so register("analyzer", ...) yields the
     * ID mesozoic:analyzer. It must stay above all other fields. A field initialized before it
     * would read null and throw NullPointerException during class initialization, and the
     * fossilBlock helper would fail the same way.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "mesozoic");

    /**
     * Private and empty, so no code outside the class can create an instance. Together with final,
     * this leaves the class as a holder whose only entry points are its static fields and their
     * get() methods.
     */
    private ModBlocks() {
    }

    /**
     * Industrial machines; each one is registered with its own machine kind.
     */
    public static final RegistryObject<Block> DIGITAL_MINER = BLOCKS.register("digital_miner",
            () -> new IndustrialMachineBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60978_(4.0f)
                            .m_60999_()
                            .m_60955_(),
                    IndustrialMachineBlockEntity.Kind.MINER));
    /**
     * Same property chain as DIGITAL_MINER; only the Kind argument changes. Any difference in
     * behavior among the four IndustrialMachineBlock entries must therefore come from
     * IndustrialMachineBlock and its block entity acting on Kind. This constructor takes the
     * properties first and the kind second, the reverse of the egg and paleogenetics constructors,
     * which put their enum first.
     */
    public static final RegistryObject<Block> SEISMIC_SURVEYOR = BLOCKS.register("seismic_surveyor",
            () -> new IndustrialMachineBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60978_(4.0f)
                            .m_60999_()
                            .m_60955_(),
                    IndustrialMachineBlockEntity.Kind.SURVEYOR));
    /**
     * Passes Kind.ALLOY while the registry name reads alloy_infusion_chamber. Nothing in this
     * class ties the string to the enum constant, so renaming one leaves the other untouched. The
     * string, not the constant, becomes the saved block ID.
     */
    public static final RegistryObject<Block> ALLOY_INFUSION_CHAMBER = BLOCKS.register("alloy_infusion_chamber",
            () -> new IndustrialMachineBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60978_(4.0f)
                            .m_60999_()
                            .m_60955_(),
                    IndustrialMachineBlockEntity.Kind.ALLOY));
    /**
     * Last of the four IndustrialMachineBlock entries. Their chains are identical
     * (MapColor.f_283906_, 4.0f, m_60999_ and m_60955_), so a property change meant for all four
     * machines has to be made four times.
     */
    public static final RegistryObject<Block> PRECISION_SAWMILL = BLOCKS.register("precision_sawmill",
            () -> new IndustrialMachineBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60978_(4.0f)
                            .m_60999_()
                            .m_60955_(),
                    IndustrialMachineBlockEntity.Kind.SAWMILL));

    /**
     * Unlike every other m_60913_ call in this class, this one passes a negative first value and
     * 3_600_000.0f as the second. It is also the only entry that sets no MapColor, and it sets no
     * SoundType either. Those two properties keep whatever m_284310_() starts with.
     * HuntEvidenceBlock receives only this chain and no other argument.
     */
    public static final RegistryObject<Block> HUNT_EVIDENCE = BLOCKS.register("hunt_evidence",
            () -> new HuntEvidenceBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(-1.0f, 3_600_000.0f)
                    .m_60955_()));

    /**
     * Built by fossilBlock, so it is a plain Block with the helper's fixed m_60913_(2.4f, 6.0f)
     * and m_60999_(). Only the name, MapColor and SoundType come from this line.
     * SoundType.f_56742_ is the same sound the overworld ores use.
     */
    public static final RegistryObject<Block> FOSSILIFEROUS_STONE = fossilBlock("fossiliferous_stone", MapColor.f_283947_, SoundType.f_56742_);
    /**
     * Shares SoundType.f_56742_ with the stone variant. Its MapColor.f_283761_ is the one DODO_EGG
     * and the skeleton displays also use. Apart from its name, this color is the only thing
     * setting it apart from FOSSILIFEROUS_STONE.
     */
    public static final RegistryObject<Block> FOSSILIFEROUS_SANDSTONE = fossilBlock("fossiliferous_sandstone", MapColor.f_283761_, SoundType.f_56742_);
    /**
     * Uses SoundType.f_154677_ and MapColor.f_283818_, both of which MAJOR_FOSSIL also uses. The
     * sound is the same one given to the deepslate ores.
     */
    public static final RegistryObject<Block> FOSSILIFEROUS_SHALE = fossilBlock("fossiliferous_shale", MapColor.f_283818_, SoundType.f_154677_);
    /**
     * Last fossil variant, with SoundType.f_154659_, which no other block here uses. Calling
     * fossilBlock from a field initializer works although the method is declared at the very end.
     * Java resolves static methods regardless of their position, and the helper reads only BLOCKS,
     * which is already assigned by then.
     */
    public static final RegistryObject<Block> FOSSILIFEROUS_CLAYSTONE = fossilBlock("fossiliferous_claystone", MapColor.f_283774_, SoundType.f_154659_);

    /**
     * Uses a dedicated MajorFossilBlock rather than the fossilBlock helper. It needs its own
     * class, a higher m_60913_ pair (8.0f, 18.0f against the helper's 2.4f, 6.0f) and an
     * m_60955_() call that the helper never makes.
     */
    public static final RegistryObject<Block> MAJOR_FOSSIL = BLOCKS.register("major_fossil",
            () -> new MajorFossilBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283818_)
                    .m_60913_(8.0f, 18.0f)
                    .m_60918_(SoundType.f_154677_)
                    .m_60999_()
                    .m_60955_()));

    /**
     * Keeps m_60999_() in its chain. DNA_EXTRACTOR, GENETIC_SEQUENCER, MICROSCOPE and
     * GENETIC_INJECTOR share its MapColor and SoundType.f_56743_ but leave that call out, so
     * copying one of them instead of this entry changes that property.
     */
    public static final RegistryObject<Block> ANALYZER = BLOCKS.register("analyzer",
            () -> new AnalyzerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60955_()));

    /**
     * Same shape as ANALYZER, but with 4.0f and SoundType.f_56744_. That sound is also given to
     * REACTOR_GLASS, PALEO_GREENHOUSE, CHRONO_ME_CABLE, EUROPA_CRYO_ICE and the biodome glass.
     */
    public static final RegistryObject<Block> PALEOGENESIS_CHAMBER = BLOCKS.register("paleogenesis_chamber",
            () -> new PaleogenesisChamberBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(4.0f)
                    .m_60918_(SoundType.f_56744_)
                    .m_60999_()
                    .m_60955_()));

    /**
     * Has no m_60999_(). Its chain sets MapColor.f_283748_, 1.5f and SoundType.f_56745_; only the
     * aerostat buoyancy balloon further down also uses that sound.
     */
    public static final RegistryObject<Block> PALEOLITHIC_TENT = BLOCKS.register("paleolithic_tent",
            () -> new PaleolithicTentBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_)
                    .m_60978_(1.5f)
                    .m_60918_(SoundType.f_56745_)
                    .m_60955_()));

    /**
     * Uses SoundType.f_56736_, the sound of the logs, planks, feeder and wood-tier structure
     * blocks, with 2.5f and no m_60999_().
     */
    public static final RegistryObject<Block> TRIBAL_TOTEM = BLOCKS.register("tribal_totem",
            () -> new TribalTotemBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_)
                    .m_60978_(2.5f)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()));

    /**
     * PaleogeneticsMachineBlock takes its Mode before the properties. This entry and
     * GENETIC_SEQUENCER share one class and an identical chain, so Mode is the only thing that
     * tells the two registered blocks apart.
     */
    public static final RegistryObject<Block> DNA_EXTRACTOR = BLOCKS.register("dna_extractor",
            () -> new PaleogeneticsMachineBlock(PaleogeneticsMachineBlock.Mode.EXTRACTOR,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60978_(3.5f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()));

    /**
     * Mode.SEQUENCER selects the second role of the shared class. Each registration passes exactly
     * one Mode, so a further role needs both a new constant in PaleogeneticsMachineBlock.Mode and
     * a new register call here.
     */
    public static final RegistryObject<Block> GENETIC_SEQUENCER = BLOCKS.register("genetic_sequencer",
            () -> new PaleogeneticsMachineBlock(PaleogeneticsMachineBlock.Mode.SEQUENCER,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60978_(3.5f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()));

    /**
     * Lower value (2.5f) than the 3.5f of the other lab machines. MapColor and SoundType are the
     * same as theirs.
     */
    public static final RegistryObject<Block> MICROSCOPE = BLOCKS.register("microscope",
            () -> new MicroscopeBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(2.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * The only egg with its own class. TyrannosaurusEggBlock takes no DinosaurSpecies argument,
     * while every other egg goes through DinosaurEggBlock with a species constant. Its 1.5f
     * matches the hybrid eggs rather than the 1.2f of the other standard eggs.
     */
    public static final RegistryObject<Block> TYRANNOSAURUS_EGG = BLOCKS.register("tyrannosaurus_egg",
            () -> new TyrannosaurusEggBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_)
                    .m_60978_(1.5f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60955_()));

    /**
     * This is the pattern for the species eggs. DinosaurEggBlock takes the species first and the
     * properties second. The chain (MapColor.f_283748_, 1.2f, SoundType.f_56742_, m_60955_)
     * repeats unchanged for every egg from here down to SARCOSUCHUS_EGG, except DODO_EGG.
     * DinosaurSpecies needs no import because it resolves from this class's own package.
     */
    public static final RegistryObject<Block> PTERANODON_EGG = BLOCKS.register("pteranodon_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.PTERANODON,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * The registry string and the DinosaurSpecies constant are written separately. A mismatch,
     * such as anhanguera_egg paired with another species constant, would compile and register
     * without complaint. Only the string reaches the saved ID.
     */
    public static final RegistryObject<Block> ANHANGUERA_EGG = BLOCKS.register("anhanguera_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.ANHANGUERA,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * TRICERATOPS appears again below as
     * DinosaurSkeletonDisplayBlockEntity.SkeletonKind.TRICERATOPS. That is a separate enum, so
     * adding or renaming a species in one enum does not change the other.
     */
    public static final RegistryObject<Block> TRICERATOPS_EGG = BLOCKS.register("triceratops_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.TRICERATOPS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * Same chain as the other standard eggs. This egg shares DinosaurEggBlock with land, flying
     * and marine species alike, so anything species-specific has to come from the DinosaurSpecies
     * constant, not from the block class or its properties.
     */
    public static final RegistryObject<Block> MOSASAURUS_EGG = BLOCKS.register("mosasaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.MOSASAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * The one standard egg that departs from the shared chain. It uses MapColor.f_283761_ instead
     * of f_283748_ and 0.8f instead of 1.2f; everything else is equal.
     */
    public static final RegistryObject<Block> DODO_EGG = BLOCKS.register("dodo_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.DODO,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283761_)
                            .m_60978_(0.8f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * From here on the standard eggs differ only in registry name and species constant. Each field
     * still builds its own Properties object inside its own supplier, so changing one egg's chain
     * never affects another egg.
     */
    public static final RegistryObject<Block> ALLOSAURUS_EGG = BLOCKS.register("allosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.ALLOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> CERATOSAURUS_EGG = BLOCKS.register("ceratosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.CERATOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> DILOPHOSAURUS_EGG = BLOCKS.register("dilophosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.DILOPHOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> GIGANOTOSAURUS_EGG = BLOCKS.register("giganotosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.GIGANOTOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * VELOCIRAPTOR also has a skeleton display further down, which uses the separate SkeletonKind
     * enum. This egg is a DinosaurEggBlock, while UTAHRAPTOR_EGG and DEINONYCHUS_EGG below follow
     * the same pattern under their own constants.
     */
    public static final RegistryObject<Block> VELOCIRAPTOR_EGG = BLOCKS.register("velociraptor_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.VELOCIRAPTOR,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> DIPLODOCUS_EGG = BLOCKS.register("diplodocus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.DIPLODOCUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * BRACHIOSAURUS is one of the four species that also get a skeleton display. Both blocks are
     * registered independently, with different classes and property chains.
     */
    public static final RegistryObject<Block> BRACHIOSAURUS_EGG = BLOCKS.register("brachiosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.BRACHIOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> EDMONTOSAURUS_EGG = BLOCKS.register("edmontosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.EDMONTOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> DRYOSAURUS_EGG = BLOCKS.register("dryosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.DRYOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> COELOPHYSIS_EGG = BLOCKS.register("coelophysis_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.COELOPHYSIS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> PLATEOSAURUS_EGG = BLOCKS.register("plateosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.PLATEOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> CARNOTAURUS_EGG = BLOCKS.register("carnotaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.CARNOTAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> ANKYLOSAURUS_EGG = BLOCKS.register("ankylosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.ANKYLOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> STEGOSAURUS_EGG = BLOCKS.register("stegosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.STEGOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * SPINOSAURUS is also named by SPINOSAURUS_SKELETON_DISPLAY and is one of the parents
     * suggested by SPINORAPTOR_EGG's name. Each of those blocks passes its own constant, so none
     * of them depends on this field.
     */
    public static final RegistryObject<Block> SPINOSAURUS_EGG = BLOCKS.register("spinosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.SPINOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> THERIZINOSAURUS_EGG = BLOCKS.register("therizinosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.THERIZINOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> PHORUSRHACOS_EGG = BLOCKS.register("phorusrhacos_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.PHORUSRHACOS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> ARCHAEOPTERYX_EGG = BLOCKS.register("archaeopteryx_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.ARCHAEOPTERYX,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> ARGENTAVIS_EGG = BLOCKS.register("argentavis_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.ARGENTAVIS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * Registered through DinosaurEggBlock like the others although the constant names an
     * arthropod. The block class puts no restriction in this file on which DinosaurSpecies
     * constant it receives.
     */
    public static final RegistryObject<Block> ARTHROPLEURA_EGG = BLOCKS.register("arthropleura_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.ARTHROPLEURA,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * Same chain and class as ARTHROPLEURA_EGG. As with every egg, the ID is mesozoic:<name>, so
     * the string must remain unique among all registrations in BLOCKS.
     */
    public static final RegistryObject<Block> PULMONOSCORPIUS_EGG = BLOCKS.register("pulmonoscorpius_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.PULMONOSCORPIUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> HERRERASAURUS_EGG = BLOCKS.register("herrerasaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.HERRERASAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> POSTOSUCHUS_EGG = BLOCKS.register("postosuchus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.POSTOSUCHUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> DESMATOSUCHUS_EGG = BLOCKS.register("desmatosuchus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.DESMATOSUCHUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> PLACERIAS_EGG = BLOCKS.register("placerias_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.PLACERIAS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> DIMORPHODON_EGG = BLOCKS.register("dimorphodon_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.DIMORPHODON,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> RHAMPHORHYNCHUS_EGG = BLOCKS.register("rhamphorhynchus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.RHAMPHORHYNCHUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * UTAHRAPTOR_EGG and DEINONYCHUS_EGG follow the standard egg chain. Keeping them adjacent has
     * no effect on behavior, though registration order does follow declaration order.
     */
    public static final RegistryObject<Block> UTAHRAPTOR_EGG = BLOCKS.register("utahraptor_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.UTAHRAPTOR,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> DEINONYCHUS_EGG = BLOCKS.register("deinonychus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.DEINONYCHUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> PARASAUROLOPHUS_EGG = BLOCKS.register("parasaurolophus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.PARASAUROLOPHUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> PACHYCEPHALOSAURUS_EGG = BLOCKS.register("pachycephalosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.PACHYCEPHALOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * The constant names an insect, yet it uses the same 1.2f chain as every other standard egg.
     */
    public static final RegistryObject<Block> MEGANEURA_EGG = BLOCKS.register("meganeura_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.MEGANEURA,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * EURYPTERUS_EGG, LYSTROSAURUS_EGG and NOTHOSAURUS_EGG repeat the pattern. Only the name and
     * the DinosaurSpecies constant change.
     */
    public static final RegistryObject<Block> EURYPTERUS_EGG = BLOCKS.register("eurypterus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.EURYPTERUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> LYSTROSAURUS_EGG = BLOCKS.register("lystrosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.LYSTROSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> NOTHOSAURUS_EGG = BLOCKS.register("nothosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.NOTHOSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> COMPSOGNATHUS_EGG = BLOCKS.register("compsognathus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.COMPSOGNATHUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> KENTROSAURUS_EGG = BLOCKS.register("kentrosaurus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.KENTROSAURUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> QUETZALCOATLUS_EGG = BLOCKS.register("quetzalcoatlus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.QUETZALCOATLUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> BARYONYX_EGG = BLOCKS.register("baryonyx_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.BARYONYX,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> IGUANODON_EGG = BLOCKS.register("iguanodon_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.IGUANODON,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> GALLIMIMUS_EGG = BLOCKS.register("gallimimus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.GALLIMIMUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> OVIRAPTOR_EGG = BLOCKS.register("oviraptor_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.OVIRAPTOR,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * Last of the uniform 1.2f eggs. The later eggs (INDOMINUS_REX, DISTORTUS_REX and the hybrids)
     * switch to 1.5f and to colors of their own.
     */
    public static final RegistryObject<Block> SARCOSUCHUS_EGG = BLOCKS.register("sarcosuchus_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.SARCOSUCHUS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283748_)
                            .m_60978_(1.2f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * Has its own GeneticInjectorBlock class, yet its chain is identical to DNA_EXTRACTOR's
     * (f_283906_, 3.5f, f_56743_, m_60955_, no m_60999_).
     */
    public static final RegistryObject<Block> GENETIC_INJECTOR = BLOCKS.register("genetic_injector",
            () -> new GeneticInjectorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * A plain Block, so its behavior comes entirely from the property chain. Each of the six
     * metals follows one triple. The ore has MapColor.f_283947_, 3.0f and SoundType.f_56742_. The
     * deepslate ore has MapColor.f_283875_, 4.5f and SoundType.f_154677_. The storage block has
     * MapColor.f_283906_, 5.0f and SoundType.f_56743_. All three carry m_60999_().
     */
    public static final RegistryObject<Block> TIN_ORE = BLOCKS.register("tin_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60999_()));

    /**
     * Differs from TIN_ORE only in MapColor, the higher 4.5f and the deepslate sound. The pattern
     * is repeated verbatim for silver, lead, lithium, uranium and osmium.
     */
    public static final RegistryObject<Block> DEEPSLATE_TIN_ORE = BLOCKS.register("deepslate_tin_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283875_)
                    .m_60978_(4.5f)
                    .m_60918_(SoundType.f_154677_)
                    .m_60999_()));

    /**
     * Built as FusionCasingBlock, the same class as FUSION_REACTOR_CASING, with an identical
     * chain. Apart from its name, nothing in this file separates the tin block from that casing.
     * Whatever FusionCasingBlock does applies to all six metal storage blocks, and an instanceof
     * FusionCasingBlock test matches them too.
     */
    public static final RegistryObject<Block> TIN_BLOCK = BLOCKS.register("tin_block",
            () -> new FusionCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(5.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()));

    /**
     * Silver repeats the tin pattern. Anything that treats the ores differently must key on the
     * registry name or the RegistryObject, since the chains are identical.
     */
    public static final RegistryObject<Block> SILVER_ORE = BLOCKS.register("silver_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60999_()));

    public static final RegistryObject<Block> DEEPSLATE_SILVER_ORE = BLOCKS.register("deepslate_silver_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283875_)
                    .m_60978_(4.5f)
                    .m_60918_(SoundType.f_154677_)
                    .m_60999_()));

    /**
     * Another FusionCasingBlock with the storage-block chain, like TIN_BLOCK.
     */
    public static final RegistryObject<Block> SILVER_BLOCK = BLOCKS.register("silver_block",
            () -> new FusionCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(5.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()));

    /**
     * Lead ore follows the same three-entry pattern as tin and silver.
     */
    public static final RegistryObject<Block> LEAD_ORE = BLOCKS.register("lead_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60999_()));

    public static final RegistryObject<Block> DEEPSLATE_LEAD_ORE = BLOCKS.register("deepslate_lead_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283875_)
                    .m_60978_(4.5f)
                    .m_60918_(SoundType.f_154677_)
                    .m_60999_()));

    public static final RegistryObject<Block> LEAD_BLOCK = BLOCKS.register("lead_block",
            () -> new FusionCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(5.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()));

    /**
     * Lithium ore repeats the plain-Block pattern with 3.0f and m_60999_().
     */
    public static final RegistryObject<Block> LITHIUM_ORE = BLOCKS.register("lithium_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60999_()));

    public static final RegistryObject<Block> DEEPSLATE_LITHIUM_ORE = BLOCKS.register("deepslate_lithium_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283875_)
                    .m_60978_(4.5f)
                    .m_60918_(SoundType.f_154677_)
                    .m_60999_()));

    public static final RegistryObject<Block> LITHIUM_BLOCK = BLOCKS.register("lithium_block",
            () -> new FusionCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(5.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()));

    /**
     * Uranium ore is set up exactly like the other overworld ores in this file. Its chain contains
     * nothing that sets it apart from TIN_ORE.
     */
    public static final RegistryObject<Block> URANIUM_ORE = BLOCKS.register("uranium_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60999_()));

    public static final RegistryObject<Block> DEEPSLATE_URANIUM_ORE = BLOCKS.register("deepslate_uranium_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283875_)
                    .m_60978_(4.5f)
                    .m_60918_(SoundType.f_154677_)
                    .m_60999_()));

    /**
     * Uranium's storage block is again a FusionCasingBlock with the shared 5.0f chain.
     */
    public static final RegistryObject<Block> URANIUM_BLOCK = BLOCKS.register("uranium_block",
            () -> new FusionCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(5.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()));

    public static final RegistryObject<Block> OSMIUM_ORE = BLOCKS.register("osmium_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60999_()));

    public static final RegistryObject<Block> DEEPSLATE_OSMIUM_ORE = BLOCKS.register("deepslate_osmium_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283875_)
                    .m_60978_(4.5f)
                    .m_60918_(SoundType.f_154677_)
                    .m_60999_()));

    /**
     * Last of the metal storage blocks. Adding a seventh metal means three new register calls that
     * copy this triple, with fresh unique names.
     */
    public static final RegistryObject<Block> OSMIUM_BLOCK = BLOCKS.register("osmium_block",
            () -> new FusionCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(5.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()));

    /**
     * Minimal chain: only MapColor and 3.0f, with no sound, m_60999_() or m_60955_(). FLUID_TANK
     * further down adds SoundType.f_56743_ and m_60955_() on the same 3.0f.
     */
    public static final RegistryObject<Block> FLUID_RESERVOIR = BLOCKS.register("fluid_reservoir",
            () -> new FluidReservoirBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0f)));

    /**
     * TransportCableBlock takes the properties first and then boolean flags. This two-argument
     * form passes false, GAS_CABLE passes true, and the three-argument form used by ITEM_CABLE and
     * CHRONO_ME_CABLE passes false, true. The meaning of each flag lives in TransportCableBlock,
     * so a new cable must copy the flags of the cable it should behave like.
     */
    public static final RegistryObject<Block> FLUID_CABLE = BLOCKS.register("fluid_cable",
            () -> new TransportCableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(2.0f)
                    .m_60955_(), false));
    /**
     * Differs from FLUID_CABLE only in its single boolean; the chain is identical.
     */
    public static final RegistryObject<Block> GAS_CABLE = BLOCKS.register("gas_cable",
            () -> new TransportCableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(2.0f)
                    .m_60955_(), true));
    /**
     * Uses the three-argument constructor with false, true. CHRONO_ME_CABLE passes the same flags
     * with a different chain, so those two blocks share TransportCableBlock behavior and differ
     * only in properties.
     */
    public static final RegistryObject<Block> ITEM_CABLE = BLOCKS.register("item_cable",
            () -> new TransportCableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(2.0f)
                    .m_60955_(), false, true));

    /**
     * A separate CableBlock class rather than TransportCableBlock. Its 3.5f and SoundType.f_56743_
     * match the powered machines, not the 2.0f transport cables.
     */
    public static final RegistryObject<Block> CABLE = BLOCKS.register("cable",
            () -> new CableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * The field name has an underscore but the registry string "windmill" does not. Only the
     * string forms the ID mesozoic:windmill that saved worlds and resource files key on. Renaming
     * the field is harmless; changing the string is not.
     */
    public static final RegistryObject<Block> WIND_MILL = BLOCKS.register("windmill",
            () -> new WindMillBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * "energycube", "suitchargingstation", "fusiongenerator", "isotopeseparator" and
     * "advancedengineeringworkbench" leave out the underscores their field names have. Adding
     * underscores now would create different IDs, and blocks already placed under the old ones
     * would not match the new entries.
     */
    public static final RegistryObject<Block> ENERGY_CUBE = BLOCKS.register("energycube",
            () -> new EnergyCubeBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));
    /**
     * Uses the common powered-machine chain: MapColor.f_283906_, 3.5f, SoundType.f_56743_ and
     * m_60955_(), with no m_60999_().
     */
    public static final RegistryObject<Block> SUIT_CHARGING_STATION = BLOCKS.register("suitchargingstation",
            () -> new SuitChargingStationBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));
    /**
     * The generator has its own FusionGeneratorBlock class. The casing, glass and coil entries
     * further down reuse FusionCasingBlock instead, so an instanceof test against one class never
     * matches the other.
     */
    public static final RegistryObject<Block> FUSION_GENERATOR = BLOCKS.register("fusiongenerator",
            () -> new FusionGeneratorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));
    /**
     * Comes from the chemistry package but shares the powered-machine chain exactly. Its class,
     * not its properties, sets it apart from the energy machines.
     */
    public static final RegistryObject<Block> ELECTROLYZER = BLOCKS.register("electrolyzer",
            () -> new ElectrolyzerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * Same chain as ELECTROLYZER. The registry string is written without underscores.
     */
    public static final RegistryObject<Block> ISOTOPE_SEPARATOR = BLOCKS.register("isotopeseparator",
            () -> new IsotopeSeparatorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * Same powered-machine chain. The long underscore-free string is still a valid path, since a
     * registry path only needs lowercase letters, digits and a few symbols.
     */
    public static final RegistryObject<Block> ADVANCED_ENGINEERING_WORKBENCH = BLOCKS.register("advancedengineeringworkbench",
            () -> new AdvancedEngineeringWorkbenchBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * Uses the two-value m_60913_ (5.0f, 12.0f) and adds m_60999_(), unlike the 3.5f machines.
     * NUCLEAR_REACTOR_CASING and GRAPHITE_MODERATOR share the NuclearReactorCasingBlock class with
     * a lower pair of 4.5f, 10.0f.
     */
    public static final RegistryObject<Block> NUCLEAR_FISSION_REACTOR = BLOCKS.register("nuclear_fission_reactor",
            () -> new NuclearFissionReactorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(5.0f, 12.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60955_()));

    /**
     * Same chain shape as the reactor, with slightly lower values. Because GRAPHITE_MODERATOR is
     * also a NuclearReactorCasingBlock, an instanceof test matches both; telling them apart needs
     * the RegistryObject.
     */
    public static final RegistryObject<Block> NUCLEAR_REACTOR_CASING = BLOCKS.register("nuclear_reactor_casing",
            () -> new NuclearReactorCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(4.5f, 10.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60955_()));

    /**
     * Identical chain to the six metal storage blocks, which share this class.
     */
    public static final RegistryObject<Block> FUSION_REACTOR_CASING = BLOCKS.register("fusion_reactor_casing",
            () -> new FusionCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(5.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()));

    /**
     * A FusionCasingBlock whose chain switches to MapColor.f_283772_ and SoundType.f_56744_, drops
     * m_60999_() and adds m_60955_(). It also adds two three-parameter predicates that return
     * false for every state, level and position. The same pair appears on every leaves and frond
     * block here, so dropping them would leave those properties at the builder's starting values.
     */
    public static final RegistryObject<Block> REACTOR_GLASS = BLOCKS.register("reactor_glass",
            () -> new FusionCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60913_(4.5f, 14.0f)
                    .m_60918_(SoundType.f_56744_)
                    .m_60955_()
                    .m_60971_((state, level, pos) -> false)
                    .m_60960_((state, level, pos) -> false)));

    /**
     * Another NuclearReactorCasingBlock with the casing's 4.5f, 10.0f pair, but with
     * MapColor.f_283927_ and SoundType.f_56742_. Only the name and these two values distinguish it
     * from NUCLEAR_REACTOR_CASING.
     */
    public static final RegistryObject<Block> GRAPHITE_MODERATOR = BLOCKS.register("graphite_moderator",
            () -> new NuclearReactorCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283927_)
                    .m_60913_(4.5f, 10.0f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60999_()
                    .m_60955_()));

    /**
     * Also a FusionCasingBlock, so instanceof FusionCasingBlock matches it along with the metal
     * blocks, REACTOR_GLASS and FUSION_REACTOR_CASING. It is the only FusionCasingBlock that calls
     * m_60953_, with a lambda that returns 6 for every state.
     */
    public static final RegistryObject<Block> SUPERCONDUCTING_COIL = BLOCKS.register("superconducting_coil",
            () -> new FusionCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283750_)
                    .m_60913_(5.0f, 12.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 6)
                    .m_60999_()
                    .m_60955_()));

    /**
     * Same powered-machine chain as the others in the energy package; only the class differs.
     */
    public static final RegistryObject<Block> THERMAL_GENERATOR = BLOCKS.register("thermal_generator",
            () -> new ThermalGeneratorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * Same chain again. Any difference from the other 3.5f machines comes from
     * ElectricSmelterBlock itself.
     */
    public static final RegistryObject<Block> ELECTRIC_SMELTER = BLOCKS.register("electric_smelter",
            () -> new ElectricSmelterBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * Vanilla RotatedPillarBlock. The araucaria, ginkgo and dawn redwood sets each register a log,
     * leaves and planks with one pattern. The log uses MapColor.f_283748_, 2.2f (2.4f for dawn
     * redwood) and SoundType.f_56736_. The leaves use 0.25f and SoundType.f_56740_. The planks use
     * MapColor.f_283825_ with m_60913_(2.0f, 3.0f).
     */
    public static final RegistryObject<Block> ARAUCARIA_LOG = BLOCKS.register("araucaria_log",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_)
                    .m_60978_(2.2f)
                    .m_60918_(SoundType.f_56736_)));
    /**
     * Vanilla LeavesBlock with m_60955_() and three predicates that return false for every input.
     * m_60922_ takes four parameters (state, level, pos and ent); the other two take three. The
     * same trio is repeated on every leaves and frond block below, so a change made to one of them
     * has to be made on each to keep them consistent.
     */
    public static final RegistryObject<Block> ARAUCARIA_LEAVES = BLOCKS.register("araucaria_leaves",
            () -> new LeavesBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_)
                    .m_60978_(0.25f)
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60922_((state, level, pos, ent) -> false)
                    .m_60960_((state, level, pos) -> false)
                    .m_60971_((state, level, pos) -> false)));
    /**
     * A plain Block; planks need no special class. The m_60913_(2.0f, 3.0f) pair is repeated for
     * all three plank types.
     */
    public static final RegistryObject<Block> ARAUCARIA_PLANKS = BLOCKS.register("araucaria_planks",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));
    /**
     * Same log chain as ARAUCARIA_LOG.
     */
    public static final RegistryObject<Block> GINKGO_LOG = BLOCKS.register("ginkgo_log",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_)
                    .m_60978_(2.2f)
                    .m_60918_(SoundType.f_56736_)));
    /**
     * The only leaves block with MapColor.f_283832_; the others use f_283915_. GINKGO_SAPLING uses
     * the same color, keeping leaves and sapling in step.
     */
    public static final RegistryObject<Block> GINKGO_LEAVES = BLOCKS.register("ginkgo_leaves",
            () -> new LeavesBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283832_)
                    .m_60978_(0.25f)
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60922_((state, level, pos, ent) -> false)
                    .m_60960_((state, level, pos) -> false)
                    .m_60971_((state, level, pos) -> false)));
    /**
     * Identical to ARAUCARIA_PLANKS apart from the name.
     */
    public static final RegistryObject<Block> GINKGO_PLANKS = BLOCKS.register("ginkgo_planks",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));
    /**
     * The one tree log with 2.4f instead of 2.2f; everything else matches the other logs.
     */
    public static final RegistryObject<Block> DAWN_REDWOOD_LOG = BLOCKS.register("dawn_redwood_log",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_)
                    .m_60978_(2.4f)
                    .m_60918_(SoundType.f_56736_)));
    /**
     * Same LeavesBlock setup as the araucaria leaves, including the three always-false predicates.
     */
    public static final RegistryObject<Block> DAWN_REDWOOD_LEAVES = BLOCKS.register("dawn_redwood_leaves",
            () -> new LeavesBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_)
                    .m_60978_(0.25f)
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60922_((state, level, pos, ent) -> false)
                    .m_60960_((state, level, pos) -> false)
                    .m_60971_((state, level, pos) -> false)));
    /**
     * Third plank type, identical in chain to the others.
     */
    public static final RegistryObject<Block> DAWN_REDWOOD_PLANKS = BLOCKS.register("dawn_redwood_planks",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));
    // ─── Prehistoric saplings ────────────────────────────────────────────────────
    public static final RegistryObject<Block> ARAUCARIA_SAPLING = BLOCKS.register("araucaria_sapling",
            () -> new PrehistoricSaplingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 14, "araucaria"));
    /**
     * PrehistoricSaplingBlock takes the properties, an int and a string. Every sapling chain calls
     * m_60910_, m_60977_ and m_60966_ in that order with SoundType.f_56740_. The int is 14 for
     * every sapling except WATTIEZA_SAPLING, which passes 12.
     */
    public static final RegistryObject<Block> GINKGO_SAPLING = BLOCKS.register("ginkgo_sapling",
            () -> new PrehistoricSaplingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283832_).m_60910_().m_60977_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 14, "ginkgo"));
    /**
     * The string here equals the registry name's prefix ("dawn_redwood"), while
     * ARCHAEOPTERIS_SAPLING and WATTIEZA_SAPLING pass names ending in "_tree". The two forms
     * cannot be swapped without checking what PrehistoricSaplingBlock does with the string.
     */
    public static final RegistryObject<Block> DAWN_REDWOOD_SAPLING = BLOCKS.register("dawn_redwood_sapling",
            () -> new PrehistoricSaplingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 14, "dawn_redwood"));
    // ─── Paleozoic era vegetation ────────────────────────────────────────────────
    public static final RegistryObject<Block> PROTOTAXITES = BLOCKS.register("prototaxites",
            () -> new PrototaxitesBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_).m_60978_(0.8F).m_60918_(SoundType.f_56736_).m_60910_().m_60955_()));
    /**
     * PrehistoricPlantBlock takes the properties and one int. The chain here is m_280170_,
     * m_60910_ and m_60966_ with SoundType.f_56740_. TREE_FERN, CYCAD and FLOWERING_SHRUB omit
     * m_280170_(); the other plants include it. The ints run from 3 (MOSS) to 16 (TREE_FERN,
     * CYCAD).
     */
    public static final RegistryObject<Block> COOKSONIA = BLOCKS.register("cooksonia",
            () -> new PrehistoricPlantBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_280170_().m_60910_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 10));
    /**
     * Same chain as COOKSONIA, with the int 12 instead of 10.
     */
    public static final RegistryObject<Block> RHYNIA = BLOCKS.register("rhynia",
            () -> new PrehistoricPlantBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_280170_().m_60910_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 12));
    /**
     * Uses the same RotatedPillarBlock chain as the other logs, with 2.2f.
     */
    public static final RegistryObject<Block> ARCHAEOPTERIS_LOG = BLOCKS.register("archaeopteris_log",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_).m_60978_(2.2f).m_60918_(SoundType.f_56736_)));
    /**
     * Same leaves setup, with MapColor.f_283915_ and the three always-false predicates written in
     * the compact style.
     */
    public static final RegistryObject<Block> ARCHAEOPTERIS_LEAVES = BLOCKS.register("archaeopteris_leaves",
            () -> new LeavesBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60978_(0.25f).m_60918_(SoundType.f_56740_).m_60955_()
                    .m_60922_((state, level, pos, ent) -> false)
                    .m_60960_((state, level, pos) -> false)
                    .m_60971_((state, level, pos) -> false)));
    /**
     * Passes "archaeopteris_tree" rather than the bare prefix that the first three saplings use.
     */
    public static final RegistryObject<Block> ARCHAEOPTERIS_SAPLING = BLOCKS.register("archaeopteris_sapling",
            () -> new PrehistoricSaplingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 14, "archaeopteris_tree"));
    /**
     * The stem is a RotatedPillarBlock like the logs, with a slightly lower 2.0f.
     */
    public static final RegistryObject<Block> WATTIEZA_STEM = BLOCKS.register("wattieza_stem",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_).m_60978_(2.0f).m_60918_(SoundType.f_56736_)));
    /**
     * Built as a LeavesBlock despite its frond name, so it gets the same class behavior and the
     * same predicate trio as the other leaves.
     */
    public static final RegistryObject<Block> WATTIEZA_FROND = BLOCKS.register("wattieza_frond",
            () -> new LeavesBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60978_(0.25f).m_60918_(SoundType.f_56740_).m_60955_()
                    .m_60922_((state, level, pos, ent) -> false)
                    .m_60960_((state, level, pos) -> false)
                    .m_60971_((state, level, pos) -> false)));
    /**
     * The only sapling with int 12. Its string "wattieza_tree" follows the archaeopteris form.
     */
    public static final RegistryObject<Block> WATTIEZA_SAPLING = BLOCKS.register("wattieza_sapling",
            () -> new PrehistoricSaplingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 12, "wattieza_tree"));

    /**
     * The registry name "moss" lives in the mesozoic namespace. Its ID mesozoic:moss does not
     * collide with anything in the vanilla minecraft namespace. Its int 3 is the smallest passed
     * to PrehistoricPlantBlock.
     */
    public static final RegistryObject<Block> MOSS = BLOCKS.register("moss",
            () -> new PrehistoricPlantBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_280170_().m_60910_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 3));
    /**
     * Int 4, next above MOSS; the chain is the same as the other plants that keep m_280170_().
     */
    public static final RegistryObject<Block> LIVERWORT = BLOCKS.register("liverwort",
            () -> new PrehistoricPlantBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_280170_().m_60910_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 4));
    /**
     * As with "moss", the mesozoic namespace keeps mesozoic:fern apart from vanilla's
     * minecraft:fern. Code that fetches the block by ID must use the full namespaced form.
     */
    public static final RegistryObject<Block> FERN = BLOCKS.register("fern",
            () -> new PrehistoricPlantBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_280170_().m_60910_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 13));
    /**
     * Omits m_280170_() while keeping m_60910_ and m_60966_. Its int 16 ties with CYCAD as the
     * largest.
     */
    public static final RegistryObject<Block> TREE_FERN = BLOCKS.register("tree_fern",
            () -> new PrehistoricPlantBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 16));
    /**
     * Keeps m_280170_() and passes 14.
     */
    public static final RegistryObject<Block> HORSETAIL = BLOCKS.register("horsetail",
            () -> new PrehistoricPlantBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_280170_().m_60910_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 14));
    /**
     * Same chain as TREE_FERN, without m_280170_(), and with the same int 16.
     */
    public static final RegistryObject<Block> CYCAD = BLOCKS.register("cycad",
            () -> new PrehistoricPlantBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 16));
    /**
     * The third plant without m_280170_(), with int 14 like HORSETAIL.
     */
    public static final RegistryObject<Block> FLOWERING_SHRUB = BLOCKS.register("flowering_shrub",
            () -> new PrehistoricPlantBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 14));
    /**
     * Keeps m_280170_() and passes 11.
     */
    public static final RegistryObject<Block> PREHISTORIC_GRASS = BLOCKS.register("prehistoric_grass",
            () -> new PrehistoricPlantBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_280170_().m_60910_().m_60966_()
                    .m_60918_(SoundType.f_56740_), 11));

    /**
     * Uses the common powered-machine chain. SolarPanelBlock receives nothing beyond these
     * properties.
     */
    public static final RegistryObject<Block> SOLAR_PANEL = BLOCKS.register("solar_panel",
            () -> new SolarPanelBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * Same chain. Nothing in this registration configures a destination or a pairing;
     * TeleporterBlock receives only properties.
     */
    public static final RegistryObject<Block> TELEPORTER = BLOCKS.register("teleporter",
            () -> new TeleporterBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * Uses the powered-machine chain once more.
     */
    public static final RegistryObject<Block> ENRICHMENT_CHAMBER = BLOCKS.register("enrichment_chamber",
            () -> new EnrichmentChamberBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * m_60913_(5.0f, 1200.0f). The second value matches ARK_SUPPLY_DROP and the biodome glass and
     * sits far above the other machines. The chain also has both m_60999_() and m_60955_().
     */
    public static final RegistryObject<Block> SECURITY_DOOR = BLOCKS.register("security_door",
            () -> new SecurityDoorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(5.0f, 1200.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60955_()));

    /**
     * Has no m_60955_() and no m_60999_(), unlike SECURITY_DOOR. FUSE_BOX uses an identical chain.
     */
    public static final RegistryObject<Block> SECURITY_KEYCARD_READER = BLOCKS.register("security_keycard_reader",
            () -> new SecurityKeycardReaderBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56743_)));

    /**
     * Identical chain to SECURITY_KEYCARD_READER, so only the class differs.
     */
    public static final RegistryObject<Block> FUSE_BOX = BLOCKS.register("fuse_box",
            () -> new FuseBoxBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56743_)));

    /**
     * Uses the 3.5f machine chain. TemporalTerminalBlock comes from the adventure package but
     * needs nothing extra here.
     */
    public static final RegistryObject<Block> TEMPORAL_TERMINAL = BLOCKS.register("temporal_terminal",
            () -> new TemporalTerminalBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * m_60953_ takes a lambda that ignores its state argument and returns 7. Every m_60953_ call
     * in this class follows that pattern, so no block's value varies with its state.
     */
    public static final RegistryObject<Block> CRYO_STASIS_POD = BLOCKS.register("cryo_stasis_pod",
            () -> new CryoStasisPodBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 7)
                    .m_60955_()));

    /**
     * Constant 5 for every state; the rest matches the powered-machine chain.
     */
    public static final RegistryObject<Block> AMBER_SONICATOR = BLOCKS.register("amber_sonicator",
            () -> new AmberSonicatorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 5)
                    .m_60955_()));

    /**
     * Constant 11 and a higher 4.0f than the 3.5f machines around it.
     */
    public static final RegistryObject<Block> CHRONO_BEACON = BLOCKS.register("chrono_beacon",
            () -> new ChronoBeaconBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(4.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 11)
                    .m_60955_()));

    /**
     * Constant 6, otherwise the standard machine chain.
     */
    public static final RegistryObject<Block> AUTODOC_STATION = BLOCKS.register("autodoc_station",
            () -> new AutodocStationBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 6)
                    .m_60955_()));

    /**
     * Its 100.0f is far above any other single-value call here. It is the only block that calls
     * m_222994_(), and it sets no SoundType.
     */
    public static final RegistryObject<Block> CRUDE_OIL_POOL = BLOCKS.register("crude_oil_pool",
            () -> new CrudeOilPoolBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283927_)
                    .m_60978_(100.0f)
                    .m_60955_()
                    .m_222994_()));

    /**
     * A two-value m_60913_ (2.5f, 4.0f) with SoundType.f_56718_. Only MERCURIAN_SCORCHED_BASALT
     * and VENUSIAN_SULFUR_CRUST share that sound.
     */
    public static final RegistryObject<Block> CRUDE_OIL_DEPOSIT = BLOCKS.register("crude_oil_deposit",
            () -> new CrudeOilDepositBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283927_)
                    .m_60913_(2.5f, 4.0f)
                    .m_60918_(SoundType.f_56718_)));

    /**
     * Constant 6; the standard machine chain otherwise.
     */
    public static final RegistryObject<Block> OIL_EXTRACTOR = BLOCKS.register("oil_extractor",
            () -> new OilExtractorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 6)
                    .m_60955_()));

    /**
     * Differs from FLUID_RESERVOIR by adding a sound and m_60955_() on the same 3.0f.
     */
    public static final RegistryObject<Block> FLUID_TANK = BLOCKS.register("fluid_tank",
            () -> new FluidTankBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * FLUX_PLUG and FLUX_POINT share the 2.5f chain and the constant 7. They differ only in class
     * and MapColor (f_283784_ here, f_283913_ for the point).
     */
    public static final RegistryObject<Block> FLUX_PLUG = BLOCKS.register("flux_plug",
            () -> new FluxPlugBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_)
                    .m_60978_(2.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 7)
                    .m_60955_()));

    /**
     * Paired with FLUX_PLUG. Its MapColor.f_283913_ is also used by SCORPIOS_REX_EGG.
     */
    public static final RegistryObject<Block> FLUX_POINT = BLOCKS.register("flux_point",
            () -> new FluxPointBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_)
                    .m_60978_(2.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 7)
                    .m_60955_()));

    /**
     * Constant 9 and the standard machine chain, ending in m_60955_(). That contrasts with the
     * ChronoMe network blocks below, which end in m_60999_() instead.
     */
    public static final RegistryObject<Block> CHRONO_STORAGE_TERMINAL = BLOCKS.register("chrono_storage_terminal",
            () -> new ChronoStorageTerminalBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 9)
                    .m_60955_()));

    // ChronoMe storage network blocks.
    public static final RegistryObject<Block> CHRONO_ME_CONTROLLER = BLOCKS.register("chrono_me_controller",
            () -> new ChronoMeControllerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(4.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 10)
                    .m_60999_()));

    /**
     * The ChronoMe entries add m_60999_() and leave out m_60955_(), the reverse of most machines
     * above. Their constant values are 10, 6, 6 and 8 for controller, drive, encoder and CPU; the
     * three buses set none.
     */
    public static final RegistryObject<Block> CHRONO_ME_DRIVE = BLOCKS.register("chrono_me_drive",
            () -> new ChronoMeDriveBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 6)
                    .m_60999_()));

    /**
     * Same chain as CHRONO_ME_DRIVE, including the constant 6.
     */
    public static final RegistryObject<Block> CHRONO_ME_PATTERN_ENCODER = BLOCKS.register("chrono_me_pattern_encoder",
            () -> new ChronoMePatternEncoderBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 6)
                    .m_60999_()));

    /**
     * Shares the controller's 4.0f; constant 8.
     */
    public static final RegistryObject<Block> CHRONO_ME_CRAFTING_CPU = BLOCKS.register("chrono_me_crafting_cpu",
            () -> new ChronoMeCraftingCpuBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(4.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 8)
                    .m_60999_()));

    /**
     * ChronoMeBusBlock takes the properties first and then a BusKind from ChronoMeBusBlockEntity.
     * The three bus entries have identical chains with no m_60953_, so BusKind alone distinguishes
     * import, export and storage buses.
     */
    public static final RegistryObject<Block> CHRONO_ME_IMPORT_BUS = BLOCKS.register("chrono_me_import_bus",
            () -> new ChronoMeBusBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_(), ChronoMeBusBlockEntity.BusKind.IMPORT));

    /**
     * Identical to CHRONO_ME_IMPORT_BUS except for BusKind.EXPORT.
     */
    public static final RegistryObject<Block> CHRONO_ME_EXPORT_BUS = BLOCKS.register("chrono_me_export_bus",
            () -> new ChronoMeBusBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_(), ChronoMeBusBlockEntity.BusKind.EXPORT));

    /**
     * Third bus, with BusKind.STORAGE.
     */
    public static final RegistryObject<Block> CHRONO_ME_STORAGE_BUS = BLOCKS.register("chrono_me_storage_bus",
            () -> new ChronoMeBusBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_(), ChronoMeBusBlockEntity.BusKind.STORAGE));

    // Crops: seed item, harvest item and the eras they belong to.
    public static final RegistryObject<Block> WILD_BARLEY_CROP = BLOCKS.register("wild_barley_crop",
            () -> new PrehistoricCropBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_()
                    .m_60918_(SoundType.f_56758_),
                    () -> ModItems.WILD_BARLEY_SEEDS.get(), () -> ModItems.WILD_BARLEY_GRAIN.get(),
                    java.util.Set.of(TemporalEra.PLEISTOCENE, TemporalEra.HOLOCENE),
                    0.2f, 1.2f));

    /**
     * Passes ModItems.LENTIL to both the seed and the harvest supplier, so one item fills both
     * roles. Each lambda defers the ModItems lookup until it is invoked rather than when the block
     * is built. Set.of builds an immutable set and throws IllegalArgumentException for a repeated
     * era and NullPointerException for null, so a mistyped era list fails when this supplier runs.
     */
    public static final RegistryObject<Block> LENTIL_CROP = BLOCKS.register("lentil_crop",
            () -> new PrehistoricCropBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_()
                    .m_60918_(SoundType.f_56758_),
                    () -> ModItems.LENTIL.get(), () -> ModItems.LENTIL.get(),
                    java.util.Set.of(TemporalEra.PLEISTOCENE, TemporalEra.HOLOCENE),
                    0.2f, 1.2f));

    /**
     * Same arrangement as LENTIL_CROP: ModItems.FIELD_PEA for both suppliers, with the two eras
     * and the 0.2f, 1.2f pair that WILD_BARLEY_CROP uses.
     */
    public static final RegistryObject<Block> FIELD_PEA_CROP = BLOCKS.register("field_pea_crop",
            () -> new PrehistoricCropBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_()
                    .m_60918_(SoundType.f_56758_),
                    () -> ModItems.FIELD_PEA.get(), () -> ModItems.FIELD_PEA.get(),
                    java.util.Set.of(TemporalEra.PLEISTOCENE, TemporalEra.HOLOCENE),
                    0.2f, 1.2f));

    /**
     * A PrehistoricCropBlock, not a PrehistoricSaplingBlock, despite its name. The block and its
     * seed item are both named date_palm_sapling; that is allowed because block and item
     * registries keep separate IDs. It uses SoundType.f_56740_ instead of the crops' f_56758_, and
     * a higher 0.8f, 2.0f pair.
     */
    public static final RegistryObject<Block> DATE_PALM_SAPLING = BLOCKS.register("date_palm_sapling",
            () -> new PrehistoricCropBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_()
                    .m_60918_(SoundType.f_56740_),
                    () -> ModItems.DATE_PALM_SAPLING.get(), () -> ModItems.DATE_FRUIT.get(),
                    java.util.Set.of(TemporalEra.PLEISTOCENE, TemporalEra.HOLOCENE),
                    0.8f, 2.0f));

    // Present-day crops.
    public static final RegistryObject<Block> LETTUCE_CROP = BLOCKS.register("lettuce_crop",
            () -> new PrehistoricCropBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_()
                    .m_60918_(SoundType.f_56758_),
                    () -> ModItems.LETTUCE_SEEDS.get(), () -> ModItems.LETTUCE.get(),
                    java.util.Set.of(TemporalEra.PRESENT_DAY),
                    0.3f, 1.2f));

    /**
     * Like LENTIL_CROP, it uses one item (ModItems.ONION) for both suppliers.
     * Set.of(TemporalEra.PRESENT_DAY) holds one element, and the present-day crops pass 0.3f where
     * the prehistoric ones pass 0.2f.
     */
    public static final RegistryObject<Block> ONION_CROP = BLOCKS.register("onion_crop",
            () -> new PrehistoricCropBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_()
                    .m_60918_(SoundType.f_56758_),
                    () -> ModItems.ONION.get(), () -> ModItems.ONION.get(),
                    java.util.Set.of(TemporalEra.PRESENT_DAY),
                    0.3f, 1.2f));

    /**
     * Separate seed and harvest items, PRESENT_DAY only, and the same 0.3f, 1.2f pair as
     * LETTUCE_CROP.
     */
    public static final RegistryObject<Block> TOMATO_CROP = BLOCKS.register("tomato_crop",
            () -> new PrehistoricCropBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_).m_60910_().m_60977_().m_60966_()
                    .m_60918_(SoundType.f_56758_),
                    () -> ModItems.TOMATO_SEEDS.get(), () -> ModItems.TOMATO.get(),
                    java.util.Set.of(TemporalEra.PRESENT_DAY),
                    0.3f, 1.2f));

    /**
     * Uses the MapColor.f_283772_ and SoundType.f_56744_ of REACTOR_GLASS and adds m_60977_(), a
     * call otherwise found only on saplings and crops, plus a constant 12.
     */
    public static final RegistryObject<Block> PALEO_GREENHOUSE = BLOCKS.register("paleo_greenhouse",
            () -> new PaleoGreenhouseBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60913_(2.5f, 6.0f)
                    .m_60918_(SoundType.f_56744_)
                    .m_60953_(state -> 12)
                    .m_60977_()
                    .m_60955_()));

    /**
     * Two-value m_60913_ (3.0f, 6.0f) with constant 10 and m_60955_().
     */
    public static final RegistryObject<Block> EGG_INCUBATOR = BLOCKS.register("egg_incubator",
            () -> new EggIncubatorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(3.0f, 6.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 10)
                    .m_60955_()));

    /**
     * Uses the planks' MapColor.f_283825_ and the wood sound SoundType.f_56736_. It sets no
     * m_60953_.
     */
    public static final RegistryObject<Block> PREHISTORIC_FEEDER = BLOCKS.register("prehistoric_feeder",
            () -> new PrehistoricFeederBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60913_(2.5f, 5.0f)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()));

    /**
     * Calls both m_60955_() and m_60910_(). No other block with a two-value m_60913_ chain adds
     * m_60910_(); otherwise it appears only on saplings, plants, crops and PROTOTAXITES.
     */
    public static final RegistryObject<Block> SECURITY_CAMERA = BLOCKS.register("security_camera",
            () -> new SecurityCameraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(2.5f, 6.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()
                    .m_60910_()));

    /**
     * Built from TransportCableBlock with the same false, true flags as ITEM_CABLE, not from a
     * ChronoMe class. Its chain adds MapColor.f_283772_, SoundType.f_56744_ and a constant 5.
     */
    public static final RegistryObject<Block> CHRONO_ME_CABLE = BLOCKS.register("chrono_me_cable",
            () -> new TransportCableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60913_(1.5f, 4.0f)
                    .m_60918_(SoundType.f_56744_)
                    .m_60953_(state -> 5)
                    .m_60955_(), false, true));

    /**
     * MapColor.f_283784_, shared with FLUX_PLUG and STEGOCERATOPS_EGG, with a 3.5f, 6.0f pair and
     * a constant 7.
     */
    public static final RegistryObject<Block> BIO_GENERATOR = BLOCKS.register("bio_generator",
            () -> new BioGeneratorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_)
                    .m_60913_(3.5f, 6.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 7)
                    .m_60955_()));

    /**
     * Its constant 15 is the highest m_60953_ value here, shared only by the antimatter reactor,
     * warp drive, alien altar and genesis tower. The second m_60913_ value, 1200.0f, matches
     * SECURITY_DOOR.
     */
    public static final RegistryObject<Block> ARK_SUPPLY_DROP = BLOCKS.register("ark_supply_drop",
            () -> new ArkSupplyDropBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60913_(3.0f, 1200.0f)
                    .m_60918_(SoundType.f_154654_)
                    .m_60953_(state -> 15)
                    .m_60955_()));

    /**
     * Shares SoundType.f_154654_ with ARK_SUPPLY_DROP and uses MapColor.f_283757_, which no other
     * block here uses. Constant 10.
     */
    public static final RegistryObject<Block> AMBER_DISPLAY = BLOCKS.register("amber_display",
            () -> new AmberDisplayBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283757_)
                    .m_60913_(2.0f, 6.0f)
                    .m_60918_(SoundType.f_154654_)
                    .m_60953_(state -> 10)
                    .m_60955_()));

    /**
     * Calls the one-argument DinosaurSkeletonDisplayBlock constructor. The four species displays
     * below pass a SkeletonKind as a second argument, so this block starts without any kind chosen
     * here.
     */
    public static final RegistryObject<Block> DINOSAUR_SKELETON_DISPLAY = BLOCKS.register("dinosaur_skeleton_display",
            () -> new DinosaurSkeletonDisplayBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283761_)
                    .m_60913_(3.0f, 8.0f)
                    .m_60918_(SoundType.f_56724_)
                    .m_60955_()));

    /**
     * Uses 1.5f and MapColor.f_283942_, which PRESERVING_BIN also uses. The constructor is the
     * same species-first DinosaurEggBlock as the standard eggs.
     */
    public static final RegistryObject<Block> INDOMINUS_REX_EGG = BLOCKS.register("indominus_rex_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.INDOMINUS_REX,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283942_)
                            .m_60978_(1.5f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * Same 1.5f as INDOMINUS_REX_EGG with its own MapColor.f_283909_.
     */
    public static final RegistryObject<Block> DISTORTUS_REX_EGG = BLOCKS.register("distortus_rex_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.DISTORTUS_REX,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283909_)
                            .m_60978_(1.5f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * SkeletonKind comes from DinosaurSkeletonDisplayBlockEntity and is independent of
     * DinosaurSpecies. Adding a species display means a constant in that enum plus a registration
     * like this one. The chain matches DINOSAUR_SKELETON_DISPLAY exactly.
     */
    public static final RegistryObject<Block> TRICERATOPS_SKELETON_DISPLAY = BLOCKS.register("triceratops_skeleton_display",
            () -> new DinosaurSkeletonDisplayBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283761_)
                    .m_60913_(3.0f, 8.0f)
                    .m_60918_(SoundType.f_56724_)
                    .m_60955_(),
                    DinosaurSkeletonDisplayBlockEntity.SkeletonKind.TRICERATOPS));

    /**
     * Same chain as the other skeleton displays, with SkeletonKind.SPINOSAURUS.
     */
    public static final RegistryObject<Block> SPINOSAURUS_SKELETON_DISPLAY = BLOCKS.register("spinosaurus_skeleton_display",
            () -> new DinosaurSkeletonDisplayBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283761_)
                    .m_60913_(3.0f, 8.0f)
                    .m_60918_(SoundType.f_56724_)
                    .m_60955_(),
                    DinosaurSkeletonDisplayBlockEntity.SkeletonKind.SPINOSAURUS));

    /**
     * SkeletonKind.VELOCIRAPTOR, with the same properties.
     */
    public static final RegistryObject<Block> VELOCIRAPTOR_SKELETON_DISPLAY = BLOCKS.register("velociraptor_skeleton_display",
            () -> new DinosaurSkeletonDisplayBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283761_)
                    .m_60913_(3.0f, 8.0f)
                    .m_60918_(SoundType.f_56724_)
                    .m_60955_(),
                    DinosaurSkeletonDisplayBlockEntity.SkeletonKind.VELOCIRAPTOR));

    /**
     * Last species display; every display uses MapColor.f_283761_ and SoundType.f_56724_.
     */
    public static final RegistryObject<Block> BRACHIOSAURUS_SKELETON_DISPLAY = BLOCKS.register("brachiosaurus_skeleton_display",
            () -> new DinosaurSkeletonDisplayBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283761_)
                    .m_60913_(3.0f, 8.0f)
                    .m_60918_(SoundType.f_56724_)
                    .m_60955_(),
                    DinosaurSkeletonDisplayBlockEntity.SkeletonKind.BRACHIOSAURUS));

    // ─── Hybrid eggs ─────────────────────────────────────────────────────────────
    public static final RegistryObject<Block> INDORAPTOR_EGG = BLOCKS.register("indoraptor_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.INDORAPTOR,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283927_)
                            .m_60978_(1.5f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * The hybrid eggs all use DinosaurEggBlock with 1.5f. Each one gets a different MapColor:
     * f_283927_ for INDORAPTOR, f_283913_ here, f_283772_ for SPINORAPTOR and f_283784_ for
     * STEGOCERATOPS.
     */
    public static final RegistryObject<Block> SCORPIOS_REX_EGG = BLOCKS.register("scorpios_rex_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.SCORPIOS_REX,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283913_)
                            .m_60978_(1.5f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * Same hybrid pattern, with MapColor.f_283772_.
     */
    public static final RegistryObject<Block> SPINORAPTOR_EGG = BLOCKS.register("spinoraptor_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.SPINORAPTOR,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283772_)
                            .m_60978_(1.5f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * Last hybrid egg, with MapColor.f_283784_.
     */
    public static final RegistryObject<Block> STEGOCERATOPS_EGG = BLOCKS.register("stegoceratops_egg",
            () -> new DinosaurEggBlock(
                    DinosaurSpecies.STEGOCERATOPS,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283784_)
                            .m_60978_(1.5f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    /**
     * m_60913_(2.5f, 5.0f) with the stone sound f_56742_ and m_60955_(). It sets no m_60953_.
     */
    public static final RegistryObject<Block> PRESERVING_BIN = BLOCKS.register("preserving_bin",
            () -> new PreservingBinBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283942_)
                    .m_60913_(2.5f, 5.0f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60955_()));

    /**
     * A 3.5f, 8.0f pair with a constant 6, unlike the single-value machines.
     */
    public static final RegistryObject<Block> AIR_CONDITIONER = BLOCKS.register("air_conditioner",
            () -> new AirConditionerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(3.5f, 8.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 6)
                    .m_60955_()));

    // ─── ARK structure snap blocks ───────────────────────────────────────────────
    // Thatch tier
    public static final RegistryObject<Block> THATCH_FOUNDATION = BLOCKS.register("thatch_foundation",
            () -> new ArkStructureBlock(ArkSnap.Part.FOUNDATION, "Palha (Thatch)",
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283832_)
                            .m_60913_(0.8f, 1.5f).m_60918_(SoundType.f_56740_)));

    /**
     * ArkStructureBlock takes an ArkSnap.Part, a string and the properties. Within a tier, all
     * three parts pass the same literal and the same m_60913_ pair, and only WALL and CEILING add
     * m_60955_(). The literal is repeated rather than held in a constant, so renaming a tier means
     * editing three lines.
     */
    public static final RegistryObject<Block> THATCH_WALL = BLOCKS.register("thatch_wall",
            () -> new ArkStructureBlock(ArkSnap.Part.WALL, "Palha (Thatch)",
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283832_)
                            .m_60913_(0.8f, 1.5f).m_60918_(SoundType.f_56740_).m_60955_()));

    /**
     * Same as THATCH_WALL except for ArkSnap.Part.CEILING.
     */
    public static final RegistryObject<Block> THATCH_CEILING = BLOCKS.register("thatch_ceiling",
            () -> new ArkStructureBlock(ArkSnap.Part.CEILING, "Palha (Thatch)",
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283832_)
                            .m_60913_(0.8f, 1.5f).m_60918_(SoundType.f_56740_).m_60955_()));

    // Wood tier
    public static final RegistryObject<Block> WOOD_FOUNDATION = BLOCKS.register("wood_foundation",
            () -> new ArkStructureBlock(ArkSnap.Part.FOUNDATION, "Madeira (Wood)",
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_)
                            .m_60913_(2.2f, 4.0f).m_60918_(SoundType.f_56736_)));

    /**
     * The wood tier raises the pair to 2.2f, 4.0f and switches to the planks' color and the wood
     * sound, with the same m_60955_() split as thatch.
     */
    public static final RegistryObject<Block> WOOD_WALL = BLOCKS.register("wood_wall",
            () -> new ArkStructureBlock(ArkSnap.Part.WALL, "Madeira (Wood)",
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_)
                            .m_60913_(2.2f, 4.0f).m_60918_(SoundType.f_56736_).m_60955_()));

    /**
     * Ceiling part of the wood tier, matching WOOD_WALL's chain.
     */
    public static final RegistryObject<Block> WOOD_CEILING = BLOCKS.register("wood_ceiling",
            () -> new ArkStructureBlock(ArkSnap.Part.CEILING, "Madeira (Wood)",
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_)
                            .m_60913_(2.2f, 4.0f).m_60918_(SoundType.f_56736_).m_60955_()));

    // Stone tier
    public static final RegistryObject<Block> STONE_FOUNDATION = BLOCKS.register("stone_foundation",
            () -> new ArkStructureBlock(ArkSnap.Part.FOUNDATION, "Pedra Reforçada (Stone)",
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)
                            .m_60913_(4.0f, 10.0f).m_60918_(SoundType.f_56742_).m_60999_()));

    /**
     * The stone tier adds m_60999_() to all three parts. Its literal contains a non-ASCII
     * character, so the source must be compiled with an encoding that keeps it intact, such as
     * UTF-8.
     */
    public static final RegistryObject<Block> STONE_WALL = BLOCKS.register("stone_wall",
            () -> new ArkStructureBlock(ArkSnap.Part.WALL, "Pedra Reforçada (Stone)",
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)
                            .m_60913_(4.0f, 10.0f).m_60918_(SoundType.f_56742_).m_60999_().m_60955_()));

    /**
     * Stone ceiling, with the same chain as STONE_WALL.
     */
    public static final RegistryObject<Block> STONE_CEILING = BLOCKS.register("stone_ceiling",
            () -> new ArkStructureBlock(ArkSnap.Part.CEILING, "Pedra Reforçada (Stone)",
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)
                            .m_60913_(4.0f, 10.0f).m_60918_(SoundType.f_56742_).m_60999_().m_60955_()));

    // ─── Logistics belts, one per tier ───────────────────────────────────────────
    public static final RegistryObject<Block> LOGISTICS_BELT_MK1 = BLOCKS.register("logistics_belt_mk1",
            () -> new LogisticsBeltBlock(com.renlano.mesozoic.space.industry.logistics.LogisticsBeltTier.MK1,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(2.5f, 6.0f).m_60918_(SoundType.f_56743_).m_60955_()));

    /**
     * LogisticsBeltBlock takes the tier first. The m_60913_ pairs rise with the tier: MK1 2.5f,
     * 6.0f; MK2 2.8f, 6.0f; MK3 3.0f, 7.0f; MK4 3.2f, 8.0f; MK5 3.5f, 9.0f. LogisticsBeltTier is
     * written fully qualified because it is not imported.
     */
    public static final RegistryObject<Block> LOGISTICS_BELT_MK2 = BLOCKS.register("logistics_belt_mk2",
            () -> new LogisticsBeltBlock(com.renlano.mesozoic.space.industry.logistics.LogisticsBeltTier.MK2,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(2.8f, 6.0f).m_60918_(SoundType.f_56743_).m_60955_()));

    /**
     * Tier MK3, with 3.0f, 7.0f.
     */
    public static final RegistryObject<Block> LOGISTICS_BELT_MK3 = BLOCKS.register("logistics_belt_mk3",
            () -> new LogisticsBeltBlock(com.renlano.mesozoic.space.industry.logistics.LogisticsBeltTier.MK3,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(3.0f, 7.0f).m_60918_(SoundType.f_56743_).m_60955_()));

    /**
     * Tier MK4, with 3.2f, 8.0f.
     */
    public static final RegistryObject<Block> LOGISTICS_BELT_MK4 = BLOCKS.register("logistics_belt_mk4",
            () -> new LogisticsBeltBlock(com.renlano.mesozoic.space.industry.logistics.LogisticsBeltTier.MK4,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(3.2f, 8.0f).m_60918_(SoundType.f_56743_).m_60955_()));

    /**
     * Highest belt tier, with 3.5f, 9.0f.
     */
    public static final RegistryObject<Block> LOGISTICS_BELT_MK5 = BLOCKS.register("logistics_belt_mk5",
            () -> new LogisticsBeltBlock(com.renlano.mesozoic.space.industry.logistics.LogisticsBeltTier.MK5,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(3.5f, 9.0f).m_60918_(SoundType.f_56743_).m_60955_()));

    /**
     * Shares MK1's 2.5f, 6.0f chain but uses its own CryoFluidPipeBlock class and no tier
     * argument.
     */
    public static final RegistryObject<Block> CRYO_FLUID_PIPE = BLOCKS.register("cryo_fluid_pipe",
            () -> new com.renlano.mesozoic.space.industry.logistics.CryoFluidPipeBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(2.5f, 6.0f).m_60918_(SoundType.f_56743_).m_60955_()));

    // ─── Aerospace machines ──────────────────────────────────────────────────────
    public static final RegistryObject<Block> AEROSPACE_ALLOY_REFINERY = BLOCKS.register("aerospace_alloy_refinery",
            () -> new com.renlano.mesozoic.space.industry.machinery.AerospaceMachineBlock(
                    com.renlano.mesozoic.space.industry.machinery.AerospaceMachineKind.ALLOY_REFINERY,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(4.5f, 12.0f).m_60918_(SoundType.f_56743_).m_60953_(state -> 8)));

    /**
     * The only one of the three aerospace machines without m_60953_. All three use the same 4.5f,
     * 12.0f pair and differ only in their AerospaceMachineKind.
     */
    public static final RegistryObject<Block> ORBITAL_HYDRAULIC_PRESS = BLOCKS.register("orbital_hydraulic_press",
            () -> new com.renlano.mesozoic.space.industry.machinery.AerospaceMachineBlock(
                    com.renlano.mesozoic.space.industry.machinery.AerospaceMachineKind.ORBITAL_HYDRAULIC_PRESS,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(4.5f, 12.0f).m_60918_(SoundType.f_56743_)));

    /**
     * Constant 6, where ALLOY_REFINERY uses 8.
     */
    public static final RegistryObject<Block> MULTI_STEP_ASSEMBLER = BLOCKS.register("multi_step_assembler",
            () -> new com.renlano.mesozoic.space.industry.machinery.AerospaceMachineBlock(
                    com.renlano.mesozoic.space.industry.machinery.AerospaceMachineKind.MULTI_STEP_ASSEMBLER,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(4.5f, 12.0f).m_60918_(SoundType.f_56743_).m_60953_(state -> 6)));

    // ─── Space equipment ─────────────────────────────────────────────────────────
    public static final RegistryObject<Block> ORBITAL_SPACE_ELEVATOR = BLOCKS.register("orbital_space_elevator",
            () -> new com.renlano.mesozoic.space.industry.elevator.OrbitalSpaceElevatorBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(8.0f, 30.0f).m_60918_(SoundType.f_56725_).m_60953_(state -> 12).m_60955_()));

    /**
     * Uses SoundType.f_56725_, the sound that most space and megastructure blocks share. It adds
     * m_60955_() and sets no m_60953_.
     */
    public static final RegistryObject<Block> ROCKET_LAUNCH_PAD = BLOCKS.register("rocket_launch_pad",
            () -> new com.renlano.mesozoic.space.rocket.vab.RocketLaunchPadBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(6.0f, 25.0f).m_60918_(SoundType.f_56725_).m_60955_()));

    /**
     * Lower 5.0f, 18.0f pair and the plain machine sound, with no m_60955_().
     */
    public static final RegistryObject<Block> SERVICE_UMBILICAL_TOWER = BLOCKS.register("service_umbilical_tower",
            () -> new com.renlano.mesozoic.space.rocket.vab.ServiceUmbilicalTowerBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(5.0f, 18.0f).m_60918_(SoundType.f_56743_)));

    /**
     * Constant 10, with the 4.5f, 14.0f pair.
     */
    public static final RegistryObject<Block> VAB_FLIGHT_TERMINAL = BLOCKS.register("vab_flight_terminal",
            () -> new com.renlano.mesozoic.space.rocket.vab.VabFlightTerminalBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(4.5f, 14.0f).m_60918_(SoundType.f_56743_).m_60953_(state -> 10)));

    /**
     * The field DOCKING_AIRLOCK_PORT, the string "docking_airlock_port" and the class
     * HermeticDockingPortBlock use different words. Only the string defines the ID.
     */
    public static final RegistryObject<Block> DOCKING_AIRLOCK_PORT = BLOCKS.register("docking_airlock_port",
            () -> new com.renlano.mesozoic.space.station.docking.HermeticDockingPortBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(5.0f, 20.0f).m_60918_(SoundType.f_56725_)));

    /**
     * StationLifeSupportBlock takes its Kind first. This is the only block using
     * MapColor.f_283743_, and the only life-support entry with m_60955_() besides the ammonia
     * radiator.
     */
    public static final RegistryObject<Block> SOLAR_ARRAY_UNFOLDING = BLOCKS.register("solar_array_unfolding",
            () -> new com.renlano.mesozoic.space.station.life_support.StationLifeSupportBlock(
                    com.renlano.mesozoic.space.station.life_support.StationLifeSupportBlock.Kind.SOLAR_ARRAY,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283743_)
                            .m_60913_(3.5f, 10.0f).m_60918_(SoundType.f_56743_).m_60955_()));

    /**
     * Same pair and m_60955_() as the solar array, but MapColor.f_283906_ and
     * Kind.AMMONIA_RADIATOR.
     */
    public static final RegistryObject<Block> THERMAL_RADIATOR_AMMONIA = BLOCKS.register("thermal_radiator_ammonia",
            () -> new com.renlano.mesozoic.space.station.life_support.StationLifeSupportBlock(
                    com.renlano.mesozoic.space.station.life_support.StationLifeSupportBlock.Kind.AMMONIA_RADIATOR,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(3.5f, 10.0f).m_60918_(SoundType.f_56743_).m_60955_()));

    /**
     * A higher 4.0f, 14.0f pair and a constant 8, with no m_60955_().
     */
    public static final RegistryObject<Block> LIFE_SUPPORT_OXYGEN_SCRUBBER = BLOCKS.register("life_support_oxygen_scrubber",
            () -> new com.renlano.mesozoic.space.station.life_support.StationLifeSupportBlock(
                    com.renlano.mesozoic.space.station.life_support.StationLifeSupportBlock.Kind.OXYGEN_SCRUBBER,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(4.0f, 14.0f).m_60918_(SoundType.f_56743_).m_60953_(state -> 8)));

    // ─── Terraforming megastructures ─────────────────────────────────────────────
    public static final RegistryObject<Block> GREENHOUSE_GAS_INJECTOR = BLOCKS.register("greenhouse_gas_injector",
            () -> new com.renlano.mesozoic.space.atmosphere.terraforming.TerraformMegastructureBlock(
                    com.renlano.mesozoic.space.atmosphere.terraforming.TerraformMegastructureBlock.Role.GREENHOUSE_INJECTOR,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(5.5f, 18.0f).m_60918_(SoundType.f_56743_).m_60953_(state -> 9)));

    /**
     * Same chain as the greenhouse gas injector, with Role.GLOBAL_ELECTROLYSIS.
     * TerraformMegastructureBlock takes its Role before the properties.
     */
    public static final RegistryObject<Block> GLOBAL_ELECTROLYSIS_PLANT = BLOCKS.register("global_electrolysis_plant",
            () -> new com.renlano.mesozoic.space.atmosphere.terraforming.TerraformMegastructureBlock(
                    com.renlano.mesozoic.space.atmosphere.terraforming.TerraformMegastructureBlock.Role.GLOBAL_ELECTROLYSIS,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(5.5f, 18.0f).m_60918_(SoundType.f_56743_).m_60953_(state -> 9)));

    /**
     * The strongest terraforming role, with 6.0f, 22.0f, SoundType.f_56725_ and constant 12.
     */
    public static final RegistryObject<Block> LAGRANGE_MAGNETIC_SHIELD = BLOCKS.register("lagrange_magnetic_shield",
            () -> new com.renlano.mesozoic.space.atmosphere.terraforming.TerraformMegastructureBlock(
                    com.renlano.mesozoic.space.atmosphere.terraforming.TerraformMegastructureBlock.Role.LAGRANGE_SHIELD,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(6.0f, 22.0f).m_60918_(SoundType.f_56725_).m_60953_(state -> 12)));

    /**
     * MapColor.f_283784_, with a 4.5f, 15.0f pair and constant 10.
     */
    public static final RegistryObject<Block> PALEOFLORA_BIO_SEEDER = BLOCKS.register("paleoflora_bio_seeder",
            () -> new com.renlano.mesozoic.space.atmosphere.terraforming.TerraformMegastructureBlock(
                    com.renlano.mesozoic.space.atmosphere.terraforming.TerraformMegastructureBlock.Role.PALEOFLORA_SEEDER,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283784_)
                            .m_60913_(4.5f, 15.0f).m_60918_(SoundType.f_56743_).m_60953_(state -> 10)));

    // ─── Aerostat structures ─────────────────────────────────────────────────────
    public static final RegistryObject<Block> AEROSTAT_BUOYANCY_BALLOON = BLOCKS.register("aerostat_buoyancy_balloon",
            () -> new com.renlano.mesozoic.space.planet.gas_giant.aerostat.AerostatStructureBlock(
                    "Bolsa Aerostática de Grafeno (1 bar Cloud City)",
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283811_).m_60913_(3.0f, 12.0f).m_60918_(SoundType.f_56745_)));

    /**
     * AerostatStructureBlock takes a string first and the properties second. This entry adds a
     * constant 10 that the buoyancy balloon lacks.
     */
    public static final RegistryObject<Block> GYROSCOPIC_VECTOR_ANCHOR = BLOCKS.register("gyroscopic_vector_anchor",
            () -> new com.renlano.mesozoic.space.planet.gas_giant.aerostat.AerostatStructureBlock(
                    "Âncora Vetorial Giroscópica Iônica",
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60913_(5.0f, 18.0f).m_60918_(SoundType.f_56725_).m_60953_(state -> 10)));

    /**
     * AtmosphericGasHarvesterBlock gets only properties; it sets no m_60953_ and no m_60955_().
     */
    public static final RegistryObject<Block> ATMOSPHERIC_GAS_HARVESTER = BLOCKS.register("atmospheric_gas_harvester",
            () -> new com.renlano.mesozoic.space.planet.gas_giant.scooper.AtmosphericGasHarvesterBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(4.5f, 15.0f).m_60918_(SoundType.f_56743_)));

    /**
     * 5.0f, 18.0f with the f_56725_ sound and constant 11.
     */
    public static final RegistryObject<Block> EUROPA_THERMAL_DRILL = BLOCKS.register("europa_thermal_drill",
            () -> new com.renlano.mesozoic.space.planet.moon.jovian.EuropaThermalDrillBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(5.0f, 18.0f).m_60918_(SoundType.f_56725_).m_60953_(state -> 11)));

    // ─── Hypothetical & Theoretical Tech ────────────────
    public static final RegistryObject<Block> ORBITAL_HADRON_COLLIDER = BLOCKS.register("orbital_hadron_collider",
            () -> new com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineBlock(
                    com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineBlock.Kind.ORBITAL_HADRON_COLLIDER,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(7.0f, 28.0f).m_60918_(SoundType.f_56725_).m_60953_(state -> 13)));

    /**
     * InterstellarMachineBlock takes its Kind first. This entry and the warp drive both return 15,
     * the highest constant here.
     */
    public static final RegistryObject<Block> ANTIMATTER_ANNIHILATION_REACTOR = BLOCKS.register("antimatter_annihilation_reactor",
            () -> new com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineBlock(
                    com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineBlock.Kind.ANTIMATTER_REACTOR,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(8.0f, 32.0f).m_60918_(SoundType.f_56725_).m_60953_(state -> 15)));

    /**
     * The highest second m_60913_ value among the interstellar machines (35.0f). Its
     * MapColor.f_283889_ is shared with the iridium ore and the alien altar.
     */
    public static final RegistryObject<Block> ALCUBIERRE_WARP_DRIVE = BLOCKS.register("alcubierre_warp_drive",
            () -> new com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineBlock(
                    com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineBlock.Kind.ALCUBIERRE_WARP_DRIVE,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283889_)
                            .m_60913_(8.0f, 35.0f).m_60918_(SoundType.f_56725_).m_60953_(state -> 15)));

    /**
     * Lower 5.0f, 18.0f pair, the plain machine sound, MapColor.f_283772_ and constant 12.
     */
    public static final RegistryObject<Block> GALACTIC_STARMAP_TERMINAL = BLOCKS.register("galactic_starmap_terminal",
            () -> new com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineBlock(
                    com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineBlock.Kind.GALACTIC_STARMAP_TERMINAL,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283772_)
                            .m_60913_(5.0f, 18.0f).m_60918_(SoundType.f_56743_).m_60953_(state -> 12)));

    // ─── Asteroid production ─────────────────────────────────────────────────────
    public static final RegistryObject<Block> ASTEROID_MINING_PROBE_BAY = BLOCKS.register("asteroid_mining_probe_bay",
            () -> new com.renlano.mesozoic.space.industry.machinery.AerospaceMachineBlock(
                    com.renlano.mesozoic.space.industry.machinery.AerospaceMachineKind.ASTEROID_MINING_PROBE_BAY,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(5.0f, 18.0f).m_60918_(SoundType.f_56725_).m_60953_(state -> 10)));

    // ─── Titanium-Sapphire Biodome ───────────────────────────────────────────────
    public static final RegistryObject<Block> TITANIUM_SAPPHIRE_BIODOME_GLASS = BLOCKS.register("titanium_sapphire_biodome_glass",
            () -> new com.renlano.mesozoic.space.station.biodome.TitaniumSapphireBiodomeGlassBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283869_)
                            .m_60913_(6.0f, 1200.0f).m_60918_(SoundType.f_56744_).m_60953_(state -> 4).m_60955_()));

    /**
     * Shares the exact chain of ORBITAL_SPACE_BASE_HUB (f_283772_, 6.0f, 30.0f, f_56725_, constant
     * 14) and differs only in class.
     */
    public static final RegistryObject<Block> BIODOME_GRAVITY_CONTROLLER = BLOCKS.register("biodome_gravity_controller",
            () -> new com.renlano.mesozoic.space.station.biodome.BiodomeGravityControllerBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283772_)
                            .m_60913_(6.0f, 30.0f).m_60918_(SoundType.f_56725_).m_60953_(state -> 14)));

    // ─── Orbital base builder ────────────────────────────────────────────────────
    public static final RegistryObject<Block> ORBITAL_SPACE_BASE_HUB = BLOCKS.register("orbital_space_base_hub",
            () -> new com.renlano.mesozoic.space.station.builder.OrbitalSpaceBaseHubBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283772_)
                            .m_60913_(6.0f, 30.0f).m_60918_(SoundType.f_56725_).m_60953_(state -> 14)));

    /**
     * Its 40.0f is the highest second value here apart from 1200.0f on three blocks and
     * HUNT_EVIDENCE's 3_600_000.0f. It also returns 15.
     */
    public static final RegistryObject<Block> ALIEN_BOSS_ALTAR = BLOCKS.register("alien_boss_altar",
            () -> new com.renlano.mesozoic.space.xenobiology.AlienBossAltarBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283889_)
                            .m_60913_(8.0f, 40.0f).m_60918_(SoundType.f_56725_).m_60953_(state -> 15)));

    // ─── Planetary surface materials ─────────────────────────────────────────────
    // Lunar regolith & anorthosite.
    public static final RegistryObject<Block> LUNAR_REGOLITH = BLOCKS.register("lunar_regolith",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)
                    .m_60913_(1.8f, 6.0f).m_60918_(SoundType.f_56746_)));

    /**
     * A plain Block with the stone sound and a firmer 2.8f, 9.0f than LUNAR_REGOLITH's 1.8f, 6.0f.
     */
    public static final RegistryObject<Block> LUNAR_ANORTHOSITE_ROCK = BLOCKS.register("lunar_anorthosite_rock",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)
                    .m_60913_(2.8f, 9.0f).m_60918_(SoundType.f_56742_)));

    // Martian regolith and ferric stone.
    public static final RegistryObject<Block> MARTIAN_OXIDE_REGOLITH = BLOCKS.register("martian_oxide_regolith",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283750_)
                    .m_60913_(1.8f, 6.0f).m_60918_(SoundType.f_56746_)));

    /**
     * A plain Block with MapColor.f_283798_, used nowhere else, and a 3.0f, 10.0f pair.
     */
    public static final RegistryObject<Block> MARTIAN_FERRIC_STONE = BLOCKS.register("martian_ferric_stone",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283798_)
                    .m_60913_(3.0f, 10.0f).m_60918_(SoundType.f_56742_)));

    // Mercury surface basalt.
    public static final RegistryObject<Block> MERCURIAN_SCORCHED_BASALT = BLOCKS.register("mercurian_scorched_basalt",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60913_(3.5f, 12.0f).m_60918_(SoundType.f_56718_)));

    // Venus surface sulfur crust.
    public static final RegistryObject<Block> VENUSIAN_SULFUR_CRUST = BLOCKS.register("venusian_sulfur_crust",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283832_)
                    .m_60913_(3.2f, 11.0f).m_60918_(SoundType.f_56718_)));

    // Europa (moon of Jupiter) - slippery cryo-ice.
    public static final RegistryObject<Block> EUROPA_CRYO_ICE = BLOCKS.register("europa_cryo_ice",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283828_)
                    .m_60913_(2.5f, 8.0f).m_60911_(0.98f).m_60918_(SoundType.f_56744_).m_60953_(state -> 3)));

    // Io (moon of Jupiter) - glowing sulfuric magma rock.
    public static final RegistryObject<Block> IO_SULFURIC_MAGMA_ROCK = BLOCKS.register("io_sulfuric_magma_rock",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283816_)
                    .m_60913_(3.2f, 12.0f).m_60918_(SoundType.f_56742_).m_60953_(state -> 9)));

    // Titan (moon of Saturn) - hydrocarbon sand.
    public static final RegistryObject<Block> TITAN_HYDROCARBON_SAND = BLOCKS.register("titan_hydrocarbon_sand",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283748_)
                    .m_60913_(1.8f, 6.0f).m_60918_(SoundType.f_56746_)));

    // ─── Planetary Specific Ores & Blocks ────────────────────────────────────────
    public static final RegistryObject<Block> PLANETARY_IRIDIUM_ORE = BLOCKS.register("planetary_iridium_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283889_)
                    .m_60913_(4.5f, 15.0f).m_60918_(SoundType.f_56742_).m_60953_(state -> 6)));

    /**
     * A plain Block like the overworld ores, but without m_60999_(), which TIN_ORE and its
     * siblings set. PLANETARY_IRIDIUM_ORE also omits it. Returns a constant 4.
     */
    public static final RegistryObject<Block> PLANETARY_TITANIUM_ORE = BLOCKS.register("planetary_titanium_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                    .m_60913_(4.0f, 12.0f).m_60918_(SoundType.f_56742_).m_60953_(state -> 4)));

    /**
     * Uses its own GenesisTerraformerBlock class instead of a TerraformMegastructureBlock role,
     * with 6.0f, 30.0f and constant 15.
     */
    public static final RegistryObject<Block> GENESIS_TERRAFORMING_TOWER = BLOCKS.register("genesis_terraforming_tower",
            () -> new com.renlano.mesozoic.space.atmosphere.terraforming.GenesisTerraformerBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283784_)
                            .m_60913_(6.0f, 30.0f).m_60918_(SoundType.f_56725_).m_60953_(state -> 15)));

    /**
     * Registers a plain Block whose chain fixes m_60913_(2.4f, 6.0f) and m_60999_(), varying only
     * MapColor and SoundType. It returns the RegistryObject from BLOCKS.register, so callers get
     * the same handle a direct call would give. It is private and static, and it reads only
     * BLOCKS. That lets field initializers above it call it, provided BLOCKS is declared first.
     */
    private static RegistryObject<Block> fossilBlock(String name, MapColor color, SoundType sound) {
        // The lambda captures color and sound, and Forge calls it later during registration. Each
        // call builds a fresh Properties and Block, so the four fossil blocks share no object. A
        // repeated name here throws just as a direct register call would.
        return BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.m_284310_()
                .m_284180_(color)
                .m_60913_(2.4f, 6.0f)
                .m_60918_(sound)
                .m_60999_()));
    }
}
