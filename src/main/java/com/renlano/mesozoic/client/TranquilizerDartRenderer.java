/*
 * Draws a tranquilizer dart entity as a FIXED-display item model of one shared dart stack, turned
 * to the entity's yaw and pitch for the partial tick and shrunk to 0.38 of its size. All
 * transforms sit inside a pose-stack entry that is closed before the base renderer runs.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.item.TranquilizerDartEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

/**
 * Thrown rendering for the tranquilizer dart.
 */
public class TranquilizerDartRenderer extends EntityRenderer<TranquilizerDartEntity> {

    /**
     * Built once when the class is initialised and reused for every dart, so all darts look the
     * same whatever their entity state; this requires the registered item to exist by that point.
     */
    private static final ItemStack DART = new ItemStack(ModItems.TRANQUILIZER_DART_ITEM.get());

    public TranquilizerDartRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(TranquilizerDartEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Yaw and pitch each blend the previous-tick field with the current value by partialTick.
        float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());

        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(-yaw)));
        poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(pitch)));
        // The 90-degree Y turn composes after yaw and pitch; changing the order changes where the
        // model points.
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(90.0)));
        // The uniform scale comes after the rotations, so it shrinks the model about its own
        // origin; a model one unit across ends up 0.38 units across.
        poseStack.m_85841_(0.38f, 0.38f, 0.38f);

        Minecraft.m_91087_().m_91291_().m_269128_(
                DART,
                ItemDisplayContext.FIXED,
                packedLight,
                OverlayTexture.f_118083_,
                poseStack,
                buffer,
                entity.m_9236_(),
                entity.m_19879_()
        );

        poseStack.m_85849_();
        // The base renderer runs after the entry is closed, so it sees the pose as it came in,
        // without the scale or rotations.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(TranquilizerDartEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
