/*
 * Checks the mod's recipe files on the running test server. It confirms that each file loads as
 * its own recipe class with the expected fields, that the advanced engineering workbench turns a
 * filled grid into fusion casings, and that an engineering recipe refuses a grid until the grid
 * has been marked. The recipe helper is shared by the first and last tests and fails the test at
 * once when an id is missing.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.recipe.EngineeringRecipe;
import com.renlano.mesozoic.recipe.EnrichmentRecipe;
import com.renlano.mesozoic.recipe.IndustrialRecipe;
import com.renlano.mesozoic.recipe.IsotopeSeparatorRecipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;

class RecipeDataTest {

    private static Recipe<?> recipe(String path) {
        RecipeManager recipes = TestWorld.server().m_129894_();
        // Ids are looked up in the "mesozoic" namespace, and orElseThrow turns a missing recipe
        // into an exception instead of letting a null reach the casts.
        return recipes.m_44043_(new ResourceLocation("mesozoic", path)).orElseThrow();
    }

    @Test
    void theModsRecipeFilesLoadThroughTheirOwnSerializers() {
        // Each cast throws ClassCastException if the file was read by a different serializer, so
        // the casts are themselves part of the check.
        IndustrialRecipe sawmill = (IndustrialRecipe) recipe("sawmill_araucaria_log");
        assertEquals("precision_sawmill", sawmill.machine());
        assertEquals(80, sawmill.ticks());
        assertTrue(sawmill.secondary().m_150930_(ModItems.SAWDUST.get()));

        EnrichmentRecipe enriching = (EnrichmentRecipe) recipe("enriching_raw_tin");
        assertEquals(100, enriching.getProcessingTime());
        IsotopeSeparatorRecipe isotope = (IsotopeSeparatorRecipe) recipe("isotope_separating_raw_uranium");
        assertTrue(isotope.residue().m_150930_(ModItems.TRITIUM.get()));
        // assertSame on the class rejects subclasses, so the casing recipe must be exactly an
        // EngineeringRecipe.
        assertSame(EngineeringRecipe.class, recipe("fusion_reactor_casing").getClass());
    }

    @Test
    void theEngineeringBenchCraftsFusionCasings() {
        MachineWorld w = new MachineWorld();
        w.place(MachineWorld.at(1, 0, 0), ModBlocks.ADVANCED_ENGINEERING_WORKBENCH.get());
        AbstractContainerMenu bench = w.use(MachineWorld.at(1, 0, 0));
        ItemStack[] grid = {new ItemStack(ModItems.OSMIUM_INGOT.get()), new ItemStack(ModItems.OSMIUM_INGOT.get()),
                new ItemStack(ModItems.OSMIUM_INGOT.get()), new ItemStack(ModItems.OSMIUM_INGOT.get()),
                new ItemStack(ModItems.SILVER_INGOT.get()), new ItemStack(ModItems.SILVER_INGOT.get()),
                new ItemStack(ModItems.LITHIUM_INGOT.get()), new ItemStack(ModItems.LITHIUM_INGOT.get())};
        // Menu slot 0 is the result and slots 1..9 are the grid. The eight ingredients fill slots
        // 1..8 as four osmium, two silver and two lithium, which leaves slot 9 empty.
        for (int i = 0; i < grid.length; i++) bench.f_38839_.get(1 + i).m_269060_(grid[i]);

        // The result slot shows a stack of 4 before anything is taken.
        assertEquals(4, bench.f_38839_.get(0).m_7993_().m_41613_());
        // Taking from slot 0 moves the result into the player's inventory, where it is expected at
        // slot 8. Every grid slot, including the unused slot 9, must end empty.
        bench.m_7648_(w.player, 0);

        assertTrue(w.player.m_150109_().m_8020_(8).m_150930_(ModItems.FUSION_REACTOR_CASING_ITEM.get()));
        assertEquals(4, w.player.m_150109_().m_8020_(8).m_41613_());
        for (int i = 1; i <= 9; i++) assertTrue(bench.f_38839_.get(i).m_7993_().m_41619_());
    }

    @Test
    void engineeringRecipesMatchOnlyInsideTheBench() {
        MachineWorld w = new MachineWorld();
        EngineeringRecipe casing = (EngineeringRecipe) recipe("fusion_reactor_casing");
        // This vanilla crafting menu only supplies the owner that a crafting grid needs; it is not
        // the workbench.
        AbstractContainerMenu anyMenu = new net.minecraft.world.inventory.CraftingMenu(1, w.player.m_150109_(),
                net.minecraft.world.inventory.ContainerLevelAccess.f_39287_);
        TransientCraftingContainer grid = new TransientCraftingContainer(anyMenu, 3, 3);
        // These are the same 4/2/2 ingredients as in the bench test, placed in grid slots 0..7.
        for (int i = 0; i < 4; i++) grid.m_6836_(i, new ItemStack(ModItems.OSMIUM_INGOT.get()));
        for (int i = 4; i < 6; i++) grid.m_6836_(i, new ItemStack(ModItems.SILVER_INGOT.get()));
        for (int i = 6; i < 8; i++) grid.m_6836_(i, new ItemStack(ModItems.LITHIUM_INGOT.get()));

        // Identical contents fail until EngineeringRecipe.mark tags the grid, so a match depends
        // on the mark and not only on the items.
        assertFalse(casing.m_5818_(grid, w.level));
        EngineeringRecipe.mark(grid);
        assertTrue(casing.m_5818_(grid, w.level));
    }
}
