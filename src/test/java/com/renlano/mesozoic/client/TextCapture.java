/*
 * Records, as plain strings in draw order, the text that GUI code draws, so tests can search a
 * screen's output. The overloads taking a string, a component or a character sequence with a
 * shadow flag record and still draw. The overloads taking a centre x or a width only record.
 */
package com.renlano.mesozoic.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A GUI surface for the tests that keeps the text drawn on it, line by line. */
public final class TextCapture extends GuiGraphics {
    /**
     * Grows with every draw and is never cleared here; all() joins it with newlines.
     */
    public final List<String> lines = new ArrayList<>();

    public TextCapture() {
        // Ties the surface to the running client instance, with a fresh buffer source of its own.
        super(Minecraft.m_91087_(), new MultiBufferSource.BufferSource());
    }

    @Override
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        lines.add(text);
        return super.m_280056_(font, text, x, y, color, shadow);
    }

    @Override
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        lines.add(text.getString());
        return super.m_280614_(font, text, x, y, color, shadow);
    }

    @Override
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        lines.add(text);
    }

    @Override
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        lines.add(text.getString());
    }

    @Override
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        StringBuilder line = new StringBuilder();
        // Walks the sequence one code point at a time and drops the style, so the recorded line is
        // the bare text. Returning true keeps the walk going to the end.
        text.m_13731_((index, style, codePoint) -> {
            line.appendCodePoint(codePoint);
            return true;
        });
        lines.add(line.toString());
        return super.m_280649_(font, text, x, y, color, shadow);
    }

    @Override
    public void m_280554_(Font font, Component text, int x, int y, int width, int color) {
        lines.add(text.getString());
    }

    public String all() {
        return String.join("\n", lines);
    }
}
