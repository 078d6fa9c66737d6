// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.biome.BiomeSource, written from this mod's calls; not the real thing.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public abstract class BiomeSource {
    /** Decodes by the codec registered for the map's "type"; encoding is not stood in. */
    public static final Codec<BiomeSource> f_47888_ = new Codec<>() {
        // Minecraft's biome source codec is a registry dispatch, and it encodes a source as its
        // "type" id plus its own fields. In this stub every encode returns an error result
        // instead.
        @Override
        public <T> DataResult<T> encode(BiomeSource input, DynamicOps<T> ops, T prefix) {
            return DataResult.error(() -> "Biome source types are not supported here");
        }

        @Override
        public <T> DataResult<Pair<BiomeSource, T>> decode(DynamicOps<T> ops, T input) {
            return Codec.STRING.fieldOf("type").codec().parse(ops, input).flatMap(type -> {
                Codec<? extends BiomeSource> codec = BuiltInRegistries.get(Registries.f_256826_).m_7745_(new ResourceLocation(type));
                return codec == null ? DataResult.<Pair<BiomeSource, T>>error(() -> "Unknown biome source type " + type)
                        : codec.decode(ops, input).map(p -> Pair.of(p.getFirst(), p.getSecond()));
            });
        }
    };

    protected BiomeSource() {
    }

    protected abstract Codec<? extends BiomeSource> m_5820_();

    protected abstract Stream<Holder<Biome>> m_274359_();

    public abstract Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
