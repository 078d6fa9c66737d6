package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.entity.vehicle.ExhaustSmokeEntity;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Plays the evanescent smoke model as a short-lived, growing and spinning puff
 * for an exhaust smoke entity. Only nearby puffs are drawn, and each one claims
 * from the smoke budget shared with {@link SmokeCloudRenderer}.
 */
public final class ExhaustSmokeRenderer extends EntityRenderer<ExhaustSmokeEntity> {

    private static final GltfModelHandle MODEL = GltfApi.model(
            new ResourceLocation("mesozoic",
                    "models/gltf/effects/evanescent_smoke.glb"));

    /** Start and end scale of a puff over its life. */
    private static final float BASE_SCALE = 0.10F;
    private static final float MAX_SCALE  = 0.28F;

    public ExhaustSmokeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F;   // no shadow for a puff of smoke
    }

    @Override
    public void m_7392_(ExhaustSmokeEntity entity, float yaw, float partial, PoseStack poses,
                         MultiBufferSource buffers, int light) {
        // Only puffs within 16 blocks get the model.
        if (this.f_114476_.m_114471_(entity) > 256.0) {
            return;
        }
        // Also respect the shared frame budget.
        if (!SmokeCloudRenderer.claimBudget()) {
            return;
        }
        float p = entity.progress(partial);
        // Grows from BASE to MAX over the puff's life.
        float scale = BASE_SCALE + (MAX_SCALE - BASE_SCALE) * p;
        // The spin is in degrees, as the conversion below shows. It grows 0.15 per unit of
        // f_19797_, so 100 gives 15 degrees.
        float spin = (entity.f_19797_ + partial) * 0.15F;

        // Clip time advances 0.05 per unit of f_19797_, so 20 gives 1.0.
        GltfRenderOptions options = GltfRenderOptions.DEFAULT
                .withTransform(new Vector3f(0.0F, 0.0F, 0.0F),
                               new Quaternionf().rotationY((float) Math.toRadians(spin)),
                               new Vector3f(scale))
                .withAnimation("Animation", (entity.f_19797_ + partial) * 0.05F);

        // Drawn at full brightness.
        GltfApi.renderBuffered(MODEL, new GltfRenderContext(
                poses, buffers, 15728880, OverlayTexture.f_118083_, options));
        // This runs only for puffs that passed both checks above.
        super.m_7392_(entity, yaw, partial, poses, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(ExhaustSmokeEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
