/*
 * Draws mod items and weapons from glTF models as a custom item renderer. Each render call picks a
 * model whose bounds report as ready, caches the model's center and largest extent, and scales it
 * to a size chosen per item kind and display context. It then builds a pose for that context:
 * first-person arms, procedural sway, recoil and reload motion for guns, charge poses for melee,
 * and fixed rotations for GUI and ground views. The assault rifle is handed off to a separate
 * transform profile, and a colored cube is drawn while no bounds exist. Bounds and per-context
 * render options live in instance fields, so each model location should have its own renderer
 * instance.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renlano.mesozoic.item.AdvancedChronoWeaponItem;
import com.renlano.mesozoic.item.CattleProdItem;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;
import com.renlano.mesozoic.item.NetGunItem;
import com.renlano.mesozoic.item.PrimitiveWeaponItem;
import com.renlano.mesozoic.item.TranquilizerRifleItem;

import java.util.EnumMap;
import java.util.List;
import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfLodGroup;
import me.danialisntcool.gltfapi.api.client.GltfLodLevel;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renders Mesozoic items and weapons using the GltfApi client subsystem.
 *
 * <p>Each model is centered on its bounds and scaled to a per-context target size,
 * then the per-context rotation/translation is applied.</p>
 */
public class MesozoicGltfItemRenderer extends BlockEntityWithoutLevelRenderer {
    private final ResourceLocation modelLocation;
    private final Vector3f configuredCenter;
    private final float configuredMaxDimension;

    /**
     * Model at the runtime-converted path, or the given path when that already points at a runtime
     * copy or is the authored disassembler model. It stays null until the first non-assault-rifle
     * render, which creates it together with fallbackHandle.
     */
    private GltfModelHandle modelHandle;
    /**
     * Model at the unmodified constructor location, used only when the primary handle reports no
     * bounds yet.
     */
    private GltfModelHandle fallbackHandle;
    /**
     * Distance-based detail levels, set only in the constructor for the two exact runtime paths
     * matched there and null for every other model. Only the non-weapon branch of the main render
     * uses it.
     */
    private GltfLodGroup lodGroup;
    /**
     * Model-space center of the first bounds obtained, computed once and reused on later frames
     * even if the active handle changes.
     */
    private Vector3f boundsCenter;
    /**
     * Largest bounds extent, with a negative value meaning it has not been computed yet. It is
     * never left at zero or below, so the scale division stays finite.
     */
    private float boundsMaxDimension = -1.0f;
    private Boolean validModel;

    // Cache render options to avoid creating new objects per frame
    private final EnumMap<ItemDisplayContext, GltfRenderOptions> weaponOptions = new EnumMap<>(ItemDisplayContext.class);

