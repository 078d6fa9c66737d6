/*
 * Static helpers that add hunt visuals to a mob's rendering, keyed by an int visual where 0
 * disables both. pose adds tilts to a rotation owned by the caller. decals pushes its own pose
 * state to draw one textured quad on each side of the mob, popping everything it pushed before
 * returning.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renlano.mesozoic.Dinosaur;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

import org.joml.Quaternionf;

/** Visual overlays for the hunt interaction. */
public final class HuntPresentation {
    private HuntPresentation() {}

    /** Applies a roar, death or idle tilt to the mob's rotation. */
    public static void pose(Quaternionf rotation, Mob mob, int visual, float partial) {
        if (visual == 0) return;
        // Ticks times 0.05, so 20 ticks make one unit.
        float seconds = (mob.f_19797_ + partial) * 0.05f;
        if (visual == 2) {
            // Visual 2 holds the pitch around -0.18 rad, oscillating by ±0.12, plus a faster ±0.05
            // roll.
            float pitchRoar = -0.18f + (float) Math.sin(seconds * 5.5f) * 0.12f;
            float rollShake = (float) Math.cos(seconds * 7.0f) * 0.05f;
            rotation.rotateX(pitchRoar);
            rotation.rotateZ(rollShake);
        } else {
            // A positive f_20919_ overrides visual: tilt grows 0.08 per unit up to 1.40, reached
            // at 17.5. Otherwise visual 3 gives a fixed -0.06, visual 1 a ±0.02 sway, and any
            // other value zero.
            float tilt = mob.f_20919_ > 0 ? Math.min(1.40f, mob.f_20919_ * 0.08f)
                    : visual == 3 ? -0.06f : visual == 1 ? (float) Math.sin(seconds * 3.0f) * 0.02f : 0.0f;
            rotation.rotateZ(tilt);
        }
    }

    /** Draws a containment decal on both sides of the mob. */
    public static void decals(Mob mob, int visual, float yaw, PoseStack poses,
                              MultiBufferSource buffers, int light, float width, float height, float length) {
        if (visual == 0) return;
        // Only the listed Dinosaur species map to a texture index 0–3; other species and
        // non-Dinosaur mobs draw nothing.
        int subject = mob instanceof Dinosaur d ? switch (d.getSpecies()) {
            case ALLOSAURUS, INDOMINUS_REX, DISTORTUS_REX -> 0;
            case MOSASAURUS, SPINORAPTOR -> 1;
            case WOOLLY_MAMMOTH, STEGOCERATOPS -> 2;
            case VELOCIRAPTOR, INDORAPTOR, SCORPIOS_REX -> 3;
            default -> -1;
        } : -1;
        if (subject < 0) return;
        ResourceLocation texture = new ResourceLocation("mesozoic",
                "textures/entity/hunts/containment_" + subject + ".png");
        poses.m_85836_();
        poses.m_252781_(Axis.f_252436_.m_252977_(180.0f - yaw));
        // Size is bounded to 0.25–0.80. Example: width 2 gives 0.36, and width 10 caps at 0.80.
        float size = Math.min(0.80f, Math.max(0.25f, width * 0.18f));
        for (int side : new int[]{-1, 1}) {
            poses.m_85836_();
            // Each quad sits just outside half the width (by 0.015) at 58% of the height, turned
            // by side × 90 degrees.
            poses.m_252880_(side * (width * 0.5f + 0.015f), height * 0.58f, 0.0f);
            poses.m_252781_(Axis.f_252436_.m_252977_(side * 90));
            VertexConsumer vertex = buffers.m_6299_(RenderType.m_110458_(texture));
            PoseStack.Pose pose = poses.m_85850_();
            // The quad is 2·size wide and 0.8·size tall, with white, full-alpha colour and UVs
            // running corner to corner.
            vertex.m_252986_(pose.m_252922_(), -size, -size * 0.4f, 0.0f).m_6122_(255,255,255,255).m_7421_(0,1).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), 0,0,1).m_5752_();
            vertex.m_252986_(pose.m_252922_(), size, -size * 0.4f, 0.0f).m_6122_(255,255,255,255).m_7421_(1,1).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), 0,0,1).m_5752_();
            vertex.m_252986_(pose.m_252922_(), size, size * 0.4f, 0.0f).m_6122_(255,255,255,255).m_7421_(1,0).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), 0,0,1).m_5752_();
            vertex.m_252986_(pose.m_252922_(), -size, size * 0.4f, 0.0f).m_6122_(255,255,255,255).m_7421_(0,0).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), 0,0,1).m_5752_();
            poses.m_85849_();
        }
        poses.m_85849_();
    }
}
