/*
 * Draws a charging-station container screen entirely from the menu's synced integer data: index 0
 * and 1 are station energy and capacity, 2 and 3 the suit's charge and maximum, 5 a status code,
 * and 6 and 7 a pair shown as remaining over total. Setup adds a guide button, the drawing pass
 * paints the chassis, LED, slots, text and a vertical energy gauge, and the per-frame render adds
 * an energy tooltip while the mouse is over the gauge.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.SuitChargingStationMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;

public class SuitChargingStationScreen extends AbstractContainerScreen<SuitChargingStationMenu> {
    public SuitChargingStationScreen(SuitChargingStationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The first two values are passed to drawMachineChassis as the panel size when drawing,
        // and 73 matches the constant passed alongside them there.
        f_97726_ = 176;
        f_97727_ = 166;
        f_97731_ = 73;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The guide button sits 156 pixels right and 4 down from the panel origin, so it moves
        // with the panel.
        m_142416_(MekanismGuiHelper.createGuideButton(this, f_97735_ + 156, f_97736_ + 4, 4));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        ContainerData d = f_97732_.getData();
        int energy = d.m_6413_(0);
        int capacity = d.m_6413_(1);
        int suit = d.m_6413_(2);
        int suitMax = d.m_6413_(3);
        MekanismGuiHelper.drawMachineChassis(g, x, y, f_97726_, f_97727_, 0xff00e5ff, 73);
        // The LED lights whenever energy is above zero, and its second flag is true for status 5
        // or 0, the same codes that turn the status text orange-red.
        MekanismGuiHelper.drawStatusLed(g, x + 146, y + 7, energy > 0, d.m_6413_(5) == 5 || d.m_6413_(5) == 0);
        MekanismGuiHelper.drawMenuSlots(g, x, y, f_97732_.f_38839_, 1, 0xff00e5ff);
        g.m_280614_(f_96547_, Component.m_237115_("gui.mesozoic.suit.station_energy"), x + 8, y + 22, 0xffb8cbd1, false);
        g.m_280056_(f_96547_, MekanismGuiHelper.formatCompactFE(energy), x + 8, y + 32, 0xff5bd9e1, false);
        g.m_280614_(f_96547_, Component.m_237115_("gui.mesozoic.suit.energy"), x + 108, y + 22, 0xffb8cbd1, false);
        // The long multiply keeps large charges from overflowing before the division, e.g. 60000
        // of 100000 gives 60%, and a zero maximum shows 0% instead of dividing by zero.
        g.m_280056_(f_96547_, (suitMax > 0 ? (int)(suit * 100L / suitMax) : 0) + "%", x + 108, y + 32, 0xff45ff75, false);
        if (d.m_6413_(7) > 0) {
            // Subtraction binds before the string concatenation, so index 6 = 2 and index 7 = 5
            // prints "3/5".
            g.m_280056_(f_96547_, d.m_6413_(7) - d.m_6413_(6) + "/" + d.m_6413_(7), x + 8, y + 43, 0xffffffff, false);
        }
        // Math.max keeps the gauge maximum at least 1 even when the reported capacity is 0.
        MekanismGuiHelper.drawVerticalGauge(g, x + 153, y + 22, 12, 48, energy, Math.max(1, capacity), 0xff00e5ff, 0xff007799, 0xff2e5c6e);
        // The status code is appended to the key, so code 3 looks up "gui.mesozoic.suit.status.3".
        g.m_280614_(f_96547_, Component.m_237115_("gui.mesozoic.suit.status." + d.m_6413_(5)), x + 8, y + 53, d.m_6413_(5) == 5 || d.m_6413_(5) == 0 ? 0xffff8b72 : 0xff72dad6, false);
        if (d.m_6413_(7) > 0) {
            g.m_280614_(f_96547_, Component.m_237110_("gui.mesozoic.suit.repair_cost", 5000), x + 8, y + 62, 0xffefbc64, false);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, 8, 6, 0xff54e5da, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
        // The hover box spans x 152 to 165 and y 21 to 70, one pixel around the 12 by 48 gauge
        // drawn at 153, 22.
        if (mouseX >= f_97735_ + 152 && mouseX < f_97735_ + 166 && mouseY >= f_97736_ + 21 && mouseY < f_97736_ + 71) {
            g.m_280557_(f_96547_, Component.m_237110_("item.mesozoic.portable.energy", f_97732_.getData().m_6413_(0), f_97732_.getData().m_6413_(1)), mouseX, mouseY);
        }
    }
}
