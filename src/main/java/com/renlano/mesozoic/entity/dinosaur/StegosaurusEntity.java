/*
 * Binds a dinosaur type to DinosaurSpecies.STEGOSAURUS and leaves every other behaviour to
 * PrehistoricDinosaurEntity unchanged.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class StegosaurusEntity extends PrehistoricDinosaurEntity {
    public StegosaurusEntity(EntityType<? extends StegosaurusEntity> t, Level l) { super(t, l); }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.STEGOSAURUS; }
}
