/*
 * Declares the mod's entity types on a Forge DeferredRegister and wires up two follow-up
 * registrations for them: attribute sets through EntityAttributeCreationEvent and spawn predicates
 * through SpawnPlacementRegisterEvent. Each public RegistryObject is created during static
 * initialization, but its builder lambda runs only when the deferred register fires. Both event
 * handlers call get() on those objects, so they depend on the entity registry having been filled
 * first. Spawn predicates come from three helpers (ground, Devonian water, encounter-only) and
 * several inline water lambdas. The ground and water helpers share isEcologicalSpawn, EraEcology's
 * per-type limit and a LOCAL_SPAWN_RADIUS box count that caps crowding.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.entity.FossilMinerEntity;
import com.renlano.mesozoic.entity.PaleontologistEntity;
import com.renlano.mesozoic.entity.ParkDroneEntity;
import com.renlano.mesozoic.entity.deeptime.BothriolepisEntity;
import com.renlano.mesozoic.entity.deeptime.DevonianFishEntity;
import com.renlano.mesozoic.entity.deeptime.DunkleosteusEntity;
import com.renlano.mesozoic.entity.deeptime.PtomacanthusEntity;
import com.renlano.mesozoic.entity.deeptime.TiktaalikEntity;
import com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.AnkylosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.ArchaeopteryxEntity;
import com.renlano.mesozoic.entity.dinosaur.ArthropleuraEntity;
import com.renlano.mesozoic.entity.dinosaur.BaryonyxEntity;
import com.renlano.mesozoic.entity.dinosaur.BrachiosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.CarnotaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.CeratosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.CoelophysisEntity;
import com.renlano.mesozoic.entity.dinosaur.CompsognathusEntity;
import com.renlano.mesozoic.entity.dinosaur.DeinonychusEntity;
import com.renlano.mesozoic.entity.dinosaur.DesmatosuchusEntity;
import com.renlano.mesozoic.entity.dinosaur.DilophosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.DimorphodonEntity;
import com.renlano.mesozoic.entity.dinosaur.DiplodocusEntity;
import com.renlano.mesozoic.entity.dinosaur.DistortusRexEntity;
import com.renlano.mesozoic.entity.dinosaur.DryosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.EdmontosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.EurypterusEntity;
import com.renlano.mesozoic.entity.dinosaur.GallimimusEntity;
import com.renlano.mesozoic.entity.dinosaur.GiganotosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.GigantopithecusEntity;
import com.renlano.mesozoic.entity.dinosaur.HerrerasaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.IchthyosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.IguanodonEntity;
import com.renlano.mesozoic.entity.dinosaur.ImperatorSarcosuchusEntity;
import com.renlano.mesozoic.entity.dinosaur.IndominusRexEntity;
import com.renlano.mesozoic.entity.dinosaur.IndoraptorEntity;
import com.renlano.mesozoic.entity.dinosaur.KentrosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.LiopleurodonEntity;
import com.renlano.mesozoic.entity.dinosaur.LystrosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.MegalodonEntity;
import com.renlano.mesozoic.entity.dinosaur.MeganeuraEntity;
import com.renlano.mesozoic.entity.dinosaur.NothosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.OviraptorEntity;
import com.renlano.mesozoic.entity.dinosaur.PachycephalosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.ParasaurolophusEntity;
import com.renlano.mesozoic.entity.dinosaur.PlaceriasEntity;
import com.renlano.mesozoic.entity.dinosaur.PlateosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.PlesiosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.PostosuchusEntity;
import com.renlano.mesozoic.entity.dinosaur.PrehistoricDinosaurEntity;
import com.renlano.mesozoic.entity.dinosaur.PulmonoscorpiusEntity;
import com.renlano.mesozoic.entity.dinosaur.QuetzalcoatlusEntity;
import com.renlano.mesozoic.entity.dinosaur.RhamphorhynchusEntity;
import com.renlano.mesozoic.entity.dinosaur.SarcosuchusEntity;
import com.renlano.mesozoic.entity.dinosaur.ScorpiosRexEntity;
import com.renlano.mesozoic.entity.dinosaur.SpinoraptorEntity;
import com.renlano.mesozoic.entity.dinosaur.SpinosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.StegoceratopsEntity;
import com.renlano.mesozoic.entity.dinosaur.StegosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.TherizinosaurusEntity;
import com.renlano.mesozoic.entity.dinosaur.UtahraptorEntity;
import com.renlano.mesozoic.entity.dinosaur.VelociraptorEntity;
import com.renlano.mesozoic.entity.fauna.ArgentavisEntity;
import com.renlano.mesozoic.entity.fauna.BasilosaurusEntity;
import com.renlano.mesozoic.entity.fauna.DoedicurusEntity;
import com.renlano.mesozoic.entity.fauna.ElasmotheriumEntity;
import com.renlano.mesozoic.entity.fauna.HyaenodonEntity;
import com.renlano.mesozoic.entity.fauna.MesohippusEntity;
import com.renlano.mesozoic.entity.fauna.ParaceratheriumEntity;
import com.renlano.mesozoic.entity.fauna.PhorusrhacosEntity;
import com.renlano.mesozoic.entity.insect.MosquitoEntity;
import com.renlano.mesozoic.entity.sentinel.AdrianValeEntity;
import com.renlano.mesozoic.entity.sentinel.FinalTemporalWardenEntity;
import com.renlano.mesozoic.entity.sentinel.IsotopeRifleProjectile;
import com.renlano.mesozoic.entity.sentinel.SuitOrdnanceProjectile;
import com.renlano.mesozoic.entity.sentinel.SuperSoldierEntity;
import com.renlano.mesozoic.entity.sentinel.VolcanicBombEntity;
import com.renlano.mesozoic.entity.vehicle.ExhaustSmokeEntity;
import com.renlano.mesozoic.entity.vehicle.FieldUTVEntity;
import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.entity.vehicle.VehicleSpec;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.item.AnimalTagEntity;
import com.renlano.mesozoic.item.FlashGrenadeEntity;
import com.renlano.mesozoic.item.NetProjectileEntity;
import com.renlano.mesozoic.item.SmokeCloudEntity;
import com.renlano.mesozoic.item.SmokeGrenadeEntity;
import com.renlano.mesozoic.item.ThrownSpearEntity;
import com.renlano.mesozoic.item.TranquilizerDartEntity;
import com.renlano.mesozoic.space.planet.moon.saturnian.TitanMethaneBoatEntity;
import com.renlano.mesozoic.space.rocket.entity.DecoupledStageEntity;
import com.renlano.mesozoic.space.rocket.entity.ModularRocketEntity;
import com.renlano.mesozoic.space.rover.PlanetaryRoverEntity;
import com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    /**
     * Declared before every other field because static initializers run in textual order. Each
     * register call below, including those made inside land(), dereferences ENTITY_TYPES, so
     * moving this field lower would leave it null when they run. All ids go under the "mesozoic"
     * namespace, which is why every builder ends with an m_20712_ string of the form
     * "mesozoic:<id>".
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "mesozoic");

    /**
     * Built inline rather than through land(). It has the same CREATURE category and m_20702_(10)
     * that land() uses, but the chain has no m_20717_ call, so the builder keeps its own value for
     * that setting instead of land()'s 3. Placement comes from registerGround and attributes from
     * TyrannosaurusEntity.createAttributes().
     */
    public static final RegistryObject<EntityType<TyrannosaurusEntity>> TYRANNOSAURUS = ENTITY_TYPES.register("tyrannosaurus", () -> EntityType.Builder.m_20704_(TyrannosaurusEntity::new, MobCategory.CREATURE).m_20699_(3.0f, 5.0f).m_20702_(10).m_20712_("mesozoic:tyrannosaurus"));
    /**
     * PTERANODON and ANHANGUERA share identical builder numbers, with m_20702_(12) and
     * m_20717_(2). Both are built inline as CREATURE and later placed through registerGround, like
     * the land() types.
     */
    public static final RegistryObject<EntityType<PteranodonEntity>> PTERANODON = ENTITY_TYPES.register("pteranodon", () -> EntityType.Builder.m_20704_(PteranodonEntity::new, MobCategory.CREATURE).m_20699_(1.4f, 1.0f).m_20702_(12).m_20717_(2).m_20712_("mesozoic:pteranodon"));
    public static final RegistryObject<EntityType<AnhangueraEntity>> ANHANGUERA = ENTITY_TYPES.register("anhanguera", () -> EntityType.Builder.m_20704_(AnhangueraEntity::new, MobCategory.CREATURE).m_20699_(1.4f, 1.0f).m_20702_(12).m_20717_(2).m_20712_("mesozoic:anhanguera"));
    /**
     * TRICERATOPS matches TYRANNOSAURUS in omitting m_20717_; only the m_20699_ pair differs.
     */
    public static final RegistryObject<EntityType<TriceratopsEntity>> TRICERATOPS = ENTITY_TYPES.register("triceratops", () -> EntityType.Builder.m_20704_(TriceratopsEntity::new, MobCategory.CREATURE).m_20699_(1.8f, 1.8f).m_20702_(10).m_20712_("mesozoic:triceratops"));
    /**
     * Registered as WATER_CREATURE. Its predicate in registerSpawnPlacements tests only the fluid
     * tag at the position, with no EraEcology gate and no population count for any spawn reason.
     */
    public static final RegistryObject<EntityType<MosasaurusEntity>> MOSASAURUS = ENTITY_TYPES.register("mosasaurus", () -> EntityType.Builder.m_20704_(MosasaurusEntity::new, MobCategory.WATER_CREATURE).m_20699_(3.0f, 1.5f).m_20702_(10).m_20712_("mesozoic:mosasaurus"));
    /**
     * The four Devonian types from here are WATER_CREATURE and go through registerWater, the only
     * helper that adds EraEcology.allowsDevonianWaterSpawn and a crowding cap. DUNKLEOSTEUS passes
     * m_20702_(12) and m_20717_(2), while the three smaller ones pass 8 and 3.
     */
    public static final RegistryObject<EntityType<DunkleosteusEntity>> DUNKLEOSTEUS = ENTITY_TYPES.register("dunkleosteus", () -> EntityType.Builder.m_20704_(DunkleosteusEntity::new, MobCategory.WATER_CREATURE).m_20699_(2.6f, 1.55f).m_20702_(12).m_20717_(2).m_20712_("mesozoic:dunkleosteus"));
    public static final RegistryObject<EntityType<PtomacanthusEntity>> PTOMACANTHUS = ENTITY_TYPES.register("ptomacanthus", () -> EntityType.Builder.m_20704_(PtomacanthusEntity::new, MobCategory.WATER_CREATURE).m_20699_(0.72f, 0.42f).m_20702_(8).m_20717_(3).m_20712_("mesozoic:ptomacanthus"));
    public static final RegistryObject<EntityType<BothriolepisEntity>> BOTHRIOLEPIS = ENTITY_TYPES.register("bothriolepis", () -> EntityType.Builder.m_20704_(BothriolepisEntity::new, MobCategory.WATER_CREATURE).m_20699_(0.95f, 0.48f).m_20702_(8).m_20717_(3).m_20712_("mesozoic:bothriolepis"));
    /**
     * TIKTAALIK is placed by registerWater like the three fish above it, yet its attributes come
     * from its own createAttributes rather than the shared DevonianFishEntity.attributes.
     */
    public static final RegistryObject<EntityType<TiktaalikEntity>> TIKTAALIK = ENTITY_TYPES.register("tiktaalik", () -> EntityType.Builder.m_20704_(TiktaalikEntity::new, MobCategory.WATER_CREATURE).m_20699_(1.2f, 0.45f).m_20702_(8).m_20717_(3).m_20712_("mesozoic:tiktaalik"));

    /**
     * land() accepts only FaunaEntity subtypes, so every type created through it is one, and
     * the local population filters count it.
     */
    public static final RegistryObject<EntityType<SmilodonEntity>> SMILODON = land("smilodon", SmilodonEntity::new, 1.2f, 1.3f);
    public static final RegistryObject<EntityType<DireWolfEntity>> DIRE_WOLF = land("dire_wolf", DireWolfEntity::new, 0.9f, 1.15f);
    public static final RegistryObject<EntityType<WoollyMammothEntity>> WOOLLY_MAMMOTH = land("woolly_mammoth", WoollyMammothEntity::new, 2.4f, 3.4f);
    public static final RegistryObject<EntityType<GiantGroundSlothEntity>> GIANT_GROUND_SLOTH = land("giant_ground_sloth", GiantGroundSlothEntity::new, 1.6f, 2.5f);
    public static final RegistryObject<EntityType<JosephoartigasiaEntity>> JOSEPHOARTIGASIA = land("josephoartigasia", JosephoartigasiaEntity::new, 1.2f, 1.5f);
    public static final RegistryObject<EntityType<DodoEntity>> DODO = land("dodo", DodoEntity::new, 0.75f, 1.1f);
    /**
     * MESOHIPPUS, PARACERATHERIUM and HYAENODON are built through land() like the six types above,
     * but in registerAttributes they take PrehistoricDinosaurEntity.attributes with explicit
     * numbers, while those six use per-class createAttributes.
     */
    public static final RegistryObject<EntityType<MesohippusEntity>> MESOHIPPUS = land("mesohippus", MesohippusEntity::new, 0.75f, 1.32f);
    public static final RegistryObject<EntityType<ParaceratheriumEntity>> PARACERATHERIUM = land("paraceratherium", ParaceratheriumEntity::new, 1.8f, 4.1f);
    public static final RegistryObject<EntityType<HyaenodonEntity>> HYAENODON = land("hyaenodon", HyaenodonEntity::new, 0.7f, 0.9f);

    /**
     * Registered as MONSTER with no m_20717_ call. It is still placed through registerGround, so
     * its natural spawns face the same EraEcology gate and crowding count as the CREATURE types.
     */
    public static final RegistryObject<EntityType<FailuresaurusEntity>> FAILURESAURUS = ENTITY_TYPES.register("failuresaurus", () -> EntityType.Builder.m_20704_(FailuresaurusEntity::new, MobCategory.MONSTER).m_20699_(1.2f, 2.0f).m_20702_(10).m_20712_("mesozoic:failuresaurus"));
    /**
     * The dart, net, grenades, cloud and tag all use MISC and an explicit type argument on
     * m_20704_. That argument pins the builder's type parameter so the chain yields
     * EntityType<TranquilizerDartEntity> without depending on inference from the constructor
     * reference. None of them is given attributes or a spawn placement in this class.
     */
    public static final RegistryObject<EntityType<TranquilizerDartEntity>> TRANQUILIZER_DART = ENTITY_TYPES.register("tranquilizer_dart", () -> EntityType.Builder.<TranquilizerDartEntity>m_20704_(TranquilizerDartEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(4).m_20717_(20).m_20712_("mesozoic:tranquilizer_dart"));
    public static final RegistryObject<EntityType<NetProjectileEntity>> NET_PROJECTILE = ENTITY_TYPES.register("net_projectile", () -> EntityType.Builder.<NetProjectileEntity>m_20704_(NetProjectileEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(4).m_20717_(10).m_20712_("mesozoic:net_projectile"));
    public static final RegistryObject<EntityType<SmokeGrenadeEntity>> SMOKE_GRENADE = ENTITY_TYPES.register("smoke_grenade", () -> EntityType.Builder.<SmokeGrenadeEntity>m_20704_(SmokeGrenadeEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10).m_20712_("mesozoic:smoke_grenade"));
    public static final RegistryObject<EntityType<FlashGrenadeEntity>> FLASH_GRENADE = ENTITY_TYPES.register("flash_grenade", () -> EntityType.Builder.<FlashGrenadeEntity>m_20704_(FlashGrenadeEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10).m_20712_("mesozoic:flash_grenade"));
    /**
     * SMOKE_CLOUD's m_20699_ pair (6.0f, 3.0f) is far larger than the grenades' 0.25f, and it
     * passes m_20702_(10) and m_20717_(20) where they pass 4 and 10.
     */
    public static final RegistryObject<EntityType<SmokeCloudEntity>> SMOKE_CLOUD = ENTITY_TYPES.register("smoke_cloud", () -> EntityType.Builder.<SmokeCloudEntity>m_20704_(SmokeCloudEntity::new, MobCategory.MISC).m_20699_(6.0f, 3.0f).m_20702_(10).m_20717_(20).m_20712_("mesozoic:smoke_cloud"));
    public static final RegistryObject<EntityType<AnimalTagEntity>> ANIMAL_TAG_ENTITY = ENTITY_TYPES.register("animal_tag_entity",
            () -> EntityType.Builder.<AnimalTagEntity>m_20704_(AnimalTagEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20712_("mesozoic:animal_tag_entity"));
    /**
     * PALEONTOLOGIST, FOSSIL_MINER and HOMININ share the 0.6F, 1.8F m_20699_ pair. The first two
     * omit m_20717_; HOMININ sets it to 3 and uses m_20702_(8). All three are placed through
     * registerGround.
     */
    public static final RegistryObject<EntityType<PaleontologistEntity>> PALEONTOLOGIST = ENTITY_TYPES.register("paleontologist",
            () -> EntityType.Builder.m_20704_(PaleontologistEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20712_("mesozoic:paleontologist"));
    public static final RegistryObject<EntityType<FossilMinerEntity>> FOSSIL_MINER = ENTITY_TYPES.register("fossil_miner",
            () -> EntityType.Builder.m_20704_(FossilMinerEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20712_("mesozoic:fossil_miner"));
    public static final RegistryObject<EntityType<HomininEntity>> HOMININ = ENTITY_TYPES.register("hominin",
            () -> EntityType.Builder.m_20704_(HomininEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(8)
                    .m_20717_(3)
                    .m_20712_("mesozoic:hominin"));
    /**
     * The five MesozoicVehicleEntity types share one class and differ only in their EntityType and
     * the VehicleSpec constant the factory lambda passes. A lambda is needed because the
     * constructor takes that third argument, which a plain constructor reference to the
     * two-argument (type, level) factory could not supply. Adding a vehicle means a new
     * VehicleSpec constant plus a registration like these.
     */
    public static final RegistryObject<EntityType<MesozoicVehicleEntity>> RESEARCH_HELICOPTER = ENTITY_TYPES.register("research_helicopter",
            () -> EntityType.Builder.<MesozoicVehicleEntity>m_20704_((type, level) -> new MesozoicVehicleEntity(type, level, VehicleSpec.HELICOPTER), MobCategory.MISC)
                    .m_20699_(1.90F, 2.20F).m_20702_(16).m_20717_(1).m_20712_("mesozoic:research_helicopter"));
    /**
     * SPORT_MOTORCYCLE and PERSONAL_WATERCRAFT use m_20702_(12), lower than the helicopter's 16;
     * every vehicle here passes m_20717_(1).
     */
    public static final RegistryObject<EntityType<MesozoicVehicleEntity>> SPORT_MOTORCYCLE = ENTITY_TYPES.register("sport_motorcycle",
            () -> EntityType.Builder.<MesozoicVehicleEntity>m_20704_((type, level) -> new MesozoicVehicleEntity(type, level, VehicleSpec.MOTORCYCLE), MobCategory.MISC)
                    .m_20699_(0.90F, 1.28F).m_20702_(12).m_20717_(1).m_20712_("mesozoic:sport_motorcycle"));
    public static final RegistryObject<EntityType<MesozoicVehicleEntity>> PERSONAL_WATERCRAFT = ENTITY_TYPES.register("personal_watercraft",
            () -> EntityType.Builder.<MesozoicVehicleEntity>m_20704_((type, level) -> new MesozoicVehicleEntity(type, level, VehicleSpec.JETSKI), MobCategory.MISC)
                    .m_20699_(0.90F, 0.95F).m_20702_(12).m_20717_(1).m_20712_("mesozoic:personal_watercraft"));
    /**
     * MESOZOIC_PARK_EXPLORER and OFF_ROAD_JEEP have the widest first m_20699_ values among the
     * vehicles, at 2.20F and 2.15F.
     */
    public static final RegistryObject<EntityType<MesozoicVehicleEntity>> MESOZOIC_PARK_EXPLORER = ENTITY_TYPES.register("mesozoic_park_explorer",
            () -> EntityType.Builder.<MesozoicVehicleEntity>m_20704_((type, level) -> new MesozoicVehicleEntity(type, level, VehicleSpec.EXPLORER), MobCategory.MISC)
                    .m_20699_(2.20F, 2.00F).m_20702_(12).m_20717_(1).m_20712_("mesozoic:mesozoic_park_explorer"));
    public static final RegistryObject<EntityType<MesozoicVehicleEntity>> OFF_ROAD_JEEP = ENTITY_TYPES.register("off_road_jeep",
            () -> EntityType.Builder.<MesozoicVehicleEntity>m_20704_((type, level) -> new MesozoicVehicleEntity(type, level, VehicleSpec.JEEP), MobCategory.MISC)
                    .m_20699_(2.15F, 1.90F).m_20702_(12).m_20717_(1).m_20712_("mesozoic:off_road_jeep"));
    /**
     * FIELD_UTV has its own class, so a constructor reference suffices, while it keeps the
     * vehicles' MISC category, m_20702_(12) and m_20717_(1).
     */
    public static final RegistryObject<EntityType<FieldUTVEntity>> FIELD_UTV = ENTITY_TYPES.register("field_utv",
            () -> EntityType.Builder.<FieldUTVEntity>m_20704_(FieldUTVEntity::new, MobCategory.MISC)
                    .m_20699_(1.85F, 2.20F).m_20702_(12).m_20717_(1).m_20712_("mesozoic:field_utv"));
    /**
     * One of four types whose chain includes m_20719_; the others are MODULAR_ROCKET,
     * DECOUPLED_STAGE and PLANETARY_ROVER.
     */
    public static final RegistryObject<EntityType<ExhaustSmokeEntity>> EXHAUST_SMOKE = ENTITY_TYPES.register("exhaust_smoke",
            () -> EntityType.Builder.<ExhaustSmokeEntity>m_20704_(ExhaustSmokeEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20702_(4).m_20717_(10).m_20719_().m_20712_("mesozoic:exhaust_smoke"));
    /**
     * The only AMBIENT type here. Its predicate comes from registerEncounterOnly with
     * NO_RESTRICTIONS, so a natural spawn needs an Ark island world and EraEcology approval but no
     * ground or fluid test.
     */
    public static final RegistryObject<EntityType<MosquitoEntity>> MOSQUITO = ENTITY_TYPES.register("mosquito",
            () -> EntityType.Builder.m_20704_(MosquitoEntity::new, MobCategory.AMBIENT)
                    .m_20699_(0.22F, 0.16F)
                    .m_20702_(8)
                    .m_20717_(2)
                    .m_20712_("mesozoic:mosquito"));

    /**
     * Most land animals from here to GIGANTOPITHECUS go through land(), so the m_20712_ string is
     * built from the id. For example, "allosaurus" becomes "mesozoic:allosaurus", matching the
     * registry name.
     */
    public static final RegistryObject<EntityType<AllosaurusEntity>> ALLOSAURUS = land("allosaurus", AllosaurusEntity::new, 2.0f, 2.7f);
    public static final RegistryObject<EntityType<CeratosaurusEntity>> CERATOSAURUS = land("ceratosaurus", CeratosaurusEntity::new, 1.7f, 2.3f);
    public static final RegistryObject<EntityType<DilophosaurusEntity>> DILOPHOSAURUS = land("dilophosaurus", DilophosaurusEntity::new, 1.2f, 1.75f);
    public static final RegistryObject<EntityType<GiganotosaurusEntity>> GIGANOTOSAURUS = land("giganotosaurus", GiganotosaurusEntity::new, 3.0f, 4.2f);
    public static final RegistryObject<EntityType<VelociraptorEntity>> VELOCIRAPTOR = land("velociraptor", VelociraptorEntity::new, 0.8f, 1.15f);
    public static final RegistryObject<EntityType<DiplodocusEntity>> DIPLODOCUS = land("diplodocus", DiplodocusEntity::new, 3.2f, 4.0f);
    /**
     * land() forwards both floats unchanged to m_20699_ as width then height. BRACHIOSAURUS has
     * the largest pair among the animals (3.8f, 6.0f).
     */
    public static final RegistryObject<EntityType<BrachiosaurusEntity>> BRACHIOSAURUS = land("brachiosaurus", BrachiosaurusEntity::new, 3.8f, 6.0f);
    public static final RegistryObject<EntityType<EdmontosaurusEntity>> EDMONTOSAURUS = land("edmontosaurus", EdmontosaurusEntity::new, 2.1f, 2.8f);
    public static final RegistryObject<EntityType<DryosaurusEntity>> DRYOSAURUS = land("dryosaurus", DryosaurusEntity::new, 0.8f, 1.3f);
    public static final RegistryObject<EntityType<PlateosaurusEntity>> PLATEOSAURUS = land("plateosaurus", PlateosaurusEntity::new, 1.4f, 2.5f);
    public static final RegistryObject<EntityType<CoelophysisEntity>> COELOPHYSIS =
            land("coelophysis",
                    CoelophysisEntity::new, 0.7f, 1.1f);
    public static final RegistryObject<EntityType<CarnotaurusEntity>> CARNOTAURUS =
            land("carnotaurus",
                    CarnotaurusEntity::new, 1.8f, 2.6f);
    /**
     * The width passed to land() may exceed the height, as with ANKYLOSAURUS (2.4f, 2.0f); nothing
     * in land() checks the relation.
     */
    public static final RegistryObject<EntityType<AnkylosaurusEntity>> ANKYLOSAURUS = land("ankylosaurus", AnkylosaurusEntity::new, 2.4f, 2.0f);
    public static final RegistryObject<EntityType<StegosaurusEntity>> STEGOSAURUS = land("stegosaurus", StegosaurusEntity::new, 2.3f, 2.7f);
    public static final RegistryObject<EntityType<SpinosaurusEntity>> SPINOSAURUS = land("spinosaurus", SpinosaurusEntity::new, 2.8f, 4.2f);
    public static final RegistryObject<EntityType<TherizinosaurusEntity>> THERIZINOSAURUS = land("therizinosaurus", TherizinosaurusEntity::new, 2.2f, 3.8f);
    public static final RegistryObject<EntityType<DoedicurusEntity>> DOEDICURUS = land("doedicurus", DoedicurusEntity::new, 1.8f, 1.6f);
    public static final RegistryObject<EntityType<ElasmotheriumEntity>> ELASMOTHERIUM = land("elasmotherium", ElasmotheriumEntity::new, 2.2f, 2.6f);
    /**
     * Built inline as WATER_CREATURE with m_20702_(12) and m_20717_(2), because land() always uses
     * CREATURE. Its placement predicate tests only the fluid tag, and its attributes come from
     * PrehistoricDinosaurEntity.attributes like the land() types.
     */
    public static final RegistryObject<EntityType<BasilosaurusEntity>> BASILOSAURUS = ENTITY_TYPES.register("basilosaurus", () -> EntityType.Builder.m_20704_(BasilosaurusEntity::new, MobCategory.WATER_CREATURE).m_20699_(2.8f, 1.5f).m_20702_(12).m_20717_(2).m_20712_("mesozoic:basilosaurus"));
    public static final RegistryObject<EntityType<PhorusrhacosEntity>> PHORUSRHACOS = land("phorusrhacos", PhorusrhacosEntity::new, 0.95f, 2.1f);
    public static final RegistryObject<EntityType<ArchaeopteryxEntity>> ARCHAEOPTERYX = land("archaeopteryx", ArchaeopteryxEntity::new, 0.6f, 0.7f);
    public static final RegistryObject<EntityType<ArgentavisEntity>> ARGENTAVIS = land("argentavis", ArgentavisEntity::new, 1.5f, 1.6f);
    /**
     * ARTHROPLEURA and PULMONOSCORPIUS have heights below their widths (1.2f over 0.55f, 0.85f
     * over 0.75f), yet they are placed on the ground through registerGround like the rest.
     */
    public static final RegistryObject<EntityType<ArthropleuraEntity>> ARTHROPLEURA = land("arthropleura", ArthropleuraEntity::new, 1.2f, 0.55f);
    public static final RegistryObject<EntityType<PulmonoscorpiusEntity>> PULMONOSCORPIUS = land("pulmonoscorpius", PulmonoscorpiusEntity::new, 0.85f, 0.75f);
    public static final RegistryObject<EntityType<HerrerasaurusEntity>> HERRERASAURUS = land("herrerasaurus", HerrerasaurusEntity::new, 1.1f, 1.65f);
    public static final RegistryObject<EntityType<PostosuchusEntity>> POSTOSUCHUS = land("postosuchus", PostosuchusEntity::new, 1.5f, 1.85f);
    public static final RegistryObject<EntityType<DesmatosuchusEntity>> DESMATOSUCHUS = land("desmatosuchus", DesmatosuchusEntity::new, 1.6f, 1.35f);
    public static final RegistryObject<EntityType<PlaceriasEntity>> PLACERIAS = land("placerias", PlaceriasEntity::new, 1.4f, 1.45f);
    /**
     * PLESIOSAURUS, EURYPTERUS, ICHTHYOSAURUS, LIOPLEURODON and MEGALODON follow the same inline
     * WATER_CREATURE pattern. Their predicates in registerSpawnPlacements add
     * EraEcology.allowsNaturalSpawn for ecological reasons, but no crowding count.
     */
    public static final RegistryObject<EntityType<PlesiosaurusEntity>> PLESIOSAURUS = ENTITY_TYPES.register("plesiosaurus", () -> EntityType.Builder.m_20704_(PlesiosaurusEntity::new, MobCategory.WATER_CREATURE).m_20699_(1.8f, 1.25f).m_20702_(12).m_20717_(2).m_20712_("mesozoic:plesiosaurus"));
    public static final RegistryObject<EntityType<DimorphodonEntity>> DIMORPHODON = land("dimorphodon", DimorphodonEntity::new, 0.75f, 0.85f);
    public static final RegistryObject<EntityType<RhamphorhynchusEntity>> RHAMPHORHYNCHUS = land("rhamphorhynchus", RhamphorhynchusEntity::new, 0.75f, 0.75f);
    public static final RegistryObject<EntityType<UtahraptorEntity>> UTAHRAPTOR = land("utahraptor", UtahraptorEntity::new, 1.3f, 2.1f);
    public static final RegistryObject<EntityType<DeinonychusEntity>> DEINONYCHUS = land("deinonychus", DeinonychusEntity::new, 0.9f, 1.45f);
    public static final RegistryObject<EntityType<ParasaurolophusEntity>> PARASAUROLOPHUS = land("parasaurolophus", ParasaurolophusEntity::new, 2.0f, 3.1f);
    public static final RegistryObject<EntityType<PachycephalosaurusEntity>> PACHYCEPHALOSAURUS = land("pachycephalosaurus", PachycephalosaurusEntity::new, 1.1f, 2.05f);
    public static final RegistryObject<EntityType<MeganeuraEntity>> MEGANEURA = land("meganeura", MeganeuraEntity::new, 0.85f, 0.65f);
    public static final RegistryObject<EntityType<EurypterusEntity>> EURYPTERUS = ENTITY_TYPES.register("eurypterus", () -> EntityType.Builder.m_20704_(EurypterusEntity::new, MobCategory.WATER_CREATURE).m_20699_(0.95f, 0.55f).m_20702_(12).m_20717_(2).m_20712_("mesozoic:eurypterus"));
    public static final RegistryObject<EntityType<LystrosaurusEntity>> LYSTROSAURUS = land("lystrosaurus", LystrosaurusEntity::new, 0.9f, 0.85f);
    /**
     * NOTHOSAURUS and SARCOSUCHUS go through land() and registerGround. They therefore spawn as
     * CREATURE with ground placement rather than with the water types.
     */
    public static final RegistryObject<EntityType<NothosaurusEntity>> NOTHOSAURUS = land("nothosaurus", NothosaurusEntity::new, 1.3f, 0.85f);
    public static final RegistryObject<EntityType<CompsognathusEntity>> COMPSOGNATHUS = land("compsognathus", CompsognathusEntity::new, 0.6f, 0.7f);
    public static final RegistryObject<EntityType<KentrosaurusEntity>> KENTROSAURUS = land("kentrosaurus", KentrosaurusEntity::new, 1.6f, 1.8f);
    public static final RegistryObject<EntityType<IchthyosaurusEntity>> ICHTHYOSAURUS = ENTITY_TYPES.register("ichthyosaurus", () -> EntityType.Builder.m_20704_(IchthyosaurusEntity::new, MobCategory.WATER_CREATURE).m_20699_(1.3f, 0.95f).m_20702_(12).m_20717_(2).m_20712_("mesozoic:ichthyosaurus"));
    public static final RegistryObject<EntityType<LiopleurodonEntity>> LIOPLEURODON = ENTITY_TYPES.register("liopleurodon", () -> EntityType.Builder.m_20704_(LiopleurodonEntity::new, MobCategory.WATER_CREATURE).m_20699_(2.2f, 1.45f).m_20702_(12).m_20717_(2).m_20712_("mesozoic:liopleurodon"));
    public static final RegistryObject<EntityType<QuetzalcoatlusEntity>> QUETZALCOATLUS = land("quetzalcoatlus", QuetzalcoatlusEntity::new, 1.8f, 2.7f);
    public static final RegistryObject<EntityType<BaryonyxEntity>> BARYONYX = land("baryonyx", BaryonyxEntity::new, 1.6f, 2.3f);
    public static final RegistryObject<EntityType<IguanodonEntity>> IGUANODON = land("iguanodon", IguanodonEntity::new, 1.9f, 2.8f);
    public static final RegistryObject<EntityType<GallimimusEntity>> GALLIMIMUS = land("gallimimus", GallimimusEntity::new, 1.1f, 2.1f);
    public static final RegistryObject<EntityType<OviraptorEntity>> OVIRAPTOR = land("oviraptor", OviraptorEntity::new, 0.85f, 1.25f);
    public static final RegistryObject<EntityType<SarcosuchusEntity>> SARCOSUCHUS = land("sarcosuchus", SarcosuchusEntity::new, 2.1f, 1.35f);
    public static final RegistryObject<EntityType<MegalodonEntity>> MEGALODON = ENTITY_TYPES.register("megalodon", () -> EntityType.Builder.m_20704_(MegalodonEntity::new, MobCategory.WATER_CREATURE).m_20699_(2.5f, 1.75f).m_20702_(12).m_20717_(2).m_20712_("mesozoic:megalodon"));
    public static final RegistryObject<EntityType<GigantopithecusEntity>> GIGANTOPITHECUS = land("gigantopithecus", GigantopithecusEntity::new, 1.6f, 2.6f);

    /**
     * The seven types from here to IMPERATOR_SARCOSUCHUS use land() but take attributes from
     * createHybridAttributes, createMutantAttributes or createBossAttributes. The first six are
     * placed through registerEncounterOnly; IMPERATOR_SARCOSUCHUS goes through registerGround.
     */
    public static final RegistryObject<EntityType<IndominusRexEntity>> INDOMINUS_REX = land("indominus_rex", IndominusRexEntity::new, 2.4f, 3.8f);
    public static final RegistryObject<EntityType<DistortusRexEntity>> DISTORTUS_REX = land("distortus_rex", DistortusRexEntity::new, 2.7f, 4.1f);
    public static final RegistryObject<EntityType<IndoraptorEntity>> INDORAPTOR = land("indoraptor", IndoraptorEntity::new, 1.4f, 2.2f);
    public static final RegistryObject<EntityType<ScorpiosRexEntity>> SCORPIOS_REX = land("scorpios_rex", ScorpiosRexEntity::new, 1.6f, 2.5f);
    public static final RegistryObject<EntityType<SpinoraptorEntity>> SPINORAPTOR = land("spinoraptor", SpinoraptorEntity::new, 1.3f, 2.0f);
    public static final RegistryObject<EntityType<StegoceratopsEntity>> STEGOCERATOPS = land("stegoceratops", StegoceratopsEntity::new, 2.3f, 2.6f);
    public static final RegistryObject<EntityType<ImperatorSarcosuchusEntity>> IMPERATOR_SARCOSUCHUS = land("imperator_sarcosuchus", ImperatorSarcosuchusEntity::new, 2.5f, 1.65f);

    /**
     * PARK_DRONE is MISC yet is the one such type given attributes in registerAttributes. It has
     * no spawn placement here.
     */
    public static final RegistryObject<EntityType<ParkDroneEntity>> PARK_DRONE = ENTITY_TYPES.register("park_drone", () -> EntityType.Builder.m_20704_(ParkDroneEntity::new, MobCategory.MISC).m_20699_(0.85F, 0.85F).m_20702_(10).m_20717_(2).m_20712_("mesozoic:park_drone"));
    /**
     * THROWN_SPEAR passes m_20702_(12) and m_20717_(1), where the grenades pass 4 and 10.
     */
    public static final RegistryObject<EntityType<ThrownSpearEntity>> THROWN_SPEAR = ENTITY_TYPES.register("thrown_spear", () -> EntityType.Builder.<ThrownSpearEntity>m_20704_(ThrownSpearEntity::new, MobCategory.MISC)
            .m_20699_(0.3F, 0.3F).m_20702_(12).m_20717_(1).m_20712_("mesozoic:thrown_spear"));

    /**
     * The class only holds static registrations and helpers, so the constructor is private and
     * empty.
     */
    private ModEntities() {
    }

    // Land creature with the shared tracking range and update interval.
    private static <T extends FaunaEntity> RegistryObject<EntityType<T>> land(String id, EntityType.EntityFactory<T> factory, float width, float height) {
        // Returns at once with a RegistryObject whose value exists only after the deferred
        // register runs this supplier, which captures id, factory, width and height. The type
        // bound T extends FaunaEntity lets the compiler reject any other class. The prefix keeps
        // the m_20712_ string in step with the registry name; for example, "dire_wolf" becomes
        // "mesozoic:dire_wolf".
        return ENTITY_TYPES.register(id, () -> EntityType.Builder.m_20704_(factory, MobCategory.CREATURE).m_20699_(width, height).m_20702_(10).m_20717_(3).m_20712_("mesozoic:" + id));
    }

    /**
     * TEMPORAL_WARDEN and SUPER_SOLDIER are MONSTER types that take attributes from their classes'
     * attributes() methods and get no spawn placement in this class.
     */
    public static final RegistryObject<EntityType<FinalTemporalWardenEntity>> TEMPORAL_WARDEN = ENTITY_TYPES.register("temporal_warden", () -> EntityType.Builder.m_20704_(FinalTemporalWardenEntity::new, MobCategory.MONSTER).m_20699_(0.9F, 2.7F).m_20702_(12).m_20712_("mesozoic:temporal_warden"));

    public static final RegistryObject<EntityType<AdrianValeEntity>> ADRIAN_VALE = ENTITY_TYPES.register("adrian_vale",
            () -> EntityType.Builder.m_20704_(AdrianValeEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.85F)
                    .m_20702_(10)
                    .m_20712_("mesozoic:adrian_vale"));

    /**
     * VOLCANIC_BOMB uses MISC and m_20717_(1), as do SUIT_ORDNANCE and ISOTOPE_PROJECTILE below.
     */
    public static final RegistryObject<EntityType<VolcanicBombEntity>> VOLCANIC_BOMB = ENTITY_TYPES.register("volcanic_bomb",
            () -> EntityType.Builder.<VolcanicBombEntity>m_20704_(VolcanicBombEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F,0.4F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("mesozoic:volcanic_bomb"));

    public static final RegistryObject<EntityType<SuperSoldierEntity>> SUPER_SOLDIER = ENTITY_TYPES.register("super_soldier", () -> EntityType.Builder.m_20704_(SuperSoldierEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 2.1F).m_20702_(10).m_20712_("mesozoic:super_soldier"));
    public static final RegistryObject<EntityType<SuitOrdnanceProjectile>> SUIT_ORDNANCE = ENTITY_TYPES.register("suit_ordnance", () -> EntityType.Builder.<SuitOrdnanceProjectile>m_20704_(SuitOrdnanceProjectile::new, MobCategory.MISC)
            .m_20699_(0.2F, 0.2F).m_20702_(8).m_20717_(1).m_20712_("mesozoic:suit_ordnance"));
    public static final RegistryObject<EntityType<IsotopeRifleProjectile>> ISOTOPE_PROJECTILE = ENTITY_TYPES.register("isotope_projectile", () -> EntityType.Builder.<IsotopeRifleProjectile>m_20704_(IsotopeRifleProjectile::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F).m_20702_(8).m_20717_(1).m_20712_("mesozoic:isotope_projectile"));

    /**
     * MODULAR_ROCKET has the largest second m_20699_ value in the class (8.5F). It shares the
     * m_20719_ call with DECOUPLED_STAGE, PLANETARY_ROVER and EXHAUST_SMOKE.
     */
    public static final RegistryObject<EntityType<ModularRocketEntity>> MODULAR_ROCKET = ENTITY_TYPES.register("modular_rocket",
            () -> EntityType.Builder.<ModularRocketEntity>m_20704_(ModularRocketEntity::new, MobCategory.MISC)
                    .m_20699_(2.5F, 8.5F).m_20702_(16).m_20717_(1).m_20719_()
                    .m_20712_("mesozoic:modular_rocket"));

    public static final RegistryObject<EntityType<DecoupledStageEntity>> DECOUPLED_STAGE = ENTITY_TYPES.register("decoupled_stage",
            () -> EntityType.Builder.<DecoupledStageEntity>m_20704_(DecoupledStageEntity::new, MobCategory.MISC)
                    .m_20699_(1.2F, 2.5F).m_20702_(12).m_20717_(2).m_20719_()
                    .m_20712_("mesozoic:decoupled_stage"));

    /**
     * TITAN_METHANE_BOAT passes no m_20717_, so it keeps the builder's value, unlike the other
     * space types, which pass 1 or 2.
     */
    public static final RegistryObject<EntityType<TitanMethaneBoatEntity>> TITAN_METHANE_BOAT = ENTITY_TYPES.register("titan_methane_boat",
            () -> EntityType.Builder.<TitanMethaneBoatEntity>m_20704_(TitanMethaneBoatEntity::new, MobCategory.MISC)
                    .m_20699_(1.375F, 0.5625F).m_20702_(10).m_20712_("mesozoic:titan_methane_boat"));

    public static final RegistryObject<EntityType<PlanetaryRoverEntity>> PLANETARY_ROVER = ENTITY_TYPES.register("planetary_rover",
            () -> EntityType.Builder.<PlanetaryRoverEntity>m_20704_(PlanetaryRoverEntity::new, MobCategory.MISC)
                    .m_20699_(2.2F, 1.6F).m_20702_(12).m_20717_(1).m_20719_()
                    .m_20712_("mesozoic:planetary_rover"));

    /**
     * Used by registerWater and registerGround as the argument to m_82400_ on the one-block AABB
     * around the candidate position. It is a constant expression and is inlined, so declaring it
     * after the fields above does not affect initialization order.
     */
    public static final double LOCAL_SPAWN_RADIUS = 64.0D;

    /**
     * Handler for EntityAttributeCreationEvent. It pairs each mob type with an attribute set
     * finished through m_22265_. Each get() assumes the entity registry is already filled. Every
     * new mob type registered above needs its own put here, and a type put twice would hand the
     * event two entries for one key.
     */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(TEMPORAL_WARDEN.get(), FinalTemporalWardenEntity.attributes().m_22265_());

        event.put(ADRIAN_VALE.get(), AdrianValeEntity.attributes().m_22265_());

        event.put(SUPER_SOLDIER.get(),
                SuperSoldierEntity.attributes().m_22265_()
        );

        event.put(TYRANNOSAURUS.get(), TyrannosaurusEntity.createAttributes().m_22265_());
        event.put(PTERANODON.get(), PteranodonEntity.createAttributes().m_22265_());
        event.put(ANHANGUERA.get(), AnhangueraEntity.createAttributes().m_22265_());
        event.put(TRICERATOPS.get(), TriceratopsEntity.createAttributes().m_22265_());
        event.put(MOSASAURUS.get(), MosasaurusEntity.createAttributes().m_22265_());
        // The three Devonian fish share DevonianFishEntity.attributes and differ only in their
        // four arguments; DUNKLEOSTEUS passes 82.0 first, where PTOMACANTHUS passes 10.0 and
        // BOTHRIOLEPIS 16.0.
        event.put(DUNKLEOSTEUS.get(), DevonianFishEntity.attributes(82.0, 1.15, 13.0, 30.0).m_22265_());
        event.put(PTOMACANTHUS.get(), DevonianFishEntity.attributes(10.0, 1.05, 1.0, 16.0).m_22265_());
        event.put(BOTHRIOLEPIS.get(), DevonianFishEntity.attributes(16.0, 0.78, 2.0, 16.0).m_22265_());
        event.put(TIKTAALIK.get(), TiktaalikEntity.createAttributes().m_22265_());
        event.put(SMILODON.get(), SmilodonEntity.createAttributes().m_22265_());
        event.put(DIRE_WOLF.get(), DireWolfEntity.createAttributes().m_22265_());
        event.put(WOOLLY_MAMMOTH.get(), WoollyMammothEntity.createAttributes().m_22265_());
        event.put(GIANT_GROUND_SLOTH.get(), GiantGroundSlothEntity.createAttributes().m_22265_());
        event.put(JOSEPHOARTIGASIA.get(), JosephoartigasiaEntity.createAttributes().m_22265_());
        event.put(DODO.get(), DodoEntity.createAttributes().m_22265_());
        // Each call to PrehistoricDinosaurEntity.attributes takes three numbers. It serves the
        // land() animals and also the water types BASILOSAURUS, PLESIOSAURUS, EURYPTERUS,
        // ICHTHYOSAURUS, LIOPLEURODON and MEGALODON.
        event.put(MESOHIPPUS.get(), PrehistoricDinosaurEntity.attributes(28.0, 0.30, 3.0).m_22265_());
        event.put(PARACERATHERIUM.get(), PrehistoricDinosaurEntity.attributes(120.0, 0.21, 10.0).m_22265_());
        event.put(HYAENODON.get(), PrehistoricDinosaurEntity.attributes(38.0, 0.31, 6.0).m_22265_());
        // FAILURESAURUS and the four human-shaped or insect types below use their own
        // createAttributes rather than the shared factory.
        event.put(FAILURESAURUS.get(), FailuresaurusEntity.createAttributes().m_22265_());
        event.put(PALEONTOLOGIST.get(), PaleontologistEntity.createAttributes().m_22265_());
        event.put(FOSSIL_MINER.get(), FossilMinerEntity.createAttributes().m_22265_());
        event.put(HOMININ.get(), HomininEntity.createAttributes().m_22265_());
        event.put(MOSQUITO.get(), MosquitoEntity.createAttributes().m_22265_());
        event.put(ALLOSAURUS.get(), PrehistoricDinosaurEntity.attributes(68.0, 0.24, 8.5).m_22265_());
        event.put(CERATOSAURUS.get(), PrehistoricDinosaurEntity.attributes(54.0, 0.25, 7.0).m_22265_());
        event.put(DILOPHOSAURUS.get(), PrehistoricDinosaurEntity.attributes(36.0, 0.26, 4.5).m_22265_());
        event.put(GIGANOTOSAURUS.get(), PrehistoricDinosaurEntity.attributes(92.0, 0.22, 12.0).m_22265_());
        event.put(VELOCIRAPTOR.get(), PrehistoricDinosaurEntity.attributes(24.0, 0.28, 4.0).m_22265_());
        event.put(DIPLODOCUS.get(), PrehistoricDinosaurEntity.attributes(130.0, 0.20, 12.0).m_22265_());
        event.put(BRACHIOSAURUS.get(), PrehistoricDinosaurEntity.attributes(160.0, 0.18, 14.0).m_22265_());
        event.put(EDMONTOSAURUS.get(), PrehistoricDinosaurEntity.attributes(85.0, 0.25, 9.0).m_22265_());
        event.put(DRYOSAURUS.get(), PrehistoricDinosaurEntity.attributes(28.0, 0.34, 4.0).m_22265_());
        event.put(PLATEOSAURUS.get(), PrehistoricDinosaurEntity.attributes(65.0, 0.23, 7.0).m_22265_());
        event.put(COELOPHYSIS.get(), PrehistoricDinosaurEntity.attributes(24.0, 0.32, 4.0).m_22265_());
        event.put(CARNOTAURUS.get(), PrehistoricDinosaurEntity.attributes(60.0, 0.26, 8.0).m_22265_());
        event.put(ANKYLOSAURUS.get(), PrehistoricDinosaurEntity.attributes(110.0, 0.19, 16.0).m_22265_());
        event.put(STEGOSAURUS.get(), PrehistoricDinosaurEntity.attributes(100.0, 0.21, 15.0).m_22265_());
        event.put(SPINOSAURUS.get(), PrehistoricDinosaurEntity.attributes(88.0, 0.23, 11.0).m_22265_());
        event.put(THERIZINOSAURUS.get(), PrehistoricDinosaurEntity.attributes(80.0, 0.21, 9.5).m_22265_());
        event.put(DOEDICURUS.get(), PrehistoricDinosaurEntity.attributes(95.0, 0.20, 14.0).m_22265_());
        event.put(ELASMOTHERIUM.get(), PrehistoricDinosaurEntity.attributes(110.0, 0.26, 19.0).m_22265_());
        event.put(BASILOSAURUS.get(), PrehistoricDinosaurEntity.attributes(130.0, 0.35, 24.0).m_22265_());
        event.put(PHORUSRHACOS.get(), PrehistoricDinosaurEntity.attributes(34.0, 0.27, 5.5).m_22265_());
        event.put(ARCHAEOPTERYX.get(), PrehistoricDinosaurEntity.attributes(18.0, 0.34, 4.0).m_22265_());
        event.put(ARGENTAVIS.get(), PrehistoricDinosaurEntity.attributes(54.0, 0.32, 11.0).m_22265_());
        event.put(ARTHROPLEURA.get(), PrehistoricDinosaurEntity.attributes(46.0, 0.25, 6.0).m_22265_());
        event.put(PULMONOSCORPIUS.get(), PrehistoricDinosaurEntity.attributes(30.0, 0.31, 7.0).m_22265_());
        event.put(HERRERASAURUS.get(), PrehistoricDinosaurEntity.attributes(34.0, 0.26, 5.0).m_22265_());
        event.put(POSTOSUCHUS.get(), PrehistoricDinosaurEntity.attributes(54.0, 0.24, 7.5).m_22265_());
        event.put(DESMATOSUCHUS.get(), PrehistoricDinosaurEntity.attributes(84.0, 0.22, 11.0).m_22265_());
        event.put(PLACERIAS.get(), PrehistoricDinosaurEntity.attributes(68.0, 0.24, 9.0).m_22265_());
        event.put(PLESIOSAURUS.get(), PrehistoricDinosaurEntity.attributes(72.0, 0.36, 12.0).m_22265_());
        event.put(DIMORPHODON.get(), PrehistoricDinosaurEntity.attributes(22.0, 0.35, 5.0).m_22265_());
        event.put(RHAMPHORHYNCHUS.get(), PrehistoricDinosaurEntity.attributes(20.0, 0.36, 4.0).m_22265_());
        event.put(UTAHRAPTOR.get(), PrehistoricDinosaurEntity.attributes(42.0, 0.27, 6.5).m_22265_());
        event.put(DEINONYCHUS.get(), PrehistoricDinosaurEntity.attributes(30.0, 0.28, 5.0).m_22265_());
        event.put(PARASAUROLOPHUS.get(), PrehistoricDinosaurEntity.attributes(92.0, 0.27, 10.0).m_22265_());
        event.put(PACHYCEPHALOSAURUS.get(), PrehistoricDinosaurEntity.attributes(58.0, 0.31, 13.0).m_22265_());
        event.put(MEGANEURA.get(), PrehistoricDinosaurEntity.attributes(24.0, 0.36, 5.0).m_22265_());
        event.put(EURYPTERUS.get(), PrehistoricDinosaurEntity.attributes(32.0, 0.32, 6.0).m_22265_());
        event.put(LYSTROSAURUS.get(), PrehistoricDinosaurEntity.attributes(30.0, 0.26, 4.0).m_22265_());
        event.put(NOTHOSAURUS.get(), PrehistoricDinosaurEntity.attributes(46.0, 0.31, 9.0).m_22265_());
        event.put(COMPSOGNATHUS.get(), PrehistoricDinosaurEntity.attributes(16.0, 0.39, 3.5).m_22265_());
        event.put(KENTROSAURUS.get(), PrehistoricDinosaurEntity.attributes(78.0, 0.24, 13.0).m_22265_());
        event.put(ICHTHYOSAURUS.get(), PrehistoricDinosaurEntity.attributes(48.0, 0.40, 8.0).m_22265_());
        event.put(LIOPLEURODON.get(), PrehistoricDinosaurEntity.attributes(118.0, 0.37, 20.0).m_22265_());
        event.put(QUETZALCOATLUS.get(), PrehistoricDinosaurEntity.attributes(82.0, 0.35, 15.0).m_22265_());
        event.put(BARYONYX.get(), PrehistoricDinosaurEntity.attributes(64.0, 0.24, 7.5).m_22265_());
        event.put(IGUANODON.get(), PrehistoricDinosaurEntity.attributes(94.0, 0.27, 12.0).m_22265_());
        event.put(GALLIMIMUS.get(), PrehistoricDinosaurEntity.attributes(44.0, 0.42, 6.0).m_22265_());
        event.put(OVIRAPTOR.get(), PrehistoricDinosaurEntity.attributes(28.0, 0.37, 5.0).m_22265_());
        event.put(SARCOSUCHUS.get(), PrehistoricDinosaurEntity.attributes(82.0, 0.22, 9.0).m_22265_());
        event.put(MEGALODON.get(), PrehistoricDinosaurEntity.attributes(150.0, 0.39, 24.0).m_22265_());
        event.put(GIGANTOPITHECUS.get(), PrehistoricDinosaurEntity.attributes(104.0, 0.27, 17.0).m_22265_());
        // The hybrid types build their sets from per-class factories. DISTORTUS_REX uses
        // createMutantAttributes and IMPERATOR_SARCOSUCHUS createBossAttributes, where the other
        // five use createHybridAttributes.
        event.put(INDOMINUS_REX.get(), IndominusRexEntity.createHybridAttributes().m_22265_());
        event.put(DISTORTUS_REX.get(), DistortusRexEntity.createMutantAttributes().m_22265_());
        event.put(INDORAPTOR.get(), IndoraptorEntity.createHybridAttributes().m_22265_());
        event.put(SCORPIOS_REX.get(), ScorpiosRexEntity.createHybridAttributes().m_22265_());
        event.put(SPINORAPTOR.get(), SpinoraptorEntity.createHybridAttributes().m_22265_());
        event.put(STEGOCERATOPS.get(), StegoceratopsEntity.createHybridAttributes().m_22265_());
        event.put(IMPERATOR_SARCOSUCHUS.get(), ImperatorSarcosuchusEntity.createBossAttributes().m_22265_());
        event.put(PARK_DRONE.get(), ParkDroneEntity.createAttributes().m_22265_());
    }

    /**
     * Handler for SpawnPlacementRegisterEvent. Every registration passes Operation.REPLACE, so it
     * overrides any predicate already registered for that type; if one type were registered twice,
     * only the last call would hold. The types fall into four groups: registerGround,
     * registerWater for the Devonian types, registerEncounterOnly, and inline IN_WATER lambdas.
     */
    public static void registerSpawnPlacements(SpawnPlacementRegisterEvent event) {
        // The human-shaped CREATURE types go through registerGround as well. Their natural spawns
        // therefore face the same EraEcology gate and crowding count as the animals.
        registerGround(event, HOMININ.get());
        registerGround(event, PALEONTOLOGIST.get());
        registerGround(event, FOSSIL_MINER.get());
        // IMPERATOR_SARCOSUCHUS is placed through registerGround, not registerEncounterOnly like
        // INDOMINUS_REX and the other hybrid types.
        registerGround(event, IMPERATOR_SARCOSUCHUS.get());
        registerGround(event, FAILURESAURUS.get());
        registerGround(event, TYRANNOSAURUS.get());
        registerGround(event, TRICERATOPS.get());
        registerGround(event, ALLOSAURUS.get());
        registerGround(event, CERATOSAURUS.get()); registerGround(event, DILOPHOSAURUS.get());
        registerGround(event, GIGANOTOSAURUS.get()); registerGround(event, VELOCIRAPTOR.get());
        registerGround(event, DIPLODOCUS.get()); registerGround(event, BRACHIOSAURUS.get());
        registerGround(event, EDMONTOSAURUS.get()); registerGround(event, DRYOSAURUS.get());
        registerGround(event, PLATEOSAURUS.get()); registerGround(event, COELOPHYSIS.get());
        registerGround(event, CARNOTAURUS.get());
        registerGround(event, ANKYLOSAURUS.get());
        registerGround(event, STEGOSAURUS.get());
        registerGround(event, SPINOSAURUS.get());
        registerGround(event, THERIZINOSAURUS.get());
        registerGround(event, DOEDICURUS.get());
        registerGround(event, ELASMOTHERIUM.get());
        registerGround(event, PHORUSRHACOS.get());
        registerGround(event, ARCHAEOPTERYX.get());
        registerGround(event, ARGENTAVIS.get());
        registerGround(event, ARTHROPLEURA.get());
        registerGround(event, PULMONOSCORPIUS.get());
        registerGround(event, HERRERASAURUS.get());
        registerGround(event, POSTOSUCHUS.get());
        registerGround(event, DESMATOSUCHUS.get());
        registerGround(event, PLACERIAS.get());
        registerGround(event, DIMORPHODON.get());
        registerGround(event, RHAMPHORHYNCHUS.get());
        registerGround(event, UTAHRAPTOR.get());
        registerGround(event, DEINONYCHUS.get());
        registerGround(event, PARASAUROLOPHUS.get());
        registerGround(event, PACHYCEPHALOSAURUS.get());
        registerGround(event, MEGANEURA.get());
        // Inline IN_WATER predicate. The m_6425_(pos) result must carry FluidTags.f_13131_, and
        // for NATURAL or CHUNK_GENERATION reasons EraEcology.allowsNaturalSpawn must also agree.
        // Unlike registerWater, no box count follows, so nearby numbers do not limit these spawns.
        event.register(EURYPTERUS.get(), SpawnPlacements.Type.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (t, level, reason, pos, rnd) -> level.m_6425_(pos).m_205070_(FluidTags.f_13131_) && (!isEcologicalSpawn(reason) || EraEcology.allowsNaturalSpawn(t, level, pos)), SpawnPlacementRegisterEvent.Operation.REPLACE);
        registerGround(event, LYSTROSAURUS.get()); registerGround(event, NOTHOSAURUS.get());
        registerGround(event, COMPSOGNATHUS.get()); registerGround(event, KENTROSAURUS.get());
        event.register(ICHTHYOSAURUS.get(), SpawnPlacements.Type.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (t, level, reason, pos, rnd) -> level.m_6425_(pos).m_205070_(FluidTags.f_13131_) && (!isEcologicalSpawn(reason) || EraEcology.allowsNaturalSpawn(t, level, pos)), SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(LIOPLEURODON.get(), SpawnPlacements.Type.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (t, level, reason, pos, rnd) -> level.m_6425_(pos).m_205070_(FluidTags.f_13131_) && (!isEcologicalSpawn(reason) || EraEcology.allowsNaturalSpawn(t, level, pos)), SpawnPlacementRegisterEvent.Operation.REPLACE);
        registerGround(event, QUETZALCOATLUS.get()); registerGround(event, BARYONYX.get());
        registerGround(event, IGUANODON.get()); registerGround(event, GALLIMIMUS.get());
        registerGround(event, OVIRAPTOR.get()); registerGround(event, SARCOSUCHUS.get());
        event.register(MEGALODON.get(), SpawnPlacements.Type.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (t, level, reason, pos, rnd) -> level.m_6425_(pos).m_205070_(FluidTags.f_13131_) && (!isEcologicalSpawn(reason) || EraEcology.allowsNaturalSpawn(t, level, pos)), SpawnPlacementRegisterEvent.Operation.REPLACE);
        registerGround(event, GIGANTOPITHECUS.get());
        // Six hybrid types go through registerEncounterOnly with ON_GROUND. Their natural spawns
        // happen only in Ark island worlds that pass the ground tests and EraEcology.
        registerEncounterOnly(event, INDOMINUS_REX.get(), SpawnPlacements.Type.ON_GROUND);
        registerEncounterOnly(event, DISTORTUS_REX.get(), SpawnPlacements.Type.ON_GROUND);
        registerEncounterOnly(event, INDORAPTOR.get(), SpawnPlacements.Type.ON_GROUND);
        registerEncounterOnly(event, SCORPIOS_REX.get(), SpawnPlacements.Type.ON_GROUND);
        registerEncounterOnly(event, SPINORAPTOR.get(), SpawnPlacements.Type.ON_GROUND);
        registerEncounterOnly(event, STEGOCERATOPS.get(), SpawnPlacements.Type.ON_GROUND);
        event.register(PLESIOSAURUS.get(), SpawnPlacements.Type.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (t, level, reason, pos, rnd) -> level.m_6425_(pos).m_205070_(FluidTags.f_13131_) && (!isEcologicalSpawn(reason) || EraEcology.allowsNaturalSpawn(t, level, pos)), SpawnPlacementRegisterEvent.Operation.REPLACE);
        // BASILOSAURUS and MOSASAURUS need only the fluid tag. Every spawn reason, natural
        // included, skips EraEcology and any count.
        event.register(BASILOSAURUS.get(), SpawnPlacements.Type.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (t, level, reason, pos, rnd) -> level.m_6425_(pos).m_205070_(FluidTags.f_13131_), SpawnPlacementRegisterEvent.Operation.REPLACE);
        registerGround(event, SMILODON.get());
        registerGround(event, DIRE_WOLF.get());
        registerGround(event, WOOLLY_MAMMOTH.get());
        registerGround(event, GIANT_GROUND_SLOTH.get());
        registerGround(event, JOSEPHOARTIGASIA.get());
        registerGround(event, DODO.get());
        registerGround(event, MESOHIPPUS.get());
        registerGround(event, PARACERATHERIUM.get());
        registerGround(event, HYAENODON.get());
        // The four Devonian types use registerWater, the only helper that consults
        // EraEcology.allowsDevonianWaterSpawn.
        registerWater(event, DUNKLEOSTEUS.get());
        registerWater(event, PTOMACANTHUS.get());
        registerWater(event, BOTHRIOLEPIS.get());
        registerWater(event, TIKTAALIK.get());
        registerGround(event, PTERANODON.get());
        registerGround(event, ANHANGUERA.get());
        event.register(MOSASAURUS.get(), SpawnPlacements.Type.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (t, level, reason, pos, rnd) -> level.m_6425_(pos).m_205070_(FluidTags.f_13131_), SpawnPlacementRegisterEvent.Operation.REPLACE);
        // With NO_RESTRICTIONS, registerEncounterOnly skips its ground tests for MOSQUITO. A
        // natural spawn still needs the Ark generator and EraEcology, while any other reason
        // passes outright.
        registerEncounterOnly(event, MOSQUITO.get(), SpawnPlacements.Type.NO_RESTRICTIONS);
    }

    /**
     * Only NATURAL and CHUNK_GENERATION count as ecological. Any other MobSpawnType, such as spawn
     * eggs, commands or spawners, bypasses the EraEcology and population checks in every helper,
     * although registerGround and registerWater still apply their placement tests first.
     */
    private static boolean isEcologicalSpawn(MobSpawnType reason) {
        return reason == MobSpawnType.NATURAL || reason == MobSpawnType.CHUNK_GENERATION;
    }

    /**
     * Predicate for the Devonian types. Checks run cheapest first (fluid tag, spawn reason,
     * Devonian ecology), and the box query comes last, so failing positions never trigger a scan.
     */
    private static <T extends Mob> void registerWater(SpawnPlacementRegisterEvent event, EntityType<T> type) {
        event.register(type, SpawnPlacements.Type.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, level, reason, pos, rnd) -> {
                    // This runs before the reason check, so even spawn eggs or commands fail when
                    // the m_6425_(pos) result lacks FluidTags.f_13131_.
                    if (!level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) return false;
                    if (!isEcologicalSpawn(reason)) return true;
                    if (!EraEcology.allowsDevonianWaterSpawn(entityType, level, pos)) return false;
                    // The box query runs only on a ServerLevel. Any other ServerLevelAccessor
                    // handed to the predicate returns true here, leaving both caps unchecked.
                    if (!(level instanceof ServerLevel)) return true;
                    // Takes half the EraEcology limit by integer division and clamps it to 1..3. A
                    // limit of 8 gives 4 and then 3, a limit of 5 gives 2, and a limit of 1 or 0
                    // gives 0 and then 1. A species with none of its kind in the box therefore
                    // always passes the species count.
                    int limit = Math.min(3, Math.max(1, EraEcology.localPopulationLimit(entityType) / 2));
                    // Any Throwable raised while building the box, querying or counting is caught,
                    // and the predicate then returns true, allowing the spawn.
                    try {
                        AABB area = new AABB(pos).m_82400_(LOCAL_SPAWN_RADIUS);
                        // The list holds every Dinosaur and FaunaEntity in the box, plus any
                        // other mob of this exact type. The total cap below therefore counts other
                        // species too.
                        List<Mob> mobs = level.m_6443_(Mob.class, area, animal ->
                                animal instanceof Dinosaur || animal instanceof FaunaEntity || animal.m_6095_() == entityType);
                        // The water cap on the combined list is 10, against 12 for ground. With 10
                        // or more listed mobs the spawn fails even if none are this type. For
                        // example, 9 mobs with 1 of this species and a limit of 2 passes, since 9
                        // < 10 and 1 < 2.
                        if (mobs.size() >= 10) return false;
                        // Counts only mobs whose m_6095_ equals entityType, so the limit applies
                        // per species while the cap above applies to the mixed list.
                        long sameSpecies = mobs.stream().filter(animal -> animal.m_6095_() == entityType).count();
                        return sameSpecies < limit;
                    } catch (Throwable ignored) { return true; }
                }, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    /**
     * Ground predicate. It starts with a placement test that depends on the world's generator,
     * then follows the same reason, ecology and crowding sequence as registerWater, but with
     * EraEcology.allowsNaturalSpawn and a combined cap of 12.
     */
    private static <T extends Mob> void registerGround(SpawnPlacementRegisterEvent event, EntityType<T> type) {
        event.register(type, SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, level, reason, pos, rnd) -> {
            // Evaluated on every call from the generator reached through
            // m_6018_().m_7726_().m_8481_(). Only ArkIslandChunkGenerator worlds take the custom
            // branch.
            boolean isArk = level.m_6018_().m_7726_().m_8481_() instanceof ArkIslandChunkGenerator;
            // In Ark worlds Mob.m_217057_ is not consulted. Instead, the m_6425_(pos) result must
            // pass m_76178_, and the block state at pos.m_7495_() must pass m_60783_ for
            // Direction.UP. Because these tests come before the reason check, they apply to every
            // spawn reason; other worlds defer to Mob.m_217057_ instead.
            if (isArk) {
                if (!level.m_6425_(pos).m_76178_()) return false;
                if (!level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) return false;
            } else if (!Mob.m_217057_(entityType, level, reason, pos, rnd)) return false;
            // Only NATURAL and CHUNK_GENERATION spawns continue past here; other reasons have
            // already passed placement and are allowed.
            if (!isEcologicalSpawn(reason)) return true;
            if (!EraEcology.allowsNaturalSpawn(entityType, level, pos)) return false;
            if (!(level instanceof ServerLevel)) return true;
            // Same clamp as registerWater. A limit of 6 gives 3, while limits of 3 and 2 both give
            // 1, so a spawn is refused once three of its species are already in the box.
            int limit = Math.min(3, Math.max(1, EraEcology.localPopulationLimit(entityType) / 2));
            // As in registerWater, a Throwable from the query or count makes the predicate return
            // true.
            try {
                AABB area = new AABB(pos).m_82400_(LOCAL_SPAWN_RADIUS);
                List<Mob> mobs = level.m_6443_(Mob.class, area, animal ->
                        animal instanceof Dinosaur || animal instanceof FaunaEntity || animal.m_6095_() == entityType);
                // Worked trace: a box holding 11 listed mobs, 2 of them this type, with a limit of
                // 3 passes, since 11 < 12 and 2 < 3. One more listed mob of any species makes the
                // next attempt fail on the total.
                if (mobs.size() >= 12) return false;
                long sameSpecies = mobs.stream().filter(animal -> animal.m_6095_() == entityType).count();
                return sameSpecies < limit;
            } catch (Throwable ignored) { return true; }
        }, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    // Natural spawns happen only in Ark island worlds; other spawn reasons are allowed anywhere.
    private static <T extends Mob> void registerEncounterOnly(SpawnPlacementRegisterEvent event, EntityType<T> type, SpawnPlacements.Type placementType) {
        // Unlike registerGround, non-ecological reasons skip every placement test for ON_GROUND
        // and NO_RESTRICTIONS, so this predicate returns true for them wherever it is asked.
        event.register(type, placementType, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, level, reason, pos, rnd) -> {
            // Computed before the reason test, although only the ecological branch reads it.
            boolean isArk = level.m_6018_().m_7726_().m_8481_() instanceof ArkIslandChunkGenerator;
            if (isEcologicalSpawn(reason)) {
                if (!isArk) return false;
                // Repeats the Ark branch of registerGround. Mob.m_217057_ is never needed here,
                // because only Ark worlds reach this point.
                if (placementType == SpawnPlacements.Type.ON_GROUND) {
                    if (!level.m_6425_(pos).m_76178_()) return false;
                    if (!level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) return false;
                }
                // No crowding count follows, so natural spawns of these types are limited only by
                // the Ark and ground tests and EraEcology.allowsNaturalSpawn.
                return EraEcology.allowsNaturalSpawn(entityType, level, pos);
            }
            // For non-ecological reasons, an IN_WATER type still needs FluidTags.f_13131_ at pos.
            // In the ecological branch, an IN_WATER type gets no fluid test, only the Ark check
            // and EraEcology.
            if (placementType == SpawnPlacements.Type.IN_WATER) return level.m_6425_(pos).m_205070_(FluidTags.f_13131_);
            return true;
        }, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    /**
     * Public pass-through to EraEcology.localPopulationLimit, the same value registerWater and
     * registerGround halve and clamp for their species counts.
     */
    public static int localPopulationLimit(EntityType<?> type) {
        return EraEcology.localPopulationLimit(type);
    }
}
