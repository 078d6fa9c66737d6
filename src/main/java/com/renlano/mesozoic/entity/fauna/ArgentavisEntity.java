/*
 * Builds on PrehistoricDinosaurEntity with the same sound, head-height and box settings as the
 * other transform-based types. It adds two movement rules: m_142535_ always returns false, and
 * after each m_8107_ step the downward velocity of an airborne entity is cut to 0.55 of its value.
 * Because the cut repeats on every step, the descent stays slow for as long as the entity is off
 * the ground.
 */
package com.renlano.mesozoic.entity.fauna;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.entity.dinosaur.PrehistoricDinosaurEntity;
import com.renlano.mesozoic.visual.SpeciesRenderTransform;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ArgentavisEntity extends PrehistoricDinosaurEntity {
    public ArgentavisEntity(EntityType<? extends ArgentavisEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected SoundEvent m_7515_() {
        return FaunaAudio.sound(this, "ambient");
    }

    @Override
    public int m_8100_() {
        return 40;
    }

    @Override
    protected float m_6121_() {
        return 0.45F;
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.ARGENTAVIS;
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        SpeciesRenderTransform t = SpeciesRenderTransform.forSpecies(getSpecies());
        return dimensions.f_20378_
            * (float) t.normalizedHead().f_82480_;
    }
    @Override
    public AABB m_6921_() {
        return m_20191_().m_82400_(3.5D * modelScale());
    }

    /**
     * Returns false for every fall distance, multiplier and source, without calling the
     * superclass.
     */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void m_8107_() {
        // The superclass step runs first so that the slowdown acts on the velocity that step has
        // just produced.
        super.m_8107_();
        // Glide: slow the descent while airborne
        Vec3 v = m_20184_();
        // Only descending motion is scaled; rising or level motion, and grounded states, are left
        // alone. For example, a vertical speed of -0.4 becomes -0.22 while x and z keep factor
        // 1.0.
        if (!m_20096_() && v.f_82480_ < 0.0D)
            m_20256_(v.m_82542_(1.0D, 0.55D, 1.0D));
    }
}
