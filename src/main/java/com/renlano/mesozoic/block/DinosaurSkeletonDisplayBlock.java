/*
 * Horizontal facing block whose display entity holds the skeleton shown, its turn and its scale.
 * Placement sets FACING from the placement context. Use acts only when f_46443_ is false and goes
 * to the display entity: the m_6144_ branch cycles the scale, the m_41619_ branch turns the
 * skeleton, and any other case cycles the kind. The first and last branches answer with a status
 * line. The block carries a default kind that defaultKind() exposes, but m_142194_ does not pass
 * it to the entity.
 */
package com.renlano.mesozoic.block;

import com.renlano.mesozoic.block.entity.DinosaurSkeletonDisplayBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Museum skeleton display. Each block names the skeleton a new display starts with. Use turns the
 * skeleton by 45 degrees with an empty hand, shows the next species with an item in hand, and
 * changes the display size while sneaking.
 */
public class DinosaurSkeletonDisplayBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Alias of the inherited horizontal facing property; it is the only property m_7926_
     * registers.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    private final DinosaurSkeletonDisplayBlockEntity.SkeletonKind defaultKind;

    /**
     * The one-argument form defaults the kind to TYRANNOSAURUS.
     */
    public DinosaurSkeletonDisplayBlock(BlockBehaviour.Properties properties) {
        this(properties, DinosaurSkeletonDisplayBlockEntity.SkeletonKind.TYRANNOSAURUS);
    }

    public DinosaurSkeletonDisplayBlock(BlockBehaviour.Properties properties, DinosaurSkeletonDisplayBlockEntity.SkeletonKind defaultKind) {
        super(properties);
        this.defaultKind = defaultKind;
        // The default state starts at NORTH. m_5573_ replaces FACING at placement, so NORTH only
        // remains for states built without a placement context.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    public DinosaurSkeletonDisplayBlockEntity.SkeletonKind defaultKind() {
        return defaultKind;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DinosaurSkeletonDisplayBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Both conditions must hold: f_46443_ is false, and the entity at pos is a display.
        // Otherwise nothing changes, though the return below still reports a result.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof DinosaurSkeletonDisplayBlockEntity display) {
            // Tested first, so in the m_6144_ case the scale cycles whatever the hand holds. Only
            // when it is false does the hand's stack choose between turning and switching species.
            if (player.m_6144_()) {
                display.cycleDisplayScale();
                // The message is the § colour prefix followed by whatever getScaleLabel() returns,
                // passed to m_5661_ with true.
                player.m_5661_(Component.m_237113_("§6[Esqueleto] §f" + display.getScaleLabel()), true);
            } else if (player.m_21120_(hand).m_41619_()) {
                // Turning sends no message, unlike the other two branches.
                display.rotateYawStep();
            } else {
                display.cycleSkeletonKind();
                player.m_5661_(Component.m_237113_("§6[Esqueleto] §f" + display.getSkeletonKind().displayName), true);
            }
        }
        // The result depends only on f_46443_, so it is the same whether or not any branch ran.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
