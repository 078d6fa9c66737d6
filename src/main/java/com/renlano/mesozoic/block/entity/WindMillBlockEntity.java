/*
 * Wind turbine block entity. On the server it adds energy to its own store each tick and pushes up
 * to 4096 of it to adjacent blocks that accept energy; on the client it only advances a rotation
 * counter. The amount generated follows windFactor, which recalculateEnvironment derives from
 * height, weather, biome or dimension, and how many solid blocks sit above the mill. That
 * recalculation runs on the first server tick and every 100th after. Its block update carries the
 * saved tag, so clients see the new factors, and dataAccess exposes energy and factors to the menu
 * as integers.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.WindMillMenu;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

public class WindMillBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Shared by the tick, the energy capability, the menu data and NBT; its stored amount is the
     * only energy state that load restores.
     */
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(1_000_000, 0, 4096, this::m_6596_);

    /**
     * Held between 0.6 and 2.0 by recalculateEnvironment and load; the 1.0 start only lasts until
     * the first server tick recalculates it.
     */
    public float windFactor = 1.0F;
    /**
     * Held between 0.5 and 1.0: the share of the checked cube above the mill that is not solid.
     */
    public float exposure = 1.0F;
    /**
     * Not saved, so after a reload the first tick recalculates the environment again.
     */
    private int tickCount = 0;

    /**
     * Amount added on the latest tick, or 0 when windFactor is not positive; sent as index 5 of
     * dataAccess.
     */
    public int lastGenerationRate = 0;
    public int lastOutputRate = 0;

    /**
     * Indexes 2 and 3 send the factors times 100, truncated, so 1.35 becomes 135; index 4 is the
     * mill's Y. Writes are ignored, so the menu cannot change any value.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored();
                case 1 -> energyStorage.getMaxEnergyStored();
                case 2 -> (int)(windFactor * 100);
                case 3 -> (int)(exposure * 100);
                case 4 -> f_58858_.m_123342_();
                case 5 -> lastGenerationRate;
                default -> 0;
            };
        }
        @Override public void m_8050_(int index, int value) {}
        @Override public int m_6499_() { return 6; }
    };

    private LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);
    public float animTime = 0F;

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.windmill");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory playerInv, Player player) {
        // A fresh three-slot container is made on each open and is not kept by this entity.
        return new WindMillMenu(id, playerInv, new SimpleContainer(3), this.dataAccess, this);
    }

    public WindMillBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WIND_MILL.get(), pos, state);
    }

    /**
     * Reaches 4 blocks past the block on each horizontal side, 9 wide in total, and 8.5 blocks up.
     */
    public AABB getRenderBoundingBox() {
        return new AABB(
                f_58858_.m_123341_() - 4, f_58858_.m_123342_(), f_58858_.m_123343_() - 4,
                f_58858_.m_123341_() + 5, f_58858_.m_123342_() + 8.5, f_58858_.m_123343_() + 5
        );
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) {
            // The 0.5 floor keeps the rotation moving: windFactor 0.6 adds 0.03 per tick and 1.5
            // adds 0.075.
            animTime += Math.max(0.5f, windFactor) * 0.05f;
            return;
        }

        // When MachineIoManager refuses, nothing generates, pushes or recalculates on this tick.
        if (!MachineIoManager.canRun(this)) {
            return;
        }

        MachineIoManager.tickAutoIo(this);

        tickCount++;
        // True on tick 1, so a freshly loaded mill gets real factors at once, then every 100
        // ticks; the block update after it sends the new factors to clients for the animation.
        if (tickCount == 1 || tickCount % 100 == 0) {
            recalculateEnvironment();
            level.m_7260_(pos, state, state, 3);
        }

        if (windFactor > 0) {
            // Example: windFactor 1.3 gives 130 per tick and 0.6 gives 60; 40 is the least ever
            // added here.
            int generation = Math.max(40, (int) (100.0F * windFactor));
            energyStorage.addEnergy(generation);
            this.lastGenerationRate = generation;
            this.m_6596_();
        } else {
            this.lastGenerationRate = 0;
        }

        this.lastOutputRate = pushToNeighbors();
    }

    /**
     * One budget, the lesser of stored energy and 4096, is shared across the six sides in
     * Direction.values() order, so earlier sides fill first. With 5000 stored and two neighbours
     * each taking up to 3000, the first gets 3000 and the second 1096. Returns the total moved,
     * which becomes lastOutputRate.
     */
    private int pushToNeighbors() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_ || energyStorage.getEnergyStored() == 0) return 0;
        
        int totalPushed = 0;
        int maxOutput = Math.min(energyStorage.getEnergyStored(), 4096);

        for (Direction dir : Direction.values()) {
            if (maxOutput <= 0) break;
            if (!MachineIoManager.canPushEnergyTo(this, dir)) continue;

            BlockEntity neighbor = this.f_58857_.m_7702_(f_58858_.m_121945_(dir));
            // Other mills are skipped, so mills never feed one another.
            if (neighbor != null && !(neighbor instanceof WindMillBlockEntity)) {
                // Asks first for the neighbour's face that touches this block, then falls back to
                // its side-less capability.
                var cap = neighbor.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_());
                if (!cap.isPresent()) {
                    cap = neighbor.getCapability(ForgeCapabilities.ENERGY, null);
                }
                
                if (cap.isPresent()) {
                    IEnergyStorage target = cap.orElse(null);
                    if (target != null && target.canReceive()) {
                        // Not simulated: the target has already taken accepted, so the same amount
                        // is removed here.
                        int accepted = target.receiveEnergy(maxOutput, false);
                        if (accepted > 0) {
                            energyStorage.consumeEnergy(accepted);
                            maxOutput -= accepted;
                            totalPushed += accepted;
                            this.m_6596_();
                        }
                    }
                }
            }
        }
        return totalPushed;
    }

    private void recalculateEnvironment() {
        if (this.f_58857_ == null) return;

        // (Y - 50) / 140 clamped to 0.2..1: Y 120 gives 0.5, Y 64 gives 0.1 raised to 0.2, and Y
        // 190 or above gives 1.
        float altitudeFactor = Math.min(1.0F, Math.max(0.2F, ((float) f_58858_.m_123342_() - 50) / 140.0F));
        // Thunder is checked first and wins over rain.
        float weatherFactor = f_58857_.m_46470_() ? 1.5F : f_58857_.m_46471_() ? 1.2F : 1.0F;

        Holder<Biome> biomeHolder = f_58857_.m_204166_(f_58858_);
        float biomeFactor = 1.0F;
        // Either of two biome tags lifts the factor to 1.3; failing that, two dimension keys cut
        // it to 0.5. The biome check wins if both apply.
        if (biomeHolder.m_203656_(BiomeTags.f_207603_) || biomeHolder.m_203656_(BiomeTags.f_207606_)) biomeFactor = 1.3F;
        else if (f_58857_.m_46472_() == Level.f_46429_ || f_58857_.m_46472_() == Level.f_46430_) biomeFactor = 0.5F;

        // Count solid blocks in a 5x5x5 cube centred four blocks above the mill
        int obstructed = 0;
        int total = 0;
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    // Skipping the centre makes total always 124.
                    if (x == 0 && y == 0 && z == 0) continue;
                    total++;
                    BlockPos p = f_58858_.m_7918_(x, y + 4, z);
                    if (f_58857_.m_8055_(p).m_60804_(f_58857_, p)) obstructed++;
                }
            }
        }
        float shadowFactor = 1.0F - ((float)obstructed / total);
        // Example: 31 of 124 obstructed gives 0.75; more than 62 would fall below 0.5 and is
        // raised to 0.5.
        this.exposure = Math.max(0.5F, shadowFactor);
        // Altitude is first mapped to 0.6..1.0. Altitude 0.5 with rain, no biome change and
        // exposure 0.75 gives 0.75 × 1.2 × 0.75 = 0.675, inside the 0.6..2.0 clamp.
        this.windFactor = Math.max(0.6F, Math.min(2.0F, ((altitudeFactor * 0.5F) + 0.5F) * weatherFactor * biomeFactor * this.exposure));
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // A side disabled by MachineIoManager hides every capability there, not just energy; a
        // null side is checked the same way.
        if (MachineIoManager.isSideDisabled(this, side)) {
            return LazyOptional.empty();
        }
        if (cap == ForgeCapabilities.ENERGY) return energyHandler.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() { super.invalidateCaps(); energyHandler.invalidate(); }

    /**
     * A new LazyOptional is built because the one invalidated in invalidateCaps cannot be handed
     * out again.
     */
    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.energyHandler = LazyOptional.of(() -> energyStorage);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Only energy and the two factors are written; tickCount and both rates start over after
        // loading.
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128350_("WindFactor", windFactor);
        tag.m_128350_("Exposure", exposure);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        // Missing keys fall back to 1.0; stored values get the same lower bounds
        // recalculateEnvironment uses, but no upper bound.
        windFactor = tag.m_128441_("WindFactor") ? Math.max(0.6F, tag.m_128457_("WindFactor")) : 1.0F;
        exposure = tag.m_128441_("Exposure") ? Math.max(0.5F, tag.m_128457_("Exposure")) : 1.0F;
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Reuses the save writer, so update tags and packets carry energy and both factors to the
        // client.
        m_183515_(tag);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet is built from this entity's update tag.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
