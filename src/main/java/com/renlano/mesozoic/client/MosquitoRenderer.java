/*
 * Renders the mosquito as a glTF model fitted to 0.18 blocks tall and turned to face the entity's
 * yaw, with a very small shadow. Nothing is drawn until the model's bounds are available, and no
 * animation is applied.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.entity.insect.MosquitoEntity;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

public final class MosquitoRenderer extends EntityRenderer<MosquitoEntity>
{
    private static final GltfModelHandle MODEL = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/insects/mosquito.glb"));
    public MosquitoRenderer(EntityRendererProvider.Context context) { super(context); this.f_114477_ = 0.05F; }
    @Override
    public void m_7392_(MosquitoEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight)
    {
        // The yaw is negated before the Y rotation so the model turns the same way as the entity;
        // with no bounds the model draw is skipped but the base renderer still runs.
        GltfApi.bounds(MODEL).ifPresent(bounds -> GltfApi.renderBuffered(MODEL, new GltfRenderContext(poseStack, buffer, packedLight,
                OverlayTexture.f_118083_, GltfPlacement.grounded(bounds, 0.18F, 0.0F, 0.0F, 0.0F,
                        new Quaternionf().rotationY((float)Math.toRadians(-yaw))))));
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }
    @Override public ResourceLocation m_5478_(MosquitoEntity entity) { return TextureAtlas.f_118259_; }
}
