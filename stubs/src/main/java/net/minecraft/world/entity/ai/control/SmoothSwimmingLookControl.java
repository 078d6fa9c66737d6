// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class SmoothSwimmingLookControl extends LookControl {
    public SmoothSwimmingLookControl(Mob mob, int maxYRotFromCenter) {
        super(mob);
    }
}
