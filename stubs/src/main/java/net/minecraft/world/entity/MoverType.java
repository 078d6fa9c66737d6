// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.MoverType, written from this mod's calls; not the real thing.
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}
