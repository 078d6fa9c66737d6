/*
 * A fuel-burning generator that, on each tick run with f_46443_ false, burns items from slot 0,
 * raises a temperature value while burning and lowers it otherwise, converts that temperature into
 * energy, and sends energy first to the item in slot 1 and then to adjacent receivers. The energy
 * storage, the two-slot item handler and the burn fields are shared by tick, the capability
 * lookups, the menu's ContainerData and the NBT save/load pair. MachineIoManager decides whether a
 * tick runs at all, which sides expose capabilities and which sides may receive pushed energy.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.ThermalGeneratorMenu;
import com.renlano.mesozoic.suit.SuitMaintenance;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class ThermalGeneratorBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * tick compares against getMaxEnergyStored from this storage when deciding to refuel and to
     * add energy; m_6596_ is handed to the storage as its callback.
     */
    public final MesozoicEnergyStorage energyStorage =
            new MesozoicEnergyStorage(100000, 0, 2048, this::m_6596_);

    /**
     * Not final because reviveCaps replaces it after invalidateCaps has invalidated it.
     */
    private LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);

    private final ItemStackHandler itemHandler = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            // Slot 0 takes fuel; slot 1 takes one energy-capable item that can receive, which tick
            // then charges.
            if (slot == 0) {
                // One handler serves both generator classes by checking the runtime class, so a
                // BioGeneratorBlockEntity validates slot 0 with getBioFuelTime instead.
                if (ThermalGeneratorBlockEntity.this instanceof BioGeneratorBlockEntity) {
                    return BioGeneratorBlockEntity.getBioFuelTime(stack) > 0;
                }
                return getIndustrialFuelBurnTime(stack) > 0;
            } else {
                return stack.m_41613_() == 1 && stack.getCapability(ForgeCapabilities.ENERGY).map(
                        iEnergyStorage -> iEnergyStorage.canReceive()).orElse(false);
            }
        }
    };

    private LazyOptional<IItemHandler> itemCapability = LazyOptional.of(() -> itemHandler);

    /**
     * burnTime counts down the ticks left on the current fuel item; maxBurnTime keeps that item's
     * full time for the menu; temperature stays within 0 to 1; the two rates record the last
     * tick's generation and output.
     */
    public int burnTime            = 0;
    public int maxBurnTime         = 0;
    public float temperature       = 0f;
    public int lastGenerationRate  = 0;
    public int lastOutputRate      = 0;

    /**
     * Gives the menu seven read-only ints; m_8050_ ignores writes, so the client cannot change
     * these values.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored();
                case 1 -> energyStorage.getMaxEnergyStored();
                case 2 -> burnTime;
                case 3 -> maxBurnTime;
                // Only ints are carried, so temperature is sent scaled: 0.37 becomes 37.
                case 4 -> (int)(temperature * 100);
                case 5 -> lastGenerationRate;
                case 6 -> lastOutputRate;
                default -> 0;
            };
        }
        @Override public void m_8050_(int index, int value) {}
        @Override public int m_6499_() { return 7; }
    };

    /**
     * Returns a burn time in ticks, with 0 meaning not fuel. The mod's canisters get fixed times
     * before the ForgeHooks fallback is consulted, so those values win over any other burn time
     * those items may have.
     */
    public static int getIndustrialFuelBurnTime(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        if (stack.m_150930_(ModItems.DIESEL_CANISTER.get())) return 3200;
        if (stack.m_150930_(ModItems.GASOLINE_CANISTER.get()) || stack.m_150930_(ModItems.BIOGASOLINE_CANISTER.get())) return 2400;
        if (stack.m_150930_(ModItems.LPG_GAS.get()) || stack.m_150930_(ModItems.CRACKED_GASOLINE.get())) return 2000;
        if (stack.m_150930_(ModItems.HEAVY_OIL_RESIDUE.get())) return 1600;
        return ForgeHooks.getBurnTime(stack, null);
    }

    public ThermalGeneratorBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.THERMAL_GENERATOR.get(), pos, state);
    }

    protected ThermalGeneratorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) {
            // Particles appear only above 0.2 temperature, and more often as temperature rises
            // because the random value must fall below it.
            if (temperature > 0.2f && level.f_46441_.m_188501_() < temperature) {
                level.m_7106_(
                        ParticleTypes.f_123777_,
                        pos.m_123341_() + 0.5,
                        pos.m_123342_() + 1.2,
                        pos.m_123343_() + 0.5,
                        0, 0.05, 0
                );
            }
            return;
        }

        // When canRun is false nothing below runs, so burning, cooling and output all pause
        // together.
        if (!MachineIoManager.canRun(this)) return;

        MachineIoManager.tickAutoIo(this);
        boolean wasBurning = burnTime > 0;

        // Heating at 0.005 per tick takes 200 ticks from cold to 1.0; cooling at 0.002 per tick
        // takes 500 ticks back down.
        if (burnTime > 0) {
            burnTime--;
            temperature = Math.min(1.0f, temperature + 0.005f);
        } else {
            temperature = Math.max(0.0f, temperature - 0.002f);
            ItemStack stack = itemHandler.getStackInSlot(0);
            // Refuelling needs fuel present, room in storage and temperature below 1.0; the new
            // burnTime is first decremented on the next tick.
            if (!stack.m_41619_()
                    && energyStorage.getEnergyStored() < energyStorage.getMaxEnergyStored()
                    && temperature < 1.0f) {
                int fuel = getIndustrialFuelBurnTime(stack);
                if (fuel > 0) {
                    maxBurnTime = fuel;
                    burnTime    = fuel;
                    // The stack is changed in place rather than through the handler's extract
                    // method, so onContentsChanged does not fire and m_6596_ is called here.
                    stack.m_41774_(1);
                    m_6596_();
                }
            }
        }

        if (temperature > 0) {
            int base      = 80;
            // Output scales with heat: 0.5 gives 40 per tick and 1.0 gives 80, while below 0.0125
            // the cast yields 0.
            int energyToAdd = (int) (base * temperature);
            // All or nothing: with 99,970 stored and 40 to add, nothing is added this tick and the
            // rate reads 0.
            if (energyStorage.getEnergyStored() + energyToAdd <= energyStorage.getMaxEnergyStored()) {
                energyStorage.addEnergy(energyToAdd);
                lastGenerationRate = energyToAdd;
            } else {
                lastGenerationRate = 0;
            }
        } else {
            lastGenerationRate = 0;
        }
        // Slot 1 is charged first with up to 2048; whatever it takes shrinks the budget
        // pushToNeighbors gets, so total output stays within 2048 per tick.
        IEnergyStorage target = itemHandler.getStackInSlot(1)
                .getCapability(ForgeCapabilities.ENERGY).orElse(null);
        lastOutputRate = target == null ? 0 : SuitMaintenance.transfer(energyStorage, target, 2048);
        lastOutputRate += pushToNeighbors();

        // wasBurning was captured before the decrement and the refuel, so this fires when burning
        // starts or stops this tick, and every 20 game ticks while the temperature is above 0.
        if (wasBurning != burnTime > 0 || (temperature > 0 && level.m_46467_() % 20L == 0L)) {
            m_6596_();
            level.m_7260_(pos, state, state, 3);
        }
    }

    /**
     * The budget is the smaller of stored energy and 2048 minus what slot 1 took: with 500 sent to
     * the item, at most 1548 goes to neighbours, handed out in Direction.values() order until
     * spent.
     */
    private int pushToNeighbors() {
        if (f_58857_ == null || f_58857_.f_46443_ || energyStorage.getEnergyStored() == 0) return 0;
        int totalPushed = 0;
        int maxOutput = Math.min(energyStorage.getEnergyStored(), Math.max(0, 2048 - lastOutputRate));
        for (Direction dir : Direction.values()) {
            if (maxOutput <= 0) break;
            if (!MachineIoManager.canPushEnergyTo(this, dir)) continue;
            BlockEntity neighbor = f_58857_.m_7702_(f_58858_.m_121945_(dir));
            // Skipping other generators, subclasses included, keeps adjacent generators from
            // passing energy back and forth.
            if (neighbor instanceof ThermalGeneratorBlockEntity) continue;
            LazyOptional<IEnergyStorage> cap = neighbor == null
                    ? LazyOptional.empty()
                    : neighbor.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_());
            if (cap.isPresent()) {
                IEnergyStorage target = cap.orElse(null);
                if (target != null && target.canReceive()) {
                    // Only the amount the receiver reports accepting is taken from the storage and
                    // the budget.
                    int accepted = target.receiveEnergy(maxOutput, false);
                    if (accepted > 0) {
                        energyStorage.consumeEnergy(accepted);
                        maxOutput -= accepted;
                        totalPushed += accepted;
                        m_6596_();
                    }
                }
            }
        }
        return totalPushed;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.thermalgenerator");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory playerInventory, Player player) {
        return new ThermalGeneratorMenu(id, playerInventory, this, dataAccess);
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // The side check comes first, so a disabled side exposes no capability at all, not even
        // the ones from super.
        if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty();
        if (cap == ForgeCapabilities.ENERGY) return energyHandler.cast();
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemCapability.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyHandler.invalidate();
        itemCapability.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        energyHandler   = LazyOptional.of(() -> energyStorage);
        itemCapability  = LazyOptional.of(() -> itemHandler);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // The two rate fields are not saved; the next tick recomputes them.
        super.m_183515_(tag);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128365_("Inventory", itemHandler.serializeNBT());
        tag.m_128405_("BurnTime", burnTime);
        tag.m_128405_("MaxBurnTime", maxBurnTime);
        tag.m_128350_("Temperature", temperature);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        // The Inventory tag obtained through m_6426_ gets Size forced to 2 before deserializeNBT,
        // which resizes the handler to that Size, so the handler keeps exactly two slots whatever
        // size was saved.
        CompoundTag inv = tag.m_128469_("Inventory").m_6426_();
        inv.m_128405_("Size", 2);
        itemHandler.deserializeNBT(inv);
        burnTime    = tag.m_128451_("BurnTime");
        maxBurnTime = tag.m_128451_("MaxBurnTime");
        temperature = tag.m_128457_("Temperature");
    }

    @Override
    public CompoundTag m_5995_() { return m_187482_(); }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
