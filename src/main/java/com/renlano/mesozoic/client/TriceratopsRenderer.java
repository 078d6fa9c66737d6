/*
 * Draws the triceratops entity from a glTF model, first culling it by a configured distance and
 * the view frustum, then building a transform from the sleep rotation, the pitch and the model
 * scale. The runtime model is used once its bounds are available; otherwise the base model is
 * used. Skinned animation is applied only near the camera and under a per-frame cap. Every
 * instance of this renderer shares the two static fields that track that cap, so all triceratops
 * drawn in the same 16 ms window count against one budget.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.TriceratopsEntity;

import java.util.List;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class TriceratopsRenderer extends EntityRenderer<TriceratopsEntity> {
    private static final GltfModelHandle MODEL = GltfApi.model(new net.minecraft.resources.ResourceLocation("mesozoic", "models/gltf/dinosaurs/triceratops.glb"));
    private static final GltfModelHandle RUNTIME_MODEL = GltfApi.model(new net.minecraft.resources.ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/triceratops.glb"));
    /**
     * The -1 start value matches no real frame bucket, so the first render always resets the
     * counter.
     */
    private static long lastRenderFrameTime = -1L;
    private static int skinnedAnimationsThisFrame = 0;

    public TriceratopsRenderer(EntityRendererProvider.Context ctx) { super(ctx); this.f_114477_ = 1F; }
    @Override public boolean m_5523_(TriceratopsEntity e, net.minecraft.client.renderer.culling.Frustum frustum, double x, double y, double z) {
        // Both checks compare squared distances. With faunaRenderDistance 64, max is 73.6, and
        // anything past 73.6² ≈ 5417 is skipped. The bounding box is grown by 0.5 before the
        // frustum test.
        double max = com.renlano.mesozoic.Config.faunaRenderDistance * 1.15D; if (e.m_20275_(x,y,z) > max*max) return false; if (!frustum.m_113029_(e.m_20191_().m_82400_(0.5D))) return false; return super.m_5523_(e,frustum,x,y,z);
    }
    @Override public void m_7392_(TriceratopsEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffer, int packedLight) {
        double distance = f_114476_.m_114471_(entity);
        double max = com.renlano.mesozoic.Config.faunaRenderDistance * 1.15D;
        if (distance > max * max) return;
        GltfModelHandle mesh = GltfApi.bounds(RUNTIME_MODEL).isPresent() ? RUNTIME_MODEL : MODEL;
        float scale = entity.modelScale(); f_114477_ = entity.m_6162_()?0.5F:1.2F; float pitch = entity.m_146909_(); Quaternionf control = MesozoicClientUtils.getSleepRotation(entity, entityYaw, partialTicks).rotateX((float)Math.toRadians(pitch));
        GltfRenderOptions options = GltfRenderOptions.DEFAULT.withTransform(new Vector3f(), control, new Vector3f(scale));
        // Milliseconds divided by 16 give the frame bucket: 1000 and 1007 both give 62, while 1008
        // gives 63 and resets the count.
        long frame = System.currentTimeMillis() / 16L; if (frame != lastRenderFrameTime) { lastRenderFrameTime = frame; skinnedAnimationsThisFrame = 0; }
        double near = com.renlano.mesozoic.Config.faunaAnimationDistance; boolean animate = distance <= near * near && skinnedAnimationsThisFrame < com.renlano.mesozoic.Config.maxSkinnedAnimationsPerFrame;
        if (animate) {
            String clip = entity.animationName();
            List<String> clips = GltfApi.animationNames(mesh);
            // A clip the model lacks falls back to "Animation" if that exists, otherwise to the
            // first listed clip. A null or empty list leaves the entity's own name unchanged.
            if (clips != null && !clips.isEmpty() && !clips.contains(clip)) clip = clips.contains("Animation") ? "Animation" : clips.iterator().next();
            // Only an applied clip uses up budget; a null or blank name renders without an
            // animation option.
            if (clip != null && !clip.isBlank()) { options = options.withAnimation(clip, entity.animationSeconds(partialTicks)); skinnedAnimationsThisFrame++; }
        }
        GltfApi.renderBuffered(mesh, new GltfRenderContext(poseStack, TintedMultiBufferSource.wrap(buffer, entity), packedLight, OverlayTexture.f_118083_, options));
        super.m_7392_(entity,entityYaw,partialTicks,poseStack,buffer,packedLight);
    }
    @Override public net.minecraft.resources.ResourceLocation m_5478_(TriceratopsEntity e) { return net.minecraft.client.renderer.texture.TextureAtlas.f_118259_; }
}
