/*
 * Declares a species entity on PrehistoricDinosaurEntity that only supplies fixed data. It reports
 * DinosaurSpecies.MEGANEURA, takes the "ambient" sound from FaunaAudio, returns 40 and 0.45, and
 * derives its sizes from the species transform.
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

public final class MeganeuraEntity extends PrehistoricDinosaurEntity {
    public MeganeuraEntity(EntityType<? extends MeganeuraEntity> type, Level level) { super(type, level); }
    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override public int m_8100_() { return 40; }
    @Override protected float m_6121_() { return 0.45f; }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.MEGANEURA; }
    /**
     * Takes the f_82480_ component of the species' normalizedHead() as a factor on f_20378_; for
     * example, 0.8 and 0.5 give 0.4.
     */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }
    /**
     * The inflation scales with modelScale(); 1.0 gives 3.5.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(3.5 * modelScale()); }
}
