/*
 * Renders the enrichment chamber from two glTF assets, one shown while entity.isActive() is true
 * and one while idle. Options for each horizontal facing are computed once, after a model reports
 * its bounds, and cached for later frames. Each frame then picks the entry for the block's facing
 * and, when the machine runs, attaches the "enrichment_cycle" animation before the buffered draw.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.EnrichmentChamberBlockEntity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Quaternionf;

public class EnrichmentChamberRenderer implements BlockEntityRenderer<EnrichmentChamberBlockEntity> {

    private static final ResourceLocation IDLE_LOC   = new ResourceLocation("mesozoic",
            "models/gltf/machines/runtime/enrichment_chamber_idle.glb");

    private static final ResourceLocation ACTIVE_LOC = new ResourceLocation("mesozoic",
            "models/gltf/machines/runtime/enrichment_chamber_active.glb");

    private final GltfModelHandle idleHandle;
    private final GltfModelHandle activeHandle;

    /**
     * Holds at most four entries, one per horizontal direction; a lookup for any other direction
     * returns null.
     */
    private final Map<Direction, GltfRenderOptions> cachedOptions = new EnumMap<>(Direction.class);
    private boolean optionsInitialized = false;

    private final float visualHeight;

    public EnrichmentChamberRenderer(BlockEntityRendererProvider.Context context) {
        this.idleHandle   = GltfApi.model(IDLE_LOC);
        this.activeHandle = GltfApi.model(ACTIVE_LOC);
        // The chamber gets a taller visualHeight than the electric smelter's 2.25, and the same
        // value is used for every facing.
        this.visualHeight = 2.85f;
    }

    private void ensureOptions() {
        if (optionsInitialized) return;

        Optional<GltfBounds> boundsOpt = GltfApi.bounds(idleHandle);
        if (boundsOpt.isEmpty()) boundsOpt = GltfApi.bounds(activeHandle);
        // With no bounds from either model the method exits before setting optionsInitialized, so
        // the build is retried on the next frame.
        if (boundsOpt.isEmpty()) return;

        GltfBounds bounds = boundsOpt.get();

        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // The switch maps a facing to a Y rotation in degrees, for example EAST to 270, which
            // is converted to radians before the quaternion is built.
            float rotDeg = switch (dir) {
                case SOUTH -> 0f;
                case NORTH -> 180f;
                case WEST  -> 90f;
                case EAST  -> 270f;
                default    -> 0f;
            };
            Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(rotDeg));

            GltfRenderOptions opts = GltfPlacement.grounded(
                    bounds, visualHeight, 0.5f, 0f, 0.5f, rotation);

            cachedOptions.put(dir, opts);
        }

        optionsInitialized = true;
    }

    @Override
    public void m_6922_(EnrichmentChamberBlockEntity entity, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Called ahead of every early return, so the audio side is told the active state on each
        // frame.
        MachineAudio.observe(entity, entity.isActive());
        ensureOptions();

        BlockState state = entity.m_58900_();
        Direction facing = Direction.NORTH;
        // The horizontal facing property is checked first and the general facing property second;
        // NORTH stays if the state has neither.
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
        } else if (state.m_61138_(BlockStateProperties.f_61374_)) {
            facing = state.m_61143_(BlockStateProperties.f_61374_);
        }

        GltfRenderOptions options = cachedOptions.get(facing);
        if (options == null) options = cachedOptions.get(Direction.NORTH);
        // Returning here skips drawing entirely when the options have not been built yet.
        if (options == null) return;

        GltfModelHandle handle = entity.isActive() ? activeHandle : idleHandle;

        if (entity.isActive() && entity.m_58904_() != null
                && GltfApi.animationNames(handle).contains("enrichment_cycle")) {
            // With a counter of 40 and partialTick 0.25, t is 40.25 and the clip time is 40.25 /
            // 20 = 2.0125.
            float t = entity.m_58904_().m_46467_() + partialTick;
            options = options.withAnimation("enrichment_cycle", t / 20.0f);
        }

        GltfApi.renderBuffered(handle,
                new GltfRenderContext(poseStack, buffers, packedLight, packedOverlay, options));
    }

    @Override
    public int m_142163_() {
        return 48;
    }
}
