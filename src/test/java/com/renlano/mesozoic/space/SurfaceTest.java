/*
 * Tests surface machinery on body levels. ground lays a flat square at y 63, and roverFor places a
 * rover from its item and boards it. Each test then clicks a block through RocketTest.useOn, ticks
 * the world or acts on the rover before checking blocks, inventories, terraform progress or
 * entities. Terraform progress lives in PlanetTerraformSavedData per dimension id, so the two
 * tests that raise it subtract 1.0 at the end. The Titan tests expect the surface decorator to run
 * as players tick there, even after TestWorld.clear() and a reload.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.space.atmosphere.grid.AtmosphericVolumeGrid;
import com.renlano.mesozoic.space.atmosphere.terraforming.PlanetTerraformSavedData;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.rover.PlanetaryRoverEntity;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Work on a planet's surface: the pressurised rover and the Genesis terraforming tower. */
class SurfaceTest {

    /**
     * Lays a square of side 2r + 1 at y 63 centred on x 0, z 0. For example, r = 7 gives 15 × 15 =
     * 225 blocks, and players put at y 64 stand on it.
     */
    static void ground(ServerLevel level, Block block, int r) {
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-r, 63, -r), new BlockPos(r, 63, r))) {
            level.m_7731_(p, block.m_49966_(), 3);
        }
    }

    /** The rover placed from its item on the ground, with the player aboard. */
    static PlanetaryRoverEntity roverFor(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        ItemStack item = new ItemStack(ModItems.PLANETARY_ROVER_6X6.get());
        player.m_21008_(InteractionHand.MAIN_HAND, item);
        BlockPos ground = new BlockPos(0, 63, 0);
        // Uses the rover item on the top face of (0, 63, 0) as if clicked at the block centre, and
        // the stack must be spent by it.
        item.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(ground), Direction.UP, ground, false)));
        assertTrue(item.m_41619_());
        // get(0) throws when no rover lies within 2 blocks of the ground block, so a failed
        // placement surfaces here.
        PlanetaryRoverEntity rover = level.m_45976_(PlanetaryRoverEntity.class, new AABB(ground).m_82400_(2)).get(0);
        // Interacting with the rover must board the player, which the next line checks through the
        // player's vehicle.
        rover.m_6096_(player, InteractionHand.MAIN_HAND);
        assertSame(rover, player.m_20202_());
        return rover;
    }

    @Test
    void aDrivenRoverDrillsSamplesAndKeepsItsDriversAir() {
        ServerLevel mars = SpaceLevels.body(SolarBodyProfile.MARS);
        // With r = 40 the ground spans 81 blocks, so the rover can pass z 20 without leaving it.
        ground(mars, ModBlocks.MARTIAN_OXIDE_REGOLITH.get(), 40);
        ServerPlayer driver = TestWorld.player(mars, "driver");
        PlanetaryRoverEntity rover = roverFor(driver);
        driver.f_20902_ = 1.0F;
        // Forward input is set to 1.0, and air supply is lowered to 10 so the later check can see
        // the rover refill it to the maximum.
        driver.m_20301_(10);

        TestWorld.tick(100);

        assertTrue(rover.m_20189_() > 20, "drove forward: " + rover.m_20182_());
        assertEquals(driver.m_6062_(), driver.m_20146_());
        assertTrue(driver.m_21023_(MobEffects.f_19611_));
        // Any one of the four items counts as a drilled sample.
        assertTrue(List.of(ModItems.SILICON_EXTREMOPHILE_SAMPLE.get(), ModItems.HYPERBARIC_CHITIN_CARAPACE.get(),
                ModItems.IRIDIUM_METEORITE_CHUNK.get(), ModItems.PLATINUM_INGOT.get()).stream()
                .anyMatch(i -> driver.m_150109_().m_36063_(new ItemStack(i))), "a Martian sample was drilled");
    }

    @Test
    void aSneakClickStopsTheDrillAndASneakingHitPacksTheRoverUp() {
        ServerLevel moon = SpaceLevels.body(SolarBodyProfile.MOON);
        ground(moon, ModBlocks.LUNAR_REGOLITH.get(), 4);
        ServerPlayer driver = TestWorld.player(moon, "packer");
        PlanetaryRoverEntity rover = roverFor(driver);
        driver.m_8127_();
        // With sneaking on, interacting must stop the drill and leave the player off the rover.
        driver.m_20260_(true);

        rover.m_6096_(driver, InteractionHand.MAIN_HAND);
        assertFalse(rover.isDrillActive());
        assertNotSame(rover, driver.m_20202_());

        // A hit of 1.0 from the sneaking player must remove the rover and drop its item within 2
        // blocks.
        rover.m_6469_(moon.m_269111_().m_269075_(driver), 1.0F);
        assertFalse(rover.m_6084_());
        assertTrue(moon.m_45976_(ItemEntity.class, new AABB(rover.m_20183_()).m_82400_(2)).stream()
                .anyMatch(e -> e.m_32055_().m_150930_(ModItems.PLANETARY_ROVER_6X6.get())));
    }

    @Test
    void theGenesisPulseGreensTheRegolithAndTheTowerLetsPlayersBreathe() {
        ServerLevel mars = SpaceLevels.body(SolarBodyProfile.MARS);
        // The r = 14 floor reaches ±14. The pulse must change (5, 63, 5) but not (13, 63, 13), so
        // its reach lies between those two.
        ground(mars, ModBlocks.MARTIAN_OXIDE_REGOLITH.get(), 14);
        BlockPos tower = new BlockPos(0, 64, 0);
        mars.m_7731_(tower, ModBlocks.GENESIS_TERRAFORMING_TOWER.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(mars, "genesis");
        PlanetTerraformSavedData data = PlanetTerraformSavedData.get(mars);
        float before = data.getTerraformFraction(mars.m_46472_().m_135782_());
        player.m_20260_(true);

        RocketTest.useOn(player, tower, ItemStack.f_41583_);

        assertNotSame(ModBlocks.MARTIAN_OXIDE_REGOLITH.get(), mars.m_8055_(new BlockPos(5, 63, 5)).m_60734_());
        assertSame(ModBlocks.MARTIAN_OXIDE_REGOLITH.get(), mars.m_8055_(new BlockPos(13, 63, 13)).m_60734_());
        // One pulse adds 0.02 to the fraction; for example, 0.0 before becomes 0.02.
        assertEquals(before + 0.02F, data.getTerraformFraction(mars.m_46472_().m_135782_()), 1e-6);
        // (20, 64, 0) lies beyond the floor, 20 blocks from the tower, and must still be
        // breathable without a suit.
        assertTrue(AtmosphericVolumeGrid.sample(mars, new BlockPos(20, 64, 0)).isBreathableWithoutSuit());
        // Subtracting 1.0 undoes the pulse's progress, so the level's saved data does not carry
        // into other tests.
        data.addTerraformProgress(mars.m_46472_().m_135782_(), -1.0F);
    }

    @Test
    void theSurfaceAroundAPlayerIsRepaintedAndAColonyOutpostRises() {
        ServerLevel titan = SpaceLevels.body(SolarBodyProfile.TITAN);
        ground(titan, Blocks.f_50069_, 12);
        ServerPlayer player = TestWorld.player(titan, "colonist");
        player.m_6021_(0.5, 64, 0.5);

        // Eight ticks with a player at the centre must repaint (1, 63, 1) and raise an outpost.
        // Its gravity controller must sit at (8, 64, 8), and its chest at (10, 64, 6) must hold an
        // oxygen canister in slot 0.
        TestWorld.tick(8);

        assertNotSame(Blocks.f_50069_, titan.m_8055_(new BlockPos(1, 63, 1)).m_60734_());
        assertSame(ModBlocks.BIODOME_GRAVITY_CONTROLLER.get(), titan.m_8055_(new BlockPos(8, 64, 8)).m_60734_());
        ChestBlockEntity chest = (ChestBlockEntity) titan.m_7702_(new BlockPos(10, 64, 6));
        assertTrue(chest.m_8020_(0).m_150930_(ModItems.HIGH_PRESSURE_OXYGEN_CANISTER.get()));
    }

    @Test
    void aWorldOpenedAfterAnotherIsDecoratedWhereTheFirstWas() {
        ServerLevel first = SpaceLevels.body(SolarBodyProfile.TITAN);
        ground(first, Blocks.f_50069_, 12);
        TestWorld.player(first, "first").m_6021_(0.5, 64, 0.5);
        TestWorld.tick(8);
        // TestWorld.clear() separates the two runs. The level fetched again afterwards must still
        // get the outpost at (8, 64, 8) after its own 8 ticks.
        TestWorld.clear();

        ServerLevel titan = SpaceLevels.body(SolarBodyProfile.TITAN);
        ground(titan, Blocks.f_50069_, 12);
        TestWorld.player(titan, "second").m_6021_(0.5, 64, 0.5);
        TestWorld.tick(8);

        assertSame(ModBlocks.BIODOME_GRAVITY_CONTROLLER.get(), titan.m_8055_(new BlockPos(8, 64, 8)).m_60734_());
    }

    @Test
    void aRestartedServerLeavesTheChunksItDecoratedAlone() {
        ServerLevel titan = SpaceLevels.body(SolarBodyProfile.TITAN);
        ground(titan, Blocks.f_50069_, 12);
        TestWorld.player(titan, "returning").m_6021_(0.5, 64, 0.5);
        TestWorld.tick(8);
        // After reload(), 8 more ticks must not decorate the chunks a second time: exactly one
        // iron golem may exist within 128 blocks of the origin.
        titan.m_8895_().reload();

        TestWorld.tick(8);

        assertEquals(1, titan.m_45976_(IronGolem.class, new AABB(BlockPos.f_121853_).m_82400_(128)).size());
    }

    @Test
    void theGasHarvesterScoopsTheBodysGasIntoTwoCells() {
        ServerLevel neptune = SpaceLevels.body(SolarBodyProfile.NEPTUNE);
        BlockPos at = new BlockPos(0, 196, 0);
        neptune.m_7731_(at, ModBlocks.ATMOSPHERIC_GAS_HARVESTER.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(neptune, "scooper");

        // One click on the harvester at y 196 on Neptune.
        RocketTest.useOn(player, at, ItemStack.f_41583_);

        assertTrue(player.m_150109_().m_36063_(new ItemStack(ModItems.SUPERCRITICAL_METHANE_CELL.get())));
        // Every slot is summed, so the total of 2 covers all items, and the earlier check makes at
        // least one of them a methane cell.
        int cells = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            cells += player.m_150109_().m_8020_(i).m_41613_();
        }
        assertEquals(2, cells);
    }

    @Test
    void aPaleofloraSeederClickRaisesTheTerraformingAndGreensTheStoneAround() {
        ServerLevel venus = SpaceLevels.body(SolarBodyProfile.VENUS);
        ground(venus, Blocks.f_50069_, 7);
        BlockPos seeder = new BlockPos(0, 64, 0);
        venus.m_7731_(seeder, ModBlocks.PALEOFLORA_BIO_SEEDER.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(venus, "gardener");
        PlanetTerraformSavedData data = PlanetTerraformSavedData.get(venus);
        float before = data.getTerraformFraction(venus.m_46472_().m_135782_());

        RocketTest.useOn(player, seeder, ItemStack.f_41583_);

        // One click on the seeder raises Venus's fraction by exactly 0.15, and at least one block
        // of the 15 × 15 floor must change into f_50440_.
        assertEquals(before + 0.15F, data.getTerraformFraction(venus.m_46472_().m_135782_()), 1e-6);
        boolean grass = false;
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-7, 63, -7), new BlockPos(7, 63, 7))) {
            grass |= venus.m_8055_(p).m_60713_(Blocks.f_50440_);
        }
        assertTrue(grass);
        // Subtracting 1.0 undoes the seeder's progress for later tests on Venus.
        data.addTerraformProgress(venus.m_46472_().m_135782_(), -1.0F);
    }
}
