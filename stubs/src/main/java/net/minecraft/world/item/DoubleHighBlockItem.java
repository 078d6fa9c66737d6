// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.DoubleHighBlockItem, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
