/*
 * Draws the client panel for a fusion generator menu from the integer values in its ContainerData.
 * Indices 0 and 4 form the energy, and indices 1 and 5 form the capacity. Bit 0 of index 2 is the
 * formed flag, and index 3 is the output rate. Indices 6 to 10 hold the helium, coolant, heat,
 * deuterium and tritium readings. m_7286_ paints the chassis, slot recesses, five vertical gauges
 * and the energy bar; m_280003_ adds the status line and text; m_88315_ chains the background, the
 * superclass pass and the hover tooltips. A core heat of 100 or more switches the status text, the
 * heat gauge colours and the tooltip warning to the overheat state.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.FusionGeneratorMenu;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Painel do Tokamak Fusion Generator.
 */
public final class FusionGeneratorScreen extends AbstractContainerScreen<FusionGeneratorMenu> {

    public FusionGeneratorScreen(FusionGeneratorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The 176 and 166 set f_97726_ and f_97727_, which m_7286_ passes to drawMachineChassis as
        // the panel size.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 73;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The guide button sits at (156, 4) in panel coordinates, which the last tooltip branch in
        // m_88315_ hit-tests as x 156–170, y 4–16. Its final argument is 3 when formed and 2
        // otherwise. That choice is made only when this method runs, so a change in the formed
        // flag shows after the next init.
        this.m_142416_(MekanismGuiHelper.createGuideButton(this, f_97735_ + 156, f_97736_ + 4,
                isFormed() ? 3 : 2));
    }

    private int energy() {
        // Rebuilds a 32-bit value from two synced halves. Index 0 is masked to its low 16 bits and
        // index 4 supplies the high 16, so index 0 = 34464 and index 4 = 1 give 65536 + 34464 =
        // 100000. Without the mask, a negative value in index 0 would fill the upper bits through
        // the OR.
        return f_97732_.getData().m_6413_(0) & 0xFFFF | f_97732_.getData().m_6413_(4) << 16;
    }

    private int capacity() {
        // Same split as energy(), with index 1 as the low half and index 5 as the high half.
        return f_97732_.getData().m_6413_(1) & 0xFFFF | f_97732_.getData().m_6413_(5) << 16;
    }

    private boolean isFormed() {
        // Only bit 0 of index 2 is read; any other bits in that value are ignored here.
        return (f_97732_.getData().m_6413_(2) & 1) != 0;
    }

    // Getters de fluidos (em milibaldes)
    private int deuteriumMb() {
        return f_97732_.getData().m_6413_(9);
    }

    private int tritiumMb() {
        return f_97732_.getData().m_6413_(10);
    }

    private int heliumMb() {
        return f_97732_.getData().m_6413_(6);
    }

    private int coolantMb() {
        return f_97732_.getData().m_6413_(7);
    }

