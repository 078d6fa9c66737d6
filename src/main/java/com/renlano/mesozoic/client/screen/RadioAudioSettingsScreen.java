/*
 * Lets the player cycle the radio's microphone input and watch its live level, then returns to the
 * screen it was opened from. m_7856_ reloads the device list, builds the buttons and starts the
 * level meter. Each click on the microphone button advances to the next device and stores it
 * through RadioAudioSettings. Both Done and m_7379_ switch back to parent.
 */
package com.renlano.mesozoic.client.screen;

import com.renlano.mesozoic.client.RadioAudioSettings;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RadioAudioSettingsScreen extends Screen {
    private final Screen parent;
    private List<String> mics;
    private int index;
    private Button mic;
    public RadioAudioSettingsScreen(Screen parentScreen) { super(Component.m_237113_("Mesozoic Radio Audio")); parent = parentScreen; }
    @Override
    protected void m_7856_() {
        // indexOf returns -1 when the saved microphone is not listed, so Math.max falls back to
        // entry 0; the list is re-read each time m_7856_ runs.
        mics = RadioAudioSettings.microphones(); index = Math.max(0, mics.indexOf(RadioAudioSettings.microphone()));
        int cx = f_96543_ / 2;
        // The index wraps, so with three devices index 2 moves to 0, and the choice is saved right
        // away.
        mic = m_142416_(Button.m_253074_(Component.m_237113_(label()), b -> { index = (index + 1) % mics.size(); RadioAudioSettings.setMicrophone(mics.get(index)); mic.m_93666_(Component.m_237113_(label())); }).m_252987_(cx - 150, f_96544_ / 2 - 10, 300, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> f_96541_.m_91152_(parent)).m_252987_(cx - 50, f_96544_ / 2 + 55, 100, 20).m_253136_());
        RadioAudioSettings.startMeter();
    }
    private String label() { return "Microphone: " + mics.get(index); }
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 70, 0xFFFFFF);
        graphics.m_280137_(f_96547_, "Input level", f_96543_ / 2, f_96544_ / 2 + 20, 0xAAAAAA);
        // The level is scaled to the 200-pixel track; for example 0.5 draws a 100-pixel green bar
        // over the grey background drawn next.
        int w = (int)(200 * RadioAudioSettings.inputLevel());
        graphics.m_280509_(f_96543_ / 2 - 100, f_96544_ / 2 + 34, f_96543_ / 2 + 100, f_96544_ / 2 + 42, 0xFF333333);
        graphics.m_280509_(f_96543_ / 2 - 100, f_96544_ / 2 + 34, f_96543_ / 2 - 100 + w, f_96544_ / 2 + 42, 0xFF55FF55);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    @Override public void m_7379_() { f_96541_.m_91152_(parent); }
}
