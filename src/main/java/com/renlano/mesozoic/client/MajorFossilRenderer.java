/*
 * Draws a fossil block entity's glTF model, chosen by its fossil type. The model is scaled from
 * its bounds, centered horizontally in the block, and has its lowest point raised by an amount
 * that depends on the entity's stage. Nothing is drawn while the model's bounds are unavailable.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.MajorFossilBlockEntity;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class MajorFossilRenderer implements BlockEntityRenderer<MajorFossilBlockEntity> {
    public MajorFossilRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(MajorFossilBlockEntity fossil, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        GltfModelHandle model = GltfApi.model(fossil.fossil().model());

        GltfApi.bounds(model).ifPresent(bounds -> {
            Vector3f minimum = bounds.minimum();
            Vector3f maximum = bounds.maximum();
            float scale = 1.750F / GltfPlacement.maxDimension(bounds);
            // Horizontal center paired with the bottom Y, so the model's base, not its middle,
            // lands at the emergence height.
            Vector3f center = new Vector3f((minimum.x + maximum.x) * 0.500F, minimum.y, (minimum.z + maximum.z) * 0.500F);
            float emergence = 0.080F;

            // Earlier stages sit lower in the block; later stages use the default height.
            int stage = fossil.stage().ordinal();
            if (stage == 0) {
                emergence = 0.015F;
            } else if (stage == 1) {
                emergence = 0.030F;
            } else if (stage == 2) {
                emergence = 0.045F;
            } else if (stage == 3) {
                emergence = 0.060F;
            }

            // Moves the scaled anchor to the block's horizontal middle at height emergence. For
            // stage 2 the base sits at 0.045, and stages above 3 sit at 0.08.
            Vector3f translation = center.mul(-scale).add(0.500F, emergence, 0.500F);
            // The whole placement travels in the render options; the pose stack itself is left
            // unchanged.
            GltfRenderOptions options = GltfRenderOptions.DEFAULT.withTransform(translation, new Quaternionf(), new Vector3f(scale));

            GltfApi.renderBuffered(model, new GltfRenderContext(pose, buffers, light, overlay, options));
        });
    }

    @Override
    public int m_142163_() {
        // Drawn from up to 48 blocks away.
        return 48;
    }

    @Override
    public boolean m_5932_(MajorFossilBlockEntity blockEntity) {
        return false;
    }
}
