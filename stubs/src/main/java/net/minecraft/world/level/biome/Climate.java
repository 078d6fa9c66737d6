// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.biome.Climate, written from this mod's calls; not the real thing.
package net.minecraft.world.level.biome;

public class Climate {
    /** An empty sampler; climate noise is not stood in. */
    public static Sampler m_207841_() {
        return new Sampler();
    }

    public static final class Sampler {
    }
}
