/*
 * Checks orbital-station blocks on the Earth-orbit, Moon and plain test levels. Tests click blocks
 * through RocketTest.useOn, post break events or tick the world, then read block states,
 * inventories, suit tags and AtmosphericVolumeGrid samples. AT at height 196 is the shared anchor
 * for most placements. count totals one item across every inventory slot, so the materials the hub
 * consumes can be measured.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.space.atmosphere.grid.AtmosphericVolumeGrid;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.station.docking.HermeticDockingPortBlock;
import com.renlano.mesozoic.space.suit.tier.PlanetaryEvaSuitItem;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/** Orbital stations: the base hub, life support, the biodome, airlocks and zero-g. */
class StationTest {
    /**
     * A fixed anchor at y 196, used on whichever level a test fetches.
     */
    static final BlockPos AT = new BlockPos(0, 196, 0);

    /**
     * Sums stack counts over every slot the inventory reports, so an item spread over several
     * stacks is counted in full; it returns 0 when none is present.
     */
    static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) {
                n += player.m_150109_().m_8020_(i).m_41613_();
            }
        }
        return n;
    }

    @Test
    void theHubBuildsAStationFromThePlayersMaterialsAndNothingWithoutThem() {
        ServerLevel orbit = SpaceLevels.body(SolarBodyProfile.EARTH_ORBIT);
        orbit.m_7731_(AT, ModBlocks.ORBITAL_SPACE_BASE_HUB.get().m_49966_(), 3);
        ServerPlayer poor = TestWorld.player(orbit, "poor");
        // A player with an empty inventory clicks the hub empty-handed. The block 9 north of AT
        // and one lower must still be air, so nothing may be built from nothing.
        RocketTest.useOn(poor, AT, ItemStack.f_41583_);
        assertTrue(orbit.m_8055_(AT.m_7918_(0, -1, -9)).m_60795_());

        ServerPlayer builder = TestWorld.player(orbit, "builder");
        builder.m_150109_().f_35977_ = 8;
        builder.m_150109_().m_36054_(new ItemStack(ModItems.TITANIUM_COMPOSITE_PLATE.get(), 20));
        builder.m_150109_().m_36054_(new ItemStack(ModItems.TITANIUM_SAPPHIRE_BIODOME_GLASS_ITEM.get(), 16));
        builder.m_150109_().m_36054_(new ItemStack(ModItems.DOCKING_AIRLOCK_PORT_ITEM.get(), 2));
        builder.m_150109_().m_36054_(new ItemStack(ModItems.LIFE_SUPPORT_OXYGEN_SCRUBBER_ITEM.get()));
        builder.m_150109_().m_36054_(new ItemStack(ModItems.SOLAR_ARRAY_UNFOLDING_ITEM.get(), 2));
        builder.m_150109_().m_36054_(new ItemStack(ModItems.BIODOME_GRAVITY_CONTROLLER_ITEM.get()));
        // The builder carries 20 plates, 16 glass, 2 ports, 1 scrubber, 2 solar arrays and 1
        // gravity controller before clicking.
        RocketTest.useOn(builder, AT, ItemStack.f_41583_);

        assertSame(ModBlocks.ROCKET_LAUNCH_PAD.get(), orbit.m_8055_(AT.m_7918_(0, 0, -9)).m_60734_());
        assertSame(ModBlocks.LIFE_SUPPORT_OXYGEN_SCRUBBER.get(), orbit.m_8055_(AT.m_7918_(2, 0, 0)).m_60734_());
        // The build must take 16 of the 20 plates, leaving 4, and the single gravity controller.
        assertEquals(4, count(builder, ModItems.TITANIUM_COMPOSITE_PLATE.get()));
        assertEquals(0, count(builder, ModItems.BIODOME_GRAVITY_CONTROLLER_ITEM.get()));
        // The atmosphere grid is sampled at AT + (1, 1, 1) and must be breathable without a suit
        // as soon as the hub is built.
        assertTrue(AtmosphericVolumeGrid.sample(orbit, AT.m_7918_(1, 1, 1)).isBreathableWithoutSuit());
    }

    @Test
    void theScrubberRefillsTheSuitWornOnTheChest() {
        // Runs on the plain test level rather than a body. The chest piece is drained by 50000
        // ticks before it is worn, and one click on the scrubber must bring it back to
        // MAX_OXYGEN_TICKS with TAG_RCS_NITROGEN at 100.
        ServerLevel level = TestWorld.level();
        level.m_7731_(AT, ModBlocks.LIFE_SUPPORT_OXYGEN_SCRUBBER.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(level, "refill");
        ItemStack chest = new ItemStack(ModItems.EVA_MARK1_CHESTPLATE.get());
        PlanetaryEvaSuitItem.consumeOxygen(chest, 50000);
        player.m_8061_(EquipmentSlot.CHEST, chest);

        RocketTest.useOn(player, AT, ItemStack.f_41583_);

        assertEquals(PlanetaryEvaSuitItem.MAX_OXYGEN_TICKS, PlanetaryEvaSuitItem.getOxygenTicks(chest));
        assertEquals(100.0F, chest.m_41783_().m_128457_(PlanetaryEvaSuitItem.TAG_RCS_NITROGEN));
    }

    @Test
    void aSneakClickOnTheBiodomeControllerRaisesADomeWhoseFieldHasEarthAirAndGravity() {
        ServerLevel orbit = SpaceLevels.body(SolarBodyProfile.EARTH_ORBIT);
        orbit.m_7731_(AT, ModBlocks.BIODOME_GRAVITY_CONTROLLER.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(orbit, "gardener");
        // Sneaking is on only for the click and off right after, so the later fall check runs with
        // an ordinary player.
        player.m_20260_(true);
        RocketTest.useOn(player, AT, ItemStack.f_41583_);
        player.m_20260_(false);

        assertSame(Blocks.f_50440_, orbit.m_8055_(AT.m_7918_(3, -1, 0)).m_60734_());
        assertSame(ModBlocks.TITANIUM_SAPPHIRE_BIODOME_GLASS.get(), orbit.m_8055_(AT.m_6630_(9)).m_60734_());
        // The dome must put a block at AT + (3, -1, 0), glass 9 above AT, and a sealed habitat at
        // AT + (3, 0, 0).
        assertTrue(AtmosphericVolumeGrid.sample(orbit, AT.m_7918_(3, 0, 0)).sealedHabitat());

        player.m_6021_(3.5, 197, 0.5);
        TestWorld.tick(10);
        // y 197 is one block above AT. Within the field, 10 ticks must lower the player, unlike
        // the free float in orbit checked next.
        assertTrue(player.m_20186_() < 197, "inside the field the player falls as on Earth");
    }

    @Test
    void inOrbitAFreePlayerFloatsAndBreakingABlockPushesHimBack() {
        ServerLevel orbit = SpaceLevels.body(SolarBodyProfile.EARTH_ORBIT);
        ServerPlayer player = TestWorld.player(orbit, "floater");
        player.m_6021_(0.5, 150, 0.5);
        TestWorld.tick(10);
        // At y 150 in orbit with no field, 10 ticks may lower the player by less than half a
        // block.
        assertTrue(player.m_20186_() > 149.5, "microgravity all but cancels the fall: " + player.m_20186_());

        player.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        player.m_146922_(0.0F);
        // Motion is zeroed and both rotations set to 0 so the push from the break lands on a known
        // axis. Facing yaw 0, the push must be exactly -0.18 on z.
        player.m_146926_(0.0F);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(orbit, AT, Blocks.f_50069_.m_49966_(), player));
        assertEquals(-0.18, player.m_20184_().f_82481_, 1e-6);
    }

    @Test
    void anOpenedAirlockLetsTheMoonRoomsAirOutWhileSealedItKeepsItsOccupantUnhurt() {
        ServerLevel moon = SpaceLevels.body(SolarBodyProfile.MOON);
        // Fills a solid 5x4x5 stone block from AT - (2, 1, 2) to AT + (2, 2, 2), then clears a
        // 3x2x3 space inside it.
        for (BlockPos p : BlockPos.m_121940_(AT.m_7918_(-2, -1, -2), AT.m_7918_(2, 2, 2))) {
            moon.m_7731_(p, Blocks.f_50069_.m_49966_(), 3);
        }
        for (BlockPos p : BlockPos.m_121940_(AT.m_7918_(-1, 0, -1), AT.m_7918_(1, 1, 1))) {
            moon.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        }
        BlockPos port = AT.m_7918_(2, 0, 0);
        // The port replaces the east wall block at AT + (2, 0, 0), level with the room's lower
        // cells.
        moon.m_7731_(port, ModBlocks.DOCKING_AIRLOCK_PORT.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(moon, "resident");
        player.m_6021_(0.5, AT.m_123342_(), 0.5);

        TestWorld.tick(20);
        assertEquals(player.m_21233_(), player.m_21223_());

        // One click opens the port, and 20 more ticks must then cost the resident health.
        RocketTest.useOn(player, port, ItemStack.f_41583_);
        TestWorld.tick(20);
        assertTrue(player.m_21223_() < player.m_21233_());
    }

    @Test
    void anAirlockClickTogglesItsSeal() {
        ServerLevel level = TestWorld.level();
        level.m_7731_(AT, ModBlocks.DOCKING_AIRLOCK_PORT.get().m_49966_(), 3);
        ServerPlayer player = TestWorld.player(level, "door");

        RocketTest.useOn(player, AT, ItemStack.f_41583_);

        // PRESSURIZED is read straight from the block state after a single click on a freshly
        // placed port.
        assertFalse(level.m_8055_(AT).m_61143_(HermeticDockingPortBlock.PRESSURIZED));
    }
}
