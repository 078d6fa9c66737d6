/*
 * Declares a horizontally facing machine block whose Kind is fixed at construction and passed into
 * every InterstellarMachineBlockEntity it creates. The facing property f_54117_ is added to the
 * state definition, defaults to NORTH and is set from the placement context. Using the block opens
 * the entity's menu for a ServerPlayer, and replacing it with another block hands the entity to
 * Containers.m_19002_.
 */
package com.renlano.mesozoic.space.interstellar.warp;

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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Facing interstellar machine; the kind picks what the shared block entity does and draws.
 */
public class InterstellarMachineBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public enum Kind { ORBITAL_HADRON_COLLIDER, ANTIMATTER_REACTOR, ALCUBIERRE_WARP_DRIVE, GALACTIC_STARMAP_TERMINAL }

    private final Kind kind;

    public InterstellarMachineBlock(Kind kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
        // The default state can set f_54117_ only because m_7926_ below adds that property to the
        // state definition.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    public Kind getKind() {
        return kind;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Starts from the default state and changes only f_54117_, taken from context.m_8125_()
        // passed through m_122424_.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The block's kind goes into the constructor, so each created entity gets the kind of the
        // block that made it.
        return new InterstellarMachineBlockEntity(pos, state, kind);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The menu opens only when f_46443_ is false, the entity at pos is an
        // InterstellarMachineBlockEntity and the player is a ServerPlayer; the returned result
        // depends on the same flag.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof InterstellarMachineBlockEntity machine && player instanceof ServerPlayer sp) {
            NetworkHooks.openScreen(sp, machine, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skipped when the new state still belongs to this block, so a change of facing keeps the
        // machine's contents.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof InterstellarMachineBlockEntity machine) {
            Containers.m_19002_(level, pos, machine);
        }
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // ENTITYBLOCK_ANIMATED means no static block model is drawn; the block's look comes from a
        // block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
