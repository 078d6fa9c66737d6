/*
 * Draws the client panel for a genetic injector menu from solid and gradient fills, with no
 * textures. m_7286_ lays out the frame, three framed slots (blueprint, DNA, output), connector
 * arrows, a progress strip, a vertical energy gauge and the player inventory grid. m_280003_
 * writes the state name, the blueprint's species or the input hints, and the progress percent.
 * m_88315_ adds an energy tooltip over the gauge. All figures come from the menu's getters:
 * getStateCode, blueprintStack, progress, progressPercent, getEnergy and getMaxEnergy.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.GeneticInjectorMenu;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;
import com.renlano.mesozoic.util.MesozoicEnergyFormatter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class GeneticInjectorScreen extends AbstractContainerScreen<GeneticInjectorMenu> {

    /**
     * Opaque ARGB colours (alpha 0xFF), shared by the fills in m_7286_ and the text in m_280003_.
     */
    private static final int PANEL = 0xFF10161A;
    private static final int PANEL_2 = 0xFF192327;
    private static final int WELL_COLOR = 0xFF0D1417;
    private static final int BORDER = 0xFF3D5861;
    private static final int BORDER_ACCENT = 0xFF547C87;
    private static final int CYAN = 0xFF54E5DA;
    private static final int CYAN_BRIGHT = 0xFF00E5FF;
    private static final int CYAN_DARK = 0xFF00758A;
    private static final int GREEN = 0xFF44FF88;
    private static final int YELLOW = 0xFFFFCC00;
    private static final int RED = 0xFFFF4444;
    private static final int AMBER = 0xFFFFB700;
    private static final int TEXT = 0xFFE0EFF2;
    private static final int MUTED = 0xFF8BA2A8;

    public GeneticInjectorScreen(GeneticInjectorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The 176 and 166 are the panel size that the border fills in m_7286_ measure against; the
        // inventory backing ends at y 162, inside it.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 72;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The recipe and guide buttons sit side by side at panel x 140 and 156, y 4, inside the
        // title strip.
        this.m_142416_(MekanismGuiHelper.createRecipeButton(this, f_97735_ + 140, f_97736_ + 4, 2));
        this.m_142416_(MekanismGuiHelper.createGuideButton(this, f_97735_ + 156, f_97736_ + 4, 4));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int x = f_97735_, y = f_97736_;

        // Panel background and 2px outer border
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, PANEL);
        g.m_280509_(x, y, x + f_97726_, y + 2, BORDER);
        g.m_280509_(x, y + f_97727_ - 2, x + f_97726_, y + f_97727_, BORDER);
        g.m_280509_(x, y, x + 2, y + f_97727_, BORDER);
        g.m_280509_(x + f_97726_ - 2, y, x + f_97726_, y + f_97727_, BORDER);

        // Interior accent line just below the border
        g.m_280509_(x + 2, y + 2, x + f_97726_ - 2, y + 3, BORDER_ACCENT);

        // Title bar strip
        g.m_280509_(x + 4, y + 4, x + f_97726_ - 4, y + 18, PANEL_2);
        g.m_280509_(x + 4, y + 18, x + f_97726_ - 4, y + 19, BORDER);

        // Processing well
        g.m_280509_(x + 6, y + 22, x + 146, y + 72, PANEL_2);
        // The inner fill is inset by one pixel on every side, leaving a 1-pixel PANEL_2 rim around
        // the darker well.
        g.m_280509_(x + 7, y + 23, x + 145, y + 71, WELL_COLOR);

        // Slots: blueprint, DNA, output
        slotFrame(g, x + 44, y + 35, CYAN);
        slotFrame(g, x + 80, y + 53, YELLOW);
        slotFrame(g, x + 116, y + 35, GREEN);

        // Arrows
        g.m_280509_(x + 63, y + 43, x + 111, y + 45, 0xFF1B282C);
        g.m_280509_(x + 89, y + 45, x + 91, y + 51, 0xFF1B282C);
        g.m_280509_(x + 63, y + 62, x + 113, y + 66, 0xFF1B282C);

        // Progress bar
        int progress = f_97732_.progress(48);
        if (progress > 0) {
            g.m_280024_(x + 64, y + 63, x + 64 + progress, y + 65, AMBER, 0xFF8A6300);
        }

        // Energy bar (vertical)
        int energyX = x + 150;
        int energyY = y + 22;
        int energyW = 18;
        int energyH = 50;
        g.m_280509_(energyX, energyY, energyX + energyW, energyY + energyH, PANEL_2);
        g.m_280509_(energyX + 1, energyY + 1, energyX + energyW - 1, energyY + energyH - 1, 0xFF080D0F);
        g.m_280509_(energyX, energyY, energyX + energyW, energyY + 1, BORDER);
        g.m_280509_(energyX, energyY + energyH - 1, energyX + energyW, energyY + energyH, BORDER);
        g.m_280509_(energyX, energyY, energyX + 1, energyY + energyH, BORDER);
        g.m_280509_(energyX + energyW - 1, energyY, energyX + energyW, energyY + energyH, BORDER);
        int energy = f_97732_.getEnergy();
        int maxEnergy = f_97732_.getMaxEnergy();
        if (maxEnergy > 0 && energy > 0) {
            // The float cast avoids integer division. The 48-pixel interior fills from the bottom,
            // so energy 25000 of 100000 gives 12 pixels, spanning y+59 to y+71. Math.min caps the
            // fill if energy exceeds the maximum, and the guard skips drawing when either value is
            // zero.
            int fillH = Math.min(energyH - 2, (int) ((float) energy / maxEnergy * (energyH - 2)));
            g.m_280024_(energyX + 2, energyY + energyH - 1 - fillH,
                    energyX + energyW - 2, energyY + energyH - 1,
                    CYAN_DARK, CYAN_BRIGHT);
        }

        // Player inventory
        g.m_280509_(x + 5, y + 78, x + f_97726_ - 5, y + 162, PANEL_2);
        // Three rows of nine 18-pixel cells start at y 83. The hotbar sits at y 141, 4 pixels
        // below the last row's end (83 + 3*18 = 137).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                inventorySlot(g, x + 7 + col * 18, y + 83 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            inventorySlot(g, x + 7 + col * 18, y + 141);
        }
    }

    /**
     * Three nested fills, each leaving a 1-pixel ring of the one before: the coloured outer ring,
     * then a dark inner ring, then the 16x16 item area at (sx, sy).
     */
    private void slotFrame(GuiGraphics g, int sx, int sy, int color) {
        g.m_280509_(sx - 2, sy - 2, sx + 18, sy + 18, color);
        g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF141F23);
        g.m_280509_(sx, sy, sx + 16, sy + 16, 0xFF0B1012);
    }

    private void inventorySlot(GuiGraphics g, int sx, int sy) {
        // An 18x18 cell whose outer corner is (sx, sy), with a 1-pixel lighter border around a
        // WELL_COLOR interior.
        g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF2A3C42);
        g.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, WELL_COLOR);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        // Title
        g.m_280056_(f_96547_, "GENETIC INJECTOR", 8, 6, CYAN, false);

        // Status
        int state = f_97732_.getStateCode();
        String text;
        int color;
        // State codes 1 to 4 each have their own label; any other value, including 0, shows IDLE
        // in green.
        switch (state) {
            case 1 -> { text = "PROCESSING"; color = AMBER; }
            case 2 -> { text = "NO POWER"; color = RED; }
            case 3 -> { text = "INVALID INPUT"; color = YELLOW; }
            case 4 -> { text = "COMPLETE"; color = CYAN; }
            default -> { text = "IDLE"; color = GREEN; }
        }
        g.m_280056_(f_96547_, text, 100, 6, color, false);

        // Blueprint slot: show species name or hint
        ItemStack blueprint = f_97732_.blueprintStack();
        PaleogeneticData.Data data = PaleogeneticData.read(blueprint);
        // A null result from PaleogeneticData.read shows the insert hint plus the BP, DNA and OUT
        // slot labels. Once a blueprint reads, those labels are dropped and only the species
        // common name appears.
        if (data == null) {
            g.m_280056_(f_96547_, "Insert Blueprint", 10, 24, MUTED, false);
            g.m_280056_(f_96547_, "BP", 30, 39, MUTED, false);
            g.m_280056_(f_96547_, "DNA", 82, 43, MUTED, false);
            g.m_280056_(f_96547_, "OUT", 134, 39, MUTED, false);
        } else {
            String species = data.species().profile().commonName();
            g.m_280056_(f_96547_, species, 10, 24, TEXT, false);
        }

        // Progress bar percent
        int percent = f_97732_.progressPercent();
        if (percent > 0) {
            // Drawn only while the percent is above zero, just below the progress strip.
            g.m_280056_(f_96547_, percent + "%", 82, 69, AMBER, false);
        }

        // Player Inventory label
        g.m_280056_(f_96547_, "Inventory", 8, 72, MUTED, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        m_280072_(g, mx, my);
        int energyX = f_97735_ + 150;
        int energyY = f_97736_ + 22;
        // Inclusive box over the 18x50 energy gauge drawn in m_7286_; its 150 and 22 offsets must
        // change together with that gauge.
        if (mx >= energyX && mx <= energyX + 18 && my >= energyY && my <= energyY + 50) {
            int energy = f_97732_.getEnergy();
            int maxEnergy = f_97732_.getMaxEnergy();
            // The percentage uses integer arithmetic and falls back to 0 when the maximum is zero;
            // 25000 of 100000 gives 25%.
            g.m_280557_(f_96547_, Component.m_237113_(
                    MesozoicEnergyFormatter.formatMU(energy) + " / "
                    + MesozoicEnergyFormatter.formatMU(maxEnergy) + " ("
                    + (maxEnergy > 0 ? energy * 100 / maxEnergy : 0) + "%)"), mx, my);
        }
    }
}
