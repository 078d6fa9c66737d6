/*
 * Checks PredatorPreyEvaluator both through a live smilodon and by direct calls. A smilodon with
 * nutrition 200 targets a dodo six blocks away after one tick. isAcceptable accepts a dodo and
 * refuses a player and the smilodon itself, and score gives -1000 when predator and prey share an
 * owner. The scores also show that halving prey health adds 17.5, being young adds 22 on top of
 * that, and a mammoth scores below a healthy dodo.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DodoEntity;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.PredatorPreyEvaluator;
import com.renlano.mesozoic.SmilodonEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.WoollyMammothEntity;

import net.minecraft.server.level.ServerLevel;

/** Predators choosing prey. */
class PredatorPreyTest {

    @Test
    void hungrySmilodonTakesTheNearbyDodoAsItsTarget() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 8);
        TestWorld.player(level, "Watcher");
        SmilodonEntity smilodon = Fauna.spawn(level, ModEntities.SMILODON.get(), 0, 0);
        DodoEntity dodo = Fauna.spawn(level, ModEntities.DODO.get(), 6, 0);
        // Nutrition is set to 200 before the tick, so target choice runs with the predator in this
        // state.
        smilodon.biology().setNutrition(200);

        TestWorld.tick(1);

        // After a single tick the target must be that very dodo instance, not just some dodo.
        assertSame(dodo, smilodon.m_5448_());
    }

    @Test
    void preyOfTheSameOwnerAndNonPreyAreRefused() {
        // No floor and no ticks: acceptability and scoring are read from entity state alone.
        ServerLevel level = TestWorld.level();
        SmilodonEntity smilodon = Fauna.spawn(level, ModEntities.SMILODON.get(), 0, 0);
        DodoEntity dodo = Fauna.spawn(level, ModEntities.DODO.get(), 3, 0);
        UUID owner = UUID.randomUUID();

        assertTrue(PredatorPreyEvaluator.isAcceptable(smilodon, dodo));
        assertFalse(PredatorPreyEvaluator.isAcceptable(smilodon, TestWorld.player(level, "Walker")));
        assertFalse(PredatorPreyEvaluator.isAcceptable(smilodon, smilodon));
        smilodon.setMesozoicOwner(owner);
        dodo.setMesozoicOwner(owner);
        // Sharing an owner gives exactly -1000, whatever else the score would weigh.
        assertEquals(-1000.0D, PredatorPreyEvaluator.score(smilodon, dodo));
    }

    @Test
    void youngAndHurtPreyScoreHigherAndOversizedPreyLower() {
        ServerLevel level = TestWorld.level();
        SmilodonEntity smilodon = Fauna.spawn(level, ModEntities.SMILODON.get(), 0, 0);
        DodoEntity dodo = Fauna.spawn(level, ModEntities.DODO.get(), 3, 0);
        WoollyMammothEntity mammoth = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 0, 3);
        // Full health first, so the healthy score has a fixed base.
        dodo.m_21153_(dodo.m_21233_());
        double healthy = PredatorPreyEvaluator.score(smilodon, dodo);

        dodo.m_21153_(dodo.m_21233_() / 2.0F);
        double hurt = PredatorPreyEvaluator.score(smilodon, dodo);
        dodo.m_6863_(true);
        double hurtChick = PredatorPreyEvaluator.score(smilodon, dodo);

        // Both bonuses add fixed amounts. For example, if the healthy dodo scored 10, the hurt one
        // scores 27.5 and the hurt young one 49.5.
        assertEquals(healthy + 17.5D, hurt, 1e-6);
        assertEquals(hurt + 22.0D, hurtChick, 1e-6);
        assertTrue(PredatorPreyEvaluator.score(smilodon, mammoth) < healthy);
    }
}
