/*
 * Renders SuitOrdnanceProjectile entities as flat-colored boxes written as raw vertices, with no
 * model or texture. The render method rotates the pose by the entity's interpolated angles and
 * picks a missile or bolt shape. Each box goes through box, which emits six faces through quad as
 * four colored vertices each.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renlano.mesozoic.entity.sentinel.SuitOrdnanceProjectile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public final class SuitOrdnanceRenderer extends EntityRenderer<SuitOrdnanceProjectile> {

    public SuitOrdnanceRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(SuitOrdnanceProjectile entity) {
        // The vertices written below carry only position and color, never texture coordinates.
        return TextureAtlas.f_118259_;
    }

    @Override
    public void m_7392_(SuitOrdnanceProjectile entity, float entityYaw, float partialTick,
            PoseStack pose, MultiBufferSource buffers, int light) {
        // The push here and the pop before super bracket the rotation, so it does not carry into
        // the base renderer's call.
        pose.m_85836_();
        // Each angle is blended by partialTick between two values stored on the entity, which
        // smooths motion between ticks; the second rotation is negated.
        pose.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_())));
        pose.m_252781_(Axis.f_252529_.m_252977_(-Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_())));
        VertexConsumer out = buffers.m_6299_(RenderType.m_110502_());
        Matrix4f matrix = pose.m_85850_().m_252922_();

        // Shapes lie along local Z. The missile has a body from -0.38 to 0.24, a thinner tip out
        // to 0.38 in its own color, and two crossed fins spanning ±0.22 near the rear. Anything
        // else is drawn as one thin bolt, 0.036 square and 0.28 long.
        if (entity.missile()) {
            box(out, matrix, -0.07F, -0.07F, -0.38F, 0.07F, 0.07F, 0.24F, 0x87, 0x9B, 0xAA);
            box(out, matrix, -0.035F, -0.035F, 0.24F, 0.035F, 0.035F, 0.38F, 0x3C, 0xE1, 0xF5);
            box(out, matrix, -0.22F, -0.015F, -0.30F, 0.22F, 0.015F, -0.15F, 0xBE, 0x87, 0x37);
            box(out, matrix, -0.015F, -0.22F, -0.30F, 0.015F, 0.22F, -0.15F, 0xBE, 0x87, 0x37);
        } else {
            box(out, matrix, -0.018F, -0.018F, -0.14F, 0.018F, 0.018F, 0.14F, 0x4B, 0xE6, 0xFF);
        }

        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, pose, buffers, light);
    }

    /**
     * Two opposite corners define the box, and all six faces are written in one solid color.
     */
    private static void box(VertexConsumer consumer, Matrix4f matrix,
            float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
            int red, int green, int blue) {
        quad(consumer, matrix, red, green, blue,
                minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ);
        quad(consumer, matrix, red, green, blue,
                minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, minY, maxZ);
        quad(consumer, matrix, red, green, blue,
                minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, minX, minY, maxZ);
        quad(consumer, matrix, red, green, blue,
                maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ);
        quad(consumer, matrix, red, green, blue,
                minX, minY, minZ, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ);
        quad(consumer, matrix, red, green, blue,
                minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ);
    }

    /**
     * Each corner is transformed by the pose matrix and given the color at alpha 255.
     */
    private static void quad(VertexConsumer consumer, Matrix4f matrix, int red, int green, int blue,
            float x1, float y1, float z1, float x2, float y2, float z2,
            float x3, float y3, float z3, float x4, float y4, float z4) {
        consumer.m_252986_(matrix, x1, y1, z1).m_6122_(red, green, blue, 255).m_5752_();
        consumer.m_252986_(matrix, x2, y2, z2).m_6122_(red, green, blue, 255).m_5752_();
        consumer.m_252986_(matrix, x3, y3, z3).m_6122_(red, green, blue, 255).m_5752_();
        consumer.m_252986_(matrix, x4, y4, z4).m_6122_(red, green, blue, 255).m_5752_();
    }
}
