/*
 * Lets the player pick one of eight channels and one of the menu's sources. Each pick sends a
 * numbered button click to the server-side menu: channels use ids 1 to 8, and sources use 16 plus
 * their list index. Sources are listed two per page. The page index is a screen field, so it
 * survives widget rebuilds; the cycle button advances it and rebuilds the widgets so setup reruns
 * for the new page.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.FluxNetworkMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class FluxNetworkScreen extends AbstractContainerScreen<FluxNetworkMenu> {
    private int sourcePage;
    public FluxNetworkScreen(FluxNetworkMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); f_97726_ = 252; f_97727_ = 224; }
    @Override protected void m_7856_() {
        super.m_7856_();
        // Lays out eight buttons in two 116-pixel columns and four 20-pixel rows, so channel 1
        // lands at (12, 44) and channel 8 at (128, 104). A click only sends the channel number;
        // the selected-channel label reads the current channel from the menu.
        for (int i=1;i<=8;i++) { int channel=i; m_142416_(Button.m_253074_(Component.m_237110_("gui.mesozoic.flux.channel", i), b -> { if(f_96541_.f_91072_!=null) f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, channel); }).m_252987_(f_97735_+12+((i-1)%2)*116, f_97736_+44+((i-1)/2)*20, 112, 20).m_253136_()); }
        int first=sourcePage*2;
        // Shows only the indices first and first + 1 that exist in the list. A page index past the
        // end of a shrunken list adds no source buttons.
        for(int i=first;i<Math.min(f_97732_.sources().size(),first+2);i++) { int index=i; FluxNetworkMenu.Source src=f_97732_.sources().get(i); m_142416_(Button.m_253074_(Component.m_237113_(src.label()), b -> { if(f_96541_.f_91072_!=null) f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 16+index); }).m_252987_(f_97735_+12,f_97736_+160+(i-first)*22,228,20).m_253136_()); }
        // The page count is the source count halved and rounded up, with a minimum of 1. For
        // example, 5 sources give 3 pages starting at indices 0, 2 and 4, and the last page shows
        // a single button.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.mesozoic.flux.sources"), b -> { sourcePage=(sourcePage+1)%Math.max(1,(f_97732_.sources().size()+1)/2); m_232761_(); }).m_252987_(f_97735_+12,f_97736_+204,228,18).m_253136_());
    }
    @Override protected void m_7286_(GuiGraphics graphics, float f, int mx, int my) { graphics.m_280509_(f_97735_, f_97736_, f_97735_+f_97726_, f_97736_+f_97727_, 0xFF14232A); graphics.m_280637_(f_97735_, f_97736_, f_97726_, f_97727_, 0xFF50C8CE); }
    /**
     * Labels are drawn at panel-relative positions, and the channel and buffer values are read
     * from the menu every frame.
     */
    @Override protected void m_280003_(GuiGraphics graphics, int mx, int my) { graphics.m_280614_(f_96547_, f_96539_, 12, 10, 0x55E5DF, false); graphics.m_280614_(f_96547_, Component.m_237110_("gui.mesozoic.flux.selected", f_97732_.channel()), 12, 29, 0xFFFFFF, false); graphics.m_280614_(f_96547_, Component.m_237110_("gui.mesozoic.flux.buffer", f_97732_.stored()), 12, 132, 0x88DDFF, false); graphics.m_280614_(f_96547_, Component.m_237115_("gui.mesozoic.flux.link"), 12, 146, 0xBDC9CF, false); }
    @Override public void m_88315_(GuiGraphics graphics, int mx, int my, float f) { m_280273_(graphics); super.m_88315_(graphics, mx, my, f); m_280072_(graphics, mx, my); }
}
