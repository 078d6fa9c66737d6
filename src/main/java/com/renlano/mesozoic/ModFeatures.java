/*
 * Holds a DeferredRegister of worldgen features under the mod's namespace with six entries. Each
 * entry is built by constructor reference and takes NoneFeatureConfiguration, so none needs config
 * data. Mesozoic's constructor attaches FEATURES to the mod bus. The RegistryObject fields can be
 * resolved only after registration has run.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.world.feature.AbandonedTemporalOutpostFeature;
import com.renlano.mesozoic.world.feature.FossilExcavationMineFeature;
import com.renlano.mesozoic.world.feature.GiantFossilSkeletonFeature;
import com.renlano.mesozoic.world.feature.PrototaxitesFeature;
import com.renlano.mesozoic.world.feature.SurfaceOilPoolFeature;
import com.renlano.mesozoic.world.feature.WildDinosaurNestFeature;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registro centralizado das Features geradas por worldgen.
 */
public final class ModFeatures {
    /**
     * The private constructor keeps the class a holder for static fields only.
     */
    private ModFeatures() {}

    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, Mesozoic.MODID);

    /**
     * Registry names combine with Mesozoic.MODID, so this one becomes
     * mesozoic:prototaxites_column; the supplier creates the feature when registration runs.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> PROTOTAXITES_COLUMN =
            FEATURES.register("prototaxites_column", PrototaxitesFeature::new);

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> SURFACE_OIL_POOL =
            FEATURES.register("surface_oil_pool", SurfaceOilPoolFeature::new);

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> FOSSIL_EXCAVATION_MINE =
            FEATURES.register("fossil_excavation_mine", FossilExcavationMineFeature::new);

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> WILD_DINOSAUR_NEST =
            FEATURES.register("wild_dinosaur_nest", WildDinosaurNestFeature::new);

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> GIANT_FOSSIL_SKELETON =
            FEATURES.register("giant_fossil_skeleton", GiantFossilSkeletonFeature::new);

    /**
     * This is the last of the six entries. A new feature needs another field like these with a
     * unique name.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> ABANDONED_TEMPORAL_OUTPOST =
            FEATURES.register("abandoned_temporal_outpost", AbandonedTemporalOutpostFeature::new);
}
