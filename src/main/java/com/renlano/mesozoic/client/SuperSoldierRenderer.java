/*
 * Draws the sentinel super soldier entity with a glTF model chosen from three detail levels by
 * distance. Rendering is skipped beyond 64 blocks and for off-screen entities. Entities in an
 * action state within 40 blocks are always given the most detailed pick. A grounded placement is
 * built once per model handle and cached; each frame the entity's state picks an animation clip,
 * timed from when that state began, and the model is drawn under a yaw rotation.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.entity.sentinel.SuperSoldierEntity;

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

public final class SuperSoldierRenderer extends EntityRenderer<SuperSoldierEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("mesozoic",
            "models/gltf/armor/runtime/super_soldier_sentinel_armed.glb");
    /**
     * Levels are listed with the thresholds 20, 40 and 64, and a distance in blocks is passed to
     * select.
     */
    private final GltfLodGroup models = new GltfLodGroup(List.of(
            new GltfLodLevel(20.0F, GltfApi.model(MODEL)),
            new GltfLodLevel(40.0F, GltfApi.model(new ResourceLocation("mesozoic",
                    "models/gltf/armor/runtime/super_soldier_sentinel_armed_lod1.glb"))),
            new GltfLodLevel(64.0F, GltfApi.model(new ResourceLocation("mesozoic",
                    "models/gltf/armor/runtime/super_soldier_sentinel_armed_lod2.glb")))));
    /**
     * Reused each frame, so rendering allocates no new quaternion.
     */
    private final Quaternionf rotation = new Quaternionf();
    /**
     * Each detail level has its own bounds, so placements are cached per handle rather than
     * shared.
     */
    private final Map<GltfModelHandle, GltfRenderOptions> placements = new HashMap<>();
    private final Quaternionf identity = new Quaternionf();

    public SuperSoldierRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.45F;
    }

    @Override
    public ResourceLocation m_5478_(SuperSoldierEntity entity) {
        return MODEL;
    }

    @Override
    public boolean m_5523_(SuperSoldierEntity entity, Frustum frustum, double x, double y, double z) {
        // Compares squared distance, so 4096 is 64 blocks; the bounding box is grown by 0.7 on
        // each side so a model wider than the hitbox is not culled while still partly visible.
        return entity.m_20275_(x, y, z) < 4096.0 && frustum.m_113029_(entity.m_20191_().m_82400_(0.7));
    }

    @Override
    public void m_7392_(SuperSoldierEntity entity, float yaw, float partialTicks, PoseStack pose,
            MultiBufferSource buffers, int light) {
        // This value is squared, as the 4096 check here and the square root below show.
        double distance = this.f_114476_.m_114471_(entity);
        if (distance > 4096.0) {
            return;
        }

        boolean actionState = entity.state() != SuperSoldierEntity.State.IDLE
                && entity.state() != SuperSoldierEntity.State.INACTIVE;
        // Action states within a squared 1600 (40 blocks) pass 0, so the selection sees them as
        // adjacent; otherwise the real distance is used, e.g. an idle soldier at squared 900
        // passes 30.
        GltfModelHandle handle = models.select(actionState && distance < 1600.0
                ? 0.0F
                : (float) Math.sqrt(distance));
        Optional<GltfBounds> bounds = GltfApi.bounds(handle);
        // Bounds are empty until the model is available, and nothing is drawn until then.
        if (bounds.isEmpty()) {
            return;
        }

        // Interpolates between the previous and current body yaw for smooth turning, negated to
        // match the model's rotation direction.
        rotation.rotationY((float) Math.toRadians(-Mth.m_14189_(partialTicks, entity.f_20884_, entity.f_20883_)));
        GltfRenderOptions options = placements.get(handle);
        if (options == null) {
            // Uses the identity rotation, since yaw is applied to the pose stack separately and
            // the cached placement must not hold a per-frame angle.
            options = GltfPlacement.grounded(bounds.get(), 2.1F, 0.0F, 0.0F, 0.0F, identity);
            placements.put(handle, options);
        }

        String clip = switch (entity.state()) {
            case INACTIVE -> "kneel";
            case ACTIVATING, SCAN -> "helmet_scan";
            case ALERT -> "combat_alert";
            case AIM -> "aim_rifle";
            case FIRE -> "fire_rifle";
            case RELOAD -> "reload";
            case CHASE -> "run";
            case MELEE -> "melee_punch";
            case STAGGER -> "stagger";
            case DEAD -> "death";
            // Remaining states fall back to a walk clip when horizontal speed squared exceeds
            // 0.001, otherwise a standing combat idle.
            default -> entity.m_20184_().m_165925_() > 0.001 ? "walk" : "idle_combat";
        };
        if (GltfApi.animationNames(handle).contains(clip)) {
            // Time is ticks since the state began times 0.05, i.e. seconds at 20 ticks per second:
            // 30 ticks in gives 1.5. A clip missing from the model leaves the placement
            // unanimated.
            options = options.withAnimation(clip, (entity.f_19797_ - entity.stateStart() + partialTicks) * 0.05F);
        }
        // Push and pop bracket the rotation, so the base renderer called afterwards sees an
        // unrotated pose.
        pose.m_85836_();
        pose.m_252781_(rotation);
        GltfApi.renderBuffered(handle, new GltfRenderContext(pose, buffers, light, OverlayTexture.f_118083_, options));
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTicks, pose, buffers, light);
    }
}
