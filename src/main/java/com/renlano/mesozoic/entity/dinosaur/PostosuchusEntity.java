/*
 * Attaches DinosaurSpecies.POSTOSUCHUS to the shared base and fixes its per-species values: the
 * ambient sound FaunaAudio finds for this entity, two constants, a head-height scale and a box
 * grown with modelScale. getSpecies is called from the base constructor before this class's
 * constructor body runs, so it must keep returning a plain constant.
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

public final class PostosuchusEntity extends PrehistoricDinosaurEntity {

    public PostosuchusEntity(EntityType<? extends PostosuchusEntity> type, Level level) {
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
        return DinosaurSpecies.POSTOSUCHUS;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Multiplies f_20378_ by the normalized head's f_82480_ component, for example 1.2 times
        // 0.5 gives 0.6.
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }

    @Override
    public AABB m_6921_() {
        // Grows the m_20191_ box by 3.5 per unit of modelScale, e.g. 5.25 at scale 1.5, replacing
        // the base rule that never goes under 8.0.
        return m_20191_().m_82400_(3.5 * modelScale());
    }
}
