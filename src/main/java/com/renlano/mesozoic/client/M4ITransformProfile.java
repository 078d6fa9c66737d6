package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfLodGroup;
import me.danialisntcool.gltfapi.api.client.GltfLodLevel;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class M4ITransformProfile {
    /**
     * Three detail levels keyed by 16, 32 and 64; select is given a distance, either the measured
     * camera distance in third person or a fixed value elsewhere.
     */
    public static final GltfLodGroup MODELS = new GltfLodGroup(List.of(
            new GltfLodLevel(16.0F, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/guns/runtime/m4_i_chrono.glb"))),
            new GltfLodLevel(32.0F, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/guns/runtime/m4_i_chrono_lod1.glb"))),
            new GltfLodLevel(64.0F, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/guns/runtime/m4_i_chrono_lod2.glb")))
    ));

    /**
     * Handle picked with distance zero; first person, GUI and fixed views draw it, and its bounds
     * drive calibration even when another level is drawn.
     */
    public static final GltfModelHandle MODEL = MODELS.select(0.0F);
    private static final GltfRenderOptions NORMAL = GltfRenderOptions.DEFAULT;
    /**
     * Quarter turn of minus 90 degrees about Y, reused by first person, third person and the
     * non-GUI, non-fixed contexts.
     */
    private static final Quaternionf FORWARD = new Quaternionf().rotationY(-(float) Math.PI * 0.5F);

    /**
     * Cached calibration results; a null gripPivot means calibration has not run yet. The
     * accessors return these same instances, so a caller that mutates one changes every later
     * render.
     */
    private static Vector3f gripPivot, sightOffset;
    /**
     * Compared by identity, not equality, to decide whether calibrate reruns.
     */
    private static GltfBounds cachedBounds;

    private M4ITransformProfile() {
    }

    public static Vector3f gripPivot(GltfBounds bounds) {
        calibrate(bounds);
        return gripPivot;
    }

    public static Vector3f sightOffset(GltfBounds bounds) {
        calibrate(bounds);
        return sightOffset;
    }

    /**
     * Reruns only when handed a different GltfBounds instance than last time. Example with minimum
     * (0,0,-1) and maximum (10,2,1): grip (6.2,0.84,0), sight point x 5.2 and y 1.68, so
     * sightOffset is (0,-0.84,-1.0).
     */
    private static void calibrate(GltfBounds bounds) {
        if (bounds == cachedBounds && gripPivot != null)
            return;
        cachedBounds = bounds;

        Vector3f minimum = bounds.minimum();
        Vector3f maximum = bounds.maximum();
        float lengthX = maximum.x - minimum.x;
        float lengthY = maximum.y - minimum.y;
        float centerZ = (minimum.z + maximum.z) * 0.5F;

        // Grip sits 62% along X, 42% up Y, centered in Z.
        gripPivot = new Vector3f(minimum.x + lengthX * 0.620F, minimum.y + lengthY * 0.420F, centerZ);

        float sightX = minimum.x + lengthX * 0.520F;
        float sightY = minimum.y + lengthY * 0.840F;
        // The X gap between sight and grip is stored in Z with X zeroed, since the quarter turn
        // about Y maps model X onto Z.
        sightOffset = new Vector3f(0.0F, gripPivot.y - sightY, sightX - gripPivot.x);
    }

    public static void render(
            ItemDisplayContext context,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            float ads,
            float kick,
            float reload,
            float bob,
            float swayX,
            float swayY
    ) {
        // Equip defaults to 1, fully drawn so the draw pose adds nothing, and sprint to 0.
        render(context, pose, buffers, light, ads, kick, reload, bob, swayX, swayY, 1.0F, 0.0F);
    }

    public static void render(
            ItemDisplayContext context,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            float ads,
            float kick,
            float reload,
            float bob,
            float swayX,
            float swayY,
            float equip,
            float sprint
    ) {
        // Nothing is drawn until the base model's bounds are available.
        Optional<GltfBounds> maybeBounds = GltfApi.bounds(MODEL);
        if (maybeBounds.isEmpty())
            return;

        GltfBounds bounds = maybeBounds.get();
        calibrate(bounds);
        float dimension = GltfPlacement.maxDimension(bounds);
        boolean left = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // Mirror sign for left-hand contexts, applied to sideways offsets, yaw and roll.
        float side = left ? -1.0F : 1.0F;

        // Popped in finally, so every early return below still restores the stack.
        pose.m_85836_();
        try {
            if (context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND || context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
                // Target size 1.06 divided by the model's dimension.
                float scale = 1.060F / dimension;
                // Sight offset in scaled units; mul with a destination leaves the cached vector
                // untouched.
                Vector3f viewRail = sightOffset.mul(scale, new Vector3f());

                float mechanicRoll = 0.0F, mechanicPitch = 0.0F, mechanicYaw = 0.0F, mechanicLift = 0.0F, mechanicPull = 0.0F;

                // Reload has two phases and is skipped at or below 0.001: a tilt over 0 to 0.7 and
                // a settle over 0.7 to 1.
                if (reload > 0.0010F) {
                    if (reload < 0.700F) {
                        // Sine half-wave over the first phase: 0 at reload 0, peak 1 at 0.35, back
                        // to 0 at 0.7. At the peak, roll is 28 degrees, pitch 16, yaw 12 and lift
                        // -0.11.
                        float torque = Mth.m_14031_(reload / 0.700F * (float) Math.PI);
                        mechanicRoll = 28.0F * torque * side;
                        mechanicPitch = 16.0F * torque;
                        mechanicYaw = 12.0F * torque * side;
                        mechanicLift = -0.110F * torque;

                        // Triangle pulse centered on reload 0.5 with half-width 0.09, non-zero
                        // only between 0.41 and 0.59. At 0.45 it is about 0.44, adding 0.021 lift
                        // and removing 2.7 degrees of roll.
                        float boltAction = Mth.m_14036_(1.0F - Math.abs(reload - 0.500F) / 0.090F, 0.0F, 1.0F);
                        mechanicLift += boltAction * 0.048F;
                        mechanicRoll -= boltAction * 6.0F * side;
                    } else {
                        // Second half-wave peaks at reload 0.85 with roll -15, pitch 8 and 0.055
                        // backward pull.
                        float torque = Mth.m_14031_((reload - 0.700F) / 0.300F * (float) Math.PI);
                        mechanicRoll = -15.0F * torque * side;
                        mechanicPitch = 8.0F * torque;
                        mechanicPull = 0.055F * torque;
                    }
                }

                // Equip is clamped to 0..1, inverted and squared. Equip 0.5 gives drawPower 0.25,
                // which lowers the gun 0.065, pitches it down 6.5 degrees and adds 4.5 degrees of
                // roll.
                float equipArc = 1.0F - Mth.m_14036_(equip, 0.0F, 1.0F);
                float drawPower = equipArc * equipArc;

                // Sprint pose fades out as ads rises and is off entirely while reloading.
                float sprintAmount = sprint * (1.0F - ads) * (reload > 0.0010F ? 0.0F : 1.0F);
                float hipX = 0.240F * side - sprintAmount * 0.080F * side;
                float hipY = -0.220F - sprintAmount * 0.050F - drawPower * 0.260F;
                float hipZ = -0.500F + sprintAmount * 0.060F;

                float adsX = 0.0F;
                // Aim height follows the scaled sight offset, so the calibrated sight point sets
                // where the aimed gun sits vertically.
                float adsY = -0.155F + viewRail.y;
                float adsZ = -0.400F;

                // Each axis lerps from hip to aim by ads. Sway keeps 25% and bob 20% at full aim,
                // and each unit of kick pushes the gun back 0.115 and down 0.015.
                pose.m_252880_(
                        Mth.m_14179_(ads, hipX, adsX) + swayX * (1.0F - 0.750F * ads) + reload * 0.030F * side,
                        Mth.m_14179_(ads, hipY, adsY) + bob * (1.0F - 0.800F * ads) + mechanicLift - kick * 0.015F + swayY * (1.0F - 0.750F * ads),
                        Mth.m_14179_(ads, hipZ, adsZ) + kick * 0.115F + mechanicPull
                );

                // Angles in degrees: hip pitch 1.5 and yaw -3 times side fade to 0 when aiming.
                // Roll adds one full sine wobble over kick 0 to 1, peaking at 1.8 degrees.
                float pitch = Mth.m_14179_(ads, 1.500F, 0.0F) + kick * 7.8F + mechanicPitch - sprintAmount * 14.0F - drawPower * 26.0F;
                float yaw = Mth.m_14179_(ads, -3.0F * side, 0.0F) + mechanicYaw + sprintAmount * 24.0F * side;
                float roll = mechanicRoll - sprintAmount * 16.0F * side + drawPower * 18.0F * side + Mth.m_14031_(kick * (float) Math.PI * 2.0F) * 1.8F * side;

                pose.m_252781_(new Quaternionf()
                        .rotationX((float) Math.toRadians(pitch))
                        .rotateY((float) Math.toRadians(yaw))
                        .rotateZ((float) Math.toRadians(roll)));
                // Pose steps act on vertices in reverse order. The model is first shifted so the
                // grip pivot is at the origin, then scaled, then quarter-turned, then rotated by
                // the angles above, so aiming pivots around the grip.
                pose.m_252781_(FORWARD);
                pose.m_85841_(scale, scale, scale);
                pose.m_252880_(-gripPivot.x, -gripPivot.y, -gripPivot.z);
                render(MODEL, pose, buffers, light);
                return;
            }

            if (context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
                // Camera distance for the LOD pick, taken from the camera-relative translation of
                // the current pose, which sits at the holding entity's hand.
                float distance = pose.m_85850_().m_252922_().getTranslation(new Vector3f()).length();
                // Smaller than first person, with a fixed hand offset that reload lowers and kick
                // pushes.
                float scale = 0.920F / dimension;
                pose.m_252880_(0.020F * side, 0.060F - reload * 0.040F, -0.140F + kick * 0.050F);
                pose.m_252781_(new Quaternionf()
                        .rotationX((float) Math.toRadians(Mth.m_14179_(ads, 6.0F, 1.0F) + kick * 6.0F + reload * 16.0F))
                        .rotateY((float) Math.toRadians(-3.0F * side))
                        .rotateZ((float) Math.toRadians(reload * 18.0F * side)));
                pose.m_252781_(FORWARD);
                pose.m_85841_(scale, scale, scale);
                pose.m_252880_(-gripPivot.x, -gripPivot.y, -gripPivot.z);
                // Only third person chooses the level from the measured camera distance.
                render(MODELS.select(distance), pose, buffers, light);
                return;
            }

            // Remaining contexts: GUI 0.96, ground 0.62 and any other 0.78, each divided by the
            // model's dimension.
            float scale = (context == ItemDisplayContext.GUI ? 0.960F : context == ItemDisplayContext.GROUND ? 0.620F : 0.780F) / dimension;
            // These contexts center on the bounds midpoint rather than the grip, after a move to
            // the middle of the unit block space.
            Vector3f center = new Vector3f(bounds.minimum()).add(bounds.maximum()).mul(0.500F);
            pose.m_252880_(0.500F, 0.500F, 0.500F);

            // GUI gets a fixed tilt of 28 degrees about Z, a half turn about Y and 12 degrees
            // about X. Fixed gets only the half turn, and the rest get the quarter turn.
            if (context == ItemDisplayContext.GUI)
                pose.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(28.0)).rotateY((float) Math.PI).rotateX((float) Math.toRadians(12.0)));
            else if (context == ItemDisplayContext.FIXED)
                pose.m_252781_(new Quaternionf().rotationY((float) Math.PI));
            else
                pose.m_252781_(FORWARD);

            pose.m_85841_(scale, scale, scale);
            pose.m_252880_(-center.x, -center.y, -center.z);
            // Ground items draw the level chosen for distance 20.
            render(context == ItemDisplayContext.GROUND ? MODELS.select(20.0F) : MODEL, pose, buffers, light);

        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Skips drawing when the chosen handle has no bounds yet, which can differ from the base model
     * checked at the start of render.
     */
    private static void render(GltfModelHandle model, PoseStack pose, MultiBufferSource buffers, int light) {
        if (GltfApi.bounds(model).isPresent())
            GltfApi.renderBuffered(model, new GltfRenderContext(pose, buffers, light, OverlayTexture.f_118083_, NORMAL));
    }
}
