/*
 * Controller block of the nuclear fission reactor, built like the fusion generator block but with
 * an added horizontal FACING property. It creates and ticks a NuclearFissionReactorBlockEntity. On
 * the server, a right-click refills water coolant, or it revalidates the 5x5x5 structure, reports
 * the first problem and opens the reactor screen. Removal resets the casings' formed state. A
 * break by a survival player with the right tool drops an item holding the saved block entity data
 * under BlockEntityTag, which is restored on placement; regular loot is empty.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.NuclearFissionReactorBlockEntity;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public final class NuclearFissionReactorBlock extends Block implements EntityBlock {
    /**
     * Defaults to SOUTH in the constructor. It is set at placement and updated when structure
     * rotation or mirroring is applied.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public NuclearFissionReactorBlock(BlockBehaviour.Properties props) {
        super(props.m_60955_());
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.SOUTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces the opposite of the context's horizontal direction, so the front points back at
        // the placer. For example, a player looking north places it facing south.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Only FACING changes under rotation; a clockwise quarter turn takes SOUTH to WEST.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is converted into the rotation it implies for the current facing, and that
        // rotation is applied to the whole state.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NuclearFissionReactorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is handed out only for the fission reactor type. Any other type gets null and
        // is not ticked.
        return type == ModBlockEntities.NUCLEAR_FISSION_REACTOR.get() ? (lvl, pos, st, be) -> ((NuclearFissionReactorBlockEntity) be).tick(lvl, pos, st) : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHit) {
        if (!pLevel.f_46443_) {
            BlockEntity be = pLevel.m_7702_(pPos);
            if (be instanceof NuclearFissionReactorBlockEntity reactor) {
                ItemStack stack = pPlayer.m_21120_(pHand);
                
                // Recarga de refrigerante (água) usando balde de água
                if (stack.m_150930_(Items.f_42447_)) {
                    // Same refill rule as the fusion block: 4000 mB per bucket only while below
                    // 32000. On a full tank the click goes on to revalidate and open the screen.
                    if (reactor.coolantMb < 32000) {
                        reactor.addCoolant(4000);
                        if (!pPlayer.m_150110_().f_35937_) {
                            pPlayer.m_21008_(pHand, new ItemStack(Items.f_42446_));
                        }
                        pLevel.m_5594_(null, pPos, SoundEvents.f_11778_, SoundSource.BLOCKS, 1.0f, 1.1f);
                        pPlayer.m_5661_(Component.m_237113_("§b[Reator Nuclear] Água de resfriamento abastecida: " + reactor.coolantMb + " / 32000 mB"), true);
                        return InteractionResult.CONSUME;
                    }
                }

                // Força uma revalidação do layout assim que o jogador abre a GUI!
                reactor.updateMultiblockState(pLevel, pPos);

                // Notifica o progresso atual da montagem no chat caso ainda não esteja formado
                if (!reactor.isFormed) {
                    BlockPos missing = reactor.firstMissing(pLevel);
                    // Diagnostic text wins and gets the wrench hint appended. The fission
                    // translation key with the first missing coordinates is the fallback.
                    if (!reactor.lastDiagnostic.isEmpty()) {
                        pPlayer.m_5661_(Component.m_237113_(reactor.lastDiagnostic + " §7(Dica: Clique com a Chave de Engenharia para montar a usina 5x5x5!)"), false);
                    } else if (missing != null) {
                        pPlayer.m_5661_(Component.m_237110_("machine.mesozoic.fission.missing", missing.m_123341_(), missing.m_123342_(), missing.m_123343_()), false);
                    }
                }

                // The screen opens whether or not the structure is formed.
                NetworkHooks.openScreen((ServerPlayer) pPlayer, reactor, pPos);
            }
        }
        // SUCCESS on both sides for every path except the bucket refill, which returns CONSUME;
        // this includes the case where no reactor block entity is found.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skips pure state changes such as a FACING update. The block entity is read before super
        // so it is still present.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof NuclearFissionReactorBlockEntity be) {
                be.setCasingFormedState(level, pos, false);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof NuclearFissionReactorBlockEntity be) {
            // Casings are reset here before the break without a side check, and the removal
            // handler resets them again.
            be.setCasingFormedState(level, pos, false);

            // Dropa o núcleo guardando os dados da block entity no item
            if (!level.f_46443_) {
                // Only survival players with the right tool get the tagged item, spawned at the
                // block centre. Its data key matches the one the placement handler reads.
                if (!player.m_7500_() && player.m_36298_(state)) {
                    ItemStack itemStack = new ItemStack(this);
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
        // No loot-table drops, so the tagged item from the break handler is the sole drop.
        return Collections.emptyList();
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof NuclearFissionReactorBlockEntity be) {
            // Restores saved data only when the stack has it, then revalidates on the server
            // against the restored data.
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
