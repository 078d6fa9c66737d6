// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.NaturalSpawner, written from this mod's calls; not the real thing.
package net.minecraft.world.level;

import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;

/** Natural spawning is not stood in: chunk-generation spawning places nothing. */
public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    public static void m_220450_(ServerLevelAccessor level, Holder<Biome> biome, ChunkPos chunkPos, RandomSource random) {
    }
}
