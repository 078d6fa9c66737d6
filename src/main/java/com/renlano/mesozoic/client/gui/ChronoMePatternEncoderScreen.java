/*
 * Draws the pattern encoder panel and turns its five buttons into numbered click requests on the
 * open menu. Button and frame positions are recomputed from the panel size in both the setup and
 * background methods, so the controls stay aligned with the centered panel. Each background pass
 * asks the menu's block entity for a resolved recipe and uses the result for both the output
 * preview and the status line. Mode, pending confirmation and status code are read from the menu.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.item.MeCraftingPatternItem;
import com.renlano.mesozoic.menu.ChronoMePatternEncoderMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ChronoMePatternEncoderScreen extends AbstractContainerScreen<ChronoMePatternEncoderMenu> {

    public ChronoMePatternEncoderScreen(ChronoMePatternEncoderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These two values are the panel's width and height. Every position below is offset from a
        // corner computed by halving the free space around them.
        this.f_97726_ = 216;
        this.f_97727_ = 206;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Centering example: if the outer extent is 480 by 300, the corner is ((480-216)/2,
        // (300-206)/2) = (132, 47). Every button is placed relative to this corner.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // 1. Primary Mode Toggle (Top Right)
        m_142416_(Button.m_253074_(Component.m_237113_("Modo"), b -> clickBtn(1))
                .m_252987_(x + 150, y + 28, 56, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§bAlternar Modo de Padrão\n§7Bancada 3x3 vs Processamento Industrial")))
                .m_253136_());

        // 2. Recipe Prev/Next Controls
        m_142416_(Button.m_253074_(Component.m_237113_("◀"), b -> clickBtn(2))
                .m_252987_(x + 80, y + 66, 16, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§eReceita Anterior")))
                .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("▶"), b -> clickBtn(3))
                .m_252987_(x + 98, y + 66, 16, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§ePróxima Receita")))
                .m_253136_());

        // 3. Encode Validation Action
        m_142416_(Button.m_253074_(Component.m_237113_("Codificar"), b -> clickBtn(4))
                .m_252987_(x + 150, y + 48, 56, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§aCodificar Padrão ME\n§7Valida a receita e grava no Padrão ME")))
                .m_253136_());

        // 4. Clear pattern (requires confirmation)
        m_142416_(Button.m_253074_(Component.m_237113_("Limpar"), b -> clickBtn(5))
                .m_252987_(x + 150, y + 68, 56, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§6Limpar Padrão (Requer confirmação)")))
                .m_253136_());
    }

    /**
     * Each button passes a fixed id from 1 to 5 together with the menu's container id. Changing an
     * id here changes which action the receiving side is asked to run. When either reference is
     * still null, the click is silently dropped.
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

        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xF412161C);
        g.m_280637_(x, y, this.f_97726_, this.f_97727_, 0xFF00D4E5);
        g.m_280637_(x + 1, y + 1, this.f_97726_ - 2, this.f_97727_ - 2, 0xFF263342);
        g.m_280509_(x + 2, y + 2, x + this.f_97726_ - 2, y + 20, 0xFF1A222D);
        g.m_280509_(x + 2, y + 20, x + this.f_97726_ - 2, y + 21, 0xFF00B8D4);

        g.m_280056_(this.f_96547_, "§b§lCHRONO ME PATTERN ENCODER", x + 8, y + 7, 0xFFFFFF, false);

        // Inputs 3x3
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Each slot is 18 pixels square. For example, row 1, col 2 lands at (x+55, y+51),
                // so the grid covers x+19 to x+73.
                int sx = x + 19 + col * 18, sy = y + 33 + row * 18;
                g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0C1219);
                g.m_280637_(sx, sy, 18, 18, 0xFF264663);
            }
        }

        // Output preview
        int prevX = x + 88, prevY = y + 35;
        g.m_280509_(prevX, prevY, prevX + 20, prevY + 20, 0xFF0B1C1E);
        g.m_280637_(prevX, prevY, 20, 20, 0xFF00E5FF);

        // Show target item output if recipe resolves correctly
        MeCraftingPatternItem.EncodedPattern resolved = (this.f_97732_.blockEntity != null) ? this.f_97732_.blockEntity.resolveValidRecipe() : null;
        // A resolved recipe with an empty output still draws no preview, but the status line below
        // can still report it as a valid output.
        if (resolved != null && !resolved.output().m_41619_()) {
            ItemStack out = resolved.output();
            g.m_280480_(out, prevX + 2, prevY + 2);
            g.m_280370_(this.f_96547_, out, prevX + 2, prevY + 2);
        }

        // Side slot frames with an arrow between them
        g.m_280509_(x + 121, y + 33, x + 139, y + 51, 0xFF101824);
        g.m_280637_(x + 121, y + 33, 18, 18, 0xFF00B8D4);
        g.m_280056_(this.f_96547_, "§7↓", x + 127, y + 55, 0x00E5FF, false);

        g.m_280509_(x + 121, y + 69, x + 139, y + 87, 0xFF161024);
        g.m_280637_(x + 121, y + 69, 18, 18, 0xFF00E5FF);

        // Status Banner
        g.m_280509_(x + 17, y + 96, x + 199, y + 116, 0xFF161E29);
        g.m_280637_(x + 17, y + 96, 182, 20, 0xFF283C52);

        String modeLabel = this.f_97732_.isProcessingMode() ? "§dModo: Processamento (Máquina)" : "§bModo: Crafting 3x3";
        g.m_280056_(this.f_96547_, modeLabel, x + 21, y + 99, 0xFFFFFF, false);

        // Priority order: a pending confirmation always wins, then a resolved recipe, unless the
        // menu's status code is 2. Status code 2 shows "invalid" even when the block entity
        // resolves a recipe.
        String statusMsg;
        if (this.f_97732_.isConfirmPending()) {
            statusMsg = "§6▲ Clique novamente para confirmar!";
        } else if (this.f_97732_.getStatusCode() != 2 && resolved != null) {
            statusMsg = "§a✔ Saída: " + resolved.output().m_41613_() + "x " + resolved.output().m_41786_().getString();
        } else {
            statusMsg = "§6▲ Receita inválida";
        }
        g.m_280056_(this.f_96547_, statusMsg, x + 21, y + 107, 0xFFFFFF, false);

        // Player Backpack Grid
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The three backpack rows start at y+123 and end at y+177. The hotbar row below
                // sits at y+181, leaving a 4-pixel gap.
                int sx = x + 17 + col * 18, sy = y + 123 + row * 18;
                g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF141B24);
                g.m_280637_(sx, sy, 18, 18, 0xFF2A3B4E);
            }
        }
        for (int col = 0; col < 9; col++) {
            int sx = x + 17 + col * 18, sy = y + 181;
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF141B24);
            g.m_280637_(sx, sy, 18, 18, 0xFF344C66);
        }
    }

    /**
     * This is overridden with an empty body, so none of the superclass version runs. The title is
     * drawn in the background method instead.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The order matters: the call before super is drawn beneath the screen contents, and the
        // call after it is drawn over them.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
