/*
 * Coelophysis entity on top of PrehistoricDinosaurEntity with an "ambient" FaunaAudio sound, fixed
 * values 40 and 0.35, and a head height from the species render transform.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.visual.SpeciesRenderTransform;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class CoelophysisEntity extends PrehistoricDinosaurEntity {
    public CoelophysisEntity(EntityType<? extends CoelophysisEntity> type, Level level) {
        super(type, level);
    }

    @Override protected net.minecraft.sounds.SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override public int m_8100_() { return 40; }
    /**
     * Lower than the 0.45 used by most sibling entities.
     */
    @Override protected float m_6121_() { return 0.35F; }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.COELOPHYSIS;
    }

    
    @Override
    protected float m_6431_(net.minecraft.world.entity.Pose pose, net.minecraft.world.entity.EntityDimensions dimensions) {
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(this.getSpecies()).normalizedHead().f_82480_;
    }



    @Override
    public net.minecraft.world.phys.AABB m_6921_() { return this.m_20191_().m_82400_(2.25D * this.modelScale()); }
}
