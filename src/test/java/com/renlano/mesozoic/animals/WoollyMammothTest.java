/*
 * Takes a pair of woolly mammoths through courtship, breeding and ageing. Two mammoths of opposite
 * sex are spawned, hand-fed until in love and paired by the breeding goal. Time is then run
 * forward so the female's age, hunger, thirst and pregnancy counters can be checked against the
 * number of ticks elapsed.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.WoollyMammothEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Issue 11: a woolly mammoth spawned in a level lives by the mod's animal logic. */
class WoollyMammothTest {

    @Test
    void spawnedMammothAgesGetsHungryAndThirstyAndBreedsThroughItsGoals() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 8);
        ServerPlayer player = TestWorld.player(level, "Keeper");
        WoollyMammothEntity first = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 1, 0);
        WoollyMammothEntity second = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), -1, 0);
        // Sex is rolled at spawn, so the second mammoth is discarded and spawned again until it
        // differs from the first; the loop has no cap.
        while (second.biology().sex() == first.biology().sex()) {
            second.m_146870_();
            second = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), -1, 0);
        }
        WoollyMammothEntity female = first.isFemale() ? first : second;
        long age = female.biology().ageTicks();

        // Hand-fed their favourite food, both fall in love and the breeding goal pairs them.
        for (WoollyMammothEntity mammoth : new WoollyMammothEntity[] {first, second}) {
            // A fresh stack goes into the main hand before each mammoth is fed.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42405_));
            assertTrue(mammoth.m_6096_(player, InteractionHand.MAIN_HAND).m_19077_());
            // A successful feed sets the in-love counter to 600.
            assertEquals(600, mammoth.getInLoveTicks());
        }
        // 80 ticks let the breeding goal pair them. After that the female is pregnant and her
        // in-love counter is back to 0.
        TestWorld.tick(80);

        assertTrue(female.isPregnant());
        assertEquals(0, female.getInLoveTicks());

        // Together with the 80 already spent, this makes 1200 ticks since feeding.
        TestWorld.tick(1120);

        // 1200 ticks: a year of age, two steps of hunger (every 600) and of thirst (every 500).
        assertEquals(age + 1200, female.biology().ageTicks());
        assertEquals(998, female.biology().nutrition());
        assertEquals(998, female.biology().hydration());
        // The expected value is 6000 − 1200 + 60 = 4860, allowing one tick either way.
        assertEquals(6000 - 1200 + 60, female.pregnancy().remainingTicks(), 1);
        // The female still stands on the floor, one block above FLOOR_Y.
        assertEquals(Fauna.FLOOR_Y + 1, female.m_20186_());
    }
}
