/*
 * Turns a fossil or amber item in slot 0 into a genetic sample item in slot 1, spending energy
 * over a fixed number of powered ticks. tick rolls a result once per distinct input and keeps it
 * in pendingOutput, keyed to pendingInput, so the random roll is not redone each tick. Progress
 * only moves while slot 1 can take that result and 50 energy is stored. Energy, slots, progress
 * and both pending stacks are saved, ContainerData feeds TripoMachineMenu, and capabilities hand
 * out the energy store and either the raw slots or a MachineAutomationHandler wrapper depending on
 * side.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.inventory.MachineAutomationHandler;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.TripoMachineMenu;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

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
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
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

public class AmberSonicatorBlockEntity extends BlockEntity implements MenuProvider {

    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(
            400_000, 4_096, 0, this::m_6596_
    );

    /**
     * Slot 0 is the input matrix and slot 1 the output; every change calls m_6596_.
     */
    public final ItemStackHandler items = new ItemStackHandler(2) {
        @Override protected void onContentsChanged(int slot) { m_6596_(); }
    };

    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energyStorage);
    private LazyOptional<IItemHandler> itemCap = LazyOptional.of(() -> items);
    /**
     * reviveCaps must rebuild all three optionals after invalidateCaps, because an invalidated
     * LazyOptional stays invalid.
     */
    private LazyOptional<IItemHandler> automationCap = LazyOptional.of(() -> new MachineAutomationHandler(items));

    private int progress = 0;
    /**
     * pendingOutput is the result already rolled for the stack recorded in pendingInput; the pair
     * is cleared together whenever the input becomes invalid or an item finishes.
     */
    private ItemStack pendingOutput = ItemStack.f_41583_;
    private ItemStack pendingInput = ItemStack.f_41583_;
    public static final int MAX_PROGRESS = 80;

    // Energy values are split into low/high 16-bit halves for menu syncing
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int i) {
            // Worked example of the split: 400,000 stored is 0x61A80, so index 0 gives 0x1A80
            // (6784) and index 1 gives 6, and 6 * 65536 + 6784 recombines to 400,000. Index 6 is a
            // constant 1, and writes through m_8050_ are ignored.
            return switch (i) {
                case 0 -> energyStorage.getEnergyStored() & 0xFFFF;
                case 1 -> (energyStorage.getEnergyStored() >>> 16) & 0xFFFF;
                case 2 -> energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 3 -> (energyStorage.getMaxEnergyStored() >>> 16) & 0xFFFF;
                case 4 -> progress;
                case 5 -> MAX_PROGRESS;
                case 6 -> 1;
                default -> 0;
            };
        }
        @Override public void m_8050_(int i, int v) {}
        @Override public int m_6499_() { return 7; }
    };

    public AmberSonicatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AMBER_SONICATOR.get(), pos, state);
    }

    /**
     * Accepts exactly the thirteen listed ModItems; a stack for which m_41619_ is true is rejected
     * before the item is read.
     */
    public static boolean isValidMatrix(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        return item == ModItems.FOSSILIFEROUS_STONE.get()
                || item == ModItems.FOSSILIFEROUS_SANDSTONE.get()
                || item == ModItems.FOSSILIFEROUS_SHALE.get()
                || item == ModItems.FOSSILIFEROUS_CLAYSTONE.get()
                || item == ModItems.BIO_FOSSIL.get()
                || item == ModItems.FOSSIL_SPECIMEN.get()
                || item == ModItems.BONE_FRAGMENT.get()
                || item == ModItems.FOSSIL_FRAGMENT.get()
                || item == ModItems.FOSSILIZED_TOOTH.get()
                || item == ModItems.SHELL_FOSSIL.get()
                || item == ModItems.PLANT_FOSSIL.get()
                || item == ModItems.BLOOD_FED_MOSQUITO.get()
                || item == ModItems.AMBER_SAMPLE.get();
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        // Processing runs only where level.f_46443_ is false and stops when
        // MachineIoManager.canRun refuses; tickAutoIo runs before the slots are read, so any slot
        // changes it makes are seen by the rest of this tick.
        if (level.f_46443_) return;
        if (!MachineIoManager.canRun(this)) return;
        MachineIoManager.tickAutoIo(this);
        // Every 20 game ticks m_7260_ is called with the unchanged state, whether or not any work
        // happens.
        if (level.m_46467_() % 20L == 0L) level.m_7260_(pos, state, state, 3);

        ItemStack input = items.getStackInSlot(0);
        // An invalid input discards the rolled result and the progress, so a different stack
        // inserted later starts from zero.
        if (!isValidMatrix(input)) {
            progress = 0;
            pendingInput = pendingOutput = ItemStack.f_41583_;
            m_6596_();
            return;
        }
        // A new result is rolled only when pendingOutput reports m_41619_ or the input no longer
        // matches pendingInput under ItemStack.m_150942_; otherwise the earlier roll and its
        // progress carry on.
        if (pendingOutput.m_41619_() || !ItemStack.m_150942_(input, pendingInput)) {
            progress = 0;
            pendingInput = input.m_255036_(1);
            boolean amber = input.m_150930_(ModItems.AMBER_SAMPLE.get());
            PaleogeneticData.Data known = PaleogeneticData.read(input);
            DinosaurSpecies[] species = DinosaurSpecies.values();
            // Species and sample type come from PaleogeneticData already on the input when
            // present; otherwise the species is drawn from all DinosaurSpecies values and the type
            // follows the item: AMBER_SAMPLE gives AMBER, BIO_FOSSIL gives BIO_FOSSIL, any other
            // valid input gives FOSSILIZED_BONE.
            DinosaurSpecies found = known != null ? known.species() : species[level.f_46441_.m_188503_(species.length)];
            GeneticSampleType type = known != null ? known.sampleType() : amber ? GeneticSampleType.AMBER : input.m_150930_(ModItems.BIO_FOSSIL.get()) ? GeneticSampleType.BIO_FOSSIL : GeneticSampleType.FOSSILIZED_BONE;
            // Amber yields RAW_GENETIC_EXTRACT and every other input IDENTIFIED_FOSSIL_SAMPLE,
            // whatever sample type was chosen above.
            pendingOutput = PaleogeneticItem.create(amber ? ModItems.RAW_GENETIC_EXTRACT.get() : ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), found, type, 92 + level.f_46441_.m_188503_(8), 2.0, 85.0);
            m_6596_();
        }
        ItemStack output = items.getStackInSlot(1);
        // Work stalls without spending energy while slot 1 holds something not matching
        // pendingOutput, or when output.m_41613_() plus pendingOutput.m_41613_() exceeds
        // output.m_41741_(); with 64 + 1 against 64 it returns here every tick.
        if (!output.m_41619_() && (!ItemStack.m_150942_(output, pendingOutput) || output.m_41613_() + pendingOutput.m_41613_() > output.m_41741_())) return;
        if (energyStorage.getEnergyStored() < 50) return;
        // Each powered tick costs 50, so one item at MAX_PROGRESS 80 takes 80 ticks and 4,000
        // energy; with under 50 stored, progress simply waits.
        energyStorage.consumeEnergy(50); progress++; m_6596_();
        // Particles and sound fire at progress 20, 40, 60 and 80.
        if (progress % 20 == 0 && level instanceof ServerLevel s) {
            s.m_8767_(ParticleTypes.f_175830_, pos.m_123341_()+0.5, pos.m_123342_()+0.9, pos.m_123343_()+0.5, 5, 0.2, 0.2, 0.2, 0.03);
            s.m_5594_(null, pos, SoundEvents.f_144052_, SoundSource.BLOCKS, .35F, 1.5F);
        }
        if (progress >= MAX_PROGRESS) {
            // An empty slot 1 receives pendingOutput.m_41777_(); otherwise the existing stack is
            // grown by pendingOutput's m_41613_ and set back through setStackInSlot so
            // onContentsChanged runs.
            if (output.m_41619_()) items.setStackInSlot(1, pendingOutput.m_41777_());
            else { output.m_41769_(pendingOutput.m_41613_()); items.setStackInSlot(1, output); }
            // One input item is consumed per result, and the pending pair is cleared so the next
            // input rolls a fresh result.
            items.extractItem(0, 1, false); pendingInput = pendingOutput = ItemStack.f_41583_; progress = 0; m_6596_();
            level.m_5594_(null, pos, SoundEvents.f_11871_, SoundSource.BLOCKS, .7F, 1.4F);
        }
    }

    @Override public Component m_5446_() { return Component.m_237115_("block.mesozoic.amber_sonicator"); }
    @Override @Nullable
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
        return new TripoMachineMenu(id, inv, items, dataAccess, this);
    }

    @Override @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // A side disabled by MachineIoManager exposes no capability at all, energy included.
        if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty();
        if (cap == ForgeCapabilities.ENERGY) return energyCap.cast();
        // A null side gets the raw two-slot handler; any real side gets MachineAutomationHandler
        // over the same slots.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return (side == null ? itemCap : automationCap).cast();
        return super.getCapability(cap, side);
    }

    @Override public void invalidateCaps() { super.invalidateCaps(); energyCap.invalidate(); itemCap.invalidate(); automationCap.invalidate(); }
    @Override public void reviveCaps() { super.reviveCaps(); energyCap = LazyOptional.of(() -> energyStorage); itemCap = LazyOptional.of(() -> items); automationCap = LazyOptional.of(() -> new MachineAutomationHandler(items)); }
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128405_("Progress", progress);
        tag.m_128365_("Items", items.serializeNBT());
        tag.m_128365_("PendingOutput", pendingOutput.m_41739_(new CompoundTag()));
        tag.m_128365_("PendingInput", pendingInput.m_41739_(new CompoundTag()));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        // Progress is clamped to 0..79, one below MAX_PROGRESS, so a restored machine needs at
        // least one more powered tick to finish an item.
        progress = Math.max(0, Math.min(79, tag.m_128451_("Progress")));
        if (tag.m_128441_("Items")) items.deserializeNBT(tag.m_128469_("Items"));
        pendingOutput = ItemStack.m_41712_(tag.m_128469_("PendingOutput"));
        pendingInput = ItemStack.m_41712_(tag.m_128469_("PendingInput"));
    }
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    public AABB getRenderBoundingBox() { return new AABB(f_58858_).m_82377_(1.5D, 2.0D, 1.5D); }
    @Override public Packet m_58483_() { return getUpdatePacket(); }
}
