/*
 * Drives the three sentinel bosses through short fights on a flat test floor and checks their
 * behaviour tick by tick. Each test builds a fresh level with arena(), places the player with
 * intruder() and the boss with spawn() at the origin, then advances the shared TestWorld clock and
 * reads the boss's state, action, phase or form together with the player's health. Tick loops are
 * capped, so a behaviour that never happens fails an assertion instead of hanging. Hits are dealt
 * straight through m_6469_, whose boolean result tells whether the hit was taken.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.entity.sentinel.AdrianValeEntity;
import com.renlano.mesozoic.entity.sentinel.FinalTemporalWardenEntity;
import com.renlano.mesozoic.entity.sentinel.IsotopeRifleProjectile;
import com.renlano.mesozoic.entity.sentinel.SuperSoldierEntity;
import com.renlano.mesozoic.entity.sentinel.WardenAttackPattern;
import com.renlano.mesozoic.server.Play;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The sentinels: the super soldier, the temporal warden and Dr. Adrian Vale. */
class SentinelTest {

    /**
     * Each test starts from TestWorld.level() with a floor laid by Fauna.floor with argument 16.
     * The floor's height, Fauna.FLOOR_Y, is what intruder and the spawn positions build on.
     */
    private static ServerLevel arena() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 16);
        return level;
    }

    /**
     * Places the player one block above Fauna.FLOOR_Y at the given x and z. The distance from the
     * origin, where spawn puts the boss, decides whether the boss reaches it: 12.5 for the rifle,
     * 3.0 for the warden's sweep, 30 to stay out of the fight.
     */
    private static ServerPlayer intruder(ServerLevel level, double x, double z) {
        ServerPlayer player = TestWorld.player(level, "Intruder");
        player.m_6034_(x, Fauna.FLOOR_Y + 1, z);
        return player;
    }

    /**
     * Spawns at column 0, 0, so the boss starts in the middle of the arena and intruder alone sets
     * the distance to the player.
     */
    private static <T extends Mob> T spawn(ServerLevel level, EntityType<T> type) {
        return Fauna.spawn(level, type, 0, 0);
    }

    @Test
    void superSoldierWakesForAnIntruderAndOpensFire() {
        ServerLevel level = arena();
        ServerPlayer player = intruder(level, 0.5D, 12.5D);
        SuperSoldierEntity soldier = spawn(level, ModEntities.SUPER_SOLDIER.get());
        // The soldier begins INACTIVE, so the loop below shows that it wakes on its own once a
        // player is in range.
        assertEquals(SuperSoldierEntity.State.INACTIVE, soldier.state());
        float health = player.m_21223_();
        boolean fired = false;

        // The rifle's shots scatter, and now and then a dozen in a row miss: tick until one lands.
        for (int i = 0; i < 600 && player.m_21223_() == health; i++) {
            TestWorld.tick(1);
            // Once any IsotopeRifleProjectile is seen in the 40 by 40 box, fired stays true. A
            // shot seen on an earlier tick still counts after it has landed or gone.
            fired |= !level.m_45976_(IsotopeRifleProjectile.class, new AABB(-20, 50, -20, 20, 80, 20)).isEmpty();
        }

        // Both checks are needed: a projectile proves the rifle fired, and the health drop proves
        // a shot landed. If 600 ticks pass without a hit, the test fails here.
        assertTrue(fired);
        assertTrue(player.m_21223_() < health);
    }

    @Test
    void wardenTelegraphsASweepAndStrikesAPlayerInFront() {
        ServerLevel level = arena();
        ServerPlayer player = intruder(level, 0.5D, 3.0D);
        FinalTemporalWardenEntity warden = spawn(level, ModEntities.TEMPORAL_WARDEN.get());
        float health = player.m_21223_();

        // Waits at most 100 ticks for the warden to enter TELEGRAPH, the warning step before an
        // attack.
        for (int i = 0; i < 100 && warden.action() != FinalTemporalWardenEntity.Action.TELEGRAPH; i++) {
            TestWorld.tick(1);
        }
        assertEquals(WardenAttackPattern.SWEEP, warden.attack());
        // remaining() gives the ticks left in the current action. Ticking exactly that many lands
        // on STRIKE, and the player 3 blocks along z is in the sweep's path.
        TestWorld.tick(warden.remaining());

        assertEquals(FinalTemporalWardenEntity.Action.STRIKE, warden.action());
        assertTrue(player.m_21223_() < health);
    }

    @Test
    void wardenDamageStopsAtEachPhaseThresholdAndTheTransitionShrugsOffHits() {
        ServerLevel level = arena();
        intruder(level, 0.5D, 30.0D);
        // This id rolls level 140, whose health bonus gives a maximum of 435.06: 65% of it must
        // still count as phase 2.
        FinalTemporalWardenEntity warden = ModEntities.TEMPORAL_WARDEN.get().m_20615_(level);
        // A fixed UUID makes the rolled level, and so the 435.06 maximum, the same on every run.
        // Changing the id or the level formula changes max.
        warden.m_20084_(new UUID(0L, 19L));
        warden.m_6034_(0.5D, Fauna.FLOOR_Y + 1, 0.5D);
        // The warden is built and placed by hand rather than through spawn(), so the UUID is
        // already set when it is added to the level.
        level.m_7967_(warden);
        float max = warden.m_21233_();
        assertEquals(435.06F, max, 1e-3F);

        // A 10000 hit would kill it outright. Instead, health stops at the phase-2 threshold, 65%
        // of max: 0.65 × 435.06 ≈ 282.79.
        warden.m_6469_(level.m_269111_().m_269264_(), 10000.0F);
        assertEquals(max * 0.65F, warden.m_21223_(), 1e-2F);
        // The switch to phase 2 and TRANSITION shows up only after the next tick, not inside the
        // hit.
        TestWorld.tick(1);
        assertEquals(2, warden.phase());
        assertEquals(FinalTemporalWardenEntity.Action.TRANSITION, warden.action());
        assertFalse(warden.m_6469_(level.m_269111_().m_269264_(), 10.0F));

        // 41 ticks carry it out of the transition. A second overwhelming hit then stops at the
        // next threshold, 30% of max ≈ 130.52.
        TestWorld.tick(41);
        warden.m_6469_(level.m_269111_().m_269264_(), 10000.0F);
        assertEquals(max * 0.3F, warden.m_21223_(), 1e-2F);
    }

    @Test
    void adrianValeCannotBeHurtAsAnAllyButOnceRevealedFightsInForms() {
        ServerLevel level = arena();
        ServerPlayer player = intruder(level, 0.5D, 6.0D);
        AdrianValeEntity vale = spawn(level, ModEntities.ADRIAN_VALE.get());

        // While the boss poses as an ally, a player's 50-damage attack returns false and health
        // stays at BATTLE_HEALTH.
        assertFalse(vale.m_6469_(player.m_269291_().m_269075_(player), 50.0F));
        assertEquals(AdrianValeEntity.BATTLE_HEALTH, vale.m_21223_());

        // Turning hostile against the listed players clears isDeceptiveAlly at once. The test
        // still ticks once before its first hit.
        vale.activateHostileExtinctionBoss(level, List.of(player));
        assertFalse(vale.isDeceptiveAlly());
        TestWorld.tick(1);
        // A 1000 hit far exceeds one form's share, yet health stops at 80% of BATTLE_HEALTH and
        // battleForm becomes 1. Each form ends at a fixed fraction, so one blow cannot skip forms.
        assertTrue(vale.m_6469_(player.m_269291_().m_269075_(player), 1000.0F));
        assertEquals(AdrianValeEntity.BATTLE_HEALTH * 0.8F, vale.m_21223_(), 1e-2F);
        assertEquals(1, vale.battleForm());
        // Forty ticks of grace follow each change of form.
        assertFalse(vale.m_6469_(player.m_269291_().m_269075_(player), 10.0F));
    }

    @Test
    void defeatingAdrianValeRewardsThePlayersNearby() {
        ServerLevel level = arena();
        ServerPlayer player = intruder(level, 0.5D, 6.0D);
        AdrianValeEntity vale = spawn(level, ModEntities.ADRIAN_VALE.get());
        // Tough enough to live through the meteors while the fight lasts.
        player.m_21051_(Attributes.f_22276_).m_22100_(1000.0D);
        // The maximum is raised on the line above first, so this 1000 is not held down by the old
        // maximum.
        player.m_21153_(1000.0F);
        vale.activateHostileExtinctionBoss(level, List.of(player));

        // Runs at most 20 rounds. Each waits 41 ticks, one past the 40-tick grace after a form
        // change, then lands one 1000 hit, so each round can end one form. The loop stops once the
        // boss is dead.
        for (int i = 0; i < 20 && vale.m_6084_(); i++) {
            TestWorld.tick(41);
            // The fight throws both about, at times off the arena (meteors knock the player back,
            // the panicked triceratops toss the boss): both take their places again before each blow.
            player.m_20256_(Vec3.f_82478_);
            player.m_6034_(0.5D, Fauna.FLOOR_Y + 1, 6.0D);
            vale.m_20256_(Vec3.f_82478_);
            vale.m_6034_(0.5D, Fauna.FLOOR_Y + 1, 0.5D);
            vale.m_6469_(player.m_269291_().m_269075_(player), 1000.0F);
        }

        assertFalse(vale.m_6084_());
        // The defeat rewards the nearby player with 24 stabilized isotope cartridges and one
        // containment master file.
        assertEquals(24, Play.count(player, ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get()));
        assertEquals(1, Play.count(player, ModItems.CONTAINMENT_MASTER_FILE.get()));
    }
}
