/*
 * Draws a suit armour piece's GLB model as an item, framing the part of the suit body that matches
 * its armour type. The model handle is created lazily on the first draw and then reused, and while
 * bounds are unavailable the call draws nothing. The model is centred on X and Z, scaled so its
 * height fits the display size, and shifted so a chosen fraction of its height lands at the item's
 * centre.
 */
package com.renlano.mesozoic.space.suit.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PlanetarySuitGuiRenderer extends BlockEntityWithoutLevelRenderer {
    private final ResourceLocation modelLocation;
    private final ArmorItem.Type armorType;
    /**
     * Stays null until the first draw call creates it from modelLocation.
     */
    private GltfModelHandle handle;

    public PlanetarySuitGuiRenderer(ResourceLocation modelLocation, ArmorItem.Type armorType) {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
        this.modelLocation = modelLocation;
        this.armorType = armorType;
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack poseStack,
                          MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (handle == null) {
            handle = GltfApi.model(modelLocation);
        }

        Optional<GltfBounds> boundsOpt = GltfApi.bounds(handle);
        if (boundsOpt.isEmpty()) {
            return;
        }

        GltfBounds b = boundsOpt.get();
        Vector3f min = b.minimum();
        Vector3f max = b.maximum();

        // Height is floored at 0.001 so that a flat bounding box cannot make the scale divide by
        // zero.
        float height = Math.max(0.001f, max.y - min.y);
        float centerX = (min.x + max.x) * 0.5f;
        float centerZ = (min.z + max.z) * 0.5f;

        float focusYFraction;
        float zoomFactor;

        // Each armour type picks how far up the model to centre on and how much to enlarge it. A
        // helmet centres at 84% of the height with a 1.65x zoom, and boots centre at 14% with the
        // same zoom.
        switch (armorType) {
            case HELMET -> {
                focusYFraction = 0.84f;
                zoomFactor = 1.65f;
            }
            case CHESTPLATE -> {
                focusYFraction = 0.62f;
                zoomFactor = 1.25f;
            }
            case LEGGINGS -> {
                focusYFraction = 0.36f;
                zoomFactor = 1.35f;
            }
            case BOOTS -> {
                focusYFraction = 0.14f;
                zoomFactor = 1.65f;
            }
            default -> {
                focusYFraction = 0.50f;
                zoomFactor = 1.0f;
            }
        }

        float baseSize = (ctx == ItemDisplayContext.GUI) ? 0.68f : 0.52f;
        // For example, the GUI context with a helmet on a model 2 units tall gives a scale of 0.68
        // × 1.65 / 2 ≈ 0.561 and a targetY of min.y + 1.68.
        float scale = baseSize * zoomFactor / height;

        float targetY = min.y + height * focusYFraction;

        poseStack.m_85836_();
        try {
            poseStack.m_85837_(0.5, 0.5, 0.5);

            if (ctx == ItemDisplayContext.GUI) {
                poseStack.m_252781_(new Quaternionf()
                    .rotationX((float) Math.toRadians(18.0))
                    .rotateY((float) Math.toRadians(35.0)));
            } else {
                poseStack.m_252781_(new Quaternionf()
                    .rotationY((float) Math.toRadians(180.0)));
            }

            // The offsets are the negated centre X/Z and focus height multiplied by scale, so they
            // are expressed in scaled units relative to the pivot moved to (0.5, 0.5, 0.5) above.
            GltfRenderOptions options = GltfRenderOptions.DEFAULT.withTransform(
                new Vector3f(-centerX * scale, -targetY * scale, -centerZ * scale),
                new Quaternionf(),
                new Vector3f(scale)
            );

            GltfApi.renderBuffered(handle,
                new GltfRenderContext(poseStack, buffer, packedLight, OverlayTexture.f_118083_, options));
        } finally {
            // The finally block pops the pose even when rendering throws, which keeps the push and
            // pop paired.
            poseStack.m_85849_();
        }
    }
}
