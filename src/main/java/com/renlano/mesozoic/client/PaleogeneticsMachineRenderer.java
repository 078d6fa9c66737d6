/*
 * Renders a paleogenetics machine as either the DNA extractor or the genetic sequencer glTF model
 * according to the block entity's mode. Both are fitted 2.15 blocks tall and centred in the block.
 * While processing, the extractor plays its "Scene" animation, the sequencer pulses slightly in
 * scale, and either one uses a constant packed light.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.PaleogeneticsMachineBlock;
import com.renlano.mesozoic.block.entity.PaleogeneticsMachineBlockEntity;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

public final class PaleogeneticsMachineRenderer implements BlockEntityRenderer<PaleogeneticsMachineBlockEntity> {
    private static final GltfModelHandle EXTRACTOR = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/machines/dna_extractor.glb"));
    private static final GltfModelHandle SEQUENCER = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/machines/genetic_sequencer.glb"));

    public PaleogeneticsMachineRenderer(BlockEntityRendererProvider.Context ignored) {}

    @Override
    public void m_6922_(PaleogeneticsMachineBlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        boolean extractor = be.machineMode() == PaleogeneticsMachineBlock.Mode.EXTRACTOR;
        GltfModelHandle handle = extractor ? EXTRACTOR : SEQUENCER;
        // The pose push and pop sit inside the bounds callback, so nothing is pushed while the
        // model is unloaded, and the finally block restores the stack even if rendering throws.
        GltfApi.bounds(handle).ifPresent(bounds -> {
            pose.m_85836_();
            try {
                // Game ticks times 0.05 give seconds; without a level the clock stays at 0.
                float time = be.m_58904_() == null ? 0F : ((float) be.m_58904_().m_46467_() + partial) * 0.05F;
                if (be.isProcessing() && !extractor) {
                    // Scale swings by ±0.3% at sin(time × 5); translating to the block centre and
                    // back makes the pulse grow about the centre rather than a corner.
                    float pulse = 1F + (float) Math.sin(time * 5F) * 0.003F;
                    pose.m_85837_(0.5D, 0.5D, 0.5D);
                    pose.m_85841_(pulse, pulse, pulse);
                    pose.m_85837_(-0.5D, -0.5D, -0.5D);
                }
                GltfRenderOptions options = GltfPlacement.grounded(bounds, 2.15F, 0.5F, 0F, 0.5F, new Quaternionf());
                if (be.isProcessing() && extractor) options = options.withAnimation("Scene", time);
                int renderLight = be.isProcessing() ? 15728880 : light;
                GltfApi.renderBuffered(handle, new GltfRenderContext(pose, buffers, renderLight, overlay, options));
            } finally { pose.m_85849_(); }
        });
    }
}
