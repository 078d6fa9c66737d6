/*
 * Bothriolepis fish that adds only its own model file and scale to the shared swimming, goal and
 * sound behaviour of DevonianFishEntity.
 */
package com.renlano.mesozoic.entity.deeptime;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.level.Level;

/**
 * Bothriolepis: small placoderm.
 */
public final class BothriolepisEntity extends DevonianFishEntity {

    public BothriolepisEntity(final EntityType<? extends WaterAnimal> type, final Level level) {
        super(type, level);
    }

    @Override
    public float modelScale() {
        // Sits between Ptomacanthus at 0.62 and Dunkleosteus at 2.20.
        return 0.78F;
    }

    @Override
    public String modelFile() {
        return "bothriolepis.glb";
    }
}
