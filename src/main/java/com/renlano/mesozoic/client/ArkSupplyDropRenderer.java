/*
 * Draws a supply-drop block entity as glowing geometry built quad by quad. Each frame, render
 * reads the entity's tier, age and descent progress. It emits a tall rotating light beam, a
 * spinning base ring and a bobbing crate that sinks from 38 blocks up as descent goes from 0 to 1.
 * Colour comes from the tier's beam RGB. When the block above is water, it draws a slowly turning
 * altar glTF model instead. The two static helpers write raw vertices through a supplied matrix.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renlano.mesozoic.block.ArkSupplyDropBlock;
import com.renlano.mesozoic.block.entity.ArkSupplyDropBlockEntity;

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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class ArkSupplyDropRenderer implements BlockEntityRenderer<ArkSupplyDropBlockEntity> {
    /**
     * Model handle resolved once per class load; its bounds may be absent, and render checks for
     * that before using the altar.
     */
    private static final GltfModelHandle ABYSSAL_ALTAR_MODEL = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/structures/abyssal_boss_altar.glb"));

    public ArkSupplyDropRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    /**
     * Always true, so the block entity is still drawn when the block itself is off screen, which
     * keeps the 160-block beam visible from far away.
     */
    @Override
    public boolean m_5932_(ArkSupplyDropBlockEntity be) {
        return true;
    }

    /**
     * Render distance in blocks for this block entity.
     */
    public int m_142163_() {
        return 256;
    }

    /**
     * Pose stack discipline: one outer push at the start, matched either by the pop in the water
     * branch before its early return or by the final pop; each section between them pushes and
     * pops its own frame.
     */
    @Override
    public void m_6922_(ArkSupplyDropBlockEntity be, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {

        int tier = be.getTier();
        // The tier colour is packed as 0xRRGGBB; for example 0x33CCFF unpacks to r=51, g=204,
        // b=255.
        int rgb = ArkSupplyDropBlock.getTierBeamRgb(tier);
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;

        // Interpolated age in ticks drives every rotation and the bob.
        float time = be.getAgeTicks() + partialTick;
        // Between ticks, partialTick*0.01 is added so the fall looks smooth, but only while
        // progress is below 1; the clamp keeps the result in 0..1.
        float descent = Mth.m_14036_(be.getDescentProgress() + (be.getDescentProgress() < 1.0f ? partialTick * 0.01f : 0.0f), 0.0f, 1.0f);
        // Worked example: descent 0.5 puts the crate 19 blocks up; descent 1 leaves only a sine
        // bob of plus or minus 0.08.
        float crateYOffset = (1.0f - descent) * 38.0f + Mth.m_14031_(time * 0.08f) * 0.08f;

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110472_());
        // Full-bright packed light, so the beam, ring and straps glow regardless of world
        // lighting.
        int fullBright = 15728880;

        pose.m_85836_();
        // Moves the origin to the block's horizontal centre so all geometry is symmetric about it.
        pose.m_85837_(0.5, 0.0, 0.5);

        // The level is null-checked before the fluid test; only water in the block directly above
        // switches to the altar.
        if (be.m_58904_() != null && be.m_58904_().m_6425_(be.m_58899_().m_7494_()).m_205070_(FluidTags.f_13131_)) {
            Optional<GltfBounds> altarBounds = GltfApi.bounds(ABYSSAL_ALTAR_MODEL);
            if (altarBounds.isPresent()) {
                GltfRenderOptions altarOpts = GltfPlacement.grounded(altarBounds.get(), 2.2f, 0.0f, 0.0f, 0.0f, new Quaternionf().rotationY(time * 0.01f));
                GltfApi.renderBuffered(ABYSSAL_ALTAR_MODEL, new GltfRenderContext(pose, buffer, 15728880, OverlayTexture.f_118083_, altarOpts));
                // Pops the outer push here because the method returns early and skips the final
                // pop.
                pose.m_85849_();
                return;
            }
        }

        // Coluna de luz externa
        pose.m_85836_();
        // Spins the beam at 0.035 radians per tick.
        pose.m_252781_(new Quaternionf().rotationY(time * 0.035f));
        Matrix4f beamMat = pose.m_85850_().m_252922_();
        // Inner core, radius 0.16 and fairly opaque (alpha 195), from y 0 to 160.
        drawVerticalBeamPrism(vc, beamMat, 0.16f, 0.0f, 160.0f, r, g, b, 195, fullBright);
        // Wider, fainter sheath (radius 0.34, alpha 85) over the same height, which gives the beam
        // a soft halo.
        drawVerticalBeamPrism(vc, beamMat, 0.34f, 0.0f, 160.0f, r, g, b, 85, fullBright);
        pose.m_85849_();

        // Anel Base
        pose.m_85836_();
        pose.m_252880_(0.0f, 0.15f, 0.0f);
        // The ring turns at twice the beam's speed and in the opposite direction.
        pose.m_252781_(new Quaternionf().rotationY(-time * 0.07f));
        Matrix4f ringMat = pose.m_85850_().m_252922_();
        // A flat band 0.18 high and radius 0.62, reusing the prism helper.
        drawVerticalBeamPrism(vc, ringMat, 0.62f, 0.0f, 0.18f, r, g, b, 210, fullBright);
        // Tier 4 and above add a fixed gold band at y 0.28 to 0.42 with a slightly larger radius,
        // so it sits outside the base band.
        if (tier >= 4) drawVerticalBeamPrism(vc, ringMat, 0.72f, 0.28f, 0.42f, 255, 215, 40, 220, fullBright);
        pose.m_85849_();

        // Caixa Suspensa
        pose.m_85836_();
        // The crate sits 0.55 above the base plus the descent offset.
        pose.m_252880_(0.0f, 0.55f + crateYOffset, 0.0f);
        pose.m_252781_(new Quaternionf().rotationY(time * 0.045f));
        Matrix4f crateMat = pose.m_85850_().m_252922_();

        // The crate body uses a separate buffer and packedLight, so it is lit like the world,
        // unlike the glowing parts.
        VertexConsumer solidVc = buffer.m_6299_(RenderType.m_110451_());
        // The box helper takes a corner and sizes: -0.34 with width 0.68 spans -0.34 to 0.34, so
        // the box is centred on the origin.
        drawBox(solidVc, crateMat, -0.34f, -0.42f, -0.34f, 0.68f, 0.84f, 0.68f, 34, 42, 52, 255, packedLight);
        drawBox(solidVc, crateMat, -0.24f, -0.52f, -0.24f, 0.48f, 1.04f, 0.48f, 52, 62, 76, 255, packedLight);

        // Two full-bright straps crossed along X and Z, each poking 0.02 past the body so they
        // show on its sides.
        drawBox(vc, crateMat, -0.36f, -0.26f, -0.18f, 0.72f, 0.52f, 0.36f, r, g, b, 230, fullBright);
        drawBox(vc, crateMat, -0.18f, -0.26f, -0.36f, 0.36f, 0.52f, 0.72f, r, g, b, 230, fullBright);

        pose.m_85849_();
        // Matches the outer push made at the start of render.
        pose.m_85849_();
    }

    /**
     * Emits the four side faces of a square prism around the Y axis, from y1 to y2, with outward
     * normals and UVs 0 to 1 per face; the top and bottom are open.
     */
    private static void drawVerticalBeamPrism(VertexConsumer vc, Matrix4f mat, float radius, float y1, float y2, int r, int g, int b, int a, int light) {
        vc.m_252986_(mat, -radius, y1, radius).m_6122_(r, g, b, a).m_7421_(0, 0).m_85969_(light).m_5601_(0, 0, 1).m_5752_();
        vc.m_252986_(mat, radius, y1, radius).m_6122_(r, g, b, a).m_7421_(1, 0).m_85969_(light).m_5601_(0, 0, 1).m_5752_();
        vc.m_252986_(mat, radius, y2, radius).m_6122_(r, g, b, a).m_7421_(1, 1).m_85969_(light).m_5601_(0, 0, 1).m_5752_();
        vc.m_252986_(mat, -radius, y2, radius).m_6122_(r, g, b, a).m_7421_(0, 1).m_85969_(light).m_5601_(0, 0, 1).m_5752_();

        vc.m_252986_(mat, radius, y1, -radius).m_6122_(r, g, b, a).m_7421_(0, 0).m_85969_(light).m_5601_(0, 0, -1).m_5752_();
        vc.m_252986_(mat, -radius, y1, -radius).m_6122_(r, g, b, a).m_7421_(1, 0).m_85969_(light).m_5601_(0, 0, -1).m_5752_();
        vc.m_252986_(mat, -radius, y2, -radius).m_6122_(r, g, b, a).m_7421_(1, 1).m_85969_(light).m_5601_(0, 0, -1).m_5752_();
        vc.m_252986_(mat, radius, y2, -radius).m_6122_(r, g, b, a).m_7421_(0, 1).m_85969_(light).m_5601_(0, 0, -1).m_5752_();

        vc.m_252986_(mat, radius, y1, radius).m_6122_(r, g, b, a).m_7421_(0, 0).m_85969_(light).m_5601_(1, 0, 0).m_5752_();
        vc.m_252986_(mat, radius, y1, -radius).m_6122_(r, g, b, a).m_7421_(1, 0).m_85969_(light).m_5601_(1, 0, 0).m_5752_();
        vc.m_252986_(mat, radius, y2, -radius).m_6122_(r, g, b, a).m_7421_(1, 1).m_85969_(light).m_5601_(1, 0, 0).m_5752_();
        vc.m_252986_(mat, radius, y2, radius).m_6122_(r, g, b, a).m_7421_(0, 1).m_85969_(light).m_5601_(1, 0, 0).m_5752_();

        vc.m_252986_(mat, -radius, y1, -radius).m_6122_(r, g, b, a).m_7421_(0, 0).m_85969_(light).m_5601_(-1, 0, 0).m_5752_();
        vc.m_252986_(mat, -radius, y1, radius).m_6122_(r, g, b, a).m_7421_(1, 0).m_85969_(light).m_5601_(-1, 0, 0).m_5752_();
        vc.m_252986_(mat, -radius, y2, radius).m_6122_(r, g, b, a).m_7421_(1, 1).m_85969_(light).m_5601_(-1, 0, 0).m_5752_();
        vc.m_252986_(mat, -radius, y2, -radius).m_6122_(r, g, b, a).m_7421_(0, 1).m_85969_(light).m_5601_(-1, 0, 0).m_5752_();
    }

    /**
     * Emits all six faces of an axis-aligned box whose minimum corner is (x, y, z) and whose size
     * is (w, h, d), one quad of four vertices per face, each with its face normal.
     */
    private static void drawBox(VertexConsumer vc, Matrix4f mat, float x, float y, float z, float w, float h, float d, int r, int g, int b, int a, int light) {
        float x2 = x + w, y2 = y + h, z2 = z + d;
        vc.m_252986_(mat, x, y, z).m_6122_(r, g, b, a).m_7421_(0, 0).m_85969_(light).m_5601_(0, -1, 0).m_5752_();
        vc.m_252986_(mat, x2, y, z).m_6122_(r, g, b, a).m_7421_(1, 0).m_85969_(light).m_5601_(0, -1, 0).m_5752_();
        vc.m_252986_(mat, x2, y, z2).m_6122_(r, g, b, a).m_7421_(1, 1).m_85969_(light).m_5601_(0, -1, 0).m_5752_();
        vc.m_252986_(mat, x, y, z2).m_6122_(r, g, b, a).m_7421_(0, 1).m_85969_(light).m_5601_(0, -1, 0).m_5752_();

        vc.m_252986_(mat, x, y2, z2).m_6122_(r, g, b, a).m_7421_(0, 1).m_85969_(light).m_5601_(0, 1, 0).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_7421_(1, 1).m_85969_(light).m_5601_(0, 1, 0).m_5752_();
        vc.m_252986_(mat, x2, y2, z).m_6122_(r, g, b, a).m_7421_(1, 0).m_85969_(light).m_5601_(0, 1, 0).m_5752_();
        vc.m_252986_(mat, x, y2, z).m_6122_(r, g, b, a).m_7421_(0, 0).m_85969_(light).m_5601_(0, 1, 0).m_5752_();

        vc.m_252986_(mat, x, y, z).m_6122_(r, g, b, a).m_7421_(0, 0).m_85969_(light).m_5601_(0, 0, -1).m_5752_();
        vc.m_252986_(mat, x, y2, z).m_6122_(r, g, b, a).m_7421_(0, 1).m_85969_(light).m_5601_(0, 0, -1).m_5752_();
        vc.m_252986_(mat, x2, y2, z).m_6122_(r, g, b, a).m_7421_(1, 1).m_85969_(light).m_5601_(0, 0, -1).m_5752_();
        vc.m_252986_(mat, x2, y, z).m_6122_(r, g, b, a).m_7421_(1, 0).m_85969_(light).m_5601_(0, 0, -1).m_5752_();

        vc.m_252986_(mat, x2, y, z2).m_6122_(r, g, b, a).m_7421_(1, 0).m_85969_(light).m_5601_(0, 0, 1).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_7421_(1, 1).m_85969_(light).m_5601_(0, 0, 1).m_5752_();
        vc.m_252986_(mat, x, y2, z2).m_6122_(r, g, b, a).m_7421_(0, 1).m_85969_(light).m_5601_(0, 0, 1).m_5752_();
        vc.m_252986_(mat, x, y, z2).m_6122_(r, g, b, a).m_7421_(0, 0).m_85969_(light).m_5601_(0, 0, 1).m_5752_();

        vc.m_252986_(mat, x, y, z2).m_6122_(r, g, b, a).m_7421_(0, 1).m_85969_(light).m_5601_(-1, 0, 0).m_5752_();
        vc.m_252986_(mat, x, y2, z2).m_6122_(r, g, b, a).m_7421_(1, 1).m_85969_(light).m_5601_(-1, 0, 0).m_5752_();
        vc.m_252986_(mat, x, y2, z).m_6122_(r, g, b, a).m_7421_(1, 0).m_85969_(light).m_5601_(-1, 0, 0).m_5752_();
        vc.m_252986_(mat, x, y, z).m_6122_(r, g, b, a).m_7421_(0, 0).m_85969_(light).m_5601_(-1, 0, 0).m_5752_();

        vc.m_252986_(mat, x2, y, z).m_6122_(r, g, b, a).m_7421_(0, 0).m_85969_(light).m_5601_(1, 0, 0).m_5752_();
        vc.m_252986_(mat, x2, y2, z).m_6122_(r, g, b, a).m_7421_(1, 0).m_85969_(light).m_5601_(1, 0, 0).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_7421_(1, 1).m_85969_(light).m_5601_(1, 0, 0).m_5752_();
        vc.m_252986_(mat, x2, y, z2).m_6122_(r, g, b, a).m_7421_(0, 1).m_85969_(light).m_5601_(1, 0, 0).m_5752_();
    }
}
