// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.biome.Biome, written from this mod's calls; not the real thing.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biome {
    /**
     * A biome reference decodes to a holder under its id; the data packs' biomes are not loaded here, so its biome
     * is the plain one a level answers. Encoding is not stood in.
     */
    public static final Codec<Holder<Biome>> f_47431_ = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Holder<Biome> input, DynamicOps<T> ops, T prefix) {
            return DataResult.error(() -> "Biome references are not supported here");
        }

        @Override
        public <T> DataResult<Pair<Holder<Biome>, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).map(id -> Pair.of(new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_,
                    new ResourceLocation(id)), new Biome(0.8F, new MobSpawnSettings(Map.of()))), input));
        }
    };

    private final float temperature;
    private final MobSpawnSettings mobSettings;

    public Biome(float temperature, MobSpawnSettings mobSettings) {
        this.temperature = temperature;
        this.mobSettings = mobSettings;
    }

    public float m_47554_() {
        return temperature;
    }

    public MobSpawnSettings m_47518_() {
        return mobSettings;
    }

    public boolean m_198904_(BlockPos pos) {
        return temperature < 0.15F;
    }
}
