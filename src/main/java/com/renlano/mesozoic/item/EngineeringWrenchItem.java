/*
 * Implements a wrench that acts on this mod's machines and cables, either dismantling a block into
 * an item or rotating or configuring it. There are two entry points: a Forge right-click handler,
 * which also fires for ChronoDisassemblerItem, and the item's own use-on override. Both filter the
 * block with isTargetMachineOrCable and then call handleWrenchAction. That method chooses between
 * dismantleMachineOrCable and orientOrConfigure. The dismantle, cable and rotation branches
 * invalidate the TransportNetwork and ChronoMeNetworkService caches for the level after changing
 * blocks.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.block.DinosaurEggBlock;
import com.renlano.mesozoic.block.MajorFossilBlock;
import com.renlano.mesozoic.block.TyrannosaurusEggBlock;
import com.renlano.mesozoic.block.energy.CableBlock;
import com.renlano.mesozoic.block.energy.FusionCasingBlock;
import com.renlano.mesozoic.block.energy.NuclearReactorCasingBlock;
import com.renlano.mesozoic.block.energy.TransportCableBlock;
import com.renlano.mesozoic.block.entity.ChronoStorageTerminalBlockEntity;
import com.renlano.mesozoic.block.entity.FusionGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.NuclearFissionReactorBlockEntity;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.machine.MesozoicIndustrialOverhaul;
import com.renlano.mesozoic.me.ChronoMeNetworkService;
import com.renlano.mesozoic.transport.TransportNetwork;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Clearable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EngineeringWrenchItem extends Item {
    public EngineeringWrenchItem(Properties props) {
        super(props.m_41487_(1));
    }

    /**
     * An empty stack is never a wrench; otherwise both this item and ChronoDisassemblerItem count,
     * so the event handler runs wrench actions for either one.
     */
    public static boolean isWrenchTool(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_41720_() instanceof EngineeringWrenchItem || stack.m_41720_() instanceof ChronoDisassemblerItem;
    }

    /**
     * Checks run in a fixed order. Eggs and major fossils return false first, even though they are
     * mod blocks, so the wrench never touches them. Cables and reactor or fusion casings always
     * qualify. Any other block qualifies only if its registry namespace is "mesozoic" and it
     * either has a block entity from the mod's package or has one of the three facing properties
     * that resolveFacingProperty also checks. Blocks from other namespaces, and blocks with no
     * registry key, return false.
     */
    public static boolean isTargetMachineOrCable(Level level, BlockPos pos, BlockState state) {
        Block block = state.m_60734_();
        if (block instanceof DinosaurEggBlock || block instanceof TyrannosaurusEggBlock || block instanceof MajorFossilBlock) {
            return false;
        }
        if (block instanceof CableBlock || block instanceof TransportCableBlock || block instanceof FusionCasingBlock || block instanceof NuclearReactorCasingBlock) {
            return true;
        }
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        if (key != null && "mesozoic".equals(key.m_135827_())) {
            BlockEntity be = level.m_7702_(pos);
            // The block entity's class name is matched by package prefix, so any block entity
            // class under com.renlano.mesozoic counts without listing each one.
            if (be != null && be.getClass().getName().startsWith("com.renlano.mesozoic.")) {
                return true;
            }
            return state.m_61138_(HorizontalDirectionalBlock.f_54117_)
                    || state.m_61138_(BlockStateProperties.f_61374_)
                    || state.m_61138_(BlockStateProperties.f_61372_);
        }
        return false;
    }

    /**
     * HIGHEST priority lets the wrench claim the click before other handlers, except on a
     * short-circuited machine, whose click is left to the repair in MesozoicIndustrialOverhaul. The
     * event is cancelled only when the action consumed it; a PASS leaves the click untouched.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        InteractionHand hand = event.getHand();
        ItemStack held = player.m_21120_(hand);
        // Returns before reading the block when the clicked hand holds no wrench, so clicks with
        // other items are never affected.
        if (!isWrenchTool(held)) return;

        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        if (!isTargetMachineOrCable(level, pos, state)) return;
        BlockEntity be = level.m_7702_(pos);
        if (be != null && be.getPersistentData().m_128471_(MesozoicIndustrialOverhaul.TAG_SHORT_CIRCUITED)) return;

        InteractionResult result = handleWrenchAction(level, pos, state, player, hand, event.getHitVec());
        if (result.m_19077_()) {
            // Block use is denied as well as the event cancelled, so the block's own interaction
            // does not also run after the wrench acted.
            event.setUseBlock(Event.Result.DENY);
            event.setCanceled(true);
            event.setCancellationResult(result);
        }
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Player player = ctx.m_43723_();
        if (player == null) return InteractionResult.PASS;

        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        BlockState state = level.m_8055_(pos);
        if (!isTargetMachineOrCable(level, pos, state)) return InteractionResult.PASS;

        // Rebuilds a hit result from the context's click location, face, position and inside flag,
        // so handleWrenchAction receives the same input as it does from the event path.
        BlockHitResult hit = new BlockHitResult(ctx.m_43720_(), ctx.m_43719_(), pos, ctx.m_43721_());
        return handleWrenchAction(level, pos, state, player, ctx.m_43724_(), hit);
    }

    public static InteractionResult handleWrenchAction(Level level, BlockPos pos, BlockState state, Player player, InteractionHand hand, BlockHitResult hit) {
        // A crouching player (the tooltip's Shift + right click) dismantles the block; any other
        // click orients or configures it.
        if (player.m_6144_()) {
            return dismantleMachineOrCable(level, pos, state, player);
        }
        return orientOrConfigure(level, pos, state, player, hit);
    }

    /**
     * Removes the block and gives back a single item of it. The block entity's saved data is
     * stored under BlockEntityTag when that data is non-empty. On the client it returns SUCCESS
     * without changing anything. Blocks whose item is air, or that have no item, return PASS and
     * stay in place.
     */
    private static InteractionResult dismantleMachineOrCable(Level level, BlockPos pos, BlockState state, Player player) {
        if (level.f_46443_) return InteractionResult.SUCCESS;

        Item item = state.m_60734_().m_5456_();
        if (item == null || item == Items.f_41852_) return InteractionResult.PASS;

        ItemStack drop = new ItemStack(item, 1);
        BlockEntity be = level.m_7702_(pos);
        boolean savedData = false;

        // Cables are excluded, so a dismantled cable always drops as a plain item with no saved
        // data.
        if (be != null && !(state.m_60734_() instanceof CableBlock) && !(state.m_60734_() instanceof TransportCableBlock)) {
            // The snapshot is taken before the inventories are emptied below, so the drop carries
            // the contents while the block entity itself is left empty.
            CompoundTag savedBeTag = be.m_187482_();
            if (!savedBeTag.m_128456_()) {
                drop.m_41784_().m_128365_("BlockEntityTag", savedBeTag);
                savedData = true;
            }

            // The terminal's disk and pattern drives are emptied slot by slot. Other block
            // entities are emptied through their item-handler capability, extracting up to 64 from
            // each slot for real, not simulated.
            if (be instanceof ChronoStorageTerminalBlockEntity terminalBe) {
                for (int i = 0; i < terminalBe.diskDrive.getSlots(); i++) {
                    terminalBe.diskDrive.setStackInSlot(i, ItemStack.f_41583_);
                }
                for (int i = 0; i < terminalBe.patternDrive.getSlots(); i++) {
                    terminalBe.patternDrive.setStackInSlot(i, ItemStack.f_41583_);
                }
            } else {
                be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).ifPresent(handler -> {
                    for (int i = 0; i < handler.getSlots(); i++) {
                        handler.extractItem(i, 64, false);
                    }
                });
            }

            if (be instanceof Clearable clearable) {
                clearable.m_6211_();
            }
            // Loading an empty tag resets whatever state is left in the block entity. Any
            // exception is swallowed so the removal still goes ahead.
            try {
                be.m_142466_(new CompoundTag());
            } catch (Exception e) {}
        }

        // The display name is read from the state for the status message before the block is
        // replaced with air.
        String blockName = state.m_60734_().m_49954_().getString();
        
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        // Both network caches are invalidated right after the block is removed, so neither network
        // keeps the removed block in its cached state.
        TransportNetwork.invalidate(level);
        ChronoMeNetworkService.invalidate(level);

        // Non-creative players always receive the drop. Creative players receive it only when
        // block entity data was saved. giveItemToPlayer drops the item at the player if the
        // inventory has no room.
        if (!player.m_7500_()) {
            ItemHandlerHelper.giveItemToPlayer(player, drop);
        } else if (savedData) {
            ItemHandlerHelper.giveItemToPlayer(player, drop);
        }

        level.m_5594_(null, pos, SoundEvents.f_12011_, SoundSource.BLOCKS, 0.75F, 1.35F);
        player.m_5661_(Component.m_237113_("§a[Chave de Engenharia] §fRetirado: §e" + blockName + (savedData ? " §7(Energia/Fluidos/Itens preservados)" : "")), true);
        return InteractionResult.CONSUME;
    }

    /**
     * Tries four actions in order, and the first that applies returns: reactor or fusion
     * controller, cable side toggle, facing rotation, then per-face I/O mode. Each action returns
     * SUCCESS on the client without changing anything. When none applies the result is PASS.
     */
    private static InteractionResult orientOrConfigure(Level level, BlockPos pos, BlockState state, Player player, BlockHitResult hit) {
        Block block = state.m_60734_();

        // A casing with no block entity searches a box around the click for a controller: x and z
        // from -2 to 2, and y from -4 to 2. That covers 5×7×5 = 175 positions, and the search
        // stops at the first fission or fusion controller. Only loaded positions are read.
        // Clicking a controller directly also lands here, because the search starts from the block
        // entity at pos.
        BlockEntity reactorCheckBe = level.m_7702_(pos);
        if (reactorCheckBe == null && (block instanceof NuclearReactorCasingBlock || block instanceof FusionCasingBlock)) {
            for (int x = -2; x <= 2 && reactorCheckBe == null; x++) {
                for (int y = -4; y <= 2 && reactorCheckBe == null; y++) {
                    for (int z = -2; z <= 2 && reactorCheckBe == null; z++) {
                        BlockPos candidate = pos.m_7918_(x, y, z);
                        if (level.m_46805_(candidate)) {
                            BlockEntity candBe = level.m_7702_(candidate);
                            if (candBe instanceof NuclearFissionReactorBlockEntity || candBe instanceof FusionGeneratorBlockEntity) {
                                reactorCheckBe = candBe;
                            }
                        }
                    }
                }
            }
        }

        // An unformed controller tries to auto-assemble around its own position. A formed one
        // opens its screen, but only for a server player.
        if (reactorCheckBe instanceof NuclearFissionReactorBlockEntity fissionBe) {
            if (level.f_46443_) return InteractionResult.SUCCESS;
            if (!fissionBe.isFormed) {
                fissionBe.autoAssemble5x5x5(level, fissionBe.m_58899_(), player);
            } else if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                net.minecraftforge.network.NetworkHooks.openScreen(sp, fissionBe, fissionBe.m_58899_());
            }
            return InteractionResult.CONSUME;
        } else if (reactorCheckBe instanceof FusionGeneratorBlockEntity fusionBe) {
            if (level.f_46443_) return InteractionResult.SUCCESS;
            if (!fusionBe.isFormed) {
                fusionBe.autoAssemble5x5x5(level, fusionBe.m_58899_(), player);
            } else if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                net.minecraftforge.network.NetworkHooks.openScreen(sp, fusionBe, fusionBe.m_58899_());
            }
            return InteractionResult.CONSUME;
        }

        // Each cable keeps a bit mask under "WrenchDisabledSides" in its persistent data, with one
        // bit per Direction ordinal, and a click toggles the bit for the clicked arm. Example:
        // with DOWN=0 up to EAST=5, clicking the east arm with mask 0 gives bit 1<<5 = 32. That
        // bit is unset, so the side becomes disabled and the mask becomes 32; a second click
        // clears it back to 0.
        if (block instanceof CableBlock || block instanceof TransportCableBlock) {
            if (level.f_46443_) return InteractionResult.SUCCESS;

            Direction targetDir = resolveClickedCableArm(pos, hit);
            BlockEntity be = level.m_7702_(pos);
            if (be == null) return InteractionResult.PASS;

            int mask = be.getPersistentData().m_128451_("WrenchDisabledSides");
            int bit = 1 << targetDir.ordinal();
            boolean nowDisabled = (mask & bit) == 0;
            int newMask = nowDisabled ? (mask | bit) : (mask & ~bit);
            be.getPersistentData().m_128405_("WrenchDisabledSides", newMask);
            be.m_6596_();

            // When the neighbour on that side is also a cable, the opposite bit is set to match
            // this side's new state rather than toggled. Example: disabling east here sets the
            // neighbour's west bit, 1<<4 = 16, so both ends agree even if their masks differed
            // before.
            BlockPos adjPos = pos.m_121945_(targetDir);
            BlockEntity adjBe = level.m_7702_(adjPos);
            BlockState adjState = level.m_8055_(adjPos);
            if (adjBe != null && (adjState.m_60734_() instanceof CableBlock || adjState.m_60734_() instanceof TransportCableBlock)) {
                int adjMask = adjBe.getPersistentData().m_128451_("WrenchDisabledSides");
                int adjBit = 1 << targetDir.m_122424_().ordinal();
                int nextAdjMask = nowDisabled ? (adjMask | adjBit) : (adjMask & ~adjBit);
                adjBe.getPersistentData().m_128405_("WrenchDisabledSides", nextAdjMask);
                adjBe.m_6596_();
            }

            // Connection states are rebuilt with makeConnections only after both masks are
            // written, so the rebuilt state is based on the updated masks.
            refreshCableState(level, pos, state);
            if (adjState.m_60734_() instanceof CableBlock || adjState.m_60734_() instanceof TransportCableBlock) {
                refreshCableState(level, adjPos, adjState);
            }

            TransportNetwork.invalidate(level);
            ChronoMeNetworkService.invalidate(level);

            level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.7F, nowDisabled ? 0.85F : 1.25F);
            player.m_5661_(Component.m_237113_("§b[Chave de Engenharia] §fCabo (" + directionLabel(targetDir) + "): " + (nowDisabled ? "§cDesconectado" : "§aConectado")), true);
            return InteractionResult.CONSUME;
        }

        // When no earlier branch applied, a block with a facing property is rotated.
        DirectionProperty facingProp = resolveFacingProperty(state);
        if (facingProp != null) {
            if (level.f_46443_) return InteractionResult.SUCCESS;

            Direction current = state.m_61143_(facingProp);
            Direction clicked = hit.m_82434_();

            Direction next;
            // For horizontal-only properties, clicking a horizontal face other than the current
            // one faces the block that way. Any other click, such as on the top face or the face
            // it already points to, turns it clockwise; for example, north becomes east.
            if (facingProp == HorizontalDirectionalBlock.f_54117_ || facingProp == BlockStateProperties.f_61374_) {
                if (clicked.m_122434_().m_122479_() && clicked != current) {
                    next = clicked;
                } else {
                    next = current.m_122427_();
                }
            } else {
                // For the six-way property, clicking an allowed face other than the current one
                // faces the block there; otherwise cycleAllDirections picks the next allowed
                // direction.
                if (facingProp.m_6908_().contains(clicked) && clicked != current) {
                    next = clicked;
                } else {
                    next = cycleAllDirections(current, facingProp);
                }
            }

            BlockState rotated = state.m_61124_(facingProp, next);
            level.m_7731_(pos, rotated, 3);
            TransportNetwork.invalidate(level);
            ChronoMeNetworkService.invalidate(level);

            level.m_5594_(null, pos, SoundEvents.f_12012_, SoundSource.BLOCKS, 0.75F, 1.25F);
            player.m_5661_(Component.m_237113_("§b[Chave de Engenharia] §fPosicionada para: §e" + directionLabel(next)), true);
            return InteractionResult.CONSUME;
        }

        // This is the last resort: any remaining block entity has the mode of the clicked face
        // advanced. MachineIoManager.isGenerator changes which mode comes next, and the new mode
        // is synced to a server player.
        BlockEntity be = level.m_7702_(pos);
        if (be != null) {
            if (level.f_46443_) return InteractionResult.SUCCESS;

            Direction face = hit.m_82434_();
            MachineIoManager.SideMode currentMode = MachineIoManager.getSideMode(be, face);
            MachineIoManager.SideMode nextMode = currentMode.next(MachineIoManager.isGenerator(be));

            MachineIoManager.setSideMode(be, face, nextMode);
            if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                MachineIoManager.syncToPlayer(sp, be);
            }

            level.m_5594_(null, pos, SoundEvents.f_12490_.get(), SoundSource.BLOCKS, 0.7F, 1.2F);
            player.m_5661_(Component.m_237113_("§b[Chave de Engenharia] §fFace " + directionLabel(face) + " I/O: §e" + nextMode.getDisplayName()), true);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    /**
     * Replaces the block with the state returned by the cable's own makeConnections, so its arms
     * match the current masks and neighbours.
     */
    private static void refreshCableState(Level level, BlockPos pos, BlockState state) {
        if (state.m_60734_() instanceof CableBlock cb) {
            level.m_7731_(pos, cb.makeConnections(level, pos), 3);
        } else if (state.m_60734_() instanceof TransportCableBlock tcb) {
            level.m_7731_(pos, tcb.makeConnections(level, pos), 3);
        }
    }

    /**
     * Works out which arm of the cable was clicked, rather than which face of the block. The hit
     * point is turned into offsets from the block centre, each between -0.5 and 0.5. If the
     * largest offset is above 0.14, the arm is the direction nearest that offset vector; otherwise
     * the clicked face is used. Example: the local offset (0.3, 0.0, 0.05) has a largest value of
     * 0.3, so the arm is east.
     */
    private static Direction resolveClickedCableArm(BlockPos pos, BlockHitResult hit) {
        Vec3 loc = hit.m_82450_();
        double lx = loc.f_82479_ - pos.m_123341_() - 0.5;
        double ly = loc.f_82480_ - pos.m_123342_() - 0.5;
        double lz = loc.f_82481_ - pos.m_123343_() - 0.5;

        double maxAxis = Math.max(Math.abs(lx), Math.max(Math.abs(ly), Math.abs(lz)));
        if (maxAxis > 0.14) {
            return Direction.m_122366_(lx, ly, lz);
        }
        return hit.m_82434_();
    }

    @Nullable
    private static DirectionProperty resolveFacingProperty(BlockState state) {
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) return HorizontalDirectionalBlock.f_54117_;
        if (state.m_61138_(BlockStateProperties.f_61374_)) return BlockStateProperties.f_61374_;
        if (state.m_61138_(BlockStateProperties.f_61372_)) return BlockStateProperties.f_61372_;
        return null;
    }

    /**
     * Walks Direction.values() in ordinal order, starting just after the current direction and
     * wrapping around, and returns the first value the property allows. If none is allowed it
     * returns the current direction. Example: from EAST (5) the first candidate is (5+1)%6 = 0,
     * which is DOWN.
     */
    private static Direction cycleAllDirections(Direction current, DirectionProperty prop) {
        Direction[] dirs = Direction.values();
        for (int i = 1; i <= dirs.length; i++) {
            Direction candidate = dirs[(current.ordinal() + i) % dirs.length];
            if (prop.m_6908_().contains(candidate)) return candidate;
        }
        return current;
    }

    /**
     * Gives the Portuguese word for each of the six directions, used in the status messages; the
     * switch covers every constant.
     */
    private static String directionLabel(Direction dir) {
        return switch (dir) {
            case NORTH -> "Norte";
            case SOUTH -> "Sul";
            case EAST -> "Leste";
            case WEST -> "Oeste";
            case UP -> "Cima";
            case DOWN -> "Baixo";
        };
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.mesozoic.vehicle_repair").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("Clique Direito: ").m_130940_(ChatFormatting.AQUA).m_7220_(Component.m_237113_("Posiciona/Rotaciona máquinas e conecta/desconecta cabos").m_130940_(ChatFormatting.GRAY)));
        tooltip.add(Component.m_237113_("Shift + Clique Direito: ").m_130940_(ChatFormatting.GREEN).m_7220_(Component.m_237113_("Retira máquinas e cabos preservando Energia/Fluidos/Itens").m_130940_(ChatFormatting.GRAY)));
    }
}
