/*
 * Defines a block that owns a GenesisTerraformerBlockEntity and routes player clicks on a
 * ServerLevel to it. A click is resolved in a fixed order: any of four gas items, then the liquid
 * item, then the catalyst item, then crouching, and otherwise a status message. So a crouching
 * player holding one of those items gets the item action, not the crouch pulse. Tanks, cryo
 * reserve, pulses and the reserve evaluation all live on the block entity, and this class only
 * reads and changes them through its fields and methods. Ticking is handed to the entity's
 * serverTick.
 */
package com.renlano.mesozoic.space.atmosphere.terraforming;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.transport.GasStack;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

public class GenesisTerraformerBlock extends BaseEntityBlock {
    
    /**
     * Within this class the value is only printed in the status message; the two pulse calls pass
     * their own fixed numbers (10 and 12).
     */
    public static final int TERRAFORM_RADIUS = 32; // Raio massivo (32 blocos)

    public GenesisTerraformerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GenesisTerraformerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned when the level's f_46443_ flag is set; otherwise m_152132_ links
        // serverTick to the registered tower type.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.GENESIS_TERRAFORMING_TOWER.get(),
                GenesisTerraformerBlockEntity::serverTick);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (level instanceof ServerLevel serverLevel) {
            BlockEntity be = level.m_7702_(pos);
            // PASS when the position holds no entity or one of another type, so none of the
            // branches below can act on a missing tower.
            if (!(be instanceof GenesisTerraformerBlockEntity tower)) {
                return InteractionResult.PASS;
            }

            ItemStack heldItem = player.m_21120_(hand);

            // --- 1. INJEÇÃO DE GÁS ATMOSFÉRICO (O2 LÍQUIDO / CÁPSULAS) ---
            if (heldItem.m_150930_(ModItems.HIGH_PRESSURE_OXYGEN_CANISTER.get()) ||
                heldItem.m_150930_(ModItems.HELIUM_3_CELL.get()) ||
                heldItem.m_150930_(ModItems.SUPERCRITICAL_METHANE_CELL.get()) ||
                heldItem.m_150930_(ModItems.METALLIC_HYDROGEN_CELL.get())) {
                
                // Preenche 4000 mB no Tanque Gasoso
                tower.gasTank.fill(new GasStack("oxygen", 4000), false);
                
                // O preenchimento de cápsulas também injeta 4000mB como reserva criogênica
                tower.addCryoReserve(4000); 
                
                // The held stack shrinks by one unless the player's f_35937_ flag is set.
                if (!player.m_150110_().f_35937_) {
                    heldItem.m_41774_(1);
                }

                serverLevel.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 1.0f, 1.2f);
                player.m_5661_(Component.m_237113_("§b🌍 [Projeto Gênesis] §a+4000 mB de Gás/Fluido Criogênico §7injetados na Torre de Terraformação!"), true);
                // CONSUME stops the chain here, so the later branches never see a gas item.
                return InteractionResult.CONSUME;
            }

            // --- 2. INJEÇÃO DIRETA DE ÁGUA LÍQUIDA ---
            // Balde d'água convencional preenche o Tanque Líquido
            if (heldItem.m_150930_(Items.f_42447_)) {
                // Preenche com 4000 mB de água
                if (tower.fluidTank.fill(new FluidStack(Fluids.f_76193_, 4000), IFluidHandler.FluidAction.SIMULATE) < 4000) {
                    return InteractionResult.CONSUME;
                }
                tower.fluidTank.fill(new FluidStack(Fluids.f_76193_, 4000), IFluidHandler.FluidAction.EXECUTE);
                
                if (!player.m_150110_().f_35937_) {
                    // The hand's item is replaced only after the executed fill.
                    player.m_21008_(hand, new ItemStack(Items.f_42446_));
                }

                serverLevel.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 1.0f, 1.0f);
                player.m_5661_(Component.m_237113_("§b🌍 [Projeto Gênesis] §a+4000 mB de Água Líquida §7adicionados ao reservatório hidro-atmosférico!"), true);
                return InteractionResult.CONSUME;
            }

            // --- 3. CATALISADOR PALEO-BOTÂNICO (BONE MEAL) ---
            // Usa o Bone Meal para um pulso de terraformação menor
            if (heldItem.m_150930_(Items.f_42499_)) {
                if (!player.m_150110_().f_35937_) {
                    // The catalyst is spent before the pulse, and the message reports whatever
                    // count the pulse returns, zero included.
                    heldItem.m_41774_(1); // Gasta o bone meal
                }

                // Invoca um Pulso de Gênesis menor
                int converted = tower.performGenesisTerraformPulse(serverLevel, 10); 
                serverLevel.m_5594_(null, pos, SoundEvents.f_144074_, SoundSource.BLOCKS, 1.2f, 1.0f);
                player.m_5661_(Component.m_237113_("§a🌿 [Catalisador Paleo-Botânico] §f" + converted + " blocos de solo alienígena convertidos em Vegetação Pré-Histórica!"), true);
                return InteractionResult.CONSUME;
            }


            // --- 4. ATIVAÇÃO DO PULSO PRINCIPAL DE TERRAFORMAÇÃO ---
            // Agachando dispara o terraforming em massa
            if (player.m_6144_()) {
                // Pulso manual de 12
                int converted = tower.performGenesisTerraformPulse(serverLevel, 12);
                
                // Efeitos visuais e sonoros
                serverLevel.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.8f, 1.15f);
                // Sixty particles are spawned at the block's coordinates offset by 0.5, 1.5 and
                // 0.5, with spreads of 4, 2 and 4 and a speed of 0.05.
                serverLevel.m_8767_(ParticleTypes.f_175833_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5, 60, 4.0, 2.0, 4.0, 0.05);

                player.m_213846_(Component.m_237113_("§a§l🌍 [ONDA DO PROJETO GÊNESIS ATIVADA!] §f" + converted + " blocos de solo alienígena foram convertidos em §aVegetação Pré-Histórica§f! Bolha de O2 (Raio 32m) ativa sem necessidade de traje espacial!"));

                // Avalia a Reserva Jurássica Espacial (Paleo-Créditos)
                if (player instanceof ServerPlayer serverPlayer) {
                    // The reserve evaluation needs a ServerPlayer, so any other Player gets the
                    // pulse without it.
                    tower.evaluateSpaceJurassicReserve(serverLevel, serverPlayer);
                }

                return InteractionResult.CONSUME;
            }

            // --- 5. EXIBIÇÃO DO STATUS DA TORRE ---
            boolean active = tower.isBiosphereActive();
            player.m_5661_(Component.m_237113_(
                String.format("§b🌍 [Torre Gênesis] §fBolha O2: §a%s (Raio %dm) §7| Gás: §e%d mB §7| Água/Crio: §b%d mB §7| Solo Convertido: §a%d blocos §8([Shift+Clique] Pulso Gênesis)",
                active ? "ATIVA (101.3 kPa)" : "RECARREGANDO", 
                TERRAFORM_RADIUS,
                tower.gasTank.amount(), 
                tower.getTotalFluidAndCryoMb(),
                tower.getConvertedBlocksCount())
            ), true);

            return InteractionResult.CONSUME;
        }
        // Reached only when the f_46443_ flag is clear but the level is not a ServerLevel.
        return InteractionResult.PASS;
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§b🌍 Projeto Gênesis — Terraformador & Bolha Pré-Histórica"));
        tooltip.add(Component.m_237113_("§7Conecta-se aos Cabos de Gás/Fluido (TransportNetwork) e Dutos Criogênicos."));
        tooltip.add(Component.m_237113_("§a• Raio de 32m: §7Respire sem traje espacial (101.3 kPa, 21% O2, 1.0G)."));
        tooltip.add(Component.m_237113_("§a• Flora Mesozoica: §7Converte solo lunar/marciano em vegetação pré-histórica."));
        tooltip.add(Component.m_237113_("§6• Reserva Jurássica Espacial: §7Gera §e2x Paleo-Créditos §7com turistas interplanetários!"));
        tooltip.add(Component.m_237113_("§e[Shift + Clique Direito] §7Dispara Pulso de Terraformação imediato."));
    }
}
