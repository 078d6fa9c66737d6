/*
 * Tests sea reptiles and Devonian fish in a pool built by sea: sand at BED_Y with ten layers of
 * water above it, around the origin. Mobs are spawned with the spawn-egg reason at a chosen height
 * so they start in the water. The tests tick TestWorld and check seizing and drowning by the
 * mosasaurus, its birth in water, the targeting of dunkleosteus, and tiktaalik's air on land
 * against air in water. The tiktaalik test turns part of the pool into dry land at Fauna.FLOOR_Y,
 * which lies inside the water's range.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.MosasaurusEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.entity.deeptime.BothriolepisEntity;
import com.renlano.mesozoic.entity.deeptime.DunkleosteusEntity;
import com.renlano.mesozoic.entity.deeptime.TiktaalikEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;

/** Sea reptiles and the deep-time fish in their water. */
class AquaticTest {
    /**
     * The sand layer's height; the water fills BED_Y + 1 to BED_Y + 10, which is 57 to 66.
     */
    static final int BED_Y = 56;

    /** A sand-bedded pool of water from y 57 to 66. */
    private static ServerLevel sea(int radius) {
        ServerLevel level = TestWorld.level();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                level.m_7731_(new BlockPos(x, BED_Y, z), Blocks.f_49992_.m_49966_(), 3);
                for (int y = BED_Y + 1; y <= BED_Y + 10; y++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_49990_.m_49966_(), 3);
                }
            }
        }
        return level;
    }

    /**
     * Works like Fauna.spawn but takes a height, so fish and reptiles can be placed mid-water
     * rather than on a floor.
     */
    private static <T extends Mob> T spawn(ServerLevel level, EntityType<T> type, int x, int y, int z) {
        return type.m_20592_(level, null, null, new BlockPos(x, y, z), MobSpawnType.SPAWN_EGG, false, false);
    }

    @Test
    void mosasaurusSeizesASwimmerAndDrownsIt() {
        ServerLevel level = sea(8);
        // At y 59 the mosasaurus is three blocks above the sand; the swimmer starts four blocks
        // away along z.
        MosasaurusEntity mosasaurus = spawn(level, ModEntities.MOSASAURUS.get(), 0, BED_Y + 3, 0);
        ServerPlayer swimmer = TestWorld.player(level, "Swimmer");
        swimmer.m_6034_(0.5D, BED_Y + 3, 4.5D);
        int air = swimmer.m_20146_();
        mosasaurus.m_6710_(swimmer);

        // Ticks one at a time, up to 40, and stops as soon as the seize takes hold, so the 20-tick
        // check below counts from the seize.
        for (int i = 0; i < 40 && swimmer.m_20202_() != mosasaurus; i++) {
            TestWorld.tick(1);
        }
        assertSame(mosasaurus, swimmer.m_20202_());
        assertTrue(mosasaurus.isAttacking());
        float health = swimmer.m_21223_();

        TestWorld.tick(20);

        // Both air and health must have fallen within 20 seized ticks.
        assertTrue(swimmer.m_20146_() < air);
        assertTrue(swimmer.m_21223_() < health);
    }

    @Test
    void aSeizedSwimmerWhoseAirIsNotARoundNumberKeepsDrowning() {
        ServerLevel level = sea(8);
        MosasaurusEntity mosasaurus = spawn(level, ModEntities.MOSASAURUS.get(), 0, BED_Y + 3, 0);
        ServerPlayer swimmer = TestWorld.player(level, "Diver");
        swimmer.m_6034_(0.5D, BED_Y + 3, 4.5D);
        // Starts from 295 air, a value that is not a round number.
        swimmer.m_20301_(295);
        mosasaurus.m_6710_(swimmer);

        for (int i = 0; i < 40 && swimmer.m_20202_() != mosasaurus; i++) {
            TestWorld.tick(1);
        }
        assertSame(mosasaurus, swimmer.m_20202_());
        TestWorld.tick(40);

        int air = swimmer.m_20146_();
        // Vanilla drowning puts air back to 0 at -20 and deals damage, so a value in (-20, 0]
        // shows drowning still cycles and air has not stuck above zero.
        assertTrue(air <= 0 && air > -20, "air " + air);
    }

    @Test
    void aPregnantMosasaurusGivesBirthInTheWater() {
        ServerLevel level = sea(8);
        MosasaurusEntity mother = spawn(level, ModEntities.MOSASAURUS.get(), 0, BED_Y + 3, 0);
        MosasaurusEntity father = spawn(level, ModEntities.MOSASAURUS.get(), 3, BED_Y + 3, 0);
        // Respawns the father until the two sexes differ, then swaps them so that mother is the
        // female.
        while (mother.isFemale() == father.isFemale()) {
            father.m_146870_();
            father = spawn(level, ModEntities.MOSASAURUS.get(), 3, BED_Y + 3, 0);
        }
        if (!mother.isFemale()) {
            MosasaurusEntity male = mother;
            mother = father;
            father = male;
        }
        assertTrue(mother.pregnancy().conceive(father));
        // A solitary hunter: the male leaves before he takes the female for prey.
        father.m_146870_();

        // Waits in steps of 100 ticks, up to 50 of them (5000 ticks), for the pregnancy to end.
        for (int i = 0; i < 50 && mother.pregnancy().isPregnant(); i++) {
            TestWorld.tick(100);
        }
        assertFalse(mother.pregnancy().isPregnant());
        // A young mosasaurus, by the m_6162_ check, must now be within 9 blocks of the origin.
        assertFalse(level.m_6443_(MosasaurusEntity.class, new net.minecraft.world.phys.AABB(-9, 50, -9, 9, 70, 9),
                MosasaurusEntity::m_6162_).isEmpty());
    }

    @Test
    void dunkleosteusHuntsOtherDevonianFishButNotItsOwnKind() {
        ServerLevel level = sea(8);
        // A player stands 30 blocks off along both axes and above the water, well away from the
        // fish.
        TestWorld.player(level, "Diver").m_6034_(30.0D, BED_Y + 12, 30.0D);
        DunkleosteusEntity hunter = spawn(level, ModEntities.DUNKLEOSTEUS.get(), 0, BED_Y + 3, 0);
        DunkleosteusEntity rival = spawn(level, ModEntities.DUNKLEOSTEUS.get(), 2, BED_Y + 3, 0);
        BothriolepisEntity prey = spawn(level, ModEntities.BOTHRIOLEPIS.get(), -4, BED_Y + 3, 0);
        float health = prey.m_21223_();

        // Checks every tick, not only at the end, that neither dunkleosteus ever targets the
        // other.
        for (int i = 0; i < 60; i++) {
            TestWorld.tick(1);
            assertNotSame(rival, hunter.m_5448_());
            assertNotSame(hunter, rival.m_5448_());
        }

        assertTrue(prey.m_21223_() < health);
    }

    @Test
    void tiktaalikRunsOutOfAirOnLandAndRefillsInWater() {
        ServerLevel level = sea(3);
        // The floor at y 63 lies inside the water. The loop then clears y 64 to 66, so tiktaalik
        // stands on dry land with water still below it.
        Fauna.floor(level, 3);
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                for (int y = Fauna.FLOOR_Y + 1; y <= BED_Y + 10; y++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        TestWorld.player(level, "Watcher").m_6034_(30.0D, Fauna.FLOOR_Y + 1, 30.0D);
        TiktaalikEntity tiktaalik = Fauna.spawn(level, ModEntities.TIKTAALIK.get(), 0, 0);

        TestWorld.tick(100);
        // One air point is lost for each tick on land: after 100 ticks, air is MAX_LAND_AIR_SUPPLY
        // minus 100.
        assertEquals(TiktaalikEntity.MAX_LAND_AIR_SUPPLY - 100, tiktaalik.m_20146_());

        // From -19, one more tick reaches -20. Drowning then resets air to 0 and deals 2 damage.
        tiktaalik.m_20301_(-19);
        float health = tiktaalik.m_21223_();
        TestWorld.tick(1);
        assertEquals(0, tiktaalik.m_20146_());
        assertEquals(health - 2.0F, tiktaalik.m_21223_(), 1e-3F);

        // Water placed at its own position refills air to the full land maximum within one tick.
        level.m_7731_(tiktaalik.m_20183_(), Blocks.f_49990_.m_49966_(), 3);
        TestWorld.tick(1);
        assertEquals(TiktaalikEntity.MAX_LAND_AIR_SUPPLY, tiktaalik.m_20146_());
    }
}
