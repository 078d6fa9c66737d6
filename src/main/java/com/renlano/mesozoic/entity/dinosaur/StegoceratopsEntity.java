/*
 * Defines a final dinosaur type with its own fixed attribute set and a melee hit that plays a
 * sound, pushes the living target and slows it. A damage override sends a share of each accepted
 * hit back to a living attacker. Both combat overrides call the superclass first and act only when
 * it returns true.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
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

public final class StegoceratopsEntity extends PrehistoricDinosaurEntity {
    public StegoceratopsEntity(EntityType<? extends StegoceratopsEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Uses attributes(225.0, 0.29, 25.0) and adds 16.0, 0.90 and 36.0 via m_22268_, the same shape
     * as the Spinoraptor builder with larger numbers.
     */
    public static AttributeSupplier.Builder createHybridAttributes() {
        return attributes(225.0D, 0.29D, 25.0D)
                .m_22268_(Attributes.f_22284_, 16.0D)
                .m_22268_(Attributes.f_22278_, 0.90D)
                .m_22268_(Attributes.f_22277_, 36.0D);
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity living) {
            // Plays at volume 1.3 and pitch 0.85, and only after a landed hit on a living target.
            m_5496_(SoundEvents.f_12057_, 1.3F, 0.85F);
            // Strength 1.65; the two direction arguments are this entity's m_20185_ and m_20189_
            // minus the target's, so the push is set by where the attacker stands relative to the
            // target.
            living.m_147240_(1.65D, m_20185_() - living.m_20185_(), m_20189_() - living.m_20189_());
            // Amplifier 2 for 100 ticks, a stronger and longer instance of the effect that
            // Spinoraptor applies at amplifier 1 for 80 ticks.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
        }
        return hit;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage is applied first; reflection runs only if the superclass accepted it, so damage
        // it refuses sends nothing back.
        boolean damaged = super.m_6469_(source, amount);
        // Reflects part of the damage back to a living attacker
        if (damaged && source.m_7640_() instanceof LivingEntity attacker && attacker != this) {
            // A floor of 2.0 applies, so 20 damage reflects 5.0, while 4 damage gives 1.0 and is
            // raised to 2.0. The attacker != this test keeps an entity from being hit back by its
            // own source.
            attacker.m_6469_(m_269291_().m_269374_(this), Math.max(2.0F, amount * 0.25F));
        }
        return damaged;
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.STEGOCERATOPS;
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // The pose is ignored; 0.80 of f_20378_, so 2.5 gives 2.0.
        return dimensions.f_20378_ * 0.80F;
    }

    @Override
    public AABB m_6921_() {
        // Uses 4.0 rather than the 3.5 of the other dinosaur types here, so a scale of 1.5 gives
        // 6.0.
        return m_20191_().m_82400_(4.0D * modelScale());
    }
}
