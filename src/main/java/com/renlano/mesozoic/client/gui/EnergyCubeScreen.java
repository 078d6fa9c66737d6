/*
 * Draws the energy cube's panel: a chassis, a status LED, two charge slots, a vertical gauge and
 * text readouts, each placed by MekanismGuiHelper calls relative to the panel origin
 * f_97735_/f_97736_. m_7286_ reads synced data indices 0 to 3 as stored energy, capacity and two
 * per-tick figures, and m_88315_ adds a charge hint tooltip over the gauge.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.EnergyCubeMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;

public class EnergyCubeScreen extends AbstractContainerScreen<EnergyCubeMenu> {

    public EnergyCubeScreen(EnergyCubeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // 73 is also the value passed to drawMachineChassis in m_7286_.
        this.f_97731_ = 73;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.m_142416_(MekanismGuiHelper.createGuideButton(this, f_97735_ + 156, f_97736_ + 4, 4));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        int x = f_97735_, y = f_97736_;
        ContainerData d = f_97732_.getData();
        int energy = d.m_6413_(0);
        // The gauge gets Math.max(1, capacity), so it never receives a zero maximum, while the
        // text readout still shows the raw capacity.
        int capacity = d.m_6413_(1);

        // ── Blueprint chassis ────────────────────────
        MekanismGuiHelper.drawMachineChassis(g, x, y, f_97726_, f_97727_,
                0xFF38FF6A, 73);

        // Status LED
        MekanismGuiHelper.drawStatusLed(g, x + 146, y + 7, energy > 0, false);

        // Two charge slots
        MekanismGuiHelper.drawMenuSlots(g, x, y, f_97732_.f_38839_, 2,
                0xFF38FF6A);

        // Energy gauge on the right
        MekanismGuiHelper.drawVerticalGauge(g,
                x + 155, y + 22, 12, 48,
                energy, Math.max(1, capacity),
                0xFF38FF6A,
                0xFF0E8835,
                0xFF2E5C3E);

        // Numeric FE readout
        g.m_280056_(this.f_96547_,
                MekanismGuiHelper.formatCompactFE(energy) + " / " + MekanismGuiHelper.formatCompactFE(capacity),
                x + 8, y + 23, 0xFFE0EFF2, false);
        // Index 2 is shown with a plus sign and index 3 with a minus sign; the § codes colour each
        // part separately.
        g.m_280056_(this.f_96547_,
                "§a+" + d.m_6413_(2) + " §7/ §b-" + d.m_6413_(3) + " FE/t",
                x + 8, y + 34, 0xFFB6E3EA, false);
        g.m_280614_(this.f_96547_, Component.m_237115_("gui.mesozoic.charging_slots"),
                x + 8, y + 45, 0xFF8BA2A8, false);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        g.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xFF38FF6A, false);
        g.m_280614_(this.f_96547_, this.f_169604_, 8, 66, 0xFF8BA2A8, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        this.m_280273_(g);
        super.m_88315_(g, mx, my, partial);
        this.m_280072_(g, mx, my);
        int x = f_97735_, y = f_97736_;
        // Charge hint over the energy gauge
        if (mx >= x + 154 && mx < x + 168 && my >= y + 21 && my < y + 71) {
            g.m_280557_(this.f_96547_, Component.m_237115_("gui.mesozoic.charge_hint"), mx, my);
        }
    }

}
