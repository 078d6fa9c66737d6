/*
 * Casing block for the 5x5x5 fusion and fission multiblocks. It hides its own model once FORMED is
 * true. When placed, removed or right-clicked, it scans a box around itself for controller block
 * entities and asks them to re-check their structure. The box spans -2..2 on x and z and -4..2 on
 * y, which is 175 positions. notifyExistingCore revalidates the first fusion core it finds plus
 * every fission reactor in the box. The click handler then refills fusion coolant from a water
 * bucket, opens the fusion screen, falls back to the first fission reactor, or prints an assembly
 * hint.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.block.entity.FusionGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.NuclearFissionReactorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public final class FusionCasingBlock extends Block {
    /**
     * Defaults to false in the constructor, so a newly placed casing renders its model; when true
     * the render shape below makes the block invisible.
     */
    public static final BooleanProperty FORMED = BooleanProperty.m_61465_("formed");

    public FusionCasingBlock(BlockBehaviour.Properties props) {
        super(props.m_60955_());
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FORMED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FORMED);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Se formado, fica invisível
        return state.m_61143_(FORMED) ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter reader, BlockPos pos) {
        return 1.0F;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        return true;
    }

    /**
     * Oculta a face do Vidro de Reator encostada neste casing.
     */
    @Override
    public boolean m_6104_(BlockState state, BlockState adjacentBlockState, Direction side) {
        // state is this block's own state, so the first test only passes when this instance is the
        // one registered as REACTOR_GLASS. In that case a face touching another block of the same
        // instance is culled. Every other pair falls back to the default culling.
        if (state.m_60713_(ModBlocks.REACTOR_GLASS.get()) && adjacentBlockState.m_60713_(this)) {
            return true;
        }
        return super.m_6104_(state, adjacentBlockState, side);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // Server only, and only when the block itself changed rather than just a property, so
        // toggling FORMED on a casing does not start a rescan.
        if (!level.f_46443_ && !state.m_60713_(oldState.m_60734_())) {
            notifyExistingCore(level, pos);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        super.m_6810_(state, level, pos, newState, isMoving);
        // Same guard as placement. Unlike notifyExistingCore, this loop revalidates every fusion
        // core in the box, not just the first one.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            // Notifica os núcleos de fusão ou fissão na vizinhança (x/z de -2 a 2, y de -4 a 2)
            for (int xOff = -2; xOff <= 2; xOff++) {
                for (int yOff = -4; yOff <= 2; yOff++) {
                    for (int zOff = -2; zOff <= 2; zOff++) {
                        BlockPos corePos = pos.m_7918_(xOff, yOff, zOff);
                        // Positions that m_46805_ rejects are skipped without reading their block
                        // entity.
                        if (level.m_46805_(corePos)) {
                            if (level.m_7702_(corePos) instanceof FusionGeneratorBlockEntity core) {
                                core.updateMultiblockState(level, corePos);
                            } else if (level.m_7702_(corePos) instanceof NuclearFissionReactorBlockEntity reactor) {
                                reactor.updateMultiblockState(level, corePos);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first fusion core in scan order, or null when none is in the box. The order is x
     * from -2 upward, then y from -4, then z. With two cores in range, the lower x offset wins;
     * for example, a core at x-1 is returned before one at x+2.
     */
    public FusionGeneratorBlockEntity findExistingCore(Level level, BlockPos pos) {
        // Procura o primeiro núcleo de fusão na vizinhança (x/z de -2 a 2, y de -4 a 2)
        for (int xOff = -2; xOff <= 2; xOff++) {
            for (int yOff = -4; yOff <= 2; yOff++) {
                for (int zOff = -2; zOff <= 2; zOff++) {
                    BlockPos corePos = pos.m_7918_(xOff, yOff, zOff);
                    if (level.m_46805_(corePos)) {
                        if (level.m_7702_(corePos) instanceof FusionGeneratorBlockEntity core) {
                            return core;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Revalidates at most one fusion core, the one findExistingCore picks, but every fission
     * reactor in the box. It returns that fusion core or null, and the click handler uses the
     * result to choose between the fusion path and the fission path.
     */
    private FusionGeneratorBlockEntity notifyExistingCore(Level level, BlockPos pos) {
        FusionGeneratorBlockEntity core = findExistingCore(level, pos);
        if (core != null) {
            core.updateMultiblockState(level, core.m_58899_());
        }
        
        // Notifica também todos os reatores de fissão nucleares na mesma vizinhança
        for (int xOff = -2; xOff <= 2; xOff++) {
            for (int yOff = -4; yOff <= 2; yOff++) {
                for (int zOff = -2; zOff <= 2; zOff++) {
                    BlockPos corePos = pos.m_7918_(xOff, yOff, zOff);
                    if (level.m_46805_(corePos)) {
                        if (level.m_7702_(corePos) instanceof NuclearFissionReactorBlockEntity reactor) {
                            reactor.updateMultiblockState(level, corePos);
                        }
                    }
                }
            }
        }
        return core;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client returns SUCCESS at once; structure checks, coolant changes and screens all
        // run on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // Encontra e notifica o núcleo do fusion ou o núcleo do fission ao clicar no casing
        FusionGeneratorBlockEntity core = notifyExistingCore(level, pos);

        // No fusion core is in range. notifyExistingCore has already revalidated the fission
        // reactors, and the first one found here is revalidated again before its screen opens at
        // the reactor's own position.
        if (core == null) {
            // Tenta o núcleo do reator de fissão
            for (int xOff = -2; xOff <= 2; xOff++) {
                for (int yOff = -4; yOff <= 2; yOff++) {
                    for (int zOff = -2; zOff <= 2; zOff++) {
                        BlockPos corePos = pos.m_7918_(xOff, yOff, zOff);
                        if (level.m_46805_(corePos)) {
                            if (level.m_7702_(corePos) instanceof NuclearFissionReactorBlockEntity reactor) {
                                reactor.updateMultiblockState(level, corePos);
                                if (player instanceof ServerPlayer serverPlayer) {
                                    NetworkHooks.openScreen(serverPlayer, reactor, corePos);
                                }
                                return InteractionResult.CONSUME;
                            }
                        }
                    }
                }
            }

            // Se o casing não faz parte de nenhum reator de fusão ou fissão, aviso
            if (state.m_60713_(ModBlocks.FUSION_REACTOR_CASING.get()) || state.m_60713_(ModBlocks.SUPERCONDUCTING_COIL.get())) {
                player.m_5661_(Component.m_237113_("§e[Reator de Fusão Tokamak 5x5x5] §fColoque um §bFusion Generator §fno centro e monte a estrutura §e5x5x5 §fcom Casing, Vidro de Reator, Bobinas Supercondutoras, Lítio e Ósmio (ou clique no núcleo com a Chave de Engenharia)!"), true);
                return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }

        ItemStack stack = player.m_21120_(hand);

        // Recarga de refrigerante com balde de água
        if (stack.m_150930_(Items.f_42447_) && core.coolantMb < 32000) {
            core.addCoolant(4000);
            if (!player.m_150110_().f_35937_) {
                player.m_21008_(hand, new ItemStack(Items.f_42446_));
            }
            level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 1.0F, 1.1F);
            player.m_5661_(Component.m_237113_("§b[Reator de Fusão] Líquido refrigerante abastecido: " + core.coolantMb + " / 32000 mB"), true);
            return InteractionResult.CONSUME;
        }

        // Update formation and open Fusion GUI!
        core.updateMultiblockState(level, core.m_58899_());

        if (!core.isFormed) {
            BlockPos missing = core.firstMissing(level);
            // A non-empty lastDiagnostic takes precedence. The translated message with the x, y, z
            // of firstMissing is only the fallback, and nothing is sent if both are empty. The
            // screen opens whether or not the structure is formed.
            if (!core.lastDiagnostic.isEmpty()) {
                player.m_5661_(Component.m_237113_(core.lastDiagnostic), false);
            } else if (missing != null) {
                player.m_5661_(Component.m_237110_("machine.mesozoic.fusion.missing", missing.m_123341_(), missing.m_123342_(), missing.m_123343_()), false);
            }
        }

        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, core, core.m_58899_());
        }
        return InteractionResult.CONSUME;
    }
}
