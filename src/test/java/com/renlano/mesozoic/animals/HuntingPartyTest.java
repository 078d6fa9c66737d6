/*
 * Tests what predators do to themselves and others within a few ticks. An allosaurus with a target
 * applies MobEffects.f_19597_ to a nearby animal but not to its target. Two dire wolves sharing
 * one target and one owner gain MobEffects.f_19600_, while a lone wolf does not. A failuresaurus
 * targets and damages the nearest player. The first two tests set targets directly with m_6710_,
 * so they check the reaction rather than target finding.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DireWolfEntity;
import com.renlano.mesozoic.DodoEntity;
import com.renlano.mesozoic.FailuresaurusEntity;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.WoollyMammothEntity;
import com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

/** Predators hunting together or alone: the apex roar, the pack's flanking, the failuresaurus. */
class HuntingPartyTest {

    private static ServerLevel ground() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 12);
        // The watcher stands 40 blocks out on both x and z, far from the animals.
        TestWorld.player(level, "Watcher").m_6034_(40.0D, Fauna.FLOOR_Y + 1, 40.0D);
        return level;
    }

    @Test
    void anApexPredatorsRoarSlowsTheWeakAnimalsAroundIt() {
        ServerLevel level = ground();
        AllosaurusEntity allosaurus = Fauna.spawn(level, ModEntities.ALLOSAURUS.get(), 0, 0);
        WoollyMammothEntity quarry = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 8, 0);
        // The dodo at (-4, 3) is 5 blocks from the allosaurus and must show the effect after 3
        // ticks. The mammoth it targets must not.
        DodoEntity bystander = Fauna.spawn(level, ModEntities.DODO.get(), -4, 3);
        allosaurus.m_6710_(quarry);

        TestWorld.tick(3);

        assertTrue(bystander.m_21023_(MobEffects.f_19597_));
        assertFalse(quarry.m_21023_(MobEffects.f_19597_));
    }

    @Test
    void wolvesHuntingTheSamePreyAreEmboldenedAsAPack() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 40);
        DireWolfEntity first = Fauna.spawn(level, ModEntities.DIRE_WOLF.get(), 0, 0);
        DireWolfEntity second = Fauna.spawn(level, ModEntities.DIRE_WOLF.get(), 0, 3);
        WoollyMammothEntity prey = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), -8, 0);
        // The loner and its dodo sit 36 and 38 blocks east, so the loner shares no prey with the
        // pair.
        DireWolfEntity loner = Fauna.spawn(level, ModEntities.DIRE_WOLF.get(), 36, 0);
        DodoEntity other = Fauna.spawn(level, ModEntities.DODO.get(), 38, 0);
        // One keeper's wolves: left to themselves, wild wolves now and then take each other for prey.
        UUID keeper = UUID.randomUUID();
        first.setMesozoicOwner(keeper);
        second.setMesozoicOwner(keeper);
        first.m_6710_(prey);
        second.m_6710_(prey);
        loner.m_6710_(other);

        TestWorld.tick(2);

        // Two ticks are enough for both pack members to gain f_19600_; the loner hunting alone
        // must not.
        assertTrue(first.m_21023_(MobEffects.f_19600_));
        assertTrue(second.m_21023_(MobEffects.f_19600_));
        assertFalse(loner.m_21023_(MobEffects.f_19600_));
    }

    @Test
    void failuresaurusGoesForTheNearestPlayer() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 8);
        ServerPlayer player = TestWorld.player(level, "Scientist");
        // The player stands about 2 blocks from the spawn and no target is set. The failuresaurus
        // must choose the player itself and deal damage within 60 ticks.
        player.m_6034_(0.5D, Fauna.FLOOR_Y + 1, 2.5D);
        FailuresaurusEntity failure = Fauna.spawn(level, ModEntities.FAILURESAURUS.get(), 0, 0);
        float health = player.m_21223_();

        TestWorld.tick(60);

        assertTrue(failure.m_5448_() == player);
        assertTrue(player.m_21223_() < health);
    }
}
