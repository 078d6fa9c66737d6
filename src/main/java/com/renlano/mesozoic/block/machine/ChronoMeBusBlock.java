/*
 * Defines a facing block for the import, export and storage buses. Each instance is bound to one
 * BusKind, which it passes to every ChronoMeBusBlockEntity it creates and also uses to pick the
 * entity type whose ticker forwards to that entity's tick. Placing the block, and removing it when
 * the m_60713_ check fails, call ChronoMeNetworkService.invalidate in the branch where f_46443_ is
 * false, so the network graph is recomputed. Using the block sets or clears the entity's filter
 * template, or reports the network's online state and the current filter to the player.
 */
package com.renlano.mesozoic.block.machine;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.ChronoMeBusBlockEntity;
import com.renlano.mesozoic.me.ChronoMeNetworkGraph;
import com.renlano.mesozoic.me.ChronoMeNetworkService;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class ChronoMeBusBlock extends DirectionalBlock implements EntityBlock {

    /**
     * Fixed at construction; it is handed to each entity this block creates and decides which
     * entity type gets a ticker.
     */
    private final ChronoMeBusBlockEntity.BusKind busKind;

    public ChronoMeBusBlock(Properties properties, ChronoMeBusBlockEntity.BusKind busKind) {
        super(properties);
        this.busKind = busKind;
        // NORTH is only the registered default; the placement method below replaces it with a
        // context-derived facing.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_52588_, Direction.NORTH));
    }

    public ChronoMeBusBlockEntity.BusKind getBusKind() {
        return this.busKind;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52588_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(f_52588_, context.m_43719_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChronoMeBusBlockEntity(pos, state, this.busKind);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The switch expression has no default branch, so it must name every BusKind constant and
        // will not compile if one is added without a branch here.
        BlockEntityType<?> expected = switch (this.busKind) {
            case IMPORT -> ModBlockEntities.CHRONO_ME_IMPORT_BUS.get();
            case EXPORT -> ModBlockEntities.CHRONO_ME_EXPORT_BUS.get();
            case STORAGE -> ModBlockEntities.CHRONO_ME_STORAGE_BUS.get();
        };
        // Only the entity type matching this block's kind gets a ticker and any other type gets
        // null, which is why the cast inside the lambda only ever meets a bus entity.
        return type == expected ? (lvl, pos, st, be) -> ((ChronoMeBusBlockEntity) be).tick(lvl, pos, st) : null;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        if (!level.f_46443_) {
            ChronoMeNetworkService.invalidate(level);
        }
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        super.m_6810_(oldState, level, pos, newState, isMoving);
        // Invalidation is skipped when oldState passes m_60713_ against the new state's m_60734_,
        // so only a replacement that fails that check drops the cached network.
        if (!level.f_46443_ && !oldState.m_60713_(newState.m_60734_())) {
            ChronoMeNetworkService.invalidate(level);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Everything below runs only where f_46443_ is false and the position holds a bus entity;
        // each path returns the same m_19078_ result built from f_46443_.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ChronoMeBusBlockEntity bus) {
            ItemStack held = player.m_21120_(hand);

            // Sneak + Right-Click with an empty hand clears the filter
            if (player.m_6144_() && held.m_41619_()) {
                bus.setFilterTemplate(ItemStack.f_41583_);
                // A pitch of 0.9 for clearing versus 1.3 for setting gives the two actions
                // distinct sounds.
                level.m_5594_(null, pos, SoundEvents.f_12490_.m_203334_(), SoundSource.BLOCKS, 0.6F, 0.9F);
                player.m_5661_(Component.m_237113_("§e[Chrono ME " + this.busKind.label() + "] §fFiltro limpo (Sem Filtro)."), true);
                return InteractionResult.m_19078_(level.f_46443_);
            }

            // Right-Click with an item in hand sets it as the filter template
            if (!held.m_41619_()) {
                // Any non-empty held stack replaces the previous template, and this branch does
                // not shrink or remove the held stack.
                bus.setFilterTemplate(held);
                level.m_5594_(null, pos, SoundEvents.f_12490_.m_203334_(), SoundSource.BLOCKS, 0.6F, 1.3F);
                player.m_5661_(Component.m_237113_("§b[Chrono ME " + this.busKind.label() + "] §fFiltro configurado: §e" + held.m_41786_().getString()), true);
                return InteractionResult.m_19078_(level.f_46443_);
            }

            // Empty hand right-click displays network state and the current filter
            String filterText = bus.getFilterTemplate().m_41619_() ? "§7Todos os Itens" : "§e" + bus.getFilterTemplate().m_41786_().getString();
            // Status is looked up at click time from the graph containing this bus's position,
            // through isOnline.
            ChronoMeNetworkGraph network = ChronoMeNetworkService.getNetwork(level, pos);
            boolean online = network.isOnline(level);
            player.m_5661_(Component.m_237113_("§b[Chrono ME " + this.busKind.label() + "] §7Rede: " + (online ? "§aONLINE" : "§cOFFLINE") + " §8| §7Filtro: " + filterText + " §8(Clique com item para filtrar / Shift+Vazio para limpar)"), true);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
