/*
 * Draws the methane boat entity as one GLB model turned to match its yaw and sized to 1.45 through
 * GltfPlacement.grounded, then hands off to the superclass. The model handle is a static field
 * shared by every boat, and nothing of the model is drawn until its bounds are present.
 */
package com.renlano.mesozoic.space.suit.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.client.GltfPlacement;
import com.renlano.mesozoic.space.planet.moon.saturnian.TitanMethaneBoatEntity;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

public class TitanMethaneBoatRenderer extends EntityRenderer<TitanMethaneBoatEntity> {
    private static final ResourceLocation MODEL_LOC =
        new ResourceLocation("mesozoic", "models/gltf/space/titan_methane_boat.glb");
    private static final GltfModelHandle HANDLE = GltfApi.model(MODEL_LOC);

    public TitanMethaneBoatRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.85f;
    }

    @Override
    public void m_7392_(TitanMethaneBoatEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        GltfApi.bounds(HANDLE).ifPresent(bounds -> {
            // Using 180 minus the yaw turns the model half a turn from the negated yaw, as the
            // rover renderer does. For example, yaw 0 gives a rotation of 180 degrees.
            Quaternionf rot = new Quaternionf().rotationY((float) Math.toRadians(180.0f - entityYaw));
            GltfRenderOptions options = GltfPlacement.grounded(bounds, 1.45f, 0f, 0f, 0f, rot);
            GltfApi.renderBuffered(HANDLE,
                new GltfRenderContext(poseStack, buffer, packedLight, OverlayTexture.f_118083_, options));
        });
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(TitanMethaneBoatEntity entity) {
        // A block texture location is returned here, although the model itself is drawn through
        // GltfApi and no texture is passed to that call.
        return new ResourceLocation("mesozoic", "textures/block/cryo_fluid_pipe.png");
    }
}
