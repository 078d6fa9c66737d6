/*
 * Ties a dinosaur type to DinosaurSpecies.VELOCIRAPTOR with no override beyond getSpecies(); all
 * other behaviour comes from PrehistoricDinosaurEntity.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class VelociraptorEntity extends PrehistoricDinosaurEntity {
    public VelociraptorEntity(EntityType<? extends VelociraptorEntity> t, Level l) { super(t, l); }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.VELOCIRAPTOR; }
}
