/*
 * Hosts a tribal totem entity in a horizontally facing block. Placement turns the front toward the
 * player, and the entity's tick runs on both sides through the ticker. On the server, a use makes
 * the entity display its information to whoever used it. The facing property is also exposed
 * publicly so other code can read the totem's direction.
 */
package com.renlano.mesozoic.block.structure;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.TribalTotemBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Clan totem. Its block entity binds to the nearest hominin camp; use shows that clan's details.
 */
public class TribalTotemBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Public alias of the inherited horizontal facing, so other code can read the totem's
     * direction from its state.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public TribalTotemBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces north until placement sets a direction.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers the facing; without it the state sets here and at placement would throw.
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Turns the totem toward the placer: looking west when placing gives a totem facing east.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TribalTotemBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks on client and server alike; other entity types get null, which keeps the cast
        // valid.
        return type == ModBlockEntities.TRIBAL_TOTEM.get()
                ? (lvl, pos, st, be) -> ((TribalTotemBlockEntity) be).tick(lvl, pos, st)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof TribalTotemBlockEntity totem) {
            // Unlike the screen-opening blocks, this accepts any player object, not just server
            // players, and leaves all output to the entity.
            totem.displayInfo(player);
        }
        // Returns success on the client and consume on the server, even when there was no totem
        // entity to show.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The totem is drawn by a block entity renderer rather than a static model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
