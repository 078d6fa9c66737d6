/*
 * Runs a two-slot electric smelter. Each call to tick, unless level.f_46443_ is set or
 * MachineIoManager.canRun refuses, looks up a smelting recipe for the slot 0 stack, falling back
 * to the fixed table in getFallbackSmeltingResult. While slot 1 can take the result and enough
 * energy is stored, tick spends energy and advances progress toward maxProgress, then turns one
 * input into the result. The tier scales energy cost, speed and storage, and upgrade raises it one
 * step at a time. dataAccess feeds ElectricSmelterMenu, and m_183515_ and m_142466_ write and read
 * back tier, energy, inventory, progress and the recipe key.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;
import com.renlano.mesozoic.inventory.MachineAutomationHandler;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.ElectricSmelterMenu;

import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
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

public class ElectricSmelterBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * These limits hold only until upgrade or m_142466_ calls configure with the tier's own
     * values.
     */
    public final MesozoicEnergyStorage energyStorage = new MesozoicEnergyStorage(100000, 2048, 0, this::m_6596_);
    /**
     * Not final, because reviveCaps replaces it after invalidateCaps has invalidated the old one.
     */
    private LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);

    /**
     * Slot 0 is the input and slot 1 the output. isItemValid refuses slot 1 to handler callers,
     * but tick still fills slot 1 directly.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) { m_6596_(); }

        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            return slot == 0; // Slot 0 = input, Slot 1 = output
        }
    };
    /**
     * A null side gets this raw handler; any other enabled side gets the MachineAutomationHandler
     * wrapper, built when the LazyOptional is first resolved.
     */
    private LazyOptional<IItemHandler> itemCapability = LazyOptional.of(() -> itemHandler);
    private LazyOptional<IItemHandler> automationCapability = LazyOptional.of(() -> new MachineAutomationHandler(itemHandler));

    /**
     * Changed only by upgrade and m_142466_, and saved as its ordinal.
     */
    private MachineTier tier = MachineTier.BASIC;

    /**
     * Rises by tier.speedMultiplier() on each powered tick. It goes back to 0 on completion, on a
     * recipe change, or when there is no input or no result.
     */
    public int progress = 0;
    /**
     * Holds either a recipe id string or "fallback:" plus the input item's registry key. An empty
     * string means nothing is being processed.
     */
    private String processingRecipe = "";

    // Configuration
    public int maxProgress = 100;
    /**
     * This is the base cost. Each working tick needs and takes energyPerTick *
     * tier.energyMultiplier(), so with a multiplier of 2 that is 80.
     */
    public int energyPerTick = 40;

    public MachineTier tier() { return tier; }
    /**
     * Accepts only the next ordinal: from ordinal 0 only ordinal 1 succeeds, while the same tier
     * or a skipped tier returns false. It also refuses when f_58857_ is null or f_58857_.f_46443_
     * is set.
     */
    public boolean upgrade(MachineTier next) {
        if (f_58857_ == null || f_58857_.f_46443_ || next.ordinal() != tier.ordinal() + 1) return false;
        tier = next;
        energyStorage.configure(tier.getMaxEnergy(), tier.getMaxTransfer(), 0);
        m_6596_();
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        return true;
    }

    /**
     * Ten read-only values for the menu. Indices 5 to 8 split energy and capacity into low and
     * high 16-bit halves so a reader can rebuild them as high << 16 | low. For example, 100000
     * gives low 34464 and high 1.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override public int m_6413_(int index) {
            return switch (index) {
                case 0 -> ElectricSmelterBlockEntity.this.energyStorage.getEnergyStored();
                case 1 -> ElectricSmelterBlockEntity.this.energyStorage.getMaxEnergyStored();
                case 2 -> ElectricSmelterBlockEntity.this.progress;
                case 3 -> ElectricSmelterBlockEntity.this.maxProgress;
                case 4 -> ElectricSmelterBlockEntity.this.energyPerTick;
                case 5 -> ElectricSmelterBlockEntity.this.energyStorage.getEnergyStored() & 0xFFFF;
                case 6 -> ElectricSmelterBlockEntity.this.energyStorage.getEnergyStored() >>> 16;
                case 7 -> ElectricSmelterBlockEntity.this.energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 8 -> ElectricSmelterBlockEntity.this.energyStorage.getMaxEnergyStored() >>> 16;
                case 9 -> ElectricSmelterBlockEntity.this.tier.ordinal();
                default -> 0;
            };
        }
        // Writes are ignored, so the menu cannot change machine state through this object.
        @Override public void m_8050_(int index, int value) {}
        // Matches indices 0 to 9 above.
        @Override public int m_6499_() { return 10; }
    };

    /**
     * Remembers whether the last tick did work, so m_7260_ is called only when that changes.
     */
    private boolean active = false;

    public ElectricSmelterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ELECTRIC_SMELTER.get(), pos, state);
    }

    /**
     * tick uses this only when no smelting recipe matches, and the first matching rule wins. Each
     * result is one item, except desalted oil, which gives 2 raw naphtha. Crude oil reaches a
     * gasoline canister through four separate passes: desalted oil, then naphtha, then cracked
     * gasoline, then the canister. An unmatched item returns ItemStack.f_41583_.
     */
    public static ItemStack getFallbackSmeltingResult(ItemStack input) {
        if (input.m_41619_()) return ItemStack.f_41583_;
        Item item = input.m_41720_();

        if (item == ModItems.PULVERIZED_IRON.get()) return new ItemStack(Items.f_42416_, 1);
        if (item == ModItems.PULVERIZED_GOLD.get()) return new ItemStack(Items.f_42417_, 1);
        if (item == ModItems.PULVERIZED_COPPER.get()) return new ItemStack(Items.f_151052_, 1);
        if (item == ModItems.PULVERIZED_TIN.get()) return new ItemStack(ModItems.TIN_INGOT.get(), 1);
        if (item == ModItems.PULVERIZED_SILVER.get()) return new ItemStack(ModItems.SILVER_INGOT.get(), 1);
        if (item == ModItems.PULVERIZED_LEAD.get()) return new ItemStack(ModItems.LEAD_INGOT.get(), 1);
        if (item == ModItems.PULVERIZED_OSMIUM.get()) return new ItemStack(ModItems.OSMIUM_INGOT.get(), 1);
        if (item == ModItems.PULVERIZED_LITHIUM.get()) return new ItemStack(ModItems.LITHIUM_INGOT.get(), 1);
        if (item == ModItems.PULVERIZED_URANIUM.get()) return new ItemStack(ModItems.URANIUM_INGOT.get(), 1);

        // Raw items, ore items and deepslate ore items give the same ingot as the pulverized form.
        if (item == ModItems.RAW_TIN.get() || item == ModItems.TIN_ORE_ITEM.get() || item == ModItems.DEEPSLATE_TIN_ORE_ITEM.get()) return new ItemStack(ModItems.TIN_INGOT.get(), 1);
        if (item == ModItems.RAW_SILVER.get() || item == ModItems.SILVER_ORE_ITEM.get() || item == ModItems.DEEPSLATE_SILVER_ORE_ITEM.get()) return new ItemStack(ModItems.SILVER_INGOT.get(), 1);
        if (item == ModItems.RAW_LEAD.get() || item == ModItems.LEAD_ORE_ITEM.get() || item == ModItems.DEEPSLATE_LEAD_ORE_ITEM.get()) return new ItemStack(ModItems.LEAD_INGOT.get(), 1);
        if (item == ModItems.RAW_LITHIUM.get() || item == ModItems.LITHIUM_ORE_ITEM.get() || item == ModItems.DEEPSLATE_LITHIUM_ORE_ITEM.get()) return new ItemStack(ModItems.LITHIUM_INGOT.get(), 1);
        if (item == ModItems.RAW_OSMIUM.get() || item == ModItems.OSMIUM_ORE_ITEM.get() || item == ModItems.DEEPSLATE_OSMIUM_ORE_ITEM.get()) return new ItemStack(ModItems.OSMIUM_INGOT.get(), 1);
        if (item == ModItems.RAW_URANIUM.get() || item == ModItems.URANIUM_ORE_ITEM.get() || item == ModItems.DEEPSLATE_URANIUM_ORE_ITEM.get()) return new ItemStack(ModItems.URANIUM_INGOT.get(), 1);

        if (item == ModItems.RAW_DINOSAUR_MEAT.get()) return new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 1);

        if (item == ModItems.CRUDE_OIL_BUCKET.get() || item == ModItems.CRUDE_OIL_DEPOSIT_ITEM.get())
            return new ItemStack(ModItems.DESALTED_OIL.get(), 1);
        if (item == ModItems.DESALTED_OIL.get())
            return new ItemStack(ModItems.RAW_NAPHTHA.get(), 2);
        if (item == ModItems.RAW_NAPHTHA.get())
            return new ItemStack(ModItems.CRACKED_GASOLINE.get(), 1);
        if (item == ModItems.HEAVY_OIL_RESIDUE.get())
            return new ItemStack(ModItems.DIESEL_CANISTER.get(), 1);

        if (item == ModItems.CRACKED_GASOLINE.get())
            return new ItemStack(ModItems.GASOLINE_CANISTER.get(), 1);
        if (item == ModItems.ANHYDROUS_ETHANOL.get())
            return new ItemStack(ModItems.BIOGASOLINE_CANISTER.get(), 1);

        // Five mod log or stem items all map to the single vanilla item Items.f_42414_.
        if (item == ModItems.ARAUCARIA_LOG_ITEM.get() || item == ModItems.GINKGO_LOG_ITEM.get() ||
            item == ModItems.DAWN_REDWOOD_LOG_ITEM.get() || item == ModItems.ARCHAEOPTERIS_LOG_ITEM.get() ||
            item == ModItems.WATTIEZA_STEM_ITEM.get())
            return new ItemStack(Items.f_42414_, 1);

        return ItemStack.f_41583_;
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_) return;
        // Automatic input and output runs before processing, so items it moves are seen in this
        // same tick.
        if (!MachineIoManager.canRun(this)) return;
        MachineIoManager.tickAutoIo(this);
        boolean isSmelting = false;

        ItemStack input = itemHandler.getStackInSlot(0);

        if (!input.m_41619_()) {
            // The recipe lookup takes a container, so the input stack is wrapped in a temporary
            // one-slot SimpleContainer.
            SimpleContainer tempInv = new SimpleContainer(1);
            tempInv.m_6836_(0, input);

            Optional<SmeltingRecipe> recipe = level.m_7465_().m_44015_(RecipeType.f_44108_, tempInv, level);

            ItemStack smeltingResult = ItemStack.f_41583_;
            String currentRecipe = "";

            if (recipe.isPresent()) {
                currentRecipe = recipe.get().m_6423_().toString();
                smeltingResult = recipe.get().m_8043_(level.m_9598_());
            } else {
                // If no vanilla recipe exists, check our custom fallback mechanism
                ItemStack fallback = getFallbackSmeltingResult(input);
                if (!fallback.m_41619_()) {
                    // The "fallback:" prefix keeps fallback keys apart from recipe ids, so
                    // switching between a recipe and a fallback still counts as a recipe change.
                    currentRecipe = "fallback:" + ForgeRegistries.ITEMS.getKey(input.m_41720_());
                    smeltingResult = fallback;
                }
            }

            if (!smeltingResult.m_41619_()) {
                // Progress is cleared only when switching from one recorded key to a different
                // one. With an empty key, progress carries over.
                if (!processingRecipe.isEmpty() && !processingRecipe.equals(currentRecipe)) {
                    progress = 0;
                }
                // Marks the entity each time the key changes, so the saved key follows the current
                // input.
                if (!processingRecipe.equals(currentRecipe)) {
                    processingRecipe = currentRecipe;
                    m_6596_();
                }

                ItemStack outputSlotStack = itemHandler.getStackInSlot(1);
                // For example, if slot 1 holds 63 of the result, m_41741_ gives 64 and the result
                // count is 2, the total of 65 fails and the machine waits.
                boolean hasSpace = outputSlotStack.m_41619_() || 
                                  (ItemStack.m_150942_(outputSlotStack, smeltingResult) && 
                                   outputSlotStack.m_41613_() + smeltingResult.m_41613_() <= outputSlotStack.m_41741_());

                // The check and the spend use the same product. Without space or energy, progress
                // is held rather than reset, and isSmelting stays false.
                if (hasSpace && energyStorage.getEnergyStored() >= energyPerTick * tier.energyMultiplier()) {
                    energyStorage.consumeEnergy(energyPerTick * tier.energyMultiplier());
                    // With maxProgress 100 and a speed of 3, the 34th tick reaches 102 and
                    // completes. The extra 2 is dropped when progress is set to 0.
                    progress += tier.speedMultiplier();
                    isSmelting = true;
                    
                    if (progress >= maxProgress) {
                        // Crafting finalized
                        progress = 0;
                        // This changes the handler's stacks in place rather than through
                        // setStackInSlot, which is why m_6596_ is called explicitly below.
                        input.m_41774_(1);
                        
                        if (outputSlotStack.m_41619_()) {
                            // A copy is stored so that slot 1 does not share an object with
                            // smeltingResult.
                            itemHandler.setStackInSlot(1, smeltingResult.m_41777_());
                        } else {
                            // Space was already checked above
                            outputSlotStack.m_41769_(smeltingResult.m_41613_());
                        }
                        m_6596_();
                    }
                }
            } else {
                // There is input but neither a recipe nor a fallback gives a result, so any
                // partial progress is dropped.
                resetProcessing();
            }
        } else {
            resetProcessing();
        }

        // Mark dirty while smelting
        if (isSmelting) {
            // Progress and energy change on every working tick, so the entity is marked on each
            // one.
            m_6596_();
        }

        // Force update on client if state visually changed
        if (active != isSmelting) {
            active = isSmelting;
            m_6596_();
            level.m_7260_(pos, state, state, 3);
        }
    }

    /**
     * Calls m_6596_ only when there is something to clear, so an idle machine is not marked on
     * every tick.
     */
    private void resetProcessing() {
        if (progress != 0 || !processingRecipe.isEmpty()) {
            progress = 0;
            processingRecipe = "";
            m_6596_();
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.electricsmelter");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory playerInv, Player player) {
        // The menu gets the same dataAccess instance, so it reads the index layout defined there.
        return new ElectricSmelterMenu(id, playerInv, this, this.dataAccess);
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // A disabled side returns empty for every capability, including energy and anything the
        // superclass would supply.
        if (MachineIoManager.isSideDisabled(this, side)) return LazyOptional.empty();
        if (cap == ForgeCapabilities.ENERGY)
            return energyHandler.cast();
        if (cap == ForgeCapabilities.ITEM_HANDLER)
            return (side == null ? itemCapability : automationCapability).cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        // All three are invalidated. Invalidated LazyOptionals stay invalid, so reviveCaps must
        // create new ones.
        super.invalidateCaps();
        energyHandler.invalidate();
        itemCapability.invalidate();
        automationCapability.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.energyHandler = LazyOptional.of(() -> energyStorage);
        this.itemCapability = LazyOptional.of(() -> itemHandler);
        this.automationCapability = LazyOptional.of(() -> new MachineAutomationHandler(itemHandler));
    }

    @Override
    protected void m_183515_(@Nonnull CompoundTag tag) {
        super.m_183515_(tag);
        // The tier is stored by ordinal, so reordering the MachineTier constants changes what
        // existing saves load as.
        tag.m_128405_("MachineTier", tier.ordinal());
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128365_("Inventory", itemHandler.serializeNBT());
        tag.m_128405_("Progress", progress);
        tag.m_128359_("ProcessingRecipe", processingRecipe);
        tag.m_128379_("Active", active);
    }

    @Override
    public void m_142466_(@Nonnull CompoundTag tag) {
        super.m_142466_(tag);
        tier = MachineTier.load(tag.m_128451_("MachineTier"));
        // configure runs before setEnergy, so the stored amount is applied under the loaded tier's
        // limits rather than the constructor's.
        energyStorage.configure(tier.getMaxEnergy(), tier.getMaxTransfer(), 0);
        energyStorage.setEnergy(tag.m_128451_("Energy"));
        itemHandler.deserializeNBT(tag.m_128469_("Inventory"));
        // The value is clamped to between 0 and maxProgress - 1: 150 becomes 99 and -5 becomes 0.
        // Completion therefore always happens in tick, never on load.
        progress = Math.max(0, Math.min(maxProgress - 1, tag.m_128451_("Progress")));
        processingRecipe = tag.m_128461_("ProcessingRecipe");
        active = tag.m_128471_("Active");
    }

    public boolean isActive() {
        // Also true while progress is stalled above 0 for lack of energy or output space.
        return active || progress > 0;
    }

    @Override
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_).m_82377_(1.5, 2.0, 1.5);
    }

    /**
     * The packet is built from this entity, so its contents come from m_5995_ below.
     */
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        // Reuses m_183515_, so the update tag carries the same fields as a save, including the
        // inventory and energy.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    public Packet m_58483_() {
        return (Packet) getUpdatePacket();
    }
}
