/*
 * Renders the paleogenesis chamber as one of two glTF models depending on whether it holds an
 * embryo, fitted 2.55 blocks tall, centred in the block and turned to its facing. While the
 * failure counter is positive the model shakes sideways and tilts, with the effect growing as the
 * counter rises.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.PaleogenesisChamberBlock;
import com.renlano.mesozoic.block.entity.PaleogenesisChamberBlockEntity;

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

import org.joml.Quaternionf;

public class PaleogenesisChamberRenderer implements BlockEntityRenderer<PaleogenesisChamberBlockEntity> {
    private static final ResourceLocation MODEL_NO_EMBRYO = new ResourceLocation("mesozoic", "models/gltf/machines/paleogenesis_chamber_no_embryo.glb");
    private static final ResourceLocation MODEL_EMBRYO    = new ResourceLocation("mesozoic", "models/gltf/machines/paleogenesis_chamber_embryo.glb");
    private static final GltfModelHandle HANDLE_NO_EMBRYO = GltfApi.model(MODEL_NO_EMBRYO);
    private static final GltfModelHandle HANDLE_EMBRYO    = GltfApi.model(MODEL_EMBRYO);

    public PaleogenesisChamberRenderer(final BlockEntityRendererProvider.Context context) {}

    @Override
    public boolean m_5932_(PaleogenesisChamberBlockEntity chamber) {
        // Rendered even when the block position is off screen, since the model is taller than one
        // block.
        return true;
    }

    @Override
    public void m_6922_(PaleogenesisChamberBlockEntity chamber, float partialTick, final PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Direction facing = Direction.NORTH;
        if (chamber.m_58900_().m_61138_(PaleogenesisChamberBlock.FACING)) facing = chamber.m_58900_().m_61143_(PaleogenesisChamberBlock.FACING);
        // Unlike the reactor, NORTH (and any state without FACING) is the unrotated default here.
        float rotDeg = switch (facing) { case WEST -> 90F; case SOUTH -> 180F; case EAST -> 270F; default -> 0F; };
        Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(rotDeg));
        float jitterX = 0F; float jitterZ = 0F;
        int failureTicks = chamber.getFailureTicks();
        if (failureTicks > 0) {
            // Shake strength ramps linearly to full at 60 failure ticks; at 30 ticks it is 0.5, so
            // the offsets peak at 0.0125 blocks and the tilt at 0.01 rad.
            float shake = Math.min(1F, (float) failureTicks / 60F);
            // X and Z use different sine and cosine rates so the motion does not trace a straight
            // line.
            jitterX = ((float) Math.sin((failureTicks + partialTick) * 1.8F) * 0.025F) * shake;
            jitterZ = ((float) Math.cos((failureTicks + partialTick) * 1.5F) * 0.025F) * shake;
            float tilt = ((float) Math.sin((failureTicks + partialTick) * 2.0F) * 0.02F) * shake;
            // The tilt is composed onto the facing rotation.
            rotation.rotateZ(tilt);
        }
        GltfModelHandle handle = chamber.hasEmbryo() ? HANDLE_EMBRYO : HANDLE_NO_EMBRYO;
        // Placement always uses the no-embryo model's bounds, so both variants get the same scale
        // and position; nothing is drawn until those bounds load.
        Optional<GltfBounds> b = GltfApi.bounds(HANDLE_NO_EMBRYO);
        if (b.isPresent()) {
            GltfRenderOptions options =
                    GltfPlacement.grounded(b.get(), 2.55f, 0.5f + jitterX, 0.0f, 0.5f + jitterZ, rotation);
            GltfApi.renderBuffered(handle,
                    new GltfRenderContext(poseStack, bufferSource, packedLight, packedOverlay, options));
        }
    }
}
