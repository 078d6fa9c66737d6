// Stand-in for Minecraft 1.20.1's net.minecraft.util.FormattedCharSequence, written from this mod's calls; not the real thing.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A line of styled text prepared for drawing; it hands its code points to a sink in order. */
@FunctionalInterface
public interface FormattedCharSequence {
    boolean m_13731_(FormattedCharSink sink);

    /** The plain text as a sequence with the empty style; stops early when the sink says so. */
    static FormattedCharSequence of(String text) {
        return sink -> {
            int index = 0;
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.m_6411_(index++, Style.f_131099_, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
