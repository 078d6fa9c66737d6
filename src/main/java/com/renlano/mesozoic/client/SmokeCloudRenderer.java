/*
 * Draws the smoke cloud entity as a glTF model whose size pulses, turns about Y and plays the
 * Animation clip when the model has one. A static frame budget limits how many clouds get drawn:
 * frame refills it to 3 at the START phase of every render tick, and m_7392_ spends one slot per
 * cloud through claimBudget. Clouds that are nearly invisible, past the distance cutoff or over
 * the budget are skipped until the next refill.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.item.SmokeCloudEntity;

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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renders the smoke cloud entity through the GltfApi model, pulsing, spinning and
 * playing its Animation clip; at most a few clouds are drawn per frame.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class SmokeCloudRenderer extends EntityRenderer<SmokeCloudEntity> {
    private static final GltfModelHandle MODEL = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/effects/evanescent_smoke.glb"));
    private static final String ANIMATION = "Animation";
    private static final float ANIMATION_START = 0.0416667f;
    /**
     * One budget is shared by every renderer instance and by any other caller of claimBudget, and
     * only frame refills it.
     */
    private static int frameBudget = 3;
    /**
     * These vectors are reused on each draw instead of being allocated: scale and rotation are
     * overwritten before every render, and translation always lifts the model 1.25 up.
     */
    private final Vector3f translation = new Vector3f(0f, 1.25f, 0f);
    private final Vector3f scale = new Vector3f();
    private final Quaternionf rotation = new Quaternionf();

    /**
     * While slots remain it spends one and returns true. At 0 it returns false, so the count never
     * goes below zero.
     */
    public static boolean claimBudget() {
        if (frameBudget <= 0) return false;
        frameBudget--;
        return true;
    }

    @SubscribeEvent
    public static void frame(TickEvent.RenderTickEvent e) { if (e.phase == TickEvent.Phase.START) frameBudget = 3; }

    public SmokeCloudRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0f;
    }

    @Override
    public void m_7392_(SmokeCloudEntity entity, float yaw, float partialTick, PoseStack poses, MultiBufferSource buffers, int light) {
        // claimBudget is checked last, so invisible or distant clouds don't use up a slot. The 256
        // cutoff is compared against the value from f_114476_.m_114471_.
        if (entity.visibility() <= 0.01f || f_114476_.m_114471_(entity) > 256.0 || !claimBudget()) return;
        var bounds = GltfApi.bounds(MODEL);
        // Until the model reports bounds, nothing is drawn for this cloud.
        if (bounds.isEmpty()) return;
        float age = entity.visualAge() + partialTick;
        // The pulse stays between 0.955 and 1.045, and the scale multiplies it by visibility. For
        // example, visibility 0.5 with pulse 1 gives a scale of 0.85, 0.60, 0.85.
        float pulse = 1f + 0.045f * (float) Math.sin(age * 0.055f);
        // Spin is in degrees, 0.12 per tick of age, so 100 ticks give 12 degrees.
        float spin = age * 0.12f;
        GltfRenderOptions options = GltfRenderOptions.DEFAULT.withTransform(
            translation,
            rotation.rotationY((float) Math.toRadians(spin)),
            scale.set(1.70f * pulse * entity.visibility(), 1.20f * pulse * entity.visibility(), 1.70f * pulse * entity.visibility()));
        if (GltfApi.animationNames(MODEL).contains(ANIMATION)) {
            // Multiplying by 0.05 turns ticks into seconds, which wrap every 10.375 s. At age 300
            // the clip time is 0.0417 + (15 mod 10.375), which is about 4.667.
            options = options.withAnimation(ANIMATION, ANIMATION_START + ((age * 0.05f) % 10.375f));
        }
        // A fixed packed light value is passed instead of the light argument, so world lighting
        // does not change how the cloud is lit.
        GltfApi.renderBuffered(MODEL, new GltfRenderContext(poses, buffers, 0x00F000F0, OverlayTexture.f_118083_, options));
        super.m_7392_(entity, yaw, partialTick, poses, buffers, light);
    }

    @Override public ResourceLocation m_5478_(SmokeCloudEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
