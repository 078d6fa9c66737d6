// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.CraftingBookCategory, written from this mod's calls; not the real thing.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC
}
