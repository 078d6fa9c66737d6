/*
 * Controller block of the fusion generator; it creates and ticks a FusionGeneratorBlockEntity. On
 * the server, a right-click either refills coolant from a water bucket or revalidates the 5x5x5
 * structure, reports what is missing and opens the generator screen. When the block is replaced,
 * it tells the block entity to mark the casings unformed. Regular loot is empty. Instead, a break
 * by a survival player with the right tool drops an item carrying the block entity's saved data
 * under BlockEntityTag, which placement loads back before revalidating.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.FusionGeneratorBlockEntity;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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

/**
 * Bloco núcleo do Gerador de Fusão Nuclear, ligado à FusionGeneratorBlockEntity.
 */
public class FusionGeneratorBlock extends Block implements EntityBlock {
    public FusionGeneratorBlock(BlockBehaviour.Properties props) {
        super(props.m_60955_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FusionGeneratorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is handed out only for the fusion generator type, with no side check. Any other
        // type gets null and is not ticked.
        return type == ModBlockEntities.FUSION_GENERATOR.get() ? (lvl, pos, st, be) -> ((FusionGeneratorBlockEntity) be).tick(lvl, pos, st) : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHit) {
        if (!pLevel.f_46443_) {
            BlockEntity be = pLevel.m_7702_(pPos);
            if (be instanceof FusionGeneratorBlockEntity generator) {
                ItemStack stack = pPlayer.m_21120_(pHand);
                
                // Recarga de refrigerante usando balde de água
                if (stack.m_150930_(Items.f_42447_)) {
                    // Coolant is added only below 32000. A water bucket on a full tank falls
                    // through to the revalidate-and-open path below, the same as an empty hand.
                    if (generator.coolantMb < 32000) {
                        generator.addCoolant(4000);
                        if (!pPlayer.m_150110_().f_35937_) {
                            pPlayer.m_21008_(pHand, new ItemStack(Items.f_42446_));
                        }
                        pLevel.m_5594_(null, pPos, SoundEvents.f_11778_, SoundSource.BLOCKS, 1.0f, 1.1f);
                        pPlayer.m_5661_(Component.m_237113_("§b[Reator de Fusão] Líquido refrigerante abastecido: " + generator.coolantMb + " / 32000 mB"), true);
                        return InteractionResult.CONSUME;
                    }
                }

                // Força uma revalidação do layout assim que o jogador abre a GUI!
                generator.updateMultiblockState(pLevel, pPos);

                // Notifica o progresso atual da montagem no chat caso ainda não esteja formado
                if (!generator.isFormed) {
                    BlockPos missing = generator.firstMissing(pLevel);
                    if (!generator.lastDiagnostic.isEmpty()) {
                        // The diagnostic text gets a tool hint appended. The translated fallback
                        // with the first missing x, y, z is used only when no diagnostic text
                        // exists.
                        pPlayer.m_5661_(Component.m_237113_(generator.lastDiagnostic + " §7(Dica: Clique com a Chave de Engenharia para montar o Tokamak 5x5x5!)"), false);
                    } else if (missing != null) {
                        pPlayer.m_5661_(Component.m_237110_("machine.mesozoic.fusion.missing", missing.m_123341_(), missing.m_123342_(), missing.m_123343_()), false);
                    }
                }

                // Abre a interface gráfica do Gerador de Fusão
                NetworkHooks.openScreen((ServerPlayer) pPlayer, generator, pPos);
            }
        }
        // SUCCESS is returned on both sides and when no generator block entity is found; only the
        // bucket refill returns CONSUME.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block itself is replaced, not on a state change. The block entity is
        // fetched before super runs, while it can still be read at pos.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof FusionGeneratorBlockEntity be) {
                // Notifica os casings da montagem sobre a perda do núcleo controlador
                be.setCasingFormedState(level, pos, false);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Runs for the breaking player before removal. The casings are reset here without a side
        // check, and the removal handler resets them again.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof FusionGeneratorBlockEntity be) {
            // Notifica os casings da montagem antes de destruir
            be.setCasingFormedState(level, pos, false);

            // Dropa o núcleo guardando os dados da block entity no item
            if (!level.f_46443_) {
                // Creative players, and players without the right tool for this state, get no
                // drop. The item spawns at the block centre, offset 0.5 on each axis.
                if (!player.m_7500_() && player.m_36298_(state)) {
                    ItemStack itemStack = new ItemStack(this);
                    // The saved block entity data goes under BlockEntityTag, the key the placement
                    // handler reads back, so the core keeps its contents across a break and
                    // re-place.
                    itemStack.m_41784_().m_128365_("BlockEntityTag", be.m_187482_());
                    ItemEntity itementity = new ItemEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, itemStack);
                    itementity.m_32060_();
                    level.m_7967_(itementity);
                }
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Loot-table drops are empty, so the tagged item spawned on break is the only drop.
        return Collections.emptyList();
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof FusionGeneratorBlockEntity be) {
            // Loads data only when the stack carries BlockEntityTag; a plain item leaves the new
            // block entity as created. Loading comes before the server revalidation, so the
            // structure check runs on the restored data.
            if (stack.m_41782_() && stack.m_41783_().m_128441_("BlockEntityTag")) {
                be.m_142466_(stack.m_41783_().m_128469_("BlockEntityTag"));
            }
            if (!level.f_46443_) {
                be.updateMultiblockState(level, pos);
            }
        }
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Drawn by the block entity's renderer instead of a baked block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
