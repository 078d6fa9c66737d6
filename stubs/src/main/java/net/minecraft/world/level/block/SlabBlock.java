// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.SlabBlock, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
    public SlabBlock(Properties properties) {
        super(properties);
    }
}
