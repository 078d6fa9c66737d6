// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.DyeItem, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

public class DyeItem extends Item {
    public DyeItem(Item.Properties properties) {
        super(properties);
    }
}
