/*
 * Catalogs each species the mod can recreate as one enum constant, holding suppliers for its DNA
 * item, its egg item and its entity type plus a SpeciesProfile of fixed traits. Each constant
 * builds its profile in one of three ways: the full SpeciesProfile constructor, the short profile
 * helper, or the fauna helper, which fills in fixed defaults. Every constant then passes that
 * profile through withResistances. The suppliers are bound method references or lambdas, so
 * ModItems and ModEntities values are read only when dna(), egg() or entityType() runs. fromDna
 * maps an ItemStack back to a species by scanning values(), while eggStack and createBaby turn a
 * species into an egg stack or a new baby mob.
 */
package com.renlano.mesozoic;

import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Each constant passes, in order, the DNA supplier, the egg supplier, the entity supplier and a
 * profile. Declaration order is the order values() returns, so fromDna returns the earliest
 * constant whose DNA item matches, and moving a constant changes its ordinal(). Because the Set.of
 * calls below run while the enum initialises, a duplicate or null role in any of them throws at
 * class load and makes every constant unusable.
 */
public enum DinosaurSpecies {
    /**
     * Built through the profile helper, so the era is fixed to "Late Cretaceous", reproduction to
     * EGG_LAYING and the tenth argument to 0.5F. The ints 2, 7, 15, 40, 55 become the
     * SpeciesLifeHistory stages the helper names juvenile, subadult, adult, elderly and maximum,
     * and 500 and 360 fill hunger and thirst. No group, roles, social strategy, temperament,
     * litter or scale values are passed; those come from the shorter SpeciesProfile constructor.
     */
    TYRANNOSAURUS(
            ModItems.DNA_TYRANNOSAURUS::get,
            ModItems.TYRANNOSAURUS_EGG_ITEM::get,
            ModEntities.TYRANNOSAURUS::get,
            profile("Tyrannosaurus rex", "Tyrannosaurus rex", Diet.CARNIVORE, LocomotionType.TERRESTRIAL, 2, 7, 15, 40, 55, 500, 360)
                    .withResistances(BodySizeClass.APEX, 2.5F, 1.5F, 3.0F, 2.0F, 0.8F)),
    /**
     * Also uses the profile helper, so its era string is "Late Cretaceous" like TYRANNOSAURUS even
     * though only names, diet, locomotion and numbers are passed. The life history here is 1, 3,
     * 6, 18, 25, with 600 in the hunger slot and 420 in the thirst slot.
     */
    PTERANODON(
            ModItems.DNA_PTERANODON::get,
            ModItems.PTERANODON_EGG_ITEM::get,
            ModEntities.PTERANODON::get,
            profile("Pteranodon", "Pteranodon longiceps", Diet.PISCIVORE, LocomotionType.AERIAL, 1, 3, 6, 18, 25, 600, 420)
                    .withResistances(BodySizeClass.MEDIUM, 0.8F, 1.0F, 0.9F, 1.0F, 1.0F)),
    /**
     * Uses the profile helper with the same fixed era and EGG_LAYING reproduction. It is resisted
     * as BodySizeClass.LARGE with factors 1.8, 1.2, 2.0, 1.5, 1.0.
     */
    TRICERATOPS(
            ModItems.DNA_TRICERATOPS::get,
            ModItems.TRICERATOPS_EGG_ITEM::get,
            ModEntities.TRICERATOPS::get,
            profile("Triceratops", "Triceratops horridus", Diet.HERBIVORE, LocomotionType.TERRESTRIAL, 2, 6, 12, 35, 50, 520, 340)
                    .withResistances(BodySizeClass.LARGE, 1.8F, 1.2F, 2.0F, 1.5F, 1.0F)),
    /**
     * First entry to use the full 20-argument constructor. Going by the positions the fauna helper
     * uses, the arguments after the life history are hunger 500, thirst 1000, the fixed 0.5F,
     * group, roles, social, temperament, then gestation 4000, an unnamed slot holding 0, min
     * litter 1, max litter 2, newborn scale 0.3F and render scale 1.0F. Its thirst value of 1000
     * is the highest in the table.
     */
    MOSASAURUS(
            ModItems.DNA_MOSASAURUS::get,
            ModItems.MOSASAURUS_EGG_ITEM::get,
            ModEntities.MOSASAURUS::get,
            new SpeciesProfile("Mosasaurus", "Mosasaurus hoffmannii", "Late Cretaceous",
                    Diet.CARNIVORE, ReproductionType.LIVE_BIRTH, LocomotionType.AQUATIC,
                    new SpeciesLifeHistory(2, 7, 14, 40, 55), 500, 1000, 0.5F,
                    AnimalGroup.MARINE_REPTILE, Set.of(EcosystemRole.APEX_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    4000, 0, 1, 2, 0.3F, 1.0F)
                    .withResistances(BodySizeClass.APEX, 2.5F, 1.5F, 3.0F, 2.0F, 0.8F)),
    /**
     * The egg supplier returns Items.f_41852_, as it does for the other live-birth mammals built
     * by fauna. eggStack never reads it here, because the profile is LIVE_BIRTH. Through fauna,
     * the era becomes "Pleistocene", locomotion TERRESTRIAL and the slot after gestation 0.
     * Gestation is 2400 and litter 1 to 3.
     */
    SMILODON(
            ModItems.DNA_SMILODON::get,
            () -> Items.f_41852_,
            ModEntities.SMILODON::get,
            fauna("Smilodon fatalis", "Smilodon fatalis", Diet.CARNIVORE, AnimalGroup.MAMMAL,
                    Set.of(EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    2400, 1, 3, new SpeciesLifeHistory(1, 3, 6, 24, 31), 360, 420, 0.38F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.0F, 1.2F, 1.0F, 1.1F, 1.0F)),
    /**
     * Through fauna, this entry gets a litter range of 2 to 4, the widest of the fauna entries.
     * Gestation is 2200. SocialStrategy.PACK pairs with the single PACK_PREDATOR role.
     */
    DIRE_WOLF(
            ModItems.DNA_DIRE_WOLF::get,
            () -> Items.f_41852_,
            ModEntities.DIRE_WOLF::get,
            fauna("Dire Wolf", "Aenocyon dirus", Diet.CARNIVORE, AnimalGroup.MAMMAL,
                    Set.of(EcosystemRole.PACK_PREDATOR), SocialStrategy.PACK, Temperament.PREDATORY,
                    2200, 2, 4, new SpeciesLifeHistory(1, 2, 4, 14, 19), 400, 440, 0.42F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 0.9F, 1.0F, 0.9F, 1.0F, 1.0F)),
    /**
     * Gestation 6000 is the largest value in the gestation slot anywhere in the table. Min and max
     * litter are both 1.
     */
    WOOLLY_MAMMOTH(
            ModItems.DNA_WOOLLY_MAMMOTH::get,
            () -> Items.f_41852_,
            ModEntities.WOOLLY_MAMMOTH::get,
            fauna("Woolly Mammoth", "Mammuthus primigenius", Diet.HERBIVORE, AnimalGroup.MAMMAL,
                    Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    6000, 1, 1, new SpeciesLifeHistory(2, 6, 12, 48, 65), 600, 500, 0.35F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 2.0F, 1.2F, 2.5F, 1.8F, 1.0F)),
    /**
     * The last fauna argument, renderScale, is 2.4F. Among the fauna calls, this is the only value
     * other than 1.0F.
     */
    GIANT_GROUND_SLOTH(
            ModItems.DNA_GIANT_GROUND_SLOTH::get,
            () -> Items.f_41852_,
            ModEntities.GIANT_GROUND_SLOTH::get,
            fauna("Giant Ground Sloth", "Megatherium americanum", Diet.HERBIVORE, AnimalGroup.MAMMAL,
                    Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.SOLITARY, Temperament.DEFENSIVE,
                    4400, 1, 1, new SpeciesLifeHistory(2, 5, 10, 35, 48), 650, 520, 0.35F, 2.4F)
                    .withResistances(BodySizeClass.LARGE, 1.7F, 1.0F, 1.8F, 1.4F, 1.0F)),
    /**
     * The era string "Pliocene / Early Pleistocene" differs from the "Pleistocene" that fauna
     * fixes, so the full constructor is used even though the other traits match what fauna would
     * set. Set.of with two distinct roles is accepted; listing the same role twice would throw
     * IllegalArgumentException while the enum initialises.
     */
    JOSEPHOARTIGASIA(
            ModItems.DNA_JOSEPHOARTIGASIA::get,
            () -> Items.f_41852_,
            ModEntities.JOSEPHOARTIGASIA::get,
            new SpeciesProfile("Josephoartigasia", "Josephoartigasia monesi", "Pliocene / Early Pleistocene",
                    Diet.HERBIVORE, ReproductionType.LIVE_BIRTH, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 2, 4, 14, 20), 480, 420, 0.5F,
                    AnimalGroup.MAMMAL, Set.of(EcosystemRole.SMALL_HERBIVORE, EcosystemRole.PREY),
                    SocialStrategy.LOOSE_GROUP, Temperament.CAUTIOUS, 1800, 0, 1, 2, 0.4F, 1.3F)
                    .withResistances(BodySizeClass.SMALL, 0.7F, 0.8F, 0.5F, 0.8F, 1.0F)),
    /**
     * First egg-laying entry written with the full constructor. The gestation slot holds 0 and the
     * following slot holds 500. This is the reverse of the live-birth entries, and the pattern
     * holds for every entry written out in full here. This entry and CERATOSAURUS, GIGANOTOSAURUS,
     * VELOCIRAPTOR, DIPLODOCUS, BRACHIOSAURUS, EDMONTOSAURUS, DRYOSAURUS, CARNOTAURUS,
     * ANKYLOSAURUS and STEGOSAURUS share life history 2, 5, 10, 30, 45, hunger 520, thirst 420,
     * slots 0, 500, 1, 1, 0.28F and resistance factors 1.5, 1.1, 1.5, 1.2, 1.0. They differ in
     * names, era, diet, roles, social strategy, temperament, size class and the last argument.
     */
    ALLOSAURUS(
            ModItems.DNA_ALLOSAURUS::get,
            ModItems.ALLOSAURUS_EGG_ITEM::get,
            ModEntities.ALLOSAURUS::get,
            new SpeciesProfile("Allosaurus", "Allosaurus fragilis", "Jurassic",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 30, 45), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.APEX_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 500, 1, 1, 0.28F, 0.35F)
                    .withResistances(BodySizeClass.LARGE, 1.5F, 1.1F, 1.5F, 1.2F, 1.0F)),
    /**
     * Breaks from the shared numbers around it: life history 2, 4, 8, 26, 38, hunger 480, thirst
     * 400, slot 480 and litter 1 to 2. Its last argument, 3.1F, is the second largest in the
     * table.
     */
    DILOPHOSAURUS(
            ModItems.DNA_DILOPHOSAURUS::get,
            ModItems.DILOPHOSAURUS_EGG_ITEM::get,
            ModEntities.DILOPHOSAURUS::get,
            new SpeciesProfile("Dilophosaurus", "Dilophosaurus wetherilli", "Early Jurassic",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 4, 8, 26, 38), 480, 400, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.LOOSE_GROUP, Temperament.PREDATORY,
                    0, 480, 1, 2, 0.3F, 3.1F)
                    .withResistances(BodySizeClass.MEDIUM, 1.2F, 1.1F, 1.2F, 1.1F, 1.0F)),
    /**
     * Shares the ALLOSAURUS numbers except the last argument, 0.18F, which is the smallest value
     * in that slot in the table.
     */
    CERATOSAURUS(
            ModItems.DNA_CERATOSAURUS::get,
            ModItems.CERATOSAURUS_EGG_ITEM::get,
            ModEntities.CERATOSAURUS::get,
            new SpeciesProfile("Ceratosaurus", "Ceratosaurus nasicornis", "Jurassic",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 30, 45), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 500, 1, 1, 0.28F, 0.18F)
                    .withResistances(BodySizeClass.LARGE, 1.5F, 1.1F, 1.5F, 1.2F, 1.0F)),
    /**
     * Same resistance factors as ALLOSAURUS, but BodySizeClass.APEX instead of LARGE, so the size
     * class is the only resistance input that differs. Last argument 0.7F.
     */
    GIGANOTOSAURUS(
            ModItems.DNA_GIGANOTOSAURUS::get,
            ModItems.GIGANOTOSAURUS_EGG_ITEM::get,
            ModEntities.GIGANOTOSAURUS::get,
            new SpeciesProfile("Giganotosaurus", "Giganotosaurus carolinii", "Cretaceous",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 30, 45), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.APEX_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 500, 1, 1, 0.28F, 0.7F)
                    .withResistances(BodySizeClass.APEX, 1.5F, 1.1F, 1.5F, 1.2F, 1.0F)),
    /**
     * Same shared numbers as ALLOSAURUS, but with PACK social strategy, a PACK_PREDATOR role and a
     * MEDIUM size class. Last argument 0.55F.
     */
    VELOCIRAPTOR(
            ModItems.DNA_VELOCIRAPTOR::get,
            ModItems.VELOCIRAPTOR_EGG_ITEM::get,
            ModEntities.VELOCIRAPTOR::get,
            new SpeciesProfile("Velociraptor", "Velociraptor mongoliensis", "Cretaceous",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 30, 45), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.PACK_PREDATOR), SocialStrategy.PACK, Temperament.PREDATORY,
                    0, 500, 1, 1, 0.28F, 0.55F)
                    .withResistances(BodySizeClass.MEDIUM, 1.5F, 1.1F, 1.5F, 1.2F, 1.0F)),
    /**
     * The first herbivore in the shared-number group, with HERD social strategy, DEFENSIVE
     * temperament and APEX size. Last argument 1.15F.
     */
    DIPLODOCUS(
            ModItems.DNA_DIPLODOCUS::get,
            ModItems.DIPLODOCUS_EGG_ITEM::get,
            ModEntities.DIPLODOCUS::get,
            new SpeciesProfile("Diplodocus", "Diplodocus carnegii", "Jurassic",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 30, 45), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 500, 1, 1, 0.28F, 1.15F)
                    .withResistances(BodySizeClass.APEX, 1.5F, 1.1F, 1.5F, 1.2F, 1.0F)),
    /**
     * Identical to DIPLODOCUS apart from names and the last argument, 1.05F.
     */
    BRACHIOSAURUS(
            ModItems.DNA_BRACHIOSAURUS::get,
            ModItems.BRACHIOSAURUS_EGG_ITEM::get,
            ModEntities.BRACHIOSAURUS::get,
            new SpeciesProfile("Brachiosaurus", "Brachiosaurus altithorax", "Jurassic",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 30, 45), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 500, 1, 1, 0.28F, 1.05F)
                    .withResistances(BodySizeClass.APEX, 1.5F, 1.1F, 1.5F, 1.2F, 1.0F)),
    /**
     * Same herbivore traits as DIPLODOCUS, but with LARGE size and a last argument of 0.9F.
     */
    EDMONTOSAURUS(
            ModItems.DNA_EDMONTOSAURUS::get,
            ModItems.EDMONTOSAURUS_EGG_ITEM::get,
            ModEntities.EDMONTOSAURUS::get,
            new SpeciesProfile("Edmontosaurus", "Edmontosaurus annectens", "Cretaceous",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 30, 45), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 500, 1, 1, 0.28F, 0.9F)
                    .withResistances(BodySizeClass.LARGE, 1.5F, 1.1F, 1.5F, 1.2F, 1.0F)),
    /**
     * Uses the shared numbers, and its last argument of 7.0F is the largest value in that slot in
     * the table. It lists both SMALL_HERBIVORE and PREY as roles.
     */
    DRYOSAURUS(
            ModItems.DNA_DRYOSAURUS::get,
            ModItems.DRYOSAURUS_EGG_ITEM::get,
            ModEntities.DRYOSAURUS::get,
            new SpeciesProfile("Dryosaurus", "Dryosaurus altus", "Jurassic",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 30, 45), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.SMALL_HERBIVORE, EcosystemRole.PREY), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 500, 1, 1, 0.28F, 7.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.5F, 1.1F, 1.5F, 1.2F, 1.0F)),
    /**
     * A carnivore in the shared-number group, with an AMBUSH_PREDATOR role, SOLITARY social
     * strategy, LARGE size and a last argument of 0.65F.
     */
    CARNOTAURUS(
            ModItems.DNA_CARNOTAURUS::get,
            ModItems.CARNOTAURUS_EGG_ITEM::get,
            ModEntities.CARNOTAURUS::get,
            new SpeciesProfile("Carnotaurus", "Carnotaurus sastrei", "Cretaceous",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 30, 45), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 500, 1, 1, 0.28F, 0.65F)
                    .withResistances(BodySizeClass.LARGE, 1.5F, 1.1F, 1.5F, 1.2F, 1.0F)),
    /**
     * A herbivore in the shared-number group, with LARGE size and a last argument of 1.1F.
     */
    ANKYLOSAURUS(
            ModItems.DNA_ANKYLOSAURUS::get,
            ModItems.ANKYLOSAURUS_EGG_ITEM::get,
            ModEntities.ANKYLOSAURUS::get,
            new SpeciesProfile("Ankylosaurus", "Ankylosaurus magniventris", "Cretaceous",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 30, 45), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 500, 1, 1, 0.28F, 1.1F)
                    .withResistances(BodySizeClass.LARGE, 1.5F, 1.1F, 1.5F, 1.2F, 1.0F)),
    /**
     * Last member of the shared-number group that starts at ALLOSAURUS. Last argument 0.8F.
     */
    STEGOSAURUS(
            ModItems.DNA_STEGOSAURUS::get,
            ModItems.STEGOSAURUS_EGG_ITEM::get,
            ModEntities.STEGOSAURUS::get,
            new SpeciesProfile("Stegosaurus", "Stegosaurus stenops", "Jurassic",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 30, 45), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 500, 1, 1, 0.28F, 0.8F)
                    .withResistances(BodySizeClass.LARGE, 1.5F, 1.1F, 1.5F, 1.2F, 1.0F)),
    /**
     * Temperament.PASSIVE appears only here. Diet is OMNIVORE with roles PREY and OMNIVORE, and
     * the slot after gestation holds 600.
     */
    DODO(
            ModItems.DNA_DODO::get,
            ModItems.DODO_EGG_ITEM::get,
            ModEntities.DODO::get,
            new SpeciesProfile("Dodo", "Raphus cucullatus", "Holocene",
                    Diet.OMNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 2, 3, 10, 14), 460, 400, 0.5F,
                    AnimalGroup.BIRD, Set.of(EcosystemRole.PREY, EcosystemRole.OMNIVORE), SocialStrategy.FLOCK, Temperament.PASSIVE,
                    0, 600, 1, 1, 0.35F, 1.4F)
                    .withResistances(BodySizeClass.SMALL, 0.5F, 0.6F, 0.3F, 0.5F, 1.0F)),
    /**
     * With SMALL size, all five resistance factors are 1.0F.
     */
    COELOPHYSIS(
            ModItems.DNA_COELOPHYSIS::get,
            ModItems.COELOPHYSIS_EGG_ITEM::get,
            ModEntities.COELOPHYSIS::get,
            new SpeciesProfile("Coelophysis", "Coelophysis bauri", "Late Triassic",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 3, 6, 22, 30), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.LOOSE_GROUP, Temperament.PREDATORY,
                    0, 600, 1, 1, 0.28F, 1.0F)
                    .withResistances(BodySizeClass.SMALL, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F)),
    /**
     * Uses the same life history, hunger, thirst and later slots as COELOPHYSIS (1, 3, 6, 22, 30;
     * 520; 420; 0, 600, 1, 1, 0.28F, 1.0F). Only diet, roles, social strategy, temperament and
     * size class differ.
     */
    PLATEOSAURUS(
            ModItems.DNA_PLATEOSAURUS::get,
            ModItems.PLATEOSAURUS_EGG_ITEM::get,
            ModEntities.PLATEOSAURUS::get,
            new SpeciesProfile("Plateosaurus", "Plateosaurus trossingensis", "Late Triassic",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 3, 6, 22, 30), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 600, 1, 1, 0.28F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F)),
    /**
     * A live-birth mammal written with the full constructor because its era is "Oligocene", not
     * the "Pleistocene" that fauna fixes. Gestation is 2200 and litter 1 to 3.
     */
    HYAENODON(
            ModItems.DNA_HYAENODON::get,
            () -> Items.f_41852_,
            ModEntities.HYAENODON::get,
            new SpeciesProfile("Hyaenodon", "Hyaenodon horridus", "Oligocene",
                    Diet.CARNIVORE, ReproductionType.LIVE_BIRTH, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 3, 6, 24, 34), 520, 420, 0.5F,
                    AnimalGroup.MAMMAL, Set.of(EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    2200, 0, 1, 3, 0.35F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F)),
    /**
     * Shares life history 1, 3, 6, 24, 34 with HYAENODON and MESOHIPPUS. Gestation is 4800, litter
     * is exactly 1, and all resistance factors are 1.0F at APEX size.
     */
    PARACERATHERIUM(
            ModItems.DNA_PARACERATHERIUM::get,
            () -> Items.f_41852_,
            ModEntities.PARACERATHERIUM::get,
            new SpeciesProfile("Paraceratherium", "Paraceratherium transouralicum", "Oligocene",
                    Diet.HERBIVORE, ReproductionType.LIVE_BIRTH, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 3, 6, 24, 34), 520, 420, 0.5F,
                    AnimalGroup.MAMMAL, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    4800, 0, 1, 1, 0.35F, 1.0F)
                    .withResistances(BodySizeClass.APEX, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F)),
    /**
     * The only role is PREY, and temperament is CAUTIOUS. Its numbers match PARACERATHERIUM except
     * gestation 2200.
     */
    MESOHIPPUS(
            ModItems.DNA_MESOHIPPUS::get,
            () -> Items.f_41852_,
            ModEntities.MESOHIPPUS::get,
            new SpeciesProfile("Mesohippus", "Mesohippus bairdi", "Oligocene",
                    Diet.HERBIVORE, ReproductionType.LIVE_BIRTH, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 3, 6, 24, 34), 520, 420, 0.5F,
                    AnimalGroup.MAMMAL, Set.of(EcosystemRole.PREY), SocialStrategy.HERD, Temperament.CAUTIOUS,
                    2200, 0, 1, 1, 0.35F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F)),
    /**
     * Built by the profile helper like PTERANODON, so it also gets era "Late Cretaceous" and
     * EGG_LAYING. It differs from PTERANODON in its names and in life history 1, 3, 6, 20, 28.
     */
    ANHANGUERA(
            ModItems.DNA_ANHANGUERA::get,
            ModItems.ANHANGUERA_EGG_ITEM::get,
            ModEntities.ANHANGUERA::get,
            profile("Anhanguera", "Anhanguera blittersdorffi", Diet.PISCIVORE, LocomotionType.AERIAL, 1, 3, 6, 20, 28, 600, 420)
                    .withResistances(BodySizeClass.MEDIUM, 0.8F, 1.0F, 0.9F, 1.0F, 1.0F)),
    /**
     * A PISCIVORE with TERRESTRIAL locomotion and APEX size. The life history is 2, 6, 12, 38, 52
     * and the slot after gestation holds 520.
     */
    SPINOSAURUS(
            ModItems.DNA_SPINOSAURUS::get,
            ModItems.SPINOSAURUS_EGG_ITEM::get,
            ModEntities.SPINOSAURUS::get,
            new SpeciesProfile("Spinosaurus", "Spinosaurus aegyptiacus", "Cretaceous",
                    Diet.PISCIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 6, 12, 38, 52), 540, 460, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.APEX_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 520, 1, 2, 0.3F, 1.0F)
                    .withResistances(BodySizeClass.APEX, 2.2F, 1.4F, 2.4F, 1.8F, 0.9F)),
    /**
     * An APEX-size herbivore with SOLITARY social strategy and DEFENSIVE temperament. The slot
     * after gestation holds 500, with litter 1 to 2.
     */
    THERIZINOSAURUS(
            ModItems.DNA_THERIZINOSAURUS::get,
            ModItems.THERIZINOSAURUS_EGG_ITEM::get,
            ModEntities.THERIZINOSAURUS::get,
            new SpeciesProfile("Therizinosaurus", "Therizinosaurus cheloniformis", "Late Cretaceous",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 11, 36, 50), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.SOLITARY, Temperament.DEFENSIVE,
                    0, 500, 1, 2, 0.3F, 1.0F)
                    .withResistances(BodySizeClass.APEX, 2.0F, 1.3F, 2.2F, 1.7F, 0.9F)),
    /**
     * Built by fauna, so era, reproduction, locomotion and the post-gestation 0 are fixed.
     * Gestation is 3200 and litter 1 to 2. The first resistance factor, 2.4F, is high for a LARGE
     * entry.
     */
    DOEDICURUS(
            ModItems.DNA_DOEDICURUS::get,
            () -> Items.f_41852_,
            ModEntities.DOEDICURUS::get,
            fauna("Doedicurus", "Doedicurus clavicaudatus", Diet.HERBIVORE, AnimalGroup.MAMMAL,
                    Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    3200, 1, 2, new SpeciesLifeHistory(1, 4, 8, 28, 40), 480, 420, 0.38F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 2.4F, 1.4F, 2.5F, 1.8F, 1.0F)),
    /**
     * Built by fauna, with gestation 4600 and litter exactly 1.
     */
    ELASMOTHERIUM(
            ModItems.DNA_ELASMOTHERIUM::get,
            () -> Items.f_41852_,
            ModEntities.ELASMOTHERIUM::get,
            fauna("Elasmotherium", "Elasmotherium sibiricum", Diet.HERBIVORE, AnimalGroup.MAMMAL,
                    Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    4600, 1, 1, new SpeciesLifeHistory(2, 5, 10, 38, 52), 560, 460, 0.36F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 2.1F, 1.3F, 2.3F, 1.7F, 1.0F)),
    /**
     * Full constructor because locomotion is AQUATIC and the era is "Late Eocene / Oligocene";
     * fauna fixes both TERRESTRIAL and "Pleistocene". Gestation is 4200, and thirst is 900.
     */
    BASILOSAURUS(
            ModItems.DNA_BASILOSAURUS::get,
            () -> Items.f_41852_,
            ModEntities.BASILOSAURUS::get,
            new SpeciesProfile("Basilosaurus", "Basilosaurus cetoides", "Late Eocene / Oligocene",
                    Diet.CARNIVORE, ReproductionType.LIVE_BIRTH, LocomotionType.AQUATIC,
                    new SpeciesLifeHistory(2, 6, 12, 38, 52), 520, 900, 0.5F,
                    AnimalGroup.MAMMAL, Set.of(EcosystemRole.APEX_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    4200, 0, 1, 1, 0.32F, 1.0F)
                    .withResistances(BodySizeClass.APEX, 2.3F, 1.4F, 2.6F, 1.9F, 0.85F)),
    /**
     * Lists two roles, APEX_PREDATOR and AMBUSH_PREDATOR. Set.of requires them to be distinct.
     */
    PHORUSRHACOS(
            ModItems.DNA_PHORUSRHACOS::get,
            ModItems.PHORUSRHACOS_EGG_ITEM::get,
            ModEntities.PHORUSRHACOS::get,
            new SpeciesProfile("Phorusrhacos", "Phorusrhacos longissimus", "Miocene / Oligocene",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 3, 6, 22, 30), 460, 400, 0.5F,
                    AnimalGroup.BIRD, Set.of(EcosystemRole.APEX_PREDATOR, EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 480, 1, 2, 0.35F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.1F, 1.2F, 1.1F, 1.1F, 1.0F)),
    /**
     * An AERIAL entry written with the full constructor, with group BIRD, FLOCK social strategy
     * and litter 1 to 3.
     */
    ARCHAEOPTERYX(
            ModItems.DNA_ARCHAEOPTERYX::get,
            ModItems.ARCHAEOPTERYX_EGG_ITEM::get,
            ModEntities.ARCHAEOPTERYX::get,
            new SpeciesProfile("Archaeopteryx", "Archaeopteryx lithographica", "Late Jurassic",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.AERIAL,
                    new SpeciesLifeHistory(1, 2, 4, 14, 20), 420, 380, 0.5F,
                    AnimalGroup.BIRD, Set.of(EcosystemRole.PREY, EcosystemRole.OMNIVORE), SocialStrategy.FLOCK, Temperament.CAUTIOUS,
                    0, 400, 1, 3, 0.38F, 1.0F)
                    .withResistances(BodySizeClass.SMALL, 0.6F, 0.8F, 0.5F, 0.7F, 1.0F)),
    /**
     * An AERIAL BIRD with the APEX_PREDATOR role. The slot after gestation holds 520.
     */
    ARGENTAVIS(
            ModItems.DNA_ARGENTAVIS::get,
            ModItems.ARGENTAVIS_EGG_ITEM::get,
            ModEntities.ARGENTAVIS::get,
            new SpeciesProfile("Argentavis", "Argentavis magnificens", "Late Miocene / Pleistocene",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.AERIAL,
                    new SpeciesLifeHistory(1, 3, 7, 26, 36), 500, 420, 0.5F,
                    AnimalGroup.BIRD, Set.of(EcosystemRole.APEX_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 520, 1, 2, 0.34F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.2F, 1.1F, 1.2F, 1.1F, 1.0F)),
    /**
     * Egg-laying, with 440 in the slot after gestation and litter 1 to 3.
     */
    ARTHROPLEURA(
            ModItems.DNA_ARTHROPLEURA::get,
            ModItems.ARTHROPLEURA_EGG_ITEM::get,
            ModEntities.ARTHROPLEURA::get,
            new SpeciesProfile("Arthropleura", "Arthropleura armata", "Devonian / Carboniferous",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 2, 4, 15, 22), 460, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.SOLITARY, Temperament.DEFENSIVE,
                    0, 440, 1, 3, 0.35F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.6F, 1.3F, 1.8F, 1.4F, 1.0F)),
    /**
     * Egg-laying with SMALL size. The slot after gestation holds 420, with litter 1 to 3.
     */
    PULMONOSCORPIUS(
            ModItems.DNA_PULMONOSCORPIUS::get,
            ModItems.PULMONOSCORPIUS_EGG_ITEM::get,
            ModEntities.PULMONOSCORPIUS::get,
            new SpeciesProfile("Pulmonoscorpius", "Pulmonoscorpius kirktonensis", "Devonian / Early Carboniferous",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 2, 4, 14, 20), 440, 400, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 420, 1, 3, 0.35F, 1.0F)
                    .withResistances(BodySizeClass.SMALL, 1.1F, 1.2F, 1.2F, 1.1F, 1.0F)),
    /**
     * PACK social strategy with two predator roles, PACK_PREDATOR and AMBUSH_PREDATOR.
     */
    HERRERASAURUS(
            ModItems.DNA_HERRERASAURUS::get,
            ModItems.HERRERASAURUS_EGG_ITEM::get,
            ModEntities.HERRERASAURUS::get,
            new SpeciesProfile("Herrerasaurus", "Herrerasaurus ischigualastensis", "Late Triassic",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 3, 7, 24, 34), 500, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.PACK_PREDATOR, EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.PACK, Temperament.PREDATORY,
                    0, 480, 1, 2, 0.32F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.3F, 1.1F, 1.3F, 1.2F, 1.0F)),
    /**
     * LARGE size with resistance factors 1.7, 1.2, 1.8, 1.4, 1.0.
     */
    POSTOSUCHUS(
            ModItems.DNA_POSTOSUCHUS::get,
            ModItems.POSTOSUCHUS_EGG_ITEM::get,
            ModEntities.POSTOSUCHUS::get,
            new SpeciesProfile("Postosuchus", "Postosuchus kirkpatricki", "Late Triassic",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 4, 9, 28, 40), 520, 440, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.APEX_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 500, 1, 2, 0.32F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 1.7F, 1.2F, 1.8F, 1.4F, 1.0F)),
    /**
     * HERD herbivore. The life history is 2, 4, 8, 28, 38.
     */
    DESMATOSUCHUS(
            ModItems.DNA_DESMATOSUCHUS::get,
            ModItems.DESMATOSUCHUS_EGG_ITEM::get,
            ModEntities.DESMATOSUCHUS::get,
            new SpeciesProfile("Desmatosuchus", "Desmatosuchus spurensis", "Late Triassic",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 4, 8, 28, 38), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 500, 1, 2, 0.34F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 2.0F, 1.3F, 2.2F, 1.6F, 1.0F)),
    /**
     * HERD herbivore at MEDIUM size, with 480 in the slot after gestation.
     */
    PLACERIAS(
            ModItems.DNA_PLACERIAS::get,
            ModItems.PLACERIAS_EGG_ITEM::get,
            ModEntities.PLACERIAS::get,
            new SpeciesProfile("Placerias", "Placerias hesternus", "Late Triassic",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 3, 7, 25, 35), 500, 440, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 480, 1, 2, 0.35F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.5F, 1.2F, 1.6F, 1.3F, 1.0F)),
    /**
     * Live-birth AQUATIC entry. Its egg supplier returns Items.f_41852_, which eggStack does not
     * read for LIVE_BIRTH profiles.
     */
    PLESIOSAURUS(
            ModItems.DNA_PLESIOSAURUS::get,
            () -> Items.f_41852_,
            ModEntities.PLESIOSAURUS::get,
            new SpeciesProfile("Plesiosaurus", "Plesiosaurus dolichodeirus", "Early / Late Jurassic",
                    Diet.PISCIVORE, ReproductionType.LIVE_BIRTH, LocomotionType.AQUATIC,
                    new SpeciesLifeHistory(2, 5, 10, 32, 45), 500, 900, 0.5F,
                    AnimalGroup.MARINE_REPTILE, Set.of(EcosystemRole.PACK_PREDATOR), SocialStrategy.LOOSE_GROUP, Temperament.PREDATORY,
                    3200, 0, 1, 2, 0.34F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 1.6F, 1.2F, 1.7F, 1.4F, 0.9F)),
    /**
     * Group is PTEROSAUR. The profile-helper entries PTERANODON and ANHANGUERA pass no group
     * argument at all.
     */
    DIMORPHODON(
            ModItems.DNA_DIMORPHODON::get,
            ModItems.DIMORPHODON_EGG_ITEM::get,
            ModEntities.DIMORPHODON::get,
            new SpeciesProfile("Dimorphodon", "Dimorphodon macronyx", "Early Jurassic",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.AERIAL,
                    new SpeciesLifeHistory(1, 2, 5, 16, 24), 440, 380, 0.5F,
                    AnimalGroup.PTEROSAUR, Set.of(EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.FLOCK, Temperament.PREDATORY,
                    0, 440, 1, 3, 0.36F, 1.0F)
                    .withResistances(BodySizeClass.SMALL, 0.8F, 0.9F, 0.8F, 0.9F, 1.0F)),
    /**
     * PTEROSAUR with PISCIVORE diet, PREY as its only role, and CAUTIOUS temperament.
     */
    RHAMPHORHYNCHUS(
            ModItems.DNA_RHAMPHORHYNCHUS::get,
            ModItems.RHAMPHORHYNCHUS_EGG_ITEM::get,
            ModEntities.RHAMPHORHYNCHUS::get,
            new SpeciesProfile("Rhamphorhynchus", "Rhamphorhynchus muensteri", "Late Jurassic",
                    Diet.PISCIVORE, ReproductionType.EGG_LAYING, LocomotionType.AERIAL,
                    new SpeciesLifeHistory(1, 2, 5, 16, 24), 440, 400, 0.5F,
                    AnimalGroup.PTEROSAUR, Set.of(EcosystemRole.PREY), SocialStrategy.FLOCK, Temperament.CAUTIOUS,
                    0, 440, 1, 3, 0.36F, 1.0F)
                    .withResistances(BodySizeClass.SMALL, 0.8F, 0.9F, 0.8F, 0.9F, 1.0F)),
    /**
     * PACK social strategy with PACK_PREDATOR and AMBUSH_PREDATOR roles, at LARGE size.
     */
    UTAHRAPTOR(
            ModItems.DNA_UTAHRAPTOR::get,
            ModItems.UTAHRAPTOR_EGG_ITEM::get,
            ModEntities.UTAHRAPTOR::get,
            new SpeciesProfile("Utahraptor", "Utahraptor ostrommaysi", "Early Cretaceous",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 4, 8, 28, 38), 520, 420, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.PACK_PREDATOR, EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.PACK, Temperament.PREDATORY,
                    0, 500, 1, 2, 0.32F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 1.6F, 1.3F, 1.7F, 1.4F, 1.0F)),
    /**
     * A PACK predator at MEDIUM size, with litter 1 to 3.
     */
    DEINONYCHUS(
            ModItems.DNA_DEINONYCHUS::get,
            ModItems.DEINONYCHUS_EGG_ITEM::get,
            ModEntities.DEINONYCHUS::get,
            new SpeciesProfile("Deinonychus", "Deinonychus antirrhopus", "Early Cretaceous",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 3, 6, 22, 32), 480, 400, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.PACK_PREDATOR), SocialStrategy.PACK, Temperament.PREDATORY,
                    0, 460, 1, 3, 0.34F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.2F, 1.2F, 1.2F, 1.1F, 1.0F)),
    /**
     * HERD herbivore whose life history, 2, 5, 10, 32, 46, matches IGUANODON.
     */
    PARASAUROLOPHUS(
            ModItems.DNA_PARASAUROLOPHUS::get,
            ModItems.PARASAUROLOPHUS_EGG_ITEM::get,
            ModEntities.PARASAUROLOPHUS::get,
            new SpeciesProfile("Parasaurolophus", "Parasaurolophus walkeri", "Late Cretaceous",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 32, 46), 540, 440, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 520, 1, 2, 0.32F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 1.7F, 1.2F, 1.8F, 1.5F, 1.0F)),
    /**
     * Role SMALL_HERBIVORE but BodySizeClass.MEDIUM. The size class is chosen separately from the
     * roles.
     */
    PACHYCEPHALOSAURUS(
            ModItems.DNA_PACHYCEPHALOSAURUS::get,
            ModItems.PACHYCEPHALOSAURUS_EGG_ITEM::get,
            ModEntities.PACHYCEPHALOSAURUS::get,
            new SpeciesProfile("Pachycephalosaurus", "Pachycephalosaurus wyomingensis", "Late Cretaceous",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 3, 7, 24, 34), 480, 400, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.SMALL_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 480, 1, 2, 0.34F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.8F, 1.3F, 1.9F, 1.5F, 1.0F)),
    /**
     * AERIAL, with litter 1 to 4 and 400 in the slot after gestation.
     */
    MEGANEURA(
            ModItems.DNA_MEGANEURA::get,
            ModItems.MEGANEURA_EGG_ITEM::get,
            ModEntities.MEGANEURA::get,
            new SpeciesProfile("Meganeura", "Meganeura monyi", "Devonian / Carboniferous",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.AERIAL,
                    new SpeciesLifeHistory(1, 2, 4, 14, 20), 420, 380, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.FLOCK, Temperament.PREDATORY,
                    0, 400, 1, 4, 0.35F, 1.0F)
                    .withResistances(BodySizeClass.SMALL, 0.8F, 1.0F, 0.8F, 0.9F, 1.0F)),
    /**
     * The only entry that combines AQUATIC locomotion with EGG_LAYING, so eggStack returns its egg
     * item. Its thirst slot holds 800.
     */
    EURYPTERUS(
            ModItems.DNA_EURYPTERUS::get,
            ModItems.EURYPTERUS_EGG_ITEM::get,
            ModEntities.EURYPTERUS::get,
            new SpeciesProfile("Eurypterus", "Eurypterus remipes", "Silurian / Devonian",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.AQUATIC,
                    new SpeciesLifeHistory(1, 2, 4, 15, 22), 440, 800, 0.5F,
                    AnimalGroup.MARINE_REPTILE, Set.of(EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.LOOSE_GROUP, Temperament.PREDATORY,
                    0, 420, 1, 3, 0.35F, 1.0F)
                    .withResistances(BodySizeClass.SMALL, 1.2F, 1.2F, 1.3F, 1.1F, 1.0F)),
    /**
     * Litter range 2 to 4, with SMALL_HERBIVORE and PREY roles and CAUTIOUS temperament.
     */
    LYSTROSAURUS(
            ModItems.DNA_LYSTROSAURUS::get,
            ModItems.LYSTROSAURUS_EGG_ITEM::get,
            ModEntities.LYSTROSAURUS::get,
            new SpeciesProfile("Lystrosaurus", "Lystrosaurus murrayi", "Early Triassic",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 2, 5, 18, 26), 440, 400, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.SMALL_HERBIVORE, EcosystemRole.PREY), SocialStrategy.HERD, Temperament.CAUTIOUS,
                    0, 420, 2, 4, 0.36F, 1.0F)
                    .withResistances(BodySizeClass.SMALL, 1.1F, 1.1F, 1.2F, 1.1F, 1.0F)),
    /**
     * Thirst 700, which is between the terrestrial values near 400 and the aquatic values of 800
     * and above.
     */
    NOTHOSAURUS(
            ModItems.DNA_NOTHOSAURUS::get,
            ModItems.NOTHOSAURUS_EGG_ITEM::get,
            ModEntities.NOTHOSAURUS::get,
            new SpeciesProfile("Nothosaurus", "Nothosaurus mirabilis", "Middle / Late Triassic",
                    Diet.PISCIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 3, 7, 24, 34), 480, 700, 0.5F,
                    AnimalGroup.MARINE_REPTILE, Set.of(EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.LOOSE_GROUP, Temperament.PREDATORY,
                    0, 460, 1, 3, 0.34F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.3F, 1.1F, 1.3F, 1.2F, 1.0F)),
    /**
     * The slot after gestation holds 380, the smallest value there among the egg-laying entries.
     * Litter is 2 to 4.
     */
    COMPSOGNATHUS(
            ModItems.DNA_COMPSOGNATHUS::get,
            ModItems.COMPSOGNATHUS_EGG_ITEM::get,
            ModEntities.COMPSOGNATHUS::get,
            new SpeciesProfile("Compsognathus", "Compsognathus longipes", "Late Jurassic",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 2, 4, 14, 20), 380, 360, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.PACK_PREDATOR), SocialStrategy.PACK, Temperament.CAUTIOUS,
                    0, 380, 2, 4, 0.38F, 1.0F)
                    .withResistances(BodySizeClass.SMALL, 0.7F, 0.9F, 0.7F, 0.8F, 1.0F)),
    /**
     * HERD herbivore at LARGE size, with litter 1 to 3.
     */
    KENTROSAURUS(
            ModItems.DNA_KENTROSAURUS::get,
            ModItems.KENTROSAURUS_EGG_ITEM::get,
            ModEntities.KENTROSAURUS::get,
            new SpeciesProfile("Kentrosaurus", "Kentrosaurus aethiopicus", "Late Jurassic",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 4, 9, 28, 40), 520, 440, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 500, 1, 3, 0.34F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 1.8F, 1.3F, 1.9F, 1.5F, 1.0F)),
    /**
     * Live birth with gestation 2600 and litter 1 to 3. The egg supplier returns Items.f_41852_.
     */
    ICHTHYOSAURUS(
            ModItems.DNA_ICHTHYOSAURUS::get,
            () -> Items.f_41852_,
            ModEntities.ICHTHYOSAURUS::get,
            new SpeciesProfile("Ichthyosaurus", "Ichthyosaurus communis", "Early Jurassic",
                    Diet.PISCIVORE, ReproductionType.LIVE_BIRTH, LocomotionType.AQUATIC,
                    new SpeciesLifeHistory(1, 3, 7, 24, 34), 460, 900, 0.5F,
                    AnimalGroup.MARINE_REPTILE, Set.of(EcosystemRole.PACK_PREDATOR), SocialStrategy.PACK, Temperament.CAUTIOUS,
                    2600, 0, 1, 3, 0.36F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.2F, 1.1F, 1.2F, 1.1F, 0.9F)),
    /**
     * Live-birth AQUATIC entry at APEX size, with thirst 950 and litter exactly 1.
     */
    LIOPLEURODON(
            ModItems.DNA_LIOPLEURODON::get,
            () -> Items.f_41852_,
            ModEntities.LIOPLEURODON::get,
            new SpeciesProfile("Liopleurodon", "Liopleurodon ferox", "Mid / Late Jurassic",
                    Diet.CARNIVORE, ReproductionType.LIVE_BIRTH, LocomotionType.AQUATIC,
                    new SpeciesLifeHistory(2, 5, 11, 34, 48), 580, 950, 0.5F,
                    AnimalGroup.MARINE_REPTILE, Set.of(EcosystemRole.APEX_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    3600, 0, 1, 1, 0.34F, 1.0F)
                    .withResistances(BodySizeClass.APEX, 2.1F, 1.3F, 2.2F, 1.6F, 0.9F)),
    /**
     * AERIAL at LARGE size, with the APEX_PREDATOR role and 540 in the slot after gestation.
     */
    QUETZALCOATLUS(
            ModItems.DNA_QUETZALCOATLUS::get,
            ModItems.QUETZALCOATLUS_EGG_ITEM::get,
            ModEntities.QUETZALCOATLUS::get,
            new SpeciesProfile("Quetzalcoatlus", "Quetzalcoatlus northropi", "Late Cretaceous",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.AERIAL,
                    new SpeciesLifeHistory(2, 5, 10, 32, 45), 540, 440, 0.5F,
                    AnimalGroup.PTEROSAUR, Set.of(EcosystemRole.APEX_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 540, 1, 2, 0.33F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 1.5F, 1.2F, 1.6F, 1.3F, 1.0F)),
    /**
     * PISCIVORE with thirst 520, higher than most terrestrial entries.
     */
    BARYONYX(
            ModItems.DNA_BARYONYX::get,
            ModItems.BARYONYX_EGG_ITEM::get,
            ModEntities.BARYONYX::get,
            new SpeciesProfile("Baryonyx", "Baryonyx walkeri", "Early Cretaceous",
                    Diet.PISCIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 4, 9, 30, 42), 540, 520, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 520, 1, 2, 0.33F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 1.7F, 1.2F, 1.8F, 1.4F, 1.0F)),
    /**
     * HERD herbivore with litter 1 to 3.
     */
    IGUANODON(
            ModItems.DNA_IGUANODON::get,
            ModItems.IGUANODON_EGG_ITEM::get,
            ModEntities.IGUANODON::get,
            new SpeciesProfile("Iguanodon", "Iguanodon bernissartensis", "Early Cretaceous",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 32, 46), 540, 440, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 520, 1, 3, 0.33F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 1.8F, 1.2F, 1.9F, 1.5F, 1.0F)),
    /**
     * OMNIVORE diet with PREY and SMALL_HERBIVORE roles, FLOCK social strategy and litter 2 to 4.
     */
    GALLIMIMUS(
            ModItems.DNA_GALLIMIMUS::get,
            ModItems.GALLIMIMUS_EGG_ITEM::get,
            ModEntities.GALLIMIMUS::get,
            new SpeciesProfile("Gallimimus", "Gallimimus bullatus", "Late Cretaceous",
                    Diet.OMNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 3, 7, 24, 34), 460, 400, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.PREY, EcosystemRole.SMALL_HERBIVORE), SocialStrategy.FLOCK, Temperament.CAUTIOUS,
                    0, 460, 2, 4, 0.35F, 1.0F)
                    .withResistances(BodySizeClass.MEDIUM, 1.1F, 1.2F, 1.1F, 1.1F, 1.0F)),
    /**
     * OMNIVORE with a SMALL_HERBIVORE role and PACK social strategy, at SMALL size.
     */
    OVIRAPTOR(
            ModItems.DNA_OVIRAPTOR::get,
            ModItems.OVIRAPTOR_EGG_ITEM::get,
            ModEntities.OVIRAPTOR::get,
            new SpeciesProfile("Oviraptor", "Oviraptor philoceratops", "Late Cretaceous",
                    Diet.OMNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(1, 2, 5, 18, 26), 420, 380, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.SMALL_HERBIVORE), SocialStrategy.PACK, Temperament.CAUTIOUS,
                    0, 420, 2, 4, 0.36F, 1.0F)
                    .withResistances(BodySizeClass.SMALL, 0.9F, 1.0F, 0.9F, 1.0F, 1.0F)),
    /**
     * Thirst 650 and APEX size, with two predator roles and 560 in the slot after gestation.
     */
    SARCOSUCHUS(
            ModItems.DNA_SARCOSUCHUS::get,
            ModItems.SARCOSUCHUS_EGG_ITEM::get,
            ModEntities.SARCOSUCHUS::get,
            new SpeciesProfile("Sarcosuchus", "Sarcosuchus imperator", "Early Cretaceous",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 11, 36, 50), 580, 650, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.APEX_PREDATOR, EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 560, 1, 3, 0.32F, 1.0F)
                    .withResistances(BodySizeClass.APEX, 2.3F, 1.4F, 2.4F, 1.8F, 1.0F)),
    /**
     * Live-birth AQUATIC entry whose life history starts at 3, so 3, 6, 12, 38, 54. Gestation is
     * 4000.
     */
    MEGALODON(
            ModItems.DNA_MEGALODON::get,
            () -> Items.f_41852_,
            ModEntities.MEGALODON::get,
            new SpeciesProfile("Megalodon", "Otodus megalodon", "Oligocene / Miocene",
                    Diet.CARNIVORE, ReproductionType.LIVE_BIRTH, LocomotionType.AQUATIC,
                    new SpeciesLifeHistory(3, 6, 12, 38, 54), 620, 980, 0.5F,
                    AnimalGroup.MARINE_REPTILE, Set.of(EcosystemRole.APEX_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    4000, 0, 1, 1, 0.32F, 1.0F)
                    .withResistances(BodySizeClass.APEX, 2.4F, 1.4F, 2.5F, 1.8F, 0.9F)),
    /**
     * Era "Pleistocene", LIVE_BIRTH, TERRESTRIAL, 0.5F and a post-gestation 0 all equal what fauna
     * fixes, so fauna with the same remaining values would build the same arguments.
     */
    GIGANTOPITHECUS(
            ModItems.DNA_GIGANTOPITHECUS::get,
            () -> Items.f_41852_,
            ModEntities.GIGANTOPITHECUS::get,
            new SpeciesProfile("Gigantopithecus", "Gigantopithecus blacki", "Pleistocene",
                    Diet.HERBIVORE, ReproductionType.LIVE_BIRTH, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 32, 46), 540, 440, 0.5F,
                    AnimalGroup.MAMMAL, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.LOOSE_GROUP, Temperament.DEFENSIVE,
                    3400, 0, 1, 1, 0.34F, 1.0F)
                    .withResistances(BodySizeClass.LARGE, 2.0F, 1.4F, 2.1F, 1.6F, 1.0F)),
    /**
     * From here to the end, the egg suppliers use ModItems fields named without the _ITEM suffix.
     * The slot after gestation holds 3600, well above the roughly 400 to 600 used by the other
     * egg-laying entries.
     */
    INDOMINUS_REX(
            ModItems.DNA_INDOMINUS_REX::get,
            ModItems.INDOMINUS_REX_EGG::get,
            ModEntities.INDOMINUS_REX::get,
            new SpeciesProfile("Indominus rex", "Indominus rex [Híbrido]", "Genetic Hybrid",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(3, 6, 12, 40, 58), 640, 520, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.APEX_PREDATOR, EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 3600, 1, 1, 0.3F, 1.22F)
                    .withResistances(BodySizeClass.APEX, 2.5F, 1.5F, 2.6F, 2.0F, 0.85F)),
    /**
     * Hunger 700 and a post-gestation slot of 4000 are the largest values in those slots among
     * egg-laying entries. The first resistance factor here is 2.8F.
     */
    DISTORTUS_REX(
            ModItems.DNA_DISTORTUS_REX::get,
            ModItems.DISTORTUS_REX_EGG::get,
            ModEntities.DISTORTUS_REX::get,
            new SpeciesProfile("Distortus rex (D-Rex)", "Distortus rex [Mutante]", "Genetic Aberration",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(3, 6, 12, 42, 60), 700, 560, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.APEX_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 4000, 1, 1, 0.32F, 1.35F)
                    .withResistances(BodySizeClass.APEX, 2.8F, 1.6F, 2.8F, 2.2F, 0.8F)),
    /**
     * Slot value 3200 with LARGE size. Its life history is 2, 5, 10, 36, 52.
     */
    INDORAPTOR(
            ModItems.DNA_INDORAPTOR::get,
            ModItems.INDORAPTOR_EGG::get,
            ModEntities.INDORAPTOR::get,
            new SpeciesProfile("Indoraptor", "Indoraptor [Híbrido Tático]", "Genetic Hybrid",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 36, 52), 560, 460, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.APEX_PREDATOR, EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 3200, 1, 1, 0.32F, 1.15F)
                    .withResistances(BodySizeClass.LARGE, 2.1F, 1.5F, 2.2F, 1.8F, 0.9F)),
    /**
     * Slot value 3400, with litter 1 to 2 and last argument 1.18F.
     */
    SCORPIOS_REX(
            ModItems.DNA_SCORPIOS_REX::get,
            ModItems.SCORPIOS_REX_EGG::get,
            ModEntities.SCORPIOS_REX::get,
            new SpeciesProfile("Scorpios rex (E750)", "Scorpios rex [Mutante E750]", "Genetic Hybrid",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 10, 34, 48), 580, 480, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.APEX_PREDATOR, EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.SOLITARY, Temperament.PREDATORY,
                    0, 3400, 1, 2, 0.32F, 1.18F)
                    .withResistances(BodySizeClass.LARGE, 2.2F, 1.5F, 2.3F, 1.9F, 0.88F)),
    /**
     * PACK social strategy with slot value 3000, the smallest of the entries that use ModItems
     * fields without the _ITEM suffix.
     */
    SPINORAPTOR(
            ModItems.DNA_SPINORAPTOR::get,
            ModItems.SPINORAPTOR_EGG::get,
            ModEntities.SPINORAPTOR::get,
            new SpeciesProfile("Spinoraptor", "Spinoraptor [Híbrido Semiaquático]", "Genetic Hybrid",
                    Diet.CARNIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 4, 9, 32, 46), 540, 460, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.PACK_PREDATOR, EcosystemRole.AMBUSH_PREDATOR), SocialStrategy.PACK, Temperament.PREDATORY,
                    0, 3000, 1, 2, 0.34F, 1.12F)
                    .withResistances(BodySizeClass.MEDIUM, 1.8F, 1.4F, 1.9F, 1.6F, 0.95F)),
    /**
     * The semicolon after this constant ends the constant list. A new constant must come before
     * it, or the semicolon must move.
     */
    STEGOCERATOPS(
            ModItems.DNA_STEGOCERATOPS::get,
            ModItems.STEGOCERATOPS_EGG::get,
            ModEntities.STEGOCERATOPS::get,
            new SpeciesProfile("Stegoceratops", "Stegoceratops [Híbrido Couraçado]", "Genetic Hybrid",
                    Diet.HERBIVORE, ReproductionType.EGG_LAYING, LocomotionType.TERRESTRIAL,
                    new SpeciesLifeHistory(2, 5, 11, 38, 54), 600, 480, 0.5F,
                    AnimalGroup.DINOSAUR, Set.of(EcosystemRole.LARGE_HERBIVORE), SocialStrategy.HERD, Temperament.DEFENSIVE,
                    0, 3400, 1, 2, 0.34F, 1.18F)
                    .withResistances(BodySizeClass.LARGE, 2.6F, 1.5F, 2.7F, 2.1F, 0.85F));

    /**
     * Holds a supplier rather than an Item, so the ModItems value is fetched on each dna() call.
     * fromDna calls it once per constant it checks.
     */
    private final Supplier<Item> dna;
    /**
     * For live-birth mammals this supplier returns Items.f_41852_.
     */
    private final Supplier<Item> egg;
    /**
     * The wildcard lets entity types of any Mob subclass share one field. createBaby therefore
     * needs instanceof to reach calls on Dinosaur or FaunaEntity.
     */
    private final Supplier<EntityType<? extends Mob>> entity;
    /**
     * Set once in the constructor, and returned unchanged by profile().
     */
    private final SpeciesProfile profile;

    /**
     * Enum constructors are implicitly private, so only the constants above call this constructor.
     * It stores the suppliers without calling them, so nothing from ModItems or ModEntities is
     * fetched until an accessor runs. The bound receivers such as ModItems.DNA_TYRANNOSAURUS are
     * still read when each constant is created.
     */
    DinosaurSpecies(Supplier<Item> dna, Supplier<Item> egg, Supplier<EntityType<? extends Mob>> entity, SpeciesProfile profile) {
        this.dna = dna;
        this.egg = egg;
        this.entity = entity;
        this.profile = profile;
    }

    /**
     * Shortcut for egg-laying species. It fixes era "Late Cretaceous", EGG_LAYING and 0.5F, and
     * calls the 10-argument SpeciesProfile constructor. The five ints go in order to
     * SpeciesLifeHistory; for example, PTERANODON's 1, 3, 6, 18, 25 becomes juvenile 1, subadult
     * 3, adult 6, elderly 18, maximum 25.
     */
    private static SpeciesProfile profile(String common, String scientific, Diet diet, LocomotionType locomotion, int juvenile, int subadult, int adult, int elderly, int maximum, int hunger, int thirst) {
        return new SpeciesProfile(common, scientific, "Late Cretaceous", diet, ReproductionType.EGG_LAYING, locomotion,
                new SpeciesLifeHistory(juvenile, subadult, adult, elderly, maximum), hunger, thirst, 0.5F);
    }

    /**
     * Shortcut for live-birth land mammals. It reorders its arguments into the 20-argument
     * constructor and fixes era "Pleistocene", LIVE_BIRTH, TERRESTRIAL, 0.5F and 0 in the slot
     * after gestation. Note that life comes after the litter values here but right after
     * locomotion in the constructor. For example, SMILODON's call maps to gestation 2400, slot 0,
     * litter 1 to 3, newborn 0.38F and render 1.0F.
     */
    private static SpeciesProfile fauna(String common, String scientific, Diet diet, AnimalGroup group, Set<EcosystemRole> roles, SocialStrategy social, Temperament temperament, int gestation, int minLitter, int maxLitter, SpeciesLifeHistory life, int hunger, int thirst, float newbornScale, float renderScale) {
        return new SpeciesProfile(common, scientific, "Pleistocene", diet, ReproductionType.LIVE_BIRTH, LocomotionType.TERRESTRIAL,
                life, hunger, thirst, 0.5F, group, roles, social, temperament, gestation, 0, minLitter, maxLitter, newbornScale, renderScale);
    }

    /**
     * Calls the supplier on every call. This throws if the ModEntities holder cannot supply its
     * value yet.
     */
    public EntityType<? extends Mob> entityType() {
        return entity.get();
    }

    /**
     * Returns whatever the DNA supplier yields at call time. fromDna depends on this for matching.
     */
    public Item dna() {
        return dna.get();
    }

    /**
     * Returns the supplier's item even for live-birth species, where it is Items.f_41852_ in most
     * cases.
     */
    public Item egg() {
        return egg.get();
    }

    /**
     * The choice depends only on the profile's reproduction type. EGG_LAYING gives a new stack of
     * one egg() on each call. Any other type returns the shared ItemStack.f_41583_ constant
     * without calling the egg supplier.
     */
    public ItemStack eggStack() {
        return profile.reproduction() == ReproductionType.EGG_LAYING
                ? new ItemStack(egg())
                : ItemStack.f_41583_;
    }

    /**
     * Returns the same SpeciesProfile instance on every call and for every caller.
     */
    public SpeciesProfile profile() {
        return profile;
    }

    /**
     * Creates a new entity of this species in the given level. When it is a Dinosaur or a
     * FaunaEntity, m_6863_(true) is called on it. Mobs of any other class come back without
     * that call.
     */
    public @Nullable Mob createBaby(ServerLevel level) {
        // m_20615_ is called on the EntityType supplied at this moment. Its result may be null,
        // which is why the method is marked @Nullable.
        Mob mob = entity.get().m_20615_(level);
        // The pattern match fails for null, so a null mob skips both branches and is returned as
        // null. The entity is not positioned or added to the level here.
        if (mob instanceof Dinosaur dinosaur) {
            dinosaur.m_6863_(true);
        } else if (mob instanceof FaunaEntity fauna) {
            // Checked only after the Dinosaur test fails, so a mob that matches both types gets a
            // single m_6863_(true) call through the Dinosaur branch.
            fauna.m_6863_(true);
        }
        // The caller receives the mob, or null, and must handle placing it.
        return mob;
    }

    /**
     * Linear scan in declaration order. values() returns a new array on each call, so every lookup
     * allocates one. The first constant whose DNA item satisfies stack.m_150930_ is returned, and
     * null when none does.
     */
    public static @Nullable DinosaurSpecies fromDna(ItemStack stack) {
        for (DinosaurSpecies species : values()) {
            // Each iteration calls dna(), which resolves that constant's supplier, so the DNA
            // items must be available before this lookup is used.
            if (stack.m_150930_(species.dna())) {
                return species;
            }
        }
        // Null here means no species matched, so callers must check for null before using the
        // result.
        return null;
    }
}
