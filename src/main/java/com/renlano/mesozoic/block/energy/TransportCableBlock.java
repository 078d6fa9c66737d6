/*
 * Block for fluid, gas or item transport cables, chosen by two flags fixed at construction, that
 * links to neighbours through six boolean side properties. Placement builds all six links through
 * makeConnections, and each neighbour change recomputes one side through canConnectTo, both
 * skipping sides that CableBlock.isWrenchDisabled reports for the position. Those recomputes,
 * placement and removal invalidate the TransportNetwork cache for the level so routes are rebuilt.
 * The per-cable TransportCableBlockEntity holds the item buffer, fluid tank or gas tank that the
 * ticker drives and that right-clicks fill, drain or report.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.entity.TransportCableBlockEntity;
import com.renlano.mesozoic.me.ChronoMeNetworkService;
import com.renlano.mesozoic.me.ChronoMeNode;
import com.renlano.mesozoic.transport.GasHandler;
import com.renlano.mesozoic.transport.GasStack;
import com.renlano.mesozoic.transport.TransportNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Every state starts with all six sides false, and the collision shape grows one arm per true side
 * around a fixed centre cube.
 */
public class TransportCableBlock extends Block implements EntityBlock {
    /**
     * Cable kind flags: gas alone selects gas, items selects items whatever gas holds, and both
     * false selects fluid.
     */
    public final boolean gas;
    public final boolean items;

    /**
     * Shared side properties from BlockStateProperties, so the switch in getProperty can map each
     * Direction to one of them.
     */
    public static final BooleanProperty NORTH = BlockStateProperties.f_61368_;
    public static final BooleanProperty EAST = BlockStateProperties.f_61369_;
    public static final BooleanProperty SOUTH = BlockStateProperties.f_61370_;
    public static final BooleanProperty WEST = BlockStateProperties.f_61371_;
    public static final BooleanProperty UP = BlockStateProperties.f_61366_;
    public static final BooleanProperty DOWN = BlockStateProperties.f_61367_;

    /**
     * Two-argument form for fluid or gas cables, with items fixed to false.
     */
    public TransportCableBlock(BlockBehaviour.Properties props, boolean gas) {
        this(props, gas, false); // <-- chama o construtor principal
    }

    public TransportCableBlock(BlockBehaviour.Properties props, boolean gas, boolean items) {
        super(props);
        this.gas = gas;
        this.items = items;
        this.m_49959_(this.f_49792_.m_61090_()
            .m_61124_(NORTH, false).m_61124_(EAST, false).m_61124_(SOUTH, false)
            .m_61124_(WEST, false).m_61124_(UP, false).m_61124_(DOWN, false));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TransportCableBlockEntity(pos, state);
    }

    /**
     * Returns a ticker only when the requested type matches the flags, checked as items first,
     * then gas, else fluid; with items and gas both true the ITEM_CABLE type is expected.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Determinar o tipo esperado com base em items/gas
        BlockEntityType<TransportCableBlockEntity> expected = items
            ? ModBlockEntities.ITEM_CABLE.get()
            : gas
                ? ModBlockEntities.GAS_CABLE.get()
                : ModBlockEntities.FLUID_CABLE.get();
    
        // The cast is sound because the ticker is handed out only for the cable entity type
        // matched above.
        return type == expected
            ? (lvl, pos, st, be) -> ((TransportCableBlockEntity) be).tick()
            : null;
    }

    /**
     * Registers all six side properties, which the constructor's default state and makeConnections
     * both rely on.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    public BlockState m_5573_(BlockPlaceContext ctx) {
        return makeConnections(ctx.m_43725_(), ctx.m_8083_());
    }

    /**
     * Runs for one changed side d: both network caches are dropped when the accessor is a full
     * Level, then only that side's flag is rewritten.
     */
    @Override
    public BlockState m_7417_(BlockState s, Direction d, BlockState ns, LevelAccessor l, BlockPos p, BlockPos np) {
        if (l instanceof Level lvl) {
            TransportNetwork.invalidate(lvl);
            ChronoMeNetworkService.invalidate(lvl);
        }
    
        // A side is linked only if it is not wrench-disabled and the neighbour at np passes
        // canConnectTo.
        return s.m_61124_(getProperty(d),
                !CableBlock.isWrenchDisabled(l, p, d) &&
                canConnectTo(l, np, d));
    }

