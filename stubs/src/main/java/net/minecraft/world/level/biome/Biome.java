// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.biome.Biome, written from this mod's calls; not the real thing.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class Biome {
    /** Biome references would be read from the biome registry, which is not stood in; both ways fail. */
    public static final Codec<Holder<Biome>> f_47431_ = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Holder<Biome> input, DynamicOps<T> ops, T prefix) {
            return DataResult.error(() -> "Biome references are not supported here");
        }

        @Override
        public <T> DataResult<Pair<Holder<Biome>, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.error(() -> "Biome references are not supported here");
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
