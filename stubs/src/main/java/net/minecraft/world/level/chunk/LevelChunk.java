// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.LevelChunk, written from this mod's calls; not the real thing.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A view of one chunk of a level; blocks are read from and written to the level itself. */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public Level m_62953_() {
        return level;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return level.m_8055_(pos);
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return level.m_7702_(pos);
    }

    @Override
    @Nullable
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
        BlockState old = level.m_8055_(pos);
        return level.m_6933_(pos, state, 16 | (isMoving ? 64 : 0), 0) ? old : null;
    }

    @Override
    public int m_5885_(Heightmap.Types type, int x, int z) {
        return level.m_6924_(type, m_7697_().m_45604_() + (x & 15), m_7697_().m_45605_() + (z & 15)) - 1;
    }
}
