/*
 * Binds DinosaurSpecies.SARCOSUCHUS to the shared base and supplies its fixed values: the
 * FaunaAudio "ambient" sound, two constants, a head-height scale taken from the species render
 * transform and a box sized by modelScale. Because getSpecies is read during base construction, it
 * must return a constant independent of this class's fields.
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

public final class SarcosuchusEntity extends PrehistoricDinosaurEntity {

    public SarcosuchusEntity(EntityType<? extends SarcosuchusEntity> type, Level level) {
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
        return DinosaurSpecies.SARCOSUCHUS;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Head height is f_20378_ times the normalized head's f_82480_ component, so 1.5 with 0.4
        // gives 0.6.
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }

    @Override
    public AABB m_6921_() {
        // The growth is 3.5 times modelScale, for example 10.5 at scale 3.0, instead of the base's
        // 8.0 minimum.
        return m_20191_().m_82400_(3.5 * modelScale());
    }
}
