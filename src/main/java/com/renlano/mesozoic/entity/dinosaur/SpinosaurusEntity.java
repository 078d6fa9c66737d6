/*
 * Gives a dinosaur type its ambient sound through FaunaAudio, with fixed interval and volume
 * values. It also takes its m_6431_ value from the head height in the species'
 * SpeciesRenderTransform and grows its m_6921_ box by modelScale(). Finally, it answers m_6040_
 * and m_6063_ with the constants true and false.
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

public final class SpinosaurusEntity extends PrehistoricDinosaurEntity {
    public SpinosaurusEntity(EntityType<? extends SpinosaurusEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected SoundEvent m_7515_() {
        // The event is resolved on each call from this entity plus the fixed key "ambient", so the
        // same key serves every class here that uses FaunaAudio.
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
        return DinosaurSpecies.SPINOSAURUS;
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // The transform is fetched anew on every call; its normalizedHead() f_82480_ scales
        // f_20378_, e.g. 0.9 times 3.0 gives 2.7.
        SpeciesRenderTransform t = SpeciesRenderTransform.forSpecies(getSpecies());
        return dimensions.f_20378_
            * (float) t.normalizedHead().f_82480_;
    }
    @Override
    public AABB m_6921_() {
        return m_20191_().m_82400_(3.5D * modelScale());
    }

    public boolean m_6040_() { return true; }
    public boolean m_6063_() { return false; }
}
