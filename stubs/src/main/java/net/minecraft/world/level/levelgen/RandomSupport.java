// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.RandomSupport, written from this mod's calls; not the real thing.
package net.minecraft.world.level.levelgen;

import java.util.concurrent.atomic.AtomicLong;

public final class RandomSupport {
    private static final AtomicLong SEED_UNIQUIFIER = new AtomicLong(8682522807148012L);

    private RandomSupport() {
    }

    /** A fresh seed that differs on each call. */
    public static long m_224599_() {
        return SEED_UNIQUIFIER.updateAndGet(v -> v * 1181783497276652981L) ^ System.nanoTime();
    }
}
