/*
 * Runs a powered bench that turns one item in slot 0 into a crafted item in slot 1 over
 * MAX_PROGRESS ticks, and on request spends stored energy to heal a player and nearby fauna. Both
 * tasks draw from the single energyStorage, and changes to energy or slots call m_6596_ through
 * the storage callback and the item handler override. tick drives crafting on each server tick,
 * healNearby is called from outside with the player, and dataAccess exposes energy and progress to
 * TripoMachineMenu. The capability methods share the same storage and slots with neighbours, and
 * m_183515_ and m_142466_ persist energy, progress, heal cooldown and slots.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.inventory.MachineAutomationHandler;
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
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class AutodocStationBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Energy and both slots report their changes through m_6596_, so edits made through these
     * objects are flagged without extra calls here.
     */
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(600_000, 4096, 0, this::m_6596_);
    /**
     * Slot 0 holds the recipe input and slot 1 the crafted output; tick reads both directly.
     */
    public final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };

    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energyStorage);
    private LazyOptional<IItemHandler> itemCap = LazyOptional.of(() -> items);
    /**
     * Sided access goes through a MachineAutomationHandler wrapped around the same handler, so
     * automation and the menu see the same stacks.
     */
    private LazyOptional<IItemHandler> automationCap = LazyOptional.of(() -> new MachineAutomationHandler(items));

    /**
     * Counts powered steps toward MAX_PROGRESS; each step costs 50 energy, so one craft takes 60
     * steps and 3000 energy.
     */
    private int progress = 0;
    public static final int MAX_PROGRESS = 60;
    public static final int HEAL_COST = 1000;
    public static final int HEAL_COOLDOWN_TICKS = 100;

    /**
     * Game time before which healNearby does nothing; it is saved so the cooldown survives a
     * reload.
     */
    private long nextHealTime = 0;

    public AutodocStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AUTODOC_STATION.get(), pos, state);
    }

    /**
     * Menu values are ints split into 16-bit halves so large energy values can be sent. At 600000
     * energy, index 0 gives 10176 and index 1 gives 9, and 9 * 65536 + 10176 restores 600000.
     * Indices 4 and 5 carry progress and its maximum.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored() & 0xFFFF;
                case 1 -> (energyStorage.getEnergyStored() >>> 16) & 0xFFFF;
                case 2 -> energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 3 -> (energyStorage.getMaxEnergyStored() >>> 16) & 0xFFFF;
                case 4 -> progress;
                case 5 -> MAX_PROGRESS;
                case 6 -> 3;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {}

        @Override
        public int m_6499_() {
            // Must stay equal to the number of indices handled above, 0 to 6.
            return 7;
        }
    };

    /**
     * Server-side heal for one player. Nothing happens when the player is in another level, fails
     * m_6084_, or has an m_20275_ to the block centre above 64.0. Energy is charged and the
     * cooldown set before any effect is applied, so a second call in the same tick is rejected.
     */
    public void healNearby(Player player) {
        if (f_58857_ == null || f_58857_.f_46443_ || m_58901_()) {
            return;
        }
        if (player.m_9236_() != f_58857_
                || !player.m_6084_()
                || player.m_20275_(f_58858_.m_123341_() + 0.5D, f_58858_.m_123342_()
                        + 0.5D, f_58858_.m_123343_() + 0.5D) > 64.0D) {
            return;
        }
        long gameTime = f_58857_.m_46467_();
        // Example: a heal at game time 1000 sets nextHealTime to 1100, so calls before 1100 return
        // at no cost. With fewer than 1000 energy stored, nothing happens and no cooldown starts.
        if (gameTime < nextHealTime || energyStorage.getEnergyStored() < HEAL_COST) {
            return;
        }
        energyStorage.consumeEnergy(HEAL_COST);
        nextHealTime = gameTime + HEAL_COOLDOWN_TICKS;
        m_6596_();
        player.m_5634_(8.0F);
        player.m_21195_(MobEffects.f_19614_);
        player.m_21195_(MobEffects.f_19615_);
        player.m_21195_(MobEffects.f_19613_);
        player.m_21195_(MobEffects.f_19597_);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 160, 1));
        // Particles and the fauna pass run only when the level is a ServerLevel; the sound below
        // plays either way.
        if (f_58857_ instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    ParticleTypes.f_123750_,
                    player.m_20185_(),
                    player.m_20186_() + 1.2D,
                    player.m_20189_(),
                    5,
                    0.3D,
                    0.3D,
                    0.3D,
                    0.02D
            );
            // Heal nearby living fauna and reduce their sedation.
            List<FaunaEntity> dinos = serverLevel.m_6443_(
                    FaunaEntity.class,
                    new net.minecraft.world.phys.AABB(f_58858_).m_82400_(8.0D),
                    LivingEntity::m_6084_
            );
            // Each FaunaEntity that passes m_6084_ inside the block box inflated by 8.0 gets
            // m_5634_(12.0F) and 50 sedation removed, all covered by the single HEAL_COST.
            for (FaunaEntity dino : dinos) {
                dino.m_5634_(12.0F);
                dino.biology().addSedation(-50.0D);
            }
        }
        f_58857_.m_5594_(
                null,
                f_58858_,
                SoundEvents.f_11736_,
                SoundSource.BLOCKS,
                0.55F,
                1.4F
        );
    }

    /**
     * Crafting runs only on the server and only when MachineIoManager.canRun allows it. Auto IO
     * runs before the recipe check, so items it moves this tick are seen.
     */
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) {
            return;
        }
        if (!MachineIoManager.canRun(this)) {
            return;
        }
        MachineIoManager.tickAutoIo(this);

        // Every 20 game ticks m_7260_ is sent with flag 3, even when nothing has changed.
        if (level.m_46467_() % 20 == 0) {
            level.m_7260_(pos, state, state, 3);
        }

        ItemStack inStack = items.getStackInSlot(0);
        ItemStack outStack = items.getStackInSlot(1);

        // An empty result means the input matches none of the three recipes.
        ItemStack result = ItemStack.f_41583_;

        if (inStack.m_150930_(Items.f_42412_) || inStack.m_150930_(Items.f_42749_)) {
            result = new ItemStack(ModItems.TRANQUILIZER_DART_ITEM.get(), 4);
        } else if (inStack.m_150930_(Items.f_42516_) || inStack.m_150930_(Items.f_41870_)) {
            result = new ItemStack(ModItems.VETERINARY_MEDKIT.get(), 1);
        } else if (inStack.m_150930_(Items.f_42590_) || inStack.m_150930_(Items.f_151049_)) {
            result = new ItemStack(ModItems.GENOME_STABILIZER.get(), 1);
        }

        // With no recipe, progress resets to zero. With a recipe but under 50 energy, progress is
        // kept, so the craft resumes when power returns.
        if (result.m_41619_() || energyStorage.getEnergyStored() < 50) {
            if (!result.m_41619_() && energyStorage.getEnergyStored() < 50) {
                // Wait for power, preserving partial progress.
            } else {
                progress = 0;
                m_6596_();
            }
            return;
        }
        // A full or different output ends the tick before any energy is spent, and progress is
        // held rather than reset. Example: if the output limit is 64 and slot 1 holds 61 darts,
        // adding 4 gives 65, so the machine waits.
        if (!outStack.m_41619_() && (!ItemStack.m_150942_(outStack, result) || outStack.m_41613_() + result.m_41613_() > outStack.m_41741_())) {
            return;
        }

        energyStorage.consumeEnergy(50);
        progress++;
        m_6596_();

        // On completion the slot stacks are shrunk and grown in place, which does not pass through
        // onContentsChanged, so m_6596_ is called again below.
        if (progress >= MAX_PROGRESS) {
            progress = 0;
            inStack.m_41774_(1);
            // An empty output slot receives the result stack itself through setStackInSlot;
            // otherwise only the count is added to the existing stack.
            if (outStack.m_41619_()) {
                items.setStackInSlot(1, result);
            } else {
                outStack.m_41769_(result.m_41613_());
            }
            level.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 0.7F, 1.3F);
            m_6596_();
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.autodoc_station");
    }

    @Override
    @Nullable
    public AbstractContainerMenu m_7208_(int id, Inventory playerInv, Player player) {
        return new TripoMachineMenu(id, playerInv, items, dataAccess, this);
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // A side disabled by MachineIoManager hides every capability, including those from super.
        if (MachineIoManager.isSideDisabled(this, side)) {
            return LazyOptional.empty();
        }
        if (cap == ForgeCapabilities.ENERGY) {
            return energyCap.cast();
        }
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            // A null side returns the raw handler, and any real side gets the automation wrapper.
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
        // The optionals are rebuilt around the same storage and handler after invalidateCaps has
        // invalidated them.
        energyCap = LazyOptional.of(() -> energyStorage);
        itemCap = LazyOptional.of(() -> items);
        automationCap = LazyOptional.of(() -> new MachineAutomationHandler(items));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128405_("Progress", progress);
        tag.m_128356_("NextHealTime", nextHealTime);
        tag.m_128365_("Items", items.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        // Loaded progress is clamped to 0..59, so a loaded machine never starts at MAX_PROGRESS. A
        // stored 75 becomes 59 and completes on the next powered step.
        progress = Math.max(0, Math.min(MAX_PROGRESS - 1, tag.m_128451_("Progress")));
        nextHealTime = Math.max(0L, tag.m_128454_("NextHealTime"));
        // Slots are replaced only when the tag has an Items entry; otherwise the current contents
        // stay.
        if (tag.m_128441_("Items")) {
            items.deserializeNBT(tag.m_128469_("Items"));
        }
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public net.minecraft.world.phys.AABB getRenderBoundingBox() {
        // Widens the box by 1.5 on x and z and by 2.0 on y around the block's cell.
        return new net.minecraft.world.phys.AABB(f_58858_).m_82377_(1.5D, 2.0D, 1.5D);
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
