/*
 * Draws a boss entity with a three-level glTF model and, while it winds up an attack or changes
 * phase, a line overlay on the ground showing where the effect lands. The visibility test and the
 * render path share a 64-block cutoff on squared distance. During TELEGRAPH the visibility box is
 * widened so the overlay is still drawn when only the attack area is on screen. Render first draws
 * the overlay, then picks a detail level and caches a grounded placement per model handle. It maps
 * the entity's action and attack pattern to a clip and draws the model under a body-yaw rotation
 * before handing off to the base renderer. drawWarning builds the overlay from straight segments
 * through ring and line.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renlano.mesozoic.entity.sentinel.FinalTemporalWardenEntity;
import com.renlano.mesozoic.entity.sentinel.WardenAttackPattern;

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
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class FinalTemporalWardenRenderer extends EntityRenderer<FinalTemporalWardenEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation(
            "mesozoic", "models/gltf/armor/runtime/super_soldier_sentinel_armed.glb");

    /**
     * Thresholds are in blocks; render passes the square root of the squared camera distance, so
     * 20, 40 and 64 compare against real distance.
     */
    private final GltfLodGroup models = new GltfLodGroup(List.of(
            new GltfLodLevel(20F, GltfApi.model(MODEL)),
            new GltfLodLevel(40F, GltfApi.model(new ResourceLocation(
                    "mesozoic", "models/gltf/armor/runtime/super_soldier_sentinel_armed_lod1.glb"))),
            new GltfLodLevel(64F, GltfApi.model(new ResourceLocation(
                    "mesozoic", "models/gltf/armor/runtime/super_soldier_sentinel_armed_lod2.glb")))));
    /**
     * Reused every frame and fully reset by rotationY before use, so no quaternion is created per
     * render.
     */
    private final Quaternionf rotation = new Quaternionf();
    /**
     * One placement per model handle, because each detail level has its own bounds; an entry is
     * filled on the first frame that handle's bounds are available.
     */
    private final Map<GltfModelHandle, GltfRenderOptions> placements = new HashMap<>();
    private final Quaternionf identity = new Quaternionf();

    public FinalTemporalWardenRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        f_114477_ = 0.45F;
    }

    @Override public ResourceLocation m_5478_(FinalTemporalWardenEntity soldier) { return MODEL; }

    @Override
    public boolean m_5523_(FinalTemporalWardenEntity mob, Frustum frustum, double x, double y, double z) {
        // The entity box is grown by 0.7, and during TELEGRAPH it is joined with a box reaching 8
        // horizontally and 3 vertically around the attack center, so the overlay drawn there is
        // not culled when the warden itself is out of view.
        AABB box = mob.m_20191_().m_82400_(0.7D);
        if (mob.action() == FinalTemporalWardenEntity.Action.TELEGRAPH)
            box = box.m_82367_(new AABB(mob.attackCenter(), mob.attackCenter()).m_82377_(8.0D, 3.0D, 8.0D));
        // 4096 is 64 squared, the same cutoff render applies to its own squared distance.
        return mob.m_20275_(x, y, z) < 4096.0D && frustum.m_113029_(box);
    }

    @Override
    public void m_7392_(FinalTemporalWardenEntity mob, float yaw, float partial,
                        PoseStack pose, MultiBufferSource buffers, int light) {
        double distance = f_114476_.m_114471_(mob);
        if (distance > 4096.0D) return;
        // The overlay is drawn before the bounds check, so it still appears while the model asset
        // has no bounds.
        drawWarning(mob, partial, pose, buffers);
        boolean action = mob.action() != FinalTemporalWardenEntity.Action.APPROACH;
        // Approaching at 30 blocks (900) passes 30; in any other action within 40 blocks (1600) 0
        // is passed, so the level chosen is the one for distance zero.
        GltfModelHandle handle = models.select(action && distance < 1600.0D ? 0F : (float) Math.sqrt(distance));
        Optional<GltfBounds> bounds = GltfApi.bounds(handle);
        // Without bounds nothing more is drawn, including the base renderer's part.
        if (bounds.isEmpty()) return;
        // Body yaw is interpolated between the previous and current tick by partial and negated to
        // turn about Y.
        rotation.rotationY((float) Math.toRadians(-Mth.m_14189_(partial, mob.f_20884_, mob.f_20883_)));
        GltfRenderOptions options = placements.get(handle);
        if (options == null) {
            options = GltfPlacement.grounded(bounds.get(), 2.7F, 0F, 0F, 0F, identity);
            placements.put(handle, options);
        }
        // The default branch covers APPROACH and any action not listed; BOLT attacks use rifle
        // clips and every other pattern uses melee or alert clips.
        String clip = switch (mob.action()) {
            case INTRO -> "combat_alert";
            case TELEGRAPH -> mob.attack() == WardenAttackPattern.BOLT ? "aim_rifle" : "combat_alert";
            case STRIKE -> mob.attack() == WardenAttackPattern.BOLT ? "fire_rifle" : "heavy_melee";
            case RECOVERY -> "reload";
            case STAGGER -> "stagger";
            case TRANSITION -> "phase_transition";
            case DEAD -> "death";
            default -> mob.m_20184_().m_165925_() > 0.001D ? "run" : "idle_combat";
        };
        // A clip the loaded model lacks is skipped, so that level is rendered with options that
        // set no animation.
        if (GltfApi.animationNames(handle).contains(clip)) {
            // APPROACH uses the entity's tick age so its loop runs continuously, while other
            // actions use elapsed() so their clip starts from zero; times 0.05 turns ticks into
            // seconds, e.g. elapsed 10 plus partial 0.5 gives 0.525.
            float time = (mob.action() == FinalTemporalWardenEntity.Action.APPROACH
                    ? mob.f_19797_ : mob.elapsed()) + partial;
            options = options.withAnimation(clip, time * 0.05F);
        }
        // The push keeps the body rotation out of the base renderer's call below.
        pose.m_85836_();
        pose.m_252781_(rotation);
        GltfApi.renderBuffered(handle, new GltfRenderContext(
                pose, buffers, light, OverlayTexture.f_118083_, options));
        pose.m_85849_();
        super.m_7392_(mob, yaw, partial, pose, buffers, light);
    }

    private void drawWarning(FinalTemporalWardenEntity mob, float partial, PoseStack pose, MultiBufferSource buffers) {
        boolean windup = mob.action() == FinalTemporalWardenEntity.Action.TELEGRAPH;
        // Only TELEGRAPH and TRANSITION draw an overlay.
        if (!windup && mob.action() != FinalTemporalWardenEntity.Action.TRANSITION) return;
        Vec3 center = windup ? mob.attackCenter() : mob.m_20182_();
        pose.m_85836_();
        // The pose origin is the entity, so the offset from the entity position to the center is
        // applied, raised 0.08 so the lines sit just above that height.
        pose.m_85837_(center.f_82479_ - mob.m_20185_(), center.f_82480_ - mob.m_20186_() + 0.08D,
                center.f_82481_ - mob.m_20189_());
        VertexConsumer out = buffers.m_6299_(RenderType.m_110504_());
        WardenAttackPattern pattern = mob.attack();
        // Green channel is 160 during windup and 110 during transition.
        int green = windup ? 160 : 110;
        // TRANSITION draws one full ring of radius 5 around the warden.
        if (!windup)
            ring(pose, out, 5.0D, 0.0D, 360.0D, 160, green, 255);
        else if (pattern == WardenAttackPattern.BOLT) {
            // BOLT draws a line from the center to the aim point, both ends raised 0.15, plus a
            // 0.6 ring at the center.
            Vec3 delta = mob.attackAim().m_82546_(center);
            line(pose, out, 0, 0.15D, 0, delta.f_82479_, delta.f_82480_ + 0.15D, delta.f_82481_, 255, green, 75);
            ring(pose, out, 0.6D, 0.0D, 360.0D, 255, green, 75);
        } else {
            // SWEEP covers 130 degrees centered on attackYaw, e.g. yaw 90 gives 25 to 155; other
            // patterns draw a full circle from 0.
            double start = pattern == WardenAttackPattern.SWEEP ? mob.attackYaw() - 65.0F : 0.0D;
            double arc = pattern == WardenAttackPattern.SWEEP ? 130.0D : 360.0D;
            ring(pose, out, pattern.outerRadius, start, arc, 255, green, 75);
            // Only a partial arc gets radial edge lines at its start and end angles, using the
            // same angle mapping as ring.
            if (arc < 360.0D) for (double angle : new double[]{start, start + arc}) {
                double radians = Math.toRadians(angle);
                line(pose, out, 0, 0, 0, -Math.sin(radians) * pattern.outerRadius, 0,
                        Math.cos(radians) * pattern.outerRadius, 255, green, 75);
            }
            // Inner ring only for patterns whose innerRadius is positive.
            if (pattern.innerRadius > 0.0D) ring(pose, out, pattern.innerRadius, 0.0D, 360.0D, 70, 230, 235);
            // Fraction of the windup already passed: duration 20, remaining 5, partial 0.5 gives 1
            // - 4.5/20 = 0.775; max(1, ...) avoids dividing by zero and max(0, ...) stops it
            // exceeding 1.
            double progress = 1.0D - (double) Math.max(0.0F, mob.remaining() - partial) / Math.max(1, mob.duration());
            // The progress arc runs 0.12 inside the outer ring, growing from start by arc times
            // progress.
            ring(pose, out, pattern.outerRadius - 0.12D, start, arc * progress, 255, 225, 180);
        }
        pose.m_85849_();
    }

    private static void ring(PoseStack pose, VertexConsumer out, double radius, double start,
                             double arc, int r, int g, int b) {
        // A full circle gets 48 segments and a 130-degree sweep ceil(17.33) = 18; an arc of 0
        // yields one zero-length segment that line drops.
        int segments = Math.max(1, (int) Math.ceil(48.0D * arc / 360.0D));
        for (int i = 0; i < segments; i++) {
            // A point at angle t is (-sin t, 0, cos t) times radius: 0 degrees gives (0, 0, r), 90
            // gives (-r, 0, 0).
            double a = Math.toRadians(start + arc * i / segments);
            double n = Math.toRadians(start + arc * (i + 1) / segments);
            line(pose, out, -Math.sin(a) * radius, 0, Math.cos(a) * radius,
                    -Math.sin(n) * radius, 0, Math.cos(n) * radius, r, g, b);
        }
    }

    private static void line(PoseStack pose, VertexConsumer out, double x, double y, double z,
                             double a, double c, double d, int r, int g, int b) {
        // Both vertices carry the segment's own direction as their normal.
        Vector3f normal = new Vector3f((float) (a - x), (float) (c - y), (float) (d - z));
        // Skips segments too short to normalise, which would otherwise yield a zero or invalid
        // normal.
        if (normal.lengthSquared() < 1.0E-8D) return;
        normal.normalize();
        // Positions and normal go through the current pose matrices; alpha is fixed at 225.
        PoseStack.Pose last = pose.m_85850_();
        out.m_252986_(last.m_252922_(), (float) x, (float) y, (float) z)
                .m_6122_(r, g, b, 225).m_252939_(last.m_252943_(), normal.x, normal.y, normal.z)
                .m_5752_();
        out.m_252986_(last.m_252922_(), (float) a, (float) c, (float) d)
                .m_6122_(r, g, b, 225).m_252939_(last.m_252943_(), normal.x, normal.y, normal.z)
                .m_5752_();
    }
}
