/*
 * Keeps per-face transfer modes and a redstone mode in each block entity's persistent data, and
 * moves items, fluids, gas and energy between that entity and its neighbours according to those
 * modes. tickAutoIo must be called by the owning entity and does the moving. Items, fluids and gas
 * move on ticks divisible by 8; energy moves every tick. Position-keyed caches mirror the saved
 * modes for readers where f_46443_ is true, and the getters prefer those caches there. A
 * right-click on one of this mod's block entities records the position and sends a sync packet. A
 * following container open sends one more sync for that recorded position.
 */
package com.renlano.mesozoic.machine;

import com.renlano.mesozoic.block.entity.SolarPanelBlockEntity;
import com.renlano.mesozoic.block.entity.WindMillBlockEntity;
import com.renlano.mesozoic.network.MachineIoSyncPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.transport.GasHandler;
import com.renlano.mesozoic.transport.GasStack;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MachineIoManager {
    public static final String TAG_IO_MODES = "MesozoicIoModes";
    public static final String TAG_REDSTONE = "MesozoicRedstoneMode";

    /**
     * The ordinal is what gets stored per face, as a byte on disk and as an int in the cache, so
     * reordering these constants changes the meaning of saved data.
     */
    public enum SideMode {
        NONE("None", 0xFF888888), 
        PULL("Pull", 0xFF3FA9F5), 
        PUSH("Push", 0xFFE67E22), 
        PUSH_PULL("Push / Pull", 0xFF4CAF50), 
        DISABLED("Disabled", 0xFFE53935); 

        private final String displayName;
        private final int color;

        SideMode(String dn, int c) { this.displayName = dn; this.color = c; }
        public String getDisplayName() { return displayName; }
        public int getColor() { return color; }
        public boolean canPull() { return this == PULL || this == PUSH_PULL; }
        public boolean canPush() { return this == PUSH || this == PUSH_PULL; }

        /**
         * Passive generators cycle NONE, PUSH, DISABLED, NONE. Any other mode they hold, such as a
         * leftover PULL or PUSH_PULL, resets to NONE. Other machines walk all five modes in
         * declaration order.
         */
        public SideMode next(boolean isPassiveGenerator) {
            if (isPassiveGenerator) {
                return switch (this) {
                    case NONE -> PUSH;
                    case PUSH -> DISABLED;
                    default -> NONE;
                };
            }
            return switch (this) {
                case NONE -> PULL;
                case PULL -> PUSH;
                case PUSH -> PUSH_PULL;
                case PUSH_PULL -> DISABLED;
                case DISABLED -> NONE;
            };
        }
        /**
         * Out-of-range ids, such as a negative byte or 7, give NONE instead of throwing.
         */
        public static SideMode byId(int id) {
            SideMode[] vals = values();
            return (id >= 0 && id < vals.length) ? vals[id] : NONE;
        }
    }

    /**
     * Stored as an int ordinal under TAG_REDSTONE. Unknown ids and a missing tag both mean ALWAYS,
     * so a machine with no saved setting runs.
     */
    public enum RedstoneMode {
        NEVER("Never Active"), 
        HIGH("Active with Signal"), 
        LOW("Active without Signal"), 
        ALWAYS("Always Active");

        private final String displayName;
        RedstoneMode(String dn) { this.displayName = dn; }
        public String getDisplayName() { return displayName; }
        public static RedstoneMode byId(int id) {
            RedstoneMode[] vals = values();
            return (id >= 0 && id < vals.length) ? vals[id] : ALWAYS;
        }
    }

    /**
     * Position for the side where f_46443_ is true. Being volatile, a write from one thread is
     * visible to readers in others.
     */
    private static volatile BlockPos lastInteractedPos = null;

    /**
     * Server-side: the last block of this mod each player right-clicked, keyed by player UUID.
     */
    private static final Map<UUID, BlockPos> SERVER_TRACKED_POS = new ConcurrentHashMap<>();
    
    public static BlockPos getClientTrackedPos() {
        return lastInteractedPos;
    }

    public static void setClientTrackedPos(BlockPos pos) {
        lastInteractedPos = pos == null ? null : pos.m_7949_();
    }

    private static final Map<BlockPos, int[]> CLIENT_SIDE_CACHE = new ConcurrentHashMap<>();
    private static final Map<BlockPos, RedstoneMode> CLIENT_RS_CACHE = new ConcurrentHashMap<>();
    private static final Map<BlockPos, Boolean> CLIENT_IS_GEN_CACHE = new ConcurrentHashMap<>();

    /**
     * Replaces all three cache entries for the position and also makes it the tracked position.
     * Faces beyond a short array stay 0, which is NONE, and bytes past the sixth are ignored.
     */
    public static void updateClientCache(BlockPos pos, byte[] sides, RedstoneMode rsMode, boolean isGenerator) {
        BlockPos imm = pos.m_7949_();
        lastInteractedPos = imm;
        
        int[] arr = new int[6];
        for (int i = 0; i < 6 && i < sides.length; i++) {
            arr[i] = (int) sides[i];
        }
        CLIENT_SIDE_CACHE.put(imm, arr);
        CLIENT_RS_CACHE.put(imm, rsMode);
        CLIENT_IS_GEN_CACHE.put(imm, isGenerator);
    }

    public static SideMode getClientSide(BlockPos pos, Direction dir) {
        if (pos == null || dir == null) return SideMode.NONE;
        int[] arr = CLIENT_SIDE_CACHE.get(pos);
        if (arr == null) return SideMode.NONE;
        // Indexed by Direction ordinal, the same order the stored arrays use.
        return SideMode.byId(arr[dir.ordinal()]);
    }

    public static void setClientSide(BlockPos pos, Direction dir, SideMode mode) {
        if (pos == null || dir == null || mode == null) return;
        // A first write creates an all-NONE array and then edits it in place. After that the
        // position counts as cached, so getSideMode returns these values even before any sync
        // arrives.
        int[] arr = CLIENT_SIDE_CACHE.computeIfAbsent(pos.m_7949_(), k -> new int[6]);
        arr[dir.ordinal()] = mode.ordinal();
    }

    public static RedstoneMode getClientRedstone(BlockPos pos) {
        if (pos == null) return RedstoneMode.ALWAYS;
        // A position missing from the cache reports ALWAYS, the same default the saved data uses.
        return CLIENT_RS_CACHE.getOrDefault(pos, RedstoneMode.ALWAYS);
    }

    public static void setClientRedstone(BlockPos pos, RedstoneMode mode) {
        if (pos == null || mode == null) return;
        CLIENT_RS_CACHE.put(pos.m_7949_(), mode);
    }

    public static boolean isClientGenerator(BlockPos pos) {
        if (pos == null) return false;
        return CLIENT_IS_GEN_CACHE.getOrDefault(pos, false);
    }

    public static SideMode getSideMode(BlockEntity be, Direction dir) {
        if (be == null || dir == null) return SideMode.NONE;
        
        // Where f_46443_ is true, a cache entry for the position wins over persistent data.
        // Without one, the saved array is read as on the other side.
        if (be.m_58904_() != null && be.m_58904_().f_46443_) {
            SideMode cached = getClientSide(be.m_58899_(), dir);
            if (CLIENT_SIDE_CACHE.containsKey(be.m_58899_())) {
                return cached;
            }
        }

        CompoundTag data = be.getPersistentData();
        // A missing tag, or an array too short for this face, reads as NONE.
        if (!data.m_128441_(TAG_IO_MODES)) return SideMode.NONE;
        byte[] arr = data.m_128463_(TAG_IO_MODES);
        if (dir.ordinal() >= arr.length) return SideMode.NONE;
        return SideMode.byId(arr[dir.ordinal()]);
    }

    public static void setSideMode(BlockEntity be, Direction dir, SideMode mode) {
        if (be == null || dir == null || mode == null) return;

        CompoundTag data = be.getPersistentData();
        // A missing array starts as six zeros and a short one is widened to six, keeping its old
        // values. The array is stored back because a fresh array would otherwise never reach the
        // tag.
        byte[] arr = data.m_128441_(TAG_IO_MODES) ? data.m_128463_(TAG_IO_MODES) : new byte[6];
        if (arr.length < 6) {
            byte[] next = new byte[6];
            System.arraycopy(arr, 0, next, 0, arr.length);
            arr = next;
        }
        arr[dir.ordinal()] = (byte) mode.ordinal();
        data.m_128382_(TAG_IO_MODES, arr);
        
        // The entity is marked with m_6596_ on both sides, while m_7260_ with flag 3 runs only
        // when f_46443_ is false.
        be.m_6596_();
        if (be.m_58904_() != null && !be.m_58904_().f_46443_) {
            be.m_58904_().m_7260_(be.m_58899_(), be.m_58900_(), be.m_58900_(), 3);
        }
    }

    /**
     * Always returns a new six-byte array, padded with zeros or cut down, so syncToPlayer sends
     * exactly one byte per face.
     */
    public static byte[] getAllSideModesRaw(BlockEntity be) {
        byte[] res = new byte[6];
        if (be == null) return res;
        CompoundTag data = be.getPersistentData();
        if (data.m_128441_(TAG_IO_MODES)) {
            byte[] saved = data.m_128463_(TAG_IO_MODES);
            System.arraycopy(saved, 0, res, 0, Math.min(6, saved.length));
        }
        return res;
    }

    public static RedstoneMode getRedstoneMode(BlockEntity be) {
        if (be == null) return RedstoneMode.ALWAYS;
        
        // Follows the same lookup order as getSideMode: cache first where f_46443_ is true, then
        // persistent data.
        if (be.m_58904_() != null && be.m_58904_().f_46443_) {
            if (CLIENT_RS_CACHE.containsKey(be.m_58899_())) {
                return getClientRedstone(be.m_58899_());
            }
        }

        CompoundTag data = be.getPersistentData();
        if (!data.m_128441_(TAG_REDSTONE)) return RedstoneMode.ALWAYS;
        return RedstoneMode.byId(data.m_128451_(TAG_REDSTONE));
    }

    public static void setRedstoneMode(BlockEntity be, RedstoneMode mode) {
        if (be == null || mode == null) return;
        CompoundTag data = be.getPersistentData();
        data.m_128405_(TAG_REDSTONE, mode.ordinal());
        
        be.m_6596_();
        if (be.m_58904_() != null && !be.m_58904_().f_46443_) {
            be.m_58904_().m_7260_(be.m_58899_(), be.m_58900_(), be.m_58900_(), 3);
        }
    }

    /**
     * A null entity or level allows running. Only HIGH and LOW read m_276867_: HIGH returns it and
     * LOW its negation, so LOW with a signal gives false.
     */
    public static boolean canRun(BlockEntity be) {
        if (be == null || be.m_58904_() == null) return true;
        RedstoneMode mode = getRedstoneMode(be);
        if (mode == RedstoneMode.ALWAYS) return true;
        if (mode == RedstoneMode.NEVER) return false;

        boolean powered = be.m_58904_().m_276867_(be.m_58899_());
        return (mode == RedstoneMode.HIGH) ? powered : !powered;
    }

    public static boolean isSideDisabled(BlockEntity be, Direction side) {
        if (be == null || side == null) return false;
        return getSideMode(be, side) == SideMode.DISABLED;
    }

    /**
     * Pushing energy is refused only on DISABLED and PULL faces, so NONE also allows it.
     */
    public static boolean canPushEnergyTo(BlockEntity be, Direction side) {
        if (be == null || side == null) return true;
        SideMode mode = getSideMode(be, side);
        return mode != SideMode.DISABLED && mode != SideMode.PULL;
    }

    public static void tickAutoIo(BlockEntity be) {
        // Does nothing where f_46443_ is true, and nothing for entities that have never had a mode
        // saved.
        if (be == null || be.m_58904_() == null || be.m_58904_().f_46443_) return;
        
        Level level = be.m_58904_();
        BlockPos pos = be.m_58899_();
        CompoundTag data = be.getPersistentData();
        if (!data.m_128441_(TAG_IO_MODES)) return;
        byte[] arr = data.m_128463_(TAG_IO_MODES);

        for (Direction dir : Direction.values()) {
            if (dir.ordinal() >= arr.length) continue;
            SideMode mode = SideMode.byId(arr[dir.ordinal()]);
            if (mode == SideMode.NONE || mode == SideMode.DISABLED) continue;

            BlockEntity neighbor = level.m_7702_(pos.m_121945_(dir));
            // A neighbour that is DISABLED on its dir.m_122424_() face blocks every kind of
            // transfer through this face, in both directions.
            if (neighbor == null || isSideDisabled(neighbor, dir.m_122424_())) continue;

            // Items, fluids and gas move every 8 ticks; energy moves every tick
            if (level.m_46467_() % 8 == 0) {
                // ITENS
                IItemHandler myItems = be.getCapability(ForgeCapabilities.ITEM_HANDLER, dir).orElse(null);
                // Only this side falls back to its unsided handler. A neighbour with no handler on
                // the facing side gets no item transfer.
                if (myItems == null) myItems = be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
                IItemHandler theirItems = neighbor.getCapability(ForgeCapabilities.ITEM_HANDLER, dir.m_122424_()).orElse(null);

                if (myItems != null && theirItems != null) {
                    if (mode.canPull()) {
                        // Pull scans the neighbour's slots from the first and moves from the first
                        // slot whose items this side accepts, then stops for this face. For
                        // example, with 10 items in slot 0 and room for 3, the probe offers 4 and
                        // leaves a remainder of 1. So moved is 3, and exactly 3 are extracted and
                        // inserted.
                        for (int s = 0; s < theirItems.getSlots(); s++) {
                            ItemStack extracted = theirItems.extractItem(s, 4, true);
                            if (!extracted.m_41619_()) {
                                ItemStack remainder = ItemHandlerHelper.insertItemStacked(myItems, extracted, true);
                                int moved = extracted.m_41613_() - remainder.m_41613_();
                                if (moved > 0) {
                                    ItemStack actual = theirItems.extractItem(s, moved, false);
                                    ItemHandlerHelper.insertItemStacked(myItems, actual, false);
                                    be.m_6596_(); neighbor.m_6596_();
                                    break;
                                }
                            }
                        }
                    }
                    if (mode.canPush()) {
                        // Push scans this side's slots from the last one backward, with the same
                        // limit of 4 items from one slot per face per transfer tick.
                        for (int s = myItems.getSlots() - 1; s >= 0; s--) {
                            ItemStack extracted = myItems.extractItem(s, 4, true);
                            if (!extracted.m_41619_()) {
                                ItemStack remainder = ItemHandlerHelper.insertItemStacked(theirItems, extracted, true);
                                int moved = extracted.m_41613_() - remainder.m_41613_();
                                if (moved > 0) {
                                    ItemStack actual = myItems.extractItem(s, moved, false);
                                    ItemHandlerHelper.insertItemStacked(theirItems, actual, false);
                                    be.m_6596_(); neighbor.m_6596_();
                                    break;
                                }
                            }
                        }
                    }
                }

                // FLUIDOS
                IFluidHandler myFluids = be.getCapability(ForgeCapabilities.FLUID_HANDLER, dir).orElse(null);
                IFluidHandler theirFluids = neighbor.getCapability(ForgeCapabilities.FLUID_HANDLER, dir.m_122424_()).orElse(null);
                if (myFluids != null && theirFluids != null) {
                    if (mode.canPull()) {
                        // Probes up to 250 units, fills for real, then drains only what was
                        // filled. For example, 250 offered and 100 accepted drains exactly 100.
                        FluidStack drained = theirFluids.drain(250, IFluidHandler.FluidAction.SIMULATE);
                        if (!drained.isEmpty()) {
                            int filled = myFluids.fill(drained, IFluidHandler.FluidAction.EXECUTE);
                            if (filled > 0) {
                                theirFluids.drain(filled, IFluidHandler.FluidAction.EXECUTE);
                            }
                        }
                    }
                    if (mode.canPush()) {
                        // Push runs after pull on a PUSH_PULL face, so fluid can enter and leave
                        // through the same face in one tick.
                        FluidStack drained = myFluids.drain(250, IFluidHandler.FluidAction.SIMULATE);
                        if (!drained.isEmpty()) {
                            int filled = theirFluids.fill(drained, IFluidHandler.FluidAction.EXECUTE);
                            if (filled > 0) {
                                myFluids.drain(filled, IFluidHandler.FluidAction.EXECUTE);
                            }
                        }
                    }
                }

                // GASES
                GasHandler myGas = be.getCapability(GasHandler.CAPABILITY, dir).orElse(null);
                GasHandler theirGas = neighbor.getCapability(GasHandler.CAPABILITY, dir.m_122424_()).orElse(null);
                if (myGas != null && theirGas != null) {
                    if (mode.canPull()) {
                        // Uses the fluid sequence with 250 per step: a probing drain passed true,
                        // then a fill and a drain by the filled amount, both passed false.
                        GasStack drained = theirGas.drain(250, true);
                        if (!drained.isEmpty()) {
                            int filled = myGas.fill(drained, false);
                            if (filled > 0) {
                                theirGas.drain(filled, false);
                            }
                        }
                    }
                    if (mode.canPush()) {
                        GasStack drained = myGas.drain(250, true);
                        if (!drained.isEmpty()) {
                            int filled = theirGas.fill(drained, false);
                            if (filled > 0) {
                                myGas.drain(filled, false);
                            }
                        }
                    }
                }
            }

            // ENERGIA
            IEnergyStorage myEnergy = be.getCapability(ForgeCapabilities.ENERGY, dir).orElse(null);
            IEnergyStorage theirEnergy = neighbor.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_()).orElse(null);

            if (myEnergy != null && theirEnergy != null) {
                // Each direction is capped at 4096 per face per tick and requires canExtract on
                // the giving side and canReceive on the taking side. The taker's accepted amount
                // is what gets extracted, so a partial receive loses nothing.
                if (mode.canPush() && myEnergy.canExtract() && theirEnergy.canReceive()) {
                    int canSend = myEnergy.extractEnergy(4096, true);
                    if (canSend > 0) {
                        int accepted = theirEnergy.receiveEnergy(canSend, false);
                        if (accepted > 0) myEnergy.extractEnergy(accepted, false);
                    }
                }
                // On PUSH_PULL both branches run after each other, so energy sent out above can
                // come back through the same face in the same tick.
                if (mode.canPull() && myEnergy.canReceive() && theirEnergy.canExtract()) {
                    int canPull = theirEnergy.extractEnergy(4096, true);
                    if (canPull > 0) {
                        int accepted = myEnergy.receiveEnergy(canPull, false);
                        if (accepted > 0) theirEnergy.extractEnergy(accepted, false);
                    }
                }
            }
        }
    }

    /**
     * Only these two entity types count. The flag is sent in the sync packet and stored by
     * updateClientCache for isClientGenerator.
     */
    public static boolean isGenerator(BlockEntity be) {
        if (be == null) return false;
        return be instanceof SolarPanelBlockEntity || 
               be instanceof WindMillBlockEntity;
    }

    public static void syncToPlayer(ServerPlayer player, BlockEntity be) {
        if (player == null || be == null) return;
        // Goes to this one player only, carrying the position, six raw face bytes, redstone mode
        // and generator flag, the same four values updateClientCache takes.
        MesozoicNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new MachineIoSyncPacket(
                        be.m_58899_(),
                        getAllSideModesRaw(be),
                        getRedstoneMode(be),
                        isGenerator(be)
                )
        );
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockEntity be = level.m_7702_(pos);
        // Matching by the class's package name means any of this mod's block entities qualifies,
        // including ones with no modes saved.
        if (be == null || !be.getClass().getName().startsWith("com.renlano.mesozoic.")) return;
        // Where f_46443_ is true, only the tracked position is set. On the server the player's
        // UUID is mapped to the position and a sync is sent at once.
        if (level.f_46443_) {
            setClientTrackedPos(pos);
        } else if (event.getEntity() instanceof ServerPlayer sp) {
            SERVER_TRACKED_POS.put(sp.m_20148_(), pos.m_7949_());
            syncToPlayer(sp, be);
        }
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        // Does nothing until this player has right-clicked one of this mod's block entities.
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Removing the entry makes it single-use: a later container open without a new
            // right-click sends nothing.
            BlockPos tracked = SERVER_TRACKED_POS.remove(sp.m_20148_());
            if (tracked == null) return;
            // The entity is looked up again because the block at the tracked position can have
            // changed since the click.
            BlockEntity be = sp.m_9236_().m_7702_(tracked);
            if (be != null && be.getClass().getName().startsWith("com.renlano.mesozoic.")) {
                syncToPlayer(sp, be);
            }
        }
    }
}
