/*
 * Acts as the intake end of a shared wireless energy network, on one of eight channels. Each
 * server tick, tick() pulls energy from adjacent block entities and inserts it into
 * FluxWirelessNetwork under the current channel. Known Mesozoic generators are drained directly
 * through their storage, and any other neighbour is drained through its Forge energy capability.
 * Outside machines can also push energy in through the receive-only capability, which forwards it
 * straight to the same channel. onLoad registers the plug with the network, and the channel is
 * saved with the block and clamped on load.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.energy.FluxWirelessNetwork;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FluxPlugBlockEntity extends BlockEntity {
    /**
     * Budget for one tick, shared by all six neighbours in tick(). It is also the cap on each push
     * into the receiver.
     */
    public static final int MAX_TRANSFER = 250000;

    private int channel = 1;
    /**
     * Energy moved into the network. tick() overwrites it with that tick's pulled total, and
     * pushes into the receiver add to it between ticks.
     */
    public int lastExtractedPerTick = 0;

    /**
     * Receive-only handler, returned for every side. It holds nothing itself and passes on
     * whatever the network channel accepts, so getEnergyStored stays 0.
     */
    private final IEnergyStorage receiver = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Without a ServerLevel and a non-null m_7654_() there is no network to pass energy
            // to, so nothing is accepted.
            if (!(f_58857_ instanceof ServerLevel sl) || sl.m_7654_() == null) {
                return 0;
            }
            int inserted = FluxWirelessNetwork.get(sl.m_7654_())
                    .insertWireless(channel, Math.min(MAX_TRANSFER, maxReceive), simulate);
            // Simulated calls must leave no trace, so the counter update and m_6596_ run only for
            // real insertions.
            if (!simulate && inserted > 0) {
                lastExtractedPerTick += inserted;
                m_6596_();
            }
            return inserted;
        }

        @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return 0; }
        // Reports MAX_TRANSFER as its capacity, although the handler never holds energy.
        @Override public int getMaxEnergyStored() { return MAX_TRANSFER; }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return true; }
    };

    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> receiver);

    public FluxPlugBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLUX_PLUG.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only server levels have a network to register with.
        if (f_58857_ instanceof ServerLevel sl) {
            FluxWirelessNetwork.get(sl.m_7654_()).registerPlug(this);
        }
    }

    public int channel() {
        return channel;
    }

    public void setChannel(int selected) {
        // Selections outside 1..8 are ignored, so channel always stays in range.
        if (selected < 1 || selected > 8) {
            return;
        }
        this.channel = selected;
        m_6596_();
    }

    public void cycleChannel() {
        // Wraps 8 back to 1: (8 % 8) + 1 = 1, while 3 becomes (3 % 8) + 1 = 4.
        this.channel = (this.channel % 8) + 1;
        m_6596_();
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_ || !(level instanceof ServerLevel sl) || sl.m_7654_() == null) {
            return;
        }

        FluxWirelessNetwork net = FluxWirelessNetwork.get(sl.m_7654_());
        // Running total across all directions. Each neighbour can only fill what is left of
        // MAX_TRANSFER.
        int totalPulled = 0;

        // Priority 1: pull directly from known Mesozoic generator storages.
        for (Direction dir : Direction.values()) {
            BlockEntity neighbor = level.m_7702_(pos.m_121945_(dir));
            if (neighbor == null) continue;
            // Skipping other plugs and points stops energy from leaving the network and coming
            // straight back in.
            if (neighbor instanceof FluxPlugBlockEntity || neighbor instanceof FluxPointBlockEntity) continue;

            MesozoicEnergyStorage directStorage = resolveGeneratorStorage(neighbor);
            if (directStorage != null && directStorage.getEnergyStored() > 0) {
                // Example: with 100000 already pulled and a generator holding 200000, available is
                // min(150000, 200000) = 150000.
                int available = Math.min(MAX_TRANSFER - totalPulled, directStorage.getEnergyStored());
                int accepted = net.insertWireless(this.channel, available, false);
                // Only what the network accepted is taken from the generator, so a full channel
                // costs the generator nothing.
                if (accepted > 0) {
                    directStorage.consumeEnergy(accepted);
                    totalPulled += accepted;
                }
                // A generator neighbour is not also drained through its capability in the same
                // tick.
                continue;
            }

            // Priority 2: fallback to external cap extraction with direction-aware side.
            LazyOptional<IEnergyStorage> capOpt = neighbor.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_());
            if (!capOpt.isPresent()) continue;

            IEnergyStorage storage = capOpt.orElse(null);
            if (storage == null || !storage.canExtract()) continue;

            // Simulates first, so the neighbour is only drained by the amount the network actually
            // accepts below.
            int canTake = storage.extractEnergy(MAX_TRANSFER - totalPulled, true);
            if (canTake <= 0) continue;

            int accepted = net.insertWireless(this.channel, canTake, false);
            if (accepted > 0) {
                storage.extractEnergy(accepted, false);
                totalPulled += accepted;
            }
        }

        lastExtractedPerTick = totalPulled;
        // Particles are spawned only while energy moved this tick and m_46467_() is a multiple of
        // 15.
        if (totalPulled > 0 && level.m_46467_() % 15L == 0L) {
            sl.m_8767_(ParticleTypes.f_175830_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    3, 0.15, 0.15, 0.15, 0.02);
        }
    }

    @Nullable
    private static MesozoicEnergyStorage resolveGeneratorStorage(BlockEntity be) {
        // Generators whose energyStorage field is drained directly. Anything else returns null and
        // falls back to capability extraction.
        if (be instanceof ThermalGeneratorBlockEntity g) return g.energyStorage;
        if (be instanceof SolarPanelBlockEntity g) return g.energyStorage;
        if (be instanceof WindMillBlockEntity g) return g.energyStorage;
        if (be instanceof NuclearFissionReactorBlockEntity g) return g.energyStorage;
        if (be instanceof FusionGeneratorBlockEntity g) return g.energyStorage;
        if (be instanceof EnergyCubeBlockEntity g) return g.energyStorage;
        return null;
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The same handler is returned whatever side is asked for.
        if (cap == ForgeCapabilities.ENERGY) {
            return energyCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyCap.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // A new LazyOptional is built because the one invalidated in invalidateCaps stays invalid.
        energyCap = LazyOptional.of(() -> receiver);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Channel", channel);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Clamps the saved channel to 1..8, so 0 loads as 1 and 12 loads as 8.
        this.channel = Math.max(1, Math.min(8, tag.m_128451_("Channel")));
    }
}
