/*
 * Draws the Adrian Vale entity in one of two ways. In battle form, culling and drawing go to
 * MinibossGltfPresentation. Otherwise the renderer picks one of three glTF detail levels from the
 * squared camera distance, turns it by the interpolated body yaw and plays the current action's
 * clip. Placement options are worked out once per model handle and cached. The value set in the
 * constructor is changed in battle form and restored on the other path, and super's render runs
 * last on both paths.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.entity.sentinel.AdrianValeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfLodGroup;
import me.danialisntcool.gltfapi.api.client.GltfLodLevel;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

public final class AdrianValeRenderer extends EntityRenderer<AdrianValeEntity> {
    /**
     * Serves as both the value returned from m_5478_ and the model of the first detail level.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("mesozoic", "models/gltf/npc/runtime/adrian_vale_animated.glb");
    /**
     * Three levels keyed at 20, 40 and 64, the first being the animated model; select is given
     * either 0 or the distance in blocks.
     */
    private final GltfLodGroup models = new GltfLodGroup(List.of(new GltfLodLevel(20, GltfApi.model(MODEL)), new GltfLodLevel(40, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/npc/runtime/adrian_vale_lod1.glb"))), new GltfLodLevel(64, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/npc/runtime/adrian_vale_lod2.glb")))));
    /**
     * Reused every frame and fully overwritten by rotationY, so no earlier rotation carries over.
     */
    private final Quaternionf rotation = new Quaternionf();
    /**
     * Placement cache keyed by handle, filled lazily on a handle's first render from its bounds;
     * later bound changes are not picked up.
     */
    private final Map<GltfModelHandle, GltfRenderOptions> placements = new HashMap<>();
    /**
     * Placement gets no rotation of its own, because the yaw is applied on the pose stack instead.
     */
    private final Quaternionf identity = new Quaternionf();

    public AdrianValeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // Base value that the non-battle render path restores after battle form rescales it.
        f_114477_ = 0.45F;
    }

    @Override
    public ResourceLocation m_5478_(AdrianValeEntity soldier) {
        return MODEL;
    }

    @Override
    public boolean m_5523_(AdrianValeEntity mob, Frustum frustum, double x, double y, double z) {
        if (mob.isBattleForm()) {
            return MinibossGltfPresentation.shouldRender(mob, frustum, x, y, z);
        }
        // Outside battle form, the entity is visible when it is within 64 blocks (squared compare)
        // and its box, grown by 0.7, meets the frustum.
        return mob.m_20275_(x, y, z) < 64.0 * 64.0 && frustum.m_113029_(mob.m_20191_().m_82400_(0.7));
    }

    @Override
    public void m_7392_(AdrianValeEntity mob, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        // Squared distance, so 4096 is 64 blocks and 1600 is 40 blocks.
        double distance = f_114476_.m_114471_(mob);
        // Beyond 64 blocks the method returns before super's render, so nothing at all is drawn.
        if (distance > 4096.0) return;
        if (mob.isBattleForm()) {
            int visual = mob.action() == AdrianValeEntity.Action.REVEAL ? 1 : 2;
            MinibossGltfPresentation.render(mob, visual, 3, mob.battleForm(), yaw, partial, pose, buffers, light, distance);
            // Scales with entity width, floored at 0.3: width 2.0 gives 0.8, width 0.5 gives 0.3.
            f_114477_ = Math.max(0.3F, mob.m_20205_() * 0.4F);
            super.m_7392_(mob, yaw, partial, pose, buffers, light);
            return;
        }
        // Example: at 30 blocks (squared 900), any non-IDLE action selects with 0, while IDLE
        // selects with 30.
        boolean action = mob.action() != AdrianValeEntity.Action.IDLE;
        // an active action within 40 blocks forces the full animated model
        GltfModelHandle handle = models.select(action && distance < 1600 ? 0 : (float) Math.sqrt(distance));
        Optional<GltfBounds> bounds = GltfApi.bounds(handle);
        // With no bounds, nothing is drawn for this frame, not even super's render.
        if (bounds.isEmpty()) return;
        // Interpolates between the previous and the current body yaw fields; the angle is negated
        // before conversion to radians.
        rotation.rotationY((float) Math.toRadians(-Mth.m_14189_(partial, mob.f_20884_, mob.f_20883_)));
        GltfRenderOptions options = placements.get(handle);
        if (options == null) {
            options = GltfPlacement.grounded(bounds.get(), 1.85F, 0, 0, 0, identity);
            placements.put(handle, options);
        }
        String clip = mob.action().clip();
        // Clip time is ticks since the action began plus partial, times 0.05, which turns ticks
        // into seconds at 20 per second: 30 ticks plus 0.5 gives 1.525 s. Handles whose model
        // lacks the clip render without an animation option.
        if (GltfApi.animationNames(handle).contains(clip)) options = options.withAnimation(clip, (mob.f_19797_ - mob.actionStart() + partial) * 0.05F);
        // The push and pop keep the yaw rotation from leaking into super's render.
        pose.m_85836_();
        pose.m_252781_(rotation);
        GltfApi.renderBuffered(handle, new GltfRenderContext(pose, buffers, light, OverlayTexture.f_118083_, options));
        pose.m_85849_();
        // Restores the base value that the battle-form path may have changed.
        f_114477_ = 0.45F;
        super.m_7392_(mob, yaw, partial, pose, buffers, light);
    }
}
