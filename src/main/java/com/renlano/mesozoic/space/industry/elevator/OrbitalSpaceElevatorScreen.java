/*
 * Draws the elevator menu as a 196×190 panel made only of filled rectangles, outlines and text,
 * with no texture. Each frame it reads the phase, delivered count and quota from the menu's synced
 * data. It shows the phase title, a shortened unlock text and a progress bar, and frames every
 * slot, outlining the two machine slots differently. Its one button sends button id 1 to the menu,
 * which triggers submission from slot 0.
 */
package com.renlano.mesozoic.space.industry.elevator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class OrbitalSpaceElevatorScreen extends AbstractContainerScreen<OrbitalSpaceElevatorMenu> {

    public OrbitalSpaceElevatorScreen(OrbitalSpaceElevatorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These sizes drive both the centring in m_7856_ and the frame drawn in m_7286_.
        this.f_97726_ = 196;
        this.f_97727_ = 190;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel with integer division: on a window 427 wide, x = (427 - 196) / 2 =
        // 115.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Submission button: asks the server to send the input slot's parts
        this.m_142416_(Button.m_253074_(Component.m_237113_("⬆ ENVIAR CARGA"), b -> {
            if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                // Sends f_97732_.f_38840_ with button id 1, which is the only id the menu's
                // m_6366_ acts on.
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 1);
            }
        })
                .m_252987_(x + 52, y + 54, 92, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("§aDespachar Lote pelo Cabo Orbital — §7Envia as peças aeroespaciais colocadas no slot esquerdo.")))
                .m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Main background frame
        guiGraphics.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xF412161C);
        // The second outline is inset by one pixel on each side, giving a double border.
        guiGraphics.m_280637_(x, y, f_97726_, f_97727_, 0xFFFFB300);
        guiGraphics.m_280637_(x + 1, y + 1, f_97726_ - 2, f_97727_ - 2, 0xFF263342);

        // Panel Headers
        guiGraphics.m_280509_(x + 2, y + 2, x + f_97726_ - 2, y + 19, 0xFF1A222D);
        guiGraphics.m_280509_(x + 2, y + 19, x + f_97726_ - 2, y + 20, 0xFFFFB300);
        guiGraphics.m_280056_(this.f_96547_, "§6§lELEVADOR ESPACIAL ORBITAL", x + 8, y + 6, 0xFFFFFF, false);

        // Target Phase Information Banner
        SpaceElevatorPhase phase = this.f_97732_.getCurrentPhase();
        int delivered = this.f_97732_.getDeliveredParts();
        int req = this.f_97732_.getRequiredParts();

        guiGraphics.m_280509_(x + 16, y + 24, x + 180, y + 49, 0xFF0E151E);
        guiGraphics.m_280637_(x + 16, y + 24, 164, 25, 0xFF3A4E66);

        guiGraphics.m_280056_(this.f_96547_, "§e" + phase.title, x + 20, y + 28, 0xFFFFFF, false);
        // The banner shows at most the first 30 characters, with no ellipsis added.
        String unlockShort = phase.unlockDescription.length() > 30 ? phase.unlockDescription.substring(0, 30) : phase.unlockDescription;
        guiGraphics.m_280056_(this.f_96547_, "§b" + unlockShort, x + 20, y + 38, 0xFFFFFF, false);

        // Logistics Tracker Progress Bar
        guiGraphics.m_280509_(x + 16, y + 78, x + 180, y + 90, 0xFF0B1118);
        guiGraphics.m_280637_(x + 16, y + 78, 164, 12, 0xFF2E4258);

        // Scales the bar to 162 pixels inside the 164-wide frame: 20 of 48 gives round(0.4167 ×
        // 162) = 68. The min caps it at 162 if delivered ever exceeds req.
        int fillW = Math.min(162, Math.round(((float)delivered / req) * 162f));
        if (fillW > 0) {
            guiGraphics.m_280509_(x + 17, y + 79, x + 17 + fillW, y + 89, 0xFFFFB300);
        }
        // x + 98 is the midpoint of the bar's 16 to 180 span.
        guiGraphics.m_280137_(this.f_96547_, String.format("§fEntregas: §a%d / %d", delivered, req), x + 98, y + 80, 0xFFFFFF);

        // Slot backdrop details
        for (int i = 0; i < this.f_97732_.f_38839_.size(); i++) {
            Slot slot = this.f_97732_.f_38839_.get(i);
            // The backdrop starts one pixel up and to the left of the slot position and spans 18
            // pixels, leaving a one-pixel margin around the 16-pixel item.
            int sx = x + slot.f_40220_ - 1;
            int sy = y + slot.f_40221_ - 1;
            guiGraphics.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0D1218);
            // Highlight the two machine slots with a distinct border
            guiGraphics.m_280637_(sx, sy, 18, 18, i < 2 ? 0xFFFFB300 : 0xFF283444);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Vanilla title and inventory labels are intentionally not drawn
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ goes before super so it lies beneath the contents, and m_280072_ goes after so
        // it draws on top.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }
}
