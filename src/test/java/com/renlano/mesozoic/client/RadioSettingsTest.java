/*
 * Opens the vanilla pause screen on a client mirror, presses the radio button by its label and
 * expects the microphone settings screen. That screen's microphone label must match
 * RadioAudioSettings.microphone(), and Done must restore the very same pause screen instance.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.screen.RadioAudioSettingsScreen;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.server.level.ServerPlayer;

/** The radio's microphone settings, reached from the pause menu. */
class RadioSettingsTest {

    @Test
    void thePauseMenuOpensTheMicrophoneSettingsWhoseDoneLeadsBack() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Broadcaster");
        try (ClientSide client = new ClientSide(player)) {
            PauseScreen pause = new PauseScreen();
            client.mc.m_91152_(pause);
            client.press("Radio / Microphone");
            assertInstanceOf(RadioAudioSettingsScreen.class, client.mc.f_91080_);
            client.widget("Microphone: " + RadioAudioSettings.microphone());

            client.press("Done");
            assertSame(pause, client.mc.f_91080_);
        } finally {
            // This runs in finally so the meter is stopped even when an assertion fails, leaving
            // nothing running into later tests.
            RadioAudioSettings.stopMeter();
        }
    }
}
