// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration, written from this mod's data; not the real thing.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A tree as its data describes it: the states of its trunk and foliage providers, the straight
 * trunk's heights and the foliage blob's radius and height. Other parts of the data are not read.
 */
public class TreeConfiguration implements FeatureConfiguration {
    public final BlockState trunk;
    public final BlockState foliage;
    public final int baseHeight;
    public final int heightRandA;
    public final int heightRandB;
    public final int foliageRadius;
    public final int foliageHeight;

    /** Reads the "config" object of a minecraft:tree configured feature. */
    public TreeConfiguration(JsonObject config) {
        JsonObject trunkPlacer = GsonHelper.m_13930_(config, "trunk_placer");
        JsonObject foliagePlacer = GsonHelper.m_13930_(config, "foliage_placer");
        this.trunk = state(GsonHelper.m_13930_(config, "trunk_provider"));
        this.foliage = state(GsonHelper.m_13930_(config, "foliage_provider"));
        this.baseHeight = trunkPlacer.get("base_height").getAsInt();
        this.heightRandA = trunkPlacer.get("height_rand_a").getAsInt();
        this.heightRandB = trunkPlacer.get("height_rand_b").getAsInt();
        this.foliageRadius = foliagePlacer.get("radius").getAsInt();
        this.foliageHeight = foliagePlacer.get("height").getAsInt();
    }

    /** A simple state provider's block, in its default state. */
    private static BlockState state(JsonObject provider) {
        String name = GsonHelper.m_13906_(GsonHelper.m_13930_(provider, "state"), "Name");
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(name)).m_49966_();
    }
}
