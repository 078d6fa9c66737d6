/*
 * Container screen for a time-travel machine, with a two-column grid of era buttons, a launch
 * button, and a briefing panel for the chosen era. Buttons only send a numeric id through
 * sendButton, using the era's ordinal for era buttons and 100 for launch, and the screen never
 * sets the selection itself. The selection, energy and capacity are read back from the menu, and
 * both m_181908_ and every render re-label the era buttons so the highlight follows the menu's
 * value. An out-of-range selection highlights no button and shows the PRESENT_DAY briefing.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.inventory.TeleporterMenu;
import com.renlano.mesozoic.util.MesozoicEnergyFormatter;
import com.renlano.mesozoic.world.temporal.TemporalEra;
import com.renlano.mesozoic.world.temporal.TemporalTravel;
import com.renlano.mesozoic.world.temporal.TwilightEraProgressionEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

public class TeleporterScreen extends AbstractContainerScreen<TeleporterMenu> {

    private static final int PANEL_W = 272;
    private static final int PANEL_H = 256;

    /**
     * Pairs each era with its button so labels can be refreshed; cleared at the start of each
     * layout pass so buttons from an earlier pass are not kept.
     */
    private final List<EraButtonBinding> eraButtons = new ArrayList<>();

    private record EraButtonBinding(TemporalEra era, Button button) {
    }

    /**
     * Fixes the panel size at 272x256, which the drawing code also uses through PANEL_W and
     * PANEL_H.
     */
    public TeleporterScreen(TeleporterMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = PANEL_W;
        this.f_97727_ = PANEL_H;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        eraButtons.clear();

        int x = f_97735_ + 10;
        int y = f_97736_ + 44;

        List<TemporalEra> ordered = TemporalEra.CHRONOLOGICAL_ORDER;
        for (int i = 0; i < ordered.size(); i++) {
            TemporalEra era = ordered.get(i);
            // The id is the ordinal, not the chronological index, which matches how
            // formatButtonComponent compares getSelectedEra against TemporalEra.values().
            int buttonId = era.ordinal();
            // Two columns 128 pixels apart and rows 21 apart, filled in chronological order; e.g.
            // the fourth era (i = 3) lands in column 1, row 1, at x + 128, y + 21.
            int col = i % 2;
            int row = i / 2;
            Button btn = this.m_142416_(
                Button.m_253074_(formatButtonComponent(era), b -> sendButton(buttonId))
                    .m_252987_(x + col * 128, y + row * 21, 124, 19)
                    .m_253136_()
            );
            eraButtons.add(new EraButtonBinding(era, btn));
        }

        this.m_142416_(
            Button.m_253074_(
                Component.m_237113_("§b⚡ INICIAR SALTO TEMPORAL"),
                b -> sendButton(100))
                .m_252987_(f_97735_ + 46, f_97736_ + 208, 180, 20)
                .m_253136_()
        );
    }

    private Component formatButtonComponent(TemporalEra era) {
        int sel = this.f_97732_.getSelectedEra();
        // The index is bounds-checked first, so a negative or too-large selection marks no button.
        boolean isSelected = sel >= 0 && sel < TemporalEra.values().length
            && TemporalEra.values()[sel] == era;
        if (isSelected) {
            return Component.m_237113_("§b§l► " + era.buttonLabel());
        }
        return Component.m_237113_("§f" + era.buttonLabel());
    }

    private void sendButton(int id) {
        // Does nothing if f_96541_ or its f_91072_ is null; otherwise passes the menu's f_38840_
        // and the id to m_105208_.
        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
        }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        for (EraButtonBinding binding : eraButtons) {
            binding.button().m_93666_(formatButtonComponent(binding.era()));
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;

        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, 0xF40D131A);
        g.m_280509_(left, top, left + PANEL_W, top + 2, 0xFF4BDCE1);
        g.m_280509_(left + 4, top + 4, left + PANEL_W - 4, top + 28, 0xFF142834);

        g.m_280137_(this.f_96547_, "§b§lTELETRANSPORTADOR TEMPORAL CHRONO", left + PANEL_W / 2, top + 7, 0xFF42E5F5);
        g.m_280137_(this.f_96547_, "§7Linha do Tempo Geológica (419 Ma → Presente)", left + PANEL_W / 2, top + 17, 0xFF9BB4C0);

        g.m_280056_(this.f_96547_, "§7Energia: §f" + MesozoicEnergyFormatter.formatMU(f_97732_.getEnergy()) + " / " + MesozoicEnergyFormatter.formatMU(f_97732_.getMaxEnergy()), left + 10, top + 32, 0xFFE6F7FA, false);

        int sel = this.f_97732_.getSelectedEra();
        // Out-of-range values fall back to PRESENT_DAY here, while the buttons then show no
        // highlight.
        TemporalEra selected = sel >= 0 && sel < TemporalEra.values().length ? TemporalEra.values()[sel] : TemporalEra.PRESENT_DAY;
        var briefing = TwilightEraProgressionEvents.briefingForEra(selected);

        g.m_280509_(left + 10, top + 130, left + PANEL_W - 10, top + 204, 0xCC09121A);
        g.m_280509_(left + 10, top + 130, left + PANEL_W - 10, top + 131, 0xFF4BDCE1);

        g.m_280056_(this.f_96547_, briefing.actTitle(), left + 14, top + 134, 0xFFFFD166, false);
        g.m_280056_(this.f_96547_, "§e⏳ Ano Temporal: §f" + selected.fullGeologicalPeriod(), left + 14, top + 144, 0xFFF4A84C, false);
        g.m_280056_(this.f_96547_, briefing.subtitle(), left + 14, top + 154, 0xFF4BDCE1, false);

        List<FormattedCharSequence> faunaLines = this.f_96547_.m_92923_(Component.m_237113_(briefing.faunaSummary()), PANEL_W - 28);
        int fy = top + 165;
        for (int i = 0; i < Math.min(4, faunaLines.size()); i++) {
            g.m_280649_(this.f_96547_, faunaLines.get(i), left + 14, fy, 0xFFD4E9EC, false);
            fy += 9;
        }

        // The cost shown is computed from the selected era by TemporalTravel, not read from the
        // menu.
        int cost = TemporalTravel.requiredDepartureEnergy(selected);
        g.m_280653_(this.f_96547_, Component.m_237110_("screen.mesozoic.teleporter.cost", MesozoicEnergyFormatter.formatMU(cost)), left + PANEL_W / 2, top + 231, 0xFFB8C7CC);
        g.m_280653_(this.f_96547_, Component.m_237115_(selected == TemporalEra.PRESENT_DAY ? "screen.mesozoic.teleporter.home" : "screen.mesozoic.teleporter.reserve"), left + PANEL_W / 2, top + 242, 0xFF718C96);
    }

    /**
     * Empty body, so this pass draws no text; all text on this screen comes from m_7286_.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Labels are refreshed before drawing, so a change in the menu's selection shows on the
        // same frame.
        for (EraButtonBinding binding : eraButtons) {
            binding.button().m_93666_(formatButtonComponent(binding.era()));
        }
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
