/*
 * Draws every FaunaEntity with glTF models through GltfApi, choosing one model handle per frame
 * and placing it so the model's bottom centre sits on the entity origin. The main draw method
 * first gives hunt/miniboss entities to MinibossGltfPresentation, then culls by a
 * species-dependent distance. It builds a rotation, picks a model (alien, boss variant, distance
 * LOD, runtime copy or proxy) and derives grounded transform options. Within a per-time-slice
 * budget it adds a skinned clip, then draws the model, platform saddle with its block deck, and
 * mecha modules inside one pose scope. Model handles are created lazily and cached, and a model
 * counts as usable only once GltfApi.bounds returns a value.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.Config;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.ark.PlatformDeck;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;
import com.renlano.mesozoic.space.mecha.DinoMechaTacticalSystem;
import com.renlano.mesozoic.visual.SpeciesRenderTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfNodeRotationOffsets;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * GltfApi-backed renderer for all prehistoric FaunaEntity types.
 */
public final class PrehistoricDinosaurRenderer<T extends FaunaEntity> extends EntityRenderer<T> {
             /**
              * Shared by every renderer instance; renderPlatformSaddle3DIfEquipped picks the
              * aquatic handle for Plesiosaurus, Mosasaurus and Basilosaurus and the sauropod
              * handle for all other species.
              */
             private static final GltfModelHandle PLATFORM_SADDLE_SAUROPOD_MODEL = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/saddles/platform_saddle_sauropod.glb"));
             private static final GltfModelHandle PLATFORM_SADDLE_AQUATIC_MODEL = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/saddles/platform_saddle_aquatic.glb"));

             // Distance/culling thresholds (squared for fast comparisons)
             private static final double ANIMATION_DISTANCE_SQR = 22.0 * 22.0; // 484
             /**
              * Only the LOD hysteresis in selectModel reads this, as the 44-block point where
              * level 1 steps up to level 2.
              */
             private static final double NORMAL_RENDER_DISTANCE_SQR = 44.0 * 44.0; // 1936
             private static final double LARGE_RENDER_DISTANCE_SQR = 58.0 * 58.0; // 3364

             // Global rate limiter tracking
             private static long lastRenderFrameTime = -1L;
             /**
              * Static, so the time slice and the skinned-clip count are shared by all renderer
              * instances; the main draw method resets the count whenever
              * System.currentTimeMillis() / 16 changes value.
              */
             private static int skinnedAnimationsThisFrame = 0;

             private final GltfModelHandle model;
             /**
              * Stored lowercased and used only to build the runtime/ fallback path, while the
              * constructor builds the base and LOD paths from the argument as given.
              */
             private final String file;
             private final String folder;
             /**
              * Indexed by LOD level 0, 1, 2 (base, _lod1, _lod2); null when the renderer was built
              * without prepared LODs, which sends selectModel down the non-LOD path.
              */
             private final GltfModelHandle[] preparedModels;
             /**
              * Remembers the last LOD chosen for each entity so the thresholds in selectModel can
              * apply hysteresis; weak keys mean the map does not keep entities alive.
              */
             private final Map<T, Integer> lodByEntity = new WeakHashMap<>();
             /**
              * Created on first need and reused for every later entity this renderer draws.
              */
             private GltfModelHandle fallbackRuntimeModel;
             /**
              * Built from the species of the first entity that reaches the proxy step, then reused
              * for every entity this renderer draws.
              */
             private GltfModelHandle fallbackProxyModel;
             /**
              * Created on first need; used only for Sarcosuchus entities whose hunt visual is
              * active or for which m_8077_() is true.
              */
             private GltfModelHandle bossVariantModel;

             /**
              * Builds a renderer with no prepared LODs in the "dinosaurs" folder.
              */
             public PrehistoricDinosaurRenderer(EntityRendererProvider.Context context, String file) {
                         this(context, file, false);
            }

             /**
              * Uses the "dinosaurs" folder.
              */
             public PrehistoricDinosaurRenderer(EntityRendererProvider.Context context, String file, boolean preparedLods) {
                         this(context, file, preparedLods, "dinosaurs");
            }

