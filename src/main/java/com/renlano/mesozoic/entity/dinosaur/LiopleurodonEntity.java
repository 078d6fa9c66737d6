/*
 * Declares a species entity on PrehistoricDinosaurEntity that returns fixed data. It reports
 * DinosaurSpecies.LIOPLEURODON, fetches its "ambient" sound from FaunaAudio, and returns 40 and
 * 0.45. Unlike the land species here, it also returns fixed true from m_6040_ and false from
 * m_6063_.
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

/** Liopleurodon — aquatic specialist. */
public final class LiopleurodonEntity extends PrehistoricDinosaurEntity {
    public LiopleurodonEntity(EntityType<? extends LiopleurodonEntity> type, Level level) { super(type, level); }

    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }

    @Override public int m_8100_() { return 40; }
    @Override protected float m_6121_() { return 0.45f; }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.LIOPLEURODON; }
    /**
     * Multiplies f_20378_ by the f_82480_ component of the species' normalizedHead(); for example,
     * 3.0 times 0.5 gives 1.5.
     */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }
    /**
     * The inflation scales with modelScale(); 1.0 gives 3.5.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(3.5 * modelScale()); }
    /**
     * These two overrides ignore all entity state, so their results never change at runtime.
     */
    public boolean m_6040_() { return true; }
    public boolean m_6063_() { return false; }
}
