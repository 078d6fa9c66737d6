/*
 * A horizontally facing machine block backed by an AmberSonicatorBlockEntity. Placement turns it
 * to face the placer, and each tick is forwarded to the entity's tick. A server-side use opens the
 * entity's menu. When the block is replaced by a different block, the entity's item slots are
 * dropped into the world. Drawing is left to entity rendering.
 */
package com.renlano.mesozoic.block.machine;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.AmberSonicatorBlockEntity;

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
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class AmberSonicatorBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public AmberSonicatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Uses the opposite of the placer's horizontal facing so the front looks back at the
        // player. A player facing east places a west-facing block.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AmberSonicatorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns a ticker only for the sonicator entity type, which is what lets the cast inside
        // it hold. There is no side check, so the ticker is returned for both client and server
        // levels.
        return type == ModBlockEntities.AMBER_SONICATOR.get()
                ? (lvl, pos, st, be) -> ((AmberSonicatorBlockEntity) be).tick(lvl, pos, st)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof AmberSonicatorBlockEntity sonicator && player instanceof ServerPlayer sp) {
            // Passing pos makes NetworkHooks write it into the screen's extra data, so the client
            // menu can locate this block.
            NetworkHooks.openScreen(sp, sonicator, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a change to a different block counts. A state change such as a new facing keeps the
        // same block and drops nothing.
        if (!oldState.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof AmberSonicatorBlockEntity sonicator && !level.f_46443_) {
                for (int i = 0; i < sonicator.items.getSlots(); i++) {
                    ItemStack s = sonicator.items.getStackInSlot(i);
                    if (!s.m_41619_()) Block.m_49840_(level, pos, s.m_41777_());
                }
            }
        }
        // Items are dropped before calling super, which removes the block entity that holds them.
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
}
