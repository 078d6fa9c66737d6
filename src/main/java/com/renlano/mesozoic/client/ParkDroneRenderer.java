/*
 * Draws park drones from a GLB model placed by GltfPlacement.grounded, with a small bob and a
 * hover clip while powered. It skips the drone whose camera feed the current ParkSecurityScreen is
 * showing. When the model has no bounds, nothing of the drone itself is drawn, though the base
 * renderer still runs.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.client.gui.ParkSecurityScreen;
import com.renlano.mesozoic.entity.ParkDroneEntity;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public final class ParkDroneRenderer extends EntityRenderer<ParkDroneEntity> {
    public static final ResourceLocation MODEL = new ResourceLocation(
            "mesozoic", "models/gltf/machines/runtime/park_drone.glb");
    private final GltfModelHandle handle = GltfApi.model(MODEL);

    public ParkDroneRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0.45F;
    }

    @Override public void m_7392_(ParkDroneEntity entity, float yaw, float partialTicks,
                                  PoseStack poseStack, MultiBufferSource buffers, int light) {
        // Hide the drone whose camera feed is currently being viewed
        if (Minecraft.m_91087_().f_91080_ instanceof ParkSecurityScreen view
                && view.sourceEntity() == entity.m_19879_()) return;
        GltfApi.bounds(handle).ifPresent(bounds -> {
            // Time base shared by the bob and the hover clip, growing 0.05 per tick.
            var live = ((entity.f_19797_ + partialTicks) * 0.05F);
            // sin(live × 3) advances 0.15 per tick, so the bob repeats about every 42 ticks with
            // ±0.04 amplitude; unpowered drones get 0.
            float bob = entity.isPowered() ? (float) Math.sin(live * 3.0F) * 0.04F : 0.0F;
            var rotation = new org.joml.Quaternionf().rotationY((float) Math.toRadians(-yaw));
            var options = GltfPlacement.grounded(bounds, 0.85F, 0.0F, bob, 0.0F, rotation);
            // The clip is added only when the drone is powered and the model has it, so a model
            // without hover still renders, unanimated.
            if (entity.isPowered() && GltfApi.animationNames(handle).contains("hover")) {
                options = options.withAnimation("hover", live);
            }
            GltfApi.renderBuffered(handle, new GltfRenderContext(
                    poseStack, buffers, light, OverlayTexture.f_118083_, options));
        });
        super.m_7392_(entity, yaw, partialTicks, poseStack, buffers, light);
    }

    @Override public ResourceLocation m_5478_(ParkDroneEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
