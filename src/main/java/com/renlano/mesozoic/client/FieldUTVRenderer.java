/*
 * Draws the UTV by choosing among three GLB models by camera distance. Each frame it sets rotation
 * offsets on four wheel nodes and a body node, and while the engine runs it adds a small bounce
 * and pitch and roll sway. Placement is computed once from the LOD0 bounds: the model is scaled to
 * 3.2 blocks along Z, centred on X and Z, and its lowest point is set on the entity origin. No
 * frame is drawn until those bounds exist. The model pose is pushed and popped around the draw, so
 * the base renderer then works from the unchanged pose.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.entity.vehicle.FieldUTVEntity;

import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfLodGroup;
import me.danialisntcool.gltfapi.api.client.GltfLodLevel;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfNodeRotationOffsets;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * GLTF renderer for the {@link FieldUTVEntity}, with distance-based LODs, animated wheel nodes and
 * a procedural suspension sway while the engine runs.
 */
public final class FieldUTVRenderer extends EntityRenderer<FieldUTVEntity> {
  private static final org.slf4j.Logger LOG =
      org.slf4j.LoggerFactory.getLogger("Mesozoic/FieldUTVRenderer");
  /**
   * Also serves as the LOD0 model and as the fallback drawn when the LOD group renders nothing.
   */
  private static final net.minecraft.resources.ResourceLocation MODEL_LOC =
      new net.minecraft.resources.ResourceLocation(
          "mesozoic", "models/gltf/vehicles/runtime/field_utv/field_utv_lod0.glb");

  private static final net.minecraft.resources.ResourceLocation LOD1_LOC = new net.minecraft.resources.ResourceLocation("mesozoic", "models/gltf/vehicles/runtime/field_utv/field_utv_lod1.glb");
  private static final net.minecraft.resources.ResourceLocation LOD2_LOC = new net.minecraft.resources.ResourceLocation("mesozoic", "models/gltf/vehicles/runtime/field_utv/field_utv_lod2.glb");
  private static final GltfModelHandle HANDLE_DEFAULT = GltfApi.model(MODEL_LOC);
  private static final GltfModelHandle HANDLE_LOD0 = HANDLE_DEFAULT;
  private static final GltfModelHandle HANDLE_LOD1 = GltfApi.model(LOD1_LOC);
  private static final GltfModelHandle HANDLE_LOD2 = GltfApi.model(LOD2_LOC);
  /**
   * Distance thresholds 24, 64 and unbounded pair with the LOD0, LOD1 and LOD2 handles.
   */
  private static final GltfLodGroup LOD_GROUP = new GltfLodGroup(java.util.List.of(new GltfLodLevel(24.0F, HANDLE_LOD0), new GltfLodLevel(64.0F, HANDLE_LOD1), new GltfLodLevel(Float.MAX_VALUE, HANDLE_LOD2)));
  // Target model length along Z in blocks; the uniform scale is derived from the GLB's own Z bounds.
  private static final float TARGET_LENGTH = 3.2f;
  /**
   * Cached once computed; it stays null until the LOD0 bounds can be measured.
   */
  private GltfRenderOptions placement;

  /**
   * Per-instance flags, so each message is logged at most once per renderer.
   */
  private boolean loggedLoad = false;
  private boolean loggedFail = false;

  public FieldUTVRenderer(EntityRendererProvider.Context ctx) {
    super(ctx);
    this.f_114477_ = 0.90f;
    LOG.info("FieldUTVRenderer initialised — GLB path: {}", MODEL_LOC);
  }

