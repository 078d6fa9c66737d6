// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.GoalSelector, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Holds goals by priority; each tick stops goals that can't go on, starts the ones that may, and ticks the running ones. */
public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean m_8036_() {
            return false;
        }
    });

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_262460_(Predicate<Goal> filter) {
        availableGoals.removeIf(w -> {
            if (filter.test(w.m_26015_())) {
                w.m_8041_();
                return true;
            }
            return false;
        });
        lockedFlags.values().removeIf(w -> !availableGoals.contains(w));
    }

    /**
     * Unlike the real selector, there are no disabled flags, so a running goal stops only when it
     * can't go on.
     */
    public void m_25373_() {
        for (WrappedGoal w : availableGoals) {
            if (w.m_7620_() && !w.m_8045_()) {
                w.m_8041_();
            }
        }
        lockedFlags.values().removeIf(w -> !w.m_7620_());
        List<WrappedGoal> sorted = new ArrayList<>(availableGoals);
        // The real selector tries goals in insertion order without sorting; priority matters there
        // only through replacement checks.
        sorted.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
        for (WrappedGoal w : sorted) {
            if (w.m_7620_() || !canTakeFlags(w) || !w.m_8036_()) {
                continue;
            }
            for (Goal.Flag flag : w.m_7684_()) {
                WrappedGoal old = lockedFlags.getOrDefault(flag, NO_GOAL);
                if (old != w) {
                    old.m_8041_();
                }
                lockedFlags.put(flag, w);
            }
            w.m_8056_();
        }
        for (WrappedGoal w : availableGoals) {
            if (w.m_7620_()) {
                w.m_8037_();
            }
        }
    }

    private boolean canTakeFlags(WrappedGoal goal) {
        for (Goal.Flag flag : goal.m_7684_()) {
            WrappedGoal holder = lockedFlags.getOrDefault(flag, NO_GOAL);
            if (holder != NO_GOAL && holder.m_7620_() && !holder.m_26002_(goal)) {
                return false;
            }
        }
        return true;
    }
}
