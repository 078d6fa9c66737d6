// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.UseAnim, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH
}
