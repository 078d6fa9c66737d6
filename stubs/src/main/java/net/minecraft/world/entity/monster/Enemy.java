// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Enemy, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
