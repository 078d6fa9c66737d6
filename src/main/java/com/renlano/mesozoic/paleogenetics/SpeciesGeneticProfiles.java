/*
 * Builds a fixed lookup from each listed species to a genetic profile, filled once by the static
 * initializer when the class loads and read afterwards through get. Each register call wraps a
 * species, a minimum value and a stability value into a new SpeciesGeneticProfile that also
 * accepts every GeneticSampleType. The shared map is written only during class initialisation, so
 * callers only see the completed table.
 */
package com.renlano.mesozoic.paleogenetics;

import com.renlano.mesozoic.DinosaurSpecies;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public final class SpeciesGeneticProfiles {

    /**
     * EnumMap keyed by species keeps entries in enum order, and a species with no register call
     * has no entry here.
     */
    private static final Map<DinosaurSpecies, SpeciesGeneticProfile> PROFILES = new EnumMap<>(DinosaurSpecies.class);

    static {
        // The arguments after the species are the minimum and stability values; across this table
        // minimums run from 81 to 90 and stabilities from 0.87 to 0.97.
        register(DinosaurSpecies.TYRANNOSAURUS, 88.0, 0.94);
        register(DinosaurSpecies.TRICERATOPS, 86.0, 0.97);
        register(DinosaurSpecies.PTERANODON, 84.0, 0.91);
        register(DinosaurSpecies.ANHANGUERA, 84.0, 0.90);
        register(DinosaurSpecies.MOSASAURUS, 89.0, 0.93);

        register(DinosaurSpecies.SMILODON, 86.0, 0.92);
        register(DinosaurSpecies.DIRE_WOLF, 84.0, 0.94);
        register(DinosaurSpecies.WOOLLY_MAMMOTH, 90.0, 0.96);
        register(DinosaurSpecies.GIANT_GROUND_SLOTH, 88.0, 0.93);
        register(DinosaurSpecies.JOSEPHOARTIGASIA, 83.0, 0.91);
        register(DinosaurSpecies.DODO, 82.0, 0.89);
        register(DinosaurSpecies.MESOHIPPUS, 84.0, 0.94);
        register(DinosaurSpecies.PARACERATHERIUM, 90.0, 0.94);
        register(DinosaurSpecies.HYAENODON, 84.0, 0.94);

        register(DinosaurSpecies.ALLOSAURUS, 87.0, 0.93);
        register(DinosaurSpecies.CERATOSAURUS, 85.0, 0.92);
        register(DinosaurSpecies.DILOPHOSAURUS, 84.0, 0.92);
        register(DinosaurSpecies.GIGANOTOSAURUS, 89.0, 0.93);
        register(DinosaurSpecies.VELOCIRAPTOR, 83.0, 0.90);
        register(DinosaurSpecies.DIPLODOCUS, 88.0, 0.95);
        register(DinosaurSpecies.BRACHIOSAURUS, 90.0, 0.96);
        register(DinosaurSpecies.EDMONTOSAURUS, 86.0, 0.94);
        register(DinosaurSpecies.DRYOSAURUS, 82.0, 0.91);

        register(DinosaurSpecies.PLATEOSAURUS, 86.0, 0.94);
        register(DinosaurSpecies.COELOPHYSIS, 82.0, 0.91);
        register(DinosaurSpecies.CARNOTAURUS, 86.0, 0.92);
        register(DinosaurSpecies.ANKYLOSAURUS, 88.0, 0.96);
        register(DinosaurSpecies.STEGOSAURUS, 87.0, 0.95);
        register(DinosaurSpecies.SPINOSAURUS, 89.0, 0.93);
        register(DinosaurSpecies.THERIZINOSAURUS, 88.0, 0.94);
        register(DinosaurSpecies.DOEDICURUS, 86.0, 0.95);
        register(DinosaurSpecies.ELASMOTHERIUM, 88.0, 0.95);
        register(DinosaurSpecies.BASILOSAURUS, 89.0, 0.93);

        register(DinosaurSpecies.PHORUSRHACOS, 85.0, 0.92);
        register(DinosaurSpecies.ARCHAEOPTERYX, 84.0, 0.91);
        register(DinosaurSpecies.ARGENTAVIS, 86.0, 0.93);

        register(DinosaurSpecies.ARTHROPLEURA, 83.0, 0.92);
        register(DinosaurSpecies.PULMONOSCORPIUS, 83.0, 0.92);
        register(DinosaurSpecies.HERRERASAURUS, 85.0, 0.93);
        register(DinosaurSpecies.POSTOSUCHUS, 87.0, 0.94);
        register(DinosaurSpecies.DESMATOSUCHUS, 86.0, 0.95);
        register(DinosaurSpecies.PLACERIAS, 84.0, 0.94);
        register(DinosaurSpecies.PLESIOSAURUS, 87.0, 0.93);
        register(DinosaurSpecies.DIMORPHODON, 83.0, 0.91);
        register(DinosaurSpecies.RHAMPHORHYNCHUS, 83.0, 0.91);
        register(DinosaurSpecies.UTAHRAPTOR, 87.0, 0.93);
        register(DinosaurSpecies.DEINONYCHUS, 84.0, 0.92);
        register(DinosaurSpecies.PARASAUROLOPHUS, 86.0, 0.95);
        register(DinosaurSpecies.PACHYCEPHALOSAURUS, 85.0, 0.94);
        register(DinosaurSpecies.MEGANEURA, 82.0, 0.92);
        register(DinosaurSpecies.EURYPTERUS, 83.0, 0.92);
        register(DinosaurSpecies.LYSTROSAURUS, 82.0, 0.95);
        register(DinosaurSpecies.NOTHOSAURUS, 84.0, 0.93);
        register(DinosaurSpecies.COMPSOGNATHUS, 81.0, 0.93);
        register(DinosaurSpecies.KENTROSAURUS, 85.0, 0.94);
        register(DinosaurSpecies.ICHTHYOSAURUS, 85.0, 0.93);
        register(DinosaurSpecies.LIOPLEURODON, 88.0, 0.92);
        register(DinosaurSpecies.QUETZALCOATLUS, 88.0, 0.92);
        register(DinosaurSpecies.BARYONYX, 86.0, 0.93);
        register(DinosaurSpecies.IGUANODON, 85.0, 0.95);
        register(DinosaurSpecies.GALLIMIMUS, 84.0, 0.94);
        register(DinosaurSpecies.OVIRAPTOR, 83.0, 0.93);
        register(DinosaurSpecies.SARCOSUCHUS, 88.0, 0.94);
        register(DinosaurSpecies.MEGALODON, 90.0, 0.91);
        register(DinosaurSpecies.GIGANTOPITHECUS, 87.0, 0.94);

        // A species registered twice would replace its earlier profile, because put overwrites an
        // existing key.
        register(DinosaurSpecies.INDOMINUS_REX, 85.0, 0.92);
        register(DinosaurSpecies.DISTORTUS_REX, 85.0, 0.88);
        register(DinosaurSpecies.INDORAPTOR, 85.0, 0.91);
        register(DinosaurSpecies.SCORPIOS_REX, 84.0, 0.87);
        register(DinosaurSpecies.SPINORAPTOR, 85.0, 0.92);
        register(DinosaurSpecies.STEGOCERATOPS, 86.0, 0.94);
    }

    /**
     * Each call passes a freshly created EnumSet of all sample types to its profile. A null
     * species would make EnumMap.put throw NullPointerException during class loading.
     */
    private static void register(DinosaurSpecies species, double minimum, double stability) {
        PROFILES.put(species, new SpeciesGeneticProfile(
                species, minimum, stability, EnumSet.allOf(GeneticSampleType.class)));
    }

    /**
     * Returns the registered profile, or null for a species without a register call and for a null
     * argument, so callers need a null check.
     */
    public static SpeciesGeneticProfile get(DinosaurSpecies species) {
        return PROFILES.get(species);
    }

    /**
     * The private constructor keeps this a static holder that is never instantiated.
     */
    private SpeciesGeneticProfiles() {
    }
}
