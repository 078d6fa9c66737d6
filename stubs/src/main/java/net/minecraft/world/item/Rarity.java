// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Rarity, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
