/*
 * Draws a thrown spear entity by rendering the item stack the entity reports as a FIXED-display
 * item model, turned to match the entity's yaw and pitch for the current partial tick. All
 * rotations are made inside a pose-stack entry that is opened at the start and closed before the
 * base renderer runs, so the base call sees the pose it was given.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.item.ThrownSpearEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Quaternionf;

public class ThrownSpearRenderer extends EntityRenderer<ThrownSpearEntity> {
    public ThrownSpearRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(ThrownSpearEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Yaw and pitch are each blended by partialTick between the entity's previous-tick field
        // and its current value, so the spear turns smoothly between game ticks.
        float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());

        // Rotate by -yaw and pitch, then by 90 degrees.
        poseStack.m_252781_(new Quaternionf().rotationY((float)Math.toRadians(-yaw)));
        poseStack.m_252781_(new Quaternionf().rotationX((float)Math.toRadians(pitch)));
        // Each rotation composes onto the stack, so the 90-degree Y turn is applied in the frame
        // already set by yaw and pitch; reordering these calls would point the model elsewhere.
        poseStack.m_252781_(new Quaternionf().rotationY((float)Math.toRadians(90.0)));

        // An extra quarter turn (pi/2 radians) about X, applied after the Y turn.
        poseStack.m_252781_(new Quaternionf().rotationX(1.5707963267948966f));

        // The item is drawn after every rotation, so its model inherits them all; the entity's
        // level and m_19879_() are passed along with it.
        Minecraft.m_91087_().m_91291_().m_269128_(entity.renderStack(), ItemDisplayContext.FIXED, packedLight,
                OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());
        poseStack.m_85849_();
        // The base renderer runs only after the entry is closed, so none of the spear's rotations
        // reach it.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ThrownSpearEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
