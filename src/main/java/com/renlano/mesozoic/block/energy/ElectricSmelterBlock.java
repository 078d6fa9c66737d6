/*
 * Horizontally facing machine block backed by ElectricSmelterBlockEntity, whose screen opens
 * through Forge NetworkHooks and whose tick is delegated to that entity. The loot list is empty.
 * Instead, m_5707_ spawns an item of this block carrying the entity's saved data under
 * BlockEntityTag, and m_6402_ loads that tag back into the new entity when such an item is placed,
 * so the machine's data follows it through breaking and placing.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.ElectricSmelterBlockEntity;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class ElectricSmelterBlock extends Block implements EntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public ElectricSmelterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default facing is NORTH; m_5573_ replaces it on placement.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new ElectricSmelterBlockEntity(pPos, pState);
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is given only for the ELECTRIC_SMELTER type so the cast to
        // ElectricSmelterBlockEntity holds; other types get null.
        return type == ModBlockEntities.ELECTRIC_SMELTER.get()
                ? (lvl, pos, st, be) -> ((ElectricSmelterBlockEntity) be).tick(lvl, pos, st)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHit) {
        // Opening the screen needs the ServerPlayer cast, so it happens only where f_46443_ is
        // false; if the entity is missing or of another type, nothing opens but the result is
        // unchanged.
        if (!pLevel.f_46443_) {
            BlockEntity entity = pLevel.m_7702_(pPos);
            if (entity instanceof ElectricSmelterBlockEntity be) {
                NetworkHooks.openScreen((ServerPlayer) pPlayer, be, pPos);
            }
        }
        return InteractionResult.m_19078_(pLevel.f_46443_);
    }

    @Override
    public void m_5707_(Level pLevel, BlockPos pPos, BlockState pState, Player pPlayer) {
        BlockEntity blockEntity = pLevel.m_7702_(pPos);
        if (blockEntity instanceof ElectricSmelterBlockEntity be) {
            // No item is made where f_46443_ is true, when m_7500_ holds for the player, or when
            // m_36298_ rejects the state; then only the super call runs, and since m_49635_
            // returns nothing, no item drops at all.
            if (!pLevel.f_46443_ && !pPlayer.m_7500_() && pPlayer.m_36298_(pState)) {
                
                ItemStack itemStack = new ItemStack(this);
                // The block entity's full saved data goes under BlockEntityTag, the key m_6402_
                // looks for when the item is placed again.
                itemStack.m_41784_().m_128365_("BlockEntityTag", be.m_187482_());
                
                // Spawned at the block's centre, 0.5 past its corner coordinates on each axis.
                ItemEntity itementity = new ItemEntity(pLevel,
                        (double) pPos.m_123341_() + (double) 0.5F, (double) pPos.m_123342_() + (double) 0.5F, (double) pPos.m_123343_() + (double) 0.5F, itemStack);
                itementity.m_32060_();
                pLevel.m_7967_(itementity);
            }
        }
        // Super runs after any item is spawned, whether or not one was made.
        super.m_5707_(pLevel, pPos, pState, pPlayer);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState pState, LootParams.Builder pParams) {
        // Empty, so the item spawned in m_5707_ is the only drop this block ever produces.
        return Collections.emptyList();
    }

    @Override
    public void m_6402_(Level pLevel, BlockPos pPos, BlockState pState, @Nullable LivingEntity pPlacer, ItemStack pStack) {
        super.m_6402_(pLevel, pPos, pState, pPlacer, pStack);
        BlockEntity blockEntity = pLevel.m_7702_(pPos);
        if (blockEntity instanceof ElectricSmelterBlockEntity be) {
            // Only a stack whose tag holds BlockEntityTag is loaded; a plain item leaves the new
            // entity with its default data.
            if (pStack.m_41782_() && pStack.m_41783_().m_128441_("BlockEntityTag")) {
                be.m_142466_(pStack.m_41783_().m_128469_("BlockEntityTag"));
            }
        }
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        // Rendered through the block entity renderer rather than only a static model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
