/*
 * Ties the EDMONTOSAURUS species to the shared dinosaur base and keeps all other inherited
 * behaviour; the constructor only forwards type and level.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class EdmontosaurusEntity extends PrehistoricDinosaurEntity {
    public EdmontosaurusEntity(EntityType<? extends EdmontosaurusEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.EDMONTOSAURUS;
    }
}
