/*
 * Container screen for a solar panel menu, drawn entirely with flat fills instead of a texture.
 * The background pass draws the frame, the info well and the energy bar, and it also draws empty
 * frames for the player's 27 inventory slots and 9 hotbar slots. The label pass prints the
 * generation and output rates, sky, sun and weather state, and stored energy, all read from the
 * menu on every frame. render adds a tooltip with the exact amount and percentage while the mouse
 * is over the bar.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.inventory.SolarPanelMenu;
import com.renlano.mesozoic.util.MesozoicEnergyFormatter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class SolarPanelScreen extends AbstractContainerScreen<SolarPanelMenu> {

    // ═══════════════════════════════════════════════════════════
    // PALETA DE CORES — Mesozoic Laboratory Theme
    // ═══════════════════════════════════════════════════════════

    // Backgrounds
    private static final int BG_COLOR        = 0xFF10161A;
    private static final int PANEL_COLOR     = 0xFF192327;
    private static final int WELL_COLOR      = 0xFF0D1417;

    // Bordas
    private static final int BORDER_METALLIC = 0xFF3D5861;
    private static final int BORDER_ACCENT   = 0xFF547C87;

    // Acentos — Verde-água teal (energia do laboratório)
    private static final int CYAN_BRIGHT     = 0xFF00E5FF;
    private static final int CYAN_DARK       = 0xFF00758A;

    // Status
    private static final int GREEN_BRIGHT    = 0xFF44FF88;
    private static final int RED_ALERT       = 0xFFFF4444;
    private static final int YELLOW_WARN     = 0xFFFFCC00;
    // Texto
    private static final int TEXT_TITLE      = 0xFF54E5DA;
    private static final int TEXT_LABEL      = 0xFF8BA2A8;
    private static final int TEXT_VALUE      = 0xFFE0EFF2;

    public SolarPanelScreen(SolarPanelMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // 176 by 166 pixels, matching the layout offsets used in both draw passes.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 72;
    }

    @Override
    protected void m_7286_(GuiGraphics gfx, float pt, int mx, int my) {
        int ox = this.f_97735_;
        int oy = this.f_97736_;

        gfx.m_280509_(ox, oy, ox + f_97726_, oy + f_97727_, BG_COLOR);

        // Four 2-pixel edges form the outer frame, with a 1-pixel accent line just inside the top
        // edge.
        gfx.m_280509_(ox, oy, ox + f_97726_, oy + 2, BORDER_METALLIC);
        gfx.m_280509_(ox, oy + f_97727_ - 2, ox + f_97726_, oy + f_97727_, BORDER_METALLIC);
        gfx.m_280509_(ox, oy, ox + 2, oy + f_97727_, BORDER_METALLIC);
        gfx.m_280509_(ox + f_97726_ - 2, oy, ox + f_97726_, oy + f_97727_, BORDER_METALLIC);
        gfx.m_280509_(ox + 2, oy + 2, ox + f_97726_ - 2, oy + 3, BORDER_ACCENT);

        gfx.m_280509_(ox + 4, oy + 4, ox + f_97726_ - 4, oy + 18, PANEL_COLOR);
        gfx.m_280509_(ox + 4, oy + 18, ox + f_97726_ - 4, oy + 19, BORDER_METALLIC);
        gfx.m_280509_(ox + 6, oy + 22, ox + f_97726_ - 6, oy + 70, PANEL_COLOR);

        // A darker inset one pixel inside the panel holds the text lines and the bar.
        gfx.m_280509_(ox + 7, oy + 23, ox + f_97726_ - 7, oy + 69, WELL_COLOR);

        int barX = ox + 10;
        int barY = oy + 57;
        int barW = 156;
        int barH = 8;

        // Dark bar track with 1-pixel lines above and below it; the fill is drawn over the track.
        gfx.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF080D0F);
        gfx.m_280509_(barX - 1, barY - 1, barX + barW + 1, barY, BORDER_METALLIC);
        gfx.m_280509_(barX - 1, barY + barH, barX + barW + 1, barY + barH + 1, BORDER_METALLIC);

        int energy = f_97732_.getEnergy();
        int maxEnergy = f_97732_.getMaxEnergy();
        // A maximum of zero draws no fill, which also avoids dividing by it.
        if (maxEnergy > 0 && energy > 0) {
            // Width scales with the stored fraction, truncated and capped at the bar width. For
            // example, 5000 of 10000 fills (int)(0.5 * 156) = 78 pixels.
            int fillW = Math.min(barW, (int)((float)energy / maxEnergy * barW));
            if (fillW > 0) {
                gfx.m_280024_(barX, barY, barX + fillW, barY + barH,
                        CYAN_DARK, CYAN_BRIGHT);
            }
        }

        gfx.m_280509_(ox + 5, oy + 78, ox + f_97726_ - 5, oy + 162, PANEL_COLOR);

        // The inventory grid starts 83 pixels down with 18-pixel spacing, so three rows end at 137
        // and the hotbar sits 4 pixels lower at 141.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = ox + 7 + col * 18;
                int sy = oy + 83 + row * 18;
                renderPlayerSlot(gfx, sx, sy);
            }
        }

        for (int col = 0; col < 9; col++) {
            renderPlayerSlot(gfx, ox + 7 + col * 18, oy + 141);
        }
    }

    private void renderPlayerSlot(GuiGraphics gfx, int sx, int sy) {
        // Light 1-pixel rim with a dark 16-by-16 interior for the item.
        gfx.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF2A3C42);
        gfx.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF0D1417);
    }

    @Override
    protected void m_280003_(GuiGraphics gfx, int mx, int my) {
        // Label coordinates here are relative to the screen's top-left corner, not the window.
        gfx.m_280056_(this.f_96547_, "SOLAR PANEL", 8, 6, TEXT_TITLE, false);

        int genRate = f_97732_.getGenerationRate();
        int outRate = f_97732_.getOutputRate();
        boolean sky = f_97732_.hasSkyAccess();
        boolean day = f_97732_.hasDaylight();
        int weather = f_97732_.getWeatherState();

        // Status line
        String status = genRate > 0 ? "GENERATING" : "OFFLINE";
        int statusCol = genRate > 0 ? GREEN_BRIGHT : RED_ALERT;
        gfx.m_280056_(this.f_96547_, status, 106, 6, statusCol, false);

        // Generation + Output
        gfx.m_280056_(this.f_96547_, "GEN: " + genRate + " FE/t", 10, 26,
                genRate > 0 ? GREEN_BRIGHT : TEXT_LABEL, false);
        gfx.m_280056_(this.f_96547_, "OUT: " + outRate + " FE/t", 94, 26,
                outRate > 0 ? CYAN_BRIGHT : TEXT_LABEL, false);

        // Conditions
        String skyText = "SKY: " + (sky ? "YES" : "NO");
        int skyCol = sky ? GREEN_BRIGHT : RED_ALERT;
        gfx.m_280056_(this.f_96547_, skyText, 10, 36, skyCol, false);

        String dayText = "SUN: " + (day ? "YES" : "NO");
        int dayCol = day ? GREEN_BRIGHT : RED_ALERT;
        gfx.m_280056_(this.f_96547_, dayText, 62, 36, dayCol, false);

        // 0 is clear and 1 is rain; any other value is shown as storm.
        String wText = weather == 0 ? "CLEAR" : (weather == 1 ? "RAIN" : "STORM");
        int wCol = weather == 0 ? GREEN_BRIGHT : (weather == 1 ? YELLOW_WARN : RED_ALERT);
        gfx.m_280056_(this.f_96547_, "WX: " + wText, 114, 36, wCol, false);

        // Energy stored
        int energy = f_97732_.getEnergy();
        int maxEnergy = f_97732_.getMaxEnergy();
        String storedText = "STORED: " + MesozoicEnergyFormatter.formatMU(energy) + " / " + MesozoicEnergyFormatter.formatMU(maxEnergy);
        gfx.m_280056_(this.f_96547_, storedText, 10, 46, TEXT_VALUE, false);

        // Inventory label
        gfx.m_280056_(this.f_96547_, "Inventory", 8, 72, TEXT_LABEL, false);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mx, int my, float pt) {
        // Order matters: background first, then slots and labels through super, then item
        // tooltips, so the bar tooltip below is drawn last.
        this.m_280273_(gfx);
        super.m_88315_(gfx, mx, my, pt);
        this.m_280072_(gfx, mx, my);

        // Tooltip on energy bar hover
        int barX = this.f_97735_ + 10;
        int barY = this.f_97736_ + 57;
        int barW = 156;
        int barH = 8;
        // Uses the same bar bounds as the background pass; the edges count as inside.
        if (mx >= barX && mx <= barX + barW && my >= barY && my <= barY + barH) {
            int energy = f_97732_.getEnergy();
            int maxEnergy = f_97732_.getMaxEnergy();
            // Percentage uses integer division, so 2500 of 10000 shows 25%, and 0% is shown when
            // the maximum is zero.
            gfx.m_280557_(this.f_96547_,
                    Component.m_237113_(MesozoicEnergyFormatter.formatMU(energy) + " / " + MesozoicEnergyFormatter.formatMU(maxEnergy) + " (" + (maxEnergy > 0 ? (energy * 100 / maxEnergy) : 0) + "%)"),
                    mx, my);
        }
    }
}
