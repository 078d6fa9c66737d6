/*
 * Draws machine block entities as glTF models, letting several machine kinds share one renderer
 * type through a function that maps each entity to a model location. A render call first reports
 * running state to MachineAudio for the oil extractor, thermal generator and windmill. It then
 * resolves the location to a handle through two caches, turns the model to the block's facing,
 * fits it to the configured height and picks an animation. A suit charging station with a docked
 * suit also gets the suit model drawn with the same facing rotation.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.OilExtractorBlockEntity;
import com.renlano.mesozoic.block.entity.SuitChargingStationBlockEntity;
import com.renlano.mesozoic.block.entity.ThermalGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.WindMillBlockEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Quaternionf;

public class GenericMachineRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    /**
     * Static, so every renderer instance shares this one suit model handle.
     */
    private static final GltfModelHandle DOCKED_SUIT_HANDLE = GltfApi.model(
            new net.minecraft.resources.ResourceLocation(
                    "mesozoic",
                    "models/gltf/armor/runtime/super_soldier_suit_animated.glb"));

    private final Function<T, ResourceLocation> modelLocationProvider;
    private final Map<ResourceLocation, GltfModelHandle> handles = new HashMap<>();
    /**
     * Maps each requested location to the one actually loaded. Entries are filled on first use and
     * never cleared, so each location's resource presence is checked once per renderer instance.
     */
    private final Map<ResourceLocation, ResourceLocation> resolvedLocations = new HashMap<>();
    /**
     * Target model height in blocks. Values of 2.5 or less also let wide models be fitted by
     * width.
     */
    private final float scale;

    public GenericMachineRenderer(BlockEntityRendererProvider.Context context,
                                  Function<T, ResourceLocation> modelLocationProvider,
                                  float scale) {
        this.modelLocationProvider = modelLocationProvider;
        this.scale = scale;
    }

    /**
     * Returns the location itself when the resource lookup finds it. Otherwise a path under
     * models/gltf/machines/ is retried under a fallback folder in the same namespace, for example
     * models/gltf/machines/pump.glb becomes models/gltf/machines/fallback/pump.glb. A path already
     * containing /fallback/ is not rewritten, and when neither resource exists the original
     * location comes back unchanged.
     */
    public static ResourceLocation resolveBestModelLocation(ResourceLocation loc) {
        if (loc == null) return null;
        ResourceManager resources = Minecraft.m_91087_().m_91098_();
        if (resources.m_213713_(loc).isPresent()) return loc;
        String prefix = "models/gltf/machines/";
        if (loc.m_135815_().startsWith(prefix) && !loc.m_135815_().contains("/fallback/")) {
            ResourceLocation fallback = new ResourceLocation(loc.m_135827_(),
                    prefix + "fallback/" + loc.m_135815_().substring(prefix.length()));
            if (resources.m_213713_(fallback).isPresent()) return fallback;
        }
        return loc;
    }

    private GltfModelHandle resolveHandle(ResourceLocation loc) {
        // Handles are keyed by the resolved location, so two requested locations that fall back to
        // the same file share one handle.
        ResourceLocation resolved = resolvedLocations.computeIfAbsent(loc, GenericMachineRenderer::resolveBestModelLocation);
        return handles.computeIfAbsent(resolved, GltfApi::model);
    }

    @Override
    public void m_6922_(T entity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        if (entity instanceof OilExtractorBlockEntity oil) {
            MachineAudio.observe(oil, oil.isActive());
        } else if (entity instanceof ThermalGeneratorBlockEntity thermal) {
            MachineAudio.observe(thermal, thermal.burnTime > 0);
        } else if (entity instanceof WindMillBlockEntity wind) {
            MachineAudio.observe(wind, wind.windFactor > 0.0f);
        }

        // A null location means nothing at all is drawn for this entity, including any docked
        // suit.
        ResourceLocation loc = modelLocationProvider.apply(entity);
        if (loc == null) return;

        GltfModelHandle handle = resolveHandle(loc);

        BlockState state = entity.m_58900_();
        // Facing comes from the first of the two properties the state has, or north if it has
        // neither. Only south, west and east turn the model, by 180, 90 and 270 degrees about Y,
        // and any other value leaves it unrotated.
        Direction facing = Direction.NORTH;
        if (state.m_61138_(BlockStateProperties.f_61374_)) {
            facing = state.m_61143_(BlockStateProperties.f_61374_);
        } else if (state.m_61138_(BlockStateProperties.f_61372_)) {
            facing = state.m_61143_(BlockStateProperties.f_61372_);
        }
        float rotDeg = switch (facing) {
            case SOUTH -> 180.0f;
            case WEST  -> 90.0f;
            case EAST  -> 270.0f;
            default    -> 0.0f;
        };
        Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(rotDeg));

        Optional<GltfBounds> boundsOpt = GltfApi.bounds(handle);
        // Without bounds the machine model is skipped, but the docked suit below is still handled.
        if (boundsOpt.isPresent()) {
            GltfBounds gltfBounds = boundsOpt.get();
            var min = gltfBounds.minimum();
            var max = gltfBounds.maximum();
            float heightSpan = Math.max(0.0001f, max.y - min.y);
            float horizSpan = Math.max(0.0001f, Math.max(max.x - min.x, max.z - min.z));
            float effectiveHeight = scale;
            // Wide, small models are fitted by their horizontal extent instead of their height.
            if (scale <= 2.5f && (horizSpan / heightSpan) > 1.15f) {
                // For scale 2 and a model 3 wide and 1 tall, the ratio 3 exceeds 1.15, so the
                // height becomes 2 × 1 / 3 ≈ 0.67 and the model ends up 2 blocks wide.
                effectiveHeight = scale * (heightSpan / horizSpan);
            }
            
            GltfRenderOptions options = GltfPlacement.grounded(gltfBounds, effectiveHeight, 0.5f, 0.0f, 0.5f, rotation);

            if (entity instanceof WindMillBlockEntity windMill) {
                if (windMill.windFactor > 0) {
                    // The windmill clip name is used without checking the model's clip list, and
                    // its time comes from the entity's animTime rather than from m_58904_.
                    options = options.withAnimation("Blades|BladesAction.001", windMill.animTime);
                }
            } else {
                var clips = GltfApi.animationNames(handle);
                if (!clips.isEmpty() && entity.m_58904_() != null) {
                    // Oil extractors only animate while active; other machines always play their first clip.
                    boolean playing = !(entity instanceof OilExtractorBlockEntity oil) || oil.isActive();
                    if (playing) {
                        // Takes whichever clip the returned collection yields first, so the choice
                        // follows its iteration order.
                        String firstClip = clips.iterator().next();
                        float t = (entity.m_58904_().m_46467_() + partialTick) / 20.0f;
                        options = options.withAnimation(firstClip, t);
                    }
                }
            }
            
            GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, buffers, packedLight, packedOverlay, options));
        }

        if (entity instanceof SuitChargingStationBlockEntity station && station.hasDockedSuit()) {
            Optional<GltfBounds> suitBoundsOpt = GltfApi.bounds(DOCKED_SUIT_HANDLE);
            if (suitBoundsOpt.isPresent()) {
                // The suit is scaled to 1.92 blocks tall, stands 0.12 above the station's base at
                // the block centre, and shares the station's facing rotation.
                GltfRenderOptions suitOpts = GltfPlacement.grounded(suitBoundsOpt.get(), 1.92f,
                        0.5f, 0.12f, 0.5f, rotation);
                if (GltfApi.animationNames(DOCKED_SUIT_HANDLE).contains("suit_enter")) {
                    // A fixed time of 0.5 holds the suit at a single point of the clip instead of
                    // playing it.
                    suitOpts = suitOpts.withAnimation("suit_enter", 0.5f);
                }
                GltfApi.renderBuffered(DOCKED_SUIT_HANDLE, new GltfRenderContext(
                        poseStack, buffers, packedLight, packedOverlay, suitOpts));
            }
        }
    }

    public boolean m_5932_(T blockEntity) { return false; }
}
