package com.renlano.mesozoic.fauna.ai;

import com.renlano.mesozoic.EcosystemRole;
import com.renlano.mesozoic.SocialStrategy;
import com.renlano.mesozoic.FaunaEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Cooperative hunting for {@link SocialStrategy#PACK} predators. When a pack member has
 * a target and other packmates are also hunting it, the group encircles instead of
 * converging on one line: each member offsets to a different flank angle around the
 * prey, so the attack comes from every side.
 * <p>
 * The angular slot is derived from a stable ordering of the pack by entity id, so two
 * members never fight for the same flank and no shared state needs saving.
 */
public class PackFlankGoal extends Goal {
    private final FaunaEntity self;
    private int recalcCooldown;

    public PackFlankGoal(FaunaEntity self) {
        this.self = self;
    }

    @Override
    public boolean m_8036_() {
        SocialStrategy strategy = self.getSpecies().profile().socialStrategy();
        boolean predator = self.getSpecies().profile().ecosystemRoles()
                .contains(EcosystemRole.PACK_PREDATOR);
        // Either the PACK strategy or the PACK_PREDATOR role is enough.
        if (strategy != SocialStrategy.PACK && !predator) return false;
        LivingEntity target = self.m_5448_();
        return target != null && target.m_6084_() && !self.m_20160_();
    }

    @Override
    public void m_8037_() {
        // Re-steer periodically rather than every tick.
        if (--recalcCooldown > 0) return;
        // Thanks to the pre-decrement the first tick runs right away; after that it repeats every
        // 14 ticks.
        recalcCooldown = 14;

        LivingEntity target = self.m_5448_();
        if (target == null || !target.m_6084_()) return;

        List<FaunaEntity> pack = self.m_9236_().m_6443_(
                FaunaEntity.class, self.m_20191_().m_82400_(24.0),
                o -> o.m_6084_() && o.getSpecies() == self.getSpecies() && o.m_5448_() == target);
        if (pack.size() < 2) return;

        // Stable slot assignment by id so each member keeps a distinct flank angle.
        pack.sort(Comparator.comparingInt(Entity::m_19879_));
        int slot = pack.indexOf(self);
        // This returns if self is missing from the query result.
        if (slot < 0) return;

        // Every pack member hunting together gets a short effect boost.
        self.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, 0, false, false));

        // Slot 0 keeps its direct approach; the rest fan out around the prey at an arc
        // matching the pack size.
        if (slot == 0) return;
        double distanceSqr = self.m_20280_(target);
        // Flanking only happens between 3.5 and 12 blocks; closer or farther, the normal approach
        // is left alone.
        if (distanceSqr <= 3.5 * 3.5 || distanceSqr >= 12.0 * 12.0) return;

        float baseAngle = (float) Math.toRadians(target.m_146908_());
        // The arc is split evenly by pack size: a pack of 4 puts slots 1 to 3 at +90°, +180° and
        // +270° from the target's m_146908_.
        double arcStep = (Math.PI * 2) / pack.size();
        float angle = baseAngle + (float) (slot * arcStep);
        double ring = 3.0;
        double fx = target.m_20185_() + Mth.m_14089_(angle) * ring;
        double fz = target.m_20189_() + Mth.m_14031_(angle) * ring;
        // The flank point lies on a 3-block ring around the target, at the target's height.
        self.m_21573_().m_26519_(fx, target.m_20186_(), fz, 1.22D);
    }
}
