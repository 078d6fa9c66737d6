/*
 * Defines the horizontally facing drive block, whose entity keeps disks in diskHandler. Placement
 * calls ChronoMeNetworkService.invalidate where f_46443_ is false. Using the block opens the drive
 * entity's screen for a ServerPlayer through NetworkHooks.openScreen. On removal when the m_60713_
 * check fails, each non-empty disk slot is dropped as a copy and then emptied, and the network is
 * invalidated, all before the superclass removal runs.
 */
package com.renlano.mesozoic.block.machine;

import com.renlano.mesozoic.block.entity.ChronoMeDriveBlockEntity;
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

public class ChronoMeDriveBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public ChronoMeDriveBlock(Properties properties) {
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
        // No ticker method is overridden here, so unlike the bus and controller this block hands
        // out no ticker for its entity.
        return new ChronoMeDriveBlockEntity(pos, state);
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
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ChronoMeDriveBlockEntity drive) {
            if (player instanceof ServerPlayer sp) {
                // The pos argument is written as extra data sent along with the open-screen
                // request.
                NetworkHooks.openScreen(sp, drive, pos);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The entity is looked up and emptied before the superclass call at the end of this
        // method, so its slots are still readable at this point.
        if (!oldState.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof ChronoMeDriveBlockEntity drive) {
            if (!level.f_46443_) {
                // Drop any inserted disks out of the drive slots
                for (int i = 0; i < drive.diskHandler.getSlots(); i++) {
                    ItemStack disk = drive.diskHandler.getStackInSlot(i);
                    if (!disk.m_41619_()) {
                        // Dropping a copy and then clearing the slot keeps the disk from staying
                        // in the handler while also lying in the world.
                        Block.m_49840_(level, pos, disk.m_41777_());
                        // Clear the slot once its disk has been dropped
                        drive.diskHandler.setStackInSlot(i, ItemStack.f_41583_);
                    }
                }
                // Unlike the bus and controller, invalidation here also requires that a drive
                // entity was found at pos.
                ChronoMeNetworkService.invalidate(level);
            }
        }
        // Called last so that the disk handling above sees the entity before this call.
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }
}
