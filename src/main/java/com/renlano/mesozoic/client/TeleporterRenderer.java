/*
 * Draws the teleporter block entity with a glTF model, turned to match the block's facing and
 * placed on the floor at the block centre, scaled by 3.1. The facing is read from whichever of two
 * facing properties the block state carries, defaulting to north, and mapped to a Y rotation. When
 * the model has a pulse clip and the block entity sits in a level, the clip runs continuously from
 * level time. Nothing is drawn until the model's bounds are available.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.entity.TeleporterBlockEntity;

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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Quaternionf;

public class TeleporterRenderer implements BlockEntityRenderer<TeleporterBlockEntity> {
    private static final ResourceLocation MODEL_LOC = new ResourceLocation("mesozoic", 
            "models/gltf/machines/runtime/teleporter_2.0.glb");
    
    private final GltfModelHandle handle;
    private final float scale = 3.1f;

    public TeleporterRenderer(BlockEntityRendererProvider.Context context) {
        // One handle is loaded per renderer instance and reused for every teleporter it draws.
        this.handle = GltfApi.model(MODEL_LOC);
    }

    @Override
    public void m_6922_(TeleporterBlockEntity blockEntity, float partialTick, PoseStack poseStack, 
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.m_58900_();
        Direction facing = Direction.NORTH; // Default

        // Read block orientation from blockstate
        if (state.m_61138_(BlockStateProperties.f_61374_)) {
            // The horizontal facing property is tried first; the full facing property is only a
            // fallback.
            facing = state.m_61143_(BlockStateProperties.f_61374_);
        } else if (state.m_61138_(BlockStateProperties.f_61372_)) {
            facing = state.m_61143_(BlockStateProperties.f_61372_);
        }

        // Map block facing to Y-axis rotation degrees
        float rotDeg = switch (facing) {
            case SOUTH -> 180.0f;
            case WEST  -> 90.0f;
            case EAST  -> 270.0f;
            // North, and also up or down from the full facing property, leave the model unrotated.
            default    -> 0.0f;
        };

        // A new quaternion per call, since the angle differs between blocks drawn by the same
        // renderer.
        Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(rotDeg));
        
        // Fetch the model bounds from the glTF API
        Optional<GltfBounds> boundsOpt = GltfApi.bounds(handle);
        if (boundsOpt.isPresent()) {
            // Build a grounded placement centered on the block
            GltfRenderOptions options = GltfPlacement.grounded(boundsOpt.get(), scale, 0.5f, 0.0f, 0.5f, rotation);
            
            // Add animations if available and there's an active level
            if (blockEntity.m_58904_() != null && GltfApi.animationNames(handle).contains("teleporter_pulse")) {
                // Level time plus the partial tick, divided by 20, gives seconds, so every
                // teleporter in a level pulses in step.
                float animTime = (blockEntity.m_58904_().m_46467_() + partialTick) / 20.0f;
                options = options.withAnimation("teleporter_pulse", animTime);
            }
            
            // Render the model buffered directly to the block buffer
            GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, bufferSource, packedLight, packedOverlay, options));
        }
    }

    @Override
    public boolean m_5932_(TeleporterBlockEntity blockEntity) {
        return true;
    }
}
