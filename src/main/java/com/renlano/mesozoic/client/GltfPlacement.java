package com.renlano.mesozoic.client;

import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Turns glTF bounds into a transform that sizes a model and positions it within its block.
 */
public final class GltfPlacement {

    private GltfPlacement() {}

    /**
     * Scales the model to <code>height</code> blocks tall (measured along the
     * model's unrotated Y extent), anchors its footprint centre at
     * (<code>centerX</code>, <code>floorY</code>, <code>centerZ</code>), and rotates
     * by <code>rotation</code>.
     */
    public static GltfRenderOptions grounded(
            GltfBounds bounds, float height,
            float centerX, float floorY, float centerZ,
            Quaternionf rotation) {

        Vector3f min = bounds.minimum(), max = bounds.maximum();
        // Scale comes from the unrotated Y extent alone. For example, bounds y 0..2 with height 4
        // give scale 2, whatever the X and Z size. The 0.0001 floor avoids dividing by zero.
        float scale = height / Math.max(0.0001f, max.y - min.y);

        Vector3f modelCenter = new Vector3f(
                (min.x + max.x) * 0.5f,
                min.y,
                (min.z + max.z) * 0.5f);

        // The bottom-centre point is scaled and rotated like the model, then negated, so it lands
        // on (centerX, floorY, centerZ).
        Vector3f offset = modelCenter.mul(-scale).rotate(rotation)
                .add(centerX, floorY, centerZ);
        return GltfRenderOptions.DEFAULT
                .withTransform(offset, rotation, new Vector3f(scale));
    }

    /**
     * Scales the model uniformly to <code>height</code> blocks, rotates it, and
     * centres its rotated footprint on the origin with its lowest point at y = 0.
     */
    public static GltfRenderOptions groundedRotated(
            GltfBounds bounds, float height, Quaternionf rotation) {

        Vector3f min = bounds.minimum(), max = bounds.maximum();
        float scale = height / Math.max(0.0001f, max.y - min.y);

        // The eight scaled, rotated corners give an axis-aligned box. For turns other than
        // multiples of 90 degrees, this box is larger than the model.
        Vector3f rMin = new Vector3f(Float.POSITIVE_INFINITY);
        Vector3f rMax = new Vector3f(Float.NEGATIVE_INFINITY);
        for (int i = 0; i < 8; i++) {
            Vector3f corner = new Vector3f(
                    (i & 1) == 0 ? min.x : max.x,
                    (i & 2) == 0 ? min.y : max.y,
                    (i & 4) == 0 ? min.z : max.z).mul(scale).rotate(rotation);
            rMin.min(corner);
            rMax.max(corner);
        }

        Vector3f offset = new Vector3f(
                -(rMin.x + rMax.x) * 0.5f,
                -rMin.y,
                -(rMin.z + rMax.z) * 0.5f);
        return GltfRenderOptions.DEFAULT
                .withTransform(offset, rotation, new Vector3f(scale));
    }

    /** Largest axis extent of the bounds. */
    public static float maxDimension(GltfBounds bounds) {
        // sub writes into a new vector, so the vectors returned by the bounds are not changed
        // here.
        Vector3f size = bounds.maximum().sub(bounds.minimum(), new Vector3f());
        return Math.max(0.0001f, Math.max(size.x, Math.max(size.y, size.z)));
    }
}
