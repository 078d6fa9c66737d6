/*
 * Tests the dodge packet and spear throwing on a test server. The dodge tests put a grounded
 * player on a stone floor and send a CombatDodgePacket through the mod channel as that player,
 * checking that a dodge happens only when a predator is near. The spear tests use and release the
 * item directly and count ThrownSpearEntity instances in the level.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.item.ThrownSpearEntity;
import com.renlano.mesozoic.network.CombatDodgePacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class CombatTest {

    @AfterEach
    void noLocalClient() {
        // Clears the sender so that later tests do not send packets as this test's player.
        MesozoicNetwork.CHANNEL.setLocalPlayer(null);
    }

    private static ServerPlayer grounded(ServerLevel level) {
        // A stone floor of size 12 is laid so the player at (0.5, 0.5) has ground under it.
        Floors.stone(level, 12);
        ServerPlayer player = Floors.standing(level, "Dodger", 0.5, 0.5);
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);
        // The client reports the player standing, as its movement packets do.
        player.m_6853_(true);
        return player;
    }

    @Test
    void aDodgeNearAPredatorPushesThePlayerAndItsHitMisses() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = grounded(level);
        Mob rex = WeaponsTest.animalAhead(level, DinosaurSpecies.TYRANNOSAURUS, false);
        float health = player.m_21223_();

        // Direction (1, 0) is expected to set the player's x velocity to exactly 0.72, within
        // 1e-6.
        MesozoicNetwork.CHANNEL.sendToServer(new CombatDodgePacket(1f, 0f));

        assertTrue(CombatDodgePacket.isDodging(player));
        assertEquals(0.72, player.m_20184_().f_82479_, 1e-6);
        // While the player is dodging, a 10-point hit from the rex's damage source must be
        // rejected (the call returns false) and health must not change.
        assertFalse(player.m_6469_(level.m_269111_().m_269333_(rex), 10f));
        assertEquals(health, player.m_21223_());
    }

    @Test
    void withNoThreatAroundThereIsNoDodge() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = grounded(level);

        // With no predator spawned, the same packet must not start a dodge, so a threat nearby is
        // a precondition for dodging.
        MesozoicNetwork.CHANNEL.sendToServer(new CombatDodgePacket(1f, 0f));

        assertFalse(CombatDodgePacket.isDodging(player));
    }

    @Test
    void aSpearHeldLongEnoughIsThrownAndHurtsWhatItHits() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Mob animal = WeaponsTest.animalAhead(level, DinosaurSpecies.TRICERATOPS, false);
        Item spear = ModItems.STONE_SPEAR.get();
        ServerPlayer player = WeaponsTest.shooter(level, spear);
        player.m_7678_(0.5, 0, 0.5, 0, 5);
        float full = animal.m_21223_();

        spear.m_7203_(level, player, InteractionHand.MAIN_HAND);
        // The spear is held for 20 ticks before release, and the release passes the remaining use
        // time so the item can work out how long it was held.
        TestWorld.tick(20);
        spear.m_5551_(player.m_21205_(), level, player, player.m_21212_());
        player.m_5810_();
        // After the throw the main hand must be empty and exactly one thrown spear must exist; the
        // next ten ticks give it time to reach and hurt the triceratops.
        assertTrue(player.m_21205_().m_41619_());
        assertEquals(1, Find.all(level, ThrownSpearEntity.class).size());
        TestWorld.tick(10);

        assertTrue(animal.m_21223_() < full);
    }

    @Test
    void aSpearLetGoAtOnceStaysInHand() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Item spear = ModItems.WOODEN_SPEAR.get();
        ServerPlayer player = WeaponsTest.shooter(level, spear);

        spear.m_7203_(level, player, InteractionHand.MAIN_HAND);
        // The release comes right after the use with no tick between them, so the spear must stay
        // in hand and no thrown entity may appear.
        spear.m_5551_(player.m_21205_(), level, player, player.m_21212_());

        // The check compares items rather than stacks, so changes to the held stack's damage or
        // tags do not affect it.
        assertEquals(new ItemStack(spear).m_41720_(), player.m_21205_().m_41720_());
        assertTrue(Find.all(level, ThrownSpearEntity.class).isEmpty());
    }
}
