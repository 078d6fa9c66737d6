// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.BlockGetter, written from this mod's calls; not the real thing.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    default BlockState getBlockState(BlockPos pos) {
        return m_8055_(pos);
    }

    default FluidState getFluidState(BlockPos pos) {
        return m_6425_(pos);
    }

    /** Ray casts are not stood in: every clip misses and ends at its target. */
    default BlockHitResult m_45547_(ClipContext context) {
        return BlockHitResult.m_82426_(context.m_45693_(), Direction.UP, BlockPos.m_274446_(context.m_45693_()));
    }
}
