// Stand-in for Minecraft 1.20.1's net.minecraft.world.DifficultyInstance, written from this mod's calls; not the real thing.
package net.minecraft.world;

/** The local difficulty at a place; it is only handed along to spawned mobs here. */
public class DifficultyInstance {
}
