/*
 * Adds a timed self-buff to PrehistoricDinosaurEntity. Each m_8119_ call that gets past the
 * f_46443_ check counts camouflageCooldown down. When the counter is zero and a live target is
 * beyond the 16.0 threshold, the call applies two 90-tick effects, plays a sound, spawns particles
 * and resets the counter to 260. m_6469_ removes the f_19609_ effect on every incoming hit, so the
 * two methods act on that effect in turn.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Indominus Rex — large brutal with short ambush camouflage cycle. */
public final class IndominusRexEntity extends PrehistoricDinosaurEntity {
    /**
     * Calls of m_8119_ left before the ability may fire again, where 0 means ready; a new instance
     * starts at 0.
     */
    private int camouflageCooldown = 0;

    public IndominusRexEntity(EntityType<? extends IndominusRexEntity> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createHybridAttributes() {
        return PrehistoricDinosaurEntity.attributes(240.0, 0.34, 34.0)
                .m_22268_(Attributes.f_22284_, 10.0)
                .m_22268_(Attributes.f_22278_, 0.75)
                .m_22268_(Attributes.f_22277_, 42.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        // The counter is decremented before the trigger test. A counter set to 260 therefore
        // reaches 0 on the 260th later call and can fire again in that same call. Calls that
        // return at the f_46443_ check do not count down.
        if (camouflageCooldown > 0) camouflageCooldown--;

        LivingEntity target = m_5448_();
        // All four conditions must hold together. A missing or dead target, or one whose m_20280_
        // result is 16.0 or less, leaves the counter at 0 so the test is retried next call.
        if (target != null && target.m_6084_() && camouflageCooldown == 0 && m_20280_(target) > 16.0) {
            // Both effects last 90 ticks against a 260-call reset, so about 170 calls pass with
            // the effects gone before the next trigger.
            camouflageCooldown = 260;
            m_7292_(new MobEffectInstance(MobEffects.f_19609_, 90, 0, false, false));
            m_7292_(new MobEffectInstance(MobEffects.f_19596_, 90, 1, false, false));
            m_5496_(SoundEvents.f_12052_, 1.2f, 0.75f);
            if (m_9236_() instanceof ServerLevel srv) {
                srv.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 1.4, m_20189_(), 20, 0.8, 0.8, 0.8, 0.03);
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // being hit breaks camouflage
        m_21195_(MobEffects.f_19609_);
        // The effect is removed before delegating, so it is stripped even when super.m_6469_
        // returns false.
        return super.m_6469_(source, amount);
    }

    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.INDOMINUS_REX; }
    protected float m_6431_(Pose pose, EntityDimensions dimensions) { return dimensions.f_20378_ * 0.86f; }
    /**
     * For example, a modelScale() of 1.5 gives an inflation argument of 6.0.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(4.0 * modelScale()); }
}
