// Stand-in for Minecraft 1.20.1's net.minecraft.client.GameNarrator, written from this mod's calls; not the real thing.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/** The narrator: no speech engine here, so it reports itself inactive; what it is asked to say is kept. */
public class GameNarrator {
    private final List<String> spoken = new ArrayList<>();

    public boolean m_93316_() {
        return false;
    }

    public void m_93319_(String text) {
        spoken.add(text);
    }

    public void m_93328_() {
        spoken.clear();
    }

    public List<String> spoken() {
        return List.copyOf(spoken);
    }
}
