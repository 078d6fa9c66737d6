/*
 * Gives a PrehistoricDinosaurEntity subtype the FaunaAudio ambient sound at interval 40 and volume
 * 0.45, and derives m_6431_ from the head height of its species transform. Its m_6921_ box is
 * grown by 3.5 times modelScale(), so a scale of 2.0 passes 7.0. There is no combat, damage or
 * movement override.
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

public final class DoedicurusEntity extends PrehistoricDinosaurEntity {
    public DoedicurusEntity(EntityType<? extends DoedicurusEntity> type, Level level) {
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
        return DinosaurSpecies.DOEDICURUS;
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // f_20378_ is multiplied by the head factor fetched for getSpecies() on each call; 0.5 on
        // a height of 1.6 gives 0.8.
        SpeciesRenderTransform t = SpeciesRenderTransform.forSpecies(getSpecies());
        return dimensions.f_20378_
            * (float) t.normalizedHead().f_82480_;
    }
    @Override
    public AABB m_6921_() {
        return m_20191_().m_82400_(3.5D * modelScale());
    }
}
