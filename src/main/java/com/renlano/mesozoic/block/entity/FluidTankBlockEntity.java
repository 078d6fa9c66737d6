/*
 * Holds up to CAPACITY (32000) units of fluid in one FluidTank, together with a string label
 * storedPetroType, and opens a FluidTankMenu. Each tank change clears the label once the amount
 * reaches zero and calls m_6596_; when f_58857_ exists and f_58857_.f_46443_ is false, it also
 * calls m_7260_. The same tank handler is offered on every side that MachineIoManager leaves
 * enabled, and tick only runs MachineIoManager.tickAutoIo when canRun allows.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.FluidTankMenu;
import com.renlano.mesozoic.transport.TransportNetwork;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FluidTankBlockEntity extends BlockEntity implements MenuProvider {

    public static final int CAPACITY = 32000;
    /**
     * Cleared when the tank empties; saved and loaded as PetroType.
     */
    public String storedPetroType = "";

    public final FluidTank tank = new FluidTank(CAPACITY) {
        @Override
        protected void onContentsChanged() {
            // Emptying by any route resets the label, so a later fill starts without the old type.
            if (getFluidAmount() <= 0) {
                storedPetroType = "";
            }
            m_6596_();
            if (f_58857_ != null && !f_58857_.f_46443_) {
                f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            }
        }
    };

    /**
     * The tank itself is exposed with no direction rules, so filling and draining are open on
     * every enabled side.
     */
    private LazyOptional<IFluidHandler> fluidCap = LazyOptional.of(() -> tank);

    public FluidTankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLUID_TANK.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.fluid_tank");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new FluidTankMenu(id, inventory, this);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        // Work is skipped when level.f_46443_ is set or canRun refuses; otherwise auto I/O is the
        // only per-tick work.
        if (level.f_46443_) return;
        if (!MachineIoManager.canRun(this)) return;
        MachineIoManager.tickAutoIo(this);
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Disabled sides expose nothing, including capabilities from super.
        if (MachineIoManager.isSideDisabled(this, side)) {
            return LazyOptional.empty();
        }
        if (cap == ForgeCapabilities.FLUID_HANDLER) {
            return fluidCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        fluidCap.invalidate();
        // TransportNetwork is invalidated for f_58857_ only when it is set.
        if (f_58857_ != null) TransportNetwork.invalidate(f_58857_);
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // A new LazyOptional is needed because the old one stays invalid.
        fluidCap = LazyOptional.of(() -> tank);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Fluid", tank.writeToNBT(new CompoundTag()));
        tag.m_128359_("PetroType", storedPetroType);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Fluid is read only when present, so a tag without it leaves the tank as it is; PetroType
        // is read regardless.
        if (tag.m_128441_("Fluid")) {
            tank.readFromNBT(tag.m_128469_("Fluid"));
        }
        storedPetroType = tag.m_128461_("PetroType");
    }

    /**
     * The update tag is the full saved data from m_187482_, and m_58483_ hands out the packet from
     * getUpdatePacket.
     */
    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // m_82377_ receives 0.5, 1.0 and 0.5, larger values than the reservoir's box.
        return new AABB(this.f_58858_).m_82377_(0.5D, 1.0D, 0.5D);
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
