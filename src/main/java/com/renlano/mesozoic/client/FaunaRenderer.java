/*
 * Draws fauna entities from glTF models, choosing between a full model and two lower-detail
 * variants by squared camera distance. The render method first offers the entity to
 * MinibossGltfPresentation. If that declines, it culls by a species-scaled distance, picks a
 * detail level, builds transform, scene and animation options, and passes them to GltfApi inside a
 * pushed pose. resolveClip maps the requested clip onto clips the full model contains. The
 * visibility check applies the wider distance cap and a frustum test before vanilla's own.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.Config;
import com.renlano.mesozoic.FaunaEntity;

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

public final class FaunaRenderer<T extends FaunaEntity> extends EntityRenderer<T> {
    private static final double ANIMATION_DISTANCE_SQR = 22.0 * 22.0;
    private static final double NORMAL_RENDER_DISTANCE_SQR = 44.0 * 44.0;
    private static final double LARGE_RENDER_DISTANCE_SQR = 58.0 * 58.0;
    /**
     * Full-detail model. It is the only variant given the scene name and an animation clip, and it
     * is used when a lower-detail variant reports empty bounds.
     */
    private final GltfModelHandle model;
    private final GltfModelHandle mediumModel;
    private final GltfModelHandle distantModel;
    private final String scene;
    private final float groundOffset;

    public FaunaRenderer(EntityRendererProvider.Context context, String modelFile, String scene, float groundOffset) {
        super(context);
        model = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/mammal/" + modelFile));
        // Strips the last four characters, so "deer.glb" yields "deer_lod1.glb" and
        // "deer_lod2.glb". A name shorter than four characters makes substring throw.
        String baseFile = modelFile.substring(0, modelFile.length() - 4);
        mediumModel = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/mammal/" + baseFile + "_lod1.glb"));
        distantModel = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/mammal/" + baseFile + "_lod2.glb"));
        this.scene = scene;
        this.groundOffset = groundOffset;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // A true return means the hunt presentation already drew the entity, so only the shadow
        // radius is set before the parent render runs.
        if (MinibossGltfPresentation.render(entity, entity.huntVisual(), entity.huntEncounterState(),
                entity.huntPhase(), yaw, partialTick, poseStack, buffer, packedLight,
                f_114476_.m_114471_(entity))) {
            // Keep vanilla name tags and shadows.
            f_114477_ = Math.max(0.3F, entity.m_20205_() * 0.4F);
            super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
            return;
        }
        double distanceSqr = f_114476_.m_114471_(entity);
        double baseMaxDist = Config.faunaRenderDistance;
        double renderMaxDist;
        // Woolly mammoths and ground sloths get a cap 15% beyond the configured distance and every
        // other species 15% below it. With a setting of 48 that is 55.2 blocks (about 3047
        // squared) versus 40.8 blocks (about 1665 squared).
        switch (entity.getSpecies()) {
            case WOOLLY_MAMMOTH, GIANT_GROUND_SLOTH -> renderMaxDist = (baseMaxDist * 1.15) * (baseMaxDist * 1.15);
            default -> renderMaxDist = (baseMaxDist * 0.85) * (baseMaxDist * 0.85);
        }

        if (distanceSqr > renderMaxDist) {
            return;
        }

        // The distant variant needs more than 56 blocks, so it only appears when the culling cap
        // exceeds that. For example, a large species with a setting of 48 is culled at 55.2 blocks
        // and never reaches it.
        double animDist = Config.faunaAnimationDistance;
        double animDistSqr = animDist * animDist;
        // Distant LOD beyond 56 blocks, medium LOD beyond the animation distance,
        // full model only close to the camera.
        GltfModelHandle selected = distanceSqr > 56.0 * 56.0
                ? distantModel : distanceSqr > animDistSqr ? mediumModel : model;
        // A lower-detail file that reports empty bounds is replaced by the full model for this
        // frame.
        if (GltfApi.bounds(selected).isEmpty()) {
            selected = model;
        }
        float modelScale = entity.modelScale();
        // Shadow radius follows hitbox width: a 2-block-wide animal gets 0.9, and narrow ones stay
        // at 0.25.
        f_114477_ = Math.max(0.25F, entity.m_20205_() * 0.45F);
        Quaternionf rotation = MesozoicClientUtils.getSleepRotation(entity, yaw, partialTick);
        HuntPresentation.pose(rotation, entity, entity.huntVisual(), partialTick);
        var options = GltfRenderOptions.DEFAULT.withTransform(
                new Vector3f(0.0F, groundOffset * modelScale, 0.0F),
                rotation,
                new Vector3f(modelScale));

        // The scene name belongs to the full model, so the separately loaded detail variants are
        // drawn without one.
        if (selected == model) {
            options = options.withScene(scene);
        }
        String requestedClip = FaunaRenderAudit.clip(entity, entity.animationName());
        // Records whether the requested clip exists under its exact name, before any fallback; the
        // flag goes to the procedural animation step below.
        boolean exactClip = GltfApi.animationNames(model).contains(requestedClip);
        // A clip is applied only within the animation distance, on the full model, and only when
        // that model lists at least one clip.
        if (distanceSqr <= animDistSqr && selected == model && !GltfApi.animationNames(model).isEmpty()) {
            options = options.withAnimation(resolveClip(requestedClip), entity.animationSeconds(partialTick));
        }
        // Reports the detail level drawn: 0 for full, 1 for medium, 2 for distant.
        FaunaRenderAudit.rendered(entity, selected == model ? 0 : selected == mediumModel ? 1 : 2);

        // The push and pop confine the procedural and model transforms to this draw, so the decals
        // and the parent render see the unchanged pose.
        poseStack.m_85836_();
        MesozoicClientUtils.applyProceduralFaunaAnimation(entity, poseStack, partialTick, exactClip);
        GltfApi.renderBuffered(selected, new GltfRenderContext(poseStack,
                TintedMultiBufferSource.wrap(buffer, entity), packedLight, OverlayTexture.f_118083_, options));
        poseStack.m_85849_();
        HuntPresentation.decals(entity, entity.huntVisual(), yaw, poseStack, buffer, packedLight,
                entity.m_20205_(), entity.m_20206_(), entity.m_20205_());
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Tries the exact name, then "rest" for a requested "sleep", then "idle". For example, "run"
     * with clips [idle, walk] gives "idle"; with no idle clip the unmatched name is returned
     * unchanged.
     */
    private String resolveClip(String requested) {
        List<String> clips = GltfApi.animationNames(model);
        if (clips.contains(requested)) return requested;
        if (requested.equals("sleep") && clips.contains("rest")) return "rest";
        // A missing clip falls back to a loaded idle clip when there is one.
        return clips.contains("idle") ? "idle" : requested;
    }

    @Override
    public boolean m_5523_(T entity, Frustum camera, double x, double y, double z) {
        // Entities with an active hunt visual use the miniboss visibility rules instead.
        if (entity.huntVisual() > 0) return MinibossGltfPresentation.shouldRender(entity, camera, x, y, z);
        double baseMax = Config.faunaRenderDistance;
        // Uses the larger 15% cap for every species; the render method later culls ordinary
        // species at the tighter 85% cap.
        double maxDist = baseMax * 1.15;
        if (entity.m_20275_(x, y, z) > maxDist * maxDist) return false;
        // The bounding box is grown by half a block on each side before the frustum test, so an
        // entity whose box sits just outside the view is still drawn.
        if (!camera.m_113029_(entity.m_20191_().m_82400_(0.5))) return false;
        return super.m_5523_(entity, camera, x, y, z);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return TextureAtlas.f_118259_;
    }
}
