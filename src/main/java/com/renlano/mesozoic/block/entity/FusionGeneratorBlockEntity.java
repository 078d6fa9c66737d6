/*
 * Runs a 5x5x5 multiblock generator whose core block entity checks the surrounding blocks, burns
 * one deuterium and one tritium unit per cycle, and turns them into energy, helium and heat. Each
 * server tick rechecks the structure every 20 ticks, pulls coolant and gases through the shell's
 * outside neighbours every 5 ticks, and starts a cycle when fuel, helium room and energy headroom
 * allow. While a cycle runs and there is room, it adds 48000 FE per tick, then pushes stored
 * energy out through the shell. Coolant and coreHeat are shared by the tick loop, addCoolant and
 * the meltdown path. formedBaseYOffset ties checking, casing updates, shell I/O and auto assembly
 * to the same volume.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.energy.FusionCasingBlock;
import com.renlano.mesozoic.block.energy.NuclearReactorCasingBlock;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.FusionGeneratorMenu;
import com.renlano.mesozoic.transport.GasHandler;
import com.renlano.mesozoic.transport.GasStack;
import com.renlano.mesozoic.transport.GasTank;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

public class FusionGeneratorBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Paid once to start a cycle; one cycle returns 1200 × 48000 = 57,600,000 FE for this cost.
     */
    public static final int IGNITION_FE = 20000;
    /**
     * fuelTicks counts down from this only on ticks that store output, so a full buffer pauses a
     * cycle instead of wasting it.
     */
    public static final int CYCLE_TICKS = 1200;
    public static final int GENERATION_FE = 48000;
    public static final int MAX_COOLANT_MB = 32000;
    public static final int MAX_GAS_MB = 16000;
    /**
     * Reaching this while generating triggers triggerCriticalMeltdown; warnings begin at 100.
     */
    public static final int MAX_CORE_HEAT = 200;

    /**
     * Its change callback is this entity's m_6596_, the same one the tanks and inventory use.
     */
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(
            100_000_000, 65536, 256_000, this::m_6596_
    );

    /**
     * availableFuel counts this tank as one fuel unit once it holds at least 1000 mB of deuterium;
     * otherwise slot 0 is used.
     */
    public final GasTank deuteriumTank = new GasTank(MAX_GAS_MB, this::m_6596_);
    public final GasTank tritiumTank = new GasTank(MAX_GAS_MB, this::m_6596_);
    /**
     * Each ignition needs 1000 mB free here; it empties into slot 2 as items or out to gas cables.
     */
    public final GasTank heliumTank = new GasTank(MAX_GAS_MB, this::m_6596_);

    /**
     * Fill routes hydrogen or deuterium into the deuterium tank and tritium into the tritium tank,
     * returning 0 for any other gas and for null, empty-gas or non-positive stacks. Drain only
     * ever takes from the helium tank.
     */
    private final GasHandler gasHandler = new GasHandler() {
        @Override
        public int fill(GasStack resource, boolean simulate) {
            if (resource == null || resource.amount() <= 0 || resource.gas().isEmpty()) return 0;
            if (resource.gas().equals("deuterium") || resource.gas().equals("hydrogen")) {
                // Re-labels the stack, so hydrogen input is stored as deuterium, 1 mB for 1 mB.
                return deuteriumTank.fill(new GasStack("deuterium", resource.amount()), simulate);
            }
            if (resource.gas().equals("tritium")) {
                return tritiumTank.fill(new GasStack("tritium", resource.amount()), simulate);
            }
            return 0;
        }

        @Override
        public GasStack drain(int maxDrain, boolean simulate) {
            return heliumTank.drain(maxDrain, simulate);
        }
    };

    /**
     * Non-final so reviveCaps can replace it after invalidateCaps.
     */
    private LazyOptional<GasHandler> gasCapability = LazyOptional.of(() -> gasHandler);

    /**
     * Gates ignition, generation, shell I/O and water refills. In this class, only
     * updateMultiblockState, triggerCriticalMeltdown and loading change it.
     */
    public boolean isFormed = false;
    /**
     * Y offset of the bottom layer relative to the core. checkMultiblock sets it to -2, -1 or 0,
     * and -2 puts the core in the centre layer.
     */
    public int formedBaseYOffset = -2;
    /**
     * Coolant in mB, capped at MAX_COOLANT_MB. New entities and tags without the key start at
     * 16000. Generation burns 10 mB every 5 ticks.
     */
    public int coolantMb = 16000;
    /**
     * Rises 2 per 5 generating ticks without coolant. It falls 2 per 5 ticks with coolant, 1 per
     * 10 ticks when not generating, and 60 per addCoolant call.
     */
    public int coreHeat = 0;
    /**
     * Written by checkMultiblock and firstMissing; not saved.
     */
    public String lastDiagnostic = "";

    /**
     * Slots 0 and 1 supply ModItems.DEUTERIUM and TRITIUM when the matching tank is short, and
     * slot 2 collects helium items. The override forwards each change to the block entity's own
     * callback.
     */
    public final SimpleContainer inventory = new SimpleContainer(3) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            FusionGeneratorBlockEntity.this.m_6596_();
        }
    };

    /**
     * Generating ticks left in the current cycle. A new cycle can start only at 0, and loading
     * clamps it to 0..CYCLE_TICKS.
     */
    public int fuelTicks = 0;
    /**
     * Reset to 0 at the start of every tick and set to GENERATION_FE only on ticks that store
     * energy; menu index 3.
     */
    public int generatedRate = 0;

    private LazyOptional<IItemHandler> items = LazyOptional.of(() -> new InvWrapper(inventory));
    private int tickCount = 0;

    /**
     * Energy delivered to neighbours on the latest tick, as returned by pushToNeighbors.
     */
    public int lastOutputRate = 0;

    private LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);

    /**
     * Energy values are split into their low 16 bits (indexes 0, 1) and the bits above (4, 5), so
     * the client rebuilds them as high << 16 | low. For 100,000,000 the halves are 57600 and 1525,
     * and 1525 × 65536 + 57600 = 100,000,000. Writes from the menu are ignored.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch(index) {
                case 0 -> FusionGeneratorBlockEntity.this.energyStorage.getEnergyStored() & 0xFFFF;
                case 1 -> FusionGeneratorBlockEntity.this.energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 2 -> FusionGeneratorBlockEntity.this.isFormed ? 1 : 0;
                case 3 -> FusionGeneratorBlockEntity.this.generatedRate;
                case 4 -> FusionGeneratorBlockEntity.this.energyStorage.getEnergyStored() >>> 16;
                case 5 -> FusionGeneratorBlockEntity.this.energyStorage.getMaxEnergyStored() >>> 16;
                case 6 -> FusionGeneratorBlockEntity.this.heliumTank.amount();
                case 7 -> FusionGeneratorBlockEntity.this.coolantMb;
                case 8 -> FusionGeneratorBlockEntity.this.coreHeat;
                case 9 -> FusionGeneratorBlockEntity.this.deuteriumTank.amount();
                case 10 -> FusionGeneratorBlockEntity.this.tritiumTank.amount();
                default -> 0;
            };
        }
        @Override public void m_8050_(int index, int value) { }
        // Must match the cases above, indexes 0 to 10.
        @Override public int m_6499_() { return 11; }
    };

    public FusionGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FUSION_GENERATOR.get(), pos, state);
    }

    /**
     * True for REACTOR_GLASS, two vanilla Blocks entries, or any block whose class extends
     * AbstractGlassBlock. These count toward the four-block minimum in check5x5x5AtBaseY.
     */
    public static boolean isGlassBlock(BlockState state) {
        return state.m_60713_(ModBlocks.REACTOR_GLASS.get())
                || state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_152498_)
                || state.m_60734_() instanceof AbstractGlassBlock;
    }

    /**
     * These count toward the combined coil-plus-blanket minimum of four; SILVER_BLOCK and the
     * vanilla entry count the same as the coil.
     */
    public static boolean isSuperconductingCoilBlock(BlockState state) {
        return state.m_60713_(ModBlocks.SUPERCONDUCTING_COIL.get())
                || state.m_60713_(ModBlocks.SILVER_BLOCK.get())
                || state.m_60713_(Blocks.f_152504_);
    }

    /**
     * OSMIUM_BLOCK and LEAD_BLOCK are also allowed in the shell, so shell blocks can fill this
     * count too.
     */
    public static boolean isBlanketOrFirstWallBlock(BlockState state) {
        return state.m_60713_(ModBlocks.LITHIUM_BLOCK.get())
                || state.m_60713_(ModBlocks.OSMIUM_BLOCK.get())
                || state.m_60713_(ModBlocks.LEAD_BLOCK.get());
    }

    /**
     * Allowed in any shell or interior position; autoAssemble5x5x5 leaves these in place.
     */
    public static boolean isPortOrCable(BlockState state) {
        return state.m_60713_(ModBlocks.CABLE.get())
                || state.m_60713_(ModBlocks.GAS_CABLE.get())
                || state.m_60713_(ModBlocks.FLUID_CABLE.get())
                || state.m_60713_(ModBlocks.ITEM_CABLE.get())
                || state.m_60713_(ModBlocks.FLUX_PLUG.get())
                || state.m_60713_(ModBlocks.FLUX_POINT.get());
    }

    /**
     * The sum is done in long and capped at MAX_COOLANT_MB, so a huge amount cannot wrap negative.
     * Every call with a positive amount also removes 60 heat however much coolant arrived (heat
     * 150 drops to 90), then sends a block update on the server.
     */
    public void addCoolant(int amount) {
        if (amount <= 0) return;
        this.coolantMb = (int) Math.min(MAX_COOLANT_MB, (long) coolantMb + amount);
        if (this.coreHeat > 0) {
            this.coreHeat = Math.max(0, this.coreHeat - 60);
        }
        this.m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    // Guards against re-entrant checks triggered by the casing updates below
    private boolean updatingMultiblock = false;

    /**
     * Only when the result changes does it flip isFormed, set the casings' FORMED, send a block
     * update and play the forming or breaking sounds. When the structure stays formed, the casing
     * pass still runs, so casings added later get FORMED. finally clears the guard even if the
     * check throws.
     */
    public void updateMultiblockState(Level level, BlockPos pos) {
        if (updatingMultiblock) return;
        updatingMultiblock = true;
        try {
            boolean nowFormed = checkMultiblock(level, pos);
            if (nowFormed != this.isFormed) {
                this.isFormed = nowFormed;
                setCasingFormedState(level, pos, nowFormed);

                BlockState st = this.m_58900_();
                this.m_6596_();
                level.m_7260_(pos, st, st, 3);

                if (nowFormed && level instanceof ServerLevel sLevel) {
                    level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.4f, 1.15f);
                    level.m_5594_(null, pos, SoundEvents.f_12009_, SoundSource.BLOCKS, 1.0f, 0.9f);
                    sLevel.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5, 65, 2.2d, 2.2d, 2.2d, 0.08d);
                } else if (!nowFormed && level instanceof ServerLevel) {
                    level.m_5594_(null, pos, SoundEvents.f_11738_, SoundSource.BLOCKS, 1.0f, 0.9f);
                }
            } else if (nowFormed) {
                setCasingFormedState(level, pos, true);
            }
        } finally {
            updatingMultiblock = false;
        }
    }

    /**
     * Forming covers the five layers from formedBaseYOffset up. Clearing covers -2..4, the union
     * of all three bases (base 0 spans 0..4, base -2 spans -2..2), so casings are reached
     * whichever base was used. Only casing states whose FORMED differs are rewritten, and unloaded
     * positions are skipped.
     */
    public void setCasingFormedState(Level level, BlockPos corePos, boolean formed) {
        int minY = formed ? formedBaseYOffset : -2;
        int maxY = formed ? formedBaseYOffset + 4 : 4;
        // Send to clients without triggering neighbour shape updates
        int flags = 18;
        for (int x = -2; x <= 2; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = -2; z <= 2; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    BlockPos targetPos = corePos.m_7918_(x, y, z);
                    if (!level.m_46805_(targetPos)) continue;
                    BlockState state = level.m_8055_(targetPos);
                    if (state.m_60734_() instanceof FusionCasingBlock && state.m_61138_(FusionCasingBlock.FORMED)) {
                        if (state.m_61143_(FusionCasingBlock.FORMED) != formed) {
                            level.m_7731_(targetPos, state.m_61124_(FusionCasingBlock.FORMED, formed), flags);
                        }
                    } else if (state.m_60734_() instanceof NuclearReactorCasingBlock && state.m_61138_(NuclearReactorCasingBlock.FORMED)) {
                        if (state.m_61143_(NuclearReactorCasingBlock.FORMED) != formed) {
                            level.m_7731_(targetPos, state.m_61124_(NuclearReactorCasingBlock.FORMED, formed), flags);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only on the server and when MachineIoManager.canRun allows. Auto I/O goes first, so
     * anything it moves is seen by this tick's checks. tickCount paces slower work: structure and
     * water every 20 ticks, shell transfers every 5, particles every 10.
     */
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_ || !MachineIoManager.canRun(this)) return;
        MachineIoManager.tickAutoIo(this);
        tickCount++;

        if (tickCount % 20 == 0) {
            updateMultiblockState(level, pos);
            // A Blocks.f_49990_ block anywhere in the scanned box adds 600 mB per 20 ticks, 30 mB
            // per tick, against the 2 mB per tick generation burns.
            if (isFormed && coolantMb < MAX_COOLANT_MB && hasAdjacentWaterSource(level, pos)) {
                coolantMb = Math.min(MAX_COOLANT_MB, coolantMb + 600);
            }
        }

        if (isFormed && tickCount % 5 == 0) {
            pullFluidsAndGasesFromShell(level, pos);
        }

        generatedRate = 0;

        // Starting a cycle needs all of these: a formed structure, the last cycle spent, both
        // fuels in a tank or slot, 1000 mB of helium room (simulated), IGNITION_FE to pay, and
        // room for one GENERATION_FE tick after paying. With 100,000,000 max and 99,970,000
        // stored, 30,000 + 20,000 = 50,000 ≥ 48,000, so it ignites.
        boolean hasFuel = isFormed && fuelTicks == 0
                && availableFuel(deuteriumTank, "deuterium", 0, ModItems.DEUTERIUM.get())
                && availableFuel(tritiumTank, "tritium", 1, ModItems.TRITIUM.get())
                && heliumTank.fill(new GasStack("helium", 1000), true) == 1000
                && energyStorage.getEnergyStored() >= IGNITION_FE
                && energyStorage.getMaxEnergyStored() - (long) energyStorage.getEnergyStored() + IGNITION_FE >= GENERATION_FE;
        if (hasFuel) {
            // Costs are taken only after every check passed, so a failed check consumes nothing.
            // reserveFuel makes the same tank-then-slot choice as availableFuel.
            energyStorage.consumeEnergy(IGNITION_FE);
            reserveFuel(deuteriumTank, "deuterium", 0);
            reserveFuel(tritiumTank, "tritium", 1);
            heliumTank.fill(new GasStack("helium", 1000), false);
            fuelTicks = CYCLE_TICKS;
            m_6596_();
        }

        // Once 1000 mB are stored and slot 2 is empty or holds under 64 ModItems.HELIUM, one item
        // is made per tick, formed or not.
        if (heliumTank.amount() >= 1000 && (inventory.m_8020_(2).m_41619_()
                || inventory.m_8020_(2).m_150930_(ModItems.HELIUM.get()) && inventory.m_8020_(2).m_41613_() < 64)) {
            heliumTank.drain(1000, false);
            if (inventory.m_8020_(2).m_41619_()) {
                inventory.m_6836_(2, new ItemStack(ModItems.HELIUM.get()));
            } else {
                inventory.m_8020_(2).m_41769_(1);
            }
            m_6596_();
        }

        // Generation needs a full GENERATION_FE of room. Otherwise nothing is stored, fuelTicks is
        // kept, and the else branch cools the core.
        if (isFormed && fuelTicks > 0
                && energyStorage.getMaxEnergyStored() - energyStorage.getEnergyStored() >= GENERATION_FE) {
            energyStorage.addEnergy(GENERATION_FE);
            generatedRate = GENERATION_FE;
            fuelTicks--;
            // Without coolant, heat climbs 2 per step, so from 0 it reaches MAX_CORE_HEAT after
            // 100 steps, 500 ticks.
            if (tickCount % 5 == 0) {
                if (coolantMb > 0) {
                    coolantMb = Math.max(0, coolantMb - 10);
                    if (coreHeat > 0) coreHeat = Math.max(0, coreHeat - 2);
                } else {
                    coreHeat = Math.min(MAX_CORE_HEAT, coreHeat + 2);
                }
            }

            if (level instanceof ServerLevel sLevel) {
                if (tickCount % 10 == 0) {
                    sLevel.m_8767_(ParticleTypes.f_175830_,
                            pos.m_123341_() + 0.5, pos.m_123342_() + formedBaseYOffset + 2.5, pos.m_123343_() + 0.5,
                            10, 1.8d, 1.5d, 1.8d, 0.03d);
                }

                // From heat 100, warnings run every 20 ticks. Heat rises 2 per 5 ticks, 8 per 20,
                // so the remaining heat divided by 8 gives the countdown: at 160, (200 − 160) / 8
                // = 5, and it never shows below 1.
                if (coreHeat >= 100) {
                    if (tickCount % 20 == 0) {
                        int secondsLeft = Math.max(1, (MAX_CORE_HEAT - coreHeat) / 8); // approx seconds
                        level.m_5594_(null, pos, SoundEvents.f_12169_.get(),
                                SoundSource.BLOCKS, 1.5f, 0.5f);
                        level.m_5594_(null, pos, SoundEvents.f_11699_,
                                SoundSource.BLOCKS, 1.2f, 1.8f);
                        sLevel.m_8767_(ParticleTypes.f_123756_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + formedBaseYOffset + 2.5, pos.m_123343_() + 0.5,
                                16, 2.0d, 1.5d, 2.0d, 0.05d);
                        sLevel.m_8767_(ParticleTypes.f_123755_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + formedBaseYOffset + 3.5, pos.m_123343_() + 0.5,
                                20, 2.0d, 1.0d, 2.0d, 0.04d);

                        // Players within 28 blocks of the core's box receive the countdown
                        // message.
                        java.util.List<net.minecraft.server.level.ServerPlayer> arr = sLevel.m_45976_(
                                net.minecraft.server.level.ServerPlayer.class,
                                new AABB(pos).m_82400_(28));
                        for (net.minecraft.server.level.ServerPlayer sp : arr) {
                            sp.m_5661_(Component.m_237113_("§c§l⚠ CORE MELTDOWN IN " + secondsLeft + "s! §eAbasteça Água no Reator!"), true);
                        }
                    }

                    // Checked inside the heat ≥ 100 branch. The return skips m_6596_ and
                    // pushToNeighbors for that tick, since triggerCriticalMeltdown sends its own
                    // update.
                    if (coreHeat >= MAX_CORE_HEAT) {
                        triggerCriticalMeltdown(sLevel, pos);
                        return;
                    }
                }
            }
            m_6596_();
        } else if (coreHeat > 0 && tickCount % 10 == 0) {
            coreHeat = Math.max(0, coreHeat - 1);
            m_6596_();
        }

        // Runs every tick, formed or not, after generation, so energy made this tick can leave at
        // once.
        lastOutputRate = pushToNeighbors();
    }

    /**
     * A fuel unit is either 1000 mB of the named gas in the tank or a matching item in the slot.
     */
    private boolean availableFuel(GasTank tank, String gas, int slot, Item item) {
        return (tank.gas().equals(gas) && tank.amount() >= 1000) || inventory.m_8020_(slot).m_150930_(item);
    }

    /**
     * Call only after availableFuel returned true for the same arguments: when the tank is short
     * it calls inventory.m_7407_ on the slot without checking it.
     */
    private void reserveFuel(GasTank tank, String gas, int slot) {
        if (tank.gas().equals(gas) && tank.amount() >= 1000) {
            tank.drain(1000, false);
        } else {
            inventory.m_7407_(slot, 1);
        }
    }

    /**
     * Visits every shell position and each of its six neighbours that lies outside the volume. A
     * block outside a box touches at most one face, so each outside block is visited at most once
     * per pass. Fluid handlers give up to 2000 mB, capped by coolant room. Gas cables give what
     * gasHandler accepts, and helium goes only into cables whose tank is empty.
     */
    private void pullFluidsAndGasesFromShell(Level level, BlockPos corePos) {
        int minY = formedBaseYOffset;
        int maxY = formedBaseYOffset + 4;

        for (int x = -2; x <= 2; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = -2; z <= 2; z++) {
                    // Skips the 3x3x3 interior, leaving the 98 shell positions.
                    if (Math.abs(x) < 2 && Math.abs(z) < 2 && y > minY && y < maxY) {
                        continue;
                    }

                    BlockPos shellPos = corePos.m_7918_(x, y, z);
                    for (Direction dir : Direction.values()) {
                        BlockPos extPos = shellPos.m_121945_(dir);
                        int dx = extPos.m_123341_() - corePos.m_123341_();
                        int dy = extPos.m_123342_() - corePos.m_123342_();
                        int dz = extPos.m_123343_() - corePos.m_123343_();
                        if (Math.abs(dx) <= 2 && dy >= minY && dy <= maxY && Math.abs(dz) <= 2) continue;
                        if (!level.m_46805_(extPos)) continue;
                        BlockEntity be = level.m_7702_(extPos);
                        if (be == null) continue;

                        // The drain names no fluid, so whatever the handler yields is counted as
                        // coolant in mB. Each non-empty drain also removes 60 heat through
                        // addCoolant.
                        if (coolantMb < MAX_COOLANT_MB) {
                            LazyOptional<net.minecraftforge.fluids.capability.IFluidHandler> fCap =
                                    be.getCapability(ForgeCapabilities.FLUID_HANDLER, dir.m_122424_());
                            if (fCap.isPresent()) {
                                net.minecraftforge.fluids.capability.IFluidHandler handler =
                                        fCap.orElse(null);
                                if (handler != null) {
                                    int space = MAX_COOLANT_MB - coolantMb;
                                    net.minecraftforge.fluids.FluidStack drained = handler.drain(Math.min(2000, space),
                                            net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
                                    if (!drained.isEmpty()) {
                                        addCoolant(drained.getAmount());
                                    }
                                }
                            }
                        }

                        // Only for TransportCableBlockEntity with its gas flag set. A simulated
                        // 1000 mB drain is offered to gasHandler, and the real drain takes only
                        // what was accepted, so rejected gas stays in the cable. Helium is
                        // likewise simulated first and drained by what the cable took.
                        if (be instanceof TransportCableBlockEntity cable && cable.gas) {
                            if (cable.gasTank.amount() > 0) {
                                GasStack peek = cable.gasTank.drain(1000, true);
                                int accepted = this.gasHandler.fill(peek, false);
                                if (accepted > 0) {
                                    cable.gasTank.drain(accepted, false);
                                }
                            } else if (heliumTank.amount() > 0) {
                                GasStack he = heliumTank.drain(500, true);
                                int filled = cable.gasTank.fill(he, false);
                                if (filled > 0) {
                                    heliumTank.drain(filled, false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans the 7x7x7 box reaching one block past each face, interior included, and returns on the
     * first Blocks.f_49990_ state.
     */
    private boolean hasAdjacentWaterSource(Level level, BlockPos corePos) {
        int minY = formedBaseYOffset - 1;
        int maxY = formedBaseYOffset + 5;
        for (int x = -3; x <= 3; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = -3; z <= 3; z++) {
                    BlockPos check = corePos.m_7918_(x, y, z);
                    if (!level.m_46805_(check)) continue;
                    if (level.m_8055_(check).m_60713_(Blocks.f_49990_)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Leaves the reactor unformed, with no heat or fuel time and 8000 mB coolant, and clears the
     * casings' FORMED. It calls serverLevel.m_46961_ on the four corner positions of the middle
     * layer that are loaded and not m_60795_. Then it plays effects, shows titles to players
     * within 32 blocks, and sends a block update.
     */
    private void triggerCriticalMeltdown(ServerLevel serverLevel, BlockPos pos) {
        this.coreHeat = 0;
        this.fuelTicks = 0;
        this.coolantMb = 8000;
        this.isFormed = false;
        setCasingFormedState(serverLevel, pos, false);

        for (int dx : new int[]{-2, 2}) {
            for (int dz : new int[]{-2, 2}) {
                BlockPos corner = pos.m_7918_(dx, formedBaseYOffset + 2, dz);
                if (serverLevel.m_46805_(corner) && !serverLevel.m_8055_(corner).m_60795_()) {
                    serverLevel.m_46961_(corner, true);
                }
            }
        }

        serverLevel.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, 3.2f, 0.55f);
        serverLevel.m_5594_(null, pos, SoundEvents.f_215771_, SoundSource.BLOCKS, 2.8f, 0.75f);

        serverLevel.m_8767_(ParticleTypes.f_235902_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5,
                6, 1.5d, 1.5d, 1.5d, 0.0d);

        // Seven rings at radius 2 to 14 with ring × 10 points each (20 to 140, 560 in all). Each
        // ring gets about 0.63 blocks (2π / 10) between points.
        for (int ring = 2; ring <= 14; ring += 2) {
            int pts = ring * 10;
            for (int i = 0; i < pts; i++) {
                double ang = 2.0 * Math.PI * i / pts;
                double px = pos.m_123341_() + 0.5 + ring * Math.cos(ang);
                double pz = pos.m_123343_() + 0.5 + ring * Math.sin(ang);
                serverLevel.m_8767_(ParticleTypes.f_123753_, px, pos.m_123342_() + 0.4, pz,
                        2, 0.2d, 0.1d, 0.2d, 0.04d);
                serverLevel.m_8767_(ParticleTypes.f_123763_, px, pos.m_123342_() + 0.6, pz,
                        1, 0.15d, 0.1d, 0.15d, 0.02d);
                if (i % 3 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123744_, px, pos.m_123342_() + 0.3, pz,
                            1, 0.1d, 0.2d, 0.1d, 0.03d);
                }
            }
        }

        for (net.minecraft.server.level.ServerPlayer sp : serverLevel.m_45976_(
                net.minecraft.server.level.ServerPlayer.class,
                new AABB(pos).m_82400_(32))) {
            sp.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket(5, 60, 20));
            sp.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket(
                    Component.m_237113_("§c§lREACTOR DESTROYED")));
            sp.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket(
                    Component.m_237113_("§fCritical meltdown completed — §6Reactor has been disassembled")));
        }

        m_6596_();
        serverLevel.m_7260_(pos, m_58900_(), m_58900_(), 3);
    }

    /**
     * Sends at most 256000 FE per tick, or all stored energy if less, to neighbours in scan order,
     * so earlier ones fill first. Unformed, only the core's six neighbours are tried. Formed, it
     * uses the same outside-of-shell scan as pullFluidsAndGasesFromShell. Other
     * FusionGeneratorBlockEntity neighbours are skipped so two generators cannot pass energy back
     * and forth.
     */
    private int pushToNeighbors() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_ || energyStorage.getEnergyStored() == 0) return 0;

        int totalPushed = 0;
        int maxOutput = Math.min(energyStorage.getEnergyStored(), 256000);

        // When formed, energy leaves through the outer faces of the 5x5x5 shell
        int radius = isFormed ? 2 : 0;
        int minY = isFormed ? formedBaseYOffset : 0;
        int maxY = isFormed ? formedBaseYOffset + 4 : 0;

        for (int x = -radius; x <= radius && maxOutput > 0; x++) {
            for (int y = minY; y <= maxY && maxOutput > 0; y++) {
                for (int z = -radius; z <= radius && maxOutput > 0; z++) {
                    if (isFormed && Math.abs(x) < 2 && Math.abs(z) < 2 && y > minY && y < maxY) {
                        continue;
                    }

                    BlockPos shellPos = this.f_58858_.m_7918_(x, y, z);
                    for (Direction dir : Direction.values()) {
                        if (maxOutput <= 0) break;

                        BlockPos targetPos = shellPos.m_121945_(dir);
                        int dx = targetPos.m_123341_() - this.f_58858_.m_123341_();
                        int dy = targetPos.m_123342_() - this.f_58858_.m_123342_();
                        int dz = targetPos.m_123343_() - this.f_58858_.m_123343_();
                        if (isFormed && Math.abs(dx) <= 2 && dy >= minY && dy <= maxY && Math.abs(dz) <= 2) continue;

                        if (!this.f_58857_.m_46805_(targetPos)) continue;
                        BlockEntity neighbor = this.f_58857_.m_7702_(targetPos);
                        if (neighbor == null || neighbor instanceof FusionGeneratorBlockEntity) continue;

                        LazyOptional<IEnergyStorage> cap = neighbor.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_());
                        if (!cap.isPresent()) continue;
                        IEnergyStorage target = cap.orElse(null);
                        if (target != null && target.canReceive()) {
                            // Offers the smaller of what could be extracted and what the target
                            // would take, then removes only what the target reports accepted.
                            int offered = Math.min(energyStorage.extractEnergy(maxOutput, true), target.receiveEnergy(maxOutput, true));
                            int accepted = target.receiveEnergy(offered, false);
                            if (accepted > 0) {
                                energyStorage.consumeEnergy(accepted);
                                maxOutput -= accepted;
                                totalPushed += accepted;
                                m_6596_();
                            }
                        }
                    }
                }
            }
        }
        return totalPushed;
    }

    /**
     * Other blocks in a shell position fail the check, except a FUSION_GENERATOR block, which
     * check5x5x5AtBaseY allows anywhere.
     */
    private boolean isValidOuterCryostatBlock(BlockState state) {
        return state.m_60713_(ModBlocks.FUSION_REACTOR_CASING.get())
                || state.m_60713_(ModBlocks.NUCLEAR_REACTOR_CASING.get())
                || state.m_60713_(ModBlocks.OSMIUM_BLOCK.get())
                || state.m_60713_(ModBlocks.LEAD_BLOCK.get())
                || state.m_60713_(ModBlocks.SILVER_BLOCK.get())
                || state.m_60713_(ModBlocks.SUPERCONDUCTING_COIL.get())
                || isGlassBlock(state)
                || isPortOrCable(state);
    }

    /**
     * m_60795_ states pass, so the interior may be partly empty. NUCLEAR_REACTOR_CASING is
     * accepted in the shell but not here, while LITHIUM_BLOCK, Blocks.f_49990_ and
     * Blocks.f_152504_ are accepted here but not in the shell.
     */
    private boolean isValidInnerTorusBlock(BlockState state) {
        return isSuperconductingCoilBlock(state)
                || isBlanketOrFirstWallBlock(state)
                || state.m_60713_(ModBlocks.FUSION_REACTOR_CASING.get())
                || isGlassBlock(state)
                || isPortOrCable(state)
                || state.m_60713_(Blocks.f_49990_)
                || state.m_60795_();
    }

    /**
     * Tries base -2 (core centred), then -1, then 0 (core on the bottom layer); the first layout
     * that passes becomes formedBaseYOffset. On failure it leaves formedBaseYOffset and
     * lastDiagnostic unchanged.
     */
    public boolean checkMultiblock(Level level, BlockPos corePos) {
        int[] offsetsToTry = {-2, -1, 0};
        for (int candidateBaseY : offsetsToTry) {
            if (check5x5x5AtBaseY(level, corePos, candidateBaseY)) {
                this.formedBaseYOffset = candidateBaseY;
                this.lastDiagnostic = "§aReator de Fusão Tokamak 5x5x5 formado e operacional!";
                return true;
            }
        }
        return false;
    }

    /**
     * A layout passes only if all 124 other positions are loaded and allowed for their shell or
     * interior role. It also needs at least four isGlassBlock blocks and at least four coil and
     * blanket blocks combined. Any unloaded position fails the layout at once.
     */
    private boolean check5x5x5AtBaseY(Level level, BlockPos corePos, int baseY) {
        int glassCount = 0;
        int coilCount = 0;
        int blanketOrOsmiumCount = 0;

        for (int x = -2; x <= 2; x++) {
            for (int dy = 0; dy < 5; dy++) {
                int y = baseY + dy;
                for (int z = -2; z <= 2; z++) {
                    // Compares absolute y with the core's level, so the core is skipped whichever
                    // layer it sits in.
                    if (x == 0 && y == 0 && z == 0) continue;
                    BlockPos checkPos = corePos.m_7918_(x, y, z);
                    if (!level.m_46805_(checkPos)) return false;

                    BlockState state = level.m_8055_(checkPos);
                    boolean isOuter = Math.abs(x) == 2 || Math.abs(z) == 2 || dy == 0 || dy == 4;

                    if (isOuter) {
                        if (!isValidOuterCryostatBlock(state) && !state.m_60713_(ModBlocks.FUSION_GENERATOR.get())) return false;
                    } else {
                        if (!isValidInnerTorusBlock(state) && !state.m_60713_(ModBlocks.FUSION_GENERATOR.get())) return false;
                    }

                    if (isGlassBlock(state)) glassCount++;
                    if (isSuperconductingCoilBlock(state)) coilCount++;
                    if (isBlanketOrFirstWallBlock(state)) blanketOrOsmiumCount++;
                }
            }
        }
        return glassCount >= 4 && (coilCount + blanketOrOsmiumCount) >= 4;
    }

    /**
     * Reports on the layout chooseBestBaseYOffset picks, as an offset from the core, not a world
     * position. It returns an unloaded position first, else the first shell position failing
     * isValidOuterCryostatBlock, else the centre (0, base + 2, 0). Interior blocks and the minimum
     * counts are only tallied into lastDiagnostic, not checked.
     */
    public BlockPos firstMissing(Level world) {
        int bestBaseY = chooseBestBaseYOffset(world, this.f_58858_);
        int glassCount = 0;
        int coilCount = 0;
        int blanketCount = 0;
        BlockPos firstShellGap = null;

        for (int x = -2; x <= 2; x++) {
            for (int dy = 0; dy < 5; dy++) {
                int y = bestBaseY + dy;
                for (int z = -2; z <= 2; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    BlockPos p = this.f_58858_.m_7918_(x, y, z);

                    if (!world.m_46805_(p)) return new BlockPos(x, y, z);

                    BlockState state = world.m_8055_(p);
                    boolean isOuter = Math.abs(x) == 2 || Math.abs(z) == 2 || dy == 0 || dy == 4;

                    if (isOuter && !isValidOuterCryostatBlock(state) && firstShellGap == null) {
                        firstShellGap = new BlockPos(x, y, z);
                    }

                    if (isGlassBlock(state)) glassCount++;
                    if (isSuperconductingCoilBlock(state)) coilCount++;
                    if (isBlanketOrFirstWallBlock(state)) blanketCount++;
                }
            }
        }

        // The totals match the layout autoAssemble5x5x5 builds: 36 side plus 9 top window
        // positions, 53 other shell positions, and 26 interior positions around a centred core.
        this.lastDiagnostic = String.format("§e[Fusão Tokamak 5x5x5] §7Vidro: §f%d/45 §8| §7Bobinas Supercondutoras: §f%d/26 §8| §7Casco/Ósmio: §f%d/53",
                glassCount, coilCount, blanketCount);

        if (firstShellGap != null) return firstShellGap;
        return new BlockPos(0, bestBaseY + 2, 0);
    }

    /**
     * A shell-valid block two below the core gives -2, one below gives -1. A block one below that
     * is neither m_60795_ nor m_247087_ gives 0. Anything else, such as open space beneath, falls
     * back to -2.
     */
    public int chooseBestBaseYOffset(Level level, BlockPos corePos) {
        BlockState below2 = level.m_8055_(corePos.m_6625_(2));
        if (isValidOuterCryostatBlock(below2)) return -2;

        BlockState below1 = level.m_8055_(corePos.m_6625_(1));
        if (isValidOuterCryostatBlock(below1)) return -1;

        if (!below1.m_60795_() && !below1.m_247087_()) {
            return 0;
        }

        return -2;
    }

    /**
     * Sums stack sizes across the player's inventory for stacks matching any listed block's item;
     * break counts each stack once.
     */
    private static int countInventoryItems(net.minecraft.world.entity.player.Player player, Block... validBlocks) {
        int total = 0;
        net.minecraft.world.entity.player.Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_()) {
                for (Block block : validBlocks) {
                    if (stack.m_150930_(block.m_5456_())) {
                        total += stack.m_41613_();
                        break;
                    }
                }
            }
        }
        return total;
    }

    /**
     * Takes one item from the first stack matching a block, in preference order, and returns that
     * block. If nothing matches, it returns the first preferred block and takes nothing.
     */
    private static Block consumeOneInventoryBlock(net.minecraft.world.entity.player.Player player, Block... preferredBlocks) {
        net.minecraft.world.entity.player.Inventory inv = player.m_150109_();
        for (Block block : preferredBlocks) {
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack stack = inv.m_8020_(i);
                if (!stack.m_41619_() && stack.m_150930_(block.m_5456_())) {
                    stack.m_41774_(1);
                    if (stack.m_41619_()) {
                        inv.m_6836_(i, ItemStack.f_41583_);
                    }
                    return block;
                }
            }
        }
        return preferredBlocks[0];
    }

    /**
     * Uses the base chooseBestBaseYOffset picks and keeps ports, cables, generator blocks and any
     * block already valid for its role. A survival player must hold enough blocks, counted in a
     * dry run first, and each placed block comes from their inventory. Otherwise placement is free
     * and coolant is filled. It then evacuates players, rechecks the structure and returns
     * isFormed; on the client it returns true and changes nothing.
     */
    public boolean autoAssemble5x5x5(Level level, BlockPos corePos, net.minecraft.world.entity.player.Player player) {
        if (level.f_46443_) return true;

        int baseY = chooseBestBaseYOffset(level, corePos);
        this.formedBaseYOffset = baseY;

        // False for a null player, so calls without a player place blocks for free.
        boolean survival = player != null && !player.m_7500_();

        if (survival) {
            int needCasing = 0;
            int needGlass = 0;
            int needInner = 0;

            for (int x = -2; x <= 2; x++) {
                for (int dy = 0; dy < 5; dy++) {
                    int y = baseY + dy;
                    for (int z = -2; z <= 2; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        BlockPos target = corePos.m_7918_(x, y, z);
                        BlockState existing = level.m_8055_(target);

                        if (isPortOrCable(existing) || existing.m_60713_(ModBlocks.FUSION_GENERATOR.get())) continue;

                        boolean isOuter = Math.abs(x) == 2 || Math.abs(z) == 2 || dy == 0 || dy == 4;
                        boolean isCorner = Math.abs(x) == 2 && Math.abs(z) == 2;
                        // Windows are the middle 3x3 of each side face on layers 1 to 3 (36
                        // positions) plus the middle 3x3 of the top layer (9).
                        boolean isSideWindow = dy >= 1 && dy <= 3 && ((Math.abs(x) == 2 && Math.abs(z) <= 1) || (Math.abs(z) == 2 && Math.abs(x) <= 1));
                        boolean isTopWindow = dy == 4 && Math.abs(x) <= 1 && Math.abs(z) <= 1;

                        if (isOuter) {
                            if (!isCorner && (isSideWindow || isTopWindow)) {
                                if (!isGlassBlock(existing)) needGlass++;
                            } else {
                                // Glass outside a window position still counts as needing casing,
                                // so it gets replaced.
                                if (!isValidOuterCryostatBlock(existing) || isGlassBlock(existing)) needCasing++;
                            }
                        } else {
                            // Interior m_60795_ positions count as needing a block even though the
                            // structure check accepts them, so assembly fills the interior.
                            if (existing.m_60795_() || !isValidInnerTorusBlock(existing)) needInner++;
                        }
                    }
                }
            }

            int haveCasing = countInventoryItems(player, ModBlocks.FUSION_REACTOR_CASING.get(), ModBlocks.OSMIUM_BLOCK.get(), ModBlocks.NUCLEAR_REACTOR_CASING.get());
            int haveGlass = countInventoryItems(player, ModBlocks.REACTOR_GLASS.get(), net.minecraft.world.level.block.Blocks.f_50058_, net.minecraft.world.level.block.Blocks.f_152498_);
            int haveInner = countInventoryItems(player, ModBlocks.SUPERCONDUCTING_COIL.get(), ModBlocks.LITHIUM_BLOCK.get(), ModBlocks.OSMIUM_BLOCK.get());
            int haveOsmium = countInventoryItems(player, ModBlocks.OSMIUM_BLOCK.get());

            // OSMIUM_BLOCK is counted in both the casing and interior supply, so the last test
            // removes it once. With 40 casings, 20 osmium and 10 coils against 53 casing and 26
            // interior, each supply passes alone (60 and 30). But 60 + 30 − 20 = 70 < 79, so
            // assembly is refused.
            if (haveCasing < needCasing || haveGlass < needGlass || haveInner < needInner
                    || haveCasing + haveInner - haveOsmium < needCasing + needInner) {
                level.m_5594_(null, corePos, net.minecraft.sounds.SoundEvents.f_11797_, SoundSource.BLOCKS, 0.9f, 1.0f);
                player.m_5661_(Component.m_237113_(
                        "§c[Chave de Engenharia] §fBlocos insuficientes no inventário para montar o Reator de Fusão 5x5x5!\n" +
                                "§7• §eFusion Reactor Casing / Ósmio: §f" + haveCasing + " / " + needCasing + "\n" +
                                "§7• §bReactor Glass (Vidro): §f" + haveGlass + " / " + needGlass + "\n" +
                                "§7• §6Superconducting Coil / Lítio: §f" + haveInner + " / " + needInner
                ), false);
                return false;
            }
        }

        // Send to clients without triggering neighbour shape updates
        int flags = 18;
        for (int x = -2; x <= 2; x++) {
            for (int dy = 0; dy < 5; dy++) {
                int y = baseY + dy;
                for (int z = -2; z <= 2; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    BlockPos target = corePos.m_7918_(x, y, z);
                    BlockState existing = level.m_8055_(target);

                    // Repeats the dry run's role logic, so the blocks consumed match what was
                    // counted.
                    if (isPortOrCable(existing) || existing.m_60713_(ModBlocks.FUSION_GENERATOR.get())) continue;

                    boolean isOuter = Math.abs(x) == 2 || Math.abs(z) == 2 || dy == 0 || dy == 4;
                    boolean isCorner = Math.abs(x) == 2 && Math.abs(z) == 2;
                    boolean isSideWindow = dy >= 1 && dy <= 3 && ((Math.abs(x) == 2 && Math.abs(z) <= 1) || (Math.abs(z) == 2 && Math.abs(x) <= 1));
                    boolean isTopWindow = dy == 4 && Math.abs(x) <= 1 && Math.abs(z) <= 1;

                    Block chosenBlock;
                    if (isOuter) {
                        if (!isCorner && (isSideWindow || isTopWindow)) {
                            if (isGlassBlock(existing)) {
                                chosenBlock = existing.m_60734_();
                            } else if (survival) {
                                chosenBlock = consumeOneInventoryBlock(player, ModBlocks.REACTOR_GLASS.get(), net.minecraft.world.level.block.Blocks.f_50058_, net.minecraft.world.level.block.Blocks.f_152498_);
                            } else {
                                chosenBlock = ModBlocks.REACTOR_GLASS.get();
                            }
                        } else {
                            // Existing shell blocks are kept unless they are glass, which outside
                            // windows is replaced by casing.
                            if (isValidOuterCryostatBlock(existing) && !isGlassBlock(existing)) {
                                chosenBlock = existing.m_60734_();
                            } else if (survival) {
                                chosenBlock = isCorner 
                                        ? consumeOneInventoryBlock(player, ModBlocks.FUSION_REACTOR_CASING.get(), ModBlocks.NUCLEAR_REACTOR_CASING.get(), ModBlocks.OSMIUM_BLOCK.get())
                                        : consumeOneInventoryBlock(player, ModBlocks.FUSION_REACTOR_CASING.get(), ModBlocks.NUCLEAR_REACTOR_CASING.get(), ModBlocks.OSMIUM_BLOCK.get());
                            } else {
                                // Free builds use OSMIUM_BLOCK on the four vertical corner edges
                                // and FUSION_REACTOR_CASING on the rest of the shell.
                                chosenBlock = isCorner ? ModBlocks.OSMIUM_BLOCK.get() : ModBlocks.FUSION_REACTOR_CASING.get();
                            }
                        }
                    } else {
                        if (!existing.m_60795_() && isValidInnerTorusBlock(existing)) {
                            chosenBlock = existing.m_60734_();
                        } else if (survival) {
                            chosenBlock = consumeOneInventoryBlock(player, ModBlocks.SUPERCONDUCTING_COIL.get(), ModBlocks.LITHIUM_BLOCK.get(), ModBlocks.OSMIUM_BLOCK.get());
                        } else {
                            chosenBlock = ModBlocks.SUPERCONDUCTING_COIL.get();
                        }
                    }

                    BlockState toPlace = chosenBlock.m_49966_();
                    if (toPlace.m_61138_(FusionCasingBlock.FORMED)) {
                        toPlace = toPlace.m_61124_(FusionCasingBlock.FORMED, true);
                    } else if (toPlace.m_61138_(NuclearReactorCasingBlock.FORMED)) {
                        toPlace = toPlace.m_61124_(NuclearReactorCasingBlock.FORMED, true);
                    }
                    level.m_7731_(target, toPlace, flags);
                }
            }
        }

        // Stacks were edited in place, so the player's inventory and its f_36095_ menu are
        // notified afterwards.
        if (survival) {
            player.m_150109_().m_6596_();
            player.f_36095_.m_38946_();
        } else {
            this.coolantMb = MAX_COOLANT_MB;
        }

        // Called before the structure check, with the base offset just used for placement.
        NuclearFissionReactorBlockEntity.evacuatePlayersFromMultiblock(level, corePos, baseY, player);

        // Sets isFormed, casing states and formedBaseYOffset through the normal check. That check
        // tries -2 first, so it can settle on another base than the one built if several layouts
        // pass.
        updateMultiblockState(level, corePos);

        level.m_5594_(null, corePos, net.minecraft.sounds.SoundEvents.f_11671_, SoundSource.BLOCKS, 1.0f, 1.15f);

        if (player != null) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§a[Chave de Engenharia] §fReator de Fusão Tokamak §e5x5x5 §fmontado com sucesso (" + (survival ? "blocos consumidos do inventário" : "modo criativo") + ")!"
            ), false);
        }
        return isFormed;
    }

    /**
     * Rechecks on the server at load, so isFormed follows the blocks actually present rather than
     * only the saved flag.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            updateMultiblockState(this.f_58857_, this.f_58858_);
        }
    }

    /**
     * Reaches from −6 to +7 on x and z and from −5 to +8 on y around the core, beyond the 5x5x5
     * volume.
     */
    @Override
    public AABB getRenderBoundingBox() {
        return new AABB(
                this.f_58858_.m_7918_(-6, -5, -6),
                this.f_58858_.m_7918_(7, 8, 7)
        );
    }

    /**
     * Reuses m_183515_, so client sync carries the full saved state, including tanks, inventory,
     * heat and coolant.
     */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.fusiongenerator");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory playerInv, Player player) {
        return new FusionGeneratorMenu(id, playerInv, inventory, dataAccess, this.f_58858_);
    }

    /**
     * A side disabled in MachineIoManager exposes nothing, not even superclass capabilities.
     * Otherwise energy, gas and items are offered on every side.
     */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (MachineIoManager.isSideDisabled(this, side)) {
            return LazyOptional.empty();
        }
        if (cap == ForgeCapabilities.ENERGY) return this.energyHandler.cast();
        if (cap == GasHandler.CAPABILITY) return this.gasCapability.cast();
        if (cap == ForgeCapabilities.ITEM_HANDLER) return this.items.cast();
        return super.getCapability(cap, side);
    }

    /**
     * All three are invalidated so held references stop resolving; reviveCaps creates fresh ones.
     */
    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyHandler.invalidate();
        items.invalidate();
        gasCapability.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.energyHandler = LazyOptional.of(() -> energyStorage);
        this.gasCapability = LazyOptional.of(() -> gasHandler);
        this.items = LazyOptional.of(() -> new InvWrapper(inventory));
    }

    /**
     * Only non-empty slots are written, each tagged with its index byte. lastDiagnostic,
     * tickCount, generatedRate and lastOutputRate are not saved.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128365_("DeuteriumTank", this.deuteriumTank.save());
        tag.m_128365_("TritiumTank", this.tritiumTank.save());
        tag.m_128365_("HeliumTank", this.heliumTank.save());

        ListTag fuelList = new ListTag();
        for (int i = 0; i < 3; i++) {
            if (!inventory.m_8020_(i).m_41619_()) {
                CompoundTag slotTag = new CompoundTag();
                slotTag.m_128344_("Slot", (byte) i);
                inventory.m_8020_(i).m_41739_(slotTag);
                fuelList.add(slotTag);
            }
        }
        tag.m_128365_("FuelInventory", fuelList);
        tag.m_128405_("FuelTicks", fuelTicks);
        tag.m_128379_("IsFormed", isFormed);
        tag.m_128405_("FormedBaseYOffset", formedBaseYOffset);
        tag.m_128405_("CoolantMb", coolantMb);
        tag.m_128405_("CoreHeat", coreHeat);
    }

    /**
     * The inventory is cleared before refilling, so slots missing from the list end empty, and
     * indexes outside 0..2 are ignored. Coolant, heat and fuelTicks are clamped to their ranges. A
     * missing base offset becomes −2 and missing coolant 16000, as in a new entity.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        if (tag.m_128441_("DeuteriumTank")) deuteriumTank.load(tag.m_128469_("DeuteriumTank"));
        if (tag.m_128441_("TritiumTank")) tritiumTank.load(tag.m_128469_("TritiumTank"));
        if (tag.m_128441_("HeliumTank")) heliumTank.load(tag.m_128469_("HeliumTank"));
        isFormed = tag.m_128471_("IsFormed");
        formedBaseYOffset = tag.m_128441_("FormedBaseYOffset") ? tag.m_128451_("FormedBaseYOffset") : -2;
        coolantMb = tag.m_128441_("CoolantMb") ? Math.max(0, Math.min(MAX_COOLANT_MB, tag.m_128451_("CoolantMb"))) : 16000;
        coreHeat = Math.max(0, Math.min(MAX_CORE_HEAT, tag.m_128451_("CoreHeat")));
        inventory.m_6211_();
        ListTag fuelList = tag.m_128437_("FuelInventory", 10);
        for (int i = 0; i < fuelList.size(); i++) {
            CompoundTag slot = fuelList.m_128728_(i);
            int index = slot.m_128445_("Slot");
            if (index >= 0 && index < 3) {
                inventory.m_6836_(index, ItemStack.m_41712_(slot));
            }
        }
        fuelTicks = Math.max(0, Math.min(CYCLE_TICKS, tag.m_128451_("FuelTicks")));
    }
}
