/*
 * Lets an apex predator roar at a living target within 22 blocks and scatters weaker mobs nearby.
 * m_8036_ gates the roar by ecosystem role, by a cooldown and by distance to the target. m_8056_
 * resets the cooldown and then plays the sound, shows the particles, sends qualifying mobs fleeing
 * and applies the effect.
 */
package com.renlano.mesozoic.fauna.ai;

import com.renlano.mesozoic.EcosystemRole;
import com.renlano.mesozoic.FaunaEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * An apex predator closing in on its target lets out a roar that sends noticeably
 * weaker creatures nearby fleeing away from it.
 */
public class ApexRoarGoal extends Goal {
    private final FaunaEntity self;
    private int cooldown;

    public ApexRoarGoal(FaunaEntity self) { this.self = self; }

    @Override
    public boolean m_8036_() {
        // Only fauna that is explicitly an apex predator ever roar.
        if (!self.getSpecies().profile().ecosystemRoles().contains(EcosystemRole.APEX_PREDATOR)) return false;
        // The cooldown drops by one on each call to this check for an apex predator, not once per
        // tick.
        if (cooldown > 0) { cooldown--; return false; }
        LivingEntity target = self.m_5448_();
        return target != null && target.m_6084_() && self.m_20280_(target) < 22 * 22
                && !self.m_20160_();
    }

    @Override
    public void m_8056_() {
        this.cooldown = 400;

        self.m_9236_().m_5594_(null, self.m_20183_(), SoundEvents.f_11894_,
                SoundSource.HOSTILE, 2.2F, 0.65F);
        if (self.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123813_,
                    self.m_20185_(), self.m_20186_() + self.m_20206_() * 0.7, self.m_20189_(), 4, 0.4, 0.3, 0.4, 0.02);
        }
        // Victims are pathfinding mobs inside the bounding box grown by 18 whose m_21233_ is under
        // 55% of the roarer's, so a roarer at 100 has a cut-off of 55. Non-fauna mobs qualify;
        // fauna qualifies only when wild.
        for (PathfinderMob victim : self.m_9236_().m_6443_(PathfinderMob.class,
                self.m_20191_().m_82400_(18.0),
                candidate -> candidate != self && candidate.m_6084_() && candidate.m_21233_() < self.m_21233_() * 0.55F)) {
            if (victim instanceof FaunaEntity &&
                    !((FaunaEntity) victim).isWildMesozoicAnimal()) continue;
            Vec3 away = victim.m_20182_().m_82546_(self.m_20182_());
            // A mob almost on top of the roarer has no usable direction, so it gets no flight path
            // but still receives the effect.
            if (away.m_82556_() > 0.001) {
                // The victim drops its current target and paths to a point 14 blocks straight away
                // from the roarer.
                Vec3 destination = victim.m_20182_().m_82549_(away.m_82541_().m_82490_(14));
                victim.m_6710_(null);
                victim.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, 1.35D);
            }
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0, false, false));
        }
    }
}
