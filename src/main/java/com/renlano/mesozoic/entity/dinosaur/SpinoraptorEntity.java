/*
 * Defines a final dinosaur type that adds three self-applied effects while m_20072_() is true or
 * it is raining at its position. It also adds two timed effects to a living target after a landed
 * hit, and uses fixed numbers for its attribute builder, m_6431_ ratio and m_6921_ box. Both
 * behaviour overrides call the PrehistoricDinosaurEntity version first and only add to its result.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class SpinoraptorEntity extends PrehistoricDinosaurEntity {
    public SpinoraptorEntity(EntityType<? extends SpinoraptorEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the shared attributes(160.0, 0.40, 24.0) builder and chains three more m_22268_
     * entries, 7.0, 0.50 and 42.0, onto it; the builder is returned unbuilt for the caller to
     * finish.
     */
    public static AttributeSupplier.Builder createHybridAttributes() {
        return attributes(160.0D, 0.40D, 24.0D)
                .m_22268_(Attributes.f_22284_, 7.0D)
                .m_22268_(Attributes.f_22278_, 0.50D)
                .m_22268_(Attributes.f_22277_, 42.0D);
    }

    @Override
    public void m_8119_() {
        // The superclass step runs first, so the base per-tick logic always happens whether or not
        // the effect branch below fires.
        super.m_8119_();
        // Wet conditions grant periodic buffs, refreshed once per second
        if (!m_9236_().f_46443_ && (m_20072_() || m_9236_().m_46758_(m_20183_())) && f_19797_ % 20 == 0) {
            // A 60-tick duration against a 20-tick refresh renews each effect with 40 ticks left.
            // For example, if it is applied at tick 100 and renewed at 120, it never lapses while
            // the condition holds and lingers up to 60 ticks after it ends.
            m_7292_(new MobEffectInstance(MobEffects.f_19593_, 60, 0, false, false));
            // Amplifier 1 puts this effect one level above the other two; the trailing false,
            // false arguments mark all three instances as not ambient and without visible
            // particles.
            m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 1, false, false));
            m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, false, false));
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The effects depend on the superclass reporting a hit; a missed or rejected attack
        // returns false unchanged and applies nothing.
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity living) {
            // Both effects last 80 ticks; the three-argument constructor keeps the default ambient
            // and visibility flags, unlike the self-applied effects above.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80, 0));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
        }
        return hit;
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.SPINORAPTOR;
    }

    /**
     * The pose is not read, so every pose gets the same value: 0.85 of f_20378_, e.g. 2.0 gives
     * 1.7.
     */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    @Override
    public AABB m_6921_() {
        // The amount grows with modelScale(); at a scale of 2.0 the box from m_20191_() is passed
        // 7.0.
        return m_20191_().m_82400_(3.5D * modelScale());
    }
}
