/*
 * Renders the paleontologist from one of three GLB detail levels picked by distance, or from a
 * vanilla humanoid model with the steve.png texture when the picked level has no bounds. A
 * per-UUID map remembers each entity's level so that switching uses wider thresholds than the
 * first pick. A per-handle map caches the placement built from each model's bounds. The GLB path
 * turns the pose by the interpolated body angle, adds a clip when the model has it, then draws the
 * main-hand item in its own pose with a tool-specific stroke.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;
import com.renlano.mesozoic.entity.PaleontologistEntity;
import com.renlano.mesozoic.item.ExcavationToolItem;

import java.util.HashMap;
import java.util.Map;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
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

public final class PaleontologistRenderer extends EntityRenderer<PaleontologistEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation(
            "mesozoic", "models/gltf/npc/runtime/paleontologist_animated.glb");
    /**
     * Indexed by the level 0, 1 or 2 computed in the render method, so entries go from nearest to
     * farthest.
     */
    private static final GltfModelHandle[] MODELS = {
            GltfApi.model(MODEL),
            GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/npc/runtime/paleontologist_lod1.glb")),
            GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/npc/runtime/paleontologist_lod2.glb"))
    };
    /**
     * Filled once per handle from its first non-empty bounds; it is built with the identity
     * rotation so one entry serves every entity, with each entity's facing applied through the
     * pose instead.
     */
    private final Map<GltfModelHandle, GltfRenderOptions> placements = new HashMap<>();
    /**
     * Last level per entity UUID; wiped whole past 256 entries, after which entities restart from
     * the plain cutoffs.
     */
    private final Map<java.util.UUID, Integer> lods = new HashMap<>();
    private final org.joml.Quaternionf rotation = new org.joml.Quaternionf();
    private final org.joml.Quaternionf identity = new org.joml.Quaternionf();
    private final HumanoidModel<LivingEntity> fallback;
    /**
     * Per renderer instance, so the fallback warning is logged once.
     */
    private boolean warnedMissing;
    private static final ResourceLocation FALLBACK_TEXTURE = new ResourceLocation(
            "minecraft", "textures/entity/player/wide/steve.png");

    public PaleontologistRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0.5F;
        fallback = new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_));
    }

    @Override
    public void m_7392_(PaleontologistEntity entity, float yaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffers, int light) {
        double distance = f_114476_.m_114471_(entity);
        // Hysteresis between LOD levels avoids flickering at the thresholds
        int lod = lods.getOrDefault(entity.m_20148_(), distance < 400 ? 0 : distance < 1600 ? 1 : 2);
        // A first sighting uses 400 and 1600 directly; afterwards the stored level moves only past
        // 484, 324, 1764 or 1444, which are 22², 18², 42² and 38² around the 20² and 40² cutoffs.
        // One branch fires per frame, so a stored 0 at 2000 becomes 1 now and 2 next frame, while
        // a stored 1 at 350 stays 1.
        if (lod == 0 && distance > 484) lod = 1;
        else if (lod == 1 && distance < 324) lod = 0;
        else if (lod == 1 && distance > 1764) lod = 2;
        else if (lod == 2 && distance < 1444) lod = 1;
        if (lods.size() > 256) lods.clear();
        lods.put(entity.m_20148_(), lod);
        var handle = MODELS[lod];
        var bounds = GltfApi.bounds(handle);
        if (bounds.isEmpty()) {
            // Stays silent until some entity drawn with the fallback has f_19797_ above 100.
            if (!warnedMissing && entity.f_19797_ > 100) {
                warnedMissing = true;
                LogUtils.getLogger().warn("Paleontologist runtime model unavailable; rendering humanoid fallback");
            }
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
            poseStack.m_85837_(0.0, 1.5, 0.0);
            // Flips X and Y for the humanoid model's downward Y. The 1.5 lift comes first, in the
            // rotated frame.
            poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
            fallback.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTicks, entity.m_6080_()
                    - yaw, entity.m_146909_());
            fallback.m_7695_(poseStack, buffers.m_6299_(RenderType.m_110458_(FALLBACK_TEXTURE)),
                    light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            poseStack.m_85849_();
            super.m_7392_(entity, yaw, partialTicks, poseStack, buffers, light);
            return;
        }
        var options = placements.computeIfAbsent(handle, key ->
                GltfPlacement.grounded(bounds.get(), 1.8F, 0.0F, 0.0F, 0.0F, identity));
        // Body angle is interpolated between f_20884_ and f_20883_ by partialTicks, then negated
        // and converted to radians about Y.
        rotation.rotationY((float) Math.toRadians(-Mth.m_14189_(partialTicks,
                entity.f_20884_, entity.f_20883_)));
        var available = GltfApi.animationNames(handle);
        // Working wins over movement; a clip the model lacks leaves the cached options unanimated
        // instead of failing.
        String clip = entity.isWorking() ? "brush_fossil" :
                entity.m_20184_().m_165925_() > 0.001 ? "walk" : "idle";
        if (available.contains(clip)) {
            // Clip time grows 0.05 per tick, reaching 5.0 after 100 ticks; only the local options
            // change, not the cached entry.
            options = options.withAnimation(clip, (entity.f_19797_ + partialTicks) * 0.05F);
        }
        poseStack.m_85836_();
        poseStack.m_252781_(rotation);
        GltfApi.renderBuffered(handle, new GltfRenderContext(
                poseStack, buffers, light, OverlayTexture.f_118083_, options));
        poseStack.m_85849_();
        var item = entity.m_21205_();
        if (!item.m_41619_()) {
            poseStack.m_85836_();
            // The held item follows 180 − yaw, not the body angle used for the model.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
            if (entity.isWorking()) {
                poseStack.m_252880_(-0.35F, 0.4F, 0.4F);
                poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
                // stroke cycles between −1 and 1 about every 18 ticks (2π / 0.35).
                float phase = (entity.f_19797_ + partialTicks) * 0.35F;
                float stroke = (float) Math.sin(phase);
                if (item.m_41720_() instanceof ExcavationToolItem tool) switch (tool.type()) {
                    // The hammer uses only the positive half-wave, swinging to −55° and resting
                    // for the other half; items that are not ExcavationToolItem keep just the base
                    // working pose.
                    case GEOLOGICAL_HAMMER -> poseStack.m_252781_(Axis.f_252529_.m_252977_(-55.0F * Math.max(0.0F, stroke)));
                    case CHISEL, TROWEL -> poseStack.m_252781_(Axis.f_252403_.m_252977_(18.0F * stroke));
                    case FOSSIL_BRUSH -> poseStack.m_252880_(0.12F * stroke, 0.0F, 0.0F);
                    case FINE_PICK, NEEDLE -> poseStack.m_252781_(Axis.f_252403_.m_252977_(7.0F * stroke));
                }
            } else {
                poseStack.m_252880_(-0.35F, 0.9F, 0.0F);
                poseStack.m_252781_(Axis.f_252529_.m_252977_(45.0F));
            }
            Minecraft.m_91087_().m_91291_().m_269128_(item, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    light, OverlayTexture.f_118083_, poseStack, buffers, entity.m_9236_(), entity.m_19879_());
            poseStack.m_85849_();
        }
        super.m_7392_(entity, yaw, partialTicks, poseStack, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(PaleontologistEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
