/*
 * Draws the solar panel glTF model at its block, turned to the block's horizontal facing. While
 * the block entity reports that it is generating, the renderer plays the solar_track clip and
 * raises the light value. Placement options are built once for each horizontal direction by
 * ensureOptions and then cached. Every render call runs ensureOptions first, and it keeps retrying
 * until the model's bounds are available; until then no options exist and nothing is drawn.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.SolarPanelBlockEntity;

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

/**
 * Renderizador de BlocoEntidade para o Solar Panel.
 * Renderiza o painel GLTF diretamente no mundo, com animação de rastreamento solar
 * e brilho enquanto está gerando energia.
 */
public class SolarPanelRenderer implements BlockEntityRenderer<SolarPanelBlockEntity> {

    private static final ResourceLocation MODEL_LOC = new ResourceLocation(
            "mesozoic", "models/gltf/machines/runtime/solar_panel.glb");

    /**
     * The constructor gets this handle from GltfApi.model, once for each renderer instance.
     */
    private final GltfModelHandle modelHandle;

    // Cached render options per horizontal facing
    private final Map<Direction, GltfRenderOptions> cachedOptions = new EnumMap<>(Direction.class);
    /**
     * This flag stays false until bounds have been found once, and after that the cache is never
     * rebuilt.
     */
    private boolean optionsInitialized = false;
    /**
     * This height is passed to GltfPlacement.grounded for every facing.
     */
    private final float visualHeight;

    public SolarPanelRenderer(BlockEntityRendererProvider.Context context) {
        this.modelHandle = GltfApi.model(MODEL_LOC);
        this.visualHeight = 2.55f;
    }

    private void ensureOptions() {
        if (optionsInitialized) return;

        Optional<GltfBounds> boundsOpt = GltfApi.bounds(modelHandle);
        // With no bounds yet, nothing is cached and the flag stays false, so the next frame tries
        // again.
        if (boundsOpt.isPresent()) {
            GltfBounds bounds = boundsOpt.get();
            // Build render options for NORTH, EAST, SOUTH, WEST facings
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                // Determine Y-axis rotation in degrees
                float rotDeg = switch (dir) {
                    // SOUTH is the unrotated direction and the others are quarter turns about Y.
                    // The default branch is never reached, because the loop only visits horizontal
                    // directions.
                    case SOUTH -> 0f;
                    case NORTH -> 180f;
                    case WEST -> 90f;
                    case EAST -> 270f;
                    default -> 0f;
                };

                Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(rotDeg));
                // Ground-anchored placement
                GltfRenderOptions opts = GltfPlacement.grounded(
                        bounds, visualHeight,
                        0.5f,  // center X
                        0.0f,  // base on y=0
                        0.5f,  // center Z
                        rotation
                );

                // The EnumMap holds one entry per facing, so after initialization it holds exactly
                // the four horizontal ones.
                cachedOptions.put(dir, opts);
            }
            optionsInitialized = true;
        }
    }

    @Override
    public void m_6922_(SolarPanelBlockEntity blockEntity, float pPartialTick,
                        PoseStack pPoseStack, MultiBufferSource pBufferSource,
                        int pPackedLight, int pPackedOverlay) {
        ensureOptions();

        // The facing comes from HorizontalDirectionalBlock.f_54117_ first and then from
        // BlockStateProperties.f_61374_. A state that has neither property renders as NORTH.
        BlockState state = blockEntity.m_58900_();
        Direction facing = Direction.NORTH;
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
        } else if (state.m_61138_(BlockStateProperties.f_61374_)) {
            facing = state.m_61143_(BlockStateProperties.f_61374_);
        }

        GltfRenderOptions options = cachedOptions.get(facing);
        // Any facing other than the four cached ones falls back to the NORTH options.
        if (options == null) {
            options = cachedOptions.get(Direction.NORTH);
        }

        // This is only null while ensureOptions has not yet succeeded.
        if (options == null) return;

        // Animate solar tracking if actively generating
        if (blockEntity.isGenerating() && blockEntity.m_58904_() != null) {
            // The clip is optional: without it the model is drawn still, even while generating.
            if (GltfApi.animationNames(modelHandle).contains("solar_track")) {
                // Game time in ticks plus the partial tick, divided by 20, gives seconds; for
                // example, tick 2400 gives 120.0 s.
                float time = (blockEntity.m_58904_().m_46467_() + pPartialTick) / 20f;
                options = options.withAnimation("solar_track", time);
            }
        }

        // Full brightness while generating
        int light = blockEntity.isGenerating()
                ? Math.max(pPackedLight, 0xF000F0)
                : pPackedLight;

        // Draw the model!
        GltfApi.renderBuffered(modelHandle, new GltfRenderContext(
                pPoseStack,
                pBufferSource,
                light,
                pPackedOverlay,
                options
        ));
    }

    @Override
    public int m_142163_() {
        return 48; // view distance in blocks
    }
}
