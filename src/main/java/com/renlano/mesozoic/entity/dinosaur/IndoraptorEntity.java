/*
 * Adds a pounce and a debuffing bite to PrehistoricDinosaurEntity. Each m_8119_ call that gets
 * past the f_46443_ check counts pounceCooldown down. When the counter is zero, the entity
 * satisfies m_20096_ and a live target lies within the m_20280_ window, the call sets a horizontal
 * launch velocity toward the target, plays a sound, spawns particles and restarts the count at
 * 140. m_7327_ adds two effects to any living entity that the parent's attack reports as hit.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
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
import net.minecraft.world.phys.Vec3;

/** Indoraptor — fast pounce specialist whose bites darken and weaken the target. */
public final class IndoraptorEntity extends PrehistoricDinosaurEntity {
    /**
     * Calls of m_8119_ left before another pounce; it starts at 0, so the first eligible call can
     * fire.
     */
    private int pounceCooldown = 0;

    public IndoraptorEntity(EntityType<? extends IndoraptorEntity> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createHybridAttributes() {
        return PrehistoricDinosaurEntity.attributes(175.0, 0.41, 26.0)
                .m_22268_(Attributes.f_22284_, 9.0)
                .m_22268_(Attributes.f_22278_, 0.55)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (pounceCooldown > 0) pounceCooldown--;

        LivingEntity target = m_5448_();
        // m_20096_ must also be true. If it is false the counter stays at 0 and the pounce is
        // tried again on a later call.
        if (target != null && target.m_6084_() && pounceCooldown == 0 && m_20096_()) {
            double distSqr = m_20280_(target);
            // Both ends of the window are inclusive. A value of 100.0 fires, while 11.9 or 121.0
            // skip the pounce without touching the counter.
            if (distSqr >= 12.0 && distSqr <= 120.0) {
                pounceCooldown = 140;
                // The middle component is zeroed, so upward motion comes only from the fixed 0.52.
                // For example, if m_82541_ yields (0.6, 0, 0.8), m_20334_ receives 0.75, 0.52 and
                // 1.0.
                Vec3 dir = new Vec3(target.m_20185_() - m_20185_(), 0.0, target.m_20189_() - m_20189_()).m_82541_();
                m_20334_(dir.f_82479_ * 1.25, 0.52, dir.f_82481_ * 1.25);
                this.f_19812_ = true;
                m_5496_(SoundEvents.f_215765_, 1.3f, 1.35f);
                if (m_9236_() instanceof ServerLevel srv) {
                    srv.m_8767_(ParticleTypes.f_235898_, m_20185_(), m_20186_() + 1.0, m_20189_(), 16, 0.4, 0.4, 0.4, 0.04);
                }
            }
        }
    }

    @Override
    public boolean m_7327_(Entity entity) {
        boolean hit = super.m_7327_(entity);
        // The effects are added only when the parent reports a hit and the entity is a
        // LivingEntity, with 80- and 100-tick durations at amplifier 0.
        if (hit && entity instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
        }
        // The parent's result is passed through unchanged, so this override never turns a hit into
        // a miss or a miss into a hit.
        return hit;
    }

    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.INDORAPTOR; }
    /**
     * For example, an f_20378_ of 4.0 gives 3.4.
     */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) { return dimensions.f_20378_ * 0.85f; }
    @Override public AABB m_6921_() { return m_20191_().m_82400_(3.5 * modelScale()); }
}
