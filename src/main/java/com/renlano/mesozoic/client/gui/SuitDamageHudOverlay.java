/*
 * Draws a HUD panel while the local player wears a SuperSoldierSuitItem in the chest slot,
 * returning early if there is no player or an options flag is set. It shows a body diagram of six
 * rectangles and six text lines, each coloured by that part's integrity, plus an energy
 * percentage. The part returned by getLastHitPart for the current game time and 35 flashes, and
 * the panel border flashes red with it.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.item.SuperSoldierSuitItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public final class SuitDamageHudOverlay {

    public static final IGuiOverlay HUD_SUIT_DAMAGE = (gui, g, partialTick, screenWidth, screenHeight) -> {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91066_.f_92062_) return;

        // Só mostra se o jogador estiver de fato com o traje
        ItemStack suit = player.m_6844_(EquipmentSlot.CHEST);
        if (!(suit.m_41720_() instanceof SuperSoldierSuitItem)) return;

        long now = player.m_9236_().m_46467_();
        SuperSoldierSuitItem.BodyPart recentHit = SuperSoldierSuitItem.getLastHitPart(suit, now, 35);
        // True for ticks 0 to 2 of every 6, so highlights blink three ticks on and three off.
        boolean flash = (now % 6L) < 3L;

        int boxX = 8;
        // The 86-pixel-tall box sits 94 above the bottom edge, leaving the same 8-pixel gap as on
        // the left.
        int boxY = screenHeight - 94;
        int boxW = 108;
        int boxH = 86;

        g.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0xAA0A1218);
        g.m_280637_(boxX, boxY, boxW, boxH, (recentHit != null && flash) ? 0xFFFF3333 : 0xCC00E5FF);

        // Boneco
        int dollX = boxX + 22;
        int dollY = boxY + 16;

        // Offsets from dollX/dollY lay out the figure: head on top, torso below it, arms beside
        // it, legs under it, with the right arm and leg drawn on the viewer's left.
        drawLimbBox(g, dollX - 5, dollY, 10, 10, suit, SuperSoldierSuitItem.BodyPart.HEAD, recentHit, flash);
        drawLimbBox(g, dollX - 6, dollY + 12, 12, 20, suit, SuperSoldierSuitItem.BodyPart.TORSO, recentHit, flash);
        drawLimbBox(g, dollX - 13, dollY + 12, 5, 19, suit, SuperSoldierSuitItem.BodyPart.RIGHT_ARM, recentHit, flash);
        drawLimbBox(g, dollX + 8, dollY + 12, 5, 19, suit, SuperSoldierSuitItem.BodyPart.LEFT_ARM, recentHit, flash);
        drawLimbBox(g, dollX - 6, dollY + 34, 5, 21, suit, SuperSoldierSuitItem.BodyPart.RIGHT_LEG, recentHit, flash);
        drawLimbBox(g, dollX + 1, dollY + 34, 5, 21, suit, SuperSoldierSuitItem.BodyPart.LEFT_LEG, recentHit, flash);

        Font font = mc.f_91062_;
        g.m_280056_(font, "§bEXO-SUIT", boxX + 4, boxY + 4, 0xFF00E5FF, false);

        int textX = boxX + 42;
        int textY = boxY + 15;
        // Siglas curtas por parte do corpo
        drawPartLine(g, font, textX, textY, "CAB", suit, SuperSoldierSuitItem.BodyPart.HEAD, recentHit, flash);
        drawPartLine(g, font, textX, textY + 9, "TOR", suit, SuperSoldierSuitItem.BodyPart.TORSO, recentHit, flash);
        drawPartLine(g, font, textX, textY + 18, "B.E", suit, SuperSoldierSuitItem.BodyPart.LEFT_ARM, recentHit, flash);
        drawPartLine(g, font, textX, textY + 27, "B.D", suit, SuperSoldierSuitItem.BodyPart.RIGHT_ARM, recentHit, flash);
        drawPartLine(g, font, textX, textY + 36, "P.E", suit, SuperSoldierSuitItem.BodyPart.LEFT_LEG, recentHit, flash);
        drawPartLine(g, font, textX, textY + 45, "P.D", suit, SuperSoldierSuitItem.BodyPart.RIGHT_LEG, recentHit, flash);

        // Percent is taken against a fixed 100000 in integer math, so 45000 gives 45 and fractions
        // are dropped.
        int energyPct = SuperSoldierSuitItem.getEnergy(suit) * 100 / 100000;
        g.m_280056_(font, "FE: " + energyPct + "%", boxX + 5, boxY + 74, 0xFFCCDDEE, false);
    };

    private static void drawLimbBox(GuiGraphics g, int x, int y, int w, int h, ItemStack suit,
                                    SuperSoldierSuitItem.BodyPart part,
                                    SuperSoldierSuitItem.BodyPart recentHit, boolean flash) {
        float pct = SuperSoldierSuitItem.getPartIntegrity(suit, part);
        int fillColor = getFillColor(pct);
        int borderColor = getBorderColor(pct);
        // Only the recently hit part, and only in the on phase of the blink, swaps to a red fill
        // and white border.
        if (part == recentHit && flash) {
            fillColor = 0xEEFF2222;
            borderColor = 0xFFFFFFFF;
        }
        g.m_280509_(x, y, x + w, y + h, fillColor);
        g.m_280637_(x, y, w, h, borderColor);
    }

    private static void drawPartLine(GuiGraphics g, Font font, int x, int y, String label, ItemStack suit,
                                     SuperSoldierSuitItem.BodyPart part,
                                     SuperSoldierSuitItem.BodyPart recentHit, boolean flash) {
        float pct = SuperSoldierSuitItem.getPartIntegrity(suit, part);
        // Same 75 and 40 bands as the box colours, so 74.9 already shows yellow and 39.9 red.
        int color = pct >= 75 ? 0xFF44FF88 : (pct >= 40 ? 0xFFFFCC33 : 0xFFFF4444);
        if (part == recentHit && flash) color = 0xFFFFFFFF;
        // The "!" marker follows recentHit alone, so it stays visible while the colour blinks.
        String alert = part == recentHit ? "!" : "";
        // The cast truncates, so 99.9 integrity prints as 99%.
        g.m_280056_(font, label + ":" + (int) pct + "%" + alert, x, y, color, false);
    }

    /**
     * Four bands: 75 and up, 40 up to 75, above 0, and 0 or below, which gets a darker red.
     */
    private static int getFillColor(float pct) {
        if (pct >= 75) return 0x8800C878;
        if (pct >= 40) return 0x99E6A100;
        if (pct > 0) return 0xAAE52525;
        return 0xAA3A1010;
    }

    /**
     * Unlike the fill, there is no separate band for zero; everything under 40 gets the red
     * border.
     */
    private static int getBorderColor(float pct) {
        if (pct >= 75) return 0xFF00FFAA;
        if (pct >= 40) return 0xFFFFCC00;
        return 0xFFFF3333;
    }

    /**
     * Holds only static members, so instances are blocked.
     */
    private SuitDamageHudOverlay() {}
}
