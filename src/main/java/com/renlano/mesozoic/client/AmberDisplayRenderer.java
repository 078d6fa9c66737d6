/*
 * Draws an amber display block in two parts: a stand of three stacked coloured boxes, built by
 * hand as quads, and above it the amber glTF model. The model faces the block's FACING direction,
 * turns slowly and bobs with the block entity's tick counter. Everything is drawn in a pose
 * translated to the block's horizontal centre, between one push and one pop. drawBox writes six
 * axis-aligned faces straight into a vertex consumer.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renlano.mesozoic.block.AmberDisplayBlock;
import com.renlano.mesozoic.block.entity.AmberDisplayBlockEntity;

import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class AmberDisplayRenderer implements BlockEntityRenderer<AmberDisplayBlockEntity> {

    /**
     * Static, so every amber display shares one model handle.
     */
    private static final GltfModelHandle AMBER_MODEL = GltfApi.model(
            new ResourceLocation("mesozoic", "models/gltf/paleogenetics/amber_with_mosquito.glb"));

    public AmberDisplayRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(AmberDisplayBlockEntity be, float partialTick,
                       PoseStack pose, MultiBufferSource buffer,
                       int packedLight, int packedOverlay) {
        pose.m_85836_();
        // Moves the origin to the block's horizontal centre, so the box corners at -0.38 with
        // width 0.76 stay centred.
        pose.m_85837_(0.5, 0.0, 0.5);

        // One consumer and one matrix serve all three boxes; the matrix is taken after the
        // translate, so the boxes share its centring.
        VertexConsumer solidVc = buffer.m_6299_(RenderType.m_110451_());
        Matrix4f baseMat = pose.m_85850_().m_252922_();

        // Each box starts where the one below ends: the base runs from 0 to 0.14, the gold layer
        // from 0.14 to 0.19, and the top plate from 0.19 to 0.23.
        drawBox(solidVc, baseMat, -0.38f, 0.00f, -0.38f, 0.76f, 0.14f, 0.76f, 28, 32, 38, 255, packedLight);
        drawBox(solidVc, baseMat, -0.32f, 0.14f, -0.32f, 0.64f, 0.05f, 0.64f, 215, 165, 45, 255, packedLight);
        // glowing top plate, always rendered at full brightness
        drawBox(solidVc, baseMat, -0.22f, 0.19f, -0.22f, 0.44f, 0.04f, 0.44f, 255, 210, 90, 255, 15728880);

        // SOUTH turns 180 degrees, WEST 90 and EAST -90; NORTH and any other value keep 0.
        float baseYaw = switch ((Direction) be.m_58900_().m_61143_(AmberDisplayBlock.FACING)) {
            case SOUTH -> 180f;
            case WEST  -> 90f;
            case EAST  -> -90f;
            default    -> 0f;
        };
        // Partial tick is added only while spinning, so a stopped display stays still between
        // ticks instead of creeping forward.
        float spinTime = be.getTicks() + (be.isSpinning() ? partialTick : 0f);
        // Sine bob of amplitude 0.035 at 0.06 radians per tick, one cycle about every 105 ticks.
        float hoverY = Mth.m_14031_(spinTime * 0.06f) * 0.035f;
        // Adds 0.03 radians per tick to the facing yaw, one full turn in about 209 ticks.
        Quaternionf rot = new Quaternionf().rotationY((float) Math.toRadians(baseYaw) + spinTime * 0.03f);

        Optional<GltfBounds> boundsOpt = GltfApi.bounds(AMBER_MODEL);
        // Until bounds are available, only the stand is drawn.
        if (boundsOpt.isPresent()) {
            // The model is placed with height 0.68 and a Y offset of 0.26 plus the bob, so the
            // offset ranges from 0.225 to 0.295.
            GltfRenderOptions options = GltfPlacement.grounded(
                    boundsOpt.get(), 0.68f,
                    0f, 0.26f + hoverY, 0f,
                    rot);
            GltfApi.renderBuffered(AMBER_MODEL,
                    new GltfRenderContext(pose, buffer, packedLight, OverlayTexture.f_118083_, options));
        }
        // Matches the push at the top, which also undoes the centring translate.
        pose.m_85849_();
    }

    /**
     * Emits 24 vertices, four per face, for the box from corner (x, y, z) with extents w, h and d.
     * Each vertex carries colour, a UV running from 0 to 1 across the face, the given light and
     * the face normal.
     */
    static void drawBox(VertexConsumer vc, Matrix4f mat,
                         float x, float y, float z, float w, float h, float d,
                         int r, int g, int b, int a, int light) {
        float x2 = x + w, y2 = y + h, z2 = z + d;
        // Bottom face, normal pointing down.
        vc.m_252986_(mat, x, y, z)    .m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(0,-1,0).m_5752_();
        vc.m_252986_(mat, x2,y, z)    .m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(0,-1,0).m_5752_();
        vc.m_252986_(mat, x2,y, z2)   .m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(0,-1,0).m_5752_();
        vc.m_252986_(mat, x, y, z2)   .m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(0,-1,0).m_5752_();
        // Top face, normal pointing up.
        vc.m_252986_(mat, x, y2,z2)   .m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(0,1,0).m_5752_();
        vc.m_252986_(mat, x2,y2,z2)   .m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(0,1,0).m_5752_();
        vc.m_252986_(mat, x2,y2,z)    .m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(0,1,0).m_5752_();
        vc.m_252986_(mat, x, y2,z)    .m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(0,1,0).m_5752_();
        // Face at minimum z.
        vc.m_252986_(mat, x, y, z)    .m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(0,0,-1).m_5752_();
        vc.m_252986_(mat, x, y2,z)    .m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(0,0,-1).m_5752_();
        vc.m_252986_(mat, x2,y2,z)    .m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(0,0,-1).m_5752_();
        vc.m_252986_(mat, x2,y, z)    .m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(0,0,-1).m_5752_();
        // Face at maximum z.
        vc.m_252986_(mat, x2,y, z2)   .m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(0,0,1).m_5752_();
        vc.m_252986_(mat, x2,y2,z2)   .m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(0,0,1).m_5752_();
        vc.m_252986_(mat, x, y2,z2)   .m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(0,0,1).m_5752_();
        vc.m_252986_(mat, x, y, z2)   .m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(0,0,1).m_5752_();
        // Face at minimum x.
        vc.m_252986_(mat, x, y, z2)   .m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(-1,0,0).m_5752_();
        vc.m_252986_(mat, x, y2,z2)   .m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(-1,0,0).m_5752_();
        vc.m_252986_(mat, x, y2,z)    .m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(-1,0,0).m_5752_();
        vc.m_252986_(mat, x, y, z)    .m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(-1,0,0).m_5752_();
        // Face at maximum x.
        vc.m_252986_(mat, x2,y, z)    .m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(1,0,0).m_5752_();
        vc.m_252986_(mat, x2,y2,z)    .m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(1,0,0).m_5752_();
        vc.m_252986_(mat, x2,y2,z2)   .m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(1,0,0).m_5752_();
        vc.m_252986_(mat, x2,y, z2)   .m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(1,0,0).m_5752_();
    }
}
