/*
 * A prehistoric fauna mob that reuses the shared dinosaur base and overrides only a few fixed
 * values: its ambient sound key, the number 40, a 0.45 float, its species, an eye height and a
 * wider render box.
 */
package com.renlano.mesozoic.entity.fauna;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.entity.dinosaur.PrehistoricDinosaurEntity;
import com.renlano.mesozoic.visual.SpeciesRenderTransform;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class PhorusrhacosEntity extends PrehistoricDinosaurEntity {
    public PhorusrhacosEntity(EntityType<? extends PhorusrhacosEntity> type, Level level) { super(type, level); }

    @Override
    protected SoundEvent m_7515_() {
        return FaunaAudio.sound(this, "ambient");
    }
    @Override public int m_8100_() { return 40; }

    @Override
    protected float m_6121_() {
        return 0.45F;
    }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.PHORUSRHACOS; }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // The dimensions' f_20378_ value is multiplied by the f_82480_ component of this species'
        // normalizedHead(), so the result follows both the pose dimensions and where the head sits
        // in the species render transform.
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }

    @Override
    public AABB m_6921_() {
        // The current box is passed to m_82400_ with 3.5 times modelScale(), so a larger model
        // gets a larger box; for example, modelScale 2.0 gives 7.0.
        return this.m_20191_().m_82400_(3.5 * this.modelScale());
    }
}
