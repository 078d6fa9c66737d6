/*
 * Builds a paleogenesis chamber at the origin of a test level, loads its DNA and nutrient slots,
 * and runs the world for whole incubation periods to check each outcome. Results are read from the
 * output slot, or by counting entities of one type near the chamber. The breach case leaves the
 * slots empty and loads a running failure through the chamber's saved tag. The last case checks
 * that a finished egg waits for the output slot to be emptied before the next one is produced.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.PaleogenesisChamberBlockEntity;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

/** The chamber's outcomes: live birth, the mutagen, a breach, and inputs it refuses. */
class PaleogenesisChamberTest {
    /**
     * Every test reuses this position: the chamber helper places a fresh block here, and count()
     * searches around it.
     */
    private static final BlockPos POS = new BlockPos(0, 0, 0);

    /**
     * The block must be placed before the block entity is fetched, because the cast reads whatever
     * entity sits at POS.
     */
    private static PaleogenesisChamberBlockEntity chamber(ServerLevel level, ItemStack dna, ItemStack nutrient) {
        level.m_7731_(POS, ModBlocks.PALEOGENESIS_CHAMBER.get().m_49966_(), 3);
        PaleogenesisChamberBlockEntity chamber = (PaleogenesisChamberBlockEntity) level.m_7702_(POS);
        chamber.m_6836_(PaleogenesisChamberBlockEntity.SLOT_DNA, dna);
        chamber.m_6836_(PaleogenesisChamberBlockEntity.SLOT_NUTRIENT, nutrient);
        return chamber;
    }

    /**
     * Every chamber test that uses this gets the same high-quality amber genome: integrity 95,
     * contamination 3, yield 100.
     */
    private static ItemStack blueprint(DinosaurSpecies species) {
        return PaleogeneticItem.create(ModItems.GENETIC_BLUEPRINT.get(), species, GeneticSampleType.AMBER, 95, 3, 100);
    }

    /**
     * Counts entities near POS whose type is exactly the given one.
     */
    private static int count(ServerLevel level, EntityType<?> type) {
        return level.m_6249_(null, new AABB(POS).m_82400_(4), e -> e.m_6095_() == type).size();
    }

    @Test
    void liveBearingGenomeIsBornIntoTheWorldInsteadOfAnEgg() {
        ServerLevel level = TestWorld.level();
        PaleogenesisChamberBlockEntity chamber = chamber(level, blueprint(DinosaurSpecies.SMILODON), new ItemStack(Items.f_42455_));

        TestWorld.tick(PaleogenesisChamberBlockEntity.TOTAL_INCUBATION_TIME);

        // A live-bearing species ends as one Smilodon entity near the chamber, while the output
        // slot stays empty because no egg is made.
        assertEquals(1, count(level, ModEntities.SMILODON.get()));
        assertTrue(chamber.m_8020_(PaleogenesisChamberBlockEntity.SLOT_OUTPUT).m_41619_());
    }

    @Test
    void mutagenTurnsTheGenomeIntoADistortusRexEgg() {
        ServerLevel level = TestWorld.level();
        PaleogenesisChamberBlockEntity chamber = chamber(level, blueprint(DinosaurSpecies.TRICERATOPS),
                new ItemStack(ModItems.CHAOTIC_MUTAGEN_SERUM.get()));

        TestWorld.tick(PaleogenesisChamberBlockEntity.TOTAL_INCUBATION_TIME);

        // With the serum in the nutrient slot, the Triceratops genome ends as a Distortus rex egg
        // instead.
        assertEquals(ModItems.DISTORTUS_REX_EGG.get(), chamber.m_8020_(PaleogenesisChamberBlockEntity.SLOT_OUTPUT).m_41720_());
    }

    @Test
    void aRunningFailureBreachesTheChamberAndLetsTheMutantOut() {
        ServerLevel level = TestWorld.level();
        // Both slots are left empty, so the embryo can only come from the reloaded tag.
        PaleogenesisChamberBlockEntity chamber = chamber(level, ItemStack.f_41583_, ItemStack.f_41583_);
        // The chamber's state is written to a tag, FailureTicks is set to 100, and the tag is
        // loaded back; hasEmbryo() must then be true even though no DNA was ever inserted.
        CompoundTag saved = chamber.m_187482_();
        saved.m_128405_("FailureTicks", 100);
        chamber.m_142466_(saved);
        assertTrue(chamber.hasEmbryo());

        // After 20 ticks the test expects the block at POS to pass the state check and exactly one
        // Failuresaurus nearby.
        TestWorld.tick(20);

        assertTrue(level.m_8055_(POS).m_60795_());
        assertEquals(1, count(level, ModEntities.FAILURESAURUS.get()));
    }

    @Test
    void dnaWithoutAFittingNutrientDoesNotStart() {
        ServerLevel level = TestWorld.level();
        // A glass slide is not a fitting nutrient, so ten ticks must pass without an embryo
        // forming; the second assertion shows that isValidDna also refuses the slide as DNA.
        PaleogenesisChamberBlockEntity chamber = chamber(level, new ItemStack(ModItems.DNA_TRICERATOPS.get()),
                new ItemStack(ModItems.GLASS_SLIDE.get()));

        TestWorld.tick(10);

        assertEquals(false, chamber.hasEmbryo());
        assertEquals(false, PaleogenesisChamberBlockEntity.isValidDna(new ItemStack(ModItems.GLASS_SLIDE.get())));
    }

    @Test
    void aSecondEggWaitsUntilTheFirstIsTakenInsteadOfBeingLost() {
        ServerLevel level = TestWorld.level();
        // Two units of sequenced Dodo material and two nutrients are enough for two runs.
        ItemStack material = new ItemStack(ModItems.SEQUENCED_GENETIC_MATERIAL.get(), 2);
        PaleogeneticData.write(material, new PaleogeneticData.Data(DinosaurSpecies.DODO, GeneticSampleType.AMBER,
                95, 3, 100, 100, 100, true));
        PaleogenesisChamberBlockEntity chamber = chamber(level, material, new ItemStack(Items.f_42455_, 2));

        // Two periods run before the output is emptied; the stack taken out holds 1, so the second
        // egg was not added onto the first.
        TestWorld.tick(2 * PaleogenesisChamberBlockEntity.TOTAL_INCUBATION_TIME);
        ItemStack first = chamber.m_8016_(PaleogenesisChamberBlockEntity.SLOT_OUTPUT);
        // One more period after taking the first egg lets the waiting egg into the output. The DNA
        // slot is then expected empty, so both units were used and neither egg was lost.
        TestWorld.tick(PaleogenesisChamberBlockEntity.TOTAL_INCUBATION_TIME);

        assertEquals(1, first.m_41613_());
        assertEquals(ModItems.DODO_EGG_ITEM.get(), chamber.m_8020_(PaleogenesisChamberBlockEntity.SLOT_OUTPUT).m_41720_());
        assertTrue(chamber.m_8020_(PaleogenesisChamberBlockEntity.SLOT_DNA).m_41619_());
    }
}
