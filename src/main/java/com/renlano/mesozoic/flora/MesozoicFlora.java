/*
 * Builds a fixed, in-memory catalogue of prehistoric plants when the class is first loaded, then
 * answers lookups against it. Each public constant passes its identity, eras, habitat and an
 * Environment built by environment() into register(), which stores it in the shared PLANTS map
 * keyed by id. The query methods get, all, forEra, byGroup and suitableFor all read that same map.
 * The last three stream its values and filter with each plant's own occursIn, acceptsClimate and
 * acceptsAltitude checks. Because the constants fill the map during static initialization, every
 * query already sees all of them.
 */
package com.renlano.mesozoic.flora;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class MesozoicFlora {
    /**
     * Must stay declared above the constants, because static fields initialize in textual order.
     * If this line moved below them, register() would call put on a null map and class
     * initialization would fail. LinkedHashMap keeps insertion order, so all(), forEra(),
     * byGroup() and suitableFor() return plants in the order they are declared here, from MOSS
     * down to CORDAITES.
     */
    private static final Map<String, PrehistoricPlant> PLANTS = new LinkedHashMap<>();

    /**
     * Read with environment()'s parameter order: temperature -0.90 to 1.45, humidity 0.35 to 1.0,
     * altitude 48 to 180, then soils, water affinity HIGH, preferred water distance 12 and
     * generation weight 9. Set.of throws on duplicate or null elements, so repeating an era or
     * soil in any of these lists makes class initialization fail instead of deduplicating. Era
     * strings are matched later by occursIn ignoring case, so a misspelled era is never matched
     * and the plant silently drops out of forEra and suitableFor.
     */
    public static final PrehistoricPlant MOSS = register(
            "moss",
            "Moss",
            "Bryophyta",
            PlantGroup.BRYOPHYTE,
            Set.of("DEVONIAN", "TRIASSIC", "JURASSIC", "CRETACEOUS", "OLIGOCENE", "PLEISTOCENE", "HOLOCENE"),
            PrehistoricPlant.Habitat.WETLAND,
            environment(
                    -0.90F, 1.45F, 0.35F, 1.0F, 48, 180,
                    Set.of(PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.MUD, PrehistoricPlant.SoilType.ROCKY),
                    PrehistoricPlant.WaterAffinity.HIGH,
                    12,
                    9
            )
    );

    public static final PrehistoricPlant LIVERWORT = register(
            "liverwort",
            "Liverwort",
            "Marchantiophyta",
            PlantGroup.BRYOPHYTE,
            Set.of("DEVONIAN", "TRIASSIC", "JURASSIC", "CRETACEOUS", "OLIGOCENE", "PLEISTOCENE", "HOLOCENE"),
            PrehistoricPlant.Habitat.WETLAND,
            environment(
                    -0.20F, 1.40F, 0.55F, 1.0F, 48, 150,
                    Set.of(PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.MUD, PrehistoricPlant.SoilType.DIRT),
                    PrehistoricPlant.WaterAffinity.VERY_HIGH,
                    8,
                    6
            )
    );

    /**
     * The only FUNGUS_LIKE entry, so byGroup(PlantGroup.FUNGUS_LIKE) returns just this plant. With
     * a single era, it appears in forEra("devonian") but in no other era query.
     */
    public static final PrehistoricPlant PROTOTAXITES = register(
            "prototaxites",
            "Prototaxites",
            "Prototaxites",
            PlantGroup.FUNGUS_LIKE,
            Set.of("DEVONIAN"),
            PrehistoricPlant.Habitat.OPEN_LAND,
            environment(
                    0.35F, 1.15F, 0.25F, 1.0F, 48, 150,
                    Set.of(PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.MUD, PrehistoricPlant.SoilType.SAND, PrehistoricPlant.SoilType.ROCKY),
                    PrehistoricPlant.WaterAffinity.MODERATE,
                    18,
                    3
            )
    );

    public static final PrehistoricPlant COOKSONIA = register(
            "cooksonia",
            "Cooksonia",
            "Cooksonia",
            PlantGroup.EARLY_VASCULAR,
            Set.of("DEVONIAN"),
            PrehistoricPlant.Habitat.WETLAND,
            environment(
                    0.35F, 1.15F, 0.35F, 1.0F, 45, 145,
                    Set.of(PrehistoricPlant.SoilType.MUD, PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.SAND, PrehistoricPlant.SoilType.ROCKY),
                    PrehistoricPlant.WaterAffinity.HIGH,
                    12,
                    10
            )
    );

    public static final PrehistoricPlant RHYNIA = register(
            "rhynia",
            "Rhynia",
            "Rhynia gwynne-vaughanii",
            PlantGroup.EARLY_VASCULAR,
            Set.of("DEVONIAN"),
            PrehistoricPlant.Habitat.WETLAND,
            environment(
                    0.45F, 1.10F, 0.55F, 1.0F, 45, 125,
                    Set.of(PrehistoricPlant.SoilType.MUD, PrehistoricPlant.SoilType.DIRT),
                    PrehistoricPlant.WaterAffinity.VERY_HIGH,
                    8,
                    14
            )
    );

    public static final PrehistoricPlant ARCHAEOPTERIS = register(
            "archaeopteris",
            "Archaeopteris",
            "Archaeopteris macilenta",
            PlantGroup.EARLY_VASCULAR,
            Set.of("DEVONIAN"),
            PrehistoricPlant.Habitat.FOREST,
            environment(
                    0.50F, 1.25F, 0.40F, 1.0F, 55, 140,
                    Set.of(PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.MUD),
                    PrehistoricPlant.WaterAffinity.MODERATE,
                    10,
                    6
            )
    );

    public static final PrehistoricPlant WATTIEZA = register(
            "wattieza",
            "Wattieza",
            "Wattieza givetiana",
            PlantGroup.EARLY_VASCULAR,
            Set.of("DEVONIAN"),
            PrehistoricPlant.Habitat.WETLAND,
            environment(
                    0.55F, 1.20F, 0.60F, 1.0F, 50, 125,
                    Set.of(PrehistoricPlant.SoilType.MUD, PrehistoricPlant.SoilType.DIRT),
                    PrehistoricPlant.WaterAffinity.HIGH,
                    8,
                    5
            )
    );

    public static final PrehistoricPlant FERN = register(
            "fern",
            "Fern",
            "Polypodiopsida",
            PlantGroup.PTERIDOPHYTE,
            Set.of("TRIASSIC", "JURASSIC", "CRETACEOUS", "OLIGOCENE", "PLEISTOCENE", "HOLOCENE"),
            PrehistoricPlant.Habitat.FOREST,
            environment(
                    -0.40F, 1.55F, 0.30F, 1.0F, 45, 170,
                    Set.of(PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.MUD),
                    PrehistoricPlant.WaterAffinity.MODERATE,
                    16,
                    10
            )
    );

    public static final PrehistoricPlant TREE_FERN = register(
            "tree_fern",
            "Tree Fern",
            "Cyatheales",
            PlantGroup.PTERIDOPHYTE,
            Set.of("TRIASSIC", "JURASSIC", "CRETACEOUS", "OLIGOCENE"),
            PrehistoricPlant.Habitat.TROPICAL_FOREST,
            environment(
                    0.55F, 1.55F, 0.60F, 1.0F, 48, 135,
                    Set.of(PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.MUD),
                    PrehistoricPlant.WaterAffinity.HIGH,
                    14,
                    4
            )
    );

    public static final PrehistoricPlant HORSETAIL = register(
            "horsetail",
            "Horsetail",
            "Equisetales",
            PlantGroup.PTERIDOPHYTE,
            Set.of("TRIASSIC", "JURASSIC", "CRETACEOUS", "OLIGOCENE", "PLEISTOCENE", "HOLOCENE"),
            PrehistoricPlant.Habitat.WETLAND,
            environment(
                    -0.70F, 1.60F, 0.40F, 1.0F, 45, 125,
                    Set.of(PrehistoricPlant.SoilType.MUD, PrehistoricPlant.SoilType.CLAY, PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.SAND),
                    PrehistoricPlant.WaterAffinity.VERY_HIGH,
                    6,
                    8
            )
    );

    public static final PrehistoricPlant ARAUCARIA = register(
            "araucaria",
            "Araucarian Conifer",
            "Araucariaceae",
            PlantGroup.GYMNOSPERM,
            Set.of("TRIASSIC", "JURASSIC", "CRETACEOUS"),
            PrehistoricPlant.Habitat.FOREST,
            environment(
                    0.45F, 1.55F, 0.30F, 1.0F, 48, 190,
                    Set.of(PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.ROCKY),
                    PrehistoricPlant.WaterAffinity.MODERATE,
                    24,
                    4
            )
    );

    /**
     * Maximum humidity is 0.95 rather than 1.0, so suitableFor with humidity 1.0 excludes this
     * plant, while MOSS, whose upper bound is 1.0, still passes.
     */
    public static final PrehistoricPlant GINKGO = register(
            "ginkgo",
            "Ginkgo",
            "Ginkgo",
            PlantGroup.GYMNOSPERM,
            Set.of("JURASSIC", "CRETACEOUS", "OLIGOCENE", "PLEISTOCENE", "HOLOCENE"),
            PrehistoricPlant.Habitat.TEMPERATE_FOREST,
            environment(
                    -0.45F, 1.30F, 0.30F, 0.95F, 45, 175,
                    Set.of(PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.CLAY),
                    PrehistoricPlant.WaterAffinity.MODERATE,
                    20,
                    4
            )
    );

    public static final PrehistoricPlant DAWN_REDWOOD = register(
            "dawn_redwood",
            "Dawn Redwood",
            "Metasequoia",
            PlantGroup.GYMNOSPERM,
            Set.of("CRETACEOUS", "OLIGOCENE", "PLEISTOCENE", "HOLOCENE"),
            PrehistoricPlant.Habitat.WETLAND,
            environment(
                    0.20F, 1.30F, 0.55F, 1.0F, 45, 125,
                    Set.of(PrehistoricPlant.SoilType.MUD, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.CLAY),
                    PrehistoricPlant.WaterAffinity.HIGH,
                    10,
                    4
            )
    );

    /**
     * The highest temperature floor in the catalogue at 0.65. A call with temperature 0.6 rejects
     * this plant even though CYCADEOIDEA, starting at 0.50, accepts it.
     */
    public static final PrehistoricPlant CYCAD = register(
            "cycad",
            "Cycad",
            "Cycadales",
            PlantGroup.GYMNOSPERM,
            Set.of("TRIASSIC", "JURASSIC", "CRETACEOUS"),
            PrehistoricPlant.Habitat.OPEN_LAND,
            environment(
                    0.65F, 1.75F, 0.05F, 0.80F, 45, 165,
                    Set.of(PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.SAND, PrehistoricPlant.SoilType.GRAVEL, PrehistoricPlant.SoilType.ROCKY),
                    PrehistoricPlant.WaterAffinity.LOW,
                    32,
                    6
            )
    );

    public static final PrehistoricPlant FLOWERING_SHRUB = register(
            "flowering_shrub",
            "Flowering Shrub",
            "Angiospermae",
            PlantGroup.ANGIOSPERM,
            Set.of("CRETACEOUS", "OLIGOCENE", "PLEISTOCENE", "HOLOCENE"),
            PrehistoricPlant.Habitat.OPEN_LAND,
            environment(
                    -0.65F, 1.45F, 0.15F, 0.95F, 45, 180,
                    Set.of(PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.SAND, PrehistoricPlant.SoilType.CLAY),
                    PrehistoricPlant.WaterAffinity.MODERATE,
                    24,
                    7
            )
    );

    /**
     * The widest soil set here, five entries including GRAVEL. suitableFor never checks soil, so
     * these soils matter only to callers that ask acceptsSoil directly.
     */
    public static final PrehistoricPlant PREHISTORIC_GRASS = register(
            "prehistoric_grass",
            "Prehistoric Grass",
            "Poaceae",
            PlantGroup.ANGIOSPERM,
            Set.of("CRETACEOUS", "OLIGOCENE", "PLEISTOCENE", "HOLOCENE"),
            PrehistoricPlant.Habitat.OPEN_LAND,
            environment(
                    -0.90F, 1.55F, 0.05F, 0.90F, 45, 190,
                    Set.of(PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.SAND, PrehistoricPlant.SoilType.CLAY, PrehistoricPlant.SoilType.GRAVEL),
                    PrehistoricPlant.WaterAffinity.LOW,
                    32,
                    12
            )
    );

    public static final PrehistoricPlant LEPIDODENDRON = register(
            "lepidodendron",
            "Scale Tree (Lepidodendron)",
            "Lepidodendron",
            PlantGroup.EARLY_VASCULAR,
            Set.of("DEVONIAN", "TRIASSIC"),
            PrehistoricPlant.Habitat.SWAMP,
            environment(
                    0.45F, 1.65F, 0.65F, 1.0F, 45, 115,
                    Set.of(PrehistoricPlant.SoilType.MUD, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.CLAY),
                    PrehistoricPlant.WaterAffinity.VERY_HIGH,
                    8,
                    5
            )
    );

    public static final PrehistoricPlant SIGILLARIA = register(
            "sigillaria",
            "Sigillaria (Ribbed Scale Tree)",
            "Sigillaria",
            PlantGroup.EARLY_VASCULAR,
            Set.of("DEVONIAN", "TRIASSIC"),
            PrehistoricPlant.Habitat.SWAMP,
            environment(
                    0.35F, 1.60F, 0.60F, 1.0F, 45, 115,
                    Set.of(PrehistoricPlant.SoilType.MUD, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.CLAY),
                    PrehistoricPlant.WaterAffinity.HIGH,
                    10,
                    5
            )
    );

    /**
     * Altitude ceiling 195 is the highest registered, so for altitudes 191 to 195 suitableFor can
     * return at most this plant.
     */
    public static final PrehistoricPlant WOLLEMIA = register(
            "wollemia",
            "Wollemi Pine (Living Fossil)",
            "Wollemia nobilis",
            PlantGroup.GYMNOSPERM,
            Set.of("JURASSIC", "CRETACEOUS", "OLIGOCENE", "PLEISTOCENE", "HOLOCENE"),
            PrehistoricPlant.Habitat.FOREST,
            environment(
                    0.10F, 1.45F, 0.40F, 1.0F, 50, 195,
                    Set.of(PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.ROCKY, PrehistoricPlant.SoilType.CLAY),
                    PrehistoricPlant.WaterAffinity.MODERATE,
                    20,
                    5
            )
    );

    public static final PrehistoricPlant CYCADEOIDEA = register(
            "cycadeoidea",
            "Cycadeoidea (Bennettitales)",
            "Bennettitales",
            PlantGroup.GYMNOSPERM,
            Set.of("TRIASSIC", "JURASSIC", "CRETACEOUS"),
            PrehistoricPlant.Habitat.OPEN_LAND,
            environment(
                    0.50F, 1.70F, 0.15F, 0.85F, 45, 160,
                    Set.of(PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.SAND, PrehistoricPlant.SoilType.ROCKY),
                    PrehistoricPlant.WaterAffinity.LOW,
                    28,
                    6
            )
    );

    public static final PrehistoricPlant GLOSSOPTERIS = register(
            "glossopteris",
            "Glossopteris (Gondwana Seed Fern)",
            "Glossopteridales",
            PlantGroup.GYMNOSPERM,
            Set.of("TRIASSIC"),
            PrehistoricPlant.Habitat.TEMPERATE_FOREST,
            environment(
                    -0.30F, 1.25F, 0.35F, 0.95F, 45, 170,
                    Set.of(PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.HUMUS, PrehistoricPlant.SoilType.CLAY),
                    PrehistoricPlant.WaterAffinity.MODERATE,
                    16,
                    5
            )
    );

    public static final PrehistoricPlant CORDAITES = register(
            "cordaites",
            "Cordaites (Ancient Swamp Gymnosperm)",
            "Cordaitales",
            PlantGroup.GYMNOSPERM,
            Set.of("TRIASSIC", "JURASSIC"),
            PrehistoricPlant.Habitat.SWAMP,
            environment(
                    0.20F, 1.55F, 0.45F, 1.0F, 45, 165,
                    Set.of(PrehistoricPlant.SoilType.MUD, PrehistoricPlant.SoilType.DIRT, PrehistoricPlant.SoilType.ROCKY),
                    PrehistoricPlant.WaterAffinity.HIGH,
                    12,
                    5
            )
    );

    /**
     * The class holds only static state and is never instantiated.
     */
    private MesozoicFlora() {}

    /**
     * A positional wrapper around the Environment constructor, so the order of the six numbers
     * matters. Swapping a min and a max makes that constructor throw IllegalArgumentException,
     * which surfaces as an ExceptionInInitializerError the first time this class is used.
     */
    private static PrehistoricPlant.Environment environment(
            float minTemperature,
            float maxTemperature,
            float minHumidity,
            float maxHumidity,
            int minAltitude,
            int maxAltitude,
            Set<PrehistoricPlant.SoilType> soils,
            PrehistoricPlant.WaterAffinity waterAffinity,
            int preferredWaterDistance,
            int generationWeight
    ) {
        return new PrehistoricPlant.Environment(
                minTemperature,
                maxTemperature,
                minHumidity,
                maxHumidity,
                minAltitude,
                maxAltitude,
                soils,
                waterAffinity,
                preferredWaterDistance,
                generationWeight
        );
    }

    /**
     * Creates the plant and records it in PLANTS before returning it, so each constant field and
     * the map hold the same instance. A plant built without this method would be invisible to
     * every query method.
     */
    private static PrehistoricPlant register(
            String id,
            String commonName,
            String scientificName,
            PlantGroup group,
            Set<String> eras,
            PrehistoricPlant.Habitat habitat,
            PrehistoricPlant.Environment environment
    ) {
        // Set.copyOf gives the record an unmodifiable era set and throws NullPointerException if
        // eras is null or holds a null.
        PrehistoricPlant plant = new PrehistoricPlant(
                id,
                commonName,
                scientificName,
                group,
                Set.copyOf(eras),
                habitat,
                environment
        );

        // put replaces any earlier entry with the same id. A duplicate id would leave the older
        // constant reachable only through its field, not through get() or all().
        PLANTS.put(id, plant);
        return plant;
    }

    /**
     * Case-sensitive lookup by the id given to register(), returning null for an unknown id. For
     * example, get("moss") returns MOSS while get("Moss") finds nothing.
     */
    public static PrehistoricPlant get(String id) {
        return PLANTS.get(id);
    }

    /**
     * Returns the map's values view itself, not a copy, in registration order.
     */
    public static Collection<PrehistoricPlant> all() {
        return PLANTS.values();
    }

    /**
     * Filters in registration order and collects with Stream.toList(), which yields an
     * unmodifiable list. Era matching ignores case, so forEra("devonian") and forEra("DEVONIAN")
     * both return the same nine plants, starting MOSS, LIVERWORT, PROTOTAXITES. An era no plant
     * lists, or null, yields an empty list.
     */
    public static Collection<PrehistoricPlant> forEra(String era) {
        return PLANTS.values().stream()
                .filter(plant -> plant.occursIn(era))
                .toList();
    }

    /**
     * Compares by identity, which is exact for enum constants. GYMNOSPERM gives the largest
     * result, eight plants from ARAUCARIA to CORDAITES. Passing null yields an empty list, since
     * every registered plant has a group.
     */
    public static Collection<PrehistoricPlant> byGroup(PlantGroup group) {
        return PLANTS.values().stream()
                .filter(plant -> plant.group() == group)
                .toList();
    }

    /**
     * Applies the era, climate and altitude filters in that order, each bound inclusive; soil and
     * water affinity are not considered. Example with era "jurassic", temperature 0.5, humidity
     * 0.5 and altitude 100: CYCADEOIDEA passes because 0.5 equals its lower temperature bound.
     * CYCAD fails on 0.5 < 0.65, TREE_FERN on 0.5 < 0.55, and LIVERWORT on humidity 0.5 < 0.55.
     */
    public static Collection<PrehistoricPlant> suitableFor(
            String era,
            float temperature,
            float humidity,
            int altitude
    ) {
        return PLANTS.values().stream()
                .filter(plant -> plant.occursIn(era))
                .filter(plant -> plant.acceptsClimate(temperature, humidity))
                .filter(plant -> plant.acceptsAltitude(altitude))
                .toList();
    }
}
