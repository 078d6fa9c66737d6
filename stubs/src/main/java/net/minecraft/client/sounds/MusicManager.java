// Stand-in for Minecraft 1.20.1's net.minecraft.client.sounds.MusicManager, written from this mod's calls; not the real thing.
package net.minecraft.client.sounds;

import net.minecraft.sounds.Music;

/** Background music; none plays here, so starting plays nothing and stopping has nothing to end. */
public class MusicManager {
    public void m_120184_(Music music) {
    }

    public void m_120186_() {
    }
}
