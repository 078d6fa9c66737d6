/*
 * Uses a plain non-entity block to reset spoil timers on perishable food, checking cases in a
 * fixed order. An empty hand processes every stack in f_35974_ of the player's m_150109_(). A
 * perishable held stack is processed alone. An Items.f_42583_ stack is swapped for spoiled meat of
 * the same count. Each reset writes ArkSpoilAt as the m_46467_ tick plus ten times
 * ArkSpoilage.baseSpoilDuration, rounded down to a multiple of 1200. The work happens only when
 * f_46443_ is false, and any other held item passes.
 */
package com.renlano.mesozoic.block.machine;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class PreservingBinBlock extends Block {

    public PreservingBinBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack heldItem = player.m_21120_(hand);
        
        // Se a mão do jogador está vazia, conservar todo o inventário do jogador de uma vez só!
        if (heldItem.m_41619_()) {
            if (!level.f_46443_) {
                // The tick is read once and shared by every stack in the loop.
                long currentTick = level.m_46467_();
                int protectedCount = 0;
                
                // Percorre e conserva todos os itens perecíveis no inventário do jogador
                for (ItemStack stack : player.m_150109_().f_35974_) {
                    if (com.renlano.mesozoic.ark.survival.ArkSpoilage.isPerishable(stack)) {
                        long baseDuration = com.renlano.mesozoic.ark.survival.ArkSpoilage.baseSpoilDuration(stack.m_41720_());
                        // Estende em 10x a validade
                        long extendedDuration = baseDuration * 10L;
                        long futureTick = currentTick + extendedDuration;
                        // Rounds down to a multiple of 1200. For example, tick 5000 with a base of
                        // 24000 gives 5000 + 240000 = 245000, and 245000 / 1200 = 204, times 1200
                        // = 244800, which can be up to 1199 ticks below the unrounded value.
                        long alignedTick = (futureTick / 1200L) * 1200L;
                        // Overwrites any earlier ArkSpoilAt, so using the bin again restarts from
                        // the current tick instead of adding to the old deadline.
                        stack.m_41784_().m_128356_("ArkSpoilAt", alignedTick);
                        // Counts stacks, not items, and the message is sent even when the count is
                        // 0.
                        protectedCount++;
                    }
                }
                
                level.m_5594_(null, pos, SoundEvents.f_144203_, SoundSource.BLOCKS, 0.9f, 1.15f);
                player.m_5661_(Component.m_237113_("§b◈ [Caixa Conservadora ARK] §a" + protectedCount + " pilhas de alimentos refrigeradas (10x mais durabilidade)!"), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // Se segurando comida perecível (um item específico), também conserva o tempo dela em 10x
        if (com.renlano.mesozoic.ark.survival.ArkSpoilage.isPerishable(heldItem)) {
            if (!level.f_46443_) {
                long currentTick = level.m_46467_();
                long baseDuration = com.renlano.mesozoic.ark.survival.ArkSpoilage.baseSpoilDuration(heldItem.m_41720_());
                long extendedDuration = baseDuration * 10L;
                long futureTick = currentTick + extendedDuration;
                // Same round-down to a multiple of 1200 as the inventory loop, with the same
                // overwrite of any earlier ArkSpoilAt.
                long alignedTick = (futureTick / 1200L) * 1200L;
                heldItem.m_41784_().m_128356_("ArkSpoilAt", alignedTick);
                
                level.m_5594_(null, pos, SoundEvents.f_144203_, SoundSource.BLOCKS, 0.9f, 1.2f);
                player.m_5661_(Component.m_237113_("§b◈ [Caixa Conservadora ARK] §fValidade de §e" + heldItem.m_41786_().getString() + " §festendida em §a10x§f!"), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // Converte a pilha segurada em Carne Estragada, mantendo a quantidade
        if (heldItem.m_150930_(Items.f_42583_) && com.renlano.mesozoic.ModItems.SPOILED_MEAT != null && com.renlano.mesozoic.ModItems.SPOILED_MEAT.isPresent()) {
            if (!level.f_46443_) {
                int count = heldItem.m_41613_();
                // A new stack replaces the held one, keeping only its count, so tags on the old
                // stack are not carried over.
                player.m_21008_(hand, new ItemStack(com.renlano.mesozoic.ModItems.SPOILED_MEAT.get(), count));
                level.m_5594_(null, pos, SoundEvents.f_12388_, SoundSource.BLOCKS, 0.8f, 0.9f);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // Any non-empty, non-perishable item other than Items.f_42583_ leaves the block unused.
        return InteractionResult.PASS;
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        // Both lines are added on every call, whatever the flag, and the level argument, which may
        // be null, is never read.
        tooltip.add(Component.m_237113_("§b◈ [ARK Sobrevivência] §fEstende a validade de carnes e frutas em §a10x").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("§7Clique com comida ou mão vazia para conservar todo o inventário").m_130940_(ChatFormatting.GRAY));
    }
}
