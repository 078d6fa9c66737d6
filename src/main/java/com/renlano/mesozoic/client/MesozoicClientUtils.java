/*
 * Client-side animation helpers for dinosaur models. A per-tick handler moves a per-entity sleep
 * progress between 0 and 1, getSleepRotation turns that progress into a sideways tilt on top of
 * the facing yaw, and applyProceduralFaunaAnimation pushes bob, breathing and sway onto a pose
 * stack according to the entity's animation name. The progress map is the only shared state: the
 * tick handler writes it and getSleepRotation reads it.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.FaunaEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public class MesozoicClientUtils {

    /**
     * Weak keys let an entry disappear once its entity is no longer referenced elsewhere; an
     * entity with no entry reads as fully awake (0).
     */
    private static final java.util.WeakHashMap<LivingEntity, Float> SLEEP_PROGRESS = new java.util.WeakHashMap<>();
    /**
     * At 0.05 per tick a dinosaur goes from awake to fully down in 20 ticks, while 0.02 takes 50
     * ticks to come back up.
     */
    private static final float FALL_SPEED = 0.05f; // Adjust for slower/faster fall
    private static final float RISE_SPEED = 0.02f;  // Adjust for smooth wake up

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            for (Entity entity : mc.f_91073_.m_104735_()) {
                if (entity instanceof LivingEntity living && entity instanceof Dinosaur) {
                    boolean isSleeping = living.m_217003_(Pose.SLEEPING);

                    // Progress is written only when it moves, so a dinosaur that never sleeps
                    // never gets a map entry.
                    float current = SLEEP_PROGRESS.getOrDefault(living, 0.0f);
                    if (isSleeping && current < 1.0f) {
                        current = Math.min(1.0f, current + FALL_SPEED);
                        SLEEP_PROGRESS.put(living, current);
                    } else if (!isSleeping && current > 0.0f) {
                        current = Math.max(0.0f, current - RISE_SPEED);
                        SLEEP_PROGRESS.put(living, current);
                    }
                }
            }
        }
    }

    /**
     * The yaw turn is built first and the Z roll is applied in that already-turned frame, so the
     * side tilt follows the way the model faces.
     */
    public static Quaternionf getSleepRotation(LivingEntity entity, float entityYaw, float partialTick) {
        // Start with the entity's facing direction
        Quaternionf rot = new Quaternionf().rotationY((float) Math.toRadians(-entityYaw));

        float progress = SLEEP_PROGRESS.getOrDefault(entity, 0.0f);
        // The smoothstep curve eases in and out: progress 0.25 becomes 0.156 (about 13 degrees of
        // tilt), 0.5 stays 0.5 (42.5 degrees), and 1.0 gives the full 85.
        if (progress > 0.0f) {
            // Apply a smooth curve to the progress
            float smoothProgress = progress * progress * (3.0f - 2.0f * progress);

            // Tilt the model to the side. 
            // 85 degrees is almost horizontal. 
            // Change '85.0' to '90.0' for a full flat lay.
            float tiltAmount = 85.0f;

            rot.rotateZ(smoothProgress * (float) Math.toRadians(tiltAmount));
        }

        return rot;
    }

    /**
     * Sleep returns after a breathing offset alone; otherwise walking bob, breath and sway are
     * applied, then the first match among attack, eat, swim and fly adds its motion and ends the
     * method, so attack wins over the rest.
     */
    public static void applyProceduralFaunaAnimation(FaunaEntity entity, PoseStack poseStack, float partialTick, boolean hasExactClip) {
        float limbSwing = entity.f_267362_.m_267590_(partialTick);
        float limbSwingAmount = Math.min(1.0F, entity.f_267362_.m_267711_(partialTick));
        float ageInTicks = entity.f_19797_ + partialTick;
        String anim = entity.animationName();

        // The sleeping breath moves by 0.018 over a cycle of about 140 ticks (2π / 0.045).
        if ("sleep".equals(anim) || entity.m_217003_(Pose.SLEEPING)) {
            float breathe = (float) Math.sin(ageInTicks * 0.045F) * 0.018F;
            poseStack.m_85837_(0.0D, breathe, 0.0D);
            return;
        }

        // With an exact clip, procedural motion drops to 35 percent of its strength and is layered
        // on top of that clip.
        float clipDamp = hasExactClip ? 0.35F : 1.0F;

        // The absolute cosine gives two bobs per stride cycle, peaking at 0.072 at full limb
        // swing.
        float bob = (float) Math.abs(Math.cos(limbSwing * 0.6662F)) * 0.072F * limbSwingAmount * clipDamp;
        float breathe = (float) Math.sin(ageInTicks * 0.085F) * 0.016F * clipDamp;
        poseStack.m_85837_(0.0D, bob + breathe, 0.0D);

        if (limbSwingAmount > 0.01F) {
            float speedBoost = "run".equals(anim) ? 1.4F : 1.0F;
            float roll = (float) Math.sin(limbSwing * 0.6662F) * 3.2F * limbSwingAmount * speedBoost * clipDamp;
            // 1.3324 is twice 0.6662, so pitch dips twice per stride like the bob while roll and
            // yaw sway once; only roll and pitch get the 1.4 run boost.
            float pitch = (float) Math.cos(limbSwing * 1.3324F) * 2.4F * limbSwingAmount * speedBoost * clipDamp;
            float yawSway = (float) Math.sin(limbSwing * 0.6662F) * 2.6F * limbSwingAmount * clipDamp;
            poseStack.m_252781_(new Quaternionf().rotationXYZ(
                    (float) Math.toRadians(pitch),
                    (float) Math.toRadians(yawSway),
                    (float) Math.toRadians(roll)));
        }

        if ("attack".equals(anim) || entity.f_20911_) {
            float swing = entity.m_21324_(partialTick);
            // During a swing, sin(swing·π) rises from 0 to a peak at swing 0.5 and falls back;
            // with no swing a repeating abs(sin) pulse is used instead.
            float strikeWave = swing > 0.0F
                    ? (float) Math.sin(swing * Math.PI)
                    : (float) Math.abs(Math.sin(ageInTicks * 0.45F));
            float lungeScale = hasExactClip ? 0.55F : 1.0F;
            poseStack.m_85837_(0.0D, 0.045D * strikeWave * lungeScale, 0.0D);
            poseStack.m_252781_(new Quaternionf().rotationX(
                    (float) Math.toRadians(14.0F * strikeWave * lungeScale)));
            return;
        }

        if ("eat".equals(anim) && !hasExactClip) {
            float chew = (float) Math.sin(ageInTicks * 0.5F) * 5.0F;
            // The drop scales with modelScale capped at 1.5, so it never goes below -0.09, and the
            // head-down pitch chews between 10 and 20 degrees.
            poseStack.m_85837_(0.0D, -0.06D * Math.min(1.5F, entity.modelScale()), 0.0D);
            poseStack.m_252781_(new Quaternionf().rotationX(
                    (float) Math.toRadians(15.0F + chew)));
            return;
        }

        if ("swim".equals(anim) || entity.m_20069_()) {
            float swimScale = hasExactClip ? 0.45F : 1.0F;
            float swimBob = (float) Math.sin(ageInTicks * 0.14F) * 0.048F * swimScale;
            float swimYaw = (float) Math.sin(ageInTicks * 0.28F) * 5.6F * swimScale;
            float swimRoll = (float) Math.cos(ageInTicks * 0.28F) * 3.0F * swimScale;
            poseStack.m_85837_(0.0D, swimBob, 0.0D);
            poseStack.m_252781_(new Quaternionf().rotationXYZ(
                    0.0F,
                    (float) Math.toRadians(swimYaw),
                    (float) Math.toRadians(swimRoll)));
            return;
        }

        // Fly is the last case and is matched by animation name only.
        if ("fly".equals(anim)) {
            float flyScale = hasExactClip ? 0.5F : 1.0F;
            float soarBob = (float) Math.sin(ageInTicks * 0.25F) * 0.095F * flyScale;
            float soarPitch = (float) Math.cos(ageInTicks * 0.25F) * 4.8F * flyScale;
            float soarRoll = (float) Math.sin(ageInTicks * 0.12F) * 4.8F * flyScale;
            poseStack.m_85837_(0.0D, soarBob, 0.0D);
            poseStack.m_252781_(new Quaternionf().rotationXYZ(
                    (float) Math.toRadians(soarPitch),
                    0.0F,
                    (float) Math.toRadians(soarRoll)));
        }
    }
}
