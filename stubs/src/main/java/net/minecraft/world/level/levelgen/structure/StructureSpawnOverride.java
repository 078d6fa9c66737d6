// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.StructureSpawnOverride, written from this mod's calls; not the real thing.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.level.biome.MobSpawnSettings;

public record StructureSpawnOverride(BoundingBoxType f_210043_, WeightedRandomList<MobSpawnSettings.SpawnerData> f_210044_) {
    public enum BoundingBoxType {
        PIECE,
        STRUCTURE
    }
}
