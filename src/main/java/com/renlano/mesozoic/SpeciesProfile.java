/*
 * Immutable description of a species: identity, diet, reproduction, life history, need intervals,
 * social and litter settings, scales, and the resistances that code such as SedationService
 * divides by. The compact constructor checks that intervals are at least 1, femaleRatio lies in 0
 * to 1, gestation and incubation are not negative, the minimum litter is at least 1 and the
 * maximum is not below it, and scales and resistances are positive. The two shorter constructors
 * and withResistances all delegate to it, so every profile passes the same validation.
 */
package com.renlano.mesozoic;

import java.util.Set;

public record SpeciesProfile(
        String commonName,
        String scientificName,
        String period,
        Diet diet,
        ReproductionType reproduction,
        LocomotionType locomotion,
        SpeciesLifeHistory lifeHistory,
        int hungerInterval,
        int thirstInterval,
        float femaleRatio,
        AnimalGroup animalGroup,
        Set<EcosystemRole> ecosystemRoles,
        SocialStrategy socialStrategy,
        Temperament temperament,
        int gestationTicks,
        int incubationTicks,
        int minimumLitter,
        int maximumLitter,
        float newbornScale,
        float renderScale,
        BodySizeClass bodySizeClass,
        float sedationResistance,
        float flashResistance,
        float netResistance,
        float deterrenceResistance,
        float visualReliance
) {
    public SpeciesProfile {
        // Set.copyOf gives an unmodifiable copy that later changes to the caller's set cannot
        // affect, and it throws on a null set or null element.
        ecosystemRoles = Set.copyOf(ecosystemRoles);
        if (hungerInterval < 1 || thirstInterval < 1 || femaleRatio < 0.0F || femaleRatio > 1.0F
                || gestationTicks < 0 || incubationTicks < 0 || minimumLitter < 1 || maximumLitter < minimumLitter
                || newbornScale <= 0.0F || renderScale <= 0.0F || sedationResistance <= 0.0F
                || flashResistance <= 0.0F || netResistance <= 0.0F || deterrenceResistance <= 0.0F
                || visualReliance <= 0.0F) {
            throw new IllegalArgumentException("Invalid species needs profile");
        }
    }

    /**
     * Minimal form: a solitary, defensive DINOSAUR with no roles, no gestation, litters of exactly
     * one, newborn scale 0.30, and incubation of 600 only for EGG_LAYING.
     */
    public SpeciesProfile(String commonName, String scientificName, String period, Diet diet, ReproductionType reproduction,
                          LocomotionType locomotion, SpeciesLifeHistory lifeHistory, int hungerInterval, int thirstInterval, float femaleRatio) {
        this(commonName, scientificName, period, diet, reproduction, locomotion, lifeHistory, hungerInterval, thirstInterval, femaleRatio,
                AnimalGroup.DINOSAUR, Set.of(), SocialStrategy.SOLITARY, Temperament.DEFENSIVE,
                0, reproduction == ReproductionType.EGG_LAYING ? 600 : 0, 1, 1, 0.30F, 1.0F,
                BodySizeClass.MEDIUM, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Sets body class MEDIUM and all five resistances to 1.0, which leaves SedationService's
     * division unchanged.
     */
    public SpeciesProfile(String commonName, String scientificName, String period, Diet diet, ReproductionType reproduction,
                          LocomotionType locomotion, SpeciesLifeHistory lifeHistory, int hungerInterval, int thirstInterval, float femaleRatio,
                          AnimalGroup animalGroup, Set<EcosystemRole> ecosystemRoles, SocialStrategy socialStrategy, Temperament temperament,
                          int gestationTicks, int incubationTicks, int minimumLitter, int maximumLitter, float newbornScale, float renderScale) {
        this(commonName, scientificName, period, diet, reproduction, locomotion, lifeHistory, hungerInterval, thirstInterval, femaleRatio,
                animalGroup, ecosystemRoles, socialStrategy, temperament, gestationTicks, incubationTicks, minimumLitter, maximumLitter,
                newbornScale, renderScale, BodySizeClass.MEDIUM, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Returns a new profile and leaves this one unchanged; a non-positive value throws from the
     * compact constructor.
     */
    public SpeciesProfile withResistances(BodySizeClass bodyClass, float sedation, float flash, float net, float deterrence, float vision) {
        return new SpeciesProfile(commonName, scientificName, period, diet, reproduction, locomotion, lifeHistory,
                hungerInterval, thirstInterval, femaleRatio, animalGroup, ecosystemRoles, socialStrategy, temperament,
                gestationTicks, incubationTicks, minimumLitter, maximumLitter, newbornScale, renderScale,
                bodyClass, sedation, flash, net, deterrence, vision);
    }
}
