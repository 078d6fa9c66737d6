/*
 * Tests time travel as a timed sequence. TemporalTravel.begin checks the player's unlocked level
 * and starts a countdown; the server is ticked; and the player arrives in the era's level. Energy
 * for a departure can be reserved from a source teleporter with
 * TemporalTravelSequence.reserveDeparture. The tests check that this energy is refunded when the
 * traveller dies during the countdown, and that the trip home lands beside that source.
 * teleporterAt places a teleporter and returns its block entity, and nearbyTeleporter scans a 9 x
 * 5 x 9 box around a position for one.
 */
package com.renlano.mesozoic.world.temporal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.TeleporterBlockEntity;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Travel through time: the timed departure, the landing with its return pad, the way home and refunds. */
class TemporalTravelTest {

    private static TeleporterBlockEntity teleporterAt(ServerLevel level, BlockPos pos) {
        level.m_7731_(pos, ModBlocks.TELEPORTER.get().m_49966_(), 3);
        // The cast expects the teleporter block to have created its block entity at pos when it
        // was set.
        return (TeleporterBlockEntity) level.m_7702_(pos);
    }

    private static BlockPos nearbyTeleporter(ServerLevel level, BlockPos around) {
        for (BlockPos p : BlockPos.m_121940_(around.m_7918_(-4, -2, -4), around.m_7918_(4, 2, 4))) {
            // Returns the first match in iteration order, or null when the box holds no
            // teleporter.
            if (level.m_8055_(p).m_60713_(ModBlocks.TELEPORTER.get())) return p.m_7949_();
        }
        return null;
    }

    @Test
    void aLockedEraRefusesTheJourney() {
        ServerPlayer player = Play.op("Impatient");
        // At unlocked level 0, begin refuses the Devonian and tells the player it is locked.
        TemporalProgression.setUnlockedLevel(player, 0);

        assertFalse(TemporalTravel.begin(player, TemporalEra.DEVONIAN, 500_000));
        assertTrue(Play.said(player).contains("temporally locked"));
    }

    @Test
    void afterTheCountdownTheTravellerLandsInTheEraBesideAChargedReturnTeleporter() {
        ServerLevel jurassic = Play.eraLevel(TemporalEra.JURASSIC);
        ServerPlayer player = Play.op("Chrononaut");
        // Level 1 is enough for the Jurassic; the Triassic test starts from 0 and ends with the
        // Jurassic unlocked.
        TemporalProgression.setUnlockedLevel(player, 1);

        assertTrue(TemporalTravel.begin(player, TemporalEra.JURASSIC, 250_000));
        // A second begin while the countdown is active returns false.
        assertFalse(TemporalTravel.begin(player, TemporalEra.JURASSIC, 250_000), "one journey at a time");
        // Still elsewhere after 89 ticks; the 90th tick, 4.5 seconds, makes the jump.
        TestWorld.tick(89);
        assertFalse(player.m_284548_() == jurassic);
        TestWorld.tick(1);

        assertSame(jurassic, player.m_284548_());
        BlockPos pad = nearbyTeleporter(jurassic, player.m_20183_());
        assertTrue(pad != null, "a return teleporter stands beside the arrival");
        TeleporterBlockEntity returnStation = (TeleporterBlockEntity) jurassic.m_7702_(pad);
        // The return pad is set to the present day and holds 250000, the same figure that was
        // passed to begin.
        assertEquals(TemporalEra.PRESENT_DAY, returnStation.selectedEra());
        assertEquals(250_000, returnStation.energyStorage.getEnergyStored());
        assertFalse(jurassic.m_8055_(player.m_20183_().m_7495_()).m_60795_(), "solid ground underfoot");
        // Arrival records a persistent-data key on the player.
        assertTrue(player.getPersistentData().m_128441_("MesozoicLastPaleoregion"));
    }

    @Test
    void theWayHomeLandsBesideTheTeleporterTheJourneyStartedFrom() {
        ServerLevel overworld = TestWorld.server().m_129783_();
        // Prepares ground at (2000, 2000), far from the other tests, so the home teleporter stands
        // in its own area.
        Play.ground(overworld, 2000, 2000, 6);
        TeleporterBlockEntity home = teleporterAt(overworld, new BlockPos(2000, 64, 2000));
        ServerLevel jurassic = Play.eraLevel(TemporalEra.JURASSIC);
        ServerPlayer player = TestWorld.player(overworld, "Homesick");
        // The player stands two blocks along +z from the teleporter.
        player.m_6021_(2000.5, 65, 2002.5);
        TemporalProgression.setUnlockedLevel(player, 1);
        // Reserving links the departure to home, where the return trip is then expected to land.
        TemporalTravelSequence.reserveDeparture(player, home, 500_000);
        TemporalTravel.begin(player, TemporalEra.JURASSIC, 250_000);
        TestWorld.tick(90);
        assertSame(jurassic, player.m_284548_());

        TemporalTravel.begin(player, TemporalEra.PRESENT_DAY, 250_000);
        TestWorld.tick(90);

        assertSame(overworld, player.m_284548_());
        // A squared distance of at most 31 puts the player within about 5.6 blocks of the home
        // teleporter.
        assertTrue(player.m_20183_().m_123331_(new BlockPos(2000, 64, 2000)) <= 3 * 3 * 3 + 4);
    }

    @Test
    void aTravellerWhoDiesDuringTheCountdownGetsThePaidEnergyBack() {
        ServerPlayer player = Play.op("Unlucky");
        TeleporterBlockEntity source = teleporterAt(player.m_284548_(), new BlockPos(3, 64, 3));
        TemporalProgression.setUnlockedLevel(player, 1);
        Play.eraLevel(TemporalEra.JURASSIC);
        // 500000 is reserved from the source, twice the 250000 passed to begin.
        TemporalTravelSequence.reserveDeparture(player, source, 500_000);
        TemporalTravel.begin(player, TemporalEra.JURASSIC, 250_000);

        // Deals 1000 damage during the countdown, before any ticks have run.
        player.m_6469_(player.m_269291_().m_269515_(), 1000.0F);

        // After the death the source must be back at the full 500000 and the sequence must no
        // longer be active.
        assertEquals(500_000, source.energyStorage.getEnergyStored());
        assertFalse(TemporalTravelSequence.isActive(player));
    }

    @Test
    void firstArrivalInTheTriassicBriefsTheTravellerAndOpensTheJurassicAndTheFirstHunt() {
        ServerLevel triassic = Play.eraLevel(TemporalEra.TRIASSIC);
        ServerPlayer player = Play.op("Pioneer");
        // Starting from level 0, the Triassic is still allowed.
        TemporalProgression.setUnlockedLevel(player, 0);

        TemporalTravel.begin(player, TemporalEra.TRIASSIC, 250_000);
        TestWorld.tick(90);

        assertSame(triassic, player.m_284548_());
        // The first arrival in the Triassic unlocks the Jurassic and the first miniboss profile in
        // HuntProgress, and sends a briefing.
        assertTrue(TemporalProgression.isUnlocked(player, TemporalEra.JURASSIC));
        assertTrue(com.renlano.mesozoic.adventure.hunt.HuntProgress.unlocked(player,
                com.renlano.mesozoic.adventure.hunt.MinibossProfile.ALL.get(0)));
        assertTrue(Play.said(player).contains("Período Geológico"));
    }
}
