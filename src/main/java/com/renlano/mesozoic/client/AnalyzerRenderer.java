/*
 * Draws the analyzer glTF model standing on its block, placed 1.75 tall at the block centre and
 * turned to the block's FACING direction. No pose push is needed, because the offset and rotation
 * travel inside the placement options.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.AnalyzerBlock;
import com.renlano.mesozoic.block.entity.AnalyzerBlockEntity;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

public class AnalyzerRenderer implements BlockEntityRenderer<AnalyzerBlockEntity> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("mesozoic", "models/gltf/machines/analyzer.glb");
    private static final GltfModelHandle MODEL_HANDLE = GltfApi.model(MODEL);

    public AnalyzerRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(AnalyzerBlockEntity analyzer,
                       float partialTick,
                       PoseStack poseStack,
                       MultiBufferSource buffers,
                       int packedLight,
                       int packedOverlay) {
        // Falls back to NORTH when the block state has no FACING property.
        Direction facing = Direction.NORTH;
        if (analyzer.m_58900_().m_61138_(AnalyzerBlock.FACING)) {
            facing = analyzer.m_58900_().m_61143_(AnalyzerBlock.FACING);
        }

        // EAST uses 270, the same turn as -90.
        float rotDeg = switch (facing) {
            case SOUTH -> 180.0f;
            case WEST  -> 90.0f;
            case EAST  -> 270.0f;
            default    -> 0.0f;
        };
        Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(rotDeg));

        // Nothing is drawn until the model's bounds are available; the incoming overlay is passed
        // through unchanged.
        GltfApi.bounds(MODEL_HANDLE).ifPresent(bounds ->
                GltfApi.renderBuffered(MODEL_HANDLE,
                        new GltfRenderContext(poseStack, buffers, packedLight, packedOverlay,
                                GltfPlacement.grounded(bounds, 1.75f, 0.5f, 0.0f, 0.5f, rotation))));
    }
}
