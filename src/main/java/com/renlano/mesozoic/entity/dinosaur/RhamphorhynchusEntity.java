/*
 * Attaches DinosaurSpecies.RHAMPHORHYNCHUS to the shared base and gives it fixed values: the sound
 * FaunaAudio returns under the "ambient" key, two constants, a head-height scale read from the
 * species render transform and a modelScale-based box. The base constructor reads getSpecies
 * before this class's constructor body runs, so the constant returned here picks the movement
 * setup.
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

public final class RhamphorhynchusEntity extends PrehistoricDinosaurEntity {

    public RhamphorhynchusEntity(EntityType<? extends RhamphorhynchusEntity> type, Level level) {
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
        return DinosaurSpecies.RHAMPHORHYNCHUS;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Uses the normalized head's f_82480_ component as the fraction of f_20378_; 1.0 with 0.6
        // gives 0.6.
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }

    @Override
    public AABB m_6921_() {
        // The box grows by 3.5 per unit of modelScale, so scale 0.4 gives 1.4, far less than the
        // base's 8.0 floor.
        return m_20191_().m_82400_(3.5 * modelScale());
    }
}
