/*
 * Block entity for a pattern encoder that holds a 9-slot grid, a one-slot blank-pattern input and
 * a one-slot encoded output, plus a crafting/processing mode and a catalog cursor. The menu reads
 * and writes these four values through dataAccess. resolveValidRecipe derives a recipe either from
 * the grid, using world recipe lookups and then the catalog, or from the selected catalog entry.
 * encodePattern and clearEncodedPattern write or erase that result on a pattern item. Overwriting
 * and clearing need two calls in a row, tracked by confirmPending, which any slot change resets.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.item.MeCraftingPatternItem;
import com.renlano.mesozoic.machine.MeAutocraftingCatalog;
import com.renlano.mesozoic.me.ChronoMeNode;
import com.renlano.mesozoic.menu.ChronoMePatternEncoderMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Registered as a ChronoMeNode of type PATTERN_ENCODER, and serves as the MenuProvider for its own
 * menu.
 */
public class ChronoMePatternEncoderBlockEntity extends BlockEntity implements MenuProvider, ChronoMeNode {

    /**
     * Slots 0..8 in row-major order, matching the 3x3 crafting container built in
     * resolveValidRecipe; editing the grid cancels any pending confirmation.
     */
    public final ItemStackHandler gridSlots = new ItemStackHandler(9) {
        @Override
        protected void onContentsChanged(int slot) {
            confirmPending = false;
            m_6596_();
        }
    };

