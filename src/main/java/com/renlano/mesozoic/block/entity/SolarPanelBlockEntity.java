/*
 * Generates energy on the server from sky access, time of day and weather, stores it in a
 * MesozoicEnergyStorage and passes it to adjacent energy handlers. tick first lets
 * MachineIoManager decide whether the panel runs and perform its auto I/O. It then recomputes the
 * sky, daylight and weather flags, derives a generation rate, adds that to storage and pushes up
 * to MAX_EXTRACT through pushToNeighbors. The rates and flags are public fields that dataAccess
 * exposes to SolarPanelMenu, and a change in generation rate triggers a block update that carries
 * the saved fields in the update tag. The energy capability is a LazyOptional that follows the
 * block entity's invalidate and revive cycle.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.inventory.SolarPanelMenu;
import com.renlano.mesozoic.machine.MachineIoManager;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SolarPanelBlockEntity extends BlockEntity implements MenuProvider {

    public static final int CAPACITY = 1_000_000;
    public static final int MAX_EXTRACT = 4096;

    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(
            CAPACITY, 0, MAX_EXTRACT,
            this::m_6596_
    );

    /**
     * Replaced in reviveCaps because invalidateCaps invalidates this instance for good.
     */
    private LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);

    public int lastGenerationRate = 0;
    public int lastOutputRate     = 0;
    public boolean skyAccess      = false;
    public boolean daylight       = false;
    public int weatherState       = 0;

    /**
     * Holds seven slots for SolarPanelMenu: energy, capacity, generation, output, sky access and
     * daylight as 0 or 1, and weather state. The setter ignores index 1, so capacity can only be
     * read.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored();
                case 1 -> energyStorage.getMaxEnergyStored();
                case 2 -> lastGenerationRate;
                case 3 -> lastOutputRate;
                case 4 -> skyAccess ? 1 : 0;
                case 5 -> daylight  ? 1 : 0;
                case 6 -> weatherState;
                default -> 0;
            };
        }
        @Override
        public void m_8050_(int index, int value) {
            switch (index) {
                case 0 -> energyStorage.setEnergy(value);
                case 2 -> lastGenerationRate = value;
                case 3 -> lastOutputRate     = value;
                case 4 -> skyAccess = value == 1;
                case 5 -> daylight  = value == 1;
                case 6 -> weatherState = value;
            }
        }
        @Override
        public int m_6499_() { return 7; }
    };

    public SolarPanelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SOLAR_PANEL.get(), pos, state);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) return;
        // If canRun refuses, nothing is updated this tick, so the flags and rates keep their last
        // values.
        if (!MachineIoManager.canRun(this)) return;
        MachineIoManager.tickAutoIo(this);

        // Kept to detect a change of rate at the end of the tick.
        int prevGen = lastGenerationRate;

        boolean hasCeiling = level.m_6042_().f_63856_();
        int skyLight = level.m_45517_(LightLayer.SKY, f_58858_.m_7494_());

        // Sky access needs the dimension to report no ceiling, plus either m_45527_ above the
        // panel or a sky light of at least 12 there.
        skyAccess = !hasCeiling && (level.m_45527_(f_58858_.m_7494_()) || skyLight >= 12);
        daylight = level.m_46461_();

        // m_46470_ is tested before m_46471_, so weatherState is 2 when both hold.
        if (level.m_46470_()) {
            weatherState = 2;
        } else if (level.m_46471_()) {
            weatherState = 1;
        } else {
            weatherState = 0;
        }

        // Base rates are 160 in clear daylight, 80 at weatherState 1 and 40 at weatherState 2. At
        // night the rate is 40 whatever the weather.
        if (skyAccess) {
            if (daylight) {
                if (weatherState == 0) {
                    lastGenerationRate = 160;
                } else if (weatherState == 1) {
                    lastGenerationRate = 80;
                } else {
                    lastGenerationRate = 40;
                }
            } else {
                lastGenerationRate = 40;
            }
            // A planet's dust storm, superstorm or methane monsoon keeps a fifth of it.
            lastGenerationRate = Math.round(lastGenerationRate * com.renlano.mesozoic.space.weather.PlanetaryWeatherManager.getSolarGenerationMultiplier(level));
            // Adds the rounded rate, so the storage gain matches lastGenerationRate; for example,
            // a multiplier of 0.5 turns 80 into 40.
            energyStorage.addEnergy(lastGenerationRate);

        } else {
            // Without sky access nothing is generated, but stored energy is still pushed below.
            lastGenerationRate = 0;
        }

        lastOutputRate = pushToNeighbors();
        // Marked changed every tick, since the push and the flags may have changed.
        m_6596_();

        // Only a change in generation rate, not in stored energy, causes the m_7260_ call with
        // flags 3.
        if (prevGen != lastGenerationRate) {
            level.m_7260_(pos, state, state, 3);
        }
    }

    /**
     * Spends one shared budget of at most MAX_EXTRACT across the six directions, in
     * Direction.values() order. For example, with 10,000 stored the budget is 4096; if the first
     * neighbour takes 3000, the next can get at most 1096. It returns the amount actually moved,
     * which tick stores as lastOutputRate.
     */
    private int pushToNeighbors() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_ || energyStorage.getEnergyStored() == 0) return 0;
        int totalPushed = 0;
        int budget = Math.min(energyStorage.getEnergyStored(), MAX_EXTRACT);
        for (Direction dir : Direction.values()) {
            if (budget <= 0) break;
            if (!MachineIoManager.canPushEnergyTo(this, dir)) continue;
            BlockEntity neighbor = f_58857_.m_7702_(this.f_58858_.m_121945_(dir));
            // Other solar panels are skipped, so panels never pass energy to one another.
            if (neighbor == null || neighbor instanceof SolarPanelBlockEntity) continue;
            LazyOptional<IEnergyStorage> cap = neighbor.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_());
            // Falls back to the side-less capability when the neighbour offers none on the facing
            // side.
            if (!cap.isPresent()) cap = neighbor.getCapability(ForgeCapabilities.ENERGY, null);
            if (cap.isPresent()) {
                IEnergyStorage target = cap.orElse(null);
                if (target == null || !target.canReceive()) continue;
                // Each transfer is first simulated on both ends. Only the amount both sides accept
                // is then extracted for real, and exactly that amount is handed over, so nothing
                // is drawn beyond what the target takes.
                int extract = energyStorage.extractEnergy(budget, true);
                if (extract <= 0) continue;
                int accepted = target.receiveEnergy(extract, true);
                int actual   = Math.min(extract, accepted);
                if (actual > 0) {
                    int drew = energyStorage.extractEnergy(actual, false);
                    target.receiveEnergy(drew, false);
                    budget -= drew;
                    totalPushed += drew;
                    m_6596_();
                }
            }
        }
        return totalPushed;
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // A disabled side hides every capability, not just energy.
        if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty();
        if (cap == ForgeCapabilities.ENERGY) return energyHandler.cast();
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
        energyHandler = LazyOptional.of(() -> energyStorage);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.solar_panel");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        return new SolarPanelMenu(id, inv, this, dataAccess);
    }

    /**
     * Only energy and generation rate are saved; the flags and output rate are recomputed on the
     * next running tick.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy",         energyStorage.getEnergyStored());
        tag.m_128405_("GenerationRate", lastGenerationRate);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        lastGenerationRate = tag.m_128451_("GenerationRate");
    }

    public boolean isGenerating() {
        return lastGenerationRate > 0;
    }

    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_).m_82377_(2.0, 3.0, 2.0);
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * Builds the update tag from the saved fields, so clients receive the energy and generation
     * rate with each block update.
     */
    @Override
    @NotNull
    public net.minecraft.nbt.CompoundTag m_5995_() {
        net.minecraft.nbt.CompoundTag tag = super.m_5995_();
        this.m_183515_(tag);
        return tag;
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }

}
