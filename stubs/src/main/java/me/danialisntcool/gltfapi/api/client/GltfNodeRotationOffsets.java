// Stand-in for the glTF API's me.danialisntcool.gltfapi.api.client.GltfNodeRotationOffsets, written from this mod's calls; not the real thing.
package me.danialisntcool.gltfapi.api.client;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Quaternionf;

public final class GltfNodeRotationOffsets {
    private final Map<String, Quaternionf> offsets = new LinkedHashMap<>();

    public GltfNodeRotationOffsets set(String node, Quaternionf rotation) {
        offsets.put(node, new Quaternionf(rotation));
        return this;
    }
}
