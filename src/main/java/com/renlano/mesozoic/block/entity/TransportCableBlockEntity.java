/*
 * One block entity class serves item, gas and fluid cables, chosen from the TransportCableBlock's
 * items and gas flags at construction; the same flags decide which single capability is exposed.
 * Every 5 game ticks, when f_46443_ is false, a fluid cable draws water from adjacent water
 * blocks, adopts a petroleum label from adjacent oil extractors or fluid tanks, and evens out its
 * tank with neighbouring fluid cables, after which TransportNetwork.tick runs for every cable
 * kind. Buffer changes call m_6596_ and syncToClient, and loading, removal and capability
 * invalidation each call TransportNetwork.invalidate for the level.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.energy.TransportCableBlock;
import com.renlano.mesozoic.transport.GasHandler;
import com.renlano.mesozoic.transport.GasTank;
import com.renlano.mesozoic.transport.TransportNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public final class TransportCableBlockEntity extends BlockEntity {

    public final boolean gas;
    public final boolean items;

    /**
     * A label carried alongside the fluid: set to "water" or copied from sources and neighbours,
     * and reset to an empty string whenever the tank empties.
     */
    public String storedPetroType = "";

    /**
     * Each change marks the entity, syncs it, and clears the label once the amount reaches 0.
     */
    public final FluidTank tank = new FluidTank(4000) {
        @Override
        protected void onContentsChanged() {
            if (getFluidAmount() <= 0) storedPetroType = "";
            m_6596_();
            syncToClient();
        }
    };

    /**
     * The callback given to GasTank marks the entity and syncs it, as the fluid tank does.
     */
    public final GasTank gasTank = new GasTank(4000, () -> {
        m_6596_();
        syncToClient();
    });

    public final ItemStackHandler itemBuffer = new ItemStackHandler(1) {
        @Override protected void onContentsChanged(int slot) {
            m_6596_();
            syncToClient();
        }
    };
    /**
     * Saved and loaded with the entity and read or set through the lastItemSource accessors.
     */
    private BlockPos lastItemSource;

    private LazyOptional<IFluidHandler> fluids   = LazyOptional.of(() -> tank);
    private LazyOptional<GasHandler>    gases    = LazyOptional.of(() -> gasTank);
    private LazyOptional<IItemHandler> itemsCap = LazyOptional.of(() -> itemBuffer);

    public TransportCableBlockEntity(BlockPos pos, BlockState state) {
        // The block must be a TransportCableBlock. Items is tested before gas, so a block with
        // both flags becomes an item cable, matching the precedence in getCapability.
        super(((TransportCableBlock)state.m_60734_()).items  ? ModBlockEntities.ITEM_CABLE.get() :
                ((TransportCableBlock)state.m_60734_()).gas ? ModBlockEntities.GAS_CABLE.get() :
                        ModBlockEntities.FLUID_CABLE.get(),
                pos, state);
        this.gas   = ((TransportCableBlock)state.m_60734_()).gas;
        this.items = ((TransportCableBlock)state.m_60734_()).items;
    }

    private void syncToClient() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    public void tick() {
        if (f_58857_ == null || f_58857_.f_46443_) return;

        // The cable works only when the game time is a multiple of 5, for example at time 100 but
        // not at 101.
        if (f_58857_.m_46467_() % 5 == 0) {

            if (!items && !gas) {
                // Fill from adjacent water, or pick up the petroleum type of an adjacent source
                if (tank.getFluidAmount() < tank.getCapacity()) {
                    for (Direction dir : Direction.values()) {
                        BlockPos adj = f_58858_.m_121945_(dir);
                        // Positions for which m_46805_ is false are skipped, both here and when
                        // balancing.
                        if (f_58857_.m_46805_(adj)) {
                            if (f_58857_.m_8055_(adj).m_60713_(Blocks.f_49990_)) {
                                storedPetroType = "water";
                                tank.fill(new FluidStack(Fluids.f_76193_, 1000), IFluidHandler.FluidAction.EXECUTE);
                                break;
                            }
                            BlockEntity adjBe = f_58857_.m_7702_(adj);
                            // The label is adopted only while the tank is empty and no fluid moves
                            // here; an extractor with a null or empty label gives "crude_oil". A
                            // later direction can overwrite a label set by an earlier one.
                            if (tank.isEmpty() && adjBe instanceof OilExtractorBlockEntity oilBe && oilBe.oilTank.getFluidAmount() > 0) {
                                storedPetroType = (oilBe.storedPetroType != null && !oilBe.storedPetroType.isEmpty()) ? oilBe.storedPetroType : "crude_oil";
                            } else if (tank.isEmpty() && adjBe instanceof FluidTankBlockEntity fluidBe && fluidBe.tank.getFluidAmount() > 0 && !fluidBe.storedPetroType.isEmpty()) {
                                storedPetroType = fluidBe.storedPetroType;
                            }
                        }
                    }
                }

                // Balance fluid with neighbouring fluid cables
                if (tank.getFluidAmount() > 0) {
                    for (Direction dir : Direction.values()) {
                        BlockPos adj = f_58858_.m_121945_(dir);
                        if (f_58857_.m_46805_(adj)) {
                            BlockEntity adjBe = f_58857_.m_7702_(adj);
                            if (adjBe instanceof TransportCableBlockEntity neighbor && !neighbor.items && !neighbor.gas) {
                                int myAmt = tank.getFluidAmount();
                                int nbAmt = neighbor.tank.getFluidAmount();

                                // Differences of 10 or less are left alone; otherwise half the
                                // difference moves, so 1000 against 200 moves 400 and leaves 600
                                // in each.
                                if (myAmt > nbAmt + 10) {
                                    int transfer = (myAmt - nbAmt) / 2;
                                    // The drain is only simulated first; the real drain removes
                                    // exactly what the neighbour accepted, so nothing is lost when
                                    // it takes less.
                                    FluidStack drained = tank.drain(transfer, IFluidHandler.FluidAction.SIMULATE);
                                    int filled = neighbor.tank.fill(drained, IFluidHandler.FluidAction.EXECUTE);
                                    if (filled > 0) {
                                        neighbor.storedPetroType = this.storedPetroType;
                                        tank.drain(filled, IFluidHandler.FluidAction.EXECUTE);
                                        neighbor.syncToClient();
                                    }
                                }
                            } else if (adjBe instanceof FluidTankBlockEntity neighborTank && !storedPetroType.isEmpty() && neighborTank.tank.getFluidAmount() <= 0) {
                                neighborTank.storedPetroType = this.storedPetroType;
                                neighborTank.m_6596_();
                            }
                        }
                    }
                }
            }

            // Runs for all three cable kinds; the 20-tick sync lands on every fourth pass because
            // 20 is a multiple of 5.
            TransportNetwork.tick(this);
            if (f_58857_.m_46467_() % 20 == 0) syncToClient();
        }
    }

    @Override public void onLoad() {
        super.onLoad();
        if (f_58857_ != null) TransportNetwork.invalidate(f_58857_);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The side is ignored and each cable kind exposes one capability only, so an item cable
        // never shows its fluid tank or gas tank.
        if (items && cap == ForgeCapabilities.ITEM_HANDLER)
            return itemsCap.cast();
        if (!items && !gas && cap == ForgeCapabilities.FLUID_HANDLER)
            return fluids.cast();
        if (!items && gas && cap == GasHandler.CAPABILITY)
            return gases.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        fluids.invalidate(); gases.invalidate(); itemsCap.invalidate();
        if (f_58857_ != null) TransportNetwork.invalidate(f_58857_);
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        fluids   = LazyOptional.of(() -> tank);
        gases    = LazyOptional.of(() -> gasTank);
        itemsCap = LazyOptional.of(() -> itemBuffer);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Fluid", tank.writeToNBT(new CompoundTag()));
        tag.m_128365_("Gas", gasTank.save());
        tag.m_128365_("ItemBuffer", itemBuffer.serializeNBT());
        // A null label is saved as an empty string.
        tag.m_128359_("StoredPetroType", storedPetroType != null ? storedPetroType : "");
        if (lastItemSource != null) tag.m_128356_("ItemSource", lastItemSource.m_121878_());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        tank.readFromNBT(tag.m_128469_("Fluid"));
        gasTank.load(tag.m_128469_("Gas"));
        // The item buffer is read only when present, while fluid, gas and label are read without
        // that check.
        if (tag.m_128441_("ItemBuffer")) itemBuffer.deserializeNBT(tag.m_128469_("ItemBuffer"));
        storedPetroType = tag.m_128461_("StoredPetroType");
        // Without an ItemSource key the field becomes null, so an earlier source does not survive
        // a load.
        lastItemSource = tag.m_128441_("ItemSource") ? BlockPos.m_122022_(tag.m_128454_("ItemSource")) : null;
    }

    @Override
    public CompoundTag m_5995_() { return m_187482_(); }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public BlockPos lastItemSource() { return lastItemSource; }
    public void lastItemSource(BlockPos pos) {
        // Calls m_6596_ so the new source is included in the next save.
        this.lastItemSource = pos == null ? null : pos.m_7949_();
        m_6596_();
    }

    @Override public void m_7651_() {
        super.m_7651_();
        if (f_58857_ != null) TransportNetwork.invalidate(f_58857_);
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
