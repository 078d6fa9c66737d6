/*
 * Draws the smelter's machine panel and handles input on it. The constructor fixes the panel size,
 * m_7856_ adds three buttons placed from the panel origin f_97735_/f_97736_, m_7286_ paints
 * frames, slot wells, the progress arrow and the energy bar, and m_280003_ paints text at
 * panel-relative positions. Both drawing paths read the same menu values: synced data indices 2, 3
 * and 4 plus getEnergy and getMaxEnergy. m_88315_ adds hover tooltips, and m_6375_ opens the
 * recipe browser on a left click inside the same arrow rectangle the tooltip uses.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.ElectricSmelterMenu;
import com.renlano.mesozoic.util.MesozoicEnergyFormatter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Processor Screen — Electric Smelter.
 *   TIER + type label top-left
 *   Status top-center
 *   RATE line below tier
 *   Left: input slot → progress arrow → output slot
 *   Right: energy bar
 */
public class ElectricSmelterScreen extends AbstractContainerScreen<ElectricSmelterMenu> {

    /**
     * Colours are 0xAARRGGBB with full alpha, so every fill drawn with them is opaque.
     */
    private static final int BG_COLOR = 0xFF10161A;
    private static final int PANEL_COLOR = 0xFF192327;
    private static final int WELL_COLOR = 0xFF0D1417;
    private static final int BORDER_METALLIC = 0xFF3D5861;
    private static final int BORDER_ACCENT = 0xFF547C87;

    private static final int CYAN_BRIGHT = 0xFF00E5FF;
    private static final int CYAN_DARK = 0xFF00758A;
    private static final int AMBER_BRIGHT = 0xFFFFB700;
    private static final int AMBER_DARK = 0xFF8A6300;

    private static final int TEXT_TITLE = 0xFF54E5DA;
    private static final int TEXT_LABEL = 0xFF8BA2A8;
    private static final int TEXT_VALUE = 0xFFE0EFF2;

