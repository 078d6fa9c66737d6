/*
 * Draws boss-form mobs as glTF models with per-mob LOD hysteresis and animation clips, for callers
 * that pass in render state. profile maps a mob to a MinibossProfile, group builds and caches that
 * profile's LOD group, and FRAMES keeps each mob's current level and clip. shouldRender enlarges
 * the culling box to the scaled model size. render picks a level, rotates and scales the model to
 * a fixed visual height, chooses a clip at full detail, then draws decals.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.adventure.hunt.MinibossProfile;
import com.renlano.mesozoic.entity.sentinel.AdrianValeEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfLodGroup;
import me.danialisntcool.gltfapi.api.client.GltfLodLevel;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

import org.joml.Quaternionf;

public final class MinibossGltfPresentation {
	/**
	 * Keyed by profile id, so each profile's models are loaded once.
	 */
	private static final Map<String, GltfLodGroup> GROUPS = new HashMap<>();
	/**
	 * Weak keys let a mob's entry go once the mob itself is no longer strongly referenced.
	 */
	private static final Map<Mob, Frame> FRAMES = new WeakHashMap<>();

	// Per-mob render state: current LOD and the animation clip being played.
	private static final class Frame {
		int lod;
		String clip = "";
		/**
		 * Tick count when the current clip began, which animation time is measured from.
		 */
		int start;
	}

	private MinibossGltfPresentation() {}

	private static GltfLodGroup group(MinibossProfile profile) {
		return GROUPS.computeIfAbsent(profile.id(), id -> {
			List<String> paths = profile.lodPaths();
			ArrayList<GltfLodLevel> levels = new ArrayList<>();
			for (int i = 0; i < paths.size(); ++i) {
				// Thresholds are 28, 60 and 128 in turn. A profile with a single path gets one
				// level at 128.
				levels.add(new GltfLodLevel(i == 0 && paths.size() > 1 ? 28.0f : (i == 1 ? 60.0f : 128.0f), GltfApi.model(new ResourceLocation("mesozoic", paths.get(i)))));
			}
			return new GltfLodGroup(levels);
		});
	}

	private static MinibossProfile profile(Mob mob) {
		// Battle form n maps to profile n - 1, so forms start at 1.
		if (mob instanceof AdrianValeEntity adrian && adrian.isBattleForm()) return MinibossProfile.ALL.get(adrian.battleForm() - 1);
		if (!(mob instanceof Dinosaur dinosaur)) return null;
		return switch (dinosaur.getSpecies()) {
			case ALLOSAURUS -> MinibossProfile.ALL.get(0);
			case MOSASAURUS -> MinibossProfile.ALL.get(1);
			case WOOLLY_MAMMOTH -> MinibossProfile.ALL.get(2);
			case VELOCIRAPTOR -> MinibossProfile.ALL.get(3);
			default -> null;
		};
	}

	private static float targetVisualHeight(MinibossProfile profile, GltfBounds bounds, int lod) {
		return switch (profile.index()) {
			case 0 -> 6.8f;
			case 1 -> {
				float spanY = bounds.maximum().y - bounds.minimum().y;
				// Profile 1 uses 17.4 only for a full-detail model taller than 4 units, and 5.8
				// otherwise.
				yield lod == 0 && spanY > 4.0f ? 17.4f : 5.8f;
			}
			case 2 -> 7.8f;
			case 3 -> 4.2f;
			default -> 6.0f;
		};
	}

	public static boolean shouldRender(Mob mob, Frustum frustum, double x, double y, double z) {
		// 16,384 is 128 squared, the range past which nothing is drawn.
		if (mob.m_20275_(x, y, z) > 16_384.0D) return false;
		MinibossProfile profile = profile(mob);
		if (profile == null) return frustum.m_113029_(mob.m_20191_());
		Optional<GltfBounds> bounds = GltfApi.bounds(group(profile).select(0.0f));
		float targetH = bounds.map(b -> targetVisualHeight(profile, b, 0)).orElse(mob.m_20206_() * 2.5f);
		// The model is scaled so its height equals targetH, and the padding is its largest
		// dimension after that scaling. Example: a height of 2, a largest dimension of 5 and
		// targetH 6.8 give 17, so the box grows by 17 (never less than 6).
		double padding = bounds
				.map(b -> GltfPlacement.maxDimension(b) * targetH / Math.max(0.0001f, b.maximum().y - b.minimum().y))
				.orElse(targetH * 2.0f);
		return frustum.m_113029_(mob.m_20191_().m_82400_(Math.max(6.0D, padding)));
	}

	public static boolean render(Mob mob, int visual, int state, int phase, float yaw, float partial, PoseStack poses, MultiBufferSource buffers, int light, double distanceSquared) {
		// false means no model was drawn for this mob. Past 128 blocks it returns true and draws
		// nothing.
		if (visual == 0) return false;
		MinibossProfile profile = profile(mob);
		if (profile == null) return false;
		if (distanceSquared > 16_384.0D) return true;
		float distance = (float) Math.sqrt(distanceSquared);
		Frame frame = FRAMES.computeIfAbsent(mob, key -> new Frame());
		// visual values 1, 3 and 4, or a positive f_20919_, count as actions.
		boolean action = visual == 1 || visual == 3 || visual == 4 || mob.f_20919_ > 0;
		int lod = frame.lod;
		// LOD switches with overlapping thresholds; actions force full detail within range.
		if (group(profile).levels().size() > 1) {
			// Bands overlap, so small moves do not cause flicker. Level 0 drops to 1 above 30,
			// level 1 returns to 0 below 26 and goes to 2 above 62, and level 2 comes back below
			// 58. At distance 28, a mob on level 0 or level 1 stays where it is.
			if (action && distance < 64.0f) lod = 0;
			else if (lod == 0 && distance > 30.0f) lod = distance > 62.0f ? 2 : 1;
			else if (lod == 1) {
				if (distance < 26.0f) lod = 0;
				else if (distance > 62.0f) lod = 2;
			} else if (lod == 2 && distance < 58.0f) lod = distance < 26.0f ? 0 : 1;
		}
		frame.lod = lod;
		GltfLodGroup group = group(profile);
		// Maps the chosen level to a distance inside its band in group: below 28, 28 to 60, and 60
		// to 128.
		float selectDistance = lod == 0 ? 0.0f : (lod == 1 ? 40.0f : 90.0f);
		GltfModelHandle handle = group.select(selectDistance);
		Optional<GltfBounds> bounds = GltfApi.bounds(handle);
		if (bounds.isEmpty()) return true;
		Quaternionf rotation = MesozoicClientUtils.getSleepRotation(mob, yaw, partial);
		// Turns by 90 degrees for every profile except 1, and for profile 2 only above level 0.
		if (profile.index() != 1 && (profile.index() != 2 || lod <= 0)) rotation.rotateY((float) (Math.PI / 2));
		if (profile.index() == 1) rotation.rotateX((float) Math.toRadians(mob.m_146909_()));
		HuntPresentation.pose(rotation, mob, visual, partial);
		float renderHeight = targetVisualHeight(profile, bounds.get(), lod);
		GltfRenderOptions options = GltfPlacement.groundedRotated(bounds.get(), renderHeight, rotation);
		if (profile.index() == 1 && lod == 0) {
			// The first matching condition wins. Death outranks sedation, which outranks the intro
			// (state 2 or less), and so on down to the default swim.
			String clip = mob.f_20919_ > 0 ? "death"
					: visual == 4 ? "sedated"
					: state <= 2 ? "boss_intro_breach"
					: visual == 3 ? "underwater_charge"
					: visual == 1 && phase > 1 ? "phase_transition"
					: visual == 1 ? "stagger"
					: "swim";
			// A clip is applied only when the model contains it. Switching clips restarts time
			// from the current tick.
			if (GltfApi.animationNames(handle).contains(clip)) {
				if (!frame.clip.equals(clip)) {
					frame.clip = clip;
					frame.start = mob.f_19797_;
				}
				// Time advances 0.05 per tick: 40 ticks after a switch with partial 0 gives 2.0.
				options = options.withAnimation(clip, (mob.f_19797_ - frame.start + partial) * 0.05f);
			}
		}
		if (profile.index() != 1 && lod == 0) {
			String clip = mob.f_20919_ > 0 ? "death"
					: visual == 4 ? "sedated"
					: state <= 2 ? "boss_intro"
					: visual == 3 ? "attack"
					: visual == 1 ? "stagger"
					: mob.m_20184_().m_165925_() > 1.0E-4D ? "run"
					: "idle";
			if (GltfApi.animationNames(handle).contains(clip)) {
				if (!frame.clip.equals(clip)) {
					frame.clip = clip;
					frame.start = mob.f_19797_;
				}
				options = options.withAnimation(clip, (mob.f_19797_ - frame.start + partial) * 0.05f);
			}
		}
		GltfApi.renderLod(group, selectDistance, new GltfRenderContext(poses, buffers, light, OverlayTexture.f_118083_, options));
		float decalW = mob.m_20205_() * 1.35f;
		// The decal height is capped at 1.6 times the mob height, even when the model is drawn
		// taller.
		float decalH = Math.min(renderHeight, mob.m_20206_() * 1.6f);
		HuntPresentation.decals(mob, visual, yaw, poses, buffers, light, decalW, decalH, decalW);
		return true;
	}
}
