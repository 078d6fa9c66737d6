// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.RenderShape, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
