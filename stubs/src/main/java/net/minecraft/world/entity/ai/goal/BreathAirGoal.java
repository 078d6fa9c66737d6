// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.BreathAirGoal, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

/** Wants air when the mob runs low; finding a way up is pathfinding, which this stand-in leaves inert. */
public class BreathAirGoal extends Goal {
    private final PathfinderMob mob;

    public BreathAirGoal(PathfinderMob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return mob.m_20146_() < 140;
    }

    @Override
    public boolean m_6767_() {
        return false;
    }
}
