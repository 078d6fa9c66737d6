// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.IronBarsBlock, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block;

public class IronBarsBlock extends Block {
    public IronBarsBlock(Properties properties) {
        super(properties);
    }
}
