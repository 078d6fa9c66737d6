/*
 * Ptomacanthus, the smallest fish at scale 0.62; it adds no goals of its own, and both
 * Dunkleosteus and TiktaalikEntity pick it as prey.
 */
package com.renlano.mesozoic.entity.deeptime;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.level.Level;

/**
 * Ptomacanthus: early acanthodian, small and passive.
 */
public final class PtomacanthusEntity extends DevonianFishEntity {

    public PtomacanthusEntity(final EntityType<? extends WaterAnimal> type, final Level level) {
        super(type, level);
    }

    @Override
    public float modelScale() {
        return 0.62F;
    }

    @Override
    public String modelFile() {
        return "ptomacanthus.glb";
    }
}
