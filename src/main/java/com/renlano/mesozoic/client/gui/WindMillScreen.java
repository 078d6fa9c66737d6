/*
 * Draws the wind turbine's container screen from six synced integers in the menu data: energy,
 * capacity, wind percent, exposure percent, altitude and generation rate, at indices 0 to 5.
 * m_7286_ paints the chassis, status lamp, slots and energy gauge at absolute screen positions.
 * m_280003_ writes the status word and the readouts at panel-relative positions. m_88315_ calls
 * m_280273_ before the superclass pass and m_280072_ after it.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.WindMillMenu;
import com.renlano.mesozoic.util.MesozoicEnergyFormatter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class WindMillScreen extends AbstractContainerScreen<WindMillMenu> {

    public WindMillScreen(WindMillMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // The same 73 is passed to drawMachineChassis in m_7286_, so change both together.
        this.f_97731_ = 73;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Offsets are from f_97735_ and f_97736_, the same origin m_7286_ draws the panel at.
        this.m_142416_(MekanismGuiHelper.createGuideButton(this, f_97735_ + 156, f_97736_ + 4, 4));
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;

        int energy        = this.f_97732_.getData().m_6413_(0);
        int maxEnergy     = this.f_97732_.getData().m_6413_(1);
        int windPercent   = this.f_97732_.getData().m_6413_(2);
        int exposurePercent = this.f_97732_.getData().m_6413_(3);
        int generationRate  = this.f_97732_.getData().m_6413_(5);

        MekanismGuiHelper.drawMachineChassis(graphics, x, y, f_97726_, f_97727_, 0xFF00D4FF, 73);
        boolean active = generationRate > 0;
        // The warning uses the same thresholds that pick the NO WIND and OBSTRUCTED labels. The
        // lamp can show active and warning together, for example when generation is positive but
        // exposure is 20%.
        boolean warning = windPercent <= 0 || exposurePercent < 30;
        MekanismGuiHelper.drawStatusLed(graphics, x + 146, y + 7, active, warning);
        MekanismGuiHelper.drawMenuSlots(graphics, x, y, this.f_97732_.f_38839_, 0, 0xFF344952);
        // Math.max keeps the gauge's maximum at 1 or more when capacity reads 0.
        MekanismGuiHelper.drawVerticalGauge(graphics, x + 153, y + 22, 13, 48, energy, Math.max(1, maxEnergy),
            0xFF00E5FF, 0xFF007799, 0xFF2E5C6E);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        int energy         = this.f_97732_.getData().m_6413_(0);
        int maxEnergy      = this.f_97732_.getData().m_6413_(1);
        int windPercent    = this.f_97732_.getData().m_6413_(2);
        int exposurePercent= this.f_97732_.getData().m_6413_(3);
        int altitude       = this.f_97732_.getData().m_6413_(4);
        int generationRate = this.f_97732_.getData().m_6413_(5);

        graphics.m_280056_(this.f_96547_, "WIND TURBINE", 8, 6, 0x00E5FF, false);

        String status; int statusColor;
        // The checks run in priority order, so a full buffer reads FULL even with no wind. The
        // maxEnergy > 0 test keeps 0 of 0 from counting as full; for example energy 0, capacity 0,
        // wind 50 and exposure 80 falls through to ACTIVE.
        if (energy >= maxEnergy && maxEnergy > 0) {
            status = "FULL"; statusColor = 0xFFAA00;
        } else if (windPercent <= 0) {
            status = "NO WIND"; statusColor = 0xFF5555;
        } else if (exposurePercent < 30) {
            status = "OBSTRUCTED"; statusColor = 0xFF8800;
        } else {
            status = "ACTIVE"; statusColor = 0x45FF75;
        }
        graphics.m_280056_(this.f_96547_, status, 94, 6, statusColor, false);

        // Coordinates here omit the panel offset, which the container screen applies around this
        // method.
        graphics.m_280056_(this.f_96547_,
            "Energia: " + MekanismGuiHelper.formatCompactFE(energy) + " / " + MekanismGuiHelper.formatCompactFE(maxEnergy),
            10, 23, 0xFFFFFF, false);
        graphics.m_280056_(this.f_96547_, "Geração: +" + MesozoicEnergyFormatter.formatMURate(generationRate),
            10, 34, 0x45FF75, false);
        graphics.m_280056_(this.f_96547_, "Vento: " + windPercent + "%  |  Alt: " + altitude + "m",
            10, 45, 0xBBCCDD, false);
        graphics.m_280056_(this.f_96547_, "Exposição Livre: " + exposurePercent + "%",
            10, 56, 0xBBCCDD, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, 8, 66, 0x8BA2A8, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
