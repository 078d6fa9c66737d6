// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.MobCategory, written from this mod's calls; not the real thing.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    AXOLOTLS,
    UNDERGROUND_WATER_CREATURE,
    WATER_CREATURE,
    WATER_AMBIENT,
    MISC
}
