/*
 * Tracks aim-down-sights progress from 0 to 1 once per client tick and hands it to rendering with
 * interpolation and easing. The state is static. It resets to zero whenever the main-hand item
 * changes, the player is missing, m_6084_ is false or a screen is open.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.item.AdvancedChronoWeaponItem;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;
import com.renlano.mesozoic.item.TranquilizerRifleItem;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Aim-down-sights progress controller.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RifleAdsController {
    private static float adsProgress;
    private static float prevAdsProgress;
    private static Item lastItem;

    private RifleAdsController() {}

    /**
     * Blends the previous and current tick values by partialTicks, then applies 3t² − 2t³. For
     * example, t = 0.25 gives 0.15625, while 0 and 1 stay unchanged.
     */
    public static float getAds(float partialTicks) {
        float t = Mth.m_14179_(partialTicks, prevAdsProgress, adsProgress);
        // Smoothstep easing.
        return t * t * (3.0f - 2.0f * t);
    }

    public static float getRawAds() {
        return adsProgress;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Saved before any change so that getAds interpolates from the last tick's value.
        prevAdsProgress = adsProgress;
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        Item heldMain = player == null ? null : player.m_21205_().m_41720_();
        // Switching items snaps both values to zero, so the new item never inherits a blend in
        // progress.
        if (heldMain != lastItem) {
            prevAdsProgress = 0.0f;
            adsProgress = 0.0f;
            lastItem = heldMain;
        }
        // For the two assault weapon types, aiming means the player is using an item and that item
        // is also one of those types. Any other item defers to TranquilizerRifleItem.isAiming.
        boolean satchel = player != null
                && (player.m_21205_().m_41720_() instanceof IsotopeAssaultRifleItem
                || player.m_21205_().m_41720_() instanceof AdvancedChronoWeaponItem);
        boolean engaged = player != null && player.m_6084_() && mc.f_91080_ == null && (
                satchel
                        ? player.m_6117_() && (player.m_21211_().m_41720_() instanceof IsotopeAssaultRifleItem
                        || player.m_21211_().m_41720_() instanceof AdvancedChronoWeaponItem)
                        : TranquilizerRifleItem.isAiming(player));
        if (player == null || !player.m_6084_() || mc.f_91080_ != null) {
            prevAdsProgress = 0.0f;
            adsProgress = 0.0f;
            return;
        }
        float target = engaged ? 1.0f : 0.0f;
        // Assault weapons ramp at a fixed rate; other rifles ease in, and ease out faster.
        float speed = satchel ? 0.14f : engaged ? 0.22f : 0.28f;
        // Steps toward the target and clamps at it, so progress stays between 0 and 1.
        if (adsProgress < target) {
            adsProgress = Math.min(target, adsProgress + speed);
        } else if (adsProgress > target) {
            adsProgress = Math.max(target, adsProgress - speed);
        }
    }
}
