// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.ChunkAccess, written from this mod's calls; not the real thing.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A 16-wide column of blocks, with the heightmaps kept for it. */
public abstract class ChunkAccess implements BlockGetter {
    private final ChunkPos pos;
    private final LevelHeightAccessor heightAccessor;
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        this.pos = pos;
        this.heightAccessor = heightAccessor;
    }

    @Nullable
    public abstract BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving);

    public ChunkPos m_7697_() {
        return pos;
    }

    public Heightmap m_6005_(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t));
    }

    public int m_5885_(Heightmap.Types type, int x, int z) {
        return m_6005_(type).m_64242_(x & 15, z & 15) - 1;
    }

    /** Biomes are not stored per chunk here; filling them from noise does nothing. */
    public void m_183442_(BiomeSource source, Climate.Sampler sampler) {
    }

    @Override
    public int m_141928_() {
        return heightAccessor.m_141928_();
    }

    @Override
    public int m_141937_() {
        return heightAccessor.m_141937_();
    }
}
