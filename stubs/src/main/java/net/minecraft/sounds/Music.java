// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.Music, written from this mod's calls; not the real thing.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** A music track with its delay range before the next one and whether it cuts the current one; none plays here. */
public class Music {
    public Music(Holder<SoundEvent> event, int minDelay, int maxDelay, boolean replaceCurrentMusic) {
    }
}
