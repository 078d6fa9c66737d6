/*
 * Acts as the output end of the wireless energy network, handing out energy from one
 * FluxWirelessNetwork channel. Each server tick, tick() pushes up to MAX_TRANSFER into adjacent
 * Forge energy receivers. Outside machines can also pull energy through the extract-only
 * capability, which reads from and extracts from the same channel. Besides the last delivered
 * total, the only state kept is the channel (1..8), which is saved and clamped on load.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.energy.FluxWirelessNetwork;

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

public class FluxPointBlockEntity extends BlockEntity {
    /**
     * Cap on the total sent to all neighbours in one tick, and on each extract call through the
     * provider.
     */
    public static final int MAX_TRANSFER = 250000;

    private int channel = 1;
    /**
     * Total pushed to neighbours during the last tick(). Pulls through the provider are not
     * counted here.
     */
    public int lastDeliveredPerTick = 0;

    /**
     * Extract-only handler. Its stored amount is the channel's network total, so callers see the
     * shared pool rather than a local buffer.
     */
    private final IEnergyStorage provider = new IEnergyStorage() {
        @Override public int receiveEnergy(int maxReceive, boolean simulate) { return 0; }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            if (!(f_58857_ instanceof ServerLevel sl) || sl.m_7654_() == null) {
                return 0;
            }
            return FluxWirelessNetwork.get(sl.m_7654_())
                    .extractWireless(channel, Math.min(MAX_TRANSFER, maxExtract), simulate);
        }

        @Override
        public int getEnergyStored() {
            if (!(f_58857_ instanceof ServerLevel sl) || sl.m_7654_() == null) {
                return 0;
            }
            long stored = FluxWirelessNetwork.get(sl.m_7654_()).getStored(channel);
            // Network totals are longs, so anything above Integer.MAX_VALUE is reported as
            // Integer.MAX_VALUE.
            return (int) Math.min(Integer.MAX_VALUE, stored);
        }

        // A fixed figure reported to callers; it does not depend on how much the channel actually
        // holds.
        @Override public int getMaxEnergyStored() { return 50_000_000; }
        @Override public boolean canExtract() { return true; }
        @Override public boolean canReceive() { return false; }
    };

    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> provider);

    public FluxPointBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLUX_POINT.get(), pos, state);
    }

    public int channel() {
        return channel;
    }

    public void setChannel(int selected) {
        if (selected < 1 || selected > 8) {
            return;
        }
        this.channel = selected;
        m_6596_();
    }

    public void cycleChannel() {
        // Cycles through 1..8, with 8 wrapping back to 1.
        this.channel = (this.channel % 8) + 1;
        m_6596_();
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_ || !(level instanceof ServerLevel sl) || sl.m_7654_() == null) {
            return;
        }

        FluxWirelessNetwork net = FluxWirelessNetwork.get(sl.m_7654_());
        long available = net.getStored(channel);
        // With nothing on the channel, records zero and skips the neighbour scan.
        if (available <= 0) {
            lastDeliveredPerTick = 0;
            return;
        }

        int totalSent = 0;
        for (Direction dir : Direction.values()) {
            // Stops scanning as soon as the tick budget is spent.
            if (totalSent >= MAX_TRANSFER) break;
            BlockEntity neighbor = level.m_7702_(pos.m_121945_(dir));
            if (neighbor == null) continue;
            // Other plugs and points are skipped so the network does not feed itself.
            if (neighbor instanceof FluxPlugBlockEntity || neighbor instanceof FluxPointBlockEntity) continue;

            LazyOptional<IEnergyStorage> capOpt = neighbor.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_());
            if (!capOpt.isPresent()) {
                // Falls back to the side-less capability for neighbours that expose energy only
                // that way.
                capOpt = neighbor.getCapability(ForgeCapabilities.ENERGY, null);
            }
            if (!capOpt.isPresent()) continue;

            IEnergyStorage target = capOpt.orElse(null);
            if (target == null || !target.canReceive()) continue;

            // Re-read on every pass so later neighbours see what earlier ones drained. Example:
            // the channel holds 300000 and the first neighbour takes 200000. The second is offered
            // min(50000, 100000) = 50000, and then the loop breaks at 250000.
            int maxPush = (int) Math.min(MAX_TRANSFER - totalSent, net.getStored(channel));
            if (maxPush <= 0) continue;

            // Simulates first, so energy leaves the network only once the target has shown it will
            // take it.
            int accepted = target.receiveEnergy(maxPush, true);
            if (accepted <= 0) continue;

            int extracted = net.extractWireless(channel, accepted, false);
            if (extracted > 0) {
                // Only the amount actually extracted is delivered, which may be less than the
                // simulated acceptance.
                target.receiveEnergy(extracted, false);
                totalSent += extracted;
            }
        }

        lastDeliveredPerTick = totalSent;
        // Particles are spawned only while energy moved this tick and m_46467_() is a multiple of
        // 15.
        if (totalSent > 0 && level.m_46467_() % 15L == 0L) {
            sl.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    2, 0.12, 0.12, 0.12, 0.01);
        }
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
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
        energyCap = LazyOptional.of(() -> provider);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Channel", channel);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Clamps the saved channel to 1..8, so 0 loads as 1.
        this.channel = Math.max(1, Math.min(8, tag.m_128451_("Channel")));
    }
}
