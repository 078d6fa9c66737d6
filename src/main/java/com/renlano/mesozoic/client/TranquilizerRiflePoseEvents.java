/*
 * Poses a player's arms for two-handed firearms for one render, then puts the model back. On each
 * pre-render event, beforePlayer checks whether either hand holds one of four firearm item types.
 * If so, it saves the right arm, left arm and body rotations into SAVED_POSES under the player's
 * UUID. It then overwrites both arm rotations with a pose built from aim state, head pitch, reload
 * progress and recoil, and adds a small body offset. The matching post-render event, afterPlayer,
 * removes that entry and writes the saved rotations back, so the pose depends on Pre and Post
 * arriving in that order for the same player.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.item.AdvancedChronoWeaponItem;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;
import com.renlano.mesozoic.item.NetGunItem;
import com.renlano.mesozoic.item.TranquilizerRifleItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TranquilizerRiflePoseEvents {

    private TranquilizerRiflePoseEvents() {
    }

    /**
     * Snapshot of a part's three rotation fields; of() reads them and apply() writes them back in
     * the same x, y, z order, so a round trip leaves the part as it was.
     */
    private record Rot(float x, float y, float z) {
        static Rot of(ModelPart part) {
            return new Rot(part.f_104203_, part.f_104204_, part.f_104205_);
        }

        void apply(ModelPart part) {
            part.f_104203_ = x;
            part.f_104204_ = y;
            part.f_104205_ = z;
        }
    }

    /**
     * Holds f_102811_ as rightArm, f_102812_ as leftArm and f_102810_ as body; afterPlayer
     * restores each record to the same field it was read from.
     */
    private record SavedPose(Rot rightArm, Rot leftArm, Rot body) {
    }

    /**
     * Plain HashMap with no locking, keyed by player UUID. An entry exists only between a Pre that
     * found a firearm and the Post that removes it.
     */
    private static final Map<UUID, SavedPose> SAVED_POSES = new HashMap<>();

    /**
     * Delegates to {@link #beforePlayer}; the recoil argument is not used.
     */
    public static void applyM4Pose(RenderPlayerEvent.Pre event, float recoil) {
        beforePlayer(event);
    }

    @SubscribeEvent
    public static void beforePlayer(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        ItemStack rifle = rifleStack(player);
        // With no firearm, nothing is saved, so afterPlayer finds no entry and leaves the model
        // untouched.
        if (rifle.m_41619_()) {
            return;
        }

        PlayerModel<AbstractClientPlayer> model = event.getRenderer().m_7200_();
        // putIfAbsent keeps an entry that was never removed rather than replacing it with the
        // model's current values.
        SAVED_POSES.putIfAbsent(player.m_20148_(), new SavedPose(
                Rot.of(model.f_102811_), Rot.of(model.f_102812_), Rot.of(model.f_102810_)));

        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        InteractionHand rifleHand = rifleHand(player);
        boolean rifleInMainHand = rifleHand == InteractionHand.MAIN_HAND;
        // Isotope and advanced chrono weapons read aiming from player.m_6117_(); the tranquilizer
        // rifle and net gun ask TranquilizerRifleItem.isAiming instead.
        boolean aiming = rifle.m_41720_() instanceof IsotopeAssaultRifleItem || rifle.m_41720_() instanceof AdvancedChronoWeaponItem ? player.m_6117_() : TranquilizerRifleItem.isAiming(player);
        float pt = event.getPartialTick();
        float recoil = clamp01(TranquilizerRifleClientEvents.recoilAmount(player, pt));

        // Stays 0 for the tranquilizer rifle and net gun, so the reload offsets below are skipped
        // for them.
        float reload = 0f;
        if (rifle.m_41720_() instanceof IsotopeAssaultRifleItem m4) {
            reload = IsotopeAssaultRifleItem.reloadProgress(rifle, player.m_9236_(), pt);
        } else if (rifle.m_41720_() instanceof AdvancedChronoWeaponItem adv) {
            reload = adv.reloadProgress(rifle, player.m_9236_(), pt);
        }

        // The rifle hand's arm pulls the trigger. For example, a player whose main arm is left and
        // who holds the rifle in the off hand gets a right trigger arm.
        boolean triggerIsRight = rifleInMainHand ? mainRight : !mainRight;
        ModelPart triggerArm = triggerIsRight ? model.f_102811_ : model.f_102812_;
        ModelPart supportArm = triggerIsRight ? model.f_102812_ : model.f_102811_;

        // Mirror angles for the left hand. Kept minimal: no translate/scale/world-item correction.
        float side = triggerIsRight ? 1F : -1F;
        // Combines f_19860_ and m_146909_() with the partial tick, then multiplies by π/180 to
        // turn degrees into radians.
        float headPitch = Mth.m_14179_(pt, player.f_19860_, player.m_146909_()) * (float) (Math.PI / 180.0);

        float triggerPitch;
        float triggerYaw;
        float triggerRoll;
        float supportPitch;
        float supportYaw;
        float supportRoll;

        // Aiming lifts both arms further and tracks the head more closely (factor 0.75 against
        // 0.45). With headPitch 0.4, the aiming trigger pitch is -1.47 + 0.3 = -1.17.
        if (aiming) {
            triggerPitch = -1.47F + headPitch * 0.75F;
            // Yaw and roll are multiplied by side, so a left trigger arm gets the mirrored angles.
            triggerYaw = -0.18F * side;
            triggerRoll = 0.035F * side;
            supportPitch = -1.39F + headPitch * 0.75F;
            supportYaw = 0.46F * side;
            supportRoll = -0.09F * side;
        } else {
            triggerPitch = -1.05F + headPitch * 0.45F;
            triggerYaw = -0.16F * side;
            triggerRoll = 0.045F * side;
            supportPitch = -0.98F + headPitch * 0.45F;
            supportYaw = 0.42F * side;
            supportRoll = -0.11F * side;
        }

        // The trigger arm's offset is driven by reload·π and the support arm's by reload·2π, so
        // the support arm goes through its motion twice as fast over one reload.
        if (reload > 0.001F) {
            float rSin = Mth.m_14031_(reload * (float) Math.PI);
            triggerPitch += 0.22F * rSin;
            supportPitch += 0.35F * Mth.m_14031_(reload * (float) Math.PI * 2.0F);
            supportYaw += 0.18F * rSin * side;
        }

        // Recoil is already clamped to [0,1], so at full recoil the trigger pitch rises by at most
        // 0.24 and the support pitch by 0.16.
        if (recoil > 0f) {
            triggerPitch += recoil * 0.24F;
            supportPitch += recoil * 0.16F;
            triggerYaw += recoil * 0.03F * side;
            triggerRoll += recoil * 0.02F * side;
            supportYaw -= recoil * 0.02F * side;
        }

        // Arm angles are set outright, replacing whatever the model held; only the saved snapshot
        // brings the old values back.
        triggerArm.f_104203_ = triggerPitch;
        triggerArm.f_104204_ = triggerYaw;
        triggerArm.f_104205_ = triggerRoll;

        supportArm.f_104203_ = supportPitch;
        supportArm.f_104204_ = supportYaw;
        supportArm.f_104205_ = supportRoll;

        // Body offsets are added to the current values rather than set, and only afterPlayer's
        // restore undoes them.
        if (aiming) {
            model.f_102810_.f_104203_ += 0.05F;
            model.f_102810_.f_104204_ += -0.04F * side;
        } else {
            model.f_102810_.f_104204_ += -0.018F * side;
        }
    }

    @SubscribeEvent
    public static void afterPlayer(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();
        // Removing the entry means the next frame's Pre takes a fresh snapshot.
        SavedPose saved = SAVED_POSES.remove(player.m_20148_());
        if (saved == null) {
            return;
        }
        PlayerModel<AbstractClientPlayer> model = event.getRenderer().m_7200_();
        saved.rightArm().apply(model.f_102811_);
        saved.leftArm().apply(model.f_102812_);
        saved.body().apply(model.f_102810_);
    }

    private static boolean isTwoHandedFirearm(ItemStack stack) {
        return stack.m_41720_() instanceof TranquilizerRifleItem || stack.m_41720_() instanceof IsotopeAssaultRifleItem || stack.m_41720_() instanceof AdvancedChronoWeaponItem || stack.m_41720_() instanceof NetGunItem;
    }

    /**
     * The main hand is checked first, so it wins when both hands hold a firearm. rifleHand uses
     * the same order, so the two always agree on the hand.
     */
    private static ItemStack rifleStack(Player player) {
        ItemStack main = player.m_21205_();
        if (isTwoHandedFirearm(main)) {
            return main;
        }
        ItemStack off = player.m_21206_();
        if (isTwoHandedFirearm(off)) {
            return off;
        }
        return ItemStack.f_41583_;
    }

    private static InteractionHand rifleHand(Player player) {
        if (isTwoHandedFirearm(player.m_21205_())) {
            return InteractionHand.MAIN_HAND;
        }
        if (isTwoHandedFirearm(player.m_21206_())) {
            return InteractionHand.OFF_HAND;
        }
        // Reached only when neither hand holds a firearm, a case beforePlayer has already returned
        // on.
        return InteractionHand.MAIN_HAND;
    }

    private static float clamp01(float value) {
        return Mth.m_14036_(value, 0.0F, 1.0F);
    }
}
