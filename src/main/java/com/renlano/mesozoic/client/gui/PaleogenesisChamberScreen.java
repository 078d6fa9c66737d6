/*
 * Draws the paleogenesis chamber screen from two menu flags, incubating and critical failure, plus
 * a scaled incubation progress. It also makes the progress bar a link to the recipe browser.
 * Critical failure tints the chassis red, flags the LED and shows a warning. Hovering over the bar
 * shows a hint, and a left click on it opens the browser.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.PaleogenesisChamberMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * GUI da câmara de paleogênese.
 */
public class PaleogenesisChamberScreen extends AbstractContainerScreen<PaleogenesisChamberMenu> {

    public PaleogenesisChamberScreen(PaleogenesisChamberMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 72;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The recipe button gets 2, the same number the bar click below passes to openForMachine.
        this.m_142416_(MekanismGuiHelper.createRecipeButton(this, this.f_97735_ + 140, this.f_97736_ + 4, 2));
        this.m_142416_(MekanismGuiHelper.createGuideButton(this, this.f_97735_ + 156, this.f_97736_ + 4, 4));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        boolean incubating = this.f_97732_.isIncubating();
        boolean crit = this.f_97732_.isCriticalFailure();

        // 1. Fundo do chassi (vermelho em falha crítica)
        MekanismGuiHelper.drawMachineChassis(g, x, y, this.f_97726_, this.f_97727_, 
            crit ? 0xFFFF3333 : 0xFF45FF75, 72);

        // LED de status
        MekanismGuiHelper.drawStatusLed(g, x + 146, y + 7, incubating, crit);

        // 2. Slots
        MekanismGuiHelper.drawMenuSlots(g, x, y, this.f_97732_.f_38839_, 3, 0xFF45FF75);

        // 3. Barra de progresso de incubação
        int pScaled = incubating ? this.f_97732_.getIncubateProgressScaled(28) : 0;
        // Progress is scaled to 28, the bar's width and maximum. When not incubating the fill is
        // forced to 0, whatever the menu holds.
        MekanismGuiHelper.drawHorizontalBar(g, x + 74, y + 41, 28, 8, pScaled, 28,
                0xFF45FF75, 0xFF00E5FF);

        // Aviso de falha crítica
        if (crit) {
            // Critical failure changes the red chassis, the LED's alert flag and adds this text
            // above the bar.
            g.m_280653_(this.f_96547_, Component.m_237113_("§c§lCRITICAL INSTABILITY!"), x + 88, y + 23, 0xFF3333);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xFF45FF75, false);
        g.m_280614_(this.f_96547_, this.f_169604_, 8, 65, 0xFF8BA0C8, false);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);

        // Tooltip sobre a barra de progresso, que abre as receitas ao clicar
        if (mouseX >= this.f_97735_ + 73 && mouseX <= this.f_97735_ + 103
                && mouseY >= this.f_97736_ + 39 && mouseY <= this.f_97736_ + 50) {
            // The box 73..103 by 39..50 wraps the bar drawn at 74..102 by 41..49, with one pixel
            // of margin sideways, two above and one below. The click handler repeats the same
            // bounds.
            guiGraphics.m_280557_(this.f_96547_,
                    Component.m_237113_("§eVer Receitas da Câmara de Paleogênese"),
                    mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 on the bar is handled, and returning true ends the click there. Any other
        // click goes to super.
        if (button == 0
                && mouseX >= this.f_97735_ + 73 && mouseX <= this.f_97735_ + 103
                && mouseY >= this.f_97736_ + 39 && mouseY <= this.f_97736_ + 50) {
            MachineRecipeBrowserScreen.openForMachine(this, 2);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
