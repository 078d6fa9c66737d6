/*
 * A horizontally facing machine block backed by a ChronoBeaconBlockEntity. It faces the player who
 * places it and passes every tick through to the entity. On the server, using it opens the
 * beacon's menu. When the block gives way to a different block, the beacon's stored items are
 * spilled at its position before the entity is removed.
 */
package com.renlano.mesozoic.block.machine;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.ChronoBeaconBlockEntity;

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

public class ChronoBeaconBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public ChronoBeaconBlock(BlockBehaviour.Properties properties) {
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
        // The facing is the opposite of the placer's horizontal direction: placed by a player
        // looking west, the beacon faces east.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChronoBeaconBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Supplies a ticker only for the registered beacon entity type, so the cast in the lambda
        // always matches. No client or server check is made here.
        return type == ModBlockEntities.CHRONO_BEACON.get()
                ? (lvl, pos, st, be) -> ((ChronoBeaconBlockEntity) be).tick(lvl, pos, st)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ChronoBeaconBlockEntity beacon && player instanceof ServerPlayer sp) {
            // Opening requires the server side, a beacon entity at pos and a server player. If any
            // of these is missing, the use does nothing beyond the sided result.
            NetworkHooks.openScreen(sp, beacon, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skips the drops when only the state changes on the same block, for example a new facing.
        if (!oldState.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof ChronoBeaconBlockEntity beacon && !level.f_46443_) {
                for (int i = 0; i < beacon.items.getSlots(); i++) {
                    ItemStack s = beacon.items.getStackInSlot(i);
                    if (!s.m_41619_()) Block.m_49840_(level, pos, s.m_41777_());
                }
            }
        }
        // Drops come first, since super removes the block entity and its inventory.
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
}
