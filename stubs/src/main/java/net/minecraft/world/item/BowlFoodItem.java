// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.BowlFoodItem, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

public class BowlFoodItem extends Item {
    public BowlFoodItem(Item.Properties properties) {
        super(properties);
    }
}
