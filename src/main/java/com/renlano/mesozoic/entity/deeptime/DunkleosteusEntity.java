/*
 * Dunkleosteus, the large predator of the group with model scale 2.20. It keeps the base goals,
 * adds a melee attack and picks targets among the other DevonianFishEntity types; TiktaalikEntity
 * does not extend that class, so it is never picked.
 */
package com.renlano.mesozoic.entity.deeptime;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.level.Level;

/**
 * Dunkleosteus: large predatory placoderm that hunts the other Devonian fish.
 */
public final class DunkleosteusEntity extends DevonianFishEntity {

    public DunkleosteusEntity(final EntityType<? extends WaterAnimal> type, final Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Added after super so the base wander and look goals stay; 1.2 scales speed while closing
        // in, and true keeps the chase going after the target leaves sight.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, true));
        // The predator does not target its own species
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, DevonianFishEntity.class,
                10, true, false, target -> !(target instanceof DunkleosteusEntity)));
    }

    @Override
    public float modelScale() {
        return 2.20F;
    }

    @Override
    public String modelFile() {
        return "dunkleosteus.glb";
    }
}
