/*
 * Tests two suits, the super soldier suit and the Iron Chrono Mark. It covers putting them on,
 * powers sent as SuitPowerPacket ordinals, flight input, energy recharge, the shield against
 * damage, breaking when worn out, and servicing at a charging station. suited builds the common
 * start: a stone floor, a standing player, the suit used from the main hand so it ends up in the
 * chest slot, and that player set as the channel's sender. Powers act as soon as their packet is
 * sent, while entry, recharge, flight and the station need TestWorld ticks.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.SuitFlightPacket;
import com.renlano.mesozoic.network.SuitPowerPacket;
import com.renlano.mesozoic.suit.SuitPower;
import com.renlano.mesozoic.suit.SuitSystems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

class SuitTest {

    @AfterEach
    void noLocalClient() {
        MesozoicNetwork.CHANNEL.setLocalPlayer(null);
    }

    /** A player on a floor who put the suit on by using it, and whose client sends from here on. */
    static ServerPlayer suited(ServerLevel level, String name) {
        return suited(level, name, ModItems.SUPER_SOLDIER_SUIT.get());
    }

    static ServerPlayer suited(ServerLevel level, String name, net.minecraft.world.item.Item suit) {
        Floors.stone(level, 8);
        ServerPlayer player = Floors.standing(level, name, 0.5, 0.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(suit));
        // Using the suit moves it from the hand into the chest slot, which the first test checks.
        // The sender is set only afterwards, so setup itself sends nothing.
        suit.m_7203_(level, player, InteractionHand.MAIN_HAND);
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);
        return player;
    }

    static ItemStack suit(ServerPlayer player) {
        // Read fresh on every call, so a test always sees the stack worn at that moment.
        return player.m_6844_(EquipmentSlot.CHEST);
    }

    @Test
    void usingTheSuitPutsItOnAndStartsTheEntry() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "Soldier");

        assertTrue(suit(player).m_41720_() instanceof SuperSoldierSuitItem);
        assertTrue(player.m_21205_().m_41619_());
        assertTrue(SuperSoldierSuitItem.isEnteringSuit(suit(player), level));
        TestWorld.tick(SuperSoldierSuitItem.SUIT_ENTER_DURATION_TICKS);
        // The entry runs right after use and is over once SUIT_ENTER_DURATION_TICKS ticks have
        // passed.
        assertFalse(SuperSoldierSuitItem.isEnteringSuit(suit(player), level));
    }

    @Test
    void aPowerSpendsItsEnergyActsAndThenWaitsForItsCooldown() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "Fortify");
        // The shield is lowered to 10 so FORTIFY refilling it to SHIELD_CAPACITY is visible.
        SuitSystems.setShield(suit(player), 10f);

        MesozoicNetwork.CHANNEL.sendToServer(new SuitPowerPacket(SuitPower.FORTIFY.ordinal()));

        // A full suit pays FORTIFY.energy once. The second send comes with no tick in between, so
        // it hits the cooldown and energy stays at this value.
        int after = SuperSoldierSuitItem.MAX_ENERGY - SuitPower.FORTIFY.energy;
        assertEquals(after, SuperSoldierSuitItem.getEnergy(suit(player)));
        assertEquals(SuitSystems.SHIELD_CAPACITY, SuitSystems.shield(suit(player)));
        assertTrue(player.m_21023_(MobEffects.f_19606_));

        MesozoicNetwork.CHANNEL.sendToServer(new SuitPowerPacket(SuitPower.FORTIFY.ordinal()));
        assertEquals(after, SuperSoldierSuitItem.getEnergy(suit(player)));
    }

    @Test
    void aBrokenSuitOrAnotherSuitsPowerDoesNothing() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "Broken");

        // UNIBEAM fires from the Iron Mark in a later test, but on this suit it spends no energy.
        MesozoicNetwork.CHANNEL.sendToServer(new SuitPowerPacket(SuitPower.UNIBEAM.ordinal()));
        assertEquals(SuperSoldierSuitItem.MAX_ENERGY, SuperSoldierSuitItem.getEnergy(suit(player)));

        // Setting the SuitBroken flag in the stack's tag is enough to keep DASH from spending
        // energy.
        suit(player).m_41784_().m_128379_("SuitBroken", true);
        MesozoicNetwork.CHANNEL.sendToServer(new SuitPowerPacket(SuitPower.DASH.ordinal()));
        assertEquals(SuperSoldierSuitItem.MAX_ENERGY, SuperSoldierSuitItem.getEnergy(suit(player)));
    }

    @Test
    void energyRechargesOnceTheSuitHasRested() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "Rest");
        MesozoicNetwork.CHANNEL.sendToServer(new SuitPowerPacket(SuitPower.DASH.ordinal()));
        // DASH makes the suit act just before energy is set to 50,000, so any recharge shows as a
        // rise above that figure.
        SuperSoldierSuitItem.setEnergy(suit(player), 50_000);

        TestWorld.tick(50);
        assertEquals(50_000, SuperSoldierSuitItem.getEnergy(suit(player)));
        // Nothing comes back after 50 ticks, but some does after 110 in all, so the rest delay
        // ends between those two counts.
        TestWorld.tick(60);
        assertTrue(SuperSoldierSuitItem.getEnergy(suit(player)) > 50_000);
    }

    @Test
    void theShieldTakesAHitBeforeThePlayerDoes() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "Shielded");
        Mob attacker = WeaponsTest.animalAhead(level, com.renlano.mesozoic.DinosaurSpecies.TRICERATOPS, false);
        float health = player.m_21223_();

        // A 12-point hit from the mob must be absorbed completely: health is unchanged while the
        // shield drops below capacity.
        player.m_6469_(level.m_269111_().m_269333_(attacker), 12f);

        assertEquals(health, player.m_21223_());
        assertTrue(SuitSystems.shield(suit(player)) < SuitSystems.SHIELD_CAPACITY);
        // The part hit is looked up from the current level time with the argument 5 and must show
        // integrity below 100.
        SuperSoldierSuitItem.BodyPart hit = SuperSoldierSuitItem.getLastHitPart(suit(player), level.m_46467_(), 5);
        assertTrue(SuperSoldierSuitItem.getPartIntegrity(suit(player), hit) < 100f);
    }

    @Test
    void flightLiftsThePlayerAndDrainsEnergy() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "Flyer");

        MesozoicNetwork.CHANNEL.sendToServer(new SuitFlightPacket(true, false, false, false, false, false));
        // The test relies on the first flag of the first packet to switch flight on and the fourth
        // flag of the second to give lift. After 10 ticks the player must be above y 2 and at
        // least 30 energy must be gone.
        MesozoicNetwork.CHANNEL.sendToServer(new SuitFlightPacket(false, false, false, true, false, false));
        TestWorld.tick(10);

        assertTrue(SuperSoldierSuitItem.isFlightActive(suit(player)));
        assertTrue(player.m_20186_() > 2.0, "y " + player.m_20186_());
        assertTrue(SuperSoldierSuitItem.getEnergy(suit(player)) <= SuperSoldierSuitItem.MAX_ENERGY - 30);
        // Flight must not seat the player on anything.
        assertSame(null, player.m_20202_());
    }

    @Test
    void theLaserHurtsTheAnimalAheadButNotThroughAWall() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "Gunner");
        // Resets the player to (0.5, 0, 0.5) with both trailing arguments 0, so the animal placed
        // ahead and the wall built at z 3 line up.
        player.m_7678_(0.5, 0, 0.5, 0, 0);
        Mob animal = WeaponsTest.animalAhead(level, com.renlano.mesozoic.DinosaurSpecies.TRICERATOPS, false);
        float full = animal.m_21223_();

        MesozoicNetwork.CHANNEL.sendToServer(new SuitPowerPacket(SuitPower.LASER.ordinal()));
        float hurt = animal.m_21223_();
        assertTrue(hurt < full);

        for (int y = 0; y < 3; y++) {
            // Three blocks at x 0, z 3, stacked from y 0 to y 2, form the wall on the line of
            // fire.
            level.m_7731_(new net.minecraft.core.BlockPos(0, y, 3), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        }
        // Waiting out LASER.cooldown means the second shot is stopped by the wall and not by the
        // cooldown.
        TestWorld.tick(SuitPower.LASER.cooldown);
        MesozoicNetwork.CHANNEL.sendToServer(new SuitPowerPacket(SuitPower.LASER.ordinal()));
        assertEquals(hurt, animal.m_21223_());
    }

    @Test
    void missilesLeaveAsProjectiles() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "Missiles");

        MesozoicNetwork.CHANNEL.sendToServer(new SuitPowerPacket(SuitPower.MISSILE.ordinal()));

        assertEquals(1, Find.all(level, com.renlano.mesozoic.entity.sentinel.SuitOrdnanceProjectile.class).size());
        // One MISSILE leaves one projectile and costs exactly MISSILE.energy from a full suit.
        assertEquals(SuperSoldierSuitItem.MAX_ENERGY - SuitPower.MISSILE.energy, SuperSoldierSuitItem.getEnergy(suit(player)));
    }

    @Test
    void aChargingStationTopsUpTheSuitOfAWearerNearby() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "Docking");
        SuperSoldierSuitItem.setEnergy(suit(player), 10_000);
        SuitSystems.setShield(suit(player), 50f);
        // Energy 10,000 and shield 50 are both below full. A station placed two blocks away at (2,
        // 0, 0) must raise both within one tick, without the block being used.
        level.m_7731_(new net.minecraft.core.BlockPos(2, 0, 0), com.renlano.mesozoic.ModBlocks.SUIT_CHARGING_STATION.get().m_49966_(), 3);

        TestWorld.tick(1);

        assertTrue(SuperSoldierSuitItem.getEnergy(suit(player)) > 10_000);
        assertTrue(SuitSystems.shield(suit(player)) > 50f);
    }

    @Test
    void servicingTheIronMarkAtAStationFillsItsLargerShield() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "IronDock", ModItems.IRON_CHRONO_MARK_SUIT.get());
        net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(2, 0, 0);
        level.m_7731_(pos, com.renlano.mesozoic.ModBlocks.SUIT_CHARGING_STATION.get().m_49966_(), 3);
        // The player uses the station while crouching. The shield must then reach
        // IRON_MARK_SHIELD_CAPACITY, which is larger than SHIELD_CAPACITY.
        player.m_20260_(true);

        net.minecraft.world.level.block.state.BlockState station = level.m_8055_(pos);
        station.m_60734_().m_6227_(station, level, pos, player, InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.m_82512_(pos), net.minecraft.core.Direction.UP, pos, false));

        assertEquals(SuitSystems.IRON_MARK_SHIELD_CAPACITY, SuitSystems.shield(suit(player)));
    }

    @Test
    void aDockedBrokenSuitIsRepairedFromTheStationsEnergy() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        // The station is placed at (40, 0, 40) with no player, so docking is tested by itself.
        net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(40, 0, 40);
        level.m_7731_(pos, com.renlano.mesozoic.ModBlocks.SUIT_CHARGING_STATION.get().m_49966_(), 3);
        com.renlano.mesozoic.block.entity.SuitChargingStationBlockEntity station =
                (com.renlano.mesozoic.block.entity.SuitChargingStationBlockEntity) level.m_7702_(pos);
        ItemStack broken = new ItemStack(ModItems.SUPER_SOLDIER_SUIT.get());
        // Damage one below the maximum plus the SuitBroken flag make a broken suit; energy 0 and a
        // station store of 100,000 set up the figures checked below.
        broken.m_41721_(broken.m_41776_() - 1);
        broken.m_41784_().m_128379_("SuitBroken", true);
        SuperSoldierSuitItem.setEnergy(broken, 0);
        station.energyStorage.setEnergy(100_000);
        station.dockSuit(broken);

        TestWorld.tick(1);

        ItemStack docked = station.getDockedSuit();
        assertEquals(broken.m_41776_() - 2, docked.m_41773_());
        assertEquals(100_000 - 5_000 - 2_048, station.energyStorage.getEnergyStored());
        // In one tick the damage falls from max - 1 to max - 2, so one point is repaired. The
        // station pays 5,000 for that and moves 2,048 into the suit, leaving 100,000 - 5,000 -
        // 2,048 = 92,952.
        assertEquals(2_048, SuperSoldierSuitItem.getEnergy(docked));
    }

    @Test
    void theIronMarksOwnPowersFireOnlyFromIt() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "IronMark", ModItems.IRON_CHRONO_MARK_SUIT.get());
        Mob animal = WeaponsTest.animalAhead(level, com.renlano.mesozoic.DinosaurSpecies.TRICERATOPS, false);
        float full = animal.m_21223_();

        MesozoicNetwork.CHANNEL.sendToServer(new SuitPowerPacket(SuitPower.UNIBEAM.ordinal()));
        assertTrue(animal.m_21223_() < full);

        MesozoicNetwork.CHANNEL.sendToServer(new SuitPowerPacket(SuitPower.NANO_SWARM.ordinal()));
        // NANO_SWARM must leave six SuitOrdnanceProjectile entities in the level.
        assertEquals(6, Find.all(level, com.renlano.mesozoic.entity.sentinel.SuitOrdnanceProjectile.class).size());
    }

    @Test
    void aSprintingSuitedHitIsAPowerStrike() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "Striker");
        Mob animal = WeaponsTest.animalAhead(level, com.renlano.mesozoic.DinosaurSpecies.TRICERATOPS, false);
        // Sprinting is turned on before the hit. A hit from the sprinting suited player costs
        // exactly 150 energy and sets SuitPowerStrike in the player's persistent data.
        player.m_6858_(true);

        animal.m_6469_(level.m_269111_().m_269075_(player), 4f);

        assertEquals(SuperSoldierSuitItem.MAX_ENERGY - 150, SuperSoldierSuitItem.getEnergy(suit(player)));
        assertTrue(player.getPersistentData().m_128471_("SuitPowerStrike"));
    }

    @Test
    void aWornOutSuitBreaksInsteadOfVanishingAndItsFlightStops() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = suited(level, "Worn");
        ItemStack worn = suit(player);
        // Damage two below max and a shield of only 5 let the 30-point hit get through. The suit
        // drops to max - 1 and is marked broken, but stays the same stack in the slot.
        worn.m_41721_(worn.m_41776_() - 2);
        SuitSystems.setShield(worn, 5f);
        SuperSoldierSuitItem.setFlightActive(worn, true);

        player.m_6469_(level.m_269111_().m_269064_(), 30f);

        assertSame(worn, suit(player));
        assertTrue(SuperSoldierSuitItem.isBroken(worn));
        assertEquals(worn.m_41776_() - 1, worn.m_41773_());
        assertFalse(SuperSoldierSuitItem.isFlightActive(worn));
        MesozoicNetwork.CHANNEL.sendToServer(new SuitFlightPacket(true, false, false, false, false, false));
        // A broken suit ignores a flight-on packet.
        assertFalse(SuperSoldierSuitItem.isFlightActive(worn));
    }
}
