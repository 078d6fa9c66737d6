/*
 * Tests SedationService and the tranquilizer rifle that feeds it. Five darts fired from the rifle
 * knock out a smilodon, leaving it unconscious, with its AI off and sleeping. After 1500 ticks it
 * wakes up standing. Direct calls show that applySedation returns true only for the dose that
 * crosses into unconsciousness, and that sedation stops at 100. Doses are divided by resistance,
 * and for young animals also by growth. A zero dose and a non-fauna target are ignored. A negative
 * reduction changes nothing, and a reduction larger than the current level stops at 0.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.SedationService;
import com.renlano.mesozoic.SmilodonEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.WoollyMammothEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Tranquilizer darts and the sedation rules behind them. */
class SedationTest {

    @Test
    void tranquilizerRifleDartsKnockASmilodonOutUntilTheDrugWearsOff() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 8);
        ServerPlayer hunter = TestWorld.player(level, "Hunter");
        // The smilodon stands five blocks along z from the hunter, who is placed at the origin
        // column below.
        SmilodonEntity smilodon = Fauna.spawn(level, ModEntities.SMILODON.get(), 0, 5);
        hunter.m_6034_(0.5D, Fauna.FLOOR_Y + 1, 0.5D);
        hunter.m_146922_(0.0F);
        ItemStack rifle = new ItemStack(ModItems.TRANQUILIZER_RIFLE_ITEM.get());
        hunter.m_21008_(InteractionHand.MAIN_HAND, rifle);
        // Eight darts go in the off hand; five shots must leave exactly 3.
        hunter.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.TRANQUILIZER_DART_ITEM.get(), 8));
        Item item = rifle.m_41720_();

        // Each dart carries 25 against a resistance of 1; with the wear between shots, five reach 100.
        for (int shot = 0; shot < 5; shot++) {
            // Each shot starts using the rifle, waits 5 ticks, makes the release call with the
            // remaining use time, then waits 30 ticks before the next shot.
            assertTrue(item.m_7203_(level, hunter, InteractionHand.MAIN_HAND).m_19089_().m_19077_());
            TestWorld.tick(5);
            item.m_5551_(rifle, level, hunter, hunter.m_21212_());
            hunter.m_5810_();
            TestWorld.tick(30);
        }

        // 8 darts minus 5 shots leaves 3, so each shot used exactly one dart.
        assertEquals(3, hunter.m_21206_().m_41613_());
        assertTrue(smilodon.biology().hasStatus(AnimalStatus.UNCONSCIOUS));
        assertTrue(smilodon.m_21525_());
        assertEquals(Pose.SLEEPING, smilodon.m_20089_());

        // Sedation falls 0.05 a tick; at 30 the animal wakes and its AI comes back.
        TestWorld.tick(1500);
        assertFalse(smilodon.biology().hasStatus(AnimalStatus.UNCONSCIOUS));
        assertFalse(smilodon.m_21525_());
        assertEquals(Pose.STANDING, smilodon.m_20089_());
    }

    @Test
    void doseReportsOnlyTheFallIntoUnconsciousness() {
        ServerLevel level = TestWorld.level();
        SmilodonEntity smilodon = Fauna.spawn(level, ModEntities.SMILODON.get(), 0, 0);

        // The first 60 stays below the threshold; the second would make 120, crosses into
        // unconsciousness and is the only call that returns true.
        assertFalse(SedationService.applySedation(smilodon, 60.0D));
        assertTrue(SedationService.applySedation(smilodon, 60.0D));
        assertFalse(SedationService.applySedation(smilodon, 60.0D));
        // Three doses of 60 add up to 180, but sedation is capped at 100.
        assertEquals(100.0D, smilodon.biology().sedation());
    }

    @Test
    void resistanceAndYouthScaleTheDose() {
        ServerLevel level = TestWorld.level();
        WoollyMammothEntity adult = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 0, 0);
        WoollyMammothEntity calf = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 4, 0);
        // Marked as a newborn, which this test counts as growth 0.2.
        calf.m_6863_(true);

        SedationService.applySedation(adult, 20.0D);
        SedationService.applySedation(calf, 4.0D);

        // Mammoth resistance is 2: an adult takes 20 / 2; a newborn counts as growth 0.2, 4 / (2 * 0.2).
        assertEquals(10.0D, adult.biology().sedation(), 1e-9);
        // For the calf, 4 / (2 × 0.2) = 4 / 0.4 = 10, the same level as the adult reaches from a
        // dose five times larger.
        assertEquals(10.0D, calf.biology().sedation(), 1e-6);
    }

    @Test
    void noDoseAndReductionsBelowZeroAreIgnored() {
        ServerLevel level = TestWorld.level();
        SmilodonEntity smilodon = Fauna.spawn(level, ModEntities.SMILODON.get(), 0, 0);

        assertFalse(SedationService.applySedation(smilodon, 0.0D));
        // A player is not an animal with biology, so the dose is refused and reports false.
        assertFalse(SedationService.applySedation(TestWorld.player(level, "Someone"), 50.0D));
        SedationService.applySedation(smilodon, 50.0D);
        // A negative reduction leaves sedation at 50 instead of raising it.
        SedationService.reduceSedation(smilodon, -10.0D);
        assertEquals(50.0D, smilodon.biology().sedation());
        // Reducing 50 by 80 stops at 0 instead of going negative, and the SEDATED status is
        // cleared with it.
        SedationService.reduceSedation(smilodon, 80.0D);
        assertEquals(0.0D, smilodon.biology().sedation());
        assertFalse(smilodon.biology().hasStatus(AnimalStatus.SEDATED));
    }
}
