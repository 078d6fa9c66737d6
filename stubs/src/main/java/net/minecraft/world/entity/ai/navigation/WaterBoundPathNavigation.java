// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class WaterBoundPathNavigation extends PathNavigation {
    public WaterBoundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }
}
