/*
 * Shows a single tank's contents. The background draws a vertical gauge filled by amount over
 * capacity, and the label pass prints the fluid name, the amounts and a fill percentage, all read
 * from the menu each frame. The gauge switches to a second colour pair whenever the menu's
 * petroleum value is not empty.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.FluidTankMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class FluidTankScreen extends AbstractContainerScreen<FluidTankMenu> {
    /**
     * The panel is 224 by 132, and the guide button, well and label offsets all depend on this
     * size.
     */
    public FluidTankScreen(FluidTankMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); f_97726_ = 224; f_97727_ = 132; }
    @Override protected void m_7856_() {
        super.m_7856_();
        // Placed 20 pixels in from the right edge, so the button follows the panel width.
        m_142416_(MekanismGuiHelper.createGuideButton(this, f_97735_ + f_97726_ - 20, f_97736_ + 4, 1));
    }
    @Override protected void m_7286_(GuiGraphics graphics, float f, int mx, int my) {
        MekanismGuiHelper.drawMachineChassis(graphics, f_97735_, f_97736_, f_97726_, f_97727_, 0xFF38B8FF, 0);
        graphics.m_280509_(f_97735_+6, f_97736_+22, f_97735_+f_97726_-6, f_97736_+f_97727_-6, 0xFF0B1318);
        graphics.m_280637_(f_97735_+6, f_97736_+22, f_97726_-12, f_97727_-28, 0xFF28424F);
        int topCol = f_97732_.petroleum().isEmpty() ? 0xFF38B8FF : 0xFFFFB700; int bottomCol = f_97732_.petroleum().isEmpty() ? 0xFF0055CC : 0xFF995500;
        // Capacity is clamped to 1 before reaching the gauge, so it never receives a zero maximum.
        MekanismGuiHelper.drawVerticalGauge(graphics, f_97735_+14, f_97736_+30, 32, 88, f_97732_.amount(), Math.max(1, f_97732_.capacity()), topCol, bottomCol, 0xFF42687A);
    }
    @Override protected void m_280003_(GuiGraphics graphics, int mx, int my) {
        graphics.m_280614_(f_96547_, f_96539_, 10, 6, 0x55E5DF, false);
        // A zero amount shows the empty-tank text, whatever fluid the menu reports.
        Component name = f_97732_.amount() == 0 ? Component.m_237115_("gui.mesozoic.tank.empty") : FluidTankMenu.fluidName(f_97732_.fluid(), f_97732_.petroleum());
        graphics.m_280554_(f_96547_, name, 56, 34, 156, 0xFFFFFF);
        graphics.m_280056_(f_96547_, f_97732_.amount()+" / "+f_97732_.capacity()+" mB", 56, 68, 0xBDE8EF, false);
        // Gives an integer percentage with capacity clamped to 1: 2500 of 8000 shows 31%.
        graphics.m_280056_(f_96547_, "Nível: "+(100*f_97732_.amount()/Math.max(1,f_97732_.capacity()))+"%", 56, 84, 0x38FF6A, false);
        graphics.m_280056_(f_96547_, "§7Use §bFluid Cable §7para bombear", 56, 102, 0x8BA2A8, false);
    }
    @Override public void m_88315_(GuiGraphics graphics, int mx, int my, float f) { m_280273_(graphics); super.m_88315_(graphics, mx, my, f); m_280072_(graphics, mx, my); }
}
