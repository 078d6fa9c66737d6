/*
 * Declares a species entity on PrehistoricDinosaurEntity with fixed overrides only. It reports
 * DinosaurSpecies.PACHYCEPHALOSAURUS, asks FaunaAudio for its "ambient" sound, returns 40 and
 * 0.45, and sizes head height and the m_6921_ box from the species transform and modelScale().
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

public final class PachycephalosaurusEntity extends PrehistoricDinosaurEntity {
    public PachycephalosaurusEntity(EntityType<? extends PachycephalosaurusEntity> type, Level level) { super(type, level); }
    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override public int m_8100_() { return 40; }
    @Override protected float m_6121_() { return 0.45f; }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.PACHYCEPHALOSAURUS; }
    /**
     * Uses the species' normalizedHead().f_82480_ as a factor on f_20378_; for example, 2.0 and
     * 0.65 give 1.3.
     */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }
    /**
     * The inflation is linear in modelScale(); 2.0 gives 7.0.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(3.5 * modelScale()); }
}
