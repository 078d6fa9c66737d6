/*
 * Exercises the aerospace machines in a fresh test level. Each case places blocks at AT and beside
 * it, then drives them by an empty-hand use, by screen buttons through ClientSide, or by a belt or
 * pipe. It advances the server with TestWorld.tick and reads slots, tier and progress. Throughout,
 * slot 0 serves as a machine's input and slot 1 as its output or reward slot. Each screen case
 * calls serverHandlesButtonClicks inside the client block, before any ticking or check.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.ClientSide;
import com.renlano.mesozoic.space.industry.elevator.OrbitalSpaceElevatorBlockEntity;
import com.renlano.mesozoic.space.industry.elevator.OrbitalSpaceElevatorMenu;
import com.renlano.mesozoic.space.industry.logistics.LogisticsBeltBlock;
import com.renlano.mesozoic.space.industry.machinery.AerospaceMachineBlockEntity;
import com.renlano.mesozoic.space.industry.machinery.AerospaceMachineMenu;
import com.renlano.mesozoic.space.industry.machinery.AerospaceMachineScreen;
import com.renlano.mesozoic.space.rocket.entity.ModularRocketEntity;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/** The aerospace machines, the logistics belts and the cryogenic fuel pipes. */
class AerospaceIndustryTest {
    /**
     * Every case builds around this one position and reaches its neighbours by offsetting from it.
     */
    static final BlockPos AT = new BlockPos(0, 64, 0);

    /**
     * Places the block and casts whatever block entity is found there. A block with no block
     * entity yields null, and a different block entity type fails the cast.
     */
    static AerospaceMachineBlockEntity machine(ServerLevel level, BlockPos pos, net.minecraft.world.level.block.Block block) {
        level.m_7731_(pos, block.m_49966_(), 3);
        return (AerospaceMachineBlockEntity) level.m_7702_(pos);
    }

    @Test
    void theRefineryMakesTheAlloyPickedOnItsScreenFromItsInput() {
        ServerLevel level = TestWorld.level();
        AerospaceMachineBlockEntity refinery = machine(level, AT, ModBlocks.AEROSPACE_ALLOY_REFINERY.get());
        ServerPlayer player = TestWorld.player(level, "smith");
        // An empty-handed use opens the machine's menu, which the next line expects in the
        // player's open-menu field.
        RocketTest.useOn(player, AT, ItemStack.f_41583_);
        AerospaceMachineMenu menu = assertInstanceOf(AerospaceMachineMenu.class, player.f_36096_);
        try (ClientSide client = new ClientSide(player)) {
            client.openScreen(menu);
            assertInstanceOf(AerospaceMachineScreen.class, client.mc.f_91080_);
            // The ▶ press picks the alloy, and clicks are handed to the server before the client
            // closes. The input is only added after that.
            client.press("▶");
            client.serverHandlesButtonClicks();
        }
        // Two of the input item go in. After 100 ticks one plate is out and one input is left, so
        // one plate costs one input here.
        refinery.m_6836_(0, new ItemStack(Items.f_42416_, 2));

        TestWorld.tick(100);

        assertEquals(ModItems.TITANIUM_COMPOSITE_PLATE.get(), refinery.m_8020_(1).m_41720_());
        assertEquals(1, refinery.m_8020_(1).m_41613_());
        assertEquals(1, refinery.m_8020_(0).m_41613_());
    }

    @Test
    void resonanceCellsClickedIntoTheMachineOverclockItUpToThree() {
        ServerLevel level = TestWorld.level();
        AerospaceMachineBlockEntity press = machine(level, AT, ModBlocks.ORBITAL_HYDRAULIC_PRESS.get());
        ServerPlayer player = TestWorld.player(level, "tuner");
        ItemStack cells = new ItemStack(ModItems.TEMPORAL_RESONANCE_CELL.get(), 4);
        for (int i = 0; i < 4; i++) {
            // The same stack of four cells is used four times. The machine ends with 3 cells and
            // the stack with 1, so the fourth use is refused at the cap of three.
            RocketTest.useOn(player, AT, cells);
        }
        assertEquals(3, press.getOverclockCells());
        assertEquals(1, cells.m_41613_());
        press.m_6836_(0, new ItemStack(Items.f_42416_, 1));

        // Only 64 ticks pass, and 64 × 2.5 = 160, the hull's time named in the assertion message.
        // Three cells must therefore bring the speed to 2.5x.
        TestWorld.tick(64);

        assertEquals(ModItems.ROCKET_HULL_15M.get(), press.m_8020_(1).m_41720_(), "160 ticks at 2.5x");
    }

