// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.RandomState, written from this mod's calls; not the real thing.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

/** Noise state for generation; noise is not stood in, so its sampler is empty. */
public final class RandomState {
    private final Climate.Sampler sampler = Climate.m_207841_();

    public Climate.Sampler m_224579_() {
        return sampler;
    }
}
