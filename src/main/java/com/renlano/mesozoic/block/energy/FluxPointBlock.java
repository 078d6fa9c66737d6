/*
 * Provides a block with no facing and no state properties that hosts a flux point entity, the
 * output side of the wireless energy pair. The ticker forwards each tick to the entity on both
 * sides. A server-side use by a server player opens the same flux network screen as the plug,
 * through FluxNetworkMenu.open with this point as the node. Beyond that, the block leaves
 * everything to the entity.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.FluxPointBlockEntity;
import com.renlano.mesozoic.menu.FluxNetworkMenu;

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

/**
 * Wireless energy output: its block entity delivers the chosen channel to neighbours. Use opens
 * the flux network screen.
 */
public class FluxPointBlock extends Block implements EntityBlock {
    public FluxPointBlock(BlockBehaviour.Properties properties) {
        // No state properties are registered, so the block has only its default state.
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // A new point entity is created for each placed block at its position.
        return new FluxPointBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is returned on both sides, so tick runs on client and server; only the
        // point's own type gets one, so the cast cannot meet a foreign entity.
        return type == ModBlockEntities.FLUX_POINT.get()
                ? (lvl, pos, st, be) -> ((FluxPointBlockEntity) be).tick(lvl, pos, st)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof FluxPointBlockEntity point && player instanceof ServerPlayer sp) {
            // The point entity is handed to the shared menu helper, so both flux block kinds open
            // the same network screen.
            FluxNetworkMenu.open(sp, point);
        }
        // Returns success on the client and consume on the server, even if no menu opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
