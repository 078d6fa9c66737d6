/*
 * Draws the chamber's screen from filled rectangles and text, reading tier, progress, gas and
 * energy from the menu on every frame. Setup adds action buttons that either hand a button id to
 * the server-side menu or send I/O packets for the block position the client I/O manager is
 * tracking. The background pass lays out the chassis, lane tracks and two vertical tube gauges,
 * and the label pass works out the title multiplier and status text. The render pass layers hover
 * tooltips on top. A left click on the lane track opens the recipe browser, using the same hit
 * rectangle as the lane tooltip.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.inventory.EnrichmentChamberMenu;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.network.MachineIoPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.util.MesozoicEnergyFormatter;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Enrichment chamber screen with parallel factory lanes, a gas tank gauge and an energy gauge.
 */
public class EnrichmentChamberScreen extends AbstractContainerScreen<EnrichmentChamberMenu> {

    private static final int BG_COLOR = 0xFF10161A;
    private static final int PANEL_COLOR = 0xFF192327;
    private static final int WELL_COLOR = 0xFF0D1417;

    // Panel borders
    private static final int BORDER_METALLIC = 0xFF3D5861;
    private static final int BORDER_ACCENT = 0xFF547C87;

    private static final int CYAN_BRIGHT = 0xFF00E5FF;
    private static final int CYAN_DARK = 0xFF00758A;
    private static final int GAS_BRIGHT = 0xFF44FF99;
    private static final int GAS_DARK = 0xFF1B8A55;
    private static final int AMBER_BRIGHT = 0xFFFFB700;
    private static final int AMBER_DARK = 0xFF8A6300;

    private static final int TEXT_TITLE = 0xFF54E5DA;
    private static final int TEXT_LABEL = 0xFF8BA2A8;

