// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundEvent, written from this mod's calls; not the real thing.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound; playing it does nothing here. */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation m_11660_() { return location; }

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
