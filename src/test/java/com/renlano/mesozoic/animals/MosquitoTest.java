/*
 * Checks that a mosquito near a triceratops in the Cretaceous dimension feeds on its blood and can
 * then be bottled into a blood-fed mosquito item. That item must record the species, the sample
 * type, the origin era and the blood age. The second test checks that in the default test level
 * the same setup gives no blood and the bottle does nothing. Both tests lay a floor with Fauna,
 * add a player and a triceratops at the origin, spawn the mosquito a few blocks away, and advance
 * the shared TestWorld clock.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.entity.insect.MosquitoEntity;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Mosquitoes drinking dinosaur blood, and the blood-fed mosquito a player bottles. */
class MosquitoTest {

    /**
     * Spawns a mosquito three blocks above the floor at column (x, z), with the spawn-egg spawn
     * type; both tests place it within a few blocks of the triceratops at the origin.
     */
    private static MosquitoEntity mosquito(ServerLevel level, int x, int z) {
        return ModEntities.MOSQUITO.get().m_20592_(level, null, null, new BlockPos(x, Fauna.FLOOR_Y + 3, z),
                MobSpawnType.SPAWN_EGG, false, false);
    }

    @Test
    void mosquitoDrinksFromACretaceousTriceratopsAndIsBottledWithItsBlood() {
        // The Cretaceous dimension is where feeding is expected; the second test uses the default
        // level to show that the era decides it.
        ServerLevel level = TestWorld.server().m_129880_(TemporalEra.CRETACEOUS.dimension());
        Fauna.floor(level, 8);
        ServerPlayer player = TestWorld.player(level, "Collector");
        player.m_6034_(30.0D, Fauna.FLOOR_Y + 1, 30.0D);
        Fauna.spawn(level, ModEntities.TRICERATOPS.get(), 0, 0).m_21557_(true);
        MosquitoEntity mosquito = mosquito(level, 5, 5);

        // Polls at most 40 times 10 ticks, 400 ticks in all, and stops as soon as the mosquito is
        // fed, so a fast feed ends the wait early.
        for (int i = 0; i < 40 && !mosquito.isBloodFed(); i++) {
            TestWorld.tick(10);
        }
        assertTrue(mosquito.isBloodFed());
        assertEquals(DinosaurSpecies.TRICERATOPS, mosquito.hostSpecies());

        // Lets the blood age 20 ticks after feeding, the lower bound checked on BloodAgeTicks at
        // the end.
        TestWorld.tick(20);
        // The hand starts with two bottles; exactly one is left afterwards, so bottling spends one
        // bottle per mosquito.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42590_, 2));
        assertTrue(mosquito.m_6096_(player, InteractionHand.MAIN_HAND).m_19077_());

        assertTrue(mosquito.m_213877_());
        assertEquals(1, player.m_21205_().m_41613_());
        // Searches the whole inventory list for the blood-fed mosquito item; orElseThrow fails the
        // test if none was given.
        ItemStack blood = player.m_150109_().f_35974_.stream()
                .filter(stack -> stack.m_150930_(ModItems.BLOOD_FED_MOSQUITO.get())).findFirst().orElseThrow();
        PaleogeneticData.Data data = PaleogeneticData.read(blood);
        assertEquals(DinosaurSpecies.TRICERATOPS, data.species());
        assertEquals(GeneticSampleType.FRESH_BLOOD, data.sampleType());
        // The origin era is stored as the lowercase string "cretaceous" in the
        // MesozoicTemporalBlood compound of the item's tag.
        assertEquals("cretaceous", blood.m_41783_().m_128469_("MesozoicTemporalBlood").m_128461_("OriginEra"));
        assertTrue(blood.m_41783_().m_128469_("MesozoicTemporalBlood").m_128454_("BloodAgeTicks") >= 20);
    }

    @Test
    void outsideAHostEraTheMosquitoFindsNoBloodAndABottleDoesNothing() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 8);
        ServerPlayer player = TestWorld.player(level, "Collector");
        Fauna.spawn(level, ModEntities.TRICERATOPS.get(), 0, 0).m_21557_(true);
        MosquitoEntity mosquito = mosquito(level, 2, 2);

        // Gives the mosquito 200 ticks beside the triceratops; outside a host era it must still be
        // unfed afterwards.
        TestWorld.tick(200);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42590_));

        assertFalse(mosquito.isBloodFed());
        // With no blood taken, the bottle interaction is not a success, and the check that turned
        // true after bottling in the first test stays false.
        assertFalse(mosquito.m_6096_(player, InteractionHand.MAIN_HAND).m_19077_());
        assertFalse(mosquito.m_213877_());
    }
}
