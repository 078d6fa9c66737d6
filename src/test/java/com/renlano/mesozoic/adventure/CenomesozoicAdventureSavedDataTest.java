/*
 * Checks the shared adventure saved data. Every field set through one instance, from story tags to
 * hunts and checkpoints, must read back the same after the storage reloads, and the same instance
 * must serve both a test level and the player's level. A second test checks that lore and site
 * discoveries count once per player, while the global site list still gains each position.
 */
package com.renlano.mesozoic.adventure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.adventure.hunt.HuntEncounter;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

class CenomesozoicAdventureSavedDataTest {

    @Test
    void theAdventureStateIsSharedByEveryDimensionAndSurvivesARestart() {
        // The data is fetched through a fresh test level and compared below with the lookup
        // through the player's level.
        ServerLevel era = TestWorld.level();
        ServerPlayer player = Play.op("Chronicler");
        UUID id = player.m_20148_();
        CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(era);
        CompoundTag story = new CompoundTag();
        story.m_128379_("Stage16Complete", true);
        data.putNarrativePlayer(id, story);
        data.setNarrativeTrust(7);
        data.setCurrentMission("FIND_THE_ARCHIVE");
        data.setProjectSentinelDiscovered(true);
        data.setObservatoryAligned(true);
        data.recordEvidence("tablet_fragment_3");
        data.recordSiteDiscovery(player, "ruin", new BlockPos(10, 64, -3));
        data.solvePuzzle(new BlockPos(1, 2, 3));
        data.unlockBunker(new BlockPos(4, 5, 6));
        HuntEncounter hunt = data.registerHunt("razorjaw", "mesozoic:jurassic", new BlockPos(100, 70, 100));
        // The state is changed on the returned hunt after registering, so the saved data must keep
        // that same object for the change to persist.
        hunt.state = HuntEncounter.State.DEFEATED;
        data.setVerticalSliceCheckpoints(id, 5);
        // Identity, not equality: both lookups must return one instance.
        assertTrue(data == CenomesozoicAdventureSavedData.get(player.m_284548_()), "one instance for all dimensions");

        // After this reload, the lookup below must still find every value set above.
        TestWorld.server().m_129783_().m_8895_().reload();
        CenomesozoicAdventureSavedData loaded = CenomesozoicAdventureSavedData.get(era);

        assertTrue(loaded.narrativePlayer(id).m_128471_("Stage16Complete"));
        assertEquals(7, loaded.getNarrativeTrust());
        assertEquals("FIND_THE_ARCHIVE", loaded.getCurrentMission());
        assertTrue(loaded.isProjectSentinelDiscovered());
        assertTrue(loaded.isObservatoryAligned());
        assertTrue(loaded.hasEvidence("tablet_fragment_3"));
        // Sites are listed as kind@x,y,z, so the ruin at 10, 64, -3 appears as ruin@10,64,-3.
        assertTrue(loaded.getGlobalDiscoveredSites().contains("ruin@10,64,-3"));
        assertTrue(loaded.isPuzzleSolved(new BlockPos(1, 2, 3)));
        assertTrue(loaded.isBunkerUnlocked(new BlockPos(4, 5, 6)));
        // Puzzle and bunker positions are kept apart: the solved puzzle's position is not an
        // unlocked bunker.
        assertFalse(loaded.isBunkerUnlocked(new BlockPos(1, 2, 3)));
        assertEquals(HuntEncounter.State.DEFEATED, loaded.hunt("razorjaw").state);
        assertEquals(new BlockPos(100, 70, 100), loaded.hunt("razorjaw").anchor);
        assertEquals(5, loaded.getVerticalSliceCheckpoints(id));
    }

    @Test
    void loreAndSitesArePerPlayerAndCountOnce() {
        ServerPlayer player = Play.op("Archivist-lore");
        CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(player.m_284548_());

        assertTrue(CenomesozoicAdventureSavedData.recordLoreDiscovery(player, "log_first_contact"));
        assertFalse(CenomesozoicAdventureSavedData.recordLoreDiscovery(player, "log_first_contact"));
        assertTrue(data.recordSiteDiscovery(player, "outpost", new BlockPos(0, 64, 0)));
        // The second outpost returns false because the player already has that kind of site, even
        // though it lies elsewhere.
        assertFalse(data.recordSiteDiscovery(player, "outpost", new BlockPos(50, 64, 50)), "the same kind of site elsewhere");
        // The global list still records the new position.
        assertTrue(data.getGlobalDiscoveredSites().contains("outpost@50,64,50"));
        // Repeating the same lore id left a single entry.
        assertEquals(1, CenomesozoicAdventureSavedData.getDiscoveredLore(player).size());
    }
}
