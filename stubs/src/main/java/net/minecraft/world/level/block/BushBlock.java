// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.BushBlock, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class BushBlock extends Block {
    public BushBlock(Properties properties) {
        super(properties);
    }

    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        // Any non-air block below passes here; the game allows only dirt-tagged blocks and
        // farmland.
        return !state.m_60795_();
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return m_6266_(level.m_8055_(below), level, below);
    }

    @Override
    public boolean m_7420_(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return true;
    }
}
