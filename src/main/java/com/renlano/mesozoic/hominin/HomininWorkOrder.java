/*
 * Turns a crafting recipe into a hominin work order by copying single ingredient items into its
 * own grid and counting down work ticks. prepare looks up the recipe by id, picks a source slot
 * for each non-empty ingredient and fills the grid. It checks that the filled grid yields a
 * result, and only then removes the reserved items from the source. work counts the ticks down
 * from 60, and result recomputes the output from the stored recipe id against the current grid.
 * saveOrder and loadOrder round-trip the whole order through NBT.
 */
package com.renlano.mesozoic.hominin;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;

/** Ordem de crafting de um hominino: guarda a grade de ingredientes, já consumidos da fonte, e os ticks de trabalho restantes. */
public final class HomininWorkOrder extends SimpleContainer implements CraftingContainer {
    /**
     * Starting value of the countdown, and the upper clamp when an order is loaded.
     */
    public static final int WORK_TICKS = 60;
    private final int width;
    private final int height;
    private final ResourceLocation recipeId;
    private final ResourceLocation dimension;
    private final BlockPos target;
    private final boolean building;
    /**
     * Ticks of work left; work keeps it between 0 and WORK_TICKS.
     */
    private int remaining = WORK_TICKS;

    private HomininWorkOrder(int width, int height, ResourceLocation recipe, ResourceLocation dimension, BlockPos target, boolean building) {
        super(width * height);
        this.width = width; this.height = height; this.recipeId = recipe; this.dimension = dimension; this.target = target.m_7949_(); this.building = building;
    }
    public int m_39347_() { return width; }
    public int m_39346_() { return height; }
    /**
     * Returns an unmodifiable snapshot of every grid slot in slot order, empty slots included.
     */
    public List<ItemStack> m_280657_() { List<ItemStack> items = new ArrayList<>(); for (int i=0;i<m_6643_();i++) items.add(m_8020_(i)); return List.copyOf(items); }
    public void m_5809_(StackedContents contents) { m_280657_().forEach(contents::m_36466_); }
    public BlockPos target() { return target; }
    public ResourceLocation dimension() { return dimension; }
    public boolean building() { return building; }
    public int remainingTicks() { return remaining; }
    /**
     * Negative input counts as zero and the result never drops below zero; for example, with 10
     * remaining, work(25) leaves 0.
     */
    public void work(int ticks) { remaining = Math.max(0, remaining - Math.max(0, ticks)); }

    /**
     * Returns null on every failure path before the final loop, so a rejected order leaves the
     * source container unchanged.
     */
    @Nullable public static HomininWorkOrder prepare(ServerLevel level, Container source, ResourceLocation id, BlockPos target, boolean building) {
        Recipe<?> found = level.m_7465_().m_44043_(id).orElse(null);
        if (!(found instanceof CraftingRecipe recipe)) return null;
        // Shapeless recipes always get a full 3x3 grid of nine cells.
        int width = recipe instanceof ShapedRecipe shaped ? shaped.m_44220_() : 3, height = recipe instanceof ShapedRecipe shaped ? shaped.m_44221_() : 3;
        if (width > 3 || height > 3 || width < 1 || height < 1) return null;
        HomininWorkOrder order = new HomininWorkOrder(width, height, id, level.m_46472_().m_135782_(), target, building);
        // Counts how many items each source slot has already promised, so one stack is never
        // over-used. For example, a slot holding 2 items can serve two ingredients; a third finds
        // count 2 not greater than 2 and searches the remaining slots.
        int[] reserved = new int[source.m_6643_()];
        int shapelessCell = 0;
        for (int ingredientIndex = 0; ingredientIndex < recipe.m_7527_().size(); ++ingredientIndex) {
            Ingredient ingredient = recipe.m_7527_().get(ingredientIndex);
            // Skipped gaps still advance ingredientIndex, so for shaped recipes later ingredients
            // keep their grid position.
            if (ingredient.m_43947_()) continue;
            int selected = -1;
            // First fit: takes the lowest slot that still has an unreserved item matching the
            // ingredient.
            for (int slot = 0; slot < source.m_6643_(); ++slot) { ItemStack stack = source.m_8020_(slot); if (stack.m_41613_() > reserved[slot] && ingredient.test(stack)) { selected = slot; break; } }
            if (selected < 0) return null;
            // receitas com forma mantêm a posição do ingrediente; as sem forma preenchem a grade em ordem
            reserved[selected]++; int cell = recipe instanceof ShapedRecipe ? ingredientIndex : shapelessCell++; if (cell >= order.m_6643_()) return null;
            // Places a single-item copy into the grid; the source stack itself is not changed yet.
            // A shapeless recipe with more than nine ingredients fails the bound check just above.
            order.m_6836_(cell, source.m_8020_(selected).m_255036_(1));
        }
        // Verifies against the filled grid before anything is consumed.
        if (order.result(level).m_41619_()) return null;
        // Removes exactly the reserved counts per slot, then marks the source changed once.
        for (int slot = 0; slot < reserved.length; ++slot) if (reserved[slot] > 0) source.m_7407_(slot, reserved[slot]);
        source.m_6596_();
        return order;
    }

