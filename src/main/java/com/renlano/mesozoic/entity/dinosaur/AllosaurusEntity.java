/*
 * Binds the Allosaurus entity type to DinosaurSpecies.ALLOSAURUS; getSpecies is the only override,
 * so all other behaviour comes from PrehistoricDinosaurEntity.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class AllosaurusEntity extends PrehistoricDinosaurEntity {
    public AllosaurusEntity(EntityType<? extends AllosaurusEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.ALLOSAURUS;
    }
}
