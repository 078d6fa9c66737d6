// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.AvoidEntityGoal, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Finds the nearest entity to flee from and asks navigation for a way off; navigation is inert here, so it never starts. */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob f_25015_;
    private final double walkSpeedModifier;
    @Nullable
    protected T f_25016_;
    protected final float f_25017_;
    protected final Class<T> f_25020_;
    private final Predicate<LivingEntity> predicate;

    /**
     * sprintSpeedModifier is ignored here; the real goal sprints when the avoided entity is within
     * 7 blocks.
     */
    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier,
            double sprintSpeedModifier) {
        this(mob, avoidClass, maxDist, walkSpeedModifier, sprintSpeedModifier, e -> true);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier,
            double sprintSpeedModifier, Predicate<LivingEntity> predicate) {
        this.f_25015_ = mob;
        this.f_25020_ = avoidClass;
        this.f_25017_ = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        this.predicate = predicate;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        List<T> found = f_25015_.m_9236_().m_6443_(f_25020_, f_25015_.m_20191_().m_82377_(f_25017_, 3.0D, f_25017_),
                e -> e != f_25015_ && e.m_6084_() && predicate.test(e));
        T nearest = null;
        double best = Double.MAX_VALUE;
        for (T e : found) {
            double d = e.m_20280_(f_25015_);
            if (d < best) {
                best = d;
                nearest = e;
            }
        }
        this.f_25016_ = nearest;
        if (nearest == null) {
            return false;
        }
        Vec3 away = f_25015_.m_20182_().m_82546_(nearest.m_20182_());
        if (away.m_82556_() < 1.0E-7D) {
            return false;
        }
        // Here the goal heads 8 blocks straight away and starts moving in this check; the real
        // goal picks a random spot away and moves only on start.
        Vec3 target = f_25015_.m_20182_().m_82549_(away.m_82541_().m_82490_(8.0D));
        return f_25015_.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, walkSpeedModifier);
    }

    @Override
    public boolean m_8045_() {
        return !f_25015_.m_21573_().m_26571_();
    }

    @Override
    public void m_8041_() {
        this.f_25016_ = null;
    }

}
