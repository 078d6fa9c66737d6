/*
 * Plain block for a fossil dig site whose logic lives in MajorFossilBlockEntity. It creates that
 * entity and returns the entity's serverTick only when f_46443_ is false and the type is
 * MAJOR_FOSSIL. Each use is forwarded to the entity's interact method, and every state renders as
 * ENTITYBLOCK_ANIMATED.
 */
package com.renlano.mesozoic.block;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.MajorFossilBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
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

/**
 * Major fossil dig site. Use hands the click to the block entity, which advances the excavation
 * and extracts the specimen.
 */
public class MajorFossilBlock extends Block implements EntityBlock {
    public MajorFossilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MajorFossilBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A level where f_46443_ is true, or any other type, yields null, so the excavation ticks
        // only where f_46443_ is false. The type match also makes the cast in the lambda valid.
        return !level.f_46443_ && type == ModBlockEntities.MAJOR_FOSSIL.get()
                ? (lvl, pos, st, be) -> MajorFossilBlockEntity.serverTick(lvl, pos, st, (MajorFossilBlockEntity) be)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Forwarded whatever f_46443_ is, and the entity's interact result is returned as is. PASS
        // covers a missing entity or one of another class.
        return level.m_7702_(pos) instanceof MajorFossilBlockEntity fossil
                ? fossil.interact(player, hand)
                : InteractionResult.PASS;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The same shape is returned for every state, so the block entity's renderer draws the
        // block.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