    public ElectricSmelterScreen(ElectricSmelterMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        // 176 by 166 is the extent m_7286_ uses for the outer border and nameplate; f_97731_ is
        // 72, the same y at which m_280003_ draws the Inventory label.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 72;

    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The last argument, 4, matches the machine index that m_6375_ passes to the recipe
        // browser.
        this.m_142416_(MekanismGuiHelper.createRecipeButton(
                this, f_97735_ + 140, f_97736_ + 4, 4));
        this.m_142416_(MekanismGuiHelper.createGuideButton(
                this, f_97735_ + 156, f_97736_ + 4, 4));
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("gui.mesozoic.upgrade.install"),
                b -> {
                    // The null checks skip the action when either object is missing; otherwise
                    // button id 90 is sent along with the menu's f_38840_.
                    if (this.f_96541_ != null && this.f_96541_.f_91072_ != null)
                        this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 90);
                }).m_252987_(f_97735_ + 8, f_97736_ + 55, 90, 15).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        // OUTER METALLIC EDGE
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, BG_COLOR);
        g.m_280509_(x, y, x + f_97726_, y + 2, BORDER_METALLIC); // Top
        g.m_280509_(x, y + f_97727_ - 2, x + f_97726_, y + f_97727_, BORDER_METALLIC); // Bot
        g.m_280509_(x, y, x + 2, y + f_97727_, BORDER_METALLIC); // Left
        g.m_280509_(x + f_97726_ - 2, y, x + f_97726_, y + f_97727_, BORDER_METALLIC); // Right

        // Accent line just under the top edge
        g.m_280509_(x + 2, y + 2, x + f_97726_ - 2, y + 3, BORDER_ACCENT);

        // NAMEPLATE / TOP AREA
        g.m_280509_(x + 4, y + 4, x + f_97726_ - 4, y + 18, PANEL_COLOR);
        g.m_280509_(x + 4, y + 18, x + f_97726_ - 4, y + 19, BORDER_METALLIC);

        // MAIN RECESSED PANEL
        g.m_280509_(x + 6, y + 22, x + 144, y + 70, PANEL_COLOR); // Outer Frame
        g.m_280509_(x + 7, y + 23, x + 143, y + 69, WELL_COLOR); // Recess (Darker)

        // SLOT WELLS
        renderSlotRecess(g, x + 56, y + 35, CYAN_BRIGHT); // Input
        renderSlotRecess(g, x + 116, y + 35, 0xFF44FF88); // Output

        // PROGRESS TRACK
        int arrowX = x + 80;
        int arrowY = y + 42;
        int arrowW = 26;
        int arrowH = 8;

        g.m_280509_(arrowX, arrowY, arrowX + arrowW, arrowY + arrowH, 0xFF1B282C); // Dark track
        g.m_280509_(arrowX - 1, arrowY - 1, arrowX + arrowW + 1, arrowY, BORDER_METALLIC);
        g.m_280509_(arrowX - 1, arrowY + arrowH, arrowX + arrowW + 1, arrowY + arrowH + 1, BORDER_METALLIC);

        // Index 2 is current progress and index 3 its maximum; m_280003_ reads the same indices
        // for the status and percentage.
        int progress = this.f_97732_.getData().m_6413_(2);
        int maxProgress = this.f_97732_.getData().m_6413_(3);
        // The guard leaves the track empty when idle or when there is no maximum to divide by.
        if (progress > 0 && maxProgress > 0) {
            // Example: progress 50 of 200 gives 0.25 × 26 = 6.5, truncated to 6 pixels; min keeps
            // the fill inside the 26-pixel track if progress ever exceeds the maximum.
            int fill = Math.min(arrowW, (int) ((float) progress / maxProgress * arrowW));
            if (fill > 0) {
                g.m_280024_(arrowX, arrowY, arrowX + fill, arrowY + arrowH, AMBER_BRIGHT, AMBER_DARK);
            }
        }

        // ENERGY BAR (right side)
        int barX = x + 150;
        int barY = y + 22;
        int barWidth = 18;
        int barHeight = 48;
        g.m_280509_(barX, barY, barX + barWidth, barY + barHeight, PANEL_COLOR);
        g.m_280509_(barX + 1, barY + 1, barX + barWidth - 1, barY + barHeight - 1, 0xFF080D0F);
        g.m_280509_(barX, barY, barX + barWidth, barY + 1, BORDER_METALLIC);
        g.m_280509_(barX, barY + barHeight - 1, barX + barWidth, barY + barHeight, BORDER_METALLIC);
        g.m_280509_(barX, barY, barX + 1, barY + barHeight, BORDER_METALLIC);
        g.m_280509_(barX + barWidth - 1, barY, barX + barWidth, barY + barHeight, BORDER_METALLIC);

        int energy = this.f_97732_.getEnergy();
        int maxEnergy = this.f_97732_.getMaxEnergy();
        if (maxEnergy > 0 && energy > 0) {
            // The fill spans at most the 46 inner pixels and grows upward from the bottom border;
            // e.g. 30,000 of 100,000 gives 0.3 × 46 = 13.8, so 13 pixels from y+69 up to y+56.
            int fillH = Math.min(barHeight - 2, (int) ((float) energy / maxEnergy * (barHeight - 2)));
            g.m_280024_(barX + 2, barY + barHeight - 1 - fillH,
                    barX + barWidth - 2, barY + barHeight - 1,
                    CYAN_DARK, CYAN_BRIGHT);
        }

        // INVENTORY
        g.m_280509_(x + 5, y + 78, x + f_97726_ - 5, y + 162, PANEL_COLOR);
        // Three rows of nine 18-pixel cells start at y+83 and end at y+137; the hotbar row at
        // y+141 leaves a 4-pixel gap.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                renderPlayerSlot(g, x + 7 + col * 18, y + 83 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            renderPlayerSlot(g, x + 7 + col * 18, y + 141);
        }
    }

    /**
     * Three nested fills give a 20-pixel accent border, a 1-pixel dark ring and a 16-pixel item
     * area starting exactly at sx, sy.
     */
    private void renderSlotRecess(GuiGraphics g, int sx, int sy, int accentColor) {
        g.m_280509_(sx - 2, sy - 2, sx + 18, sy + 18, accentColor);
        g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF141F23);
        g.m_280509_(sx, sy, sx + 16, sy + 16, 0xFF0B1012);
    }

    /**
     * The 16-pixel interior starts one pixel in from sx, sy, so the cell's outer edge sits at sx,
     * sy.
     */
    private void renderPlayerSlot(GuiGraphics g, int sx, int sy) {
        g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF2A3C42);
        g.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, WELL_COLOR);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Text here uses panel-relative coordinates, unlike m_7286_, which adds f_97735_ and
        // f_97736_ itself.
        g.m_280056_(this.f_96547_, this.f_97732_.tier().name(), 8, 24, TEXT_TITLE, false);
        g.m_280056_(this.f_96547_, "ELECTRIC SMELTER", 8, 6, TEXT_TITLE, false);

        int energy = this.f_97732_.getEnergy();
        this.f_97732_.getMaxEnergy();
        int progress = this.f_97732_.getData().m_6413_(2);
        int maxProgress = this.f_97732_.getData().m_6413_(3);
        int energyPerTick = this.f_97732_.getData().m_6413_(4);
        // Whether slot 0 reports true from m_6657_ decides the IDLE branch below.
        boolean hasInput = this.f_97732_.m_38853_(0).m_6657_();

        String status;
        int statusColor;
        // Order matters: any progress wins, then an empty slot 0, then the energy check; whatever
        // remains is shown as INVALID INPUT. Example: energy 50, index 4 at 20 and a tier
        // multiplier of 3 need 60, so with input present and no progress the status is NO ENERGY.
        if (progress > 0) {
            status = "SMELTING";
            statusColor = AMBER_BRIGHT;
        } else if (!hasInput) {
            status = "IDLE";
            statusColor = 0xFF55FF55;
        } else if (energy < energyPerTick * this.f_97732_.tier().energyMultiplier()) {
            status = "NO ENERGY";
            statusColor = 0xFFFF4444;
        } else {
            status = "INVALID INPUT";
            statusColor = 0xFFFFCC00;
        }
        g.m_280056_(this.f_96547_, status, 100, 6, statusColor, false);
        // The rate shown is the same product used in the energy check above.
        g.m_280056_(this.f_96547_, "RATE: " + energyPerTick * this.f_97732_.tier().energyMultiplier() + " FE/t", 10, 58, TEXT_LABEL, false);

        // Progress percentage just below arrow
        int percent = maxProgress > 0 ? progress * 100 / maxProgress : 0;
        if (progress > 0) {
            g.m_280056_(this.f_96547_, percent + "%", 86, 54, AMBER_BRIGHT, false);
        }

        // Tier again, beside the inventory label.
        g.m_280056_(this.f_96547_, this.f_97732_.tier().name(), 100, 72, TEXT_LABEL, false);
        g.m_280056_(this.f_96547_, "Inventory", 8, 72, TEXT_LABEL, false);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Background first, then the parent render, then m_280072_; the custom hover checks run
        // last, so their tooltips draw after everything else.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);

        // Recipe hint over the progress arrow
        if (mouseX >= this.f_97735_ + 79 && mouseX <= this.f_97735_ + 107 && mouseY >= this.f_97736_ + 40
                && mouseY <= this.f_97736_ + 52) {
            // Bounds are inclusive, x+79 to x+107 and y+40 to y+52, matching the click test in
            // m_6375_ and covering the track plus its border.
            guiGraphics.m_280557_(this.f_96547_,
                    Component.m_237113_("§eVer Receitas da Fornalha Elétrica"), mouseX,
                    mouseY);
        }

        // Energy Bar detailed tooltip
        int barX = this.f_97735_ + 150;
        int barY = this.f_97736_ + 22;
        // Inclusive upper bounds make the hover area one pixel larger than the 18 by 48 bar on the
        // right and bottom.
        if (mouseX >= barX && mouseX <= barX + 18 && mouseY >= barY && mouseY <= barY + 48) {
            int energy = this.f_97732_.getEnergy();
            int maxEnergy = this.f_97732_.getMaxEnergy();
            // Percent is integer math and 0 when the maximum is 0; e.g. 750 of 1000 shows 75%.
            guiGraphics.m_280557_(this.f_96547_, Component.m_237113_(
                    MesozoicEnergyFormatter.formatMU(energy) + " / "
                            + MesozoicEnergyFormatter.formatMU(maxEnergy) + " ("
                            + (maxEnergy > 0 ? (energy * 100 / maxEnergy) : 0) + "%)"), mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only a left click (button 0) inside the arrow rectangle is consumed; returning true
        // keeps the parent from handling it, and every other click falls through to super.
        if (button == 0 && mouseX >= this.f_97735_ + 79 && mouseX <= this.f_97735_ + 107 && mouseY >= this.f_97736_ + 40
                && mouseY <= this.f_97736_ + 52) {
            MachineRecipeBrowserScreen.openForMachine(this, 4); // 4 = Electric Smelter index
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

}
