/*
 * Declares a species entity on PrehistoricDinosaurEntity with only fixed overrides. It reports
 * DinosaurSpecies.NOTHOSAURUS, uses FaunaAudio's "ambient" sound, returns 40 and 0.45, and sizes
 * its head height and box from the species transform and modelScale().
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

public final class NothosaurusEntity extends PrehistoricDinosaurEntity {
    public NothosaurusEntity(EntityType<? extends NothosaurusEntity> type, Level level) { super(type, level); }
    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override public int m_8100_() { return 40; }
    @Override protected float m_6121_() { return 0.45f; }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.NOTHOSAURUS; }
    /**
     * Multiplies f_20378_ by normalizedHead().f_82480_ for this species; for example, 2.5 and 0.8
     * give 2.0.
     */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }
    /**
     * The inflation scales with modelScale(); 3.0 gives 10.5.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(3.5 * modelScale()); }
}
