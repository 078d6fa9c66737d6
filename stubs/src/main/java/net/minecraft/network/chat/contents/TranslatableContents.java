// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.contents.TranslatableContents, written from this mod's calls; not the real thing.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

/**
 * A translation key with arguments. No language files are loaded, so the key itself is the format: where it holds
 * %s or %n$s the arguments are put in, otherwise the key is the text.
 */
public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() { return key; }

    public Object[] m_237523_() { return args; }

    @Override
    public String text() {
        Matcher m = FORMAT.matcher(key);
        StringBuilder out = new StringBuilder();
        int last = 0;
        int next = 0;
        while (m.find()) {
            out.append(key, last, m.start());
            last = m.end();
            String conv = m.group(2);
            if ("%".equals(conv)) {
                out.append('%');
            } else if ("s".equals(conv)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                out.append(index >= 0 && index < args.length ? argText(args[index]) : "");
            } else {
                out.append(m.group());
            }
        }
        return out.append(key.substring(last)).toString();
    }

    private static String argText(Object arg) {
        return arg instanceof FormattedText t ? t.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() { return Objects.hash(key, Arrays.hashCode(args)); }

    @Override
    public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