  @SuppressWarnings("null")
  @Override
  public void m_7392_(FieldUTVEntity entity, float entityYaw, float partialTicks, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffer, int packedLight) {
    if (!loggedLoad && HANDLE_DEFAULT.isLoaded()) {
      loggedLoad = true;
      HANDLE_DEFAULT.statistics().ifPresent(s ->
          LOG.info("fild_utv.glb loaded: {} tris, {} verts, {} bytes GPU",
              s.triangles(), s.vertices(), s.gpuBytes()));
    }
    // loggedFail is set only when a failure is present, so the check repeats each frame until one
    // appears.
    if (!loggedFail) {
      HANDLE_DEFAULT.loadFailure().ifPresent(f -> {
        loggedFail = true;
        LOG.error("fild_utv.glb FAILED to load: {}", f);
      });
    }

    Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
    // Straight-line distance from the entity to the camera, used to choose the LOD.
    float cameraDistance = (float) entity.m_20182_().m_82554_(cam);

    float bodyPitch = entity.smoothPitch();
    float bodyRoll = entity.smoothRoll();
    float time = entity.f_19797_ + partialTicks;
    double horizontalSpeed = entity.m_20184_().m_165924_();
    float steeringForRoll = entity.getSteeringVisual(partialTicks) / 30f;
    float engineDynamicPitch = 0.0f;
    // Lean opposes steering and grows with speed, capped at a factor of 6.5; e.g. a steering
    // visual of 15 at speed 0.2 gives -(15/30) * min(3.6, 6.5) = -1.8 degrees.
    float engineDynamicRoll = -steeringForRoll * (float) Math.min(horizontalSpeed * 18.0, 6.5);
    float suspensionBounceY = 0.0f;

    if (entity.engineOn()) {
      // A fixed 0.006-block vibration plus a speed-scaled wave capped at 0.038 blocks, which it
      // reaches at a speed of about 0.27.
      float idleVibration = (float) Math.sin(time * 1.85f) * 0.006f;
      float movementBounce = (float) (Math.sin(time * 0.95f) * Math.min(horizontalSpeed * 0.14, 0.038));
      suspensionBounceY = idleVibration + movementBounce;
      // A constant ±0.45 degree wobble; throttle above 0.05 in magnitude adds -2.4 degrees per
      // unit of throttle.
      engineDynamicPitch += (float) Math.cos(time * 1.4f) * 0.45f;
      if (Math.abs(entity.throttle()) > 0.05f) {
        engineDynamicPitch -= entity.throttle() * 2.4f;
      }
    }

    // Yaw comes first, then pitch about X and roll about Z in the yawed frame; entity yaw is
    // negated and offset by 180 degrees.
    Quaternionf modelOrientation = new Quaternionf()
        .rotationY((float) Math.toRadians(180.0f - entityYaw))
        .rotateX((float) Math.toRadians(bodyPitch + engineDynamicPitch))
        .rotateZ((float) Math.toRadians(bodyRoll + engineDynamicRoll));

    float spinRad = (float) Math.toRadians(entity.getWheelRotation(partialTicks));
    float steerRad = (float) Math.toRadians(entity.getSteeringVisual(partialTicks));
    Quaternionf spin = new Quaternionf().rotationX(spinRad);
    // Front wheels steer about Y before spinning about X, so the spin axis turns with the wheel;
    // rear wheels only spin.
    Quaternionf spinAndSteer = new Quaternionf().rotationY(steerRad).rotateX(spinRad);
    GltfNodeRotationOffsets wheelRotations = new GltfNodeRotationOffsets();
    wheelRotations.set("wheel_fl", spinAndSteer);
    wheelRotations.set("wheel_fr", spinAndSteer);
    wheelRotations.set("wheel_rl", spin);
    wheelRotations.set("wheel_rr", spin);

    // The body node gets 35% of the sway pitch and 45% of the roll; with the engine off, the pitch
    // is 0, so a moving vehicle shows only the roll part.
    if (entity.engineOn() || horizontalSpeed > 0.01) {
        Quaternionf bodySuspension = new Quaternionf()
            .rotationX((float) Math.toRadians(engineDynamicPitch * 0.35f))
            .rotateZ((float) Math.toRadians(engineDynamicRoll * 0.45f));
        wheelRotations.set("body", bodySuspension); 
    }

    GltfRenderOptions options = placementOptions();
    // Returns before the push, so the pose stack stays balanced, but super is skipped for this
    // frame as well.
    if (options == null) return;
    options = options.withNodeRotationOffsets(wheelRotations);
    GltfRenderContext context = new GltfRenderContext(poseStack, buffer, packedLight, OverlayTexture.f_118083_, options);

    poseStack.m_85836_();
    // Bounces of 0.0001 blocks or less skip the translation.
    if (Math.abs(suspensionBounceY) > 0.0001f) {
      poseStack.m_85837_(0.0, suspensionBounceY, 0.0);
    }
    poseStack.m_252781_(modelOrientation);
    
    boolean rendered = GltfApi.renderLod(LOD_GROUP, cameraDistance, context);
    // If the LOD group reports nothing drawn, the LOD0 model is drawn instead.
    if (!rendered) GltfApi.renderBuffered(HANDLE_DEFAULT, context);
    
    poseStack.m_85849_();

    // The model pose has been popped, so super renders with the entity's root pose.
    super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
  }

  /**
   * Example: Z bounds from -2 to 2 give a length of 4 and a scale of 0.8, and a centre of (0, min
   * y -0.5, 0) becomes a translation of (0, 0.4, 0), lifting the lowest point to the origin.
   */
  private GltfRenderOptions placementOptions() {
    if (placement != null) return placement;
    Optional<GltfBounds> measured = GltfApi.bounds(HANDLE_LOD0);
    if (measured.isEmpty()) return null;
    GltfBounds bounds = measured.get();
    Vector3f minimum = bounds.minimum(), maximum = bounds.maximum();
    // The floor avoids dividing by zero for flat or empty bounds.
    float sourceLength = Math.max(0.0001f, maximum.z() - minimum.z());
    float scale = TARGET_LENGTH / sourceLength;
    // Identity rotation, so the translation is simply the negated centre scaled by the model
    // scale.
    Quaternionf correction = new Quaternionf();
    Vector3f center = new Vector3f(
        (minimum.x() + maximum.x()) * 0.5f, minimum.y(), (minimum.z() + maximum.z()) * 0.5f);
    Vector3f translation = center.mul(-scale).rotate(correction);
    placement = GltfRenderOptions.DEFAULT
        .withTransform(translation, correction, new Vector3f(scale));
    return placement;
  }

  @Override
  public boolean m_5523_(FieldUTVEntity entity, net.minecraft.client.renderer.culling.Frustum frustum, double x, double y, double z) {
    // Grown by 2 blocks sideways and 1 vertically, so model parts outside the hitbox are not
    // culled early.
    AABB box = entity.m_20191_().m_82377_(2.0, 1.0, 2.0);
    return frustum.m_113029_(box);
  }

  @SuppressWarnings("null")
  @Override
  public ResourceLocation m_5478_(FieldUTVEntity entity) {
    return TextureAtlas.f_118259_;
  }
}
