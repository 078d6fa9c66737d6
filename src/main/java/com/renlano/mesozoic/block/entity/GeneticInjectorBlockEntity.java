/*
 * Runs a timed machine that uses one blueprint and one unfilled syringe to make a filled syringe.
 * The new syringe carries the blueprint's species, integrity and stability. Each server tick,
 * tick() picks a state code from the slot contents and spends ENERGY_PER_TICK while the input is
 * valid and energy is present. Once progress reaches TOTAL it calls process(). The data object
 * exposes progress, energy and state to GeneticInjectorMenu, and the update tag reuses the save
 * format so clients get the same fields. MachineIoManager decides whether the machine may run,
 * moves items automatically and can hide capabilities on disabled sides.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.item.GeneticSyringeItem;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.GeneticInjectorMenu;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Genetic Injector machine — turns a Paleogenetic Blueprint + Empty Genetic Syringe
 * into a Genetic Syringe filled with the blueprint's species data, consuming energy per tick.
 *
 * <p>Slot layout:</p>
 * <ul>
 *   <li>{@link #BLUEPRINT} (0) — Paleogenetic Blueprint</li>
 *   <li>{@link #SYRINGE}   (1) — Empty Genetic Syringe</li>
 *   <li>{@link #OUTPUT}    (2) — Completed Genetic Syringe</li>
 * </ul>
 */
public final class GeneticInjectorBlockEntity extends BaseContainerBlockEntity {

    // ── Slot layout ───────────────────────────────────────────────────────
    public static final int BLUEPRINT = 0;
    public static final int SYRINGE   = 1;
    public static final int OUTPUT    = 2;
    /**
     * Ticks of powered work per syringe. At ENERGY_PER_TICK each, one syringe costs 160 × 25 =
     * 4000 energy.
     */
    public static final int TOTAL     = 160;
    public static final int ENERGY_PER_TICK = 25;

