/*
 * Client-side hooks for the tranquilizer rifle: a recoil value taken from held-weapon cooldowns, a
 * field-of-view zoom, and a reticle with a dart counter drawn after the hotbar. The zoom and the
 * reticle both scale with the aim-down-sights value from RifleAdsController. They act only when
 * either hand holds a tranquilizer rifle and step aside when the main hand holds the isotope
 * assault rifle or the advanced chrono weapon, whose recoil instead comes from M4IClientEvents.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.item.AdvancedChronoWeaponItem;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;
import com.renlano.mesozoic.item.NetGunItem;
import com.renlano.mesozoic.item.TranquilizerRifleItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TranquilizerRifleClientEvents {

    private TranquilizerRifleClientEvents() {}

    /** Recoil kick amount for the held weapon, derived from its cooldown. */
    public static float recoilAmount(Player player, float partialTick) {
        if (player == null) {
            return 0f;
        }
        // Weapons are checked in this order: the assault rifle or chrono weapon, then the net gun,
        // then a tranquilizer rifle in either hand; the first match decides the result.
        ItemStack main = player.m_21205_();
        if (main.m_41720_() instanceof IsotopeAssaultRifleItem || main.m_41720_() instanceof AdvancedChronoWeaponItem) {
            // Only the local player gets this kick; any other player holding these weapons gets 0.
            return player == Minecraft.m_91087_().f_91074_ ? M4IClientEvents.getKick(partialTick) : 0f;
        }
        if (main.m_41720_() instanceof NetGunItem net) {
            // Recoil appears only when cd is above 0.82 and rises as a square; e.g. cd 0.91 gives
            // t 0.5 and recoil 0.25, and cd 1.0 gives 1.
            float cd = player.m_36335_().m_41521_(net, partialTick);
            if (cd <= 0.82f) {
                return 0f;
            }
            float t = (cd - 0.82f) / 0.18f;
            return t * t;
        }
        // When both hands hold a rifle the main hand wins; otherwise the off hand is checked, so
        // an off-hand rifle still recoils.
        ItemStack gun = main.m_41720_() instanceof TranquilizerRifleItem ? main : player.m_21206_();
        if (gun.m_41720_() instanceof TranquilizerRifleItem rifle) {
            float cd = player.m_36335_().m_41521_(rifle, partialTick);
            if (cd <= 0.72f) {
                return 0f;
            }
            // The window is wider than the net gun's: cd 0.86 gives t 0.5 and recoil 0.25.
            float t = (cd - 0.72f) / 0.28f;
            return t * t;
        }
        return 0f;
    }

    @SubscribeEvent
    public static void onFov(ComputeFovModifierEvent event) {
        Player player = event.getPlayer();
        if (player != null && (player.m_21205_().m_41720_() instanceof IsotopeAssaultRifleItem
                || player.m_21205_().m_41720_() instanceof AdvancedChronoWeaponItem)) {
            return;
        }
        if (player == null || (!(player.m_21205_().m_41720_() instanceof TranquilizerRifleItem)
                && !(player.m_21206_().m_41720_() instanceof TranquilizerRifleItem))) {
            return;
        }
        // Zoom eases from a factor of 1 at no aim to 0.45 at full aim and multiplies any modifier
        // already set; e.g. ads 0.5 scales it by 0.725, and ads at or below 0.001 leaves the event
        // unchanged.
        float ads = RifleAdsController.getAds(Minecraft.m_91087_().m_91296_());
        if (ads <= 0.001f) {
            return;
        }
        event.setNewFovModifier(event.getFovModifier() * Mth.m_14179_(ads, 1.0f, 0.45f));
    }

    @SubscribeEvent
    public static void onHud(RenderGuiOverlayEvent.Post event) {
        // Draws only once per frame, after the hotbar overlay, so the reticle sits over the
        // vanilla HUD.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && (mc.f_91074_.m_21205_().m_41720_() instanceof IsotopeAssaultRifleItem
                || mc.f_91074_.m_21205_().m_41720_() instanceof AdvancedChronoWeaponItem)) {
            return;
        }
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }
        if (!(mc.f_91074_.m_21205_().m_41720_() instanceof TranquilizerRifleItem)
                && !(mc.f_91074_.m_21206_().m_41720_() instanceof TranquilizerRifleItem)) {
            return;
        }
        float ads = RifleAdsController.getAds(event.getPartialTick());
        if (ads < 0.15f) {
            return;
        }
        // The fade starts at ads 0.15 and reaches full at 1; e.g. ads 0.575 gives a factor of 0.5
        // and alpha 127.
        float alphaFactor = Math.min(1.0f, (ads - 0.15f) / 0.85f);
        int alpha = (int) (alphaFactor * 255.0f);
        int colorCross = (alpha << 24) | 0xFFFFFF; // White
        int colorDot = (alpha << 24) | 0x55FF55;    // Green

        GuiGraphics g = event.getGuiGraphics();

        int cx = event.getWindow().m_85445_() / 2;
        int cy = event.getWindow().m_85446_() / 2;
        
        // Scope reticle
        g.m_280509_(cx - 14, cy, cx - 4, cy + 1, colorCross); // left horizontal axis
        // Each arm spans 10 pixels and leaves a gap at the centre: left cx-14 to cx-4, right cx+5
        // to cx+15. The extra pixel on the right and lower arms allows for the one-pixel bar width
        // around the 3-pixel dot at cx-1 to cx+2.
        g.m_280509_(cx + 5, cy, cx + 15, cy + 1, colorCross);  // right horizontal axis
        g.m_280509_(cx, cy - 14, cx + 1, cy - 4, colorCross);  // top vertical axis
        g.m_280509_(cx, cy + 5, cx + 1, cy + 15, colorCross);  // bottom vertical axis
        g.m_280509_(cx - 1, cy - 1, cx + 2, cy + 2, colorDot); // center aim point

        // Ammo counter
        int ammo = TranquilizerRifleItem.ammoCount(mc.f_91074_);
        // A count of 999 or more is shown as an infinity sign instead of a number.
        Component text = ammo >= 999 ? Component.m_237113_("DARTS \u221e") : Component.m_237113_("DARTS " + ammo);
        // Right-aligned 12 pixels in from the right edge using the text's measured width, and
        // placed 42 pixels up from the bottom.
        int x = event.getWindow().m_85445_() - mc.f_91062_.m_92852_(text) - 12;
        int y = event.getWindow().m_85446_() - 42;
        // The text is red when the count is 0 or less and pale green otherwise, and fades with the
        // same alpha as the reticle.
        int textColor = ammo > 0 ? ((alpha << 24) | 0xE8F4E8) : ((alpha << 24) | 0xFF5555);
        g.m_280614_(mc.f_91062_, text, x, y, textColor, true);
    }
}
