// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.IronGolem, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class IronGolem extends PathfinderMob {
    private boolean playerCreated;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    public void m_28887_(boolean playerCreated) {
        this.playerCreated = playerCreated;
    }
}