    // ── Energy ────────────────────────────────────────────────────────────
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(
            50_000, 1_000, 0, this::m_6596_);
    /**
     * Handed out by getCapability unless MachineIoManager disables the requested side.
     */
    private LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);

    // ── State ─────────────────────────────────────────────────────────────
    private NonNullList<ItemStack> items = NonNullList.m_122780_(3, ItemStack.f_41583_);
    private int progress;
    /**
     * Holds one of the STATE_ constants below, which the menu reads through data index 5.
     */
    private int stateCode;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PROCESSING = 1;
    public static final int STATE_NO_POWER = 2;
    public static final int STATE_INVALID_INPUT = 3;
    public static final int STATE_COMPLETE = 4;

    // ── ContainerData ─────────────────────────────────────────────────────
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Index layout for the menu: 0 is progress, 1 is TOTAL, 2 is stored energy, 3 is
            // capacity, 4 is ENERGY_PER_TICK and 5 is stateCode. Any other index reads 0.
            return switch (index) {
                case 0 -> progress;
                case 1 -> TOTAL;
                case 2 -> energyStorage.getEnergyStored();
                case 3 -> energyStorage.getMaxEnergyStored();
                case 4 -> ENERGY_PER_TICK;
                case 5 -> stateCode;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only indices 0, 2 and 5 can be written. Writes to the constants at 1, 3 and 4 are
            // ignored.
            if (index == 0) progress = value;
            if (index == 2) energyStorage.setEnergy(value);
            if (index == 5) stateCode = value;
        }

        @Override
        public int m_6499_() {
            // Matches the six indices readable above.
            return 6;
        }
    };

    // ── Constructor ───────────────────────────────────────────────────────

    public GeneticInjectorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GENETIC_INJECTOR.get(), pos, state);
    }

    // ── Tick ──────────────────────────────────────────────────────────────

    public static void tick(Level level, BlockPos pos, BlockState state,
                            GeneticInjectorBlockEntity be) {
        // Runs only on the server, and MachineIoManager.canRun can stop the tick before auto IO
        // happens.
        if (level.f_46443_) return;
        if (!MachineIoManager.canRun(be)) return;
        MachineIoManager.tickAutoIo(be);

        // Snapshot of the old values, so a block update is sent only when activity or state
        // actually changes.
        boolean wasActive = be.progress > 0;
        int prevState = be.stateCode;

        ItemStack output = be.items.get(OUTPUT);
        ItemStack blueprint = be.items.get(BLUEPRINT);
        ItemStack syringe = be.items.get(SYRINGE);

        // Branch order decides the state. A filled OUTPUT wins over everything, then an empty
        // input pair, then invalid input, and only then power.
        if (!output.m_41619_()) {
            be.stateCode = STATE_COMPLETE;
            // Progress is left unchanged in this branch; it only triggers m_6596_.
            if (be.progress > 0) {
                be.m_6596_();
            }
        } else if (blueprint.m_41619_() && syringe.m_41619_()) {
            be.stateCode = STATE_IDLE;
            be.progress = 0;
        } else if (!be.canProcess()) {
            be.stateCode = STATE_INVALID_INPUT;
            be.progress = 0;
        } else if (be.energyStorage.getEnergyStored() >= ENERGY_PER_TICK) {
            // ── Genetics: energy per tick ──────────────────────────────
            be.energyStorage.consumeEnergy(ENERGY_PER_TICK);
            // Energy is taken one tick's worth at a time before progress rises. A store below 25
            // stalls the run at STATE_NO_POWER.
            be.progress++;
            be.stateCode = STATE_PROCESSING;

            if (be.progress >= TOTAL) {
                // Progress is reset before process() so the next syringe starts from zero.
                be.progress = 0;
                be.process();
                be.stateCode = STATE_COMPLETE;
            }
            be.m_6596_();
        } else {
            // Progress is kept, so the run resumes where it stopped once energy returns.
            be.stateCode = STATE_NO_POWER;
        }

        if (wasActive != be.progress > 0 || prevState != be.stateCode) {
            be.m_6596_();
            // Sent only on a change, so unchanged ticks do not trigger a block update.
            level.m_7260_(pos, state, state, 3);
        }
    }

    // ── Recipe check ──────────────────────────────────────────────────────

    private boolean canProcess() {
        // Output must be empty
        if (!items.get(OUTPUT).m_41619_()) return false;

        ItemStack blueprint = items.get(BLUEPRINT);
        ItemStack syringe   = items.get(SYRINGE);

        // Must have a blueprint with genetic data
        if (!blueprint.m_150930_(ModItems.GENETIC_BLUEPRINT.get()))        return false;
        // A blueprint without readable genetic data cannot be processed.
        PaleogeneticData.Data data = PaleogeneticData.read(blueprint);
        if (data == null)                                                  return false;

        // Must have an empty genetic syringe (not already filled)
        if (!syringe.m_150930_(ModItems.GENETIC_SYRINGE.get()))            return false;
        // A syringe that already holds data is rejected, so its contents are never overwritten.
        if (GeneticSyringeItem.isFilled(syringe))                         return false;

        return true;
    }

    // ── Process ───────────────────────────────────────────────────────────

    private void process() {
        ItemStack blueprint = items.get(BLUEPRINT);
        PaleogeneticData.Data geneticData = PaleogeneticData.read(blueprint);
        // The data is read again here. If it is missing, nothing is consumed and OUTPUT stays
        // empty.
        if (geneticData == null) return;

        // Create a filled genetic syringe
        ItemStack result = new ItemStack(ModItems.GENETIC_SYRINGE.get());
        GeneticSyringeItem.fill(result, geneticData.species(),
                geneticData.integrity(), geneticData.stability());

        // The inputs are reduced only after the result is built. OUTPUT is set directly because
        // canProcess required it to be empty.
        blueprint.m_41774_(1);
        items.get(SYRINGE).m_41774_(1);
        items.set(OUTPUT, result);

        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11772_,
                    SoundSource.BLOCKS, 1.0F, 1.25F);
        }
    }

    // ── Container ─────────────────────────────────────────────────────────

    @Override
    protected Component m_6820_() {
        return Component.m_237115_("container.mesozoic.genetic_injector");
    }

    @Override
    protected AbstractContainerMenu m_6555_(
            int id, Inventory inventory) {
        return new GeneticInjectorMenu(id, inventory, this, data);
    }

    /**
     * Reports three slots, matching the items list.
     */
    @Override
    public int m_6643_() { return 3; }

    @Override
    public boolean m_7983_() { return items.stream().allMatch(ItemStack::m_41619_); }

    @Override
    public ItemStack m_8020_(int slot) { return items.get(slot); }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return ContainerHelper.m_18969_(items, slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        // Stacks larger than m_6893_() are cut down to that size.
        if (stack.m_41613_() > this.m_6893_()) {
            stack.m_41764_(this.m_6893_());
        }
        m_6596_();
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        // Slot rules match canProcess: a blueprint needs readable data and a syringe must be
        // unfilled.
        if (slot == BLUEPRINT) {
            return stack.m_150930_(ModItems.GENETIC_BLUEPRINT.get())
                    && PaleogeneticData.read(stack) != null;
        }
        if (slot == SYRINGE) {
            return stack.m_150930_(ModItems.GENETIC_SYRINGE.get())
                    && !GeneticSyringeItem.isFilled(stack);
        }
        // OUTPUT, like any other index, accepts nothing placed into it.
        return false;
    }
    @Override
    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    @Override
    public void m_6211_() {
        items.clear();
    }
    // ── Capabilities ──────────────────────────────────────────────────────

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // A disabled side hides every capability, not only energy.
        if (MachineIoManager.isSideDisabled(this, side)) {
            return LazyOptional.empty();
        }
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
        // A new LazyOptional is built because the invalidated one cannot be brought back.
        energyHandler = LazyOptional.of(() -> energyStorage);
    }

    // ── Persistence ───────────────────────────────────────────────────────

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Writes items, progress, energy and state; the update tag reuses this same method.
        ContainerHelper.m_18973_(tag, items);
        tag.m_128405_("Progress", progress);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128405_("StateCode", stateCode);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Starts from a fresh three-slot list, so any slot missing from the tag loads empty
        // instead of keeping its old stack.
        items = NonNullList.m_122780_(3, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        // Progress is clamped to 0..TOTAL, while StateCode is read without clamping.
        progress = Math.max(0, Math.min(TOTAL, tag.m_128451_("Progress")));
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        stateCode = tag.m_128451_("StateCode");
    }

    /**
     * True only while a run is part-way done, because process() follows a reset of progress to 0.
     */
    public boolean isActive() {
        return progress > 0;
    }

    @Override
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_).m_82377_(1.5, 2.5, 1.5);
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Client sync carries the same fields as saving does.
        m_183515_(tag);
        return tag;
    }

    @Override
    public Packet m_58483_() {
        // Delegates to getUpdatePacket, which builds the packet from this block entity.
        return getUpdatePacket();
    }
}