    /**
     * Same rule as the one-sided update, applied to all six neighbours of p starting from the
     * default state.
     */
    public BlockState makeConnections(BlockGetter w, BlockPos p) {
        return m_49966_()
            .m_61124_(DOWN,  !CableBlock.isWrenchDisabled(w, p, Direction.DOWN) && canConnectTo(w, p.m_7495_(), Direction.DOWN))
            .m_61124_(UP,    !CableBlock.isWrenchDisabled(w, p, Direction.UP) && canConnectTo(w, p.m_7494_(), Direction.UP))
            .m_61124_(NORTH, !CableBlock.isWrenchDisabled(w, p, Direction.NORTH) && canConnectTo(w, p.m_122012_(), Direction.NORTH))
            .m_61124_(EAST,  !CableBlock.isWrenchDisabled(w, p, Direction.EAST) && canConnectTo(w, p.m_122029_(), Direction.EAST))
            .m_61124_(SOUTH, !CableBlock.isWrenchDisabled(w, p, Direction.SOUTH)  && canConnectTo(w, p.m_122019_(), Direction.SOUTH))
            .m_61124_(WEST,  !CableBlock.isWrenchDisabled(w, p, Direction.WEST)  && canConnectTo(w, p.m_122024_(), Direction.WEST));
    }

    /**
     * Checks run in order and the first match decides: a TransportCableBlock links only if both
     * flags are equal, so a gas cable next to a fluid cable returns false and no later check is
     * tried.
     */
    private boolean canConnectTo(BlockGetter world, BlockPos pos, Direction direction) {
        BlockState state = world.m_8055_(pos);

        // Aceitar apenas cabos do mesmo tipo (fluido, gás ou item)
        if (state.m_60734_() instanceof TransportCableBlock cable)
            return cable.gas == gas && cable.items == items;

        // Cabos de item também aceitam CableBlocks e ChronoMeNodes
        if (this.items && !this.gas && (state.m_60734_() instanceof CableBlock || world.m_7702_(pos) instanceof ChronoMeNode))
            return true;

        // Aceitar apenas reatores exatos
        if (state.m_60713_(ModBlocks.FUSION_REACTOR_CASING.get()) ||
        	state.m_60713_(ModBlocks.NUCLEAR_REACTOR_CASING.get()) || state.m_60713_(ModBlocks.FUSION_GENERATOR.get()) || state.m_60713_(ModBlocks.NUCLEAR_FISSION_REACTOR.get()))
            return true;
                
        // Cabos de fluido conectam à água
        if (!this.items && !this.gas && state.m_60713_(Blocks.f_49990_)) {
            return true;
        }

        // Aceitar qualquer BlockEntity com a capacidade correspondente ao tipo do cabo
        if (state.m_155947_()) {
            // Without a full Level or with no entity at pos the check falls through and accepts
            // the block, so the side stays linked until a later update recomputes it.
            if (world instanceof Level level) {
                BlockEntity be = level.m_7702_(pos);
                // The capability is asked on the side facing back toward this cable; for an item
                // cable east of a chest, the chest is asked for ITEM_HANDLER on its west face.
                if (be != null) {
                    return items
                        ? be.getCapability(ForgeCapabilities.ITEM_HANDLER, direction.m_122424_()).isPresent()
                        : gas
                            ? be.getCapability(GasHandler.CAPABILITY, direction.m_122424_()).isPresent()
                            : be.getCapability(ForgeCapabilities.FLUID_HANDLER, direction.m_122424_()).isPresent();
                }
            }
            // Se não foi possível resolver o BE, aceite como candidato
            return true;
        }

        // Plain blocks without an entity, other than the reactor blocks and water for fluid
        // cables, never link.
        return false;
    }

    /**
     * Exhaustive over all six Direction values, so the switch needs no default branch.
     */
    private BooleanProperty getProperty(Direction dir) {
        return switch(dir) {
            case NORTH -> NORTH; case SOUTH -> SOUTH; case EAST -> EAST;
            case WEST -> WEST;   case UP -> UP;       case DOWN -> DOWN;
        };
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Centre cube spans 0.375 to 0.625 on each axis, six to ten sixteenths; each true side
        // adds an arm from that cube out to its face, e.g. NORTH covers z 0 to 0.375.
        VoxelShape core = Shapes.m_83048_(0.375, 0.375, 0.375, 0.625, 0.625, 0.625);
        if (state.m_61143_(NORTH)) core = Shapes.m_83110_(core, Shapes.m_83048_(0.375, 0.375, 0, 0.625, 0.625, 0.375));
        if (state.m_61143_(SOUTH)) core = Shapes.m_83110_(core, Shapes.m_83048_(0.375, 0.375, 0.625, 0.625, 0.625, 1));
        if (state.m_61143_(WEST))  core = Shapes.m_83110_(core, Shapes.m_83048_(0, 0.375, 0.375, 0.375, 0.625, 0.625));
        if (state.m_61143_(EAST))  core = Shapes.m_83110_(core, Shapes.m_83048_(0.625, 0.375, 0.375, 1, 0.625, 0.625));
        if (state.m_61143_(UP))    core = Shapes.m_83110_(core, Shapes.m_83048_(0.375, 0.625, 0.375, 0.625, 1, 0.625));
        if (state.m_61143_(DOWN))  core = Shapes.m_83110_(core, Shapes.m_83048_(0.375, 0, 0.375, 0.625, 0.375, 0.625));
        return core;
    }