    /**
     * Fixes the panel at 176 by 166 pixels, and every background, label and hit-test offset below
     * assumes this size. The inventory label row is set to 72, the same row where the label pass
     * draws its own inventory text.
     */
    public EnrichmentChamberScreen(EnrichmentChamberMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 72;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Both helper buttons sit at the right end of the title bar. The 3 passed here is the same
        // value the lane click passes to the recipe browser.
        this.m_142416_(MekanismGuiHelper.createRecipeButton(this, this.f_97735_ + 140, this.f_97736_ + 4, 3));
        this.m_142416_(MekanismGuiHelper.createGuideButton(this, this.f_97735_ + 156, this.f_97736_ + 4, 1));

        // Upgrade, auto-eject, redstone mode and gas dump buttons
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.mesozoic.upgrade.install"), btn -> {
            // Skips the request when the client or its game mode is missing. Otherwise it hands
            // button id 0 to the open menu on the server for this container.
            if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0);
            }
        }).m_252987_(this.f_97735_ + 8, this.f_97736_ + 55, 58, 12)
          .m_257505_(Tooltip.m_257550_(Component.m_237113_("§aEvoluir Factory (1x -> 3x -> 5x -> 7x Lotes Paralelos)")))
          .m_253136_());

        // The four action buttons share the row at topPos + 55, at x offsets 8, 68, 98 and 118
        // with widths 58, 28, 18 and 20, so each ends 2 pixels before the next begins.
        this.m_142416_(Button.m_253074_(Component.m_237113_("EJECT"), btn -> {
            // When no position is tracked the click does nothing and no packet is sent.
            BlockPos pos = MachineIoManager.getClientTrackedPos();
            if (pos != null) {
                MesozoicNetwork.CHANNEL.sendToServer(MachineIoPacket.toggleAutoEject(pos));
            }
        }).m_252987_(this.f_97735_ + 68, this.f_97736_ + 55, 28, 12)
          .m_257505_(Tooltip.m_257550_(Component.m_237113_("§bAlternar Auto-Eject / Auto-Sort nos Lados")))
          .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("RS"), btn -> {
            BlockPos pos = MachineIoManager.getClientTrackedPos();
            if (pos != null) {
                MachineIoManager.RedstoneMode cur = MachineIoManager.getClientRedstone(pos);
                // Steps to the next mode by ordinal, wrapping from the last mode back to id 0. The
                // client copy is set before the packet goes out, so later client-side reads see
                // the new mode without waiting for the server.
                MachineIoManager.RedstoneMode next = MachineIoManager.RedstoneMode.byId((cur.ordinal() + 1) % MachineIoManager.RedstoneMode.values().length);
                MachineIoManager.setClientRedstone(pos, next);
                MesozoicNetwork.CHANNEL.sendToServer(MachineIoPacket.redstoneChange(pos, next));
            }
        }).m_252987_(this.f_97735_ + 98, this.f_97736_ + 55, 18, 12)
          .m_257505_(Tooltip.m_257550_(Component.m_237113_("§cAlternar Modo de Redstone (Always / High / Low / Never)")))
          .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("DUMP"), btn -> {
            BlockPos pos = MachineIoManager.getClientTrackedPos();
            if (pos != null) {
                MesozoicNetwork.CHANNEL.sendToServer(MachineIoPacket.toggleDumpOrFlareGas(pos));
            }
        }).m_252987_(this.f_97735_ + 118, this.f_97736_ + 55, 20, 12)
          .m_257505_(Tooltip.m_257550_(Component.m_237113_("§eEsvaziar / Purgar Tanque de Gás")))
          .m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // These are absolute screen coordinates built from leftPos and topPos, unlike the label
        // pass, which draws relative to the panel corner.
        int x = this.f_97735_;
        int y = this.f_97736_;

        // 1. Chassis frame
        graphics.m_280509_(x, y, x + f_97726_, y + f_97727_, BG_COLOR);
        // The four 2-pixel strips paint over the edges of the full background fill to form the
        // frame.
        graphics.m_280509_(x, y, x + f_97726_, y + 2, BORDER_METALLIC);
        graphics.m_280509_(x, y + f_97727_ - 2, x + f_97726_, y + f_97727_, BORDER_METALLIC);
        graphics.m_280509_(x, y, x + 2, y + f_97727_, BORDER_METALLIC);
        graphics.m_280509_(x + f_97726_ - 2, y, x + f_97726_, y + f_97727_, BORDER_METALLIC);
        // Top accent strip
        graphics.m_280509_(x + 2, y + 2, x + f_97726_ - 2, y + 3, BORDER_ACCENT);

        // 2. Panel title boxing
        graphics.m_280509_(x + 4, y + 4, x + f_97726_ - 4, y + 18, PANEL_COLOR);
        graphics.m_280509_(x + 4, y + 18, x + f_97726_ - 4, y + 19, BORDER_METALLIC); // Separator line

        // 3. Active Processing Box (Main container workspace frame)
        graphics.m_280509_(x + 6, y + 22, x + 136, y + 70, PANEL_COLOR);
        // The well is inset 1 pixel on every side, leaving a 1-pixel rim of panel colour.
        graphics.m_280509_(x + 7, y + 23, x + 135, y + 69, WELL_COLOR);

        // Input & Output Slot wells
        renderSlotRecess(graphics, x + 56, y + 35, CYAN_BRIGHT);
        renderSlotRecess(graphics, x + 116, y + 35, 0xFF44FF88);

        // 4. Parallel Factory Lanes Visualizer
        MachineTier tier = this.f_97732_.getTier();
        int lanes = tier.parallelFactoryLanes();
        int progress = this.f_97732_.getProgress();
        // Clamping to 1 keeps the fill ratio finite when the menu reports no maximum. The min
        // below then caps the fill at the full track width.
        int maxProgress = Math.max(1, this.f_97732_.getMaxProgress());

        int trackStartX = x + 78;
        int trackW = 32;
        // Lanes share an 18-pixel band: spacing is 18 divided by the lane count, never below 2,
        // and multi-lane bars are 2 pixels tall. For 3 lanes the spacing is 6 and startY is y + 34
        // ((16 - 18) / 2 = -1), giving rows at 34, 40 and 46. A single lane gets one 6-pixel bar
        // at y + 34. Zero lanes draws nothing, and the inner max avoids dividing by zero.
        int laneSpacing = Math.max(2, 18 / Math.max(1, lanes));
        int laneHeight = lanes == 1 ? 6 : 2;
        int startY = y + 35 + (16 - (lanes * laneSpacing)) / 2;

        for (int lane = 0; lane < lanes; lane++) {
            int ly = startY + (lane * laneSpacing);
            graphics.m_280509_(trackStartX, ly, trackStartX + trackW, ly + laneHeight, 0xFF1B282C);
            
            if (progress > 0) {
                // Every lane gets the same fill, the progress fraction of the 32-pixel track: 50
                // of 200 gives 8 pixels. The min stops progress beyond the maximum from
                // overrunning the track.
                int fillW = Math.min(trackW, (int) (((float) progress / (float) maxProgress) * trackW));
                if (fillW > 0) {
                    graphics.m_280024_(trackStartX, ly, trackStartX + fillW, ly + laneHeight, AMBER_BRIGHT, AMBER_DARK);
                }
            }
        }

        // 5. Chemical Gas Tank Tube Gauge
        int gasX = x + 139;
        int gasY = y + 22;
        int gasW = 10;
        int gasH = 48;
        graphics.m_280509_(gasX, gasY, gasX + gasW, gasY + gasH, PANEL_COLOR);
        graphics.m_280509_(gasX + 1, gasY + 1, gasX + gasW - 1, gasY + gasH - 1, 0xFF080D0F);
        // The outline is drawn after the inner fill, so it replaces the 1-pixel panel rim with the
        // border colour.
        graphics.m_280637_(gasX, gasY, gasW, gasH, BORDER_METALLIC);

        int gasAmt = this.f_97732_.getGasAmount();
        int gasCap = this.f_97732_.getGasCapacity();
        if (gasCap > 0 && gasAmt > 0) {
            // Fills upward from the bottom of the 46-pixel interior. For example, 500 of 1000
            // gives 23 pixels, so the gradient spans gasY + 24 to gasY + 47. Requiring both values
            // to be positive skips the bar for an empty tank or one with no capacity.
            int fillH = Math.min(gasH - 2, (int) (((float) gasAmt / (float) gasCap) * (gasH - 2)));
            graphics.m_280024_(gasX + 1, gasY + gasH - 1 - fillH, gasX + gasW - 1, gasY + gasH - 1, GAS_DARK, GAS_BRIGHT);
        }

        // 6. Energy Tube Gauge
        int energyX = x + 151;
        int energyY = y + 22;
        int energyW = 14;
        int energyH = 48;
        graphics.m_280509_(energyX, energyY, energyX + energyW, energyY + energyH, PANEL_COLOR);
        graphics.m_280509_(energyX + 1, energyY + 1, energyX + energyW - 1, energyY + energyH - 1, 0xFF080D0F);
        graphics.m_280637_(energyX, energyY, energyW, energyH, BORDER_METALLIC);

        int energy = this.f_97732_.getEnergy();
        int maxEnergy = this.f_97732_.getMaxEnergy();
        if (maxEnergy > 0 && energy > 0) {
            // Uses the same bottom-up scheme as the gas tube over the same 46-pixel interior, but
            // 12 pixels wide.
            int fillH = Math.min(energyH - 2, (int) (((float) energy / (float) maxEnergy) * (energyH - 2)));
            graphics.m_280024_(energyX + 1, energyY + energyH - 1 - fillH, energyX + energyW - 1, energyY + energyH - 1, CYAN_DARK, CYAN_BRIGHT);
        }

        // 7. Player inventory panel
        graphics.m_280509_(x + 5, y + 78, x + f_97726_ - 5, y + 162, PANEL_COLOR);
        // Draws three 9-slot rows at an 18-pixel pitch from y + 83. The hotbar row follows at y +
        // 141, 4 pixels below where the last row ends at y + 137.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                renderPlayerSlot(graphics, x + 7 + col * 18, y + 83 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            renderPlayerSlot(graphics, x + 7 + col * 18, y + 141);
        }
    }

    /**
     * Nests fills of 20, 18 and 16 pixels, so a 1-pixel accent ring and a 1-pixel dark ring
     * surround a 16-by-16 interior that starts at (sx, sy).
     */
    private void renderSlotRecess(GuiGraphics graphics, int sx, int sy, int accentColor) {
        graphics.m_280509_(sx - 2, sy - 2, sx + 18, sy + 18, accentColor);
        graphics.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF141F23);
        graphics.m_280509_(sx, sy, sx + 16, sy + 16, 0xFF0B1012);
    }

    /**
     * Draws an 18-pixel square whose 1-pixel rim surrounds a 16-pixel well, with (sx, sy) as the
     * frame's outer corner.
     */
    private void renderPlayerSlot(GuiGraphics graphics, int sx, int sy) {
        graphics.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF2A3C42);
        graphics.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, WELL_COLOR);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title multiplier is the tier's ore yield plus 1 once the tank holds at least 50 gas,
        // capped at 5. A yield of 4 with 60 gas shows 5x, and a yield of 5 with gas still shows
        // 5x.
        MachineTier tier = this.f_97732_.getTier();
        int lanes = tier.parallelFactoryLanes();
        int mult = tier.oreMultiplicationYield() + (this.f_97732_.getGasAmount() >= 50 ? 1 : 0);
        mult = Math.min(5, mult); // capped at 5x

        graphics.m_280056_(this.f_96547_, "FACTORY " + lanes + "x [" + mult + "x ORE]", 8, 6, TEXT_TITLE, false);

        int energy = this.f_97732_.getEnergy();
        int gasAmt = this.f_97732_.getGasAmount();
        int progress = this.f_97732_.getProgress();
        int energyPerTick = this.f_97732_.getEnergyPerTick();
        boolean hasInput = this.f_97732_.m_38853_(0).m_6657_();

        String status;
        int statusColor;
        // The branch order sets priority. Any progress shows the menu's percentage even when
        // energy is short, and an empty first slot shows IDLE before energy is checked. Only a
        // loaded machine that is not progressing is tested against the per-tick cost.
        if (progress > 0) {
            status = this.f_97732_.progressPercent() + "%";
            statusColor = AMBER_BRIGHT;
        } else if (!hasInput) {
            status = "IDLE";
            statusColor = 0xFF55FF55;
        } else if (energy < energyPerTick * tier.energyMultiplier()) {
            status = "NO FE";
            statusColor = 0xFFFF4444;
        } else {
            status = "READY";
            statusColor = 0xFFFFCC00;
        }
        graphics.m_280056_(this.f_96547_, status, 108, 6, statusColor, false);

        graphics.m_280056_(this.f_96547_, (energyPerTick * tier.energyMultiplier()) + " FE/t", 9, 25, TEXT_LABEL, false);
        graphics.m_280056_(this.f_96547_, "O2: " + gasAmt, 9, 35, GAS_BRIGHT, false);
        graphics.m_280056_(this.f_96547_, tier.name() + " (" + lanes + " Lanes)", 66, 72, TEXT_TITLE, false);
        graphics.m_280056_(this.f_96547_, "Inventory", 8, 72, TEXT_LABEL, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the world first, then draws the panel, slots and widgets, then the hovered slot's
        // item tooltip. The custom tooltips come last so they layer over everything else.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);

        // The inclusive bounds give a 33 by 19 area from x + 78 and y + 34, covering the lane
        // rows, and the click handler uses the same rectangle. The second tooltip line shows the
        // tier's base yield, not the gas-adjusted figure from the title.
        if (mouseX >= this.f_97735_ + 78 && mouseX <= this.f_97735_ + 110 && mouseY >= this.f_97736_ + 34 && mouseY <= this.f_97736_ + 52) {
            MachineTier t = this.f_97732_.getTier();
            graphics.m_280677_(this.f_96547_, List.of(
                    Component.m_237113_("§eFactory Multi-Canal: §b" + t.parallelFactoryLanes() + " Lotes Simultâneos"),
                    Component.m_237113_("§aMultiplicação Atual: §e" + t.oreMultiplicationYield() + "x §7(+1x c/ Oxigênio O2, máx 5x)"),
                    Component.m_237113_("§7Clique para abrir o Catálogo de Receitas")
            ), Optional.empty(), mouseX, mouseY);
        }

        int gasX = this.f_97735_ + 139;
        int gasY = this.f_97736_ + 22;
        // The hit area matches the gas tube's 10 by 48 outline, and the inclusive bounds add one
        // pixel on the right and bottom.
        if (mouseX >= gasX && mouseX <= gasX + 10 && mouseY >= gasY && mouseY <= gasY + 48) {
            graphics.m_280677_(this.f_96547_, List.of(
                    Component.m_237113_("§aReagente Químico / Oxigênio (O2)"),
                    Component.m_237113_("§f" + this.f_97732_.getGasAmount() + " / " + this.f_97732_.getGasCapacity() + " mB"),
                    Component.m_237113_("§7Injete O2 do Eletrolisador para elevar a multiplicação em +1x (até 5x!)")
            ), Optional.empty(), mouseX, mouseY);
        }

        int energyX = this.f_97735_ + 151;
        int energyY = this.f_97736_ + 22;
        if (mouseX >= energyX && mouseX <= energyX + 14 && mouseY >= energyY && mouseY <= energyY + 48) {
            int energy = this.f_97732_.getEnergy();
            int maxEnergy = this.f_97732_.getMaxEnergy();
            // The percentage uses integer division and is computed only when the maximum is
            // positive, since dividing by zero would throw. For example, 750 of 1000 shows 75%.
            graphics.m_280557_(this.f_96547_, Component.m_237113_(MesozoicEnergyFormatter.formatMU(energy) + " / " + MesozoicEnergyFormatter.formatMU(maxEnergy) + " (" + (maxEnergy > 0 ? (energy * 100 / maxEnergy) : 0) + "%)"), mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left-click on the lane track opens the recipe catalog
        if (button == 0) {
            // A left click inside the lane-track rectangle opens the recipe browser and returns
            // true, so the container does not also handle it. Any other click falls through to the
            // default handling.
            if (mouseX >= this.f_97735_ + 78 && mouseX <= this.f_97735_ + 110 && mouseY >= this.f_97736_ + 34 && mouseY <= this.f_97736_ + 52) {
                MachineRecipeBrowserScreen.openForMachine(this, 3);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
