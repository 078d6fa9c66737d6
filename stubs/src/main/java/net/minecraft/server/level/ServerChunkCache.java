// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerChunkCache, written from this mod's calls; not the real thing.
package net.minecraft.server.level;

import javax.annotation.Nullable;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** Chunks are not cached or generated here; it only names the level's generator. */
public class ServerChunkCache {
    @Nullable
    private final ChunkGenerator generator;

    public ServerChunkCache(@Nullable ChunkGenerator generator) {
        this.generator = generator;
    }

    @Nullable
    public ChunkGenerator m_8481_() {
        return generator;
    }
}
