/*
 * One facing block class serves several machine kinds, and each instance is fixed to a Kind at
 * construction. The Kind chooses the entity: ELECTROLYSIS builds an ElectrolyzerBlockEntity, and
 * every other kind builds an IndustrialMachineBlockEntity carrying that kind. A single ticker
 * calls tick() on any IndustrialMachineBlockEntity. Use opens the machine screen through
 * NetworkHooks when f_46443_ is false and the player is a ServerPlayer. Replacing the block with a
 * different one drops each slot of the machine's items before the superclass runs.
 */
package com.renlano.mesozoic.block;

import com.renlano.mesozoic.block.entity.ElectrolyzerBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;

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

/**
 * Facing machine block shared by the miner, surveyor, alloy chamber, sawmill and electrolyzer.
 * The kind picks the block entity.
 */
public class IndustrialMachineBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Public and final so code holding the block can read which machine it is. It is fixed per
     * registered block and is not part of the block state.
     */
    public final IndustrialMachineBlockEntity.Kind kind;

    public IndustrialMachineBlock(BlockBehaviour.Properties properties, IndustrialMachineBlockEntity.Kind kind) {
        super(properties);
        this.kind = kind;
        // Uses the inherited f_54117_ directly instead of an alias. NORTH holds until m_5573_ sets
        // the placement direction.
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

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The electrolyzer has its own registered type; the other kinds share this class.
        return kind == IndustrialMachineBlockEntity.Kind.ELECTROLYSIS
                ? new ElectrolyzerBlockEntity(pos, state)
                : new IndustrialMachineBlockEntity(pos, state, kind);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Each kind has its own type, so the check is on the entity's class.
        return (lvl, pos, st, be) -> {
            // The ticker is never null and ignores f_46443_, so it is handed out for every level
            // and type. Any entity that is not an IndustrialMachineBlockEntity is skipped without
            // error.
            if (be instanceof IndustrialMachineBlockEntity machine) machine.tick();
        };
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Opening needs f_46443_ false, an IndustrialMachineBlockEntity at pos and a ServerPlayer.
        // pos is written into the opening data for the client's menu.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof IndustrialMachineBlockEntity machine && player instanceof ServerPlayer sp) {
            NetworkHooks.openScreen(sp, machine, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // A facing change keeps the contents; only a different block spills them.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof IndustrialMachineBlockEntity machine) {
            // These machines keep their slots in items, read by index from 0 up to getSlots().
            // Each slot is therefore dropped on its own with Block.m_49840_, instead of through
            // Containers as the other machine blocks here do.
            for (int i = 0; i < machine.items.getSlots(); i++) {
                ItemStack stack = machine.items.getStackInSlot(i);
                if (!stack.m_41619_()) Block.m_49840_(level, pos, stack.m_41777_());
            }
        }
        // The drops happen before super.m_6810_, while the entity can still be found at pos.
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
