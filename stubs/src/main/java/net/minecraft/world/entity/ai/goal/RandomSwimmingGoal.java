// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.RandomSwimmingGoal, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class RandomSwimmingGoal extends RandomStrollGoal {
    public RandomSwimmingGoal(PathfinderMob mob, double speedModifier, int interval) {
        super(mob, speedModifier, interval);
    }
}
