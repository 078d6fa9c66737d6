/*
 * Opens a readable book for a research log id. Two ids go to the reactor engineering guide
 * instead. Any other id is looked up as a lore entry, and its title page, pages and destination
 * hint are laid out into book pages. Unknown ids do nothing.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.adventure.CenomesozoicLore;
import com.renlano.mesozoic.client.gui.ReactorEngineeringGuideScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

public final class ResearchLogReader {
    private ResearchLogReader() {}

    /** Manual strings use a namespaced translation key; anything else is literal text. */
    private static MutableComponent text(String value) {
        return value.startsWith("manual.mesozoic.")
                ? Component.m_237115_(value)
                : Component.m_237113_(value);
    }

    public static void open(String id) {
        Minecraft minecraft = Minecraft.m_91087_();
        // These two ids open the guide screen at index 0, passing the current screen in, instead
        // of building a book.
        if ("engineering_handbook".equals(id) || "reactor_guide".equals(id)) {
            minecraft.m_91152_(new ReactorEngineeringGuideScreen(minecraft.f_91080_, 0));
            return;
        }
        CenomesozoicLore.LoreEntry entry = CenomesozoicLore.get(id);
        if (entry == null) return;
        ArrayList<Component> pages = new ArrayList<>();
        ArrayList<Component> chapters = new ArrayList<>();
        // The title page is the title, a blank line, the author, a blank line and the subtitle, as
        // one chapter.
        chapters.add(text(entry.title()).m_130946_("\n\n" + entry.author() + "\n\n").m_7220_(text(entry.subtitle())));
        for (String page : entry.pages()) chapters.add(text(page));
        chapters.add(text(entry.destinationHint()));
        for (Component chapter : chapters) {
            // Each chapter is split into lines at width 114 and then cut into pages of 12 lines,
            // so every chapter starts on a fresh page. For example, 30 lines give pages of 12, 12
            // and 6.
            List<FormattedCharSequence> lines = minecraft.f_91062_.m_92923_(chapter, 114);
            for (int i = 0; i < lines.size(); i += 12) {
                StringBuilder page = new StringBuilder();
                for (int j = i; j < Math.min(i + 12, lines.size()); j++) {
                    FormattedCharSequence line = lines.get(j);
                    // Only code points are copied, so any style on the lines is dropped and each
                    // page becomes plain literal text.
                    line.m_13731_((index, style, codepoint) -> {
                        page.appendCodePoint(codepoint);
                        return true;
                    });
                    page.append('\n');
                }
                pages.add(Component.m_237113_(page.toString()));
            }
        }
        minecraft.m_91152_(new BookViewScreen(new BookViewScreen.BookAccess() {
            public int m_5732_() { return pages.size(); }
            // Out-of-range page indexes get Component.m_237119_() instead of throwing.
            public FormattedText m_7303_(int page) { return page >= 0 && page < pages.size() ? pages.get(page) : Component.m_237119_(); }
        }));
    }
}