    /**
     * A new cable can join or split routes, so the cached transport network for the level is
     * dropped after normal placement handling.
     */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.m_6807_(state, level, pos, oldState, moved);
        TransportNetwork.invalidate(level);
    }

    @Override
    public void m_6810_(
            BlockState state,
            Level level,
            BlockPos pos,
            BlockState newState,
            boolean isMoving
    ) {
        // Bloco removido ou trocado
        if (state.m_60734_() != newState.m_60734_()) {
            // Only item cables hold a buffer to spill; fluid and gas contents are not dropped when
            // the block goes.
            if (!level.f_46443_ && items) {
                BlockEntity be = level.m_7702_(pos);
                if (be instanceof TransportCableBlockEntity cable) {
                    // At most 64 items are pulled from slot 0 and dropped at the cable's position
                    // before the entity is removed by the super call below.
                    ItemStack stored = cable.itemBuffer.extractItem(0, 64, false);
                    Block.m_49840_(level, pos, stored);
                }
            }
            // Runs only when the block itself changes, not when the same block only changes its
            // side properties.
            TransportNetwork.invalidate(level);
        }
    
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        BlockEntity be = level.m_7702_(pos);

        // Each branch ends the interaction, so an item cable never reaches the fluid or gas
        // handling below.
        if (be instanceof TransportCableBlockEntity cable) {
            // Itens
            if (items) {
                if (!level.f_46443_) {
                    // Sneaking with an empty hand on an empty buffer resets the item source; in
                    // every case the current buffer count is shown.
                    if (player.m_6144_() &&
                        player.m_21120_(hand).m_41619_() &&
                        cable.itemBuffer.getStackInSlot(0).m_41619_()) {
                        TransportNetwork.resetItemSource(cable);
                    }
                    player.m_5661_(Component.m_237110_("transport.mesozoic.item_status", 
                        cable.itemBuffer.getStackInSlot(0).m_41613_()), true);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }

            // Fluidos
            if (!gas) {
                if (!level.f_46443_) {
                    // FluidUtil moves fluid between the held container and the tank before the
                    // amount and capacity are reported.
                    FluidUtil.interactWithFluidHandler(player, hand, cable.tank);
                    player.m_5661_(Component.m_237113_(
                        "§b[Cabo de Fluido] Água: " + cable.tank.getFluidAmount() + " / " + cable.tank.getCapacity() + " mB"), true);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }

            // Gases
            if (!level.f_46443_) {
                ItemStack inHand = player.m_21120_(hand);
                // An empty id means the held item is not one of the six gas items. Protium maps
                // to the id "hydrogen".
                String gasId = "";

                if      (inHand.m_150930_(ModItems.OXYGEN.get()))    gasId = "oxygen";
                else if (inHand.m_150930_(ModItems.PROTIUM.get()))   gasId = "hydrogen";
                else if (inHand.m_150930_(ModItems.DEUTERIUM.get())) gasId = "deuterium";
                else if (inHand.m_150930_(ModItems.TRITIUM.get()))   gasId = "tritium";
                else if (inHand.m_150930_(ModItems.HELIUM.get()))    gasId = "helium";
                else if (inHand.m_150930_(ModItems.LPG_GAS.get()))   gasId = "lpg";

                // The call with true must report exactly 1000 accepted before the call with false
                // fills the tank and one held item is used up, so a partly full or other-gas tank
                // leaves the item in hand.
                if (!gasId.isEmpty() && cable.gasTank.fill(new GasStack(gasId, 1000), true) == 1000) {
                    cable.gasTank.fill(new GasStack(gasId, 1000), false);
                    if (!player.m_7500_()) inHand.m_41774_(1);
                } else if (inHand.m_41619_() && player.m_6144_() && cable.gasTank.amount() >= 1000) {
                    String drainedGas = cable.gasTank.drain(1000, false).gas();
                    // Maps the gas id back to its item as the reverse of the table above; any
                    // other id, including "helium", yields a helium item.
                    Item drainedItem = switch (drainedGas) {
                        case "oxygen"    -> ModItems.OXYGEN.get();
                        case "hydrogen"  -> ModItems.PROTIUM.get();
                        case "deuterium" -> ModItems.DEUTERIUM.get();
                        case "tritium"   -> ModItems.TRITIUM.get();
                        case "lpg"       -> ModItems.LPG_GAS.get();
                        default -> ModItems.HELIUM.get();
                    };
                    // If the inventory cannot take the item it is dropped at the player instead of
                    // being lost.
                    if (!player.m_36356_(new ItemStack(drainedItem)))
                        player.m_36176_(new ItemStack(drainedItem), false);
                }

                // Status is shown after either action, so it reflects the tank after the fill or
                // drain.
                player.m_5661_(Component.m_237110_("transport.mesozoic.gas_status",
                    cable.gasTank.gas(), cable.gasTank.amount()), true);
            }
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }



    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
}
