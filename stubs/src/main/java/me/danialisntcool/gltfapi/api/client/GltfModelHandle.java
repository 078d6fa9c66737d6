// Stand-in for the glTF API's me.danialisntcool.gltfapi.api.client.GltfModelHandle, written from this mod's calls; not the real thing.
package me.danialisntcool.gltfapi.api.client;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** A handle to the model at a location. No model data is ever loaded here, so a handle is never loaded,
 * has no statistics and no load failure. */
public final class GltfModelHandle {
    private final ResourceLocation location;

    GltfModelHandle(ResourceLocation location) {
        this.location = location;
    }

    public boolean isLoaded() {
        return false;
    }

    public Optional<Statistics> statistics() {
        return Optional.empty();
    }

    public Optional<String> loadFailure() {
        return Optional.empty();
    }

    /** Size figures of a loaded model. */
    public record Statistics(int triangles, int vertices, long gpuBytes) {
    }

    @Override
    public String toString() {
        return "GltfModelHandle[" + location + "]";
    }
}
