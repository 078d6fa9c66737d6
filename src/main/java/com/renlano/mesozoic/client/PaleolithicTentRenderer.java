/*
 * Draws a tent block entity from a GLB model, or from two textured quads while GltfApi reports no
 * bounds for that model, turning either one by the block's FACING. The render override derives a Y
 * rotation from the facing and then branches on the bounds. Empty bounds go to
 * renderFallbackHideTent, which builds its planes through quad. Present bounds are logged once and
 * passed with that rotation to GltfPlacement.grounded and GltfApi.renderBuffered.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;
import com.renlano.mesozoic.block.PaleolithicTentBlock;
import com.renlano.mesozoic.block.entity.PaleolithicTentBlockEntity;

import java.util.concurrent.atomic.AtomicBoolean;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.slf4j.Logger;

public final class PaleolithicTentRenderer implements BlockEntityRenderer<PaleolithicTentBlockEntity> {
    public static final ResourceLocation MODEL_LOCATION = new ResourceLocation(
            "mesozoic", "models/gltf/homo/structures/paleolithic_animal_hide_tent.glb"
    );
    public static final ResourceLocation HIDE_TEXTURE = new ResourceLocation(
            "mesozoic", "textures/block/paleolithic_tent.png"
    );
    /**
     * Shared by all instances; its bounds are queried on every frame rather than cached, so which
     * branch runs is decided again each time.
     */
    private static final GltfModelHandle MODEL = GltfApi.model(MODEL_LOCATION);
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Atomic and static, so the bounds log line is written once per class load across all tents.
     */
    private static final AtomicBoolean BOUNDS_REPORTED = new AtomicBoolean();

    public PaleolithicTentRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(PaleolithicTentBlockEntity tent, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // NORTH and any other value fall to 0°; for example WEST gives 90°, which rotationY
        // receives as π/2 radians about the vertical axis.
        float degrees = switch (tent.m_58900_().m_61143_(PaleolithicTentBlock.FACING)) {
            case SOUTH -> 180.0F;
            case WEST -> 90.0F;
            case EAST -> 270.0F;
            default -> 0.0F;
        };
        var rotation = new Quaternionf().rotationY((float) Math.toRadians(degrees));
        var bounds = GltfApi.bounds(MODEL);
        if (bounds.isEmpty()) {
            renderFallbackHideTent(pose, buffers, light, overlay, rotation);
            return;
        }
        var actual = bounds.get();
        if (BOUNDS_REPORTED.compareAndSet(false, true)) {
            LOGGER.info("Tent GLB loaded: {}, bounds min={} max={}", MODEL_LOCATION, actual.minimum(), actual.maximum());
        }
        GltfApi.renderBuffered(MODEL, new GltfRenderContext(pose, buffers, light, overlay,
                GltfPlacement.grounded(actual, 2.2F, 0.5F, 0.0F, 0.5F, rotation)));
    }

    // Crude two-plane hide shelter drawn while the GLB model is unavailable.
    private static void renderFallbackHideTent(PoseStack pose, MultiBufferSource buffers, int light,
            int overlay, Quaternionf rotation) {
        pose.m_85836_();
        // The translate comes before the rotation, so the shelter turns about the block's centre
        // (0.5, 0.5) instead of its corner.
        pose.m_252880_(0.5F, 0.0F, 0.5F);
        pose.m_252781_(rotation);
        var matrix = pose.m_85850_().m_252922_();
        var normal = pose.m_85850_().m_252943_();
        var vc = buffers.m_6299_(RenderType.m_110458_(HIDE_TEXTURE));
        // Each plane runs from a ground edge at x = ±0.9, spanning z from −0.9 to 0.9, up to a
        // shared ridge at x = 0 and height 1.5, so the pair forms an A-frame 1.8 wide.
        quad(vc, matrix, normal, -0.9F, 0, -0.9F, -0.9F, 0, 0.9F, 0, 1.5F, 0.9F, 0, 1.5F, -0.9F, light, overlay);
        quad(vc, matrix, normal, 0.9F, 0, 0.9F, 0.9F, 0, -0.9F, 0, 1.5F, -0.9F, 0, 1.5F, 0.9F, light, overlay);
        pose.m_85849_();
    }

    /**
     * Writes four vertices in the given order, all opaque white with the same normal (0, 1, 0)
     * whatever the plane's slope; texture v is 1 for the first two points and 0 for the last two.
     */
    private static void quad(VertexConsumer vc, Matrix4f matrix, Matrix3f normal,
            float x1, float y1, float z1, float x2, float y2, float z2,
            float x3, float y3, float z3, float x4, float y4, float z4, int light, int overlay) {
        vc.m_252986_(matrix, x1, y1, z1).m_6122_(255, 255, 255, 255).m_7421_(0, 1).m_86008_(overlay)
                .m_85969_(light).m_252939_(normal, 0, 1, 0).m_5752_();
        vc.m_252986_(matrix, x2, y2, z2).m_6122_(255, 255, 255, 255).m_7421_(1, 1).m_86008_(overlay)
                .m_85969_(light).m_252939_(normal, 0, 1, 0).m_5752_();
        vc.m_252986_(matrix, x3, y3, z3).m_6122_(255, 255, 255, 255).m_7421_(1, 0).m_86008_(overlay)
                .m_85969_(light).m_252939_(normal, 0, 1, 0).m_5752_();
        vc.m_252986_(matrix, x4, y4, z4).m_6122_(255, 255, 255, 255).m_7421_(0, 0).m_86008_(overlay)
                .m_85969_(light).m_252939_(normal, 0, 1, 0).m_5752_();
    }

    @Override
    public boolean m_5932_(PaleolithicTentBlockEntity tent) {
        return true;
    }
}
