/*
 * Runs the EVA suit rules through real server ticks on the mod's solar-body levels. Each test puts
 * players on small stone pads with on, dresses them with wear or wearMarkI, advances the shared
 * TestWorld clock, then compares health and chest-piece oxygen. Players in one test share a level,
 * so their pads sit 20 blocks apart on x. With r = 2, the pad at x 0 spans -2..2 and the one at x
 * 20 spans 18..22, so they never overlap. sealedRoom builds its shell by placing blocks directly,
 * so a player can be put inside it before any tick runs.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.rover.PlanetaryRoverEntity;
import com.renlano.mesozoic.space.suit.equipment.PlayerEvaEquipment;
import com.renlano.mesozoic.space.suit.tier.PlanetaryEvaSuitItem;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.RegistryObject;

/** The EVA suit against a body's atmosphere, as SpaceEvents applies it on each player tick. */
class SpaceSuitTest {

    /**
     * Lays a 5x5 stone floor at y 63, since SpaceLevels.floor builds one below the given y. It
     * then moves the new player onto the centre of block x at y 64, so the player stands on that
     * floor instead of falling.
     */
    private static ServerPlayer on(ServerLevel level, String name, int x) {
        SpaceLevels.floor(level, new BlockPos(x, 64, 0), 2);
        ServerPlayer player = TestWorld.player(level, name);
        // The +0.5 offsets centre the player on the block: for x = 20 the player lands at 20.5,
        // 64, 0.5, above the floor block at 20, 63, 0.
        player.m_6021_(x + 0.5, 64, 0.5);
        return player;
    }

    /**
     * Fills all four armour slots with new one-item stacks made from the registry entries. Each
     * call builds fresh stacks, so suit state such as oxygen starts from the item's own default.
     */
    private static void wear(ServerPlayer player, RegistryObject<Item> head, RegistryObject<Item> chest,
            RegistryObject<Item> legs, RegistryObject<Item> feet) {
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(head.get()));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(chest.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(legs.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(feet.get()));
    }

    private static void wearMarkI(ServerPlayer player) {
        wear(player, ModItems.EVA_MARK1_HELMET, ModItems.EVA_MARK1_CHESTPLATE, ModItems.EVA_MARK1_LEGGINGS,
                ModItems.EVA_MARK1_BOOTS);
    }

    /**
     * Both players share the Mars level: within 40 ticks the bare one must lose health, while the
     * suited one keeps its starting health.
     */
    @Test
    void theSuitKeepsAPlayerAliveOnMarsAndDrawsItsOxygen() {
        ServerLevel mars = SpaceLevels.body(SolarBodyProfile.MARS);
        ServerPlayer bare = on(mars, "bare", 0);
        ServerPlayer suited = on(mars, "suited", 20);
        wearMarkI(suited);
        // Health is read before ticking, so the suited player is compared against its real
        // starting value rather than an assumed maximum.
        float full = suited.m_21223_();

        TestWorld.tick(40);

        assertTrue(bare.m_21223_() < full, "no suit: the vacuum hurts");
        assertEquals(full, suited.m_21223_());
        // A fresh chest piece holds MAX_OXYGEN_TICKS, and 40 ticks must leave exactly
        // MAX_OXYGEN_TICKS - 40. This holds only if oxygen is drawn once per server tick from the
        // chest stack.
        assertEquals(PlanetaryEvaSuitItem.MAX_OXYGEN_TICKS - 40,
                PlanetaryEvaSuitItem.getOxygenTicks(suited.m_6844_(EquipmentSlot.CHEST)));
    }

    @Test
    void anEmptyTankLeavesTheSuitToTheVacuumUntilACanisterIsWorn() {
        ServerLevel mars = SpaceLevels.body(SolarBodyProfile.MARS);
        ServerPlayer empty = on(mars, "empty", 0);
        wearMarkI(empty);
        // Consuming the full MAX_OXYGEN_TICKS drains the tank to zero before any tick runs.
        PlanetaryEvaSuitItem.consumeOxygen(empty.m_6844_(EquipmentSlot.CHEST), PlanetaryEvaSuitItem.MAX_OXYGEN_TICKS);
        ServerPlayer canister = on(mars, "canister", 20);
        // The canister goes into PlayerEvaEquipment's own inventory at SLOT_O2_RIGHT, not into the
        // player's main inventory.
        PlayerEvaEquipment.getInventory(canister).m_6836_(PlayerEvaEquipment.SLOT_O2_RIGHT,
                new ItemStack(ModItems.OXYGEN.get()));

        TestWorld.tick(20);

        assertTrue(empty.m_21223_() < empty.m_21233_());
        assertEquals(canister.m_21233_(), canister.m_21223_());
    }

