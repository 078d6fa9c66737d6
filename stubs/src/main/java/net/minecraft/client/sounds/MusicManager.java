// Stand-in for Minecraft 1.20.1's net.minecraft.client.sounds.MusicManager, written from this mod's calls; not the real thing.
package net.minecraft.client.sounds;

/** Background music; none plays here, so stopping has nothing to end. */
public class MusicManager {
    public void m_120186_() {
    }
}
