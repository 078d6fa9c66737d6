// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemNameBlockItem, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class ItemNameBlockItem extends BlockItem {
    public ItemNameBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
