/*
 * Draws Anhanguera entities from a glTF model. Drawing is culled at the configured fauna distance
 * plus 15 percent, the runtime model is preferred once its bounds exist, and the model is placed
 * with a sleep-aware rotation, pitch and entity scale. Skinned animation is limited by a frame
 * budget shared through static fields by every Anhanguera drawn, reset in roughly 16 ms windows.
 * The model is drawn through a tinted buffer wrapper, while super's render gets the raw buffers.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.AnhangueraEntity;
import com.renlano.mesozoic.Config;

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
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class AnhangueraRenderer extends EntityRenderer<AnhangueraEntity> {
    /**
     * Fallback model, used while the runtime model has no bounds.
     */
    private static final GltfModelHandle MODEL = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/dinosaurs/anhanguera.glb"));
    private static final GltfModelHandle RUNTIME_MODEL = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/anhanguera.glb"));
    /**
     * Static and shared by all instances: the time window last seen and the count of animated
     * renders within it.
     */
    private static long lastRenderFrameTime = -1;
    private static int skinnedAnimationsThisFrame = 0;

    public AnhangueraRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.7f;
    }

    @Override
    public boolean m_5523_(AnhangueraEntity entity, Frustum frustum, double x, double y, double z) {
        // With faunaRenderDistance 64, the limit is 73.6 blocks, compared squared as 5416.96.
        double maxDist = Config.faunaRenderDistance * 1.15D;
        if (entity.m_20275_(x, y, z) > (maxDist * maxDist)) return false;
        if (!frustum.m_113029_(entity.m_20191_().m_82400_(0.5D))) return false;
        return super.m_5523_(entity, frustum, x, y, z);
    }

    @Override
    public void m_7392_(AnhangueraEntity entity, float yaw, float partial, PoseStack poses, MultiBufferSource buffers, int light) {
        // Checks the same limit again against the squared camera distance.
        double distanceSqr = this.f_114476_.m_114471_(entity);
        double maxDist = Config.faunaRenderDistance * 1.15D;
        if (distanceSqr > (maxDist * maxDist)) return;

        // Bounds presence serves as the readiness check for the runtime model.
        GltfModelHandle handle = GltfApi.bounds(RUNTIME_MODEL).isPresent() ? RUNTIME_MODEL : MODEL;
        float scale = entity.modelScale();
        // m_6162_ true gives 0.3; otherwise 0.7.
        this.f_114477_ = entity.m_6162_() ? 0.3f : 0.7f;
        float pitch = Mth.m_14179_(partial, entity.f_19860_, entity.m_146909_());
        // The pitch rotation about X is applied after the sleep rotation.
        Quaternionf rotation = MesozoicClientUtils.getSleepRotation(entity, yaw, partial).rotateX((float) Math.toRadians(pitch));
        // Lifts the model by 0.34 times the scale, so a scale of 2 gives 0.68.
        GltfRenderOptions options = GltfRenderOptions.DEFAULT.withTransform(new Vector3f(0, 0.34F * scale, 0), rotation, new Vector3f(scale));
        
        // reset the skinned-animation budget roughly once per 16 ms frame
        long frameNow = System.currentTimeMillis() / 16;
        // The window index is milliseconds divided by 16, so the counter clears when that integer
        // changes and not exactly once per rendered frame.
        if (frameNow != lastRenderFrameTime) {
            lastRenderFrameTime = frameNow;
            skinnedAnimationsThisFrame = 0;
        }

        double animDist = Config.faunaAnimationDistance;
        // Both the animation distance and the remaining budget must allow it; entities past either
        // limit render without an animation option.
        boolean allowAnimation = distanceSqr <= (animDist * animDist) && skinnedAnimationsThisFrame < Config.maxSkinnedAnimationsPerFrame;
        
        if (allowAnimation) {
            List<String> clips = GltfApi.animationNames(handle);
            if (!clips.isEmpty()) {
                // If the entity's clip name is missing from the model, the first listed clip plays
                // instead.
                String clip = clips.contains(entity.animationName()) ? entity.animationName() : clips.iterator().next();
                options = options.withAnimation(clip, entity.animationSeconds(partial));
                // Counts against the budget only when a clip was actually applied.
                skinnedAnimationsThisFrame++;
            }
        }
        
        // The tint wrapper covers only the model; super's render below uses the unwrapped buffers.
        GltfApi.renderBuffered(handle, new GltfRenderContext(poses, TintedMultiBufferSource.wrap(buffers, entity), light, OverlayTexture.f_118083_, options));
        super.m_7392_(entity, yaw, partial, poses, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(AnhangueraEntity entity) {
        // Returns the block atlas location rather than a texture of its own.
        return TextureAtlas.f_118259_;
    }
}
