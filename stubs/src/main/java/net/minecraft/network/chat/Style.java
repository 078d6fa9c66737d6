// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Style, written from this mod's calls; not the real thing.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

/** An immutable set of text styles: colour, the format flags and a click action. */
public final class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null);

    /**
     * Minecraft's Style also holds a hover event, an insertion string and a font; none of these
     * exist here, so equals and writeTo ignore them.
     */
    @Nullable private final Integer color;
    @Nullable private final Boolean bold;
    @Nullable private final Boolean italic;
    @Nullable private final Boolean underlined;
    @Nullable private final Boolean strikethrough;
    @Nullable private final Boolean obfuscated;
    @Nullable private final ClickEvent clickEvent;

    private Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                  Boolean obfuscated, ClickEvent clickEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
    }

    public Style m_178520_(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style m_131142_(@Nullable ClickEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, event);
    }

    /** What clicking the text does; the client runs a RUN_COMMAND value as a command typed by the player. */
    @Nullable
    public ClickEvent m_131182_() {
        return clickEvent;
    }

    public Style m_131157_(ChatFormatting format) {
        Integer c = color;
        Boolean b = bold, i = italic, u = underlined, s = strikethrough, o = obfuscated;
        switch (format) {
            case BOLD -> b = true;
            case ITALIC -> i = true;
            case UNDERLINE -> u = true;
            case STRIKETHROUGH -> s = true;
            case OBFUSCATED -> o = true;
            case RESET -> {
                return f_131099_;
            }
            default -> c = format.m_126665_();
        }
        return new Style(c, b, i, u, s, o, clickEvent);
    }

    public Style m_131152_(ChatFormatting... formats) {
        Style out = this;
        for (ChatFormatting f : formats) out = out.m_131157_(f);
        return out;
    }

    void writeTo(JsonObject o) {
        if (color != null) {
            String name = null;
            for (ChatFormatting f : ChatFormatting.values()) {
                if (color.equals(f.m_126665_())) name = f.name().toLowerCase(java.util.Locale.ROOT);
            }
            o.addProperty("color", name != null ? name : String.format("#%06X", color));
        }
        if (bold != null) o.addProperty("bold", bold);
        if (italic != null) o.addProperty("italic", italic);
        if (underlined != null) o.addProperty("underlined", underlined);
        if (strikethrough != null) o.addProperty("strikethrough", strikethrough);
        if (obfuscated != null) o.addProperty("obfuscated", obfuscated);
        if (clickEvent != null) {
            JsonObject click = new JsonObject();
            click.addProperty("action", clickEvent.m_130622_().name().toLowerCase(java.util.Locale.ROOT));
            click.addProperty("value", clickEvent.m_130623_());
            o.add("clickEvent", click);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold)
                && Objects.equals(s.italic, italic) && Objects.equals(s.underlined, underlined)
                && Objects.equals(s.strikethrough, strikethrough) && Objects.equals(s.obfuscated, obfuscated)
                && Objects.equals(s.clickEvent, clickEvent);
    }

    @Override
    public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent); }
}
