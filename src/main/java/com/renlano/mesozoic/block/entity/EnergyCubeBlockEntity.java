/*
 * Stores energy in an expandable cube that charges up to three items, pushes energy to adjacent
 * machines and shares charge with adjacent cubes. When m_46467_ is a multiple of 40, tick recounts
 * matching blocks around the cube to size capacity and per-tick rate, and levels energy with
 * neighbouring cubes. Then, if MachineIoManager allows, tick runs auto I/O, rolls the received
 * counter into lastInputRate, charges items and pushes what budget is left to machines. Item
 * charging and machine pushing share one per-tick output budget tracked in lastOutputRate.
 * External deposits go through the trackedEnergy wrapper so they count toward the input rate.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.EnergyCubeMenu;
import com.renlano.mesozoic.suit.SuitMaintenance;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class EnergyCubeBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Starts with single-cell sizing of 10000000 capacity and 100000 in and out;
     * evaluateInductionMatrixMultiblock and load replace these through configure.
     */
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(10000000, 100000, 100000, this::m_6596_);
    /**
     * Handed out for ENERGY on every enabled side; it wraps energyStorage through trackedEnergy
     * instead of exposing it directly, so outside deposits are counted.
     */
    private LazyOptional<IEnergyStorage> universalHandler = LazyOptional.of(this::trackedEnergy);
    
    /**
     * Three charging slots, each holding at most one item; any change calls m_6596_.
     */
    public final ItemStackHandler chargingItems = new ItemStackHandler(3) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Accepts only a stack of count exactly 1 whose ENERGY capability reports canReceive;
            // a stack without that capability maps to false.
            return stack.m_41613_() == 1 && stack.getCapability(ForgeCapabilities.ENERGY).map(e -> e.canReceive()).orElse(false);
        }

        @Override
        public int getSlotLimit(int slot) { return 1; }
    };
    
    private LazyOptional<IItemHandler> chargingCapability = LazyOptional.of(() -> chargingItems);

    /**
     * lastInputRate holds what was received before the latest running tick, and lastOutputRate
     * holds what that tick sent out; both feed dataAccess and are saved.
     */
    public int lastInputRate = 0;
    public int lastOutputRate = 0;
    /**
     * Block count from the latest scan, from 1 to 10; it sets capacity to cells × 10000000 and
     * sets the transfer rate.
     */
    public int inductionMatrixCells = 1;
    /**
     * Accumulates non-simulated receipts from trackedEnergy; tick copies it into lastInputRate and
     * then zeroes it.
     */
    private int receivedThisTick = 0;

    /**
     * Gives the menu four values by index: 0 stored, 1 capacity, 2 last input, 3 last output.
     * m_6499_ reports 6, so indices 4, 5 and any other read as 0, and m_8050_ ignores writes.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override 
        public int m_6413_(int i) { 
            return switch (i) { 
                case 0 -> energyStorage.getEnergyStored();
                case 1 -> energyStorage.getMaxEnergyStored();
                case 2 -> lastInputRate;
                case 3 -> lastOutputRate;
                default -> 0;
            }; 
        }
        @Override public void m_8050_(int i, int v) {}
        @Override public int m_6499_() { return 6; }
    };

    public EnergyCubeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ENERGY_CUBE.get(), pos, state);
    }

    @Override
    public Component m_5446_() { return Component.m_237115_("block.mesozoic.energycube"); }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // The menu reaches the charging slots through a RecipeWrapper and reads its numbers from
        // dataAccess.
        return new EnergyCubeMenu(id, inventory, new RecipeWrapper(chargingItems), dataAccess, this);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        // Nothing runs while level.f_46443_ is set.
        if (level.f_46443_) return;

        // The multiblock scan and neighbour balancing run before the canRun check, so they happen
        // even while the cube may not run.
        if (level.m_46467_() % 40L == 0L) {
            evaluateInductionMatrixMultiblock(level, pos);
        }

        if (!MachineIoManager.canRun(this)) return;

        MachineIoManager.tickAutoIo(this);

        // The counter is read before it is zeroed, and lastOutputRate is reset before charging so
        // item and machine output start from one fresh budget.
        lastInputRate = receivedThisTick;
        receivedThisTick = 0;
        lastOutputRate = 0;
        
        for (int i = 0; i < chargingItems.getSlots(); i++) {
            IEnergyStorage target = chargingItems.getStackInSlot(i).getCapability(ForgeCapabilities.ENERGY).orElse(null);
            if (target != null) {
                // Each slot is offered min(16384, 256000 minus the output so far); the amount
                // transfer returns is added to lastOutputRate, which shrinks the budget left for
                // pushToMachines.
                lastOutputRate += SuitMaintenance.transfer(
                    energyStorage, target, Math.min(16384, 256000 - lastOutputRate)
                );
            }
        }
        
        lastOutputRate += pushToMachines();

        if (level.m_46467_() % 20L == 0L) {
            // When m_46467_ is a multiple of 20, m_7260_ is called with the unchanged state and
            // flag 3.
            level.m_7260_(pos, state, state, 3);
        }
    }

    /**
     * Counts cells over the positions m_121940_ yields between offsets (-1,-1,-1) and (1,1,1) from
     * this cube, then levels energy with cubes on the six faces.
     */
    private void evaluateInductionMatrixMultiblock(Level level, BlockPos currentPos) {
        int cells = 1;
        for (BlockPos check : BlockPos.m_121940_(currentPos.m_7918_(-1, -1, -1), currentPos.m_7918_(1, 1, 1))) {
            // The cube itself is skipped; counting starts at 1, so a lone cube has one cell.
            if (check.equals(currentPos)) continue;
            // Only positions passing m_46805_ are read; each one holding another energy cube,
            // Blocks.f_152504_ or either reactor casing adds one cell.
            if (level.m_46805_(check)) {
                if (level.m_8055_(check).m_60734_() == ModBlocks.ENERGY_CUBE.get()) {
                    cells++;
                } else if (level.m_8055_(check).m_60734_() == Blocks.f_152504_) {
                    cells++; 
                } else if (level.m_8055_(check).m_60734_() == ModBlocks.NUCLEAR_REACTOR_CASING.get() ||
                           level.m_8055_(check).m_60734_() == ModBlocks.FUSION_REACTOR_CASING.get()) {
                    cells++;
                }
            }
        }
        
        // Capped at 10, and storage is reconfigured only when the count changes. For example, 4
        // cells gives 40000000 capacity and min(256000, 100000 + 3 × 25000) = 175000, while 10
        // cells gives 100000000 and 256000; the 256000 cap applies from 8 cells on.
        cells = Math.min(10, cells); 
        if (this.inductionMatrixCells != cells) {
            this.inductionMatrixCells = cells;
            int newCap = this.inductionMatrixCells * 10000000;
            int newIO = Math.min(256000, 100000 + (this.inductionMatrixCells - 1) * 25000);
            energyStorage.configure(newCap, newIO, newIO);
            m_6596_();
        }

        // Balance stored energy with adjacent cubes
        for (Direction dir : Direction.values()) {
            BlockPos adj = currentPos.m_121945_(dir);
            if (level.m_46805_(adj)) {
                BlockEntity adjBE = level.m_7702_(adj);
                if (adjBE instanceof EnergyCubeBlockEntity neighbor) {
                    int myE = energyStorage.getEnergyStored();
                    int nbE = neighbor.energyStorage.getEnergyStored();
                    // Energy only flows out of this cube, and only when it holds more than 1000
                    // above the neighbour; the neighbour runs the same step and sends back if it
                    // is the fuller one. For example, 500000 against 100000 gives half the gap,
                    // 200000, which is capped to 128000 and then limited by the neighbour's free
                    // space.
                    if (myE > nbE + 1000) {
                        int delta = Math.min(128000, (myE - nbE) / 2); 
                        int space = neighbor.energyStorage.getMaxEnergyStored() - nbE;
                        int moved = Math.min(delta, space);
                        if (moved > 0) {
                            // The move uses consumeEnergy and addEnergy directly rather than
                            // receiveEnergy, and both cubes call m_6596_.
                            energyStorage.consumeEnergy(moved);
                            neighbor.energyStorage.addEnergy(moved);
                            m_6596_();
                            neighbor.m_6596_();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the total accepted by adjacent machines. The budget is the same rate formula minus
     * what charging used, capped by stored energy; for example, one cell with 30000 spent on items
     * leaves min(stored, 70000).
     */
    private int pushToMachines() {
        // Returns 0 when there is no f_58857_, when f_58857_.f_46443_ is set, or when the storage
        // is empty.
        if (f_58857_ == null || f_58857_.f_46443_ || energyStorage.getEnergyStored() == 0) return 0;
        int totalPushed = 0;
        int maxTransfer = Math.min(256000, 100000 + (inductionMatrixCells - 1) * 25000);
        int maxOutput = Math.min(energyStorage.getEnergyStored(), Math.max(0, maxTransfer - lastOutputRate));

        for (Direction dir : Direction.values()) {
            if (maxOutput <= 0) break;
            // Faces refused by MachineIoManager.canPushEnergyTo are skipped, and the loop stops
            // once the budget is spent.
            if (!MachineIoManager.canPushEnergyTo(this, dir)) continue;
            
            BlockEntity be = f_58857_.m_7702_(f_58858_.m_121945_(dir));
            // Other cubes, fusion generators and fission reactors never receive pushes; cables are
            // skipped only while lastInputRate is non-zero, so a cube that is being fed does not
            // push into cables.
            if (be != null && !(be instanceof EnergyCubeBlockEntity) && !(be instanceof FusionGeneratorBlockEntity) && !(be instanceof NuclearFissionReactorBlockEntity) && !(be instanceof CableBlockEntity && lastInputRate != 0)) {
                // The neighbour's capability is queried with dir.m_122424_ as its side.
                LazyOptional<IEnergyStorage> cap = be.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_());
                if (cap.isPresent()) {
                    IEnergyStorage target = cap.orElse(null);
                    if (target != null && target.canReceive()) {
                        // receiveEnergy returns what the target accepted, and only that amount is
                        // removed from this storage and from the budget.
                        int extracted = target.receiveEnergy(maxOutput, false);
                        if (extracted > 0) {
                            energyStorage.consumeEnergy(extracted);
                            maxOutput -= extracted;
                            totalPushed += extracted;
                            m_6596_();
                        }
                    }
                }
            }
        }
        return totalPushed;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // A side disabled in MachineIoManager exposes no capability at all; every other side gets
        // the same item and energy handlers.
        if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty();
        if (cap == ForgeCapabilities.ITEM_HANDLER) return chargingCapability.cast();
        if (cap == ForgeCapabilities.ENERGY) return universalHandler.cast();
        return super.getCapability(cap, side);
    }

    // Wraps the storage so that energy received from outside is counted as input rate
    private IEnergyStorage trackedEnergy() {
        return new IEnergyStorage() {
            @Override public int receiveEnergy(int maxReceive, boolean simulate) {
                int rec = energyStorage.receiveEnergy(maxReceive, simulate);
                // Simulated calls and zero receipts leave the counter unchanged, so probing does
                // not inflate the input rate.
                if (!simulate && rec > 0) receivedThisTick += rec;
                return rec;
            }
            // Extraction passes straight through and is not counted in lastOutputRate.
            @Override public int extractEnergy(int maxExtract, boolean simulate) { return energyStorage.extractEnergy(maxExtract, simulate); }
            @Override public int getEnergyStored() { return energyStorage.getEnergyStored(); }
            @Override public int getMaxEnergyStored() { return energyStorage.getMaxEnergyStored(); }
            @Override public boolean canExtract() { return true; }
            @Override public boolean canReceive() { return true; }
        };
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // An invalidated LazyOptional stays invalid, which is why reviveCaps builds fresh ones
        // instead of reusing these.
        universalHandler.invalidate();
        chargingCapability.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        universalHandler = LazyOptional.of(this::trackedEnergy);
        chargingCapability = LazyOptional.of(() -> chargingItems);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("InductionCells", this.inductionMatrixCells);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128405_("LastIn", lastInputRate);
        tag.m_128405_("LastOut", lastOutputRate);
        tag.m_128365_("ChargingItems", chargingItems.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing tag reads as 0, which Math.max turns into 1. Capacity and rate are rebuilt
        // from the saved count with the scan's formula before the energy is set, so the amount is
        // applied to the rebuilt capacity rather than the constructor's 10000000.
        this.inductionMatrixCells = Math.max(1, tag.m_128451_("InductionCells"));
        int maxCap = this.inductionMatrixCells * 10000000;
        int maxTr = Math.min(256000, 100000 + (this.inductionMatrixCells - 1) * 25000);
        energyStorage.configure(maxCap, maxTr, maxTr);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        lastInputRate = tag.m_128451_("LastIn");
        lastOutputRate = tag.m_128451_("LastOut");
        if (tag.m_128441_("ChargingItems")) {
            CompoundTag inventory = tag.m_128469_("ChargingItems").m_6426_();
            // Size is forced to 3 on the tag returned by m_6426_, so the handler keeps its three
            // slots whatever size was saved.
            inventory.m_128405_("Size", 3);
            chargingItems.deserializeNBT(inventory);
        }
    }

    /**
     * The update tag is the full data from m_187482_, and m_58483_ hands out the packet that
     * getUpdatePacket builds.
     */
    @Override
    public CompoundTag m_5995_() { return this.m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    public Packet m_58483_() { return getUpdatePacket(); }
}
