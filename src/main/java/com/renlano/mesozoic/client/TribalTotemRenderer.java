/*
 * Draws the tribal totem as a glTF model through GltfApi. The model is turned about Y to match the
 * block's FACING and passed to GltfPlacement.grounded with scale 2 and offsets 0.5, 0.0, 0.5. If
 * GltfApi has no bounds for the model yet, nothing is drawn that frame.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.TribalTotemBlockEntity;
import com.renlano.mesozoic.block.structure.TribalTotemBlock;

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
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;

public class TribalTotemRenderer implements BlockEntityRenderer<TribalTotemBlockEntity> {
    private static final ResourceLocation MODEL_LOC = new ResourceLocation("mesozoic", "models/gltf/objects/runtime/totem_tribal.glb");
    private final GltfModelHandle handle;
    private final float scale = 2.0f;

    public TribalTotemRenderer(BlockEntityRendererProvider.Context context) {
        // The handle is fetched once per renderer and reused for every render call.
        this.handle = GltfApi.model(MODEL_LOC);
    }

    @Override
    public void m_6922_(TribalTotemBlockEntity entity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        BlockState state = entity.m_58900_();
        // NORTH is used when the state has no FACING property.
        Direction facing = Direction.NORTH;
        if (state.m_61138_(TribalTotemBlock.FACING)) {
            facing = state.m_61143_(TribalTotemBlock.FACING);
        }
        
        // Maps EAST to 270, SOUTH to 180, WEST to 90 and NORTH to 0; any other direction also gets
        // 0.
        float rotDeg = switch (facing) {
            case EAST -> 270.0f;
            case SOUTH -> 180.0f;
            case WEST -> 90.0f;
            case NORTH -> 0.0f;
            default -> 0.0f;
        };

        Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(rotDeg));
        // Bounds are looked up on every call, so once they become available the totem renders
        // without any other step.
        Optional<GltfBounds> bounds = GltfApi.bounds(handle);

        if (bounds.isPresent()) {
            // Passes the bounds, the fixed scale of 2.0, the values 0.5, 0.0 and 0.5, and the
            // facing rotation.
            GltfRenderOptions options = GltfPlacement.grounded(bounds.get(), scale, 0.5f, 0.0f, 0.5f, rotation);
            GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, buffers, packedLight, packedOverlay, options));
        }
    }

    @Override
    public boolean m_5932_(TribalTotemBlockEntity blockEntity) {
        return true;
    }
}
