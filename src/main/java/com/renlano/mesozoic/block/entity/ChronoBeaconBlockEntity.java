/*
 * Runs a powered machine with an input slot 0 and an output slot 1 that works only while the
 * output is empty. A damaged data chip becomes an encrypted data chip after 60 ticks that each
 * cost 100 energy. Items with an energy capability, and SuperSoldierSuitItem, are charged up to
 * 4,096 per tick and move to the output once full. Every 20 ticks, with at least 200 stored, it
 * spends 200 when live players are within 24 blocks and gives each of them two effects. Energy,
 * progress and items are saved, and the menu reads energy and progress through dataAccess.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.inventory.MachineAutomationHandler;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.TripoMachineMenu;

import java.util.List;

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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class ChronoBeaconBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * The storage is built with 2,000,000 and the limits 8,192 and 0; the tick only ever consumes
     * from it directly.
     */
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(
            2_000_000, 8_192, 0, this::m_6596_
    );

    public final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };

    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energyStorage);
    private LazyOptional<IItemHandler> itemCap     = LazyOptional.of(() -> items);
    /**
     * Sided item queries get this MachineAutomationHandler wrapper instead of the raw handler, and
     * reviveCaps builds a new wrapper.
     */
    private LazyOptional<IItemHandler> automationCap = LazyOptional.of(() -> new MachineAutomationHandler(items));

    /**
     * For chips this counts paid steps. For charging it is recomputed each tick from the item's
     * fill ratio, so the same 0 to 60 gauge shows charge level.
     */
    private int progress = 0;
    public static final int MAX_PROGRESS = 60;

    public ChronoBeaconBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHRONO_BEACON.get(), pos, state);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) return;
        // The canRun gate comes before tickAutoIo, so a machine that cannot run neither moves
        // items automatically nor processes them.
        if (!MachineIoManager.canRun(this)) return;
        MachineIoManager.tickAutoIo(this);

        if (level.m_46467_() % 20L == 0L) {
            level.m_7260_(pos, state, state, 3);
        }

        ItemStack inStack  = items.getStackInSlot(0);
        ItemStack outStack = items.getStackInSlot(1);

        // Work starts only when the output is empty, so a finished item blocks the next until it
        // is taken out.
        if (!inStack.m_41619_() && outStack.m_41619_()) {

            if (inStack.m_150930_(ModItems.DAMAGED_DATA_CHIP.get())) {
                // A tick without 100 energy pauses without resetting progress, and a full
                // conversion costs 60 × 100 = 6,000 energy.
                if (energyStorage.getEnergyStored() >= 100) {
                    energyStorage.consumeEnergy(100);
                    progress++;
                    if (progress >= MAX_PROGRESS) {
                        // Only one chip leaves the input per conversion, and the empty-output rule
                        // makes a stack of chips process one at a time.
                        items.extractItem(0, 1, false);
                        items.setStackInSlot(1, new ItemStack(ModItems.ENCRYPTED_DATA_CHIP.get()));
                        progress = 0;
                    }
                    m_6596_();
                }

            } else {
                IEnergyStorage itemEnergy = inStack.getCapability(ForgeCapabilities.ENERGY).orElse(null);
                boolean complete = false;

                if (itemEnergy != null && itemEnergy.canReceive()) {
                    int maxIn = 4096;
                    int toTransfer = Math.min(maxIn, energyStorage.getEnergyStored());
                    // Only the amount the item accepted is consumed from the buffer.
                    int accepted = itemEnergy.receiveEnergy(toTransfer, false);
                    energyStorage.consumeEnergy(accepted);

                    // The long cast keeps stored × 60 from overflowing, and Math.max avoids
                    // division by zero for a zero-capacity item. For example, 250,000 of 1,000,000
                    // gives 15.
                    progress  = (int)((long) itemEnergy.getEnergyStored()
                            * MAX_PROGRESS / Math.max(1, itemEnergy.getMaxEnergyStored()));
                    complete  = itemEnergy.getEnergyStored() >= itemEnergy.getMaxEnergyStored();

                } else if (inStack.m_41720_() instanceof SuperSoldierSuitItem) {
                    int suitEnergy = SuperSoldierSuitItem.getEnergy(inStack);
                    // The suit's full charge is treated as 100,000 here. A suit at 98,000 takes
                    // min(2,000, 4,096) = 2,000, further limited by the energy stored.
                    int maxChargeUp = Math.min(100000 - suitEnergy, 4096);
                    int toTransfer  = Math.min(maxChargeUp, energyStorage.getEnergyStored());

                    SuperSoldierSuitItem.setEnergy(inStack, suitEnergy + toTransfer);
                    energyStorage.consumeEnergy(toTransfer);

                    // Progress from the suit's new charge: 50,000 gives 50,000 × 60 / 100,000 =
                    // 30.
                    progress  = (int)((suitEnergy + toTransfer)
                            * 60L / 100000L);
                    complete  = (suitEnergy + toTransfer) >= 100000;

                } else {
                    // An input that is neither a chip nor chargeable stays in slot 0 with progress
                    // held at 0.
                    progress = 0;
                }

                if (complete) {
                    // The whole input stack moves to the output and slot 0 is cleared, so the
                    // charged item keeps its stored energy.
                    items.setStackInSlot(1, inStack.m_41777_());
                    items.setStackInSlot(0, ItemStack.f_41583_);
                    progress = 0;
                }

                m_6596_();
            }

        } else if (inStack.m_41619_()) {
            // Emptying the input resets the gauge.
            progress = 0;
            m_6596_();
        }

        if (level.m_46467_() % 20L == 0L
                && energyStorage.getEnergyStored() >= 200
                && level instanceof ServerLevel serverLevel) {

            AABB area = new AABB(pos).m_82400_(24.0);
            // The area is the block's box grown by 24 in every direction, and players are filtered
            // through LivingEntity::m_6084_.
            List<ServerPlayer> players = serverLevel.m_6443_(ServerPlayer.class, area, LivingEntity::m_6084_);

            if (!players.isEmpty()) {
                // The 200 is charged once per pulse, however many players are in range.
                energyStorage.consumeEnergy(200);

                serverLevel.m_8767_(ParticleTypes.f_123810_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.35, pos.m_123343_() + 0.5,
                        3, 0.2, 0.4, 0.2, 0.02);

                for (ServerPlayer player : players) {
                    // Each effect lasts 80 ticks with amplifier 0, ambient true and visible false.
                    // Because 80 ticks outlasts the 20-tick pulse, effects stay continuous while
                    // players remain in range and energy lasts.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 20 * 4, 0, true, false));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 20 * 4, 0, true, false));
                }
            }
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.chrono_beacon");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // The menu gets the raw item handler, the synced data and this block entity.
        return new TripoMachineMenu(id, inv, items, dataAccess, this);
    }

    // Energy values are split into 16-bit halves for menu syncing
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored()    & 0xFFFF;
                // The high half for 1,500,000 is 22, because 22 × 65,536 = 1,441,792, and the low
                // half carries the remaining 58,208.
                case 1 -> (energyStorage.getEnergyStored()   >>> 16) & 0xFFFF;
                case 2 -> energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 3 -> (energyStorage.getMaxEnergyStored()>>> 16) & 0xFFFF;
                case 4 -> progress;
                case 5 -> MAX_PROGRESS;
                // A fixed 2 is sent at index 6.
                case 6 -> 2;
                default -> 0;
            };
        }
        // Writes are ignored, so the values can be changed only on this side.
        @Override public void m_8050_(int index, int value) {}
        @Override public int m_6499_() { return 7; }
    };

    @Override
    public @Nonnull <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // A side that MachineIoManager disables returns empty for every capability, including
        // those from super. Energy is the same handler on all other sides.
        if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty();
        if (cap == ForgeCapabilities.ENERGY) return energyCap.cast();
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            // A null side gets the raw handler, and any real side gets the automation wrapper.
            return (side == null ? itemCap : automationCap).cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyCap.invalidate();
        itemCap.invalidate();
        automationCap.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        energyCap      = LazyOptional.of(() -> energyStorage);
        itemCap        = LazyOptional.of(() -> items);
        automationCap  = LazyOptional.of(() -> new MachineAutomationHandler(items));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy",   energyStorage.getEnergyStored());
        tag.m_128405_("Progress", progress);
        tag.m_128365_("Items",    items.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        // The loaded progress is clamped to between 0 and MAX_PROGRESS − 1, so a saved value can
        // never count as already complete.
        progress = Math.max(0, Math.min(MAX_PROGRESS - 1, tag.m_128451_("Progress")));
        // Items are read only when the tag has "Items", so an older tag without it leaves the
        // slots as they are.
        if (tag.m_128441_("Items")) items.deserializeNBT(tag.m_128469_("Items"));
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // The render box is the block's box grown by 1.5 on x and z and by 2.5 on y.
        return new AABB(f_58858_).m_82377_(1.5, 2.5, 1.5);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
