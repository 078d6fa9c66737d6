// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.FenceBlock, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block;

public class FenceBlock extends Block {
    public FenceBlock(Properties properties) {
        super(properties);
    }
}
