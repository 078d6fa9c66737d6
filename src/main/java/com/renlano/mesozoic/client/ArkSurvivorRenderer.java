/*
 * Replaces the vanilla player model on the client with GLB survivor meshes when the player is in
 * ARK mode, when PlanetaryEvaSuitItem.hasHeavyGExosuit is true, or when the chest slot holds a
 * PlanetaryEvaSuitItem. It also rewrites name tags and adds an implant to the first-person left
 * arm. onRenderPlayerPre picks a body handle and cancels the vanilla render only once that body is
 * loaded. renderFullArticulatedSurvivor then derives limb angles, scales the pose by the
 * survivor's proportions and draws the body with per-node rotation offsets, passing the same
 * quaternions to the hair, armor, implant and held-item passes so they follow the limbs. Armor
 * prefers tier GLBs and falls back to coloured boxes from drawBox. Static state (model load
 * results, one ARK-mode answer and survivor data per UUID) lives in plain static fields with no
 * locking.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.item.ArkArmorItem;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.space.suit.equipment.PlayerEvaEquipment;
import com.renlano.mesozoic.space.suit.tier.PlanetaryEvaSuitItem;
import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;

import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfNodeRotationOffsets;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ArkSurvivorRenderer {
    // ── GLB availability caches ───────────────────────────────────────────────
    private static final Map<GltfModelHandle, Boolean> LOADED_CACHE = new IdentityHashMap<>();
    /**
     * Single-slot memo for isArkMode: the long read from the player's level, the UUID it was
     * computed for, and the answer. Rendering two players in one tick overwrites the slot, so each
     * switch between them recomputes.
     */
    private static long cachedWorldTick = -1;
    private static boolean cachedArkMode = false;
    private static UUID cachedArkModePlayer = null;

    /**
     * Treats a present GltfApi.bounds result as "loaded". Only true results are cached, so a model
     * that is still loading is probed again on every call and picked up as soon as bounds appear,
     * and a cached true is never cleared. The IdentityHashMap keys by handle identity, which works
     * because every handle here is a static final created once.
     */
    public static boolean isLoaded(GltfModelHandle h) {
        if (h == null) return false;
        Boolean cached = LOADED_CACHE.get(h);
        if (Boolean.TRUE.equals(cached)) return true;
        boolean loaded = GltfApi.bounds(h).isPresent();
        if (loaded) LOADED_CACHE.put(h, true);
        return loaded;
    }

    // Models — GLB body skins
    private static final GltfModelHandle[][] SURVIVOR_BODIES = createBodyModels();
    /**
     * Gender-only bodies that getBodyModel returns when the skin-tone mesh for a combination is
     * not loaded. They are not checked there, so callers still test isLoaded on the result.
     */
    private static final GltfModelHandle DEFAULT_MALE_BODY = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/ark_survivor_male.glb"));
    private static final GltfModelHandle DEFAULT_FEMALE_BODY = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/ark_survivor_female.glb"));

    // Models — Custom Hair Meshes
    private static final GltfModelHandle MALE_HAIR_SHORT = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/hair/ark_male_hair_short.glb"));
    private static final GltfModelHandle MALE_HAIR_CAVEMAN = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/hair/ark_male_hair_caveman.glb"));
    private static final GltfModelHandle MALE_HAIR_VIKING = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/hair/ark_male_hair_viking.glb"));
    private static final GltfModelHandle MALE_HAIR_DREADS = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/hair/ark_male_hair_dreads.glb"));
    private static final GltfModelHandle MALE_HAIR_BALD = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/hair/ark_male_hair_bald.glb"));

    private static final GltfModelHandle FEMALE_HAIR_SHORT = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/hair/ark_female_hair_short.glb"));
    private static final GltfModelHandle FEMALE_HAIR_PONYTAIL = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/hair/ark_female_hair_ponytail.glb"));
    private static final GltfModelHandle FEMALE_HAIR_DREADS = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/hair/ark_female_hair_dreads.glb"));
    private static final GltfModelHandle FEMALE_HAIR_WILD = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/hair/ark_female_hair_wild.glb"));
    private static final GltfModelHandle FEMALE_HAIR_BALD = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/hair/ark_female_hair_bald.glb"));

    // Models — ARK tribe armor (GLB)
    private static final Map<ArkArmorItem.ArkArmorTier, GltfModelHandle> ARK_HELMET_GLBS = new EnumMap<>(ArkArmorItem.ArkArmorTier.class);
    /**
     * One handle per ArkArmorTier and slot, filled by the static block below. Every tier value is
     * inserted, so a lookup by tier never returns null once that block has run.
     */
    private static final Map<ArkArmorItem.ArkArmorTier, GltfModelHandle> ARK_CHEST_GLBS   = new EnumMap<>(ArkArmorItem.ArkArmorTier.class);
    private static final Map<ArkArmorItem.ArkArmorTier, GltfModelHandle> ARK_LEGS_GLBS    = new EnumMap<>(ArkArmorItem.ArkArmorTier.class);
    private static final Map<ArkArmorItem.ArkArmorTier, GltfModelHandle> ARK_BOOTS_GLBS   = new EnumMap<>(ArkArmorItem.ArkArmorTier.class);

    static {
        // Paths follow ark_<tierKey>_<slot>.glb. A tier whose file is absent still gets a handle;
        // isLoaded simply stays false for it, so the box fallback is drawn instead.
        for (ArkArmorItem.ArkArmorTier tier : ArkArmorItem.ArkArmorTier.values()) {
            String k = tier.tierKey;
            ARK_HELMET_GLBS.put(tier, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/armor/ark_" + k + "_helmet.glb")));
            ARK_CHEST_GLBS.put(tier, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/armor/ark_" + k + "_chestplate.glb")));
            ARK_LEGS_GLBS.put(tier, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/armor/ark_" + k + "_leggings.glb")));
            ARK_BOOTS_GLBS.put(tier, GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/survivor/armor/ark_" + k + "_boots.glb")));
        }
    }

    // Models — Space EVA + Exoskeleton
    private static final GltfModelHandle EXOSKELETON_HEAVY_G = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/space/exoskeleton_heavy_g.glb"));
    /**
     * EVA suit mesh per PlanetarySuitTier, taken from the path each tier carries in glbModelPath.
     */
    private static final Map<PlanetarySuitTier, GltfModelHandle> EVA_SUIT_GLBS = new EnumMap<>(PlanetarySuitTier.class);

    static {
        for (PlanetarySuitTier suitTier : PlanetarySuitTier.values()) {
            EVA_SUIT_GLBS.put(suitTier, GltfApi.model(new ResourceLocation("mesozoic", suitTier.glbModelPath)));
        }
    }

    /**
     * Convenience overload that assumes SkinTone.TAN.
     */
    public static GltfModelHandle getBodyModel(ArkSurvivorData.Gender gender) {
        return getBodyModel(gender, ArkSurvivorData.SkinTone.TAN);
    }

    /**
     * Indexes SURVIVOR_BODIES by enum ordinals, so that grid must be built from the same values()
     * order. If the tone skin is not loaded, the gender default is returned without a check, and
     * any gender other than FEMALE gets the male default.
     */
    public static GltfModelHandle getBodyModel(ArkSurvivorData.Gender gender, ArkSurvivorData.SkinTone tone) {
        GltfModelHandle skinHandle = SURVIVOR_BODIES[gender.ordinal()][tone.ordinal()];
        if (isLoaded(skinHandle)) return skinHandle;
        return (gender == ArkSurvivorData.Gender.FEMALE) ? DEFAULT_FEMALE_BODY : DEFAULT_MALE_BODY;
    }

    /**
     * Builds a [gender][tone] grid of handles pointing at skins/<male|female>_<tone>.glb. The tone
     * name is lowercased with Locale.ROOT so the path does not depend on the system locale; FEMALE
     * with TAN yields skins/female_tan.glb. Any gender other than MALE is named female.
     */
    private static GltfModelHandle[][] createBodyModels() {
        var genders = ArkSurvivorData.Gender.values();
        var tones   = ArkSurvivorData.SkinTone.values();
        GltfModelHandle[][] models = new GltfModelHandle[genders.length][tones.length];
        for (var gender : genders) {
            String genderName = (gender == ArkSurvivorData.Gender.MALE) ? "male" : "female";
            for (var tone : tones) {
                String toneName = tone.name().toLowerCase(Locale.ROOT);
                models[gender.ordinal()][tone.ordinal()] = GltfApi.model(
                        new ResourceLocation("mesozoic",
                                "models/gltf/survivor/skins/" + genderName + "_" + toneName + ".glb"));
            }
        }
        return models;
    }

    /**
     * The two switch expressions name five styles and, having no default, must cover every
     * HairStyle constant. PONYTAIL on a male resolves to the viking mesh, and every non-MALE
     * gender uses the female set. The returned handle may still be unloaded, so the caller checks
     * it.
     */
    public static GltfModelHandle getHairModel(ArkSurvivorData.Gender gender, ArkSurvivorData.HairStyle style) {
        if (gender == ArkSurvivorData.Gender.MALE) {
            return switch (style) {
                case SHORT         -> MALE_HAIR_SHORT;
                case WILD_CAVEMAN  -> MALE_HAIR_CAVEMAN;
                case PONYTAIL      -> MALE_HAIR_VIKING;
                case DREADLOCKS    -> MALE_HAIR_DREADS;
                case BALD          -> MALE_HAIR_BALD;
            };
        } else {
            return switch (style) {
                case SHORT         -> FEMALE_HAIR_SHORT;
                case WILD_CAVEMAN  -> FEMALE_HAIR_WILD;
                case PONYTAIL      -> FEMALE_HAIR_PONYTAIL;
                case DREADLOCKS    -> FEMALE_HAIR_DREADS;
                case BALD          -> FEMALE_HAIR_BALD;
            };
        }
    }

    // The result is computed at most once per game tick for the same player
    public static boolean isArkMode(Player player) {
        // A null player or null level answers false without touching the cache.
        if (player == null || player.m_9236_() == null) return false;
        long gt = player.m_9236_().m_46467_();
        // The cached value is reused only for the same player within the same tick.
        if (gt == cachedWorldTick && player.m_20148_().equals(cachedArkModePlayer)) return cachedArkMode;
        cachedWorldTick = gt;
        cachedArkModePlayer = player.m_20148_();
        cachedArkMode = computeArkMode(player);
        return cachedArkMode;
    }

    /**
     * Tries sources in order and returns at the first that applies: the player's own level when it
     * is a ServerLevel, then the overworld ServerLevel of the server object Minecraft exposes,
     * then the survivor data flag, then a key looked up at the player's position. Once a server
     * with an overworld is reachable, its answer is final even when false, so the later checks run
     * only without one.
     */
    private static boolean computeArkMode(Player player) {
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            return ArkEvents.isArkWorld(serverLevel);
        }
        
        // Reached only when the player's level is not a ServerLevel.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91092_() != null) {
            ServerLevel overworld = mc.m_91092_().m_129783_();
            if (overworld != null) {
                return ArkEvents.isArkWorld(overworld);
            }
        }
        
        // Only a true flag decides here; false or missing data falls through to the key check.
        ArkSurvivorData data = getSurvivorData(player.m_20148_(), player);
        if (data != null && data.isInArkWorld()) {
            return true;
        }
        
        // The optional key's two string parts are compared with "mesozoic" and the "ark_" prefix.
        // An empty optional gives false.
        return player.m_9236_().m_204166_(player.m_20183_()).m_203543_()
                .map(k -> k.m_135782_().m_135827_().equals("mesozoic") && k.m_135782_().m_135815_().startsWith("ark_"))
                .orElse(false);
    }

    // ── Name tag override: show ARK [Level] badge in ARK mode ────────────────
    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        // Only players for whom isArkMode is true, and whose data shows a created survivor or an
        // implant, get the replaced tag; everyone else keeps the event's content.
        if (!(event.getEntity() instanceof Player player)) return;
        if (!isArkMode(player)) return;
        ArkSurvivorData data = getSurvivorData(player.m_20148_(), player);
        if (data == null || (!data.hasCreatedSurvivor() && !data.hasImplant())) return;

        String tribeBadge = data.hasTribe()
                ? " §3[" + data.getTribeName() + "]"
                : "";
        // Tier 3 and above share the Ω badge, tiers 2 and 1 get their own, and 0 or any negative
        // tier shows nothing.
        String ascBadge = data.getAscensionTier() >= 3 ? " §d[Ω]"
                : data.getAscensionTier() == 2 ? " §b[β]"
                        : data.getAscensionTier() == 1 ? " §a[γ]"
                                : "";

        // Joined with § formatting codes. For example, a tribeless level 12 survivor at tier 2
        // reads "◈ [ARK] <name> - Lvl 12 [β]", with colour codes between the parts.
        Component arkTag =
                Component.m_237113_(
                        "§b◈ [ARK]" + tribeBadge + " §f" + player.m_5446_().getString()
                                + " §a- Lvl " + data.getSurvivorLevel() + ascBadge);
        event.setContent(arkTag);
    }

    // ── Replaces vanilla player rendering with the GLB survivor model ──
    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        // Takes over when in ARK mode or when suited. A SuperSoldierSuitItem chest piece always
        // leaves the vanilla model.
        Player player = event.getEntity();
        boolean isSpaceSuitOrExo = PlanetaryEvaSuitItem.hasHeavyGExosuit(player) || 
                                   (player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof PlanetaryEvaSuitItem);
        if (!isArkMode(player) && !isSpaceSuitOrExo) return;

        if (player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof SuperSoldierSuitItem) return;

        // Suited players without stored data render with a fresh default ArkSurvivorData. Players
        // who do have data render only if they created a survivor, have an implant, or are suited.
        ArkSurvivorData data = getSurvivorData(player.m_20148_(), player);
        if (data == null) {
            data = new ArkSurvivorData();
        } else if (!isSpaceSuitOrExo && !data.hasCreatedSurvivor() && !data.hasImplant()) {
            return;
        }

        GltfModelHandle bodyModel = getBodyModel(data.getGender(), data.getSkinTone());
        // Vanilla rendering is cancelled only after the body mesh is confirmed loaded, so while
        // GLBs are still loading the normal player model is drawn rather than nothing.
        if (!isLoaded(bodyModel)) return;

        event.setCanceled(true);
        renderFullArticulatedSurvivor(
                player, data, bodyModel,
                event.getPoseStack(), event.getMultiBufferSource(),
                event.getPackedLight(), event.getPartialTick());
    }

    /**
     * Draws one frame of the survivor. It picks a detail level from squared camera distance,
     * derives limb angles from walk, idle, airborne, swing, use and pose state, and applies
     * crouch, bob, yaw and lean. It then scales by the survivor's proportions, draws the body and
     * the head, armor, implant and held items inside that transform, and draws the overhead badge
     * last.
     */
    private static void renderFullArticulatedSurvivor(
            Player player, ArkSurvivorData data, GltfModelHandle bodyModel,
            PoseStack pose, MultiBufferSource buffer, int packedLight, float partialTick) {

        Minecraft mc = Minecraft.m_91087_();
        double distSqr = mc.f_91063_.m_109153_().m_90583_().m_82557_(player.m_20182_());
        // The thresholds are squared distances: 576 is 24 blocks and 3136 is 56. A player 30
        // blocks away gives 900, so lod 1: limbs animate, but facial hair, implant and badge are
        // skipped. At lod 2 limbs keep the initial pitches and held items are not drawn.
        int lod = distSqr < 576 ? 0 : (distSqr < 3136 ? 1 : 2); // 0 = high, 1 = mid, 2 = basic

        pose.m_85836_();

        // Yaws are interpolated with partialTick. netHeadYaw is the head's yaw relative to the
        // body and is applied later to the head alone.
        float bodyYaw    = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
        float headYaw    = Mth.m_14189_(partialTick, player.f_20886_, player.f_20885_);
        float netHeadYaw = Mth.m_14177_(headYaw - bodyYaw);
        float headPitch  = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_());
        float walkPos    = player.f_267362_.m_267590_(partialTick);
        // Capping walkSpeed at 1 keeps limb swing within the strideAmp values.
        float walkSpeed  = Math.min(1.0f, player.f_267362_.m_267711_(partialTick));
        // Adding partialTick keeps the idle and swim cycles smooth between ticks.
        float ageInTicks = player.f_19797_ + partialTick;

        // Sprinting needs both the flag and a stride above 0.1, so a standing player with the flag
        // set does not lean.
        boolean sprinting  = player.m_20142_() && walkSpeed > 0.1f;
        boolean swimming   = player.m_6067_() || (player.m_20069_() && !player.m_20096_());
        // Airborne excludes the m_20096_(), m_20159_() and m_20069_() states and the f_35935_
        // ability flag.
        boolean airborne   = !player.m_20096_() && !player.m_20159_() && !player.m_20069_() 
                             && !player.m_150110_().f_35935_;

        // Limb angles below are radians passed straight to quaternions, while bodyYaw, strideTwist
        // and the leans are degrees converted with Math.toRadians. The ±0.34 arm roll is the
        // resting splay that lod 2 keeps.
        float leftLegPitch  = 0f;
        float rightLegPitch = 0f;
        float leftArmPitch  = 0f;
        float rightArmPitch = 0f;
        float leftArmRoll   = -0.34f;
        float rightArmRoll  = 0.34f;
        float rightArmYaw   = 0f;
        float bobY          = 0f;
        float strideTwist   = 0f;

        // All walk, idle, airborne, swing and use animation is skipped at lod 2.
        if (lod < 2) {
            float strideAmpLeg = sprinting ? 1.48f : 1.22f;
            float strideAmpArm = sprinting ? 1.32f : 1.02f;

            // Adding PI to the phase puts the left leg and right arm half a cycle from the right
            // leg and left arm, so opposite limbs swing together. Amplitudes are multiplied by
            // walkSpeed, so a standing player gets zero.
            leftLegPitch  = Mth.m_14089_(walkPos * 0.6662f + (float) Math.PI) * strideAmpLeg * walkSpeed;
            rightLegPitch = Mth.m_14089_(walkPos * 0.6662f)                   * strideAmpLeg * walkSpeed;
            leftArmPitch  = Mth.m_14089_(walkPos * 0.6662f)                   * strideAmpArm * walkSpeed;
            rightArmPitch = Mth.m_14089_(walkPos * 0.6662f + (float) Math.PI) * strideAmpArm * walkSpeed;

            // Breathe and sway relaxed arms
            float idleBreathe = Mth.m_14031_(ageInTicks * 0.067f) * 0.045f;
            // The roll term is added with matching sign on both sides, so both arms widen or
            // narrow together by up to 0.03, while idleBreathe moves the two pitches in opposite
            // directions.
            leftArmRoll = -0.34f - Mth.m_14089_(ageInTicks * 0.09f) * 0.03f;
            rightArmRoll = 0.34f + Mth.m_14089_(ageInTicks * 0.09f) * 0.03f;
            leftArmPitch += idleBreathe;
            rightArmPitch -= idleBreathe;

            // Airborne pose
            if (airborne) {
                // Vertical velocity is clamped to ±0.8 and the result replaces every walk and idle
                // value. For vy -0.5 the left leg gets -0.295, the right leg 0.22, and the arms
                // -0.405 and -0.345.
                float vy = (float) Mth.m_14008_(player.m_20184_().f_82480_, -0.8, 0.8);
                leftLegPitch = -0.42f - vy * 0.25f;
                rightLegPitch = 0.32f + vy * 0.20f;
                leftArmPitch = -0.58f - vy * 0.35f;
                rightArmPitch = -0.52f - vy * 0.35f;
                leftArmRoll = -0.18f;
                rightArmRoll = 0.18f;
            }

            // Attack Animation
            float attackAnim = player.m_21324_(partialTick);
            if (attackAnim > 0.0f) {
                // The right arm pitch is a blend weighted by swingSin between its current value
                // and -1.65. At swingSin 0.5, a resting arm at 0 ends at -0.825 with yaw -0.175.
                float swingSin = Mth.m_14031_(Mth.m_14116_(attackAnim) * (float) Math.PI);
                rightArmPitch = -1.65f * swingSin + rightArmPitch * (1.0f - swingSin);
                rightArmYaw   = -0.35f * swingSin;
            } else if (player.m_6117_()) {
                if (player.m_7655_() == InteractionHand.MAIN_HAND) {
                    rightArmPitch = -0.95f;
                } else {
                    leftArmPitch = -0.95f;
                }
            }

            // When m_20159_() is true, fixed pitches override walk, swing and use for both legs
            // and arms.
            if (player.m_20159_()) {
                leftLegPitch  = -1.25f;
                rightLegPitch = -1.25f;
                leftArmPitch  = -0.45f;
                rightArmPitch = -0.45f;
            }

            // bobY uses the absolute value, so the body lifts on every step. strideTwist is in
            // degrees, at most 4.2 when sprinting at full speed.
            bobY        = Math.abs(Mth.m_14089_(walkPos * 0.6662f)) * (sprinting ? 0.058f : 0.040f) * walkSpeed;
            strideTwist = Mth.m_14031_(walkPos * 0.6662f)          * (sprinting ? 4.2f : 2.8f) * walkSpeed;
        }

        // Crouching adds to whatever limb angles were computed, including the zero pitches at lod
        // 2. The walking bob is skipped while swimming or airborne.
        boolean isCrouching = player.m_6047_() || player.m_20089_() == Pose.CROUCHING;
        if (isCrouching) {
            pose.m_85837_(0.0, -0.10, 0.0);
            leftLegPitch  += 0.34f;
            rightLegPitch += 0.34f;
            leftArmPitch  -= 0.22f;
            rightArmPitch -= 0.22f;
        } else if (!swimming && !airborne) {
            pose.m_85837_(0.0, bobY, 0.0);
        }

        // strideTwist is added to the negated body yaw so the whole model twists with each step.
        // The torso node later turns back by half of it and the head by all of it.
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(-bodyYaw + strideTwist)));

        // The 14° crouch lean takes precedence over the sprint lean, which grows with walkSpeed up
        // to 9.5°.
        if (isCrouching) {
            pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(-14.0)));
        } else if (sprinting && !swimming) {
            pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(-9.5f * walkSpeed)));
        }

        // Runs at every lod. When swimming or m_21255_() is true, the model is raised and tipped
        // 78° if m_6067_() is true and 35° otherwise. All four limb angles are then replaced by a
        // paddling cycle on ageInTicks, discarding the crouch and walk values.
        if (swimming || player.m_21255_()) {
            pose.m_85837_(0.0, 0.28, 0.0);
            pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(player.m_6067_() ? -78.0 : -35.0)));
            leftArmPitch  = Mth.m_14089_(ageInTicks * 0.32f) * 1.15f;
            rightArmPitch = Mth.m_14089_(ageInTicks * 0.32f + (float) Math.PI) * 1.15f;
            leftLegPitch  = Mth.m_14031_(ageInTicks * 0.42f) * 0.65f;
            rightLegPitch = Mth.m_14031_(ageInTicks * 0.42f + (float) Math.PI) * 0.65f;
        }

        // Build multiplies the base 1.84 on every axis, while arm and leg length adjust only X and
        // Y by 0.85 + 0.15 × length. With build 1.0, height 1.1 and leg length 1.0, scaleY is 1.84
        // × 1.1 × 1.0 = 2.024; an arm length of 0 shrinks scaleX to 1.564.
        float baseWorldScale = 1.84f;
        float scaleX = baseWorldScale * data.getBuild() * (0.85f + 0.15f * data.getArmLength());
        float scaleY = baseWorldScale * data.getHeight() * (0.85f + 0.15f * data.getLegLength());
        float scaleZ = baseWorldScale * data.getBuild();
        pose.m_85841_(scaleX, scaleY, scaleZ);

        // The plain overlay is used only when both f_20916_ and f_20919_ are at or below zero.
        // Otherwise the packed alternative goes to every GLB context below; the box fallbacks in
        // drawBox carry no overlay at all.
        int overlay = (player.f_20916_ <= 0 && player.f_20919_ <= 0)
                ? OverlayTexture.f_118083_
                : OverlayTexture.m_118093_(OverlayTexture.m_118088_(0.0f), OverlayTexture.m_118096_(true));

        // These quaternions are shared with the shoulder pads, leg plates, boots, implant and held
        // items. Anything attached to a limb must turn about the same pivot with the same
        // quaternion to stay aligned.
        Quaternionf leftArmQuat  = new Quaternionf().rotationXYZ(leftArmPitch,  0f, leftArmRoll);
        Quaternionf rightArmQuat = new Quaternionf().rotationXYZ(rightArmPitch, rightArmYaw, rightArmRoll);
        Quaternionf leftLegQuat  = new Quaternionf().rotationX(leftLegPitch);
        Quaternionf rightLegQuat = new Quaternionf().rotationX(rightLegPitch);
        Quaternionf torsoQuat    = new Quaternionf().rotationY((float) Math.toRadians(-strideTwist * 0.5f));

        // Offsets are keyed by node name. Every armor and exoskeleton GLB is drawn with the same
        // bodyOptions, so their nodes with these names turn with the body.
        GltfNodeRotationOffsets limbOffsets = new GltfNodeRotationOffsets()
                .set("torso", torsoQuat)
                .set("left_arm", leftArmQuat)
                .set("right_arm", rightArmQuat)
                .set("left_leg", leftLegQuat)
                .set("right_leg", rightLegQuat);
        GltfRenderOptions bodyOptions = GltfRenderOptions.DEFAULT.withNodeRotationOffsets(limbOffsets);

        // Body mesh with the limb rotations applied
        renderGlbSafe(bodyModel, new GltfRenderContext(pose, buffer, packedLight, overlay, bodyOptions));

        // ── Hair, facial hair and helmet, parented to the head ───────────────────────
        ItemStack headStack = player.m_6844_(EquipmentSlot.HEAD);
        // Helmet and facial hair are drawn inside this block, so they appear only when the
        // survivor's hair mesh is loaded.
        GltfModelHandle hairModel = getHairModel(data.getGender(), data.getHairStyle());
        if (isLoaded(hairModel)) {
            pose.m_85836_();
            float headY = 0.825f; // Head pivot height in model units
            pose.m_252880_(0.0f, headY, 0.0f);
            
            float hs = data.getHeadSize();
            // Dividing by scaleX and scaleZ cancels build and arm-length stretch on the head,
            // leaving a net X and Z of hs × 1.84. Y is not compensated, so height and leg length
            // still stretch the head. For build 1.2, X gets hs × 1.84 / 2.208 ≈ hs × 0.833, which
            // the outer 2.208 turns back into hs × 1.84.
            pose.m_85841_(hs * (baseWorldScale / scaleX), hs, hs * (baseWorldScale / scaleZ));
            // Subtracting strideTwist undoes the body's step twist, so the head follows only the
            // player's head yaw and pitch.
            pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(-netHeadYaw - strideTwist)));
            pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(headPitch)));
            
            // TEK helmets replace the hair with the bald head mesh
            GltfModelHandle headMeshToRender = hairModel;
            // A TEK helmet swaps in the gender's bald mesh for the chosen hair; any other helmet
            // keeps the hair underneath.
            if (headStack.m_41720_() instanceof ArkArmorItem arkHead && arkHead.getArkTier() == ArkArmorItem.ArkArmorTier.TEK) {
                headMeshToRender = (data.getGender() == ArkSurvivorData.Gender.FEMALE) ? FEMALE_HAIR_BALD : MALE_HAIR_BALD;
            }
            
            GltfApi.renderBuffered(headMeshToRender,
                    new GltfRenderContext(pose, buffer, packedLight, overlay, GltfRenderOptions.DEFAULT));

            // Draw Facial Hair (High LOD Only)
            if (lod == 0 && data.getGender() == ArkSurvivorData.Gender.MALE && data.getFacialHair() != ArkSurvivorData.FacialHair.NONE) {
                renderFacialHairMesh(pose, buffer, packedLight, data.getFacialHair(), data.getHairColor().rgb);
            }

            // The helmet is drawn in the same head-local transform as the hair, which is why its
            // box coordinates are head-relative.
            if (!headStack.m_41619_()) {
                renderHelmet3D(pose, buffer, packedLight, overlay, headStack);
            }

            pose.m_85849_();
        }

        // ── Armor, exoskeleton and EVA equipment ────────
        renderSurvivorBodyArmorAndTribalGear(player, pose, buffer, packedLight, overlay, bodyOptions, leftArmQuat, rightArmQuat, leftLegQuat, rightLegQuat);

        // 3D Tek Implant rendering
        if (lod == 0 && data.hasImplant()) {
            // The implant uses the same left shoulder pivot (0.14, 0.725, 0) as the shoulder pad
            // and off-hand item, so it rides the arm. The 0.018 scale makes the 1.4 × 2.2 frame
            // about 0.025 × 0.040 model units.
            pose.m_85836_();
            pose.m_252880_(0.14f, 0.725f, 0.0f); // Left shoulder pivot
            pose.m_252781_(leftArmQuat);
            // Offset down the forearm, tilted and scaled to implant size
            pose.m_252880_(0.095f, -0.22f, 0.022f);
            pose.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(-32.0)));
            pose.m_85841_(0.018f, 0.018f, 0.018f);
            renderImplantDiamond(pose, buffer, packedLight);
            pose.m_85849_();
        }

        // Held items, attached to the arm pivots
        if (lod < 2) {
            // Held items are skipped at lod 2, where arms do not animate.
            renderHeldItems(player, pose, buffer, packedLight, rightArmQuat, leftArmQuat);
        }
        
        pose.m_85849_(); // Pop full body matrix

        // Draw overhead badge for the local player in third person
        if (lod == 0 && player == mc.f_91074_ && !mc.f_91066_.f_92062_ && mc.f_91063_.m_109153_().m_90594_()) {
            // Called after the body transform is closed, so none of the yaw, lean or build scaling
            // applies. It runs only for the player object held in f_91074_ at lod 0, with f_92062_
            // false and the camera's m_90594_() true.
            renderOverheadArkBadge(player, data, pose, buffer, packedLight);
        }
    }

    /**
     * Draws a GLB and turns any Throwable, errors included, into false, so callers can fall back
     * to boxes instead of aborting the frame. The body pass ignores the result.
     */
    private static boolean renderGlbSafe(GltfModelHandle handle, GltfRenderContext context) {
        try {
            GltfApi.renderBuffered(handle, context);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Returns {main, trim} colors for an armor piece
    private static int[] resolveArmorColors(ItemStack stack) {
        // Checks in priority order: ARK tier pairs, a dyeable item's own colour with a trim
        // darkened to 68%, fixed pairs for the listed vanilla materials, a pair for ids containing
        // "chrono", "tek" or "suit", then a neutral default. An ArkArmorItem always gets its tier
        // pair because it matches first.
        Item item = stack.m_41720_();
        if (item instanceof ArkArmorItem arkArmor) {
            return switch (arkArmor.getArkTier()) {
                case HIDE    -> new int[]{0x8A5630, 0x5C361C};
                case CHITIN  -> new int[]{0x9C3E22, 0x622212};
                case FLAK    -> new int[]{0xA8B0BA, 0x545C66};
                case GHILLIE -> new int[]{0x4A7634, 0x2C4C20};
                case FUR     -> new int[]{0x746252, 0x44382E};
                case TEK     -> new int[]{0xDAE2EB, 0x00EBFF};
            };
        }
        if (item instanceof DyeableLeatherItem dyeable) {
            int c = dyeable.m_41121_(stack);
            return new int[]{ c, darkenColor(c, 0.68f) };
        }
        if (item instanceof ArmorItem armor) {
            ArmorMaterial mat = armor.m_40401_();
            if (mat == ArmorMaterials.LEATHER)   return new int[]{0x9E5B34, 0x5C331A};
            if (mat == ArmorMaterials.CHAIN)     return new int[]{0x9CA4AE, 0x565D66};
            if (mat == ArmorMaterials.IRON)      return new int[]{0xE2E6EC, 0x8A929A};
            if (mat == ArmorMaterials.GOLD)      return new int[]{0xFFD83D, 0xB8860B};
            if (mat == ArmorMaterials.DIAMOND)   return new int[]{0x3CF0E2, 0x16989C};
            if (mat == ArmorMaterials.NETHERITE) return new int[]{0x423A40, 0x8C3B2B};
            if (mat == ArmorMaterials.TURTLE)    return new int[]{0x47B85A, 0x246E32};
        }
        // Reached for non-armor items, for ArmorItems with an unlisted material, and for any item
        // that matched no earlier branch. The id from m_5524_() is lowercased with Locale.ROOT
        // before the substring checks.
        String id = item.m_5524_().toLowerCase(Locale.ROOT);
        if (id.contains("chrono") || id.contains("tek") || id.contains("suit")) return new int[]{0x2E3B46, 0x00E5FF};
        
        return new int[]{0xB8C0C8, 0x687078};
    }

    /**
     * Scales each channel of a 0xRRGGBB value and rounds it; bits above the low 24, such as alpha,
     * are dropped. With 0x8A5630 and 0.68, the channels 138, 86 and 48 become 94, 58 and 33. The
     * clamps matter only for factors above 1 or below 0.
     */
    private static int darkenColor(int rgb, float factor) {
        int r = Math.min(255, Math.max(0, Math.round(((rgb >> 16) & 0xFF) * factor)));
        int g = Math.min(255, Math.max(0, Math.round(((rgb >> 8) & 0xFF) * factor)));
        int b = Math.min(255, Math.max(0, Math.round((rgb & 0xFF) * factor)));
        return (r << 16) | (g << 8) | b;
    }

    // Helmet: tier GLB when available, otherwise boxes in the armor colors
    private static void renderHelmet3D(PoseStack pose, MultiBufferSource buffer, int packedLight, int overlay, ItemStack headStack) {
        // An ARK helmet whose tier GLB is loaded and draws without throwing ends the method. Any
        // other helmet, or a GLB that fails, falls through to the six coloured boxes.
        if (headStack.m_41720_() instanceof ArkArmorItem arkArmor) {
            GltfModelHandle glb = ARK_HELMET_GLBS.get(arkArmor.getArkTier());
            if (isLoaded(glb)) {
                if (renderGlbSafe(glb, new GltfRenderContext(pose, buffer, packedLight, overlay, GltfRenderOptions.DEFAULT))) {
                    return;
                }
            }
        }

        // The main colour fills the cap and ear guards; the trim colour fills the ring, ridge and
        // visor frame.
        int[] cols = resolveArmorColors(headStack);
        int main = cols[0];
        int trim = cols[1];

        int r1 = (main >> 16) & 0xFF, g1 = (main >> 8) & 0xFF, b1 = main & 0xFF;
        int r2 = (trim >> 16) & 0xFF, g2 = (trim >> 8) & 0xFF, b2 = trim & 0xFF;

        // Box arguments are the minimum corner followed by width, height and depth, in the
        // head-local space the caller set up.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110451_());
        Matrix4f mat = pose.m_85850_().m_252922_();

        // Helmet cap
        drawBox(vc, mat, -0.064f, 0.088f, -0.078f,  0.128f, 0.062f, 0.158f, r1, g1, b1, 255, packedLight);
        // Helmet trim ring
        drawBox(vc, mat, -0.066f, 0.072f, -0.080f,  0.132f, 0.020f, 0.162f, r2, g2, b2, 255, packedLight);
        // Top ridge ornamental rim
        drawBox(vc, mat, -0.016f, 0.146f, -0.072f,  0.032f, 0.018f, 0.146f, r2, g2, b2, 255, packedLight);
        // Left ear guard protection plate
        drawBox(vc, mat, -0.066f, 0.012f, -0.076f,  0.016f, 0.062f, 0.125f, r1, g1, b1, 255, packedLight);
        // Right ear guard protection plate
        drawBox(vc,  mat,  0.050f, 0.012f, -0.076f,  0.016f, 0.062f, 0.125f, r1, g1, b1, 255, packedLight);
        // Front face visor shield frame
        drawBox(vc, mat, -0.058f, 0.008f, -0.080f,  0.116f, 0.066f, 0.020f, r2, g2, b2, 255, packedLight);
    }

    // Chest, legs and boots (GLB or box fallback), exoskeleton and EVA equipment
    private static void renderSurvivorBodyArmorAndTribalGear(
            Player player, PoseStack pose, MultiBufferSource buffer, 
            int packedLight, int overlay, 
            GltfRenderOptions bodyOptions, 
            Quaternionf leftArmQuat, Quaternionf rightArmQuat,
            Quaternionf leftLegQuat, Quaternionf rightLegQuat) {

        // Each slot tries its GLB first, drawn with bodyOptions so the limb node offsets apply,
        // and falls back to boxes only when that GLB was not drawn. The exoskeleton, backpack and
        // visor are added afterwards regardless of what the slots drew.
        ItemStack chestStack = player.m_6844_(EquipmentSlot.CHEST);
        ItemStack legsStack = player.m_6844_(EquipmentSlot.LEGS);
        ItemStack feetStack = player.m_6844_(EquipmentSlot.FEET);

        // ── 1. UPPER TORSO / CHEST ───────────────────
        boolean renderedChestGlb = false;
        // Only ArkArmorItem and PlanetaryEvaSuitItem chest pieces have GLBs; any other chest item
        // goes straight to the box path.
        if (chestStack.m_41720_() instanceof ArkArmorItem arkChest) {
            GltfModelHandle chestGlb = ARK_CHEST_GLBS.get(arkChest.getArkTier());
            if (isLoaded(chestGlb)) {
                renderedChestGlb = renderGlbSafe(chestGlb, new GltfRenderContext(pose, buffer, packedLight, overlay, bodyOptions));
            }
        } else if (chestStack.m_41720_() instanceof PlanetaryEvaSuitItem evaChest) {
            GltfModelHandle evaGlb = EVA_SUIT_GLBS.get(evaChest.getSuitTier());
            if (isLoaded(evaGlb)) {
                renderedChestGlb = renderGlbSafe(evaGlb, new GltfRenderContext(pose, buffer, packedLight, overlay, bodyOptions));
            }
        }

        // Boxes are used when the chest GLB is absent, unloaded or threw. An empty chest slot
        // draws a belt and buckle in fixed colours instead.
        if (!renderedChestGlb) {
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110451_());
            if (!chestStack.m_41619_()) {
                int[] cols = resolveArmorColors(chestStack);
                int r1 = (cols[0] >> 16) & 0xFF, g1 = (cols[0] >> 8) & 0xFF, b1 = cols[0] & 0xFF;
                int r2 = (cols[1] >> 16) & 0xFF, g2 = (cols[1] >> 8) & 0xFF, b2 = cols[1] & 0xFF;

                Matrix4f mat = pose.m_85850_().m_252922_();
                drawBox(vc, mat, -0.132f, 0.560f, -0.088f,  0.264f, 0.210f, 0.178f, r1, g1, b1, 255, packedLight);
                drawBox(vc, mat, -0.114f, 0.485f, -0.082f,  0.228f, 0.080f, 0.166f, r2, g2, b2, 255, packedLight);
                // Center zip accent
                drawBox(vc, mat, -0.045f, 0.625f,  0.084f,  0.090f, 0.085f, 0.014f, r2, g2, b2, 255, packedLight);

                // Left Shoulder Pad
                pose.m_85836_();
                // Shoulder pads pivot at (±0.14, 0.725, 0) and turn with the arm quaternions. Held
                // items and the implant share these pivots, so moving one means moving all of
                // them.
                pose.m_252880_(0.14f, 0.725f, 0.0f);
                pose.m_252781_(leftArmQuat);
                Matrix4f lArmMat = pose.m_85850_().m_252922_();
                drawBox(vc, lArmMat, -0.010f, -0.045f, -0.068f,  0.105f, 0.095f, 0.136f, r1, g1, b1, 255, packedLight);
                drawBox(vc, lArmMat,  0.052f, -0.215f, -0.048f,  0.078f, 0.085f, 0.096f, r2, g2, b2, 255, packedLight);
                pose.m_85849_();

                // Right Shoulder Pad
                pose.m_85836_();
                // Mirror of the left pad: negative X pivot, with the box offsets flipped about the
                // arm.
                pose.m_252880_(-0.14f, 0.725f, 0.0f);
                pose.m_252781_(rightArmQuat);
                Matrix4f rArmMat = pose.m_85850_().m_252922_();
                drawBox(vc, rArmMat, -0.095f, -0.045f, -0.068f,  0.105f, 0.095f, 0.136f, r1, g1, b1, 255, packedLight);
                drawBox(vc, rArmMat, -0.130f, -0.215f, -0.048f,  0.078f, 0.085f, 0.096f, r2, g2, b2, 255, packedLight);
                pose.m_85849_();
            } else {
                Matrix4f mat = pose.m_85850_().m_252922_();
                // Default belt and buckle when no chest armor is worn
                drawBox(vc, mat, -0.118f, 0.515f, -0.082f,  0.236f, 0.028f, 0.164f, 92, 54, 28, 255, packedLight);
                drawBox(vc, mat, -0.026f, 0.510f,  0.078f,  0.052f, 0.038f, 0.014f, 225, 215, 190, 255, packedLight);
            }
        }
 
        // ── 2. LOWER TORSO / LEGS ────────────────────
        boolean renderedLegsGlb = false;
        // Leg fallback boxes are drawn only for a non-empty legs slot; an empty slot draws
        // nothing.
        if (legsStack.m_41720_() instanceof ArkArmorItem arkLegs) {
            GltfModelHandle legsGlb = ARK_LEGS_GLBS.get(arkLegs.getArkTier());
            if (isLoaded(legsGlb)) {
                renderedLegsGlb = renderGlbSafe(legsGlb, new GltfRenderContext(pose, buffer, packedLight, overlay, bodyOptions));
            }
        }

        if (!renderedLegsGlb) {
            if (!legsStack.m_41619_()) {
                VertexConsumer vc = buffer.m_6299_(RenderType.m_110451_());
                int[] cols = resolveArmorColors(legsStack);
                int r1 = (cols[0] >> 16) & 0xFF, g1 = (cols[0] >> 8) & 0xFF, b1 = cols[0] & 0xFF;
                int r2 = (cols[1] >> 16) & 0xFF, g2 = (cols[1] >> 8) & 0xFF, b2 = cols[1] & 0xFF;

                Matrix4f mat = pose.m_85850_().m_252922_();
                // A waist band in the trim colour, then one plate per leg from the hip pivot
                // (±0.082, 0.430, 0), turned by the leg quaternions so the plates swing with the
                // stride.
                drawBox(vc, mat, -0.122f, 0.435f, -0.086f,  0.244f, 0.062f, 0.172f, r2, g2, b2, 255, packedLight);
                // Left pants leg plates
                pose.m_85836_();
                pose.m_252880_(0.082f, 0.430f, 0.0f);
                pose.m_252781_(leftLegQuat);
                drawBox(vc, pose.m_85850_().m_252922_(), -0.062f, -0.225f, -0.068f,  0.122f, 0.205f, 0.136f, r1, g1, b1, 255, packedLight);
                pose.m_85849_();
                // Right pants leg plates
                pose.m_85836_();
                pose.m_252880_(-0.082f, 0.430f, 0.0f);
                pose.m_252781_(rightLegQuat);
                drawBox(vc, pose.m_85850_().m_252922_(), -0.060f, -0.225f, -0.068f,  0.122f, 0.205f, 0.136f, r1, g1, b1, 255, packedLight);
                pose.m_85849_();
            }
        }

        // ── 3. FEET / BOOTS ──────────────────────────
        boolean renderedBootsGlb = false;
        if (feetStack.m_41720_() instanceof ArkArmorItem arkBoots) {
            GltfModelHandle bootsGlb = ARK_BOOTS_GLBS.get(arkBoots.getArkTier());
            if (isLoaded(bootsGlb)) {
                renderedBootsGlb = renderGlbSafe(bootsGlb, new GltfRenderContext(pose, buffer, packedLight, overlay, bodyOptions));
            }
        }

        // Boots share the hip pivots with the leg plates. The main box spans y -0.432 to -0.267
        // below the hip, and the trim box from -0.434 to -0.379 forms the sole.
        if (!renderedBootsGlb && !feetStack.m_41619_()) {
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110451_());
            int[] cols = resolveArmorColors(feetStack);
            int r1 = (cols[0] >> 16) & 0xFF, g1 = (cols[0] >> 8) & 0xFF, b1 = cols[0] & 0xFF;
            int r2 = (cols[1] >> 16) & 0xFF, g2 = (cols[1] >> 8) & 0xFF, b2 = cols[1] & 0xFF;

            pose.m_85836_();
            pose.m_252880_(0.082f, 0.430f, 0.0f);
            pose.m_252781_(leftLegQuat);
            Matrix4f lBootMat = pose.m_85850_().m_252922_();
            drawBox(vc, lBootMat, -0.056f, -0.432f, -0.072f, 0.114f, 0.165f, 0.142f, r1, g1, b1, 255, packedLight);
            drawBox(vc, lBootMat, -0.058f, -0.434f, -0.074f, 0.118f, 0.055f, 0.168f, r2, g2, b2, 255, packedLight); // Toe caps & soles
            pose.m_85849_();

            pose.m_85836_();
            pose.m_252880_(-0.082f, 0.430f, 0.0f);
            pose.m_252781_(rightLegQuat);
            Matrix4f rBootMat = pose.m_85850_().m_252922_();
            drawBox(vc, rBootMat, -0.058f, -0.432f, -0.072f, 0.114f, 0.165f, 0.142f, r1, g1, b1, 255, packedLight);
            drawBox(vc, rBootMat, -0.060f, -0.434f, -0.074f, 0.118f, 0.055f, 0.168f, r2, g2, b2, 255, packedLight);
            pose.m_85849_();
        }

        // ── 4. HEAVY-G SPACE EXOSKELETON ─────────────
        if (PlanetaryEvaSuitItem.hasHeavyGExosuit(player) && isLoaded(EXOSKELETON_HEAVY_G)) {
            // Independent of the chest slot, so the exoskeleton stacks on an EVA or ARK chest GLB.
            // It is drawn with bodyOptions, so its limb nodes follow the same offsets.
            pose.m_85836_();
            // Slightly enlarged so the exoskeleton sits over the body
            pose.m_85841_(1.028f, 1.018f, 1.028f);
            renderGlbSafe(EXOSKELETON_HEAVY_G, new GltfRenderContext(pose, buffer, packedLight, overlay, bodyOptions));
            pose.m_85849_();
        }

        // ── 5. SPACE EQUIPMENT RENDERERS (Item-Driven) ───────────────────────
        // Backpack oxygen canister
        if (PlayerEvaEquipment.hasBackpack(player)) {
            // Three stacked boxes at a fixed body-space offset with no limb rotation: a thin tank
            // 0.42 tall, a wider band at 0.38 and a top piece at 0.415 in a third colour.
            pose.m_85836_();
            pose.m_252880_(-0.095f, 0.72f, -0.095f);
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110451_());
            drawBox(vc, pose.m_85850_().m_252922_(), -0.015f, 0f, -0.015f, 0.030f, 0.420f, 0.030f, 160, 165, 170, 255, packedLight);
            drawBox(vc, pose.m_85850_().m_252922_(), -0.045f, 0.380f, -0.045f, 0.090f, 0.035f, 0.090f, 190, 195, 200, 255, packedLight);
            drawBox(vc, pose.m_85850_().m_252922_(), -0.030f, 0.415f, -0.030f, 0.060f, 0.020f, 0.060f, 100, 210, 240, 255, packedLight);
            pose.m_85849_();
        }

        // Translucent HUD visor plate
        if (PlayerEvaEquipment.hasVisor(player)) {
            // The visor uses the same render type as the implant diamond, with alpha 175. It is
            // placed at head height in body space, so it does not follow head yaw or pitch.
            pose.m_85836_();
            pose.m_252880_(0f, 0.84f, 0.080f);
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110472_());
            drawBox(vc, pose.m_85850_().m_252922_(), -0.110f, -0.090f, 0f, 0.220f, 0.180f, 0.015f, 120, 230, 255, 175, packedLight);
            pose.m_85849_();
        }
    }

    private static void renderHeldItems(
            Player player, PoseStack pose, MultiBufferSource buffer, 
            int packedLight, Quaternionf rightArmQuat, Quaternionf leftArmQuat) {
        // Each item hangs from its shoulder pivot: turned by the arm quaternion, moved 0.285 down
        // the arm, tilted -75° about X, turned 180° about Y and scaled to 0.32. The item renderer
        // then draws it with the third-person display context for that hand.
        ItemStack mainHand = player.m_21205_();
        ItemStack offHand  = player.m_21206_();

        if (!mainHand.m_41619_()) {
            pose.m_85836_();
            pose.m_252880_(-0.14f, 0.725f, 0.0f);
            pose.m_252781_(rightArmQuat);
            pose.m_252880_(-0.130f, -0.285f, 0.040f);
            pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(-75.0)));
            pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180.0)));
            pose.m_85841_(0.320f, 0.320f, 0.320f);

            Minecraft.m_91087_().m_91291_().m_269491_(
                    player, mainHand, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false,
                    pose, buffer, player.m_9236_(), packedLight, OverlayTexture.f_118083_, player.m_19879_()
            );
            pose.m_85849_();
        }

        if (!offHand.m_41619_()) {
            pose.m_85836_();
            pose.m_252880_(0.14f, 0.725f, 0.0f);
            pose.m_252781_(leftArmQuat);
            pose.m_252880_(0.130f, -0.285f, 0.040f);
            pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(-75.0)));
            pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180.0)));
            pose.m_85841_(0.320f, 0.320f, 0.320f);

            Minecraft.m_91087_().m_91291_().m_269491_(
                    player, offHand, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, true,
                    pose, buffer, player.m_9236_(), packedLight, OverlayTexture.f_118083_, player.m_19879_() + 1
            );
            pose.m_85849_();
        }
    }

    private static void renderOverheadArkBadge(Player player, ArkSurvivorData data, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        // Omits the tribe and ascension badges shown on the name tag, and takes the name from
        // m_7755_() rather than m_5446_().
        String text = "§b◈ [ARK] §f" + player.m_7755_().getString() + " §a- Lvl " + data.getSurvivorLevel();
        
        pose.m_85836_();
        // Height scales with survivor height: at 1.0 the tag sits at 2.23, and at 1.2 at 2.6.
        float tagHeight = (1.85f * data.getHeight()) + 0.380f;
        pose.m_85837_(0.0, tagHeight, 0.0);
        pose.m_252781_(mc.m_91290_().m_253208_());
        pose.m_85841_(-0.025f, -0.025f, 0.025f);
        
        Matrix4f mat = pose.m_85850_().m_252922_();
        float bgOpacity = mc.f_91066_.m_92141_(0.25f);
        // The opacity is moved into the alpha byte with black RGB; an opacity of 0.25 gives 63,
        // i.e. 0x3F000000.
        int bgColor = (int) (bgOpacity * 255.0f) << 24;
        // The integer width is negated and halved with truncation, so text of width 101 starts at
        // -50 and is roughly centred on the pivot.
        float xOffset = -font.m_92895_(text) / 2;
        
        font.m_271703_(
                text, xOffset, 0.0f, 0xFFFFFF, false,
                mat, buffer, Font.DisplayMode.NORMAL, bgColor, packedLight
        );
        pose.m_85849_();
    }

    // ── LEFT ARM IMPLANT RENDERER ────────────────────────────────────────────
    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        // Draws only on the left first-person arm, only in ARK mode and only for survivors with an
        // implant. The event is not cancelled, so the normal arm still renders.
        if (event.getArm() != HumanoidArm.LEFT) return;
        AbstractClientPlayer player = event.getPlayer();
        if (!isArkMode(player)) return;
        ArkSurvivorData data = getSurvivorData(player.m_20148_(), player);
        if (data == null || !data.hasImplant()) return;

        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        pose.m_85837_(0.12, 0.58, -0.04);
        // The 0.065 scale is larger than the 0.018 used on the full body, making the frame about
        // 0.091 × 0.143 in arm space.
        pose.m_85841_(0.065f, 0.065f, 0.065f);
        renderImplantDiamond(pose, event.getMultiBufferSource(), event.getPackedLight());
        pose.m_85849_();
    }

    // ── Data Cache Helper ─────────────────────────────────────────────────────
    public static ArkSurvivorData getSurvivorData(UUID uuid, Player player) {
        // Returns the cached entry when present. On a miss it asks ArkSurvivorData.get and stores
        // whatever comes back under the UUID. This method never refreshes a non-null cached entry.
        ArkSurvivorData cached = ArkSurvivorData.CLIENT_CACHE.get(uuid);
        if (cached != null) return cached;
        ArkSurvivorData fromNbt = ArkSurvivorData.get(player);
        ArkSurvivorData.CLIENT_CACHE.put(uuid, fromNbt);
        return fromNbt;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 3D CUSTOM FACIAL HAIR MESH
    // ─────────────────────────────────────────────────────────────────────────
    public static void renderFacialHairMesh(PoseStack pose, MultiBufferSource buffer,
                                            int packedLight, ArkSurvivorData.FacialHair facialHair, int rgb) {
        // Boxes are in head-local space, coloured from a 0xRRGGBB hair colour at full alpha. NONE
        // and any constant without a case draw nothing, and FULL_BEARD is the only style with two
        // boxes.
        if (facialHair == ArkSurvivorData.FacialHair.NONE) return;
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110451_());
        Matrix4f mat = pose.m_85850_().m_252922_();
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >>  8) & 0xFF;
        int b =  rgb        & 0xFF;
        int a = 0xFF;

        switch (facialHair) {
            case FULL_BEARD:
                drawBox(vc, mat, -0.036f, 0.005f, 0.025f, 0.072f, 0.048f, 0.052f, r, g, b, a, packedLight);
                drawBox(vc, mat, -0.028f,-0.018f, 0.035f, 0.056f, 0.028f, 0.040f, r, g, b, a, packedLight);
                break;
            case STUBBLE:
                drawBox(vc, mat, -0.034f, 0.015f, 0.028f, 0.068f, 0.032f, 0.045f, r, g, b, a, packedLight);
                break;
            case GOATEE:
                drawBox(vc, mat, -0.018f, 0.002f, 0.040f, 0.036f, 0.038f, 0.038f, r, g, b, a, packedLight);
                break;
            case MUSTACHE:
                drawBox(vc, mat, -0.024f, 0.042f, 0.048f, 0.048f, 0.012f, 0.026f, r, g, b, a, packedLight);
                break;
            default:
                break;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 3D ARK IMPLANT DIAMOND MESH
    // ─────────────────────────────────────────────────────────────────────────
    public static void renderImplantDiamond(PoseStack pose, MultiBufferSource buffer, int packedLight) {
        // Two diamonds share one buffer: a larger frame with alpha 255 at z 0, and a smaller
        // pulsing core 0.15 further along +Z, lit with packedFullBright.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110472_());
        Matrix4f mat = pose.m_85850_().m_252922_();

        // Dark frame
        int cr = 50, cg = 60, cb = 75, ca = 0xFF;
        drawDiamondPrism(vc, mat, 0f, 0f, 0f, 1.4f, 2.2f, cr, cg, cb, ca, packedLight);

        // Full-bright cyan core pulsing over time
        int packedFullBright = 0xF000F0;
        long time = System.currentTimeMillis();
        // The pulse follows the wall clock rather than partialTick, swinging between 0.6 and 1.0
        // about every 1.57 seconds. The core's green therefore runs from 138 to 230 and its blue
        // from 153 to 255.
        float pulse = (float) (Math.sin(time / 250.0) * 0.2 + 0.8);
        int r = 0;
        int g = (int) (230 * pulse);
        int b = (int) (255 * pulse);
        int a = 0xF0;
        
        drawDiamondPrism(vc, mat, 0f, 0f, 0.150f, 0.900f, 1.600f, r, g, b, a, packedFullBright);
    }

    // Front and back diamond quads
    private static void drawDiamondPrism(VertexConsumer vc, Matrix4f mat, float cx, float cy, float cz, float w, float h, int r, int g, int b, int a, int light) {
        // Builds only two flat quads, not a closed solid. The front diamond sits at cz with
        // direction (0,0,1) passed to m_5601_, and the back one sits a fixed 0.2 behind with the
        // vertex order reversed and (0,0,-1). w and h are full sizes, so with 1.4 and 2.2 the
        // points sit 0.7 and 1.1 from the centre.
        float hw = w * 0.5f, hh = h * 0.5f;
        // Frontal surfaces
        vc.m_252986_(mat, cx, cy - hh, cz).m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(0,0,1).m_5752_();
        vc.m_252986_(mat, cx + hw, cy, cz).m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(0,0,1).m_5752_();
        vc.m_252986_(mat, cx, cy + hh, cz).m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(0,0,1).m_5752_();
        vc.m_252986_(mat, cx - hw, cy, cz).m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(0,0,1).m_5752_();
        
        // Back surfaces
        float bz = cz - 0.200f;
        vc.m_252986_(mat, cx - hw, cy, bz).m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(0,0,-1).m_5752_();
        vc.m_252986_(mat, cx, cy + hh, bz).m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(0,0,-1).m_5752_();
        vc.m_252986_(mat, cx + hw, cy, bz).m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(0,0,-1).m_5752_();
        vc.m_252986_(mat, cx, cy - hh, bz).m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(0,0,-1).m_5752_();
    }

    // Axis-aligned box, one quad per face
    private static void drawBox(VertexConsumer vc, Matrix4f mat, float x, float y, float z, float w, float h, float d, int r, int g, int b, int a, int light) {
        // (x, y, z) is the minimum corner and w, h, d the extents, so the box reaches x + w, y + h
        // and z + d. It emits 24 vertices, four per face, each face sharing one axis direction
        // passed to m_5601_ (-Y, +Y, -Z, +Z, -X, +X in that order), and nothing here sets an
        // overlay.
        float x2 = x + w;
        float y2 = y + h;
        float z2 = z + d;

        vc.m_252986_(mat, x, y, z).m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(0,-1,0).m_5752_();
        vc.m_252986_(mat, x2, y, z).m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(0,-1,0).m_5752_();
        vc.m_252986_(mat, x2, y, z2).m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(0,-1,0).m_5752_();
        vc.m_252986_(mat, x, y, z2).m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(0,-1,0).m_5752_();

        vc.m_252986_(mat, x, y2, z2).m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(0,1,0).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(0,1,0).m_5752_();
        vc.m_252986_(mat, x2, y2, z).m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(0,1,0).m_5752_();
        vc.m_252986_(mat, x, y2, z).m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(0,1,0).m_5752_();

        vc.m_252986_(mat, x, y, z).m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(0,0,-1).m_5752_();
        vc.m_252986_(mat, x, y2, z).m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(0,0,-1).m_5752_();
        vc.m_252986_(mat, x2, y2, z).m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(0,0,-1).m_5752_();
        vc.m_252986_(mat, x2, y, z).m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(0,0,-1).m_5752_();

        vc.m_252986_(mat, x2, y, z2).m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(0,0,1).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(0,0,1).m_5752_();
        vc.m_252986_(mat, x, y2, z2).m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(0,0,1).m_5752_();
        vc.m_252986_(mat, x, y, z2).m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(0,0,1).m_5752_();

        vc.m_252986_(mat, x, y, z2).m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(-1,0,0).m_5752_();
        vc.m_252986_(mat, x, y2, z2).m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(-1,0,0).m_5752_();
        vc.m_252986_(mat, x, y2, z).m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(-1,0,0).m_5752_();
        vc.m_252986_(mat, x, y, z).m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(-1,0,0).m_5752_();

        vc.m_252986_(mat, x2, y, z).m_6122_(r,g,b,a).m_7421_(0,0).m_85969_(light).m_5601_(1,0,0).m_5752_();
        vc.m_252986_(mat, x2, y2, z).m_6122_(r,g,b,a).m_7421_(1,0).m_85969_(light).m_5601_(1,0,0).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r,g,b,a).m_7421_(1,1).m_85969_(light).m_5601_(1,0,0).m_5752_();
        vc.m_252986_(mat, x2, y, z2).m_6122_(r,g,b,a).m_7421_(0,1).m_85969_(light).m_5601_(1,0,0).m_5752_();
    }
}
