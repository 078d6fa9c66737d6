/*
 * Horizontal facing block for a camp tent, defaulting to NORTH and taking FACING from the
 * placement context. It creates a PaleolithicTentBlockEntity and returns that entity's serverTick
 * only when f_46443_ is false and the type is PALEOLITHIC_TENT. It overrides neither use nor
 * removal, so clicks and breaking fall to the inherited behaviour and nothing is spilled here.
 */
package com.renlano.mesozoic.block;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.PaleolithicTentBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Hominin camp shelter. Its block entity ties the tent to a clan; FACING sets where the entrance
 * points.
 */
public class PaleolithicTentBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Alias of the inherited horizontal facing property, the only one m_7926_ registers.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public PaleolithicTentBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING is the only value taken from the placement context.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PaleolithicTentBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A level where f_46443_ is true, or another type, gets null, so the tent ticks only where
        // f_46443_ is false. The type check makes the cast in the lambda valid.
        return !level.f_46443_ && type == ModBlockEntities.PALEOLITHIC_TENT.get()
                ? (lvl, pos, st, be) -> PaleolithicTentBlockEntity.serverTick(lvl, pos, st, (PaleolithicTentBlockEntity) be)
                : null;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Every state returns this shape, so the block entity's renderer draws the tent.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
