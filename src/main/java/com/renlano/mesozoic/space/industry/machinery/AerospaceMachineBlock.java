/*
 * Declares a machine block that carries an AerospaceMachineKind, creates one shared block entity
 * type for every kind and supplies that entity's ticker. Using the block either installs a held
 * TemporalResonanceCellItem into the machine or opens the machine's menu for a ServerPlayer
 * through NetworkHooks. When the block is replaced by a different block, the machine is handed to
 * Containers.m_19002_ before the superclass removal runs.
 */
package com.renlano.mesozoic.space.industry.machinery;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.space.industry.power.TemporalResonanceCellItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
 * Aerospace production machine. The kind (refinery, press, assembler, probe bay) is read by the
 * shared block entity for its recipes, speed and cost.
 */
public class AerospaceMachineBlock extends Block implements EntityBlock {
    private final AerospaceMachineKind kind;

    public AerospaceMachineBlock(AerospaceMachineKind kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
    }

    public AerospaceMachineKind getKind() {
        return kind;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Receives only the position and state; the kind stays on this block and is reached
        // through getKind.
        return new AerospaceMachineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is returned only when f_46443_ is false and the type is the registered
        // AEROSPACE_MACHINE type, so the cast in the lambda rests on that type check; every other
        // case returns null and nothing ticks.
        return !level.f_46443_ && type == ModBlockEntities.AEROSPACE_MACHINE.get()
                ? (lvl, pos, st, be) -> AerospaceMachineBlockEntity.serverTick(lvl, pos, st, (AerospaceMachineBlockEntity) be)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof AerospaceMachineBlockEntity machine && player instanceof ServerPlayer sp) {
            // A resonance cell in hand is installed, as its tooltip tells; otherwise the menu opens.
            ItemStack held = player.m_21120_(hand);
            if (held.m_41720_() instanceof TemporalResonanceCellItem) {
                // The stack shrinks by one only when addOverclockCell reports success and the
                // player's f_35937_ ability flag is off.
                if (machine.addOverclockCell() && !player.m_150110_().f_35937_) {
                    held.m_41774_(1);
                }
                // CONSUME is returned even when addOverclockCell refuses the cell, so holding a
                // cell never falls through to opening the menu.
                return InteractionResult.CONSUME;
            }
            NetworkHooks.openScreen(sp, machine, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skipped when the new state still belongs to this block, so a state-only change keeps the
        // machine's contents in place.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof AerospaceMachineBlockEntity machine) {
            Containers.m_19002_(level, pos, machine);
        }
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }
}
