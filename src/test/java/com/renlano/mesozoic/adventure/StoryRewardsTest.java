/*
 * Checks two story payoffs. Reading research logs records what was found in the saved adventure
 * data and sends the open-log packet, and an unknown log id falls back to the first dispatch. The
 * second test builds a finished Stage 17 event by hand, marking the player a participant and
 * driving the state object through each step in order, then saves it. After the warden dies and a
 * login event is posted, it checks the cartridge payout, the campaign-complete flag and the
 * closing message.
 */
package com.renlano.mesozoic.adventure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.adventure.narrative.Stage17ExtinctionManager;
import com.renlano.mesozoic.adventure.narrative.Stage17ExtinctionState;
import com.renlano.mesozoic.item.adventure.ResearchLogItem;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.OpenResearchLogPacket;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The story's payoffs: research logs read into the journal, and the final warden's reward. */
class StoryRewardsTest {

    /**
     * Adds up the counts of every cartridge stack in the inventory list it reads, so a payout
     * split over several stacks still counts in full.
     */
    private static int cartridges(ServerPlayer player) {
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get()))
                .mapToInt(ItemStack::m_41613_).sum();
    }

    @Test
    void readingAResearchLogRecordsItAndOpensItAndAnUnknownLogOpensTheFirstDispatch() {
        ServerPlayer player = Play.op("Reader-logs");
        ItemStack log = ResearchLogItem.createWithLore(ModItems.RESEARCH_LOG.get(), "log_02_outpost");
        // A log whose lore id matches no known log, used to test the fallback.
        ItemStack torn = ResearchLogItem.createWithLore(ModItems.RESEARCH_LOG.get(), "log_99_missing");

        player.m_21008_(InteractionHand.MAIN_HAND, log);
        log.m_41720_().m_7203_(player.m_284548_(), player, InteractionHand.MAIN_HAND);
        player.m_21008_(InteractionHand.MAIN_HAND, torn);
        torn.m_41720_().m_7203_(player.m_284548_(), player, InteractionHand.MAIN_HAND);

        assertTrue(CenomesozoicAdventureSavedData.hasDiscoveredLore(player, "log_02_outpost"));
        // The unknown log records the first dispatch, log_01_expedition, not its own id, which
        // stays unknown on the next line.
        assertTrue(CenomesozoicAdventureSavedData.hasDiscoveredLore(player, "log_01_expedition"));
        assertFalse(CenomesozoicAdventureSavedData.hasDiscoveredLore(player, "log_99_missing"));
        // The channel keeps the messages it sent; at least one must be an OpenResearchLogPacket
        // with this player among its recipients.
        assertTrue(MesozoicNetwork.CHANNEL.sentMessages().stream()
                .anyMatch(s -> s.message() instanceof OpenResearchLogPacket && s.recipients().contains(player)));
    }

    @Test
    void everyParticipantIsPaidOnceWhenTheFinalWardenFalls() {
        ServerPlayer player = Play.op("Last-stand");
        ServerLevel level = player.m_284548_();
        CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(level);
        // The personal narrative tag is read, marked as a Stage 17 participant and written back,
        // because only participants are paid.
        CompoundTag personal = data.narrativePlayer(player.m_20148_());
        personal.m_128379_("Stage17Participant", true);
        data.putNarrativePlayer(player.m_20148_(), personal);
        UUID warden = UUID.randomUUID();
        // Drives the event in its own order: start, the omen and destabilizing spans, all three
        // stabilizations (0, 1 and 2), one more tick, the boss with the warden's id, and phases 2
        // and 3. The result is saved into the data so the manager sees it.
        Stage17ExtinctionState s = Stage17ExtinctionManager.state(level);
        s.start(true, BlockPos.f_121853_, "mesozoic:nowhere");
        s.advance(Stage17ExtinctionState.OMEN_TICKS);
        s.advance(Stage17ExtinctionState.DESTABILIZING_TICKS);
        s.stabilize(0); s.stabilize(1); s.stabilize(2);
        s.advance(1);
        s.beginBoss(warden);
        s.phaseReached(2); s.phaseReached(3);
        data.putStage17Extinction(s.save());

        // Defeat is reported with the same id given to beginBoss, so the manager knows this mob as
        // its warden.
        Stage17ExtinctionManager.bossDefeated(level, warden);
        // A login after the defeat must not pay a second time: the total must stay at 24.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));

        assertEquals(24, cartridges(player));
        assertTrue(data.narrativePlayer(player.m_20148_()).m_128471_("CampaignComplete"));
        assertTrue(Play.said(player).contains("A linha do tempo está estável. O Protocolo Gênesis foi encerrado e o mundo pós-campanha está liberado."));
    }
}
