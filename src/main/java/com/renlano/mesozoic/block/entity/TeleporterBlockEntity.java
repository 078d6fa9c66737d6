/*
 * Holds the energy and the destination era for a temporal travel pad. The era is chosen through
 * selectEra or cycleEra, which accept only eras that TemporalProgression reports as unlocked for
 * the player; the menu can also write it through dataAccess index 4. activate checks the player's
 * position and travel state, pays the departure cost from the buffer, and hands off to
 * TemporalTravel and TemporalTravelSequence. configureReturnArrival and fillCreative set the
 * buffer directly, and NBT keeps the energy and the era id.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.inventory.TeleporterMenu;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.world.temporal.TemporalEra;
import com.renlano.mesozoic.world.temporal.TemporalProgression;
import com.renlano.mesozoic.world.temporal.TemporalTravel;
import com.renlano.mesozoic.world.temporal.TemporalTravelSequence;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

public class TeleporterBlockEntity extends BlockEntity implements MenuProvider {
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(10_000_000, 1_000_000, 1_000_000, this::m_6596_);
    private final LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);

    private TemporalEra selectedEra = TemporalEra.TRIASSIC;

    public int lastGenerationRate = 0;
    public int lastOutputRate = 0;

    protected final ContainerData dataAccess = new ContainerData() {
        // Index 0 and 1 give the stored and maximum energy, 2 and 3 the two rate fields, and every
        // other index falls through to the era ordinal. The setter accepts only index 4 with an
        // ordinal inside TemporalEra.values(), and it does not consult TemporalProgression.
        @Override public int m_6413_(int i) { return i == 0 ? energyStorage.getEnergyStored() : i == 1 ? energyStorage.getMaxEnergyStored() : i == 2 ? lastGenerationRate : i == 3 ? lastOutputRate : selectedEra.ordinal(); }
        @Override public void m_8050_(int i, int v) { if (i == 4 && v >= 0 && v < TemporalEra.values().length) selectedEra = TemporalEra.values()[v]; }
        @Override public int m_6499_() { return 5; }
    };

    public TeleporterBlockEntity(BlockPos p, BlockState s) { super(ModBlockEntities.TELEPORTER.get(), p, s); }
    
    public void tick(Level level, BlockPos pos, BlockState blockState) {
        // On the server, each tick only calls m_6596_.
        if (level.m_5776_()) return;

        m_6596_();
    }
    public TemporalEra selectedEra() { return selectedEra; }

    public void configureReturnArrival(int prepaidEnergy) {
        this.selectedEra = TemporalEra.PRESENT_DAY;
        // The amount is clamped to 0 through 250_000, the same reserve that activate uses for a
        // return trip. For example, 300_000 becomes 250_000 and -5 becomes 0.
        this.energyStorage.setEnergy(Math.max(0, Math.min(250_000, prepaidEnergy)));
        m_6596_();
    }

    public void fillCreative() {
        this.energyStorage.setEnergy(this.energyStorage.getMaxEnergyStored());
        m_6596_();
    }

    public boolean selectEra(ServerPlayer player, int ordinal) {
        if (ordinal < 0 || ordinal >= TemporalEra.values().length) return false;
        TemporalEra candidate = TemporalEra.values()[ordinal];
        if (!TemporalProgression.isUnlocked(player, candidate)) { player.m_5661_(Component.m_237113_(candidate.displayName() + " is temporally locked."), true); return false; }
        this.selectedEra = candidate; m_6596_(); return true;
    }

    public void cycleEra(ServerPlayer player) {
        TemporalEra candidate = selectedEra;
        // Tries at most values().length eras through next() and keeps the first unlocked one. If
        // none is unlocked, selectedEra stays unchanged, and the message still reports it.
        for (int i = 0; i < TemporalEra.values().length; i++) { candidate = candidate.next(); if (TemporalProgression.isUnlocked(player, candidate)) { selectedEra = candidate; m_6596_(); break; } }
        player.m_5661_(Component.m_237113_("Temporal destination: " + selectedEra.name()), true);
    }

    public boolean activate(ServerPlayer player) {
        double cx = f_58858_.m_123341_() + 0.5;
        double cz = f_58858_.m_123343_() + 0.5;

        // The player must be within 1.35 of the centre against both cx and cz, and between the
        // block's m_123342_ value and 2.6 above it. A block at x 10 gives cx 10.5, which accepts
        // 9.15 to 11.85.
        boolean onPad =
                Math.abs(player.m_20185_() - cx) <= 1.35
                        && Math.abs(player.m_20189_() - cz) <= 1.35
                        && player.m_20186_() >= f_58858_.m_123342_()
                        && player.m_20186_() <= f_58858_.m_123342_() + 2.6;

        if (!onPad) {
            player.m_5661_(Component.m_237113_("Stand on the teleporter platform to initiate temporal travel."), true);
            return false;
        }
        // A locked era, an active sequence or a false refundReservation ends the attempt without a
        // message and before any energy is touched.
        if (!TemporalProgression.isUnlocked(player, selectedEra)) return false;
        if (TemporalTravelSequence.isActive(player)) return false;
        if (!TemporalTravelSequence.refundReservation(player)) return false;

        int required = TemporalTravel.requiredDepartureEnergy(selectedEra);
        if (energyStorage.getEnergyStored() < required) {
            player.m_5661_(Component.m_237110_("message.mesozoic.teleporter.requires", required), true);
            return false;
        }

        // The cost is taken before begin. If begin fails, the same amount is added back. Only a
        // successful start records it through reserveDeparture.
        energyStorage.consumeEnergy(required);

        // PRESENT_DAY trips carry no return reserve, while every other era passes 250_000 to
        // begin.
        int returnReserve = (selectedEra == TemporalEra.PRESENT_DAY) ? 0 : 250_000;

        if (!TemporalTravel.begin(player, selectedEra, returnReserve)) {
            energyStorage.addEnergy(required);
            m_6596_();
            return false;
        }

        TemporalTravelSequence.reserveDeparture(player, this, required);

        m_6596_();
        return true;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (MachineIoManager.isSideDisabled(this, side)) {
            return LazyOptional.empty();
        }
        if (cap == ForgeCapabilities.ENERGY) return energyHandler.cast();
        return super.getCapability(cap, side);
    }

    @Override public void invalidateCaps() { super.invalidateCaps(); energyHandler.invalidate(); }
    @Override public Component m_5446_() { return Component.m_237115_("block.mesozoic.teleporter"); }
    @Override public AbstractContainerMenu m_7208_(int i, Inventory inv, Player p) { return new TeleporterMenu(i, inv, this, dataAccess); }
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128405_("Energy", energyStorage.getEnergyStored()); tag.m_128359_("SelectedEra", selectedEra.id()); }
    /**
     * An unknown or missing SelectedEra id leaves the current era in place, while Energy is
     * overwritten from the tag.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); energyStorage.setEnergy(tag.m_128451_("Energy")); String id = tag.m_128461_("SelectedEra"); for (TemporalEra e : TemporalEra.values()) if (e.id().equals(id)) selectedEra = e; }
}
