/*
 * Ties the DRYOSAURUS species to the shared dinosaur base and keeps all other inherited behaviour;
 * the constructor only forwards type and level.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class DryosaurusEntity extends PrehistoricDinosaurEntity {
    public DryosaurusEntity(EntityType<? extends DryosaurusEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.DRYOSAURUS;
    }
}
