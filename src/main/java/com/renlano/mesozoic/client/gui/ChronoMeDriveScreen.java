package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.item.MeStorageCellItem;
import com.renlano.mesozoic.menu.ChronoMeDriveMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Tela do drive ME com LEDs de uso das células de armazenamento.
 */
public class ChronoMeDriveScreen extends AbstractContainerScreen<ChronoMeDriveMenu> {

    public ChronoMeDriveScreen(ChronoMeDriveMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Panel size 196 × 190, centered the same way in the background pass.
        this.f_97726_ = 196;
        this.f_97727_ = 190;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // 1. Fundo geral semi-transparente
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xF412161C);
        
        // Borda holográfica ciano brilhante
        g.m_280637_(x, y, this.f_97726_, this.f_97727_, 0xFF00D4E5);
        g.m_280637_(x + 1, y + 1, this.f_97726_ - 2, this.f_97727_ - 2, 0xFF263342);

        // Painel superior (Header do Drive)
        g.m_280509_(x + 2, y + 2, x + this.f_97726_ - 2, y + 20, 0xFF1A222D);
        g.m_280509_(x + 2, y + 20, x + this.f_97726_ - 2, y + 21, 0xFF00B8D4);
        
        // Título do drive
        g.m_280056_(this.f_96547_, "§b§lCHRONO ME DRIVE BAY", x + 8, y + 7, 0xFFFFFF, false);
        
        // Indicador de online/offline no canto superior direito
        String netState = ((ChronoMeDriveMenu) this.f_97732_).isNetworkOnline() ? "§a● ONLINE" : "§6▲ OFFLINE";
        g.m_280056_(this.f_96547_, netState, x + this.f_97726_ - 58, y + 7, 0xFFFFFF, false);

        // 2. Painel das 6 baias (primeiros 6 slots)
        for (int i = 0; i < 6 && i < this.f_97732_.f_38839_.size(); ++i) {
            Slot slot = this.f_97732_.f_38839_.get(i);
            // Offset by −1 so the 18 px box frames the 16 px item drawn at the slot position.
            int sx = x + slot.f_40220_ - 1;
            int sy = y + slot.f_40221_ - 1;
            
            // Trilhos da baia (slot background box)
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0B1118);
            g.m_280637_(sx, sy, 18, 18, 0xFF00B8D4);
            
            // LED de status superior da baia (cor conforme a lotação da célula)
            ItemStack st = slot.m_7993_();
            // An empty slot or a non-cell item keeps the grey LED.
            int ledColor = 0xFF3A4452; // Cinza = vazio
            if (st.m_41720_() instanceof MeStorageCellItem cell) {
                int used = MeStorageCellItem.getUsedBytes(st);
                // Math.max(1, …) avoids dividing by a zero capacity; 750 of 1000 bytes gives 0.75,
                // which is amber.
                float ratio = (float) used / Math.max(1, cell.getMaxBytes());
                // Offline is checked first, so it overrides any fill level.
                if (!((ChronoMeDriveMenu) this.f_97732_).isNetworkOnline()) {
                    ledColor = 0xFFFF9800; // Laranja (rede offline)
                } else if (ratio >= 0.98f) {
                    ledColor = 0xFFFF4444; // Vermelho (célula cheia)
                } else if (ratio >= 0.75f) {
                    ledColor = 0xFFFFAA00; // Amber intermediário
                } else {
                    ledColor = 0xFF00E5FF; // Ciano brilhante
                }
            }
            
            // Desenha o LED da baia
            g.m_280509_(sx + 5, sy - 4, sx + 13, sy - 2, ledColor);
        }

        // 3. Barra de resumo da memória da network (Holographic data readout)
        g.m_280509_(x + 17, y + 84, x + 179, y + 102, 0xFF161E29);
        g.m_280637_(x + 17, y + 84, 162, 18, 0xFF283C52);

        // %,d adds grouping separators for the default locale, for example 12,345.
        String line1 = String.format("§bBytes: §f%,d / %,d  §8|  §aTipos: §f%d / %d",
                ((ChronoMeDriveMenu) this.f_97732_).getUsedBytes(),
                ((ChronoMeDriveMenu) this.f_97732_).getMaxBytes(),
                ((ChronoMeDriveMenu) this.f_97732_).getUsedTypes(),
                ((ChronoMeDriveMenu) this.f_97732_).getMaxTypes());
        g.m_280056_(this.f_96547_, line1, x + 22, y + 89, 0xFFFFFF, false);

        // 4. Inventário do Jogador e Hotbar
        // Inventory Rows 1-3
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                int sx = x + 17 + col * 18;
                // Rows sit at y + 107, 125 and 143. The hotbar at 165 leaves a 4 px gap after 161.
                int sy = y + 107 + row * 18;
                g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF141B24);
                g.m_280637_(sx, sy, 18, 18, 0xFF2A3B4E);
            }
        }

        // Hotbar Row 4
        for (int col = 0; col < 9; ++col) {
            int sx = x + 17 + col * 18;
            int sy = y + 165;
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF141B24);
            g.m_280637_(sx, sy, 18, 18, 0xFF344C66);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Evita a renderização do label padrão do minecraft (para não brigar com o nosso header)
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The background goes first, and tooltips after super so they draw above the slots.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
