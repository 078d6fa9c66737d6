/*
 * Renders vehicle entities as glTF models picked from three distance-based detail levels per
 * VehicleSpec. The constructor builds one LOD group per spec through handle, which loads and
 * caches each model once. On the first frame where a spec's bounds are available, m_7392_ computes
 * its placement and caches it, reading bounds from a JSON resource for flight vehicles. Later
 * frames reuse that placement, apply yaw (plus lean for motorcycles) and let the library pick the
 * level by camera distance.
 */
package com.renlano.mesozoic.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.renlano.mesozoic.entity.vehicle.HelicopterCalibration;
import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.entity.vehicle.VehicleSpec;

import java.io.BufferedReader;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfLodGroup;
import me.danialisntcool.gltfapi.api.client.GltfLodLevel;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class MesozoicVehicleRenderer extends EntityRenderer<MesozoicVehicleEntity> {
	public static final float NEAR_DISTANCE = 24.0F;
	public static final float MEDIUM_DISTANCE = 64.0F;

	private final Quaternionf yawRotation = new Quaternionf();
	private final Quaternionf leanRotation = new Quaternionf();
	/**
	 * Both maps are keyed by spec. groups is filled in full by the constructor, while placements
	 * fills lazily in m_7392_.
	 */
	private final Map<VehicleSpec, GltfLodGroup> groups = new EnumMap<>(VehicleSpec.class);
	private final Map<VehicleSpec, GltfRenderOptions> placements = new EnumMap<>(VehicleSpec.class);

	public MesozoicVehicleRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.f_114477_ = 1.3F;
		// Levels cover camera distances up to 24, up to 64 and beyond, using lod files 0, 1 and 2.
		for (VehicleSpec spec : VehicleSpec.values()) {
			groups.put(spec, new GltfLodGroup(List.of(
				new GltfLodLevel(NEAR_DISTANCE, handle(spec, 0)),
				new GltfLodLevel(MEDIUM_DISTANCE, handle(spec, 1)),
				new GltfLodLevel(Float.MAX_VALUE, handle(spec, 2))
			)));
		}
	}

	/**
	 * Declared after the constructor, yet still set before the constructor body runs, because Java
	 * runs instance initializers first. The handle calls in the constructor therefore find it
	 * ready.
	 */
	private final Map<VehicleSpec, GltfModelHandle[]> cachedHandles = new EnumMap<>(VehicleSpec.class);

	private GltfModelHandle handle(VehicleSpec spec, int lod) {
		// One three-slot array per spec, filled one slot at a time on first request, so each .glb
		// path is loaded at most once per renderer.
		GltfModelHandle[] handles = cachedHandles.computeIfAbsent(spec, key -> new GltfModelHandle[3]);
		if (handles[lod] != null) return handles[lod];
		return handles[lod] = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/vehicles/runtime/" + spec.id + "_lod" + lod + ".glb"));
	}

	@Override
	public void m_7392_(MesozoicVehicleEntity entity, float yaw, float partial, PoseStack poses, MultiBufferSource buffers, int light) {
		VehicleSpec spec = entity.spec();
		GltfRenderOptions placement = placements.get(spec);
		// Placement is computed once per vehicle type, as soon as the model bounds are available.
		if (placement == null) {
			Optional<GltfBounds> bounds = GltfApi.bounds(handle(spec, 0));
			// Until the level-0 model reports bounds, the frame draws nothing, the super call
			// included. The placement is retried on the next frame.
			if (bounds.isEmpty()) return;
			GltfBounds placed = placementBounds(spec, bounds.get());
			Vector3f size = placed.maximum().sub(placed.minimum(), new Vector3f());
			// Matches the model's length to spec.length, measured along x when the model is turned
			// 90 degrees and along z otherwise. Example: spec.length 4 with a z size of 2 gives
			// scale 2, so grounded gets a height of size.y * 2. The 0.0001 floor avoids division
			// by zero.
			float scale = spec.length / Math.max(0.0001F, Math.abs(spec.modelYaw) == 90.0F ? size.x : size.z);
			placement = spec == VehicleSpec.HELICOPTER
				? helicopterPlacement(placed, spec.length, spec.modelYaw)
				: GltfPlacement.grounded(placed, size.y * scale, 0.0F, 0.0F, 0.0F, new Quaternionf().rotationY((float) Math.toRadians(spec.modelYaw)));
			placements.put(spec, placement);
		}
		poses.m_85836_();
		// yawRotation and leanRotation are reset and reused on every call rather than allocated
		// per frame.
		poses.m_252781_(yawRotation.rotationY((float) Math.toRadians(-yaw)));
		// Lean grows with steering. A steering value of 1 tilts by -0.1 radians, about -5.7
		// degrees.
		if (spec == VehicleSpec.MOTORCYCLE) poses.m_252781_(leanRotation.rotationZ(-entity.steering() * 0.10F));
		// The camera-to-entity distance chooses among the 24 and 64 thresholds set in the
		// constructor.
		float distance = (float) entity.m_20182_().m_82554_(Minecraft.m_91087_().f_91063_.m_109153_().m_90583_());
		GltfRenderOptions frameOptions = placement;
		GltfApi.renderLod(groups.get(spec), distance, new GltfRenderContext(poses, buffers, light, OverlayTexture.f_118083_, frameOptions));
		poses.m_85849_();
		super.m_7392_(entity, yaw, partial, poses, buffers, light);
	}

	private GltfRenderOptions helicopterPlacement(GltfBounds bounds, float length, float yaw) {
		Vec3 translation = HelicopterCalibration.TRANSLATION;
		// The helicopter uses fixed calibration values for translation and scale, with a fixed
		// 90-degree Y then X rotation.
		return GltfRenderOptions.DEFAULT.withTransform(
			new Vector3f((float) translation.f_82479_, (float) translation.f_82480_, (float) translation.f_82481_),
			new Quaternionf().rotationY((float) Math.toRadians(90.0)).rotateX((float) Math.toRadians(90.0)),
			new Vector3f((float) HelicopterCalibration.SCALE)
		);
	}

	// Flight vehicles read their bind-pose bounds from a JSON resource; others use the model bounds.
	private GltfBounds placementBounds(VehicleSpec spec, GltfBounds apiBounds) {
		if (spec.mode != VehicleSpec.Mode.FLIGHT) return apiBounds;
		ResourceLocation location = new ResourceLocation("mesozoic", "models/gltf/vehicles/runtime/" + spec.id + "_placement.json");
		// The resource must hold "minimum" and "maximum" arrays of at least three numbers. A
		// missing file, bad JSON or short array lands in the catch.
		try (BufferedReader reader = Minecraft.m_91087_().m_91098_().m_213713_(location).orElseThrow().m_215508_()) {
			JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
			JsonArray min = json.getAsJsonArray("minimum");
			JsonArray max = json.getAsJsonArray("maximum");
			return new GltfBounds(
				new Vector3f(min.get(0).getAsFloat(), min.get(1).getAsFloat(), min.get(2).getAsFloat()),
				new Vector3f(max.get(0).getAsFloat(), max.get(1).getAsFloat(), max.get(2).getAsFloat())
			);
		} catch (Exception failure) {
			// Falls back to the model bounds. Since the result is cached in placements, this
			// happens once per spec.
			LogUtils.getLogger().error("Vehicle bind bounds missing for {}", spec.id, failure);
			return apiBounds;
		}
	}

	@Override
	public boolean m_5523_(MesozoicVehicleEntity entity, Frustum frustum, double x, double y, double z) {
		// Flight vehicles get a wider margin (2.5 against 1.5) around the box for the frustum
		// test.
		return entity.m_6000_(x, y, z)
			&& frustum.m_113029_(entity.m_20191_().m_82400_(entity.spec().mode == VehicleSpec.Mode.FLIGHT ? 2.5D : 1.5D));
	}

	@Override
	public ResourceLocation m_5478_(MesozoicVehicleEntity entity) {
		return TextureAtlas.f_118259_;
	}
}
