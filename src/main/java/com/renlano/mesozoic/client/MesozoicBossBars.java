/*
 * Replaces the default boss bar for three recognized bosses, identified by the translation key of
 * the bar's name, and leaves other bars untouched. For a match, the default drawing is cancelled
 * and the next bar is placed 38 pixels lower. Frame, health fill, teeth, gems and label are drawn
 * from a palette chosen by boss type, and minibosses are recolored by name.
 */
package com.renlano.mesozoic.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class MesozoicBossBars {
    private MesozoicBossBars() {
    }

    @SubscribeEvent
    public static void render(CustomizeGuiOverlayEvent.BossEventProgress event) {
        LerpingBossEvent boss = event.getBossEvent();

        // Names without translatable contents are left to the default bar.
        if (!(boss.m_18861_().m_214077_() instanceof TranslatableContents contents))
            return;

        String key = contents.m_237508_();
        boolean miniBoss = key.equals("boss.mesozoic.miniboss");
        boolean warden = key.equals("warden.boss_phase") || key.equals("entity.mesozoic.temporal_warden");
        boolean adrian = key.equals("boss.mesozoic.adrian_vale");

        if (!miniBoss && !warden && !adrian)
            return;

        event.setCanceled(true);
        // Set before the width check, so a window too narrow to draw still reserves the space and
        // shows no bar.
        event.setIncrement(38);

        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        // 302 pixels wide, or 254 for minibosses, shrunk to keep 16 pixels clear on each side.
        int width = Math.min(miniBoss ? 254 : 302, event.getWindow().m_85445_() - 32);

        if (width < 48)
            return;

        int x = (event.getWindow().m_85445_() - width) / 2;
        int y = event.getY() + 5;
        // Warden colors take precedence over miniboss colors, and any other match gets the third
        // palette.
        int rim = warden ? 0xFF6BD8E9 : miniBoss ? 0xFFE8CD8A : 0xFFE9815D;
        int shade = warden ? 0xFF235766 : miniBoss ? 0xFF73552B : 0xFF692A2B;
        int fill = warden ? 0xFF9769E1 : miniBoss ? 0xFFC18B37 : 0xFFBE3E40;

        // First translation argument of a miniboss name, matched by substring below to override
        // the palette.
        String designation = miniBoss && contents.m_237523_().length > 0 ? String.valueOf(contents.m_237523_()[0]) : "";

        if (designation.contains("Deep Maw")) {
            rim = 0xFF9DDBDB;
            shade = 0xFF245361;
            fill = 0xFF278CA5;
        } else if (designation.contains("Phase Stalker")) {
            rim = 0xFFC5B0ED;
            shade = 0xFF493669;
            fill = 0xFF9662CE;
        } else if (designation.contains("Razorjaw")) {
            rim = 0xFFF1DCC6;
            shade = 0xFF74423D;
            fill = 0xFFBA5046;
        }

        // Layers from back to front: dark frame, shade band, rim, inner track.
        g.m_280509_(x + 5, y, x + width - 5, y + 14, 0xFF0E151D);
        g.m_280509_(x, y + 4, x + width, y + 10, shade);
        g.m_280509_(x + 5, y + 2, x + width - 5, y + 12, rim);
        g.m_280509_(x + 7, y + 4, x + width - 7, y + 10, 0xFF211D29);

        // Fill spans up to width minus 16, with progress clamped to 0..1. Width 302 at half health
        // gives 143 pixels.
        int health = Math.round((width - 16) * Math.max(0.0F, Math.min(1.0F, boss.m_142717_())));
        g.m_280509_(x + 8, y + 5, x + 8 + health, y + 9, fill);
        g.m_280509_(x + 8, y + 5, x + 8 + health, y + 6, rim);

        // Teeth every 16 pixels starting 12 in, above and below the frame.
        for (int i = 12; i < width - 12; i += 16) {
            g.m_280509_(x + i, y - 2, x + i + 5, y, rim);
            g.m_280509_(x + i + 2, y - 4, x + i + 5, y - 2, shade);
            g.m_280509_(x + i, y + 14, x + i + 5, y + 16, shade);
        }

        // Only the warden's center gem gets a white core.
        gem(g, x + width / 2, y - 4, rim, shade, warden);
        gem(g, x + 2, y + 7, rim, shade, false);
        gem(g, x + width - 3, y + 7, rim, shade, false);

        // Name is cut to width minus 8 and drawn centered 18 pixels below the bar top, in the rim
        // color.
        String label = font.m_92834_(boss.m_18861_().getString(), width - 8);
        g.m_280137_(font, label, x + width / 2, y + 18, rim);
    }

    /**
     * Gem centered near x, y: two crossing shade rectangles with a smaller rim cross inside.
     */
    private static void gem(GuiGraphics g, int x, int y, int rim, int shade, boolean core) {
        g.m_280509_(x - 4, y - 2, x + 5, y + 3, shade);
        g.m_280509_(x - 2, y - 4, x + 3, y + 5, shade);
        g.m_280509_(x - 2, y - 1, x + 3, y + 2, rim);
        g.m_280509_(x - 1, y - 2, x + 2, y + 3, rim);
        if (core) g.m_280509_(x, y - 1, x + 2, y + 1, 0xFFFFFFFF);
    }
}
