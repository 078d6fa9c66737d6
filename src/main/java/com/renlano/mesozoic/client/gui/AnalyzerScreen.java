/*
 * Screen for the analyzer menu. It draws the chassis, a vertical progress gauge, status text and
 * the fossil age from the first sample in slots 1 to 4 that carries a report. Clicking the gauge,
 * or the recipe button, opens the recipe browser for machine index 0.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.AnalyzerMenu;
import com.renlano.mesozoic.paleontology.FossilDating;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class AnalyzerScreen extends AbstractContainerScreen<AnalyzerMenu> {
    public AnalyzerScreen(AnalyzerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // Uses the same 176×166 layout as the other machines, with the inventory label at y 72.
        this.f_97731_ = f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The recipe button passes index 0, the same machine index the gauge click handler uses.
        this.m_142416_(MekanismGuiHelper.createRecipeButton(this, f_97735_ + 140, f_97736_ + 4, 0));
        this.m_142416_(MekanismGuiHelper.createGuideButton(this, f_97735_ + 156, f_97736_ + 4, 4));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        boolean analyzing = f_97732_.isAnalyzing();

        MekanismGuiHelper.drawMachineChassis(g, x, y, f_97726_, f_97727_, 0xFF00E5FF, 72);
        MekanismGuiHelper.drawStatusLed(g, x + 146, y + 7, analyzing, false);
        MekanismGuiHelper.drawMenuSlots(g, x, y, f_97732_.f_38839_, 10, 0xFF00E5FF);

        // Scaled to 0–14 pixels, the gauge fills down from y+37. When idle it is forced to 0, so a
        // leftover progress value never shows.
        int pScaled = analyzing ? f_97732_.getAnalyzeProgressScaled(14) : 0;
        g.m_280509_(x + 84, y + 37, x + 92, y + 37 + 14, 0xFF081014);
        g.m_280637_(x + 83, y + 36, 10, 16, 0xFF2E4954);
        if (pScaled > 0) {
            g.m_280024_(x + 84, y + 37, x + 92, y + 37 + pScaled, 0xFF00E5FF, 0xFF45FF75);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, 8, 6, 0xFF54E5DA, false);
        // Status text is drawn at y 23 (3 × 8 − 1).
        g.m_280056_(f_96547_, f_97732_.isAnalyzing() ? "§aANALISANDO..." : "§7AGUARDANDO", 10, 3 * 8 - 1, 0xFFFFFF, false);
        g.m_280614_(f_96547_, f_169604_, 8, 65, 0xFF8BA2A8, false);

        // Slots are checked from 1 to 4 in order, and the break means only the first sample with a
        // report is shown.
        for (int slot = 1; slot <= 4; slot++) {
            ItemStack sample = f_97732_.m_38853_(slot).m_7993_();
            if (!FossilDating.hasReport(sample)) continue;
            String age = FossilDating.ageRange(sample);
            Component heading = Component.m_237115_("screen.mesozoic.fossil_age");
            g.m_280614_(f_96547_, heading, f_97726_ - 8 - f_96547_.m_92852_(heading), 23, 0xFFE8C56B, false);
            // Shrinks the age text to at most 70 pixels wide; a 140-pixel string gets scale 0.5.
            // Max(1, …) keeps an empty string from dividing by zero.
            float scale = Math.min(1.0F, 70.0F / Math.max(1, f_96547_.m_92895_(age)));
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(f_97726_ - 8, 35.0F, 0.0F);
            g.m_280168_().m_85841_(scale, scale, 1.0F);
            // Drawing at minus the text width from the panel's right edge keeps the scaled age
            // right-aligned.
            g.m_280056_(f_96547_, age, -f_96547_.m_92895_(age), 0, 0xFFE8C56B, false);
            g.m_280168_().m_85849_();
            break;
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        m_280072_(guiGraphics, mouseX, mouseY);

        // The hover area spans 82–94 by 35–52, the same rectangle the click handler uses and
        // slightly larger than the 84–92 by 37–51 gauge.
        if (mouseX >= f_97735_ + 82 && mouseX <= f_97735_ + 94 && mouseY >= f_97736_ + 35 && mouseY <= f_97736_ + 52) {
            guiGraphics.m_280557_(f_96547_, Component.m_237113_("§eVer Receitas do Analisador"), mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only a left click inside the gauge area is consumed; every other click goes to super.
        if (button == 0) {
            if (mouseX >= f_97735_ + 82 && mouseX <= f_97735_ + 94 && mouseY >= f_97736_ + 35 && mouseY <= f_97736_ + 52) {
                com.renlano.mesozoic.client.gui.MachineRecipeBrowserScreen.openForMachine(this, 0);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
