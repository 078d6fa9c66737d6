/*
 * Container screen for the workbench menu that draws its chassis, a status LED and the menu's
 * slots through the shared GUI helper, and adds a guide button at the top right.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.AdvancedWorkbenchMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class AdvancedWorkbenchScreen extends AbstractContainerScreen<AdvancedWorkbenchMenu> {

    /**
     * Sets a 176×166 panel, with the inventory label at height minus 94, which is y 72.
     */
    public AdvancedWorkbenchScreen(final AdvancedWorkbenchMenu pMenu, final Inventory pPlayerInventory, final Component pTitle) {
        super(pMenu, pPlayerInventory, pTitle);
        f_97726_ = 176;
        f_97727_ = 166;
        f_97731_ = f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The guide button sits 156 and 4 pixels from the panel's left and top, and passes 4 to
        // the helper.
        this.m_142416_(MekanismGuiHelper.createGuideButton(this, f_97735_ + 156, f_97736_ + 4, 4));
    }

    @Override
    public void m_88315_(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        // The background is drawn before super so the slots and items paint over it, and the
        // tooltip is drawn last so it stays on top.
        m_280273_(pGuiGraphics);
        super.m_88315_(pGuiGraphics, pMouseX, pMouseY, pPartialTick);
        m_280072_(pGuiGraphics, pMouseX, pMouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY) {
        pGuiGraphics.m_280614_(f_96547_, f_96539_, 8, 6, -11213350, false);
        pGuiGraphics.m_280614_(f_96547_, f_169604_, 8, 65, -7626072, false);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pPartialTick, int pMouseX, int pMouseY) {
        int x = f_97735_;
        int y = f_97736_;
        MekanismGuiHelper.drawMachineChassis(g, x, y, f_97726_, f_97727_, -11675939, 72);
        // The LED is always lit here, unlike the analyzer, which ties it to progress.
        MekanismGuiHelper.drawStatusLed(g, x + 146, y + 7, true, false);
        // Slot frames come from the menu's own slot list, so added slots get frames without
        // changes here.
        MekanismGuiHelper.drawMenuSlots(g, x, y, f_97732_.f_38839_, 10, -11675939);
    }
}
