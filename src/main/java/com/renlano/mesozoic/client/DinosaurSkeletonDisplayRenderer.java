/*
 * Draws a dinosaur skeleton on a display block entity, turned to the block's FACING plus the
 * entity's extra yaw and scaled by its scale multiplier. A glTF model handle for each skeleton
 * kind is built once in a static block and shared by every renderer instance. When GltfApi reports
 * bounds for the kind's handle, the model is fitted to a per-kind span and drawn through GltfApi.
 * Otherwise a plinth and a skeleton made of boxes are drawn with AmberDisplayRenderer.drawBox, by
 * one of five private builders that share the vertex consumer and matrix set up in m_6922_.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renlano.mesozoic.block.DinosaurSkeletonDisplayBlock;
import com.renlano.mesozoic.block.entity.DinosaurSkeletonDisplayBlockEntity;

import java.util.EnumMap;
import java.util.Map;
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
import net.minecraft.world.level.block.state.properties.Property;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class DinosaurSkeletonDisplayRenderer implements BlockEntityRenderer<DinosaurSkeletonDisplayBlockEntity> {

    /**
     * Handles keyed by skeleton kind, filled in the static block below and only read afterwards,
     * at render time.
     */
    private static final Map<DinosaurSkeletonDisplayBlockEntity.SkeletonKind, GltfModelHandle> GLB_HANDLES =
            new EnumMap<>(DinosaurSkeletonDisplayBlockEntity.SkeletonKind.class);

    static {
        // One handle per enum constant, resolved in the mesozoic namespace from the constant's
        // glbPath, so adding a kind with a glbPath gets a model lookup without further code here.
        for (DinosaurSkeletonDisplayBlockEntity.SkeletonKind kind : DinosaurSkeletonDisplayBlockEntity.SkeletonKind.values()) {
            GLB_HANDLES.put(kind, GltfApi.model(
                    new ResourceLocation("mesozoic", kind.glbPath)));
        }
    }

    /**
     * Keeps no per-instance state; all model lookups go through the static map.
     */
    public DinosaurSkeletonDisplayRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    /**
     * Returns true for every block entity, whatever its state.
     */
    @Override
    public boolean m_5932_(DinosaurSkeletonDisplayBlockEntity be) {
        return true;
    }

    /**
     * A fixed 128 for every block entity, independent of kind or scale.
     */
    public int m_142163_() {
        return 128;
    }

    @Override
    public void m_6922_(DinosaurSkeletonDisplayBlockEntity be, float partialTick, PoseStack pose,
                        MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // FACING is read from the block state and cast to Direction; NORTH and any other value
        // fall to the default of 0, so, for example, WEST with an extra yaw of 15 gives a total of
        // 105 degrees.
        float baseYaw = switch ((Direction) be.m_58900_().m_61143_(DinosaurSkeletonDisplayBlock.FACING)) {
            case SOUTH -> 180.0f;
            case WEST -> 90.0f;
            case EAST -> -90.0f;
            default -> 0.0f;
        };
        // Extra yaw is added after the facing turn, so it is relative to the block's direction
        // rather than absolute.
        float totalYaw = baseYaw + be.getExtraYaw();
        float scale = be.getScaleMultiplier();
        DinosaurSkeletonDisplayBlockEntity.SkeletonKind kind = be.getSkeletonKind();

        // This m_85836_ is matched by an m_85849_ on both exits, the early glTF return and the end
        // of the method, so nothing pushed here leaks into later renders.
        pose.m_85836_();
        // Moves to the horizontal centre of the block at floor height, so the rotation and scale
        // that follow pivot about the block's centre column, not its corner.
        pose.m_85837_(0.5, 0.0, 0.5);
        // Yaw is given in degrees and converted to radians for the Y-axis quaternion.
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(totalYaw)));
        // Uniform scale applies to everything drawn after it, both the glTF model and the box
        // fallback with its plinth.
        pose.m_85841_(scale, scale, scale);

        GltfModelHandle handle = GLB_HANDLES.get(kind);
        // A missing handle is treated like missing bounds, so either case falls through to the box
        // skeleton.
        Optional<GltfBounds> customBounds = handle != null ? GltfApi.bounds(handle) : Optional.empty();
        if (customBounds.isPresent()) {
            // The span the model is fitted to: 3.85 for BRACHIOSAURUS, 2.15 for VELOCIRAPTOR and
            // 2.85 for every other kind.
            float targetSpan = kind == DinosaurSkeletonDisplayBlockEntity.SkeletonKind.BRACHIOSAURUS ? 3.85f
                    : kind == DinosaurSkeletonDisplayBlockEntity.SkeletonKind.VELOCIRAPTOR ? 2.15f
                    : 2.85f;
            // Placement comes from the model's own bounds, so models of any native size end up at
            // the chosen span; the three zero offsets and identity quaternion add no further shift
            // or turn.
            GltfRenderOptions options = GltfPlacement.grounded(
                    customBounds.get(),
                    targetSpan,
                    0f,
                    0f,
                    0f,
                    new Quaternionf());
            // Draws with the packed light passed in but always the fixed overlay
            // OverlayTexture.f_118083_, ignoring packedOverlay.
            GltfApi.renderBuffered(handle, new GltfRenderContext(
                    pose, buffer, packedLight, OverlayTexture.f_118083_, options));
            // This m_85849_ must come before the return, because the closing one at the end of the
            // method is skipped on this path.
            pose.m_85849_();
            return;
        }

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110451_());
        // The matrix is taken once after the translate, rotate and scale, so every box below using
        // mat inherits the facing, yaw and scale.
        Matrix4f mat = pose.m_85850_().m_252922_();

        // Dark plinth roughly 1.1 by 2.1 centred on the block, then a small gold-coloured plate at
        // its positive-z end, drawn before the skeleton for every kind.
        AmberDisplayRenderer.drawBox(vc, mat, -0.55f, 0.0f, -1.05f, 1.1f, 0.14f, 2.1f, 34, 38, 44, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.22f, 0.04f, 1.02f, 0.44f, 0.08f, 0.05f, 205, 165, 55, 255, packedLight);

        switch (kind) {
            case TRICERATOPS -> renderTriceratopsSkeleton(pose, vc, mat, packedLight);
            case SPINOSAURUS -> renderSpinosaurusSkeleton(pose, vc, mat, packedLight);
            case VELOCIRAPTOR -> renderVelociraptorSkeleton(pose, vc, mat, packedLight);
            case BRACHIOSAURUS -> renderBrachiosaurusSkeleton(pose, vc, mat, packedLight);
            // TYRANNOSAURUS and any kind not listed above get the tyrannosaurus box skeleton.
            default -> renderTyrannosaurusSkeleton(pose, vc, mat, packedLight);
        }
        pose.m_85849_();
    }

    /**
     * Builds the skeleton from boxes in the block's local space, using a light bone colour (br,
     * bg, bb) and a darker one (dr, dg, db), with positive z as the head end and negative z as the
     * tail.
     */
    private void renderTyrannosaurusSkeleton(PoseStack pose, VertexConsumer vc, Matrix4f mat, int packedLight) {
        int br = 208, bg = 186, bb = 158;
        int dr = 168, dg = 144, db = 118;

        // Two thin dark support posts from the plinth top at 0.14, one under the body and a taller
        // one under the head.
        AmberDisplayRenderer.drawBox(vc, mat, -0.025f, 0.14f, -0.10f, 0.05f, 1.35f, 0.05f, 45, 50, 56, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.020f, 0.14f, 0.52f, 0.04f, 1.50f, 0.04f, 45, 50, 56, 255, packedLight);

        for (int side : new int[]{-1, 1}) {
            float lx = side * 0.24f;
            // Legs are staggered, with the left at z -0.16 and the right at 0.12, so the pose
            // reads as mid-stride.
            float strideZ = side < 0 ? -0.16f : 0.12f;
            AmberDisplayRenderer.drawBox(vc, mat, lx - 0.08f, 0.14f, strideZ - 0.06f, 0.16f, 0.07f, 0.24f, dr, dg, db, 255, packedLight);
            AmberDisplayRenderer.drawBox(vc, mat, lx - 0.05f, 0.21f, strideZ - 0.08f, 0.10f, 0.62f, 0.11f, br, bg, bb, 255, packedLight);
            AmberDisplayRenderer.drawBox(vc, mat, lx - 0.06f, 0.80f, -0.18f, 0.12f, 0.66f, 0.16f, dr, dg, db, 255, packedLight);
        }

        AmberDisplayRenderer.drawBox(vc, mat, -0.22f, 1.34f, -0.34f, 0.44f, 0.22f, 0.46f, dr, dg, db, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.05f, 0.92f, -0.12f, 0.10f, 0.44f, 0.18f, br, bg, bb, 255, packedLight);

        // Nine vertebrae step 0.11 forward and 0.025 up each, so the spine rises towards the head
        // from z -0.25 to 0.63.
        for (int i = 0; i < 9; i++) {
            float vz = -0.25f + i * 0.11f;
            float vy = 1.44f + i * 0.025f;
            AmberDisplayRenderer.drawBox(vc, mat, -0.06f, vy, vz, 0.12f, 0.11f, 0.09f, dr, dg, db, 255, packedLight);
            AmberDisplayRenderer.drawBox(vc, mat, -0.025f, vy + 0.11f, vz + 0.01f, 0.05f, 0.14f, 0.05f, br, bg, bb, 255, packedLight);
            // Ribs hang only from vertebrae 1 to 7 and are longest and widest at i = 4: length
            // 0.56 and spread 0.26, falling to 0.38 and 0.20 at i = 1 and i = 7.
            if (i >= 1 && i <= 7) {
                float ribLen = 0.56f - Math.abs(i - 4) * 0.06f;
                float ribSpread = 0.26f - Math.abs(i - 4) * 0.02f;
                AmberDisplayRenderer.drawBox(vc, mat, -ribSpread, vy - ribLen, vz + 0.02f, 0.035f, ribLen + 0.05f, 0.035f, br, bg, bb, 255, packedLight);
                // The right rib starts at ribSpread - 0.035 so that, with its 0.035 width, it
                // mirrors the left rib at -ribSpread.
                AmberDisplayRenderer.drawBox(vc, mat, ribSpread - 0.035f, vy - ribLen, vz + 0.02f, 0.035f, ribLen + 0.05f, 0.035f, br, bg, bb, 255, packedLight);
            }
        }

        for (int side : new int[]{-1, 1}) {
            float ax = side * 0.22f;
            AmberDisplayRenderer.drawBox(vc, mat, ax - 0.025f, 1.12f, 0.48f, 0.05f, 0.28f, 0.05f, br, bg, bb, 255, packedLight);
            AmberDisplayRenderer.drawBox(vc, mat, ax - 0.02f, 0.96f, 0.54f, 0.04f, 0.18f, 0.14f, dr, dg, db, 255, packedLight);
        }

        AmberDisplayRenderer.drawBox(vc, mat, -0.08f, 1.62f, 0.68f, 0.16f, 0.28f, 0.20f, dr, dg, db, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.18f, 1.78f, 0.78f, 0.36f, 0.28f, 0.38f, br, bg, bb, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.14f, 1.74f, 1.16f, 0.28f, 0.22f, 0.34f, br, bg, bb, 255, packedLight);

        // The lower jaw gets its own matrix: a hinge at y 1.72, z 0.84 and a 24 degree turn about
        // X, undone by the m_85849_ below, so the open jaw angle touches only the boxes drawn with
        // jawMat.
        pose.m_85836_();
        pose.m_252880_(0f, 1.72f, 0.84f);
        pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(24)));
        Matrix4f jawMat = pose.m_85850_().m_252922_();
        AmberDisplayRenderer.drawBox(vc, jawMat, -0.13f, -0.10f, 0.0f, 0.26f, 0.10f, 0.62f, dr, dg, db, 255, packedLight);
        // Five teeth per side along the jaw, spaced 0.085 apart from z 0.18, at x -0.12 and 0.09.
        for (int t = 0; t < 5; t++) {
            float tz = 0.18f + t * 0.085f;
            AmberDisplayRenderer.drawBox(vc, jawMat, -0.12f, 0.0f, tz, 0.03f, 0.06f, 0.03f, 240, 230, 210, 255, packedLight);
            AmberDisplayRenderer.drawBox(vc, jawMat, 0.09f, 0.0f, tz, 0.03f, 0.06f, 0.03f, 240, 230, 210, 255, packedLight);
        }
        pose.m_85849_();

        // Ten tail segments run back and down from z -0.40 while narrowing by 0.007 each, from
        // 0.10 wide at t = 0 to 0.037 at t = 9; Math.max keeps any width at 0.03 or more.
        for (int t = 0; t < 10; t++) {
            float tz = -0.40f - t * 0.12f;
            float ty = 1.40f - t * 0.035f;
            float tw = Math.max(0.03f, 0.10f - t * 0.007f);
            AmberDisplayRenderer.drawBox(vc, mat, -tw * 0.5f, ty, tz, tw, tw, 0.10f, br, bg, bb, 255, packedLight);
        }
    }

    /**
     * Four-legged layout with no support posts; the back legs at z -0.52 are longer than the front
     * legs at 0.28.
     */
    private void renderTriceratopsSkeleton(PoseStack pose, VertexConsumer vc, Matrix4f mat, int packedLight) {
        int br = 212, bg = 188, bb = 152;
        int dr = 172, dg = 146, db = 114;

        for (int side : new int[]{-1, 1}) {
            float lx = side * 0.28f;
            AmberDisplayRenderer.drawBox(vc, mat, lx - 0.06f, 0.14f, -0.52f, 0.12f, 0.86f, 0.14f, br, bg, bb, 255, packedLight);
            AmberDisplayRenderer.drawBox(vc, mat, lx - 0.06f, 0.14f, 0.28f, 0.12f, 0.78f, 0.14f, dr, dg, db, 255, packedLight);
        }

        for (int i = 0; i < 8; i++) {
            float vz = -0.55f + i * 0.13f;
            // The sine offset arches the back, with the spine at 0.96 for i = 0, about 1.10 near i
            // = 4 and about 0.99 at i = 7.
            float vy = 0.96f + (float) Math.sin(i * 0.42f) * 0.14f;
            AmberDisplayRenderer.drawBox(vc, mat, -0.07f, vy, vz, 0.14f, 0.12f, 0.11f, dr, dg, db, 255, packedLight);
            if (i >= 1 && i <= 6) {
                AmberDisplayRenderer.drawBox(vc, mat, -0.32f, vy - 0.46f, vz + 0.02f, 0.04f, 0.48f, 0.04f, br, bg, bb, 255, packedLight);
                AmberDisplayRenderer.drawBox(vc, mat, 0.28f, vy - 0.46f, vz + 0.02f, 0.04f, 0.48f, 0.04f, br, bg, bb, 255, packedLight);
            }
        }

        // Wide flat frill at z 0.46 behind a darker skull block, then the pale nose horn and two
        // long brow horns on either side.
        AmberDisplayRenderer.drawBox(vc, mat, -0.44f, 0.88f, 0.46f, 0.88f, 0.66f, 0.10f, br, bg, bb, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.20f, 0.72f, 0.56f, 0.40f, 0.34f, 0.48f, dr, dg, db, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.03f, 0.98f, 0.94f, 0.06f, 0.20f, 0.08f, 238, 224, 196, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.24f, 1.12f, 0.64f, 0.07f, 0.12f, 0.62f, 238, 224, 196, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, 0.17f, 1.12f, 0.64f, 0.07f, 0.12f, 0.62f, 238, 224, 196, 255, packedLight);

        // Seven tail segments drop 0.05 each from z -0.68 backward.
        for (int t = 0; t < 7; t++) {
            float tz = -0.68f - t * 0.10f;
            float ty = 0.92f - t * 0.05f;
            AmberDisplayRenderer.drawBox(vc, mat, -0.04f, ty, tz, 0.08f, 0.08f, 0.09f, br, bg, bb, 255, packedLight);
        }
    }

    /**
     * Same two-post and two-tone scheme as the tyrannosaurus, but the spine stays at a constant
     * height and carries the sail spines.
     */
    private void renderSpinosaurusSkeleton(PoseStack pose, VertexConsumer vc, Matrix4f mat, int packedLight) {
        int br = 210, bg = 185, bb = 150;
        int dr = 166, dg = 140, db = 110;

        AmberDisplayRenderer.drawBox(vc, mat, -0.025f, 0.14f, -0.15f, 0.05f, 1.25f, 0.05f, 45, 50, 56, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.020f, 0.14f, 0.45f, 0.04f, 1.35f, 0.04f, 45, 50, 56, 255, packedLight);

        for (int side : new int[]{-1, 1}) {
            float lx = side * 0.23f;
            AmberDisplayRenderer.drawBox(vc, mat, lx - 0.06f, 0.14f, -0.18f, 0.12f, 1.12f, 0.14f, br, bg, bb, 255, packedLight);
            AmberDisplayRenderer.drawBox(vc, mat, lx - 0.04f, 0.78f, 0.48f, 0.08f, 0.46f, 0.08f, dr, dg, db, 255, packedLight);
        }

        for (int i = 0; i < 10; i++) {
            float vz = -0.42f + i * 0.11f;
            float vy = 1.26f;
            AmberDisplayRenderer.drawBox(vc, mat, -0.06f, vy, vz, 0.12f, 0.10f, 0.09f, dr, dg, db, 255, packedLight);
            // Sail spines follow half a sine wave over the ten vertebrae: 0.28 tall at i = 0 and i
            // = 9, rising to about 0.99 at i = 4 and i = 5.
            float sailHeight = 0.28f + (float) Math.sin((i / 9.0f) * Math.PI) * 0.72f;
            AmberDisplayRenderer.drawBox(vc, mat, -0.02f, vy + 0.10f, vz + 0.02f, 0.04f, sailHeight, 0.05f, br, bg, bb, 255, packedLight);
            // Ribs skip the first and last vertebrae, leaving eight pairs.
            if (i >= 1 && i <= 8) {
                AmberDisplayRenderer.drawBox(vc, mat, -0.24f, vy - 0.48f, vz + 0.02f, 0.035f, 0.50f, 0.035f, br, bg, bb, 255, packedLight);
                AmberDisplayRenderer.drawBox(vc, mat, 0.205f, vy - 0.48f, vz + 0.02f, 0.035f, 0.50f, 0.035f, br, bg, bb, 255, packedLight);
            }
        }

        // Skull, long snout and a darker lower jaw sit in front of the spine, which ends near z
        // 0.57.
        AmberDisplayRenderer.drawBox(vc, mat, -0.12f, 1.42f, 0.68f, 0.24f, 0.22f, 0.34f, br, bg, bb, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.08f, 1.38f, 1.02f, 0.16f, 0.14f, 0.52f, br, bg, bb, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.07f, 1.28f, 0.74f, 0.14f, 0.08f, 0.76f, dr, dg, db, 255, packedLight);

        // Eleven tall, thin tail segments, each 0.22 high, dropping only 0.02 per step.
        for (int t = 0; t < 11; t++) {
            float tz = -0.54f - t * 0.11f;
            float ty = 1.24f - t * 0.02f;
            AmberDisplayRenderer.drawBox(vc, mat, -0.03f, ty, tz, 0.06f, 0.22f, 0.09f, br, bg, bb, 255, packedLight);
        }
    }

    /**
     * Smallest skeleton, with a single support post and two-legged layout.
     */
    private void renderVelociraptorSkeleton(PoseStack pose, VertexConsumer vc, Matrix4f mat, int packedLight) {
        int br = 216, bg = 194, bb = 162;
        int dr = 176, dg = 152, db = 122;

        AmberDisplayRenderer.drawBox(vc, mat, -0.02f, 0.14f, 0.0f, 0.04f, 0.95f, 0.04f, 45, 50, 56, 255, packedLight);

        for (int side : new int[]{-1, 1}) {
            float lx = side * 0.16f;
            AmberDisplayRenderer.drawBox(vc, mat, lx - 0.04f, 0.14f, -0.08f, 0.08f, 0.82f, 0.08f, br, bg, bb, 255, packedLight);
            // Pale box near each foot, offset forward from the leg column, drawn in the lighter
            // 242, 232, 210 tone rather than the bone colours.
            AmberDisplayRenderer.drawBox(vc, mat, lx - 0.02f, 0.18f, 0.02f, 0.04f, 0.16f, 0.12f, 242, 232, 210, 255, packedLight);
            AmberDisplayRenderer.drawBox(vc, mat, lx - 0.03f, 0.68f, 0.36f, 0.06f, 0.34f, 0.18f, dr, dg, db, 255, packedLight);
        }

        // Seven vertebrae rising 0.03 each from y 0.96; only vertebrae 1 to 5 carry ribs.
        for (int i = 0; i < 7; i++) {
            float vz = -0.22f + i * 0.09f;
            float vy = 0.96f + i * 0.03f;
            AmberDisplayRenderer.drawBox(vc, mat, -0.04f, vy, vz, 0.08f, 0.08f, 0.07f, dr, dg, db, 255, packedLight);
            if (i >= 1 && i <= 5) {
                AmberDisplayRenderer.drawBox(vc, mat, -0.15f, vy - 0.28f, vz + 0.01f, 0.025f, 0.30f, 0.025f, br, bg, bb, 255, packedLight);
                AmberDisplayRenderer.drawBox(vc, mat, 0.125f, vy - 0.28f, vz + 0.01f, 0.025f, 0.30f, 0.025f, br, bg, bb, 255, packedLight);
            }
        }

        AmberDisplayRenderer.drawBox(vc, mat, -0.09f, 1.24f, 0.42f, 0.18f, 0.16f, 0.42f, br, bg, bb, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.07f, 1.15f, 0.44f, 0.14f, 0.06f, 0.38f, dr, dg, db, 255, packedLight);

        // Tail segments rise 0.015 per step as they go back, so the tail is held up rather than
        // drooping like the other kinds.
        for (int t = 0; t < 10; t++) {
            float tz = -0.32f - t * 0.10f;
            float ty = 0.98f + t * 0.015f;
            AmberDisplayRenderer.drawBox(vc, mat, -0.025f, ty, tz, 0.05f, 0.05f, 0.09f, br, bg, bb, 255, packedLight);
        }
    }

    /**
     * Four legs with the front pair taller (1.48) than the back (1.15), so the back slopes up
     * towards the neck.
     */
    private void renderBrachiosaurusSkeleton(PoseStack pose, VertexConsumer vc, Matrix4f mat, int packedLight) {
        int br = 214, bg = 190, bb = 156;
        int dr = 172, dg = 148, db = 118;

        for (int side : new int[]{-1, 1}) {
            float lx = side * 0.30f;
            AmberDisplayRenderer.drawBox(vc, mat, lx - 0.07f, 0.14f, -0.52f, 0.14f, 1.15f, 0.14f, dr, dg, db, 255, packedLight);
            AmberDisplayRenderer.drawBox(vc, mat, lx - 0.07f, 0.14f, 0.32f, 0.14f, 1.48f, 0.14f, br, bg, bb, 255, packedLight);
        }

        for (int i = 0; i < 8; i++) {
            float vz = -0.54f + i * 0.13f;
            // Eight vertebrae climbing 0.045 each from y 1.28 to 1.595, which meets the neck base
            // at 1.65.
            float vy = 1.28f + i * 0.045f;
            AmberDisplayRenderer.drawBox(vc, mat, -0.08f, vy, vz, 0.16f, 0.12f, 0.11f, dr, dg, db, 255, packedLight);
            if (i >= 1 && i <= 6) {
                AmberDisplayRenderer.drawBox(vc, mat, -0.34f, vy - 0.56f, vz + 0.02f, 0.04f, 0.58f, 0.04f, br, bg, bb, 255, packedLight);
                AmberDisplayRenderer.drawBox(vc, mat, 0.30f, vy - 0.56f, vz + 0.02f, 0.04f, 0.58f, 0.04f, br, bg, bb, 255, packedLight);
            }
        }

        // Twelve neck segments rise 0.16 and advance 0.055 each, so the last one reaches y 3.41 at
        // z 1.025 and its top at 3.56.
        for (int n = 0; n < 12; n++) {
            float nz = 0.42f + n * 0.055f;
            float ny = 1.65f + n * 0.16f;
            AmberDisplayRenderer.drawBox(vc, mat, -0.055f, ny, nz, 0.11f, 0.15f, 0.09f, br, bg, bb, 255, packedLight);
        }

        // Skull placed at y 3.52 and z 1.04 so it sits on the final neck segment, with a smaller
        // dark block above it; these numbers must move with the neck loop's step sizes.
        AmberDisplayRenderer.drawBox(vc, mat, -0.10f, 3.52f, 1.04f, 0.20f, 0.22f, 0.30f, br, bg, bb, 255, packedLight);
        AmberDisplayRenderer.drawBox(vc, mat, -0.06f, 3.68f, 1.08f, 0.12f, 0.14f, 0.14f, dr, dg, db, 255, packedLight);

        // Nine tail segments drop 0.065 each from z -0.66 backward, the steepest fall of the five
        // tails.
        for (int t = 0; t < 9; t++) {
            float tz = -0.66f - t * 0.11f;
            float ty = 1.22f - t * 0.065f;
            AmberDisplayRenderer.drawBox(vc, mat, -0.045f, ty, tz, 0.09f, 0.09f, 0.10f, br, bg, bb, 255, packedLight);
        }
    }
}
