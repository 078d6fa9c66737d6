/*
 * Uses the FaunaEntity base with the same 0.35 volume, interval 40 and FaunaAudio ambient key as
 * the other FaunaEntity types here. Its m_6431_ value comes from the head height of its species
 * transform, and its m_6921_ box is scaled by modelScale(). The only other difference is the
 * DinosaurSpecies constant it returns.
 */
package com.renlano.mesozoic.entity.fauna;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.visual.SpeciesRenderTransform;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Extends FaunaEntity but keeps the 3.5 amount that the other FaunaEntity classes here
 * replace with 1.8.
 */
public final class ParaceratheriumEntity extends FaunaEntity {
    public ParaceratheriumEntity(EntityType<? extends ParaceratheriumEntity> type, Level level) {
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
        return 0.35F;
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.PARACERATHERIUM;
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // The head factor is fetched per call; a factor of 0.8 on an f_20378_ of 4.0 gives 3.2.
        SpeciesRenderTransform t = SpeciesRenderTransform.forSpecies(getSpecies());
        return dimensions.f_20378_
            * (float) t.normalizedHead().f_82480_;
    }
    public AABB m_6921_() {
        // At a scale of 2.0 this passes 7.0, double the 3.6 that HyaenodonEntity and
        // MesohippusEntity pass at the same scale.
        return m_20191_().m_82400_(3.5D * modelScale());
    }
}
