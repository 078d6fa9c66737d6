/*
 * Attaches DinosaurSpecies.PULMONOSCORPIUS to the shared base with fixed per-species values: the
 * FaunaAudio sound under the "ambient" key, two constants, a head-height scale taken from the
 * species render transform and a modelScale-based box. The base constructor calls getSpecies
 * before this constructor finishes, so the returned constant alone decides the locomotion setup.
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

public final class PulmonoscorpiusEntity extends PrehistoricDinosaurEntity {

    public PulmonoscorpiusEntity(EntityType<? extends PulmonoscorpiusEntity> type, Level level) {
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
        return DinosaurSpecies.PULMONOSCORPIUS;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Head height scales f_20378_ by the normalized head's f_82480_ component, so 0.8 with 0.5
        // gives 0.4.
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }

    @Override
    public AABB m_6921_() {
        // The box grows by 3.5 times modelScale, e.g. 1.75 at scale 0.5, with no 8.0 floor as in
        // the base.
        return m_20191_().m_82400_(3.5 * modelScale());
    }
}
