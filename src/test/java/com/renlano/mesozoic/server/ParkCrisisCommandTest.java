/*
 * Checks the park_crisis command through Play: an operator on fresh stone ground runs it. The test
 * then reads the breach flag in each spawned mob's persistent data and the chat the keeper
 * received. With a carnivore and a herbivore nearby, only the allosaurus is flagged and a breach
 * alert is sent. With only a herbivore, no mob is flagged and the keeper reads a no-carnivore
 * message.
 */
package com.renlano.mesozoic.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.security.ParkSecurity;

import net.minecraft.server.level.ServerPlayer;

/** /park_crisis stages a containment breach of the nearest carnivore for the park's security to answer. */
class ParkCrisisCommandTest {

    @Test
    void aCarnivoreNearbyBreaksContainmentAndTheKeeperIsAlerted() throws CommandSyntaxException {
        ServerPlayer keeper = Play.op("Warden-park");
        // The allosaurus stands 10 blocks from the keeper and the stegosaurus only 5. The flag
        // therefore has to follow the carnivore, not whichever mob is nearest.
        FaunaEntity allosaurus = Play.spawn(ModEntities.ALLOSAURUS.get(), keeper.m_284548_(), 10.5, 64, 0.5);
        FaunaEntity stegosaurus = Play.spawn(ModEntities.STEGOSAURUS.get(), keeper.m_284548_(), 5.5, 64, 0.5);

        Play.run(keeper, "park_crisis");

        assertTrue(allosaurus.getPersistentData().m_128471_(ParkSecurity.TAG_CONTAINMENT_BREACH));
        assertFalse(stegosaurus.getPersistentData().m_128471_(ParkSecurity.TAG_CONTAINMENT_BREACH));
        assertTrue(Play.said(keeper).contains("ALERTA DE BREACH"));
    }

    @Test
    void withNoCarnivoreAroundNothingBreaksOut() throws CommandSyntaxException {
        ServerPlayer keeper = Play.op("Calm-warden");
        FaunaEntity stegosaurus = Play.spawn(ModEntities.STEGOSAURUS.get(), keeper.m_284548_(), 5.5, 64, 0.5);

        Play.run(keeper, "park_crisis");

        assertFalse(stegosaurus.getPersistentData().m_128471_(ParkSecurity.TAG_CONTAINMENT_BREACH));
        assertTrue(Play.said(keeper).contains("Nenhum carnívoro"));
    }
}
