/*
 * Checks that teleporter waypoint data survives a reload and that tablet teleports resolve
 * dimension ids. The first test registers a teleporter, a custom waypoint and a friend, reloads
 * the overworld's data storage, gets the data from the server again and compares the entries by
 * equality. The second test refuses an unknown dimension id and then lands the player one block
 * above a target in the cretaceous level.
 */
package com.renlano.mesozoic.world.temporal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

class TeleporterWaypointSavedDataTest {

    @Test
    void waypointsTeleportersAndFriendsOutliveARestart() {
        ServerPlayer player = Play.op("Cartographer");
        ServerLevel cretaceous = Play.eraLevel(TemporalEra.CRETACEOUS);
        TeleporterWaypointSavedData data = TeleporterWaypointSavedData.get(TestWorld.server());
        TeleporterWaypointSavedData.WaypointEntry gate = data.registerTeleporter(cretaceous, new BlockPos(10, 64, -3), player.m_20148_(), "Cartographer", null);
        TeleporterWaypointSavedData.WaypointEntry camp = data.addCustomWaypoint(player, "Base Camp");
        // The friend name is padded with spaces; the reloaded list below holds it trimmed to
        // "Mapmaker".
        data.addFriend(player.m_20148_(), " Mapmaker ");

        // Reloads the overworld's data storage so the comparisons below run against data read back
        // after the reload.
        TestWorld.server().m_129783_().m_8895_().reload();
        TeleporterWaypointSavedData loaded = TeleporterWaypointSavedData.get(TestWorld.server());

        // The teleporter id comes from the dimension and the coordinates: cretaceous at (10, 64,
        // -3) gives tp_mesozoic_cretaceous_10_64_-3, keeping the minus sign.
        assertEquals("tp_mesozoic_cretaceous_10_64_-3", gate.id());
        assertEquals(gate, loaded.getWaypoint(gate.id()).orElseThrow());
        assertEquals(camp, loaded.getWaypoint(camp.id()).orElseThrow());
        assertEquals(List.of("Mapmaker"), List.copyOf(loaded.getFriends(player.m_20148_())));
    }

    @Test
    void theTabletTakesThePlayerOneBlockAboveAWaypointInAnotherDimensionOrRefusesAnUnknownOne() {
        ServerPlayer player = Play.op("Hopper");
        ServerLevel cretaceous = Play.eraLevel(TemporalEra.CRETACEOUS);

        // An id with no matching level is refused with false, and the player stays where they are.
        assertFalse(TeleporterWaypointSavedData.teleportPlayerToDimensionPos(player, "mesozoic:atlantis", new BlockPos(0, 64, 0), "Atlantis"));
        assertTrue(TeleporterWaypointSavedData.teleportPlayerToDimensionPos(player, "mesozoic:cretaceous", new BlockPos(10, 64, -3), "Gate"));

        assertSame(cretaceous, player.m_284548_());
        // A target at y 64 becomes y 65, one block above the waypoint.
        assertEquals(new BlockPos(10, 65, -3), player.m_20183_());
    }
}
