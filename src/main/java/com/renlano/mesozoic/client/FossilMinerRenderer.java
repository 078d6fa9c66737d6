/*
 * Draws a miner NPC with one of three glTF detail levels, chosen per entity with hysteresis so it
 * does not flicker at band edges. Code-driven bone rotations for head tracking and for mining,
 * walking or idle motion are added on top of any glTF clip, and the held item is drawn separately.
 * When the chosen model has no bounds, a vanilla humanoid model with a fallback skin is drawn
 * instead. Levels are remembered per entity UUID and placements are cached per model handle, both
 * in maps held by the renderer.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renlano.mesozoic.entity.FossilMinerEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfNodeRotationOffsets;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

public final class FossilMinerRenderer extends EntityRenderer<FossilMinerEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation(
            "mesozoic", "models/gltf/npc/runtime/fossil_miner.glb");
    private static final GltfModelHandle[] MODELS = {
            GltfApi.model(MODEL),
            GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/npc/runtime/fossil_miner_lod1.glb")),
            GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/npc/runtime/fossil_miner_lod2.glb"))
    };
    private static final ResourceLocation FALLBACK_TEXTURE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    private final Map<GltfModelHandle, GltfRenderOptions> placements = new HashMap<>();
    /**
     * Last detail level used for each entity, read back next frame to apply hysteresis.
     */
    private final Map<UUID, Integer> lods = new HashMap<>();
    private final Quaternionf rotation = new Quaternionf();
    private final Quaternionf identity = new Quaternionf();
    private final HumanoidModel<LivingEntity> fallback;

    public FossilMinerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.5F;
        this.fallback = new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_));
    }

    @Override public ResourceLocation m_5478_(FossilMinerEntity entity) { return TextureAtlas.f_118259_; }

    @Override
    public void m_7392_(FossilMinerEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        double distance = this.f_114476_.m_114471_(entity);
        // An entity not yet remembered starts from plain bands: under 20 blocks (400) level 0,
        // under 40 (1600) level 1, otherwise 2.
        int lod = lods.getOrDefault(entity.m_20148_(), distance < 400.0D ? 0 : distance < 1600.0D ? 1 : 2);
        // Levels move one step per frame with 2-block margins: 0 to 1 past 22 blocks (484), back
        // under 18 (324), 1 to 2 past 42 (1764), back under 38 (1444); an entity at 21 blocks
        // keeps whichever level it had.
        if (lod == 0 && distance > 484.0D) lod = 1;
        else if (lod == 1  && distance < 324.0D)   lod = 0;
        else if (lod == 1  && distance > 1764.0D)  lod = 2;
        else if (lod == 2  && distance < 1444.0D)  lod = 1;
        // Once more than 256 entities are remembered the map is emptied, and each entity restarts
        // from the plain bands.
        if (lods.size() > 256) lods.clear();
        lods.put(entity.m_20148_(), lod);

        GltfModelHandle handle = MODELS[lod];
        Optional<GltfBounds> bounds = GltfApi.bounds(handle);
        // The fallback is chosen by the selected level's bounds, so one missing LOD file falls
        // back only at that range.
        if (bounds.isEmpty()) { // fallback humanoid if asset is unavailable
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180F - entityYaw));
            poseStack.m_85837_(0.0D, 1.5D, 0.0D);
            // The humanoid model is built upside down and facing away, so X and Y are negated
            // after lifting it 1.5 blocks.
            poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
            // Limb arguments are zero, so only age, head yaw relative to entityYaw and pitch drive
            // the pose.
            fallback.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTick,
                    entity.m_6080_() - entityYaw, entity.m_146909_());
            fallback.m_7695_(poseStack, buffers.m_6299_(RenderType.m_110458_(FALLBACK_TEXTURE)),
                    packedLight, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
            poseStack.m_85849_();
            // The base renderer still runs on the fallback path before returning.
            super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
            return;
        }

        // Placement built once per handle from that model's own bounds.
        GltfRenderOptions options = placements.computeIfAbsent(handle,
                key -> GltfPlacement.grounded(bounds.get(), 1.82F, 0F, 0F, 0F, identity));
        float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        rotation.rotationY((float) Math.toRadians(-bodyYaw));

        float age = entity.f_19797_ + partialTick;
        String clip;
        double speedSquared = entity.m_20184_().m_165925_();
        boolean mining = entity.isExcavating();
        // Mining overrides walking; otherwise either a squared speed above 0.0006 or a limb-motion
        // speed above 0.05 counts as walking.
        boolean walking = !mining && (speedSquared > 0.0006D || entity.f_267362_.m_267711_(partialTick) > 0.05F);
        clip = mining ? "mine" : walking ? "walk" : "idle";
        List<String> availableClips = GltfApi.animationNames(handle);
        // A missing clip leaves the model unanimated, but the bone offsets below still apply.
        if (availableClips.contains(clip))
            options = options.withAnimation(clip, age * 0.05F);

        // code additive rotations to allow head tracking while glTF animations run
        float headYawRad = (Mth.m_14189_(partialTick, entity.f_20886_, entity.f_20885_) - bodyYaw) * 0.017453292F;
        float headPitchRad = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_()) * 0.017453292F;
        GltfNodeRotationOffsets offsets = new GltfNodeRotationOffsets();
        offsets.set("Head", new Quaternionf().rotationY(-headYawRad).rotateX(headPitchRad));
        if (mining) {
            // Sine of age times 0.55 repeats about every 11.4 ticks; the held item below uses the
            // same rate, so it swings in step with the arm.
            float swing = Mth.m_14031_(age * 0.55F);
            offsets.set("Chest", new Quaternionf().rotationX(swing * 0.22F).rotateY(swing * 0.14F));
            offsets.set("UpperArm_R", new Quaternionf().rotationX(-0.75F + swing * 0.85F).rotateZ(0.22F));
            offsets.set("LowerArm_R", new Quaternionf().rotationX(-0.45F + Math.max(0F, swing) * 0.30F));
            offsets.set("UpperArm_L", new Quaternionf().rotationX(-0.25F - swing * 0.18F).rotateZ(-0.22F));
        } else if (walking) {
            float limbSwing = entity.f_267362_.m_267590_(partialTick);
            // Limb speed times 1.5 is clamped to 0.35..1, so even slow walking keeps a visible
            // stride.
            float limbSpeed = Math.max(0.35F, Math.min(1F, entity.f_267362_.m_267711_(partialTick) * 1.5F));
            float leg = Mth.m_14031_(limbSwing * 0.6662F) * limbSpeed;
            float counter = Mth.m_14089_(limbSwing * 0.6662F) * limbSpeed;
            offsets.set("UpperLeg_L", new Quaternionf().rotationX(leg * 0.65F));
            offsets.set("UpperLeg_R", new Quaternionf().rotationX(-leg * 0.65F));
            // Each lower leg bends only during its half of the cycle, since negative values clamp
            // to 0.
            offsets.set("LowerLeg_L", new Quaternionf().rotationX(Math.max(0F, -counter) * 0.55F));
            offsets.set("LowerLeg_R", new Quaternionf().rotationX(Math.max(0F, counter) * 0.55F));
            offsets.set("UpperArm_L", new Quaternionf().rotationX(-leg * 0.50F).rotateZ(-0.24F));
            offsets.set("UpperArm_R", new Quaternionf().rotationX(leg * 0.50F).rotateZ(0.24F));
            offsets.set("Chest", new Quaternionf().rotationY(-leg * 0.10F));
        } else {
            // Breathing tilts the chest by at most 0.04 radians, repeating about every 78.5 ticks.
            float breath = Mth.m_14031_(age * 0.08F) * 0.04F;
            offsets.set("Chest", new Quaternionf().rotationX(breath));
            offsets.set("UpperArm_L", new Quaternionf().rotationX(breath * 0.5F).rotateZ(-0.26F));
            offsets.set("UpperArm_R", new Quaternionf().rotationX(-0.15F + breath * 0.5F).rotateZ(0.26F));
        }
        options = options.withNodeRotationOffsets(offsets);
        poseStack.m_85836_();
        poseStack.m_252781_(rotation);
        GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, buffers, packedLight, OverlayTexture.f_118083_, options));
        poseStack.m_85849_();

        // The held item is drawn in its own pose, outside the glTF model and its bone offsets.
        ItemStack itemStack = entity.m_21205_();
        if (!itemStack.m_41619_()) {
            poseStack.m_85836_();
            // Uses entityYaw from the caller, not the interpolated body yaw used for the model.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180F - entityYaw));
            if (entity.isExcavating()) {
                poseStack.m_252880_(-0.36F, 0.95F, 0.35F);
                float phase = (entity.f_19797_ + partialTick) * 0.55F;
                float swing = Mth.m_14031_(phase);
                // Tilt runs from 55 degrees while the swing is at or below zero down to -10 at the
                // peak, where the swing is 1.
                poseStack.m_252781_(Axis.f_252529_.m_252977_(55F - 65F * Math.max(0F, swing)));
            } else {
                poseStack.m_252880_(-0.36F, 0.92F, 0.08F);
                poseStack.m_252781_(Axis.f_252529_.m_252977_(40F));
            }
            Minecraft.m_91087_().m_91291_().m_269128_(itemStack,
                    ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, packedLight, OverlayTexture.f_118083_,
                    poseStack, buffers, entity.m_9236_(), entity.m_19879_());
            poseStack.m_85849_();
        }
        // The base renderer runs after the model and item.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }
}
