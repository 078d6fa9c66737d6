/*
 * Round-trips a survivor profile twice, through the player's saved tag and through the buffer
 * encoding used for sync, and checks both copies field by field.
 */
package com.renlano.mesozoic.ark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.server.Play;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

class ArkSurvivorDataTest {

    @Test
    void theSurvivorProfileSurvivesThePlayersSaveAndTheSyncPacket() {
        ServerPlayer player = Play.op("Persistent");
        ArkSurvivorData data = ArkSurvivorData.get(player);
        data.setGender(ArkSurvivorData.Gender.FEMALE);
        data.setHeight(1.2F);
        data.setSurvivorLevel(12);
        data.setStatPoints(ArkSurvivorData.StatType.OXYGEN, 3);
        data.unlockEngram(ArkSurvivorData.EngramPerk.TEK_SCHOLAR);
        // Recording a kill with 4 leads to the ascension tier 2 asserted below.
        data.recordBossKill(4);
        data.setTribeInfo("herd", "Herd", "Líder");
        // Credits start at 100, so adding 25 gives the 125 checked later.
        data.addPaleoCredits(25);
        ArkSurvivorData.set(player, data);

        ServerPlayer reloaded = TestWorld.player(player.m_284548_(), "Persistent-again");
        // A second player loads the first player's saved tag, so every field must travel inside
        // the player's own save data once set has stored it.
        reloaded.m_20258_(player.m_20240_(new CompoundTag()));
        ArkSurvivorData loaded = ArkSurvivorData.get(reloaded);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // The loaded copy is then encoded and decoded, as a sync packet would carry it.
        loaded.encode(buf);
        ArkSurvivorData sent = ArkSurvivorData.decode(buf);

        for (ArkSurvivorData d : new ArkSurvivorData[] {loaded, sent}) {
            assertEquals(ArkSurvivorData.Gender.FEMALE, d.getGender());
            assertEquals(1.2F, d.getHeight());
            assertEquals(12, d.getSurvivorLevel());
            assertEquals(3, d.getStatPoints(ArkSurvivorData.StatType.OXYGEN));
            assertTrue(d.hasEngram(ArkSurvivorData.EngramPerk.TEK_SCHOLAR));
            assertEquals(2, d.getAscensionTier());
            assertEquals("herd", d.getTribeId());
            assertEquals(125, d.getPaleoCredits());
        }
    }
}
