// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.contents.TranslatableContents, written from this mod's calls; not the real thing.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

/**
 * A translation key with arguments. The format is the key's entry in the language (every
 * assets/<namespace>/lang/en_us.json on the class path), or the key itself where no file has it; the arguments are
 * put in at each %s or %n$s.
 */
public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static final Map<String, String> LANGUAGE = language();

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() { return key; }

    public Object[] m_237523_() { return args; }

    private static Map<String, String> language() {
        Map<String, String> entries = new HashMap<>();
        try {
            for (URL assets : Collections.list(TranslatableContents.class.getClassLoader().getResources("assets"))) {
                if (!"file".equals(assets.getProtocol())) continue;
                try (Stream<Path> namespaces = Files.list(Paths.get(assets.toURI()))) {
                    for (Path file : (Iterable<Path>) namespaces.map(n -> n.resolve("lang/en_us.json")).filter(Files::isRegularFile)::iterator) {
                        JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()
                                .forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return entries;
    }

    @Override
    public String text() {
        String format = LANGUAGE.getOrDefault(key, key);
        Matcher m = FORMAT.matcher(format);
        StringBuilder out = new StringBuilder();
        int last = 0;
        int next = 0;
        while (m.find()) {
            out.append(format, last, m.start());
            last = m.end();
            String conv = m.group(2);
            if ("%".equals(conv)) {
                out.append('%');
            } else if ("s".equals(conv)) {
                // An index outside the arguments gives an empty string here, and any conversion
                // other than s or % is copied as written; Minecraft treats either case as a format
                // error and shows the whole format string unchanged.
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                out.append(index >= 0 && index < args.length ? argText(args[index]) : "");
            } else {
                out.append(m.group());
            }
        }
        return out.append(format.substring(last)).toString();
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
