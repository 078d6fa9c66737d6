/*
 * Opens an assembly menu for a launch pad found near the terminal, or the terminal's own menu when
 * none is found. The search scans a fixed box around the clicked block and stops at the first pad
 * met in loop order. All menu opening happens only when the level's f_46443_ flag is false.
 */
package com.renlano.mesozoic.space.rocket.vab;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class VabFlightTerminalBlock extends BaseEntityBlock {
    public VabFlightTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is set, returns SUCCESS without searching or opening anything.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Busca a plataforma de montagem de foguetes numa área de 13x5x13 blocos em torno do terminal
        RocketLaunchPadBlockEntity nearestPad = null;
        // The nearestPad check in each loop condition stops at the first match in dx, then dy,
        // then dz order, starting from the -6,-2,-6 corner, so the chosen pad is the first found,
        // not the closest.
        for (int dx = -6; dx <= 6 && nearestPad == null; dx++) {
            for (int dy = -2; dy <= 2 && nearestPad == null; dy++) {
                for (int dz = -6; dz <= 6 && nearestPad == null; dz++) {
                    BlockPos check = pos.m_7918_(dx, dy, dz);
                    if (level.m_7702_(check) instanceof RocketLaunchPadBlockEntity pad) {
                        nearestPad = pad;
                    }
                }
            }
        }

        if (nearestPad != null && player instanceof ServerPlayer serverPlayer) {
            // Abre o menu da plataforma encontrada
            NetworkHooks.openScreen(serverPlayer, nearestPad, nearestPad.m_58899_());
            return InteractionResult.CONSUME;
        } else if (level.m_7702_(pos) instanceof VabFlightTerminalBlockEntity vab && player instanceof ServerPlayer serverPlayer) {
            // Sem plataforma por perto: abre o menu do próprio terminal
            NetworkHooks.openScreen(serverPlayer, vab, pos);
            return InteractionResult.CONSUME;
        }

        // Also consumed when neither menu could be opened.
        return InteractionResult.CONSUME;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new VabFlightTerminalBlockEntity(pos, state);
    }
}
