/*
 * Horizontal facing block for the microscope, defaulting to NORTH and taking FACING from the
 * placement context. It creates a MicroscopeBlockEntity but overrides no ticker method, so the
 * block itself only reacts to use and removal. Use opens that entity's screen through NetworkHooks
 * when f_46443_ is false and the player is a ServerPlayer. Replacing the block with a different
 * one passes the entity to Containers.m_19002_ before the superclass runs.
 */
package com.renlano.mesozoic.block;

import com.renlano.mesozoic.block.entity.MicroscopeBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Facing microscope; its block entity holds the slide and sample and serves the microscope screen.
 */
public class MicroscopeBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Alias of the inherited horizontal facing property; m_7926_ registers it as the block's only
     * property.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public MicroscopeBlock(BlockBehaviour.Properties properties) {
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
        // Only FACING is taken from the placement context; everything else stays as in the default
        // state.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MicroscopeBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Needs f_46443_ false, a MicroscopeBlockEntity at pos and a ServerPlayer. pos is written
        // into the opening data so the client's menu can locate the block.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof MicroscopeBlockEntity microscope && player instanceof ServerPlayer sp) {
            NetworkHooks.openScreen(sp, microscope, pos);
        }
        // Depends only on f_46443_, so the same result comes back whether or not a screen opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // A facing change keeps the contents; only a different block spills them.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.f_46443_ && level.m_7702_(pos) instanceof MicroscopeBlockEntity microscope) {
            // The entity itself is passed as the container, so whatever slots it exposes are
            // spilled at pos. This runs before super.m_6810_, while the entity is still at pos.
            Containers.m_19002_(level, pos, microscope);
        }
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
