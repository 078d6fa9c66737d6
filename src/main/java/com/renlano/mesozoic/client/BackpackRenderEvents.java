/*
 * Draws a backpack glTF model on any player wearing the expedition backpack in the chest slot,
 * after the player model has rendered. It follows the player's interpolated body yaw and tilts
 * when crouching. It scales the model so its largest dimension is 0.62 blocks and centres it
 * before handing it to the glTF renderer.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renlano.mesozoic.ModItems;

import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BackpackRenderEvents {
    private BackpackRenderEvents() { }

    private static final GltfModelHandle MODEL = GltfApi.model(
            new ResourceLocation("mesozoic", "models/gltf/item/expedition_backpack.glb"));

    @SubscribeEvent
    public static void renderBackpack(RenderPlayerEvent.Post event) {
        if (!event.getEntity().m_6844_(EquipmentSlot.CHEST).m_150930_(ModItems.EXPEDITION_BACKPACK.get())) return;
        Optional<GltfBounds> bounds = GltfApi.bounds(MODEL);
        // Empty bounds mean the model is not available yet, so nothing is drawn that frame.
        if (bounds.isEmpty()) return;

        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        try {
            // Interpolates between the previous and current body yaw so the pack does not jitter
            // between ticks.
            float bodyRot = Mth.m_14179_(event.getPartialTick(), event.getEntity().f_20884_, event.getEntity().f_20883_);
            pose.m_252781_(Axis.f_252392_.m_252977_(bodyRot));
            // Roughly shoulder height, pushed slightly behind the body.
            pose.m_85837_(0.0, 1.1, -0.2);
            // When crouching, the pack drops 0.2 and tilts 28.6 degrees forward to follow the bent
            // torso.
            if (event.getEntity().m_6047_()) {
                pose.m_85837_(0.0, -0.2, 0.0);
                pose.m_252781_(Axis.f_252529_.m_252977_(28.6f));
            }
            // Turns the model half a turn around Y so it faces away from the player.
            pose.m_252781_(new Quaternionf().rotationXYZ(0.0f, (float) Math.PI, 0.0f));
            float targetSize = 0.62f;
            // Example: a largest bounds dimension of 2.0 gives scale 0.31.
            float scale = targetSize / GltfPlacement.maxDimension(bounds.get());
            Vector3f center = bounds.get().minimum().add(bounds.get().maximum(), new Vector3f()).mul(0.5f);
            // The offset is the scaled bounds midpoint; with centre (0, 1, 0) and scale 0.31, this
            // moves the model down 0.31 so it is centred on the pivot.
            pose.m_252880_(-center.x * scale, -center.y * scale, -center.z * scale);
            GltfRenderOptions options = GltfRenderOptions.DEFAULT.withTransform(new Vector3f(), new Quaternionf(), new Vector3f(scale));
            GltfApi.renderBuffered(MODEL, new GltfRenderContext(pose, event.getMultiBufferSource(), event.getPackedLight(), OverlayTexture.f_118083_, options));
        } finally {
            pose.m_85849_();
        }
    }
}
