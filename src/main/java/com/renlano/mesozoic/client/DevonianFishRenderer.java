/*
 * Draws a fish entity from a glTF model, loaded by file name from the mesozoic fish runtime
 * folder. The draw method skips any entity farther than a configured distance, allowing a longer
 * limit for models scaled above 1.5. It then builds a rotation from the entity's yaw offset and
 * pitch, centres and scales the model on its bounding box, and adds an animation clip only when
 * the entity is within a second configured distance. A separate check rejects entities beyond the
 * longest limit before it runs the frustum test.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.Config;
import com.renlano.mesozoic.entity.deeptime.DevonianFishEntity;

import java.util.List;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class DevonianFishRenderer<T extends DevonianFishEntity> extends EntityRenderer<T> {
    private static final double NORMAL_RENDER_DISTANCE_SQR = 4096.0D; // 64 blocks
    private static final double LARGE_RENDER_DISTANCE_SQR = 9216.0D; // 96 blocks
    private final GltfModelHandle model;

    public DevonianFishRenderer(EntityRendererProvider.Context context, String file) {
        super(context);
        this.model = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/fish/runtime/" + file));
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
        double distanceSqr = this.f_114476_.m_114471_(entity);
        double baseMaxDist = Config.faunaRenderDistance;
        // Both sides are squared so they compare directly with distanceSqr. For example, with
        // faunaRenderDistance 64, a model scaled above 1.5 draws up to 73.6 blocks (5416.96
        // squared), and any other model draws up to 54.4 blocks (2959.36 squared).
        double maxDistanceSqr = entity.modelScale() > 1.5F
                ? (baseMaxDist * 1.15D) * (baseMaxDist * 1.15D)
                : (baseMaxDist * 0.85D) * (baseMaxDist * 0.85D);
        if (distanceSqr > maxDistanceSqr) return;
        this.f_114477_ = Math.max(0.18F, entity.m_20205_() * 0.35F);
        float pitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        // The yaw is negated and shifted by the model's own offset before the pitch tilts the
        // model about X.
        Quaternionf rotation = new Quaternionf()
                .rotationY((float) Math.toRadians(entity.modelYawOffsetDegrees() - yaw))
                .rotateX((float) Math.toRadians(pitch));
        // When no bounds are available, the model is skipped, but the super call below still runs.
        GltfApi.bounds(this.model).ifPresent(bounds -> {
            GltfRenderOptions options = centeredOptions(entity, bounds, rotation);
            double animDist = Config.faunaAnimationDistance;
            // Beyond the animation distance the options carry no clip, so the model is drawn
            // unanimated.
            if (distanceSqr <= animDist * animDist) {
                List<String> clips = GltfApi.animationNames(this.model);
                if (!clips.isEmpty()) {
                    // If the entity's clip name is missing from the model, the first listed clip
                    // is used instead.
                    String clip = clips.contains(entity.animationName()) ? entity.animationName() : clips.iterator().next();
                    options = options.withAnimation(clip, entity.swimAnimationSeconds(partialTick));
                }
            }
            GltfApi.renderBuffered(this.model, new GltfRenderContext(poseStack, buffer, light, OverlayTexture.f_118083_, options));
        });
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, light);
    }

    // Scales and rotates the model around the centre of its bounding box
    private GltfRenderOptions centeredOptions(T entity, GltfBounds bounds, Quaternionf rotation) {
        Vector3f min = bounds.minimum();
        Vector3f max = bounds.maximum();
        float scale = entity.modelScale();
        Vector3f center = new Vector3f((min.x + max.x) * 0.5F, (min.y + max.y) * 0.5F, (min.z + max.z) * 0.5F);
        // The centre is moved by the negative scaled centre, then rotated, so the model turns
        // about its middle. For example, bounds from (0,0,0) to (2,1,4) at scale 2 give (-2,-1,-4)
        // before rotation.
        Vector3f translation = center.mul(-scale).rotate(rotation);

        return GltfRenderOptions.DEFAULT.withTransform(translation, rotation, new Vector3f(scale));
    }

    @Override
    public boolean m_5523_(T entity, Frustum frustum, double x, double y, double z) {
        // This uses the 1.15 factor for every model, matching the longest limit in the draw
        // method.
        double maxDist = Config.faunaRenderDistance * 1.15D;

        if (entity.m_20275_(x, y, z) > maxDist * maxDist)
            return false;
        if (!frustum.m_113029_(entity.m_20191_().m_82400_(0.5D)))
            return false;

        return super.m_5523_(entity, frustum, x, y, z);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return TextureAtlas.f_118259_;
    }
}
