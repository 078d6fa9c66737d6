/*
 * Draws a reservoir block entity with one glTF model turned to match the block's horizontal
 * facing. When a level is present and the model has a "reservoir_pulse" clip, that clip plays on
 * the world clock. Four placements, one per quarter turn about Y, are built together on the first
 * render after the model's bounds are available and then picked by facing every frame.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.FluidReservoirBlockEntity;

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
import net.minecraft.world.level.block.HorizontalDirectionalBlock;

import org.joml.Quaternionf;

public final class FluidReservoirRenderer implements BlockEntityRenderer<FluidReservoirBlockEntity> {
    private final GltfModelHandle handle = GltfApi.model(new ResourceLocation(
            "mesozoic", "models/gltf/machines/runtime/directional_fluid_reservoir.glb"));
    /**
     * Indexed by quarter turns: 1 west, 2 south, 3 east, and 0 for north or any other facing
     * value.
     */
    private final GltfRenderOptions[] options = new GltfRenderOptions[4];

    public FluidReservoirRenderer(BlockEntityRendererProvider.Context context) {}

    @Override public int m_142163_() { return 64; }

    @Override public void m_6922_(FluidReservoirBlockEntity be, float partial, PoseStack poses,
                                  MultiBufferSource buffers, int light, int overlay) {
        Optional<GltfBounds> bounds = GltfApi.bounds(handle);
        // Nothing is drawn until bounds are available, and the array stays empty until then.
        if (bounds.isEmpty()) return;
        // The loop fills all four slots at once, so checking slot 0 is enough; slot i turns by i
        // times pi/2, e.g. slot 2 is a half turn.
        if (options[0] == null) for (int i = 0; i < 4; i++) {
            options[i] = GltfPlacement.grounded(bounds.get(), 1.85F, 0.5F, 0F, 0.5F,
                    new Quaternionf().rotationY(i * 3.1415927F / 2F));
        }
        int i = switch (be.m_58900_().m_61143_(HorizontalDirectionalBlock.f_54117_)) {
            case WEST -> 1; case SOUTH -> 2; case EAST -> 3; default -> 0;
        };
        GltfRenderOptions opts = options[i];
        // Game time in ticks plus partial, divided by 20, gives seconds: tick 100 with partial 0.5
        // gives 5.025.
        if (be.m_58904_() != null && GltfApi.animationNames(handle).contains("reservoir_pulse"))
            opts = opts.withAnimation("reservoir_pulse", (be.m_58904_().m_46467_() + partial) / 20F);
        GltfApi.renderBuffered(handle, new GltfRenderContext(poses, buffers, light, overlay, opts));
    }
}
