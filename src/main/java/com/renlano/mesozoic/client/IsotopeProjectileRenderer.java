/*
 * Renders an isotope rifle projectile as a small glTF model aligned with its velocity, choosing
 * one of three detail levels by distance. Each handle's placement scales the model so its largest
 * dimension becomes 0.35 and centres its bounds on the origin. That placement is built once from
 * the bounds and then cached. The velocity rotation is recomputed every frame into reused fields.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.entity.sentinel.IsotopeRifleProjectile;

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
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class IsotopeProjectileRenderer extends EntityRenderer<IsotopeRifleProjectile> {
    private static final ResourceLocation MODEL = new ResourceLocation("mesozoic",
            "models/gltf/guns/runtime/projectile_m4_i.glb");
    /**
     * Levels are selected by linear distance, with upper bounds of 12, 28 and 64.
     */
    private final GltfLodGroup models = new GltfLodGroup(List.of(
            new GltfLodLevel(12.0F, GltfApi.model(MODEL)),
            new GltfLodLevel(28.0F, GltfApi.model(new ResourceLocation("mesozoic",
                    "models/gltf/guns/runtime/projectile_m4_i_lod1.glb"))),
            new GltfLodLevel(64.0F, GltfApi.model(new ResourceLocation("mesozoic",
                    "models/gltf/guns/runtime/projectile_m4_i_lod2.glb")))));
    private final Map<GltfModelHandle, GltfRenderOptions> placements = new HashMap<>();
    /**
     * Scratch objects reused on every render call instead of allocating new ones per frame.
     */
    private final Quaternionf rotation = new Quaternionf();
    /**
     * Rotation passed into every cached placement; the per-frame orientation is applied on the
     * pose stack instead.
     */
    private final Quaternionf identity = new Quaternionf();
    private final Vector3f direction = new Vector3f();

    public IsotopeProjectileRenderer(final EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public ResourceLocation m_5478_(final IsotopeRifleProjectile projectile) { return MODEL; }

    @Override
    public void m_7392_(
            final IsotopeRifleProjectile projectile, final float yaw, final float partial,
            final PoseStack pose, final MultiBufferSource buffers, final int light
    ) {
        // This distance is squared, hence the 64 * 64 cull and the square root taken before LOD
        // selection.
        final double distance = this.f_114476_.m_114471_(projectile);
        if (distance > 64.0 * 64.0) return;
        final GltfModelHandle handle = models.select((float) Math.sqrt(distance));
        final Optional<GltfBounds> bounds = GltfApi.bounds(handle);
        if (bounds.isEmpty()) return;
        GltfRenderOptions options = placements.get(handle);
        if (options == null) {
            final GltfBounds measured = bounds.get();
            // E.g. if maxDimension reports 2.0, scale is 0.175.
            final float scale = 0.35F / GltfPlacement.maxDimension(measured);
            // The negated bounds midpoint times scale: bounds from (0,0,0) to (2,2,4) at scale
            // 0.175 give (-0.175, -0.175, -0.35), which moves the box centre to the origin.
            final Vector3f center = new Vector3f(measured.minimum()).add(measured.maximum()).mul(-0.5F * scale);
            options = GltfRenderOptions.DEFAULT.withTransform(center, identity, new Vector3f(scale));
            placements.put(handle, options);
        }

        final Vec3 diff = projectile.m_20184_();
        // Near-zero velocity has no usable direction to normalize, so the projectile is not drawn.
        if (diff.m_82556_() < 1.0E-5) return;
        direction.set((float) diff.f_82479_, (float) diff.f_82480_, (float) diff.f_82481_).normalize();
        // Turns the model's -Z axis onto the direction of motion.
        rotation.rotationTo(0.0F, 0.0F, -1.0F, direction.x, direction.y, direction.z);
        pose.m_85836_();
        pose.m_252781_(rotation);
        // A fixed light value is passed here in place of the light argument.
        GltfApi.renderBuffered(handle, new GltfRenderContext(pose, buffers,
                15728880, OverlayTexture.f_118083_, options));
        pose.m_85849_();
    }
}
