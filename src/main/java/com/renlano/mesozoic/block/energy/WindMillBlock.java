/*
 * Wind mill block whose entity ticks through WindMillBlockEntity.tick and opens its screen on
 * right-click. The entity's saved data travels with the block: breaking drops an item carrying it
 * under BlockEntityTag, and placing that item loads the tag back into the new entity. Normal loot
 * is suppressed so the block drops only through that path.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.WindMillBlockEntity;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class WindMillBlock extends Block implements EntityBlock {

    public WindMillBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WindMillBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Hands out a ticker only for the WIND_MILL entity type, which makes the cast in the
        // lambda sound.
        return type == ModBlockEntities.WIND_MILL.get() 
            ? (lvl, pos, st, be) -> ((WindMillBlockEntity) be).tick(lvl, pos, st)
            : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The screen is opened only when level.f_46443_ is false, where the player cast to
        // ServerPlayer is expected to hold.
        if (!level.f_46443_) {
	        BlockEntity blockentity = level.m_7702_(pos);
    	    if (blockentity instanceof WindMillBlockEntity) {
	            NetworkHooks.openScreen(((ServerPlayer) player), (WindMillBlockEntity)blockentity, pos);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
    
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof WindMillBlockEntity be) {
            // The drop is made only for a non-creative player for whom player.m_36298_ passes on
            // this state; otherwise nothing drops, since m_49635_ below returns no loot.
            if (!level.f_46443_ && (!player.m_7500_() && player.m_36298_(state))) {
                ItemStack itemStack = new ItemStack(this);
                // The entity's saved data is stored under BlockEntityTag, the key m_6402_ reads
                // back on placement.
                itemStack.m_41784_().m_128365_("BlockEntityTag", be.m_187482_());
                // The drop appears at the block's centre, offset 0.5 on each axis.
                ItemEntity itementity = new ItemEntity(level, (double)pos.m_123341_() + 0.5D, (double)pos.m_123342_() + 0.5D, (double)pos.m_123343_() + 0.5D, itemStack);
                itementity.m_32060_();
                level.m_7967_(itementity);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Retorna uma lista vazia para evitar que o item seja dropado automaticamente.
        return Collections.emptyList();
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
    
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof WindMillBlockEntity be) {
            // Only stacks whose tag holds BlockEntityTag restore data, so a plain item places a
            // fresh windmill.
            if (stack.m_41782_() && stack.m_41783_().m_128441_("BlockEntityTag")) {
                be.m_142466_(stack.m_41783_().m_128469_("BlockEntityTag"));
            }
        }
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // ENTITYBLOCK_ANIMATED leaves drawing to the block entity instead of a static model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
