/*
 * Declares a species entity on PrehistoricDinosaurEntity with no behaviour of its own. It reports
 * DinosaurSpecies.PARASAUROLOPHUS, resolves its "ambient" sound through FaunaAudio, returns
 * constants 40 and 0.45, and derives its sizes from the species transform.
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

public final class ParasaurolophusEntity extends PrehistoricDinosaurEntity {
    public ParasaurolophusEntity(EntityType<? extends ParasaurolophusEntity> type, Level level) { super(type, level); }
    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override public int m_8100_() { return 40; }
    @Override protected float m_6121_() { return 0.45f; }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.PARASAUROLOPHUS; }
    /**
     * Multiplies f_20378_ by the f_82480_ component of the species' normalizedHead(); for example,
     * 3.0 and 0.9 give 2.7.
     */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }
    /**
     * The inflation scales with modelScale(); 1.0 gives 3.5.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(3.5 * modelScale()); }
}
