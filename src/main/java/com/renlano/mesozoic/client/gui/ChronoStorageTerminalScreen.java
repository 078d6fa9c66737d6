/*
 * Draws the storage terminal panel, with the energy bar, network status and disk statistics all
 * read from the menu on every background pass. Its buttons send numbered click requests through a
 * shared helper. The help button instead opens a guide screen locally. A search box typed by the
 * player filters nothing in the menu. Instead, the main draw method outlines matching storage
 * slots and darkens the rest on top of the normal rendering.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.menu.ChronoStorageTerminalMenu;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class ChronoStorageTerminalScreen extends AbstractContainerScreen<ChronoStorageTerminalMenu> {
    /**
     * This is null until the setup method runs. The key handler and the draw method both check for
     * null before reading it.
     */
    private EditBox searchBox;

    public ChronoStorageTerminalScreen(ChronoStorageTerminalMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These are the panel's width and height. The right-hand column of buttons and the status
        // panel start at x+182, just past the 9-column grid that ends at x+179.
        this.f_97726_ = 232;
        this.f_97727_ = 234;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // 1. Search Bar
        this.searchBox = new EditBox(this.f_96547_, x + 98, y + 6, 80, 12, Component.m_237113_("Buscar..."));
        // The box sits in the title bar between the title text and the help button at x+210. It is
        // registered as a child, so it receives input alongside the buttons.
        this.searchBox.m_94199_(32);
        this.searchBox.m_94182_(true);
        this.searchBox.m_94202_(0xF0FF);
        this.searchBox.m_257771_(Component.m_237113_("§8Pesquisar..."));
        m_142416_(this.searchBox);

        // 2. Side buttons
        int rightX = x + 182;
        m_142416_(Button.m_253074_(Component.m_237113_("Ord"), btn -> clickBtn(2))
                .m_252987_(rightX, y + 27, 22, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§bAlternar Ordenação\n§7Quantidade (Decrescente) ou Alfabética (A-Z)")))
                .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Dep"), btn -> clickBtn(3))
                .m_252987_(rightX + 23, y + 27, 23, 15)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§aDepositar Mochila na Rede ME\n§7Transfere os itens da mochila para os Drives/Storage Buses conectados")))
                .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Drive"), btn -> clickBtn(10))
                .m_252987_(rightX, y + 45, 46, 14)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§bAbrir Chrono ME Drive Conectado\n§7Gerencia fisicamente os discos 1k, 4k, 16k e 64k")))
                .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Encoder"), btn -> clickBtn(11))
                .m_252987_(rightX, y + 61, 46, 14)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§bAbrir Chrono ME Pattern Encoder\n§7Codifica padrões 3x3 e de processamento")))
                .m_253136_());

        // The CPU count in this label is read only when the setup method runs. It does not change
        // while the screen stays open, unlike the status panel, which reads it on every frame.
        m_142416_(Button.m_253074_(Component.m_237113_("CPU (" + this.f_97732_.getConnectedCpusCount() + ")"), btn -> clickBtn(12))
                .m_252987_(rightX, y + 77, 46, 14)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§aAbrir Chrono ME Crafting CPU\n§7Planeja e executa pedidos de Autocrafting x1, x8 e x64")))
                .m_253136_());

        // 3. Legacy Migration (shown only while legacy items are pending migration)
        if (this.f_97732_.hasLegacyItemsPendingMigration()) {
            m_142416_(Button.m_253074_(Component.m_237113_("Migrar"), btn -> clickBtn(13))
                    .m_252987_(rightX, y + 150, 46, 15)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_("§6Migrar Discos/Padrões Legados\n§7Transfere com segurança os discos e padrões antigos deste Terminal para um Chrono ME Drive / CPU conectado (ou para sua mochila)")))
                    .m_253136_());
        }

        // Unlike the other buttons, this one sends no click id. It switches to the guide screen on
        // the client, passing this screen and 0.
        m_142416_(Button.m_253074_(Component.m_237113_("?"), btn -> {
                Minecraft.m_91087_().m_91152_(new ReactorEngineeringGuideScreen(this, 0));
            })
                .m_252987_(x + 210, y + 4, 16, 14)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§bManual Ilustrado de Engenharia")))
                .m_253136_());
    }

    /**
     * The ids 2, 3, 10, 11, 12 and 13 are sent together with the menu's container id. The
     * receiving side decides what each one does. When either reference is still null, the click is
     * dropped.
     */
    private void clickBtn(int id) {
        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While the box has focus, key code 256 only removes focus and is consumed. Any other key
        // the box accepts is also consumed, so typing never reaches the superclass handler.
        if (this.searchBox != null && this.searchBox.m_93696_()) {
            if (keyCode == 256) {
                this.searchBox.m_93692_(false);
                return true;
            }
            if (this.searchBox.m_7933_(keyCode, scanCode, modifiers) || this.searchBox.m_94204_()) {
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Main frame borders
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xF412161C);
        g.m_280637_(x, y, this.f_97726_, this.f_97727_, 0xFF00D4E5);
        g.m_280637_(x + 1, y + 1, this.f_97726_ - 2, this.f_97727_ - 2, 0xFF263342);
        g.m_280509_(x + 2, y + 2, x + this.f_97726_ - 2, y + 21, 0xFF1A222D);
        g.m_280509_(x + 2, y + 21, x + this.f_97726_ - 2, y + 22, 0xFF00B8D4);
        g.m_280056_(this.f_96547_, "§b§lCHRONO ME TERMINAL", x + 7, y + 7, 0xFFFFFF, false);

        // Vertical energy capacitor bar
        int barX = x + 6;
        int barY = y + 28;
        int barH = 106;
        // The frame extends one pixel beyond the bar on each side, from x+5 to x+14 and from y+27
        // to y+135. The tooltip hit test in the main draw method uses these same bounds.
        g.m_280509_(barX - 1, barY - 1, barX + 8, barY + barH + 1, 0xFF090D12);
        g.m_280637_(barX - 1, barY - 1, 9, barH + 2, 0xFF28425C);

        int energy = this.f_97732_.getEnergy();
        // Clamping to at least 1 avoids dividing by zero when the menu reports no capacity.
        int maxEnergy = Math.max(1, this.f_97732_.getMaxEnergy());
        // The product is computed in long so that large energy values times 106 cannot overflow an
        // int. For example, 50,000 of 100,000 gives fill 53, so the gradient covers the lower half
        // of the bar. A zero or negative fill draws nothing.
        int fill = (int)((long)energy * barH / maxEnergy);

        if (fill > 0) {
            g.m_280024_(barX, barY + barH - fill, barX + 7, barY + barH, 0xFF00F0FF, 0xFF0088AA);
        }

        // Storage grid, tinted by network state
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = x + 17 + col * 18, sy = y + 27 + row * 18;
                // Online state is queried for each slot and border. The 6 by 9 grid spans y+27 to
                // y+135, which gives the 54 slots that the search highlighting walks.
                g.m_280509_(sx, sy, sx + 18, sy + 18, this.f_97732_.isNetworkOnline() ? 0xFF0C141E : 0xFF1A1212);
                g.m_280637_(sx, sy, 18, 18, this.f_97732_.isNetworkOnline() ? 0xFF22425E : 0xFF5E3222);
            }
        }

        // Network status panel
        int infoX = x + 182;
        int infoY = y + 94;
        g.m_280509_(infoX, infoY, infoX + 46, infoY + 52, 0xFF161E29);
        g.m_280637_(infoX, infoY, 46, 52, 0xFF283C52);

        String onlineText = this.f_97732_.isNetworkOnline() ? "§aONLINE" : "§6OFFLINE";
        g.m_280056_(this.f_96547_, onlineText, infoX + 3, infoY + 4, 0xFFFFFF, false);

        g.m_280056_(this.f_96547_, "§7Drv: §b" + this.f_97732_.getConnectedDrivesCount(), infoX + 3, infoY + 14, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§7Cab: §b" + this.f_97732_.getNetworkCablesCount(), infoX + 3, infoY + 24, 0xFFFFFF, false);

        // A busy CPU takes precedence. Otherwise, any connected CPU shows as ready, and with none
        // connected it shows as absent.
        String cpuState = this.f_97732_.getBusyCpusCount() > 0 ? "§6Ativa" : (this.f_97732_.getConnectedCpusCount() > 0 ? "§aPronta" : "§8Nenhuma");
        g.m_280056_(this.f_96547_, "§7CPU: " + cpuState, infoX + 3, infoY + 34, 0xFFFFFF, false);

        // Storage statistics
        g.m_280509_(x + 17, y + 137, x + 179, y + 149, 0xFF161E29);
        g.m_280637_(x + 17, y + 137, 162, 12, 0xFF283C52);

        // Without an explicit locale, the grouping separators follow the default locale. The same
        // pattern is used for the energy tooltip.
        String stats = String.format("§bBytes: §f%,d / %,d  §8|  §aItens: §f%,d",
                this.f_97732_.getUsedDiskBytes(), this.f_97732_.getMaxDiskBytes(), this.f_97732_.getTotalStoredItems());
        g.m_280056_(this.f_96547_, stats, x + 21, y + 139, 0xFFFFFF, false);

        // Player inventory and hotbar
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = x + 17 + col * 18, sy = y + 151 + row * 18;
                g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF141B24);
                g.m_280637_(sx, sy, 18, 18, 0xFF2A3B4E);
            }
        }
        for (int col = 0; col < 9; col++) {
            int sx = x + 17 + col * 18, sy = y + 209;
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF141B24);
            g.m_280637_(sx, sy, 18, 18, 0xFF344C66);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // The search overlay is drawn after super so that it covers the slot contents. The final
        // call at the end of this method then draws over everything else.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Search highlighting over the storage slots
        String query = this.searchBox != null ? this.searchBox.m_94155_().trim().toLowerCase(Locale.ROOT) : "";
        if (!query.isEmpty()) {
            g.m_280168_().m_85836_();
            // The depth shift of 260 applies only inside this block and is undone after the loop.
            // This lifts the outlines and shading above the items already drawn in the slots.
            g.m_280168_().m_252880_(0.0f, 0.0f, 260.0f);
            // Only the first 54 slots are treated as storage slots, matching the 6 by 9 grid. The
            // size check stops early if the menu has fewer slots.
            for (int i = 0; i < 54 && i < this.f_97732_.f_38839_.size(); i++) {
                Slot slot = this.f_97732_.f_38839_.get(i);
                // The frame starts one pixel up and to the left of the slot's own position, so the
                // 18-pixel outline surrounds the slot.
                int sx = x + slot.f_40220_ - 1;
                int sy = y + slot.f_40221_ - 1;
                ItemStack st = slot.m_7993_();
                // Empty slots never match, so they are darkened along with the non-matching
                // stacks.
                boolean matches = !st.m_41619_() && st.m_41786_().getString().toLowerCase(Locale.ROOT).contains(query);

                if (matches) {
                    g.m_280637_(sx, sy, 18, 18, 0xFF00FFAA); // Green outline
                } else {
                    g.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, 0xB805080E); // Darken non-matches
                }
            }
            g.m_280168_().m_85849_();
        }

        // Tooltip for the energy bar
        if (mouseX >= x + 5 && mouseX <= x + 14 && mouseY >= y + 27 && mouseY <= y + 135) {
            g.m_280557_(this.f_96547_, Component.m_237113_(String.format("§bCapacitor Local do Terminal: §f%,d / %,d FE",
                    this.f_97732_.getEnergy(), this.f_97732_.getMaxEnergy())), mouseX, mouseY);
        }

        this.m_280072_(g, mouseX, mouseY);
    }
}
