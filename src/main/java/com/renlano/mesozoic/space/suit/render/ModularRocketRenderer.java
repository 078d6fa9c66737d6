package com.renlano.mesozoic.space.suit.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.client.GltfPlacement;
import com.renlano.mesozoic.space.rocket.entity.ModularRocketEntity;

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

/**
 * Renders the modular rocket as a single GLB chosen by the current stage
 * (the full assembled rocket, or the crew capsule from stage 3 on), plus the
 * engine_sea_level model at the base, rotated by the entity's gimbal pitch/yaw.
 */
public class ModularRocketRenderer extends EntityRenderer<ModularRocketEntity> {

    private static final GltfModelHandle FULL_ROCKET_MODEL = GltfApi.model(
        new ResourceLocation("mesozoic", "models/gltf/space/rocket_full_assembled.glb")
    );

    private static final GltfModelHandle ENGINE_MODEL = GltfApi.model(
        new ResourceLocation("mesozoic", "models/gltf/space/engine_sea_level.glb")
    );

    /** detached capsule only. */
    private static final GltfModelHandle CAPSULE_MODEL = GltfApi.model(
        new ResourceLocation("mesozoic", "models/gltf/space/crew_capsule_reentry.glb")
    );

    public ModularRocketRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 1.6F;
    }

    @Override
    public void m_7392_(ModularRocketEntity entity, float yaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffers, int packedLight) {

        // Stage 3 and above show only the capsule. For heightScale, stage 1 gives 8.5, stage 2
        // gives 5.2, and any other stage, including 0 or negative, gives 2.6.
        int stage = entity.getCurrentStage();
        // A partir do estágio 3 apenas a cápsula é desenhada.
        GltfModelHandle activeHandle = stage >= 3 ? CAPSULE_MODEL : FULL_ROCKET_MODEL;

        // Altura do modelo em blocos, encolhendo a cada estágio.
        float heightScale =
            stage == 1 ? 8.5f
            : stage == 2 ? 5.2f
            : 2.6f;

        // The body and the engine are drawn into the same pose stack with no push or pop between
        // them; each placement carries its own height, offset and rotation.
        GltfApi.bounds(activeHandle).ifPresent(bounds -> {
            // The tilts are applied in the model's own frame and then turned by yaw, so pitch
            // always follows the heading. Example: a gimbal pitch of 10 degrees tilts the body 3.5
            // degrees, while the engine below takes the full 10.
            Quaternionf rot = new Quaternionf()
                .rotationY((float) Math.toRadians(-yaw))
                // O corpo recebe apenas uma fração do gimbal.
                .rotateX((float) Math.toRadians(entity.getGimbalPitchDeg() * 0.35f))
                .rotateZ((float) Math.toRadians(entity.getGimbalYawDeg() * 0.35f));
            GltfRenderOptions options = GltfPlacement.grounded(bounds, heightScale, 0f, 0f, 0f, rot);
            GltfApi.renderBuffered(activeHandle,
                new GltfRenderContext(poseStack, buffers, packedLight, OverlayTexture.f_118083_, options));
        });

        // The engine is drawn at every stage, including the capsule stages, with the same yaw and
        // rotation order as the body.
        GltfApi.bounds(ENGINE_MODEL).ifPresent(bounds -> {
            // Engine abaixo do corpo, com o gimbal completo de pitch / yaw
            Quaternionf gimbalRot = new Quaternionf()
                .rotationY((float) Math.toRadians(-yaw))
                .rotateX((float) Math.toRadians(entity.getGimbalPitchDeg()))
                .rotateZ((float) Math.toRadians(entity.getGimbalYawDeg()));
            GltfRenderOptions options = GltfPlacement.grounded(bounds, 1.4f, 0f, -0.35f, 0f, gimbalRot);
            GltfApi.renderBuffered(ENGINE_MODEL,
                new GltfRenderContext(poseStack, buffers, packedLight, OverlayTexture.f_118083_, options));
        });

        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ModularRocketEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
