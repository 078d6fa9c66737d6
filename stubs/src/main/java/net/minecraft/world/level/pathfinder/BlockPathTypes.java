// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.pathfinder.BlockPathTypes, written from this mod's calls; not the real thing.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    BLOCKED,
    OPEN,
    WALKABLE,
    WATER,
    WATER_BORDER,
    LAVA,
    DANGER_FIRE,
    DAMAGE_FIRE
}
