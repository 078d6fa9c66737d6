/*
 * Draws the Failuresaurus entity with an embryo glTF model, using a runtime copy once its bounds
 * have loaded and the default asset otherwise. Both the culling check and the draw stop beyond
 * 0.85 times Config.faunaRenderDistance, compared on squared distances. The model is turned to the
 * entity's yaw and placed through GltfPlacement.grounded, with m_20206_ as its height argument.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.Config;
import com.renlano.mesozoic.FailuresaurusEntity;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

public final class FailuresaurusRenderer extends EntityRenderer<FailuresaurusEntity> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("mesozoic", "models/gltf/dinosaurs/embryo.glb");

    private static final GltfModelHandle MODEL_HANDLE = GltfApi.model(MODEL);

    // Runtime asset, used once its bounds are available; MODEL is the fallback.
    private static final GltfModelHandle RUNTIME_HANDLE = GltfApi.model(
            new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/embryo.glb"));

    public FailuresaurusRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.8F;
    }

    @Override
    public boolean m_5523_(FailuresaurusEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // Comparing squares avoids a square root: with a faunaRenderDistance of 64 the limit is
        // 54.4 blocks, so anything past 2959.36 squared is culled.
        final double maxDist = Config.faunaRenderDistance * 0.85;
        if (entity.m_20275_(camX, camY, camZ) > maxDist * maxDist) return false;
        if (!frustum.m_113029_(entity.m_20191_().m_82400_(0.5))) return false;
        return super.m_5523_(entity, frustum, camX, camY, camZ);
    }

    @Override
    public void m_7392_(FailuresaurusEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        final double distanceSqr = this.f_114476_.m_114471_(entity);
        final double maxDist = Config.faunaRenderDistance * 0.85;
        // The same limit is applied here as well, so the draw is guarded independently of the
        // culling override above.
        if (distanceSqr > maxDist * maxDist) return;

        // Runtime asset when it is loaded; the default model otherwise.
        final GltfModelHandle handle = GltfApi.bounds(RUNTIME_HANDLE).isPresent()
                ? RUNTIME_HANDLE
                : MODEL_HANDLE;

        // Feet grounding is handled by the shared GltfPlacement.grounded helper.
        Quaternionf orientation = new Quaternionf().rotationY((float) Math.toRadians(-entityYaw));
        // Nothing is drawn until the chosen handle reports bounds; on the fallback path the
        // default model must also have loaded. The super call below still runs either way.
        GltfApi.bounds(handle).ifPresent(bounds -> GltfApi.renderBuffered(handle, new GltfRenderContext(
                poseStack,
                buffers,
                packedLight,
                OverlayTexture.f_118083_,
                GltfPlacement.grounded(bounds, entity.m_20206_(),
                        0f, 0f, 0f, orientation))));
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(FailuresaurusEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