    @Test
    void venusCrushesAndBurnsTheArtemisSuitButNotTheHephaestus() {
        ServerLevel venus = SpaceLevels.body(SolarBodyProfile.VENUS);
        ServerPlayer artemis = on(venus, "artemis", 0);
        wearMarkI(artemis);
        ServerPlayer hephaestus = on(venus, "hephaestus", 20);
        wear(hephaestus, ModItems.EVA_MARK2_HELMET, ModItems.EVA_MARK2_CHESTPLATE, ModItems.EVA_MARK2_LEGGINGS,
                ModItems.EVA_MARK2_BOOTS);

        TestWorld.tick(20);

        assertTrue(artemis.m_21223_() < artemis.m_21233_());
        assertEquals(hephaestus.m_21233_(), hephaestus.m_21223_());
    }

    /** A 3x3x3 hollow stone room from (-1,64,-1) to (1,66,1) on the level, its scrubber set in the wall. */
    static void sealedRoom(ServerLevel level) {
        // Walks the 5x5x5 box from (-2, 63, -2) to (2, 67, 2); the 3x3x3 interior is left as it
        // was.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-2, 63, -2), new BlockPos(2, 67, 2))) {
            // A position belongs to the shell when it lies on any face of the box: x or z at ±2,
            // or y at the floor 63 or the roof 67. For example (2, 65, 0) is wall, while (0, 65,
            // 0) is none of these.
            if (Math.abs(p.m_123341_()) == 2 || Math.abs(p.m_123343_()) == 2 || p.m_123342_() == 63
                    || p.m_123342_() == 67) {
                level.m_7731_(p, Blocks.f_50069_.m_49966_(), 3);
            }
        }
        // The scrubber takes the place of one east-wall block at mid height, directly beside the
        // interior cell (1, 65, 0).
        level.m_7731_(new BlockPos(2, 65, 0), ModBlocks.LIFE_SUPPORT_OXYGEN_SCRUBBER.get().m_49966_(), 3);
    }

    /**
     * The Moon supplies vacuum outside the room. Twenty ticks inside must leave health full; once
     * the roof is opened, the next 20 ticks must cost health.
     */
    @Test
    void aSealedRoomWithAScrubberIsBreathableWithoutASuit() {
        ServerLevel moon = SpaceLevels.body(SolarBodyProfile.MOON);
        sealedRoom(moon);
        ServerPlayer inside = TestWorld.player(moon, "inside");
        inside.m_6021_(0.5, 64, 0.5);

        TestWorld.tick(20);

        assertEquals(inside.m_21233_(), inside.m_21223_());
        // Replacing the roof's centre block at (0, 67, 0) makes the hole that the following
        // assertion describes.
        moon.m_7731_(new BlockPos(0, 67, 0), Blocks.f_50016_.m_49966_(), 3);
        TestWorld.tick(20);
        assertTrue(inside.m_21223_() < inside.m_21233_(), "a hole in the roof lets the vacuum in");
    }

    @Test
    void breakingTheWallOfASealedRoomInVacuumBlowsItsOccupantTowardsTheBreach() {
        ServerLevel moon = SpaceLevels.body(SolarBodyProfile.MOON);
        sealedRoom(moon);
        ServerPlayer inside = TestWorld.player(moon, "inside");
        inside.m_6021_(0.5, 64, 0.5);
        ServerPlayer breaker = TestWorld.player(moon, "breaker");
        breaker.m_6021_(-3.5, 64, 0.5);
        // (-2, 64, 0) is the west wall block at the occupant's foot level, so the breach lies on
        // the negative-x side of the occupant at x 0.5.
        BlockPos wall = new BlockPos(-2, 64, 0);

        // No tick runs after the event is posted. Both the damage and the push must therefore come
        // from the break-event handling itself, before the assertions read them.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(moon, wall, moon.m_8055_(wall), breaker));

        assertTrue(inside.m_21223_() < inside.m_21233_());
        // Only the x component of the occupant's motion is checked: a negative value means
        // movement towards the breach at x -2.
        assertTrue(inside.m_20184_().f_82479_ < 0, "pulled west, towards the breach");
    }

    @Test
    void theRoverCabinShieldsItsDriver() {
        ServerLevel mars = SpaceLevels.body(SolarBodyProfile.MARS);
        ServerPlayer driver = on(mars, "driver", 0);
        // The rover is created, placed on the driver's block and added to the level before the
        // driver mounts it. The driver wears no suit, so full health after 40 ticks can only come
        // from the cabin.
        PlanetaryRoverEntity rover = ModEntities.PLANETARY_ROVER.get().m_20615_(mars);
        rover.m_6027_(0.5, 64, 0.5);
        mars.m_7967_(rover);
        driver.m_20329_(rover);

        TestWorld.tick(40);

        assertEquals(driver.m_21233_(), driver.m_21223_());
    }

    @Test
    void belowAGasGiantsCloudDeckThePressureCrushesEvenTheAbzuSuit() {
        ServerLevel neptune = SpaceLevels.body(SolarBodyProfile.NEPTUNE);
        ServerPlayer deep = on(neptune, "deep", 0);
        // on() has already laid the pad at y 63 for x 0. This moves the deep player down to y 20,
        // and the 3x3 floor laid next at y 19 keeps it from falling.
        deep.m_6021_(0.5, 20, 0.5);
        SpaceLevels.floor(neptune, new BlockPos(0, 20, 0), 1);
        ServerPlayer high = on(neptune, "high", 20);
        for (ServerPlayer p : new ServerPlayer[]{deep, high}) {
            wear(p, ModItems.EVA_MARK5_HELMET, ModItems.EVA_MARK5_CHESTPLATE, ModItems.EVA_MARK5_LEGGINGS,
                    ModItems.EVA_MARK5_BOOTS);
        }

        // A single tick must be enough for the depth to hurt the Mark V wearer below, while the
        // one at y 64 stays at full health.
        TestWorld.tick(1);

        assertTrue(deep.m_21223_() < deep.m_21233_());
        assertEquals(high.m_21233_(), high.m_21223_());
    }

    @Test
    void keplersGravityLengthensAFallInProportionToTheDrop() {
        ServerLevel kepler = SpaceLevels.body(SolarBodyProfile.KEPLER_452B);
        ServerPlayer faller = TestWorld.player(kepler, "faller");
        // The player starts at y 120 at x 40.5 with no floor laid under it, and its fall distance
        // is seeded at 1.0.
        faller.m_6021_(40.5, 120, 0.5);
        faller.f_19789_ = 1.0F;

        TestWorld.tick(20);

        // The bound lets fall distance grow by at most 1.65 per block dropped. For example, a drop
        // from y 120 to y 100 allows up to 1.0 + 1.65 × 20 = 34.0.
        assertTrue(faller.f_19789_ <= 1.0F + 1.65F * (120 - faller.m_20186_()), "fall distance " + faller.f_19789_);
    }

    @Test
    void theHeavyGExosuitClippedToTheChestSparesItsWearerKeplersSlowness() {
        ServerLevel kepler = SpaceLevels.body(SolarBodyProfile.KEPLER_452B);
        ServerPlayer fitted = on(kepler, "fitted", 0);
        ServerPlayer plain = on(kepler, "plain", 20);
        for (ServerPlayer p : new ServerPlayer[]{fitted, plain}) {
            wear(p, ModItems.EVA_MARK4_HELMET, ModItems.EVA_MARK4_CHESTPLATE, ModItems.EVA_MARK4_LEGGINGS,
                    ModItems.EVA_MARK4_BOOTS);
        }
        ItemStack exosuit = new ItemStack(ModItems.HEAVY_G_EXOSUIT_ADDON.get());
        fitted.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, exosuit);
        // The item's use is called directly while that same stack is in the main hand. The stack
        // object is kept so the test can check that the use emptied it and flagged
        // TAG_HEAVY_G_ADDON on the chest piece.
        exosuit.m_41720_().m_7203_(kepler, fitted, net.minecraft.world.InteractionHand.MAIN_HAND);

        TestWorld.tick(20);

        assertTrue(exosuit.m_41619_());
        assertTrue(fitted.m_6844_(EquipmentSlot.CHEST).m_41783_().m_128471_(PlanetaryEvaSuitItem.TAG_HEAVY_G_ADDON));
        // Both players wear Mark IV; only the player without the add-on may carry the slowness
        // effect after 20 ticks.
        assertTrue(plain.m_21023_(net.minecraft.world.effect.MobEffects.f_19597_));
        assertTrue(!fitted.m_21023_(net.minecraft.world.effect.MobEffects.f_19597_));
    }
}
