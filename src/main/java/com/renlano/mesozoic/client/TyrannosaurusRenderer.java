/*
 * Draws the tyrannosaurus entity from a glTF model through the same steps as the triceratops
 * renderer: distance and frustum culling, the runtime model when its bounds exist, a transform
 * from the sleep rotation and model scale, and animation limited by distance and a per-frame cap.
 * Its static frame fields are separate from the triceratops ones, so each species has its own
 * per-frame animation budget. Unlike the triceratops, it applies no entity pitch and has no
 * "Animation" fallback clip.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.TyrannosaurusEntity;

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
import org.joml.Vector3f;

public final class TyrannosaurusRenderer extends EntityRenderer<TyrannosaurusEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("mesozoic", "models/gltf/dinosaurs/tyrannosaurus.glb");
    private static final GltfModelHandle MODEL_HANDLE = GltfApi.model(MODEL);
private static final GltfModelHandle RUNTIME_HANDLE = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/dinosaurs/runtime/tyrannosaurus.glb"));
/**
 * Shared by every tyrannosaurus rendered; the -1 start value forces a reset on the first render.
 */
private static long lastRenderFrameTime = -1L;
private static int skinnedAnimationsThisFrame = 0;

    public TyrannosaurusRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 1.5f;
    }

    @Override
    public boolean m_5523_(TyrannosaurusEntity e, net.minecraft.client.renderer.culling.Frustum frustum, double x, double y, double z) {
        double max = com.renlano.mesozoic.Config.faunaRenderDistance * 1.15D;
        // Squared-distance check against the configured distance plus 15%; the box is inflated by
        // 0.5 before the frustum test.
        if (e.m_20275_(x, y, z) > max * max) return false;
        if (!frustum.m_113029_(e.m_20191_().m_82400_(0.5D))) return false;
        return super.m_5523_(e, frustum, x, y, z);
    }

    @Override
    public void m_7392_(TyrannosaurusEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        double distance = this.f_114476_.m_114471_(entity);
        double max = com.renlano.mesozoic.Config.faunaRenderDistance * 1.15D;
        // m_114471_ is compared with max squared, as in the cull test above, so an entity that
        // passes the cull but is still too far is dropped here.
        if (distance > max * max) return;
        GltfModelHandle mesh = GltfApi.bounds(RUNTIME_HANDLE).isPresent() ? RUNTIME_HANDLE : MODEL_HANDLE;
float scale = entity.modelScale();
// Set on every render rather than only in the constructor: 0.45 when m_6162_ is true, otherwise
// 1.5.
this.f_114477_ = entity.m_6162_()?0.45F:1.5F;
Quaternionf control = MesozoicClientUtils.getSleepRotation(entity, entityYaw, partialTicks);
GltfRenderOptions options = GltfRenderOptions.DEFAULT.withTransform(new Vector3f(), control, new Vector3f(scale));
// 16 ms buckets: at 2000 ms the bucket is 125, and the count resets when 2016 ms yields 126.
long frame = System.currentTimeMillis() / 16L; if(frame!=lastRenderFrameTime){lastRenderFrameTime=frame;skinnedAnimationsThisFrame=0;}
double near = com.renlano.mesozoic.Config.faunaAnimationDistance; boolean animate = distance <= near*near && skinnedAnimationsThisFrame < com.renlano.mesozoic.Config.maxSkinnedAnimationsPerFrame;
// An animation name the model lacks falls back to the first listed clip. An empty list leaves the
// model unanimated and costs no budget.
if (animate) { java.util.List<String> clips = GltfApi.animationNames(mesh); if (!clips.isEmpty()) { String clip = clips.contains(entity.animationName()) ? entity.animationName() : clips.iterator().next(); options = options.withAnimation(clip, entity.animationSeconds(partialTicks)); skinnedAnimationsThisFrame++; } }
        GltfApi.renderBuffered(
                mesh,
                new GltfRenderContext(
                        poseStack,
                        TintedMultiBufferSource.wrap(buffer, entity),
                        packedLight,
                        OverlayTexture.f_118083_,
                        options
                )
        );
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(TyrannosaurusEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
