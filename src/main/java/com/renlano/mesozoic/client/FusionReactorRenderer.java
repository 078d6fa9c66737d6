/*
 * Draws the fusion generator as a glTF model, choosing between two model files on each frame and
 * sizing it by whether the multiblock is formed. Each render call reports the running state to
 * MachineAudio and picks a handle. It then reads that model's bounds, fits the model to 5 blocks
 * when formed or 2.2 otherwise, and lifts it by the entity's formed offset. Nothing is drawn until
 * the chosen model's bounds are available.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.FusionGeneratorBlockEntity;

import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class FusionReactorRenderer
        implements BlockEntityRenderer<FusionGeneratorBlockEntity> {

    private static final ResourceLocation PRIMARY_LOC = new ResourceLocation(
            "mesozoic", "models/gltf/machines/nuclear_fusion_generator.glb");

    private static final ResourceLocation ALT_LOC = new ResourceLocation(
            "mesozoic", "models/gltf/machines/fusion_reactor.glb");

    private final GltfModelHandle primaryHandle = GltfApi.model(PRIMARY_LOC);
    private final GltfModelHandle altHandle     = GltfApi.model(ALT_LOC);

    public FusionReactorRenderer(BlockEntityRendererProvider.Context ctx) {}

    /**
     * The alternate model is used as soon as its bounds exist. Until then, or if it never loads,
     * the primary is used, so the choice can change between frames.
     */
    private GltfModelHandle resolveHandle() {
        if (GltfApi.bounds(altHandle).isPresent()) return altHandle;
        return primaryHandle;
    }

    @Override
    public void m_6922_(FusionGeneratorBlockEntity entity, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Called before the bounds check, so the running state is reported even on frames that
        // draw nothing.
        MachineAudio.observe(entity, entity.generatedRate > 0);
        GltfModelHandle handle = resolveHandle();
        Optional<GltfBounds> boundsOpt = GltfApi.bounds(handle);
        if (boundsOpt.isEmpty()) return;

        GltfBounds gltfBounds = boundsOpt.get();

        Vector3f min = gltfBounds.minimum(), max = gltfBounds.maximum();
        // Clamping to 0.0001 keeps the span ratio and the scaling from dividing by zero on a flat
        // model.
        float heightSpan = Math.max(0.0001f, max.y - min.y);
        float horizSpan  = Math.max(0.0001f, Math.max(max.x - min.x, max.z - min.z));

        boolean formed = entity.isFormed;

        float targetSize = formed ? 5.0f : 2.2f;
        float baseY = formed ? entity.formedBaseYOffset : 0.0f;

        float effectiveHeight = formed ? 5.0f : targetSize;
        // Wide models are fitted by their widest horizontal extent. For example, an unformed model
        // 4 across and 2 tall gets 2.2 × 2 / 4 = 1.1 blocks of height, which makes it 2.2 blocks
        // wide.
        if ((horizSpan / heightSpan) > 1.05f) {
            effectiveHeight = targetSize * (heightSpan / horizSpan);
        }

        Quaternionf rotation = new Quaternionf();
        GltfRenderOptions options = GltfPlacement.grounded(gltfBounds, effectiveHeight, 0.5f, baseY, 0.5f, rotation);

        // The clip plays only when m_58904_ is non-null and the model has a fusion_spin clip.
        // Adding partialTick before dividing by 20 moves the clip time between successive m_46467_
        // values.
        if (entity.m_58904_() != null && GltfApi.animationNames(handle).contains("fusion_spin"))
            options = options.withAnimation("fusion_spin",
                    (entity.m_58904_().m_46467_() + partialTick) / 20.0f);

        // 0xF000F0 puts the highest level in both halves of the packed light value, so the model
        // draws fully lit while fuelTicks is positive.
        int renderLight = entity.fuelTicks > 0 ? 0xF000F0 : packedLight;

        GltfApi.renderBuffered(handle, new GltfRenderContext(
                poseStack, buffers, renderLight, packedOverlay, options));
    }

    @Override public boolean m_5932_(FusionGeneratorBlockEntity blockEntity) { return true; }
    public int m_142163_() { return 128; }
}
