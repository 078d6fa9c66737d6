/*
 * Defines the horizontally facing pattern encoder block. Its entity holds three item handlers:
 * gridSlots, blankSlot and encodedSlot. Placement calls ChronoMeNetworkService.invalidate where
 * f_46443_ is false, and using the block opens the encoder entity's screen for a ServerPlayer
 * through NetworkHooks.openScreen. On removal when the m_60713_ check fails, copies of every
 * non-empty stack in the three handlers drop at the position in that order, and the network is
 * invalidated, before the superclass removal runs.
 */
package com.renlano.mesozoic.block.machine;

import com.renlano.mesozoic.block.entity.ChronoMePatternEncoderBlockEntity;
import com.renlano.mesozoic.me.ChronoMeNetworkService;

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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class ChronoMePatternEncoderBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public ChronoMePatternEncoderBlock(Properties properties) {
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
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // As with the drive, no ticker method is overridden, so this block supplies no ticker for
        // the encoder entity.
        return new ChronoMePatternEncoderBlockEntity(pos, state);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        if (!level.f_46443_) {
            ChronoMeNetworkService.invalidate(level);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ChronoMePatternEncoderBlockEntity enc) {
            if (player instanceof ServerPlayer sp) {
                // The pos argument is written as extra data sent along with the open-screen
                // request.
                NetworkHooks.openScreen(sp, enc, pos);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The entity must still be readable here, which is why the superclass call comes after
        // this block of code.
        if (!oldState.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof ChronoMePatternEncoderBlockEntity enc) {
            if (!level.f_46443_) {
                // Drop all items out of the pattern encoder slots
                for (int i = 0; i < enc.gridSlots.getSlots(); i++) {
                    ItemStack stack = enc.gridSlots.getStackInSlot(i);
                    if (!stack.m_41619_()) Block.m_49840_(level, pos, stack.m_41777_());
                }
                // The blank slot handler is walked second, with the same copy-and-drop rule as the
                // grid.
                for (int i = 0; i < enc.blankSlot.getSlots(); i++) {
                    ItemStack stack = enc.blankSlot.getStackInSlot(i);
                    if (!stack.m_41619_()) Block.m_49840_(level, pos, stack.m_41777_());
                }
                // The encoded output slot is walked last; this handler's empty stacks are skipped
                // just like the other two.
                for (int i = 0; i < enc.encodedSlot.getSlots(); i++) {
                    ItemStack stack = enc.encodedSlot.getStackInSlot(i);
                    if (!stack.m_41619_()) Block.m_49840_(level, pos, stack.m_41777_());
                }
                // This runs after all three loops, and only when an encoder entity was found at
                // pos.
                ChronoMeNetworkService.invalidate(level);
            }
        }
        // Called last so the loops above could still read the encoder's three handlers.
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }
}
