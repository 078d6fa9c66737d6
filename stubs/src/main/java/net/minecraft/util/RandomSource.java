// Stand-in for Minecraft 1.20.1's net.minecraft.util.RandomSource, written from this mod's calls; not the real thing.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * The game's factories return a source that throws when two threads draw from it at once;
     * java.util.Random here accepts concurrent use.
     */
    static RandomSource m_216327_() {
        return new JavaRandomSource(new Random());
    }

    static RandomSource m_216335_(long seed) {
        return new JavaRandomSource(new Random(seed));
    }

    void m_188584_(long seed);

    int m_188502_();

    int m_188503_(int bound);

    long m_188505_();

    boolean m_188499_();

    float m_188501_();

    double m_188500_();


    /** A normally distributed value (mean 0, deviation 1), from two uniform draws. */
    default double m_188583_() {
        double u = 1.0 - m_188500_();
        double v = m_188500_();
        return Math.sqrt(-2.0 * Math.log(u)) * Math.cos(2.0 * Math.PI * v);
    }

    /** Backed by java.util.Random. */
    final class JavaRandomSource implements RandomSource {
        private final Random random;

        JavaRandomSource(Random random) {
            this.random = random;
        }

        @Override
        public void m_188584_(long seed) { random.setSeed(seed); }

        @Override
        public int m_188502_() { return random.nextInt(); }

        @Override
        public int m_188503_(int bound) { return random.nextInt(bound); }

        @Override
        public long m_188505_() { return random.nextLong(); }

        @Override
        public boolean m_188499_() { return random.nextBoolean(); }

        @Override
        public float m_188501_() { return random.nextFloat(); }

        @Override
        public double m_188500_() { return random.nextDouble(); }

        @Override
        public double m_188583_() { return random.nextGaussian(); }
    }
}
