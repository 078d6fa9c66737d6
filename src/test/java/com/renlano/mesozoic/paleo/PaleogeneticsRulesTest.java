/*
 * Checks the rules under the lab machines directly, without blocks. The tests cover sample data
 * written to and read from item stacks, how GenomeProgress builds up from merged samples, and
 * purification. They also cover viability and failure chance from PaleogeneticsService, effective
 * yield, saving and loading a GenomeDatabase, and the ranges of naturally identified amber. Each
 * test builds its own GenomeProgress or database, so no progress passes between them.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.paleogenetics.AmberGeneticsService;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleogenetics.GenomeDatabase;
import com.renlano.mesozoic.paleogenetics.GenomeProgress;
import com.renlano.mesozoic.paleogenetics.GenomeViability;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;
import com.renlano.mesozoic.paleogenetics.PaleogeneticsService;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/** The rules under the lab machines: sample data on stacks, genome progress, viability and risk. */
class PaleogeneticsRulesTest {

    /**
     * Every sample is a Triceratops bone fragment with the last three values fixed at 0, 0 and
     * true, so only integrity, contamination and yield vary.
     */
    private static PaleogeneticData.Data sample(double integrity, double contamination, double yield) {
        return new PaleogeneticData.Data(DinosaurSpecies.TRICERATOPS, GeneticSampleType.BONE_FRAGMENT,
                integrity, contamination, yield, 0, 0, true);
    }

    @Test
    void sampleDataReadsBackClampedAndRejectsUnknownNames() {
        TestWorld.start();
        ItemStack stack = new ItemStack(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get());
        // An integrity of 130 is read back as 100, and a NaN contamination as 0.
        PaleogeneticData.write(stack, sample(130, Double.NaN, 20));
        PaleogeneticData.Data data = PaleogeneticData.read(stack);
        assertEquals(100.0, data.integrity());
        assertEquals(0.0, data.contamination());

        // The stored species name is then overwritten in the raw tag. A known lowercase name still
        // resolves, while an unknown one makes read return null, as does a stack that never had
        // data written.
        CompoundTag tag = stack.m_41783_().m_128469_(PaleogeneticData.ROOT);
        tag.m_128359_("Species", "triceratops");
        assertEquals(DinosaurSpecies.TRICERATOPS, PaleogeneticData.read(stack).species());
        tag.m_128359_("Species", "unicorn");
        assertNull(PaleogeneticData.read(stack));
        assertNull(PaleogeneticData.read(new ItemStack(ModItems.AMBER_SAMPLE.get())));
    }

    @Test
    void mergingSamplesFillsTheGenomeWithLessGainEachTimeUntilComplete() {
        GenomeProgress genome = new GenomeProgress();

        // The first perfect sample adds 57.2 to completion, and an identical second one adds the
        // remaining 42.8, bringing the genome to exactly 100. A third, poorer sample adds 0 but
        // still counts as processed and does not lower integrity.
        assertEquals(57.2, genome.merge(sample(100, 0, 20)), 1e-9);
        assertEquals(42.8, genome.merge(sample(100, 0, 20)), 1e-9);
        assertEquals(0.0, genome.merge(sample(40, 50, 20)), 1e-9);

        assertEquals(100.0, genome.completion(), 1e-9);
        assertEquals(100.0, genome.integrity(), 1e-9);
        assertEquals(3, genome.samplesProcessed());
    }

    @Test
    void aPoorSampleStillCountsThirtyFiveAndPurifyingStopsAtTwo() {
        GenomeProgress genome = new GenomeProgress();

        // Even a sample with integrity 10, contamination 90 and yield 1 adds 35 to completion and
        // leaves genome integrity at 70.
        assertEquals(35.0, genome.merge(sample(10, 90, 1)), 1e-9);
        assertEquals(70.0, genome.integrity(), 1e-9);
        // Purifying by 200 cannot take contamination below 2.
        genome.purify(200);
        assertEquals(2.0, genome.contamination());
    }

