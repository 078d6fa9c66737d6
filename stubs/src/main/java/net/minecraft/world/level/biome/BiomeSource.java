// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.biome.BiomeSource, written from this mod's calls; not the real thing.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.stream.Stream;
import net.minecraft.core.Holder;

public abstract class BiomeSource {
    /** Dispatching by biome source type needs the type registry, which is not stood in; both ways fail. */
    public static final Codec<BiomeSource> f_47888_ = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(BiomeSource input, DynamicOps<T> ops, T prefix) {
            return DataResult.error(() -> "Biome source types are not supported here");
        }

        @Override
        public <T> DataResult<Pair<BiomeSource, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.error(() -> "Biome source types are not supported here");
        }
    };

    protected BiomeSource() {
    }

    protected abstract Codec<? extends BiomeSource> m_5820_();

    protected abstract Stream<Holder<Biome>> m_274359_();

    public abstract Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
