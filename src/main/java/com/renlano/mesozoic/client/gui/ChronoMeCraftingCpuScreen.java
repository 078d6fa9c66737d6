/*
 * Displays a crafting-CPU container: its buttons send small numeric ids to the server, and the
 * panel redraws each frame from getters on the shared menu. Button clicks go through the client
 * game mode together with the menu's container id, so the server-side menu decides what each id
 * does. The background pass draws the frame, the pattern row, a status area, a progress bar and
 * the inventory grids with plain fill and outline calls. The status line checks the error code
 * first, then the busy flag, then falls back to showing the selected pattern.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.ChronoMeCraftingCpuMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ChronoMeCraftingCpuScreen extends AbstractContainerScreen<ChronoMeCraftingCpuMenu> {
    public ChronoMeCraftingCpuScreen(ChronoMeCraftingCpuMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel is 198×204; both init and background drawing centre it with these sizes.
        this.f_97726_ = 198;
        this.f_97727_ = 204;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The origin is recomputed here and in the background pass, because init runs again on
        // each resize and the buttons must line up with the drawn panel.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Pattern navigation buttons
        this.m_142416_(Button.m_253074_(Component.m_237113_("◀"), b -> clickBtn(1))
                .m_252987_(x + 17, y + 56, 16, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§ePadrão Anterior"))).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("▶"), b -> clickBtn(2))
                .m_252987_(x + 35, y + 56, 16, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§ePróximo Padrão"))).m_253136_());

        // Active Craft Action buttons
        this.m_142416_(Button.m_253074_(Component.m_237113_("Craft x1"), b -> clickBtn(3))
                .m_252987_(x + 54, y + 56, 44, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§aSolicitar Craft x1"))).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("x8"), b -> clickBtn(4))
                .m_252987_(x + 100, y + 56, 22, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§aSolicitar Craft x8"))).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("x64"), b -> clickBtn(5))
                .m_252987_(x + 124, y + 56, 26, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§aSolicitar Craft x64"))).m_253136_());

        // Cancel job button
        this.m_142416_(Button.m_253074_(Component.m_237113_("Cancelar"), b -> clickBtn(6))
                .m_252987_(x + 152, y + 56, 38, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§6Cancelar Trabalho Ativo\n§7Devolve todos os materiais reservados para a rede ME"))).m_253136_());
    }

    /**
     * Ids: 1 previous pattern, 2 next, 3 craft x1, 4 craft x8, 5 craft x64, 6 cancel. The
     * container id lets the server match the click to this menu; if there is no client or game
     * mode, the click is dropped.
     */
    private void clickBtn(int id) {
        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Backgrounds
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xF412161C);
        // Two nested outlines, cyan outside and dark blue 1 px inside, form the double border.
        g.m_280637_(x, y, this.f_97726_, this.f_97727_, 0xFF00D4E5);
        g.m_280637_(x + 1, y + 1, this.f_97726_ - 2, this.f_97727_ - 2, 0xFF263342);

        g.m_280509_(x + 2, y + 2, x + this.f_97726_ - 2, y + 20, 0xFF1A222D);
        g.m_280509_(x + 2, y + 20, x + this.f_97726_ - 2, y + 21, 0xFF00B8D4);
        g.m_280056_(this.f_96547_, "§b§lCHRONO ME CRAFTING CPU", x + 8, y + 7, 0xFFFFFF, false);

        // Pattern buffer background
        for (int col = 0; col < 9; ++col) {
            int sx = x + 17 + col * 18;
            int sy = y + 31;
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0D141E);
            g.m_280637_(sx, sy, 18, 18, 0xFF00B8D4);
        }

        // Central HUD
        g.m_280509_(x + 17, y + 75, x + 181, y + 114, 0xFF141C26);
        g.m_280637_(x + 17, y + 75, 164, 39, 0xFF283C52);

        String stateStr;
        // Error codes take precedence over the busy state, so a paused or failing job shows its
        // warning even while isBusy is true; code 0 or any unlisted code falls through.
        if (this.f_97732_.getLastErrorCode() == 1) {
            stateStr = "§6▲ PAUSADO (Sem Energia FE / Offline)";
        } else if (this.f_97732_.getLastErrorCode() == 2) {
            stateStr = "§6▲ Faltam Ingredientes na Rede";
        } else if (this.f_97732_.getLastErrorCode() == 3) {
            stateStr = "§6▲ Alerta: Ciclo Recursivo Detectado!";
        } else if (this.f_97732_.isBusy()) {
            stateStr = String.format("§b● EXECUTANDO (%d / %d etapas)", this.f_97732_.getCompletedSteps(), this.f_97732_.getTotalSteps());
        } else {
            // The pattern index is zero-based and shown one-based, so index 0 displays as "#1".
            stateStr = "§a● PRONTO (Slot Selecionado: #" + (this.f_97732_.getSelectedPatternIndex() + 1) + ")";
        }
        g.m_280056_(this.f_96547_, stateStr, x + 22, y + 79, 0xFFFFFF, false);

        // HUD Resources counter
        int reserved = this.f_97732_.getReservedItemCount();
        g.m_280056_(this.f_96547_, "§7Itens Reservados na CPU: §e" + reserved, x + 22, y + 90, 0xFFFFFF, false);

        // Progress bar
        int barX = x + 22;
        int barY = y + 102;
        int barW = 154;
        g.m_280509_(barX, barY, barX + barW, barY + 7, 0xFF0A0F14);
        if (this.f_97732_.isBusy()) {
            // Integer scaling to the 154 px bar; for example, progress 50 of 200 gives 50*154/200
            // = 38 px. The bar is filled only while busy, so an idle CPU shows it empty.
            int fill = (this.f_97732_.getStepProgress() * barW) / this.f_97732_.getMaxStepProgress();
            g.m_280509_(barX, barY, barX + fill, barY + 7, 0xFF00E5FF);
        }

        // Player Inventory grid (3 rows)
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                int sx = x + 17 + col * 18;
                int sy = y + 121 + row * 18;
                g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF141B24);
                g.m_280637_(sx, sy, 18, 18, 0xFF2A3B4E);
            }
        }

        // Player Hotbar (1 row)
        for (int col = 0; col < 9; ++col) {
            int sx = x + 17 + col * 18;
            int sy = y + 179;
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF141B24);
            g.m_280637_(sx, sy, 18, 18, 0xFF344C66);
        }
    }

    /**
     * Left empty so the default title and inventory labels are not drawn over the custom header.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {}

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Order matters: dim background, then panel, widgets and items via super, then tooltips
        // last so they appear on top.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
