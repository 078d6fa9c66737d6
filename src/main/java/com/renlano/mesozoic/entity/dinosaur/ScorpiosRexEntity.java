/*
 * Hybrid species entity that adds a timed area attack and extra melee effects to the shared base.
 * On the server each tick lowers quillBarrageCooldown. When a live target is within 7 blocks and
 * the counter is at zero, the tick resets it to 160, plays a sound and spawns two particle bursts.
 * It then damages and applies effects to each qualifying living entity nearby. m_7327_ layers two
 * more effects onto each successful inherited hit.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;

import java.util.List;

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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class ScorpiosRexEntity extends PrehistoricDinosaurEntity {

    /**
     * Ticks until the next barrage; 0 means ready, and firing sets it to 160, so barrages are at
     * least 160 server ticks apart.
     */
    private int quillBarrageCooldown = 0;

    public ScorpiosRexEntity(EntityType<? extends ScorpiosRexEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the shared builder with 185 health, 0.39 speed stored as 0.312 and 27 damage,
     * then sets f_22284_ to 8.0 and replaces f_22278_ with 0.6 and f_22277_ with 44.0. Without
     * that replacement f_22278_ would be about 0.84, from 185/220.
     */
    public static AttributeSupplier.Builder createHybridAttributes() {
        return PrehistoricDinosaurEntity.attributes(185.0, 0.39, 27.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22278_, 0.6)
                .m_22268_(Attributes.f_22277_, 44.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        if (quillBarrageCooldown > 0) {
            quillBarrageCooldown--;
        }

        LivingEntity target = this.m_5448_();
        // 49.0 is compared against m_20280_, a squared distance, so the target must be within 7
        // blocks.
        if (target != null && target.m_6084_() && quillBarrageCooldown == 0 && this.m_20280_(target) <= 49.0) {
            quillBarrageCooldown = 160;
            this.m_5496_(SoundEvents.f_12434_, 1.4f, 0.65f);

            if (this.m_9236_() instanceof ServerLevel srv) {
                srv.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 24, 1.2, 0.8, 1.2, 0.25);
                srv.m_8767_(ParticleTypes.f_175833_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 18, 1.5, 0.8, 1.5, 0.05);

                // The box is grown by 5 horizontally and 2.5 vertically; this entity, dead
                // entities, any ScorpiosRexEntity and players for whom isMesozoicOwner holds are
                // left out.
                List<LivingEntity> victims = srv.m_6443_(LivingEntity.class, this.m_20191_().m_82377_(5.0, 2.5, 5.0),
                        e -> e != this && e.m_6084_() && !(e instanceof ScorpiosRexEntity)
                                && !(e instanceof Player p && isMesozoicOwner(p)));

                for (LivingEntity victim : victims) {
                    // Each victim takes 11 damage from a source built for this mob, then f_19614_
                    // at amplifier 1 for 160 ticks and f_19604_ at amplifier 0 for 100 ticks.
                    victim.m_6469_(this.m_269291_().m_269333_(this), 11.0f);
                    victim.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 160, 1));
                    victim.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0));
                }
            }
        }
    }

    @Override
    public boolean m_7327_(Entity entity) {
        boolean hit = super.m_7327_(entity);
        // Effects apply only when the inherited attack reports a hit on a living entity, and that
        // result is returned unchanged.
        if (hit && entity instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 180, 1));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
        }
        return hit;
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.SCORPIOS_REX;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Uses a fixed 85 percent of f_20378_ rather than reading the species render transform as
        // its siblings do.
        return dimensions.f_20378_ * 0.85f;
    }

    @Override
    public AABB m_6921_() {
        return m_20191_().m_82400_(3.5 * modelScale());
    }
}
