/*
 * Draws each hominin with a glTF model chosen per species. The fallback is the Heidelbergensis
 * handle, used when a species has no model location or its model reports no bounds. Each frame,
 * m_7392_ checks distSqr and scales the model so its measured bounds match a species reference
 * size. It then picks a clip through selectClip and builds GltfRenderOptions with a transform,
 * clip time and, up close, per-node rotation offsets, then calls GltfApi.renderBuffered. For
 * Heidelbergensis holding items, the stacks are drawn afterwards at anchors derived from the same
 * bounds, rotation and scale, so they follow the body.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininSpecies;
import com.renlano.mesozoic.hominin.HomininTask;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfNodeRotationOffsets;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class HomininRenderer extends EntityRenderer<HomininEntity> {

    private static final GltfModelHandle HEIDELBERGENSIS =
            GltfApi.model(new ResourceLocation("mesozoic",
                    "models/gltf/homo/homo_heidelbergensis_animated.glb"));

    /**
     * Filled once in the static block below: every species gets an entry, and a null modelLocation
     * maps to the shared fallback handle.
     */
    private static final Map<HomininSpecies, GltfModelHandle> SPECIES_MODELS =
            new EnumMap<>(HomininSpecies.class);
    static {
        for (HomininSpecies sp : HomininSpecies.values()) {
            ResourceLocation loc = sp.modelLocation();
            SPECIES_MODELS.put(sp, loc != null ? GltfApi.model(loc) : HEIDELBERGENSIS);
        }
    }

    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "mesozoic",
            "textures/entity/homo_heidelbergensis.png");

    // Reference stature, multiplied by the species render scale; also the
    // fallback model height when the bounds are unknown.
    private static final float TARGET_MODERN_BODY_HEIGHT_BLOCKS = 3.28675f;

    /**
     * Squared thresholds compared with distSqr. Above 3136 (56²) the glTF model is skipped
     * entirely; below 1296 (36²) per-node offsets are added as well.
     */
    private static final double MAX_DISTANCE_SQR = 56.0 * 56.0;
    private static final double FULL_QUALITY_DISTANCE_SQR = 36.0 * 36.0;

    /**
     * Taken from the provider context at construction and used only to draw the main-hand and
     * off-hand stacks.
     */
    private final ItemInHandRenderer heldItems;

    public HomininRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.36F;
        this.heldItems = context.m_234598_();
    }

    /**
     * Bounds are checked on every call, so a species model that exposes no bounds falls back to
     * Heidelbergensis. All scale and anchor math below uses the bounds of whichever handle is
     * returned.
     */
    private static GltfModelHandle resolveModel(HomininSpecies species) {
        GltfModelHandle custom = SPECIES_MODELS.get(species);
        if (custom != null && GltfApi.bounds(custom).isPresent()) return custom;
        return HEIDELBERGENSIS;
    }

    @Override
    public void m_7392_(HomininEntity entity, float yaw, float partialTick,
                        PoseStack poses, MultiBufferSource buffers, int light) {
        double distSqr = this.f_114476_.m_114471_(entity);
        // The far path still makes the superclass call that the near path makes at its end.
        if (distSqr > MAX_DISTANCE_SQR) {
            super.m_7392_(entity, yaw, partialTick, poses, buffers, light);
            return;
        }

        HomininSpecies sp = entity.species();
        GltfModelHandle activeModel = resolveModel(sp);

        // Height mapping: renderScale 0.48 gives 3.28675 × 0.48 ≈ 1.578, so a model 1.578 tall
        // gets freeRatio 1.0. Heights of 0.001 or less are treated as unknown and replaced by the
        // reference constant, keeping the divisor away from zero.
        float modernReferenceHeight = TARGET_MODERN_BODY_HEIGHT_BLOCKS * sp.renderScale();
        float modelHeight = GltfApi.bounds(activeModel)
                .map(bounds -> bounds.maximum().y - bounds.minimum().y)
                .filter(height -> height > 0.001f)
                .orElse(TARGET_MODERN_BODY_HEIGHT_BLOCKS);
        float freeRatio = modernReferenceHeight / modelHeight;
        // Juveniles are shrunk to 55% on both the vertical and horizontal axes.
        float juvenile = entity.m_6162_() ? 0.55f : 1.0f;
        float yScale = freeRatio * juvenile;
        float speciesWidthMorph = sp == HomininSpecies.HOMO_NEANDERTHALENSIS ? 1.14f
                : sp == HomininSpecies.HOMO_HABILIS ? 0.92f : 1.0f;
        float modelHorizontal = GltfApi.bounds(activeModel)
                .map(bounds -> Math.max(bounds.maximum().x - bounds.minimum().x,
                        bounds.maximum().z - bounds.minimum().z))
                .filter(width -> width > 0.001f)
                .orElse(1.46f);
        // Width is scaled separately from height: the wider of the X and Z extents (1.46 if
        // unknown) maps to 0.55 at renderScale 0.48, times the species morph. Example: an adult
        // Neanderthal at 0.48 gets 0.55 × 1.14 = 0.627, so with a 1.46 extent xzScale ≈ 0.429.
        float shoulderWidth = 0.55f * (sp.renderScale() / 0.48f) * speciesWidthMorph * juvenile;
        float xzScale = shoulderWidth / modelHorizontal;
        Vector3f scaleVec = new Vector3f(xzScale, yScale, xzScale);

        float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        float headYaw = Mth.m_14189_(partialTick, entity.f_20886_, entity.f_20885_);
        // Head yaw is taken relative to the body before being bounded to 48 degrees, and pitch to
        // 35. Only 65% and 55% of these reach the head node.
        float netHeadYaw = Mth.m_14036_(Mth.m_14177_(headYaw - bodyYaw), -48.0f, 48.0f);
        float headPitch = Mth.m_14036_(Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_()), -35.0f, 35.0f);

        float walkPos = entity.f_267362_.m_267590_(partialTick);
        float walkSpeed = Math.min(1.0f, entity.f_267362_.m_267711_(partialTick));
        float ageInTicks = entity.f_19797_ + partialTick;
        float attackAnim = entity.m_21324_(partialTick);

        Collection<String> availableClips = GltfApi.animationNames(activeModel);
        String clip = selectClip(entity, availableClips, walkSpeed, attackAnim);

        // Small vertical gait bob and a forward lean while walking or running.
        float bobY = Math.abs(Mth.m_14089_(walkPos * 0.6662f)) * 0.038f * walkSpeed;
        // Lean is in degrees and scaled by walkSpeed, so it fades to zero as the entity stops.
        float forwardLean = ("run".equals(clip) ? -8.5f : "walk".equals(clip) ? -3.5f : 0.0f) * walkSpeed;
        // This rotation is reused for the held-item pose, so items share the body yaw and lean.
        Quaternionf rotation = new Quaternionf()
                .rotationY((float) Math.toRadians(-bodyYaw))
                .rotateX((float) Math.toRadians(forwardLean));
        GltfRenderOptions options = GltfRenderOptions.DEFAULT.withTransform(
                new Vector3f(0.0f, bobY, 0.0f), rotation, scaleVec);

        if (availableClips.contains(clip)) {
            float animTime;
            // Attack time follows swing progress rather than the tick clock. When attackAnim is 0,
            // an attack clip falls through to the generic rate. At full walkSpeed, walk advances
            // 0.09 per tick versus 0.045 at rest, and run advances 0.12 versus 0.065.
            if ("attack".equals(clip) && attackAnim > 0.0f) {
                animTime = attackAnim * 0.8f;
            } else if ("walk".equals(clip)) {
                animTime = ageInTicks * (0.045f + walkSpeed * 0.045f);
            } else if ("run".equals(clip)) {
                animTime = ageInTicks * (0.065f + walkSpeed * 0.055f);
            } else {
                animTime = ageInTicks * 0.05f;
            }
            options = options.withAnimation(clip, animTime);
        }

        if (distSqr < FULL_QUALITY_DISTANCE_SQR) {
            float breathe = Mth.m_14031_(ageInTicks * 0.08f) * 0.035f;
            float armSwing = Mth.m_14089_(walkPos * 0.6662f) * 0.55f * walkSpeed;
            float legSwing = Mth.m_14089_(walkPos * 0.6662f) * 0.65f * walkSpeed;
            float rArmAttackPitch = 0.0f;
            float rArmAttackYaw = 0.0f;
            // The right upper arm adds up to -1.35 rad pitch and -0.25 rad yaw, scaled by
            // swingSin, on top of its walk swing.
            if (attackAnim > 0.0f) {
                float swingSin = Mth.m_14031_(Mth.m_14116_(attackAnim) * (float) Math.PI);
                rArmAttackPitch = -1.35f * swingSin;
                rArmAttackYaw = -0.25f * swingSin;
            }
            // Arms and thighs swing in opposite phase from the same walk cosine; the left arm also
            // picks up the breathing offset.
            GltfNodeRotationOffsets offsets = new GltfNodeRotationOffsets()
                    .set("head", new Quaternionf().rotationYXZ(
                            (float) Math.toRadians(-netHeadYaw * 0.65f),
                            (float) Math.toRadians(headPitch * 0.55f), 0.0f))
                    .set("chest", new Quaternionf().rotationX(breathe))
                    .set("upper_arm.R", new Quaternionf().rotationXYZ(
                            -armSwing + rArmAttackPitch, rArmAttackYaw, 0.0f))
                    .set("upper_arm.L", new Quaternionf().rotationX(armSwing + breathe))
                    .set("thigh.L", new Quaternionf().rotationX(legSwing))
                    .set("thigh.R", new Quaternionf().rotationX(-legSwing));
            options = options.withNodeRotationOffsets(offsets);
        }

        // A non-default overlay is used whenever f_20916_ or f_20919_ is positive, the same fields
        // that select the stagger and death clips.
        int overlay = (entity.f_20916_ > 0 || entity.f_20919_ > 0)
                ? OverlayTexture.m_118093_(
                        OverlayTexture.m_118088_(0.0f),
                        OverlayTexture.m_118096_(true))
                : OverlayTexture.f_118083_;

        GltfApi.renderBuffered(activeModel, new GltfRenderContext(poses, buffers, light, overlay, options));

        // Held items are drawn only for Heidelbergensis, and only when its bounds are present.
        if (sp == HomininSpecies.HOMO_HEIDELBERGENSIS
                && (!entity.m_21205_().m_41619_() || !entity.m_21206_().m_41619_())) {
            GltfApi.bounds(activeModel).ifPresent(bounds -> {
                Vector3f min = bounds.minimum();
                Vector3f max = bounds.maximum();
                float armSwing = Mth.m_14089_(walkPos * 0.6662f) * 0.45f * walkSpeed;
                float atkSwing = attackAnim > 0.0f
                        ? Mth.m_14031_(Mth.m_14116_(attackAnim) * (float) Math.PI)
                        : 0.0f;

                if (!entity.m_21205_().m_41619_()) {
                    // The main-hand anchor sits 16% across X and 47% up Y of the raw bounds,
                    // pushed forward 0.12 plus up to 0.22 during a swing. The anchor is multiplied
                    // by xzScale and yScale after the shared rotation, matching how the model
                    // itself was placed.
                    Vector3f handAnchor = new Vector3f(
                            min.x + (max.x - min.x) * 0.16f,
                            min.y + (max.y - min.y) * 0.47f + bobY,
                            (min.z + max.z) * 0.5f + 0.12f + atkSwing * 0.22f);
                    // The push and pop pair keeps this hand's transform from leaking into the off
                    // hand and the superclass call.
                    poses.m_85836_();
                    poses.m_252781_(rotation);
                    poses.m_252880_(handAnchor.x * xzScale,
                            handAnchor.y * yScale,
                            handAnchor.z * xzScale);
                    poses.m_252781_(new Quaternionf().rotationX(-armSwing - atkSwing * 1.15f));
                    heldItems.m_269530_(entity, entity.m_21205_(),
                            ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, poses, buffers, light);
                    poses.m_85849_();
                }

                if (!entity.m_21206_().m_41619_()) {
                    // The off-hand anchor mirrors the main hand at 84% across X, with a fixed 0.10
                    // forward offset and no attack motion. It is rotated by +armSwing, opposite to
                    // the main hand.
                    Vector3f offAnchor = new Vector3f(
                            min.x + (max.x - min.x) * 0.84f,
                            min.y + (max.y - min.y) * 0.47f + bobY,
                            (min.z + max.z) * 0.5f + 0.10f);
                    poses.m_85836_();
                    poses.m_252781_(rotation);
                    poses.m_252880_(offAnchor.x * xzScale,
                            offAnchor.y * yScale,
                            offAnchor.z * xzScale);
                    poses.m_252781_(new Quaternionf().rotationX(armSwing));
                    heldItems.m_269530_(entity, entity.m_21206_(),
                            ItemDisplayContext.THIRD_PERSON_LEFT_HAND, true, poses, buffers, light);
                    poses.m_85849_();
                }
            });
        }

        super.m_7392_(entity, yaw, partialTick, poses, buffers, light);
    }

    /**
     * Order is priority: death, stagger and attack beat movement, and movement beats task clips.
     * Every branch except the last returns a name only if the model has it.
     */
    private static String selectClip(HomininEntity entity, Collection<String> availableClips,
                                     float walkSpeed, float attackAnim) {
        if ((!entity.m_6084_() || entity.f_20919_ > 0) && availableClips.contains("death")) return "death";
        if (entity.f_20916_ > 0 && availableClips.contains("stagger")) return "stagger";
        if ((entity.f_20911_ || attackAnim > 0.01f) && availableClips.contains("attack")) return "attack";

        double speedSqr = entity.m_20184_().m_165925_();
        HomininTask task = entity.mind().task();
        // Example: speedSqr 0.01 and walkSpeed 0.3 with a task other than FLEE or HUNT fail every
        // run test. Since 0.01 > 0.0006, walk is returned if present.
        if ((speedSqr > 0.018 || walkSpeed > 0.52f
                || task == HomininTask.FLEE || task == HomininTask.HUNT)
                && availableClips.contains("run")) return "run";
        if ((speedSqr > 0.0006 || walkSpeed > 0.05f) && availableClips.contains("walk")) return "walk";
        if (task == HomininTask.SOCIALIZE && availableClips.contains("talk")) return "talk";
        if ((task == HomininTask.CRAFT_TOOL || task == HomininTask.BUILD_CAMP
                || task == HomininTask.BUILD_WORK_AREA)
                && availableClips.contains("brush_fossil")) return "brush_fossil";
        if (availableClips.contains("idle")) return "idle";
        // Reached when the model has none of the checked clips. The returned name may then be
        // absent too.
        return availableClips.contains("talk") ? "talk" : "walk";
    }

    @Override
    public ResourceLocation m_5478_(HomininEntity entity) { return TEXTURE; }
}
