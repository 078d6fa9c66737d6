/*
 * Exercises the analyzer block entity. Each test sets the block at the origin with the find in its
 * input slot, ticks the shared world through TOTAL_ANALYZE_TIME and reads slot 1 back as the
 * result. Specimens, amber and teeth each come out as paleogenetic data of their own kind. Full
 * outputs stall the work without spending the input, automation may insert finds only from above
 * and extract only outputs, and breaking the block spills its contents. The world is started once
 * for the whole class, so every test builds its analyzer at the same origin.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.AnalyzerBlockEntity;
import com.renlano.mesozoic.item.FossilSpecimenItem;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;
import com.renlano.mesozoic.paleontology.FossilDating;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/** What the analyzer makes of each kind of find, and when it waits. */
class AnalyzerTest {

    /** The finds are the mod's registered items, made before any level: the mod must be up first. */
    @BeforeAll
    static void start() {
        TestWorld.start();
    }

    private static AnalyzerBlockEntity analyzer(ItemStack input) {
        ServerLevel level = TestWorld.level();
        BlockPos pos = new BlockPos(0, 0, 0);
        // The block entity exists as soon as the block is set, so it can be fetched and cast
        // straight away.
        level.m_7731_(pos, ModBlocks.ANALYZER.get().m_49966_(), 3);
        AnalyzerBlockEntity analyzer = (AnalyzerBlockEntity) level.m_7702_(pos);
        analyzer.m_6836_(AnalyzerBlockEntity.SLOT_INPUT, input);
        return analyzer;
    }

    @Test
    void excavatedSpecimenGivesADatedBoneSampleOfItsSpeciesAndIntegrity() {
        // A pterosaur slab specimen with the numbers 90 and 80 has to come out as a Pteranodon
        // fossilized-bone sample with integrity 80, contamination 8 and a dating of 66–145 Ma.
        AnalyzerBlockEntity analyzer = analyzer(FossilSpecimenItem.create(ModItems.FOSSIL_SPECIMEN.get(),
                "mesozoic:pterosaur_slab", 90, 80, "Dig"));

        TestWorld.tick(AnalyzerBlockEntity.TOTAL_ANALYZE_TIME);

        // Slot 1 is the output slot every result check in this class reads.
        ItemStack sample = analyzer.m_8020_(1);
        PaleogeneticData.Data data = PaleogeneticData.read(sample);
        assertEquals(DinosaurSpecies.PTERANODON, data.species());
        assertEquals(GeneticSampleType.FOSSILIZED_BONE, data.sampleType());
        assertEquals(80.0, data.integrity());
        assertEquals(8.0, data.contamination());
        assertEquals("66–145 Ma", FossilDating.ageRange(sample));
    }

    @Test
    void unidentifiedAmberComesOutAsIdentifiedAmber() {
        AnalyzerBlockEntity analyzer = analyzer(new ItemStack(ModItems.AMBER_SAMPLE.get()));

        TestWorld.tick(AnalyzerBlockEntity.TOTAL_ANALYZE_TIME);

        ItemStack amber = analyzer.m_8020_(1);
        assertEquals(ModItems.AMBER_SAMPLE.get(), amber.m_41720_());
        PaleogeneticData.Data data = PaleogeneticData.read(amber);
        assertEquals(GeneticSampleType.AMBER, data.sampleType());
        assertTrue(data.identified());
        // The amber's integrity is not a fixed value in this test, so only its range of 58 to 99
        // is checked.
        assertTrue(data.integrity() >= 58.0 && data.integrity() <= 99.0);
    }

    @Test
    void toothThatCarriesGeneticDataKeepsIt() {
        ItemStack tooth = new ItemStack(ModItems.FOSSILIZED_TOOTH.get());
        // The tooth already carries data, and its species, integrity of 70 and yield of 25 must
        // come through the analysis unchanged.
        PaleogeneticData.write(tooth, new PaleogeneticData.Data(DinosaurSpecies.BARYONYX, GeneticSampleType.TOOTH,
                70, 4, 25, 0, 0, true));
        AnalyzerBlockEntity analyzer = analyzer(tooth);

        TestWorld.tick(AnalyzerBlockEntity.TOTAL_ANALYZE_TIME);

        PaleogeneticData.Data data = PaleogeneticData.read(analyzer.m_8020_(1));
        assertEquals(DinosaurSpecies.BARYONYX, data.species());
        assertEquals(70.0, data.integrity());
        assertEquals(25.0, data.yield());
    }

    @Test
    void fullOutputsHoldTheProgressWithoutConsumingTheFind() {
        AnalyzerBlockEntity analyzer = analyzer(new ItemStack(ModItems.BONE_FRAGMENT.get()));
        // Every output slot is filled with a glass slide so the result has nowhere to go.
        for (int slot : AnalyzerBlockEntity.SLOTS_OUTPUT) analyzer.m_6836_(slot, new ItemStack(ModItems.GLASS_SLIDE.get()));

        // Five ticks past the full analysis time, the single bone fragment is still in the input
        // and slot 4 still holds its slide, so the work waited instead of finishing.
        TestWorld.tick(AnalyzerBlockEntity.TOTAL_ANALYZE_TIME + 5);

        assertEquals(1, analyzer.m_8020_(AnalyzerBlockEntity.SLOT_INPUT).m_41613_());
        assertEquals(ModItems.GLASS_SLIDE.get(), analyzer.m_8020_(4).m_41720_());
    }

    @Test
    void automationFeedsOnlyFindsFromAboveAndTakesOnlyOutputs() {
        AnalyzerBlockEntity analyzer = analyzer(ItemStack.f_41583_);

        // From above, a shell fossil is accepted into the input but a glass slide is not, and
        // nothing can be taken out of the input downward. The top face exposes the input slot
        // first, and the north face exposes four slots.
        assertTrue(analyzer.m_7155_(AnalyzerBlockEntity.SLOT_INPUT, new ItemStack(ModItems.SHELL_FOSSIL.get()), Direction.UP));
        assertEquals(false, analyzer.m_7155_(AnalyzerBlockEntity.SLOT_INPUT, new ItemStack(ModItems.GLASS_SLIDE.get()), Direction.UP));
        assertEquals(false, analyzer.m_7157_(AnalyzerBlockEntity.SLOT_INPUT, ItemStack.f_41583_, Direction.DOWN));
        assertEquals(AnalyzerBlockEntity.SLOT_INPUT, analyzer.m_7071_(Direction.UP)[0]);
        assertEquals(4, analyzer.m_7071_(Direction.NORTH).length);
    }

    @Test
    void breakingTheAnalyzerSpillsWhatItHolds() {
        AnalyzerBlockEntity analyzer = analyzer(new ItemStack(ModItems.SHELL_FOSSIL.get(), 3));
        ServerLevel level = (ServerLevel) analyzer.m_58904_();

        // The false argument keeps the block itself from dropping, so the only item entity within
        // two blocks is the spilled stack of three.
        level.m_46961_(analyzer.m_58899_(), false);

        List<ItemEntity> drops = level.m_45976_(ItemEntity.class, new AABB(analyzer.m_58899_()).m_82400_(2));
        assertEquals(1, drops.size());
        assertEquals(3, drops.get(0).m_32055_().m_41613_());
    }
}
