// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.WorldgenRandom, written from this mod's calls; not the real thing.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** A random source for world generation that draws from the source it wraps. */
public class WorldgenRandom extends LegacyRandomSource {
    private final RandomSource source;

    public WorldgenRandom(RandomSource source) {
        super(0L);
        this.source = source;
    }

    /** Seeds this source for decorating the chunk at x, z of a world with the given seed. */
    public long m_64690_(long worldSeed, int x, int z) {
        m_188584_(worldSeed);
        long a = m_188505_() | 1L;
        long b = m_188505_() | 1L;
        long seed = (long) x * a + (long) z * b ^ worldSeed;
        m_188584_(seed);
        return seed;
    }

    @Override
    public void m_188584_(long seed) {
        source.m_188584_(seed);
    }

    @Override
    public int m_188502_() {
        return source.m_188502_();
    }

    @Override
    public int m_188503_(int bound) {
        return source.m_188503_(bound);
    }

    @Override
    public long m_188505_() {
        return source.m_188505_();
    }

    @Override
    public boolean m_188499_() {
        return source.m_188499_();
    }

    @Override
    public float m_188501_() {
        return source.m_188501_();
    }

    @Override
    public double m_188500_() {
        return source.m_188500_();
    }

    @Override
    public double m_188583_() {
        return source.m_188583_();
    }
}