    @Test
    void theProbeBayKeepsItsProbeAndABlockedOutputHoldsProgress() {
        ServerLevel level = TestWorld.level();
        AerospaceMachineBlockEntity bay = machine(level, AT, ModBlocks.ASTEROID_MINING_PROBE_BAY.get());
        // The probe is not used up: after 90 ticks slot 0 still holds it while slot 1 has
        // platinum.
        bay.m_6836_(0, new ItemStack(ModItems.ASTEROID_MINING_PROBE.get()));
        TestWorld.tick(90);
        assertEquals(1, bay.m_8020_(0).m_41613_());
        assertEquals(ModItems.PLATINUM_INGOT.get(), bay.m_8020_(1).m_41720_());

        // A different item in the output blocks the bay, and 45 ticks leave progress at 0. Once
        // the slot is cleared, 45 more ticks reach 50 percent, half of the 90-tick cycle seen
        // above.
        bay.m_6836_(1, new ItemStack(Items.f_42416_));
        TestWorld.tick(45);
        assertEquals(0, bay.getProgressPercent());
        bay.m_6836_(1, ItemStack.f_41583_);
        TestWorld.tick(45);
        assertEquals(50, bay.getProgressPercent());
    }

    @Test
    void aBeltCarriesItemsFromAChestIntoTheMachineAhead() {
        ServerLevel level = TestWorld.level();
        // A chest with 20 of one item sits on one side of AT, the north-facing belt at AT, and the
        // refinery on the other side.
        level.m_7731_(AT.m_122019_(), Blocks.f_50087_.m_49966_(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(AT.m_122019_());
        chest.m_6836_(0, new ItemStack(Items.f_42416_, 20));
        level.m_7731_(AT, ModBlocks.LOGISTICS_BELT_MK5.get().m_49966_().m_61124_(LogisticsBeltBlock.FACING, Direction.NORTH), 3);
        AerospaceMachineBlockEntity refinery = machine(level, AT.m_122012_(), ModBlocks.AEROSPACE_ALLOY_REFINERY.get());

        // Eight ticks are enough for this belt to move the whole stack of 20 into the refinery's
        // input, emptying the chest slot.
        TestWorld.tick(8);

        assertTrue(chest.m_8020_(0).m_41619_());
        assertEquals(20, refinery.m_8020_(0).m_41613_());
    }

    @Test
    void aBeltFeedsASecondItemOnlyIntoTheInputSoTheRefineryKeepsWorking() {
        ServerLevel level = TestWorld.level();
        level.m_7731_(AT.m_122019_(), Blocks.f_50087_.m_49966_(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(AT.m_122019_());
        chest.m_6836_(0, new ItemStack(Items.f_42416_, 20));
        // A second kind of item waits in chest slot 1. For a stainless steel ingot to appear after
        // 110 ticks, it must not be pushed into the refinery's output.
        chest.m_6836_(1, new ItemStack(Items.f_42417_, 5));
        level.m_7731_(AT, ModBlocks.LOGISTICS_BELT_MK5.get().m_49966_().m_61124_(LogisticsBeltBlock.FACING, Direction.NORTH), 3);
        AerospaceMachineBlockEntity refinery = machine(level, AT.m_122012_(), ModBlocks.AEROSPACE_ALLOY_REFINERY.get());

        TestWorld.tick(110);

        assertEquals(ModItems.STAINLESS_STEEL_304L_INGOT.get(), refinery.m_8020_(1).m_41720_());
    }

    @Test
    void aFuelPipeFedByAnElectrolysisPlantTopsUpTheRocketOnThePad() {
        ServerLevel level = TestWorld.level();
        level.m_7731_(AT, ModBlocks.ROCKET_LAUNCH_PAD.get().m_49966_(), 3);
        level.m_7731_(AT.m_122029_(), ModBlocks.CRYO_FLUID_PIPE.get().m_49966_(), 3);
        level.m_7731_(AT.m_122029_().m_122029_(), ModBlocks.GLOBAL_ELECTROLYSIS_PLANT.get().m_49966_(), 3);
        ModularRocketEntity rocket = ModEntities.MODULAR_ROCKET.get().m_20615_(level);
        // The coordinates 0.5, 65, 0.5 put the rocket just above the pad at AT. The pipe and the
        // electrolysis plant run in a row beside the pad.
        rocket.m_6027_(0.5, 65, 0.5);
        level.m_7967_(rocket);
        // Fuel is read before ticking, so the check only needs growth, not a set amount.
        float before = rocket.getFuelKg();

        TestWorld.tick(40);

        assertTrue(rocket.getFuelKg() > before);
    }

    @Test
    void theElevatorTakesAPhaseWorthOfPartsFromItsScreenAndPaysTheReward() {
        ServerLevel level = TestWorld.level();
        level.m_7731_(AT, ModBlocks.ORBITAL_SPACE_ELEVATOR.get().m_49966_(), 3);
        OrbitalSpaceElevatorBlockEntity elevator = (OrbitalSpaceElevatorBlockEntity) level.m_7702_(AT);
        ServerPlayer player = TestWorld.player(level, "lifter");
        RocketTest.useOn(player, AT, ItemStack.f_41583_);
        // Forty ingots go in. One phase takes 32 of them, leaving 8, raising the tier to 2 and
        // putting resonance cells in the reward slot.
        elevator.m_6836_(0, new ItemStack(ModItems.STAINLESS_STEEL_304L_INGOT.get(), 40));
        try (ClientSide client = new ClientSide(player)) {
            client.openScreen((OrbitalSpaceElevatorMenu) player.f_36096_);
            client.press("⬆ ENVIAR CARGA");
            client.serverHandlesButtonClicks();
        }

        assertEquals(2, elevator.getUnlockedTier());
        assertEquals(8, elevator.m_8020_(0).m_41613_());
        // Only the item kind is compared; taking the item from a new stack of 2 drops its count.
        assertEquals(new ItemStack(ModItems.TEMPORAL_RESONANCE_CELL.get(), 2).m_41720_(), elevator.m_8020_(1).m_41720_());
    }

    @Test
    void aSneakingHandDeliversOnlyWhatThePhaseLacksAndAFullRewardSlotGetsNothingMore() {
        ServerLevel level = TestWorld.level();
        level.m_7731_(AT, ModBlocks.ORBITAL_SPACE_ELEVATOR.get().m_49966_(), 3);
        OrbitalSpaceElevatorBlockEntity elevator = (OrbitalSpaceElevatorBlockEntity) level.m_7702_(AT);
        ServerPlayer player = TestWorld.player(level, "hauler");
        // The player sneaks, so using the block hands over parts instead of opening the menu, as
        // the last assertion checks.
        player.m_20260_(true);
        ItemStack plates = new ItemStack(ModItems.TITANIUM_COMPOSITE_PLATE.get(), 64);
        // The phase lacks only 32 plates, so the first use takes 32 of the 64 and leaves 32 in the
        // stack.
        RocketTest.useOn(player, AT, plates);
        assertEquals(32, plates.m_41613_());
        RocketTest.useOn(player, AT, plates);
        // Tier 3 with zero delivered parts shows the remaining plates closed the next phase. The
        // reward slot still holds 2, the amount the test name treats as full.
        RocketTest.useOn(player, AT, new ItemStack(ModItems.TITANIUM_COMPOSITE_PLATE.get(), 16));

        assertEquals(3, elevator.getUnlockedTier());
        assertEquals(0, elevator.getDeliveredParts());
        assertEquals(2, elevator.m_8020_(1).m_41613_());
        assertTrue(player.f_36096_ == player.f_36095_, "no menu opened for a delivery");
    }
}
