/*
 * Sets an ambient sound through FaunaAudio at interval 40 and a lower 0.35 volume. Its m_6921_ box
 * grows by only 1.8 times modelScale(), so at a scale of 2.0 the amount is 3.6 rather than the 7.0
 * the dinosaur-based types pass.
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
 * Extends FaunaEntity rather than PrehistoricDinosaurEntity. The head factor is still read
 * from the transform for getSpecies().
 */
public final class HyaenodonEntity extends FaunaEntity {
    public HyaenodonEntity(EntityType<? extends HyaenodonEntity> type, Level level) {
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
        return DinosaurSpecies.HYAENODON;
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // The transform is looked up on each call, and its head f_82480_ multiplies f_20378_, e.g.
        // 0.7 times 1.2 gives 0.84.
        SpeciesRenderTransform t = SpeciesRenderTransform.forSpecies(getSpecies());
        return dimensions.f_20378_
            * (float) t.normalizedHead().f_82480_;
    }
    public AABB m_6921_() {
        return m_20191_().m_82400_(1.8D * modelScale());
    }
}
