/*
 * Defines a horizontal conveyor belt block whose state holds a facing and a splitter flag, while
 * the carried item lives in the paired block entity. Items reach the belt in three ways: an item
 * entity touches it, a player inserts by hand, or the block entity pulls from the container behind
 * it. Other entities are nudged along the facing. Right-click toggles splitter mode, extracts,
 * inserts or reports status, and replacing the block with a different one drops the carried stack.
 * Only the server gets a ticker, and that ticker moves items onward.
 */
package com.renlano.mesozoic.space.industry.logistics;

import com.renlano.mesozoic.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LogisticsBeltBlock extends BaseEntityBlock {
    /**
     * Facing is the output side; the block entity pulls from the opposite side and pushes toward
     * this one.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * When true, the block entity rotates outputs among the front and both sides instead of using
     * only the front.
     */
    public static final BooleanProperty SPLITTER_MODE = BooleanProperty.m_61465_("splitter");

    /**
     * A full-width slab five sixteenths of a block tall, returned for every state regardless of
     * facing or mode.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 5, 16);
    /**
     * Fixed per block instance; the block entity reads it through getTier to choose its timing,
     * and the push speed below scales with its ordinal.
     */
    private final LogisticsBeltTier tier;

    public LogisticsBeltBlock(LogisticsBeltTier tier, BlockBehaviour.Properties props) {
        super(props);
        this.tier = tier;
        // The default state faces north with splitter off; placement replaces both values.
        this.m_49959_(this.f_49792_.m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(SPLITTER_MODE, false));
    }

    public LogisticsBeltTier getTier() { return tier; }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Facing comes from the placing context's horizontal direction; splitter mode starts on
        // only when a player is present and sneaking, so a placement without a player yields a
        // direct belt.
        return this.m_49966_()
                .m_61124_(FACING, ctx.m_8125_())
                .m_61124_(SPLITTER_MODE, ctx.m_43723_() != null && ctx.m_43723_().m_6144_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation the mirror gives for the current facing, applied
        // to the state.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or the setValue calls in the constructor and in
        // placement would fail.
        builder.m_61104_(FACING, SPLITTER_MODE);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only live item entities on the server are captured, and they return early without being
        // pushed; item entities on the client and all other entities fall through to the push
        // below.
        if (entity instanceof ItemEntity itemEntity && !level.f_46443_ && itemEntity.m_6084_()) {
            if (level.m_7702_(pos) instanceof LogisticsBeltBlockEntity belt) {
                // Captures only into an empty belt: a 40-item entity gives 16 to the belt and
                // keeps 24, while a 10-item entity is fully taken and discarded.
                if (belt.getCarriedStack().m_41619_()) {
                    ItemStack stack = itemEntity.m_32055_();
                    int takeCount = Math.min(16, stack.m_41613_());
                    ItemStack taken = stack.m_41620_(takeCount);
                    belt.setCarriedStack(taken);
                    // The reduced stack is set back on the entity so it keeps the remaining count.
                    if (stack.m_41619_()) itemEntity.m_146870_(); else itemEntity.m_32045_(stack);
                }
            }
            return;
        }

        // Faz o item/mob deslizar fisicamente LENTAMENTE para frente
        Direction dir = state.m_61143_(FACING);
        // Velocity added per call grows with tier ordinal: Mk.I adds 0.035, Mk.III 0.105 and Mk.V
        // 0.175, along the facing's x and z only.
        double speed = 0.035 * (1 + tier.ordinal());
        Vec3 push = new Vec3(dir.m_122429_() * speed, 0.0, dir.m_122431_() * speed);
        entity.m_20256_(entity.m_20184_().m_82549_(push));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // All interaction logic runs on the server; the client only reports success.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        if (level.m_7702_(pos) instanceof LogisticsBeltBlockEntity belt) {
            ItemStack held = player.m_21120_(hand);

            // Shift-clique com a mão vazia alterna o modo Divisor (Splitter)
            if (player.m_6144_() && held.m_41619_()) {
                boolean nextSplitter = !state.m_61143_(SPLITTER_MODE);
                level.m_7731_(pos, state.m_61124_(SPLITTER_MODE, nextSplitter), 3);
                player.m_5661_(Component.m_237113_("§b◈ [" + tier.ptName + "] §7Modo Divisor Inteligente: " + (nextSplitter ? "§aATIVADO (Alterna Frontal/Esquerda/Direita)" : "§eDIRETO")), true);
                return InteractionResult.CONSUME;
            }

            // Puxa item se a mão estiver vazia
            if (!belt.getCarriedStack().m_41619_() && held.m_41619_()) {
                ItemStack extracted = belt.extractCarried();
                // If the inventory cannot take the whole stack, the rest is dropped by the player
                // so it is not lost.
                if (!player.m_150109_().m_36054_(extracted)) player.m_36176_(extracted, false);
                return InteractionResult.CONSUME;
            }

            // Injeta item manualmente
            if (belt.getCarriedStack().m_41619_() && !held.m_41619_()) {
                // Splits up to 16 off the held stack, so the player's hand shrinks directly: 64
                // held leaves 48.
                ItemStack toInsert = held.m_41620_(Math.min(16, held.m_41613_()));
                belt.setCarriedStack(toInsert);
                return InteractionResult.CONSUME;
            }

            // Reached when no branch applied, for example a full hand while the belt already
            // carries something; shows the tier's nominal rate and the carried item's name and
            // count.
            player.m_5661_(Component.m_237113_("§b◈ [" + tier.ptName + "] §7Vazão: §e" + tier.itemsPerMinute + " itens/min §8| §7Item em trânsito: §f" + (belt.getCarriedStack().m_41619_() ? "Nenhum" : belt.getCarriedStack().m_41786_().getString() + " x" + belt.getCarriedStack().m_41613_())), true);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block itself changes, so a splitter toggle, which keeps the same
        // block, does not drop the carried stack.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof LogisticsBeltBlockEntity belt) {
                if (!belt.getCarriedStack().m_41619_()) {
                    // The carried stack is dropped before the parent call removes the block
                    // entity.
                    Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), belt.getCarriedStack());
                }
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }

    @Nullable @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LogisticsBeltBlockEntity(pos, state);
    }

    @Nullable @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server and only for the belt's block entity type; clients learn about
        // movement through the block updates the block entity sends.
        return level.f_46443_ ? null : m_152132_(type, (BlockEntityType) ModBlockEntities.LOGISTICS_BELT.get(), (lvl, pos, blockSt, be) -> LogisticsBeltBlockEntity.serverTick(lvl, pos, blockSt, (LogisticsBeltBlockEntity) be));
    }
}
