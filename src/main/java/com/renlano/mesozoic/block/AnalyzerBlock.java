/*
 * Defines the analyzer block. It faces its placer, carries a LIT flag that starts false, owns an
 * AnalyzerBlockEntity that ticks through AnalyzerBlockEntity.tick on both sides, and opens that
 * entity's menu when used. When a different block replaces it, the entity's contents are dropped
 * into the world before the block entity is removed.
 */
package com.renlano.mesozoic.block;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.AnalyzerBlockEntity;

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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Facing analyzer. LIT is switched by the block entity while an analysis runs.
 */
public class AnalyzerBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Placement builds on the default state, so every newly placed analyzer starts unlit.
     */
    public static final BooleanProperty LIT = BooleanProperty.m_61465_("lit");

    public AnalyzerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both properties need a default here. A property left out of the default state would have
        // no set value for placement to build on.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, LIT);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The front faces the player, as the opposite of their horizontal direction: looking north
        // places an analyzer facing south.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AnalyzerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No side check, so the ticker runs on client and server alike. The cast holds only
        // because the type was matched first.
        return type == ModBlockEntities.ANALYZER.get()
                ? (lvl, pos, st, be) -> AnalyzerBlockEntity.tick(lvl, pos, st, (AnalyzerBlockEntity) be)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Opens only on the server and only for a ServerPlayer; the analyzer entity serves as the
        // menu provider.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof AnalyzerBlockEntity analyzer && player instanceof ServerPlayer sp) {
            // Passing pos writes the block position into the opening packet, so the client-side
            // menu can find the same analyzer.
            NetworkHooks.openScreen(sp, analyzer, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // LIT and facing changes keep the contents; only a different block spills them.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.f_46443_ && level.m_7702_(pos) instanceof AnalyzerBlockEntity analyzer) {
            // Spills every slot at pos. This must run before the super call, which removes the
            // block entity and its contents with it.
            Containers.m_19002_(level, pos, analyzer);
        }
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Hidden from the chunk mesh; the analyzer is drawn only by its block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
