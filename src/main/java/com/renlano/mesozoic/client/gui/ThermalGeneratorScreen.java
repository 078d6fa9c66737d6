/*
 * Container screen for a thermal generator that reads its figures from the menu's ContainerData
 * every frame and draws them with MekanismGuiHelper: chassis, slots, a status light, a vertical
 * energy gauge, and text for stored energy, burn percentage, generation rate and output rate.
 * After the normal render, hovering over the gauge shows a charge hint tooltip.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.ThermalGeneratorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;

public class ThermalGeneratorScreen extends AbstractContainerScreen<ThermalGeneratorMenu> {
    public ThermalGeneratorScreen(ThermalGeneratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // f_97731_ is set to 73, the same value passed to drawMachineChassis.
        this.f_97731_ = 73;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The guide button sits near the top-right corner of the 176-wide panel.
        m_142416_(MekanismGuiHelper.createGuideButton(this, this.f_97735_ + 156, this.f_97736_ + 4, 4));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        ContainerData data = this.f_97732_.getData();
        // Reads data slots 0, 1, 4, 5 and 6, so their order must match how the menu fills its
        // ContainerData.
        int energy = data.m_6413_(0);
        int capacity = data.m_6413_(1);
        int burnPct = data.m_6413_(4);
        int genRate = data.m_6413_(5);
        int outRate = data.m_6413_(6);

        MekanismGuiHelper.drawMachineChassis(g, x, y, this.f_97726_, this.f_97727_, 0xFFFF8800, 73);
        // The status light is lit only while the generation rate is above zero.
        MekanismGuiHelper.drawStatusLed(g, x + 146, y + 7, genRate > 0, false);
        MekanismGuiHelper.drawMenuSlots(g, x, y, this.f_97732_.f_38839_, 3, 0xFFFFB700);

        // Vertical energy gauge
        MekanismGuiHelper.drawVerticalGauge(g, x + 155, y + 22, 12, 48, energy, Math.max(1, capacity),
            0xFFFFB700, 0xFFCC4400, 0xFF523E2E);

        // The text shows the raw capacity, while the gauge above gets max(1, capacity) so it never
        // receives a zero maximum.
        g.m_280056_(this.f_96547_, MekanismGuiHelper.formatCompactFE(energy) + " / " + MekanismGuiHelper.formatCompactFE(capacity), x + 8, y + 23, 0xFFE0EFF2, false);
        g.m_280056_(this.f_96547_, "Combustão: " + burnPct + "%", x + 8, y + 35, 0xFFFFB700, false);
        g.m_280056_(this.f_96547_, "+" + genRate + " FE/t", x + 8, y + 47, 0xFF45FF75, false);
        g.m_280056_(this.f_96547_, "-" + outRate + " FE/t", x + 8, y + 58, 0xFF5CE1E6, false);

        g.m_280614_(this.f_96547_, Component.m_237115_("gui.mesozoic.generator.fuel"), x + 73, y + 41, 0xFFFFB700, false);
        g.m_280614_(this.f_96547_, Component.m_237115_("gui.mesozoic.charging_slots"), x + 106, y + 26, 0xFF8BA2A8, false);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Draws the title and f_169604_ at fixed offsets relative to the panel.
        g.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xFFFFB700, false);
        g.m_280614_(this.f_96547_, this.f_169604_, 8, 66, 0xFF8BA2A8, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partial);
        this.m_280072_(g, mouseX, mouseY);
        // The hover box covers x 154..167 and y 21..70 from the panel corner, one pixel around the
        // 12x48 gauge drawn at 155, 22, and is checked after the base render so the hint draws
        // last.
        if (mouseX >= this.f_97735_ + 154 && mouseX < this.f_97735_ + 168 && mouseY >= this.f_97736_ + 21 && mouseY < this.f_97736_ + 71) {
            g.m_280557_(this.f_96547_, Component.m_237115_("gui.mesozoic.charge_hint"), mouseX, mouseY);
        }
    }
}
