/*
 * Draws the survivor status panel in the bottom-right corner while the player is in ARK mode. It
 * shows survivor level, unspent points, days survived, temperature, thirst and engram points,
 * followed by five mini bars for health, stamina, thirst, weight and XP. The overlay lambda checks
 * its hide conditions first, then lays out fixed rows and draws each bar through drawMiniBar.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.ark.survival.ArkVitals;
import com.renlano.mesozoic.client.ArkSurvivorRenderer;
import com.renlano.mesozoic.entity.vehicle.FieldUTVEntity;
import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class ArkHudOverlay {

    public static final IGuiOverlay HUD_ARK_STATUS = (gui, graphics, partialTick, screenWidth, screenHeight) -> {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Each guard returns before anything is drawn: no player or world, the GUI hidden, not in
        // ARK mode, or a screen open.
        if (player == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) return;
        if (!ArkSurvivorRenderer.isArkMode(player)) return;
        if (mc.f_91080_ != null) return;
        // Hidden while wearing the Super Soldier suit.
        if (player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof SuperSoldierSuitItem) return;
        // Hidden while driving a vehicle.
        Entity vehicle = player.m_20202_();
        // The panel is hidden only when the player is the controlling driver of one of these
        // vehicles, so passengers still see it.
        if ((vehicle instanceof FieldUTVEntity || vehicle instanceof MesozoicVehicleEntity) && vehicle.m_6688_() == player) return;
        ArkSurvivorData data = ArkSurvivorRenderer.getSurvivorData(player.m_20148_(), player);
        // Nothing is shown until the survivor has been created or has an implant.
        if (data == null || (!data.hasCreatedSurvivor() && !data.hasImplant())) return;

        // Any selected language whose code starts with "pt" gets the "Dia" label instead of "Day".
        boolean isPt = mc.m_91102_().m_264236_().startsWith("pt");

        int panelW = 152;
        int panelH = 72;
        int panelX = screenWidth - panelW - 8;
        // Anchors the panel 8 pixels from the right and bottom edges.
        int panelY = screenHeight - panelH - 8;

        // Ascension tiers 1–3 each get their own accent colour, and every other tier value falls
        // back to the default.
        int accentColor = switch (data.getAscensionTier()) {
            case 1 -> 0xFF00E676;
            case 2 -> 0xFFFFC400;
            case 3 -> 0xFFE040FB;
            default -> 0xFF00E5FF;
        };

        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xC4040C14);
        graphics.m_280637_(panelX, panelY, panelW, panelH, accentColor);
        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + 2, accentColor);

        String ptsBadge = data.getAvailableStatPoints() > 0 ? " §6[+" + data.getAvailableStatPoints() + "]" : "";
        String arkBadge = "§b§l◈ §r§aLvl " + data.getSurvivorLevel() + ptsBadge +
                " §7| §e" + (isPt ? "Dia " : "Day ") + data.getDaysSurvived();

        graphics.m_280056_(mc.f_91062_, arkBadge, panelX + 6, panelY + 5, 0xFFFFFF, true);

        float ambientC = ArkVitals.getClientAmbient(player);
        float thirstVal = ArkVitals.getClientThirst(player);

        int tempC = Math.round(ambientC);
        // The colour and icon thresholds differ by one degree: 35 °C is coloured red but keeps the
        // thermometer icon, and 5 °C is blue without the snowflake.
        String tempColor = tempC >= 35 ? "§c" : (tempC <= 5 ? "§b" : "§a");
        String tempIcon = tempC >= 36 ? "🔥" : (tempC <= 4 ? "❄" : "🌡");

        String zoneLine = tempColor + tempIcon + " " + tempC + "°C §8• §b💧" + Math.round(thirstVal) + "% §8• §e" + data.getEngramPoints() + " EP";
        graphics.m_280168_().m_85836_();
        float smallScale = 0.78f;
        graphics.m_280168_().m_85841_(smallScale, smallScale, 1.0f);
        // Coordinates are divided by the 0.78 scale so the text starts at the unscaled panel
        // position.
        graphics.m_280056_(mc.f_91062_, zoneLine, (int) ((panelX + 6) / smallScale), (int) ((panelY + 17) / smallScale), 0xCCCCCC, false);
        graphics.m_280168_().m_85849_();

        int barX = panelX + 6;
        int barW = panelW - 12;
        int barH = 5;
        // Five rows start 8 pixels apart at offsets 27, 35, 43, 51 and 59, and the last bar ends
        // at 64, inside the 72-pixel panel.
        int rowY = panelY + 27;
        int barGap = 8;

        float hpPct = Math.min(1.0f, player.m_21223_() / Math.max(1f, player.m_21233_()));
        drawMiniBar(graphics, barX, rowY, barW, barH, hpPct, 0xFFE02828, 0xFF300808);
        rowY += barGap;

        // Stamina is the player's food level taken out of 20.
        float stamPct = Math.min(1.0f, player.m_36324_().m_38702_() / 20f);
        drawMiniBar(graphics, barX, rowY, barW, barH, stamPct, 0xFF00E5A3, 0xFF06281E);
        rowY += barGap;

        float thirstPct = Math.max(0f, Math.min(1f, thirstVal / 100f));
        drawMiniBar(graphics, barX, rowY, barW, barH, thirstPct, 0xFF29B6F6, 0xFF051E30);
        rowY += barGap;

        // Weight approximated by the share of occupied main inventory slots
        int usedSlots = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_()) usedSlots++;
        }
        // Weight is the share of non-empty stacks in a 36-slot main inventory. For example, 18
        // filled slots gives 0.5.
        float weightPct = Math.min(1.0f, usedSlots / 36f);
        drawMiniBar(graphics, barX, rowY, barW, barH, weightPct, 0xFFF5A623, 0xFF2E1E05);
        rowY += barGap;

        // The required XP is floored at 1 to avoid dividing by zero.
        float xpPct = Math.min(1.0f, (float) data.getSurvivorXp() / Math.max(1, data.getXpForNextLevel()));
        drawMiniBar(graphics, barX, rowY, barW, barH, xpPct, 0xFF00E5FF, 0xFF06202E);
    };

    private static void drawMiniBar(GuiGraphics graphics, int x, int y, int w, int h, float pct, int fillColor, int bgColor) {
        graphics.m_280509_(x, y, x + w, y + h, bgColor);
        // The percentage is clamped to 0..1 here, so callers may pass values outside that range,
        // and a zero-width fill is skipped.
        int fillW = (int) (w * Math.max(0f, Math.min(1f, pct)));
        if (fillW > 0) {
            graphics.m_280509_(x, y, x + fillW, y + h, fillColor);
        }
        graphics.m_280637_(x, y, w, h, 0x6600D4FF);
    }
}
