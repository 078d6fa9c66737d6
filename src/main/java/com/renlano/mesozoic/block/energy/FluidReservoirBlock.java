/*
 * Places a fluid reservoir entity in a block that faces away from the placing player's look
 * direction. The block supplies facing, placement and the entity only: no ticker and no use
 * handler are provided, so the entity never ticks and acts only when other code calls into it.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.block.entity.FluidReservoirBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Facing fluid reservoir. The block entity drains only through the face this block points to
 * and fills through every other face.
 */
public class FluidReservoirBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public FluidReservoirBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state faces north until placement sets the real direction.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers the inherited facing so it can be stored in and read from the block state.
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The front faces the player: looking west when placing gives a reservoir facing east, and
        // that facing is the face the block points to.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // A fresh, empty entity is created for each placed reservoir at its position.
        return new FluidReservoirBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // A block entity renderer draws the reservoir, since the animated entity shape skips the
        // static model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
