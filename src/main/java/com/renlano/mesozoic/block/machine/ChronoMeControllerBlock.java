/*
 * Defines the horizontally facing controller block, which creates a ChronoMeControllerBlockEntity
 * and ticks it through a ticker returned only for the CHRONO_ME_CONTROLLER type. Placement, and
 * removal when the m_60713_ check fails, call ChronoMeNetworkService.invalidate in the branch
 * where f_46443_ is false, so the network graph is recomputed. Using the block sends the player
 * one line summarising the graph around it: its Status, the clicked controller's stored and
 * maximum energy, the idle drain per tick, the counts of drives, crafting CPUs and cables, and two
 * storage byte figures.
 */
package com.renlano.mesozoic.block.machine;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.ChronoMeControllerBlockEntity;
import com.renlano.mesozoic.me.ChronoMeNetworkGraph;
import com.renlano.mesozoic.me.ChronoMeNetworkService;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class ChronoMeControllerBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public ChronoMeControllerBlock(Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Unlike the bus, facing comes from m_8125_, because this block's property f_54117_ comes
        // from HorizontalDirectionalBlock.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChronoMeControllerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Any other entity type gets null, so the cast in the lambda only sees controller
        // entities.
        return type == ModBlockEntities.CHRONO_ME_CONTROLLER.get() ? (lvl, pos, st, be) -> ((ChronoMeControllerBlockEntity) be).tick(lvl, pos, st) : null;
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
        // Same rule as the bus: a replacement passing the m_60713_ check against the new state's
        // m_60734_ leaves the cached network in place.
        if (!level.f_46443_ && !oldState.m_60713_(newState.m_60734_())) {
            ChronoMeNetworkService.invalidate(level);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Energy figures are read from the clicked controller entity, while drain and counts come
        // from the graph found at this position.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ChronoMeControllerBlockEntity ctrl) {
            ChronoMeNetworkGraph network = ChronoMeNetworkService.getNetwork(level, pos);
            ChronoMeNetworkGraph.Status status = network.evaluateStatus(level);
            // Only indices 0 and 1 are read; they are printed as the pair after "Bytes:".
            int[] byteStats = ChronoMeNetworkService.getStorageByteStats(level, network);
            // The switch has no default branch, so each Status constant needs a label here, or the
            // code will not compile.
            String statusText = switch (status) {
                case ONLINE -> "§aONLINE";
                case OFFLINE_NO_CONTROLLER -> "§cOFFLINE";
                case OFFLINE_CONTROLLER_CONFLICT -> "§6CONFLITO (Múltiplos Controladores)";
                case OFFLINE_NO_POWER -> "§cOFFLINE (Sem Energia FE)";
            };

            // %,d groups digits by the default locale, so 65536 prints as 65,536 under an English
            // locale; the final argument is false here, whereas the bus passes true.
            player.m_5661_(Component.m_237113_(String.format(
                    "§b[Chrono ME Controller] %s §8| §e%,d / %,d FE §7(-%d FE/t) §8| §bDrives: %d §8| §dCPUs: %d §8| §aCabos: %d §8| §fBytes: %,d/%,d",
                    statusText,
                    ctrl.getEnergyStored(),
                    ctrl.getMaxEnergyStored(),
                    network.totalIdleDrainPerTick(),
                    network.drives().size(),
                    network.craftingCpus().size(),
                    network.cablePositions().size(),
                    byteStats[0],
                    byteStats[1])), false);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
