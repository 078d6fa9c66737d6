/*
 * Client-side view of the menu that draws a custom panel with the selected star system, a mode
 * label for the synced kind and frames under each slot, and adds four buttons. Three of the
 * buttons send ids 1, 2 and 3, which the menu maps to previous system, next system and the primary
 * action. The fourth opens the solar system map screen locally and sends nothing. Everything shown
 * comes from the menu's synced data, so it updates only after the server broadcasts.
 */
package com.renlano.mesozoic.space.interstellar.warp;

import com.renlano.mesozoic.space.celestial.map.SolarSystemMapScreen;
import com.renlano.mesozoic.space.interstellar.starmap.InterstellarStarSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Screen for interstellar machines: star system selector, action button,
 * a shortcut to the solar system map and the two machine slots.
 */
public class InterstellarMachineScreen extends AbstractContainerScreen<InterstellarMachineMenu> {

    public InterstellarMachineScreen(InterstellarMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel is 196 by 190; both init and the background centre it from these two values.
        this.f_97726_ = 196;
        this.f_97727_ = 190;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Top-left corner that centres the panel in the window; every button is placed relative to
        // it.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // The button ids here must match the cases in the menu's button handler.
        this.m_142416_(Button.m_253074_(Component.m_237113_("◀"), b -> sendBtn(1))
                .m_252987_(x + 16, y + 80, 18, 16).m_257505_(Tooltip.m_257550_(Component.m_237113_("§eSistema Estelar Anterior"))).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("▶"), b -> sendBtn(2))
                .m_252987_(x + 162, y + 80, 18, 16).m_257505_(Tooltip.m_257550_(Component.m_237113_("§ePróximo Sistema Estelar"))).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("🌌 SALTO FTL"), b -> sendBtn(3))
                .m_252987_(x + 36, y + 80, 88, 16).m_257505_(Tooltip.m_257550_(Component.m_237113_("§dAtivar Operação Quântica / Salto de Dobra Alcubierre"))).m_253136_());

        // Switches to the map screen on the client only; no button id is sent.
        this.m_142416_(Button.m_253074_(Component.m_237113_(" Mapa 3D"), b -> {
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new SolarSystemMapScreen());
            }
        }).m_252987_(x + 126, y + 80, 34, 16).m_257505_(Tooltip.m_257550_(Component.m_237113_("§bAbrir Mapa Holográfico 3D do Sistema Solar"))).m_253136_());
    }

    private void sendBtn(int id) {
        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            // Sends the click with this menu's container id, so it reaches the menu's button
            // handler on the server.
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Fundo Holográfico
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xF412141E);
        // Colours are ARGB. Two nested outlines make a double border, followed by a header band
        // down to y+19 with a one-pixel divider below it.
        g.m_280637_(x, y, this.f_97726_, this.f_97727_, 0xFFD580FF);
        g.m_280637_(x + 1, y + 1, this.f_97726_ - 2, this.f_97727_ - 2, 0xFF28223C);
        g.m_280509_(x + 2, y + 2, x + this.f_97726_ - 2, y + 19, 0xFF1C182B); // Header
        g.m_280509_(x + 2, y + 19, x + this.f_97726_ - 2, y + 20, 0xFFD580FF);

        // The title is drawn here because the label layer below is left empty.
        g.m_280056_(this.f_96547_, "§d§l" + this.f_96539_.getString(), x + 8, y + 6, 0xFFFFFF, false);

        // Dash / Map Panel
        InterstellarStarSystem[] systems = InterstellarStarSystem.values();
        // Wraps the synced index for the same reason the server does.
        InterstellarStarSystem sys = systems[Math.floorMod(this.f_97732_.getSelectedStarSystemIndex(), systems.length)];

        // Painel do sistema estelar selecionado
        g.m_280509_(x + 16, y + 24, x + 180, y + 52, 0xFF0B0E18);
        g.m_280637_(x + 16, y + 24, 164, 28, 0xFF5A3E85);

        g.m_280056_(this.f_96547_, "§eAlvo: §b" + sys.systemTitle, x + 20, y + 28, 0xFFFFFF, false);
        // Keeps at most 30 characters, so a 45-character description shows only its first 30
        // characters with no ellipsis.
        String descShort = sys.exoplanetDesc.length() > 30 ? sys.exoplanetDesc.substring(0, 30) : sys.exoplanetDesc;
        g.m_280056_(this.f_96547_, "§7" + descShort, x + 20, y + 39, 0xFFFFFF, false);

        // Painel do modo da máquina
        g.m_280509_(x + 50, y + 58, x + 146, y + 74, 0xFF121824);
        g.m_280637_(x + 50, y + 58, 96, 16, 0xFF00D4E5);
        
        // The warp drive and the starmap terminal both fall to the default label.
        String modeLabel = switch (this.f_97732_.getKind()) {
            case ORBITAL_HADRON_COLLIDER -> "§bColisor: Antiprótons";
            case ANTIMATTER_REACTOR -> "§a120.000 FE/t Ativo";
            default -> "§dMétrica Alcubierre";
        };
        // Centred at x+98, the midpoint of the mode panel that spans x+50 to x+146.
        g.m_280137_(this.f_96547_, modeLabel, x + 98, y + 62, 0xFFFFFF);

        // Pintar Slots de Itens
        for (int i = 0; i < this.f_97732_.f_38839_.size(); i++) {
            Slot s = this.f_97732_.f_38839_.get(i);
            // Slot coordinates mark the item's top-left corner, so the 18-pixel frame starts one
            // pixel up and to the left; the two machine slots get the purple border.
            int sx = x + s.f_40220_ - 1;
            int sy = y + s.f_40221_ - 1;
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0D1218);
            g.m_280637_(sx, sy, 18, 18, i < 2 ? 0xFFD580FF : 0xFF283444);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {}

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Dims the world behind the screen, then draws the screen, then the tooltip for the
        // hovered item.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
