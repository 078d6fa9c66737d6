/*
 * Exercises the DNA extractor and the genetic sequencer the way a player would: place the block,
 * use it to open its menu, and fill the input and reagent through the menu's slots. The world then
 * advances by one full processing time, and the test reads the block entity's output slot.
 * Extraction turns an identified sample plus buffer into raw extract with slightly lower integrity
 * and contamination. Sequencing turns raw extract into a blueprint and records the sample in the
 * level's genome database, and splicing two genomes gives a hybrid. The last two tests cover a
 * stalled machine and the static hybrid rules.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.PaleogeneticsMachineBlockEntity;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.menu.PaleogeneticsMachineMenu;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleogenetics.GenomeDatabase;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** The DNA extractor and the genetic sequencer, driven through their block, menu and ticker. */
class PaleogeneticsMachineTest {

    /**
     * Lab.use must leave a PaleogeneticsMachineMenu on the player, or the assertion fails before
     * any slot is touched. Input and reagent go in through the menu's INPUT and REAGENT slots, and
     * the block entity at pos is returned so the results can be read.
     */
    private static PaleogeneticsMachineBlockEntity place(ServerLevel level, ServerPlayer player, Block block,
            BlockPos pos, ItemStack input, ItemStack reagent) {
        level.m_7731_(pos, block.m_49966_(), 3);
        Lab.use(level, pos, player);
        PaleogeneticsMachineMenu menu = assertInstanceOf(PaleogeneticsMachineMenu.class, player.f_36096_);
        menu.m_38853_(PaleogeneticsMachineBlockEntity.INPUT).m_5852_(input);
        menu.m_38853_(PaleogeneticsMachineBlockEntity.REAGENT).m_5852_(reagent);
        return (PaleogeneticsMachineBlockEntity) level.m_7702_(pos);
    }

