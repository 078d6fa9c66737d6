// Stand-in for the glTF API's me.danialisntcool.gltfapi.api.client.GltfRenderOptions, written from this mod's calls; not the real thing.
package me.danialisntcool.gltfapi.api.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class GltfRenderOptions {
    public static final GltfRenderOptions DEFAULT = new GltfRenderOptions(new Vector3f(), new Quaternionf(),
            new Vector3f(1.0F), null, 0.0F, null, null);

    private final Vector3f translation;
    private final Quaternionf rotation;
    private final Vector3f scale;
    private final String animation;
    private final float animationSeconds;
    private final String scene;
    private final GltfNodeRotationOffsets nodeRotationOffsets;

    private GltfRenderOptions(Vector3f translation, Quaternionf rotation, Vector3f scale, String animation,
                              float animationSeconds, String scene, GltfNodeRotationOffsets nodeRotationOffsets) {
        this.translation = translation;
        this.rotation = rotation;
        this.scale = scale;
        this.animation = animation;
        this.animationSeconds = animationSeconds;
        this.scene = scene;
        this.nodeRotationOffsets = nodeRotationOffsets;
    }

    public GltfRenderOptions withTransform(Vector3f translation, Quaternionf rotation, Vector3f scale) {
        return new GltfRenderOptions(new Vector3f(translation), new Quaternionf(rotation), new Vector3f(scale),
                animation, animationSeconds, scene, nodeRotationOffsets);
    }

    public GltfRenderOptions withAnimation(String animation, float seconds) {
        return new GltfRenderOptions(translation, rotation, scale, animation, seconds, scene, nodeRotationOffsets);
    }

    public GltfRenderOptions withScene(String scene) {
        return new GltfRenderOptions(translation, rotation, scale, animation, animationSeconds, scene,
                nodeRotationOffsets);
    }

    public GltfRenderOptions withNodeRotationOffsets(GltfNodeRotationOffsets offsets) {
        return new GltfRenderOptions(translation, rotation, scale, animation, animationSeconds, scene, offsets);
    }

    public Vector3f scale() {
        return new Vector3f(scale);
    }
}
