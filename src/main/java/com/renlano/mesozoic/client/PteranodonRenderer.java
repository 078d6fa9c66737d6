/*
 * Draws the pteranodon entity as a glTF model, using the runtime model file when the API reports
 * bounds for it and the base file otherwise. The culling test and the draw method each reject
 * entities farther than 1.15 times Config.faunaRenderDistance. The draw method builds a transform
 * from the sleep rotation, the entity's pitch and its model scale. Skinned animation is rationed
 * across all pteranodon renderers through two static fields that count animated draws within a 16
 * ms time bucket, so every instance shares the cap in Config.maxSkinnedAnimationsPerFrame.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.Config;
import com.renlano.mesozoic.PteranodonEntity;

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

public final class PteranodonRenderer extends EntityRenderer<PteranodonEntity> {
    private static final GltfModelHandle MODEL = GltfApi.model(
            new ResourceLocation("mesozoic", "models/gltf/dinosaurs/pteranodon.glb"));
    private static final GltfModelHandle RUNTIME_MODEL = GltfApi.model(
            new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/pteranodon.glb"));
    /**
     * Shared by all instances. It holds the time bucket of the last draw and starts at -1, so the
     * first draw always resets the counter.
     */
    private static long lastRenderFrameTime = -1L;
    private static int skinnedAnimationsThisFrame = 0;

    public PteranodonRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.7F;
    }

    /**
     * Accepts the entity only when three checks pass. Its m_20275_ value must be within the square
     * of 1.15 times the fauna render distance, the frustum must accept the box passed through
     * m_82400_(0.5D), and the parent check must agree. The cheap distance test runs first.
     */
    @Override
    public boolean m_5523_(PteranodonEntity pteranodon, Frustum frustum, double x, double y, double z) {
        double maxDistance = Config.faunaRenderDistance * 1.15D;
        return pteranodon.m_20275_(x, y, z) <= maxDistance * maxDistance
                && frustum.m_113029_(pteranodon.m_20191_().m_82400_(0.5D))
                && super.m_5523_(pteranodon, frustum, x, y, z);
    }

    @Override
    public void m_7392_(PteranodonEntity pteranodon, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight) {
        double distanceSq = this.f_114476_.m_114471_(pteranodon);
        double maxDistance = Config.faunaRenderDistance * 1.15D;
        // With a render distance of 64, the limit is 73.6 blocks, which is compared as 5416.96
        // because both sides are squared.
        if (distanceSq > maxDistance * maxDistance) {
            return;
        }
        GltfModelHandle model = GltfApi.bounds(RUNTIME_MODEL).isPresent() ? RUNTIME_MODEL : MODEL;
        float scale = pteranodon.modelScale();
        // Recomputed on every draw as 0.3 when m_6162_ is true and 0.7 otherwise, overriding the
        // value set in the constructor.
        this.f_114477_ = pteranodon.m_6162_() ? 0.3F : 0.7F;
        float pitch = pteranodon.m_146909_();
        // Starts from the shared sleep rotation and then tilts about X by the entity's pitch in
        // radians, so the pitch is applied in the already rotated frame.
        Quaternionf rotation = MesozoicClientUtils
                .getSleepRotation(pteranodon, entityYaw, partialTicks)
                .rotateX((float) Math.toRadians(pitch));
        GltfRenderOptions options = GltfRenderOptions.DEFAULT.withTransform(new Vector3f(), rotation, new Vector3f(scale));
        // Integer division gives 16 ms buckets: 1000 ms and 1007 ms both map to 62, and 1008 ms
        // maps to 63. The first draw in a new bucket clears the shared counter.
        long frameTime = System.currentTimeMillis() / 16L;
        if (frameTime != lastRenderFrameTime) {
            lastRenderFrameTime = frameTime;
            skinnedAnimationsThisFrame = 0;
        }
        double animationDistance = Config.faunaAnimationDistance;
        // Animation needs the entity within Config.faunaAnimationDistance and room left under the
        // per-bucket cap. Otherwise the model is still drawn, just unanimated.
        boolean allowAnimation = distanceSq <= animationDistance * animationDistance
                && skinnedAnimationsThisFrame < Config.maxSkinnedAnimationsPerFrame;
        if (allowAnimation) {
            List<String> animations = GltfApi.animationNames(model);
            if (!animations.isEmpty()) {
                // Uses the entity's own clip when the model has one by that name, and otherwise
                // falls back to the first listed clip.
                String animationName = animations.contains(pteranodon.animationName()) ? pteranodon.animationName() : animations.iterator().next();
                options = options.withAnimation(animationName, pteranodon.animationSeconds(partialTicks));
                // Counted only when a clip was actually applied, so models without clips do not
                // use up the cap.
                skinnedAnimationsThisFrame++;
            }
        }
        GltfApi.renderBuffered(model, new GltfRenderContext(
                poseStack,
                TintedMultiBufferSource.wrap(buffers, pteranodon),
                packedLight,
                OverlayTexture.f_118083_,
                options));
        // Runs the parent draw after the model, with the same pose stack and buffers.
        super.m_7392_(pteranodon, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(PteranodonEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
