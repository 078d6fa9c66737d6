/*
 * Gives the DISTORTUS_REX species a timed area slam on top of the shared dinosaur base. Each
 * m_8119_ call first runs the inherited logic and stops when the level's f_46443_ flag is set.
 * Otherwise it counts a cooldown down, and once that is zero with a live target close enough, it
 * plays two sounds, spawns particles, and damages and pushes nearby live entities other than its
 * owner.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class DistortusRexEntity extends PrehistoricDinosaurEntity {

    private int seismicSlamCooldown = 0;

    public DistortusRexEntity(EntityType<? extends DistortusRexEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createMutantAttributes() {
        return PrehistoricDinosaurEntity.attributes(310.0D, 0.31D, 42.0D)
                .m_22268_(Attributes.f_22284_, 14.0D)
                .m_22268_(Attributes.f_22278_, 0.9D)
                .m_22268_(Attributes.f_22277_, 44.0D);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }

        if (this.seismicSlamCooldown > 0) {
            this.seismicSlamCooldown--;
        }

        LivingEntity target = this.m_5448_();
        // Any failed condition returns before the cooldown is reset, so a ready slam waits at zero
        // until a live target is within an m_20280_ value of 36.
        if (target == null || !target.m_6084_() || this.seismicSlamCooldown != 0 || this.m_20280_(target) > 36.0D) {
            return;
        }

        // The decrement runs before this check, so the next slam comes at the earliest 180 calls
        // later: 180 reaches 0 on the 180th following call.
        this.seismicSlamCooldown = 180;
        this.m_5496_(SoundEvents.f_215769_, 1.5F, 0.65F);
        this.m_5496_(SoundEvents.f_11913_, 1.2F, 0.85F);

        if (this.m_9236_() instanceof ServerLevel srv) {
            srv.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), 6, 1.5D, 0.2D, 1.5D, 0.05D);
            srv.m_8767_(ParticleTypes.f_123784_, this.m_20185_(), this.m_20186_() + 1.5D, this.m_20189_(), 35, 1.8D, 1.0D, 1.8D, 0.08D);

            // The box is m_20191_ grown by 5.5, and the owner is spared only when hasMesozoicOwner
            // is true, so an unowned rex hits every other live entity inside it.
            List<LivingEntity> victims = srv.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(5.5D), e -> e != this && e.m_6084_() && (!this.hasMesozoicOwner() || !e.m_20148_().equals(this.getMesozoicOwnerUuid())));
            for (LivingEntity v : victims) {
                v.m_6469_(this.m_269291_().m_269333_(this), 16.0F);
                // The horizontal part points from the rex to the victim and grows with distance: a
                // victim 4 units east gets 1.4 on x. The vertical part stays fixed at 0.45.
                v.m_5997_((v.m_20185_() - this.m_20185_()) * 0.35D, 0.45D, (v.m_20189_() - this.m_20189_()) * 0.35D);
            }
        }
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.DISTORTUS_REX;
    }
    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.84f;
    }

    @Override
    public AABB m_6921_() {
        return this.m_20191_().m_82400_(4.5D * modelScale());
    }
}
