/*
 * Keeps a terraforming fraction for each dimension, keyed by the string form of its id, in one
 * saved-data instance shared across dimensions. Towers and megastructure blocks add to it through
 * addTerraformProgress, and readers get a value clamped to 0 to 1.
 */
package com.renlano.mesozoic.space.atmosphere.terraforming;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Dados de persistência global da Terraformação Planetária do Mesozoic.
 * Salva a fração de terraformação de cada dimensão no armazenamento de dados do Overworld.
 */
public class PlanetTerraformSavedData extends SavedData {
    private static final String DATA_NAME = "mesozoic_planet_terraforming";

    // Mapa da progressão (0.0 a 1.0) de cada dimensão pelo ResourceLocation ID
    private final Map<String, Float> progressByDimension = new HashMap<>();

    /**
     * Whatever level is passed, the instance comes from the level returned by
     * m_7654_().m_129783_(), so every dimension shares one map. load or the constructor supplies
     * it when absent.
     */
    public static PlanetTerraformSavedData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                PlanetTerraformSavedData::load,
                PlanetTerraformSavedData::new,
                DATA_NAME
        );
    }

    public float getTerraformFraction(ResourceLocation dimensionId) {
        // Clamped on read as well, so a value above 1 loaded from NBT still reads as 1.
        return Mth.m_14036_(progressByDimension.getOrDefault(dimensionId.toString(), 0f), 0f, 1f);
    }

    public void addTerraformProgress(ResourceLocation dimensionId, float delta) {
        String key = dimensionId.toString();
        float cur = progressByDimension.getOrDefault(key, 0f);
        // Clamped on every add: 0.995 plus 0.015 stores 1.0, and negative deltas stop at 0.
        float next = Mth.m_14036_(cur + delta, 0f, 1f);
        progressByDimension.put(key, next);
        this.m_77762_();
    }

    /**
     * Rebuilds the map from the "Planets" compound that m_7176_ writes, one float per dimension
     * key.
     */
    public static PlanetTerraformSavedData load(CompoundTag tag) {
        PlanetTerraformSavedData data = new PlanetTerraformSavedData();
        CompoundTag mapTag = tag.m_128469_("Planets");
        for (String key : mapTag.m_128431_()) {
            data.progressByDimension.put(key, mapTag.m_128457_(key));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag mapTag = new CompoundTag();
        for (Map.Entry<String, Float> entry : progressByDimension.entrySet()) {
            mapTag.m_128350_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("Planets", mapTag);
        return tag;
    }
}
