/*
 * Draws the machine's panel on the client and sends the recipe arrow clicks back through the
 * game's menu button channel. Each frame, the background pass reads the menu's kind, progress
 * percent, recipe index and overclock cell count. It draws a framed panel titled with the kind's
 * name, slot frames, a progress bar and a preview of the selected recipe's output item. It also
 * shows clock, energy and temperature figures computed by OverclockingController from the cell
 * count. The slot frame positions come from the menu's own slot coordinates, so they follow any
 * change to the menu layout.
 */
package com.renlano.mesozoic.space.industry.machinery;

import com.renlano.mesozoic.space.industry.power.OverclockingController;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class AerospaceMachineScreen extends AbstractContainerScreen<AerospaceMachineMenu> {

    public AerospaceMachineScreen(AerospaceMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel is 196 wide and 190 tall; every offset in the drawing code is measured from
        // its top-left corner.
        this.f_97726_ = 196;
        this.f_97727_ = 190;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // This centres the panel on the screen, and the same calculation is repeated in the
        // background pass. For example, a screen 436 wide gives x = (436 - 196) / 2 = 120.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Botão de receita anterior (ID 1)
        this.m_142416_(Button.m_253074_(Component.m_237113_("◀"), b -> sendBtn(1))
                .m_252987_(x + 16, y + 68, 18, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§eReceita Anterior")))
                .m_253136_());

        // Botão de próxima receita (ID 2)
        this.m_142416_(Button.m_253074_(Component.m_237113_("▶"), b -> sendBtn(2))
                .m_252987_(x + 162, y + 68, 18, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§ePróxima Receita Industrial")))
                .m_253136_());
    }

    /**
     * Passes the button id together with the menu's container id to the client's game-mode
     * handler. The null checks skip the send when no client or game mode is present. The ids 1 and
     * 2 are the only values sent.
     */
    private void sendBtn(int id) {
        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Fundo e moldura do painel
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xF412161C);
        g.m_280637_(x, y, this.f_97726_, this.f_97727_, 0xFF00D4E5);
        g.m_280637_(x + 1, y + 1, this.f_97726_ - 2, this.f_97727_ - 2, 0xFF263342);

        AerospaceMachineKind kind = this.f_97732_.getKind();

        // Faixa de título com o nome da máquina
        g.m_280509_(x + 2, y + 2, x + this.f_97726_ - 2, y + 19, 0xFF1A222D);
        g.m_280509_(x + 2, y + 19, x + this.f_97726_ - 2, y + 20, 0xFF00B8D4);
        g.m_280056_(this.f_96547_, "§b§l" + kind.ptName.toUpperCase(), x + 8, y + 6, 0xFFFFFF, false);

        // 1. Moldura dos três primeiros slots da máquina
        for (int i = 0; i < 3 && i < this.f_97732_.f_38839_.size(); i++) {
            Slot s = this.f_97732_.f_38839_.get(i);
            int sx = x + s.f_40220_ - 1;
            int sy = y + s.f_40221_ - 1;
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0B1118);
            
            // O terceiro slot recebe uma borda de cor diferente
            int border = (i == 2) ? 0xFFD580FF : 0xFF00B8D4;
            g.m_280637_(sx, sy, 18, 18, border);
        }

        // Rótulos dos slots
        g.m_280056_(this.f_96547_, "§7Insumo", x + 24, y + 30, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§aSaída", x + 123, y + 30, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§dOC", x + 164, y + 30, 0xFFFFFF, false);

        // 2. Barra de progresso percentual
        g.m_280509_(x + 56, y + 46, x + 120, y + 54, 0xFF0B1118);
        g.m_280637_(x + 56, y + 46, 64, 8, 0xFF2E4258);

        int pct = this.f_97732_.getProgressPercent();
        // The bar is 64 wide with a one-pixel border on each side, which leaves 62 pixels to fill.
        // At 50% this gives round(0.5 × 62) = 31 pixels, and at 1% it gives round(0.62) = 1.
        int fillW = Math.round((pct / 100f) * 62f);
        if (fillW > 0) {
            // Preenchimento ciano da barra
            g.m_280509_(x + 57, y + 47, x + 57 + fillW, y + 53, 0xFF00E5FF);
        }
        g.m_280137_(this.f_96547_, "§e" + pct + "%", x + 88, y + 34, 0xFFFFFF);

        // 3. Pré-visualização do item de saída da receita selecionada
        g.m_280509_(x + 36, y + 68, x + 160, y + 83, 0xFF101924);
        g.m_280637_(x + 36, y + 68, 124, 15, 0xFF283A4E);
        
        // The preview is a new stack built from the item returned for this kind and recipe index.
        // It is only drawn and never placed in a slot.
        ItemStack targetPreview = new ItemStack(
                com.renlano.mesozoic.space.industry.machinery.AerospaceMachineBlockEntity.getTargetOutputItemFor(kind, this.f_97732_.getRecipeIndex())
        );
        g.m_280480_(targetPreview, x + 38, y + 67);
        String rName = targetPreview.m_41786_().getString();
        if (rName.length() > 17) rName = rName.substring(0, 17); // Limita o nome a 17 caracteres para caber no painel
        g.m_280056_(this.f_96547_, "§f" + rName, x + 57, y + 72, 0xFFFFFF, false);

        // 4. Informações de overclock: clock, consumo de energia e temperatura
        int oc = this.f_97732_.getOverclockCells();
        // With 2 cells the clock reads 200%. For a base of 100 FE/t the energy is round(100 ×
        // 2^2.35) = 510 FE/t, and the temperature is 25 + 1 × 95 = 120°C, which is printed with no
        // decimals.
        int clockPct = Math.round(OverclockingController.getClockMultiplier(oc) * 100f);
        int feTick = OverclockingController.computeEnergyPerTick(kind.baseFePerTick, oc);
        float tempC = OverclockingController.computeThermalLoadCelsius(oc);

        g.m_280509_(x + 16, y + 86, x + 180, y + 101, 0xFF0E151E);
        g.m_280637_(x + 16, y + 86, 164, 15, 0xFF243242);
        g.m_280056_(this.f_96547_,
                String.format("§dClock: %d%% §8| §e%d FE/t §8| §c%.0f°C", clockPct, feTick, tempC),
                x + 22, y + 90, 0xFFFFFF, false);

        // 5. Fundo dos demais slots
        for (int i = 3; i < this.f_97732_.f_38839_.size(); i++) {
            Slot s = this.f_97732_.f_38839_.get(i);
            int sx = x + s.f_40220_ - 1;
            int sy = y + s.f_40221_ - 1;
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0D1218);
            g.m_280637_(sx, sy, 18, 18, 0xFF283444);
        }
    }

    /**
     * This is left empty, so the inherited label drawing does nothing. The machine name is drawn
     * in the background pass instead.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {}

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The dimmed backdrop is drawn first and the hovered-slot tooltip last, so the tooltip
        // stays above the slots and the panel.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
