/*
 * Tests BiologicalData through the entity: aging through life stages, starvation damage, a full
 * save and load, an older save format, an unknown sex on load, and the sleep that lasts until a
 * hit wakes it. Each test builds a grass floor with a watcher player through ground, then spawns
 * or creates an animal. The save tests write the entity with its save call and load that tag into
 * a fresh instance of the same type.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.BiologicalSex;
import com.renlano.mesozoic.DodoEntity;
import com.renlano.mesozoic.LifeStage;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.WoollyMammothEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Pose;
import net.minecraft.server.level.ServerLevel;

/** BiologicalData as the entity ticks, saves and loads it. */
class BiologyTest {

    /**
     * A grass floor of radius 4 with a player named Watcher.
     */
    private static ServerLevel ground() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        TestWorld.player(level, "Watcher");
        return level;
    }

    @Test
    void hatchlingGrowsThroughItsLifeStagesAndOutgrowsBabyScaleAtHalfGrowth() {
        ServerLevel level = ground();
        DodoEntity dodo = Fauna.spawn(level, ModEntities.DODO.get(), 0, 0);
        // After m_6863_(true) the dodo must read as a hatchling that is also young.
        dodo.m_6863_(true);
        assertEquals(LifeStage.HATCHLING, dodo.biology().lifeStage());
        assertTrue(dodo.m_6162_());

        // Dodo stages: juvenile at 1 year, subadult at 2, adult at 3 (1200 ticks a year).
        TestWorld.tick(1200);
        assertEquals(LifeStage.JUVENILE, dodo.biology().lifeStage());
        assertTrue(dodo.m_6162_());
        // Total 1800 ticks, that is 1.5 years, half of the 3 years to adulthood: from here the
        // dodo no longer counts as young, though it is not yet adult.
        TestWorld.tick(600);
        assertFalse(dodo.m_6162_());
        // Total 3600 ticks, that is 3 years, the adult stage.
        TestWorld.tick(1800);
        assertEquals(LifeStage.ADULT, dodo.biology().lifeStage());
        assertTrue(dodo.isAdult());
    }

    @Test
    void starvingAnimalLosesHealthEvery200Ticks() {
        ServerLevel level = ground();
        WoollyMammothEntity mammoth = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 0, 0);
        mammoth.biology().setNutrition(0);
        float health = mammoth.m_21223_();

        // At zero nutrition, 400 ticks bring two starvation losses of 1 health each, 2 in all.
        TestWorld.tick(400);

        assertEquals(health - 2.0F, mammoth.m_21223_());
    }

    @Test
    void savingAndLoadingKeepsBiologyPregnancyAndOwner() {
        ServerLevel level = ground();
        WoollyMammothEntity mammoth = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 0, 0);
        UUID owner = UUID.randomUUID();
        mammoth.setMesozoicOwner(owner);
        mammoth.biology().setNutrition(321);
        mammoth.biology().setHydration(654);
        // 5000 ticks is about 4.2 years, well short of the 12 years (14400 ticks) to adulthood, so
        // the copy must still read as young.
        mammoth.biology().setAgeTicksDirect(5000);
        // Sedation of 60 must come back both as the value and as the SEDATED status.
        mammoth.biology().addSedation(60.0D);
        mammoth.biology().applyGenetics(87.5D, 42L, 3);
        CompoundTag saved = mammoth.m_20240_(new CompoundTag());

        WoollyMammothEntity copy = ModEntities.WOOLLY_MAMMOTH.get().m_20615_(level);
        copy.m_20258_(saved);

        assertEquals(mammoth.biology().sex(), copy.biology().sex());
        assertEquals(321, copy.biology().nutrition());
        assertEquals(654, copy.biology().hydration());
        assertEquals(5000, copy.biology().ageTicks());
        assertTrue(copy.m_6162_());
        assertEquals(60.0D, copy.biology().sedation());
        assertTrue(copy.biology().hasStatus(AnimalStatus.SEDATED));
        assertEquals(87.5D, copy.biology().geneticStability());
        assertEquals(42L, copy.biology().traitSeed());
        assertEquals(3, copy.biology().generation());
        assertEquals(owner, copy.getMesozoicOwnerUuid());
    }

    @Test
    void loadingAnOldBabySaveConvertsItsGrowthTicksToAge() {
        ServerLevel level = ground();
        WoollyMammothEntity mammoth = ModEntities.WOOLLY_MAMMOTH.get().m_20615_(level);
        CompoundTag old = mammoth.m_20240_(new CompoundTag());
        // Removing the MesozoicBiology tag and adding IsBaby and GrowthTicks mimics a save written
        // before that tag existed.
        old.m_128473_("MesozoicBiology");
        old.m_128379_("IsBaby", true);
        old.m_128405_("GrowthTicks", 12000);

        mammoth.m_20258_(old);

        // Half of the old 24000-tick growth is half of the 12 years to adulthood.
        assertEquals(6 * 1200, mammoth.biology().ageTicks());
        assertEquals(LifeStage.SUBADULT, mammoth.biology().lifeStage());
    }

    @Test
    void loadingKeepsAnUnknownSexAsRolled() {
        ServerLevel level = ground();
        WoollyMammothEntity mammoth = ModEntities.WOOLLY_MAMMOTH.get().m_20615_(level);
        BiologicalSex rolled = mammoth.biology().sex();
        CompoundTag saved = mammoth.m_20240_(new CompoundTag());
        // Writes an unknown sex value into the nested biology tag. Loading must keep the sex
        // already rolled and not take that value.
        saved.m_128469_("MesozoicBiology").m_128359_("Sex", "NEITHER");

        mammoth.m_20258_(saved);

        assertEquals(rolled, mammoth.biology().sex());
    }

    @Test
    void mammothSleepsThroughTheNightUntilAHitWakesIt() {
        ServerLevel level = ground();
        WoollyMammothEntity mammoth = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 0, 0);

        // After 14000 ticks the mammoth must be in natural sleep and in the sleeping pose.
        TestWorld.tick(14000);

        assertTrue(mammoth.biology().isNaturalSleeping());
        assertEquals(Pose.SLEEPING, mammoth.m_20089_());
        // A single point of damage ends the sleep and returns the pose to standing.
        mammoth.m_6469_(level.m_269111_().m_269264_(), 1.0F);
        assertFalse(mammoth.biology().isNaturalSleeping());
        assertEquals(Pose.STANDING, mammoth.m_20089_());
    }
}
