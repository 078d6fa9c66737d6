/*
 * Decides which prehistoric creatures may spawn naturally at a given position, and in what group
 * sizes and local numbers. profile maps each DinosaurSpecies to a set of eras, a spawn policy, a
 * habitat and three size numbers. The spawn checks read the level's era from its dimension through
 * TemporalEra, then test era membership and whether the spawn block holds water. A level built by
 * ArkIslandChunkGenerator that is not a prehistoric-era dimension skips the era and policy checks
 * and tests only water versus land. The EntityType overloads first map a type back to its species,
 * then fall back to fixed rules for DUNKLEOSTEUS, PTOMACANTHUS, BOTHRIOLEPIS and TIKTAALIK; no
 * state is kept, so every call recomputes its answer.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.world.temporal.TemporalEra;
import com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public final class EraEcology {
    private EraEcology() {}

    /**
     * ENCOUNTER_ONLY makes allowsNaturalSpawn(species, ...) return false everywhere except the
     * ArkIslandChunkGenerator branch, which ignores policy.
     */
    public enum NaturalSpawnPolicy {
        NATURAL, ENCOUNTER_ONLY
    }

    /**
     * habitatCompatible only uses these to pick water or non-water; the land and aerial variants
     * differ only as labels.
     */
    public enum Habitat {
        LAND, COLD_OPEN_LAND, TEMPERATE_OPEN_LAND, WARM_HUMID_LAND,
        AERIAL_COASTAL, OPEN_WATER, SHALLOW_WATER, AMBIENT_HOST_DEPENDENT
    }

    /**
     * One species' spawn rules: eras it belongs to, policy, habitat, the group size range, and the
     * cap read by localPopulationLimit.
     */
    public record Profile(Set<TemporalEra> eras, NaturalSpawnPolicy policy,
            Habitat habitat, int expectedGroupMin, int expectedGroupMax, int localPopulationCap) {
        /**
         * Set.copyOf stores an unmodifiable copy and throws on a null set or null element; an
         * empty set is accepted but matches no era.
         */
        public Profile {
            eras = Set.copyOf(eras);
            // Requires 1 <= min <= max <= cap, so MEGALODON's 1, 1, 4 passes while 2, 1, 4 or 1,
            // 3, 2 would throw.
            if (expectedGroupMin < 1 || expectedGroupMax < expectedGroupMin || localPopulationCap < expectedGroupMax)
                throw new IllegalArgumentException("Invalid ecology profile");
        }
    }

    /**
     * Multi-era overload, for a species that spans several eras; every case below uses the
     * single-era form.
     */
    private static Profile natural(Set<TemporalEra> eras, Habitat habitat, int min, int max, int cap) {
        return new Profile(eras, NaturalSpawnPolicy.NATURAL, habitat, min, max, cap);
    }

    private static Profile natural(TemporalEra era, Habitat habitat, int min, int max, int cap) {
        return new Profile(EnumSet.of(era), NaturalSpawnPolicy.NATURAL, habitat, min, max, cap);
    }

    /**
     * Encounter-only species get Cretaceous as their era, group size 1 and cap 1, the smallest
     * values the Profile check allows.
     */
    private static Profile encounterOnly(Habitat habitat) {
        return new Profile(EnumSet.of(TemporalEra.CRETACEOUS), NaturalSpawnPolicy.ENCOUNTER_ONLY, habitat, 1, 1, 1);
    }

    /**
     * Builds a fresh Profile on each call. The switch expression has no default, so a new
     * DinosaurSpecies constant without a case stops compilation.
     */
    public static Profile profile(DinosaurSpecies species) {
        return switch (species) {
            case MESOHIPPUS -> natural(TemporalEra.OLIGOCENE, Habitat.LAND, 2, 5, 10);
            case PARACERATHERIUM -> natural(TemporalEra.OLIGOCENE, Habitat.LAND, 1, 3, 5);
            case HYAENODON -> natural(TemporalEra.OLIGOCENE, Habitat.LAND, 1, 3, 6);
            case BASILOSAURUS -> natural(TemporalEra.OLIGOCENE, Habitat.OPEN_WATER, 1, 2, 4);
            case PHORUSRHACOS -> natural(TemporalEra.OLIGOCENE, Habitat.TEMPERATE_OPEN_LAND, 1, 3, 6);
            case SMILODON -> natural(TemporalEra.PLEISTOCENE, Habitat.TEMPERATE_OPEN_LAND, 1, 3, 5);
            case DIRE_WOLF -> natural(TemporalEra.PLEISTOCENE, Habitat.COLD_OPEN_LAND, 2, 5, 8);
            case WOOLLY_MAMMOTH -> natural(TemporalEra.PLEISTOCENE, Habitat.COLD_OPEN_LAND, 2, 5, 7);
            case GIANT_GROUND_SLOTH -> natural(TemporalEra.PLEISTOCENE, Habitat.TEMPERATE_OPEN_LAND, 1, 3, 5);
            case JOSEPHOARTIGASIA -> natural(TemporalEra.PLEISTOCENE, Habitat.TEMPERATE_OPEN_LAND, 2, 4, 6);
            case DOEDICURUS -> natural(TemporalEra.PLEISTOCENE, Habitat.TEMPERATE_OPEN_LAND, 2, 4, 7);
            case ELASMOTHERIUM -> natural(TemporalEra.PLEISTOCENE, Habitat.COLD_OPEN_LAND, 1, 3, 6);
            case ARGENTAVIS -> natural(TemporalEra.PLEISTOCENE, Habitat.AERIAL_COASTAL, 1, 3, 6);
            case DODO -> natural(TemporalEra.HOLOCENE, Habitat.WARM_HUMID_LAND, 3, 6, 12);
            case COELOPHYSIS -> natural(TemporalEra.TRIASSIC, Habitat.LAND, 2, 5, 10);
            case PLATEOSAURUS -> natural(TemporalEra.TRIASSIC, Habitat.LAND, 2, 4, 8);
            case DILOPHOSAURUS -> natural(TemporalEra.JURASSIC, Habitat.LAND, 1, 3, 6);
            case ALLOSAURUS -> natural(TemporalEra.JURASSIC, Habitat.LAND, 1, 2, 5);
            case CERATOSAURUS -> natural(TemporalEra.JURASSIC, Habitat.LAND, 1, 2, 5);
            case DIPLODOCUS -> natural(TemporalEra.JURASSIC, Habitat.LAND, 2, 4, 6);
            case BRACHIOSAURUS -> natural(TemporalEra.JURASSIC, Habitat.LAND, 1, 3, 5);
            case DRYOSAURUS -> natural(TemporalEra.JURASSIC, Habitat.LAND, 3, 6, 12);
            case STEGOSAURUS -> natural(TemporalEra.JURASSIC, Habitat.LAND, 2, 4, 6);
            case ARCHAEOPTERYX -> natural(TemporalEra.JURASSIC, Habitat.WARM_HUMID_LAND, 2, 5, 10);
            case TYRANNOSAURUS -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 1, 2, 4);
            case TRICERATOPS -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 2, 5, 8);
            case GIGANOTOSAURUS -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 1, 2, 4);
            case VELOCIRAPTOR -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 2, 5, 9);
            case EDMONTOSAURUS -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 3, 6, 10);
            case CARNOTAURUS -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 1, 2, 5);
            case ANKYLOSAURUS -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 1, 3, 6);
            case SPINOSAURUS -> natural(TemporalEra.CRETACEOUS, Habitat.WARM_HUMID_LAND, 1, 2, 4);
            case THERIZINOSAURUS -> natural(TemporalEra.CRETACEOUS, Habitat.WARM_HUMID_LAND, 1, 2, 5);
            case PTERANODON -> natural(TemporalEra.CRETACEOUS, Habitat.AERIAL_COASTAL, 2, 4, 8);
            case ANHANGUERA -> natural(TemporalEra.CRETACEOUS, Habitat.AERIAL_COASTAL, 2, 4, 8);
            case MOSASAURUS -> natural(TemporalEra.CRETACEOUS, Habitat.OPEN_WATER, 1, 2, 4);
            case UTAHRAPTOR -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 1, 3, 6);
            case DEINONYCHUS -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 2, 5, 8);
            case PARASAUROLOPHUS -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 2, 5, 9);
            case PACHYCEPHALOSAURUS -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 2, 4, 8);
            case HERRERASAURUS -> natural(TemporalEra.TRIASSIC, Habitat.LAND, 1, 3, 6);
            case POSTOSUCHUS -> natural(TemporalEra.TRIASSIC, Habitat.LAND, 1, 2, 5);
            case DESMATOSUCHUS -> natural(TemporalEra.TRIASSIC, Habitat.LAND, 2, 4, 7);
            case PLACERIAS -> natural(TemporalEra.TRIASSIC, Habitat.LAND, 2, 5, 9);
            case PLESIOSAURUS -> natural(TemporalEra.JURASSIC, Habitat.OPEN_WATER, 1, 3, 5);
            case DIMORPHODON -> natural(TemporalEra.JURASSIC, Habitat.AERIAL_COASTAL, 2, 4, 8);
            case RHAMPHORHYNCHUS -> natural(TemporalEra.JURASSIC, Habitat.AERIAL_COASTAL, 2, 5, 9);
            case ARTHROPLEURA -> natural(TemporalEra.DEVONIAN, Habitat.WARM_HUMID_LAND, 1, 3, 6);
            case PULMONOSCORPIUS -> natural(TemporalEra.DEVONIAN, Habitat.LAND, 1, 3, 7);
            case MEGANEURA -> natural(TemporalEra.DEVONIAN, Habitat.AERIAL_COASTAL, 2, 5, 8);
            case EURYPTERUS -> natural(TemporalEra.DEVONIAN, Habitat.SHALLOW_WATER, 2, 4, 8);
            case LYSTROSAURUS -> natural(TemporalEra.TRIASSIC, Habitat.LAND, 3, 6, 12);
            case NOTHOSAURUS -> natural(TemporalEra.TRIASSIC, Habitat.WARM_HUMID_LAND, 1, 3, 7);
            case COMPSOGNATHUS -> natural(TemporalEra.JURASSIC, Habitat.LAND, 3, 6, 12);
            case KENTROSAURUS -> natural(TemporalEra.JURASSIC, Habitat.LAND, 2, 4, 8);
            case ICHTHYOSAURUS -> natural(TemporalEra.JURASSIC, Habitat.OPEN_WATER, 2, 5, 8);
            case LIOPLEURODON -> natural(TemporalEra.JURASSIC, Habitat.OPEN_WATER, 1, 2, 4);
            case QUETZALCOATLUS -> natural(TemporalEra.CRETACEOUS, Habitat.AERIAL_COASTAL, 1, 2, 5);
            case BARYONYX -> natural(TemporalEra.CRETACEOUS, Habitat.WARM_HUMID_LAND, 1, 2, 6);
            case IGUANODON -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 2, 5, 9);
            case GALLIMIMUS -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 3, 6, 10);
            case OVIRAPTOR -> natural(TemporalEra.CRETACEOUS, Habitat.LAND, 2, 5, 9);
            case SARCOSUCHUS -> natural(TemporalEra.CRETACEOUS, Habitat.WARM_HUMID_LAND, 1, 2, 5);
            case MEGALODON -> natural(TemporalEra.OLIGOCENE, Habitat.OPEN_WATER, 1, 1, 4);
            case GIGANTOPITHECUS -> natural(TemporalEra.PLEISTOCENE, Habitat.LAND, 1, 3, 6);
            // These species share one encounter-only Profile and spawn naturally only through the
            // ArkIslandChunkGenerator branch.
            case INDOMINUS_REX, DISTORTUS_REX, INDORAPTOR, SCORPIOS_REX, SPINORAPTOR,
                    STEGOCERATOPS -> encounterOnly(Habitat.LAND);
        };
    }

    /**
     * Empty when the dimension maps to no TemporalEra; this overload reads the dimension of the
     * accessor's underlying level.
     */
    public static Optional<TemporalEra> currentEra(ServerLevelAccessor level) {
        return TemporalEra.fromDimension(level.m_6018_().m_46472_());
    }

    public static Optional<TemporalEra> currentEra(Level level) {
        return TemporalEra.fromDimension(level.m_46472_());
    }

    public static Optional<TemporalEra> currentEra(ServerLevel level) {
        return TemporalEra.fromDimension(level.m_46472_());
    }

    public static boolean allowsNaturalSpawn(DinosaurSpecies species, ServerLevelAccessor level, BlockPos pos) {
        Profile profile = profile(species);
        Optional<TemporalEra> currentEraOpt = currentEra(level);
        // PRESENT_DAY counts as not prehistoric, so the island rule below applies in present-day
        // or unmapped dimensions but not in era dimensions.
        boolean isSpecificPrehistoricDim = currentEraOpt.isPresent() && currentEraOpt.get() != TemporalEra.PRESENT_DAY;

        // On the ark island only water versus land matters, not era or policy
        if (!isSpecificPrehistoricDim && level.m_6018_().m_7726_().m_8481_() instanceof com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator) {
            // Example: a MOSASAURUS (OPEN_WATER) passes only on a water block, and a TYRANNOSAURUS
            // only off water, whatever their era or policy.
            boolean water = level.m_6425_(pos).m_205070_(net.minecraft.tags.FluidTags.f_13131_);
            if (profile.habitat() == Habitat.OPEN_WATER || profile.habitat() == Habitat.SHALLOW_WATER) {
                return water;
            }
            return !water;
        }

        // Past the island rule, encounter-only species are always refused.
        if (profile.policy() != NaturalSpawnPolicy.NATURAL) return false;
        Optional<TemporalEra> era = currentEra(level);
        // Example: TYRANNOSAURUS lists only CRETACEOUS, so in a Jurassic dimension this returns
        // false.
        if (era.isEmpty() || !profile.eras().contains(era.get())) return false;
        return habitatCompatible(profile.habitat(), level, pos);
    }

    /**
     * Only the two water habitats look beyond the spawn block itself; every other habitat just
     * needs a block without water.
     */
    private static boolean habitatCompatible(Habitat habitat, ServerLevelAccessor level, BlockPos pos) {
        boolean water = level.m_6425_(pos).m_205070_(FluidTags.f_13131_);
        return switch (habitat) {
            // Open water needs water in the spawn block and the block below, so a one-block-deep
            // puddle fails.
            case OPEN_WATER -> water && level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_);
            case SHALLOW_WATER -> water && isShallowWater(level, pos);
            case AERIAL_COASTAL, AMBIENT_HOST_DEPENDENT -> !water;
            case LAND, COLD_OPEN_LAND, TEMPERATE_OPEN_LAND, WARM_HUMID_LAND -> !water;
        };
    }

    /**
     * Shallow means the water at pos is near air or solid ground: non-water within three blocks
     * above, or within two steps in any horizontal direction.
     */
    public static boolean isShallowWater(ServerLevelAccessor level, BlockPos pos) {
        if (!level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) return false;
        // Example: water at pos and one block up but not two up returns true at dy = 2.
        for (int dy = 1; dy <= 3; dy++) {
            if (!level.m_6425_(pos.m_6630_(dy)).m_205070_(FluidTags.f_13131_)) return true;
        }
        // Each horizontal direction is walked in a straight line at the same height, checking at
        // most eight blocks in all.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos cursor = pos;
            for (int step = 1; step <= 2; step++) {
                cursor = cursor.m_121945_(direction);
                if (!level.m_6425_(cursor).m_205070_(FluidTags.f_13131_)) return true;
            }
        }
        // Reached only when pos, the three blocks above and all eight horizontal neighbours hold
        // water.
        return false;
    }

    /**
     * Spawn rule for the four types with fixed numbers below; any other type is refused unless the
     * level is an ArkIslandChunkGenerator one.
     */
    public static boolean allowsDevonianWaterSpawn(EntityType<?> type, ServerLevelAccessor level, BlockPos pos) {
        boolean isArk = level.m_6018_().m_7726_().m_8481_() instanceof com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator;
        // Outside the island, only the Devonian dimension is accepted; an unmapped dimension gives
        // null, which also fails.
        if (!isArk && currentEra(level).orElse(null) != TemporalEra.DEVONIAN) return false;
        if (!level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) return false;
        // On the island any water block is accepted for any type, including types not named below.
        if (isArk) return true;
        
        // TIKTAALIK and BOTHRIOLEPIS need shallow water, checked again by isShallowWater from its
        // own water test.
        if (type == ModEntities.TIKTAALIK.get() || type == ModEntities.BOTHRIOLEPIS.get()) {
            return isShallowWater(level, pos);
        }
        // DUNKLEOSTEUS and PTOMACANTHUS need a second water block below, the same depth test as
        // OPEN_WATER.
        if (type == ModEntities.DUNKLEOSTEUS.get() || type == ModEntities.PTOMACANTHUS.get()) {
            return level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_);
        }
        return false;
    }


    /**
     * Decides whether a species counts as a host for mosquitoes in this level.
     */
    public static boolean isMosquitoHost(DinosaurSpecies species, Level level) {
        if (level instanceof ServerLevel srv && srv.m_7726_().m_8481_() instanceof com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator) {
            // On the island any species listing Jurassic or Cretaceous qualifies, including the
            // encounter-only ones, whose era is Cretaceous.
            return profile(species).eras().contains(TemporalEra.JURASSIC) || profile(species).eras().contains(TemporalEra.CRETACEOUS);
        }
        Optional<TemporalEra> era = currentEra(level);
        if (era.isEmpty()) return false;
        TemporalEra current = era.get();
        // Elsewhere the level must be Jurassic or Cretaceous and the species must list that same
        // era, so a Jurassic species is no host in a Cretaceous dimension.
        if (current != TemporalEra.JURASSIC && current != TemporalEra.CRETACEOUS) return false;
        return profile(species).eras().contains(current);
    }

    /**
     * Linear scan in declaration order; the first species whose entityType matches wins.
     */
    public static Optional<DinosaurSpecies> speciesForType(EntityType<?> type) {
        for (DinosaurSpecies species : DinosaurSpecies.values()) {
            if (species.entityType() == type) return Optional.of(species);
        }
        return Optional.empty();
    }

    /**
     * Entity-type entry point for natural spawning, delegating to the species overload after the
     * island special cases.
     */
    public static boolean allowsNaturalSpawn(EntityType<?> type, ServerLevelAccessor level, BlockPos pos) {
        if (level.m_6018_().m_7726_().m_8481_() instanceof com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator) {
            // On the island these six types only need a non-water block; elsewhere they fall
            // through to the species lookup below.
            if (type == ModEntities.IMPERATOR_SARCOSUCHUS.get() || type == ModEntities.HOMININ.get() ||
                type == ModEntities.PALEONTOLOGIST.get() || type == ModEntities.FOSSIL_MINER.get() ||
                type == ModEntities.FAILURESAURUS.get() || type == ModEntities.MOSQUITO.get()) {
                return !level.m_6425_(pos).m_205070_(FluidTags.f_13131_);
            }
        }
        // A type with no species is refused, including the six above outside the island.
        Optional<DinosaurSpecies> species = speciesForType(type);
        return species.isPresent() && allowsNaturalSpawn(species.get(), level, pos);
    }

    /**
     * Species caps come first; the four fixed values apply only to types no species maps to.
     */
    public static int localPopulationLimit(EntityType<?> type) {
        for (DinosaurSpecies species : DinosaurSpecies.values()) {
            if (species.entityType() == type) return profile(species).localPopulationCap();
        }
        if (type == ModEntities.DUNKLEOSTEUS.get()) return 4;
        if (type == ModEntities.PTOMACANTHUS.get()) return 12;
        if (type == ModEntities.BOTHRIOLEPIS.get()) return 10;
        if (type == ModEntities.TIKTAALIK.get()) return 8;
        // Zero for any other type.
        return 0;
    }

    /**
     * Any type matching neither a species nor the four named types gets 1.
     */
    public static int expectedGroupMin(EntityType<?> type) {
        for (DinosaurSpecies species : DinosaurSpecies.values()) {
            if (species.entityType() == type) return profile(species).expectedGroupMin();
        }
        if (type == ModEntities.DUNKLEOSTEUS.get()) return 1;
        if (type == ModEntities.PTOMACANTHUS.get()) return 2;
        if (type == ModEntities.BOTHRIOLEPIS.get()) return 2;
        if (type == ModEntities.TIKTAALIK.get()) return 1;
        return 1;
    }

    /**
     * Same lookup order as expectedGroupMin, so for each of the four named types the maximum is at
     * least the minimum.
     */
    public static int expectedGroupMax(EntityType<?> type) {
        for (DinosaurSpecies species : DinosaurSpecies.values()) {
            if (species.entityType() == type) return profile(species).expectedGroupMax();
        }
        if (type == ModEntities.DUNKLEOSTEUS.get()) return 2;
        if (type == ModEntities.PTOMACANTHUS.get()) return 5;
        if (type == ModEntities.BOTHRIOLEPIS.get()) return 4;
        if (type == ModEntities.TIKTAALIK.get()) return 3;
        // The default of 1 matches the default minimum, giving a group range of exactly 1.
        return 1;
    }
}
