/*
 * Supplies the client item extensions for the suit and jetpack items. initialize hands the
 * consumer an extension whose custom renderer is a WornModelRenderer, and that renderer routes
 * each stack by its item class to one of three glTF item renderers. The extension creates its
 * renderer on first request. The renderer builds each glTF item renderer the first time its item
 * is drawn, so no model renderer exists until a stack needs it.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.item.IronChronoMarkSuitItem;
import com.renlano.mesozoic.item.JetpackItem;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Vector3f;

/**
 * Client side of the worn suits and the jetpack: their item renderer draws the same glTF model
 * that is worn on the player, chosen by the stack's item.
 */
public final class SuperSoldierSuitClient {
    /**
     * Each path feeds one of the three item renderers below, with a zero offset and a scale of 1.
     */
    private static final ResourceLocation SUIT_MODEL = new ResourceLocation(
            "mesozoic", "models/gltf/armor/runtime/super_soldier_suit.glb");
    private static final ResourceLocation IRON_CHRONO_SUIT_MODEL = new ResourceLocation(
            "mesozoic", "models/gltf/armor/runtime/iron_chrono_mark_suit.glb");
    private static final ResourceLocation JETPACK_MODEL = new ResourceLocation(
            "mesozoic", "models/gltf/armor/runtime/jetpack.glb");

    /**
     * Private so the class serves only as a holder for its static members.
     */
    private SuperSoldierSuitClient() {
    }

    public static void initialize(Consumer<IClientItemExtensions> consumer) {
        // The renderer is created on first request and then reused.
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null)
                    renderer = new WornModelRenderer();
                return renderer;
            }
        });
    }

    /** Hands each stack to a model renderer for its item, each built on first use. */
    private static final class WornModelRenderer extends BlockEntityWithoutLevelRenderer {
        /**
         * Each field stays null until a stack of its item is first drawn; after that the same
         * renderer is reused for every later draw.
         */
        private MesozoicGltfItemRenderer suit;
        private MesozoicGltfItemRenderer ironChronoSuit;
        private MesozoicGltfItemRenderer jetpack;

        WornModelRenderer() {
            super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
        }

        @Override
        public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                              PoseStack poseStack, MultiBufferSource buffer,
                              int packedLight, int packedOverlay) {
            MesozoicGltfItemRenderer target;
            // The jetpack is tested first, then the iron chrono suit; any other item falls through
            // to the plain suit model.
            if (stack.m_41720_() instanceof JetpackItem) {
                if (jetpack == null)
                    jetpack = new MesozoicGltfItemRenderer(JETPACK_MODEL, new Vector3f(), 1.0F);
                target = jetpack;
            } else if (stack.m_41720_() instanceof IronChronoMarkSuitItem) {
                if (ironChronoSuit == null)
                    ironChronoSuit = new MesozoicGltfItemRenderer(IRON_CHRONO_SUIT_MODEL, new Vector3f(), 1.0F);
                target = ironChronoSuit;
            } else {
                if (suit == null)
                    suit = new MesozoicGltfItemRenderer(SUIT_MODEL, new Vector3f(), 1.0F);
                target = suit;
            }
            // The chosen renderer gets the same pose stack, buffers, light and overlay, so it
            // draws in whatever display context the caller set up.
            target.m_108829_(stack, displayContext, poseStack, buffer, packedLight, packedOverlay);
        }
    }
}
