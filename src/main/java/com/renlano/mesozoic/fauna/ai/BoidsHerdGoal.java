package com.renlano.mesozoic.fauna.ai;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.SocialStrategy;
import com.renlano.mesozoic.FaunaEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Coordinated-movement steering for social species, so herds and flocks track
 * their companions instead of each animal wandering independently. Uses the classic boids
 * rules over a bounded sample of same-species neighbors:
 * <ul>
 *   <li><b>Separation</b> — steer away from overly close same-species neighbors.</li>
 *   <li><b>Alignment</b> — steer along the neighbors' average movement.</li>
 *   <li><b>Cohesion</b> — steer toward the local neighbor centroid.</li>
 * </ul>
 * <p>
 * Only considers wild {@link SocialStrategy#HERD}/{@code FLOCK} species, and stays idle while
 * the animal has a target, is ridden, unconscious or asleep. Uses flag {@code MOVE}.
 */
public class BoidsHerdGoal extends Goal {
    private final FaunaEntity self;
    private int scanCooldown;
    /**
     * m_8036_ computes this and m_8056_ consumes it, so start relies on the check having just set
     * it.
     */
    private Vec3 steering = Vec3.f_82478_;

    public BoidsHerdGoal(FaunaEntity self) {
        this.self = self;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        SocialStrategy strategy = self.getSpecies().profile().socialStrategy();
        if (strategy != SocialStrategy.HERD && strategy != SocialStrategy.FLOCK) return false;
        if (!self.isWildMesozoicAnimal()) return false;
        if (self.m_5448_() != null || self.m_20160_()) return false;
        if (self.biology().hasStatus(AnimalStatus.UNCONSCIOUS)
                || self.biology().isNaturalSleeping()) return false;

        // Neighbor scan is throttled: no need to run it every tick.
        if (--scanCooldown > 0) return false;
        // The next scan comes after 15 to 22 checks, using the low id bits, so herd members don't
        // all scan on the same tick.
        scanCooldown = 15 + (self.m_19879_() & 7);

        List<FaunaEntity> neighbors = self.m_9236_().m_6443_(FaunaEntity.class,
                self.m_20191_().m_82377_(20.0, 6.0, 20.0),
                o -> o != self && o.m_6084_() && o.getSpecies() == self.getSpecies());
        if (neighbors.isEmpty()) return false;

        Vec3 separation = Vec3.f_82478_;
        Vec3 alignment = Vec3.f_82478_;
        Vec3 centroid = Vec3.f_82478_;
        // Only the first 8 query results are used, and the averages divide by that sample size.
        int sampled = Math.min(8, neighbors.size());
        // The personal-space radius is at least 2.5 blocks; m_20205_ 2.0 gives 3.8.
        double gap = Math.max(2.5, self.m_20205_() * 1.9);
        for (int i = 0; i < sampled; i++) {
            FaunaEntity other = neighbors.get(i);
            Vec3 away = self.m_20182_().m_82546_(other.m_20182_());
            double distance = away.m_82553_();
            // The push grows linearly as the neighbor gets closer: gap 3.8 at distance 1.9 gives a
            // weight of 0.5. Near-zero distances are skipped because they have no direction.
            if (distance > 0.001 && distance < gap) {
                separation = separation.m_82549_(away.m_82541_().m_82490_((gap - distance) / gap));
            }
            alignment = alignment.m_82549_(other.m_20184_());
            centroid = centroid.m_82549_(other.m_20182_());
        }
        alignment = alignment.m_82490_(1.0 / sampled);
        Vec3 cohesion = centroid.m_82490_(1.0 / sampled).m_82546_(self.m_20182_());
        // The goal only steers when the centroid is over 4.5 blocks away or the separation push is
        // at least 0.2.
        boolean needGroup = cohesion.m_82556_() >= 4.5 * 4.5;
        boolean crowded = separation.m_82556_() >= 0.2 * 0.2;
        if (!needGroup && !crowded) return false;
        // Cohesion is normalized, so its pull is the same at any distance, while separation has
        // the largest weight.
        steering = separation.m_82490_(2.2).m_82549_(alignment.m_82490_(0.9)).m_82549_(cohesion.m_82541_().m_82490_(1.1));
        // A combined steer of 0.3 or less is too small to be worth moving for.
        return steering.m_82556_() > 0.3 * 0.3;
    }

    @Override
    public boolean m_8045_() {
        // The goal keeps running while the path lasts, stopping early if a target appears or the
        // animal is ridden.
        return !self.m_21573_().m_26571_() && self.m_5448_() == null && !self.m_20160_();
    }

    @Override
    public void m_8056_() {
        // The waypoint is always 6 blocks along the steering direction, whatever its length.
        Vec3 waypoint = self.m_20182_().m_82549_(steering.m_82541_().m_82490_(6.0));
        self.m_21573_().m_26519_(waypoint.f_82479_, waypoint.f_82480_, waypoint.f_82481_, 0.95D);
    }
}
