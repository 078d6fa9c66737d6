/*
 * Ties the IGUANODON species to the shared dinosaur base and overrides sound and sizing hooks. The
 * ambient sound is looked up through FaunaAudio under "ambient", and m_8100_ and m_6121_ return
 * the constants 40 and 0.45. The eye height comes from the species render transform, and the
 * m_6921_ box grows with modelScale.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.visual.SpeciesRenderTransform;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class IguanodonEntity extends PrehistoricDinosaurEntity {

    public IguanodonEntity(EntityType<? extends IguanodonEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected SoundEvent m_7515_() {
        return FaunaAudio.sound(this, "ambient");
    }

    @Override
    public int m_8100_() {
        return 40;
    }

    @Override
    protected float m_6121_() {
        return 0.45F;
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.IGUANODON;
    }
    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Multiplies f_20378_ by the f_82480_ part of the normalized head point, so eye height
        // tracks the render transform.
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }

    @Override
    public AABB m_6921_() {
        return this.m_20191_().m_82400_(3.5D * modelScale());
    }

}