    @Test
    void viabilityNeedsTenPercentAndRisesWithQuality() {
        GenomeProgress empty = new GenomeProgress();
        // An empty genome is unusable and cannot make a blueprint.
        assertEquals(GenomeViability.UNUSABLE, PaleogeneticsService.viability(DinosaurSpecies.TRICERATOPS, empty));
        assertEquals(false, PaleogeneticsService.canCreateBlueprint(DinosaurSpecies.TRICERATOPS, empty));

        GenomeProgress full = new GenomeProgress();
        full.merge(sample(100, 0, 20));
        full.merge(sample(100, 0, 20));
        assertEquals(GenomeViability.STABLE, PaleogeneticsService.viability(DinosaurSpecies.TRICERATOPS, full));
        assertTrue(PaleogeneticsService.canCreateBlueprint(DinosaurSpecies.TRICERATOPS, full));
        // At full completion from clean samples, the failure chance is just the base of 0.01.
        assertEquals(0.01, PaleogeneticsService.failureChance(full), 1e-9);

        GenomeProgress dirty = new GenomeProgress();
        dirty.merge(sample(0, 100, 30));
        // One sample with integrity 0, contamination 100 and yield 30 adds two terms to the base:
        // 0.01 + 30 / 2000 + 100 / 2200, which is about 0.01 + 0.015 + 0.04545 = 0.07045.
        assertEquals(0.01 + 30 / 2000.0 + 100 / 2200.0, PaleogeneticsService.failureChance(dirty), 1e-9);
    }

    @Test
    void effectiveYieldFallsBackToTheSampleTypeAndWeighsIntegrityAndContamination() {
        // A recorded yield of 0 makes the service use 14 for the bone-fragment type, scaled by 1.3
        // at integrity 100 and contamination 0, which gives 18.2.
        assertEquals(14.0 * 1.3, PaleogeneticsService.effectiveYield(sample(100, 0, 0)), 1e-9);
        // With integrity 0 and contamination 90, the recorded 20 is scaled by 0.65 and by 0.5,
        // which gives 6.5.
        assertEquals(20.0 * 0.65 * 0.5, PaleogeneticsService.effectiveYield(sample(0, 90, 20)), 1e-9);
    }

    @Test
    void genomeDatabaseSavesAndLoadsEachSpecies() {
        GenomeDatabase db = new GenomeDatabase();
        db.merge(sample(80, 10, 20));
        // Contamination of 10 minus a purify of 3 leaves the 7 expected after reloading.
        db.purify(DinosaurSpecies.TRICERATOPS, 3);

        // The database writes itself into a fresh tag, and load builds a new instance from it.
        // Dodo, a species that was never merged, loads with zero samples.
        GenomeDatabase loaded = GenomeDatabase.load(db.m_7176_(new CompoundTag()));

        GenomeProgress progress = loaded.get(DinosaurSpecies.TRICERATOPS);
        assertEquals(db.get(DinosaurSpecies.TRICERATOPS).completion(), progress.completion());
        assertEquals(7.0, progress.contamination(), 1e-9);
        assertEquals(1, progress.samplesProcessed());
        assertEquals(0, loaded.get(DinosaurSpecies.DODO).samplesProcessed());
    }

    @Test
    void naturalAmberIsIdentifiedWithinItsQualityRanges() {
        // A fixed seed makes the 200 draws repeatable. Every draw must be amber with integrity
        // from 58 to 99, contamination from 0 to 20 and yield from 16 to 48, bounds included.
        RandomSource random = RandomSource.m_216335_(3L);
        for (int i = 0; i < 200; i++) {
            PaleogeneticData.Data amber = AmberGeneticsService.identify(random);
            assertEquals(GeneticSampleType.AMBER, amber.sampleType());
            assertTrue(amber.integrity() >= 58 && amber.integrity() <= 99);
            assertTrue(amber.contamination() >= 0 && amber.contamination() <= 20);
            assertTrue(amber.yield() >= 16 && amber.yield() <= 48);
        }
    }
}
