// Stand-in for the glTF API's me.danialisntcool.gltfapi.api.client.GltfLodGroup, written from this mod's calls; not the real thing.
package me.danialisntcool.gltfapi.api.client;

import java.util.List;

public record GltfLodGroup(List<GltfLodLevel> levels) {
    public GltfLodGroup {
        levels = List.copyOf(levels);
    }

    /** The first level whose distance reaches the given one, or null when none does. */
    public GltfModelHandle select(float distance) {
        for (GltfLodLevel level : levels) {
            if (distance <= level.maxDistance()) {
                return level.model();
            }
        }
        return null;
    }
}
