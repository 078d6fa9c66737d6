// Stand-in for Minecraft 1.20.1's net.minecraft.util.FormattedCharSink, written from this mod's calls; not the real thing.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean m_6411_(int index, Style style, int codePoint);
}
