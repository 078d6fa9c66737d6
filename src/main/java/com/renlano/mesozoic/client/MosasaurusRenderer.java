/*
 * Draws the mosasaurus as a glTF model, switching to a shared miniboss presentation whenever that
 * helper reports it has drawn the hunt form. Outside that path it culls by a configured distance,
 * builds an orientation from sleep, pitch and hunt pose, and picks an animation under a per-frame
 * budget. The model goes through a tinting buffer wrapper, with an aquatic platform saddle and
 * hunt decals drawn afterwards. The static frame counter is shared by every instance of this
 * renderer, so the animation budget covers all mosasaurs drawn in the same time bucket.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.Config;
import com.renlano.mesozoic.MosasaurusEntity;

import java.util.List;

import me.danialisntcool.gltfapi.api.client.GltfApi;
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

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class MosasaurusRenderer extends EntityRenderer<MosasaurusEntity> {
    /**
     * Used only when the runtime model's bounds are not yet available.
     */
    private static final GltfModelHandle MODEL = GltfApi.model(
            new ResourceLocation("mesozoic", "models/gltf/dinosaurs/mosasaurus.glb"));
    private static final GltfModelHandle RUNTIME_MODEL = GltfApi.model(new ResourceLocation(
            "mesozoic", "models/gltf/dinosaurs/runtime/mosasaurus.glb"));

    private static final GltfModelHandle PLATFORM_SADDLE_AQUATIC_MODEL = GltfApi.model(
            new ResourceLocation("mesozoic", "models/gltf/saddles/platform_saddle_aquatic.glb"));

    /**
     * Time bucket of the last render, in units of currentTimeMillis / 16, used to reset the
     * animation counter below.
     */
    private static long lastRenderFrameTime = -1;
    /**
     * Number of mosasaurs given a skinned animation in the current bucket; compared against
     * Config.maxSkinnedAnimationsPerFrame.
     */
    private static int skinnedAnimationsThisFrame = 0;

    public MosasaurusRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 1.0F;
    }

    @Override
    public void m_7392_(MosasaurusEntity entity, float yaw, float partial, PoseStack poseStack,
                         MultiBufferSource buffer, int packedLight) {
        // When the miniboss helper returns true it has already drawn the entity, so only the
        // shadow and the base renderer's extras remain; the shadow radius scales with hitbox width
        // but never drops below 0.3.
        if (MinibossGltfPresentation.render(entity, entity.huntVisual(), entity.huntEncounterState(),
                entity.huntPhase(), yaw, partial, poseStack, buffer, packedLight, f_114476_.m_114471_(entity))) {
            this.f_114477_ = Math.max(0.3f, entity.m_20205_() * 0.4F);
            super.m_7392_(entity, yaw, partial, poseStack, buffer, packedLight);
            return;
        }
        // Squared distances are compared so no square root is needed; with faunaRenderDistance 64
        // the cutoff is 73.6 blocks, i.e. 5416.96 squared.
        double distSq = this.f_114476_.m_114471_(entity);
        double cutoff = Config.faunaRenderDistance * 1.15;
        if (distSq > cutoff * cutoff) {
            return;
        }
        // Prefers the runtime model and falls back to the base model until the runtime model's
        // bounds have loaded.
        GltfModelHandle handle = GltfApi.bounds(RUNTIME_MODEL).isPresent()
                ? RUNTIME_MODEL : MODEL;
        float scale = entity.modelScale();

        this.f_114477_ = entity.m_6162_() ? 0.5f : 1.2f;

        float pitch = entity.m_146909_();
        // Sleep rotation comes first, then the pitch is applied about X, and the hunt pose adjusts
        // the same quaternion in place, so the later saddle render inherits all three.
        Quaternionf orientation = MesozoicClientUtils.getSleepRotation(entity, yaw, partial)
                .rotateX((float) Math.toRadians(pitch));
        HuntPresentation.pose(orientation, entity, entity.huntVisual(), partial);
        GltfRenderOptions options = GltfRenderOptions.DEFAULT.withTransform(
                new Vector3f(), orientation, new Vector3f(scale));

        // Buckets of roughly 16 ms stand in for frames; the first render in a new bucket resets
        // the shared counter.
        long now = System.currentTimeMillis() / 16;
        if (now != lastRenderFrameTime) {
            lastRenderFrameTime = now;
            skinnedAnimationsThisFrame = 0;
        }
        double animCutoff = Config.faunaAnimationDistance;
        // Animation needs both closeness and remaining budget; past either limit the model renders
        // in its static pose.
        boolean animate = distSq <= animCutoff * animCutoff
                && skinnedAnimationsThisFrame < Config.maxSkinnedAnimationsPerFrame;
        if (animate) {
            String name = entity.animationName();
            List<String> available = GltfApi.animationNames(handle);
            // If the entity's clip is missing from the model, "Animation" is tried first and then
            // whatever name the list yields first; a null or empty list leaves the requested name
            // untouched.
            if (available != null && !available.isEmpty() && !available.contains(name)) {
                name = available.contains("Animation")
                        ? "Animation"
                        : available.iterator().next();
            }
            // A blank or null name skips animation and does not use up budget.
            if (name != null && !name.isBlank()) {
                options = options.withAnimation(name, entity.animationSeconds(partial));
                skinnedAnimationsThisFrame++;
            }
        }
        GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack,
                TintedMultiBufferSource.wrap(buffer, entity), packedLight, OverlayTexture.f_118083_, options));

        // Saddle visual
        if (!entity.m_6162_() && (entity.getPersistentData().m_128471_("MesozoicPlatformSaddle") || (entity.companion() != null && entity.companion().saddled()))) {
            GltfApi.bounds(PLATFORM_SADDLE_AQUATIC_MODEL).ifPresent(sBounds -> {
                GltfRenderOptions sOpts = com.renlano.mesozoic.client.GltfPlacement.grounded(
                        sBounds, 2.8f * scale, 0.0f, 1.15f * scale, 0.0f, orientation);
                // Draws into the raw buffer, so the saddle is not tinted.
                GltfApi.renderBuffered(PLATFORM_SADDLE_AQUATIC_MODEL, new GltfRenderContext(poseStack, buffer, packedLight, OverlayTexture.f_118083_, sOpts));
            });
        }
        HuntPresentation.decals(entity, entity.huntVisual(), yaw, poseStack, buffer, packedLight,
                entity.m_20205_(), entity.m_20206_(), entity.m_20205_());
        super.m_7392_(entity, yaw, partial, poseStack, buffer, packedLight);
    }

    @Override
    public boolean m_5523_(MosasaurusEntity entity, Frustum frustum, double x, double y, double z) {
        // Hunt-form entities defer entirely to the miniboss culling rule.
        if (entity.huntVisual() > 0) return MinibossGltfPresentation.shouldRender(entity, frustum, x, y, z);
        double distSq = entity.m_20275_(x, y, z);
        double cutoff = Config.faunaRenderDistance * 1.15;
        if (distSq > cutoff * cutoff) return false;
        // The bounding box is grown by 0.5 on each side before the frustum test so model parts
        // reaching past the hitbox are not clipped early.
        if (!frustum.m_113029_(entity.m_20191_().m_82400_(0.5))) return false;
        return super.m_5523_(entity, frustum, x, y, z);
    }

    @Override
    public ResourceLocation m_5478_(MosasaurusEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
