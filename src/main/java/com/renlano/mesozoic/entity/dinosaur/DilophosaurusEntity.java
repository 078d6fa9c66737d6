/*
 * Dilophosaurus entity that adds a ranged venom spit to the shared PrehistoricDinosaurEntity
 * behaviour. Each m_8024_ call counts venomCooldown down, then checks the current target's state,
 * distance and sight. When all checks pass, performVenomSpit plays a sound, draws a particle
 * trail, deals 5 damage and applies three effects. A successful melee hit from m_7327_ separately
 * adds a weaker effect.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.audio.FaunaAudio;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class DilophosaurusEntity extends PrehistoricDinosaurEntity {
    /**
     * Counted down once per m_8024_ call; a spit is allowed only at zero or below, and each spit
     * sets it back to 55.
     */
    private int venomCooldown = 0;

    public DilophosaurusEntity(EntityType<? extends DilophosaurusEntity> type, Level level) {
        super(type, level);
    }

    @Override protected net.minecraft.sounds.SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override public int m_8100_() { return 45; }
    @Override protected float m_6121_() { return 0.55F; }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.DILOPHOSAURUS;
    }

    
    @Override
    protected float m_6431_(net.minecraft.world.entity.Pose pose, net.minecraft.world.entity.EntityDimensions dimensions) {
        // Fixed 0.85 fraction of the dimensions field instead of the render-transform lookup used
        // by the sibling entities.
        return dimensions.f_20378_ * 0.85F;
    }

    @Override
    public boolean m_7327_(net.minecraft.world.entity.Entity target) {
        // The effect is added only when the base attack reports a hit and the target is a
        // LivingEntity: 80 ticks at amplifier 0, shorter and weaker than the spit's 120 ticks at
        // amplifier 1.
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity living) living.m_147207_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19614_, 80, 0), this);
        return hit;
    }

    @Override
    protected void m_8024_() {
        // super runs before the cooldown and spit checks, so base behaviour for the tick happens
        // first.
        super.m_8024_();
        if (venomCooldown > 0) venomCooldown--;
        LivingEntity target = this.m_5448_();
        // The target must be non-null, m_6084_ must be true and m_6162_ false; the squared
        // distance is only computed after these cheaper checks.
        if (target != null && target.m_6084_() && !this.m_6162_() && venomCooldown <= 0) {
            // Squared bounds avoid a square root: 6.25 and 225 match 2.5 and 15 blocks, so a
            // distance of 10 (squared 100) qualifies.
            double distSqr = this.m_20280_(target);
            // Spit only from mid range (2.5 to 15 blocks) with line of sight
            if (distSqr >= 2.5D * 2.5D && distSqr <= 15.0D * 15.0D && this.m_142582_(target)) {
                performVenomSpit(target);
                // Set after the call even when performVenomSpit returns early on a level that is
                // not a ServerLevel.
                venomCooldown = 55;
            }
        }
    }

    private void performVenomSpit(LivingEntity target) {
        // Everything below needs ServerLevel for particle sending, so nothing happens on any other
        // level.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // Falls back to a vanilla SoundEvents entry when the mod's spit sound is absent.
        net.minecraft.sounds.SoundEvent spitSound = com.renlano.mesozoic.ModSounds.FAUNA_DILOPHOSAURUS_SPIT.isPresent() ? com.renlano.mesozoic.ModSounds.FAUNA_DILOPHOSAURUS_SPIT.get() : net.minecraft.sounds.SoundEvents.f_12098_;
        // Pitch is 0.85 plus 0.25 times the random float, e.g. 0.85 + 0.4 × 0.25 = 0.95.
        this.m_5496_(spitSound, 1.0F, 0.85F + this.f_19796_.m_188501_() * 0.25F);
        net.minecraft.world.phys.Vec3 start = this.m_146892_();
        net.minecraft.world.phys.Vec3 end = target.m_146892_();
        net.minecraft.world.phys.Vec3 delta = end.m_82546_(start);
        // Particle trail from the mouth to the target's eyes
        int steps = Math.max(8, (int) (delta.m_82553_() * 3.5D));
        for (int i = 1; i <= steps; i++) {
            // Starting at i = 1 skips the mouth point itself; the last step has t = 1, so the
            // trail ends exactly on the target's eye position.
            double t = (double) i / (double) steps;
            net.minecraft.world.phys.Vec3 p = start.m_82549_(delta.m_82490_(t));
            serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123753_, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.06D, 0.06D, 0.06D, 0.01D);
            // Even steps add one extra particle of a second type, e.g. 4 extras over 8 steps.
            if (i % 2 == 0) serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123763_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.04D, 0.04D, 0.04D, 0.005D);
        }
        // A larger burst of 18 plus 8 particles at the target's eyes marks the impact.
        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123753_, end.f_82479_, end.f_82480_, end.f_82481_, 18, 0.25D, 0.25D, 0.25D, 0.08D);
        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123765_, end.f_82479_, end.f_82480_, end.f_82481_, 8, 0.2D, 0.2D, 0.2D, 0.03D);
        // The damage source is built with this entity in both roles, and the amount is a fixed 5.0
        // regardless of distance.
        target.m_6469_(this.m_269291_().m_269299_(this, this), 5.0F);
        target.m_147207_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19614_, 120, 1), this);
        target.m_147207_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19610_, 80, 0), this);
        target.m_147207_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 80, 0), this);
    }

    @Override
    public net.minecraft.world.phys.AABB m_6921_() { return this.m_20191_().m_82400_(3.5D * this.modelScale()); }
}
