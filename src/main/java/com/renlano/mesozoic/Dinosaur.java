/*
 * Contract linking a creature to its BiologicalData, species, breeding state and optional owner.
 * Most defaults delegate to biology(). Companion, pregnancy and owner support default to null or
 * no-ops for implementors that lack them.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.fauna.AnimalCompanionControl;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Ingredient;

/** Living Mesozoic creature contract. */
public interface Dinosaur {
  default AnimalCompanionControl companion() { return null; }

  default int companionFlags() { return 0; }

  default void companionFlags(int companionFlags) {}
  BiologicalData biology();

  boolean m_6162_();

  /** Sets whether the animal is shown at baby scale. */
  void setVisualBaby(boolean baby);


  /**
   * Routes m_6863_ through biology().setBaby, so age is reset as well as the visuals.
   */
  default void m_6863_(boolean baby) {
    biology().setBaby(baby);
  }

  int getInLoveTicks();

  void setInLoveTicks(int ticks);

  /** Pregnancy data, or null for animals without pregnancy tracking. */
  default PregnancyData pregnancy() { return null; }

  /**
   * Requires positive in-love ticks, reproductive condition and, when pregnancy is tracked, the
   * ability to conceive.
   */
  default boolean canBreed() {
    PregnancyData pregnancy = pregnancy();
    return getInLoveTicks() > 0 && biology().canReproduce() && (pregnancy == null || pregnancy.canConceive());
  }

  default boolean isAdult() { return biology().isAdult(); }
  default boolean isMale() { return biology().isMale(); }
  default boolean isFemale() { return biology().isFemale(); }
  default boolean canReproduce() { return biology().canReproduce(); }
  Ingredient getFavoriteFood();
  DinosaurSpecies getSpecies();

  /** Player identified as this animal's owner. Null for wild animals. */
  @Nullable default UUID getMesozoicOwnerUuid() { return null; }

  /** Sets or clears the Mesozoic owner. */
  default void setMesozoicOwner(@Nullable UUID uuid) {}

  default boolean hasMesozoicOwner() { return getMesozoicOwnerUuid() != null; }

  default boolean isMesozoicOwner(Player player) {
    UUID owner = getMesozoicOwnerUuid();
    return owner != null && owner.equals(player.m_20148_());
  }

  default boolean isWildMesozoicAnimal() { return !hasMesozoicOwner(); }
  /**
   * Same conditions without the in-love requirement, but only for animals with no Mesozoic owner.
   */
  default boolean canBreedNaturally() {
    PregnancyData pregnancy = pregnancy();
    return isWildMesozoicAnimal() && biology().canReproduce() && (pregnancy == null || pregnancy.canConceive());
  }
}
