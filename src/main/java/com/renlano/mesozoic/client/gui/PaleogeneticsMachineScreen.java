/*
 * Draws the paleogenetics machine screen from one value, the menu's progress scaled to 28, which
 * fills the bar and lights the status LED whenever it is above zero. Hovering over the bar shows a
 * hint. A left click on the bar opens the recipe browser with 1, the number also given to the
 * recipe button.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.PaleogeneticsMachineMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class PaleogeneticsMachineScreen extends AbstractContainerScreen<PaleogeneticsMachineMenu> {
    public PaleogeneticsMachineScreen(PaleogeneticsMachineMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 72;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.m_142416_(MekanismGuiHelper.createRecipeButton(this, this.f_97735_ + 140, this.f_97736_ + 4, 1));
        this.m_142416_(MekanismGuiHelper.createGuideButton(this, this.f_97735_ + 156, this.f_97736_ + 4, 4));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        int x = this.f_97735_, y = this.f_97736_;
        // The scale of 28 matches the bar's width and maximum. The LED's alert argument below is
        // always false, so only the active state ever shows.
        int w = this.f_97732_.progress(28);

        // Fundo do chassi
        MekanismGuiHelper.drawMachineChassis(g, x, y, this.f_97726_, this.f_97727_, 0xFF55E6D8, 72);
        MekanismGuiHelper.drawStatusLed(g, x + 146, y + 7, w > 0, false);

        // Slots
        MekanismGuiHelper.drawMenuSlots(g, x, y, this.f_97732_.f_38839_, 3, 0xFF55E6D8);

        // Barra de progresso horizontal
        MekanismGuiHelper.drawHorizontalBar(g, x + 74, y + 36, 28, 7, w, 28,
                0xFF55E6D8, 0xFF45FF75);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        g.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xFF55E6D8, false);
        g.m_280614_(this.f_96547_, this.f_169604_, 8, 65, 0xFF8BA0C8, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        this.m_280273_(g);
        super.m_88315_(g, mx, my, partial);
        this.m_280072_(g, mx, my);

        // The box 73..103 by 34..45 surrounds the bar drawn at 74..102 by 36..43. The click
        // handler repeats these bounds, so both change together if the bar moves.
        if (mx >= f_97735_ + 73 && mx <= f_97735_ + 103 && my >= f_97736_ + 34 && my <= f_97736_ + 45) {
            g.m_280557_(this.f_96547_, Component.m_237113_("§eVer Receitas de Paleogenética"), mx, my);
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only a left click on the bar is taken and returns true; other clicks go to super.
        if (button == 0 && mx >= f_97735_ + 73 && mx <= f_97735_ + 103 && my >= f_97736_ + 34 && my <= f_97736_ + 45) {
            MachineRecipeBrowserScreen.openForMachine(this, 1);
            return true;
        }
        return super.m_6375_(mx, my, button);
    }
}