    @Test
    void extractorTurnsAnIdentifiedSampleAndBufferIntoRawExtract() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Extractor");
        // Each test places its machine at its own position.
        PaleogeneticsMachineBlockEntity extractor = place(level, player, ModBlocks.DNA_EXTRACTOR.get(),
                new BlockPos(1, 0, 0), PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(),
                        DinosaurSpecies.ALLOSAURUS, GeneticSampleType.TOOTH, 62, 8, 18),
                new ItemStack(ModItems.EXTRACTION_BUFFER.get(), 2));

        // TOTAL ticks is one complete run.
        TestWorld.tick(PaleogeneticsMachineBlockEntity.TOTAL);

        ItemStack extract = extractor.m_8020_(PaleogeneticsMachineBlockEntity.OUTPUT);
        assertEquals(ModItems.RAW_GENETIC_EXTRACT.get(), extract.m_41720_());
        PaleogeneticData.Data data = PaleogeneticData.read(extract);
        assertEquals(DinosaurSpecies.ALLOSAURUS, data.species());
        // Integrity drops by one, from 62 to 61, and contamination by two, from 8 to 6, while
        // yield must end above the 18 it started with.
        assertEquals(61.0, data.integrity());
        assertEquals(6.0, data.contamination());
        assertTrue(data.yield() > 18.0);
        // The sample is used up, but only one of the two buffers is.
        assertTrue(extractor.m_8020_(PaleogeneticsMachineBlockEntity.INPUT).m_41619_());
        assertEquals(1, extractor.m_8020_(PaleogeneticsMachineBlockEntity.REAGENT).m_41613_());
    }

    @Test
    void sequencerTurnsRawExtractIntoABlueprintAndRecordsTheGenome() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Sequencer");
        // The database count is read before the run because it belongs to the level and may
        // already hold Kentrosaurus samples, so the final check is relative.
        int before = GenomeDatabase.get(level).get(DinosaurSpecies.KENTROSAURUS).samplesProcessed();
        PaleogeneticsMachineBlockEntity sequencer = place(level, player, ModBlocks.GENETIC_SEQUENCER.get(),
                new BlockPos(0, 0, 1), PaleogeneticItem.create(ModItems.RAW_GENETIC_EXTRACT.get(),
                        DinosaurSpecies.KENTROSAURUS, GeneticSampleType.BONE_FRAGMENT, 50, 10, 20),
                new ItemStack(ModItems.GENOME_STABILIZER.get()));

        TestWorld.tick(PaleogeneticsMachineBlockEntity.TOTAL);

        ItemStack blueprint = sequencer.m_8020_(PaleogeneticsMachineBlockEntity.OUTPUT);
        assertEquals(ModItems.GENETIC_BLUEPRINT.get(), blueprint.m_41720_());
        PaleogeneticData.Data data = PaleogeneticData.read(blueprint);
        assertEquals(DinosaurSpecies.KENTROSAURUS, data.species());
        // From a raw extract with integrity 50, contamination 10 and yield 20, the blueprint is
        // expected to reach stability of at least 98 and yield of at least 92.
        assertTrue(data.stability() >= 98.0);
        assertTrue(data.yield() >= 92.0);
        assertTrue(sequencer.m_8020_(PaleogeneticsMachineBlockEntity.REAGENT).m_41619_());
        // One sequenced sample adds exactly one to samplesProcessed.
        assertEquals(before + 1, GenomeDatabase.get(level).get(DinosaurSpecies.KENTROSAURUS).samplesProcessed());
    }

    @Test
    void sequencerSplicesTwoGenomesIntoAHybridBlueprint() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Splicer");
        // Plain Velociraptor DNA is the input and Deinonychus sequenced material is the reagent.
        // The result is Indoraptor, the same species the rules test gets for a Velociraptor with
        // no second species.
        PaleogeneticsMachineBlockEntity sequencer = place(level, player, ModBlocks.GENETIC_SEQUENCER.get(),
                new BlockPos(0, 0, 2), new ItemStack(ModItems.DNA_VELOCIRAPTOR.get()),
                PaleogeneticItem.create(ModItems.SEQUENCED_GENETIC_MATERIAL.get(), DinosaurSpecies.DEINONYCHUS,
                        GeneticSampleType.TOOTH, 60, 5, 30));

        TestWorld.tick(PaleogeneticsMachineBlockEntity.TOTAL);

        PaleogeneticData.Data data = PaleogeneticData.read(sequencer.m_8020_(PaleogeneticsMachineBlockEntity.OUTPUT));
        assertEquals(DinosaurSpecies.INDORAPTOR, data.species());
        // The second genome is consumed by the splice.
        assertTrue(sequencer.m_8020_(PaleogeneticsMachineBlockEntity.REAGENT).m_41619_());
    }

    @Test
    void extractorWaitsWhileTheOutputIsTakenAndDropsProgressForAnInputWithoutData() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Waiter");
        // An identified sample with no genetic data and no reagent must not run: after a full
        // period the output is empty and the machine reports that it is not processing.
        PaleogeneticsMachineBlockEntity extractor = place(level, player, ModBlocks.DNA_EXTRACTOR.get(),
                new BlockPos(2, 0, 2), new ItemStack(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get()), ItemStack.f_41583_);

        TestWorld.tick(PaleogeneticsMachineBlockEntity.TOTAL);
        assertTrue(extractor.m_8020_(PaleogeneticsMachineBlockEntity.OUTPUT).m_41619_());
        assertEquals(false, extractor.isProcessing());

        // A valid amber sample then goes into INPUT, but a glass slide is put in OUTPUT. The
        // machine must stay idle, and the sample must still be in place after a full period.
        extractor.m_6836_(PaleogeneticsMachineBlockEntity.INPUT, PaleogeneticItem.create(
                ModItems.AMBER_SAMPLE.get(), DinosaurSpecies.DODO, GeneticSampleType.AMBER, 80, 5, 30));
        extractor.m_6836_(PaleogeneticsMachineBlockEntity.OUTPUT, new ItemStack(ModItems.GLASS_SLIDE.get()));
        TestWorld.tick(PaleogeneticsMachineBlockEntity.TOTAL);
        assertEquals(false, extractor.isProcessing());
        assertEquals(ModItems.AMBER_SAMPLE.get(), extractor.m_8020_(PaleogeneticsMachineBlockEntity.INPUT).m_41720_());
    }

    /**
     * Calls the static resolver without a world. Triceratops wins over Tyrannosaurus even when it
     * comes second, and Tyrannosaurus with Dilophosaurus gives Scorpios rex. A Velociraptor alone
     * gives Indoraptor, but with Baryonyx it gives Spinoraptor. Two nulls, and Tyrannosaurus with
     * Allosaurus, both give Indominus rex.
     */
    @Test
    void hybridRulesPickTheFirstMatchingFamily() {
        assertEquals(DinosaurSpecies.INDOMINUS_REX, PaleogeneticsMachineBlockEntity.resolveHybridSpecies(null, null));
        assertEquals(DinosaurSpecies.INDORAPTOR,
                PaleogeneticsMachineBlockEntity.resolveHybridSpecies(DinosaurSpecies.VELOCIRAPTOR, null));
        assertEquals(DinosaurSpecies.SPINORAPTOR,
                PaleogeneticsMachineBlockEntity.resolveHybridSpecies(DinosaurSpecies.VELOCIRAPTOR, DinosaurSpecies.BARYONYX));
        assertEquals(DinosaurSpecies.SCORPIOS_REX,
                PaleogeneticsMachineBlockEntity.resolveHybridSpecies(DinosaurSpecies.TYRANNOSAURUS, DinosaurSpecies.DILOPHOSAURUS));
        assertEquals(DinosaurSpecies.STEGOCERATOPS,
                PaleogeneticsMachineBlockEntity.resolveHybridSpecies(DinosaurSpecies.TRICERATOPS, DinosaurSpecies.STEGOSAURUS));
        assertEquals(DinosaurSpecies.STEGOCERATOPS,
                PaleogeneticsMachineBlockEntity.resolveHybridSpecies(DinosaurSpecies.TYRANNOSAURUS, DinosaurSpecies.TRICERATOPS));
        assertEquals(DinosaurSpecies.INDOMINUS_REX,
                PaleogeneticsMachineBlockEntity.resolveHybridSpecies(DinosaurSpecies.TYRANNOSAURUS, DinosaurSpecies.ALLOSAURUS));
    }
}
