// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.WallBlock, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block;

public class WallBlock extends Block {
    public WallBlock(Properties properties) {
        super(properties);
    }
}
