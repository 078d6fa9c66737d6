/*
 * Holds up to 16000 units of fluid in one FluidTank and exposes it as a separate fluid handler per
 * face, with one face draining and the others filling. getCapability creates and caches a handler
 * for each requested face in an EnumMap, treating a null side as UP, and each handler forwards to
 * the shared tank. Cached entries are invalidated and cleared with the capabilities, and
 * TransportNetwork.invalidate is called when capabilities are dropped.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.energy.FluidReservoirBlock;
import com.renlano.mesozoic.transport.TransportNetwork;

import java.util.EnumMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

public final class FluidReservoirBlockEntity extends BlockEntity {
    public final FluidTank tank = new FluidTank(16000) {
        @Override
        protected void onContentsChanged() {
            m_6596_();
        }
    };

    /**
     * Holds one cached LazyOptional per face; it stays empty after invalidateCaps or reviveCaps
     * until getCapability refills it.
     */
    private final EnumMap<Direction, LazyOptional<IFluidHandler>> sides = new EnumMap<>(Direction.class);

    public FluidReservoirBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLUID_RESERVOIR.get(), pos, state);
    }

    // The face matching the block's facing only drains; all other faces only fill
    private IFluidHandler sided(Direction face) {
        return new IFluidHandler() {
            // The facing is read from the block state on each call, so a changed facing moves the
            // draining face without rebuilding the cached handlers.
            private boolean output() {
                return face == FluidReservoirBlockEntity.this.m_58900_().m_61143_(FluidReservoirBlock.f_54117_);
            }

            @Override
            public int getTanks() {
                return 1;
            }

            @Override
            public FluidStack getFluidInTank(int tank) {
                // The tank parameter shadows the field, so the outer instance is named explicitly.
                return FluidReservoirBlockEntity.this.tank.getFluidInTank(tank);
            }

            @Override
            public int getTankCapacity(int tank) {
                return FluidReservoirBlockEntity.this.tank.getTankCapacity(tank);
            }

            @Override
            public boolean isFluidValid(int tank, FluidStack stack) {
                // Rejects every fluid on the draining face and accepts any fluid on the others,
                // whatever the tank index.
                return !output();
            }

            @Override
            public int fill(FluidStack resource, FluidAction action) {
                return output() ? 0 : FluidReservoirBlockEntity.this.tank.fill(resource, action);
            }

            @Override
            public FluidStack drain(int maxDrain, FluidAction action) {
                return output() ? FluidReservoirBlockEntity.this.tank.drain(maxDrain, action) : FluidStack.EMPTY;
            }

            @Override
            public FluidStack drain(FluidStack resource, FluidAction action) {
                return output() ? FluidReservoirBlockEntity.this.tank.drain(resource, action) : FluidStack.EMPTY;
            }
        };
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == ForgeCapabilities.FLUID_HANDLER) {
            // A null side gets the handler cached for UP.
            return sides.computeIfAbsent(side == null ? Direction.UP : side, d -> LazyOptional.of(() -> sided(d))).cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        sides.values().forEach(LazyOptional::invalidate);
        sides.clear();
        // TransportNetwork.invalidate runs only when f_58857_ is set.
        if (f_58857_ != null) TransportNetwork.invalidate(f_58857_);
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // Clearing is enough, because getCapability recreates handlers on demand.
        sides.clear();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The whole tank is saved under Fluid, and load reads it back from the same key.
        tag.m_128365_("Fluid", tank.writeToNBT(new CompoundTag()));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        tank.readFromNBT(tag.m_128469_("Fluid"));
    }

    public AABB getRenderBoundingBox() {
        // The render box is the block position's box passed through m_82377_ with 0.25, 0.5 and
        // 0.25.
        return new AABB(this.f_58858_).m_82377_(0.25D, 0.5D, 0.25D);
    }
}
