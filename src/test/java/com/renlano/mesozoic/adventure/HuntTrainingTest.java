/*
 * Checks the training hunt from summon to defeat. The summon helper uses one razorjaw egg from a
 * stack of two, then looks near the origin for the single mob that HuntEvents knows by a profile.
 * Both tests take the encounter from HuntEvents.encounter and read its state as the fight goes on:
 * untouchable while waiting, fighting once a player is near, and defeated once the boss dies, when
 * its boss bar is gone.
 */
package com.renlano.mesozoic.adventure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.adventure.hunt.HuntEncounter;
import com.renlano.mesozoic.adventure.hunt.HuntEvents;
import com.renlano.mesozoic.adventure.hunt.MinibossProfile;
import com.renlano.mesozoic.server.Play;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/** A training hunt: a miniboss summoned from its spawn egg, fought and defeated. */
class HuntTrainingTest {

    private static Mob summon(ServerPlayer player) {
        ItemStack egg = new ItemStack(ModItems.RAZORJAW_SPAWN_EGG.get(), 2);
        player.m_21008_(InteractionHand.MAIN_HAND, egg);
        egg.m_41720_().m_7203_(player.m_284548_(), player, InteractionHand.MAIN_HAND);
        // One egg must be left out of two, so a summon uses exactly one egg.
        assertEquals(1, egg.m_41613_());
        // Only mobs with a hunt profile count, within 16 blocks of the origin and between y 50 and
        // 90, and exactly one must be there, so the egg made no second boss.
        List<Mob> bosses = player.m_284548_().m_6443_(Mob.class, new AABB(-16, 50, -16, 16, 90, 16), m -> HuntEvents.profile(m) != null);
        assertEquals(1, bosses.size());
        return bosses.get(0);
    }

    @Test
    void theSpawnEggSummonsATrainingMinibossThatWaitsUntouchable() {
        ServerPlayer player = Play.op("Trainee");
        // Both tests give the player a long, strong effect (10000 ticks, amplifier 10) before the
        // summon.
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19606_, 10000, 10));

        Mob boss = summon(player);

        assertEquals(MinibossProfile.byId("razorjaw"), HuntEvents.profile(boss));
        HuntEncounter encounter = HuntEvents.encounter(boss);
        assertNotNull(encounter);
        assertTrue(encounter.training);
        float health = boss.m_21223_();
        // A 5-point hit from the player must leave health unchanged while the training encounter
        // waits.
        boss.m_6469_(boss.m_269291_().m_269075_(player), 5.0F);
        assertEquals(health, boss.m_21223_(), "no harm before the fight");
    }

    @Test
    void aPlayerNearbyStartsTheFightWhichEndsWhenTheBossFalls() {
        ServerPlayer player = Play.op("Duelist");
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19606_, 10000, 10));
        Mob boss = summon(player);
        HuntEncounter encounter = HuntEvents.encounter(boss);

        // Seventy ticks with the player beside the boss are enough to move the encounter to
        // fighting; the assert message shows the actual state if it is not.
        TestWorld.tick(70);
        assertTrue(encounter.fighting(), encounter.state.name());
        assertTrue(Play.said(player).contains("C-07 — Razorjaw despertou — Perigo II. A caçada começou!"));
        assertTrue(HuntEvents.bossBarVisibleTo((ServerLevel) boss.m_9236_(), boss.m_20148_(), player));

        boss.f_19802_ = 0;
        // A 100000-point hit is far beyond the boss's health, so one blow ends the fight, and the
        // encounter must be marked defeated at once, with no further ticks.
        boss.m_6469_(boss.m_269291_().m_269075_(player), 100000.0F);

        assertEquals(HuntEncounter.State.DEFEATED, encounter.state);
        assertTrue(!HuntEvents.hasBossBar((ServerLevel) boss.m_9236_(), boss.m_20148_()));
    }
}
