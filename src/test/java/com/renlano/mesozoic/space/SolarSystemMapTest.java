/*
 * Tests drive the holographic map through a ClientSide wrapper. openWithProjector puts the
 * projector in the client player's hand and calls the item's use method, which makes the map
 * screen the client's current screen. Buttons are then pressed by their labels. Travel is checked
 * through the commands the client connection records as sent. Only the first test replays the
 * recorded command on the server with Play.run, so that it can assert the player arrived on the
 * Moon.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.ClientSide;
import com.renlano.mesozoic.server.Play;
import com.renlano.mesozoic.space.celestial.map.SolarSystemMapScreen;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** The holographic solar system map: opened by the projector, stepped through, and its travel buttons. */
class SolarSystemMapTest {

    private static void openWithProjector(ClientSide client) {
        // The client player and its level are used here so the item takes its client-side path.
        // The server-side test calls the same method with the server player and must get no
        // screen.
        client.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SOLAR_SYSTEM_HOLO_PROJECTOR.get()));
        ModItems.SOLAR_SYSTEM_HOLO_PROJECTOR.get().m_7203_(client.player.m_9236_(), client.player, InteractionHand.MAIN_HAND);
    }

    @Test
    void theProjectorOpensTheMapWhoseTravelButtonTakesACreativePlayerToTheMoon() throws Exception {
        ServerLevel moon = SpaceLevels.body(SolarBodyProfile.MOON);
        ServerPlayer player = TestWorld.player(TestWorld.level(), "astronomer");
        player.setPermissionLevel(2);
        try (ClientSide client = new ClientSide(player)) {
            client.player.m_150110_().f_35937_ = true;
            openWithProjector(client);
            assertInstanceOf(SolarSystemMapScreen.class, client.mc.f_91080_);

            // Two "▶" steps from the starting selection reach the Moon, as the sent "space moon"
            // shows. Pressing travel then closes the screen.
            client.press("▶");
            client.press("▶");
            client.press("🚀 Ir p/ Astro");

            assertEquals(List.of("space moon"), client.connection.sentCommands());
            assertNull(client.mc.f_91080_);
            Play.run(player, client.connection.sentCommands().get(0));
        }
        assertSame(moon, player.m_9236_());
    }

    @Test
    void theProjectorOpensNothingOnTheServerSide() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "server");
        try (ClientSide client = new ClientSide(player)) {
            ModItems.SOLAR_SYSTEM_HOLO_PROJECTOR.get().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            assertNull(client.mc.f_91080_);
        }
    }

    @Test
    void withoutRightsTheTargetIsOnlyLockedWhileTheWayHomeIsAlwaysOpen() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "tourist");
        try (ClientSide client = new ClientSide(player)) {
            openWithProjector(client);
            // One "◀" step selects Venus. Without rights the travel button sends no command and
            // only messages the player with the body's name, while the return-home button still
            // sends "space earth".
            client.press("◀");
            client.press("🚀 Ir p/ Astro");
            assertTrue(client.connection.sentCommands().isEmpty());
            assertTrue(client.player.getReceivedMessages().get(0).getString().contains(SolarBodyProfile.VENUS.ptName));

            openWithProjector(client);
            client.press("🌍 Voltar p/ Terra");
            assertEquals(List.of("space earth"), client.connection.sentCommands());
        }
    }
}
