/*
 * Draws the stack a belt block entity carries, sliding it across the block along the belt's facing
 * direction as its spline progress advances. An empty stack draws nothing. Otherwise the pose is
 * pushed, moved, scaled, turned and restored around a single item-render call.
 */
package com.renlano.mesozoic.space.suit.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.space.industry.logistics.LogisticsBeltBlock;
import com.renlano.mesozoic.space.industry.logistics.LogisticsBeltBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

public class LogisticsBeltRenderer implements BlockEntityRenderer<LogisticsBeltBlockEntity> {
    public LogisticsBeltRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(LogisticsBeltBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        ItemStack stack = be.getCarriedStack();
        if (stack.m_41619_()) return;

        Direction dir = be.m_58900_().m_61143_(LogisticsBeltBlock.FACING);
        float t = be.getNormalizedSplineProgress() - 0.5F; // Centered representation -0.5 .. +0.5
        // Translate along the belt direction
        double dx = 0.5 + dir.m_122429_() * t * 0.75;
        double dz = 0.5 + dir.m_122431_() * t * 0.75;

        poseStack.m_85836_();
        poseStack.m_85837_(dx, 0.36, dz);
        poseStack.m_85841_(0.55F, 0.55F, 0.55F);
        
        // Rotate item according to flow direction
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(-dir.m_122435_())));

        ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
        itemRenderer.m_269128_(stack, ItemDisplayContext.FIXED, packedLight, packedOverlay, poseStack, buffers, be.m_58904_(), 0);

        // This pop matches the push above. Only the empty-stack early return skips it, and that
        // path pushes nothing.
        poseStack.m_85849_();
    }
}
