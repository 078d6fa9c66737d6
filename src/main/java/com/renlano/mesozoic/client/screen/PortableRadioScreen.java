/*
 * Edits a portable radio's channel, power switch and voice level. The constructor copies the three
 * values from the stack, and every button changes the local copies and then calls sync. sync
 * writes the copies back into the stack and sends the same values to the server in a
 * RadioConfigPacket, so each change goes out at once rather than on close.
 */
package com.renlano.mesozoic.client.screen;

import com.renlano.mesozoic.item.PortableRadioItem;
import com.renlano.mesozoic.item.RadioPowerLevel;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.RadioConfigPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class PortableRadioScreen extends Screen {
    /**
     * sync writes into this stack directly; the fields below are the screen's working copies.
     */
    private final ItemStack radio;
    private int frequency;
    private boolean powered;
    private RadioPowerLevel level;
    private Button powerButton;
    private Button levelButton;

    public PortableRadioScreen(ItemStack radio) {
        super(Component.m_237115_("screen.mesozoic.portable_radio"));
        this.radio = radio;
        frequency = PortableRadioItem.getFrequency(radio);
        powered = PortableRadioItem.isPowered(radio);
        level = PortableRadioItem.getPowerLevel(radio);
    }

    @Override
    protected void m_7856_() {
        int cx = f_96543_ / 2; int y = f_96544_ / 2;
        // A press at a limit still syncs, resending the clamped, unchanged value.
        m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> setFrequency(frequency - 1)).m_252987_(cx - 92, y, 38, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> setFrequency(frequency + 1)).m_252987_(cx + 54, y, 38, 20).m_253136_());
        // The lambda reads powerButton only on click, after the assignment has finished.
        powerButton = m_142416_(Button.m_253074_(powerLabel(), b -> { powered = !powered; powerButton.m_93666_(powerLabel()); sync(); }).m_252987_(cx - 92, y + 34, 88, 20).m_253136_());
        // The modulus cycles ordinals 0, 1, 2 and back, so ordinal 2 gives (2 + 1) % 3 = 0.
        levelButton = m_142416_(Button.m_253074_(levelLabel(), b -> { level = RadioPowerLevel.byId((level.ordinal() + 1) % 3); levelButton.m_93666_(levelLabel()); sync(); }).m_252987_(cx + 4, y + 34, 88, 20).m_253136_());
    }

    private Component powerLabel() { return Component.m_237113_(powered ? "POWER: ON" : "POWER: OFF"); }
    private Component levelLabel() { return Component.m_237113_("VOICE: " + level.label()); }
    /**
     * Clamps to 1..999, matching the three digits of CH %03d; for example 1000 becomes 999 and 0
     * becomes 1.
     */
    private void setFrequency(int v) { frequency = Math.max(1, Math.min(999, v)); sync(); }
    /**
     * The level travels as its ordinal, so the packet depends on the enum's order.
     */
    private void sync() { PortableRadioItem.setRadioState(radio, powered, frequency, level); MesozoicNetwork.CHANNEL.sendToServer(new RadioConfigPacket(powered, frequency, level.ordinal())); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int cx = f_96543_ / 2;
        graphics.m_280653_(f_96547_, f_96539_, cx, f_96544_ / 2 - 78, 0xFFFFFF);
        // %03d pads 7 to CH 007; the text turns grey while the radio is off.
        graphics.m_280653_(f_96547_, Component.m_237113_(String.format("CH %03d", frequency)), cx, f_96544_ / 2 - 30, powered ? 0x55FF55 : 0x777777);
        graphics.m_280653_(f_96547_, Component.m_237113_("V = PUSH TO TALK"), cx, f_96544_ / 2 + 70, 0xAAAAAA);
        graphics.m_280653_(f_96547_, Component.m_237113_("Voice range: " + level.range() + " blocks"), cx, f_96544_ / 2 + 84, 0x888888);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override public boolean m_7043_() { return false; }
}
