/*
 * Energy cable block with six boolean side flags, each true when that side links to a neighbour,
 * and a collision and selection shape built from them. makeConnections sets all six on placement,
 * and m_7417_ recomputes one side whenever the neighbour on that side changes. Both require that
 * neither end has the side blocked in the WrenchDisabledSides bitmask kept in block entity
 * persistent data, and that canConnectTo accepts the neighbour. Using the cable reports the buffer
 * of its CableBlockEntity, and ticking is routed to that entity's tick.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.block.IndustrialMachineBlock;
import com.renlano.mesozoic.block.entity.CableBlockEntity;

import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

public class CableBlock extends net.minecraft.world.level.block.Block implements EntityBlock {
    /**
     * Key of an int in a block entity's persistent data whose bits mark blocked sides, bit n
     * standing for the Direction with ordinal n.
     */
    public static final String TAG_WRENCH_DISABLED = "WrenchDisabledSides";
    /**
     * A side counts as blocked if either end blocks it: this block's own mask bit for dir, or the
     * neighbour's mask bit for dir.m_122424_(). Example: for dir EAST (ordinal 5) the own mask is
     * tested against 1 << 5 = 32, so a mask of 36 (bits 2 and 5) blocks NORTH and EAST here. Null
     * arguments give false.
     */
    public static boolean isWrenchDisabled(net.minecraft.world.level.BlockGetter level,
                                            net.minecraft.core.BlockPos pos,
                                            net.minecraft.core.Direction dir) {
        if (level == null || pos == null || dir == null) return false;
        BlockEntity be = level.m_7702_(pos);
        if (be != null && (be.getPersistentData().m_128451_(TAG_WRENCH_DISABLED) & (1 << dir.ordinal())) != 0) {
            return true;
        }
        BlockEntity nb = level.m_7702_(pos.m_121945_(dir));
        return nb != null &&
            (nb.getPersistentData().m_128451_(TAG_WRENCH_DISABLED) & (1 << dir.m_122424_().ordinal())) != 0;
    }

    /**
     * Six side flags taken from BlockStateProperties; getProperty maps each Direction to its flag.
     */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty NORTH = BlockStateProperties.f_61368_;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty EAST = BlockStateProperties.f_61369_;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty SOUTH = BlockStateProperties.f_61370_;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty WEST = BlockStateProperties.f_61371_;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty UP = BlockStateProperties.f_61366_;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty DOWN = BlockStateProperties.f_61367_;

    public CableBlock(BlockBehaviour.Properties props) {
        super(props);
        // Default state has every side unconnected; placement replaces it with the result of
        // makeConnections.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(NORTH, false)
                .m_61124_(EAST, false)
                .m_61124_(SOUTH, false)
                .m_61124_(WEST, false)
                .m_61124_(UP, false)
                .m_61124_(DOWN, false)
        );
    }

    @Override
    public net.minecraft.world.level.block.entity.BlockEntity m_142194_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return new CableBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends net.minecraft.world.level.block.entity.BlockEntity> net.minecraft.world.level.block.entity.BlockEntityTicker<T> m_142354_(
            net.minecraft.world.level.Level level, net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.entity.BlockEntityType<T> type) {
        // A ticker is returned only for the CABLE type, which keeps the cast to CableBlockEntity
        // valid; other types get null.
        return type == ModBlockEntities.CABLE.get() ? (lvl, pos, st, be) -> ((CableBlockEntity) be).tick(lvl, pos, st) : null;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {
        // These six flags are the ones every other method reads or sets; a flag left out here
        // would not exist on this block's states.
        builder.m_61104_(NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState m_5573_(net.minecraft.world.item.context.BlockPlaceContext context) {
        // Placement computes all six sides from the world at the target position instead of
        // keeping the all-false default.
        return makeConnections(context.m_43725_(), context.m_8083_());
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState m_7417_(net.minecraft.world.level.block.state.BlockState state,
                                                                     net.minecraft.core.Direction direction,
                                                                     net.minecraft.world.level.block.state.BlockState neighborState,
                                                                     net.minecraft.world.level.LevelAccessor level,
                                                                     net.minecraft.core.BlockPos currentPos,
                                                                     net.minecraft.core.BlockPos neighborPos) {
        // Only the side facing the changed neighbour is recomputed; the other five keep their
        // values until their own neighbours change. The wrench check comes first, so a blocked
        // side stays false whatever the neighbour is.
        return state.m_61124_(
                getProperty(direction),
                !isWrenchDisabled(level, currentPos, direction) && canConnectTo(level, neighborPos, direction)
        );
    }

    public net.minecraft.world.level.block.state.BlockState makeConnections(
            net.minecraft.world.level.BlockGetter level,
            net.minecraft.core.BlockPos pos) {
        // Same test as m_7417_ applied to all six sides at once, each checking the block one step
        // away in that direction.
        return this.m_49966_()
                .m_61124_(DOWN, !isWrenchDisabled(level, pos, net.minecraft.core.Direction.DOWN) && canConnectTo(level, pos.m_7495_(), net.minecraft.core.Direction.DOWN))
                .m_61124_(UP, !isWrenchDisabled(level, pos, net.minecraft.core.Direction.UP) && canConnectTo(level, pos.m_7494_(), net.minecraft.core.Direction.UP))
                .m_61124_(NORTH, !isWrenchDisabled(level, pos, net.minecraft.core.Direction.NORTH) && canConnectTo(level, pos.m_122012_(), net.minecraft.core.Direction.NORTH))
                .m_61124_(EAST, !isWrenchDisabled(level, pos, net.minecraft.core.Direction.EAST) && canConnectTo(level, pos.m_122029_(), net.minecraft.core.Direction.EAST))
                .m_61124_(SOUTH, !isWrenchDisabled(level, pos, net.minecraft.core.Direction.SOUTH) && canConnectTo(level, pos.m_122019_(), net.minecraft.core.Direction.SOUTH))
                .m_61124_(WEST, !isWrenchDisabled(level, pos, net.minecraft.core.Direction.WEST) && canConnectTo(level, pos.m_122024_(), net.minecraft.core.Direction.WEST));
    }

    /**
     * Accepts, in this order: any CableBlock; a TransportCableBlock whose items flag is set and
     * gas flag is not; the four listed reactor and generator blocks; any IndustrialMachineBlock;
     * then, for states passing m_155947_, a block entity that is a ChronoMeNode or offers the
     * Forge ENERGY capability on side dir.m_122424_() or on the null side. Example: a
     * TransportCableBlock with items true and gas false connects, while one with gas true falls
     * through to the later checks.
     */
    private boolean canConnectTo(net.minecraft.world.level.BlockGetter level,
                                 net.minecraft.core.BlockPos pos,
                                 net.minecraft.core.Direction dir) {
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);

        if (state.m_60734_() instanceof CableBlock) return true;
        if (state.m_60734_() instanceof TransportCableBlock tc && tc.items && !tc.gas) return true;

        if (state.m_60713_(ModBlocks.FUSION_REACTOR_CASING.get())
                || state.m_60713_(ModBlocks.NUCLEAR_REACTOR_CASING.get())
                || state.m_60713_(ModBlocks.FUSION_GENERATOR.get())
                || state.m_60713_(ModBlocks.NUCLEAR_FISSION_REACTOR.get()))
            return true;

        if (state.m_60734_() instanceof IndustrialMachineBlock) return true;

        if (state.m_155947_()) {
            net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(pos);
            
            if (be != null) {
                return be instanceof com.renlano.mesozoic.me.ChronoMeNode
                        || be.getCapability(net.minecraftforge.common.capabilities.ForgeCapabilities.ENERGY, dir.m_122424_()).isPresent()
                        || be.getCapability(net.minecraftforge.common.capabilities.ForgeCapabilities.ENERGY, null).isPresent();
            } else {
                // When the state passes m_155947_ but no block entity is found, the side is still
                // treated as connected.
                return true;
            }
        }
        return false;
    }

    private net.minecraft.world.level.block.state.properties.BooleanProperty getProperty(net.minecraft.core.Direction direction) {
        // The switch covers all six directions, so every Direction maps to a flag and no default
        // branch is needed.
        return switch (direction) {
            case NORTH -> NORTH;
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            case UP -> UP;
            case DOWN -> DOWN;
        };
    }

    @Override
    public net.minecraft.world.phys.shapes.VoxelShape m_5940_(
            net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.level.BlockGetter level,
            net.minecraft.core.BlockPos pos,
            net.minecraft.world.phys.shapes.CollisionContext context) {

        // Core cube spans 0.375 to 0.625 on each axis, a quarter block wide and centred in the
        // block.
        net.minecraft.world.phys.shapes.VoxelShape shape = net.minecraft.world.phys.shapes.Shapes.m_83048_(0.375, 0.375, 0.375, 0.625, 0.625, 0.625);

        // Each connected side adds an arm of the same cross-section, combined with m_83110_,
        // running from the core face to the block edge. Example: with only NORTH and SOUTH set,
        // the arms 0.0 to 0.375 and 0.625 to 1.0 meet the core, so the shape covers z from 0.0 to
        // 1.0 in total.
        if (state.m_61143_(NORTH)) shape = net.minecraft.world.phys.shapes.Shapes.m_83110_(shape, net.minecraft.world.phys.shapes.Shapes.m_83048_(0.375, 0.375, 0.0, 0.625, 0.625, 0.375));
        if (state.m_61143_(SOUTH)) shape = net.minecraft.world.phys.shapes.Shapes.m_83110_(shape, net.minecraft.world.phys.shapes.Shapes.m_83048_(0.375, 0.375, 0.625, 0.625, 0.625, 1.0));
        if (state.m_61143_(WEST)) shape = net.minecraft.world.phys.shapes.Shapes.m_83110_(shape, net.minecraft.world.phys.shapes.Shapes.m_83048_(0.0, 0.375, 0.375, 0.375, 0.625, 0.625));
        if (state.m_61143_(EAST)) shape = net.minecraft.world.phys.shapes.Shapes.m_83110_(shape, net.minecraft.world.phys.shapes.Shapes.m_83048_(0.625, 0.375, 0.375, 1.0, 0.625, 0.625));
        if (state.m_61143_(UP)) shape = net.minecraft.world.phys.shapes.Shapes.m_83110_(shape, net.minecraft.world.phys.shapes.Shapes.m_83048_(0.375, 0.625, 0.375, 0.625, 1.0, 0.625));
        if (state.m_61143_(DOWN)) shape = net.minecraft.world.phys.shapes.Shapes.m_83110_(shape, net.minecraft.world.phys.shapes.Shapes.m_83048_(0.375, 0.0, 0.375, 0.625, 0.375, 0.625));

        return shape;
    }

    @Override
    public net.minecraft.world.InteractionResult m_6227_(
            net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.level.Level level,
            net.minecraft.core.BlockPos pos,
            net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand,
            net.minecraft.world.phys.BlockHitResult hit) {

        if (!level.f_46443_) {
            net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(pos);
            if (be instanceof CableBlockEntity cable) {
                // The message is built and sent only where f_46443_ is false, from the buffer's
                // stored and maximum energy at that moment; the text uses section-sign colour
                // codes.
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("§e[Cabo de Energia] Buffer: §f"
                        + cable.energyStorage.getEnergyStored() + " / " + cable.energyStorage.getMaxEnergyStored() + " FE"), true);
            }
        }
        // Result comes from m_19078_ fed the f_46443_ flag, the same whether or not a
        // CableBlockEntity was found.
        return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public net.minecraft.world.level.block.RenderShape m_7514_(net.minecraft.world.level.block.state.BlockState state) {
        // Drawn from its block model, unlike the smelter and cube blocks, which return
        // ENTITYBLOCK_ANIMATED.
        return net.minecraft.world.level.block.RenderShape.MODEL;
    }
}
