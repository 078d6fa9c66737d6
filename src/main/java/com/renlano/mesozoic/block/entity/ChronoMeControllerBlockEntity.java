/*
 * Holds the ME network's energy buffer and tracks whether the network at its position is online.
 * Each server tick it fetches that network from ChronoMeNetworkService, drains the network's idle
 * cost from the buffer while online, and on each change of online state refreshes the network's
 * terminals and sends a block update. The buffer is offered to other blocks through the Forge
 * energy capability and is saved with the last seen state under the Energy and LastOnline keys.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.me.ChronoMeNetworkGraph;
import com.renlano.mesozoic.me.ChronoMeNetworkService;
import com.renlano.mesozoic.me.ChronoMeNode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

public class ChronoMeControllerBlockEntity extends BlockEntity implements ChronoMeNode {

    /**
     * m_6596_ is handed to the storage as a callback so its own changes can flag this entity.
     */
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(2_000_000, 65_536, 0, this::m_6596_);
    /**
     * Replaced in reviveCaps because an invalidated LazyOptional stays invalid.
     */
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energyStorage);
    /**
     * Online state from the previous server tick; tick compares against it so refresh work happens
     * only on a change, and saving it means reloading into the same state causes no refresh.
     */
    private boolean lastOnline = false;

    public ChronoMeControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHRONO_ME_CONTROLLER.get(), pos, state);
    }

    @Override
    public ChronoMeNode.NodeType getMeNodeType() {
        return ChronoMeNode.NodeType.CONTROLLER;
    }

    @Override
    public BlockPos getNodePos() {
        return f_58858_;
    }

    public int getEnergyStored() {
        return energyStorage.getEnergyStored();
    }

    public int getMaxEnergyStored() {
        return energyStorage.getMaxEnergyStored();
    }

    /**
     * Ignores zero and negative amounts and calls m_6596_ only when energy was actually requested.
     */
    public void consumeEnergy(int amount) {
        if (amount > 0) {
            energyStorage.consumeEnergy(amount);
            m_6596_();
        }
    }

    /**
     * Re-evaluates the network on each call instead of reading lastOnline, so it reflects the
     * network now rather than as of the last tick; returns false before a level is attached.
     */
    public boolean isOnline() {
        if (f_58857_ == null) {
            return false;
        }
        ChronoMeNetworkGraph net = ChronoMeNetworkService.getNetwork(f_58857_, f_58858_);
        return net.evaluateStatus(f_58857_) == ChronoMeNetworkGraph.Status.ONLINE;
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) {
            return;
        }

        ChronoMeNetworkGraph network = ChronoMeNetworkService.getNetwork(level, pos);
        ChronoMeNetworkGraph.Status status = network.evaluateStatus(level);
        boolean onlineNow = status == ChronoMeNetworkGraph.Status.ONLINE;
        // The idle drain is taken on every online tick, regardless of how many transfers ran.
        if (onlineNow) {
            int drain = network.totalIdleDrainPerTick();
            energyStorage.consumeEnergy(drain);
        }

        // On a flip either way, terminals are refreshed, the entity is flagged, and m_7260_ is
        // called with the unchanged state and flag 3.
        if (onlineNow != lastOnline) {
            lastOnline = onlineNow;
            ChronoMeNetworkService.refreshTerminalsOnNetwork(level, network);
            m_6596_();
            level.m_7260_(pos, state, state, 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Energy", energyStorage.serializeNBT());
        tag.m_128379_("LastOnline", lastOnline);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Energy is restored only when the key exists, otherwise the buffer keeps its constructed
        // contents.
        if (tag.m_128441_("Energy")) {
            energyStorage.deserializeNBT(tag.m_128423_("Energy"));
        }
        lastOnline = tag.m_128471_("LastOnline");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Reuses m_183515_, so this tag carries the same Energy and LastOnline entries as the
        // saved data, and m_58483_ builds its packet from this entity.
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Only ENERGY is answered here, for every side including null, and other capabilities fall
        // through to the superclass.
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
        this.energyCap = LazyOptional.of(() -> energyStorage);
    }
}