    /**
     * Only two model paths get detail levels, with switch distances 16/32/64 for the chrono rifle
     * and 24/56/64 for the disassembler. The closest level always reuses the given location, and
     * the others are sibling files with _lod1 and _lod2 suffixes in the mod's namespace. All other
     * models render a single handle.
     */
    public MesozoicGltfItemRenderer(ResourceLocation modelLocation, Vector3f modelCenter, float maxDimension) {
        super(
                Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
        this.modelLocation = modelLocation;
        this.configuredCenter = modelCenter;
        this.configuredMaxDimension = maxDimension;

        if (modelLocation.m_135815_().equals("models/gltf/guns/runtime/m4_i_chrono.glb")) {
            this.lodGroup = new GltfLodGroup(List.of(
                    new GltfLodLevel(16.0f, GltfApi.model(modelLocation)),
                    new GltfLodLevel(32.0f, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/guns/runtime/m4_i_chrono_lod1.glb"))),
                    new GltfLodLevel(64.0f, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/guns/runtime/m4_i_chrono_lod2.glb")))
            ));
        } else if (modelLocation.m_135815_().equals("models/gltf/item/runtime/chrono_disassembler.glb")) {
            this.lodGroup = new GltfLodGroup(List.of(
                    new GltfLodLevel(24.0f, GltfApi.model(modelLocation)),
                    new GltfLodLevel(56.0f, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/item/runtime/chrono_disassembler_lod1.glb"))),
                    new GltfLodLevel(64.0f, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/item/runtime/chrono_disassembler_lod2.glb")))
            ));
        }
    }

    /**
     * Renders both first-person arms around a two-handed gun. The grips interpolate
     * between a hip stance and an ADS stance, recoil pushes them back, and the
     * reload animates the support hand through a mag pull, slap and rack.
     */
    private void renderFirstPersonArms(PoseStack poseStack, MultiBufferSource buffer, int packedLight, boolean isRightHand, float ads, float kick, float reloadProgress) {
        // Draws two arms, one per side, with every x offset and Y/Z rotation multiplied by s so a
        // left-handed hold mirrors the right-handed one. It returns without drawing when there is
        // no local player, when the player's m_20145_ check is true, or when the renderer for the
        // player is not a PlayerRenderer.
        Minecraft mc = Minecraft.m_91087_();
        AbstractClientPlayer player = mc.f_91074_;

        if (player == null || player.m_20145_()) {
            return;
        }

        EntityRenderDispatcher dispatcher = mc.m_91290_();
        EntityRenderer<? super AbstractClientPlayer> renderer = dispatcher.m_114382_(player);

        if (renderer instanceof PlayerRenderer playerRenderer) {
            RenderSystem.setShaderTexture(0, player.m_108560_());
            float s = isRightHand ? 1.0f : -1.0f;

            // Arm 1: the trigger hand on the holding side.
            poseStack.m_85836_();
            // Trigger-hand position: per the method comment, ads moves it from the hip value
            // toward the ADS value on each axis. Reload lowers it by up to 0.04, and kick pushes
            // it back along +Z by up to 0.08.
            float bx = Mth.m_14179_(ads, 0.30f * s,  0.08f * s);
            float by = Mth.m_14179_(ads, -0.58f,    -0.52f) - reloadProgress * 0.04f;
            float bz = Mth.m_14179_(ads, -0.52f,    -0.44f) + kick * 0.08f;
            poseStack.m_252880_(bx, by, bz);
            // The trigger arm pitches 76 degrees plus 7 degrees per unit of kick, so it tips
            // further as recoil builds.
            poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(76.0 + kick * 7.0))
                    .rotateY((float) Math.toRadians(-16.0 * s))
                    .rotateZ((float) Math.toRadians(12.0 * s)));
            // The two arm draw calls swap with the hand, so the first arm is always drawn on the
            // holding side.
            if (isRightHand) {
                playerRenderer.m_117770_(poseStack, buffer, packedLight, player);
            } else {
                playerRenderer.m_117813_(poseStack, buffer, packedLight, player);
            }
            poseStack.m_85849_();

            // Arm 2: the support hand on the opposite side, which performs the reload.
            float magDrop = 0.0f;
            float magSwingDeg = 0.0f;
            float bolt = 0.0f;
            if (reloadProgress > 0.001f) {
                if (reloadProgress < 0.70f) {
                    // t rescales the first phase to 0..1, so a reload of 0.35 gives t = 0.5, the
                    // middle of the dip. magSwingDeg is added to the X translation below, not to a
                    // rotation.
                    float t = reloadProgress / 0.70f;
                    float wave = Mth.m_14031_(t * (float) Math.PI);
                    magDrop = -0.25f * wave;
                    magSwingDeg = 0.08f * wave * s;
                    // The slam term is 1 at reload 0.50 and falls to 0 at 0.41 and 0.59, adding at
                    // most a 0.12 upward bump as the magazine is seated mid-dip.
                    float slam = Mth.m_14036_(1.0f - Math.abs(reloadProgress - 0.50f) / 0.09f, 0.0f, 1.0f);
                    magDrop += slam * 0.12f;
                } else {
                    // Second phase: reload 0.85 gives t = (0.85 - 0.70) / 0.30 = 0.5, the midpoint
                    // of the rack stroke.
                    float t = (reloadProgress - 0.70f) / 0.30f;
                    float wave = Mth.m_14031_(t * (float) Math.PI);
                    bolt = 0.14f * wave;
                    magDrop = 0.05f * wave;
                }
            }

            poseStack.m_85836_();
            // Support-hand position stacks the ADS blend with the reload offsets. Kick pushes it
            // back along Z by up to 0.07, a little less than the trigger hand's 0.08.
            float fx = Mth.m_14179_(ads, -0.10f * s, -0.14f * s) + magSwingDeg;
            float fy = Mth.m_14179_(ads, -0.50f,    -0.45f) + magDrop;
            float fz = Mth.m_14179_(ads, -0.76f,    -0.68f) + kick * 0.07f + bolt;
            poseStack.m_252880_(fx, fy, fz);
            // Support-arm pitch falls from 86 degrees at reload 0 to 60 degrees at reload 1, so
            // the hand turns as the reload advances.
            poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(86.0 - reloadProgress * 26.0))
                    .rotateY((float) Math.toRadians(30.0 * s))
                    .rotateZ((float) Math.toRadians(-18.0 * s)));
            if (isRightHand) {
                playerRenderer.m_117813_(poseStack, buffer, packedLight, player);
            } else {
                playerRenderer.m_117770_(poseStack, buffer, packedLight, player);
            }
            poseStack.m_85849_();
        }
    }

    /** Renders a single first-person arm (used by Cattle Prod and other single-wield weapons). */
    private void renderSingleFirstPersonArm(PoseStack poseStack, MultiBufferSource buffer, int packedLight, boolean isRightHand) {
        // Draws only the holding-side arm, in a fixed pose with no ADS, recoil or reload input.
        // Like the two-arm version, it skips drawing when there is no player or when the renderer
        // is not a PlayerRenderer. Its pose changes sit between a matching pair of pose-stack
        // calls, so the caller's pose is the same afterwards.
        Minecraft mc = Minecraft.m_91087_();
        AbstractClientPlayer player = mc.f_91074_;

        if (player == null || player.m_20145_()) {
            return;
        }

        EntityRenderDispatcher dispatcher = mc.m_91290_();
        EntityRenderer<? super AbstractClientPlayer> renderer = dispatcher.m_114382_(player);

        if (renderer instanceof PlayerRenderer playerRenderer) {
            RenderSystem.setShaderTexture(0, player.m_108560_());
            float s = isRightHand ? 1.0f : -1.0f;
            poseStack.m_85836_();
            // s mirrors the x offset and the Y/Z rotations for a left-hand hold.
            poseStack.m_252880_(0.32f * s, -0.60f, -0.52f);
            poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(74.0))
                    .rotateY((float) Math.toRadians(-15.0 * s))
                    .rotateZ((float) Math.toRadians(12.0 * s)));
            if (isRightHand) {
                playerRenderer.m_117770_(poseStack, buffer, packedLight, player);
            } else {
                playerRenderer.m_117813_(poseStack, buffer, packedLight, player);
            }
            poseStack.m_85849_();
        }
    }

    /**
     * Returns the yaw rotation that turns the weapon model's barrel toward the
     * player's look direction (Minecraft's -Z).
     */
    private static Quaternionf computeFirearmForwardRotation(Item item, GltfBounds modelBounds) {
        // The switch has no default and must name every archetype. Adding an archetype therefore
        // fails to compile until it is given a forward rotation here, and likewise in
        // computeWeaponGuiRotation.
        if (item instanceof AdvancedChronoWeaponItem adv) {
            return switch (adv.archetype) {
                // Rotate +90° around Y.
                case CHRONO_PLASMA_SNIPER, SINGULARITY_CANNON ->
                        new Quaternionf().rotationY((float) Math.PI / 2f);

                // Rotate -90° around Y.
                case CHRONO_PLASMA_PISTOL, TECTONIC_SCATTERGUN ->
                        new Quaternionf().rotationY(-(float) Math.PI / 2f);
            };
        }
        // Picks the tranquilizer rifle's yaw from whichever horizontal axis is longer. For
        // example, bounds 3 wide on X and 0.5 on Z give -90 degrees, and a model longer on Z gets
        // 180 degrees.
        if (item instanceof TranquilizerRifleItem) {
            float xSize = modelBounds.maximum().x - modelBounds.minimum().x;
            float zSize = modelBounds.maximum().z - modelBounds.minimum().z;
            // Wider on X than Z: rotate -90°; otherwise rotate 180°.
            return new Quaternionf().rotationY(xSize > zSize ? -(float) Math.PI / 2f : (float) Math.PI);
        }
        if (item instanceof NetGunItem) {
            // Rotate 180° to face forward.
            return new Quaternionf().rotationY((float) Math.PI);
        }
        if (item instanceof CattleProdItem) {
            // Rotate -90° around Y.
            return new Quaternionf().rotationY(-(float) Math.PI / 2f);
        }
        // Fallback: assume modelling forward is +Z.
        return new Quaternionf().rotationY((float) Math.PI);
    }

    /**
     * Computes a rotation that presents the weapon at a natural angle in GUI (inventory)
     * view, so it reads as a held object rather than a flat slab.
     */
    private static Quaternionf computeWeaponGuiRotation(Item item, GltfBounds modelBounds) {
        // Each rotation here is built as roll about Z first, then yaw and pitch in the order
        // shown. Changing the chaining order changes the resulting orientation, not just the
        // angles.
        if (item instanceof AdvancedChronoWeaponItem adv) {
            return switch (adv.archetype) {
                // Roll so the barrel reads up-right and pitch the nose slightly.
                case CHRONO_PLASMA_SNIPER, SINGULARITY_CANNON ->
                        new Quaternionf()
                                .rotationZ((float) Math.toRadians(28.0))
                                .rotateX((float) Math.toRadians( 12.0));
                // Same roll with the yaw flipped.
                case CHRONO_PLASMA_PISTOL, TECTONIC_SCATTERGUN ->
                        new Quaternionf()
                                .rotationZ((float) Math.toRadians(28.0))
                                .rotateY((float) Math.PI)
                                .rotateX((float) Math.toRadians( 12.0));
            };
        }
        // Tranquilizer rifle and net gun share a rule: a model longer on Z than X gets an extra
        // quarter turn of yaw so its long axis lies along the tilted X direction. Otherwise it
        // gets a half-turn with no pitch.
        if (item instanceof TranquilizerRifleItem || item instanceof NetGunItem) {
            float xSize = modelBounds.maximum().x - modelBounds.minimum().x;
            float zSize = modelBounds.maximum().z - modelBounds.minimum().z;
            if (zSize > xSize) {
                return new Quaternionf()
                        .rotationZ((float) Math.toRadians(28.0))
                        .rotateY((float) Math.PI / 2f)
                        .rotateX((float) Math.toRadians(12.0));
            }
            return new Quaternionf()
                    .rotationZ((float) Math.toRadians(28.0))
                    .rotateY((float) Math.PI);
        }
        if (item instanceof CattleProdItem) {
            return new Quaternionf()
                    .rotationZ((float) Math.toRadians(35.0))
                    .rotateY((float) Math.PI)
                    .rotateX((float) Math.toRadians(15.0));
        }
        // Knives roll -42 degrees and turn a quarter on Y. Every other primitive style rolls the
        // same amount and pitches 10 degrees instead.
        if (item instanceof PrimitiveWeaponItem primitive) {
            return primitive.style() == PrimitiveWeaponItem.Style.KNIFE
                    ? new Quaternionf()
                        .rotationZ((float) Math.toRadians(-42.0))
                        .rotateY((float) Math.PI / 2f)
                    : new Quaternionf()
                        .rotationZ((float) Math.toRadians(-42.0))
                        .rotateX((float) Math.toRadians(10.0));
        }
        // Default GUI pitch.
        return new Quaternionf()
                .rotationX((float) Math.toRadians(25.0))
                .rotateY((float) Math.toRadians(45.0));
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                          PoseStack poseStack, MultiBufferSource buffer,
                          int packedLight, int packedOverlay) {
        // Dispatch order matters: the assault rifle check runs before any model loading, so that
        // item never creates handles, computes bounds or falls back to the cube.
        Item probeItem = stack.m_41720_();

        if (probeItem instanceof IsotopeAssaultRifleItem m4iWeapon) {
            // All animation inputs are sampled with the same partial tick pt. Reload progress is
            // zero when no local player exists.
            float pt = Minecraft.m_91087_().m_91296_();
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            float ads = RifleAdsController.getAds(pt);
            float kick = M4IClientEvents.getKick(pt);
            float reload = player != null
                    ? IsotopeAssaultRifleItem.reloadProgress(stack, player.m_9236_(), pt)
                    : 0.0f;
            float equip = M4IClientEvents.getEquipProgress(pt);
            float sprint = M4IClientEvents.getSprintBlend(pt);
            // The M4-I is rendered fully procedurally by its transform profile.
            M4ITransformProfile.render(displayContext, poseStack, buffer, packedLight, ads, kick, reload, 0.0f, 0.0f, 0.0f, equip, sprint);
            return;
        }

        // Lazy-load model handles.
        if (modelHandle == null) {
            // Path rewrite example: "models/gltf/item/foo.glb" becomes
            // "models/gltf/item/runtime/foo.glb" by inserting "/runtime" before the last slash.
            // The namespace is kept.
            ResourceLocation resolvedModelLocation = modelLocation;
            boolean useAuthoredChronoModel = resolvedModelLocation.m_135815_().equals("models/gltf/item/chrono_disassembler.glb");

            // Prefer the runtime-converted copy, except for the authored chrono
            // disassembler model or paths already pointing at /runtime/.
            if (!useAuthoredChronoModel && !resolvedModelLocation.m_135815_().contains("/runtime/")) {
                int slash = resolvedModelLocation.m_135815_().lastIndexOf('/');
                resolvedModelLocation = new ResourceLocation(
                        resolvedModelLocation.m_135827_(),
                        resolvedModelLocation.m_135815_().substring(0, slash) + "/runtime" + resolvedModelLocation.m_135815_().substring(slash)
                );
            }

            // Both handles are requested once. Because only modelHandle is checked, the block does
            // not run again after the first call.
            modelHandle = GltfApi.model(resolvedModelLocation);
            fallbackHandle = GltfApi.model(modelLocation);
        }

        // Prefers the runtime model, switches to the original location when the runtime model
        // reports no bounds, and draws the placeholder cube only when neither has bounds. The
        // choice is re-evaluated every frame, so rendering moves to the runtime model once it
        // reports bounds.
        GltfModelHandle activeModel = modelHandle;
        Optional<GltfBounds> boundsOpt = GltfApi.bounds(activeModel);
        if (boundsOpt.isEmpty() && fallbackHandle != null) {
            activeModel = fallbackHandle;
            boundsOpt = GltfApi.bounds(activeModel);
        }
        if (boundsOpt.isEmpty()) {
            renderFallbackCube(stack, displayContext, poseStack, buffer, packedLight);
            return;
        }

        GltfBounds modelBounds = boundsOpt.get();

        // Computes the bounds data once. For example, min (-1, 0, -0.5) and max (1, 0.5, 0.5) give
        // extents 2, 0.5 and 1, so the max dimension is 2 and the center is (0, 0.25, 0). A
        // degenerate model with every extent at or below 0.0001 is treated as size 1 to avoid a
        // huge scale.
        if (boundsMaxDimension <= 0.0f || boundsCenter == null) {
            Vector3f min = modelBounds.minimum();
            Vector3f max = modelBounds.maximum();
            float sx = max.x - min.x;
            float sy = max.y - min.y;
            float sz = max.z - min.z;
            boundsMaxDimension = Math.max(sx, Math.max(sy, sz));
            if (boundsMaxDimension <= 0.0001f) {
                boundsMaxDimension = 1.0f;
            }
            boundsCenter = new Vector3f(
                    (min.x + max.x) * 0.5f,
                    (min.y + max.y) * 0.5f,
                    (min.z + max.z) * 0.5f
            );
        }

        // These flags pick the target size here and the pose branch later. isRifle covers the
        // tranquilizer rifle and every advanced chrono archetype, while isPistol singles out the
        // plasma pistol only.
        Item item = stack.m_41720_();
        boolean isSpear = item instanceof PrimitiveWeaponItem primitive
                && primitive.style() == PrimitiveWeaponItem.Style.SPEAR;
        boolean isSword = item instanceof PrimitiveWeaponItem primitive
                && primitive.style() == PrimitiveWeaponItem.Style.TRAINING_SWORD;
        boolean isKnife = item instanceof PrimitiveWeaponItem primitive
                && primitive.style() == PrimitiveWeaponItem.Style.KNIFE;
        boolean isCattleProd = item instanceof CattleProdItem;
        boolean isNetGun = item instanceof NetGunItem;
        boolean isAdvancedChrono = item instanceof AdvancedChronoWeaponItem;
        boolean isPistol = item instanceof AdvancedChronoWeaponItem adv
                && adv.archetype == AdvancedChronoWeaponItem.WeaponArchetype.CHRONO_PLASMA_PISTOL;
        boolean isTranqRifle = item instanceof TranquilizerRifleItem;
        boolean isRifle = isTranqRifle || isAdvancedChrono;
        boolean isWeapon = isSpear || isSword || isKnife || isCattleProd || isNetGun || isRifle;

        // Target size is the length the model's largest extent should have in each context. In
        // every chain, spear and pistol are tested before the broader rifle flag, so the pistol
        // gets its own smaller size even though it also counts as a rifle. Non-weapons take the
        // final value in each chain, and unlisted contexts use 0.5.
        float targetSize = switch (displayContext) {
            case GROUND -> isSpear ? 0.85f : (isSword || isKnife || isCattleProd ? 0.68f : (isPistol ? 0.48f : ((isRifle || isNetGun) ? 0.65f : 0.35f)));
            case FIXED -> isSpear ? 1.25f : (isSword || isKnife || isCattleProd ? 0.92f : (isPistol ? 0.62f : ((isRifle || isNetGun) ? 0.82f : 0.5f)));
            case GUI -> isSpear ? 1.02f : (isSword || isKnife || isCattleProd ? 0.94f : (isPistol ? 0.84f : ((isRifle || isNetGun) ? 0.96f : 0.62f)));
            case THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> isSpear ? 1.55f : (isCattleProd ? 1.02f : (isSword ? 0.95f : (isKnife ? 0.62f : (isPistol ? 0.58f : (isNetGun ? 0.72f : (isRifle ? 0.94f : 0.32f))))));
            case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND -> isSpear ? 1.30f : (isCattleProd ? 0.98f : (isSword ? 0.88f : (isKnife ? 0.58f : (isPistol ? 0.64f : (isNetGun ? 0.72f : (isRifle ? 1.02f : 0.45f))))));
            default -> 0.5f;
        };

        // Example: a GUI pistol with max dimension 2 gets scale 0.84 / 2 = 0.42, so its longest
        // side renders at 0.84 units.
        float scale = targetSize / boundsMaxDimension;
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        float pt = mc.m_91296_();

        // Every pose change made by either branch sits inside this pair of pose-stack calls, with
        // the closing call in finally so it also runs if rendering throws.
        poseStack.m_85836_();
        try {
            if (isWeapon) {
                applyWeaponTransformAndRender(stack, item, displayContext, poseStack, buffer, packedLight,
                        activeModel, modelBounds, scale, player, pt, isSpear, isSword, isKnife, isCattleProd, isNetGun, isTranqRifle, isAdvancedChrono);
            } else {
                // Non-weapon items (tools, etc.): pivot at center, then apply view rotation.
                poseStack.m_85837_(0.5, 0.5, 0.5);
                if (displayContext == ItemDisplayContext.GUI) {
                    poseStack.m_252781_(new Quaternionf()
                            .rotationX((float) Math.toRadians(25.0))
                            .rotateY((float) Math.toRadians(45.0)));
                } else {
                    poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180.0)));
                }
                // Non-weapons carry centering and scale in the render options rather than the
                // pose. The offset is the negated center times scale, so with center (0, 0.25, 0)
                // and scale 0.42 the model shifts by (0, -0.105, 0).
                GltfRenderOptions placedOptions = GltfRenderOptions.DEFAULT.withTransform(
                        new Vector3f(
                                -boundsCenter.x * scale,
                                -boundsCenter.y * scale,
                                -boundsCenter.z * scale
                        ),
                        new Quaternionf(),
                        new Vector3f(scale)
                );
                // Detail levels are chosen only for models that have a group and only outside GUI
                // and first-person views. Those views always draw the single active handle.
                if (lodGroup != null && displayContext != ItemDisplayContext.GUI && displayContext != ItemDisplayContext.FIRST_PERSON_LEFT_HAND && displayContext != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
                    // The pose is camera-relative, so its translation is the item's offset from the camera.
                    float distance = poseStack.m_85850_().m_252922_().getTranslation(new Vector3f()).length();
                    GltfApi.renderLod(lodGroup, distance, new GltfRenderContext(
                            poseStack, buffer, packedLight, OverlayTexture.f_118083_, placedOptions
                    ));
                } else {
                    GltfApi.renderBuffered(activeModel, new GltfRenderContext(
                            poseStack, buffer, packedLight, OverlayTexture.f_118083_, placedOptions
                    ));
                }
            }
        } finally {
            poseStack.m_85849_();
        }
    }

    /**
     * Builds the full pose for a weapon and draws it, returning from each branch after exactly one
     * draw. Melee weapons and the cattle prod take the first block, and the tranquilizer rifle,
     * advanced chrono weapons and net gun take the rifle block below. Within each block,
     * first-person, third-person and all other contexts get separate poses. It relies on
     * boundsCenter having been set by the caller.
     */
    private void applyWeaponTransformAndRender(ItemStack stack, Item item, ItemDisplayContext ctx,
                                                PoseStack pose, MultiBufferSource buffers, int light,
                                                GltfModelHandle handle, GltfBounds modelBounds,
                                                float scale, Player player, float pt,
                                                boolean isSpear, boolean isSword, boolean isKnife,
                                                boolean isCattleProd, boolean isNetGun, boolean isTranqRifle, boolean isAdvancedChrono) {
        boolean isFirstPerson = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        boolean isThirdPerson = ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        boolean isRightHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        // s is -1 for left-hand contexts and also for GUI, ground and fixed contexts. It only
        // affects offsets inside the hand-specific branches.
        float s = isRightHand ? 1.0f : -1.0f;
        // With no player, age, walk and swing inputs are all zero, so the weapon holds its rest
        // pose.
        float age = player == null ? 0.0f : player.f_19797_ + pt;
        float walkDelta = player == null ? 0.0f : player.f_19787_ - player.f_19867_;
        float walkPos = player == null ? 0.0f : -(player.f_19787_ + walkDelta * pt);
        float walkSpeed = player == null ? 0.0f : Mth.m_14179_(pt, player.f_36099_, player.f_36100_);
        // walkBob is always non-negative, and its vertical bob scales with walkSpeed, so it
        // vanishes when standing still.
        float walkBob = Mth.m_14154_(Mth.m_14089_(walkPos * (float) Math.PI) * walkSpeed) * 0.055f;
        float walkSwayX = Mth.m_14031_(walkPos * (float) Math.PI) * walkSpeed * 0.028f;
        // Breathing sway runs on different rates for X (0.075) and Y (0.05), so the idle motion
        // does not trace a simple loop.
        float breathX = Mth.m_14031_(age * 0.075f) * 0.0032f;
        float breathY = Mth.m_14089_(age * 0.05f) * 0.0028f;
        float equip = M4IClientEvents.getEquipProgress(pt);
        float inv = 1.0f - equip;
        // equipDrop squares the remaining equip amount, so the weapon comes up quickly near the
        // end. For example, equip 0.5 gives inv 0.5 and a drop of 0.25.
        float equipDrop = inv * inv;
        float sprint = M4IClientEvents.getSprintBlend(pt);
        float swingProgress = player == null ? 0.0f : player.m_21324_(pt);
        float swingWave = Mth.m_14031_(swingProgress * (float) Math.PI);
        float swingSharp = Mth.m_14031_(Mth.m_14116_(swingProgress) * (float) Math.PI);

        if (!isTranqRifle && !isAdvancedChrono && !isNetGun) {
            if (isCattleProd) {
                // Cattle prod is single-wielded: off-hand stays idle.
                // Roll tremor: strong while on cooldown, subtle otherwise.
                float chargeFactor = player != null && player.m_36335_().m_41519_(item)
                        ? Mth.m_14031_(age * 1.8f) * 2.2f
                        : Mth.m_14031_(age * 0.40f) * 0.4f;

                if (isFirstPerson) {
                    // Draw the holding arm gripping the prod.
                    renderSingleFirstPersonArm(pose, buffers, light, isRightHand);
                    pose.m_252880_(
                            0.50f + 0.20f * s + walkSwayX - swingSharp * 0.14f * s,
                            0.36f + walkBob + breathY - equipDrop * 0.24f + swingWave * 0.10f,
                            0.20f - swingSharp * 0.28f
                    );
                    // Pitch starts at 38 degrees and drops by up to 42 degrees during a swing and
                    // up to 24 degrees while equipping.
                    float pitch = 38.0f - swingSharp * 42.0f - equipDrop * 24.0f;
                    pose.m_252781_(new Quaternionf()
                            .rotationX((float) Math.toRadians(pitch))
                            .rotateY((float) Math.toRadians(-8.0f * s + swingWave * 12.0f * s))
                            .rotateZ((float) Math.toRadians(chargeFactor)));
                    // Pose calls compose so that later ones act on the model first. The centering
                    // translation after this rotation therefore moves the scaled model to the
                    // pivot before the forward and view rotations turn it.
                    pose.m_252781_(computeFirearmForwardRotation(item, modelBounds));
                    // The pivot shifts along the model's X by 22 percent of its X width, so the
                    // hand sits toward one end of the shaft. For example, center x 0 and width 2
                    // give gx 0.44.
                    float gx = boundsCenter.x + (modelBounds.maximum().x - modelBounds.minimum().x) * 0.22f;
                    pose.m_252880_(-gx * scale, -boundsCenter.y * scale, -boundsCenter.z * scale);
                    renderScaledModel(handle, ctx, pose, buffers, light, scale);
                    return;
                }
                if (isThirdPerson) {
                    pose.m_252880_(0.50f, 0.46f, 0.36f);
                    pose.m_252781_(new Quaternionf()
                            .rotationX((float) Math.toRadians(52.0f - swingSharp * 35.0f))
                            .rotateZ((float) Math.toRadians(chargeFactor)));
                    pose.m_252781_(computeFirearmForwardRotation(item, modelBounds));
                    // Third person uses a slightly larger grip shift of 25 percent and a fixed
                    // placement with no walk, breath or equip motion.
                    float gx = boundsCenter.x + (modelBounds.maximum().x - modelBounds.minimum().x) * 0.25f;
                    pose.m_252880_(-gx * scale, -boundsCenter.y * scale, -boundsCenter.z * scale);
                    renderScaledModel(handle, ctx, pose, buffers, light, scale);
                    return;
                }
                // GUI gets the presentation angle, and every other non-hand context faces the tip
                // forward.
                pose.m_252880_(0.5f, 0.5f, 0.5f);
                if (ctx == ItemDisplayContext.GUI) {
                    pose.m_252781_(computeWeaponGuiRotation(item, modelBounds));
                } else {
                    pose.m_252781_(computeFirearmForwardRotation(item, modelBounds));
                }
                pose.m_252880_(
                        -boundsCenter.x * scale,
                        -boundsCenter.y * scale,
                        -boundsCenter.z * scale
                );
                renderScaledModel(handle, ctx, pose, buffers, light, scale);
                return;
            }

            // Charging is true only while the player is using this exact stack. chargeTicks counts
            // elapsed use ticks plus pt, and charge reaches 1 at 12 ticks, so 6 ticks give 0.5.
            boolean charging = player != null && player.m_6117_() && player.m_21211_() == stack;
            float chargeTicks = charging ? stack.m_41779_() - player.m_21212_() + pt : 0.0f;
            float charge = Mth.m_14036_(chargeTicks / 12.0f, 0.0f, 1.0f);

            if (isFirstPerson) {
                renderSingleFirstPersonArm(pose, buffers, light, isRightHand);
                if (isSpear) {
                    // Spear shake grows with charge and is zero when not charging. Charge also
                    // raises the spear and moves it along +Z while pitch moves from -56 toward
                    // -112 degrees.
                    float chargeShake = charging ? Mth.m_14031_(age * 1.6f) * 0.004f * charge : 0.0f;
                    pose.m_252880_(
                            0.50f + 0.16f * s + walkSwayX + chargeShake,
                            0.32f + walkBob + charge * 0.22f - equipDrop * 0.24f,
                            0.22f + charge * 0.16f - swingSharp * 0.32f
                    );
                    float pitch = Mth.m_14179_(charge, -56.0f, -112.0f) - swingSharp * 28.0f;
                    pose.m_252781_(new Quaternionf()
                            .rotationX((float) Math.toRadians(pitch))
                            .rotateY((float) Math.toRadians(-90.0 + s * 6.0))
                            .rotateZ((float) Math.toRadians(charge * 8.0f * s)));
                } else if (isSword) {
                    // Sword: charge moves the blade from an s-mirrored side hold toward center and
                    // up. Its yaw and roll turn by up to 32 and 48 degrees, and a swing pulls it
                    // across and pitches it down by up to 48 degrees.
                    pose.m_252880_(
                            0.50f + Mth.m_14179_(charge, 0.18f * s, -0.04f * s) + walkSwayX - swingSharp * 0.18f * s,
                            0.30f + Mth.m_14179_(charge, 0.0f, 0.12f) + walkBob - equipDrop * 0.22f,
                            0.26f - Mth.m_14179_(charge, 0.0f, 0.10f) - swingSharp * 0.22f
                    );
                    pose.m_252781_(new Quaternionf()
                            .rotationX((float) Math.toRadians(Mth.m_14179_(charge, -30.0f, -18.0f) - swingSharp * 48.0f))
                            .rotateY((float) Math.toRadians(-90.0 + Mth.m_14179_(charge, 0.0f, 32.0f * s)))
                            .rotateZ((float) Math.toRadians(Mth.m_14179_(charge, -10.0f * s, 48.0f * s))));
                } else {
                    // Knives and any other primitive style share this pose, with a smaller charge
                    // lift than the sword.
                    pose.m_252880_(
                            0.50f + Mth.m_14179_(charge, 0.18f * s, 0.02f * s) + walkSwayX - swingSharp * 0.15f * s,
                            0.32f + Mth.m_14179_(charge, 0.0f, 0.10f) + walkBob - equipDrop * 0.20f,
                            0.28f - swingSharp * 0.24f
                    );
                    pose.m_252781_(new Quaternionf()
                            .rotationX((float) Math.toRadians(Mth.m_14179_(charge, -36.0f, -20.0f) - swingSharp * 45.0f))
                            .rotateY((float) Math.toRadians(Mth.m_14179_(charge, -6.0f * s, 28.0f * s)))
                            .rotateZ((float) Math.toRadians(Mth.m_14179_(charge, -8.0f * s, 38.0f * s))));
                }
                // Raising the pivot target lifts the model relative to the hand. For example, with
                // height 1 and center y 0.5, the 0.28 factor gives centerY 0.22, so the model is
                // shifted down only 0.22 times scale instead of 0.5, sitting 0.28 times scale
                // higher. Spears use 0.12 here.
                float centerY = boundsCenter.y - (modelBounds.maximum().y - modelBounds.minimum().y) * (isSpear ? 0.12f : 0.28f);
                pose.m_252880_(-boundsCenter.x * scale, -centerY * scale, -boundsCenter.z * scale);
                renderScaledModel(handle, ctx, pose, buffers, light, scale);
                return;
            }
            if (isThirdPerson) {
                pose.m_252880_(0.50f, isSpear ? 0.52f : 0.44f, 0.42f);
                if (isSpear) {
                    // The third-person spear tilts further back only while charging. Otherwise it
                    // holds at -68 degrees.
                    float pitch = charging ? Mth.m_14179_(charge, -68.0f, -125.0f) : -68.0f;
                    pose.m_252781_(new Quaternionf()
                            .rotationX((float) Math.toRadians(pitch))
                            .rotateY((float) Math.toRadians(-90.0)));
                } else if (isSword) {
                    pose.m_252781_(new Quaternionf()
                            .rotationX((float) Math.toRadians(-58.0))
                            .rotateY((float) Math.toRadians(-90.0)));
                } else {
                    pose.m_252781_(new Quaternionf()
                            .rotationX((float) Math.toRadians(-58.0)));
                }
                float centerY = boundsCenter.y - (modelBounds.maximum().y - modelBounds.minimum().y) * (isSpear ? 0.08f : 0.28f);
                pose.m_252880_(-boundsCenter.x * scale, -centerY * scale, -boundsCenter.z * scale);
                renderScaledModel(handle, ctx, pose, buffers, light, scale);
                return;
            }
            // Ground drops are turned 90 degrees about X plus 25 degrees about Z. Fixed and other
            // contexts keep the unrotated model here, unlike the forward half-turn used for the
            // cattle prod.
            pose.m_252880_(0.5f, 0.5f, 0.5f);
            if (ctx == ItemDisplayContext.GUI) {
                pose.m_252781_(computeWeaponGuiRotation(item, modelBounds));
            } else if (ctx == ItemDisplayContext.GROUND) {
                pose.m_252781_(new Quaternionf()
                        .rotationX((float) Math.toRadians(90.0))
                        .rotateZ((float) Math.toRadians(25.0)));
            }
            pose.m_252880_(-boundsCenter.x * scale, -boundsCenter.y * scale, -boundsCenter.z * scale);
            renderScaledModel(handle, ctx, pose, buffers, light, scale);
            return;
        }

        // ---- Rifle-style weapons (Tranq Rifle, Advanced Chrono weapons, Net Gun) ----
        float ads = isNetGun ? 0.0f : RifleAdsController.getAds(pt);
        float kick = 0.0f;
        float reload = 0.0f;
        float pumpKick = 0.0f;
        float cannonCharge = 0.0f;
        if (isTranqRifle) {
            kick = TranquilizerRifleClientEvents.recoilAmount(player, pt);
            if (player != null) {
                float cdProgress = player.m_36335_().m_41521_(item, pt);
                // Tranquilizer pump motion covers only the cooldown window 0.20 to 0.70. The phase
                // (cd - 0.20) / 0.50 runs 0..1 across it, so cd 0.45 sits at its midpoint.
                if (cdProgress > 0.20f && cdProgress < 0.70f) {
                    pumpKick = Mth.m_14031_((cdProgress - 0.20f) / 0.50f * (float) Math.PI);
                }
            }
        } else if (isAdvancedChrono && item instanceof AdvancedChronoWeaponItem adv) {
            kick = M4IClientEvents.getKick(pt);
            reload = player != null ? adv.reloadProgress(stack, player.m_9236_(), pt) : 0.0f;
            if (player != null) {
                float cdProgress = player.m_36335_().m_41521_(adv, pt);
                // The scattergun pump window is 0.15 to 0.65. The singularity cannon instead gets
                // a constant small hum, plus a faster tremor that scales with cooldown progress
                // while it is above zero.
                if (adv.archetype == AdvancedChronoWeaponItem.WeaponArchetype.TECTONIC_SCATTERGUN && cdProgress > 0.15f && cdProgress < 0.65f) {
                    pumpKick = Mth.m_14031_((cdProgress - 0.15f) / 0.50f * (float) Math.PI);
                } else if (adv.archetype == AdvancedChronoWeaponItem.WeaponArchetype.SINGULARITY_CANNON) {
                    cannonCharge = Mth.m_14031_(age * 0.25f) * 0.008f + (cdProgress > 0.0f ? Mth.m_14031_(age * 0.9f) * 0.015f * cdProgress : 0.0f);
                }
            }
        } else if (isNetGun && player != null) {
            float cdProgress = player.m_36335_().m_41521_(item, pt);
            // Net gun: cooldown above 0.82 gives a squared kick, so cd 0.91 gives t 0.5 and kick
            // 0.25, reaching 1 at cd 1.0. Between 0.25 and 0.82, reload is the wave of (0.82 - cd)
            // / 0.57, which is 0 at cd 0.82. This makes it a shaped value, not linear progress,
            // when it feeds the arm and gun reload phases.
            if (cdProgress > 0.82f) {
                float t = (cdProgress - 0.82f) / 0.18f;
                kick = t * t;
            } else if (cdProgress > 0.25f && cdProgress <= 0.82f) {
                reload = Mth.m_14031_((0.82f - cdProgress) / 0.57f * (float) Math.PI);
            }
        }

        if (isFirstPerson) {
            // The arms receive the same ads, kick and reload values used for the gun below, so the
            // hands and weapon move together.
            renderFirstPersonArms(pose, buffers, light, isRightHand, ads, kick, reload);
            float reloadRoll = 0.0f;
            float reloadPitch = 0.0f;
            float reloadRaise = 0.0f;
            float reloadRecoil = 0.0f;
            // Gun reload motion uses the same split at 0.70 and slam peak at 0.50 as the support
            // arm. The gun rolls by up to 26 degrees and dips during the magazine phase, then
            // rolls the other way and slides back during the rack.
            if (reload > 0.001f) {
                if (reload < 0.70f) {
                    float t = reload / 0.70f;
                    float wave = Mth.m_14031_(t * (float) Math.PI);
                    reloadRoll = 26.0f * wave * s;
                    reloadPitch = 15.0f * wave;
                    reloadRaise = -0.10f * wave;
                    float slam = Mth.m_14036_(1.0f - Math.abs(reload - 0.50f) / 0.09f, 0.0f, 1.0f);
                    reloadRaise += slam * 0.046f;
                } else {
                    float t = (reload - 0.70f) / 0.30f;
                    float wave = Mth.m_14031_(t * (float) Math.PI);
                    reloadRoll = -14.0f * wave * s;
                    reloadPitch = 7.0f * wave;
                    reloadRecoil = 0.05f * wave;
                }
            }
            // Sprint pose is suppressed in proportion to ADS and entirely while reloading. For
            // example, sprint 1 and ads 0 with no reload give a full effect, shifting the hip X by
            // -0.08 times s.
            float sprintVisual = sprint * (1.0f - ads) * (reload > 0.001f ? 0.0f : 1.0f);
            float hipX = 0.50f + (isNetGun ? 0.18f : 0.14f) * s - sprintVisual * 0.08f * s;
            float hipY = 0.34f - sprintVisual * 0.05f - equipDrop * 0.26f;
            float hipZ = 0.14f + sprintVisual * 0.06f;
            float adsX = 0.50f;
            float adsY = 0.455f;
            float adsZ = 0.22f;
            // Position moves from the s-mirrored hip point to a centered ADS point at (0.50,
            // 0.455, 0.22), so full ADS lines the weapon up with screen center regardless of hand.
            float posX = Mth.m_14179_(ads, hipX, adsX);
            float posY = Mth.m_14179_(ads, hipY, adsY);
            // At full ADS, 25 percent of the horizontal sway and 20 percent of the vertical bob
            // remain.
            float motionX = (breathX + walkSwayX) * (1.0f - ads * 0.75f);
            float motionY = (breathY + walkBob) * (1.0f - ads * 0.80f);
            float snapY = reloadRaise - kick * 0.018f + cannonCharge;
            // Kick pushes the gun back along +Z by 0.16 for advanced chrono weapons and 0.12
            // otherwise. Pump and reload-rack motion add further push back.
            float posZ = Mth.m_14179_(ads, hipZ, adsZ) + kick * (isAdvancedChrono ? 0.16f : 0.12f) + pumpKick * 0.045f + reloadRecoil;
            pose.m_252880_(posX + motionX, posY + motionY + snapY, posZ);
            // Pitch combines a 2-degree hip tilt, kick (13.5 or 8.5 degrees per unit), pump,
            // reload, sprint and equip. Sprint and equip tilt the gun down, while the others raise
            // it.
            float fpPitch = Mth.m_14179_(ads, 2.0f, 0.0f) + kick * (isAdvancedChrono ? 13.5f : 8.5f) + pumpKick * 6.5f + reloadPitch - sprintVisual * 14.0f - equipDrop * 25.0f;
            float fpYaw = Mth.m_14179_(ads, -2.5f * s, 0.0f) + sprintVisual * 24.0f * s;
            float fpRoll = reloadRoll + pumpKick * 12.0f * s - sprintVisual * 15.0f * s + equipDrop * 16.0f * s;
            pose.m_252781_(new Quaternionf()
                    .rotationX((float) Math.toRadians(fpPitch))
                    .rotateY((float) Math.toRadians(fpYaw))
                    .rotateZ((float) Math.toRadians(fpRoll)));
            pose.m_252781_(computeFirearmForwardRotation(item, modelBounds));
            pose.m_252880_(-boundsCenter.x * scale, -boundsCenter.y * scale, -boundsCenter.z * scale);
            renderScaledModel(handle, ctx, pose, buffers, light, scale);
            return;
        }

        if (isThirdPerson) {
            // Third person applies only kick and reload, using linear reload values rather than
            // the first-person phase shapes. There is no sway, sprint or equip motion here.
            pose.m_252880_(0.50f + 0.02f * s, 0.48f - reload * 0.04f, 0.28f + kick * 0.06f);
            pose.m_252781_(new Quaternionf()
                    .rotationX((float) Math.toRadians(6.0f + kick * 8.0f + reload * 16.0f))
                    .rotateY((float) Math.toRadians(-3.0f * s))
                    .rotateZ((float) Math.toRadians(reload * 18.0f * s)));
            pose.m_252781_(computeFirearmForwardRotation(item, modelBounds));
            pose.m_252880_(-boundsCenter.x * scale, -boundsCenter.y * scale, -boundsCenter.z * scale);
            renderScaledModel(handle, ctx, pose, buffers, light, scale);
            return;
        }
        // Rifle GUI, ground and fixed views use the presentation angle in the GUI and the forward
        // rotation elsewhere.
        pose.m_252880_(0.5f, 0.5f, 0.5f);
        if (ctx == ItemDisplayContext.GUI) {
            pose.m_252781_(computeWeaponGuiRotation(item, modelBounds));
        } else {
            pose.m_252781_(computeFirearmForwardRotation(item, modelBounds));
        }
        pose.m_252880_(-boundsCenter.x * scale, -boundsCenter.y * scale, -boundsCenter.z * scale);
        renderScaledModel(handle, ctx, pose, buffers, light, scale);
    }

    /**
     * Draws with scale-only options, since the caller has already applied position, rotation and
     * centering to the pose.
     */
    private void renderScaledModel(GltfModelHandle handle, ItemDisplayContext ctx, PoseStack pose,
                                    MultiBufferSource buffers, int light, float scale) {
        // Options are cached per display context and rebuilt only when the stored X scale differs
        // exactly from the requested scale. This avoids allocating new options on every frame.
        GltfRenderOptions options = weaponOptions.get(ctx);
        if (options == null || options.scale().x != scale) {
            options = GltfRenderOptions.DEFAULT.withTransform(
                    new Vector3f(), new Quaternionf(), new Vector3f(scale));
            weaponOptions.put(ctx, options);
        }
        GltfApi.renderBuffered(handle, new GltfRenderContext(
                pose, buffers, light, OverlayTexture.f_118083_, options
        ));
    }

    private static void renderFallbackCube(ItemStack stack, ItemDisplayContext ctx,
                                             PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The cube's tint comes from the hash of the item's registry path. Each channel takes 7
        // bits of the hash plus 110, so every channel falls in 110..237 whatever the hash sign.
        // When the item has no id, a constant hash is used.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        int hash = id != null ? id.m_135815_().hashCode() : 0x55AAFF;
        int r = 110 + (Math.abs(hash) & 0x7F);
        int g = 110 + ((Math.abs(hash) >> 7) & 0x7F);
        int b = 110 + ((Math.abs(hash) >> 14) & 0x7F);

        poseStack.m_85836_();
        // The cube is centered on the middle of the item space, and only the GUI adds the tilted
        // view angle.
        poseStack.m_85837_(0.5, 0.5, 0.5);
        if (ctx == ItemDisplayContext.GUI) {
            poseStack.m_252781_(new Quaternionf()
                    .rotationX((float) Math.toRadians(25.0))
                    .rotateY((float) Math.toRadians(45.0)));
        }
        // h is the half-size, giving a cube 0.56 units on a side.
        float h = 0.28f;
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110446_(
                new ResourceLocation("mesozoic", "textures/item/portable_radio.png")
        ));
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        Matrix3f norm = poseStack.m_85850_().m_252943_();
        // Six faces, one per axis direction. Each gets its outward unit normal and the same tint
        // and light.
        emitQuad(vc, mat, norm, -h, -h, h, h, -h, h, h, h, h, -h, h, h, 0, 0, 1, r, g, b, packedLight);
        emitQuad(vc, mat, norm, h, -h, -h, -h, -h, -h, -h, h, -h, h, h, -h, 0, 0, -1, r, g, b, packedLight);
        emitQuad(vc, mat, norm, -h, h, h, h, h, h, h, h, -h, -h, h, -h, 0, 1, 0, r, g, b, packedLight);
        emitQuad(vc, mat, norm, -h, -h, -h, h, -h, -h, h, -h, h, -h, -h, h, 0, -1, 0, r, g, b, packedLight);
        emitQuad(vc, mat, norm, h, -h, h, h, -h, -h, h, h, -h, h, h, h, 1, 0, 0, r, g, b, packedLight);
        emitQuad(vc, mat, norm, -h, -h, -h, -h, -h, h, -h, h, h, -h, h, -h, -1, 0, 0, r, g, b, packedLight);
        poseStack.m_85849_();
    }

    private static void emitQuad(VertexConsumer vc, Matrix4f mat, Matrix3f norm,
                                   float x1, float y1, float z1, float x2, float y2, float z2,
                                   float x3, float y3, float z3, float x4, float y4, float z4,
                                   float nx, float ny, float nz,
                                   int r, int g, int b, int light) {
        // Each corner gets the pose matrix, full alpha, a UV corner and the shared normal. Across
        // the four calls, the UVs run (0,1), (1,1), (1,0), (0,0), so the full texture maps onto
        // the face in the corner order given.
        vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, 255).m_7421_(0.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, 255).m_7421_(1.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
        vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, 255).m_7421_(1.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
        vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, 255).m_7421_(0.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
