/*
 * Draws what a transport cable block entity holds. In item mode, slot 0 of the buffer slides back
 * and forth along one connected axis while spinning. Otherwise, gas or fluid content is drawn as a
 * translucent colored center cube plus one arm per connected side. The content's thickness scales
 * with tank fill and pulses over game time, and its color comes from the gas name or stored
 * petroleum type. renderColoredBox emits six quads per box through vertex, using fixed light and
 * UV.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renlano.mesozoic.block.energy.CableBlock;
import com.renlano.mesozoic.block.entity.TransportCableBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class TransportCableRenderer implements BlockEntityRenderer<TransportCableBlockEntity> {
    public TransportCableRenderer(BlockEntityRendererProvider.Context ctx) { }

    @Override
    public int m_142163_() { return 48; }

    @Override
    public void m_6922_(TransportCableBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Both animations use the level's game time plus partial tick, so every cable in a level
        // moves in step.
        if (be.m_58904_() == null) return;
        long gameTime = be.m_58904_().m_46467_();

        // === 1. ITEMS ===
        if (be.items) {
            ItemStack stack = be.itemBuffer.getStackInSlot(0);
            if (stack.m_41619_()) return;

            Direction flowDir = findActiveFlowDirection(be.m_58900_());
            
            // Cycling parameter T (from -0.5 to 0.5)
            double cycle = (gameTime + (double) partialTick) * 0.085;
            // Takes the fractional part of cycle minus 0.5, giving [-0.5, 0.5); at 0.085 per tick
            // one pass lasts about 11.8 ticks. At gameTime 100 and partialTick 0, cycle is 8.5 and
            // progress is 0.
            float progress = (float) (cycle - Math.floor(cycle)) - 0.5f;
            
            // Moves along the flow axis, staying inside the block
            double ox = 0.5 + flowDir.m_122429_() * progress * 0.72;
            double oy = 0.5 + flowDir.m_122430_() * progress * 0.72;
            double oz = 0.5 + flowDir.m_122431_() * progress * 0.72;

            poseStack.m_85836_();
            poseStack.m_85837_(ox, oy - 0.05, oz);
            poseStack.m_85841_(0.42f, 0.42f, 0.42f);
            
            // Continuous rotation around the Y axis
            float spin = (float) (((gameTime + (double) partialTick) * 4.0) % 360.0);
            poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(spin)));

            ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
            // Passes the fixed value 15728880 instead of packedLight.
            itemRenderer.m_269128_(stack, ItemDisplayContext.FIXED, 15728880, packedOverlay, poseStack, buffers, be.m_58904_(), 0);

            poseStack.m_85849_();
            // In item mode, fluid and gas are never drawn, even if the tanks hold something.
            return;
        }

        // === 2. FLUIDS & GASES ===
        float fillRatio;
        int rgba;

        if (be.gas) {
            // Gases
            if (be.gasTank.amount() <= 0) return;
            // The lower clamp of 0.25 keeps a nearly empty pipe visible: 100 of 1000 gives 0.1,
            // raised to 0.25.
            fillRatio = net.minecraft.util.Mth.m_14036_((float) be.gasTank.amount() / be.gasTank.capacity(), 0.25f, 1.0f);
            // Colors are packed ARGB with alpha in the top byte; they are split into components
            // below. Gas names not listed fall to the default.
            rgba = switch (be.gasTank.gas()) {
                case "lpg" -> 0xD8FF7A18;
                case "oxygen" -> 0xD838F8B2;
                case "deuterium", "tritium" -> 0xD8D442FF;
                default -> 0xD820E2FF;
            };
        } else {
            // Petroleum Fluids (Crude Oil or Sequential Refining Stages)
            if (be.tank.getFluidAmount() <= 0) return;
            fillRatio = net.minecraft.util.Mth.m_14036_((float) be.tank.getFluidAmount() / be.tank.getCapacity(), 0.25f, 1.0f);
            // A null type is swapped for "" because a switch on a null String throws
            // NullPointerException; "" then takes the default color.
            rgba = switch (be.storedPetroType != null ? be.storedPetroType : "") {
                case "crude_oil", "heavy_oil_residue" -> 0xEE181A20;
                case "diesel" -> 0xE6E08B14;
                case "naphtha", "desalted_oil" -> 0xE6F2D03B;
                default -> 0xD8247CFF;
            };
        }

        // Pulse between 0.76 and 1.0, scaled by fill level
        float pulse = 0.88f + 0.12f * net.minecraft.util.Mth.m_14031_((gameTime + partialTick) * 0.22f);
        // For example, fill 0.5 at full pulse gives 0.055, so the core spans 0.445 to 0.555.
        float halfThickness = 0.11f * fillRatio * pulse; // About 0.021 to 0.11
        
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110466_());
        poseStack.m_85836_();
        // No transform is applied after the push, so this matrix is the incoming pose.
        Matrix4f mat = poseStack.m_85850_().m_252922_();

        int a = (rgba >>> 24) & 0xFF;
        int r = (rgba >>> 16) & 0xFF;
        int g = (rgba >>> 8) & 0xFF;
        int b = rgba & 0xFF;

        // 1. Solid Central Beam Core
        renderColoredBox(vc, mat, 0.5f - halfThickness, 0.5f - halfThickness, 0.5f - halfThickness, 0.5f + halfThickness, 0.5f + halfThickness, 0.5f + halfThickness, r, g, b, a);

        // 2. Arms toward each connected side
        BlockState state = be.m_58900_();
        // A side gets an arm only when both checks on its property pass. Each arm runs from the
        // center to 0.02 or 0.98, stopping just inside the block face.
        if (state.m_61138_(CableBlock.NORTH) && state.m_61143_(CableBlock.NORTH)) {
            renderColoredBox(vc, mat, 0.5f - halfThickness, 0.5f - halfThickness, 0.02f, 0.5f + halfThickness, 0.5f + halfThickness, 0.5f, r, g, b, a);
        }
        if (state.m_61138_(CableBlock.SOUTH) && state.m_61143_(CableBlock.SOUTH)) {
            renderColoredBox(vc, mat, 0.5f - halfThickness, 0.5f - halfThickness, 0.5f, 0.5f + halfThickness, 0.5f + halfThickness, 0.98f, r, g, b, a);
        }
        if (state.m_61138_(CableBlock.WEST) && state.m_61143_(CableBlock.WEST)) {
            renderColoredBox(vc, mat, 0.02f, 0.5f - halfThickness, 0.5f - halfThickness, 0.5f, 0.5f + halfThickness, 0.5f + halfThickness, r, g, b, a);
        }
        if (state.m_61138_(CableBlock.EAST) && state.m_61143_(CableBlock.EAST)) {
            renderColoredBox(vc, mat, 0.5f, 0.5f - halfThickness, 0.5f - halfThickness, 0.98f, 0.5f + halfThickness, 0.5f + halfThickness, r, g, b, a);
        }
        if (state.m_61138_(CableBlock.DOWN) && state.m_61143_(CableBlock.DOWN)) {
            renderColoredBox(vc, mat, 0.5f - halfThickness, 0.02f, 0.5f - halfThickness, 0.5f + halfThickness, 0.5f, 0.5f + halfThickness, r, g, b, a);
        }
        if (state.m_61138_(CableBlock.UP) && state.m_61143_(CableBlock.UP)) {
            renderColoredBox(vc, mat, 0.5f - halfThickness, 0.5f, 0.5f - halfThickness, 0.5f + halfThickness, 0.98f, 0.5f + halfThickness, r, g, b, a);
        }

        poseStack.m_85849_();
    }

    // === HELPERS DE RENDERIZAÇÃO ===
    private static Direction findActiveFlowDirection(BlockState state) {
        if (state.m_61138_(CableBlock.NORTH) && state.m_61143_(CableBlock.NORTH)) return Direction.NORTH;
        if (state.m_61138_(CableBlock.SOUTH) && state.m_61143_(CableBlock.SOUTH)) return Direction.SOUTH;
        if (state.m_61138_(CableBlock.EAST) && state.m_61143_(CableBlock.EAST)) return Direction.EAST;
        if (state.m_61138_(CableBlock.WEST) && state.m_61143_(CableBlock.WEST)) return Direction.WEST;
        if (state.m_61138_(CableBlock.UP) && state.m_61143_(CableBlock.UP)) return Direction.UP;
        if (state.m_61138_(CableBlock.DOWN) && state.m_61143_(CableBlock.DOWN)) return Direction.DOWN;
        return Direction.NORTH;
    }

    private static void renderColoredBox(VertexConsumer vc, Matrix4f m, float x1, float y1, float z1, float x2, float y2, float z2, int r, int g, int b, int a) {
        // Every vertex of every box gets this same light value, whatever the block's packedLight
        // is.
        int light = 0xF000F0;
        
        // Top (+Y)
        vertex(vc, m, x1, y2, z1, r, g, b, a, 0, 1, 0, light);
        vertex(vc, m, x1, y2, z2, r, g, b, a, 0, 1, 0, light);
        vertex(vc, m, x2, y2, z2, r, g, b, a, 0, 1, 0, light);
        vertex(vc, m, x2, y2, z1, r, g, b, a, 0, 1, 0, light);

        // Bottom (-Y)
        vertex(vc, m, x1, y1, z2, r, g, b, a, 0, -1, 0, light);
        vertex(vc, m, x1, y1, z1, r, g, b, a, 0, -1, 0, light);
        vertex(vc, m, x2, y1, z1, r, g, b, a, 0, -1, 0, light);
        vertex(vc, m, x2, y1, z2, r, g, b, a, 0, -1, 0, light);

        // North (-Z)
        vertex(vc, m, x2, y2, z1, r, g, b, a, 0, 0, -1, light);
        vertex(vc, m, x2, y1, z1, r, g, b, a, 0, 0, -1, light);
        vertex(vc, m, x1, y1, z1, r, g, b, a, 0, 0, -1, light);
        vertex(vc, m, x1, y2, z1, r, g, b, a, 0, 0, -1, light);

        // South (+Z)
        vertex(vc, m, x1, y2, z2, r, g, b, a, 0, 0, 1, light);
        vertex(vc, m, x1, y1, z2, r, g, b, a, 0, 0, 1, light);
        vertex(vc, m, x2, y1, z2, r, g, b, a, 0, 0, 1, light);
        vertex(vc, m, x2, y2, z2, r, g, b, a, 0, 0, 1, light);

        // West (-X)
        vertex(vc, m, x1, y2, z1, r, g, b, a, -1, 0, 0, light);
        vertex(vc, m, x1, y1, z1, r, g, b, a, -1, 0, 0, light);
        vertex(vc, m, x1, y1, z2, r, g, b, a, -1, 0, 0, light);
        vertex(vc, m, x1, y2, z2, r, g, b, a, -1, 0, 0, light);

        // East (+X)
        vertex(vc, m, x2, y2, z2, r, g, b, a, 1, 0, 0, light);
        vertex(vc, m, x2, y1, z2, r, g, b, a, 1, 0, 0, light);
        vertex(vc, m, x2, y1, z1, r, g, b, a, 1, 0, 0, light);
        vertex(vc, m, x2, y2, z1, r, g, b, a, 1, 0, 0, light);
    }

    /**
     * Writes the position transformed by m, the color, a UV of 0.5/0.5, 0, the light and the
     * normal in that order. m_5752_() then ends the vertex.
     */
    private static void vertex(VertexConsumer vc, Matrix4f m, float x, float y, float z, int r, int g, int b, int a, float nx, float ny, float nz, int light) {
        vc.m_252986_(m, x, y, z)
          .m_6122_(r, g, b, a)
          .m_7421_(0.5f, 0.5f) // Fixed UV at the texture center
          .m_86008_(0)
          .m_85969_(light)
          .m_5601_(nx, ny, nz)
          .m_5752_();
    }
}
