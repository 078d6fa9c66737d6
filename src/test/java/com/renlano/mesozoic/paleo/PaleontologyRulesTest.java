/*
 * Checks fossil dating, the excavation stage order and the fossil registry's fallback. dated()
 * builds an identified sample for a species and lets FossilDating.analyze write a report onto it
 * from a plain input item. The tests then read the age range back and check that plants and
 * hybrids get no report. They also check that a report already on the input is carried over rather
 * than worked out from the output's species.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleontology.ExcavationStage;
import com.renlano.mesozoic.paleontology.FossilDating;
import com.renlano.mesozoic.paleontology.FossilRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Dating finds by their species' period, the excavation order and the fossil index. */
class PaleontologyRulesTest {

    /**
     * The output stack is the one that receives the report; the input only supplies its item.
     */
    private static ItemStack dated(Item input, DinosaurSpecies species) {
        ItemStack output = PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), species,
                GeneticSampleType.BONE_FRAGMENT, 50, 10, 20);
        FossilDating.analyze(new ItemStack(input), output);
        return output;
    }

    @Test
    void fossilFindsAreDatedByTheirSpeciesPeriod() {
        TestWorld.start();
        assertEquals("66–145 Ma", FossilDating.ageRange(dated(ModItems.BONE_FRAGMENT.get(), DinosaurSpecies.TRICERATOPS)));
        // Triceratops and Smilodon give different ranges, so the range follows the species rather
        // than the fragment item.
        assertEquals("0.0117–2.58 Ma", FossilDating.ageRange(dated(ModItems.FOSSIL_FRAGMENT.get(), DinosaurSpecies.SMILODON)));
    }

    @Test
    void plantsHybridsAndAlreadyDatedFindsAreNotRecomputed() {
        TestWorld.start();
        assertEquals(false, FossilDating.hasReport(dated(ModItems.PLANT_FOSSIL.get(), DinosaurSpecies.TRICERATOPS)));
        assertEquals(false, FossilDating.hasReport(dated(ModItems.BONE_FRAGMENT.get(), DinosaurSpecies.INDOMINUS_REX)));

        ItemStack report = dated(ModItems.BONE_FRAGMENT.get(), DinosaurSpecies.SMILODON);
        ItemStack redated = PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), DinosaurSpecies.TRICERATOPS,
                GeneticSampleType.AMBER, 50, 10, 20);
        ItemStack input = new ItemStack(ModItems.AMBER_SAMPLE.get());
        // The Smilodon report is copied onto the amber input under MesozoicFossilDating, and
        // analysing a Triceratops output then still gives the Smilodon range.
        input.m_41784_().m_128365_("MesozoicFossilDating", report.m_41783_().m_128469_("MesozoicFossilDating"));
        FossilDating.analyze(input, redated);
        assertEquals("0.0117–2.58 Ma", FossilDating.ageRange(redated));
    }

    @Test
    void excavationStagesRunInOrderAndStopAtExtraction() {
        ExcavationStage stage = ExcavationStage.BURIED;
        // Six steps from BURIED reach READY_FOR_EXTRACTION, and a further step stays there.
        for (int i = 0; i < 6; i++) stage = stage.next();
        assertEquals(ExcavationStage.READY_FOR_EXTRACTION, stage);
        assertEquals(ExcavationStage.READY_FOR_EXTRACTION, stage.next());
    }

    @Test
    void unknownFossilIdsFallBackToThePterosaurSlab() {
        assertSame(FossilRegistry.PTEROSAUR_SLAB, FossilRegistry.get(new ResourceLocation("mesozoic", "nothing")));
        // A completeness of 5 is raised to 35 for the slab.
        assertEquals(35, FossilRegistry.PTEROSAUR_SLAB.clampCompleteness(5));
    }
}
