// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.LeavesBlock, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block;

public class LeavesBlock extends Block {
    public LeavesBlock(Properties properties) {
        super(properties);
    }
}
