/*
 * Runs an oil extractor machine that turns input items, or a nearby oil deposit, into output items
 * while spending energy. Each server-side `tick` follows a fixed order. It syncs reservoir figures
 * from `PetrochemicalReservoirSavedData`, picks a recipe from slot 0 and writes to slot 1, and
 * advances `progress` toward `MAX_PROGRESS`. Every 40 ticks of `m_46467_()` it pushes the drill
 * pipe one block deeper, and when pressure is low it spends stored gas on fracking. When a cycle
 * completes and distillation floors are stacked on top, it hands products to those floors and
 * their side neighbours and refills its own gas tank. The energy, fluid, gas and item holders are
 * exposed through Forge capabilities, and their state is saved in the tag.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.inventory.MachineAutomationHandler;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.machine.PetrochemicalReservoirSavedData;
import com.renlano.mesozoic.menu.TripoMachineMenu;
import com.renlano.mesozoic.transport.GasHandler;
import com.renlano.mesozoic.transport.GasStack;
import com.renlano.mesozoic.transport.GasTank;
import com.renlano.mesozoic.transport.TransportNetwork;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class OilExtractorBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Cycle length in progress points: 80 ticks at normal speed, or 40 ticks when pressure is 150
     * bar or more.
     */
    public static final int MAX_PROGRESS = 80;

    public boolean isActive() { return active; }
    /**
     * Acts only when the flag really changes, so the m_7260_ call goes out on a flip rather than
     * on every tick.
     */
    private void setActive(boolean value) {
        if (active == value) return;
        active = value;
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    /**
     * The answer comes from the first source that applies. A `ServerLevel` reads the saved
     * reservoir data, and otherwise an extractor at `pos` supplies its synced field. If neither
     * applies, a hash of the chunk key gives the same value for every block in that chunk. In that
     * hash case `hash1 % 2_500_001` lies in 0..2,500,000, so the result spans 500,000 to 3,000,000
     * mB.
     */
    public static int getChunkOilReservoirMb(Level level, BlockPos pos) {
        if (level instanceof ServerLevel sl) return PetrochemicalReservoirSavedData.get(sl).getReservoirMb(pos);
        if (level != null && level.m_7702_(pos) instanceof OilExtractorBlockEntity be) return be.syncedReservoirMb;
        // Deterministic per-chunk fallback when no server data is available
        ChunkPos cp = new ChunkPos(pos);
        long k = cp.m_45588_();
        long hash1 = Math.abs(k * 6364136223846793005L + 1442695040888963407L);
        return 500_000 + (int) (hash1 % 2_500_001L);
    }

    /**
     * Follows the same three-step lookup as the reservoir query. In the hash case `hash2 % 135` is
     * 0..134, so pressure spans 85 to 219 bar.
     */
    public static float getChunkWellPressureBar(Level level, BlockPos pos) {
        if (level instanceof ServerLevel sl) return PetrochemicalReservoirSavedData.get(sl).getPressureBar(pos);
        if (level != null && level.m_7702_(pos) instanceof OilExtractorBlockEntity be) return be.syncedPressureBar;
        ChunkPos cp = new ChunkPos(pos);
        long k = cp.m_45588_();
        long hash2 = Math.abs(k * 2862933555777941757L + 3037000493L);
        return 85f + (hash2 % 135L);
    }

    /**
     * Has no effect unless `level` is a `ServerLevel`. After boosting the saved data, it copies
     * the new pressure and reservoir into the extractor at `pos`, so other readers of its synced
     * fields see the boost at once.
     */
    public static void boostChunkPressureWithFracking(Level level, BlockPos pos, float deltaBar) {
        if (level instanceof ServerLevel sl) {
            PetrochemicalReservoirSavedData.get(sl).boostPressureWithFracking(pos, deltaBar, 50_000);
            if (sl.m_7702_(pos) instanceof OilExtractorBlockEntity be) {
                be.syncedPressureBar = PetrochemicalReservoirSavedData.get(sl).getPressureBar(pos);
                be.syncedReservoirMb = PetrochemicalReservoirSavedData.get(sl).getReservoirMb(pos);
                sl.m_7260_(pos, be.m_58900_(), be.m_58900_(), 3);
            }
        }
    }

    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(400_000, 4096, 0, this::m_6596_);

    /**
     * Label for the fluid in `oilTank`. It is written into the tag, and falls back to
     * `"crude_oil"` when absent.
     */
    public String storedPetroType = "crude_oil";

    public final FluidTank oilTank = new FluidTank(16000){
        @Override
        protected void onContentsChanged() {
            // A non-empty tank with a blank label gets `"crude_oil"` again, so the saved label is
            // never empty while fluid is present.
            if (getFluidAmount() > 0 && (storedPetroType == null || storedPetroType.isEmpty())) {
                storedPetroType = "crude_oil";
            }
            m_6596_();
        }
    };

    /**
     * Filled with 200 lpg by each distillation pass, and drained 100 at a time by the low-pressure
     * fracking step in `tick`.
     */
    public final GasTank frackingAndLpgGasTank = new GasTank(16000, this::m_6596_);

    /**
     * Slot 0 holds the input and slot 1 the output.
     */
    public final ItemStackHandler items = new ItemStackHandler(2) {
        @Override protected void onContentsChanged(int slot) { m_6596_(); }
    };

    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energyStorage);
    private LazyOptional<IFluidHandler> fluidCap = LazyOptional.of(() -> oilTank);
    private LazyOptional<GasHandler> gasCap = LazyOptional.of(() -> frackingAndLpgGasTank);
    private LazyOptional<IItemHandler> itemCap = LazyOptional.of(() -> items);
    /**
     * Sided item access goes through `MachineAutomationHandler` wrapped around the same `items`,
     * while `itemCap` exposes the raw handler for null-side queries.
     */
    private LazyOptional<IItemHandler> automationCap = LazyOptional.of(() -> new MachineAutomationHandler(items));
    private int progress = 0;
    private boolean active;

    private int drillPipeDepth = 0;
    private boolean flareStackEnabled = true;
    /**
     * Client-visible copies of saved reservoir figures. They are refreshed every server tick and
     * carried through the tag, and the static queries use them when no `ServerLevel` is at hand.
     */
    public int syncedReservoirMb = 1_200_000;
    public float syncedPressureBar = 145.0f;
    public int syncedDistillationFloors = 0;

    /**
     * Exposes seven ints to the menu. An int crosses in 16-bit halves, so energy and max energy
     * each take two slots. For example, 400,000 is sent as low 6,784 and high 6, since 6 × 65,536
     * + 6,784 = 400,000. Writes from the menu are ignored.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored() & 0xFFFF;
                case 1 -> (energyStorage.getEnergyStored() >>> 16) & 0xFFFF;
                case 2 -> energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 3 -> (energyStorage.getMaxEnergyStored() >>> 16) & 0xFFFF;
                case 4 -> progress;
                case 5 -> MAX_PROGRESS;
                case 6 -> 4;
                default -> 0;
            };
        }

        @Override public void m_8050_(int index, int value) { }
        @Override public int m_6499_() { return 7; }
    };

    public int getDrillPipeDepth() {
        return drillPipeDepth;
    }

    public boolean isFlareStackEnabled() {
        return flareStackEnabled;
    }

    public void toggleFlareStack() {
        flareStackEnabled = !flareStackEnabled;
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    public OilExtractorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.OIL_EXTRACTOR.get(), pos, state);
    }

    /**
     * Checks three things in order and returns on the first hit. First it looks straight down 24
     * blocks for a deposit or pool block, then at a 5×6×5 box from 4 below to 1 above. Failing
     * both, it accepts a drill pipe at least 4 deep over a chunk whose reservoir is above zero.
     */
    public boolean hasOilDepositNearby(Level level, BlockPos pos) {
        for (int dy = 1; dy <= 24; dy++) {
            BlockState below = level.m_8055_(pos.m_6625_(dy));
            if (below.m_60713_(ModBlocks.CRUDE_OIL_DEPOSIT.get()) || below.m_60713_(ModBlocks.CRUDE_OIL_POOL.get())) return true;
        }
        for (BlockPos check : BlockPos.m_121940_(pos.m_7918_(-2, -4, -2), pos.m_7918_(2, 1, 2))) {
            if (level.m_8055_(check).m_60713_(ModBlocks.CRUDE_OIL_DEPOSIT.get()) || level.m_8055_(check).m_60713_(ModBlocks.CRUDE_OIL_POOL.get())) return true;
        }

        return drillPipeDepth >= 4 && getChunkOilReservoirMb(level, pos) > 0;
    }

    /**
     * Walks down at most 32 blocks and stops above `m_141937_() + 1`. Existing pipe blocks
     * (`f_50183_`/`f_50184_`) are counted and skipped. A deposit, pool or `f_50752_` ends the walk
     * at that depth. One replaceable block may be turned into `f_50183_` for 120 energy, and then
     * the walk stops, so each call adds at most one segment. For example, with pipe at 1 and 2,
     * air at 3 and 120 energy, depth becomes 3; without the energy it stays 2.
     */
    private void extendPhysicalDrillPipe(Level level, BlockPos pos) {
        int depth = 0;
        for (int dy = 1; dy <= 32; dy++) {
            BlockPos below = pos.m_6625_(dy);
            if (below.m_123342_() <= level.m_141937_() + 1) break;
            BlockState st = level.m_8055_(below);
            if (st.m_60713_(ModBlocks.CRUDE_OIL_DEPOSIT.get()) || st.m_60713_(ModBlocks.CRUDE_OIL_POOL.get()) || st.m_60713_(Blocks.f_50752_)) {
                depth = dy;
                break;
            }
            if (st.m_60713_(Blocks.f_50183_) || st.m_60713_(Blocks.f_50184_)) {
                depth = dy;
                continue;
            }
            if (st.m_60795_() || st.m_247087_() || st.m_60713_(Blocks.f_50069_) || st.m_60713_(Blocks.f_152550_) || st.m_60713_(Blocks.f_50493_)) {
                if (energyStorage.getEnergyStored() >= 120) {
                    energyStorage.consumeEnergy(120);
                    level.m_7731_(below, Blocks.f_50183_.m_49966_(), 3);
                    level.m_5594_(null, below, SoundEvents.f_11669_, SoundSource.BLOCKS, 0.25f, 0.7f);
                    depth = dy;
                }
            }
            break;
        }
        // `max` keeps the recorded depth from shrinking when pipe blocks are later removed.
        drillPipeDepth = Math.max(drillPipeDepth, depth);
    }

    /**
     * Counts a contiguous stack of tank, reservoir or refinery blocks directly above, capped at 4.
     * A gap ends the count, so blocks stacked above the gap add nothing.
     */
    public int countDistillationFloors(Level level, BlockPos pos) {
        int floors = 0;

        for (int dy = 1; dy <= 4; dy++) {
            Block b = level.m_8055_(pos.m_6630_(dy)).m_60734_();
            if (b == ModBlocks.FLUID_TANK.get() ||
                b == ModBlocks.FLUID_RESERVOIR.get() ||
                b == ModBlocks.AEROSPACE_ALLOY_REFINERY.get()) {
                floors++;
            } else {
                break; // Pois logo que faltar um anel, ele PARA (exigência de empilhamento vertical)
            }
        }
        return floors;
    }

    public boolean hasFractionalDistillationColumn(Level level, BlockPos pos) {
        return countDistillationFloors(level, pos) >= 2;
    }

    /**
     * The early return on `MachineIoManager.canRun` comes before auto I/O, drilling and syncing,
     * so a halted machine does none of them.
     */
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) return;
        if (!MachineIoManager.canRun(this)) {
            setActive(false);
            return;
        }
        MachineIoManager.tickAutoIo(this);

        if (level.m_46467_() % 40 == 0) {
            extendPhysicalDrillPipe(level, pos);
        }

        if (level instanceof ServerLevel sl) {
            PetrochemicalReservoirSavedData data = PetrochemicalReservoirSavedData.get(sl);
            syncedReservoirMb = data.getReservoirMb(pos);
            syncedPressureBar = data.getPressureBar(pos);
            syncedDistillationFloors = countDistillationFloors(level, pos);

            // Fracking fires at most once per 40-tick step and needs at least 100 gas. Each firing
            // raises pressure by 15 bar in the saved data, with 10,000 as the cap argument.
            if (syncedPressureBar < 140.0f && level.m_46467_() % 40 == 0) {
                if (frackingAndLpgGasTank.amount() >= 100) {
                    frackingAndLpgGasTank.drain(100, false);
                    data.boostPressureWithFracking(pos, 15.0f, 10_000);
                    syncedPressureBar = data.getPressureBar(pos);
                }
            }
        }

        // Runs every 20 ticks regardless of activity, so clients see the synced reservoir,
        // pressure and floor values change.
        if (level.m_46467_() % 20 == 0) {
            level.m_7260_(pos, state, state, 3);
        }

        ItemStack inStack = items.getStackInSlot(0);
        ItemStack outStack = items.getStackInSlot(1);
        boolean hasDeposit = hasOilDepositNearby(level, pos);

        ItemStack targetOutput = ItemStack.f_41583_;
        boolean consumeInput = false;

        // Recipe choice, in order: a crude bucket or deposit item gives desalted oil, and item
        // `f_42446_` gives a crude bucket; both consume input. An empty input slot over a deposit
        // draws from the reservoir instead, giving heavy residue below 60 bar and desalted oil
        // otherwise.
        if (inStack.m_150930_(ModItems.CRUDE_OIL_BUCKET.get()) || inStack.m_150930_(ModItems.CRUDE_OIL_DEPOSIT_ITEM.get())) {
            targetOutput = new ItemStack(ModItems.DESALTED_OIL.get(), 1);
            consumeInput = true;
        } else if (inStack.m_150930_(Items.f_42446_)) {
            targetOutput = new ItemStack(ModItems.CRUDE_OIL_BUCKET.get(), 1);
            consumeInput = true;
        } else if (inStack.m_41619_() && hasDeposit) {
            targetOutput = syncedPressureBar < 60.0f ? new ItemStack(ModItems.HEAVY_OIL_RESIDUE.get(), 1) : new ItemStack(ModItems.DESALTED_OIL.get(), 1);
            consumeInput = false;
        }

        // No recipe resets progress, so a half-finished cycle is lost when the input is removed.
        if (targetOutput.m_41619_()) {
            setActive(false);
            if (progress != 0) {
                progress = 0;
                m_6596_();
            }
            return;
        }

        // The output is blocked when it holds a different item or when adding would pass its max
        // stack. While blocked, the flare shows particles every 10 ticks at the top of the floor
        // stack, and progress is held rather than reset.
        if (!outStack.m_41619_() && (!ItemStack.m_150942_(outStack, targetOutput) || outStack.m_41613_() + targetOutput.m_41613_() > outStack.m_41741_())) {
            if (flareStackEnabled && level instanceof ServerLevel sl && level.m_46467_() % 10 == 0) {
                int topOffset = 1 + syncedDistillationFloors;
                sl.m_8767_(ParticleTypes.f_123744_, pos.m_123341_() + 0.5, pos.m_123342_() + topOffset + 0.4, pos.m_123343_() + 0.5, 8, 0.15, 0.35, 0.15, 0.02);
                sl.m_8767_(ParticleTypes.f_123755_, pos.m_123341_() + 0.5, pos.m_123342_() + topOffset + 0.8, pos.m_123343_() + 0.5, 4, 0.20, 0.30, 0.20, 0.01);
            }
            setActive(false);
            return;
        }

        // A cycle needs 40 energy per tick. Without it the machine pauses but keeps its progress.
        if (energyStorage.getEnergyStored() < 40) {
            setActive(false);
            return;
        }

        setActive(true);
        energyStorage.consumeEnergy(40);

        // Progress is clamped to 0..79 on load and can be odd. With a boost of 2 it can then step
        // from 79 to 81, which still completes because of the `>=` test below.
        int speedBoost = syncedPressureBar >= 150.0f ? 2 : 1;
        progress += speedBoost;

        // Adds 25 mB per active tick until the 16,000 mB capacity is reached, and relabels the
        // tank as crude oil each time.
        if (oilTank.getFluidAmount() < oilTank.getCapacity()) {
            storedPetroType = "crude_oil";
            oilTank.fill(new FluidStack(Fluids.f_76193_, 25), IFluidHandler.FluidAction.EXECUTE);
        }

        m_6596_();

        // Only progress values divisible by 20 show smoke, so at speed 1 that happens at 20, 40
        // and 60 within each cycle.
        if (progress % 20 == 0 && level instanceof ServerLevel sl) {
            int topOffset = 1 + syncedDistillationFloors;
            sl.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + 0.5, pos.m_123342_() + topOffset, pos.m_123343_() + 0.5, 4, 0.15, 0.15, 0.15, 0.01);
            if (flareStackEnabled) {
                sl.m_8767_(ParticleTypes.f_123744_, pos.m_123341_() + 0.5, pos.m_123342_() + topOffset + 0.4, pos.m_123343_() + 0.5, 3, 0.08, 0.15, 0.08, 0.01);
            }
        }

        if (progress >= MAX_PROGRESS) {
            progress = 0;

            // A consumed crude bucket leaves an `f_42446_` item behind only when the slot became
            // empty. Otherwise the slot keeps the remaining stack and the leftover item is not
            // stored.
            if (consumeInput) {
                boolean wasCrudeBucket = inStack.m_150930_(ModItems.CRUDE_OIL_BUCKET.get());
                items.extractItem(0, 1, false);
                if (wasCrudeBucket && items.getStackInSlot(0).m_41619_()) {
                    items.setStackInSlot(0, new ItemStack(Items.f_42446_));
                }
            } else if (level instanceof ServerLevel sl) {
                PetrochemicalReservoirSavedData data = PetrochemicalReservoirSavedData.get(sl);
                data.consumeReservoir(pos, 1000, 0.35f);
                syncedReservoirMb = data.getReservoirMb(pos);
                syncedPressureBar = data.getPressureBar(pos);
            }

            if (outStack.m_41619_()) {
                items.setStackInSlot(1, targetOutput.m_41777_());
            } else {
                // `outStack` was read before the cycle. Growing it and setting it back keeps the
                // handler's change hook firing.
                outStack.m_41769_(targetOutput.m_41613_());
                items.setStackInSlot(1, outStack);
            }

            // Distillation costs a further 120 energy on top of the cycle. It is skipped when that
            // energy is short or no floor is stacked, and the cycle's own output is kept either
            // way.
            if (syncedDistillationFloors >= 1 && energyStorage.getEnergyStored() >= 120) {
                energyStorage.consumeEnergy(120);
                distributeStratifiedDistillationByHeight(level, pos, syncedDistillationFloors);
            }
            m_6596_();
            level.m_5594_(null, pos, SoundEvents.f_11781_, SoundSource.BLOCKS, 0.12F, 0.9F);
        }
    }

    /**
     * Floor n, from 1 up to at most 4, gets residue, diesel, naphtha or LPG in that order. A tank
     * or reservoir block on that floor receives 250 mB. Then the floor's horizontal neighbours are
     * tried in order, and the first that takes a product ends the search. A gas pipe only
     * qualifies on floor 4. A fluid pipe gets the floor's label and fluid. An item pipe qualifies
     * only while its buffer is empty. Any other `Container` ends the search even when it has no
     * room.
     */
    private void distributeStratifiedDistillationByHeight(Level level, BlockPos basePos, int activeFloors) {
        for (int floor = 1; floor <= activeFloors; floor++) {
            BlockPos floorPos = basePos.m_6630_(floor);
            String petroType = switch (floor) {
                case 1 -> "heavy_oil_residue";
                case 2 -> "diesel";
                case 3 -> "naphtha";
                default -> "lpg";
            };
            ItemStack floorProduct = switch (floor) {
                case 1 -> new ItemStack(ModItems.HEAVY_OIL_RESIDUE.get(), 1);
                case 2 -> new ItemStack(ModItems.DIESEL_CANISTER.get(), 1);
                case 3 -> new ItemStack(ModItems.RAW_NAPHTHA.get(), 1);
                default -> new ItemStack(ModItems.LPG_GAS.get(), 1);
            };

            BlockEntity floorBe = level.m_7702_(floorPos);
            if (floorBe instanceof FluidTankBlockEntity tankBe) {
                tankBe.storedPetroType = petroType;
                tankBe.tank.fill(new FluidStack(Fluids.f_76193_, 250), IFluidHandler.FluidAction.EXECUTE);
                tankBe.m_6596_();
                level.m_7260_(floorPos, tankBe.m_58900_(), tankBe.m_58900_(), 3);
            } else if (floorBe instanceof FluidReservoirBlockEntity resBe) {
                resBe.tank.fill(new FluidStack(Fluids.f_76193_, 250), IFluidHandler.FluidAction.EXECUTE);
                resBe.m_6596_();
            }
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockPos sidePos = floorPos.m_121945_(dir);
                BlockEntity sideBe = level.m_7702_(sidePos);
                if (sideBe == null) continue;
                if (floor == 4 && sideBe instanceof TransportCableBlockEntity pipe && pipe.gas) {
                    pipe.gasTank.fill(new GasStack("lpg", 250), false);
                    continue;
                } else if (sideBe instanceof TransportCableBlockEntity pipe && (!pipe.items && !pipe.gas)) {
                    pipe.storedPetroType = petroType;
                    pipe.tank.fill(new FluidStack(Fluids.f_76193_, 250), IFluidHandler.FluidAction.EXECUTE);
                    level.m_7260_(sidePos, pipe.m_58900_(), pipe.m_58900_(), 3);
                    continue;
                } else if (sideBe instanceof TransportCableBlockEntity pipe && pipe.items) {
                    if (!pipe.itemBuffer.getStackInSlot(0).m_41619_()) continue;
                    pipe.itemBuffer.insertItem(0, floorProduct.m_41777_(), false);
                    level.m_7260_(sidePos, pipe.m_58900_(), pipe.m_58900_(), 3);
                } else if (sideBe instanceof Container container) {
                    insertIntoContainer(container, floorProduct.m_41777_());
                } else {
                    continue;
                }
                break;
            }
        }

        // Runs once per pass whatever the floors accepted. This refills the gas used by the
        // fracking step in `tick`.
        frackingAndLpgGasTank.fill(new GasStack("lpg", 200), false);
    }

    /**
     * Merges into matching stacks that have room, then places what remains in the first empty slot
     * and stops. If no slot fits, the rest of the stack is dropped, since nothing is returned to
     * the caller.
     */
    private static void insertIntoContainer(Container container, ItemStack stack) {
        for (int i = 0; i < container.m_6643_(); i++) {
            if (stack.m_41619_()) break;
            ItemStack cur = container.m_8020_(i);
            if (cur.m_41619_()) {
                container.m_6836_(i, stack.m_41777_());
                stack.m_41764_(0);
                break;
            }
            if (ItemStack.m_150942_(cur, stack) && cur.m_41613_() < cur.m_41741_()) {
                int add = Math.min(stack.m_41613_(), cur.m_41741_() - cur.m_41613_());
                cur.m_41769_(add);
                stack.m_41774_(add);
            }
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.oil_extractor");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory playerInv, Player player) {
        // The menu shares the live `items` handler and `dataAccess`, so slots and gauges read this
        // block entity's state directly.
        return new TripoMachineMenu(id, playerInv, items, dataAccess, this);
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // A disabled side returns empty for every capability, including capabilities the
        // superclass would supply.
        if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty();
        if (cap == ForgeCapabilities.ENERGY) return energyCap.cast();
        if (cap == ForgeCapabilities.FLUID_HANDLER) return fluidCap.cast();
        if (cap == GasHandler.CAPABILITY) return gasCap.cast();
        if (cap == ForgeCapabilities.ITEM_HANDLER) return (side == null ? itemCap : automationCap).cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyCap.invalidate();
        fluidCap.invalidate();
        gasCap.invalidate();
        itemCap.invalidate();
        automationCap.invalidate();
        // The transport network for the level is invalidated too, so cached links to this
        // machine's handlers are dropped.
        if (f_58857_ != null) TransportNetwork.invalidate(f_58857_);
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.energyCap = LazyOptional.of(() -> energyStorage);
        this.fluidCap = LazyOptional.of(() -> oilTank);
        this.gasCap = LazyOptional.of(() -> frackingAndLpgGasTank);
        this.itemCap = LazyOptional.of(() -> items);
        this.automationCap = LazyOptional.of(() -> new MachineAutomationHandler(items));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128405_("Progress", progress);
        tag.m_128405_("DrillPipeDepth", drillPipeDepth); // Save physical drill depth
        tag.m_128379_("FlareStackEnabled", flareStackEnabled); // Save flare status
        tag.m_128359_("StoredPetroType", storedPetroType != null ? storedPetroType : "crude_oil");
        tag.m_128405_("SyncedReservoirMb", syncedReservoirMb);
        tag.m_128350_("SyncedPressureBar", syncedPressureBar);
        tag.m_128405_("SyncedDistillationFloors", syncedDistillationFloors);
        tag.m_128365_("Items", items.serializeNBT());
        tag.m_128365_("OilTank", oilTank.writeToNBT(new CompoundTag()));
        tag.m_128365_("FrackingGas", frackingAndLpgGasTank.save());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // `active` is taken from the tag only when `f_46443_` is true, and otherwise starts false.
        // `setActive` then sets it on the next server tick.
        this.active = f_58857_ != null && f_58857_.f_46443_ && tag.m_128471_("Active");
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        // Clamped to 0..79 so a loaded tag can never hold a cycle that is already complete.
        progress = Math.max(0, Math.min(MAX_PROGRESS - 1, tag.m_128451_("Progress")));
        drillPipeDepth = tag.m_128451_("DrillPipeDepth");
        // The flare defaults to enabled when the key is absent.
        flareStackEnabled = !tag.m_128441_("FlareStackEnabled") || tag.m_128471_("FlareStackEnabled");
        storedPetroType = tag.m_128441_("StoredPetroType") ? tag.m_128461_("StoredPetroType") : "crude_oil";
        // Missing keys leave the field defaults in place, such as 1,200,000 mB and 145 bar for the
        // synced figures.
        if (tag.m_128441_("SyncedReservoirMb")) syncedReservoirMb = tag.m_128451_("SyncedReservoirMb");
        if (tag.m_128441_("SyncedPressureBar")) syncedPressureBar = tag.m_128457_("SyncedPressureBar");
        if (tag.m_128441_("SyncedDistillationFloors")) syncedDistillationFloors = tag.m_128451_("SyncedDistillationFloors");
        if (tag.m_128441_("Items")) items.deserializeNBT(tag.m_128469_("Items"));
        if (tag.m_128441_("OilTank")) oilTank.readFromNBT(tag.m_128469_("OilTank"));
        if (tag.m_128441_("FrackingGas")) frackingAndLpgGasTank.load(tag.m_128469_("FrackingGas")); // Load Gas
    }

    /**
     * Adds `Active` to the tag that `m_142466_` reads, which is the only place that value is
     * saved.
     */
    @Override public CompoundTag m_5995_() { CompoundTag tag = m_187482_(); tag.m_128379_("Active", active); return tag; }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }

    @Override
    public AABB getRenderBoundingBox() {
        // Expands the box around `f_58858_` by 1.5 horizontally and 4 vertically, which reaches
        // the stacked floors and the particle heights above them.
        return new AABB(f_58858_).m_82377_(1.5, 4.0, 1.5);
    }

    @Override
    public Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
