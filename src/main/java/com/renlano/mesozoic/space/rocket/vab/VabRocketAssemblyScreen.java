/*
 * Draws the whole assembly interface itself: a dark frame, the part slot cells, a stats panel, a
 * destination selector and the player inventory cells, all placed relative to the centred panel
 * origin. Every number shown comes from the menu's synced getters, so the screen holds no state of
 * its own. Four buttons send ids 1 to 4 to the server through the menu button channel, while the
 * map button only opens a client screen.
 */
package com.renlano.mesozoic.space.rocket.vab;

import com.renlano.mesozoic.space.celestial.map.SolarSystemMapScreen;
import com.renlano.mesozoic.space.celestial.orbit.KeplerianOrbitEngine;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class VabRocketAssemblyScreen extends AbstractContainerScreen<VabRocketAssemblyMenu> {

    public VabRocketAssemblyScreen(VabRocketAssemblyMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel is 216 by 214; the slot positions in the menu are offsets inside this area.
        this.f_97726_ = 216;
        this.f_97727_ = 214;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel; the background render repeats the same formula so the buttons and the
        // drawing line up.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Navigation Buttons
        this.m_142416_(Button.m_253074_(Component.m_237113_("◀"), b -> sendBtn(1))
            .m_252987_(x + 62, y + 84, 16, 15)
            .m_257505_(Tooltip.m_257550_(Component.m_237113_("§eAstro Anterior")))
            .m_253136_());

        // The next button sits to the right of the destination frame, which spans x + 80 to x +
        // 188, mirroring the previous button at x + 62.
        this.m_142416_(Button.m_253074_(Component.m_237113_("▶"), b -> sendBtn(2))
            .m_252987_(x + 190, y + 84, 16, 15)
            .m_257505_(Tooltip.m_257550_(Component.m_237113_("§ePróximo Astro / Órbita")))
            .m_253136_());

        // Primary Action Button
        this.m_142416_(Button.m_253074_(Component.m_237113_("🚀 MONTAR NA RAMPA"), b -> sendBtn(3))
            .m_252987_(x + 62, y + 102, 92, 16)
            .m_257505_(Tooltip.m_257550_(Component.m_237113_("§aFinalizar Montagem VAB — §7Une as peças acopladas e posiciona o Foguete 3D na rampa de lançamento.")))
            .m_253136_());

        // Map Trigger Button
        this.m_142416_(Button.m_253074_(Component.m_237113_("🌌3D"), b -> {
            // Opening the map replaces this screen on the client; nothing is sent to the server.
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new SolarSystemMapScreen());
            }
        })
            .m_252987_(x + 156, y + 102, 24, 16)
            .m_257505_(Tooltip.m_257550_(Component.m_237113_("§bAbrir Mapa Holográfico 3D do Sistema Solar")))
            .m_253136_());

        // Auto-populate button (Creative)
        this.m_142416_(Button.m_253074_(Component.m_237113_("Kit"), b -> sendBtn(4))
            .m_252987_(x + 182, y + 102, 24, 16)
            .m_257505_(Tooltip.m_257550_(Component.m_237113_("§d[Modo Criativo] Preencher Foguete Completo")))
            .m_253136_());
    }

    private void sendBtn(int id) {
        // Sends the id together with this menu's container id, and the server passes it to the
        // menu's click handler; nothing is sent when the client or its game mode is absent.
        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Frame background and borders
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xF410151C); // Translucent dark background
        g.m_280637_(x, y, this.f_97726_, this.f_97727_, 0xFF00D4E5); // Cyan outer border
        g.m_280637_(x + 1, y + 1, this.f_97726_ - 2, this.f_97727_ - 2, 0xFF243242);
        
        // Header decoration band
        g.m_280509_(x + 2, y + 2, x + this.f_97726_ - 2, y + 18, 0xFF18222E); // Dark band
        g.m_280509_(x + 2, y + 18, x + this.f_97726_ - 2, y + 19, 0xFF00B8D4); // Accent stripe

        // Title text
        g.m_280056_(this.f_96547_, "§b§lVAB — MONTAGEM FÍSICA DE FOGUETE", x + 8, y + 6, 0xFFFFFF, false);

        // Part slots grid holder (10 slots)
        int gridX = x + 12;
        // The 46 by 97 bay encloses the part cells, which span x + 15 to x + 53 and y + 23 to y +
        // 113.
        int gridY = y + 21;
        g.m_280509_(gridX, gridY, gridX + 46, gridY + 97, 0xFF0B0F14); // Inner grid bay
        g.m_280637_(gridX, gridY, 46, 97, 0xFF2E4258); // Grid border
        
        // The loop is also bounded by the slot count, so a menu with fewer slots is never indexed
        // past its list.
        for (int i = 0; i < 10 && i < this.f_97732_.f_38839_.size(); i++) {
            Slot s = this.f_97732_.f_38839_.get(i);
            // Slot coordinates mark the 16-pixel item area, so each 18-pixel cell starts one pixel
            // up and to the left.
            int sx = x + s.f_40220_ - 1;
            int sy = y + s.f_40221_ - 1;
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF141C26); // Cell interior
            g.m_280637_(sx, sy, 18, 18, s.m_6657_() ? 0xFF00E5FF : 0xFF3A4E66); // Cell border, highlighted when filled
        }

        // Stats display panel
        g.m_280509_(x + 62, y + 21, x + 206, y + 81, 0xFF0B131C); // Panel background
        g.m_280637_(x + 62, y + 21, 144, 60, 0xFF00B8D4); // Panel border

        // These bits match the ones packed by the block entity: 1 structure, 2 propulsion, 4
        // guidance, 8 payload, 16 flight ready.
        int flags = this.f_97732_.getChecklistFlags();
        boolean hasStruct = (flags & 1) != 0;
        boolean hasProp   = (flags & 2) != 0;
        boolean hasGuid   = (flags & 4) != 0;
        boolean hasPay    = (flags & 8) != 0;
        boolean ready     = (flags & 16) != 0;

        int dryKg = this.f_97732_.getDryMassKg();
        int wetKg = this.f_97732_.getWetMassKg();
        int dv    = this.f_97732_.getDeltaVMps();
        float twr = this.f_97732_.getSeaLevelTwr();

        List<KeplerianOrbitEngine.OrbitalDestination> dests = KeplerianOrbitEngine.DESTINATIONS;
        // floorMod turns any synced index into a valid one, e.g. -1 with 5 destinations picks the
        // last; before the first sync the index is 0.
        KeplerianOrbitEngine.OrbitalDestination dest = dests.get(Math.floorMod(this.f_97732_.getDestinationIndex(), dests.size()));
        // Δv is shown in green when it meets the destination's requirement and in yellow
        // otherwise.
        boolean enoughDv = dv >= dest.requiredDeltaV();

        g.m_280056_(this.f_96547_, String.format("§7Massa: §f%d / %d kg", dryKg, wetKg), x + 66, y + 25, 0xFFFFFF, false);
        // TWR is shown in green at 1.15 or above and in red below it.
        g.m_280056_(this.f_96547_, String.format("§7Δv: %s%d m/s §8| §7TWR: %s%.2f", enoughDv ? "§a" : "§e", dv, twr >= 1.15f ? "§a" : "§c", twr), x + 66, y + 36, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, (hasStruct ? "§a✔" : "§c✖") + "§7Estrut. " + (hasProp ? "§a✔" : "§c✖") + "§7Motor/Tanque", x + 66, y + 48, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, (hasGuid ? "§a✔" : "§c✖") + "§7Aviôn.  " + (hasPay ? "§a✔" : "§c✖") + "§7Cápsula", x + 66, y + 59, 0xFFFFFF, false);
        
        g.m_280056_(this.f_96547_, ready ? "§a§lSTATUS: APTO PARA VOO" : "§eSTATUS: REQUER TWR >= 1.15", x + 66, y + 70, 0xFFFFFF, false);

        // Destination selector frame
        g.m_280509_(x + 80, y + 84, x + 188, y + 99, 0xFF121C28);
        g.m_280637_(x + 80, y + 84, 108, 15, 0xFF2E4A66);
        // Names longer than 17 characters are cut to their first 17 so they fit the 108-pixel
        // frame.
        String destShort = dest.ptName().length() > 17 ? dest.ptName().substring(0, 17) : dest.ptName();
        // Centred at x + 134, the midpoint of the frame that runs from x + 80 to x + 188.
        g.m_280137_(this.f_96547_, "§b" + destShort, x + 134, y + 88, 0xFFFFFF);

        // Player inventory slot frames
        for (int i = 10; i < this.f_97732_.f_38839_.size(); i++) {
            Slot s = this.f_97732_.f_38839_.get(i);
            int sx = x + s.f_40220_ - 1;
            int sy = y + s.f_40221_ - 1;
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0D1218); // Cell interior
            g.m_280637_(sx, sy, 18, 18, 0xFF283444); // Cell border
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Intentionally empty: suppresses the default title and inventory labels
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Dims the world first, then draws the background, slots and items, and draws tooltips
        // last so they appear on top.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