    private int coreHeat() {
        // Raw heat value; the gauge, status text and tooltip all treat 100 as the overheat
        // threshold and 200 as full scale.
        return f_97732_.getData().m_6413_(8);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int x = f_97735_, y = f_97736_;
        // Rate and heat are read once, so the LED and the heat gauge use the same values within a
        // frame.
        int rate = f_97732_.getData().m_6413_(3);
        int heat = coreHeat();

        MekanismGuiHelper.drawMachineChassis(g, x, y, f_97726_, f_97727_,
                -16718337, 73);

        // The first flag holds only when the reactor is formed and producing (rate > 0). The
        // second holds when it is overheated or not formed, so an unformed structure sets it
        // whatever the heat.
        MekanismGuiHelper.drawStatusLed(g, x + 146, y + 7, rate > 0 && isFormed(), heat >= 100 || !isFormed());

        // Slots do sistema (Deut, Tritio, He Waste)
        for (int i = 0; i < f_97732_.f_38839_.size(); i++) {
            // Slot order decides the colouring: menu slots 0, 1 and 2 get the deuterium, tritium
            // and helium recesses, and every later slot is drawn as a player slot. Slot positions
            // are panel-relative, so x and y are added.
            Slot s = f_97732_.f_38839_.get(i);
            int sx = x + s.f_40220_;
            int sy = y + s.f_40221_;
            if (i == 0) {
                MekanismGuiHelper.drawSlotRecess(g, sx, sy, 0xFF45F7FF); // Cyan Deuterium
            } else if (i == 1) {
                MekanismGuiHelper.drawSlotRecess(g, sx, sy, 0xFF45FF75); // Green Tritium
            } else if (i == 2) {
                MekanismGuiHelper.drawSlotRecess(g, sx, sy, 0xFFD488FF); // Violet Helium
            } else {
                MekanismGuiHelper.drawPlayerSlot(g, sx, sy);
            }
        }

        // 5 colunas de calibradores verticais
        // Coluna 1: Deuterium
        MekanismGuiHelper.drawVerticalGauge(g, x + 12, y + 21, 10, 34, deuteriumMb(), 16_000L, -12191745, -16742230, -13738898);
        
        // Coluna 2: Tritium
        MekanismGuiHelper.drawVerticalGauge(g, x + 52, y + 21, 10, 34, tritiumMb(), 16_000L, -12189835, -16737980, -13734332);
        
        // Coluna 3: Helium
        MekanismGuiHelper.drawVerticalGauge(g, x + 92, y + 21, 10, 34, heliumMb(), 16_000L, -2848513, -8969558, -11126674);
        
        // Coluna 4: Water / Coolant
        MekanismGuiHelper.drawVerticalGauge(g, x + 142, y + 21, 10, 34, coolantMb(), 16_000L, -13059841, -16755252, -13741466);
        
        // Coluna 5: Thermal Heat (Laranja/Vermelho)
        MekanismGuiHelper.drawVerticalGauge(g, x + 157, y + 21, 10, 34, heat, 200L, heat >= 100 ? -56798 : -22016, heat >= 100 ? -5636096 : -3386112, -11389900);

        // Energia principal (Horizontal)
        MekanismGuiHelper.drawHorizontalBar(g, x + 8, y + 59, 128, 6, energy(),
                Math.max(1, capacity()), -16718337, -16746582);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        // This override does not call the superclass version, so it draws both the heading and the
        // f_169604_ label itself, in panel-relative coordinates.
        g.m_280056_(f_96547_, "TOKAMAK FUSION 5x5", 8, 6, 0x54E5DA, false);

        int rate = f_97732_.getData().m_6413_(3);
        int heat = coreHeat();
        // Status text follows a fixed priority: overheat first, then the unformed hint. Only a
        // formed reactor below 100 heat shows its rate, green when above zero and yellow at zero.
        if (heat >= 100) {
            g.m_280056_(f_96547_, "\u26A0 OVERHEAT!", 98, 6, 0xFF3333, false);
        } else if (!isFormed()) {
            g.m_280056_(f_96547_, "5x5x5 [?]", 104, 6, 0xFFB700, false);
        } else {
            g.m_280056_(f_96547_, "+" + rate + " FE/t", 98, 6, rate > 0 ? 0x45FF75 : 0xFFCC00, false);
        }

        // Labels dos fluidos
        g.m_280056_(f_96547_, "D2", 27, 23, 0x45F7FF, false);
        g.m_280056_(f_96547_, "T2", 67, 23, 0x45FF75, false);
        g.m_280056_(f_96547_, "He", 107, 23, 0xD488FF, false);
        g.m_280056_(f_96547_, "H2O", 136, 12, 0x38B8FF, false);

        // Locale.ROOT keeps a dot as the decimal separator; energy 2500000 of capacity 10000000
        // prints as "2.50 / 10.0 MFE".
        g.m_280056_(f_96547_,
                String.format(Locale.ROOT, "%.2f / %.1f MFE", energy() / 1_000_000.0, capacity() / 1_000_000.0),
                60, 66, 0xDDE9ED, false);

        g.m_280614_(f_96547_, this.f_169604_, 8, 66, 0x8BA2A8, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Draws the background first, then the superclass pass (which runs m_7286_ and m_280003_),
        // then the hovered-slot tooltip. This order puts the custom tooltips below on top of
        // everything else.
        m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        m_280072_(g, mx, my);

        // Tooltips for Deuterium (11 to 23 relative to x)
        if (mx >= f_97735_ + 11 && mx <= f_97735_ + 23 && my >= f_97736_ + 20 && my <= f_97736_ + 56) {
            g.m_280677_(f_96547_, List.of(
                Component.m_237113_("§bGás Deutério (D₂): " + deuteriumMb() + " / 16000 mB"),
                Component.m_237113_("§7• Injete via §aGas Cable §7conectado ao casco 5x5x5"),
                Component.m_237113_("§7• Ou insira §bDeuterium §7no slot D2 ao lado (+1000 mB)")
            ), Optional.empty(), mx, my);
        // Tooltips for Tritium (51 to 63 relative to x)
        } else if (mx >= f_97735_ + 51 && mx <= f_97735_ + 63 && my >= f_97736_ + 20 && my <= f_97736_ + 56) {
            g.m_280677_(f_96547_, List.of(
                Component.m_237113_("§aGás Trítio (T₂): " + tritiumMb() + " / 16000 mB"),
                Component.m_237113_("§7• Injete via §aGas Cable §7conectado ao casco 5x5x5"),
                Component.m_237113_("§7• Ou insira §aTritium §7no slot T2 ao lado (+1000 mB)")
            ), Optional.empty(), mx, my);
        // Tooltips for Helium (91 to 103 relative to x)
        } else if (mx >= f_97735_ + 91 && mx <= f_97735_ + 103 && my >= f_97736_ + 20 && my <= f_97736_ + 56) {
            g.m_280677_(f_96547_, List.of(
                Component.m_237113_("§dGás Hélio (He): " + heliumMb() + " / 16000 mB"),
                Component.m_237113_("§7Subproduto de fusão nuclear (excesso ventilado automaticamente)")
            ), Optional.empty(), mx, my);
        // Tooltips for Coolant (141 to 153 relative to x)
        } else if (mx >= f_97735_ + 141 && mx <= f_97735_ + 153 && my >= f_97736_ + 20 && my <= f_97736_ + 56) {
            g.m_280677_(f_96547_, List.of(
                Component.m_237113_("§bÁgua de Resfriamento (H₂O): " + coolantMb() + " / 16000 mB"),
                Component.m_237113_("§7Abasteça via §bFluid Cable §7no casco 5x5x5 ou clique com Balde de Água")
            ), Optional.empty(), mx, my);
        // Tooltips for Thermal Heat (156 to 168 relative to x)
        } else if (mx >= f_97735_ + 156 && mx <= f_97735_ + 168 && my >= f_97736_ + 20 && my <= f_97736_ + 56) {
            // Maps heat 0–200 onto 100–0 percent using integer division, with a floor of 0. Heat
            // 150 gives 100 - 75 = 25%, and heat 250 gives 0%.
            int stability = Math.max(0, 100 - (coreHeat() * 100 / 200));
            g.m_280677_(f_96547_, List.of(
                Component.m_237113_("§6Estabilidade do Confinamento: " + stability + "%"),
                Component.m_237113_(coreHeat() >= 100 ? "§c⚠ PERIGO DE COLAPSO DO PLASMA!" : "§aPlasma Confinado e Estável")
            ), Optional.empty(), mx, my);
        // Tooltip do botão de guia
        } else if (mx >= f_97735_ + 156 && mx <= f_97735_ + 170 && my >= f_97736_ + 4 && my <= f_97736_ + 16) {
            g.m_280677_(f_96547_, List.of(
                Component.m_237113_("§b§lAbrir Livro Ilustrado de Reatores (Com Fotos)"),
                Component.m_237113_("§7Veja como montar o Tokamak 5x5x5 e injetar Deutério (D₂) e Trítio (T₂)")
            ), Optional.empty(), mx, my);
        }
    }
}
