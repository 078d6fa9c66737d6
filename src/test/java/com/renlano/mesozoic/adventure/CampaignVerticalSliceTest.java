/*
 * Checks campaign checkpoints. Carrying a fossil specimen or an identified sample records a
 * checkpoint with its reward, and feeding a baby allosaurus finishes the campaign with ownership
 * and a research log. Checkpoints carry over a death clone, with a reminder on respawn. The mask
 * helper reads a player's checkpoint bits by UUID from the shared adventure saved data.
 */
package com.renlano.mesozoic.adventure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.adventure.CampaignVerticalSlice.Checkpoint;
import com.renlano.mesozoic.server.Play;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

class CampaignVerticalSliceTest {

    private static int mask(ServerPlayer player) {
        return CampaignVerticalSlice.getCheckpoints(CenomesozoicAdventureSavedData.get(player.m_284548_()), player.m_20148_());
    }

    @Test
    void carryingAFindRecordsTheExcavationCheckpointOnceWithItsReward() {
        ServerPlayer player = Play.op("Digger");
        player.m_150109_().m_36054_(new ItemStack(ModItems.FOSSIL_SPECIMEN.get()));

        TestWorld.tick(20);
        // A second 20-tick run checks that the checkpoint, the reward and the message are not
        // given twice.
        TestWorld.tick(20);

        assertEquals(Checkpoint.EXCAVATION.mask, mask(player));
        assertEquals(50, player.f_36079_, "fifty experience points");
        // Splitting with limit -1 keeps trailing empty pieces, so n occurrences of the message
        // give n + 1 pieces; subtracting one counts them, and the count must be exactly 1.
        assertEquals(1, Play.said(player).split("Etapa 1 — Escavação: encontre um fóssil em rocha fossilífera e extraia-o com as ferramentas de paleontologia.", -1).length - 1);
    }

    @Test
    void anIdentifiedSampleRecordsTheAnalysisAndHandsOutExtractionBuffers() {
        ServerPlayer player = Play.op("Analyst");
        player.m_150109_().m_36054_(new ItemStack(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get()));

        TestWorld.tick(20);

        assertTrue(CampaignVerticalSlice.hasCheckpoint(player, Checkpoint.DNA_ANALYSIS));
        // Two extraction buffers are the reward for the analysis checkpoint.
        assertEquals(2, Play.count(player, ModItems.EXTRACTION_BUFFER.get()));
    }

    @Test
    void caringForAHatchlingCompletesTheCampaignAndHandsOverTheGenesisLog() {
        ServerPlayer player = Play.op("Nanny");
        FaunaEntity hatchling = Play.spawn(ModEntities.ALLOSAURUS.get(), player.m_284548_(), 1.5, 64, 0.5);
        hatchling.m_6863_(true);
        // Two items are held so that the one used up by feeding leaves a count of 1 to check.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42579_, 2));

        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, hatchling)));

        // The single interaction sets both bits and no other.
        assertEquals(Checkpoint.CREATURE_CARE.mask | Checkpoint.CAMPAIGN_OBJECTIVE_COMPLETE.mask, mask(player));
        assertTrue(hatchling.isMesozoicOwner(player));
        assertEquals(1, player.m_21205_().m_41613_());
        assertEquals(1, Play.count(player, ModItems.RESEARCH_LOG.get()));
        assertTrue(CenomesozoicAdventureSavedData.hasDiscoveredLore(player, "log_genesis_protocol"));
    }

    @Test
    void checkpointsOutliveDeathAndARespawnRemindsOfUnfinishedWork() {
        ServerPlayer player = Play.op("Martyr");
        CampaignVerticalSlice.recordCheckpoint(player, Checkpoint.EXCAVATION);
        ServerPlayer reborn = TestWorld.player(player.m_284548_(), "Martyr-reborn");

        // Clone with true marks a death; the old player's checkpoints must reach the reborn
        // player's PlayerPersisted tag under NBT_KEY.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(reborn, player, true));
        // The respawn event is posted for the original player object, whose chat must then hold
        // the kept-progress message.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));

        assertEquals(Checkpoint.EXCAVATION.mask, reborn.getPersistentData().m_128469_("PlayerPersisted").m_128451_(CampaignVerticalSlice.NBT_KEY));
        assertTrue(Play.said(player).contains("Seu progresso na campanha foi mantido após o renascimento."));
    }
}
