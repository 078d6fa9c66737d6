/*
 * Plain block used for two machines, told apart by a Mode fixed at construction and read through
 * mode(). Both modes create a PaleogeneticsMachineBlockEntity, whose static tick is returned for
 * the PALEOGENETICS_MACHINE type whatever f_46443_ is. Use opens the entity's screen for a
 * ServerPlayer when f_46443_ is false. Replacing the block with a different one spills the
 * entity's contents before the superclass runs.
 */
package com.renlano.mesozoic.block;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.PaleogeneticsMachineBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * DNA extractor or genetic sequencer, chosen by the mode; both share one block entity type.
 */
public class PaleogeneticsMachineBlock extends Block implements EntityBlock {
    /**
     * The two machines this block can stand for; each instance is built with exactly one.
     */
    public enum Mode { EXTRACTOR, SEQUENCER }

    /**
     * Not passed to the block entity in m_142194_, so it is reachable only from the block through
     * mode().
     */
    private final Mode mode;

    public PaleogeneticsMachineBlock(Mode mode, BlockBehaviour.Properties properties) {
        super(properties);
        this.mode = mode;
    }

    public Mode mode() {
        return mode;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PaleogeneticsMachineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Both modes share this one type, so a single check covers both and makes the cast valid;
        // any other type gets null.
        return type == ModBlockEntities.PALEOGENETICS_MACHINE.get()
                ? (lvl, pos, st, be) -> PaleogeneticsMachineBlockEntity.tick(lvl, pos, st, (PaleogeneticsMachineBlockEntity) be)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Needs f_46443_ false, a PaleogeneticsMachineBlockEntity at pos and a ServerPlayer. pos
        // travels with the opening data.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof PaleogeneticsMachineBlockEntity machine && player instanceof ServerPlayer sp) {
            NetworkHooks.openScreen(sp, machine, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Compares blocks, not states, so only replacement by a different block spills the
        // entity's slots. It does so before super.m_6810_, while the entity is still at pos.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof PaleogeneticsMachineBlockEntity machine) {
            Containers.m_19002_(level, pos, machine);
        }
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
