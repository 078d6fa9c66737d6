/*
 * Joins a crafting CPU entity to the Chrono ME network and keeps the network's state in step with
 * the block's presence. On the server, placing the block calls ChronoMeNetworkService.invalidate.
 * Replacing it with a different block first aborts the entity's job and drops its contents, then
 * invalidates again before the inherited removal discards the entity. Between those events the
 * entity ticks on both sides, and a server-side use opens its screen.
 */
package com.renlano.mesozoic.block.machine;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.ChronoMeCraftingCpuBlockEntity;
import com.renlano.mesozoic.me.ChronoMeNetworkService;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Crafting CPU of the Chrono ME network. Use opens its screen; removal aborts the running job and
 * drops the patterns and whatever the network refuses back.
 */
public class ChronoMeCraftingCpuBlock extends Block implements EntityBlock {
    public ChronoMeCraftingCpuBlock(BlockBehaviour.Properties properties) {
        // A plain block with no facing or other state properties.
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed CPU gets its own entity at its position.
        return new ChronoMeCraftingCpuBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is returned without a side check, so tick runs on client and server; it is
        // returned only for the CPU's own type, which keeps the cast valid.
        return type == ModBlockEntities.CHRONO_ME_CRAFTING_CPU.get()
                ? (lvl, pos, st, be) -> ((ChronoMeCraftingCpuBlockEntity) be).tick(lvl, pos, st)
                : null;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // The inherited placement handling runs first, and the network is invalidated afterwards.
        super.m_6807_(state, level, pos, oldState, isMoving);
        if (!level.f_46443_) {
            // Runs only on the server and on every placement call, so adding a CPU marks the
            // level's network data invalid and it is not kept from before this block existed.
            ChronoMeNetworkService.invalidate(level);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ChronoMeCraftingCpuBlockEntity cpu && player instanceof ServerPlayer sp) {
            // The position goes with the open request so the client menu can find the CPU entity.
            NetworkHooks.openScreen(sp, cpu, pos);
        }
        // Success on the client and consume on the server, even when no screen opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a real replacement counts, and only on the server; a state change of the same block
        // keeps the job and the network untouched.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            // The job is aborted while the entity can still reach the network from this position.
            if (level.m_7702_(pos) instanceof ChronoMeCraftingCpuBlockEntity cpu) {
                cpu.abortAndDropAll(level, pos);
            }
            // The invalidation runs after the drop and even when no CPU entity was found, so the
            // network never keeps counting a removed CPU.
            ChronoMeNetworkService.invalidate(level);
        }
        // The inherited removal comes last, since it discards the block entity that the steps
        // above still need.
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }
}
