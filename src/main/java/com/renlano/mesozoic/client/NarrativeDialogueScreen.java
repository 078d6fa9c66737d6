/*
 * Shows a non-pausing dialogue panel for one narrative chapter with two toggles: a page button and
 * a files button. The dialogue view draws the wrapped translated text for the current chapter and
 * page. The files view lists each evidence entry whose bit is set in the mask, followed by the
 * relay coordinates.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.adventure.narrative.Stage15Narrative;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class NarrativeDialogueScreen extends Screen {
    private final int chapter, evidenceMask;
    private final String coordinates;
    private boolean files = false;
    private int page = 0;
    /**
     * Chapter is clamped to 0–9, so an out-of-range value picks the nearest end chapter instead of
     * missing a translation key.
     */
    private NarrativeDialogueScreen(int chapter, int evidenceMask, String coordinates) {
        super(Component.m_237113_("Marcus Vance"));
        this.coordinates = coordinates;
        this.evidenceMask = evidenceMask;
        this.chapter = Math.max(0, Math.min(9, chapter));
    }
    public static void open(int chapter, int evidenceMask, String coordinates) {
        Minecraft.m_91087_().m_91152_(new NarrativeDialogueScreen(chapter, evidenceMask, coordinates));
    }
    @Override protected void m_7856_() {
        // Buttons are placed relative to the screen centre and are added again whenever the screen
        // is initialised. The next button cycles page 0 → 1 → 0.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.mesozoic.narrative.next"), b -> page = (page + 1) % 2)
                .m_252987_(f_96543_ / 2 - 125, f_96544_ / 2 + 80, 120, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 + 5, f_96544_ / 2 + 80, 120, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.mesozoic.narrative.files"), b -> files = !files)
                .m_252987_(f_96543_ / 2 - 125, f_96544_ / 2 + 56, 250, 20).m_253136_());
    }
    @Override public boolean m_7043_() { return false; }
    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g);
        int x = f_96543_ / 2 - 150, y = f_96544_ / 2 - 105;
        g.m_280024_(x, y, x + 300, y + 215, -266853077, -267775720);
        g.m_280509_(x, y, x + 300, y + 2, -10956332);
        g.m_280614_(f_96547_, f_96539_, x + 15, y + 12, -2495249, false);
        if (files) {
            int row = y + 32;
            // Each evidence constant maps to the mask bit at its ordinal; for example ordinal 2 is
            // listed only when bit 4 (1 << 2) is set. Rows step 13 pixels down from y + 32.
            for (Stage15Narrative.Evidence evidence : Stage15Narrative.Evidence.values()) if ((evidenceMask & (1 << evidence.ordinal())) != 0) {
                g.m_280614_(f_96547_, Component.m_237115_("evidence.mesozoic." + evidence.name().toLowerCase(Locale.ROOT)), x + 15, row, 0xE7B765, false);
                row += 13;
            }
        } else g.m_280554_(f_96547_, Component.m_237115_("dialogue.mesozoic.vance." + chapter + "." + page),
                x + 15, y + 38, 270, page == 0 ? 0xD9ECEF : 0xE7B765);
        if (files) g.m_280614_(f_96547_, Component.m_237110_("gui.mesozoic.narrative.relay", coordinates), x + 15, y + 149, 0x54E5DA, false);
        super.m_88315_(g, mouseX, mouseY, partial);
    }
}
