/*
 * Defines a horizontally facing extractor block whose ticked block entity holds an oil tank and an
 * items handler. A server player holding an Items.f_42446_ stack gets a crude oil bucket when the
 * tank holds at least 1000 or hasOilDepositNearby reports a deposit. In every other use, the
 * entity's menu opens through NetworkHooks.openScreen. Placing the block over a different block,
 * and removing it for a different block, both call TransportNetwork.invalidate on the level.
 * Removal also hands the m_41777_ results of the items handler's non-empty stacks to
 * Block.m_49840_.
 */
package com.renlano.mesozoic.block.machine;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.OilExtractorBlockEntity;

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
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class OilExtractorBlock extends HorizontalDirectionalBlock implements net.minecraft.world.level.block.EntityBlock {

    public OilExtractorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every state starts facing NORTH until placement sets the facing.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is the opposite of the context's m_8125_ direction.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new OilExtractorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is built only for the extractor's registered type, so the lambda's cast always
        // matches; any other type gets null.
        return type == ModBlockEntities.OIL_EXTRACTOR.get()
                ? (lvl, pos, st, be) -> ((OilExtractorBlockEntity) be).tick(lvl, pos, st)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof OilExtractorBlockEntity entity) {
            if (player instanceof ServerPlayer serverPlayer) {
                ItemStack heldItem = player.m_21120_(hand);
                
                // Realização da coleta via clique direito com o próprio balde de ferro (Iron Bucket)
                if (heldItem.m_150930_(net.minecraft.world.item.Items.f_42446_) && (entity.oilTank.getFluidAmount() >= 1000 || entity.hasOilDepositNearby(level, pos))) {
                    // Consome 1000 mb do tanque se tiver material
                    if (entity.oilTank.getFluidAmount() >= 1000) {
                        // Drains only when the tank holds 1000. If the check above passed through
                        // hasOilDepositNearby alone, the bucket is filled without draining
                        // anything; for example, a tank at 600 with a deposit nearby loses nothing
                        // and still yields a bucket.
                        entity.oilTank.drain(1000, net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
                    }
                    
                    // The new bucket goes through ItemUtils.m_41813_ together with the held stack,
                    // and the result replaces the item in that same hand.
                    ItemStack oilBucket = new ItemStack(com.renlano.mesozoic.ModItems.CRUDE_OIL_BUCKET.get());
                    player.m_21008_(hand, net.minecraft.world.item.ItemUtils.m_41813_(heldItem, player, oilBucket));
                    
                    level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_11783_, net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 0.85f);
                    serverPlayer.m_5661_(net.minecraft.network.chat.Component.m_237113_("§6◈ [Extrator de Petróleo] §fExtraído §e1x Balde de Petróleo Bruto Líquido§f!"), true);
                    // CONSUME returns before openScreen, so a successful fill never opens the
                    // menu.
                    return InteractionResult.CONSUME;
                }
                
                // Abre o menu gráfico se não estiver segurando um balde (ou se o poço estiver vazio)
                net.minecraftforge.network.NetworkHooks.openScreen(serverPlayer, entity, pos);
            }
        }
        // Both sides return the m_19078_ result for their own f_46443_ value.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    // Invalida a rede de transporte quando o bloco é posicionado
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // Skips invalidation when the old state was already this block, so a facing change leaves
        // the network as it is.
        if (oldState.m_60734_() != state.m_60734_()) {
            com.renlano.mesozoic.transport.TransportNetwork.invalidate(level);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Drops and invalidation happen only when the block is replaced by a different one.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof OilExtractorBlockEntity entity) {
                // Only the items handler is emptied, and only when f_46443_ is false; the
                // invalidation after this check runs on either side.
                if (!level.f_46443_) {
                    for (int i = 0; i < entity.items.getSlots(); i++) {
                        ItemStack stack = entity.items.getStackInSlot(i);
                        if (!stack.m_41619_()) {
                            net.minecraft.world.level.block.Block.m_49840_(level, pos, stack.m_41777_());
                        }
                    }
                }
                // Invalida a rede de transporte quando o extrator é destruído
                com.renlano.mesozoic.transport.TransportNetwork.invalidate(level);
            }
        }
        // The superclass runs after the drops, so the entity is read before it.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
}
