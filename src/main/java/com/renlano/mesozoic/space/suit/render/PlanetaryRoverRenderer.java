/*
 * Draws a rover from up to three GLB models that all start from the same yaw rotation: a chassis,
 * a solar wing, and a drill that is drawn only while the entity reports its drill active. Each
 * part waits on its own bounds, so a part whose bounds are not yet present is skipped without
 * holding back the others. Each handle is created once in a static field and shared by every
 * rover.
 */
package com.renlano.mesozoic.space.suit.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.client.GltfPlacement;
import com.renlano.mesozoic.space.rover.PlanetaryRoverEntity;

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

/**
 * Rover planetário: chassi, asa solar e, quando ativa, a broca girando.
 */
public class PlanetaryRoverRenderer extends EntityRenderer<PlanetaryRoverEntity> {
    private static final ResourceLocation CHASSIS_LOC =
        new ResourceLocation("mesozoic", "models/gltf/vehicles/runtime/field_utv/field_utv_lod0.glb");
    private static final ResourceLocation SOLAR_WING_LOC =
        new ResourceLocation("mesozoic", "models/gltf/space/solar_array_unfolding.glb");
    private static final ResourceLocation DRILL_ARM_LOC =
        new ResourceLocation("mesozoic", "models/gltf/space/europa_thermal_drill.glb");

    private static final GltfModelHandle CHASSIS_HANDLE = GltfApi.model(CHASSIS_LOC);
    private static final GltfModelHandle SOLAR_HANDLE = GltfApi.model(SOLAR_WING_LOC);
    private static final GltfModelHandle DRILL_HANDLE = GltfApi.model(DRILL_ARM_LOC);

    public PlanetaryRoverRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 1.15f;
    }

    @Override
    public void m_7392_(PlanetaryRoverEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // Using 180 minus the entity yaw both negates the yaw and turns the models half a turn:
        // yaw 90 gives 90 degrees and yaw 0 gives 180. Every part starts from this rotation, which
        // keeps them aligned.
        Quaternionf yawRot = new Quaternionf()
            .rotationY((float) Math.toRadians(180.0f - entityYaw));

        GltfApi.bounds(CHASSIS_HANDLE).ifPresent(bounds -> {
            GltfRenderOptions opts = GltfPlacement.grounded(bounds, 1.85f, 0f, 0f, 0f, yawRot);
            GltfApi.renderBuffered(CHASSIS_HANDLE,
                new GltfRenderContext(poseStack, buffer, packedLight, OverlayTexture.f_118083_, opts));
        });

        GltfApi.bounds(SOLAR_HANDLE).ifPresent(bounds -> {
            // The solar wing is drawn 0.85 tall with the offsets (0, 1.55, -0.35) passed to
            // GltfPlacement.grounded, where the chassis gets all zeros, so it sits apart from the
            // chassis.
            GltfRenderOptions opts = GltfPlacement.grounded(bounds, 0.85f, 0f, 1.55f, -0.35f, yawRot);
            GltfApi.renderBuffered(SOLAR_HANDLE,
                new GltfRenderContext(poseStack, buffer, packedLight, OverlayTexture.f_118083_, opts));
        });

        if (entity.isDrillActive()) {
            // The drill spins 0.35 rad per tick on top of the rover yaw. Copying yawRot into a new
            // quaternion first matters because rotateY changes the quaternion it is called on,
            // which would otherwise alter the shared rotation.
            float spinAngle = (entity.f_19797_ + partialTick) * 0.35f;
            Quaternionf drillRot = new Quaternionf(yawRot).rotateY(spinAngle);
            GltfApi.bounds(DRILL_HANDLE).ifPresent(bounds -> {
                GltfRenderOptions opts = GltfPlacement.grounded(bounds, 0.95f, 0f, 0.25f, 1.35f, drillRot);
                GltfApi.renderBuffered(DRILL_HANDLE,
                    new GltfRenderContext(poseStack, buffer, packedLight, OverlayTexture.f_118083_, opts));
            });
        }

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(PlanetaryRoverEntity entity) {
        return new ResourceLocation("mesozoic", "textures/block/vab_flight_terminal.png");
    }
}