    /**
     * Input slot; only MeCraftingPatternItem stacks are accepted, whether blank or already
     * encoded.
     */
    public final ItemStackHandler blankSlot = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            confirmPending = false;
            m_6596_();
        }
        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            return stack.m_41720_() instanceof MeCraftingPatternItem;
        }
    };

    /**
     * Output slot holding the single pattern produced by encodePattern; it can also be re-encoded
     * in place when it is occupied.
     */
    public final ItemStackHandler encodedSlot = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            confirmPending = false;
            m_6596_();
        }
        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            return stack.m_41720_() instanceof MeCraftingPatternItem;
        }
    };

    /**
     * false selects crafting recipes and true selects processing (smelting) recipes; it also
     * filters the catalog list.
     */
    public boolean processingMode = false;
    /**
     * Position in getFilteredCatalog(); it may go out of range after a mode or catalog change, so
     * readers clamp or wrap it.
     */
    public int catalogIndex = 0;
    /**
     * Set by the first click of a two-step encode or clear; the second click only proceeds while
     * it is still true.
     */
    public boolean confirmPending = false;
    /**
     * true when the pending confirmation was raised by clearEncodedPattern, so an encode
     * confirmation cannot be used to complete a clear.
     */
    private boolean clearConfirmPending = false;
    public int statusCode = 0; // 0: idle, 1: success, 2: error, 3: awaiting confirmation

    /**
     * Exposes four ints to the menu: 0 = mode flag, 1 = catalog index, 2 = status code, 3 =
     * confirm flag; any other index reads 0 and is ignored on write.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> processingMode ? 1 : 0;
                case 1 -> catalogIndex;
                case 2 -> statusCode;
                case 3 -> confirmPending ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            switch (index) {
                case 0 -> processingMode = value != 0;
                // Negative indices are clamped to 0; values that are too large are left as they
                // are and clamped later when used.
                case 1 -> catalogIndex = Math.max(0, value);
                case 2 -> statusCode = value;
                case 3 -> confirmPending = value != 0;
            }
        }

        @Override
        public int m_6499_() {
            return 4;
        }
    };

    public ChronoMePatternEncoderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHRONO_ME_PATTERN_ENCODER.get(), pos, state);
    }

    @Override
    public NodeType getMeNodeType() {
        return NodeType.PATTERN_ENCODER;
    }

    @Override
    public BlockPos getNodePos() {
        return f_58858_;
    }

    // Check if there is any manual grid input
    public boolean hasManualGridInput() {
        for (int i = 0; i < gridSlots.getSlots(); i++) {
            if (!gridSlots.getStackInSlot(i).m_41619_()) {
                return true;
            }
        }
        return false;
    }

    // Dynamically evaluate the recipe defined in the crafting grid or catalog fallback
    @Nullable
    public MeCraftingPatternItem.EncodedPattern resolveValidRecipe() {
        // Any non-empty grid slot switches resolution to the grid; the catalog selection is used
        // only when the grid is completely empty.
        if (hasManualGridInput()) {
            List<ItemStack> inputs = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                ItemStack stack = gridSlots.getStackInSlot(i);
                if (!stack.m_41619_()) {
                    // Each entry is a one-item copy, so stack sizes in the grid never matter;
                    // three planks in one slot count as one plank.
                    ItemStack single = stack.m_41777_();
                    single.m_41764_(1);
                    inputs.add(single);
                }
            }

            // inputs cannot be empty here because hasManualGridInput passed; the level check keeps
            // the recipe lookups below from running without a world.
            if (inputs.isEmpty() || f_58857_ == null) {
                return null;
            }

            if (!processingMode) {
                // CRAFTING mode: 3x3 grid check
                TransientCraftingContainer container = new TransientCraftingContainer(new net.minecraft.world.inventory.AbstractContainerMenu(null, -1) {
                    @Override
                    public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
                    @Override
                    public boolean m_6875_(Player player) { return false; }
                }, 3, 3);

                // Slot indices are kept, so shaped recipes see the real layout, not just the set
                // of items.
                for (int i = 0; i < 9; i++) {
                    ItemStack stack = gridSlots.getStackInSlot(i);
                    if (!stack.m_41619_()) {
                        ItemStack single = stack.m_41777_();
                        single.m_41764_(1);
                        container.m_6836_(i, single);
                    }
                }

                // The first crafting recipe that matches the container gives the output; its
                // assembled stack is copied into the pattern.
                Optional<CraftingRecipe> match = f_58857_.m_7465_().m_44015_(RecipeType.f_44107_, container, f_58857_);
                if (match.isPresent()) {
                    ItemStack out = match.get().m_5874_(container, f_58857_.m_9598_());
                    if (!out.m_41619_()) {
                        // The stored inputs are the flattened one-item list, without grid
                        // positions.
                        return new MeCraftingPatternItem.EncodedPattern(out.m_41777_(), inputs, false);
                    }
                }

                // Fallback to fast lookup in recipe catalog
                for (MeAutocraftingCatalog.AutocraftRecipe cat : MeAutocraftingCatalog.getAvailableRecipes(null)) {
                    // Shapeless fallback: a crafting catalog entry matches when the grid's items,
                    // grouped by kind, equal its input list in kinds and counts.
                    if (!cat.processing() && inputsMatch(inputs, cat.inputs())) {
                        return new MeCraftingPatternItem.EncodedPattern(cat.output().m_41777_(), cat.inputs(), false);
                    }
                }

                return null;
            } else {
                // PROCESSING mode: a single grid input is checked against smelting recipes
                if (inputs.size() == 1) {
                    // Exactly one non-empty grid slot is required to try smelting; with two or
                    // more items, only the catalog is searched.
                    ItemStack in = inputs.get(0);
                    SimpleContainer sc = new SimpleContainer(new ItemStack[]{in});
                    Optional<SmeltingRecipe> smelt = f_58857_.m_7465_().m_44015_(RecipeType.f_44108_, sc, f_58857_);
                    if (smelt.isPresent()) {
                        ItemStack out = smelt.get().m_8043_(f_58857_.m_9598_());
                        if (!out.m_41619_()) {
                            return new MeCraftingPatternItem.EncodedPattern(out.m_41777_(), List.of(in.m_41777_()), true);
                        }
                    }

                    // Fallback: What the ElectricSmelter would smelt
                    ItemStack fallbackSmelt = ElectricSmelterBlockEntity.getFallbackSmeltingResult(in);
                    // Used when no smelting recipe matches; an empty result falls through to the
                    // catalog search.
                    if (!fallbackSmelt.m_41619_()) {
                        return new MeCraftingPatternItem.EncodedPattern(fallbackSmelt.m_41777_(), List.of(in.m_41777_()), true);
                    }
                }

                // Fallback: Look in Catalog
                for (MeAutocraftingCatalog.AutocraftRecipe cat : MeAutocraftingCatalog.getAvailableRecipes(null)) {
                    // Only processing entries are considered here, so the mode decides which half
                    // of the catalog can match.
                    if (cat.processing() && inputsMatch(inputs, cat.inputs())) {
                        return new MeCraftingPatternItem.EncodedPattern(cat.output().m_41777_(), cat.inputs(), true);
                    }
                }

                return null;
            }
        } else {
            // Use selected catalog entry
            List<MeAutocraftingCatalog.AutocraftRecipe> filtered = getFilteredCatalog();
            // An empty catalog for the current mode gives no recipe, so encodePattern reports an
            // error.
            if (filtered.isEmpty()) {
                return null;
            }
            // Clamped rather than wrapped: with 2 filtered entries and catalogIndex 5, entry 1 is
            // used.
            int idx = Math.max(0, Math.min(filtered.size() - 1, catalogIndex));
            MeAutocraftingCatalog.AutocraftRecipe r = filtered.get(idx);
            return new MeCraftingPatternItem.EncodedPattern(r.output().m_41777_(), r.inputs(), r.processing());
        }
    }

    /**
     * Returns a new list each call, holding the catalog entries whose processing flag equals
     * processingMode, in catalog order.
     */
    public List<MeAutocraftingCatalog.AutocraftRecipe> getFilteredCatalog() {
        List<MeAutocraftingCatalog.AutocraftRecipe> out = new ArrayList<>();
        for (MeAutocraftingCatalog.AutocraftRecipe r : MeAutocraftingCatalog.getAvailableRecipes(null)) {
            if (r.processing() == processingMode) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Order-insensitive multiset comparison: provided stacks that can stack are merged into one
     * entry with summed count, then each required stack must equal one merged entry in kind and
     * count. Example: four single planks merge to one entry of 4, which matches a required list
     * holding one stack of 4 planks but not one of 2.
     */
    private boolean inputsMatch(List<ItemStack> provided, List<ItemStack> required) {
        List<ItemStack> mergedProv = new ArrayList<>();
        for (ItemStack p : provided) {
            boolean found = false;
            for (ItemStack mp : mergedProv) {
                if (ItemHandlerHelper.canItemStacksStack(mp, p)) {
                    mp.m_41769_(p.m_41613_());
                    found = true;
                    break;
                }
            }
            if (!found) {
                mergedProv.add(p.m_41777_());
            }
        }

        // Without this size check, extra kinds in the grid would still pass, since the loop below
        // only looks for required entries.
        if (mergedProv.size() != required.size()) {
            return false;
        }

        for (ItemStack req : required) {
            boolean matched = false;
            for (ItemStack mp : mergedProv) {
                if (ItemHandlerHelper.canItemStacksStack(mp, req) && mp.m_41613_() == req.m_41613_()) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    /**
     * Switching mode changes the filtered catalog, so the index, confirmation and status are reset
     * to avoid pointing at an entry of the other list.
     */
    public void toggleMode() {
        this.processingMode = !this.processingMode;
        this.catalogIndex = 0;
        this.confirmPending = false;
        this.statusCode = 0;
        m_6596_();
    }

    public void cycleCatalog(int delta) {
        List<MeAutocraftingCatalog.AutocraftRecipe> list = getFilteredCatalog();
        if (list.isEmpty()) {
            this.catalogIndex = 0;
            return;
        }
        // Wraps in both directions: with 3 entries, index 0 and delta -1 give (0 + -1 + 3) % 3 =
        // 2, and index 2 with delta +1 gives 0.
        this.catalogIndex = (this.catalogIndex + (delta % list.size()) + list.size()) % list.size();
        this.confirmPending = false;
        this.statusCode = 0;
        m_6596_();
    }

    /**
     * Encodes the resolved pattern onto a blank pattern in the input slot,
     * or re-encodes the pattern already in the output slot.
     */
    public boolean encodePattern(@Nullable Player player) {
        // Returns true only when a pattern was written; statusCode ends as 2 on no recipe, 3 while
        // waiting for confirmation and 1 on success.
        MeCraftingPatternItem.EncodedPattern resolved = resolveValidRecipe();
        if (resolved == null) {
            this.statusCode = 2;
            this.confirmPending = false;
            if (player != null) {
                player.m_5661_(Component.m_237113_("§c[Pattern Encoder] §fReceita inválida para o modo selecionado!"), true);
            }
            m_6596_();
            return false;
        }

        ItemStack inBlank = blankSlot.getStackInSlot(0);
        ItemStack inEncoded = encodedSlot.getStackInSlot(0);

        // Blank-input path, taken only when the output slot is empty; if both slots hold patterns,
        // the output-slot re-encode path below is used instead.
        if (!inBlank.m_41619_() && inEncoded.m_41619_()) {
            // An input pattern that is already encoded needs a second click before it is
            // overwritten; a blank one is encoded right away.
            if (MeCraftingPatternItem.isEncoded(inBlank) && !confirmPending) {
                this.confirmPending = true;
                this.clearConfirmPending = false;
                this.statusCode = 3;
                if (player != null) {
                    player.m_5661_(Component.m_237113_("§6[Pattern Encoder] §fPadrão já codificado! Clique novamente em [Codificar] para confirmar substituição."), true);
                }
                m_6596_();
                return false;
            }

            // Only one item is split off and encoded, so a stack of blanks in the input yields one
            // encoded pattern per click.
            ItemStack single = inBlank.m_41777_();
            single.m_41764_(1);
            MeCraftingPatternItem.encode(single, resolved.output(), resolved.inputs(), resolved.processing());
            
            // Writing both slots fires their change callbacks, which clear confirmPending; the
            // flags are then set explicitly below.
            inBlank.m_41774_(1);
            blankSlot.setStackInSlot(0, inBlank);
            encodedSlot.setStackInSlot(0, single);

            this.confirmPending = false;
            this.statusCode = 1;

            if (f_58857_ != null) {
                f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11887_, SoundSource.BLOCKS, 0.8f, 1.35f);
            }

            if (player != null) {
                player.m_5661_(Component.m_237113_("§b[Pattern Encoder] §fPadrão codificado: §e" + resolved.output().m_41613_() + "x " + resolved.output().m_41786_().getString()), true);
            }
            m_6596_();
            return true;
        } else if (!inEncoded.m_41619_() && inEncoded.m_41720_() instanceof MeCraftingPatternItem) {
            if (!confirmPending) {
                this.confirmPending = true;
                this.clearConfirmPending = false;
                this.statusCode = 3;
                if (player != null) {
                    player.m_5661_(Component.m_237113_("§6[Pattern Encoder] §fClique novamente em [Codificar] para confirmar a substituição do padrão atual."), true);
                }
                m_6596_();
                return false;
            }

            // The whole output stack is rewritten, including its count.
            MeCraftingPatternItem.encode(inEncoded, resolved.output(), resolved.inputs(), resolved.processing());
            encodedSlot.setStackInSlot(0, inEncoded);

            this.confirmPending = false;
            this.statusCode = 1;

            if (f_58857_ != null) {
                f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11887_, SoundSource.BLOCKS, 0.8f, 1.35f);
            }

            if (player != null) {
                player.m_5661_(Component.m_237113_("§b[Pattern Encoder] §fPadrão atualizado: §e" + resolved.output().m_41613_() + "x " + resolved.output().m_41786_().getString()), true);
            }
            m_6596_();
            return true;
        } else {
            // Reached when the input is empty or the output does not hold a pattern; the status
            // and the confirmation flag are left unchanged.
            if (player != null) {
                player.m_5661_(Component.m_237113_("§c[Pattern Encoder] §fInsira um Padrão em Branco no slot de entrada!"), true);
            }
            return false;
        }
    }

    /**
     * Reverts encoded inputs/outputs back to blank.
     */
    public boolean clearEncodedPattern(@Nullable Player player) {
        // The output slot is cleared first when it holds anything; the blank slot is used only
        // when the output is empty.
        ItemStack target = !encodedSlot.getStackInSlot(0).m_41619_() ? encodedSlot.getStackInSlot(0) : blankSlot.getStackInSlot(0);
        if (target.m_41619_() || !MeCraftingPatternItem.isEncoded(target)) {
            return false;
        }

        // Both flags are required, so a pending encode confirmation (clearConfirmPending false)
        // starts a new clear confirmation instead of clearing.
        if (!confirmPending || !clearConfirmPending) {
            this.confirmPending = true;
            this.clearConfirmPending = true;
            this.statusCode = 3;
            if (player != null) {
                player.m_5661_(Component.m_237113_("§6[Pattern Encoder] §fClique novamente em [Limpar] para confirmar a limpeza do padrão."), true);
            }
            m_6596_();
            return false;
        }

        // Erasing the stack's tag data turns the pattern back into a blank; this edits the slot's
        // stack directly, so the slot change callback does not run.
        target.m_41751_(null);
        this.confirmPending = false;
        this.statusCode = 0;

        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11871_, SoundSource.BLOCKS, 0.6f, 1.2f);
        }

        if (player != null) {
            player.m_5661_(Component.m_237113_("§e[Pattern Encoder] §fPadrão limpo e restaurado para Em Branco."), true);
        }
        m_6596_();
        return true;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.mesozoic.chrono_me_pattern_encoder");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        // The menu gets this entity and the shared dataAccess, which is how its buttons and
        // indicators reach mode, index, status and confirmation.
        return new ChronoMePatternEncoderMenu(containerId, playerInventory, this, dataAccess);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Only the three slot handlers, the mode and the catalog index are saved; statusCode and
        // both confirmation flags are not saved.
        super.m_183515_(tag);
        tag.m_128365_("Grid", gridSlots.serializeNBT());
        tag.m_128365_("Blank", blankSlot.serializeNBT());
        tag.m_128365_("Encoded", encodedSlot.serializeNBT());
        tag.m_128379_("ProcessingMode", processingMode);
        tag.m_128405_("CatalogIndex", catalogIndex);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("Grid")) gridSlots.deserializeNBT(tag.m_128469_("Grid"));
        if (tag.m_128441_("Blank")) blankSlot.deserializeNBT(tag.m_128469_("Blank"));
        if (tag.m_128441_("Encoded")) encodedSlot.deserializeNBT(tag.m_128469_("Encoded"));
        // Missing keys read as false and 0, so older or partial data loads as crafting mode at
        // catalog entry 0.
        processingMode = tag.m_128471_("ProcessingMode");
        catalogIndex = tag.m_128451_("CatalogIndex");
    }
}
