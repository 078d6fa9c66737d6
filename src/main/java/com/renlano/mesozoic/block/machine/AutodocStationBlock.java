/*
 * A horizontally facing machine block backed by an AutodocStationBlockEntity. It faces its placer
 * and forwards each tick to the entity. A server-side use first calls the entity's healNearby with
 * the player, then opens the station's menu. Replacing it with a different block spills every
 * non-empty slot of the entity's item handler at its position.
 */
package com.renlano.mesozoic.block.machine;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.AutodocStationBlockEntity;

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

public class AutodocStationBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public AutodocStationBlock(BlockBehaviour.Properties properties) {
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
        // Stores the reverse of the placer's horizontal direction, so a player looking south
        // places a north-facing station.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AutodocStationBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Hands back a ticker only when the requested type is the autodoc entity type, which
        // guarantees the cast. Any other type gets null and is not ticked. The level's side is not
        // checked.
        return type == ModBlockEntities.AUTODOC_STATION.get()
                ? (lvl, pos, st, be) -> ((AutodocStationBlockEntity) be).tick(lvl, pos, st)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof AutodocStationBlockEntity station && player instanceof ServerPlayer sp) {
            // Healing runs before the screen opens, so each use that passes the checks above
            // triggers healNearby for that player.
            station.healNearby(sp);
            // The position is sent with the open request so the client-side menu can resolve the
            // same block entity.
            NetworkHooks.openScreen(sp, station, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Compares blocks rather than states, so rotating or otherwise changing the state keeps
        // the contents.
        if (!oldState.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof AutodocStationBlockEntity station && !level.f_46443_) {
                for (int i = 0; i < station.items.getSlots(); i++) {
                    ItemStack s = station.items.getStackInSlot(i);
                    if (!s.m_41619_()) Block.m_49840_(level, pos, s.m_41777_());
                }
            }
        }
        // Must stay after the drop loop, because super removes the block entity and its items with
        // it.
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
}
