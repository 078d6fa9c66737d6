/*
 * Draws 3D glTF models of stars, planets and moons into the sky on the client, choosing the set of
 * bodies from the current world's solar body profile and the player's height. onRenderLevelStage
 * filters the stage and player state, then builds one of two scenes. With no profile it shows a
 * fixed Earth, Moon and Sun whose Earth changes with altitude. With a profile it shows a sun sized
 * for that profile plus bodies specific to it. Every body goes through renderCelestialModel, which
 * takes its model from getModel's shared cache, and all spin angles come from one time value
 * computed per frame.
 */
package com.renlano.mesozoic.space.celestial.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.client.GltfPlacement;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.rocket.entity.ModularRocketEntity;

import java.util.HashMap;
import java.util.Map;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

/**
 * Registered on the Forge event bus for the client side only, so the static handler runs without
 * an instance; the private constructor keeps the class from being instantiated.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SolarSystemSkyRenderer {
    /**
     * Shared by every render call and keyed by the relative path string; entries are only added,
     * never removed, so each distinct path creates its model handle once.
     */
    private static final Map<String, GltfModelHandle> MODEL_CACHE = new HashMap<>();

    /**
     * Paths are relative to the mesozoic namespace, which getModel adds. Several are drawn for
     * more than one body, e.g. PATH_MOON appears in the Mars, Jupiter, Uranus and Neptune scenes.
     */
    private static final String PATH_EARTH = "models/gltf/space/earth_globe_3d.glb";
    private static final String PATH_MOON = "models/gltf/space/moon_globe_3d.glb";
    private static final String PATH_SUN = "models/gltf/space/sun_corona_3d.glb";
    private static final String PATH_MARS = "models/gltf/space/mars_globe_3d.glb";
    private static final String PATH_VENUS = "models/gltf/space/venus_globe_3d.glb";
    private static final String PATH_MERCURY = "models/gltf/space/mercury_globe_3d.glb";
    private static final String PATH_JUPITER = "models/gltf/space/jupiter_globe_3d.glb";
    private static final String PATH_SATURN = "models/gltf/space/saturn_globe_3d.glb";
    private static final String PATH_SATURN_RINGS = "models/gltf/space/saturn_rings_3d.glb";
    private static final String PATH_TITAN = "models/gltf/space/titan_globe_3d.glb";
    private static final String PATH_URANUS = "models/gltf/space/uranus_globe_3d.glb";
    private static final String PATH_NEPTUNE = "models/gltf/space/neptune_globe_3d.glb";

    private SolarSystemSkyRenderer() {
    }

    /**
     * Returns the cached handle, calling GltfApi.model only the first time a path string is seen.
     */
    public static GltfModelHandle getModel(String path) {
        return MODEL_CACHE.computeIfAbsent(path, p -> GltfApi.model(new ResourceLocation("mesozoic", p)));
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires for several stages each frame, so without this check the bodies would be
        // submitted more than once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Without a player or world there is no altitude, vehicle or profile to work from, so
        // nothing is drawn.
        if (player == null || mc.f_91073_ == null) {
            return;
        }
        
        // A null profile means the world maps to no body; every later branch depends on that.
        SolarBodyProfile profile = SolarSystemDimensions.profileFor(mc.f_91073_);
        
        // Render celestial bodies in high altitude environments (rocket ascent or local orbit)
        boolean inRocket = player.m_20202_() instanceof ModularRocketEntity;
        double altitudeY = player.m_20186_();
        
        // If not in a deep space dimension, allow local orbit environments if the player is high up
        if (profile == null) {
            // Outside profiled worlds, drawing starts at 150 while riding a ModularRocketEntity,
            // otherwise at 295. A rocket at 200 draws, a player on foot at 200 returns, and a
            // player on foot at 300 draws.
            if ((!inRocket || altitudeY < 150.0) && altitudeY < 295.0) {
                return; // Do not render in low overworld altitudes
            }
        }

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        
        // Rotation angle based on game time
        float timeSec = (mc.f_91073_.m_46467_() + event.getPartialTick()) * 0.015f;

        // If in the local grounded orbit without a specific planet profile, render standard Earth/Moon/Sun
        if (profile == null) {
            // The raw ratio is (altitudeY - 150) / 170, so 235 gives 0.5 and 320 gives 1.0, passed
            // along with 0.15 and 1.0.
            float orbitProgress = Mth.m_14036_((float) ((altitudeY - 150.0) / 170.0), 0.15f, 1.0f);
            // earthScale and earthOffsetY both come from orbitProgress with fixed end values, so
            // Earth's size and height shift together as the player climbs.
            float earthScale = Mth.m_14179_(orbitProgress, 18.0f, 32.0f);
            double earthOffsetY = Mth.m_14139_(orbitProgress, -85.0, -110.0);

            // Earth
            renderCelestialModel(pose, buffers, PATH_EARTH, 0.0, earthOffsetY, -90.0, earthScale, new Quaternionf().rotationX(0.18f).rotateY(timeSec * 0.14f));
            
            // Moon
            renderCelestialModel(pose, buffers, PATH_MOON, -64.0, 82.0, -110.0, 9.5f, new Quaternionf().rotationY(timeSec * 0.08f));

            // Sun
            renderCelestialModel(pose, buffers, PATH_SUN, 72.0, 92.0, -120.0, 13.0f, new Quaternionf().rotationY(-timeSec * 0.06f));
            
            // This scene returns early, so it makes the same buffer call the profile path makes at
            // its end.
            buffers.m_109911_();
            return;
        }

        // Sun scale per profile
        float planetScale = switch (profile) {
            // Chooses the sun's target size per profile. The default of 3.6 applies to every
            // profile not named, including URANUS, MIRANDA, NEPTUNE and TRITON.
            case EARTH_ORBIT, MOON -> 11.5f;
            case PROXIMA_CENTAURI_B -> 22.0f;
            case KEPLER_452B -> 15.0f;
            case VENUS -> 14.0f;
            case MERCURY -> 24.0f;
            case MARS, MARS_ORBIT -> 8.5f;
            case JUPITER_UPPER_ATMOSPHERE, IO, EUROPA, GANYMEDE, CALLISTO -> 6.0f;
            case SATURN_ORBIT, TITAN, ENCELADUS, MIMAS -> 4.8f;
            default -> 3.6f;
        };

        // Render Sun in the corner of the sky
        renderCelestialModel(pose, buffers, PATH_SUN, 78.0, 96.0, -115.0, planetScale, new Quaternionf().rotationY(-timeSec * 0.05f));

        // Planet-specific background bodies
        switch (profile) {
            // PATH_SUN is drawn a second time here at a smaller size and with the opposite spin
            // direction to the main sun.
            case PROXIMA_CENTAURI_B -> {
                // Second star
                renderCelestialModel(pose, buffers, PATH_SUN, -68.0, 88.0, 108.0, 7.5f, new Quaternionf().rotationY(timeSec * 0.08f));
                // Neptune
                renderCelestialModel(pose, buffers, PATH_NEPTUNE, 54.0, 78.0, 98.0, 12.5f, new Quaternionf().rotationZ(0.28f).rotateY(timeSec * 0.15f));
            }
            // The Uranus globe and the Saturn ring model share one position and one quaternion, so
            // the rings, size 34 against the globe's 18, stay aligned with it as it spins.
            case KEPLER_452B -> {
                // Ringed Uranus
                Quaternionf satRot = new Quaternionf().rotationX(0.32f).rotateZ(0.18f).rotateY(timeSec * 0.12f);
                renderCelestialModel(pose, buffers, PATH_URANUS, -46.0, 86.0, 110.0, 18.0f, satRot);
                renderCelestialModel(pose, buffers, PATH_SATURN_RINGS, -46.0, 86.0, 110.0, 34.0f, satRot);
                // Titan
                renderCelestialModel(pose, buffers, PATH_TITAN, 60.0, 76.0, -96.0, 8.5f, new Quaternionf().rotationY(timeSec * 0.18f));
            }
            case VENUS -> {
                // Earth
                renderCelestialModel(pose, buffers, PATH_EARTH, -56.0, 82.0, -104.0, 6.0f, new Quaternionf().rotationY(timeSec * 0.12f));
                // Mercury
                renderCelestialModel(pose, buffers, PATH_MERCURY, 48.0, 76.0, -98.0, 4.8f, new Quaternionf().rotationY(timeSec * 0.08f));
            }
            case MERCURY -> {
                // Venus
                renderCelestialModel(pose, buffers, PATH_VENUS, 56.0, 78.0, 102.0, 7.5f, new Quaternionf().rotationY(timeSec * 0.09f));
                // Earth
                renderCelestialModel(pose, buffers, PATH_EARTH, -62.0, 74.0, 110.0, 5.2f, new Quaternionf().rotationY(timeSec * 0.11f));
            }
            // Negative offsetY and size 30 put Earth low and large in this view, while the Moon
            // scene places it at +84 with size 18.
            case EARTH_ORBIT -> {
                // Earth and Moon
                renderCelestialModel(pose, buffers, PATH_EARTH, 0.0, -68.0, 95.0, 30.0f, new Quaternionf().rotationX(0.15f).rotateY(timeSec * 0.12f));
                renderCelestialModel(pose, buffers, PATH_MOON, -68.0, 64.0, -98.0, 9.5f, new Quaternionf().rotationY(timeSec * 0.07f));
            }
            case MOON -> {
                // Earth and Mars
                renderCelestialModel(pose, buffers, PATH_EARTH, -44.0, 84.0, 108.0, 18.0f, new Quaternionf().rotationZ(0.12f).rotateY(timeSec * 0.12f));
                renderCelestialModel(pose, buffers, PATH_MARS, 62.0, 74.0, 115.0, 4.2f, new Quaternionf().rotationY(timeSec * 0.09f));
            }
            case MARS -> {
                // Two orbiting moons, Earth and Jupiter
                renderCelestialModel(pose, buffers, PATH_MOON, -48.0, 78.0, -96.0, 6.2f, new Quaternionf().rotationY(timeSec * 0.24f));
                // Negative time makes this second moon spin the opposite way from the first.
                renderCelestialModel(pose, buffers, PATH_MOON, 36.0, 88.0, 104.0, 3.4f, new Quaternionf().rotationY(-timeSec * 0.15f));
                renderCelestialModel(pose, buffers, PATH_EARTH, 68.0, 72.0, 112.0, 4.5f, new Quaternionf().rotationY(timeSec * 0.10f));
                renderCelestialModel(pose, buffers, PATH_JUPITER, -74.0, 68.0, 118.0, 5.2f, new Quaternionf().rotationY(timeSec * 0.16f));
            }
            case MARS_ORBIT -> {
                // Mars large
                renderCelestialModel(pose, buffers, PATH_MARS, 0.0, -64.0, 92.0, 28.0f, new Quaternionf().rotationY(timeSec * 0.11f));
                // Moon
                renderCelestialModel(pose, buffers, PATH_MOON, -58.0, 62.0, -92.0, 6.0f, new Quaternionf().rotationY(timeSec * 0.22f));
            }
            // Jupiter itself is skipped only for JUPITER_UPPER_ATMOSPHERE; the four moon profiles
            // draw it at size 28.
            case JUPITER_UPPER_ATMOSPHERE, IO, EUROPA, GANYMEDE, CALLISTO -> {
                // Giant Jupiter
                if (profile != SolarBodyProfile.JUPITER_UPPER_ATMOSPHERE) {
                    renderCelestialModel(pose, buffers, PATH_JUPITER, 0.0, 86.0, 112.0, 28.0f, new Quaternionf().rotationZ(0.06f).rotateY(timeSec * 0.18f));
                }
                // Moons
                renderCelestialModel(pose, buffers, PATH_MOON, -64.0, 74.0, -98.0, 7.5f, new Quaternionf().rotationY(timeSec * 0.12f));
                // Second moon
                renderCelestialModel(pose, buffers, PATH_TITAN, 62.0, 68.0, 96.0, 6.2f, new Quaternionf().rotationY(-timeSec * 0.10f));
            }
            case SATURN_ORBIT, TITAN, ENCELADUS, MIMAS -> {
                // Majestic Saturn and Rings
                double satY = (profile == SolarBodyProfile.SATURN_ORBIT) ? -58.0 : 88.0;
                // One quaternion is shared by globe and rings so both turn as one body; rings at
                // 42 span nearly twice the globe's 22.
                Quaternionf satRot = new Quaternionf().rotationX(0.26f).rotateZ(0.14f).rotateY(timeSec * 0.14f);
                renderCelestialModel(pose, buffers, PATH_SATURN, 0.0, satY, 116.0, 22.0f, satRot);
                renderCelestialModel(pose, buffers, PATH_SATURN_RINGS, 0.0, satY, 116.0, 42.0f, satRot);
                
                // Titan orbiting (if not on Titan)
                if (profile != SolarBodyProfile.TITAN) {
                    // Titan is left out only when the profile is TITAN itself.
                    renderCelestialModel(pose, buffers, PATH_TITAN, -64.0, 74.0, -98.0, 9.5f, new Quaternionf().rotationY(timeSec * 0.09f));
                }
            }
            case URANUS, MIRANDA -> {
                // Uranus
                if (profile != SolarBodyProfile.URANUS) {
                    // Drawn only from MIRANDA. The 1.45 rad Z tilt is far larger than any other
                    // body's, so this planet spins on a nearly sideways axis.
                    renderCelestialModel(pose, buffers, PATH_URANUS, 0.0, 84.0, 108.0, 22.0f, new Quaternionf().rotationZ(1.45f).rotateY(timeSec * 0.12f));
                }
                // Miranda
                renderCelestialModel(pose, buffers, PATH_MOON, -58.0, 72.0, -96.0, 7.0f, new Quaternionf().rotationY(timeSec * 0.10f));
            }
            case NEPTUNE, TRITON -> {
                // Neptune
                if (profile != SolarBodyProfile.NEPTUNE) {
                    // Drawn only from TRITON, mirroring the Uranus case: the planet is skipped
                    // when the profile is the planet itself.
                    renderCelestialModel(pose, buffers, PATH_NEPTUNE, 0.0, 84.0, 108.0, 22.0f, new Quaternionf().rotationZ(0.42f).rotateY(timeSec * 0.14f));
                }
                // Triton
                renderCelestialModel(pose, buffers, PATH_MOON, -58.0, 74.0, -96.0, 7.5f, new Quaternionf().rotationY(-timeSec * 0.11f));
            }
            // Profiles without a case here still get the sun drawn above.
            default -> {
            }
        }

        // Made once, after every body in the profile scene has been submitted.
        buffers.m_109911_();
    }

    private static void renderCelestialModel(PoseStack pose, MultiBufferSource buffers, String glbPath, double offsetX, double offsetY, double offsetZ, float targetSize, Quaternionf rotation) {
        // Each body is placed by translating to its offset and passing its size and rotation to
        // GltfPlacement.grounded.
        GltfModelHandle handle = getModel(glbPath);
        // If no bounds are reported for the handle, the body is skipped for this frame and tried
        // again on the next.
        GltfApi.bounds(handle).ifPresent(bounds -> {
            pose.m_85836_();
            pose.m_85837_(offsetX, offsetY, offsetZ);
            // The vertical argument is half the target size, negated, e.g. -11 for Saturn's 22. It
            // is applied after the translation to the body's offset.
            GltfRenderOptions opts = GltfPlacement.grounded(
                    bounds,
                    targetSize,
                    0.0f, -targetSize * 0.5f, 0.0f,
                    rotation
            );
            GltfApi.renderBuffered(handle, new GltfRenderContext(pose, buffers, 15728880, OverlayTexture.f_118083_, opts));
            pose.m_85849_();
        });
    }
}
