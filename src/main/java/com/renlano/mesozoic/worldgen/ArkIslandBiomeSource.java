/*
 * Chooses a biome for each sampled position purely from the island region that
 * ArkIslandChunkGenerator.regionAt reports at that spot, so the biome layout follows the same
 * region map. The eight biome holders come in through the constructor or through CODEC, which
 * reads them from fields named fallback, beach, jungle, swamp, mountain, volcano, snow and ocean.
 * Height and the climate sampler play no part in the choice.
 */
package com.renlano.mesozoic.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

public final class ArkIslandBiomeSource extends BiomeSource {
    /**
     * Field order in the group must match the constructor's parameter order, because apply passes
     * the decoded holders to ArkIslandBiomeSource::new by position.
     */
    public static final Codec<ArkIslandBiomeSource> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Biome.f_47431_.fieldOf("fallback").forGetter(s -> s.fallback),
                    Biome.f_47431_.fieldOf("beach").forGetter(s -> s.beach),
                    Biome.f_47431_.fieldOf("jungle").forGetter(s -> s.jungle),
                    Biome.f_47431_.fieldOf("swamp").forGetter(s -> s.swamp),
                    Biome.f_47431_.fieldOf("mountain").forGetter(s -> s.mountain),
                    Biome.f_47431_.fieldOf("volcano").forGetter(s -> s.volcano),
                    Biome.f_47431_.fieldOf("snow").forGetter(s -> s.snow),
                    Biome.f_47431_.fieldOf("ocean").forGetter(s -> s.ocean)
            ).apply(instance, ArkIslandBiomeSource::new));

    private final Holder<Biome> fallback;
    private final Holder<Biome> beach;
    private final Holder<Biome> jungle;
    private final Holder<Biome> swamp;
    private final Holder<Biome> mountain;
    private final Holder<Biome> volcano;
    private final Holder<Biome> snow;
    private final Holder<Biome> ocean;

    public ArkIslandBiomeSource(
            Holder<Biome> fallback,
            Holder<Biome> beach,
            Holder<Biome> jungle,
            Holder<Biome> swamp,
            Holder<Biome> mountain,
            Holder<Biome> volcano,
            Holder<Biome> snow,
            Holder<Biome> ocean) {
        this.fallback = fallback;
        this.beach = beach;
        this.jungle = jungle;
        this.swamp = swamp;
        this.mountain = mountain;
        this.volcano = volcano;
        this.snow = snow;
        this.ocean = ocean;
    }

    @Override
    protected Codec<? extends BiomeSource> m_5820_() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> m_274359_() {
        // Lists the same eight holders the lookup below can return, one for each region case.
        return Stream.of(fallback, beach, jungle, swamp, mountain, volcano, snow, ocean);
    }

    @Override
    public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        // Quart coordinates count in steps of four blocks; shifting left by two and adding two
        // picks the middle of that 4-block cell, so quartX 3 gives block 14 (12 + 2).
        int blockX = (quartX << 2) + 2;
        int blockZ = (quartZ << 2) + 2;
        ArkIslandChunkGenerator.ArkRegion region = ArkIslandChunkGenerator.regionAt(blockX, blockZ);

        // The switch has no default, so adding a value to ArkRegion stops compilation until it is
        // mapped here; ISLAND_PLAINS is the only region that uses the fallback biome.
        return switch (region) {
            case ISLAND_PLAINS -> fallback;
            case JUNGLE -> jungle;
            case SWAMP -> swamp;
            case MOUNTAIN -> mountain;
            case VOLCANO -> volcano;
            case SNOW -> snow;
            case BEACH -> beach;
            case OCEAN -> ocean;
        };
    }
}
