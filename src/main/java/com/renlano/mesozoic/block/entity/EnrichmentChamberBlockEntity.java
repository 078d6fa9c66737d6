/*
 * Runs a two-slot processing machine: slot 0 holds the input and slot 1 the output. On each tick
 * where the level's f_46443_ flag is clear, tick looks up an EnrichmentRecipe for the input, or
 * falls back to getFallbackEnrichmentResult. It then spends energy scaled by the MachineTier,
 * advances progress, and on completion turns one or more input items into output; ore inputs get a
 * tier- and gas-based yield. The energy storage, gas tank and item handler all call m_6596_ on
 * change, and Forge capabilities expose them, wrapping sided item access in
 * MachineAutomationHandler. State is written to and read from NBT, and dataAccess mirrors it to
 * the open menu.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.inventory.EnrichmentChamberMenu;
import com.renlano.mesozoic.inventory.MachineAutomationHandler;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.recipe.EnrichmentRecipe;
import com.renlano.mesozoic.transport.GasHandler;
import com.renlano.mesozoic.transport.GasTank;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EnrichmentChamberBlockEntity extends BlockEntity implements MenuProvider {
    public static final int GAS_CAPACITY = 8000;
    /**
     * A completed ore operation drains this much gas, and the tank must hold at least this amount
     * for the yield bonus to apply.
     */
    public static final int GAS_PER_OPERATION = 50;

    /**
     * These construction limits only last until upgrade or m_142466_ calls configure with the
     * tier's max energy and transfer; the trailing callback is the same m_6596_ hook the gas tank
     * and items use.
     */
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(
            100000, 4096, 0, this::m_6596_);
    private LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);
    public final GasTank gasTank = new GasTank(GAS_CAPACITY, this::m_6596_);
    private LazyOptional<GasHandler> gasHandler = LazyOptional.of(() -> gasTank);

    /**
     * Two slots: index 0 is the input, index 1 the output; every content change calls m_6596_.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) { m_6596_(); }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Only slot 0 passes the validity check; tick fills slot 1 with setStackInSlot or by
            // growing the stack already there.
            return slot == 0;
        }
    };

    private LazyOptional<IItemHandler> itemCapability = LazyOptional.of(() -> itemHandler);
    /**
     * Sided item access wraps the same itemHandler, so automation and direct access see one set of
     * stacks.
     */
    private LazyOptional<IItemHandler> automationCapability = LazyOptional.of(() -> new MachineAutomationHandler(itemHandler));

    private MachineTier tier = MachineTier.BASIC;

    public int progress = 0;
    /**
     * Holds either a recipe id or "fallback:" plus the input's registry key; empty means no
     * operation is being tracked.
     */
    private String processingRecipe = "";
    /**
     * maxProgress and energyPerTick are overwritten from the matched recipe on every tick that has
     * a result; the defaults equal the fallback values of 100 and 50.
     */
    public int maxProgress = 100;
    public int energyPerTick = 50;
    private boolean active = false;

    public MachineTier tier() {
        return tier;
    }

    /**
     * Only a single step up is accepted: from a tier with ordinal 0, next must have ordinal 1, and
     * skipping or going back returns false. It also refuses when f_58857_ is null or its f_46443_
     * flag is set, then reconfigures energy limits and pushes a block update.
     */
    public boolean upgrade(MachineTier next) {
        if (f_58857_ == null || f_58857_.f_46443_ || next.ordinal() != tier.ordinal() + 1) return false;
        tier = next;
        energyStorage.configure(tier.getMaxEnergy(), tier.getMaxTransfer(), 0);
        m_6596_();
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        return true;
    }

    public EnrichmentChamberBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ENRICHMENT_CHAMBER.get(), pos, state);
    }

    /**
     * An empty stack never matches. A match makes tick apply the tier ore yield and possible gas
     * bonus instead of just the result's count.
     */
    public static boolean isPulverizableOreInput(ItemStack input) {
        if (input.m_41619_()) return false;
        Item item = input.m_41720_();
        return item == Items.f_151050_ || item == Items.f_41834_ || item == Items.f_150964_
                || item == Items.f_151053_
                || item == Items.f_41833_ || item == Items.f_150967_ || item == Items.f_41836_
                || item == Items.f_151051_ || item == Items.f_150965_ || item == Items.f_150966_
                || item == ModItems.RAW_TIN.get() || item == ModItems.TIN_ORE_ITEM.get()
                || item == ModItems.DEEPSLATE_TIN_ORE_ITEM.get()
                || item == ModItems.RAW_SILVER.get() || item == ModItems.SILVER_ORE_ITEM.get()
                || item == ModItems.DEEPSLATE_SILVER_ORE_ITEM.get()
                || item == ModItems.RAW_LEAD.get() || item == ModItems.LEAD_ORE_ITEM.get()
                || item == ModItems.DEEPSLATE_LEAD_ORE_ITEM.get()
                || item == ModItems.RAW_OSMIUM.get() || item == ModItems.OSMIUM_ORE_ITEM.get()
                || item == ModItems.DEEPSLATE_OSMIUM_ORE_ITEM.get()
                || item == ModItems.RAW_LITHIUM.get() || item == ModItems.LITHIUM_ORE_ITEM.get()
                || item == ModItems.DEEPSLATE_LITHIUM_ORE_ITEM.get()
                || item == ModItems.RAW_URANIUM.get() || item == ModItems.URANIUM_ORE_ITEM.get()
                || item == ModItems.DEEPSLATE_URANIUM_ORE_ITEM.get();
    }

    /**
     * Identity test against the mod's pulverized items; an empty stack is never a match.
     */
    public static boolean isPulverizedOreOutput(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        return item == ModItems.PULVERIZED_IRON.get()
                || item == ModItems.PULVERIZED_GOLD.get()
                || item == ModItems.PULVERIZED_COPPER.get()
                || item == ModItems.PULVERIZED_TIN.get()
                || item == ModItems.PULVERIZED_SILVER.get()
                || item == ModItems.PULVERIZED_LEAD.get()
                || item == ModItems.PULVERIZED_OSMIUM.get()
                || item == ModItems.PULVERIZED_LITHIUM.get()
                || item == ModItems.PULVERIZED_URANIUM.get();
    }

    // Used when no enrichment recipe matches the input.
    public static ItemStack getFallbackEnrichmentResult(ItemStack input) {
        // An empty result makes tick call resetProcessing, so inputs with no recipe and no entry
        // here never make progress.
        if (input.m_41619_()) return ItemStack.f_41583_;
        Item item = input.m_41720_();
        // Checks run top to bottom and the first match wins; any item not listed reaches the empty
        // return at the end.
        if (item == ModItems.RAW_TIN.get() || item == ModItems.TIN_ORE_ITEM.get() || item == ModItems.DEEPSLATE_TIN_ORE_ITEM.get()) return new ItemStack(ModItems.TIN_INGOT.get(), 2);
        if (item == ModItems.RAW_SILVER.get() || item == ModItems.SILVER_ORE_ITEM.get() || item == ModItems.DEEPSLATE_SILVER_ORE_ITEM.get()) return new ItemStack(ModItems.SILVER_INGOT.get(), 2);
        if (item == ModItems.RAW_LEAD.get() || item == ModItems.LEAD_ORE_ITEM.get() || item == ModItems.DEEPSLATE_LEAD_ORE_ITEM.get()) return new ItemStack(ModItems.LEAD_INGOT.get(), 2);
        if (item == ModItems.RAW_LITHIUM.get() || item == ModItems.LITHIUM_ORE_ITEM.get() || item == ModItems.DEEPSLATE_LITHIUM_ORE_ITEM.get()) return new ItemStack(ModItems.LITHIUM_INGOT.get(), 2);
        if (item == ModItems.RAW_OSMIUM.get() || item == ModItems.OSMIUM_ORE_ITEM.get() || item == ModItems.DEEPSLATE_OSMIUM_ORE_ITEM.get()) return new ItemStack(ModItems.OSMIUM_INGOT.get(), 2);
        if (item == ModItems.RAW_URANIUM.get() || item == ModItems.URANIUM_ORE_ITEM.get() || item == ModItems.DEEPSLATE_URANIUM_ORE_ITEM.get()) return new ItemStack(ModItems.URANIUM_INGOT.get(), 2);
        // Ingots listed here are themselves inputs, so an ore becomes an ingot in one operation
        // and can be fed back for another product; the fossil and oil entries chain the same way.
        if (item == ModItems.URANIUM_INGOT.get()) return new ItemStack(ModItems.YELLOWCAKE_URANIUM.get(), 2);
        if (item == ModItems.FOSSILIFEROUS_STONE.get()
                || item == ModItems.FOSSILIFEROUS_SANDSTONE.get()
                || item == ModItems.FOSSILIFEROUS_SHALE.get()
                || item == ModItems.FOSSILIFEROUS_CLAYSTONE.get()) return new ItemStack(ModItems.BIO_FOSSIL.get(), 2);
        if (item == ModItems.BIO_FOSSIL.get()
                || item == ModItems.BONE_FRAGMENT.get()
                || item == ModItems.FOSSIL_FRAGMENT.get()
                || item == ModItems.FOSSILIZED_TOOTH.get()
                || item == ModItems.SHELL_FOSSIL.get()
                || item == ModItems.PLANT_FOSSIL.get()) return new ItemStack(ModItems.RAW_GENETIC_EXTRACT.get(), 2);
        if (item == Items.f_151050_ || item == Items.f_41834_ || item == Items.f_150964_) return new ItemStack(Items.f_42416_, 2);
        if (item == Items.f_151051_ || item == Items.f_150965_ || item == Items.f_150966_) return new ItemStack(Items.f_151052_, 2);
        if (item == Items.f_151053_ || item == Items.f_41833_ || item == Items.f_150967_ || item == Items.f_41836_) return new ItemStack(Items.f_42417_, 2);
        if (item == Items.f_41835_ || item == Items.f_150963_) return new ItemStack(Items.f_42413_, 2);
        if (item == Items.f_42010_ || item == Items.f_150994_) return new ItemStack(Items.f_42415_, 2);
        if (item == Items.f_42107_ || item == Items.f_150969_) return new ItemStack(Items.f_42616_, 2);
        // Most entries give 2 items; these two give 12, the next gives 6, and the bucket and
        // canister entries give 1.
        if (item == Items.f_41853_ || item == Items.f_150993_) return new ItemStack(Items.f_42534_, 12);
        if (item == Items.f_41977_ || item == Items.f_150968_) return new ItemStack(Items.f_42451_, 12);
        if (item == Items.f_42154_) return new ItemStack(Items.f_42692_, 6);
        if (item == Items.f_42792_) return new ItemStack(Items.f_42419_, 2);
        if (item == ModItems.CRUDE_OIL_DEPOSIT_ITEM.get()) return new ItemStack(ModItems.DESALTED_OIL.get(), 2);
        if (item == ModItems.CRUDE_OIL_BUCKET.get()) return new ItemStack(ModItems.DESALTED_OIL.get(), 1);
        if (item == ModItems.DESALTED_OIL.get()) return new ItemStack(ModItems.RAW_NAPHTHA.get(), 2);
        if (item == ModItems.RAW_NAPHTHA.get() || item == ModItems.HEAVY_OIL_RESIDUE.get()) return new ItemStack(ModItems.CRACKED_GASOLINE.get(), 2);
        if (item == ModItems.CRACKED_GASOLINE.get()) return new ItemStack(ModItems.GASOLINE_CANISTER.get(), 1);
        if (item == Items.f_41909_) return new ItemStack(ModItems.ANHYDROUS_ETHANOL.get(), 2);
        if (item == ModItems.ANHYDROUS_ETHANOL.get()) return new ItemStack(ModItems.BIOGASOLINE_CANISTER.get(), 1);
        return ItemStack.f_41583_;
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        // With f_46443_ set, nothing runs: no IO, no progress and no active-state update.
        if (level.f_46443_) return;
        // canRun is checked before auto IO, so a refused machine neither moves items nor changes
        // its active flag.
        if (!MachineIoManager.canRun(this)) return;
        MachineIoManager.tickAutoIo(this);

        boolean wasActive = this.active;
        boolean currentlyActive = false;

        ItemStack input = itemHandler.getStackInSlot(0);

        if (!input.m_41619_()) {
            // Recipe lookup needs a container, so a temporary one-slot container holds the input
            // stack.
            SimpleContainer inventory = new SimpleContainer(1);
            inventory.m_6836_(0, input);

            Optional<EnrichmentRecipe> recipe = level.m_7465_()
                    .m_44015_(EnrichmentRecipe.Type.INSTANCE, inventory, level);

            ItemStack result = ItemStack.f_41583_;
            String recipeId = "";
            // Defaults used when neither a recipe nor a fallback matches; in that case result
            // stays empty and the values are ignored.
            int reqEnergy = 50;
            int reqTime = 100;

            if (recipe.isPresent()) {
                EnrichmentRecipe currentRecipe = recipe.get();
                recipeId = currentRecipe.m_6423_().toString();
                result = currentRecipe.m_5874_(inventory, level.m_9598_());
                reqEnergy = currentRecipe.getEnergyPerTick();
                reqTime = currentRecipe.getProcessingTime();
            } else {
                ItemStack fallback = getFallbackEnrichmentResult(input);
                if (!fallback.m_41619_()) {
                    // The fallback id is built from the input item, so switching between two
                    // fallback inputs counts as a recipe change.
                    recipeId = "fallback:" + ForgeRegistries.ITEMS.getKey(input.m_41720_());
                    result = fallback;
                    reqEnergy = 50;
                    reqTime = 100;
                }
            }

            if (!result.m_41619_()) {
                // Progress resets only when switching away from a known recipe; with an empty
                // processingRecipe, any existing progress is kept.
                if (!processingRecipe.isEmpty() && !processingRecipe.equals(recipeId)) {
                    progress = 0;
                }

                // The new id is marked changed so it is saved even if no progress is made this
                // tick.
                if (!processingRecipe.equals(recipeId)) {
                    processingRecipe = recipeId;
                    m_6596_();
                }

                ItemStack outputSlot = itemHandler.getStackInSlot(1);

                this.energyPerTick = reqEnergy;
                this.maxProgress = reqTime;

                // Room is checked against the result's own count, not the final ore yield; the
                // exact fit is worked out later with maxFitBatches.
                if (canOutput(outputSlot, result)) {
                    // Cost and speed both scale with the tier. For example, 50 energy with
                    // multipliers of 2 and 2 costs 100 per tick and finishes a 100-step operation
                    // in 50 ticks.
                    int tickEnergy = energyPerTick * tier.energyMultiplier();
                    // When stored energy is short, nothing is consumed and progress is held, not
                    // reset.
                    if (energyStorage.getEnergyStored() >= tickEnergy) {
                        energyStorage.consumeEnergy(tickEnergy);
                        progress += tier.speedMultiplier();
                        currentlyActive = true;

                        if (progress >= maxProgress) {
                            progress = 0;

                            boolean isOre = isPulverizableOreInput(input);

                            // Non-ore inputs yield exactly the result's count per batch.
                            int multPerOre = result.m_41613_();
                            boolean gasBonus = false;
                            if (isOre) {
                                // Ores yield by tier; stored gas grants a bonus multiplier
                                int tierMult = tier.oreMultiplicationYield();
                                // Gas is checked once per completed operation, not per batch, and
                                // drained only when a batch runs. Parallel batches share one 50-unit
                                // charge and one bonus.
                                if (gasTank.amount() >= GAS_PER_OPERATION) {
                                    gasBonus = true;
                                    tierMult = Math.max(3, tierMult + 1);
                                }
                                // Example: tier yield 2, result count 2, gas at 60: tierMult
                                // becomes max(3, 3) = 3, giving 3 per ore; without gas it gives 2.
                                // The yield never exceeds 5.
                                multPerOre = Math.min(5, Math.max(multPerOre, tierMult));
                            }

                            // Batches are limited by both the tier's lanes and the input count.
                            // Example: 4 lanes, 10 inputs, empty output, limit 64, 3 per ore:
                            // maxFitBatches = 21, batches = 4, producing 12 and using 4 inputs.
                            int maxParallel = Math.min(tier.parallelFactoryLanes(), input.m_41613_());
                            int curOutCount = outputSlot.m_41619_() ? 0 : outputSlot.m_41613_();
                            // No batch runs when the room left is smaller than one batch's yield.
                            // Example: limit 64, 60 already in the output, 3 per ore: (64 - 60) / 3
                            // = 1 batch. With 63 already present, (1) / 3 = 0, and the operation
                            // waits at its finished point.
                            int maxFitBatches = (result.m_41741_() - curOutCount) / Math.max(1, multPerOre);
                            int batches = Math.min(Math.max(1, maxParallel), maxFitBatches);
                            if (batches < 1) {
                                // With no room, progress is pinned at maxProgress, so every later
                                // tick with energy finishes again and retries. Each retry still
                                // spends that tick's energy, no gas is drained, and the shrink and
                                // grow below change nothing.
                                progress = maxProgress;
                            } else if (gasBonus) {
                                gasTank.drain(GAS_PER_OPERATION, false);
                            }
                            int totalProduced = batches * multPerOre;

                            // Each batch consumes exactly one input item, whatever its yield.
                            input.m_41774_(batches);

                            if (outputSlot.m_41619_()) {
                                ItemStack outCopy = result.m_41777_();
                                // A fresh output is a copy of the result with its count set to the
                                // produced total, capped at the stack limit.
                                outCopy.m_41764_(Math.min(outCopy.m_41741_(), totalProduced));
                                itemHandler.setStackInSlot(1, outCopy);
                            } else {
                                outputSlot.m_41769_(Math.min(outputSlot.m_41741_() - outputSlot.m_41613_(), totalProduced));
                            }
                            m_6596_();
                        }
                    }
                }
            } else {
                resetProcessing();
            }
        } else {
            resetProcessing();
        }

        // Besides real on/off changes, a block update is also sent whenever the level's m_46467_
        // value is a multiple of 20.
        boolean stateChanged = (currentlyActive != wasActive) || (level.m_46467_() % 20L == 0L);
        if (stateChanged) {
            this.active = currentlyActive;
            m_6596_();
            level.m_7260_(pos, state, state, 3);
        } else if (currentlyActive) {
            // While running, the entity is marked changed every tick, but a block update is sent
            // only on the condition above.
            m_6596_();
        }
    }

    private void resetProcessing() {
        // The m_6596_ call is skipped when nothing needs clearing, so idle machines are not marked
        // changed every tick.
        if (progress != 0 || !processingRecipe.isEmpty()) {
            progress = 0;
            processingRecipe = "";
            m_6596_();
        }
    }

    private boolean canOutput(ItemStack outputSlot, ItemStack result) {
        // An empty output slot always has room; otherwise the stacks must pass ItemStack.m_150942_
        // and the combined count must fit the stack limit.
        if (outputSlot.m_41619_()) return true;
        if (!ItemStack.m_150942_(outputSlot, result)) return false;
        return outputSlot.m_41613_() + result.m_41613_() <= outputSlot.m_41741_();
    }

    public void drops() {
        // Both slots are copied into a temporary container and dropped at the block position;
        // nothing happens without a level or with f_46443_ set.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        SimpleContainer inventory = new SimpleContainer(itemHandler.getSlots());
        for (int i = 0; i < itemHandler.getSlots(); i++) {
            inventory.m_6836_(i, itemHandler.getStackInSlot(i));
        }
        Containers.m_19002_(f_58857_, f_58858_, inventory);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.enrichment_chamber");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // The menu reads machine values through dataAccess, not through direct field access.
        return new EnrichmentChamberMenu(id, inv, this, dataAccess);
    }

    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Indices 5-8 carry energy values split into 16-bit halves
            return switch (index) {
                // Indices 0 and 1 give full ints, and 5 to 8 repeat the same energy values in
                // halves.
                case 0 -> energyStorage.getEnergyStored();
                case 1 -> energyStorage.getMaxEnergyStored();
                case 2 -> progress;
                case 3 -> maxProgress;
                case 4 -> energyPerTick;
                // Example: 100000 energy gives 100000 & 0xFFFF = 34464 and 100000 >>> 16 = 1,
                // which combine back to 1 × 65536 + 34464 = 100000.
                case 5 -> energyStorage.getEnergyStored() & 0xFFFF;
                case 6 -> energyStorage.getEnergyStored() >>> 16;
                case 7 -> energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 8 -> energyStorage.getMaxEnergyStored() >>> 16;
                case 9 -> gasTank.amount();
                case 10 -> gasTank.capacity();
                case 11 -> tier.ordinal();
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only indices 0, 2, 3, 4 and 11 are writable; writes to the split halves, maximum
            // energy and gas are ignored.
            switch (index) {
                case 0 -> energyStorage.setEnergy(value);
                case 2 -> progress = value;
                case 3 -> maxProgress = value;
                case 4 -> energyPerTick = value;
                case 11 -> tier = MachineTier.load(value);
                default -> { }
            }
        }

        @Override
        public int m_6499_() {
            // Twelve values, indices 0 to 11; reads above that return 0.
            return 12;
        }
    };

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // A disabled side gets no capability at all, including any the superclass would provide.
        if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty();
        if (cap == ForgeCapabilities.ENERGY) return energyHandler.cast();
        // A null side gets the raw handler; any real side gets the automation wrapper around it.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return (side == null ? itemCapability : automationCapability).cast();
        if (cap == GasHandler.CAPABILITY) return gasHandler.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // All four holders are invalidated so that cached references elsewhere stop working when
        // the capabilities go away.
        energyHandler.invalidate();
        itemCapability.invalidate();
        automationCapability.invalidate();
        gasHandler.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // Invalidated holders are not reused; fresh ones are built over the same storage objects.
        energyHandler = LazyOptional.of(() -> energyStorage);
        itemCapability = LazyOptional.of(() -> itemHandler);
        automationCapability = LazyOptional.of(() -> new MachineAutomationHandler(itemHandler));
        gasHandler = LazyOptional.of(() -> gasTank);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The tier is saved by ordinal and restored through MachineTier.load.
        tag.m_128405_("MachineTier", tier.ordinal());
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128365_("Gas", gasTank.save());
        tag.m_128365_("Inventory", itemHandler.serializeNBT());
        tag.m_128405_("Progress", progress);
        tag.m_128359_("ProcessingRecipe", processingRecipe);
        tag.m_128405_("MaxProgress", maxProgress);
        tag.m_128405_("EnergyPerTick", energyPerTick);
        tag.m_128379_("Active", active);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        tier = MachineTier.load(tag.m_128451_("MachineTier"));
        // The tier and its limits are set before energy is restored, so the stored amount is
        // applied under the tier's capacity, not the construction one.
        energyStorage.configure(tier.getMaxEnergy(), tier.getMaxTransfer(), 0);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        if (tag.m_128441_("Gas")) gasTank.load(tag.m_128469_("Gas"));
        itemHandler.deserializeNBT(tag.m_128469_("Inventory"));
        // A missing MaxProgress keeps the current value; a stored value below 1 becomes 1.
        if (tag.m_128441_("MaxProgress")) this.maxProgress = Math.max(1, tag.m_128451_("MaxProgress"));
        // Progress is clamped to 0 through maxProgress - 1. Example: MaxProgress 100 with saved
        // Progress 150 loads as 99, so the operation completes on the next working tick.
        this.progress = Math.max(0, Math.min(this.maxProgress - 1, tag.m_128451_("Progress")));
        this.processingRecipe = tag.m_128461_("ProcessingRecipe");
        // A missing EnergyPerTick keeps the current value; stored values below 1 become 1.
        if (tag.m_128441_("EnergyPerTick")) this.energyPerTick = Math.max(1, tag.m_128451_("EnergyPerTick"));
        this.active = tag.m_128471_("Active");
    }

    public boolean isActive() {
        // Reports active while paused mid-operation as well, since any progress above zero counts.
        return active || progress > 0;
    }

    /**
     * The block update is sent only when a level exists and its f_46443_ flag is clear; the field
     * and m_6596_ call always apply.
     */
    public void setActive(boolean active) {
        this.active = active;
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    public ItemStackHandler getItemHandler() { return itemHandler; }

    @Override
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_).m_82377_(1.5, 2.5, 1.5);
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // The update tag carries every saved field, so the receiving side gets tier, energy, gas,
        // inventory and progress together.
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
