package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.block.SecurityCameraBlock;
import com.renlano.mesozoic.block.entity.SecurityCameraBlockEntity;
import com.renlano.mesozoic.client.gui.ParkSecurityScreen;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

/**
 * GLB mesh render for the Security Camera, rotated to the block's FACING.
 * While the Park Security screen is open for this very camera the mesh is hidden.
 */
public final class SecurityCameraRenderer implements BlockEntityRenderer<SecurityCameraBlockEntity> {
    public static final ResourceLocation MODEL = new ResourceLocation("mesozoic",
            "models/gltf/machines/new_machines/security_camera.glb");
    private static final GltfModelHandle HANDLE = GltfApi.model(MODEL);

    public SecurityCameraRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Draws nothing while the Park Security screen is open on this camera's position. It also
     * draws nothing until the model's bounds are available.
     */
    @Override
    public void m_6922_(SecurityCameraBlockEntity cam, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // The GUI view replaces the 3D marker: hide the model if our own screen is open.
        if (Minecraft.m_91087_().f_91080_ instanceof ParkSecurityScreen view
                && cam.m_58899_().equals(view.sourceCamera())) {
            return;
        }
        // Falls back to NORTH when the state has no FACING property, so the camera still renders.
        Direction facing = cam.m_58900_().m_61138_(SecurityCameraBlock.FACING)
                ? cam.m_58900_().m_61143_(SecurityCameraBlock.FACING) : Direction.NORTH;
        float baseDeg = -facing.m_122435_();
        float timeSec = ((cam.m_58904_() != null ? cam.m_58904_().m_46467_() : 0L) + partialTick) * 0.05F;
        // No pan sweep: the camera stays fixed along its facing.
        float sweepDeg = 0f;
        // Rotates about Y only. With sweepDeg fixed at 0, the angle is exactly the facing angle.
        Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(baseDeg + sweepDeg));
        // Bounds are queried again every frame, and while they are empty nothing is drawn.
        GltfApi.bounds(HANDLE).ifPresent(bounds -> {
            // Same argument order as in SolarPanelRenderer: visual height 0.85, then the x, y, z
            // anchor (0.5, 0.15, 0.5).
            GltfRenderOptions options = GltfPlacement.grounded(bounds, 0.85f, 0.5f, 0.15f, 0.5f, rotation);
            GltfApi.renderBuffered(HANDLE, new GltfRenderContext(poseStack, buffers, packedLight, packedOverlay, options));
        });
    }
}
