/*
 * Draws the isotope separator screen entirely with flat colour fills, using values the menu
 * exposes: progress, energy, rate, status and tier. The background pass draws panels, three
 * machine slot recesses, a progress arrow and a vertical energy bar. The label pass writes the
 * status, rate, percent and stored energy. The render pass adds hover tooltips over the arrow and
 * the energy bar. A left click on the arrow opens the recipe browser at category 7, the same
 * category as the recipe button added in init.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.inventory.IsotopeSeparatorMenu;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class IsotopeSeparatorScreen extends AbstractContainerScreen<IsotopeSeparatorMenu> {


    /**
     * This ARGB palette is shared by the fills below; the FF top byte makes every fill fully
     * opaque.
     */
    private static final int BG_COLOR       = 0xFF10161A;
    private static final int PANEL_COLOR    = 0xFF192327; // Cinza escuro industrial
    private static final int WELL_COLOR     = 0xFF0D1417; // Fundo de poço profundo
    private static final int BORDER_METALLIC = 0xFF3D5861; // Azul acinzentado metálico
    private static final int BORDER_ACCENT  = 0xFF547C87; // Acento azul claro
    private static final int CYAN_BRIGHT    = 0xFF00E5FF; // Ciano acento principal
    private static final int CYAN_DARK      = 0xFF00758A; // Ciano escuro
    private static final int AMBER_BRIGHT   = 0xFFFFB700; // Âmbar para atenção
    private static final int AMBER_DARK     = 0xFF8A6300; // Âmbar escuro
    private static final int TEXT_TITLE     = 0xFF54E5DA; // Título ciano claro
    private static final int TEXT_LABEL     = 0xFF8BA2A8; // Rótulos azuis claros

    public IsotopeSeparatorScreen(IsotopeSeparatorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Standard 176 by 166 panel, with the inventory label lowered to y 72.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 72;
    }

    @Override protected void m_7856_() {
        super.m_7856_();
        // The recipe button opens category 7 and the guide button opens tab 3.
        m_142416_(MekanismGuiHelper.createRecipeButton(this, f_97735_ + 140, f_97736_ + 4, 7));
        m_142416_(MekanismGuiHelper.createGuideButton(this, f_97735_ + 156, f_97736_ + 4, 3));
        // Sends container button id 90 for this menu, but only when the client and its game mode
        // are non-null.
        m_142416_(Button.m_253074_(net.minecraft.network.chat.Component.m_237115_("gui.mesozoic.upgrade.install"), button -> {
            if (f_96541_ != null && f_96541_.f_91072_ != null)
                f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 90);
        }).m_252987_(f_97735_ + 8, f_97736_ + 55, 90, 15).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;


        // The full background is filled first, and every later fill paints over it.
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, BG_COLOR);


        // Four 2-pixel metallic strips form the outer border: top, bottom, left and right.
        g.m_280509_(x, y, x + f_97726_, y + 2, BORDER_METALLIC);
        g.m_280509_(x, y + f_97727_ - 2, x + f_97726_, y + f_97727_, BORDER_METALLIC);
        g.m_280509_(x, y, x + 2, y + f_97727_, BORDER_METALLIC);
        g.m_280509_(x + f_97726_ - 2, y, x + f_97726_, y + f_97727_, BORDER_METALLIC);


        // A one-pixel accent line runs just inside the top border.
        g.m_280509_(x + 2, y + 2, x + f_97726_ - 2, y + 3, BORDER_ACCENT);


        // A title band runs from y 4 to 18, with a metallic divider below it.
        g.m_280509_(x + 4, y + 4, x + f_97726_ - 4, y + 18, PANEL_COLOR);
        g.m_280509_(x + 4, y + 18, x + f_97726_ - 4, y + 19, BORDER_METALLIC);



        // The machine panel has a one-pixel inset well that ends at x 143, left of the energy bar
        // at x 150.
        g.m_280509_(x + 6, y + 22, x + 144, y + 70, PANEL_COLOR);
        g.m_280509_(x + 7, y + 23, x + 143, y + 69, WELL_COLOR);
        // Three recesses at 56,35, 116,35 and 116,55, with cyan, green and tan rims.
        renderSlotRecess(g, x + 56, y + 35, CYAN_BRIGHT);
        renderSlotRecess(g, x + 116, y + 35, 0xFF44FF88);
        renderSlotRecess(g, x + 116, y + 55, 0xFFAAA088);


        int arrowX = x + 80, arrowY = y + 42;
        int arrowW = 26, arrowH = 8;
        // A dark 26 by 8 arrow track with metallic lines just above and below it.
        g.m_280509_(arrowX, arrowY, arrowX + arrowW, arrowY + arrowH, 0xFF1B282C);
        g.m_280509_(arrowX - 1, arrowY - 1, arrowX + arrowW + 1, arrowY, BORDER_METALLIC);
        g.m_280509_(arrowX - 1, arrowY + arrowH, arrowX + arrowW + 1, arrowY + arrowH + 1, BORDER_METALLIC);

        int progress = f_97732_.getProgress();
        int maxProgress = f_97732_.getMaxProgress();
        // Both values must be positive, so an idle machine or a zero maximum skips the division.
        if (progress > 0 && maxProgress > 0) {
            // The fill width scales linearly and is capped at the track width; for example, 30 of
            // 120 ticks gives 6.5, truncated to 6 pixels.
            int fillW = Math.min(arrowW, (int) ((float) progress / maxProgress * arrowW));
            if (fillW > 0) {
                g.m_280024_(arrowX, arrowY, arrowX + fillW, arrowY + arrowH, AMBER_BRIGHT, AMBER_DARK);
            }
        }


        int energyX = x + 150, energyY = y + 22;
        int energyW = 18, energyH = 48;
        // The 18 by 48 energy frame is built from a panel fill, a near-black inner well, and then
        // a one-pixel metallic border on all four sides.
        g.m_280509_(energyX, energyY, energyX + energyW, energyY + energyH, PANEL_COLOR);
        g.m_280509_(energyX + 1, energyY + 1, energyX + energyW - 1, energyY + energyH - 1, 0xFF080D0F);


        g.m_280509_(energyX, energyY, energyX + energyW, energyY + 1, BORDER_METALLIC);
        g.m_280509_(energyX, energyY + energyH - 1, energyX + energyW, energyY + energyH, BORDER_METALLIC);
        g.m_280509_(energyX, energyY, energyX + 1, energyY + energyH, BORDER_METALLIC);
        g.m_280509_(energyX + energyW - 1, energyY, energyX + energyW, energyY + energyH, BORDER_METALLIC);

        int energy = f_97732_.getEnergy();
        int maxEnergy = f_97732_.getMaxEnergy();
        if (maxEnergy > 0 && energy > 0) {
            // The fill height scales to the 46 inner pixels and is capped there; for example,
            // 25000 of 100000 FE gives 11.5, truncated to 11.
            int fillH = Math.min(energyH - 2, (int) ((float) energy / maxEnergy * (energyH - 2)));

            // The bar grows upward from the bottom inner edge and is inset 2 pixels on each side.
            g.m_280024_(energyX + 2, energyY + energyH - 1 - fillH,
                    energyX + energyW - 2, energyY + energyH - 1,
                    CYAN_DARK, CYAN_BRIGHT);
        }


        // The panel behind the player inventory grid.
        g.m_280509_(x + 5, y + 78, x + f_97726_ - 5, y + 162, PANEL_COLOR);


        // Three rows of nine slots spaced 18 pixels apart from y 83, followed by the hotbar row at
        // y 141.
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
     * Three nested squares: an accent rim 2 pixels outside the 16x16 item area, a dark 1-pixel
     * ring, then the darkest well.
     */
    private void renderSlotRecess(GuiGraphics g, int sx, int sy, int accentColor) {
        g.m_280509_(sx - 2, sy - 2, sx + 18, sy + 18, accentColor);
        g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF141F23);
        g.m_280509_(sx, sy, sx + 16, sy + 16, 0xFF0B1012);
    }

    /**
     * An 18x18 frame with a 16x16 well inset by one pixel.
     */
    private void renderPlayerSlot(GuiGraphics g, int sx, int sy) {
        g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF2A3C42);
        g.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, WELL_COLOR);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // The label pass draws relative to the panel, so 8,34 is measured from its top-left
        // corner.
        g.m_280056_(this.f_96547_, f_97732_.tier().name(), 8, 34, TEXT_TITLE, false);
        g.m_280614_(this.f_96547_, Component.m_237115_("block.mesozoic.isotopeseparator"), 8, 6, TEXT_TITLE, false);

        int energy = f_97732_.getEnergy();
        int progress = f_97732_.getProgress();
        int energyPerTick = f_97732_.getEnergyPerTick();
        f_97732_.m_38853_(0).m_6657_();


        // The status picks a translation key suffix and is clamped to 0..5, so 9 shows complete
        // and -1 shows idle.
        String[] states = {"idle", "processing", "no_energy", "invalid_input", "output_full", "complete"};
        int status = Math.max(0, Math.min(5, f_97732_.getStatus()));
        Component statusText = Component.m_237115_("machine.mesozoic.status." + states[status]);
        // Sem energia (2) ou saída cheia (4) aparecem em âmbar.
        int statusColor = (status == 2 || status == 4)
                ? AMBER_BRIGHT : TEXT_TITLE;
        g.m_280614_(this.f_96547_, statusText, 10, 23, statusColor, false);


        // The rate line passes energyPerTick as the translation argument.
        g.m_280614_(this.f_96547_,
                Component.m_237110_("machine.mesozoic.rate", energyPerTick),
                10, 58, TEXT_LABEL, false);


        int percent = f_97732_.progressPercent();
        // The percent text appears only while progress is positive.
        if (progress > 0) {
            g.m_280056_(this.f_96547_, percent + "%", 86, 56, AMBER_BRIGHT, false);
        }


        g.m_280614_(this.f_96547_, Component.m_237115_("container.inventory"), 8, 72, TEXT_LABEL, false);


        // Stored energy is shown in thousands with one decimal; Locale.ROOT keeps the decimal
        // point a dot, so 12345 shows 12.3 kFE.
        g.m_280056_(this.f_96547_,
                String.format(Locale.ROOT, "%.1f kFE", energy / 1000.0),
                82, 72, TEXT_LABEL, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Item tooltips from the default render come first, so the custom tooltips below draw
        // after them.
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);


        // The hover area covers the arrow track and its border and matches the click area handled
        // in m_6375_.
        if (mouseX >= f_97735_ + 79 && mouseX <= f_97735_ + 107
                && mouseY >= f_97736_ + 40 && mouseY <= f_97736_ + 52) {
            g.m_280557_(this.f_96547_, Component.m_237113_("§eVer Receitas de Isótopos"), mouseX, mouseY);
        }


        int energyX = f_97735_ + 150, energyY = f_97736_ + 22;
        // These bounds match the 18 by 48 bar; the percent uses integer math and is 0 when the
        // maximum is 0, so 2500 of 10000 FE gives 25%.
        if (mouseX >= energyX && mouseX <= energyX + 18 && mouseY >= energyY && mouseY <= energyY + 48) {
            int energy = f_97732_.getEnergy();
            int maxEnergy = f_97732_.getMaxEnergy();
            g.m_280557_(this.f_96547_,
                    Component.m_237113_(energy + " / " + maxEnergy + " FE (" + (maxEnergy > 0 ? (energy * 100 / maxEnergy) : 0) + "%)"),
                    mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // A left click (button 0) on the arrow opens the browser and consumes the click; any other
        // click goes to the default handling.
        if (button == 0 && mx >= f_97735_ + 79 && mx <= f_97735_ + 107
                && my >= f_97736_ + 40 && my <= f_97736_ + 52) {
            MachineRecipeBrowserScreen.openForMachine(this, 7);
            return true;
        }
        return super.m_6375_(mx, my, button);
    }
}
