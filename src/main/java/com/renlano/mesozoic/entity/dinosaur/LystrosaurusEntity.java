/*
 * Declares a species entity on PrehistoricDinosaurEntity with no behaviour of its own. It reports
 * DinosaurSpecies.LYSTROSAURUS, asks FaunaAudio for its "ambient" sound, returns constants 40 and
 * 0.45, and derives head height and m_6921_ box size from the species transform and modelScale().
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

public final class LystrosaurusEntity extends PrehistoricDinosaurEntity {
    public LystrosaurusEntity(EntityType<? extends LystrosaurusEntity> type, Level level) { super(type, level); }

    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }

    @Override public int m_8100_() { return 40; }
    @Override protected float m_6121_() { return 0.45f; }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.LYSTROSAURUS; }
    /**
     * Uses the f_82480_ component of normalizedHead() as a fraction of f_20378_; for example, 1.2
     * with 0.75 gives 0.9.
     */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }
    /**
     * The box grows by 3.5 times modelScale(); 0.5 gives 1.75.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(3.5 * modelScale()); }
}
