/*
 * Draws the fission reactor screen from integers in the menu's data array. Indices 0 and 4 form
 * the energy and 1 and 5 the capacity, bit 0 of index 2 marks the structure as formed, index 3 is
 * the FE/t rate, 7 the coolant and 8 the core heat. The background pass paints the chassis,
 * matrix, rods, ports, slots and gauges from these values. The label pass writes the status text,
 * and the full render pass adds tooltips for the gauges and guide button.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.NuclearFissionReactorMenu;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class NuclearFissionReactorScreen extends AbstractContainerScreen<NuclearFissionReactorMenu> {
    public NuclearFissionReactorScreen(NuclearFissionReactorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 73;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The guide button's last argument is 1 when formed and 0 otherwise. It is read only when
        // this method runs, so later changes to the formed bit do not reach the button until it
        // runs again.
        this.m_142416_(MekanismGuiHelper.createGuideButton(this, f_97735_ + 156, f_97736_ + 4, isFormed() ? 1 : 0));
    }

    // Energia e capacidade chegam divididas em duas metades de 16 bits
    private int energy() {
        // Masking the low half keeps only its 16 bits, so a negative value such as -1 adds 65535
        // and not all ones. The high half is shifted unmasked. For example, index 0 = 0x5678 and
        // index 4 = 0x12 give 0x125678, which is 1,201,784.
        return (this.f_97732_.getData().m_6413_(0) & 0xFFFF) | (this.f_97732_.getData().m_6413_(4) << 16);
    }

    /**
     * Same 16-bit split as energy(), with index 1 as the low half and index 5 as the high half.
     */
    private int capacity() {
        return (this.f_97732_.getData().m_6413_(1) & 0xFFFF) | (this.f_97732_.getData().m_6413_(5) << 16);
    }

    private boolean isFormed() { return (this.f_97732_.getData().m_6413_(2) & 1) != 0; }
    private int coolantMb() { return this.f_97732_.getData().m_6413_(7); }
    private int coreHeat() { return this.f_97732_.getData().m_6413_(8); }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        int x = f_97735_, y = f_97736_;
        // Any rate above zero switches the matrix, rods, steam port and LED to their lit colours.
        int rate = this.f_97732_.getData().m_6413_(3);
        int heat = coreHeat();

        // Fundo do reator
        MekanismGuiHelper.drawMachineChassis(g, x, y, f_97726_, f_97727_, 0xFF32E85A, 73);

        // LED de status (ativo se formado e gerando; alerta em superaquecimento ou estrutura incompleta)
        MekanismGuiHelper.drawStatusLed(g, x + 146, y + 7, rate > 0 && isFormed(), heat >= 100 || !isFormed());

        // Representação Visual Abstrata da Matriz 5x5x5 no centro da Inventory HUD
        int matrixCol = rate > 0 ? 0xFF144222 : 0xFF0E1A14;
        int matrixBorder = rate > 0 ? 0xFF38FF6A : 0xFF2E4D3B;
        // The border is filled first and the inner rectangle, inset one pixel per side, goes over
        // it, leaving a 1-pixel frame; the other order would hide the border.
        g.m_280509_(x + 49, y + 21, x + 91, y + 57, matrixBorder);
        g.m_280509_(x + 50, y + 22, x + 90, y + 56, matrixCol);

        // Barras laterais representando as Control Rods
        int rodGlow = rate > 0 ? 0xFF28D858 : 0xFF1E3328;
        g.m_280509_(x + 53, y + 25, x + 56, y + 53, rodGlow); // Haste Esquerda
        g.m_280509_(x + 84, y + 25, x + 87, y + 53, rodGlow); // Haste Direita

        // Conexões de fluidos nas laterais
        g.m_280509_(x + 43, y + 40, x + 50, y + 43, coolantMb() > 0 ? 0xFF38B8FF : 0xFF253842); // Água Esquerda (coolant)
        // The steam port lights from the rate, while the coolant port above it lights from
        // coolantMb().
        g.m_280509_(x + 90, y + 40, x + 97, y + 43, rate > 0 ? 0xFFD488FF : 0xFF352D40); // Steam Direita (steam)

        // Slots
        for (int i = 0; i < this.f_97732_.f_38839_.size(); i++) {
            Slot slot = this.f_97732_.f_38839_.get(i);
            int sx = x + slot.f_40220_, sy = y + slot.f_40221_;
            // Slots 0 to 2 get tinted recesses, and every slot from index 3 on is drawn as a
            // player slot.
            if (i == 0) MekanismGuiHelper.drawSlotRecess(g, sx, sy, 0xFF2898FF);
            else if (i == 1) MekanismGuiHelper.drawSlotRecess(g, sx, sy, 0xFF38FF6A);
            else if (i == 2) MekanismGuiHelper.drawSlotRecess(g, sx, sy, 0xFFD488FF);
            else MekanismGuiHelper.drawPlayerSlot(g, sx, sy);
        }

        // Gauge Vertical Líquido (Coolant H2O)
        MekanismGuiHelper.drawVerticalGauge(g, x + 140, y + 22, 11, 34, coolantMb(), 32000, 0xFF38B8FF, 0xFF0055CC, 0xFF2E5266);

        // Gauge Vertical Calor (Core Heat)
        int hMeter = heat >= 100 ? 0xFFFF2222 : 0xFFFFAA00;
        // The gauge tops out at 200, so the red that starts at heat 100 begins at half height. The
        // darker colour is picked by comparing hMeter with that red, which ties both colours to
        // one threshold.
        MekanismGuiHelper.drawVerticalGauge(g, x + 156, y + 22, 11, 34, heat, 200, hMeter, hMeter == 0xFFFF2222 ? 0xFFAA0000 : 0xFFCC5500, 0xFF523434);

        // Barra horizontal de energia
        MekanismGuiHelper.drawHorizontalBar(g, x + 8, y + 59, 126, 6, energy(), Math.max(1, capacity()), 0xFF38FF6A, 0xFF129938);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        g.m_280056_(this.f_96547_, "FISSÃO NUCLEAR 5x5", 8, 6, 0x45FF75, false);
        boolean formed = isFormed();
        int rate = this.f_97732_.getData().m_6413_(3);
        int heat = coreHeat();

        // Status lines are checked in order. Meltdown at heat of 100 or more wins even on an
        // incomplete structure, then comes the incomplete message, then the active rate, or the
        // ready text when the rate is 0 or below.
        if (heat >= 100) {
            g.m_280056_(this.f_96547_, "⚠ CORE MELTDOWN!", 8, 22, 0xFF3333, false);
        } else if (!formed) {
            g.m_280056_(this.f_96547_, "5x5x5 Incompleto [?]", 8, 22, 0xFFB700, false);
        } else {
            g.m_280056_(this.f_96547_, rate > 0 ? "Ativo: +" + rate + " FE/t" : "Pronto (Insira U-235)", 8, 22, rate > 0 ? 0x45FF75 : 0xA8C4B0, false);
        }

        g.m_280056_(this.f_96547_, "H2O", 26, 52, 0x38B8FF, false);
        g.m_280056_(this.f_96547_, "U-235", 57, 13, 0x45FF75, false);
        g.m_280056_(this.f_96547_, "Res.", 97, 52, 0xD488FF, false);
        // Locale.ROOT keeps '.' as the decimal mark. Energy 1,201,784 with capacity 50,000,000
        // prints as "1.20 / 50.0 MFE".
        g.m_280056_(this.f_96547_, String.format(Locale.ROOT, "%.2f / %.1f MFE", energy() / 1_000_000.0, capacity() / 1_000_000.0), 62, 66, 0xDDE9ED, false);
        g.m_280614_(this.f_96547_, this.f_169604_, 8, 66, 0x8BA2A8, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        this.m_280273_(g);
        super.m_88315_(g, mx, my, partial);
        this.m_280072_(g, mx, my);

        // Tooltips do refrigerante, do calor do núcleo e do botão de guia
        if (mx >= f_97735_ + 139 && mx <= f_97735_ + 152 && my >= f_97736_ + 21 && my <= f_97736_ + 57) {
            // The box 139..152 wraps the coolant gauge drawn at x+140 with width 11, plus one
            // pixel of margin. The bounds are inclusive and the first matching branch wins.
            g.m_280677_(this.f_96547_, List.of(
                    Component.m_237113_("§bÁgua de Resfriamento (H₂O): " + coolantMb() + " / 32000 mB"),
                    Component.m_237113_("§7• Conecte §bFluid Cable §7em qualquer bloco do casco 5x5x5"),
                    Component.m_237113_("§7• Ou coloque §bBalde de Água/Gelo §7no slot esquerdo (H2O)"),
                    Component.m_237113_("§eClique no botão [?] acima para ver fotos de como ligar!")
            ), Optional.empty(), mx, my);
        } else if (mx >= f_97735_ + 155 && mx <= f_97735_ + 168 && my >= f_97736_ + 21 && my <= f_97736_ + 57) {
            // Shown temperature is 300 + heat × 12, so heat 0 reads 300 °C, the alarm level 100
            // reads 1500 °C and the gauge maximum 200 reads 2700 °C.
            g.m_280677_(this.f_96547_, List.of(
                    Component.m_237113_("§6Temperatura do Núcleo: " + (300 + coreHeat() * 12) + " °C"),
                    Component.m_237113_(coreHeat() >= 100 ? "§c⚠ RISCO IMINENTE DE EXPLOSÃO! Abasteça Água imediatamente!" : "§aNúcleo Resfriado e Estável")
            ), Optional.empty(), mx, my);
        } else if (mx >= f_97735_ + 156 && mx <= f_97735_ + 170 && my >= f_97736_ + 4 && my <= f_97736_ + 16) {
            g.m_280677_(this.f_96547_, List.of(
                    Component.m_237113_("§b§lAbrir Livro Ilustrado de Reatores (Com Fotos)"),
                    Component.m_237113_("§7Ensina passo a passo como montar o 5x5x5 e colocar Água e Gases")
            ), Optional.empty(), mx, my);
        }
    }
}
