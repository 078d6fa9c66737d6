/*
 * Draws a discarded rocket piece as a GLB model that tumbles over time. The entity's part type
 * picks one of two static model handles. The draw waits on GltfApi.bounds, so nothing of the model
 * is drawn until its bounds are present. The superclass call runs afterwards in either case.
 */
package com.renlano.mesozoic.space.suit.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.client.GltfPlacement;
import com.renlano.mesozoic.space.rocket.entity.DecoupledStageEntity;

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

public class DecoupledStageRenderer extends EntityRenderer<DecoupledStageEntity> {
    // Handles GLTF por tipo de peça descartada.
    private static final GltfModelHandle BOOSTER_MODEL =
            GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/space/booster_solid_radial.glb"));
    private static final GltfModelHandle FAIRING_MODEL =
            GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/space/fairing_cone_left.glb"));

    public DecoupledStageRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.6F;
    }

    @Override
    public void m_7392_(DecoupledStageEntity entity, float yaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight) {
        // Part types 2 and above get the fairing model. Every lower value, including 0, 1 and
        // negatives, falls back to the booster.
        GltfModelHandle handle = entity.getPartType() >= 2 ? FAIRING_MODEL : BOOSTER_MODEL;
        // A peça gira em tumble conforme o tempo de vida da entidade.
        GltfApi.bounds(handle).ifPresent(bounds -> {
            // Spin grows by 0.08 rad per tick, and partialTick smooths it between ticks. For
            // example, at f_19797_ 100 and partialTick 0.5 the spin is 8.04 rad on X and 4.02 rad
            // on Z, while Y follows the negated entity yaw.
            float spin = (entity.f_19797_ + partialTick) * 0.08F;
            Quaternionf rot = new Quaternionf().rotationXYZ(spin, (float) Math.toRadians(-yaw), spin * 0.5F);
            GltfRenderOptions options = GltfPlacement.grounded(bounds, 2.2F, 0F, 0F, 0F, rot);
            GltfApi.renderBuffered(handle,
                    new GltfRenderContext(poseStack, buffers, packedLight, OverlayTexture.f_118083_, options));
        });
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(DecoupledStageEntity entity) {
        return TextureAtlas.f_118259_; // dummy texture, o modelo GLB traz seus próprios materiais
    }
}
