/*
 * Runs a tiered isotope separation machine: each server tick it reads the input slot, looks up a
 * separator recipe or else a hardcoded fallback table, and turns one input item into a main
 * product, an optional byproduct and a fixed amount of gas. A cycle advances only while both
 * output slots and the gas tank can take the whole result and the energy buffer covers the
 * per-tick cost; progress then grows by the tier's speed multiplier until it reaches the required
 * time. Tier, energy, inventory, gas, recipe id, progress and the active flag are saved to NBT and
 * also go into client update tags. A nine-value data block feeds the menu, and Forge capabilities
 * expose energy, items and drain-only gas, each gated by the IO manager's per-side settings.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.inventory.IsotopeSeparatorMenu;
import com.renlano.mesozoic.inventory.MachineAutomationHandler;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.recipe.IsotopeSeparatorRecipe;
import com.renlano.mesozoic.transport.GasHandler;
import com.renlano.mesozoic.transport.GasStack;
import com.renlano.mesozoic.transport.GasTank;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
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

public class IsotopeSeparatorBlockEntity extends BlockEntity implements MenuProvider {

    // --- ENERGY STORAGE ---
    // 200K RF capacity, 2048 RF/t max transfer.
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(
            200000,   // base capacity — raised by upgrade() and load() to max(200000, tier.getMaxEnergy())
            2048,     // max transfer per tick
            0,        // no external extraction
            this::m_6596_
    );
    /**
     * Wraps the same storage object; invalidateCaps kills this optional and reviveCaps builds a
     * fresh one.
     */
    private LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);

    // Output gas tank
    public final GasTank outputGasTank = new GasTank(16000, this::m_6596_);
    /**
     * Drain-only gas view: fill always reports 0 accepted, so nothing can push gas in, while drain
     * goes straight to the output tank.
     */
    private LazyOptional<GasHandler> gasCapability = LazyOptional.of(() -> new GasHandler() {
        @Override public int fill(GasStack resource, boolean simulate) { return 0; }
        @Override public GasStack drain(int maxDrain, boolean simulate) {
            return IsotopeSeparatorBlockEntity.this.outputGasTank.drain(maxDrain, simulate);
        }
    });

    // --- INVENTORY ---
    // Slot 0: input
    // Slot 1: main output (isotope item)
    // Slot 2: residue output (byproduct item)
    private final ItemStackHandler itemHandler = new ItemStackHandler(3) {
        // Any slot change marks the block entity changed so the inventory is saved.
        @Override protected void onContentsChanged(int slot) { m_6596_(); }
        @Override public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Only slot 0 passes this check; tick places outputs with setStackInSlot, which does
            // not consult it.
            return slot == 0;
        }
    };
    /**
     * Handed out when no side is given; sided requests get the automation wrapper below instead.
     */
    private LazyOptional<IItemHandler> itemCapability = LazyOptional.of(() -> itemHandler);
    private LazyOptional<IItemHandler> automationCapability =
            LazyOptional.of(() -> new MachineAutomationHandler(itemHandler));

    // --- EFFECTIVE TIER (for speed multiplier & capacity) ---
    private MachineTier   tier            = MachineTier.BASIC;

    public MachineTier tier() { return tier; }

    /**
     * Server side only, and tiers must be climbed one step at a time: from ordinal 0 only the tier
     * with ordinal 1 is accepted, and any skip or downgrade returns false with nothing changed.
     * Capacity and transfer never fall below the base 200000 and 2048.
     */
    public boolean upgrade(MachineTier newTier) {
        if (f_58857_ == null || f_58857_.f_46443_) return false;
        if (newTier.ordinal() != tier.ordinal() + 1) return false;
        tier = newTier;
        energyStorage.configure(Math.max(200000, tier.getMaxEnergy()), Math.max(2048, tier.getMaxTransfer()), 0);
        m_6596_();
        // Flag 3 sends the block update to clients, so they see the new tier.
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        return true;
    }

    // --- PROCESSING STATE ---
    private String  processingRecipe  = "";
    /**
     * Status codes set in tick: 0 no input, 1 running, 2 no power, 3 input matches nothing, 4 no
     * room for outputs or gas, 5 a cycle finished this tick.
     */
    public  int     status            = 0;
    public  int     progress          = 0;
    public  int     maxProgress       = 100;
    public  int     energyPerTick     = 50;   // RF consumed each processing tick
    private boolean active            = false;

    /**
     * Menu data: 0 and 1 are stored and maximum energy, 2 and 3 progress and its target, 4 cost
     * per tick, 5 and 6 the upper halves of the energy values, 7 status, 8 tier ordinal.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override public int m_6413_(int index) { return switch (index) {
            case 0 -> energyStorage.getEnergyStored();
            case 1 -> energyStorage.getMaxEnergyStored();
            case 2 -> progress;
            case 3 -> maxProgress;
            case 4 -> energyPerTick;
            // Shifts out the low 16 bits; for 200000 RF this gives 3, while the low half is 200000
            // & 0xFFFF = 3392.
            case 5 -> (energyStorage.getEnergyStored() >>> 16) & 0xFFFF;
            case 6 -> (energyStorage.getMaxEnergyStored() >>> 16) & 0xFFFF;
            case 7 -> status;
            case 8 -> tier.ordinal();
            default -> 0;
        }; }
        // Only indices 0, 2, 3 and 4 can be written; writes to the others, status and tier
        // included, are dropped.
        @Override public void m_8050_(int index, int value) { switch (index) {
            case 0 -> energyStorage.setEnergy(value);
            case 2 -> progress     = value;
            case 3 -> maxProgress  = value;
            case 4 -> energyPerTick = value;
            default -> {}
        }}
        // Nine values, matching indices 0 to 8 in the getter.
        @Override public int m_6499_() { return 9; }
    };

    // --- CONSTRUCTOR ---
    public IsotopeSeparatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ISOTOPE_SEPARATOR.get(), pos, state);
    }

    // --- FALLBACK RESULT ---
    public record FallbackIsotopeResult(
            ItemStack result, ItemStack residue,
            String gasName, int gasAmount,
            int energy, int time
    ) {}

    /**
     * Hardcoded isotope separation fallback — used when no recipe matches the input.
     */
    public static FallbackIsotopeResult getFallbackIsotope(ItemStack input) {
        // Empty input and unlisted items both yield null, so callers must null-check the result.
        if (input.m_41619_()) return null;
        Item i = input.m_41720_();

        // ── Uranium chain ──────────────────────────────────────────────────
        if (i == ModItems.RAW_URANIUM.get()
                || i == ModItems.URANIUM_ORE_ITEM.get()
                || i == ModItems.DEEPSLATE_URANIUM_ORE_ITEM.get()) {
            // Record order is product, byproduct, gas name, gas amount, RF per tick, processing
            // time. Raw uranium example: 2 yellowcake plus 1 tritium and 200 tritium gas at 80 RF
            // per tick over 160 progress, so with a speed multiplier of 1 it takes 160 powered
            // ticks and 12800 RF.
            return new FallbackIsotopeResult(
                    new ItemStack(ModItems.YELLOWCAKE_URANIUM.get(), 2),
                    new ItemStack(ModItems.TRITIUM.get(), 1),
                    "tritium", 200, 80, 160);
        }
        if (i == ModItems.URANIUM_INGOT.get()) {
            return new FallbackIsotopeResult(
                    new ItemStack(ModItems.TRITIUM.get(), 1),
                    new ItemStack(ModItems.YELLOWCAKE_URANIUM.get(), 1),
                    "tritium", 250, 100, 200);
        }
        if (i == ModItems.YELLOWCAKE_URANIUM.get()) {
            return new FallbackIsotopeResult(
                    new ItemStack(ModItems.URANIUM_FUEL_ROD.get(), 1),  // product
                    new ItemStack(ModItems.TRITIUM.get(), 1),
                    "tritium", 250, 100, 200);
        }

        // ── Lithium chain ──────────────────────────────────────────────────
        if (i == ModItems.RAW_LITHIUM.get() || i == ModItems.LITHIUM_INGOT.get()
                || i == ModItems.LITHIUM_ORE_ITEM.get()
                || i == ModItems.DEEPSLATE_LITHIUM_ORE_ITEM.get()) {
            return new FallbackIsotopeResult(
                    new ItemStack(ModItems.TRITIUM.get(), 2),
                    new ItemStack(ModItems.HELIUM.get(), 1),
                    "tritium", 400, 80, 140);
        }

        // ── Water / hydrogen chain ─────────────────────────────────────────
        if (i == Items.f_42447_) {
            return new FallbackIsotopeResult(
                    new ItemStack(ModItems.DEUTERIUM.get(), 1),
                    new ItemStack(Items.f_42446_, 1),
                    "deuterium", 400, 80, 160);
        }
        if (i == ModItems.DEUTERIUM.get()) {
            return new FallbackIsotopeResult(
                    new ItemStack(ModItems.TRITIUM.get(), 1),
                    new ItemStack(ModItems.HELIUM.get(), 1),
                    "tritium", 400, 100, 200);
        }

        // ── Oil chain ──────────────────────────────────────────────────────
        if (i == ModItems.CRUDE_OIL_BUCKET.get() || i == ModItems.CRUDE_OIL_DEPOSIT_ITEM.get()) {
            return new FallbackIsotopeResult(
                    new ItemStack(ModItems.DESALTED_OIL.get(), 1),
                    new ItemStack(Items.f_41830_, 1),
                    "lpg", 100, 60, 100);
        }
        if (i == ModItems.DESALTED_OIL.get()) {
            return new FallbackIsotopeResult(
                    new ItemStack(ModItems.RAW_NAPHTHA.get(), 2),
                    new ItemStack(ModItems.HEAVY_OIL_RESIDUE.get(), 1),
                    "lpg", 250, 80, 120);
        }
        if (i == ModItems.HEAVY_OIL_RESIDUE.get()) {
            return new FallbackIsotopeResult(
                    new ItemStack(ModItems.DIESEL_CANISTER.get(), 1),
                    new ItemStack(ModItems.LPG_GAS.get(), 1),
                    "lpg", 200, 80, 120);
        }
        if (i == ModItems.RAW_NAPHTHA.get()) {
            return new FallbackIsotopeResult(
                    new ItemStack(ModItems.CRACKED_GASOLINE.get(), 2),
                    new ItemStack(ModItems.LPG_GAS.get(), 1),
                    "lpg", 150, 80, 120);
        }

        // ── Ethanol ────────────────────────────────────────────────────────
        if (i == Items.f_41909_) {
            return new FallbackIsotopeResult(
                    new ItemStack(ModItems.ANHYDROUS_ETHANOL.get(), 2),
                    new ItemStack(Items.f_42501_, 1),
                    "oxygen", 100, 50, 80);
        }

        // Every branch above returns, so only items matching none of them reach this line.
        return null; // no fallback for this item
    }

    // --- TICK LOGIC ---
    public void tick(Level level, BlockPos pos, BlockState state) {
        // The client only renders; all processing and state changes happen on the server.
        if (level.f_46443_) return;

        // When the machine may not run, the method stops before auto IO and status updates, so
        // status and progress keep their last values.
        if (!MachineIoManager.canRun(this)) return;

        // Auto IO runs before the input is read, so items it moves in this tick can be processed
        // in the same tick.
        MachineIoManager.tickAutoIo(this);

        status = 0; // default: no input

        boolean wasActive             = active;
        boolean currentlyProcessing   = false;

        ItemStack input = itemHandler.getStackInSlot(0);

        if (!input.m_41619_()) {
            // Recipe lookup matches against a container, so the input stack is wrapped in a
            // one-slot one.
            SimpleContainer inv = new SimpleContainer(1);
            inv.m_6836_(0, input);

            Optional<IsotopeSeparatorRecipe> recipe = level.m_7465_()
                    .m_44015_(IsotopeSeparatorRecipe.Type.INSTANCE, inv, level);

            status = 3; // invalid — overwritten once a usable result is found

            ItemStack outputResult = ItemStack.f_41583_;
            ItemStack outputResi   = ItemStack.f_41583_;
            String    recipeId     = "";
            // Defaults used by the recipe path, which never changes the amount; it only switches
            // the gas name to deuterium when the product is deuterium.
            String    producedGas  = "tritium";
            int       producedGasAmt = 200;

            if (recipe.isPresent()) {
                IsotopeSeparatorRecipe r = recipe.get();
                recipeId        = r.m_6423_().toString();
                outputResult    = r.m_5874_(inv, level.m_9598_());
                outputResi      = r.residue().m_41777_();
                // A matched recipe rewrites the cost and target fields every tick, so the menu
                // reflects the current recipe.
                energyPerTick   = r.getEnergyPerTick();
                maxProgress     = r.getProcessingTime();
                // Crude heuristic: D₂ recipes → deuterium gas, otherwise tritium
                if (outputResult.m_150930_(ModItems.DEUTERIUM.get())) producedGas = "deuterium";
            } else {
                // The fallback table is consulted only when no recipe matches.
                FallbackIsotopeResult fb = getFallbackIsotope(input);
                if (fb != null) {
                    // Keyed by the input item, so switching between two fallback items gives
                    // different ids and resets progress.
                    recipeId        = "fallback:" + ForgeRegistries.ITEMS.getKey(input.m_41720_());
                    outputResult    = fb.result().m_41777_();
                    outputResi      = fb.residue().m_41777_();
                    producedGas     = fb.gasName();
                    producedGasAmt  = fb.gasAmount();
                    energyPerTick   = fb.energy();
                    maxProgress     = fb.time();
                }
            }

            // An empty result means neither a recipe nor a fallback applies; status stays 3 and
            // progress is reset below.
            if (!outputResult.m_41619_()) {
                // Reset progress when switching to a different recipe
                if (!processingRecipe.equals(recipeId)) {
                    // Progress is kept only while the id matches; after loading, the saved id lets
                    // a cycle resume where it left off.
                    progress         = 0;
                    processingRecipe = recipeId;
                    m_6596_();
                }

                ItemStack mainSlot = itemHandler.getStackInSlot(1);
                status = 4; // output no space until proven otherwise

                // The main slot must fit, then the byproduct (if any) must fit and a simulated gas
                // fill must accept the whole amount; partial room blocks the cycle and status
                // stays 4.
                if (canOutput(mainSlot, outputResult)) {
                    ItemStack resiSlot = itemHandler.getStackInSlot(2);
                    if ((outputResi.m_41619_() || canOutput(resiSlot, outputResi))
                            && outputGasTank.fill(new GasStack(producedGas, producedGasAmt), true) == producedGasAmt) {
                        status = 2; // no power

                        // Energy is taken only when the full per-tick cost is available; there is
                        // no partial step at low power.
                        if (energyStorage.getEnergyStored() >= energyPerTick) {
                            status = 1; // active
                            energyStorage.consumeEnergy(energyPerTick);
                            // Example: with a multiplier of 2 and a target of 160, the cycle
                            // completes after 80 powered ticks.
                            progress += tier.speedMultiplier();
                            currentlyProcessing = true;

                            if (progress >= maxProgress) {
                                status   = 5; // done tick (output placed below)
                                progress = 0;
                                // Takes one item from the live stack in slot 0.
                                input.m_41774_(1);

                                // An empty slot gets a copy of the product; otherwise the existing
                                // stack grows, which canOutput has already checked is the same
                                // item and fits.
                                if (mainSlot.m_41619_()) {
                                    itemHandler.setStackInSlot(1, outputResult.m_41777_());
                                } else {
                                    mainSlot.m_41769_(outputResult.m_41613_());
                                }

                                // The gas fill after the outputs repeats the amount the simulated
                                // fill accepted earlier this tick.
                                if (!outputResi.m_41619_()) {
                                    ItemStack rs = itemHandler.getStackInSlot(2);
                                    if (rs.m_41619_()) {
                                        itemHandler.setStackInSlot(2, outputResi.m_41777_());
                                    } else {
                                        rs.m_41769_(outputResi.m_41613_());
                                    }
                                }

                                // Fill gas tank
                                outputGasTank.fill(new GasStack(producedGas, producedGasAmt), false);

                                // Saves after the outputs, byproduct and gas have all been placed.
                                m_6596_();
                            }
                        }
                    }
                }
            } else {
                // No usable result for this input, so any partial progress is discarded.
                progress = 0;
            }
        } else {
            // Empty input slot also discards progress.
            progress = 0;
        }

        // A block update goes out only when the running state flips; on other running ticks the
        // entity is just marked changed, avoiding a client packet every tick.
        if (currentlyProcessing != wasActive) {
            active = currentlyProcessing;
            m_6596_();
            level.m_7260_(pos, state, state, 3);
        } else if (currentlyProcessing) {
            m_6596_();
        }
    }

    private boolean canOutput(ItemStack slot, ItemStack result) {
        // An empty slot accepts any non-empty result that fits within the result's own maximum
        // stack size.
        if (slot.m_41619_()) return !result.m_41619_() && result.m_41613_() <= result.m_41741_();
        // Stacks must be the same item with the same tags to merge.
        if (!ItemStack.m_150942_(slot, result)) return false;
        // Example: 63 in a slot whose maximum is 64 plus a result of 2 gives 65, so output is
        // refused.
        return slot.m_41613_() + result.m_41613_() <= slot.m_41741_();
    }

    // --- DROPS ---
    public void drops() {
        // Drops only on the server, copying every slot into a temporary container that is spilled
        // at the block position.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            SimpleContainer inv = new SimpleContainer(itemHandler.getSlots());
            for (int i = 0; i < itemHandler.getSlots(); i++)
                inv.m_6836_(i, itemHandler.getStackInSlot(i));
            Containers.m_19002_(f_58857_, f_58858_, inv);
        }
    }

    // --- MENU ---
    @Override
    public Component m_5446_() { return Component.m_237115_("block.mesozoic.isotopeseparator"); }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // Passes the data block so the menu can read the nine synced values.
        return new IsotopeSeparatorMenu(id, inv, this, dataAccess);
    }

    // --- CAPABILITIES ---
    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // A disabled side returns empty for every capability, including those from the superclass.
        if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty();
        if (cap == ForgeCapabilities.ENERGY)
            return energyHandler.cast();
        if (cap == ForgeCapabilities.ITEM_HANDLER)
            return (side == null ? itemCapability : automationCapability).cast();
        if (cap == GasHandler.CAPABILITY)
            return gasCapability.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidated optionals cannot be reused, which is why reviveCaps creates new ones.
        energyHandler.invalidate();
        itemCapability.invalidate();
        automationCapability.invalidate();
        gasCapability.invalidate();
    }

    @Override
    public void reviveCaps() {
        // Rebuilds each optional with the same behaviour as the field initialisers, including the
        // drain-only gas view.
        super.reviveCaps();
        energyHandler      = LazyOptional.of(() -> energyStorage);
        itemCapability     = LazyOptional.of(() -> itemHandler);
        automationCapability = LazyOptional.of(() -> new MachineAutomationHandler(itemHandler));
        gasCapability      = LazyOptional.of(() -> new GasHandler() {
            @Override public int fill(GasStack r, boolean s) { return 0; }
            @Override public GasStack drain(int m, boolean s) { return outputGasTank.drain(m, s); }
        });
    }

    // --- NBT ---
    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        // Tier is stored as its ordinal and restored through MachineTier.load.
        tag.m_128405_("MachineTier", tier.ordinal());
        tag.m_128405_("Energy",      energyStorage.getEnergyStored());
        tag.m_128365_("Inventory",      itemHandler.serializeNBT());
        tag.m_128365_("OutputGas",      outputGasTank.save());
        tag.m_128359_("ProcessingRecipe", processingRecipe);
        tag.m_128405_("Progress",    progress);
        tag.m_128405_("MaxProgress", maxProgress);
        tag.m_128405_("EnergyPerTick", energyPerTick);
        tag.m_128379_("Active",  active);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        tier = MachineTier.load(tag.m_128451_("MachineTier"));
        // Capacity is configured from the tier first, so the saved energy is applied against the
        // upgraded capacity and not the 200000 base.
        energyStorage.configure(Math.max(200000, tier.getMaxEnergy()), Math.max(2048, tier.getMaxTransfer()), 0);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        itemHandler.deserializeNBT(tag.m_128469_("Inventory"));
        // A missing gas tag leaves the tank as it is.
        if (tag.m_128441_("OutputGas")) outputGasTank.load(tag.m_128469_("OutputGas"));
        processingRecipe = tag.m_128461_("ProcessingRecipe");
        progress         = tag.m_128451_("Progress");
        // Absent keys leave the current values, which default to 100 ticks and 50 RF per tick.
        if (tag.m_128441_("MaxProgress"))    maxProgress    = tag.m_128451_("MaxProgress");
        if (tag.m_128441_("EnergyPerTick"))  energyPerTick  = tag.m_128451_("EnergyPerTick");
        active           = tag.m_128471_("Active");
    }

    // --- CLIENT RENDERING API ---
    public boolean isActive() { return active || progress > 0; }
    /**
     * Marks the entity changed and, on the server, sends a block update so clients see the new
     * flag.
     */
    public void setActive(boolean val) {
        active = val;
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_)
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }
    public ItemStackHandler getItemHandler() { return itemHandler; }

    @Override
    public AABB getRenderBoundingBox() {
        // Grows the block's box by 1.5 horizontally and 2.5 vertically on each side, a 4 by 6 by 4
        // region, so rendering is not culled near the block.
        return new AABB(f_58858_).m_82377_(1.5, 2.5, 1.5);
    }

    /**
     * The packet is built from the update tag below.
     */
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // The update tag carries the full save data, so clients receive tier, progress, energy,
        // gas and the active flag.
        this.m_183515_(tag);
        return tag;
    }

    /**
     * Delegates to getUpdatePacket, so both methods return the same packet.
     */
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
