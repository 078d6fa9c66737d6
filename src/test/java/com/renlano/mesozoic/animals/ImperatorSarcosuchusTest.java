/*
 * Tests the boss fight against a player built to survive it. sturdy() raises the
 * Attributes.f_22276_ base and the player's health to 1000 and places them 5 blocks from the boss
 * spawn. One test waits 130 ticks for the whirlpool to apply MobEffects.f_19597_ and cause damage.
 * The other drops the boss to 60% health and checks the shockwave. It then kills the boss and
 * searches for IMPERATOR_SCALE drops.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.entity.dinosaur.ImperatorSarcosuchusEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;

/** The imperator sarcosuchus boss: its death-roll whirlpool, phase shockwave and spoils. */
class ImperatorSarcosuchusTest {

    private static ServerPlayer sturdy(ServerLevel level) {
        ServerPlayer player = TestWorld.player(level, "Challenger");
        player.m_21051_(Attributes.f_22276_).m_22100_(1000.0D);
        player.m_21153_(1000.0F);
        player.m_6034_(0.5D, Fauna.FLOOR_Y + 1, 5.5D);
        return player;
    }

    @Test
    void theBossDragsANearbyChallengerIntoItsWhirlpool() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 10);
        ServerPlayer player = sturdy(level);
        Fauna.spawn(level, ModEntities.IMPERATOR_SARCOSUCHUS.get(), 0, 0);

        TestWorld.tick(130);

        assertTrue(player.m_21023_(MobEffects.f_19597_));
        assertTrue(player.m_21223_() < 1000.0F);
    }

    @Test
    void fallingBelowTwoThirdsSetsOffAShockwaveAndTheBossDropsScalesWhenSlain() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 10);
        ServerPlayer player = sturdy(level);
        ImperatorSarcosuchusEntity boss = Fauna.spawn(level, ModEntities.IMPERATOR_SARCOSUCHUS.get(), 0, 0);
        // One tick runs first, so the health baseline is read after the boss's first update.
        TestWorld.tick(1);
        float health = player.m_21223_();

        // 0.6 of maximum health is below two thirds (about 0.667), so the very next tick must give
        // the boss f_19600_ and hurt the player.
        boss.m_21153_(boss.m_21233_() * 0.6F);
        TestWorld.tick(1);
        assertTrue(boss.m_21023_(MobEffects.f_19600_));
        assertTrue(player.m_21223_() < health);

        // A single hit of 100000 from a source built on the player ends the fight. Drops are
        // searched in a box 20 wide on x and z and from y 55 to 75 around the origin.
        boss.m_6469_(player.m_269291_().m_269075_(player), 100000.0F);
        assertTrue(level.m_45976_(ItemEntity.class, new AABB(-10, 55, -10, 10, 75, 10)).stream()
                .anyMatch(item -> item.m_32055_().m_150930_(ModItems.IMPERATOR_SCALE.get())));
    }
}
