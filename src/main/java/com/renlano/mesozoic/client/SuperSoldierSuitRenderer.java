package com.renlano.mesozoic.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renlano.mesozoic.item.AdvancedChronoWeaponItem;
import com.renlano.mesozoic.item.CattleProdItem;
import com.renlano.mesozoic.item.IronChronoMarkSuitItem;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;
import com.renlano.mesozoic.item.NetGunItem;
import com.renlano.mesozoic.item.PrimitiveWeaponItem;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.item.TranquilizerRifleItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfLodGroup;
import me.danialisntcool.gltfapi.api.client.GltfLodLevel;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfNodeRotationOffsets;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-only renderer that swaps the vanilla player body for a glTF suit model while a
 * SuperSoldierSuitItem is worn in the chest slot. It also plays a 50-tick entry sequence and
 * replaces the empty main-hand first-person arm.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public class SuperSoldierSuitRenderer {
    private static final GltfModelHandle SUIT_MODEL = GltfApi.model(ResourceLocation.fromNamespaceAndPath(
            "mesozoic", "models/gltf/armor/runtime/super_soldier_suit_animated.glb"));
    private static final GltfModelHandle SUIT_FALLBACK_MODEL = GltfApi.model(ResourceLocation.fromNamespaceAndPath(
            "mesozoic", "models/gltf/armor/runtime/super_soldier_suit.glb"));
    private static final GltfModelHandle IRON_CHRONO_SUIT_MODEL = GltfApi.model(ResourceLocation.fromNamespaceAndPath(
            "mesozoic", "models/gltf/armor/runtime/iron_chrono_mark_suit.glb"));
    /**
     * LOD levels are selected by camera distance in blocks: full detail, then lod1 and lod2.
     */
    private static final GltfLodGroup SUIT_LOD = new GltfLodGroup(List.of(
            new GltfLodLevel(24.0F, SUIT_MODEL),
            new GltfLodLevel(64.0F, GltfApi.model(ResourceLocation.fromNamespaceAndPath(
                    "mesozoic", "models/gltf/armor/runtime/super_soldier_suit_lod1.glb"))),
            new GltfLodLevel(128.0F, GltfApi.model(ResourceLocation.fromNamespaceAndPath(
                    "mesozoic", "models/gltf/armor/runtime/super_soldier_suit_lod2.glb")))
    ));

    /**
     * Game tick at which each player's entry sequence began, keyed by UUID. Entries are removed
     * together with CLIENT_WEARING_SUIT.
     */
    private static final Map<UUID, Long> CLIENT_ENTER_START_TICK = new HashMap<>();
    private static final Set<UUID> CLIENT_WEARING_SUIT = new HashSet<>();
    /**
     * Players whose pose was pushed in onRenderPlayerPre and still needs popping in
     * onRenderPlayerPost.
     */
    private static final Set<UUID> STEP_IN_POSED_PLAYERS = new HashSet<>();

    /** Progress (0..1) of the 50-tick suit entry sequence; 1.0 when not entering. */
    public static float getSuitEnterProgress(Player player, ItemStack suit, float partialTick) {
        if (player == null || suit.isEmpty() || !(suit.getItem() instanceof SuperSoldierSuitItem) || player.level() == null) {
            return 1.0F;
        }
        long now = player.level().getGameTime();
        UUID id = player.getUUID();
        // Calling this also registers the player as wearing the suit. A render that happens before
        // the next client tick therefore starts the sequence too.
        if (!CLIENT_WEARING_SUIT.contains(id)) {
            CLIENT_WEARING_SUIT.add(id);
            CLIENT_ENTER_START_TICK.put(id, now);
        }
        // The -1000 default puts the start far in the past, so elapsed is at least 50 and progress
        // reads 1.0.
        long start = CLIENT_ENTER_START_TICK.getOrDefault(id, -1000L);
        if (suit.hasTag() && suit.getTag().contains("SuitEnterStartTick")) {
            long nbtStart = suit.getTag().getLong("SuitEnterStartTick");
            // A start tick from the item's NBT is used only if it is not in the future and at most
            // 60 ticks old. Taking the max keeps the later of the client-tracked and NBT starts,
            // so a fresh entry restarts the sequence.
            if (now >= nbtStart && now - nbtStart <= 60L) {
                start = Math.max(start, nbtStart);
                CLIENT_ENTER_START_TICK.put(id, start);
            }
        }
        // Example: start 1000, now 1020, partialTick 0.5 gives 20.5 / 50 = 0.41.
        float elapsed = (float) (now - start) + partialTick;
        if (elapsed < 0.0F || elapsed >= 50.0F) {
            return 1.0F;
        }
        return Mth.clamp(elapsed / 50.0F, 0.0F, 1.0F);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only runs once per tick, at the END phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // With no level loaded, per-player entry state is dropped so a later world starts clean.
        if (mc.level == null) {
            CLIENT_WEARING_SUIT.clear();
            CLIENT_ENTER_START_TICK.clear();
            return;
        }
        for (Player p : mc.level.players()) {
            ItemStack chest = p.getItemBySlot(EquipmentSlot.CHEST);
            boolean wearing = chest.getItem() instanceof SuperSoldierSuitItem;
            UUID id = p.getUUID();
            // A player who newly starts wearing the suit begins the entry sequence at the current
            // game time. Taking the suit off clears it, so the next equip plays the sequence
            // again.
            if (wearing && !CLIENT_WEARING_SUIT.contains(id)) {
                CLIENT_WEARING_SUIT.add(id);
                CLIENT_ENTER_START_TICK.put(id, mc.level.getGameTime());
            } else if (!wearing && CLIENT_WEARING_SUIT.contains(id)) {
                CLIENT_WEARING_SUIT.remove(id);
                CLIENT_ENTER_START_TICK.remove(id);
            }
        }
    }

        @SubscribeEvent
        public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
            Player player = event.getEntity();
            ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
            boolean isIronMark = chest.getItem() instanceof IronChronoMarkSuitItem;
            GltfModelHandle activeSuit = (isIronMark && GltfApi.bounds(IRON_CHRONO_SUIT_MODEL).isPresent())
                ? IRON_CHRONO_SUIT_MODEL
                : (GltfApi.bounds(SUIT_MODEL).isPresent() ? SUIT_MODEL : SUIT_FALLBACK_MODEL);
            // If no suit model is loaded, return before hiding anything, so the vanilla player
            // still renders instead of nothing.
            if (!(chest.getItem() instanceof SuperSoldierSuitItem) || GltfApi.bounds(activeSuit).isEmpty()) {
                return;
            }

            float enterProgress = getSuitEnterProgress(player, chest, event.getPartialTick());
            PlayerRenderer renderer = (PlayerRenderer) event.getRenderer();
            PlayerModel<AbstractClientPlayer> model = renderer.getModel();

            // For the first 40% of the entry sequence the vanilla body stays visible and slides
            // into place. After that it is hidden and only the glTF suit drawn in the Post event
            // is seen.
            if (enterProgress < 0.4F) {
                model.setAllVisible(true);
                float phase1 = enterProgress / 0.4F;
                float ease = phase1 * phase1 * (3.0F - 2.0F * phase1);
                float bodyYaw = Mth.rotLerp(event.getPartialTick(), player.yBodyRotO, player.yBodyRot);
                float rad = bodyYaw * ((float) Math.PI / 180F);
                // The offset starts at 0.38 blocks along the body's facing direction and eases to
                // 0 with smoothstep. For example, phase1 = 0.5 gives ease 0.5 and an offset of
                // 0.19.
                float stepDist = (1.0F - ease) * 0.38F;
                // One full sine period over the step-in. The max(0, …) below keeps only the upward
                // half, so the body never dips below the ground.
                float stepBounce = Mth.sin(phase1 * (float) Math.PI * 2.0F) * 0.04F;
                // This push is balanced only by the pop in onRenderPlayerPost. The UUID added just
                // below is what tells Post to pop.
                event.getPoseStack().pushPose();
                event.getPoseStack().translate(
                        -Mth.sin(rad) * stepDist,
                        Math.max(0.0F, stepBounce),
                        Mth.cos(rad) * stepDist);
                STEP_IN_POSED_PLAYERS.add(player.getUUID());
            } else {
                model.setAllVisible(false);
            }
        }

        @SubscribeEvent
        public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
            Player player = event.getEntity();
            // This pop must run before any early return below. It undoes the pushPose from
            // onRenderPlayerPre, and the set records whether that push happened. Pre and Post then
            // stay paired even if the entry progress crosses 0.4 between the two events.
            if (STEP_IN_POSED_PLAYERS.remove(player.getUUID())) {
                event.getPoseStack().popPose();
            }
            ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
            if (!(chest.getItem() instanceof SuperSoldierSuitItem)) {
                return;
            }

            PlayerRenderer renderer = (PlayerRenderer) event.getRenderer();
            PlayerModel<AbstractClientPlayer> model = renderer.getModel();
            // The model instance belongs to the shared PlayerRenderer and is reused for the next
            // player drawn. Visibility hidden in the Pre event has to be restored here, or other
            // players would render without a body.
            model.setAllVisible(true);

            PoseStack poseStack = event.getPoseStack();
            MultiBufferSource buffer = event.getMultiBufferSource();
            int packedLight = event.getPackedLight();
            float partialTick = event.getPartialTick();

            boolean flight = SuperSoldierSuitItem.isFlightActive(chest);
            boolean mach = SuperSoldierSuitItem.isMachMode(chest);
            boolean ascend = player.getPersistentData().getBoolean("SuitAscend");
            boolean descend = player.getPersistentData().getBoolean("SuitDescend");
            boolean forward = player.getPersistentData().getBoolean("SuitForward");
            boolean boost = player.getPersistentData().getBoolean("SuitBoost");
            float enterProgress = getSuitEnterProgress(player, chest, partialTick);
            boolean enteringSuit = enterProgress < 1.0F;

            // Spark spiral every second tick during entry. The spiral climbs 1.4 blocks over the
            // sequence and widens from 0.65 to 0.95 blocks after 72% progress.
            if (enteringSuit && player.level().isClientSide && player.tickCount % 2 == 0) {
                double angle = (player.tickCount + partialTick) * 0.45;
                double radius = enterProgress < 0.72F ? 0.65 : 0.95;
                player.level().addParticle(ParticleTypes.ELECTRIC_SPARK,
                        player.getX() + Math.cos(angle) * radius,
                        player.getY() + 0.3 + enterProgress * 1.4,
                        player.getZ() + Math.sin(angle) * radius,
                        0, 0.04, 0);
            }

            if (flight && player.level().isClientSide) {
                if (mach || boost) {
                    player.level().addParticle(ParticleTypes.FLAME, player.getX(), player.getY() + 0.5, player.getZ(), 0, -0.2, 0);
                    player.level().addParticle(ParticleTypes.SMOKE, player.getX(), player.getY() + 0.5, player.getZ(), 0, -0.1, 0);
                    if (mach) {
                        player.level().addParticle(ParticleTypes.SONIC_BOOM, player.getX(), player.getY() + 1.0, player.getZ(), 0, 0, 0);
                    }
                } else if (ascend || forward) {
                    player.level().addParticle(ParticleTypes.FLAME, player.getX(), player.getY() + 0.5, player.getZ(), 0, -0.1, 0);
                } else if (!descend && player.tickCount % 2 == 0) {
                    player.level().addParticle(ParticleTypes.SMOKE, player.getX(), player.getY() + 0.5, player.getZ(), 0, -0.05, 0);
                }
            }

            // Skip the model beyond 128 blocks (squared distance)
            double distance = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().distanceToSqr(player.position());
            // 16384 is 128 squared, which matches the farthest LOD level.
            if (distance > 16384.0) {
                return;
            }

            boolean isIronMark = chest.getItem() instanceof IronChronoMarkSuitItem;
            // The Iron Mark model bypasses the LOD group. Everything else picks a level by the
            // real (square-rooted) distance against the 24, 64 and 128 block thresholds.
            GltfModelHandle handle = (isIronMark && GltfApi.bounds(IRON_CHRONO_SUIT_MODEL).isPresent())
                    ? IRON_CHRONO_SUIT_MODEL
                    : SUIT_LOD.select((float) Math.sqrt(distance));
            Optional<GltfBounds> boundsOpt = GltfApi.bounds(handle);
            // If the selected LOD file is not loaded, fall back to the full model, then to the
            // static fallback model.
            if (boundsOpt.isEmpty()) {
                handle = GltfApi.bounds(SUIT_MODEL).isPresent() ? SUIT_MODEL : SUIT_FALLBACK_MODEL;
                boundsOpt = GltfApi.bounds(handle);
            }
            if (boundsOpt.isEmpty()) {
                return;
            }

            GltfBounds bounds = boundsOpt.get();
            Vector3f min = bounds.minimum();
            Vector3f max = bounds.maximum();
            float sizeX = max.x - min.x;
            float sizeY = max.y - min.y;
            float sizeZ = max.z - min.z;
            float maxDim = Math.max(sizeX, Math.max(sizeY, sizeZ));
            // Degenerate bounds would divide by zero in the scale below.
            if (maxDim <= 0.0001F) {
                maxDim = 1.0F;
            }

            // Fits the largest bounds extent to 1.92 blocks. For example, a model 3.84 units tall
            // gets scale 0.5.
            float scale = 1.92F / maxDim;
            float centerX = (min.x + max.x) * 0.5F;
            float centerZ = (min.z + max.z) * 0.5F;

            poseStack.pushPose();
            try {
                float bodyYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
                // Body-yaw rotation comes first, so the step-in and flight tilts below are applied
                // in the body's own frame.
                poseStack.mulPose(Axis.YN.rotationDegrees(bodyYaw));
                if (enteringSuit && enterProgress < 0.4F) {
                    float phase1 = enterProgress / 0.4F;
                    float stepInDist = (1.0F - phase1) * -0.16F;
                    poseStack.translate(0.0F, 0.0F, stepInDist);
                }
                if (flight) {
                    float pitch = player.getXRot();
                    if (mach) {
                        // Translate up, rotate, translate back, so the tilt pivots about a point
                        // 0.9 blocks above the feet rather than about the feet.
                        poseStack.translate(0.0D, 0.9D, 0.0D);
                        // Pitch is damped by half so looking up or down only partly steers the
                        // prone pose.
                        poseStack.mulPose(Axis.XP.rotationDegrees(90.0F + (pitch * 0.5F)));
                        poseStack.translate(0.0D, -0.9D, 0.0D);
                    } else if (boost) {
                        poseStack.translate(0.0D, 0.9D, 0.0D);
                        poseStack.mulPose(Axis.XP.rotationDegrees(60.0F + (pitch * 0.4F)));
                        poseStack.translate(0.0D, -0.9D, 0.0D);
                    } else if (forward) {
                        poseStack.translate(0.0D, 0.9D, 0.0D);
                        poseStack.mulPose(Axis.XP.rotationDegrees(25.0F));
                        poseStack.translate(0.0D, -0.9D, 0.0D);
                    } else if (ascend) {
                        poseStack.translate(0.0D, 0.1D, 0.0D);
                    } else if (descend) {
                        poseStack.translate(0.0D, -0.1D, 0.0D);
                    } else {
                        float hoverOffset = Mth.sin((player.tickCount + partialTick) * 0.1F) * 0.05F;
                        poseStack.translate(0.0D, hoverOffset, 0.0D);
                    }
                } else if (player.isCrouching() && !enteringSuit) {
                    poseStack.translate(0.0F, -0.12F, 0.0F);
                }

                float headYaw = Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot) - bodyYaw;
                float headPitch = Mth.lerp(partialTick, player.xRotO, player.getXRot()) * ((float) Math.PI / 180F);
                headYaw *= ((float) Math.PI / 180F);

                Map<String, Quaternionf> nodes = buildSuitBoneTransforms(player, chest, model, headYaw, headPitch, partialTick, enterProgress, flight, mach, boost);
                Quaternionf rotation = new Quaternionf();
                // Centers the model on X and Z and puts its lowest point at the player's feet.
                Vector3f translation = new Vector3f(-centerX * scale, -min.y * scale, -centerZ * scale);
                translation.rotate(rotation);

                int renderLight = packedLight;
                long now = player.level().getGameTime();
                boolean activePower = false;
                if (chest.hasTag()) {
                    CompoundTag tag = chest.getTag();
                    activePower = tag.getLong("Active_FORTIFY") > now
                            || tag.getLong("Active_MATRIX") > now
                            || tag.getLong("Active_TACTICAL_VISION") > now
                            || tag.getLong("Active_LASER") > now;
                }
                // 15728880 is the packed maximum block and sky light (LightTexture.FULL_BRIGHT).
                // The suit is drawn unshaded while a power is active, in mach or boost, and in the
                // last 30% of the entry.
                if (activePower || mach || boost || (enteringSuit && enterProgress >= 0.7F)) {
                    renderLight = 15728880;
            }
            GltfRenderOptions options = GltfRenderOptions.DEFAULT
                .withTransform(translation, rotation, new Vector3f(scale))
                .withNodeRotationOffsets(rotationOffsets(nodes));
            // 2304 is 48 squared, so animation clips are only sampled within 48 blocks. Farther
            // away the model renders unanimated.
            if (distance < 2304.0) {
                List<String> animNames = GltfApi.animationNames(handle);
                String clip = selectSuitAnimationClip(player, enterProgress, flight);
                float animSeconds = computeClipTimeSeconds(player, clip, enterProgress, partialTick);
                if (animNames.contains(clip)) {
                    options = options.withAnimation(clip, animSeconds);
                } else if (enteringSuit && animNames.contains("phase_transition")) {
                    // The enter progress is scaled by 2.5, so the 50-tick sequence maps to 0 to
                    // 2.5 seconds of clip time.
                    options = options.withAnimation("phase_transition", enterProgress * 2.5f);
                }
            }
            GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, buffer, renderLight, OverlayTexture.NO_OVERLAY, options));
            } finally {
                poseStack.popPose();
            }
        }

        /**
         * Picks a clip by priority. Entry comes first, then death, hurt, melee swing, reload,
         * kneel, flight, run and walk, with idle as the default. The caller falls back when the
         * model lacks the named clip.
         */
        private static String selectSuitAnimationClip(Player player, float enterProgress, boolean flight) {
            if (enterProgress < 1.0F) {
                return "suit_enter";
            }
            if (!player.isAlive()) {
                return "death";
            }
            if (player.hurtTime > 4) {
                return "stagger";
            }
            ItemStack mainHand = player.getMainHandItem();
            boolean isRifle = mainHand.getItem() instanceof IsotopeAssaultRifleItem
                    || mainHand.getItem() instanceof AdvancedChronoWeaponItem
                    || mainHand.getItem() instanceof TranquilizerRifleItem
                    || mainHand.getItem() instanceof NetGunItem;
            // Rifles are excluded so firing animations do not trigger a punch clip.
            if (!isRifle && player.getAttackAnim(0.0F) > 0.05F) {
                return (!player.isSprinting() && player.onGround()) ? "melee_punch" : "heavy_melee";
            }
            if (mainHand.getItem() instanceof IsotopeAssaultRifleItem rifle
                    && IsotopeAssaultRifleItem.reloading(mainHand)) {
                return "reload";
            }
            if (mainHand.getItem() instanceof AdvancedChronoWeaponItem adv && adv.reloading(mainHand)) {
                return "reload";
            }
            float speed = (float) player.getDeltaMovement().horizontalDistance();
            // Kneel is checked before the flight check, so a crouching, nearly still player kneels
            // even in flight.
            if (player.isCrouching() && speed < 0.04F) {
                return "kneel";
            }
            if (flight) {
                return "idle_combat";
            }
            if (speed > 0.15F || (player.isSprinting() && speed > 0.06F)) {
                return "run";
            }
            if (speed > 0.02F || player.walkAnimation.speed() > 0.08F) {
                return "walk";
            }
            return isRifle ? "combat_alert" : "idle_combat";
        }

        /**
         * Maps the chosen clip to a time in seconds for sampling.
         */
        private static float computeClipTimeSeconds(Player player, String clip, float enterProgress, float partialTick) {
            if ("suit_enter".equals(clip)) {
                return enterProgress * 2.5f;
            }
            if ("melee_punch".equals(clip) || "heavy_melee".equals(clip)) {
                float atk = player.getAttackAnim(partialTick);
                // Attack progress from 0 to 1 is stretched to 1.75 s for heavy melee or 1.33 s for
                // a punch.
                return atk * ("heavy_melee".equals(clip) ? 1.75f : 1.33f);
            }
            if ("stagger".equals(clip)) {
                // hurtTime counts down, so this fraction rises from 0 to 1 over the hurt period.
                // The max(1, …) guards against a zero duration.
                float hurtFrac = 1.0f - (player.hurtTime / (float) Math.max(1, player.hurtDuration));
                return Mth.clamp(hurtFrac, 0f, 1f) * 1.0f;
            }
            if ("walk".equals(clip)) {
                // Walk cycle position drives the clip and wraps at 1.2 s. Run below wraps at 0.8
                // s.
                return player.walkAnimation.position(partialTick) * 0.16f % 1.2f;
            }
            if ("run".equals(clip)) {
                return player.walkAnimation.position(partialTick) * 0.14f % 0.8f;
            }
            // 0.05 s per tick matches real time at 20 ticks per second.
            return (player.tickCount + partialTick) * 0.05f;
        }

    /**
     * Copies every entry of the bone map into the offsets object the glTF renderer accepts.
     */
    private static GltfNodeRotationOffsets rotationOffsets(Map<String, Quaternionf> nodes) {
        GltfNodeRotationOffsets offsets = new GltfNodeRotationOffsets();
        nodes.forEach(offsets::set);
        return offsets;
    }

    /**
     * Builds per-bone rotation offsets keyed by glTF node name. During entry the scripted sequence
     * pose fully replaces the normal pose. Otherwise the bones follow the vanilla model's current
     * limb angles, overridden by weapon, flight and ability states.
     */
    private static Map<String, Quaternionf> buildSuitBoneTransforms(
            Player player,
            ItemStack suit,
            PlayerModel<AbstractClientPlayer> model,
            float headYaw,
            float headPitch,
            float partialTick,
            float enterProgress,
            boolean flight,
            boolean mach,
            boolean boost) {
        Map<String, Quaternionf> nodes = new HashMap<>();
        long now = player.level().getGameTime();

        if (enterProgress < 1.0F) {
            float openFactor;
            float lockSnap = 0.0F;
            float powerBrace = 0.0F;
            // Entry poses use three phases. Below 0.4 the suit is fully open. From 0.4 to 0.74 it
            // closes with smoothstep, while lockSnap peaks mid-way. From 0.74 to 1.0 powerBrace
            // rises and falls once.
            if (enterProgress < 0.4F) {
                openFactor = 1.0F;
            } else if (enterProgress < 0.74F) {
                float p = (enterProgress - 0.4F) / 0.34F;
                float ease = p * p * (3.0F - 2.0F * p);
                openFactor = 1.0F - ease;
                lockSnap = Mth.sin(p * (float) Math.PI);
            } else {
                openFactor = 0.0F;
                float p = (enterProgress - 0.74F) / 0.26F;
                powerBrace = Mth.sin(p * (float) Math.PI);
            }
            float helmetOpenPitch = -0.82F * openFactor + 0.14F * lockSnap - 0.1F * powerBrace;
            float helmetScanYaw = powerBrace * 0.18F * Mth.sin(enterProgress * (float) Math.PI * 6.0F);
            // The head follows the player's look only as the suit closes, scaled by (1 -
            // openFactor), so the open helmet does not track the camera.
            nodes.put("Head", new Quaternionf().rotationY(-headYaw * (1.0F - openFactor) + helmetScanYaw)
                    .rotateX(headPitch * (1.0F - openFactor) + helmetOpenPitch));
            float chestPitch = 0.24F * openFactor - 0.12F * lockSnap - 0.18F * powerBrace;
            nodes.put("Chest", new Quaternionf().rotationX(chestPitch));
            nodes.put("Spine", new Quaternionf().rotationX(chestPitch * 0.5F));
            float pauldronFlare = 0.68F * openFactor + 0.18F * powerBrace;
            nodes.put("Shoulder_L", new Quaternionf().rotationZ(-pauldronFlare));
            nodes.put("Shoulder_R", new Quaternionf().rotationZ(pauldronFlare));
            float armOpenPitch = 0.55F * openFactor - 0.48F * lockSnap - 0.42F * powerBrace;
            float armOpenRoll = 0.8F * openFactor - 0.25F * lockSnap + 0.3F * powerBrace;
            nodes.put("UpperArm_L", new Quaternionf().rotationX(armOpenPitch).rotateZ(-armOpenRoll));
            nodes.put("UpperArm_R", new Quaternionf().rotationX(armOpenPitch).rotateZ(armOpenRoll));
            float elbowBend = -0.45F * openFactor - 0.85F * lockSnap - 0.9F * powerBrace;
            nodes.put("LowerArm_L", new Quaternionf().rotationX(elbowBend));
            nodes.put("LowerArm_R", new Quaternionf().rotationX(elbowBend));
            float legPitch = -0.15F * openFactor - 0.32F * powerBrace;
            float legRoll = 0.14F * openFactor;
            nodes.put("UpperLeg_L", new Quaternionf().rotationX(legPitch).rotateZ(-legRoll));
            nodes.put("UpperLeg_R", new Quaternionf().rotationX(legPitch).rotateZ(legRoll));
            float kneeBend = 0.26F * openFactor + 0.58F * powerBrace;
            nodes.put("LowerLeg_L", new Quaternionf().rotationX(kneeBend));
            nodes.put("LowerLeg_R", new Quaternionf().rotationX(kneeBend));
            // Returns early, so the damage jitter further down never applies during entry.
            return nodes;
        }

        nodes.put("Head", new Quaternionf().rotationY(-headYaw).rotateX(headPitch));

        float limbSwing = player.walkAnimation.position(partialTick);
        float limbSpeed = Math.min(1.0F, player.walkAnimation.speed(partialTick));
        float strideSin = Mth.sin(limbSwing * 0.6662F) * limbSpeed;
        float strideCos = Mth.cos(limbSwing * 0.6662F) * limbSpeed;
        ItemStack mainHand = player.getMainHandItem();
        boolean holdingRifle = mainHand.getItem() instanceof IsotopeAssaultRifleItem
            || mainHand.getItem() instanceof AdvancedChronoWeaponItem
            || mainHand.getItem() instanceof TranquilizerRifleItem
            || mainHand.getItem() instanceof NetGunItem;
        boolean holdingMelee = mainHand.getItem() instanceof PrimitiveWeaponItem
            || mainHand.getItem() instanceof CattleProdItem;
        float attackAnim = player.getAttackAnim(partialTick);
        float punchSin = Mth.sin(attackAnim * (float) Math.PI);
        float breath = Mth.sin((player.tickCount + partialTick) * 0.08F) * 0.035F;
        float sprintLean = player.isSprinting() && !flight ? -0.16F : 0.0F;
        float crouchLean = player.isCrouching() ? -0.22F : 0.0F;
        // model.body.yRot is subtracted so the suit torso does not repeat a twist the vanilla pose
        // already carries.
        float torsoTwistY = (-strideSin * 0.12F) + (punchSin * 0.38F) - model.body.yRot;
        float weaponRecoilPitch = 0.0F;
        if (holdingRifle) {
            weaponRecoilPitch = TranquilizerRifleClientEvents.recoilAmount(player, partialTick) * 0.14F;
        }

        nodes.put("Spine", new Quaternionf().rotationX((sprintLean + crouchLean + breath) * 0.45F).rotateY(torsoTwistY * 0.45F));
        nodes.put("Chest", new Quaternionf().rotationX((sprintLean + crouchLean + breath) * 0.55F + weaponRecoilPitch).rotateY(torsoTwistY * 0.55F));

        // Limb angles are read from the vanilla PlayerModel's current pose. Yaw is negated to
        // match the glTF bone axes.
        float leftArmPitch = model.leftArm.xRot;
        float leftArmRoll = model.leftArm.zRot;
        float leftArmYaw = -model.leftArm.yRot;
        float rightArmPitch = model.rightArm.xRot;
        float rightArmRoll = model.rightArm.zRot;
        float rightArmYaw = -model.rightArm.yRot;
        float leftElbowBend = -0.18F - Math.max(0.0F, -strideSin) * 0.35F;
        float rightElbowBend = -0.18F - Math.max(0.0F, strideSin) * 0.35F;
        // The branches set priority: rifle aim first, then an attack swing, then the mach or boost
        // streamline, then a melee weapon grip.
        if (holdingRifle) {
            float ads = RifleAdsController.getAds(partialTick);
            rightArmPitch = -0.95F - ads * 0.22F + headPitch * 0.65F + weaponRecoilPitch * 1.4F;
            rightArmYaw = -0.18F + headYaw * 0.35F;
            rightArmRoll = 0.12F;
            rightElbowBend = -0.68F - ads * 0.18F;
            leftArmPitch = -1.05F - ads * 0.18F + headPitch * 0.65F + weaponRecoilPitch * 1.2F;
            leftArmYaw = 0.48F + headYaw * 0.35F;
            leftArmRoll = -0.28F;
            leftElbowBend = -0.82F - ads * 0.12F;
        } else if (attackAnim > 0.001F) {
            rightArmPitch -= punchSin * 0.95F;
            rightArmYaw += punchSin * 0.25F;
            rightElbowBend = -0.65F * (1.0F - punchSin) - 0.1F;
        } else if (flight && (mach || boost)) {
            leftArmPitch = 0.35F;
            rightArmPitch = 0.35F;
            leftArmRoll = -0.18F;
            rightArmRoll = 0.18F;
            leftElbowBend = -0.12F;
            rightElbowBend = -0.12F;
        } else if (holdingMelee) {
            rightElbowBend = -0.42F;
        }

        // Active ability timers are compared against game time and override the arm pose chosen
        // above. The UNIBEAM/OMEGA pose also replaces the chest rotation.
        if (suit.hasTag()) {
            CompoundTag tag = suit.getTag();
            if (tag.getLong("Active_UNIBEAM") > now || tag.getLong("Active_OMEGA_REPULSOR") > now) {
                nodes.put("Chest", new Quaternionf().rotationX(-0.26F));
                leftArmPitch = -0.35F;
                rightArmPitch = -0.35F;
                leftArmRoll = -0.65F;
                rightArmRoll = 0.65F;
                leftElbowBend = -0.25F;
                rightElbowBend = -0.25F;
            } else if (tag.getLong("Active_LASER") > now
                    || tag.getLong("Active_MISSILE") > now
                    || tag.getLong("Active_GUNFIRE") > now
                    || tag.getLong("Active_NANO_SWARM") > now) {
                rightArmPitch = -1.35F + headPitch * 0.85F;
                rightArmYaw = headYaw * 0.5F;
                rightElbowBend = -0.15F;
                if (tag.getLong("Active_NANO_SWARM") > now) {
                    leftArmPitch = -1.35F + headPitch * 0.85F;
                    leftArmYaw = headYaw * 0.5F;
                    leftElbowBend = -0.15F;
                }
            }
        }

        // Only forward-raised arms (negative pitch) lift the pauldron, by 28% of the arm pitch.
        float leftPauldronLift = Math.min(0.0F, leftArmPitch) * 0.28F;
        float rightPauldronLift = Math.min(0.0F, rightArmPitch) * 0.28F;
        nodes.put("Shoulder_L", new Quaternionf().rotationZ(leftPauldronLift));
        nodes.put("Shoulder_R", new Quaternionf().rotationZ(-rightPauldronLift));

        nodes.put("UpperArm_L", new Quaternionf().rotationX(leftArmPitch).rotateZ(leftArmRoll).rotateY(leftArmYaw));
        nodes.put("UpperArm_R", new Quaternionf().rotationX(rightArmPitch).rotateZ(rightArmRoll).rotateY(rightArmYaw));
        nodes.put("LowerArm_L", new Quaternionf().rotationX(leftElbowBend));
        nodes.put("LowerArm_R", new Quaternionf().rotationX(rightElbowBend));

        float leftLegPitch = model.leftLeg.xRot;
        float rightLegPitch = model.rightLeg.xRot;
        float leftKneeBend = Math.max(0.0F, -strideCos + 0.2F) * 0.58F * limbSpeed;
        float rightKneeBend = Math.max(0.0F, strideCos + 0.2F) * 0.58F * limbSpeed;
        if (player.isCrouching() && !flight) {
            leftLegPitch -= 0.42F;
            rightLegPitch -= 0.42F;
            leftKneeBend += 0.78F;
            rightKneeBend += 0.78F;
        } else if (!player.onGround() && !flight) {
            leftLegPitch = -0.28F;
            rightLegPitch = 0.18F;
            leftKneeBend = 0.52F;
            rightKneeBend = 0.35F;
        } else if (flight) {
            leftLegPitch = 0.18F;
            rightLegPitch = 0.24F;
            leftKneeBend = 0.28F;
            rightKneeBend = 0.36F;
        }

        nodes.put("UpperLeg_L", new Quaternionf().rotationX(leftLegPitch).rotateZ(model.leftLeg.zRot));
        nodes.put("UpperLeg_R", new Quaternionf().rotationX(rightLegPitch).rotateZ(model.rightLeg.zRot));
        nodes.put("LowerLeg_L", new Quaternionf().rotationX(leftKneeBend));
        nodes.put("LowerLeg_R", new Quaternionf().rotationX(rightKneeBend));
        nodes.put("Foot_L", new Quaternionf().rotationX(-leftKneeBend * 0.35F));
        nodes.put("Foot_R", new Quaternionf().rotationX(-rightKneeBend * 0.35F));

        // Parts hit within the last 12 ticks, or below 45 integrity, get a small per-tick wobble
        // on top of their pose.
        SuperSoldierSuitItem.BodyPart recentHit = SuperSoldierSuitItem.getLastHitPart(suit, now, 12);
        for (SuperSoldierSuitItem.BodyPart part : SuperSoldierSuitItem.BodyPart.values()) {
            float integrity = SuperSoldierSuitItem.getPartIntegrity(suit, part);
            boolean hitSpark = part == recentHit;
            if (integrity < 45.0F || hitSpark) {
                // A fresh hit uses a fixed 0.08 rad. Otherwise the wobble grows as integrity
                // drops: 0 integrity gives 0.045 rad and 22.5 gives 0.0225.
                float severity = hitSpark ? 0.08F : ((45.0F - integrity) / 45.0F) * 0.045F;
                // Adding the ordinal shifts each part's phase so damaged parts do not shake in
                // step.
                float jx = Mth.sin((player.tickCount + partialTick) * 1.9F + part.ordinal()) * severity;
                float jz = Mth.cos((player.tickCount + partialTick) * 2.3F + part.ordinal()) * severity;
                Quaternionf existing = nodes.get(part.boneName);
                // The existing rotation is copied before adding the jitter. A bone with no pose
                // yet starts from identity.
                Quaternionf baseRot = existing != null ? new Quaternionf(existing) : new Quaternionf();
                baseRot.rotateX(jx).rotateZ(jz);
                nodes.put(part.boneName, baseRot);
            }
        }
        return nodes;
    }

    /**
     * Replaces the first-person arm only when the main hand is empty. During entry both gauntlets
     * are drawn. Afterwards only the player's main arm is drawn.
     */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.getInstance();
        AbstractClientPlayer player = mc.player;
        if (player == null || mc.options.hideGui) {
            return;
        }

        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (!(chest.getItem() instanceof SuperSoldierSuitItem)) {
            return;
        }

        float partialTick = event.getPartialTick();
        float enterProgress = getSuitEnterProgress(player, chest, partialTick);
        boolean isIronMark = chest.getItem() instanceof IronChronoMarkSuitItem;

        if (enterProgress < 1.0F && event.getHand() == InteractionHand.MAIN_HAND && event.getItemStack().isEmpty()) {
            // Cancelling stops vanilla from drawing its own arm on top of the gauntlets.
            event.setCanceled(true);
            renderFirstPersonSuitGauntlet(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(),
                    player, event.getSwingProgress(), enterProgress, true, isIronMark);
            renderFirstPersonSuitGauntlet(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(),
                    player, event.getSwingProgress(), enterProgress, false, isIronMark);
            return;
        }

        if (event.getHand() == InteractionHand.MAIN_HAND && event.getItemStack().isEmpty()) {
            event.setCanceled(true);
            boolean rightHand = player.getMainArm() == HumanoidArm.RIGHT;
            renderFirstPersonSuitGauntlet(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(),
                    player, event.getSwingProgress(), 1.0F, rightHand, isIronMark);
        }
    }

    /**
     * Draws one first-person gauntlet. It uses the model's dedicated arm scene when present, and
     * otherwise the vanilla arm moved into a gauntlet pose.
     */
    private static void renderFirstPersonSuitGauntlet(
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            AbstractClientPlayer player,
            float swingProgress,
            float enterProgress,
            boolean rightArm,
            boolean isIronMark) {
        Minecraft mc = Minecraft.getInstance();
        EntityRenderer<? super AbstractClientPlayer> renderer = mc.getEntityRenderDispatcher().getRenderer(player);
        if (!(renderer instanceof PlayerRenderer playerRenderer)) {
            return;
        }

        float side = rightArm ? 1.0F : -1.0F;
        poseStack.pushPose();
        try {
            float entrySlideX = 0.0F;
            float entrySlideY = 0.0F;
            float entryRoll = 0.0F;
            if (enterProgress < 1.0F) {
                // The slide-in runs from 15% to 80% of entry progress. For example, progress 0.475
                // gives p 0.5, ease 0.5, a 0.225 sideways offset and the peak 24° roll.
                float p = Mth.clamp((enterProgress - 0.15F) / 0.65F, 0.0F, 1.0F);
                float ease = p * p * (3.0F - 2.0F * p);
                entrySlideX = side * (1.0F - ease) * 0.45F;
                entrySlideY = -(1.0F - ease) * 0.38F;
                entryRoll = side * Mth.sin(p * (float) Math.PI) * 24.0F;
            }
            float swingSin = Mth.sin(swingProgress * (float) Math.PI);
            // The square root front-loads the swing, so the arm moves fastest at the start of the
            // punch.
            float swingSqrt = Mth.sin(Mth.sqrt(swingProgress) * (float) Math.PI);

            // Uses the full model, never a LOD level, because the arm is always close to the
            // camera.
            GltfModelHandle handle = (isIronMark && GltfApi.bounds(IRON_CHRONO_SUIT_MODEL).isPresent())
                    ? IRON_CHRONO_SUIT_MODEL
                    : SUIT_MODEL;
            String armScene = rightArm ? "FirstPersonRightArm" : "FirstPersonLeftArm";
            Optional<GltfBounds> boundsOpt = GltfApi.bounds(handle);
            // The glTF path needs both loaded bounds and a scene with the arm's name. Without them
            // the vanilla arm below is drawn instead.
            if (boundsOpt.isPresent() && GltfApi.sceneNames(handle).contains(armScene)) {
                GltfBounds b = boundsOpt.get();
                Vector3f min = b.minimum();
                Vector3f max = b.maximum();
                float maxDim = Math.max(max.x - min.x, Math.max(max.y - min.y, max.z - min.z));
                // The 0.001 floor avoids dividing by zero on degenerate bounds.
                float scale = 1.85F / Math.max(0.001F, maxDim);

                poseStack.translate(side * 0.38F + entrySlideX - side * swingSqrt * 0.24F,
                        -1.18F + entrySlideY + swingSin * 0.18F,
                        -0.62F - swingSqrt * 0.32F);
                poseStack.mulPose(Axis.YP.rotationDegrees(180.0F + side * (-18.0F + swingSin * 22.0F)));
                poseStack.mulPose(Axis.XP.rotationDegrees(-28.0F - swingSqrt * 32.0F));
                poseStack.mulPose(Axis.ZP.rotationDegrees(entryRoll));

                GltfNodeRotationOffsets armOffsets = new GltfNodeRotationOffsets();
                if (rightArm) {
                    armOffsets.set("UpperArm_R", new Quaternionf().rotationX(-0.95F - swingSqrt * 0.45F).rotateZ(0.28F));
                    armOffsets.set("LowerArm_R", new Quaternionf().rotationX(-0.55F + swingSin * 0.35F));
                } else {
                    armOffsets.set("UpperArm_L", new Quaternionf().rotationX(-0.95F - swingSqrt * 0.45F).rotateZ(-0.28F));
                    armOffsets.set("LowerArm_L", new Quaternionf().rotationX(-0.55F + swingSin * 0.35F));
                }

                // Full brightness during entry and always for the Iron Mark, matching the
                // third-person lighting rule.
                int renderLight = (enterProgress < 1.0F || isIronMark) ? 15728880 : packedLight;
                GltfRenderOptions options = GltfRenderOptions.DEFAULT
                        .withTransform(new Vector3f(0.0F, -min.y * scale, 0.0F), new Quaternionf(), new Vector3f(scale))
                        .withScene(armScene)
                        .withNodeRotationOffsets(armOffsets);
                GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, buffer, renderLight, OverlayTexture.NO_OVERLAY, options));
                return;
            }

            poseStack.translate(side * 0.56F + entrySlideX - side * swingSqrt * 0.22F,
                    -0.52F + entrySlideY + swingSin * 0.16F,
                    -0.72F - swingSqrt * 0.28F);
            poseStack.mulPose(Axis.YP.rotationDegrees(side * (45.0F - swingSin * 20.0F)));
            poseStack.mulPose(Axis.ZP.rotationDegrees(side * (-20.0F + swingSqrt * 15.0F) + entryRoll));
            poseStack.mulPose(Axis.XP.rotationDegrees(-65.0F - swingSqrt * 30.0F));
            poseStack.translate(side * -0.35F, 0.0F, 0.0F);
            // The vanilla arm path binds the player's skin texture before drawing the hand.
            RenderSystem.setShaderTexture(0, player.getSkinTextureLocation());

            int renderLight = (enterProgress < 1.0F || isIronMark) ? 15728880 : packedLight;
            if (rightArm) {
                playerRenderer.renderRightHand(poseStack, buffer, renderLight, player);
            } else {
                playerRenderer.renderLeftHand(poseStack, buffer, renderLight, player);
            }
        } finally {
            poseStack.popPose();
        }
    }
}
