// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.language.LanguageManager, written from this mod's calls; not the real thing.
package net.minecraft.client.resources.language;

/** The selected language code. */
public class LanguageManager {
    private String selected;

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    public String m_264236_() {
        return selected;
    }
}
