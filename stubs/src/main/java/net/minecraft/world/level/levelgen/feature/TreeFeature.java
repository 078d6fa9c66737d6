// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.feature.TreeFeature, written from this mod's data; not the real thing.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonObject;
import net.minecraft.core.BlockPos;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

/**
 * The game's tree, plainly: a straight trunk up from the origin, which must be free, topped by a
 * square blob of foliage that fills only free places. Its configuration is read from the data by
 * TreeConfiguration, not through a codec.
 */
public class TreeFeature extends Feature<TreeConfiguration> {
    private static final TreeFeature TREE = new TreeFeature();

    private TreeFeature() {
        super(null);
    }

    /** A configured feature as the data holds one; of the game's feature types, only minecraft:tree is read here. */
    public static ConfiguredFeature<TreeConfiguration, TreeFeature> configured(JsonObject json) {
        String type = GsonHelper.m_13906_(json, "type");
        if (!type.equals("minecraft:tree")) throw new IllegalArgumentException("Unsupported feature type '" + type + "'");
        return new ConfiguredFeature<>(TREE, new TreeConfiguration(GsonHelper.m_13930_(json, "config")));
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<TreeConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_();
        TreeConfiguration config = context.m_159778_();
        int height = config.baseHeight + random.m_188503_(config.heightRandA + 1) + random.m_188503_(config.heightRandB + 1);
        for (int y = 0; y < height; y++) {
            if (!level.m_8055_(origin.m_6630_(y)).m_247087_()) return false;
        }
        for (int y = 0; y < height; y++) {
            level.m_7731_(origin.m_6630_(y), config.trunk, 3);
        }
        int r = config.foliageRadius;
        for (int y = height - config.foliageHeight + 1; y <= height; y++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = origin.m_7918_(dx, y, dz);
                    if (level.m_8055_(pos).m_247087_()) level.m_7731_(pos, config.foliage, 3);
                }
            }
        }
        return true;
    }
}