    /**
     * Looks the recipe up again on each call. It returns empty if the recipe is gone, no longer
     * matches the grid, or would leave any non-empty remaining item.
     */
    public ItemStack result(ServerLevel level) {
        Recipe<?> found = level.m_7465_().m_44043_(recipeId).orElse(null);
        return found instanceof CraftingRecipe recipe && recipe.m_5818_(this, level)
                && recipe.m_7457_(this).stream().noneMatch(stack -> !stack.m_41619_())
                ? recipe.m_5874_(this, level.m_9598_()) : ItemStack.f_41583_;
    }

    /**
     * Writes only non-empty slots, each tagged with its Slot index, and packs the target position
     * into a long.
     */
    public CompoundTag saveOrder() {
        CompoundTag tag = new CompoundTag(); tag.m_128405_("Width", width); tag.m_128405_("Height", height); tag.m_128405_("Remaining", remaining); tag.m_128359_("Recipe", recipeId.toString()); tag.m_128359_("Dimension", dimension.toString()); tag.m_128356_("Target", target.m_121878_()); tag.m_128379_("Building", building); ListTag items = new ListTag();
        for (int slot=0; slot<m_6643_(); slot++) if (!m_8020_(slot).m_41619_()) { CompoundTag item = m_8020_(slot).m_41739_(new CompoundTag()); item.m_128405_("Slot", slot); items.add(item); }
        tag.m_128365_("Items", items); return tag;
    }

    /**
     * Missing Width or Height keys read as 0, so the 1..3 range check rejects them before anything
     * is allocated.
     */
    @Nullable public static HomininWorkOrder loadOrder(CompoundTag tag) {
        int w = tag.m_128451_("Width"), h = tag.m_128451_("Height");
        if (w < 1 || w > 3 || h < 1 || h > 3) return null;
        try { HomininWorkOrder order = new HomininWorkOrder(w, h, new ResourceLocation(tag.m_128461_("Recipe")), new ResourceLocation(tag.m_128461_("Dimension")), BlockPos.m_122022_(tag.m_128454_("Target")), tag.m_128471_("Building"));
            // Remaining is clamped to 0..WORK_TICKS, and the Items list is read as compound
            // entries.
            order.remaining = Math.max(0, Math.min(WORK_TICKS, tag.m_128451_("Remaining"))); ListTag items = tag.m_128437_("Items", 10);
            // Slot indices outside the grid are skipped, not rejected.
            for (int i=0;i<items.size();i++) { CompoundTag item=items.m_128728_(i); int slot=item.m_128451_("Slot"); if (slot>=0&&slot<order.m_6643_()) order.m_6836_(slot, ItemStack.m_41712_(item)); }
            // A malformed recipe or dimension id throws here, and the order is discarded as null.
            return order; } catch (RuntimeException invalid) { return null; }
    }
}
