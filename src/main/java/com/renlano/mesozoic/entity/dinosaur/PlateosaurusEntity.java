/*
 * Declares a species entity on PrehistoricDinosaurEntity with fixed overrides. It reports
 * DinosaurSpecies.PLATEOSAURUS and takes FaunaAudio's "ambient" sound. Among the simple species
 * here it alone returns 0.35 instead of 0.45 from m_6121_ and uses a 3.75 box factor instead of
 * 3.5.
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

public final class PlateosaurusEntity extends PrehistoricDinosaurEntity {
    public PlateosaurusEntity(EntityType<? extends PlateosaurusEntity> type, Level level) { super(type, level); }
    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override public int m_8100_() { return 40; }
    /**
     * This is the one simple species in this set with 0.35 here; the others return 0.45.
     */
    @Override protected float m_6121_() { return 0.35f; }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.PLATEOSAURUS; }
    /**
     * Scales f_20378_ by the f_82480_ component of the species' normalizedHead(); for example, 4.0
     * and 0.8 give 3.2.
     */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }
    /**
     * The 3.75 factor is larger than the 3.5 used by the other simple species; a modelScale() of
     * 2.0 gives 7.5.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(3.75 * modelScale()); }
}
