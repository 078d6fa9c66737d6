/*
 * Renders the isotope separator block entity as a glTF model from a three-level LOD group, rotated
 * by the block's facing and spinning while active and near the camera. Each call reports activity
 * to MachineAudio, culls beyond 64 blocks, and picks a model by linear distance. Once bounds are
 * known, it caches four facing placements per handle. It adds the centrifuge_spin animation only
 * when the chosen model provides that clip.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.IsotopeSeparatorBlockEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfLodGroup;
import me.danialisntcool.gltfapi.api.client.GltfLodLevel;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.joml.Quaternionf;

public final class IsotopeSeparatorRenderer implements BlockEntityRenderer<IsotopeSeparatorBlockEntity> {
    /**
     * Linear-distance upper bounds of 20, 40 and 64 select the full model, lod1 and lod2.
     */
    private final GltfLodGroup models = new GltfLodGroup(List.of(
            new GltfLodLevel(20.0F, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/machines/runtime/isotope_separator.glb"))),
            new GltfLodLevel(40.0F, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/machines/runtime/isotope_separator_lod1.glb"))),
            new GltfLodLevel(64.0F, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/machines/runtime/isotope_separator_lod2.glb")))
    ));
    /**
     * Identity, 180, 90 and 270 degrees about Y, indexed the same way as the facing switch below.
     */
    private final Quaternionf[] rotations = { new Quaternionf(), new Quaternionf().rotationY(3.1415927F),
            new Quaternionf().rotationY(1.5707964F), new Quaternionf().rotationY(4.712389F) };
    private final Map<GltfModelHandle, GltfRenderOptions[]> placements = new HashMap<>();

    public IsotopeSeparatorRenderer(final BlockEntityRendererProvider.Context ctx) {}
    /**
     * Returns 64, matching the distance cull in the render method.
     */
    @Override public int m_142163_() { return 64; }

    @Override
    public void m_6922_(
            final IsotopeSeparatorBlockEntity be, final float partial, final PoseStack poses,
            final MultiBufferSource buffers, final int light, final int overlay
    ) {
        // Called before culling, so activity is reported even when nothing is drawn.
        MachineAudio.observe(be, be.isActive());
        // Unlike IndustrialMachineRenderer, the square root is taken here, so the thresholds below
        // are in blocks.
        final double distance = Math.sqrt(Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
                .m_82531_(be.m_58899_().m_123341_() + 0.5, be.m_58899_().m_123342_() + 0.5, be.m_58899_().m_123343_() + 0.5));
        if (distance > 64.0) return;
        final GltfModelHandle handle = models.select((float) distance);
        final Optional<GltfBounds> bounds = GltfApi.bounds(handle);
        // Without bounds the model is not ready; the frame is skipped and nothing is cached for
        // it.
        if (bounds.isEmpty()) return;

        final DirectionProperty property = BlockStateProperties.f_61374_;
        // Block states without the facing property render as north, which is index 0.
        final var facing = be.m_58900_().m_61138_(property) ? be.m_58900_().m_61143_(property) : Direction.NORTH;
        final int index = switch (facing) {
            case SOUTH -> 1;
            case WEST -> 2;
            case EAST -> 3;
            default -> 0;
        };
        GltfRenderOptions[] profile = placements.get(handle);
        if (profile == null) {
            profile = new GltfRenderOptions[4];
            for (int i = 0; i < profile.length; i++) {
                profile[i] = GltfPlacement.grounded(bounds.get(), 2.65F, 0.5F, 0.0F, 0.5F, rotations[i]);
            }
            placements.put(handle, profile);
        }

        GltfRenderOptions options = profile[index];
        // Animation needs all four conditions: within 24 blocks, active, a non-null level, and the
        // chosen model listing centrifuge_spin; the name check lets models without that clip
        // render static.
        if (distance <= 24.0 && be.isActive() && be.m_58904_() != null
                && GltfApi.animationNames(handle).contains("centrifuge_spin")) {
            // Time in seconds comes from the level's tick value plus partial; e.g. 2400 + 0.5
            // gives 120.025. Unlike the industrial machines, this time does not depend on when
            // this machine became active.
            options = options.withAnimation("centrifuge_spin", (be.m_58904_().m_46467_() + partial) / 20.0F);
        }
        GltfApi.renderBuffered(handle, new GltfRenderContext(poses, buffers, light, overlay, options));
    }
}
