/*
 * Draws a Tiktaalik entity from a glTF model handle created once per renderer, and skips entities
 * whose squared distance from the dispatcher is beyond 64 squared. Each frame it builds a rotation
 * from the model yaw offset, the body yaw and the pitch, then derives a translation that puts the
 * bottom centre of the model's bounds at the origin and picks an animation clip. The model is
 * drawn only when GltfApi reports bounds for it; otherwise only the base renderer's output
 * appears.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.entity.deeptime.TiktaalikEntity;

import java.util.List;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class TiktaalikRenderer extends EntityRenderer<TiktaalikEntity> {
    /**
     * Kept squared (4096) so it can be compared directly with the squared distance, with no square
     * root.
     */
    private static final double RENDER_DISTANCE_SQR = 64.0 * 64.0;
    private final GltfModelHandle model = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/fish/runtime/tiktaalik.glb"));

    public TiktaalikRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(TiktaalikEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
        double distance = this.f_114476_.m_114471_(entity);
        if (distance > RENDER_DISTANCE_SQR) {
            return;
        }
        // Sets the inherited field to 0.4 times m_20205_(), with a floor of 0.25; e.g. 0.5 gives
        // 0.2, which is raised to 0.25, while 1.5 gives 0.6.
        this.f_114477_ = Math.max(0.25F, entity.m_20205_() * 0.4F);
        float pitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        // The Y turn by (modelYawOffsetDegrees - bodyYaw) comes first, then X by pitch in that
        // turned frame; e.g. an offset of 180 and a body yaw of 90 give a 90-degree Y turn.
        Quaternionf rotation = new Quaternionf()
                .rotationY((float) Math.toRadians(entity.modelYawOffsetDegrees() - bodyYaw))
                .rotateX((float) Math.toRadians(pitch));
        GltfApi.bounds(model).ifPresent(bounds -> {
            GltfRenderOptions options = centeredOptions(entity, bounds, rotation);
            List<String> animations = GltfApi.animationNames(model);
            if (!animations.isEmpty()) {
                // Uses the entity's requested clip when the model has one by that name, and
                // otherwise falls back to the first name in the list, so an unknown name still
                // plays some clip.
                String chosen = animations.contains(entity.animationName()) ? entity.animationName() : animations.iterator().next();
                options = options.withAnimation(chosen, entity.animationSeconds(partialTick));
            }
            GltfApi.renderBuffered(model, new GltfRenderContext(poseStack, buffer, light, OverlayTexture.f_118083_, options));
        });
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, light);
    }

    /**
     * Takes the horizontal centre and lowest y of the bounds, scales it by -scale and rotates it,
     * so that after the same scale and rotation the model's bottom centre lands on the entity's
     * origin. E.g. bounds x -1..3, y 2..5, z 0..4 at scale 2 give centre (1,2,2) and, before
     * rotation, translation (-2,-4,-4).
     */
    private GltfRenderOptions centeredOptions(TiktaalikEntity entity, GltfBounds bounds, Quaternionf rotation) {
        Vector3f min = bounds.minimum();
        Vector3f max = bounds.maximum();
        float scale = entity.modelScale();
        Vector3f center = new Vector3f((min.x + max.x) * 0.5f, min.y, (min.z + max.z) * 0.5f);
        // mul changes center in place; center is a new vector here, so the bounds' own vectors
        // stay untouched.
        Vector3f translation = center.mul(-scale).rotate(rotation);
        return GltfRenderOptions.DEFAULT.withTransform(translation, rotation, new Vector3f(scale));
    }

    @Override
    public ResourceLocation m_5478_(TiktaalikEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
