/*
 * Renders the tyrannosaurus egg block entity as a grounded glTF model, adding a side-to-side
 * wobble once incubation progress passes 480. Nothing is drawn until the model's bounds are
 * available, because GltfPlacement.grounded is built from them.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.TyrannosaurusEggBlockEntity;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

public class TyrannosaurusEggRenderer implements BlockEntityRenderer<TyrannosaurusEggBlockEntity> {

    private static final ResourceLocation MODEL = new ResourceLocation(
        "mesozoic", "models/gltf/dinosaurs/egg_dinossaur.glb");
    private static final GltfModelHandle MODEL_HANDLE = GltfApi.model(MODEL);

    /**
     * The context is ignored; the renderer keeps no per-instance state.
     */
    public TyrannosaurusEggRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void m_6922_(TyrannosaurusEggBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Quaternionf rotation = new Quaternionf();
        if (blockEntity.getIncubationProgress() > 480) {
            // The tilt swings ±0.07 radians (about 4 degrees) about Z and repeats every 2π/0.6 ≈
            // 10.5 progress units. Adding partialTick smooths the motion between progress updates.
            float wobble = (float) Math.sin((blockEntity.getIncubationProgress() + partialTick) * 0.6F) * 0.07F;
            rotation.rotateZ(wobble);
        }
        GltfApi.bounds(MODEL_HANDLE).ifPresent(bounds -> GltfApi.renderBuffered(
            MODEL_HANDLE,
            new GltfRenderContext(
                poseStack,
                buffer,
                packedLight,
                packedOverlay,
                GltfPlacement.grounded(bounds, 0.875F, 0.5F, 0.0F, 0.5F, rotation)
            )
        ));
    }
}
