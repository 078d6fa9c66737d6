/*
 * Moves a major fossil block through its excavation stages with repeated Lab.use clicks, using
 * different tools in the main hand. Stage, integrity and completeness are read from the block
 * entity between rounds. All tests use the shared POS, and hit replaces the held stack with a
 * single new tool before each round. The last test instead ticks the level with a player nearby
 * and counts the paleontologist entities that appear.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.MajorFossilBlockEntity;
import com.renlano.mesozoic.entity.PaleontologistEntity;
import com.renlano.mesozoic.paleontology.ExcavationStage;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/** Digging a major fossil out stage by stage with the paleontology tools. */
class MajorFossilTest {
    /**
     * Every test places its fossil here, and hit clicks only this position.
     */
    private static final BlockPos POS = new BlockPos(2, 0, 2);

    /**
     * The tool stack is a fresh count of one on each call, so a tool consumed by the first click
     * leaves an empty hand for the rest of that round.
     */
    private static void hit(ServerLevel level, ServerPlayer player, Item tool, int times) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(tool));
        for (int i = 0; i < times; i++) Lab.use(level, POS, player);
    }

    @Test
    void theRightToolsBringTheFossilOutAsASpecimen() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Paleontologist");
        level.m_7731_(POS, ModBlocks.MAJOR_FOSSIL.get().m_49966_(), 3);
        // One tick runs before the block entity is read and before any click; the other click
        // tests skip it.
        TestWorld.tick(1);
        MajorFossilBlockEntity fossil = (MajorFossilBlockEntity) level.m_7702_(POS);

        // Three trowel clicks take the buried fossil to ROUGH_EXCAVATION; three clicks each of
        // chisel, brush and fine pick then reach CLEANED.
        hit(level, player, ModItems.TROWEL.get(), 3);
        assertEquals(ExcavationStage.ROUGH_EXCAVATION, fossil.stage());
        hit(level, player, ModItems.PALEONTOLOGY_CHISEL.get(), 3);
        hit(level, player, ModItems.FOSSIL_BRUSH.get(), 3);
        hit(level, player, ModItems.FINE_PICK.get(), 3);
        assertEquals(ExcavationStage.CLEANED, fossil.stage());
        // One plaster bandage click uses up the bandage and empties the hand; a second, fresh
        // bandage then reaches READY_FOR_EXTRACTION.
        hit(level, player, ModItems.PLASTER_BANDAGE.get(), 1);
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        hit(level, player, ModItems.PLASTER_BANDAGE.get(), 1);
        assertEquals(ExcavationStage.READY_FOR_EXTRACTION, fossil.stage());
        // The extraction click uses whatever the last hit left in hand; afterwards the block must
        // be gone and the specimen must sit in inventory slot 0 or 1.
        Lab.use(level, POS, player);

        assertTrue(level.m_8055_(POS).m_60795_());
        ItemStack specimen = player.m_150109_().m_8020_(0).m_150930_(ModItems.FOSSIL_SPECIMEN.get())
                ? player.m_150109_().m_8020_(0) : player.m_150109_().m_8020_(1);
        CompoundTag tag = specimen.m_41783_();
        // The specimen tag names the fossil definition, keeps full integrity of 100 after a run
        // with only these tools, and copies the block entity's completeness, which must be at
        // least 55.
        assertEquals("mesozoic:pterosaur_slab", tag.m_128461_("FossilDefinition"));
        assertEquals(100, tag.m_128451_("Integrity"));
        assertEquals(fossil.completeness(), tag.m_128451_("Completeness"));
        assertTrue(fossil.completeness() >= 55);
    }

    @Test
    void aHammerOnAnExposedFossilCostsIntegrityAndAdvancesSlowly() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Rough");
        level.m_7731_(POS, ModBlocks.MAJOR_FOSSIL.get().m_49966_(), 3);
        MajorFossilBlockEntity fossil = (MajorFossilBlockEntity) level.m_7702_(POS);
        // Three hammer clicks on the buried fossil, then three trowel clicks, must reach
        // PARTIALLY_EXPOSED.
        hit(level, player, ModItems.GEOLOGICAL_HAMMER.get(), 3);
        hit(level, player, ModItems.TROWEL.get(), 3);
        assertEquals(ExcavationStage.PARTIALLY_EXPOSED, fossil.stage());

        // Five more hammer clicks leave integrity at 60 and the stage unchanged; a sixth click
        // advances it to DETAILED_EXCAVATION.
        hit(level, player, ModItems.GEOLOGICAL_HAMMER.get(), 5);

        assertEquals(60, fossil.integrity());
        assertEquals(ExcavationStage.PARTIALLY_EXPOSED, fossil.stage());
        hit(level, player, ModItems.GEOLOGICAL_HAMMER.get(), 1);
        assertEquals(ExcavationStage.DETAILED_EXCAVATION, fossil.stage());
    }

    @Test
    void noToolTakesTheCleanedFossilPastThePlaster() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Hasty");
        level.m_7731_(POS, ModBlocks.MAJOR_FOSSIL.get().m_49966_(), 3);
        MajorFossilBlockEntity fossil = (MajorFossilBlockEntity) level.m_7702_(POS);
        hit(level, player, ModItems.TROWEL.get(), 3);
        hit(level, player, ModItems.PALEONTOLOGY_CHISEL.get(), 3);
        hit(level, player, ModItems.FOSSIL_BRUSH.get(), 3);
        hit(level, player, ModItems.FINE_PICK.get(), 3);

        // Six more fine pick clicks after CLEANED must neither advance the stage nor cost
        // integrity, which stays 100.
        hit(level, player, ModItems.FINE_PICK.get(), 6);

        assertEquals(ExcavationStage.CLEANED, fossil.stage());
        assertEquals(100, fossil.integrity());
    }

    @Test
    void anEmptyHandDoesNothingBeforeTheFossilIsCleaned() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Bare");
        level.m_7731_(POS, ModBlocks.MAJOR_FOSSIL.get().m_49966_(), 3);

        // An empty hand on a freshly placed fossil returns PASS and leaves it BURIED.
        assertEquals(net.minecraft.world.InteractionResult.PASS, Lab.use(level, POS, player));
        assertEquals(ExcavationStage.BURIED, ((MajorFossilBlockEntity) level.m_7702_(POS)).stage());
    }

    @Test
    void aDigSiteWithAPlayerNearGetsTwoPaleontologistsToWorkIt() {
        ServerLevel level = TestWorld.level();
        // Sets Blocks.f_50069_ at y -1 for x and z from -8 to 12, an area that takes in both POS
        // and the player moved to 8.5, 0, 8.5.
        for (int x = -8; x <= 12; x++) for (int z = -8; z <= 12; z++)
            level.m_7731_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
        ServerPlayer player = TestWorld.player(level, "Visitor");
        player.m_6021_(8.5, 0, 8.5);
        level.m_7731_(POS, ModBlocks.MAJOR_FOSSIL.get().m_49966_(), 3);

        // After 200 ticks exactly two paleontologists must lie within 26 blocks of POS, and the
        // first one found must have POS as its work site.
        TestWorld.tick(200);

        List<PaleontologistEntity> workers = level.m_45976_(PaleontologistEntity.class, new AABB(POS).m_82400_(26));
        assertEquals(2, workers.size());
        assertEquals(POS, workers.get(0).getWorkSite());
    }
}
