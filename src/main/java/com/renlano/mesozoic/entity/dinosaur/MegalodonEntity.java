/*
 * Declares a species entity on PrehistoricDinosaurEntity that reports DinosaurSpecies.MEGALODON.
 * It resolves its "ambient" sound through FaunaAudio and returns 40 and 0.45 as fixed values. It
 * shares the Liopleurodon entity's overrides, fixed true from m_6040_ and false from m_6063_.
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

/** Megalodon — aquatic specialist. */
public final class MegalodonEntity extends PrehistoricDinosaurEntity {
    public MegalodonEntity(EntityType<? extends MegalodonEntity> type, Level level) { super(type, level); }

    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }

    @Override public int m_8100_() { return 40; }
    @Override protected float m_6121_() { return 0.45f; }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.MEGALODON; }
    /**
     * The head height is f_20378_ times normalizedHead().f_82480_; for example, 4.0 and 0.6 give
     * 2.4.
     */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * (float) SpeciesRenderTransform.forSpecies(getSpecies()).normalizedHead().f_82480_;
    }
    /**
     * The inflation is proportional to modelScale(); 2.0 gives 7.0.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(3.5 * modelScale()); }
    /**
     * These are constants with no dependence on state, so changing them affects every instance
     * alike.
     */
    public boolean m_6040_() { return true; }
    public boolean m_6063_() { return false; }
}
