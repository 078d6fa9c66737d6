/*
 * Checks the portable radio through the network channel. Config packets tune each player's held
 * radio, a push-to-talk packet starts transmitting, and the server answers with RadioSignalPacket
 * messages that the channel records with their recipients. tuned leaves the last player it made as
 * the sender, so the speaker is tuned last and sends push-to-talk itself. signals narrows the
 * recorded messages to radio signals.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.item.PortableRadioItem;
import com.renlano.mesozoic.item.RadioPowerLevel;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.RadioConfigPacket;
import com.renlano.mesozoic.network.RadioPttPacket;
import com.renlano.mesozoic.network.RadioSignalPacket;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.simple.SimpleChannel;

class RadioTest {

    @AfterEach
    void noLocalClient() {
        MesozoicNetwork.CHANNEL.setLocalPlayer(null);
    }

    /** A player at x holding a radio that its own client tuned to the frequency. */
    private static ServerPlayer tuned(ServerLevel level, String name, double x, int frequency) {
        ServerPlayer player = TestWorld.player(level, name);
        // Only x differs between players, so each player's distance from the speaker at x 0 is
        // just its x.
        player.m_6034_(x, 0, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PORTABLE_RADIO.get()));
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);
        // Sent right after setLocalPlayer, so this config reaches this player's own radio; every
        // radio tuned here uses LOW power.
        MesozoicNetwork.CHANNEL.sendToServer(new RadioConfigPacket(true, frequency, RadioPowerLevel.LOW.ordinal()));
        return player;
    }

    private static List<SimpleChannel.Sent> signals() {
        // Reads every message the channel has recorded and keeps the radio signals in recorded
        // order, including any recorded before the current test step.
        return MesozoicNetwork.CHANNEL.sentMessages().stream()
                .filter(s -> s.message() instanceof RadioSignalPacket).toList();
    }

    @Test
    void talkingReachesListenersOnTheSameFrequencyWithinRange() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer near = tuned(level, "Near", 24, 145);
        tuned(level, "Far", 60, 145);
        tuned(level, "OtherChannel", 10, 146);
        ServerPlayer speaker = tuned(level, "Speaker", 0, 145);
        // Drops the config traffic recorded while tuning so only what push-to-talk produces is
        // counted.
        MesozoicNetwork.CHANNEL.clearSentMessages();

        MesozoicNetwork.CHANNEL.sendToServer(new RadioPttPacket(true));

        assertTrue(PortableRadioItem.isTransmitting(speaker.m_21205_()));
        List<SimpleChannel.Sent> signals = signals();
        assertEquals(1, signals.size());
        // Only Near at x 24 on 145 hears the speaker. Far is on 145 but at x 60, and OtherChannel
        // is close at x 10 but on 146, so at LOW power the reach covers 24 but not 60, and the
        // frequency must match even nearby.
        assertEquals(List.of(near), signals.get(0).recipients());
        RadioSignalPacket heard = (RadioSignalPacket) signals.get(0).received();
        assertEquals("Speaker", heard.name());
        // The signal strength Near receives at 24 blocks on LOW power must be 0.5, within 1e-4.
        assertEquals(0.5f, heard.signal(), 1e-4);
    }

    @Test
    void configClampsTheFrequencyAndPoweringOffStopsTransmitting() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        // A frequency of 5000 is out of range and is stored as MAX_FREQUENCY.
        ServerPlayer player = tuned(level, "Tuner", 0, 5000);
        ItemStack radio = player.m_21205_();
        assertEquals(PortableRadioItem.MAX_FREQUENCY, PortableRadioItem.getFrequency(radio));

        MesozoicNetwork.CHANNEL.sendToServer(new RadioPttPacket(true));
        // Transmission is started, then a config with false powers the radio off, which must end
        // it. Power value 2 must come back as HIGH, matching the ordinal used for LOW in tuned.
        MesozoicNetwork.CHANNEL.sendToServer(new RadioConfigPacket(false, 100, 2));

        assertFalse(PortableRadioItem.isTransmitting(radio));
        assertEquals(RadioPowerLevel.HIGH, PortableRadioItem.getPowerLevel(radio));
    }
}
