/*
 * Renders a glTF jetpack model after each player whose chest slot holds the jetpack item is drawn.
 * A detail level is picked from distance, and that level's model bounds yield a scale-and-centre
 * placement cached in PLACEMENTS. The pose is then turned and offset before a buffered render.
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

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class JetpackRenderEvents {
    /**
     * Indexed by detail level 0 to 2, matching PLACEMENTS and the three-way choice in render.
     */
    private static final GltfModelHandle[] MODELS = {
            GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/armor/runtime/jetpack.glb")),
            GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/armor/runtime/jetpack_lod1.glb")),
            GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/armor/runtime/jetpack_lod2.glb"))
    };
    // Per-LOD transform, computed once the model bounds are available.
    private static final GltfRenderOptions[] PLACEMENTS = new GltfRenderOptions[3];

    @SubscribeEvent
    public static void render(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();
        if (!player.m_6844_(EquipmentSlot.CHEST).m_150930_(ModItems.JETPACK.get())) return;

        double distance = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82557_(player.m_20182_());
        // The thresholds are squared (576 and 3136), so the value compared is squared distance.
        // For example, 1000 falls between them and picks level 1.
        int lod = distance < 24.0D * 24.0D ? 0 : distance < 56.0D * 56.0D ? 1 : 2;
        GltfModelHandle handle = MODELS[lod];
        Optional<GltfBounds> bounds = GltfApi.bounds(handle);
        // Until bounds exist for this handle, nothing is drawn and no placement is cached; a later
        // frame builds it.
        if (bounds.isEmpty()) return;
        if (PLACEMENTS[lod] == null) {
            // Scales the model so its height becomes 0.72. A bounds height of 1.8 gives a scale of
            // 0.4.
            float scale = 0.72F / (bounds.get().maximum().y - bounds.get().minimum().y);
            Quaternionf rotation = new Quaternionf();
            Vector3f center = bounds.get().minimum().add(bounds.get().maximum(), new Vector3f()).mul(0.5F);
            // The rotation is identity, so the translation is just the centre times -scale, which
            // moves the scaled model's midpoint to the origin. The centre is a fresh vector, so
            // mutating it leaves the bounds untouched.
            Vector3f translation = center.mul(-scale).rotate(rotation);
            PLACEMENTS[lod] = GltfRenderOptions.DEFAULT.withTransform(translation, rotation, new Vector3f(scale));
        }

        PoseStack pose = event.getPoseStack();
        // Paired with the call in finally, so every exit, including an exception from rendering,
        // runs both.
        pose.m_85836_();
        try {
            float yaw = Mth.m_14189_(event.getPartialTick(), player.f_20884_, player.f_20883_);
            // Each later step acts in the frame set by earlier ones, so the 1.1 / -0.29 offset and
            // the 180-degree turn follow this yaw.
            pose.m_252781_(Axis.f_252392_.m_252977_(yaw));
            pose.m_85837_(0.0D, 1.1D, -0.29D);
            pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            // Under this condition only, the model drops 0.18 and tilts 28.6 degrees.
            if (player.m_6047_()) {
                pose.m_85837_(0.0D, -0.18D, 0.0D);
                pose.m_252781_(Axis.f_252529_.m_252977_(28.6F));
            }
            // Uses the placement cached for the chosen level, which is non-null here because of
            // the check above.
            GltfApi.renderBuffered(handle, new GltfRenderContext(
                    pose,
                    event.getMultiBufferSource(),
                    event.getPackedLight(),
                    OverlayTexture.f_118083_,
                    PLACEMENTS[lod]
            ));
        } finally {
            pose.m_85849_();
        }
    }
}
