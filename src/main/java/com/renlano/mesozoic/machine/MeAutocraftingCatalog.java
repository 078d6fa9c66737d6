/*
 * Builds the list of recipes offered to autocrafting on each call, always as a new list: first one
 * entry per pattern-drive slot whose stack decodes to a pattern, then a fixed set of built-in
 * recipes in declaration order. Decoded patterns are marked fromCustomPattern true and get ids
 * from their slot index. Built-ins go through the recipe helper, which filters their inputs and
 * marks them false. The processing flag is carried through unchanged from the decoded pattern or
 * the built-in definition.
 */
package com.renlano.mesozoic.machine;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.item.MeCraftingPatternItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.IItemHandler;

/**
 * Static-only holder; the private constructor below keeps it from being instantiated.
 */
public final class MeAutocraftingCatalog {

    /**
     * Custom ids take the form custom_slot_N and no built-in id uses that prefix, so ids in one
     * returned list do not collide.
     */
    public record AutocraftRecipe(String id, ItemStack output, List<ItemStack> inputs, boolean processing, boolean fromCustomPattern) {}

    private MeAutocraftingCatalog() {}

    /**
     * A null drive is allowed and yields only the built-in recipes.
     */
    public static List<AutocraftRecipe> getAvailableRecipes(IItemHandler patternDrive) {
        List<AutocraftRecipe> list = new ArrayList<>();

        // Recipes decoded from the patterns stored in the pattern drive
        if (patternDrive != null) {
            // Every slot is visited in index order, so custom entries appear in slot order ahead
            // of the built-ins.
            for (int i = 0; i < patternDrive.getSlots(); i++) {
                ItemStack patStack = patternDrive.getStackInSlot(i);
                // Slots whose stack does not decode give null and add no recipe, so empty slots or
                // other items are skipped.
                MeCraftingPatternItem.EncodedPattern decoded = MeCraftingPatternItem.decode(patStack);
                if (decoded != null) {
                    // The id depends on the slot, not on the pattern: a pattern in slot 3 gives
                    // custom_slot_3, and moving it to slot 5 changes the id to custom_slot_5. The
                    // output goes through m_41777_, while the decoded input list is stored as
                    // returned.
                    list.add(new AutocraftRecipe(
                            "custom_slot_" + i,
                            decoded.output().m_41777_(),
                            decoded.inputs(),
                            decoded.processing(),
                            true
                    ));
                }
            }
        }

        // Built-in standard recipes
        // 1K Storage Cell
        list.add(recipe("me_cell_1k", new ItemStack(ModItems.ME_STORAGE_CELL_1K.get(), 1), false, 
                new ItemStack(Items.f_41904_, 2), new ItemStack(Items.f_42451_, 3), new ItemStack(Items.f_42692_, 1), new ItemStack(Items.f_42416_, 3)));
        // 4K Storage Cell
        list.add(recipe("me_cell_4k", new ItemStack(ModItems.ME_STORAGE_CELL_4K.get(), 1), false, 
                new ItemStack(ModItems.ME_STORAGE_CELL_1K.get(), 2), new ItemStack(Items.f_42451_, 2), new ItemStack(Items.f_42417_, 1), new ItemStack(Items.f_42692_, 1), new ItemStack(Items.f_42416_, 3)));
        // 16K Storage Cell
        list.add(recipe("me_cell_16k", new ItemStack(ModItems.ME_STORAGE_CELL_16K.get(), 1), false, 
                new ItemStack(ModItems.ME_STORAGE_CELL_4K.get(), 2), new ItemStack(Items.f_42525_, 2), new ItemStack(Items.f_42415_, 1), new ItemStack(ModItems.OSMIUM_INGOT.get(), 3)));
        // 64K Storage Cell
        list.add(recipe("me_cell_64k", new ItemStack(ModItems.ME_STORAGE_CELL_64K.get(), 1), false, 
                new ItemStack(ModItems.ME_STORAGE_CELL_16K.get(), 2), new ItemStack(Items.f_42415_, 2), new ItemStack(Items.f_42616_, 1), new ItemStack(ModItems.OSMIUM_INGOT.get(), 3)));
        // Crafting Pattern
        list.add(recipe("me_pattern", new ItemStack(ModItems.ME_CRAFTING_PATTERN.get(), 4), false, 
                new ItemStack(Items.f_42525_, 2), new ItemStack(Items.f_42692_, 3), new ItemStack(Items.f_42516_, 1), new ItemStack(Items.f_42416_, 3)));

        // Cables
        list.add(recipe("me_cable", new ItemStack(ModItems.CABLE_ITEM.get(), 8), false, 
                new ItemStack(Items.f_151052_, 3), new ItemStack(Items.f_42451_, 2), new ItemStack(Items.f_42416_, 2)));
        // Cable recipes each yield 8 of their cable from their listed inputs.
        list.add(recipe("item_cable", new ItemStack(ModItems.ITEM_CABLE.get(), 8), false, 
                new ItemStack(Items.f_42416_, 4), new ItemStack(Items.f_42451_, 1), new ItemStack(Items.f_41904_, 2)));
        list.add(recipe("fluid_cable", new ItemStack(ModItems.FLUID_CABLE.get(), 8), false, 
                new ItemStack(Items.f_151052_, 4), new ItemStack(Items.f_41904_, 2), new ItemStack(Items.f_42451_, 1)));
        list.add(recipe("gas_cable", new ItemStack(ModItems.GAS_CABLE.get(), 8), false, 
                new ItemStack(ModItems.TIN_INGOT.get(), 4), new ItemStack(Items.f_41904_, 2), new ItemStack(Items.f_42451_, 1)));

        // Nuclear/Fusion Multiblock Casings & Glass
        list.add(recipe("reactor_glass", new ItemStack(ModBlocks.REACTOR_GLASS.get(), 8), false, 
                new ItemStack(Items.f_41904_, 5), new ItemStack(ModItems.LEAD_INGOT.get(), 4)));
        // The f_42200_ used here is the same item that sub_coal_block produces from 9 of f_42413_.
        list.add(recipe("graphite_moderator", new ItemStack(ModBlocks.GRAPHITE_MODERATOR.get(), 4), false, 
                new ItemStack(Items.f_42200_, 5), new ItemStack(ModItems.LEAD_INGOT.get(), 4)));
        list.add(recipe("superconducting_coil", new ItemStack(ModBlocks.SUPERCONDUCTING_COIL.get(), 4), false, 
                new ItemStack(Items.f_151052_, 4), new ItemStack(ModItems.SILVER_INGOT.get(), 2), new ItemStack(Items.f_42451_, 2), new ItemStack(ModItems.OSMIUM_INGOT.get(), 1)));
        list.add(recipe("nuclear_casing", new ItemStack(ModBlocks.NUCLEAR_REACTOR_CASING.get(), 4), false, 
                new ItemStack(ModItems.LEAD_INGOT.get(), 4), new ItemStack(ModItems.STEEL_INGOT.get(), 4), new ItemStack(ModItems.OSMIUM_INGOT.get(), 1)));
        list.add(recipe("fusion_casing", new ItemStack(ModBlocks.FUSION_REACTOR_CASING.get(), 4), false, 
                new ItemStack(ModItems.OSMIUM_INGOT.get(), 4), new ItemStack(ModItems.SILVER_INGOT.get(), 2), new ItemStack(ModItems.LITHIUM_INGOT.get(), 2)));

        // Uranium Fuel Rod
        list.add(recipe("uranium_fuel_rod", new ItemStack(ModItems.URANIUM_FUEL_ROD.get(), 1), true, 
                new ItemStack(ModItems.URANIUM_INGOT.get(), 3), new ItemStack(Items.f_42416_, 2)));

        // Metallurgy Processing Equivalents
        list.add(recipe("proc_steel", new ItemStack(ModItems.STEEL_INGOT.get(), 2), true, 
                new ItemStack(Items.f_42416_, 2), new ItemStack(Items.f_42413_, 2)));
        list.add(recipe("proc_bronze", new ItemStack(ModItems.BRONZE_INGOT.get(), 4), true, 
                new ItemStack(Items.f_151052_, 3), new ItemStack(ModItems.TIN_INGOT.get(), 1)));
        // Both metal inputs come from recipes in this list: one alloy needs 1 steel, and
        // proc_steel yields 2, plus 1 bronze, and proc_bronze yields 4.
        list.add(recipe("proc_adv_alloy", new ItemStack(ModItems.ADVANCED_ALLOY_INGOT.get(), 1), true, 
                new ItemStack(ModItems.STEEL_INGOT.get(), 1), new ItemStack(ModItems.BRONZE_INGOT.get(), 1), new ItemStack(ModItems.OSMIUM_INGOT.get(), 1)));
        // Its f_41904_ output is an input to me_cell_1k, the item, fluid and gas cables, and
        // reactor_glass.
        list.add(recipe("proc_glass", new ItemStack(Items.f_41904_, 4), true, 
                new ItemStack(Items.f_41830_, 4)));

        // Storage blocks from nine ingots or items
        list.add(recipe("sub_coal_block", new ItemStack(Items.f_42200_, 1), false, 
                new ItemStack(Items.f_42413_, 9)));
        // Each storage-block recipe takes exactly 9 of its ingot and gives 1 block; this list has
        // no recipe going back from block to ingots.
        list.add(recipe("sub_lead_block", new ItemStack(ModBlocks.LEAD_BLOCK.get(), 1), false, 
                new ItemStack(ModItems.LEAD_INGOT.get(), 9)));
        list.add(recipe("sub_osmium_block", new ItemStack(ModBlocks.OSMIUM_BLOCK.get(), 1), false, 
                new ItemStack(ModItems.OSMIUM_INGOT.get(), 9)));
        list.add(recipe("sub_lithium_block", new ItemStack(ModBlocks.LITHIUM_BLOCK.get(), 1), false, 
                new ItemStack(ModItems.LITHIUM_INGOT.get(), 9)));
        list.add(recipe("sub_uranium_block", new ItemStack(ModBlocks.URANIUM_BLOCK.get(), 1), false, 
                new ItemStack(ModItems.URANIUM_INGOT.get(), 9)));

        // Custom patterns come first, then built-ins in the order added above.
        return list;
    }

    /**
     * Varargs lets each built-in list any number of inputs. The resulting recipe keeps the given
     * output and input stacks themselves, not new ones.
     */
    private static AutocraftRecipe recipe(String id, ItemStack output, boolean processing, ItemStack... inputs) {
        List<ItemStack> inList = new ArrayList<>();
        for (ItemStack in : inputs) {
            // Inputs for which m_41619_ returns true are dropped. If every input is dropped, the
            // recipe still gets added, with an empty input list.
            if (!in.m_41619_()) {
                inList.add(in);
            }
        }
        // false marks the recipe as built-in rather than decoded from a pattern.
        return new AutocraftRecipe(id, output, inList, processing, false);
    }
}
