/*
 * Stores energy in a cable and moves it around the cable network. Every 20 game ticks the server
 * tick refreshes the cable's block state, and on every tick it pulls from generators that touch
 * the cable and then pushes out. Pushing walks the connected cables breadth-first, collects the
 * receivers, and fills machines before energy cubes. Whatever is left of the per-tick budget then
 * evens out this cable's charge with the cables directly beside it. Every walk and every
 * capability query skips sides for which CableBlock.isWrenchDisabled is true, and only the stored
 * amount is saved.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.energy.CableBlock;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.machine.MachineIoManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CableBlockEntity extends BlockEntity {

    /**
     * The buffer is twice MAX_TRANSFER, so one full push tick can move at most half of a full
     * buffer.
     */
    public static final int CAPACITY = 65536;
    /**
     * Caps each single generator extraction and the total a push tick may hand out across all
     * targets and neighbouring cables together.
     */
    public static final int MAX_TRANSFER = 32768;

    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(
            CAPACITY, MAX_TRANSFER, MAX_TRANSFER, this::m_6596_);

    /**
     * Not final, because reviveCaps swaps in a new LazyOptional after invalidateCaps has
     * invalidated this one.
     */
    private LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);

    public CableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CABLE.get(), pos, state);
    }

    /**
     * Pulling runs before pushing, so energy taken from a generator can leave in the same tick.
     */
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) return;

        // The block state is written back only when makeConnections returns a different state, so
        // unchanged cables cause no state update.
        if (level.m_46467_() % 20 == 0 && state.m_60734_() instanceof CableBlock cableBlock) {
            BlockState updated = cableBlock.makeConnections(level, pos);
            if (!updated.equals(state)) {
                level.m_7731_(pos, updated, 3);
            }
        }

        pullFromGenerators();
        pushEnergy();
    }

    /**
     * Lists exactly six generator types; pulls take only from these and pushes never target them,
     * so energy cannot flow back into a generator.
     */
    private static boolean isGeneratorEntity(BlockEntity be) {
        return be instanceof SolarPanelBlockEntity
                || be instanceof BioGeneratorBlockEntity
                || be instanceof ThermalGeneratorBlockEntity
                || be instanceof WindMillBlockEntity
                || be instanceof NuclearFissionReactorBlockEntity
                || be instanceof FusionGeneratorBlockEntity;
    }

    /**
     * Space is computed once and reduced after each pull. For example, with 50,000 stored the
     * space is 15,536, so the first generator is asked for min(15,536, 32,768) = 15,536 and any
     * later one for whatever remains.
     */
    private void pullFromGenerators() {
        if (f_58857_ == null || f_58857_.f_46443_) return;

        int space = energyStorage.getMaxEnergyStored() - energyStorage.getEnergyStored();
        if (space <= 0) return;

        for (Direction dir : Direction.values()) {
            if (space <= 0) break;

            if (CableBlock.isWrenchDisabled(f_58857_, f_58858_, dir)) continue;

            BlockPos adjPos = f_58858_.m_121945_(dir);
            if (!f_58857_.m_46805_(adjPos)) continue;

            BlockEntity be = f_58857_.m_7702_(adjPos);
            if (be == null) continue;
            if (!isGeneratorEntity(be)) continue;
            // MachineIoManager gets the last say on whether a generator may output on the side
            // that faces this cable.
            if (!MachineIoManager.canPushEnergyTo(be, dir.m_122424_())) continue;

            IEnergyStorage source = resolveEnergyCapability(be, dir.m_122424_());
            if (source == null || !source.canExtract()) continue;

            // The extraction is real rather than simulated, and the amount is added through
            // addEnergy instead of receiveEnergy.
            int extracted = source.extractEnergy(Math.min(space, MAX_TRANSFER), false);
            if (extracted > 0) {
                energyStorage.addEnergy(extracted);
                space -= extracted;
                m_6596_();
            }
        }
    }

    /**
     * Returns null when MachineIoManager disables the side. Otherwise it prefers the side-specific
     * energy capability and falls back to the side-less one, so blocks that expose energy only on
     * the null side still connect.
     */
    @Nullable
    private static IEnergyStorage resolveEnergyCapability(BlockEntity be, Direction side) {
        if (MachineIoManager.isSideDisabled(be, side)) return null;
        LazyOptional<IEnergyStorage> specific = be.getCapability(ForgeCapabilities.ENERGY, side);
        if (specific.isPresent()) return specific.orElse(null);
        LazyOptional<IEnergyStorage> fallback = be.getCapability(ForgeCapabilities.ENERGY, null);
        return fallback.orElse(null);
    }

    /**
     * The budget is fixed at the start: with 10,000 stored it is 10,000, and with 60,000 stored it
     * is 32,768. Every transfer below draws from it.
     */
    public void pushEnergy() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        if (energyStorage.getEnergyStored() == 0) return;

        int energyToTransfer = Math.min(energyStorage.getEnergyStored(), MAX_TRANSFER);

        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visitedCables = new HashSet<>();

        List<IEnergyStorage> machineTargets = new ArrayList<>();
        List<IEnergyStorage> cubeTargets = new ArrayList<>();
        Set<BlockPos> seenTargets = new HashSet<>();

        queue.add(f_58858_);
        visitedCables.add(f_58858_);

        // Walk the connected cable network (bounded) and collect receivers
        while (!queue.isEmpty() && visitedCables.size() <= 256) {
            // The size check runs only before each dequeue, so once more than 256 cables are
            // recorded the walk stops and receivers farther out get nothing this tick.
            BlockPos currentCablePos = queue.poll();

            for (Direction dir : Direction.values()) {
                // The wrench check runs at each visited cable's own position, so a disabled side
                // anywhere cuts the path through it.
                if (CableBlock.isWrenchDisabled(f_58857_, currentCablePos, dir)) continue;

                BlockPos adjPos = currentCablePos.m_121945_(dir);
                if (!f_58857_.m_46805_(adjPos)) continue;

                BlockEntity targetBE = f_58857_.m_7702_(adjPos);
                if (targetBE == null) continue;

                if (targetBE instanceof CableBlockEntity) {
                    // A false result from add means the cable was already recorded, so each cable
                    // is queued and expanded at most once.
                    if (visitedCables.add(adjPos)) {
                        queue.add(adjPos);
                    }
                    continue;
                }

                if (isGeneratorEntity(targetBE)) continue;

                IEnergyStorage handler = resolveEnergyCapability(targetBE, dir.m_122424_());
                if (handler == null || !handler.canReceive()) continue;
                // Deduplication comes after the handler check, so a receiver touching several
                // cables is listed once, through the first side that yielded a receiving handler.
                if (!seenTargets.add(adjPos)) continue;

                // Energy cubes go in a separate list that is served after all machines, so cubes
                // only take what machines leave over.
                if (targetBE instanceof EnergyCubeBlockEntity) {
                    cubeTargets.add(handler);
                } else {
                    machineTargets.add(handler);
                }
            }
        }

        for (IEnergyStorage target : machineTargets) {
            if (energyToTransfer <= 0) break;

            // The extraction is simulated first and only the amount the target really accepted is
            // taken. For example, with a 32,768 budget and a target that accepts 10,000, the
            // budget drops to 22,768 for the next target.
            int simExtract = energyStorage.extractEnergy(energyToTransfer, true);
            if (simExtract <= 0) continue;

            int accepted = target.receiveEnergy(simExtract, false);
            if (accepted > 0) {
                energyStorage.extractEnergy(accepted, false);
                energyToTransfer -= accepted;
                m_6596_();
            }
        }

        // Same delivery as the machine loop, spending only the budget the machines left.
        for (IEnergyStorage target : cubeTargets) {
            if (energyToTransfer <= 0) break;

            int simExtract = energyStorage.extractEnergy(energyToTransfer, true);
            if (simExtract <= 0) continue;

            int accepted = target.receiveEnergy(simExtract, false);
            if (accepted > 0) {
                energyStorage.extractEnergy(accepted, false);
                energyToTransfer -= accepted;
                m_6596_();
            }
        }

        // Balance stored energy with directly adjacent cables
        for (Direction dir : Direction.values()) {
            if (energyToTransfer <= 0) break;

            if (CableBlock.isWrenchDisabled(f_58857_, f_58858_, dir)) continue;

            BlockPos adjPos = f_58858_.m_121945_(dir);
            BlockEntity targetBE = f_58857_.m_7702_(adjPos);

            if (targetBE instanceof CableBlockEntity cable) {
                int myStored = energyStorage.getEnergyStored();
                int neighborStored = cable.energyStorage.getEnergyStored();

                if (neighborStored < myStored) {
                    // Adding 1 before halving rounds up, so the gap closes even when it is odd.
                    // With 1,001 stored against 0 the offer is 501, leaving 500 and 501, and equal
                    // levels send nothing.
                    int diff = (myStored - neighborStored + 1) / 2;
                    int toOffer = Math.min(energyToTransfer, diff);
                    if (toOffer > 0) {
                        int accepted = cable.energyStorage.receiveEnergy(toOffer, false);
                        if (accepted > 0) {
                            energyStorage.extractEnergy(accepted, false);
                            energyToTransfer -= accepted;
                            m_6596_();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sides disabled by the wrench get an empty optional. A null side or a missing level skips the
     * check and returns the shared handler.
     */
    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ENERGY) {
            if (side != null && f_58857_ != null && CableBlock.isWrenchDisabled(f_58857_, f_58858_, side)) {
                return LazyOptional.empty();
            }
            return energyHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyHandler.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // An invalidated LazyOptional stays invalid, so a fresh one wrapping the same storage is
        // needed before the capability can be served again.
        energyHandler = LazyOptional.of(() -> energyStorage);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Restores only the value written under "Energy" by m_183515_.
        energyStorage.setEnergy(tag.m_128451_("Energy"));
    }
}
