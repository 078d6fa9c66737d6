/*
 * Defines a horizontally facing pod block whose block entity receives ticks through its tick
 * method. When a server player uses the block, the pod entity's menu opens through
 * NetworkHooks.openScreen, with no ownership check. When the block is replaced by a different
 * block, each non-empty stack in the entity's items handler is handed to Block.m_49840_.
 */
package com.renlano.mesozoic.block.machine;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.CryoStasisPodBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class CryoStasisPodBlock extends HorizontalDirectionalBlock implements net.minecraft.world.level.block.EntityBlock {

    public CryoStasisPodBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state faces NORTH; m_5573_ replaces it when the block is placed.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Stores the opposite of the placement context's m_8125_ direction as the facing.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CryoStasisPodBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns a ticker only for the pod's registered type, which keeps the cast to
        // CryoStasisPodBlockEntity matched; other types get null.
        return type == ModBlockEntities.CRYO_STASIS_POD.get()
                ? (lvl, pos, st, be) -> ((CryoStasisPodBlockEntity) be).tick(lvl, pos, st)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The menu opens only when f_46443_ is false and the entity at pos is a pod entity;
        // otherwise only the result below is returned.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof CryoStasisPodBlockEntity entity) {
            if (player instanceof ServerPlayer serverPlayer) {
                net.minecraftforge.network.NetworkHooks.openScreen(serverPlayer, entity, pos);
            }
        }
        // Both sides report the m_19078_ result chosen from their own f_46443_ value.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Items drop only when the new state is a different block, so a change of facing keeps the
        // contents.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof CryoStasisPodBlockEntity entity) {
                if (!level.f_46443_) {
                    // Walks every slot of the items handler, only when f_46443_ is false, and
                    // passes each non-empty stack's m_41777_ result before the superclass call
                    // below.
                    for (int i = 0; i < entity.items.getSlots(); i++) {
                        ItemStack stack = entity.items.getStackInSlot(i);
                        if (!stack.m_41619_()) {
                            net.minecraft.world.level.block.Block.m_49840_(level, pos, stack.m_41777_());
                        }
                    }
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
}
