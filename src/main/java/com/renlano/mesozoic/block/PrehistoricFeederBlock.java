/*
 * Plain feeder block whose behaviour lives in PrehistoricFeederBlockEntity. It creates that entity
 * and returns the entity's serverTick only when f_46443_ is false and the type is
 * PREHISTORIC_FEEDER. Each use is forwarded to the entity's interact method. Unlike most blocks
 * here, it keeps the inherited render shape.
 */
package com.renlano.mesozoic.block;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.PrehistoricFeederBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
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
 * Enclosure feeder. Use hands the click to the block entity (stock meat or plant rations, or read
 * the stock).
 */
public class PrehistoricFeederBlock extends Block implements EntityBlock {
    public PrehistoricFeederBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PrehistoricFeederBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A level where f_46443_ is true, or a different type, yields null, so the feeder ticks
        // only where f_46443_ is false. The type match keeps the cast in the lambda valid.
        return !level.f_46443_ && type == ModBlockEntities.PREHISTORIC_FEEDER.get()
                ? (lvl, pos, st, be) -> PrehistoricFeederBlockEntity.serverTick(lvl, pos, st, (PrehistoricFeederBlockEntity) be)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Forwarded whatever f_46443_ is, and the entity's own result is returned. PASS covers a
        // missing entity or one of another class, letting the click fall through.
        return level.m_7702_(pos) instanceof PrehistoricFeederBlockEntity feeder
                ? feeder.interact(player, hand)
                : InteractionResult.PASS;
    }
}
