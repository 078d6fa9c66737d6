// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.TerrainAdjustment, written from this mod's calls; not the real thing.
package net.minecraft.world.level.levelgen.structure;

public enum TerrainAdjustment {
    NONE,
    BURY,
    BEARD_THIN,
    BEARD_BOX
}
