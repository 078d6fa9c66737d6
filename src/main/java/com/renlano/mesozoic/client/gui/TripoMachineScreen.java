/*
 * Draws the container screen shared by several machine kinds: a dark panel with input and output
 * slot frames, a progress bar, an energy gauge and, for machine kind 4 only, a pressure gauge and
 * an extra button. The menu supplies the machine kind, progress and energy. The kind chooses the
 * accent colours, title, status rule and info line. EJECT, RS and FLARE act on the position that
 * MachineIoManager tracks on the client and send a packet to the server. Hovering or clicking the
 * progress bar area shows or opens the recipe browser.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.entity.OilExtractorBlockEntity;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.TripoMachineMenu;
import com.renlano.mesozoic.network.MachineIoPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;
import com.renlano.mesozoic.util.MesozoicEnergyFormatter;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class TripoMachineScreen extends AbstractContainerScreen<TripoMachineMenu> {
    /* ----------------------- PALETA METÁLICA HIGH-TECH ------------------------ */
    private static final int BG_COLOR      = 0xFF10161A; // Caixa Extra Escura
    /**
     * Fixed colours used by the background and label passes. The accent colours come from the
     * machine kind instead.
     */
    private static final int PANEL_COLOR   = 0xFF192327; // Placa de Circuitos Escura
    private static final int WELL_COLOR    = 0xFF0D1417; // Vãos de Inserção Profundos
    private static final int BORDER_METALLIC = 0xFF3D5861; // Borda de Aço Industrial
    private static final int TEXT_LABEL    = 0xFF8BA2A8; // Labels secundários

    public TripoMachineScreen(TripoMachineMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        // Set before any drawing. The background pass uses f_97726_ and f_97727_ as the panel
        // width and height (176 by 166). The value 72 matches the y where the label pass draws
        // "Inventory".
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97731_ = 72; // Coloca "Inventory" na barra divisória de aço
    }

    @Override
    protected void m_7856_() {
        // The superclass call comes first so that f_97735_ and f_97736_, the panel origin used for
        // every button position below, are set.
        super.m_7856_();

        int btnX = f_97735_ + 140;
        int btnY = f_97736_ + 4;

        // Both helper buttons sit in the top-right corner of the title strip. The numbers passed
        // to them (8 and 4) are handed on to the helper unchanged.
        this.m_142416_(MekanismGuiHelper.createRecipeButton(this, btnX, btnY, 8));

        this.m_142416_(MekanismGuiHelper.createGuideButton(this, f_97735_ + 156, f_97736_ + 4, 4));

        this.m_142416_(Button.m_253074_(Component.m_237113_("EJECT"), (button) -> {
            // Each button reads the tracked position when it is clicked, not when the screen
            // opens. A null position makes the click do nothing.
            BlockPos pos = MachineIoManager.getClientTrackedPos();
            if (pos != null) {
                MesozoicNetwork.CHANNEL.sendToServer(
                    MachineIoPacket.toggleAutoEject(pos)
                );
            }
        }).m_252987_(f_97735_ + 10, f_97736_ + 55, 32, 12).m_257505_(Tooltip.m_257550_(Component.m_237113_("§bAlternar Auto-Eject nos Lados"))).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("RS"), (button) -> {
            BlockPos pos = MachineIoManager.getClientTrackedPos();
            if (pos != null) {
                MachineIoManager.RedstoneMode cur = MachineIoManager.getClientRedstone(pos);
                // Steps to the next redstone mode by ordinal, and the last mode wraps to the
                // first. The client copy is updated before the packet is sent, so the new mode
                // shows without waiting for the server.
                MachineIoManager.RedstoneMode next = MachineIoManager.RedstoneMode.byId((cur.ordinal() + 1) % MachineIoManager.RedstoneMode.values().length);
                MachineIoManager.setClientRedstone(pos, next);
                MesozoicNetwork.CHANNEL.sendToServer(
                    MachineIoPacket.redstoneChange(pos, next)
                );
            }
        }).m_252987_(f_97735_ + 44, f_97736_ + 55, 20, 12).m_257505_(Tooltip.m_257550_(Component.m_237113_("§cAlternar Controle de Redstone"))).m_253136_());

        // The flare button exists only for machine kind 4, the same kind that gets the pressure
        // gauge and extractor info.
        if (this.f_97732_.getMachineKind() == 4) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("FLARE"), (button) -> {
                BlockPos pos = MachineIoManager.getClientTrackedPos();
                if (pos != null) {
                    MesozoicNetwork.CHANNEL.sendToServer(
                        MachineIoPacket.toggleDumpOrFlareGas(pos)
                    );
                }
            }).m_252987_(f_97735_ + 66, f_97736_ + 55, 34, 12).m_257505_(Tooltip.m_257550_(Component.m_237113_("§6Alternar Chaminé de Flare (Queima excesso de gás/subproduto)"))).m_253136_());
        }
    }

    /* ----------------------- COR DE ACENTO POR MÁQUINA ------------------------ */
    private int accentBright() {
        // Kinds 0, 1, 2 and 4 have their own colour, and every other kind gets green. accentDark
        // holds the darker partner of each colour for the same kinds.
        return switch (this.f_97732_.getMachineKind()) {
            case 0  -> 0xFF00E5FF; // Neon Blue / Frost
            case 1  -> 0xFFFFB700; // Flaming Amber
            case 2  -> 0xFFC470FF;
            case 4  -> 0xFFFF9800; // Flare Orange
            default -> 0xFF40F294;
        };
    }

    private int accentDark() {
        return switch (this.f_97732_.getMachineKind()) {
            case 0  -> 0xFF006A80;
            case 1  -> 0xFF8A5A00;
            case 2  -> 0xFF5A2488;
            case 4  -> 0xFF7A4100;
            default -> 0xFF167544;
        };
    }

    /**
     * Retorna a entidade OilExtractor atualmente rastreada pela UI, caso exista no cliente.
     */
    private OilExtractorBlockEntity getTrackedOilExtractor() {
        // Returns null when no position is tracked, when no client level is loaded, or when the
        // block entity at that position is not an OilExtractorBlockEntity. Callers must handle
        // null.
        BlockPos pos = MachineIoManager.getClientTrackedPos();
        if (pos != null && Minecraft.m_91087_().f_91073_ != null) {
            if (Minecraft.m_91087_().f_91073_.m_7702_(pos) instanceof OilExtractorBlockEntity oil) {
                return oil;
            }
        }
        return null;
    }

    /* ----------------------- FUNDO MECÂNICO ------------------------ */
    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        final int x = f_97735_;
        final int y = f_97736_;
        final int accB = accentBright();
        final int accD = accentDark();

        // 1. Base ultra-escura (chassi de metal escuro)
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, BG_COLOR);

        // 2. Borda metálica chanfrada e linhas de alta precisão
        g.m_280509_(x, y, x + f_97726_, y + 2, accB); // Parafusos brilhando no topo
        // The top edge uses the accent colour. The other three 2 px edges use the metallic border
        // colour.
        g.m_280509_(x, y + f_97727_ - 2, x + f_97726_, y + f_97727_, BORDER_METALLIC);
        g.m_280509_(x, y, x + 2, y + f_97727_, BORDER_METALLIC);
        g.m_280509_(x + f_97726_ - 2, y, x + f_97726_, y + f_97727_, BORDER_METALLIC);

        g.m_280509_(x + 4, y + 4, x + f_97726_ - 4, y + 18, PANEL_COLOR); // Título
        g.m_280509_(x + 4, y + 18, x + f_97726_ - 4, y + 19, BORDER_METALLIC); 

        // 3. Moldura de Processamento Central (x=6..136, y=22..70)
        g.m_280509_(x + 6, y + 22, x + 136, y + 70, PANEL_COLOR);
        // The well is inset by 1 px on each side of the panel, which leaves a one-pixel frame.
        g.m_280509_(x + 7, y + 23, x + 135, y + 69, WELL_COLOR);

        // 4. Inserção dos Slots (Sistemas de encaixe profundos e parafusados)
        renderSlotRecess(g, x + 56, y + 35, accB);    // slot IN
        // The output slot frame always uses a fixed green, while the input frame follows the
        // machine's accent colour.
        renderSlotRecess(g, x + 116, y + 35, 0xFF44FF88); // slot OUT

        // 5. Barra de progresso estilo "Data Processor" de máquina de teste
        final int barX = x + 80; final int barY = y + 40;
        final int barW = 28;    final int barH = 8;
        // The 28 by 8 track sits inside a 1 px border above and below. Together they cover x
        // 79..109 and y 39..49, close to the hover and click box used later.
        g.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF1B282C); // Trilho escuro
        g.m_280509_(barX - 1, barY - 1, barX + barW + 1, barY, BORDER_METALLIC);
        g.m_280509_(barX - 1, barY + barH, barX + barW + 1, barY + barH + 1, BORDER_METALLIC);

        final int progress = this.f_97732_.getProgress();
        final int maxProgress = this.f_97732_.getMaxProgress();
        if (progress > 0 && maxProgress > 0) {
            // The fill is scaled to the bar width and capped at 28. For example, progress 50 of
            // 100 gives 14 px. Zero progress or zero maxProgress is skipped, so there is no
            // division by zero.
            int fill = Math.min(barW, (int) ((progress / (float) maxProgress) * barW));
            if (fill > 0) {
                g.m_280024_(barX, barY, barX + fill, barY + barH, accB, accD);
            }
        }

        if (this.f_97732_.getMachineKind() == 4) {
            // 145 is the fallback reading when no extractor can be found, and the pressure tooltip
            // uses the same default.
            float bar = 145.0f;
            OilExtractorBlockEntity oil = getTrackedOilExtractor();
            if (oil != null) {
                bar = oil.syncedPressureBar;
            }

            final int pX = x + 138; final int pY = y + 22;
            final int pW = 10;      final int pH = 48;

            // Casing do sensor
            g.m_280509_(pX, pY, pX + pW, pY + pH, PANEL_COLOR);
            g.m_280509_(pX + 1, pY + 1, pX + pW - 1, pY + pH - 1, 0xFF080D0F); // Tubo escuro do mercúrio
            // Anéis metálicos
            g.m_280637_(pX, pY, pW, pH, BORDER_METALLIC);

            // Coluna de mercúrio
            int pFill = Math.min(pH - 2, (int) ((bar / 250.0f) * (pH - 2)));
            g.m_280024_(pX + 1, pY + pH - 1 - pFill, pX + pW - 1, pY + pH - 1, 0xFFFFB700, 0xFF993300);
        }

        // 6. Barra de energia digital em estilo HUD de capacitor
        final int eX = x + 150; final int eY = y + 22;
        final int eW = 18;      final int eH = 48;

        g.m_280509_(eX, eY, eX + eW, eY + eH, PANEL_COLOR);
        g.m_280509_(eX + 1, eY + 1, eX + eW - 1, eY + eH - 1, 0xFF080D0F);
        g.m_280637_(eX, eY, eW, eH, BORDER_METALLIC);

        final int energy = this.f_97732_.getEnergy();
        final int maxEnergy = this.f_97732_.getMaxEnergy();
        if (maxEnergy > 0 && energy > 0) {
            // Energy fills upward inside the 46 px inner height. For example, 500 of 1000 gives 23
            // px. The gradient runs from the dark accent to the bright one, the reverse order of
            // the progress bar.
            int fillH = Math.min(eH - 2, (int) ((energy / (float) maxEnergy) * (eH - 2)));
            g.m_280024_(eX + 2, eY + eH - 1 - fillH, eX + eW - 2, eY + eH - 1, accD, accB);
        }

        // 7. Painel do Inventário do Jogador
        g.m_280509_(x + 5, y + 78, x + f_97726_ - 5, y + 162, PANEL_COLOR);
        // Slots do Jogador
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                renderPlayerSlot(g, x + 7 + col * 18, y + 83 + row * 18);
            }
        }
        for (int col = 0; col < 9; ++col) {
            renderPlayerSlot(g, x + 7 + col * 18, y + 141);
        }
    }

    private void renderSlotRecess(GuiGraphics g, int sx, int sy, int accentColor) {
        // Three nested squares: a 20 px accent outline, an 18 px inner sheet, and the 16 px hole
        // at (sx, sy) itself.
        g.m_280509_(sx - 2, sy - 2, sx + 18, sy + 18, accentColor);  // Brilho Neon no Contorno
        g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF141F23); // Folha interna
        g.m_280509_(sx, sy, sx + 16, sy + 16, 0xFF0B1012);           // Buraco de inserção
    }

    private void renderPlayerSlot(GuiGraphics g, int sx, int sy) {
        // An 18 px border square with a 16 px well inset by 1 px.
        g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF2A3C42); 
        g.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, WELL_COLOR);
    }

    /* ----------------------- TEXTOS DINÂMICOS ------------------------ */
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        int machineKind = this.f_97732_.getMachineKind();
        int accB = accentBright();

        // Kind 3 has no title case of its own and falls to the default, although the energy rule
        // below gives it a separate threshold.
        String title = switch (machineKind) {
            case 0 -> "CRYO-STASIS POD";
            case 1 -> "AMBER SONICATOR";
            case 2 -> "CHRONO BEACON";
            case 4 -> "PETRO EXTRACTOR";
            default -> "AUTODOC STATION";
        };
        g.m_280056_(this.f_96547_, title, 8, 6, accB, false);

        int energy = this.f_97732_.getEnergy();
        int progress = this.f_97732_.getProgress();
        int maxProgress = this.f_97732_.getMaxProgress();
        // Slot 0 is treated as the input and slot 1 as the output, both for the status rule and
        // for the DNA readout.
        ItemStack inStack = this.f_97732_.m_38853_(0).m_7993_();
        
        int requiredEnergy = switch (machineKind) {
            case 0 -> 60;
            case 1, 3 -> 50;
            // For the default kinds the threshold depends on the input. A damaged data chip needs
            // 100, an empty slot needs 200, and any other item needs 1.
            default -> inStack.m_150930_(ModItems.DAMAGED_DATA_CHIP.get()) ? 100 : (inStack.m_41619_() ? 200 : 1);
        };

        String status;
        int statusColor;
        // The checks run in order, so FULL wins over every other status, even with no energy. It
        // applies only when both the input and the output slot hold items.
        if (!inStack.m_41619_() && !this.f_97732_.m_38853_(1).m_7993_().m_41619_()) {
            status = "FULL"; statusColor = 0xFFFFCC00;
        } else if (energy < requiredEnergy) {
            status = "NO FE"; statusColor = 0xFFFF4444;
        } else if (progress > 0) {
            // Integer percent, for example progress 30 of maxProgress 120 gives 25%. RUN is shown
            // when maxProgress is not positive, so there is no division by zero.
            status = maxProgress > 0 ? (progress * 100 / maxProgress) + "%" : "RUN"; statusColor = accB;
        } else {
            status = "READY"; statusColor = 0xFF55FF55;
        }
        g.m_280056_(this.f_96547_, status, 108, 6, statusColor, false);

        String info = switch (machineKind) {
            case 0 -> {
                // An empty input skips the read. If the read returns null, the placeholder text is
                // shown instead.
                PaleogeneticData.Data d = inStack.m_41619_() ? null : PaleogeneticData.read(inStack);
                yield d != null
                        ? String.format("Purity: %d%% | Contam: %d%%", Math.round(d.integrity()), Math.round(d.contamination()))
                        : "Insert DNA/Sample";
            }
            case 1 -> "Ultrasonic Matrix Extractor";
            case 2 -> "24m Aura & Equipment Charge";
            case 4 -> {
                OilExtractorBlockEntity oil = getTrackedOilExtractor();
                if (oil != null) {
                    // The reservoir is shown in thousands of mB. For example, 1,200,000 mB prints
                    // as 1200B.
                    yield String.format("%.0f bar | %dB | Col: %dF", 
                        oil.syncedPressureBar, oil.syncedReservoirMb / 1000, oil.syncedDistillationFloors);
                }
                yield "Wellhead & Distillation";
            }
            default -> "Medkit & Dart Synthesizer";
        };
        g.m_280056_(this.f_96547_, info, 9, 24, TEXT_LABEL, false);

        // Inventory label
        g.m_280056_(this.f_96547_, "Inventory", 8, 72, TEXT_LABEL, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        // The custom tooltips below are drawn after the superclass render, so they appear on top
        // of the slots and labels.
        super.m_88315_(g, mx, my, pt);
        this.m_280072_(g, mx, my);

        // This hover box matches the click box in m_6375_, so the hint describes the click action.
        if (mx >= f_97735_ + 79 && mx <= f_97735_ + 109 && my >= f_97736_ + 38 && my <= f_97736_ + 50) {
            g.m_280557_(this.f_96547_, Component.m_237113_("§eVer Receitas de Laboratório / Petroquímica"), mx, my);
        }

        // Tooltip do Sensor de Pressão do Extrator de Petróleo
        if (this.f_97732_.getMachineKind() == 4) {
            int barX = f_97735_ + 138; int barY = f_97736_ + 22;
            if (mx >= barX && mx <= barX + 10 && my >= barY && my <= barY + 48) {
                OilExtractorBlockEntity oil = getTrackedOilExtractor();
                // With no tracked extractor, the tooltip shows 145 bar, 1,200,000 mB and 0 floors
                // as fallback values.
                float bar = oil != null ? oil.syncedPressureBar : 145.0f;
                int resMb = oil != null ? oil.syncedReservoirMb : 1_200_000;
                int floors = oil != null ? oil.syncedDistillationFloors : 0;

                g.m_280677_(this.f_96547_, List.of(
                    Component.m_237113_("§6🛢 Pressão da Jazida & Torre de Destilação"),
                    Component.m_237113_(String.format("§fPressão Natural: §e%.1f bar §7(Fracking: Shift+Clique c/ Água/GLP)", bar)),
                    Component.m_237113_(String.format("§fReserva Subterrânea: §a%,d mB Petróleo Bruto", resMb)),
                    Component.m_237113_("§bColuna de Fracionamento: §f" + floors + "/4 Tanques Empilhados"),
                    Component.m_237113_("§7• Y+1: Betume | Y+2: Diesel | Y+3: Nafta | Y+4: Gás GLP")
                ), Optional.empty(), mx, my);
            }
        }

        int eX = f_97735_ + 150; int eY = f_97736_ + 22;
        if (mx >= eX && mx <= eX + 18 && my >= eY && my <= eY + 48) {
            int energy = this.f_97732_.getEnergy();
            int maxEnergy = this.f_97732_.getMaxEnergy();
            // The percentage uses a long product, so energy times 100 cannot overflow for large
            // buffers. A maxEnergy of zero shows 0%.
            g.m_280557_(this.f_96547_, Component.m_237113_(MesozoicEnergyFormatter.formatMU(energy) + " / " + MesozoicEnergyFormatter.formatMU(maxEnergy) + " (" + (maxEnergy > 0 ? (int) (energy * 100L / maxEnergy) : 0) + "%)"), mx, my);
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 inside the progress area opens the recipe browser. It returns true there,
        // so the click is not passed on. Every other click goes to the superclass.
        if (button == 0 && mx >= f_97735_ + 79 && mx <= f_97735_ + 109 && my >= f_97736_ + 38 && my <= f_97736_ + 50) {
            MachineRecipeBrowserScreen.openForMachine(this, 8);
            return true;
        }
        return super.m_6375_(mx, my, button);
    }
}