             public PrehistoricDinosaurRenderer(EntityRendererProvider.Context context, String file, boolean preparedLods, String folder) {
                         super(context);
                         this.file = file.toLowerCase();
                         this.folder = folder;
                         this.model = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/" + folder + "/" + file));
                         // Drops the last four characters, so file must end in a four-character
                         // extension such as ".glb"; "triceratops.glb" gives the stem
                         // "triceratops" and the LOD files "triceratops_lod1.glb" and
                         // "triceratops_lod2.glb". A name shorter than four characters throws
                         // here.
                         String stem = file.substring(0, file.length() - 4);
                         // The array order defines LOD level numbers, and selectModel indexes it
                         // directly with levels 0 to 2.
                         this.preparedModels = preparedLods ? new GltfModelHandle[]{this.model, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/" + folder + "/" + stem + "_lod1.glb")), GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/" + folder + "/" + stem + "_lod2.glb"))} : null;
            }

             /**
              * selectModel is not involved here; renderDinoMechaModules3D prefers this path and
              * falls back to the handle below, then to drawn boxes if neither has bounds.
              */
             private static final GltfModelHandle DINO_MECHA_TURRET_MODEL = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/space/mecha/9_dino_mecha_laser_turret.glb"));
             private static final GltfModelHandle DINO_MECHA_TURRET_ALT_MODEL = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/space/fauna/9_dino_mecha_laser_turret.glb"));

             // ---- Alien model ID → GLB ResourceLocation ----
             // IDs 1-7 = base alien models
             // IDs 10-12 = variants picked by dimension or custom name
             // Cada alien tem 3 tiers: T1 juvenil → T2 adulto (240 HP) → T3 mega boss (700 HP).
             private static final Map<Integer, GltfModelHandle[]> ALIEN_MODEL_HANDLES = new HashMap<>();

             /**
              * Maps an alien model id to a handle. It first swaps ids 2, 4 and 6 for variant keys
              * 10, 11 or 12 when the dimension path or custom name contains a matching word. It
              * then takes the cached candidate list for that key and returns the first handle
              * whose bounds are present. It returns null when none are loaded or the key is
              * unknown, and selectModel then goes on to the normal species models.
              */
             private static GltfModelHandle resolveAlienModelHandle(int alienModelId, Entity entity) {
                         int effectiveKey = alienModelId;
                         if (entity != null) {
                                     // Lowercased with Locale.ROOT so the substring checks below
                                     // do not depend on the user's locale.
                                     String dimPath = entity.m_9236_().m_46472_().m_135782_().m_135815_().toLowerCase(java.util.Locale.ROOT);
                                     // Only read when m_8077_() is true and m_7770_() is non-null;
                                     // otherwise the name checks below all fail and only the
                                     // dimension path can pick a variant.
                                     String customName = entity.m_8077_() && entity.m_7770_() != null ? entity.m_7770_().getString().toLowerCase(java.util.Locale.ROOT) : "";
                                     // Example: id 2 in a dimension whose path contains "venus"
                                     // becomes key 10, whose first candidate is the sulfur
                                     // behemoth model, with the plain salamander and a Sarcosuchus
                                     // model as later fallbacks.
                                     if (alienModelId == 2 && (dimPath.contains("venus") || dimPath.contains("io") || customName.contains("vênus") || customName.contains("sulfur"))) {
                                                 effectiveKey = 10;
                                    } else if (alienModelId == 4 && (dimPath.contains("ganymede") || dimPath.contains("callisto") || customName.contains("ganimedes") || customName.contains("crio"))) {
                                                 effectiveKey = 11;
                                    } else if (alienModelId == 6 && (dimPath.contains("alcubierre") || dimPath.contains("gliese") || dimPath.contains("trappist") || customName.contains("alcubierre") || customName.contains("monarca") || customName.contains("vazio"))) {
                                                 effectiveKey = 12;
                                    }
                        }
                         // computeIfAbsent fills each key once, so the handles for a key are
                         // created a single time and shared by all renderer instances; an unknown
                         // key caches an empty array and always resolves to null.
                         GltfModelHandle[] candidates = ALIEN_MODEL_HANDLES.computeIfAbsent(effectiveKey, id -> {
                                     String[] paths = switch (id) {
                                                 case 1 -> new String[]{"models/gltf/space/fauna/1_lunar_arconte.glb", "models/gltf/space/fauna/lunar_arconte.glb", "models/gltf/bosses/runtime/ironback_animated.glb"};
                                                 case 2 -> new String[]{"models/gltf/space/fauna/2_mercury_salamander.glb", "models/gltf/space/fauna/mercury_salamander.glb", "models/gltf/fauna/runtime/imperator_sarcosuchus.glb"};
                                                 case 3 -> new String[]{"models/gltf/space/fauna/3_titan_glider.glb", "models/gltf/space/fauna/titan_glider.glb", "models/gltf/dinosaurs/runtime/dimorphodon.glb"};
                                                 case 4 -> new String[]{"models/gltf/space/fauna/4_europa_leviathan.glb", "models/gltf/space/fauna/europa_leviathan.glb", "models/gltf/bosses/runtime/deep_maw_animated.glb"};
                                                 case 5 -> new String[]{"models/gltf/space/fauna/5_mars_xenomorph.glb", "models/gltf/space/fauna/mars_xenomorph.glb", "models/gltf/bosses/runtime/razorjaw_animated.glb"};
                                                 case 6 -> new String[]{"models/gltf/space/fauna/6_proxima_stalker.glb", "models/gltf/space/fauna/proxima_stalker.glb", "models/gltf/bosses/runtime/phase_stalker_animated.glb"};
                                                 case 7 -> new String[]{"models/gltf/space/fauna/7_kepler_behemoth.glb", "models/gltf/space/fauna/kepler_behemoth.glb", "models/gltf/dinosaurs/runtime/ankylosaurus.glb"};
                                                 case 10 -> new String[]{"models/gltf/space/fauna/10_venus_sulfur_behemoth.glb", "models/gltf/space/fauna/2_mercury_salamander.glb", "models/gltf/fauna/runtime/imperator_sarcosuchus.glb"};
                                                 case 11 -> new String[]{"models/gltf/space/fauna/11_ganymede_cryo_dreadnought.glb", "models/gltf/space/fauna/4_europa_leviathan.glb", "models/gltf/bosses/runtime/deep_maw_animated.glb"};
                                                 case 12 -> new String[]{"models/gltf/space/fauna/12_alcubierre_void_monarch.glb", "models/gltf/space/fauna/6_proxima_stalker.glb", "models/gltf/bosses/runtime/phase_stalker_animated.glb"};
                                                 default -> new String[0];
                                    };
                                     // Handles are created for every candidate path up front, even
                                     // though only the first loaded one is returned.
                                     GltfModelHandle[] arr = new GltfModelHandle[paths.length];
                                     for (int i = 0; i < paths.length; i++)
                                                 arr[i] = GltfApi.model(new ResourceLocation("mesozoic", paths[i]));
                                     return arr;
                        });
                         // Candidate order is preference order: the numbered file, then the
                         // unnumbered file, then a reused creature model.
                         for (GltfModelHandle h : candidates) {
                                     if (h != null && GltfApi.bounds(h).isPresent())
                                                 return h;
                        }
                         return null;
            }

             /**
              * Picks the handle to draw, trying in order: an alien model, the Sarcosuchus boss
              * variant, the distance LOD set (with its own fallbacks), the runtime/ copy of the
              * file, and finally the base model. It may return a handle that is not loaded yet;
              * the caller then draws nothing because its bounds check fails.
              */
             private GltfModelHandle selectModel(T entity, double distanceSqr) {
                         int alienModelId = CrisprGeneticsSystem.getAlienModelId(entity);
                         if (alienModelId > 0) {
                                     GltfModelHandle alienHandle = resolveAlienModelHandle(alienModelId, entity);
                                     if (alienHandle != null)
                                                 return alienHandle;
                        }
                         // The boss variant is used only once its bounds are present; until then
                         // Sarcosuchus falls through to the normal LOD or runtime selection.
                         if (entity.getSpecies() == DinosaurSpecies.SARCOSUCHUS && (entity.huntVisual() > 0 || entity.m_8077_())) {
                                     if (bossVariantModel == null) bossVariantModel = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/fauna/runtime/imperator_sarcosuchus.glb"));
                                     if (GltfApi.bounds(bossVariantModel).isPresent()) return bossVariantModel;
                        }
                         if (preparedModels != null && Config.enableFaunaLods) {
                                     // Used only the first time an entity is seen: beyond 42
                                     // blocks (1764) it starts at level 2, beyond 22 blocks (484)
                                     // at level 1, else level 0. Example: distanceSqr 900 (30
                                     // blocks) starts at level 1.
                                     int lod = lodByEntity.getOrDefault(entity, distanceSqr > 42.0 * 42.0 ? 2 : (distanceSqr > 484.0 ? 1 : 0));
                                     // Hysteresis moves at most one level per frame, stepping 0 to
                                     // 1 beyond 24 blocks (576) and 1 to 0 under 20 (400). It
                                     // steps 1 to 2 beyond 44 (1936) and 2 to 1 under 40 (1600).
                                     // An entity at level 1 and 22 blocks stays at level 1, so one
                                     // moving about a threshold does not switch models every
                                     // frame.
                                     if (lod == 0 && distanceSqr > 576.0) {
                                                 lod = 1;
                                    } else if (lod == 1 && distanceSqr < 400.0)  lod = 0;
                                     else if (lod == 1 && distanceSqr > NORMAL_RENDER_DISTANCE_SQR) lod = 2;
                                     else if (lod == 2 && distanceSqr < 1600.0) lod = 1;
                                     // Stored before the availability checks, so the remembered
                                     // level is the requested one even when a fallback is drawn.
                                     lodByEntity.put(entity, lod);
                                     GltfModelHandle requested = preparedModels[lod];
                                     // If the requested level is not loaded, any loaded level is
                                     // used instead, scanning from level 0 upward.
                                     if (GltfApi.bounds(requested).isPresent()) return requested;
                                     for (GltfModelHandle fallback : preparedModels)
                                                 if (GltfApi.bounds(fallback).isPresent()) return fallback;
                                     if (fallbackRuntimeModel == null) {
                                                 // Adds "runtime/" only when the lowercased file does
                                                 // not already start with it, so the path never gets
                                                 // the prefix twice.
                                                 String alt = file.startsWith("runtime/") ? file : "runtime/" + file;
                                                 fallbackRuntimeModel = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/" + folder + "/" + alt));
                                    }
                                     if (GltfApi.bounds(fallbackRuntimeModel).isPresent()) return fallbackRuntimeModel;
                                     if (fallbackProxyModel == null) {
                                                 // Species without their own loadable file borrow a
                                                 // related species' model; any species not listed
                                                 // falls back to the allosaurus model.
                                                 String proxy = switch (entity.getSpecies()) {
                                                             case SPINORAPTOR -> "models/gltf/dinosaurs/runtime/velociraptor.glb";
                                                             case PHORUSRHACOS -> "models/gltf/dinosaurs/runtime/velociraptor.glb";
                                                             case INDORAPTOR -> "models/gltf/dinosaurs/new_dinosaurs/utahraptor.glb";
                                                             case DISTORTUS_REX -> "models/gltf/dinosaurs/runtime/tyrannosaurus.glb";
                                                             case SPINOSAURUS, INDOMINUS_REX -> "models/gltf/dinosaurs/runtime/giganotosaurus.glb";
                                                             case SCORPIOS_REX -> "models/gltf/dinosaurs/runtime/carnotaurus.glb";
                                                             case STEGOCERATOPS -> "models/gltf/dinosaurs/runtime/triceratops.glb";
                                                             case THERIZINOSAURUS -> "models/gltf/dinosaurs/runtime/plateosaurus.glb";
                                                             case DOEDICURUS -> "models/gltf/dinosaurs/runtime/ankylosaurus.glb";
                                                             case ELASMOTHERIUM -> "models/gltf/mammal/runtime/paraceratherium.glb";
                                                             case BASILOSAURUS -> "models/gltf/dinosaurs/runtime/mosasaurus.glb";
                                                             case ARCHAEOPTERYX -> "models/gltf/dinosaurs/runtime/coelophysis.glb";
                                                             case ARGENTAVIS -> "models/gltf/dinosaurs/runtime/pteranodon.glb";
                                                             default -> "models/gltf/dinosaurs/runtime/allosaurus.glb";
                                                };
                                                 fallbackProxyModel = GltfApi.model(new ResourceLocation("mesozoic", proxy));
                                    }
                                     if (GltfApi.bounds(fallbackProxyModel).isPresent()) return fallbackProxyModel;
                                     // Nothing loaded at all: returning the requested LOD keeps
                                     // the choice stable, and the caller skips drawing until it
                                     // loads.
                                     return requested;
                        }
                         // Non-LOD path (no prepared models or LODs disabled in Config): the
                         // runtime/ copy is preferred over the base file.
                         if (fallbackRuntimeModel == null) {
                                     String alt = file.startsWith("runtime/") ? file : "runtime/" + file;
                                     fallbackRuntimeModel = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/" + folder + "/" + alt));
                        }
                         if (GltfApi.bounds(fallbackRuntimeModel).isPresent()) return fallbackRuntimeModel;
                         // The base model is returned whether or not it is loaded; an unloaded
                         // handle results in no model being drawn this frame.
                         if (GltfApi.bounds(this.model).isPresent()) return this.model;
                         return this.model;
            }

             @Override
             public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffer, int light) {
                         // When MinibossGltfPresentation reports it drew the entity, only
                         // f_114477_ and the superclass call remain, with f_114477_ set to the
                         // larger of 0.30 and 40% of m_20205_().
                         if (MinibossGltfPresentation.render(entity, entity.huntVisual(), entity.huntEncounterState(), entity.huntPhase(), yaw, partialTick, poseStack, buffer, light, this.f_114476_.m_114471_(entity))) {
                                     this.f_114477_ = Math.max(0.30F, entity.m_20205_() * 0.40F);
                                     super.m_7392_(entity, yaw, partialTick, poseStack, buffer, light);
                                     return;
                        }
                         // Render limits scale with Config.faunaRenderDistance: listed large
                         // species get 1.15 times it and all others 0.85 times it. Example: a
                         // config value of 64 gives 73.6 blocks (5416.96 squared) for large
                         // species and 54.4 blocks (2959.36) for the rest.
                         double distanceSqr = this.f_114476_.m_114471_(entity);
                         double baseMaxDist = Config.faunaRenderDistance;
                         double largeDist = baseMaxDist * 1.15;
                         double normalDist = baseMaxDist * 0.85;

                         double renderDistanceSqr = switch (entity.getSpecies()) {
                                     case BRACHIOSAURUS, DIPLODOCUS, TYRANNOSAURUS, MOSASAURUS, IGUANODON, LIOPLEURODON, MEGALODON, QUETZALCOATLUS, GIGANTOPITHECUS, PARACERATHERIUM, BASILOSAURUS, ELASMOTHERIUM, BARYONYX, PARASAUROLOPHUS, KENTROSAURUS, SPINOSAURUS, THERIZINOSAURUS, GIGANOTOSAURUS, WOOLLY_MAMMOTH, GIANT_GROUND_SLOTH, PLESIOSAURUS, POSTOSUCHUS, UTAHRAPTOR, SARCOSUCHUS -> largeDist * largeDist;
                                     default -> normalDist * normalDist;
                        };
                         // Returning here also skips the hunt decals and the superclass call.
                         if (distanceSqr > renderDistanceSqr) return;

                         // f_114477_ is the larger of 0.30 and m_20205_() times the species
                         // profile's shadow factor.
                         this.f_114477_ = Math.max(0.30F, entity.m_20205_() * SpeciesRenderTransform.forSpecies(entity.getSpecies()).shadowFactor());
                         // The rotation is built before selectModel and createGroundedOptions
                         // because the grounded translation is rotated by it.
                         Quaternionf rotation = MesozoicClientUtils.getSleepRotation(entity, yaw, partialTick);
                         int activeAlienModelId = CrisprGeneticsSystem.getAlienModelId(entity);
                         // Alien models skip the species yaw offset, since they use their own
                         // meshes rather than the species model the offset was set for.
                         if (activeAlienModelId <= 0) {
                                     rotation.rotateY((float) Math.toRadians(SpeciesRenderTransform.forSpecies(entity.getSpecies()).yawDegrees()));
                        }
                         HuntPresentation.pose(rotation, entity, entity.huntVisual(), partialTick);
                         GltfModelHandle selected = selectModel(entity, distanceSqr);

                         // If the selected model has no bounds yet, the whole body of this lambda
                         // is skipped, including saddle and mecha modules.
                         GltfApi.bounds(selected).ifPresent(bounds -> {
                                     GltfRenderOptions options = this.createGroundedOptions(entity, bounds, rotation);

                                     // While the "fly" animation is named, the front limbs flap in
                                     // opposite directions by sin((ticks + partialTick) × 0.55) ×
                                     // 0.55 radians, about ±31.5 degrees with a period of about
                                     // 11.4 ticks. Both thighs are held at a fixed 0.35 radians.
                                     if (entity.animationName().equals("fly")) {
                                                 float flap = (float) Math.sin((entity.f_19797_ + partialTick) * 0.55F) * 0.55F;
                                                 GltfNodeRotationOffsets offsets = new GltfNodeRotationOffsets().set("front.L", new Quaternionf().rotationZ(flap)).set("front.R", new Quaternionf().rotationZ(-flap)).set("thigh.L", new Quaternionf().rotationX(0.35F)).set("thigh.R", new Quaternionf().rotationX(0.35F));
                                                 options = options.withNodeRotationOffsets(offsets);
                                    }

                                     // A 16 ms time slice stands in for a frame, about 62.5 slices
                                     // per second; when the slice changes, the shared skinned-clip
                                     // count starts again from zero.
                                     long frameNow = System.currentTimeMillis() / 16L;
                                     if (frameNow != lastRenderFrameTime) {
                                                 lastRenderFrameTime = frameNow;
                                                 skinnedAnimationsThisFrame = 0;
                                    }

                                     double animDist = Config.faunaAnimationDistance;
                                     double animDistSqr = animDist * animDist;

                                     String requestedAnim = entity.animationName();
                                     // An entity counts as active when its animation is not
                                     // "idle", it moves horizontally, its limb motion at
                                     // partialTick exceeds 0.04, or f_20919_ is positive.
                                     boolean isMovingOrAction = !"idle".equals(requestedAnim) || entity.m_20184_().m_165925_() > 0.001 || entity.f_267362_.m_267711_(partialTick) > 0.04F || entity.f_20919_ > 0;
                                     // Active entities get skinned clips out to
                                     // Config.faunaAnimationDistance, and idle ones only out to
                                     // about 67% of it (0.45 of the squared value). Example: a
                                     // distance of 32 gives 1024 squared for active entities and
                                     // 460.8 (about 21.5 blocks) for idle ones. Beyond the
                                     // per-slice limit, no further entities get clips.
                                     boolean allowSkinnedAnim = distanceSqr <= (isMovingOrAction ? animDistSqr : (animDistSqr * 0.45)) && skinnedAnimationsThisFrame < Config.maxSkinnedAnimationsPerFrame;
                                     boolean appliedSkinnedClip = false;
                                     if (allowSkinnedAnim) {
                                                 String animation = resolveAnimation(entity, selected);
                                                 List<String> availableClips = GltfApi.animationNames(selected);
                                                 // The clip must exist in the selected model, so a
                                                 // fallback or proxy model that lacks it is drawn
                                                 // without a skinned clip.
                                                 if (animation != null && !animation.isBlank() && availableClips.contains(animation)) {
                                                             // While f_20919_ is positive the clip time is
                                                             // (f_20919_ + partialTick) × 0.12 seconds, capped at
                                                             // 2.4. It is then rounded to 0.05 s steps: 1.234
                                                             // becomes round(24.68) / 20 = 1.25.
                                                             float rawTime = entity.f_20919_ > 0 ? Math.min(2.4F, (entity.f_20919_ + partialTick) * 0.12F) : entity.animationSeconds(partialTick);
                                                             options = options.withAnimation(animation, Math.round(rawTime * 20.0F) / 20.0F);
                                                             appliedSkinnedClip = true;
                                                             // Only entities that actually received a clip use up
                                                             // the per-slice budget.
                                                             skinnedAnimationsThisFrame++;
                                                }
                                    }

                                     // Sempre aplica a animação procedural da fauna
                                     poseStack.m_85836_();
                                     // Runs whether or not a skinned clip was applied; the flag
                                     // lets it change its motion when a clip is already animating
                                     // the model.
                                     MesozoicClientUtils.applyProceduralFaunaAnimation(entity, poseStack, partialTick, appliedSkinnedClip);
                                     boolean biolume = CrisprGeneticsSystem.hasTrait(entity, CrisprGeneticsSystem.CrisprTrait.BIOLUMINESCENCE_NEON) || CrisprGeneticsSystem.getAlienModelId(entity) > 0;
                                     // Entities with the bioluminescence trait or an alien model
                                     // get the constant 15728880 in place of the supplied light,
                                     // the same value the mecha modules use.
                                     int effectiveLight = biolume ? 15728880 : light;
                                     // Only the main model goes through TintedMultiBufferSource;
                                     // the saddle, deck and mecha modules below receive the
                                     // unwrapped buffer.
                                     GltfApi.renderBuffered(selected, new GltfRenderContext(poseStack, TintedMultiBufferSource.wrap(buffer, entity), effectiveLight, OverlayTexture.f_118083_, options));
                                     // Saddle and mecha modules are drawn before the closing
                                     // m_85849_, so they share the transforms the procedural
                                     // animation applied to the model.
                                     renderPlatformSaddle3DIfEquipped(entity, yaw, partialTick, poseStack, buffer, light);
                                     renderDinoMechaModules3D(entity, yaw, partialTick, poseStack, buffer, light);
                                     poseStack.m_85849_();
                        });
                         // Decals are drawn outside the lambda, so they appear even while the
                         // model has no bounds yet.
                         HuntPresentation.decals(entity, entity.huntVisual(), yaw, poseStack, buffer, light, entity.m_20205_(), entity.m_20206_(), entity.m_20205_());
                         super.m_7392_(entity, yaw, partialTick, poseStack, buffer, light);
            }

             /**
              * Draws add-on modules selected by bits of the mecha mask: bit 2 is a turret, bit 1 a
              * rotating dome and bit 4 a box offset along negative z. A mask of 0, or m_6162_()
              * returning true, draws nothing.
              */
             private void renderDinoMechaModules3D(T entity, float yaw, float partialTick, PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffer, int light) {
                         int mechaMask = DinoMechaTacticalSystem.getMechaMask(entity);
                         if (mechaMask == 0 || entity.m_6162_()) return;
                         float ageInTicks = entity.f_19797_ + partialTick;
                         Quaternionf mountRot = MesozoicClientUtils.getSleepRotation(entity, yaw, partialTick);
                         // Mount height is 88% of m_20206_() but never under 1.35; for m_20206_()
                         // of 3.0 it is 2.64.
                         float backHeight = Math.max(1.35F, entity.m_20206_() * 0.88F);

                         if ((mechaMask & 2) != 0) {
                                     // Prefers the first turret path, then the second, and uses
                                     // null to switch to drawn boxes when neither has bounds.
                                     GltfModelHandle turretHandle = GltfApi.bounds(DINO_MECHA_TURRET_MODEL).isPresent() ? DINO_MECHA_TURRET_MODEL : (GltfApi.bounds(DINO_MECHA_TURRET_ALT_MODEL).isPresent() ? DINO_MECHA_TURRET_ALT_MODEL : null);
                                     // radarSpin wraps every 320 ticks, and only a quarter of it is
                                     // applied. The turret therefore turns a full 360 degrees
                                     // per cycle.
                                     float radarSpin = (ageInTicks * 4.5F) % 1440.0F;
                                     if (turretHandle != null) {
                                                 GltfBounds tb = GltfApi.bounds(turretHandle).get();
                                                 // Copies mountRot before rotating, so the rotation
                                                 // reused by the box branch and the other modules is
                                                 // left unchanged.
                                                 Quaternionf turretRot = new Quaternionf(mountRot).rotateY((float) Math.toRadians(radarSpin * 0.25F));
                                                 GltfRenderOptions turretOpts = GltfPlacement.grounded(tb, 1.35F, 0.0F, backHeight, 0.0F, turretRot);
                                                 GltfApi.renderBuffered(turretHandle, new GltfRenderContext(poseStack, buffer, 15728880, OverlayTexture.f_118083_, turretOpts));
                                    } else {
                                                 // Fallback turret: a dark base box, then a head and
                                                 // two barrels that swing ±45 degrees with
                                                 // sin(ageInTicks × 0.08), about one sweep every 78.5
                                                 // ticks.
                                                 poseStack.m_85836_();
                                                 poseStack.m_252781_(mountRot);
                                                 poseStack.m_252880_(0.0F, backHeight, 0.0F);
                                                 com.mojang.blaze3d.vertex.VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(TextureAtlas.f_118259_));
                                                 Matrix4f mat = poseStack.m_85850_().m_252922_();
                                                 // drawMechaBox emits only one flat quad, so each
                                                 // "box" here appears as a single horizontal face at
                                                 // its top height.
                                                 drawMechaBox(vc, mat, -0.32F, 0.0F, -0.32F, 0.64F, 0.22F, 0.64F, 45, 58, 72, 235);
                                                 // This rotation is added after the base box, so only
                                                 // the head and barrels swing while the base stays
                                                 // fixed to the mount.
                                                 poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(Math.sin(ageInTicks * 0.08F) * 45.0)));
                                                 Matrix4f headMat = poseStack.m_85850_().m_252922_();
                                                 drawMechaBox(vc, headMat, -0.24F, 0.22F, -0.24F, 0.48F, 0.28F, 0.48F, 210, 225, 240, 245);
                                                 drawMechaBox(vc, headMat, -0.18F, 0.30F, 0.20F, 0.08F, 0.08F, 0.52F, 0, 235, 255, 255);
                                                 drawMechaBox(vc, headMat, 0.10F, 0.30F, 0.20F, 0.08F, 0.08F, 0.52F, 0, 235, 255, 255);
                                                 poseStack.m_85849_();
                                    }
                        }

                         // The dome sits at 55% of m_20206_() and turns 1.8 degrees per tick, a
                         // full turn every 200 ticks.
                         if ((mechaMask & 1) != 0) {
                                     poseStack.m_85836_();
                                     poseStack.m_252880_(0.0F, entity.m_20206_() * 0.55F, 0.0F);
                                     poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(ageInTicks * 1.8F)));
                                     // Radius is 1.45 × m_20205_() with a floor of 2.6; for
                                     // m_20205_() of 2.0 that gives 2.9.
                                     float domeRadius = Math.max(2.6F, entity.m_20205_() * 1.45F);
                                     com.mojang.blaze3d.vertex.VertexConsumer vc = buffer.m_6299_(RenderType.m_110502_());
                                     Matrix4f mat = poseStack.m_85850_().m_252922_();
                                     // Twelve quads of 30 degrees each form a tapered band: the
                                     // bottom ring at y -0.40 with full radius and alpha 55, the
                                     // top ring at 75% of the radius in height and 72% of it in
                                     // width with alpha 32. For radius 2.6 the top ring sits at y
                                     // 1.95 with radius 1.872.
                                     int segments = 12;
                                     for (int i = 0; i < segments; i++) {
                                                 float a0 = (float) (i * Math.PI * 2.0 / segments);
                                                 float a1 = (float) ((i + 1) * Math.PI * 2.0 / segments);
                                                 float x0 = (float) Math.cos(a0) * domeRadius, z0 = (float) Math.sin(a0) * domeRadius;
                                                 float x1 = (float) Math.cos(a1) * domeRadius, z1 = (float) Math.sin(a1) * domeRadius;
                                                 // These vertices set only position and colour before
                                                 // m_5752_, unlike drawMechaBox, which also sets
                                                 // texture coordinates, overlay, light and normal.
                                                 vc.m_252986_(mat, x0, -0.40F, z0).m_6122_(0, 225, 255, 55).m_5752_();
                                                 vc.m_252986_(mat, x1, -0.40F, z1).m_6122_(0, 225, 255, 55).m_5752_();
                                                 vc.m_252986_(mat, x1 * 0.72F, domeRadius * 0.75F, z1 * 0.72F).m_6122_(0, 180, 255, 32).m_5752_();
                                                 vc.m_252986_(mat, x0 * 0.72F, domeRadius * 0.75F, z0 * 0.72F).m_6122_(0, 180, 255, 32).m_5752_();
                                    }
                                     poseStack.m_85849_();
                        }

                         if ((mechaMask & 4) != 0) {
                                     poseStack.m_85836_();
                                     poseStack.m_252781_(mountRot);
                                     // Placed at least 0.6 up (42% of m_20206_()) and at least 1.2
                                     // along negative z (1.15 × m_20205_()) after mountRot, so it
                                     // follows the body's facing.
                                     poseStack.m_252880_(0.0F, Math.max(0.6F, entity.m_20206_() * 0.42F), -Math.max(1.2F, entity.m_20205_() * 1.15F));
                                     com.mojang.blaze3d.vertex.VertexConsumer vc = buffer.m_6299_(RenderType.m_110502_());
                                     Matrix4f mat = poseStack.m_85850_().m_252922_();
                                     drawMechaBox(vc, mat, -0.38F, -0.12F, -0.45F, 0.76F, 0.24F, 0.55F, 255, 140, 0, 185);
                                     poseStack.m_85849_();
                        }
            }

             /**
              * Despite taking a width, height and depth, it emits four vertices forming only the
              * top face at y + h, spanning x to x + w and z to z + d, with an upward normal and
              * the fixed light value 15728880. Vertex order goes round the quad's edge: (x,z),
              * (x,z2), (x2,z2), (x2,z).
              */
             private static void drawMechaBox(com.mojang.blaze3d.vertex.VertexConsumer vc, Matrix4f mat, float x, float y, float z, float w, float h, float d, int r, int g, int b, int a) {
                         float x2 = x + w;
                         float y2 = y + h;
                         float z2 = z + d;
                         vc.m_252986_(mat, x, y2, z).m_6122_(r, g, b, a).m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
                         vc.m_252986_(mat, x, y2, z2).m_6122_(r, g, b, a).m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
                         vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
                         vc.m_252986_(mat, x2, y2, z).m_6122_(r, g, b, a).m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
            }

             private void renderPlatformSaddle3DIfEquipped(T entity, float yaw, float partialTick, PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffer, int light) {
                         // The saddle shows when the persistent "MesozoicPlatformSaddle" flag is
                         // set, or when a saddled companion belongs to one of four large species;
                         // any other species needs the flag.
                         boolean hasPlatform = entity.getPersistentData().m_128471_("MesozoicPlatformSaddle") || (entity.companion() != null && entity.companion().saddled() && (entity.getSpecies() == DinosaurSpecies.BRACHIOSAURUS || entity.getSpecies() == DinosaurSpecies.DIPLODOCUS || entity.getSpecies() == DinosaurSpecies.PARACERATHERIUM || entity.getSpecies() == DinosaurSpecies.PLESIOSAURUS));
                         // Skipped when m_6162_() is true, even with the flag set.
                         if (!hasPlatform || entity.m_6162_()) return;

                         // Mosasaurus and Basilosaurus use the aquatic saddle, but they can only
                         // reach this point through the persistent flag.
                         boolean isAquatic = entity.getSpecies() == DinosaurSpecies.PLESIOSAURUS || entity.getSpecies() == DinosaurSpecies.MOSASAURUS || entity.getSpecies() == DinosaurSpecies.BASILOSAURUS;
                         GltfModelHandle saddleHandle = isAquatic ? PLATFORM_SADDLE_AQUATIC_MODEL : PLATFORM_SADDLE_SAUROPOD_MODEL;
                         Optional<GltfBounds> saddleBoundsOpt = GltfApi.bounds(saddleHandle);
                         // Returning here while the saddle model loads also skips the block deck
                         // below.
                         if (saddleBoundsOpt.isEmpty()) return;

                         // Species heights are fixed values; any other species sits at 78% of
                         // m_20206_() with a floor of 1.50. Both paths are later multiplied by
                         // modelScale() so the saddle follows growth.
                         float backHeight = switch (entity.getSpecies()) {
                                     case BRACHIOSAURUS -> 6.45F;
                                     case DIPLODOCUS -> 3.65F;
                                     case PARACERATHERIUM -> 3.10F;
                                     case PLESIOSAURUS -> 0.95F;
                                     default -> Math.max(1.50F, entity.m_20206_() * 0.78F);
                        };
                         // The largest dimension of the saddle model is fitted to this span, in
                         // the same way createGroundedOptions fits the body.
                         float targetSpan = switch (entity.getSpecies()) {
                                     case BRACHIOSAURUS -> 3.4F;
                                     case DIPLODOCUS -> 2.8F;
                                     case PARACERATHERIUM -> 2.6F;
                                     case PLESIOSAURUS -> 2.0F;
                                     default -> 2.4F;
                        };

                         Quaternionf saddleRot = MesozoicClientUtils.getSleepRotation(entity, yaw, partialTick);
                         GltfRenderOptions saddleOpts = GltfPlacement.grounded(saddleBoundsOpt.get(), targetSpan, 0.0F, backHeight * entity.modelScale(), 0.0F, saddleRot);
                         GltfApi.renderBuffered(saddleHandle, new GltfRenderContext(poseStack, buffer, light, OverlayTexture.f_118083_, saddleOpts));

                         // The deck is drawn only when "MesozoicPlatformDeck" is stored as a tag
                         // of type id 9.
                         if (entity.getPersistentData().m_128425_("MesozoicPlatformDeck", 9)) {
                                     PlatformDeck deck = PlatformDeck.fromEntity(entity);
                                     net.minecraft.client.renderer.block.BlockRenderDispatcher blockRenderer = net.minecraft.client.Minecraft.m_91087_().m_91289_();
                                     poseStack.m_85836_();
                                     poseStack.m_252781_(saddleRot);
                                     // The deck starts 0.55 above the saddle height, both scaled
                                     // by modelScale(), and each block is shrunk to 0.38 of full
                                     // size.
                                     poseStack.m_252880_(0.0F, (backHeight + 0.55F) * entity.modelScale(), 0.0F);
                                     poseStack.m_85841_(0.38F, 0.38F, 0.38F);
                                     // Walks a 5 × 3 × 7 grid: x - 2 and z - 3 centre it on the
                                     // saddle (x -2..2, z -3..3, y 0..2), so at 0.38 scale the
                                     // deck covers about 1.9 by 2.66 units. Block states for which
                                     // m_60795_() is true are skipped, and each block gets its own
                                     // pose scope so offsets do not add up.
                                     for (int y = 0; y < 3; y++) {
                                                 for (int z = 0; z < 7; z++) {
                                                             for (int x = 0; x < 5; x++) {
                                                                         net.minecraft.world.level.block.state.BlockState st = deck.get(x, y, z);
                                                                         if (st.m_60795_()) continue;
                                                                         poseStack.m_85836_();
                                                                         poseStack.m_252880_(x - 2.0F, (float) y, z - 3.0F);
                                                                         blockRenderer.m_110912_(st, poseStack, buffer, light, OverlayTexture.f_118083_);
                                                                         poseStack.m_85849_();
                                                    }
                                       }
                            }
                                     poseStack.m_85849_();
                        }
            }

             /**
              * Returns options holding a uniform scale, the given rotation and a translation that
              * puts the model's bottom centre on the entity origin. Scale comes from a fixed
              * target span (aliens and listed species) or from modelScale() times the profile
              * multiplier, clamped when the result would be tiny or huge.
              */
             private GltfRenderOptions createGroundedOptions(T entity, GltfBounds bounds, Quaternionf rotation) {
                         Vector3f min = bounds.minimum();
                         // Each span has a floor of 0.001 so a model that is flat along one axis
                         // cannot cause a division by zero when maxSpan is used below.
                         Vector3f max = bounds.maximum(); float spanX = Math.max(0.001F, max.x - min.x);
                         float spanY = Math.max(0.001F, max.y - min.y);
                         float spanZ = Math.max(0.001F, max.z - min.z);
                         float maxSpan = Math.max(spanX, Math.max(spanY, spanZ)); SpeciesRenderTransform profile = SpeciesRenderTransform.forSpecies(entity.getSpecies()); float scale = entity.modelScale() * profile.scaleMultiplier();

                         int alienModelId = CrisprGeneticsSystem.getAlienModelId(entity);
                         // For aliens the largest model dimension is fitted to a span chosen by
                         // id, ignoring modelScale() and the species profile; any id not listed
                         // uses 3.6.
                         if (alienModelId > 0) {
                                     float targetSpan = switch (alienModelId) {
                                                 case 1 -> 3.0F;
                                                 case 2 -> 3.6F;
                                                 case 3 -> 4.2F;
                                                 case 4 -> 4.8F;
                                                 case 5 -> 3.6F;
                                                 case 6 -> 3.9F;
                                                 case 7 -> 5.0F;
                                                 default -> 3.6F;
                                    };

                                     // ---- Escala por tier de evolução (baseada no HP) ----
                                     // tier 1: juvenil (tamanho base)
                                     // tier 2: adulto   240 HP  (~42% maior)
                                     // tier 3: mega boss 700 HP (~85% maior que base)
                                     int alienTier = entity.getPersistentData().m_128451_("MesozoicAlienTier");
                                     // Tier wins when set, otherwise m_21233_() decides: 700 or
                                     // more gives ×1.85, 240 or more gives ×1.42. Example: id 7
                                     // with m_21233_() of 700 gives 5.0 × 1.85 = 9.25, and 4.1625
                                     // after the 0.45 factor when m_6162_() is true.
                                     if (alienTier >= 3 || entity.m_21233_() >= 700.0F) {
                                                 targetSpan *= 1.85F; // mega boss
                                    } else if (alienTier == 2 || entity.m_21233_() >= 240.0F) {
                                                 targetSpan *= 1.42F; // adulto
                                    }
                                     // tier 1 / juvenil: tamanho base sem multiplicador

                                     if (entity.m_6162_()) targetSpan *= 0.45F;
                                     scale = targetSpan / maxSpan;
                        } else {
                                     // Listed species are sized to a fixed adult span; 0.42 of it
                                     // applies when m_6162_() is true, ignoring modelScale().
                                     // Example: Triceratops with a model maxSpan of 3.4 gets scale
                                     // 6.8 / 3.4 = 2.0, or 0.84 at the reduced ratio.
                                     float targetAdultSpan = switch (entity.getSpecies()) {
                                                 case SPINORAPTOR -> 4.8F;
                                                 case INDORAPTOR -> 5.0F;
                                                 case DISTORTUS_REX -> 9.8F;
                                                 case INDOMINUS_REX -> 9.4F;
                                                 case SCORPIOS_REX -> 5.6F;
                                                 case STEGOCERATOPS -> 6.6F;
                                                 case PTERANODON -> 6.2F;
                                                 case DILOPHOSAURUS -> 4.0F;
                                                 case ALLOSAURUS -> 8.2F;
                                                 case ANHANGUERA -> 4.5F;
                                                 case TRICERATOPS -> 6.8F;
                                                 case MESOHIPPUS -> 1.8F;
                                                 case MEGANEURA -> 1.6F;
                                                 case KENTROSAURUS -> 5.4F;
                                                 case GIGANTOPITHECUS -> 3.3F;
                                                 case MOSASAURUS -> 13.5F;
                                                 default -> -1.0F;
                                    };
                                     if (targetAdultSpan > 0.0F) {
                                                 float growthRatio = entity.m_6162_() ? 0.42F : 1.0F;
                                                 scale = targetAdultSpan * growthRatio / maxSpan;
                                    } else {
                                                 // Other species keep the modelScale() × profile
                                                 // scale unless the result spans under 0.85 or over
                                                 // 26 units, which forces a set span instead.
                                                 // Example: maxSpan 0.5 at scale 1 gives 0.5, so the
                                                 // scale becomes 2.8 / 0.5 = 5.6 (or 1.2 / 0.5 = 2.4
                                                 // when m_6162_() is true).
                                                 float visualSpan = maxSpan * scale;
                                                 if (visualSpan < 0.85F) {
                                                             float target = entity.m_6162_() ? 1.2F : 2.8F;
                                                             scale = target / maxSpan;
                                                } else if (visualSpan > 26.0F) {
                                                             float target = entity.m_6162_() ? 4.5F : 10.5F;
                                                             scale = target / maxSpan;
                                                }
                                    }
                        }

                         // The anchor is the bottom centre of the bounds. Scaling by -scale and
                         // rotating moves it onto the origin, then the profile offset is added
                         // unscaled and unrotated. Example: an anchor at (0, -1, 0) with scale 2
                         // and no rotation gives a translation of (0, 2, 0), lifting the model's
                         // feet to the origin.
                         Vector3f anchor = new Vector3f((min.x + max.x) * 0.5F, min.y, (min.z + max.z) * 0.5F);
                         Vector3f translation = anchor.mul(-scale).rotate(rotation).add(
                                     (float) profile.translation().f_82479_,
                                     (float) profile.translation().f_82480_,
                                     (float) profile.translation().f_82481_);
                         return GltfRenderOptions.DEFAULT.withTransform(translation, rotation, new Vector3f(scale));
            }

             /**
              * Maps the entity's requested animation to a clip name present in the model, or
              * returns null when none fits or the model has no clips. Positive f_20919_ requests
              * "death"; an idle request is upgraded from limb speed and horizontal velocity. Name
              * aliases are tried next, then an exact match, a case-insensitive substring match,
              * "idle", and finally the only clip of a single-clip model while moving.
              */
             private String resolveAnimation(T entity, GltfModelHandle handle) {
                         List<String> clips = GltfApi.animationNames(handle);
                         if (clips == null || clips.isEmpty()) return null;
                         String clip = entity.f_20919_ > 0 ? "death" : entity.animationName();
                         if (clip.equals("idle")) {
                                     float limbSpeed = entity.f_267362_.m_267731_(); double horizVelSqr = entity.m_20184_().m_165925_();
                                     // Limb speed over 0.45 or squared horizontal speed over 0.035
                                     // gives "run"; over 0.03 or 0.0005 gives "walk"; otherwise
                                     // "idle" stays.
                                     if (limbSpeed > 0.45F || horizVelSqr > 0.035) clip = "run";
                                     else if (limbSpeed > 0.03F || horizVelSqr > 0.0005) clip = "walk";
                        }
                         // These three species request "defend" in place of "attack"; the swap
                         // happens before the alias checks, so "bite" is never chosen for them.
                         if ((entity.getSpecies() == DinosaurSpecies.PLATEOSAURUS || entity.getSpecies() == DinosaurSpecies.PARACERATHERIUM || entity.getSpecies() == DinosaurSpecies.MESOHIPPUS) && clip.equals("attack")) clip = "defend";
                         if (clip.equals("sleep") && clips.contains("rest")) clip = "rest";
                         if (clip.equals("attack") && clips.contains("bite")) return "bite";
                         // Models with a "swimming" clip use it for every kind of movement, ahead
                         // of any exact "walk" or "run" clip.
                         if ((clip.equals("walk") || clip.equals("run") || clip.equals("swim")) && clips.contains("swimming")) return "swimming";
                         if (clip.equals("idle") && clips.contains("circling")) return "circling";
                         if (clips.contains(clip)) return clip;
                         if ((clip.equals("walk") || clip.equals("run")) && clips.contains("Animation")) return "Animation";
                         String lowerWanted = clip.toLowerCase(java.util.Locale.ROOT);
                         // Returns the first clip, in the model's list order, whose lowercased
                         // name contains the wanted name; "walk" would match a clip named
                         // "Armature|Walk_Cycle".
                         for (String candidate : clips) if (candidate.toLowerCase(java.util.Locale.ROOT).contains(lowerWanted)) return candidate;
                         if (clips.contains("idle")) return "idle";
                         // A model with exactly one clip plays it only while moving; when still
                         // and without "idle", no clip is used.
                         if (entity.m_20184_().m_165925_() > 0.001 && clips.size() == 1) return clips.iterator().next();
                         return null;
            }

             @Override
             public boolean m_5523_(T entity, Frustum frustum, double x, double y, double z) {
                         if (entity.huntVisual() > 0) return MinibossGltfPresentation.shouldRender(entity, frustum, x, y, z);
                         double maxDist = Config.faunaRenderDistance * 1.15;
                         if (entity.m_20275_(x, y, z) > maxDist * maxDist) return false;
                         AABB box = entity.m_20191_().m_82400_(0.5);
                         if (!frustum.m_113029_(box)) return false;
                         return super.m_5523_(entity, frustum, x, y, z);
            }

             @Override
             public ResourceLocation m_5478_(T entity) {
                         return TextureAtlas.f_118259_;
            }
}
