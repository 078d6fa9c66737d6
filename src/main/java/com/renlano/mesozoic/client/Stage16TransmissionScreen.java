/*
 * Shows a transmission panel for one phase. open builds the screen and makes it current, and init
 * adds a Done button that closes it. render draws a centred 320 by 220 panel with translated
 * dialogue and objective text keyed by phase, followed by the center position and dimension.
 */
package com.renlano.mesozoic.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class Stage16TransmissionScreen extends Screen {
    private final int phase;
    private final int checkpoints;
    private final BlockPos center;
    private final String dimension;

    private Stage16TransmissionScreen(int phase, int checkpoints, BlockPos center, String dimension) {
        super(Component.m_237113_("Dr. Adrian Vale — ORPHEUS"));
        // The clamp keeps the translation keys built in render ending in a digit from 0 to 5.
        this.phase = Math.max(0, Math.min(5, phase));
        this.checkpoints = checkpoints;
        this.center = center;
        this.dimension = dimension;
    }

    public static void open(int phase, int checkpoints, BlockPos center, String dimension) {
        Minecraft.m_91087_().m_91152_(new Stage16TransmissionScreen(phase, checkpoints, center, dimension));
    }

    @Override
    protected void m_7856_() {
        // The button spans 78 to 98 pixels below screen centre, inside the panel's lower edge at
        // 110.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), ignored -> m_7379_())
                .m_252987_(f_96543_ / 2 - 60, f_96544_ / 2 + 78, 120, 20).m_253136_());
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        m_280273_(graphics);
        int panelWidth = 320;
        int panelHeight = 220;
        int left = f_96543_ / 2 - panelWidth / 2;
        int top = f_96544_ / 2 - panelHeight / 2;
        graphics.m_280024_(left, top, left + panelWidth, top + panelHeight, 0xF01B272E, 0xF0091119);
        graphics.m_280509_(left, top, left + panelWidth, top + 2, 0xFFE6B665);
        graphics.m_280614_(f_96547_, f_96539_, left + 12, top + 12, 0xFFE6B665, false);
        int y = top + 36;
        graphics.m_280554_(f_96547_, Component.m_237115_("dialogue.mesozoic.adrian.stage16." + phase),
                left + 12, y, panelWidth - 24, 0xFFD9ECEF);
        // Dialogue gets 74 pixels before the objective text's fixed start.
        y = top + 110;
        graphics.m_280554_(f_96547_, Component.m_237115_("stage16.objective." + phase),
                left + 12, y, panelWidth - 24, 0xFF58D1D4);
        graphics.m_280614_(f_96547_, Component.m_237113_(center.m_123344_() + " / " + dimension), left + 12, top + 160, 0xFFABBAC3, false);
        // Called last, so the Done button is drawn over the panel.
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }
}
