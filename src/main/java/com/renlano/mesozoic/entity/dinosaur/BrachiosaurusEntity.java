/*
 * Binds the Brachiosaurus entity type to DinosaurSpecies.BRACHIOSAURUS; getSpecies is the only
 * override, so all other behaviour comes from PrehistoricDinosaurEntity.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class BrachiosaurusEntity extends PrehistoricDinosaurEntity {
    public BrachiosaurusEntity(EntityType<? extends BrachiosaurusEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.BRACHIOSAURUS;
    }
}
