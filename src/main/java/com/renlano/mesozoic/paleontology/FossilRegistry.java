/*
 * Maps fossil ids to species definitions from a one-entry table, and builds ids in the mod
 * namespace. get answers every id missing from the table with PTEROSAUR_SLAB.
 */
package com.renlano.mesozoic.paleontology;

import com.renlano.mesozoic.DinosaurSpecies;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Static index of fossil species definitions; unknown ids fall back to the pterosaur slab.
 */
public final class FossilRegistry {
    /**
     * Arguments in order: id, species, model path, SHALE matrix, rarity 90, completeness from 35
     * to 96, excavation difficulty 2 and location type.
     */
    public static final FossilSpeciesDefinition PTEROSAUR_SLAB = new FossilSpeciesDefinition(id("pterosaur_slab"), DinosaurSpecies.PTERANODON, id("models/gltf/dinosaurs/pterodactyl_fossil.glb"), FossilMatrixType.SHALE, 90, 35, 96, 2, "Paleontological Dig Site");
    private static final Map<ResourceLocation, FossilSpeciesDefinition> VALUES = Map.of(PTEROSAUR_SLAB.id(), PTEROSAUR_SLAB);

    private FossilRegistry() { }

    public static FossilSpeciesDefinition get(ResourceLocation id) {
        // Because of the fallback, a caller cannot tell an unknown id apart from the slab itself.
        return VALUES.getOrDefault(id, PTEROSAUR_SLAB);
    }

    public static ResourceLocation id(String path) {
        return new ResourceLocation("mesozoic", path);
    }
}
