/*
 * Arthropleura entity on top of PrehistoricDinosaurEntity with an "ambient" FaunaAudio sound, a
 * head height from the species render transform, and a box grown by 3.5 times model scale. It also
 * pins m_6040_ to true and m_6063_ to false.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.visual.SpeciesRenderTransform;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class ArthropleuraEntity extends PrehistoricDinosaurEntity {
    public ArthropleuraEntity(EntityType<? extends ArthropleuraEntity> type, Level level) {
        super(type, level);
    }

    @Override protected net.minecraft.sounds.SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override public int m_8100_() { return 40; }
    @Override protected float m_6121_() { return 0.45F; }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.ARTHROPLEURA;
    }

    
    @Override
    protected float m_6431_(net.minecraft.world.entity.Pose pose, net.minecraft.world.entity.EntityDimensions dimensions) {
        // The result follows the species transform, so changing that head vector moves this
        // height, e.g. 1.0 times 0.6 gives 0.6.
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(this.getSpecies()).normalizedHead().f_82480_;
    }



    @Override
    public net.minecraft.world.phys.AABB m_6921_() { return this.m_20191_().m_82400_(3.5D * this.modelScale()); }

    @Override
    public boolean m_6040_() { return true; }

    @Override
    public boolean m_6063_() { return false; }
}
