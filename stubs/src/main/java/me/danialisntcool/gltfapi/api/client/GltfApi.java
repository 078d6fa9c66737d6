// Stand-in for the glTF API's me.danialisntcool.gltfapi.api.client.GltfApi, written from this mod's calls; not the real thing.
package me.danialisntcool.gltfapi.api.client;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** Model handles are kept per location; no model is ever loaded, so bounds, clips and scenes are empty
 * and drawing does nothing. */
public final class GltfApi {
    private static final Map<ResourceLocation, GltfModelHandle> HANDLES = new ConcurrentHashMap<>();

    private GltfApi() {
    }

    public static GltfModelHandle model(ResourceLocation location) {
        return HANDLES.computeIfAbsent(location, GltfModelHandle::new);
    }

    public static Optional<GltfBounds> bounds(GltfModelHandle handle) {
        return Optional.empty();
    }

    public static List<String> animationNames(GltfModelHandle handle) {
        return List.of();
    }

    public static List<String> sceneNames(GltfModelHandle handle) {
        return List.of();
    }

    public static void renderBuffered(GltfModelHandle handle, GltfRenderContext context) {
    }

    /** Draws the level chosen for the distance; false when the group has no level for it. */
    public static boolean renderLod(GltfLodGroup group, float distance, GltfRenderContext context) {
        GltfModelHandle chosen = group.select(distance);
        if (chosen == null) {
            return false;
        }
        renderBuffered(chosen, context);
        return true;
    }
}
