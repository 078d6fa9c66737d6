/*
 * Makes a casing block a passive part of a reactor multiblock, deferring to a
 * NuclearFissionReactorBlockEntity core found near it. Adding, removing or using a casing searches
 * a box around it for a core and asks that core to recheck the structure through
 * updateMultiblockState. Using a casing can also pour coolant into the core from a held item,
 * report what the structure lacks, and open the core's screen. The FORMED property only switches
 * the casing's render shape; here it is declared and defaulted to false.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.block.entity.NuclearFissionReactorBlockEntity;

import net.minecraft.core.BlockPos;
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

public final class NuclearReactorCasingBlock extends Block {
    /**
     * When true, m_7514_ returns INVISIBLE instead of MODEL.
     */
    public static final BooleanProperty FORMED = BooleanProperty.m_61465_("formed");

    public NuclearReactorCasingBlock(BlockBehaviour.Properties properties) {
        super(properties.m_60955_());
        // The default state is unformed, so a newly placed casing renders its model.
        m_49959_(f_49792_.m_61090_().m_61124_(FORMED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Adding FORMED to the builder is what lets the constructor and m_7514_ set and read it on
        // this block's states.
        builder.m_61104_(FORMED);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return state.m_61143_(FORMED) ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // The core lookup runs only when f_46443_ is false and the previous state belonged to a
        // different block, so a state change on the same block does not start a structure recheck.
        if (!level.f_46443_ && !state.m_60713_(oldState.m_60734_())) {
            notifyExistingCore(level, pos);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        super.m_6810_(state, level, pos, newState, isMoving);
        // Returns early when f_46443_ is set or the new state keeps this same block, so only a
        // real replacement makes nearby cores recheck.
        if (level.f_46443_ || state.m_60713_(newState.m_60734_())) {
            return;
        }

        // Unlike findExistingCore, this loop updates every core in the box, not just the first.
        // The box spans dx and dz from -2 to 2 and dy from -4 to 2, which is 5 x 7 x 5 = 175
        // positions.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -4; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos candidate = pos.m_7918_(dx, dy, dz);
                    // The m_46805_ test comes first, so a candidate that fails it is skipped
                    // without fetching its block entity.
                    if (level.m_46805_(candidate)
                            && level.m_7702_(candidate) instanceof NuclearFissionReactorBlockEntity core) {
                        core.updateMultiblockState(level, candidate);
                    }
                }
            }
        }
    }

    /** Returns the first Nuclear Fission Reactor core found in the search area around pos, or null. */
    public NuclearFissionReactorBlockEntity findExistingCore(Level level, BlockPos pos) {
        // The order is x outermost, then y, then z, each from low to high, so the core with the
        // smallest dx wins, then the smallest dy. For example, a core at offset (-1, 2, 0) is
        // returned before one at (0, -4, 0).
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -4; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos candidate = pos.m_7918_(dx, dy, dz);
                    if (level.m_46805_(candidate) && level.m_7702_(candidate) instanceof NuclearFissionReactorBlockEntity core) {
                        return core;
                    }
                }
            }
        }
        // Null means no core in all 175 positions, and callers must check for it.
        return null;
    }

    private NuclearFissionReactorBlockEntity notifyExistingCore(Level level, BlockPos pos) {
        NuclearFissionReactorBlockEntity existing = findExistingCore(level, pos);
        if (existing != null) {
            // The core rechecks from its own position m_58899_, not from the casing's pos.
            existing.updateMultiblockState(level, existing.m_58899_());
        }
        return existing;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is true it reports SUCCESS at once, and every lookup and message below
        // happens only when it is false.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        NuclearFissionReactorBlockEntity found = notifyExistingCore(level, pos);

        // With no core in range, the player only gets the build hint and no state changes.
        if (found == null) {
            player.m_5661_(Component.m_237113_(
                    "§e[Reator de Fissão 5x5x5] §fColoque um §bNuclear Fission Reactor §fno centro e monte a estrutura §e5x5x5 §fcom "
                            + "Casing, Chumbo, Vidro de Reator, Grafite e Barras de Urânio/Ósmio (ou clique no núcleo com a Chave de Engenharia)!"), true);
            return InteractionResult.CONSUME;
        }

        ItemStack held = player.m_21120_(hand);
        // The limit is tested before adding, so at 30000 the 4000 is still added. At 32000 or
        // more, the held item is left alone and the code goes on to the recheck and the screen.
        if (held.m_150930_(Items.f_42447_) && found.coolantMb < 32000) {
            found.addCoolant(4000);
            // The held stack becomes Items.f_42446_ unless the player's m_150110_().f_35937_ flag
            // is set.
            if (!player.m_150110_().f_35937_) {
                player.m_21008_(hand, new ItemStack(Items.f_42446_));
            }
            level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 1.0F, 1.1F);
            player.m_5661_(Component.m_237113_(
                    "§b[Reator Nuclear] Água de resfriamento abastecida: " + found.coolantMb + " / 32000 mB"), true);
            return InteractionResult.CONSUME;
        }

        // isFormed is read right after this recheck, so the diagnostic below matches the current
        // structure.
        found.updateMultiblockState(level, found.m_58899_());
        if (!found.isFormed) {
            // firstMissing is expected to fill lastDiagnostic, which is shown with the false flag,
            // unlike the true-flagged messages above, and only if it is non-empty.
            found.firstMissing(level);
            if (!found.lastDiagnostic.isEmpty()) {
                player.m_5661_(Component.m_237113_(found.lastDiagnostic), false);
            }
        }
        // The screen opens whether or not the structure is formed.
        if (player instanceof ServerPlayer sp) {
            NetworkHooks.openScreen(sp, found, found.m_58899_());
        }
        return InteractionResult.CONSUME;
    }
}
