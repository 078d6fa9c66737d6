/*
 * Runs the client side of the chrono firearms. It turns attack input into fire packets and keeps
 * recoil, equip and sprint state that changes each client tick. That state offsets the camera,
 * narrows the FOV, draws the first-person rifle and arms, poses the third-person player, and draws
 * the crosshair and ammo HUD. All state is static and shared by the handlers. tick() copies each
 * value into its prev field before updating it, so render-time readers can blend across one tick
 * with the partial tick. fire() is reached from key() on the press and from tick() while the
 * attack key stays held.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.item.AdvancedChronoWeaponItem;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.network.M4IFirePacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import me.danialisntcool.gltfapi.api.client.GltfApi;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class M4IClientEvents
{
    /**
     * Recoil added per shot in fire() and capped at 1 there. Each tick multiplies it by 0.68, so a
     * full kick of 1 falls to 0.68 and then 0.4624.
     */
    private static float kick;
    /**
     * kick as it stood before the latest tick; getKick, hand and playerPre pass it with kick and
     * the partial tick to Mth.m_14179_.
     */
    private static float prevKick;
    /**
     * Camera recoil is never capped, unlike kick. It decays by 0.65 per tick, and cameraRecoil
     * applies 35% of it each frame.
     */
    private static float camPitchKick;
    private static float camYawKick;

    /**
     * Starts at 1, but on the first tick with a player, lastHeldWeapon is null and differs from
     * the held item, so it restarts at 0.
     */
    private static float equipProgress = 1F;
    private static float prevEquipProgress = 1F;
    private static float sprintBlend = 0F;
    private static float prevSprintBlend = 0F;
    private static Item lastHeldWeapon = null;

    /**
     * Ticks the attack key has been held with a chrono firearm. It resets to 0 when the key is up,
     * when f_91080_ is set, when no firearm is held or when no player exists.
     */
    private static int hold;
    /**
     * Number sent in each IsotopeAssaultRifleItem fire packet. It goes up by one per shot and is
     * zeroed on login and on player clone.
     */
    private static int fireSequence;

    private M4IClientEvents()
    {
    }

    /**
     * True for either weapon type. hud depends on this, because it casts any stack that passes
     * here and is not an AdvancedChronoWeaponItem to IsotopeAssaultRifleItem.
     */
    private static boolean isChronoFirearm(ItemStack stack)
    {
        return stack.m_41720_() instanceof IsotopeAssaultRifleItem
                || stack.m_41720_() instanceof AdvancedChronoWeaponItem;
    }

    /**
     * The blended value p is reshaped as p²(3−2p). With p = 0.5 the result stays 0.5, and with p =
     * 0.25 it becomes 0.0625 × 2.5 = 0.15625, so the motion starts and ends slowly.
     */
    public static float getEquipProgress(float pt)
    {
        float p = Mth.m_14179_(pt, prevEquipProgress, equipProgress);
        // smoothstep easing
        return p * p * (3f - 2f * p);
    }

    /**
     * Same reshaping applied to sprintBlend: a blend of 0.4375 reads as about 0.191 × 2.125 ≈
     * 0.407.
     */
    public static float getSprintBlend(float pt)
    {
        float p = Mth.m_14179_(pt, prevSprintBlend, sprintBlend);
        return p * p * (3f - 2f * p);
    }

    /**
     * Unlike the other getters, kick gets no p²(3−2p) reshaping, so recoil appears at full
     * strength on the shot tick.
     */
    public static float getKick(float pt)
    {
        return Mth.m_14179_(pt, prevKick, kick);
    }

    @SubscribeEvent
    public static void login(ClientPlayerNetworkEvent.LoggingIn e)
    {
        // Zeroing here makes a new connection's rifle shots number from 0 again.
        fireSequence = 0;
    }

    @SubscribeEvent
    public static void respawn(ClientPlayerNetworkEvent.Clone e)
    {
        fireSequence = 0;
    }

    /**
     * Only attack presses are taken over, and only while a chrono firearm is in the main hand.
     * Cancelling without a swing stops the vanilla attack, and the shot fires on the press itself.
     */
    @SubscribeEvent
    public static void key(InputEvent.InteractionKeyMappingTriggered e)
    {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !isChronoFirearm(mc.f_91074_.m_21205_()))
        {
            return;
        }

        if (e.isAttack())
        {
            e.setCanceled(true);
            e.setSwingHand(false);
            fire(mc);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e)
    {
        // Acting only in the END phase keeps every update to once per tick.
        if (e.phase != TickEvent.Phase.END)
        {
            return;
        }

        // Each prev value is copied before its update, so the blends in the getters and render
        // handlers cover exactly this tick's change.
        prevKick = kick;
        // Decay runs before the player check, so leftover recoil still fades while there is no
        // player.
        kick *= 0.68f;
        camPitchKick *= 0.65f;
        camYawKick *= 0.65f;

        prevEquipProgress = equipProgress;
        prevSprintBlend = sprintBlend;

        Minecraft mc = Minecraft.m_91087_();
        // Clearing lastHeldWeapon makes the next held item count as a fresh equip.
        if (mc.f_91074_ == null || mc.f_91073_ == null)
        {
            hold = 0;
            lastHeldWeapon = null;
            return;
        }

        Item currentItem = mc.f_91074_.m_21205_().m_41720_();
        // Any change of main-hand item, firearm or not, restarts equip at 0, with prev also 0 so
        // it does not blend from the old value. It then climbs 0.18 per tick (0.18, 0.36, 0.54,
        // 0.72, 0.90, 1.0) and reaches 1 on the sixth tick.
        if (currentItem != lastHeldWeapon)
        {
            lastHeldWeapon = currentItem;
            equipProgress = 0f;
            prevEquipProgress = 0f;
        }
        else if (equipProgress < 1f)
        {
            equipProgress = Math.min(1f, equipProgress + 0.18f);
        }

        // Sprinting counts only when m_20142_ is true, m_6117_ is false and m_165925_ of m_20184_
        // is above 0.008.
        boolean sprinting = mc.f_91074_.m_20142_()
                && !mc.f_91074_.m_6117_()
                && mc.f_91074_.m_20184_().m_165925_() > 0.008d;
        float target = sprinting ? 1f : 0f;
        // Moves a quarter of the remaining distance each tick. From 0 it reads 0.25, 0.4375, then
        // about 0.578, approaching the target without reaching it exactly.
        sprintBlend += (target - sprintBlend) * 0.25f;

        // Equip and sprint state above update for any item, but automatic fire stops here.
        if (mc.f_91080_ != null || !isChronoFirearm(mc.f_91074_.m_21205_()))
        {
            hold = 0;
            return;
        }

        if (mc.f_91066_.f_92096_.m_90857_())
        {
            // automatic fire: one shot every `interval` ticks while attack is held
            int interval = 8;
            // The rifle waits 8 ticks between held shots; an AdvancedChronoWeaponItem uses its
            // archetype's fireInterval instead.
            if (mc.f_91074_.m_21205_().m_41720_() instanceof AdvancedChronoWeaponItem adv)
            {
                interval = adv.archetype.fireInterval;
            }
            // key() fires the shot at hold 0; shots here land at interval, 2*interval… so
            // fireInterval must be at least 1 or the modulo throws.
            if (hold > 0 && hold % interval == 0)
            {
                fire(mc);
            }
            hold++;
        }
        else
        {
            // Releasing the key resets the count, so the next press starts a fresh cycle.
            hold = 0;
        }
    }

    /**
     * Sends the fire packet and applies local recoil and muzzle particles, but only after settle
     * has run and the reloading and cooldown checks pass. With rounds at 0 or below it sends -2
     * and adds no recoil or particles.
     */
    private static void fire(Minecraft mc)
    {
        ItemStack stack = mc.f_91074_.m_21205_();

        if (stack.m_41720_() instanceof IsotopeAssaultRifleItem gun)
        {
            IsotopeAssaultRifleItem.settle(stack, mc.f_91073_);
            if (IsotopeAssaultRifleItem.reloading(stack) || mc.f_91074_.m_36335_().m_41519_(gun))
            {
                return;
            }
            if (IsotopeAssaultRifleItem.rounds(stack) <= 0)
            {
                MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(-2));
                return;
            }

            // The post-increment sends the current number and then advances it, so the first shot
            // after login carries 0.
            MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(fireSequence++));

            // Each recoil term passes ads and a pair of numbers to Mth.m_14179_: 0.72/0.42 for
            // kick, 0.95/0.45 for pitch and 0.65/0.25 for yaw. Math.min then holds kick at 1,
            // while camera kick keeps adding up.
            float ads = RifleAdsController.getAds(1f);
            kick = Math.min(1f, kick + Mth.m_14179_(ads, 0.72f, 0.42f));
            camPitchKick += Mth.m_14179_(ads, 0.95f, 0.45f);
            // Subtracting 0.5 from the m_188501_ value lets the yaw kick fall to either side.
            camYawKick += (mc.f_91073_.f_46441_.m_188501_() - 0.5f) * Mth.m_14179_(ads, 0.65f, 0.25f);

            Vec3 muzzle = mc.f_91074_.m_146892_()
                    .m_82549_(mc.f_91074_.m_20154_().m_82490_(0.68d))
                    .m_82549_(mc.f_91074_.m_20289_(1f).m_82490_(-0.08d));
            mc.f_91073_.m_7106_(ParticleTypes.f_123762_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 0.0d, 0.01d, 0.0d);
            mc.f_91073_.m_7106_(ParticleTypes.f_175830_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 0.0d, 0.0d, 0.0d);
        }
        else if (stack.m_41720_() instanceof AdvancedChronoWeaponItem adv)
        {
            adv.settle(stack, mc.f_91073_);
            if (adv.reloading(stack) || mc.f_91074_.m_36335_().m_41519_(adv))
            {
                return;
            }
            if (adv.rounds(stack) <= 0)
            {
                MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(-2));
                return;
            }

            // These packets always carry 0, and fireSequence is left unchanged.
            MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(0));

            float ads = RifleAdsController.getAds(1f);
            // A switch expression over an enum with no default must cover every constant. Adding
            // an archetype therefore fails to compile here, and in hud's color switch, until each
            // gets a case.
            float recoilBoost = switch (adv.archetype)
            {
                case CHRONO_PLASMA_PISTOL -> 0.55f;
                case CHRONO_PLASMA_SNIPER -> 1.0f;
                case TECTONIC_SCATTERGUN -> 1.0f;
                case SINGULARITY_CANNON -> 1.0f;
            };

            // A boost of 1.0 puts kick at its cap of 1 on every shot, whatever recoil was left
            // before.
            kick = Math.min(1f, kick + recoilBoost);
            // Pitch kick is larger than the rifle's (2.2/1.15 against 0.95/0.45), and yaw spread
            // is fixed at 0.85 whatever ads is.
            camPitchKick += Mth.m_14179_(ads, 2.2f, 1.15f);
            camYawKick += (mc.f_91073_.f_46441_.m_188501_() - 0.5f) * 0.85f;

            Vec3 muzzle = mc.f_91074_.m_146892_()
                    .m_82549_(mc.f_91074_.m_20154_().m_82490_(0.75d))
                    .m_82549_(mc.f_91074_.m_20289_(1f).m_82490_(-0.08d));
            mc.f_91073_.m_7106_(ParticleTypes.f_123744_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 0.0d, 0.01d, 0.0d);
            mc.f_91073_.m_7106_(ParticleTypes.f_123810_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 0.0d, 0.01d, 0.0d);
        }
    }

    @SubscribeEvent
    public static void cameraRecoil(ViewportEvent.ComputeCameraAngles e)
    {
        // Below 0.001 on both axes the angles are left alone. Otherwise 35% is applied, so a
        // camPitchKick of 0.95 moves pitch by 0.3325, and this shrinks as tick decays it.
        if (Math.abs(camPitchKick) > 0.001f || Math.abs(camYawKick) > 0.001f)
        {
            e.setPitch(e.getPitch() - camPitchKick * 0.35f);
            e.setYaw(e.getYaw() + camYawKick * 0.35f);
        }
    }

    @SubscribeEvent
    public static void fov(ComputeFovModifierEvent e)
    {
        if (e.getPlayer() == null || !isChronoFirearm(e.getPlayer().m_21205_()))
        {
            return;
        }

        // ads is read at m_91296_(). The rifle's target factor is 0.65, while an
        // AdvancedChronoWeaponItem uses its archetype's adsFov.
        float ads = RifleAdsController.getAds(Minecraft.m_91087_().m_91296_());
        if (ads > 0.001f)
        {
            float targetFov = 0.65f;
            if (e.getPlayer().m_21205_().m_41720_() instanceof AdvancedChronoWeaponItem adv)
            {
                targetFov = adv.archetype.adsFov;
            }
            // Multiplying the incoming modifier, rather than replacing it, keeps any FOV change
            // already on the event.
            e.setNewFovModifier(e.getFovModifier() * Mth.m_14179_(ads, 1f, targetFov));
        }
    }

    /**
     * Hides the off hand for both weapon types, but replaces the main-hand render only for
     * IsotopeAssaultRifleItem. AdvancedChronoWeaponItem main hands render as usual.
     */
    @SubscribeEvent
    public static void hand(RenderHandEvent e)
    {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !isChronoFirearm(mc.f_91074_.m_21205_()))
        {
            return;
        }

        if (e.getHand() == InteractionHand.OFF_HAND)
        {
            e.setCanceled(true);
            return;
        }

        if (!(e.getItemStack().m_41720_() instanceof IsotopeAssaultRifleItem gun))
        {
            return;
        }

        // fall back to vanilla rendering while the glTF model is not loaded
        if (GltfApi.bounds(M4ITransformProfile.MODEL).isEmpty())
        {
            return;
        }

        // Cancelling before drawing keeps the vanilla item from rendering on top of the glTF
        // model.
        e.setCanceled(true);

        float pt = e.getPartialTick();
        float ads = RifleAdsController.getAds(pt);
        float recoil = Mth.m_14179_(pt, prevKick, kick);
        float reload = IsotopeAssaultRifleItem.reloadProgress(e.getItemStack(), mc.f_91073_, pt);
        float equip = getEquipProgress(pt);
        float sprint = getSprintBlend(pt);

        // walkPhase extends f_19787_ by its last per-tick change w times pt and is then negated.
        // walk and swayX both feed walkPhase × π to Mth calls, scaled by the blend of f_36099_ and
        // f_36100_.
        float w = mc.f_91074_.f_19787_ - mc.f_91074_.f_19867_;
        float walkPhase = -(mc.f_91074_.f_19787_ + w * pt);
        float walk = Mth.m_14154_(Mth.m_14089_(walkPhase * 3.1415927F)
                * Mth.m_14179_(pt, mc.f_91074_.f_36099_, mc.f_91074_.f_36100_)) * 0.06f;
        // bobT (f_19797_ plus pt) drives a slow idle sway, separate from walking, with amplitudes
        // of 0.0035 on X and 0.0028 on Y.
        float bobT = mc.f_91074_.f_19797_ + pt;
        float swayX = Mth.m_14031_(bobT * 0.075f) * 0.0035f
                + Mth.m_14031_(walkPhase * 3.1415927F) * Mth.m_14179_(pt, mc.f_91074_.f_36099_, mc.f_91074_.f_36100_) * 0.025f;
        float swayY = Mth.m_14089_(bobT * 0.05f) * 0.0028f;

        PoseStack pose = e.getPoseStack();
        // The pop sits in finally, so an exception from the model or arms render still leaves the
        // pose stack balanced for the rest of the frame.
        pose.m_85836_();
        try
        {
            boolean right = mc.f_91074_.m_5737_() == HumanoidArm.RIGHT;
            M4ITransformProfile.render(
                    right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                            : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                    pose, e.getMultiBufferSource(), e.getPackedLight(),
                    ads, recoil, reload, walk, swayX, swayY, equip, sprint);
            arms(mc.f_91074_, pose, e.getMultiBufferSource(), e.getPackedLight(), right, ads, recoil, reload, sprint);
        }
        finally
        {
            pose.m_85849_();
        }
    }

    /**
     * Draws two first-person arms: a first one placed by ads, recoil, reload and sprint, then a
     * second that also carries the reload magazine motion. s is 1 for a right-handed player and -1
     * otherwise, mirroring the X offsets and the Y and Z rotations. Each arm has its own push and
     * pop, so pose is returned as it came in.
     */
    public static void arms(AbstractClientPlayer player, PoseStack pose,
                             MultiBufferSource buffers, int light, boolean right, float ads,
                             float recoil, float reload, float sprint)
    {
        PlayerRenderer renderer = (PlayerRenderer) (Object) Minecraft.m_91087_().m_91290_()
                .m_114382_(player);
        float s = right ? 1f : -1f;
        // Binds the player's m_108560_ location to shader texture slot 0 before the arm calls.
        RenderSystemBridge.setSkin(player.m_108560_());

        pose.m_85836_();
        pose.m_252880_(
                Mth.m_14179_(ads, 0.30f * s, 0.07f * s) - sprint * 0.06f * s,
                Mth.m_14179_(ads, -0.58f, -0.52f) - reload * 0.05f,
                Mth.m_14179_(ads, -0.52f, -0.42f) + recoil * 0.075f);
        pose.m_252781_(new Quaternionf()
                .rotationX((float) Math.toRadians(76f + recoil * 6f - sprint * 10f))
                .rotateY((float) Math.toRadians(-16f * s + sprint * 18f * s))
                .rotateZ((float) Math.toRadians(12f * s)));
        // The first arm uses m_117770_ for right-handed players and m_117813_ otherwise. The
        // second block swaps them, so each is called once per arms call.
        if (right)
        {
            renderer.m_117770_(pose, buffers, light, player);
        }
        else
        {
            renderer.m_117813_(pose, buffers, light, player);
        }
        pose.m_85849_();

        // reload animation: magazine pull/insert, then charging handle rack
        float magPullY = 0f;
        float magPullX = 0f;
        float magRackZ = 0f;
        // A reload of 0.001 or less leaves all three offsets at 0.
        if (reload > 0.001f)
        {
            // reload / 0.70 maps the first 70% of the reload onto 0..1 before multiplying by π. At
            // reload 0.35 the argument is π/2.
            if (reload < 0.70f)
            {
                float p = Mth.m_14031_(reload / 0.70f * 3.1415927F);
                magPullY = -0.26f * p;
                magPullX = 0.08f * p * s;
                // slap is a short bump centred on reload 0.50 and clamped to 0 beyond 0.09 away.
                // At 0.55 it is 1 − 0.05/0.09 ≈ 0.444, adding about 0.053 to magPullY.
                float slap = Mth.m_14036_(1f - Math.abs(reload - 0.50f) / 0.09f, 0f, 1f);
                magPullY += slap * 0.12f;
            }
            else
            {
                // The last 30% maps (reload − 0.70)/0.30 onto 0..1 (0.85 gives 0.5), driving the
                // rack along Z and a small lift on Y.
                float p = Mth.m_14031_((reload - 0.70f) / 0.30f * 3.1415927F);
                magRackZ = 0.14f * p;
                magPullY = 0.06f * p;
            }
        }

        pose.m_85836_();
        pose.m_252880_(
                Mth.m_14179_(ads, -0.10f * s, -0.13f * s) + magPullX,
                Mth.m_14179_(ads, -0.50f, -0.45f) + magPullY,
                Mth.m_14179_(ads, -0.74f, -0.66f) + recoil * 0.06f + magRackZ);
        // The second arm's X rotation drops with reload, from 86 degrees at rest to 58 at full
        // reload.
        pose.m_252781_(new Quaternionf()
                .rotationX((float) Math.toRadians(86f - reload * 28f))
                .rotateY((float) Math.toRadians(30f * s))
                .rotateZ((float) Math.toRadians(-18f * s)));
        if (right)
        {
            renderer.m_117813_(pose, buffers, light, player);
        }
        else
        {
            renderer.m_117770_(pose, buffers, light, player);
        }
        pose.m_85849_();
    }

    @SubscribeEvent
    public static void playerPre(RenderPlayerEvent.Pre e)
    {
        // The third-person pose is skipped when a SuperSoldierSuitItem is in the chest slot. Only
        // the local player gets this client's own kick; other players get none.
        if (isChronoFirearm(e.getEntity().m_21205_())
                && !(e.getEntity().m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof SuperSoldierSuitItem))
        {
            TranquilizerRiflePoseEvents.applyM4Pose(e, e.getEntity() == Minecraft.m_91087_().f_91074_
                    ? Mth.m_14179_(e.getPartialTick(), prevKick, kick) : 0f);
        }
    }

    @SubscribeEvent
    public static void hud(RenderGuiOverlayEvent.Post e)
    {
        // Acting only after the hotbar overlay draws the crosshair and panel once per frame.
        if (e.getOverlay() != VanillaGuiOverlay.HOTBAR.type())
        {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Also skips when f_91066_.f_92062_ is set.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || !isChronoFirearm(mc.f_91074_.m_21205_()))
        {
            return;
        }

        ItemStack stack = mc.f_91074_.m_21205_();
        GuiGraphics g = e.getGuiGraphics();
        int w = e.getWindow().m_85445_();
        int h = e.getWindow().m_85446_();
        int cx = w / 2;
        int cy = h / 2;

        if (stack.m_41720_() instanceof AdvancedChronoWeaponItem adv)
        {
            adv.settle(stack, mc.f_91073_);
            // Crosshair gap in pixels: a base of 14 for the scattergun or 7 otherwise, passed with
            // 2 and ads to Mth.m_14179_, plus kick × 6, then rounded. A kick of 0.5 widens it by
            // 3.
            int spread = Math.round(Mth.m_14179_(RifleAdsController.getAds(e.getPartialTick()),
                    adv.archetype == AdvancedChronoWeaponItem.WeaponArchetype.TECTONIC_SCATTERGUN ? 14f : 7f, 2f)
                    + kick * 6f);
            int color = switch (adv.archetype)
            {
                case CHRONO_PLASMA_PISTOL -> 0xDD00E5FF;
                case CHRONO_PLASMA_SNIPER -> 0xDD55FFFF;
                case TECTONIC_SCATTERGUN -> 0xDDFF9933;
                case SINGULARITY_CANNON -> 0xDDDD66FF;
            };
            // Four bars, 6 px long and 1 px thick, sit spread pixels from the centre. The +1 on
            // the right and lower bars skips the 1 px centre column and row.
            g.m_280509_(cx - spread - 6, cy, cx - spread, cy + 1, color);
            g.m_280509_(cx + spread + 1, cy, cx + spread + 7, cy + 1, color);
            g.m_280509_(cx, cy - spread - 6, cx + 1, cy - spread, color);
            g.m_280509_(cx, cy + spread + 1, cx + 1, cy + spread + 7, color);

            // Reserve totals m_41613_ over every inventory slot holding
            // STABILIZED_ISOTOPE_CARTRIDGE, for both weapons.
            int reserve = 0;
            for (int slot = 0; slot < mc.f_91074_.m_150109_().m_6643_(); slot++)
            {
                ItemStack item = mc.f_91074_.m_150109_().m_8020_(slot);
                if (item.m_150930_(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get()))
                {
                    reserve += item.m_41613_();
                }
            }

            // While reloading, the second line shows reloadProgress × 100 cut to an int. Otherwise
            // it shows rounds over magazine and the reserve, or ∞ when m_7500_ is true. Zero
            // rounds turns the line red.
            int x = w - 158;
            int y = h - 54;
            g.m_280509_(x - 4, y - 4, x + 150, y + 30, 0xAA101820);
            g.m_280614_(mc.f_91062_, Component.m_237113_(adv.archetype.hudTitle), x, y, 0xFF5CE1E6, false);
            g.m_280614_(mc.f_91062_, adv.reloading(stack)
                    ? Component.m_237113_("RECARREGANDO... " + (int) (adv.reloadProgress(stack, mc.f_91073_, e.getPartialTick()) * 100f) + "%")
                    : Component.m_237113_(adv.rounds(stack) + " / " + adv.archetype.magazine + "  [" + (mc.f_91074_.m_7500_() ? "∞" : reserve) + "]"),
                    x, y + 12, adv.rounds(stack) == 0 ? 0xFFFF6666 : 0xFFEAF7F8, false);
            return;
        }

        // The cast holds because isChronoFirearm passed and the advanced type already returned
        // above.
        IsotopeAssaultRifleItem gun = (IsotopeAssaultRifleItem) stack.m_41720_();
        IsotopeAssaultRifleItem.settle(stack, mc.f_91073_);
        IsotopeAssaultRifleItem.BossEssenceMode mode = IsotopeAssaultRifleItem.bossMode(stack);

        // Same crosshair as above, but with 5 px bars and kick × 5.
        int spread = Math.round(Mth.m_14179_(RifleAdsController.getAds(e.getPartialTick()), 7f, 2f) + kick * 5f);
        int c = 0xCC5CE1E6;
        g.m_280509_(cx - spread - 5, cy, cx - spread, cy + 1, c);
        g.m_280509_(cx + spread + 1, cy, cx + spread + 6, cy + 1, c);
        g.m_280509_(cx, cy - spread - 5, cx + 1, cy - spread, c);
        g.m_280509_(cx, cy + spread + 1, cx + 1, cy + spread + 6, c);

        int reserve = 0;
        for (int i = 0; i < mc.f_91074_.m_150109_().m_6643_(); i++)
        {
            ItemStack item = mc.f_91074_.m_150109_().m_8020_(i);
            if (item.m_150930_(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get()))
            {
                reserve += item.m_41613_();
            }
        }

        int x = w - 146;
        int y = h - 58;
        g.m_280509_(x - 4, y - 4, x + 138, y + 38, 0xAA101820);
        // The rifle panel is taller to fit a third line with the bossMode label. Its magazine size
        // of 24 is fixed in the text.
        g.m_280614_(mc.f_91062_, Component.m_237113_("M4-I CHRONO"), x, y, 0xFF5CE1E6, false);
        g.m_280614_(mc.f_91062_, IsotopeAssaultRifleItem.reloading(stack)
                ? Component.m_237113_("RECARREGANDO... "
                        + (int) (IsotopeAssaultRifleItem.reloadProgress(stack, mc.f_91073_, e.getPartialTick()) * 100f)
                        + "%")
                : Component.m_237113_(IsotopeAssaultRifleItem.rounds(stack) + " / 24"
                        + "  [" + (mc.f_91074_.m_7500_() ? "∞" : reserve) + "]"),
                x, y + 11, IsotopeAssaultRifleItem.rounds(stack) == 0 ? 0xFFFF6666 : 0xFFEAF7F8, false);
        g.m_280614_(mc.f_91062_, Component.m_237113_(mode.label + " §8(Shift+R)"),
                x, y + 22, 0xFFD4E9EC, false);
    }

    private static final class RenderSystemBridge
    {
        static void setSkin(ResourceLocation skin)
        {
            RenderSystem.setShaderTexture(0, skin);
        }
    }
}
