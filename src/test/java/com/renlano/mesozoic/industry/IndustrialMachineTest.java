/*
 * Tests IndustrialMachineBlockEntity machines placed one block east of the player in a
 * MachineWorld. Each test fills inputs through the menu or by writing slots directly, runs the
 * shared test world with MachineWorld.tick, then checks slots, energy, state, tanks and gas
 * buffers. The tests read slots 0 and 1 as inputs and slot 4 onward as outputs. The powered helper
 * charges a machine so energy checks start from a known 16384.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity.State;
import com.renlano.mesozoic.recipe.IndustrialRecipe;
import com.renlano.mesozoic.transport.GasHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Blocks;

class IndustrialMachineTest {

    /**
     * Places the block and adds 16384 energy without simulating; later checks subtract from
     * exactly 16384, so they need the whole amount to be accepted.
     */
    private static IndustrialMachineBlockEntity powered(MachineWorld w, BlockPos pos, net.minecraft.world.level.block.Block block) {
        IndustrialMachineBlockEntity machine = w.place(pos, block);
        machine.energyStorage.receiveEnergy(16384, false);
        return machine;
    }

    @Test
    void sawmillCutsALogIntoPlanksAndSawdustByItsRecipe() {
        MachineWorld w = new MachineWorld();
        IndustrialMachineBlockEntity sawmill = powered(w, MachineWorld.at(1, 0, 0), ModBlocks.PRECISION_SAWMILL.get());

        // Right-clicks the sawmill to open its menu, puts two logs in hotbar slot 0 and
        // shift-clicks them into the machine, as a player would.
        w.use(MachineWorld.at(1, 0, 0));
        w.hold(new ItemStack(ModItems.ARAUCARIA_LOG_ITEM.get(), 2));
        w.shiftClickHeld();
        // 80 ticks are enough for one craft and no more, so one of the two logs should still be
        // waiting in slot 0.
        MachineWorld.tick(80);

        assertEquals(6, sawmill.items.getStackInSlot(4).m_41613_());
        assertTrue(sawmill.items.getStackInSlot(4).m_150930_(ModItems.ARAUCARIA_PLANKS_ITEM.get()));
        assertTrue(sawmill.items.getStackInSlot(5).m_150930_(ModItems.SAWDUST.get()));
        assertEquals(1, sawmill.items.getStackInSlot(0).m_41613_());
        // 16384 - 80 * 50 = 12384, which is 50 energy for each of the 80 ticks.
        assertEquals(16384 - 80 * 50, sawmill.energyStorage.getEnergyStored());
    }

    @Test
    void aOneIngredientRecipeUsesUpTheLogItMatchedInTheSecondSlot() {
        MachineWorld w = new MachineWorld();
        IndustrialMachineBlockEntity sawmill = powered(w, MachineWorld.at(1, 0, 0), ModBlocks.PRECISION_SAWMILL.get());
        // The ginkgo log goes in slot 0 and the araucaria log in slot 1, so the checks below show
        // which slot the recipe matched and used up.
        sawmill.items.setStackInSlot(0, new ItemStack(ModItems.GINKGO_LOG_ITEM.get()));
        sawmill.items.setStackInSlot(1, new ItemStack(ModItems.ARAUCARIA_LOG_ITEM.get()));

        MachineWorld.tick(80);

        assertTrue(sawmill.items.getStackInSlot(4).m_150930_(ModItems.ARAUCARIA_PLANKS_ITEM.get()));
        assertTrue(sawmill.items.getStackInSlot(0).m_150930_(ModItems.GINKGO_LOG_ITEM.get()));
        assertTrue(sawmill.items.getStackInSlot(1).m_41619_());
    }

    @Test
    void withoutEnergyTheMachineWaitsAndKeepsItsProgress() {
        MachineWorld w = new MachineWorld();
        IndustrialMachineBlockEntity sawmill = w.place(MachineWorld.at(1, 0, 0), ModBlocks.PRECISION_SAWMILL.get());
        sawmill.items.setStackInSlot(0, new ItemStack(ModItems.ARAUCARIA_LOG_ITEM.get()));
        // 500 energy at 50 a tick lasts 10 ticks, so the 15 ticks below run out of power partway
        // through.
        sawmill.energyStorage.receiveEnergy(500, false);

        MachineWorld.tick(15);

        assertEquals(State.NO_POWER, sawmill.state);
        // Progress stops at 10, the number of ticks the 500 energy paid for, and is kept rather
        // than reset, and the log is not used up.
        assertEquals(10, sawmill.progress);
        assertEquals(1, sawmill.items.getStackInSlot(0).m_41613_());
    }

    @Test
    void aFullOutputBlocksTheCraftAndUnknownInputIsRefused() {
        MachineWorld w = new MachineWorld();
        IndustrialMachineBlockEntity sawmill = powered(w, MachineWorld.at(1, 0, 0), ModBlocks.PRECISION_SAWMILL.get());
        // Slots 4 through 30, 27 slots in all, get 64 of one vanilla item so no output has room.
        for (int i = 4; i < 31; i++) sawmill.items.setStackInSlot(i, new ItemStack(Items.f_42413_, 64));
        sawmill.items.setStackInSlot(0, new ItemStack(ModItems.ARAUCARIA_LOG_ITEM.get()));
        MachineWorld.tick(1);
        assertEquals(State.OUTPUT_FULL, sawmill.state);
        // The stored energy is unchanged, so a craft blocked by full output draws no energy.
        assertEquals(16384, sawmill.energyStorage.getEnergyStored());

        // The input is replaced by that same vanilla item, for which no sawmill recipe exists, and
        // the state changes to INVALID_INPUT.
        sawmill.items.setStackInSlot(0, new ItemStack(Items.f_42413_));
        MachineWorld.tick(1);
        assertEquals(State.INVALID_INPUT, sawmill.state);
    }

    @Test
    void anUpgradeKitRaisesTheTierOneStepAtATime() {
        MachineWorld w = new MachineWorld();
        IndustrialMachineBlockEntity chamber = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ALLOY_INFUSION_CHAMBER.get());
        // The elite kit goes in inventory slot 5 and the advanced kit in slot 6, so the test can
        // see which kit the menu button uses.
        w.player.m_150109_().m_6836_(5, new ItemStack(ModItems.ELITE_MACHINE_UPGRADE.get()));
        w.player.m_150109_().m_6836_(6, new ItemStack(ModItems.ADVANCED_MACHINE_UPGRADE.get()));

        w.use(MachineWorld.at(1, 0, 0));
        // Menu button 90 is expected to succeed; afterwards the tier is ADVANCED and slot 6 is
        // empty, so the advanced kit was used and the elite kit left alone.
        assertTrue(w.player.f_36096_.m_6366_(w.player, 90));

        assertEquals(MachineTier.ADVANCED, chamber.tier());
        assertTrue(w.player.m_150109_().m_8020_(6).m_41619_());
        // Going from ADVANCED straight to ULTIMATE is refused with false, and the tier stays as it
        // was.
        assertFalse(chamber.upgrade(MachineTier.ULTIMATE));
        assertEquals(MachineTier.ADVANCED, chamber.tier());
    }

    @Test
    void twoInputRecipesMatchInEitherSlotOrder() {
        MachineWorld w = new MachineWorld();
        // A two-ingredient recipe, tin then lead, for the alloy_infusion_chamber type with an
        // empty second output and the numbers 10 and 10.
        IndustrialRecipe bronze = new IndustrialRecipe(new ResourceLocation("mesozoic", "t"), "alloy_infusion_chamber",
                Ingredient.m_43929_(ModItems.TIN_INGOT.get()), Ingredient.m_43929_(ModItems.LEAD_INGOT.get()),
                new ItemStack(ModItems.BRONZE_INGOT.get()), ItemStack.f_41583_, 10, 10);

        // Lead first and tin second still matches, so the two ingredients may sit in either slot.
        assertTrue(bronze.m_5818_(new SimpleContainer(new ItemStack(ModItems.LEAD_INGOT.get()), new ItemStack(ModItems.TIN_INGOT.get())), w.level));
        // Tin with an empty second slot does not match, so both ingredients must be present.
        assertFalse(bronze.m_5818_(new SimpleContainer(new ItemStack(ModItems.TIN_INGOT.get()), ItemStack.f_41583_), w.level));
        // The constructor throws IllegalArgumentException for these arguments, which differ from
        // the valid recipe in the type string, the empty second ingredient and a first number of
        // zero.
        assertThrows(IllegalArgumentException.class, () -> new IndustrialRecipe(new ResourceLocation("mesozoic", "t"), "x",
                Ingredient.m_43929_(ModItems.TIN_INGOT.get()), Ingredient.f_43901_, new ItemStack(ModItems.BRONZE_INGOT.get()), ItemStack.f_41583_, 0, 10));
    }

    @Test
    void electrolyzerSplitsWaterIntoHydrogenAndOxygen() {
        MachineWorld w = new MachineWorld();
        IndustrialMachineBlockEntity electrolyzer = powered(w, MachineWorld.at(1, 0, 0), ModBlocks.ELECTROLYZER.get());

        w.use(MachineWorld.at(1, 0, 0));
        w.hold(new ItemStack(Items.f_42447_));
        w.shiftClickHeld();
        // After 10 ticks the shift-clicked item has been swapped for another vanilla item in slot
        // 0, and its water is in the tank.
        MachineWorld.tick(10);

        assertTrue(electrolyzer.items.getStackInSlot(0).m_150930_(Items.f_42446_));
        // 20 mB of the 1000 mB of water gave 40 hydrogen and 20 oxygen: twice as much hydrogen as
        // oxygen, and as much oxygen as water used.
        assertEquals(1000 - 20, electrolyzer.water.getFluidAmount());
        assertEquals(40, electrolyzer.hydrogen.amount());
        assertEquals(20, electrolyzer.oxygen.amount());
        assertEquals(State.PROCESSING, electrolyzer.state);
    }

    @Test
    void electrolyzerGivesOxygenOnOneSideUnlessItDumpsIt() {
        MachineWorld w = new MachineWorld();
        IndustrialMachineBlockEntity electrolyzer = powered(w, MachineWorld.at(1, 0, 0), ModBlocks.ELECTROLYZER.get());
        // The tank is filled directly with 1000 mB, without simulating, and 5 ticks then build up
        // both gases.
        electrolyzer.water.fill(new net.minecraftforge.fluids.FluidStack(net.minecraft.world.level.material.Fluids.f_76193_, 1000),
                net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
        MachineWorld.tick(5);

        GasHandler east = electrolyzer.getCapability(GasHandler.CAPABILITY, Direction.EAST).orElse(null);
        GasHandler west = electrolyzer.getCapability(GasHandler.CAPABILITY, Direction.WEST).orElse(null);
        // Before any action the east face drains oxygen and the west face drains hydrogen.
        assertEquals("oxygen", east.drain(5, true).gas());
        assertEquals("hydrogen", west.drain(5, true).gas());

        // After action(3) succeeds, the oxygen amount stays fixed over 5 more ticks and the east
        // face now drains hydrogen.
        assertTrue(electrolyzer.action(3));
        int oxygen = electrolyzer.oxygen.amount();
        MachineWorld.tick(5);
        assertEquals(oxygen, electrolyzer.oxygen.amount());
        assertEquals("hydrogen", electrolyzer.getCapability(GasHandler.CAPABILITY, Direction.EAST).orElse(null).drain(5, true).gas());
    }

    @Test
    void digitalMinerDigsTheOreInItsAreaIntoItsOutput() {
        MachineWorld w = new MachineWorld();
        IndustrialMachineBlockEntity miner = w.place(MachineWorld.at(1, 0, 0), ModBlocks.DIGITAL_MINER.get());
        // 20000 energy is set directly instead of using powered, because the miner is powered on
        // its own and not compared against 16384.
        miner.energyStorage.setEnergy(20000);
        BlockPos ore = MachineWorld.at(2, -3, 1);
        w.place(ore, ModBlocks.TIN_ORE.get());
        // A log at the same depth as the ore but under a different block type; the miner is
        // expected to leave it in place.
        w.place(MachineWorld.at(0, -3, 1), ModBlocks.ARAUCARIA_LOG.get());

        // With these settings and the forge:ores tag, the ore at y 62 is selected and the log at y
        // 62 is not.
        assertTrue(miner.configure(2, 62, 65, "forge:ores", true, false));
        w.use(MachineWorld.at(1, 0, 0));
        // Menu button 0 starts the miner; it must report COMPLETE within 20 ticks.
        w.player.f_36096_.m_6366_(w.player, 0);
        MachineWorld.tick(20);

        assertEquals(State.COMPLETE, miner.state);
        assertTrue(w.level.m_8055_(ore).m_60795_());
        assertTrue(w.level.m_8055_(MachineWorld.at(0, -3, 1)).m_60713_(ModBlocks.ARAUCARIA_LOG.get()));
        // The mined ore ends in output slot 4 as raw tin.
        assertTrue(miner.items.getStackInSlot(4).m_150930_(ModItems.RAW_TIN.get()));
    }

    @Test
    void seismicSurveyorCountsOresAndFossilsWithoutBreakingThem() {
        MachineWorld w = new MachineWorld();
        IndustrialMachineBlockEntity surveyor = w.place(MachineWorld.at(1, 0, 0), ModBlocks.SEISMIC_SURVEYOR.get());
        // The surveyor gets two tin ores and one fossiliferous shale block to count.
        surveyor.energyStorage.setEnergy(20000);
        w.place(MachineWorld.at(2, -3, 1), ModBlocks.TIN_ORE.get());
        w.place(MachineWorld.at(0, -2, 0), ModBlocks.TIN_ORE.get());
        w.place(MachineWorld.at(1, -2, 2), ModBlocks.FOSSILIFEROUS_SHALE.get());

        assertTrue(surveyor.configure(2, 62, 65, "forge:ores", true, false));
        // action(0) starts the survey directly, with no menu opened.
        assertTrue(surveyor.action(0));
        MachineWorld.tick(20);

        assertEquals(State.COMPLETE, surveyor.state);
        // Both tin ores are counted and the shale counts as one fossil.
        assertEquals(2, surveyor.oreCount);
        assertEquals(1, surveyor.fossilCount);
        // The same check the miner test passes on its mined ore fails here, so surveying leaves
        // the ore block in place.
        assertFalse(w.level.m_8055_(MachineWorld.at(2, -3, 1)).m_60795_());
    }
}
