/*
 * Draws a glTF suit model over players whose chest slot holds a SuperSoldierSuitItem, on the
 * client only, through Forge event handlers. A client tick handler and getSuitEnterProgress record
 * when each player started wearing the suit, which gives a 0..1 entry progress over 50 ticks that
 * drives the step-in sequence. onRenderPlayerPre shifts the vanilla pose early in that sequence,
 * and onRenderPlayerPost undoes the shift, spawns particles, picks a model, builds bone rotations
 * and an animation clip, then renders. onRenderHand replaces the empty main hand in first person
 * with suit gauntlets. The static UUID-keyed collections are shared by all these handlers.
 */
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
 * Registered on the Forge event bus for the client dist only. All members are static, so the
 * tracking state below is shared by every player this client renders.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public class SuperSoldierSuitRenderer {
    /**
     * Animated suit model, preferred whenever its bounds are available. It is also LOD level 0 in
     * SUIT_LOD and the only non-Iron model tried by the first-person gauntlet.
     */
    private static final GltfModelHandle SUIT_MODEL = GltfApi.model(new ResourceLocation(
            "mesozoic", "models/gltf/armor/runtime/super_soldier_suit_animated.glb"));
    /**
     * Used only when SUIT_MODEL reports no bounds.
     */
    private static final GltfModelHandle SUIT_FALLBACK_MODEL = GltfApi.model(new ResourceLocation(
            "mesozoic", "models/gltf/armor/runtime/super_soldier_suit.glb"));
    /**
     * Chosen only when the chest item is an IronChronoMarkSuitItem and this model's bounds are
     * present; in third person it bypasses the LOD group.
     */
    private static final GltfModelHandle IRON_CHRONO_SUIT_MODEL = GltfApi.model(new ResourceLocation(
            "mesozoic", "models/gltf/armor/runtime/iron_chrono_mark_suit.glb"));
    /**
     * onRenderPlayerPost passes select the camera distance in blocks, taken as the square root of
     * the squared distance; levels are keyed at 24, 64 and 128.
     */
    private static final GltfLodGroup SUIT_LOD = new GltfLodGroup(List.of(
            new GltfLodLevel(24.0F, SUIT_MODEL),
            new GltfLodLevel(64.0F, GltfApi.model(new ResourceLocation(
                    "mesozoic", "models/gltf/armor/runtime/super_soldier_suit_lod1.glb"))),
            new GltfLodLevel(128.0F, GltfApi.model(new ResourceLocation(
                    "mesozoic", "models/gltf/armor/runtime/super_soldier_suit_lod2.glb")))
    ));

    /**
     * Level time at which each player's entry sequence began; removed together with the
     * CLIENT_WEARING_SUIT entry when the suit comes off.
     */
    private static final Map<UUID, Long> CLIENT_ENTER_START_TICK = new HashMap<>();
    /**
     * Players this client already treats as wearing the suit. Membership means a start time is
     * already recorded, so later sightings do not restart the sequence.
     */
    private static final Set<UUID> CLIENT_WEARING_SUIT = new HashSet<>();
    /**
     * Players for whom onRenderPlayerPre opened an extra pose entry. onRenderPlayerPost removes
     * the UUID and closes the entry, so each open is closed exactly once.
     */
    private static final Set<UUID> STEP_IN_POSED_PLAYERS = new HashSet<>();
    /** Entity tick count at which particles were last spawned for each player. */
    private static final Map<UUID, Integer> LAST_PARTICLE_TICK = new HashMap<>();

    /** Progress (0..1) of the 50-tick suit entry sequence; 1.0 when not entering. */
    public static float getSuitEnterProgress(Player player, ItemStack suit, float partialTick) {
        // On any of these guards the sequence counts as finished. suit itself is not null-checked,
        // so callers must pass a stack.
        if (player == null || suit.m_41619_() || !(suit.m_41720_() instanceof SuperSoldierSuitItem) || player.m_9236_() == null) {
            return 1.0F;
        }
        // now is the level time reading; it is compared with stored start ticks and the 50-tick
        // window below.
        long now = player.m_9236_().m_46467_();
        UUID id = player.m_20148_();
        // The first sighting here starts the sequence at now, so rendering can begin it even
        // before onClientTick has seen the player.
        if (!CLIENT_WEARING_SUIT.contains(id)) {
            CLIENT_WEARING_SUIT.add(id);
            CLIENT_ENTER_START_TICK.put(id, now);
        }
        // With the put above the key is normally present; the -1000 default only matters if the
        // set and map disagree, and it pushes elapsed past 50 so progress is 1.0.
        long start = CLIENT_ENTER_START_TICK.getOrDefault(id, -1000L);
        // A SuitEnterStartTick stored on the stack is accepted only if it is not in the future and
        // at most 60 ticks old. Math.max means it can only move the start later. Example: local
        // start 100, NBT 130, now 140 gives start 130 and elapsed 10 plus partialTick.
        if (suit.m_41782_() && suit.m_41783_().m_128441_("SuitEnterStartTick")) {
            long nbtStart = suit.m_41783_().m_128454_("SuitEnterStartTick");
            if (now >= nbtStart && now - nbtStart <= 60L) {
                start = Math.max(start, nbtStart);
                CLIENT_ENTER_START_TICK.put(id, start);
            }
        }
        // Adding partialTick makes progress move smoothly between ticks. Example: elapsed 20.0
        // gives 0.4, the end of the step-in phase used by the render methods.
        float elapsed = (float) (now - start) + partialTick;
        if (elapsed < 0.0F || elapsed >= 50.0F) {
            return 1.0F;
        }
        return Mth.m_14036_(elapsed / 50.0F, 0.0F, 1.0F);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the bookkeeping runs once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded, the tracked state is dropped so UUIDs and start ticks from a
        // previous world do not carry over.
        if (mc.f_91073_ == null) {
            CLIENT_WEARING_SUIT.clear();
            CLIENT_ENTER_START_TICK.clear();
            LAST_PARTICLE_TICK.clear();
            return;
        }
        // Only transitions matter. Putting the suit on records a fresh start tick, and taking it
        // off forgets the player, so putting it back on replays the entry sequence.
        for (Player p : mc.f_91073_.m_6907_()) {
            ItemStack chest = p.m_6844_(EquipmentSlot.CHEST);
            boolean wearing = chest.m_41720_() instanceof SuperSoldierSuitItem;
            UUID id = p.m_20148_();
            if (wearing && !CLIENT_WEARING_SUIT.contains(id)) {
                CLIENT_WEARING_SUIT.add(id);
                CLIENT_ENTER_START_TICK.put(id, mc.f_91073_.m_46467_());
            } else if (!wearing && CLIENT_WEARING_SUIT.contains(id)) {
                CLIENT_WEARING_SUIT.remove(id);
                CLIENT_ENTER_START_TICK.remove(id);
            }
        }
    }

        @SubscribeEvent
        public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
            Player player = event.getEntity();
            ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
            boolean isIronMark = chest.m_41720_() instanceof IronChronoMarkSuitItem;
            // Same precedence as onRenderPlayerPost: Iron Chrono if loaded, else the animated
            // model, else the fallback. Here it only decides whether any suit model is ready; if
            // none is, the vanilla player renders untouched.
            GltfModelHandle activeSuit = (isIronMark && GltfApi.bounds(IRON_CHRONO_SUIT_MODEL).isPresent())
                ? IRON_CHRONO_SUIT_MODEL
                : (GltfApi.bounds(SUIT_MODEL).isPresent() ? SUIT_MODEL : SUIT_FALLBACK_MODEL);
            if (!(chest.m_41720_() instanceof SuperSoldierSuitItem) || GltfApi.bounds(activeSuit).isEmpty()) {
                return;
            }

            // Entry progress drives both the pose shift below and the model flag setting.
            float enterProgress = getSuitEnterProgress(player, chest, event.getPartialTick());
            PlayerRenderer renderer = (PlayerRenderer) event.getRenderer();
            PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();

            // During the first 40 percent of the entry (20 ticks) the whole player is shifted
            // along the body-yaw direction (-sin, cos). smoothstep ease = 3p² - 2p³ shrinks the
            // offset from 0.38 to 0. Example: progress 0.2 gives phase1 0.5, ease 0.5 and stepDist
            // 0.19. The bounce is one sine cycle of amplitude 0.04, clamped at zero so it only
            // lifts.
            if (enterProgress < 0.4F) {
                model.m_8009_(true);
                float phase1 = enterProgress / 0.4F;
                float ease = phase1 * phase1 * (3.0F - 2.0F * phase1);
                // Body yaw for this frame, interpolated with partialTick between the two yaw
                // fields, then converted to radians.
                float bodyYaw = Mth.m_14189_(event.getPartialTick(), player.f_20884_, player.f_20883_);
                float rad = bodyYaw * ((float) Math.PI / 180F);
                float stepDist = (1.0F - ease) * 0.38F;
                float stepBounce = Mth.m_14031_(phase1 * (float) Math.PI * 2.0F) * 0.04F;
                event.getPoseStack().m_85836_();
                event.getPoseStack().m_252880_(
                        -Mth.m_14031_(rad) * stepDist,
                        Math.max(0.0F, stepBounce),
                        Mth.m_14089_(rad) * stepDist);
                // Records that a pose entry was opened, so onRenderPlayerPost can close it after
                // the vanilla player has drawn.
                STEP_IN_POSED_PLAYERS.add(player.m_20148_());
            } else {
                // Past the step-in phase the model flag is set to false. onRenderPlayerPost sets
                // it back to true after deciding to draw the suit.
                model.m_8009_(false);
            }
        }

        @SubscribeEvent
        public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
            Player player = event.getEntity();
            // remove returns true only when Pre opened an entry. This keeps the stack balanced
            // even if the chest item changed between the two events.
            if (STEP_IN_POSED_PLAYERS.remove(player.m_20148_())) {
                event.getPoseStack().m_85849_();
            }
            ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
            if (!(chest.m_41720_() instanceof SuperSoldierSuitItem)) {
                return;
            }

            PlayerRenderer renderer = (PlayerRenderer) event.getRenderer();
            PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
            // Restores the flag that onRenderPlayerPre may have set to false.
            model.m_8009_(true);

            PoseStack poseStack = event.getPoseStack();
            MultiBufferSource buffer = event.getMultiBufferSource();
            int packedLight = event.getPackedLight();
            float partialTick = event.getPartialTick();

            boolean flight = SuperSoldierSuitItem.isFlightActive(chest);
            boolean mach = SuperSoldierSuitItem.isMachMode(chest);
            // Flight control flags are read from the player's persistent data and only choose
            // particle patterns and poses.
            boolean ascend = player.getPersistentData().m_128471_("SuitAscend");
            boolean descend = player.getPersistentData().m_128471_("SuitDescend");
            boolean forward = player.getPersistentData().m_128471_("SuitForward");
            boolean boost = player.getPersistentData().m_128471_("SuitBoost");
            float enterProgress = getSuitEnterProgress(player, chest, partialTick);
            boolean enteringSuit = enterProgress < 1.0F;

            // put returns the previous tick for this player. Render events fire every frame, but
            // this makes particles spawn at most once per entity tick.
            Integer lastParticleTick = LAST_PARTICLE_TICK.put(player.m_20148_(), player.f_19797_);
            boolean newParticleTick = lastParticleTick == null || lastParticleTick != player.f_19797_;
            // During entry, on even ticks, one particle orbits the player. The angle advances 0.9
            // rad per two ticks, the radius widens from 0.65 to 0.95 at progress 0.72, and the
            // height climbs from 0.3 to 1.7 blocks as progress goes from 0 to 1.
            if (newParticleTick && enteringSuit && player.m_9236_().f_46443_ && player.f_19797_ % 2 == 0) {
                double angle = (player.f_19797_ + partialTick) * 0.45;
                double radius = enterProgress < 0.72F ? 0.65 : 0.95;
                player.m_9236_().m_7106_(ParticleTypes.f_175830_,
                        player.m_20185_() + Math.cos(angle) * radius,
                        player.m_20186_() + 0.3 + enterProgress * 1.4,
                        player.m_20189_() + Math.sin(angle) * radius,
                        0, 0.04, 0);
            }

            // Flight exhaust. Mach or boost emits two downward particles, and mach adds a third at
            // chest height. Ascend or forward emits one. A plain hover emits a slow one on even
            // ticks, and descending emits none.
            if (newParticleTick && flight && player.m_9236_().f_46443_) {
                if (mach || boost) {
                    player.m_9236_().m_7106_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 0, -0.2, 0);
                    player.m_9236_().m_7106_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 0, -0.1, 0);
                    if (mach) {
                        player.m_9236_().m_7106_(ParticleTypes.f_235902_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 0, 0, 0);
                    }
                } else if (ascend || forward) {
                    player.m_9236_().m_7106_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 0, -0.1, 0);
                } else if (!descend && player.f_19797_ % 2 == 0) {
                    player.m_9236_().m_7106_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 0, -0.05, 0);
                }
            }

            // Skip the model beyond 128 blocks (squared distance)
            double distance = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82557_(player.m_20182_());
            if (distance > 16384.0) {
                return;
            }

            boolean isIronMark = chest.m_41720_() instanceof IronChronoMarkSuitItem;
            // Iron Chrono skips the LOD group. Other suits pick a level from the distance in
            // blocks, for example sqrt(1600) = 40.
            GltfModelHandle handle = (isIronMark && GltfApi.bounds(IRON_CHRONO_SUIT_MODEL).isPresent())
                    ? IRON_CHRONO_SUIT_MODEL
                    : SUIT_LOD.select((float) Math.sqrt(distance));
            // If the chosen level has no bounds yet, this falls back to the full model and then
            // the fallback. If even that has none, nothing is drawn.
            Optional<GltfBounds> boundsOpt = GltfApi.bounds(handle);
            if (boundsOpt.isEmpty()) {
                handle = GltfApi.bounds(SUIT_MODEL).isPresent() ? SUIT_MODEL : SUIT_FALLBACK_MODEL;
                boundsOpt = GltfApi.bounds(handle);
            }
            if (boundsOpt.isEmpty()) {
                return;
            }

            // The model is normalised so its largest extent becomes 1.92 units, with X/Z centred
            // and the lowest point at the feet. Example: a model 4 units tall gives scale 0.48. A
            // near-zero extent falls back to 1 so the division stays finite.
            GltfBounds bounds = boundsOpt.get();
            Vector3f min = bounds.minimum();
            Vector3f max = bounds.maximum();
            float sizeX = max.x - min.x;
            float sizeY = max.y - min.y;
            float sizeZ = max.z - min.z;
            float maxDim = Math.max(sizeX, Math.max(sizeY, sizeZ));
            if (maxDim <= 0.0001F) {
                maxDim = 1.0F;
            }

            float scale = 1.92F / maxDim;
            float centerX = (min.x + max.x) * 0.5F;
            float centerZ = (min.z + max.z) * 0.5F;

            // Every transform below sits inside this entry, and the finally block closes it even
            // if rendering throws.
            poseStack.m_85836_();
            try {
                float bodyYaw = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
                // Negative body yaw turns the model to face the way the body faces; later
                // translations happen in this rotated frame.
                poseStack.m_252781_(Axis.YN.rotationDegrees(bodyYaw));
                // During step-in the model slides from -0.16 to 0 on local Z, linearly with
                // phase1, unlike the eased vanilla shift in onRenderPlayerPre.
                if (enteringSuit && enterProgress < 0.4F) {
                    float phase1 = enterProgress / 0.4F;
                    float stepInDist = (1.0F - phase1) * -0.16F;
                    poseStack.m_252880_(0.0F, 0.0F, stepInDist);
                }
                // Tilted flight poses pivot 0.9 above the feet by translating up, rotating and
                // translating back. Mach leans 90 degrees plus half the pitch, boost 60 plus 0.4
                // of the pitch, forward a fixed 25. Ascend and descend shift 0.1. A plain hover
                // bobs ±0.05, with one cycle about every 63 ticks.
                if (flight) {
                    float pitch = player.m_146909_();
                    if (mach) {
                        poseStack.m_85837_(0.0D, 0.9D, 0.0D);
                        poseStack.m_252781_(Axis.XP.rotationDegrees(90.0F + (pitch * 0.5F)));
                        poseStack.m_85837_(0.0D, -0.9D, 0.0D);
                    } else if (boost) {
                        poseStack.m_85837_(0.0D, 0.9D, 0.0D);
                        poseStack.m_252781_(Axis.XP.rotationDegrees(60.0F + (pitch * 0.4F)));
                        poseStack.m_85837_(0.0D, -0.9D, 0.0D);
                    } else if (forward) {
                        poseStack.m_85837_(0.0D, 0.9D, 0.0D);
                        poseStack.m_252781_(Axis.XP.rotationDegrees(25.0F));
                        poseStack.m_85837_(0.0D, -0.9D, 0.0D);
                    } else if (ascend) {
                        poseStack.m_85837_(0.0D, 0.1D, 0.0D);
                    } else if (descend) {
                        poseStack.m_85837_(0.0D, -0.1D, 0.0D);
                    } else {
                        float hoverOffset = Mth.m_14031_((player.f_19797_ + partialTick) * 0.1F) * 0.05F;
                        poseStack.m_85837_(0.0D, hoverOffset, 0.0D);
                    }
                } else if (player.m_6047_() && !enteringSuit) {
                    poseStack.m_252880_(0.0F, -0.12F, 0.0F);
                }

                // Head yaw is taken relative to the body because the body yaw is already applied
                // to the whole stack. Both angles are converted to radians for the bone
                // quaternions.
                float headYaw = Mth.m_14189_(partialTick, player.f_20886_, player.f_20885_) - bodyYaw;
                float headPitch = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_()) * ((float) Math.PI / 180F);
                headYaw *= ((float) Math.PI / 180F);

                // Bone rotations are built from the same inputs the pose code above used, so the
                // two stay consistent.
                Map<String, Quaternionf> nodes = buildSuitBoneTransforms(player, chest, model, headYaw, headPitch, partialTick, enterProgress, flight, mach, boost);
                // The rotation is identity, so rotating the translation leaves it unchanged. The
                // translation is in scaled units and moves the bounds centre and floor to the
                // origin.
                Quaternionf rotation = new Quaternionf();
                Vector3f translation = new Vector3f(-centerX * scale, -min.y * scale, -centerZ * scale);
                translation.rotate(rotation);

                // The Active_* tags hold expiry times. The suit glows with a constant packed light
                // value instead of the world light while any listed power is active, in mach or
                // boost, or late in the entry at progress 0.7 or more.
                int renderLight = packedLight;
                long now = player.m_9236_().m_46467_();
                boolean activePower = false;
                if (chest.m_41782_()) {
                    CompoundTag tag = chest.m_41783_();
                    activePower = tag.m_128454_("Active_FORTIFY") > now
                            || tag.m_128454_("Active_MATRIX") > now
                            || tag.m_128454_("Active_TACTICAL_VISION") > now
                            || tag.m_128454_("Active_LASER") > now;
                }
                if (activePower || mach || boost || (enteringSuit && enterProgress >= 0.7F)) {
                    renderLight = 15728880;
            }
            // Options carry the normalising transform and the per-bone rotation offsets.
            GltfRenderOptions options = GltfRenderOptions.DEFAULT
                .withTransform(translation, rotation, new Vector3f(scale))
                .withNodeRotationOffsets(rotationOffsets(nodes));
            // Clips are only applied within 48 blocks (2304 is 48 squared). Farther away the model
            // shows only its static pose with bone offsets.
            if (distance < 2304.0) {
                List<String> animNames = GltfApi.animationNames(handle);
                String clip = selectSuitAnimationClip(player, enterProgress, flight);
                float animSeconds = computeClipTimeSeconds(player, clip, enterProgress, partialTick);
                // If the selected clip is missing from the model, the entry falls back to
                // phase_transition with the same 2.5-second mapping. Otherwise no animation is
                // set.
                if (animNames.contains(clip)) {
                    options = options.withAnimation(clip, animSeconds);
                } else if (enteringSuit && animNames.contains("phase_transition")) {
                    options = options.withAnimation("phase_transition", enterProgress * 2.5f);
                }
            }
            // Rendered with the default overlay and the light chosen above.
            GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, buffer, renderLight, OverlayTexture.f_118083_, options));
            } finally {
                poseStack.m_85849_();
            }
        }

        /**
         * Picks one clip by fixed priority: entry, then m_6084_ false, then f_20916_ above 4, then
         * melee, reload, kneel, flight, run, walk and idle. Reordering the checks changes which
         * clip wins. For example, a crouching player who is attacking gets a melee clip, not
         * kneel.
         */
        private static String selectSuitAnimationClip(Player player, float enterProgress, boolean flight) {
            if (enterProgress < 1.0F) {
                return "suit_enter";
            }
            if (!player.m_6084_()) {
                return "death";
            }
            if (player.f_20916_ > 4) {
                return "stagger";
            }
            ItemStack mainHand = player.m_21205_();
            // Rifle-type items block the melee clips and choose combat_alert over idle_combat.
            boolean isRifle = mainHand.m_41720_() instanceof IsotopeAssaultRifleItem
                    || mainHand.m_41720_() instanceof AdvancedChronoWeaponItem
                    || mainHand.m_41720_() instanceof TranquilizerRifleItem
                    || mainHand.m_41720_() instanceof NetGunItem;
            // The attack value above 0.05 selects melee. The two movement flags then choose
            // between the light and heavy clip.
            if (!isRifle && player.m_21324_(0.0F) > 0.05F) {
                return (!player.m_20142_() && player.m_20096_()) ? "melee_punch" : "heavy_melee";
            }
            // Each weapon family reports reloading through its own check: a static one for the
            // assault rifle and an instance one for the chrono weapon.
            if (mainHand.m_41720_() instanceof IsotopeAssaultRifleItem rifle
                    && IsotopeAssaultRifleItem.reloading(mainHand)) {
                return "reload";
            }
            if (mainHand.m_41720_() instanceof AdvancedChronoWeaponItem adv && adv.reloading(mainHand)) {
                return "reload";
            }
            // Thresholds on the velocity reading: kneel below 0.04 in the m_6047_ state, run above
            // 0.15 (or 0.06 with m_20142_), walk above 0.02 or when the walk-animation value
            // exceeds 0.08.
            float speed = (float) player.m_20184_().m_165924_();
            if (player.m_6047_() && speed < 0.04F) {
                return "kneel";
            }
            if (flight) {
                return "idle_combat";
            }
            if (speed > 0.15F || (player.m_20142_() && speed > 0.06F)) {
                return "run";
            }
            if (speed > 0.02F || player.f_267362_.m_267731_() > 0.08F) {
                return "walk";
            }
            return isRifle ? "combat_alert" : "idle_combat";
        }

        /**
         * Maps the clip to a playback time in seconds. The entry runs from 0 to 2.5 s over the 50
         * ticks. Melee scales attack progress by 1.75 or 1.33. Idle-type clips advance 1 s every
         * 20 ticks and are never wrapped here.
         */
        private static float computeClipTimeSeconds(Player player, String clip, float enterProgress, float partialTick) {
            if ("suit_enter".equals(clip)) {
                return enterProgress * 2.5f;
            }
            if ("melee_punch".equals(clip) || "heavy_melee".equals(clip)) {
                float atk = player.m_21324_(partialTick);
                return atk * ("heavy_melee".equals(clip) ? 1.75f : 1.33f);
            }
            if ("stagger".equals(clip)) {
                // Stagger time is the fraction of f_20917_ already used up; max(1, ...) avoids
                // dividing by zero. Example: f_20916_ 5 of f_20917_ 10 gives 0.5 s.
                float hurtFrac = 1.0f - (player.f_20916_ / (float) Math.max(1, player.f_20917_));
                return Mth.m_14036_(hurtFrac, 0f, 1f) * 1.0f;
            }
            if ("walk".equals(clip)) {
                // Walk and run follow the limb-swing position and wrap at 1.2 s and 0.8 s, so the
                // cycles track footsteps rather than wall time.
                return player.f_267362_.m_267590_(partialTick) * 0.16f % 1.2f;
            }
            if ("run".equals(clip)) {
                return player.f_267362_.m_267590_(partialTick) * 0.14f % 0.8f;
            }
            return (player.f_19797_ + partialTick) * 0.05f;
        }

    /**
     * Copies every name-to-rotation entry into a fresh offsets object for the render options.
     */
    private static GltfNodeRotationOffsets rotationOffsets(Map<String, Quaternionf> nodes) {
        GltfNodeRotationOffsets offsets = new GltfNodeRotationOffsets();
        nodes.forEach(offsets::set);
        return offsets;
    }

    /**
     * Builds rotations keyed by bone name, applied as offsets to the suit's nodes. During the
     * entry sequence it returns scripted rotations only. Otherwise it combines vanilla limb
     * angles, stride, breathing, weapon and power poses, then adds jitter to damaged or freshly
     * hit parts.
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
        long now = player.m_9236_().m_46467_();

        // The entry has three phases. Below 0.4 the suit is fully open. From 0.4 to 0.74 it closes
        // with a smoothstep, and lockSnap peaks mid-close. Above 0.74 it is shut and powerBrace
        // gives one sine bump. Example: progress 0.57 gives p 0.5, openFactor 0.5 and lockSnap 1.
        if (enterProgress < 1.0F) {
            float openFactor;
            float lockSnap = 0.0F;
            float powerBrace = 0.0F;
            if (enterProgress < 0.4F) {
                openFactor = 1.0F;
            } else if (enterProgress < 0.74F) {
                float p = (enterProgress - 0.4F) / 0.34F;
                float ease = p * p * (3.0F - 2.0F * p);
                openFactor = 1.0F - ease;
                lockSnap = Mth.m_14031_(p * (float) Math.PI);
            } else {
                openFactor = 0.0F;
                float p = (enterProgress - 0.74F) / 0.26F;
                powerBrace = Mth.m_14031_(p * (float) Math.PI);
            }
            float helmetOpenPitch = -0.82F * openFactor + 0.14F * lockSnap - 0.1F * powerBrace;
            float helmetScanYaw = powerBrace * 0.18F * Mth.m_14031_(enterProgress * (float) Math.PI * 6.0F);
            // The head follows the player's look only in proportion to how closed the suit is, so
            // an open helmet ignores where the player looks.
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
            // The early return means damage jitter and weapon poses never apply during entry.
            return nodes;
        }

        nodes.put("Head", new Quaternionf().rotationY(-headYaw).rotateX(headPitch));

        // Stride uses the limb-swing position scaled by 0.6662, with amplitude limbSpeed capped at
        // 1, so a still player has zero stride.
        float limbSwing = player.f_267362_.m_267590_(partialTick);
        float limbSpeed = Math.min(1.0F, player.f_267362_.m_267711_(partialTick));
        float strideSin = Mth.m_14031_(limbSwing * 0.6662F) * limbSpeed;
        float strideCos = Mth.m_14089_(limbSwing * 0.6662F) * limbSpeed;
        ItemStack mainHand = player.m_21205_();
        boolean holdingRifle = mainHand.m_41720_() instanceof IsotopeAssaultRifleItem
            || mainHand.m_41720_() instanceof AdvancedChronoWeaponItem
            || mainHand.m_41720_() instanceof TranquilizerRifleItem
            || mainHand.m_41720_() instanceof NetGunItem;
        boolean holdingMelee = mainHand.m_41720_() instanceof PrimitiveWeaponItem
            || mainHand.m_41720_() instanceof CattleProdItem;
        float attackAnim = player.m_21324_(partialTick);
        float punchSin = Mth.m_14031_(attackAnim * (float) Math.PI);
        float breath = Mth.m_14031_((player.f_19797_ + partialTick) * 0.08F) * 0.035F;
        float sprintLean = player.m_20142_() && !flight ? -0.16F : 0.0F;
        float crouchLean = player.m_6047_() ? -0.22F : 0.0F;
        // The torso counter-twists against the stride, twists up to 0.38 rad on a punch, and
        // subtracts the vanilla body part's yaw.
        float torsoTwistY = (-strideSin * 0.12F) + (punchSin * 0.38F) - model.f_102810_.f_104204_;
        float weaponRecoilPitch = 0.0F;
        if (holdingRifle) {
            // Recoil comes from the tranquilizer rifle's client events for every rifle type, not
            // only that rifle.
            weaponRecoilPitch = TranquilizerRifleClientEvents.recoilAmount(player, partialTick) * 0.14F;
        }

        // Lean, breathing and twist are split 45/55 between spine and chest, so the upper body
        // carries slightly more. Only the chest takes recoil.
        nodes.put("Spine", new Quaternionf().rotationX((sprintLean + crouchLean + breath) * 0.45F).rotateY(torsoTwistY * 0.45F));
        nodes.put("Chest", new Quaternionf().rotationX((sprintLean + crouchLean + breath) * 0.55F + weaponRecoilPitch).rotateY(torsoTwistY * 0.55F));

        // Arm angles start from the vanilla PlayerModel arm parts, with yaw negated for the suit
        // rig.
        float leftArmPitch = model.f_102812_.f_104203_;
        float leftArmRoll = model.f_102812_.f_104205_;
        float leftArmYaw = -model.f_102812_.f_104204_;
        float rightArmPitch = model.f_102811_.f_104203_;
        float rightArmRoll = model.f_102811_.f_104205_;
        float rightArmYaw = -model.f_102811_.f_104204_;
        // Each elbow bends 0.18 at rest and up to 0.35 more on its arm's back swing of the stride.
        float leftElbowBend = -0.18F - Math.max(0.0F, -strideSin) * 0.35F;
        float rightElbowBend = -0.18F - Math.max(0.0F, strideSin) * 0.35F;
        // Only the first matching case applies: rifle aim, then an active attack, then fast
        // flight, then a melee item. Aiming raises both arms toward the gaze, following 65 percent
        // of head pitch, and aim-down-sights and recoil add extra lift.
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

        // Active powers override the arm poses above. Beam powers spread both arms and replace the
        // chest rotation outright, which drops its lean and recoil. Firing powers point the right
        // arm along the gaze, and nano swarm points both.
        if (suit.m_41782_()) {
            CompoundTag tag = suit.m_41783_();
            if (tag.m_128454_("Active_UNIBEAM") > now || tag.m_128454_("Active_OMEGA_REPULSOR") > now) {
                nodes.put("Chest", new Quaternionf().rotationX(-0.26F));
                leftArmPitch = -0.35F;
                rightArmPitch = -0.35F;
                leftArmRoll = -0.65F;
                rightArmRoll = 0.65F;
                leftElbowBend = -0.25F;
                rightElbowBend = -0.25F;
            } else if (tag.m_128454_("Active_LASER") > now
                    || tag.m_128454_("Active_MISSILE") > now
                    || tag.m_128454_("Active_GUNFIRE") > now
                    || tag.m_128454_("Active_NANO_SWARM") > now) {
                rightArmPitch = -1.35F + headPitch * 0.85F;
                rightArmYaw = headYaw * 0.5F;
                rightElbowBend = -0.15F;
                if (tag.m_128454_("Active_NANO_SWARM") > now) {
                    leftArmPitch = -1.35F + headPitch * 0.85F;
                    leftArmYaw = headYaw * 0.5F;
                    leftElbowBend = -0.15F;
                }
            }
        }

        // Pauldrons lift only while an arm is raised (negative pitch), by 28 percent of that
        // pitch; lowered arms leave them flat.
        float leftPauldronLift = Math.min(0.0F, leftArmPitch) * 0.28F;
        float rightPauldronLift = Math.min(0.0F, rightArmPitch) * 0.28F;
        nodes.put("Shoulder_L", new Quaternionf().rotationZ(leftPauldronLift));
        nodes.put("Shoulder_R", new Quaternionf().rotationZ(-rightPauldronLift));

        // Rotations apply in X, then Z, then Y order; changing the order changes the resulting
        // pose.
        nodes.put("UpperArm_L", new Quaternionf().rotationX(leftArmPitch).rotateZ(leftArmRoll).rotateY(leftArmYaw));
        nodes.put("UpperArm_R", new Quaternionf().rotationX(rightArmPitch).rotateZ(rightArmRoll).rotateY(rightArmYaw));
        nodes.put("LowerArm_L", new Quaternionf().rotationX(leftElbowBend));
        nodes.put("LowerArm_R", new Quaternionf().rotationX(rightElbowBend));

        // Knee bend follows the stride cosine plus a 0.2 offset, scaled by limbSpeed. Example:
        // limbSpeed 1 and strideCos 0 bends both knees about 0.116.
        float leftLegPitch = model.f_102814_.f_104203_;
        float rightLegPitch = model.f_102813_.f_104203_;
        float leftKneeBend = Math.max(0.0F, -strideCos + 0.2F) * 0.58F * limbSpeed;
        float rightKneeBend = Math.max(0.0F, strideCos + 0.2F) * 0.58F * limbSpeed;
        // Leg overrides by state: the m_6047_ state lowers and bends both legs, m_20096_ false out
        // of flight sets a fixed airborne stance, and flight sets a trailing stance.
        if (player.m_6047_() && !flight) {
            leftLegPitch -= 0.42F;
            rightLegPitch -= 0.42F;
            leftKneeBend += 0.78F;
            rightKneeBend += 0.78F;
        } else if (!player.m_20096_() && !flight) {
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

        nodes.put("UpperLeg_L", new Quaternionf().rotationX(leftLegPitch).rotateZ(model.f_102814_.f_104205_));
        nodes.put("UpperLeg_R", new Quaternionf().rotationX(rightLegPitch).rotateZ(model.f_102813_.f_104205_));
        nodes.put("LowerLeg_L", new Quaternionf().rotationX(leftKneeBend));
        nodes.put("LowerLeg_R", new Quaternionf().rotationX(rightKneeBend));
        // Feet counter-rotate by 35 percent of the knee bend.
        nodes.put("Foot_L", new Quaternionf().rotationX(-leftKneeBend * 0.35F));
        nodes.put("Foot_R", new Quaternionf().rotationX(-rightKneeBend * 0.35F));

        // Parts below 45 integrity, or the part returned as hit within the window of 12, get
        // jitter on X and Z. Severity is 0.08 for a recent hit, or up to 0.045 as integrity falls
        // to 0. Example: integrity 22.5 gives 0.0225. The ordinal offsets the phase of each part,
        // and existing rotations are copied before jitter is added.
        SuperSoldierSuitItem.BodyPart recentHit = SuperSoldierSuitItem.getLastHitPart(suit, now, 12);
        for (SuperSoldierSuitItem.BodyPart part : SuperSoldierSuitItem.BodyPart.values()) {
            float integrity = SuperSoldierSuitItem.getPartIntegrity(suit, part);
            boolean hitSpark = part == recentHit;
            if (integrity < 45.0F || hitSpark) {
                float severity = hitSpark ? 0.08F : ((45.0F - integrity) / 45.0F) * 0.045F;
                float jx = Mth.m_14031_((player.f_19797_ + partialTick) * 1.9F + part.ordinal()) * severity;
                float jz = Mth.m_14089_((player.f_19797_ + partialTick) * 2.3F + part.ordinal()) * severity;
                Quaternionf existing = nodes.get(part.boneName);
                Quaternionf baseRot = existing != null ? new Quaternionf(existing) : new Quaternionf();
                baseRot.rotateX(jx).rotateZ(jz);
                nodes.put(part.boneName, baseRot);
            }
        }
        return nodes;
    }

    /**
     * Replaces the first-person empty main hand with suit gauntlets.
     */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        AbstractClientPlayer player = mc.f_91074_;
        // Returns when there is no local player or the f_92062_ option flag is set.
        if (player == null || mc.f_91066_.f_92062_) {
            return;
        }

        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        if (!(chest.m_41720_() instanceof SuperSoldierSuitItem)) {
            return;
        }

        float partialTick = event.getPartialTick();
        float enterProgress = getSuitEnterProgress(player, chest, partialTick);
        boolean isIronMark = chest.m_41720_() instanceof IronChronoMarkSuitItem;

        // During entry, the empty main-hand event draws both gauntlets and cancels vanilla
        // drawing. The off-hand event is left alone.
        if (enterProgress < 1.0F && event.getHand() == InteractionHand.MAIN_HAND && event.getItemStack().m_41619_()) {
            event.setCanceled(true);
            renderFirstPersonSuitGauntlet(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(),
                    player, event.getSwingProgress(), enterProgress, true, isIronMark);
            renderFirstPersonSuitGauntlet(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(),
                    player, event.getSwingProgress(), enterProgress, false, isIronMark);
            return;
        }

        // After entry, only the arm on the player's m_5737_ side is drawn in place of the empty
        // main hand.
        if (event.getHand() == InteractionHand.MAIN_HAND && event.getItemStack().m_41619_()) {
            event.setCanceled(true);
            boolean rightHand = player.m_5737_() == HumanoidArm.RIGHT;
            renderFirstPersonSuitGauntlet(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(),
                    player, event.getSwingProgress(), 1.0F, rightHand, isIronMark);
        }
    }

    /**
     * Draws one first-person suit arm. If the chosen glTF model has bounds and contains the
     * matching arm scene, that scene is rendered. Otherwise the vanilla player arm is drawn with a
     * suit-style transform and the player's texture bound.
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
        Minecraft mc = Minecraft.m_91087_();
        EntityRenderer<? super AbstractClientPlayer> renderer = mc.m_91290_().m_114382_(player);
        if (!(renderer instanceof PlayerRenderer playerRenderer)) {
            return;
        }

        // side mirrors every offset and angle for the left arm.
        float side = rightArm ? 1.0F : -1.0F;
        poseStack.m_85836_();
        try {
            float entrySlideX = 0.0F;
            float entrySlideY = 0.0F;
            float entryRoll = 0.0F;
            if (enterProgress < 1.0F) {
                // The entry slide runs from progress 0.15 to 0.8, with the arm fully offset before
                // and in place after. Example: progress 0.475 gives p 0.5, ease 0.5, slides of
                // 0.225 sideways and 0.19 down, and the full 24-degree roll.
                float p = Mth.m_14036_((enterProgress - 0.15F) / 0.65F, 0.0F, 1.0F);
                float ease = p * p * (3.0F - 2.0F * p);
                entrySlideX = side * (1.0F - ease) * 0.45F;
                entrySlideY = -(1.0F - ease) * 0.38F;
                entryRoll = side * Mth.m_14031_(p * (float) Math.PI) * 24.0F;
            }
            // swingSin peaks mid-swing, while swingSqrt rises earlier because it uses the square
            // root of the swing progress.
            float swingSin = Mth.m_14031_(swingProgress * (float) Math.PI);
            float swingSqrt = Mth.m_14031_(Mth.m_14116_(swingProgress) * (float) Math.PI);

            // First person uses no LOD or fallback model. If SUIT_MODEL has no bounds, the vanilla
            // arm path is taken.
            GltfModelHandle handle = (isIronMark && GltfApi.bounds(IRON_CHRONO_SUIT_MODEL).isPresent())
                    ? IRON_CHRONO_SUIT_MODEL
                    : SUIT_MODEL;
            String armScene = rightArm ? "FirstPersonRightArm" : "FirstPersonLeftArm";
            Optional<GltfBounds> boundsOpt = GltfApi.bounds(handle);
            if (boundsOpt.isPresent() && GltfApi.sceneNames(handle).contains(armScene)) {
                GltfBounds b = boundsOpt.get();
                Vector3f min = b.minimum();
                Vector3f max = b.maximum();
                float maxDim = Math.max(max.x - min.x, Math.max(max.y - min.y, max.z - min.z));
                // The whole model's largest extent is scaled to 1.85 units, and 0.001 keeps the
                // divisor positive.
                float scale = 1.85F / Math.max(0.001F, maxDim);

                poseStack.m_252880_(side * 0.38F + entrySlideX - side * swingSqrt * 0.24F,
                        -1.18F + entrySlideY + swingSin * 0.18F,
                        -0.62F - swingSqrt * 0.32F);
                poseStack.m_252781_(Axis.YP.rotationDegrees(180.0F + side * (-18.0F + swingSin * 22.0F)));
                poseStack.m_252781_(Axis.XP.rotationDegrees(-28.0F - swingSqrt * 32.0F));
                poseStack.m_252781_(Axis.ZP.rotationDegrees(entryRoll));

                GltfNodeRotationOffsets armOffsets = new GltfNodeRotationOffsets();
                if (rightArm) {
                    armOffsets.set("UpperArm_R", new Quaternionf().rotationX(-0.95F - swingSqrt * 0.45F).rotateZ(0.28F));
                    armOffsets.set("LowerArm_R", new Quaternionf().rotationX(-0.55F + swingSin * 0.35F));
                } else {
                    armOffsets.set("UpperArm_L", new Quaternionf().rotationX(-0.95F - swingSqrt * 0.45F).rotateZ(-0.28F));
                    armOffsets.set("LowerArm_L", new Quaternionf().rotationX(-0.55F + swingSin * 0.35F));
                }

                // The Iron Chrono arm and any arm during entry get the constant light value.
                // Otherwise the world light is used.
                int renderLight = (enterProgress < 1.0F || isIronMark) ? 15728880 : packedLight;
                GltfRenderOptions options = GltfRenderOptions.DEFAULT
                        .withTransform(new Vector3f(0.0F, -min.y * scale, 0.0F), new Quaternionf(), new Vector3f(scale))
                        .withScene(armScene)
                        .withNodeRotationOffsets(armOffsets);
                GltfApi.renderBuffered(handle, new GltfRenderContext(poseStack, buffer, renderLight, OverlayTexture.f_118083_, options));
                // Returning here skips the vanilla arm; the finally block still closes the pose
                // entry.
                return;
            }

            // Vanilla-arm transform: placed lower-right (or left), yawed 45 degrees, rolled and
            // pitched, then shifted back toward the centre.
            poseStack.m_252880_(side * 0.56F + entrySlideX - side * swingSqrt * 0.22F,
                    -0.52F + entrySlideY + swingSin * 0.16F,
                    -0.72F - swingSqrt * 0.28F);
            poseStack.m_252781_(Axis.YP.rotationDegrees(side * (45.0F - swingSin * 20.0F)));
            poseStack.m_252781_(Axis.ZP.rotationDegrees(side * (-20.0F + swingSqrt * 15.0F) + entryRoll));
            poseStack.m_252781_(Axis.XP.rotationDegrees(-65.0F - swingSqrt * 30.0F));
            poseStack.m_252880_(side * -0.35F, 0.0F, 0.0F);
            // Binds the texture from m_108560_ to shader slot 0 before the vanilla arm render.
            RenderSystem.setShaderTexture(0, player.m_108560_());

            int renderLight = (enterProgress < 1.0F || isIronMark) ? 15728880 : packedLight;
            if (rightArm) {
                // The two PlayerRenderer calls draw the right or left arm, chosen by rightArm.
                playerRenderer.m_117770_(poseStack, buffer, renderLight, player);
            } else {
                playerRenderer.m_117813_(poseStack, buffer, renderLight, player);
            }
        } finally {
            poseStack.m_85849_();
        }
    }
}
