/*
 * Client-side guide screen with six tabs that draws reactor assembly diagrams, material legends
 * and pipeline illustrations. m_7856_ centres the panel, then adds the tab buttons, the catalog
 * and close buttons, and the five layer buttons on tabs 0 and 2 only. Any tab or layer change
 * stores the new index and runs m_169413_ and then m_7856_ again, so button highlights and the set
 * of buttons follow the state. Each frame, m_88315_ draws the shared frame and picks one tab
 * renderer from currentTab. It then lets the widgets draw and finally draws any tooltip that a
 * hovered grid cell left in pendingTooltip. The two reactor tabs share one renderer, which asks
 * the block and colour lookups about each cell, and clicks on its thumbnails change selectedLayer
 * in the same way as the layer buttons.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Manual Ilustrado de Engenharia do Reator Nuclear de Fissão & Fusão 5x5x5.
 * Documenta montagem por camadas, linhas de canos, suprimento de água/gases, automação Mekanism/Create e aventura.
 */
public final class ReactorEngineeringGuideScreen extends Screen {

    /**
     * Panel size in pixels. It sets the centring offsets and the right-aligned button positions,
     * and the inner frame's 358x193 outline is GUI_W - 10 by GUI_H - 43.
     */
    private static final int GUI_W = 368;
    private static final int GUI_H = 236;

    /**
     * Screen that m_7379_ switches back to when this guide is closed.
     */
    private final Screen parent;
    /**
     * Tab index in 0..5. The constructor clamps it, and the tab buttons only set their own loop
     * index. It picks the m_88315_ branch and decides whether layer buttons exist.
     */
    private int currentTab;
    /**
     * Index 0..4 of the horizontal slice shown in the large grid. The renderer maps it to a Y
     * offset of index - 2. The rebuild in m_7856_ never resets it, so it survives tab switches.
     */
    private int selectedLayer = 2; // Default layer is center Y=0
    private int leftPos;
    private int topPos;

    /**
     * Lines of the tooltip for the cell under the cursor. m_88315_ sets it to null at the start of
     * each frame, and the hovered cell fills it with tooltipX/Y. It is drawn last.
     */
    private List<Component> pendingTooltip = null;
    private int tooltipX;
    private int tooltipY;

    /**
     * The starting tab is clamped into 0..5, so an initialTab of 9 opens tab 5 and -1 opens tab 0.
     */
    public ReactorEngineeringGuideScreen(Screen parent, int initialTab) {
        super(Component.m_237113_("Manual Ilustrado — Mesozoic 1.0.0 Release"));
        this.parent = parent;
        this.currentTab = Math.max(0, Math.min(5, initialTab));
    }

    /**
     * Builds every button from the current tab and layer. The click handlers call this again after
     * m_169413_, so labels are always recomputed from the state fields and never patched in place.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel. A screen 480 wide gives leftPos (480 - 368) / 2 = 56, and a screen
        // narrower than GUI_W gives a negative offset.
        this.leftPos = (this.f_96543_ - GUI_W) / 2;
        this.topPos = (this.f_96544_ - GUI_H) / 2;

        String[] tabLabels = {
            "1. Fissão 5x5", "2. Água/Gás Fissão", "3. Fusão 5x5",
            "4. Gases Fusão", "5. Tech & Create", "6. Twilight/Antarchy"
        };
        // Tabs sit on a 60 px pitch (58 wide plus a 2 px gap), starting at leftPos + 6. The sixth
        // tab therefore spans leftPos + 306 to leftPos + 364, inside the 368 px panel.
        int tabW = 58;
        for (int i = 0; i < tabLabels.length; i++) {
            final int tabIdx = i;
            boolean active = this.currentTab == i;
            // The formatting prefix is chosen only when the button is built, so the active tab
            // shows bold aqua only because every selection rebuilds the buttons.
            String prefix = active ? "§b§l" : "§7";
            this.m_142416_(Button.m_253074_(Component.m_237113_(prefix + tabLabels[i]), button -> {
                this.currentTab = tabIdx;
                // Clearing before the rebuild matters, because m_7856_ adds a fresh set of buttons
                // each time it runs.
                this.m_169413_();
                this.m_7856_();
            }).m_252987_(this.leftPos + 6 + i * (tabW + 2), this.topPos + 20, tabW, 16).m_253136_());
        }

        // Layer selection buttons for Tabs 0 and 2
        if (this.currentTab == 0 || this.currentTab == 2) {
            // Array index equals selectedLayer. Camada 3 is index 2, the slice through the core.
            String[] layerNames = {"Camada 1 (Base Y-2)", "Camada 2 (Meio Y-1)", "Camada 3 (Núcleo Y=0)", "Camada 4 (Meio Y+1)", "Camada 5 (Topo Y+2)"};
            for (int l = 0; l < 5; l++) {
                final int layerIdx = l;
                boolean active = this.selectedLayer == l;
                String prefix = active ? "§a▶ " : "§7";
                // Buttons stack on a 21 px pitch from topPos + 58 and are 118 wide. They end at
                // leftPos + 132, just left of the grid frame that starts at leftPos + 136.
                this.m_142416_(Button.m_253074_(Component.m_237113_(prefix + layerNames[l]), button -> {
                    this.selectedLayer = layerIdx;
                    this.m_169413_();
                    this.m_7856_();
                }).m_252987_(this.leftPos + 14, this.topPos + 58 + l * 21, 118, 18).m_253136_());
            }
        }

        // The catalog button starts at leftPos + 368 - 142 = leftPos + 226 and ends at leftPos +
        // 304. That leaves a 4 px gap before the close button, and it passes this screen with
        // machine index 0.
        this.m_142416_(Button.m_253074_(Component.m_237113_("§e★ Catálogo"), button -> {
            MachineRecipeBrowserScreen.openForMachine(this, 0);
        }).m_252987_(this.leftPos + GUI_W - 142, this.topPos + 4, 78, 14).m_253136_());

        // The close button spans leftPos + 308 to leftPos + 362 and runs the same m_7379_ path as
        // any other close.
        this.m_142416_(Button.m_253074_(Component.m_237113_("§c✕ Fechar"), button -> this.m_7379_())
                .m_252987_(this.leftPos + GUI_W - 60, this.topPos + 4, 54, 14).m_253136_());
    }

    /**
     * Switches the client to the saved parent screen. When the client instance field is null,
     * nothing happens.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Hit-tests the layer thumbnails on the two reactor tabs for the left button only. The
     * geometry repeats the gallery drawing in renderReactorLayerTab (galY = topPos + 166, 42 px
     * pitch), so both must change together.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if ((this.currentTab == 0 || this.currentTab == 2) && button == 0) {
            int galX = this.leftPos + 14;
            int galY = this.topPos + 166;
            for (int l = 0; l < 5; l++) {
                int gx = galX + l * 42;
                int gy = galY + 9;
                // The box runs from gx - 2 to gx + 37 across and from gy - 2 to gy + 47 down,
                // covering the thumbnail frame and the "C" label drawn at gy + 39. For l = 3, gx
                // is leftPos + 140, so x must fall in leftPos + 138..177.
                if (mx >= gx - 2 && mx <= gx + 37 && my >= gy - 2 && my <= gy + 47) {
                    this.selectedLayer = l;
                    this.m_169413_();
                    this.m_7856_();
                    // Returning true ends handling here, so the superclass never sees a click that
                    // picked a layer.
                    return true;
                }
            }
        }
        // Other tabs, buttons other than 0, and clicks outside every thumbnail are passed to the
        // superclass.
        return super.m_6375_(mx, my, button);
    }

    /**
     * Classifies a cell of the 5x5x5 fission structure by its largest absolute offset and by how
     * many coordinates sit at ±2. Inputs are expected in -2..2, since any larger offset also falls
     * through to the interior case. (2,2,2) gives lead, (2,0,-2) gives casing, (2,1,0) gives glass
     * and (1,-1,0) gives graphite. The totals are 8 lead corners, 12 edges × 3 = 36 casing, 6
     * faces × 9 = 54 glass, and 27 - 1 = 26 graphite.
     */
    private ItemStack getFissionBlockAt(int dx, int dy, int dz) {
        if (dx == 0 && dy == 0 && dz == 0) {
            return new ItemStack(ModBlocks.NUCLEAR_FISSION_REACTOR.get());
        }
        int maxDist = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
        if (maxDist == 2) {
            int extremes = (Math.abs(dx) == 2 ? 1 : 0) + (Math.abs(dy) == 2 ? 1 : 0) + (Math.abs(dz) == 2 ? 1 : 0);
            if (extremes >= 2) {
                if (extremes == 3) return new ItemStack(ModBlocks.LEAD_BLOCK.get());
                return new ItemStack(ModBlocks.NUCLEAR_REACTOR_CASING.get());
            }
            return new ItemStack(ModBlocks.REACTOR_GLASS.get());
        }
        // Interior 3x3x3
        return new ItemStack(ModBlocks.GRAPHITE_MODERATOR.get());
    }

    /**
     * Matches getFissionBlockAt case by case. The thumbnails use only this colour while the large
     * grid uses both, so editing one without the other makes the two views disagree.
     */
    private int getFissionCellColor(int dx, int dy, int dz) {
        if (dx == 0 && dy == 0 && dz == 0) return 0xFF22CC55; // Glowing NUCLEAR_FISSION_REACTOR
        int maxDist = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
        if (maxDist == 2) {
            int extremes = (Math.abs(dx) == 2 ? 1 : 0) + (Math.abs(dy) == 2 ? 1 : 0) + (Math.abs(dz) == 2 ? 1 : 0);
            if (extremes == 3) return 0xFF5A6578; // Lead corner
            if (extremes == 2) return 0xFF3E8E5A; // Casing edge
            return 0xFF38B8FF; // Glass face
        }
        return 0xFF88929A; // Graphite Moderator 3x3 interior
    }

    /**
     * The shell follows the same rule as fission with other blocks. Inside, the 8 cells with every
     * coordinate at ±1 are lithium, and the other 26 - 8 = 18 non-centre cells are coil. For
     * example, (1,-1,1) is lithium and (1,0,1) is coil.
     */
    private ItemStack getFusionBlockAt(int dx, int dy, int dz) {
        if (dx == 0 && dy == 0 && dz == 0) {
            return new ItemStack(ModBlocks.FUSION_GENERATOR.get());
        }
        int maxDist = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
        if (maxDist == 2) {
            int extremes = (Math.abs(dx) == 2 ? 1 : 0) + (Math.abs(dy) == 2 ? 1 : 0) + (Math.abs(dz) == 2 ? 1 : 0);
            if (extremes == 3) return new ItemStack(ModBlocks.OSMIUM_BLOCK.get());
            if (extremes == 2) return new ItemStack(ModBlocks.FUSION_REACTOR_CASING.get());
            return new ItemStack(ModBlocks.REACTOR_GLASS.get());
        }
        // Interior 3x3x3
        if (Math.abs(dx) == 1 && Math.abs(dy) == 1 && Math.abs(dz) == 1) {
            return new ItemStack(ModBlocks.LITHIUM_BLOCK.get());
        }
        return new ItemStack(ModBlocks.SUPERCONDUCTING_COIL.get());
    }

    /**
     * Matches getFusionBlockAt branch for branch, including the lithium test on the interior
     * corners.
     */
    private int getFusionCellColor(int dx, int dy, int dz) {
        if (dx == 0 && dy == 0 && dz == 0) return 0xFF00E5FF; // Tokamak Cyan
        int maxDist = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
        if (maxDist == 2) {
            int extremes = (Math.abs(dx) == 2 ? 1 : 0) + (Math.abs(dy) == 2 ? 1 : 0) + (Math.abs(dz) == 2 ? 1 : 0);
            if (extremes == 3) return 0xFF6699CC; // Osmium
            if (extremes == 2) return 0xFF3A7CA5; // Fusion Casing
            return 0xFF38B8FF; // Glass
        }
        if (Math.abs(dx) == 1 && Math.abs(dy) == 1 && Math.abs(dz) == 1) {
            return 0xFFE5B84B; // Lithium Block
        }
        return 0xFFD455FF; // Superconducting Coil
    }

    /**
     * Draw order: background, chassis, inner panel, header, tab content, widgets, then tooltip.
     * Later draws cover earlier ones, so the buttons sit above tab art and the tooltip above
     * everything.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        this.m_280273_(g);
        // Cleared every frame so the tooltip vanishes as soon as no grid cell is under the cursor.
        this.pendingTooltip = null;

        int x = this.leftPos;
        int y = this.topPos;

        // Background
        MekanismGuiHelper.drawMachineChassis(g, x, y, GUI_W, GUI_H, 0xFF00E5FF, 0);
        // Inner panel from (x+5, y+38) to (x+363, y+231). The outline below uses the same corner
        // with width 358 and height 193.
        g.m_280509_(x + 5, y + 38, x + GUI_W - 5, y + GUI_H - 5, 0xFF0C1418);
        g.m_280637_(x + 5, y + 38, 358, 193, 0xFF2E4954);

        // Header
        g.m_280056_(this.f_96547_, "§b§lMANUAL ILUSTRADO DE ENGENHARIA & AVENTURA §7(v1.0.0 RELEASE)", x + 10, y + 6, 0xFFFFFF, false);

        // There is no default branch. currentTab is always 0..5, so exactly one renderer runs, and
        // tabs 0 and 2 share one with the fission flag flipped.
        switch (this.currentTab) {
            case 0 -> renderReactorLayerTab(g, mx, my, true);
            case 1 -> renderFissionWaterAndFuelTab(g, mx, my);
            case 2 -> renderReactorLayerTab(g, mx, my, false);
            case 3 -> renderFusionGasesTab(g, mx, my);
            case 4 -> renderTechMekanismCreateTab(g, mx, my);
            case 5 -> renderAdventureTwilightAntarchyTab(g, mx, my);
        }

        // Widgets are drawn after the tab content and before the tooltip.
        super.m_88315_(g, mx, my, partial);

        // Render tooltip last
        if (this.pendingTooltip != null) {
            // The tooltip is drawn at the cursor position recorded during the grid loop.
            // Optional.empty() means no extra image part.
            g.m_280677_(this.f_96547_, this.pendingTooltip, Optional.empty(), this.tooltipX, this.tooltipY);
        }
    }

    /**
     * Draws the large grid for the selected slice, the five-slice thumbnail strip, the material
     * legend and the one-click assembly note. The fission flag chooses the lookup pair and accent
     * colours.
     */
    private void renderReactorLayerTab(GuiGraphics g, int mx, int my, boolean fission) {
        int x = this.leftPos;
        int y = this.topPos;
        int dy = this.selectedLayer - 2; // Y relative offset (-2 to +2)

        String title = fission ?
            "§a§lFOTO DE MONTAGEM: REATOR DE FISSÃO NUCLEAR 5x5x5" :
            "§b§lFOTO DE MONTAGEM: REATOR DE FUSÃO TOKAMAK 5x5x5";
        g.m_280056_(this.f_96547_, title, x + 14, y + 43, 0xFFFFFF, false);

        // ── DRAW 5x5 LAYER GRID (CENTER OF PANEL) ──
        int gridX = x + 140;
        // The grid is 5 cells of 20 px, so it spans x + 140 to x + 240 with a 4 px frame on every
        // side.
        int gridY = y + 56;
        int cell = 20;

        g.m_280509_(gridX - 4, gridY - 4, gridX + 5 * cell + 4, gridY + 5 * cell + 4, 0xFF16242B);
        g.m_280637_(gridX - 4, gridY - 4, 5 * cell + 8, 5 * cell + 8, fission ? 0xFF38FF6A : 0xFF00E5FF);

        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                // Columns map to X and rows to Z, so the grid is a top-down view of one Y slice,
                // with (0,0) at row 2, column 2.
                int dx = col - 2;
                int dz = row - 2;

                int cx = gridX + col * cell;
                int cy = gridY + row * cell;

                ItemStack stack = fission ? getFissionBlockAt(dx, dy, dz) : getFusionBlockAt(dx, dy, dz);
                int borderCol = fission ? getFissionCellColor(dx, dy, dz) : getFusionCellColor(dx, dy, dz);

                // Each cell gets a 19 px coloured square, then a dark inset 1 px in, then the 16
                // px item icon 2 px in, so the lookup colour shows as a border.
                g.m_280509_(cx, cy, cx + cell - 1, cy + cell - 1, borderCol);
                g.m_280509_(cx + 1, cy + 1, cx + cell - 2, cy + cell - 2, 0xFF0A1115);
                g.m_280480_(stack, cx + 2, cy + 2);

                // Bounds are half-open, so a pixel on a shared edge belongs to one cell only and
                // at most one cell sets pendingTooltip per frame.
                if (mx >= cx && mx < cx + cell && my >= cy && my < cy + cell) {
                    g.m_280637_(cx, cy, cell - 1, cell - 1, 0xFFFFFFFF);
                    List<Component> tip = new ArrayList<>();
                    tip.add(Component.m_237113_("§ePosição Relativa ao Centro: §f(X=" + dx + ", Y=" + dy + ", Z=" + dz + ")"));
                    tip.add(Component.m_237113_("§bBloco: §f" + stack.m_41786_().getString()));
                    if (dx == 0 && dy == 0 && dz == 0) {
                        tip.add(Component.m_237113_("§a★ NÚCLEO CENTRAL DO REATOR (Coloque no centro 0,0,0)"));
                    } else if (fission && Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz))) < 2) {
                        tip.add(Component.m_237113_("§7Interior 3x3x3: Moderador de Grafite ou Água de Resfriamento"));
                    }
                    this.pendingTooltip = tip;
                    this.tooltipX = mx;
                    this.tooltipY = my;
                }
            }
        }

        // ── DRAW ALL 5 LAYERS GALLERY (BOTTOM LEFT) ──
        int galX = x + 14;
        int galY = y + 166;
        g.m_280056_(this.f_96547_, "§eFotos das 5 Camadas (Clique para ver):", galX, galY - 2, 0xFFFFFF, false);
        for (int l = 0; l < 5; l++) {
            // Each thumbnail computes its own slice offset from l, independent of selectedLayer,
            // so all five slices always show.
            int ldy = l - 2;
            int gx = galX + l * 42;
            int gy = galY + 9;
            boolean sel = (l == this.selectedLayer);

            // The selected thumbnail's frame turns cyan, so its appearance is driven by the same
            // selectedLayer that the click handler sets.
            g.m_280509_(gx - 2, gy - 2, gx + 37, gy + 37, sel ? 0xFF00E5FF : 0xFF263840);
            g.m_280509_(gx - 1, gy - 1, gx + 36, gy + 36, 0xFF091014);

            // Draw 5x5 cells
            for (int r = 0; r < 5; r++) {
                for (int c = 0; c < 5; c++) {
                    int col = fission ? getFissionCellColor(c - 2, ldy, r - 2) : getFusionCellColor(c - 2, ldy, r - 2);
                    // Mini cells sit on a 7 px pitch with 6 px fills and a 1 px gap, making 35 px
                    // per slice. The strip ends at leftPos + 14 + 4 × 42 + 37 = leftPos + 219,
                    // before the assembly panel at leftPos + 226.
                    g.m_280509_(gx + c * 7, gy + r * 7, gx + c * 7 + 6, gy + r * 7 + 6, col);
                }
            }
            g.m_280056_(this.f_96547_, "C" + (l + 1), gx + 12, gy + 39, sel ? 0x00E5FF : 0x99AABB, false);
        }

        // ── LEGEND (RIGHT) ──
        int legX = x + 248;
        // Legend box from (x+248, y+54) to (x+358, y+162), with a 108 px tall outline matching
        // that span. Rows are 17 px apart.
        int legY = y + 54;
        g.m_280509_(legX, legY, x + GUI_W - 10, y + 162, 0xFF121D23);
        g.m_280637_(legX, legY, x + GUI_W - 10 - legX, 108, 0xFF34505C);

        g.m_280056_(this.f_96547_, "§e§lMateriais (5x5x5):", legX + 5, legY + 5, 0xFFFFFF, false);
        if (fission) {
            drawLegendRow(g, legX + 5, legY + 18, new ItemStack(ModBlocks.NUCLEAR_FISSION_REACTOR.get()), "1x Núcleo Fissão");
            // 44 is the 8 lead corners plus the 36 casing edges from getFissionBlockAt, grouped in
            // one row under the casing icon.
            drawLegendRow(g, legX + 5, legY + 35, new ItemStack(ModBlocks.NUCLEAR_REACTOR_CASING.get()), "44x Casco/Chumbo");
            drawLegendRow(g, legX + 5, legY + 52, new ItemStack(ModBlocks.REACTOR_GLASS.get()), "54x Reactor Glass");
            drawLegendRow(g, legX + 5, legY + 69, new ItemStack(ModBlocks.GRAPHITE_MODERATOR.get()), "26x Grafite (3x3x3)");
        } else {
            drawLegendRow(g, legX + 5, legY + 18, new ItemStack(ModBlocks.FUSION_GENERATOR.get()), "1x Gerador Fusão");
            drawLegendRow(g, legX + 5, legY + 35, new ItemStack(ModBlocks.FUSION_REACTOR_CASING.get()), "44x Casco/Ósmio");
            drawLegendRow(g, legX + 5, legY + 52, new ItemStack(ModBlocks.REACTOR_GLASS.get()), "54x Reactor Glass");
            // 18 coils plus 8 lithium blocks fill the 26 interior cells around the core.
            drawLegendRow(g, legX + 5, legY + 69, new ItemStack(ModBlocks.SUPERCONDUCTING_COIL.get()), "18x Bobina + 8x Lítio");
        }

        // Fast Assembly panel
        int wrX = x + 226;
        // Panel from (x+226, y+166) to (x+358, y+226). The outline size is derived from the same
        // corners, so it follows GUI_W and GUI_H.
        int wrY = y + 166;
        g.m_280509_(wrX, wrY, x + GUI_W - 10, y + GUI_H - 10, 0xFF152922);
        g.m_280637_(wrX, wrY, x + GUI_W - 10 - wrX, y + GUI_H - 10 - wrY, 0xFF38FF6A);

        g.m_280480_(new ItemStack(ModItems.ENGINEERING_WRENCH.get()), wrX + 4, wrY + 6);
        g.m_280056_(this.f_96547_, "§a§lMontagem 1-Clique:", wrX + 24, wrY + 5, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§fColoque o Núcleo (0,0,0)", wrX + 24, wrY + 17, 0xDDEEFF, false);
        g.m_280056_(this.f_96547_, "§fe clique nele com a", wrX + 24, wrY + 27, 0xDDEEFF, false);
        g.m_280056_(this.f_96547_, "§eEngineering Wrench§f!", wrX + 24, wrY + 37, 0xDDEEFF, false);
        g.m_280056_(this.f_96547_, "§7(Cria ou valida o 5x5x5)", wrX + 6, wrY + 49, 0x99CCAA, false);
    }

    /**
     * The icon is 16 px, so the label starts 19 px right and 4 px down, roughly centred on it.
     */
    private void drawLegendRow(GuiGraphics g, int x, int y, ItemStack icon, String label) {
        g.m_280480_(icon, x, y);
        g.m_280056_(this.f_96547_, "§f" + label, x + 19, y + 4, 0xDDEEFF, false);
    }

    /**
     * Two stacked boxes, water supply and fuel refining, each a row of nodes joined by animated
     * pipes, with three text lines below.
     */
    private void renderFissionWaterAndFuelTab(GuiGraphics g, int mx, int my) {
        int x = this.leftPos;
        int y = this.topPos;

        g.m_280056_(this.f_96547_, "§b§lCOMO COLOCAR ÁGUA (H₂O), COMBUSTÍVEL E GASES NO REATOR DE FISSÃO", x + 12, y + 43, 0xFFFFFF, false);

        // ── DIAGRAM 1: WATER SOURCE PIPELINE (TOP) ──
        int b1x = x + 12;
        // Box 1 spans y + 56 to y + 138. Box 2 starts 5 px lower at y + 143 and ends at y + 227,
        // inside the inner panel that ends at y + 231.
        int b1y = y + 56;
        int b1w = 344;
        int b1h = 82;

        g.m_280509_(b1x, b1y, b1x + b1w, b1y + b1h, 0xFF102029);
        g.m_280637_(b1x, b1y, b1w, b1h, 0xFF38B8FF);
        g.m_280056_(this.f_96547_, "§b§l[FOTO 1] ABASTECIMENTO DE ÁGUA DE RESFRIAMENTO (16.000 mB MÁX)", b1x + 6, b1y + 5, 0xFFFFFF, false);

        // Water node 1: Fluid Tank
        drawDiagramNode(g, b1x + 10, b1y + 20, new ItemStack(ModItems.FLUID_TANK_ITEM.get()), "Fluid Tank", 0xFF2898FF);
        // Pipes start 24 px right of their node and 8 px below its top, so the 3 px track meets
        // the middle of the 20 px box. Here 34 + 28 ends at b1x + 62, just before the next node's
        // border at b1x + 65.
        drawAnimatedPipe(g, b1x + 34, b1y + 28, 28, true, 0xFF38B8FF);
        // Water node 2: Fluid Cable
        drawDiagramNode(g, b1x + 66, b1y + 20, new ItemStack(ModItems.FLUID_CABLE.get()), "Fluid Cable", 0xFF38B8FF);
        drawAnimatedPipe(g, b1x + 90, b1y + 28, 28, true, 0xFF38B8FF);
        // Water node 3: Casing 5x5
        drawDiagramNode(g, b1x + 122, b1y + 20, new ItemStack(ModBlocks.NUCLEAR_REACTOR_CASING.get()), "Casco 5x5x5", 0xFF38FF6A);
        drawAnimatedPipe(g, b1x + 146, b1y + 28, 24, true, 0xFF38FF6A);
        // Water node 4: Reactor Core
        drawDiagramNode(g, b1x + 174, b1y + 20, new ItemStack(ModBlocks.NUCLEAR_FISSION_REACTOR.get()), "Núcleo H₂O", 0xFF38FF6A);
        // Water node 5: Bucket
        drawDiagramNode(g, b1x + 215, b1y + 20, new ItemStack(Items.f_42447_), "Balde Água", 0xFF38B8FF);

        // Water info bullets
        g.m_280056_(this.f_96547_, "§f1) §bCabo de Fluido (Fluid Cable): §7Conecte em QUALQUER bloco do casco 5x5x5!", b1x + 8, b1y + 49, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§f2) §bBalde de Água / Gelo: §7Coloque no §eSlot Esquerdo (H₂O) §7da GUI ou clique no reator.", b1x + 8, b1y + 60, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§f3) §bAutomático na Chave: §7Montar com a §eEngineering Wrench §7já enche 16.000 mB de água!", b1x + 8, b1y + 71, 0xFFFFFF, false);

        // ── DIAGRAM 2: FUEL & GAS REFINING PIPELINE (BOTTOM) ──
        int b2x = x + 12;
        // Fuel pipeline box. Its nodes sit on a 50 px pitch with 22 px pipes, so each arrow ends 4
        // px before the next node.
        int b2y = y + 143;
        int b2w = 344;
        int b2h = 84;

        g.m_280509_(b2x, b2y, b2x + b2w, b2y + b2h, 0xFF142219);
        g.m_280637_(b2x, b2y, b2w, b2h, 0xFF45FF75);
        g.m_280056_(this.f_96547_, "§a§l[FOTO 2] COMO REFINAR URÂNIO COM GASES (O₂) E INSERIR NO REATOR DE FISSÃO", b2x + 6, b2y + 5, 0xFFFFFF, false);

        // Row 1 of Pipeline
        drawDiagramNode(g, b2x + 10, b2y + 20, new ItemStack(ModItems.ELECTROLYZER_ITEM.get()), "Electrolyzer", 0xFF45F7FF);
        drawAnimatedPipe(g, b2x + 34, b2y + 28, 22, true, 0xFF44FF99);
        // Gas cable
        drawDiagramNode(g, b2x + 60, b2y + 20, new ItemStack(ModItems.GAS_CABLE.get()), "Gas Cable O₂", 0xFF44FF99);
        drawAnimatedPipe(g, b2x + 84, b2y + 28, 22, true, 0xFF44FF99);
        // Enrichment Chamber
        drawDiagramNode(g, b2x + 110, b2y + 20, new ItemStack(ModItems.ENRICHMENT_CHAMBER_ITEM.get()), "Enrichment", 0xFFFFB700);
        drawAnimatedPipe(g, b2x + 134, b2y + 28, 22, true, 0xFFFFB700);
        // Isotope Separator
        drawDiagramNode(g, b2x + 160, b2y + 20, new ItemStack(ModItems.ISOTOPE_SEPARATOR_ITEM.get()), "Separator", 0xFF00E5FF);
        drawAnimatedPipe(g, b2x + 184, b2y + 28, 22, true, 0xFF45FF75);
        // Output U-235
        drawDiagramNode(g, b2x + 210, b2y + 20, new ItemStack(ModItems.URANIUM_FUEL_ROD.get()), "Fuel Rod", 0xFF45FF75);
        drawAnimatedPipe(g, b2x + 234, b2y + 28, 22, true, 0xFF45FF75);
        // Reactor Core Central Slot
        drawDiagramNode(g, b2x + 260, b2y + 20, new ItemStack(ModBlocks.NUCLEAR_FISSION_REACTOR.get()), "Slot Central", 0xFF45FF75);

        // Fuel info bullets
        g.m_280056_(this.f_96547_, "§f• §aGás Oxigênio (O₂): §7O §bElectrolyzer §7separa Água em §bH₂ §7e §aO₂§7. Use §aGas Cable §7para enviar §aO₂ §7à", b2x + 8, b2y + 49, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "  §eEnrichment Chamber (Tier 2+) §7para §lTRIPLICAR (3x) §7o Minério de Urânio!", b2x + 8, b2y + 60, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§f• §aCombustível U-235: §7Coloque §eUranium Fuel Rod §7ou §eEnriched Uranium §7no §aSlot Central (62,33)§7!", b2x + 8, b2y + 71, 0xFFFFFF, false);
    }

    /**
     * One diagram box with two node rows: the gas chain to the generator on top, and a lithium
     * branch to tritium and the casing below. A text panel underneath holds three numbered notes.
     */
    private void renderFusionGasesTab(GuiGraphics g, int mx, int my) {
        int x = this.leftPos;
        int y = this.topPos;

        g.m_280056_(this.f_96547_, "§d§lCOMO PRODUZIR E INJETAR OS GASES DEUTÉRIO (D₂) E TRÍTIO (T₂) NA FUSÃO", x + 12, y + 43, 0xFFFFFF, false);

        int bx = x + 12;
        int by = y + 56;
        int bw = 344;
        int bh = 96;

        g.m_280509_(bx, by, bx + bw, by + bh, 0xFF121A26);
        g.m_280637_(bx, by, bw, bh, 0xFF00E5FF);
        g.m_280056_(this.f_96547_, "§b§l[FOTO DA LINHA DE GASES] ÁGUA -> HIDROGÊNIO -> DEUTÉRIO (D₂) + TRÍTIO (T₂) -> TOKAMAK", bx + 6, by + 5, 0xFFFFFF, false);

        // Diagram row 1
        drawDiagramNode(g, bx + 10, by + 22, new ItemStack(Items.f_42447_), "Água H₂O", 0xFF38B8FF);
        drawAnimatedPipe(g, bx + 34, by + 30, 22, true, 0xFF38B8FF);
        drawDiagramNode(g, bx + 60, by + 22, new ItemStack(ModItems.ELECTROLYZER_ITEM.get()), "Electrolyzer", 0xFF00E5FF);
        drawAnimatedPipe(g, bx + 84, by + 30, 22, true, 0xFF45F7FF);
        drawDiagramNode(g, bx + 110, by + 22, new ItemStack(ModItems.PROTIUM.get()), "Protium H₂", 0xFF45F7FF);
        drawAnimatedPipe(g, bx + 134, by + 30, 22, true, 0xFF45F7FF);
        drawDiagramNode(g, bx + 160, by + 22, new ItemStack(ModItems.ISOTOPE_SEPARATOR_ITEM.get()), "Separator", 0xFF00E5FF);
        drawAnimatedPipe(g, bx + 184, by + 30, 24, true, 0xFF45F7FF);
        drawDiagramNode(g, bx + 212, by + 22, new ItemStack(ModItems.DEUTERIUM.get()), "Deutério D₂", 0xFF45F7FF);
        drawAnimatedPipe(g, bx + 236, by + 30, 24, true, 0xFF45F7FF);
        drawDiagramNode(g, bx + 264, by + 22, new ItemStack(ModItems.GAS_CABLE.get()), "Gas Cable", 0xFF45FF75);
        drawAnimatedPipe(g, bx + 288, by + 30, 20, true, 0xFF00E5FF);
        drawDiagramNode(g, bx + 312, by + 22, new ItemStack(ModBlocks.FUSION_GENERATOR.get()), "Tokamak", 0xFF00E5FF);

        // Diagram row 2 (Lithium Pipeline to Run Fusion)
        drawDiagramNode(g, bx + 110, by + 56, new ItemStack(ModItems.PULVERIZED_LITHIUM.get()), "Lítio", 0xFFE5B84B);
        // A single 74 px pipe runs from bx + 134 to bx + 208, skipping the separator column so the
        // lithium node reaches the tritium node at bx + 212.
        drawAnimatedPipe(g, bx + 134, by + 64, 74, true, 0xFF45FF75);
        drawDiagramNode(g, bx + 212, by + 56, new ItemStack(ModItems.TRITIUM.get()), "Trítio T₂", 0xFF45FF75);
        drawAnimatedPipe(g, bx + 236, by + 64, 24, true, 0xFF45FF75);
        drawDiagramNode(g, bx + 264, by + 56, new ItemStack(ModItems.FLUID_CABLE.get()), "Fluid Cable", 0xFF38B8FF);
        drawAnimatedPipe(g, bx + 288, by + 64, 20, true, 0xFF38B8FF);
        drawDiagramNode(g, bx + 312, by + 56, new ItemStack(ModBlocks.FUSION_REACTOR_CASING.get()), "Casco 5x5x5", 0xFF38B8FF);

        // Multiblock side note
        int ix = x + 12;
        // The note box runs from y + 156 to y + GUI_H - 10, and its outline height repeats that
        // expression so both follow GUI_H.
        int iy = y + 156;
        g.m_280509_(ix, iy, ix + bw, y + GUI_H - 10, 0xFF0E171D);
        g.m_280637_(ix, iy, bw, y + GUI_H - 10 - iy, 0xFF3A525C);
        g.m_280056_(this.f_96547_, "§b1. Injeção via Cabos (Automática): §fConecte §aGas Cable §fe §bFluid Cable §fem §eQUALQUER bloco do casco 5x5x5", ix + 8, iy + 6, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "   §fdo Reator de Fusão! O casco transfere §bDeutério (D₂)§f, §aTrítio (T₂) §fe §bÁgua (H₂O) §fdireto para o núcleo.", ix + 8, iy + 17, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§a2. Injeção Manual pelos Slots da GUI: §fColoque cilindros de §bDeuterium §fno §eSlot D₂ (26,35) §fe", ix + 8, iy + 30, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "   §aTritium §fno §eSlot T₂ (66,35)§f. Cada unidade adiciona §e+1.000 mB §fde gás ao tanque de 16.000 mB!", ix + 8, iy + 41, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§d3. Geração Massiva: §fConsome §b40 mB/t D₂ §f+ §a40 mB/t T₂ §fe gera §e25.000+ FE/t §fe §dHélio (He)§f!", ix + 8, iy + 54, 0xFFFFFF, false);
    }

    /**
     * This tab and the next shift their origin by 12 and 43 and use w = 344, so section offsets
     * are relative to that corner.
     */
    private void renderTechMekanismCreateTab(GuiGraphics g, int mx, int my) {
        int x = this.leftPos + 12;
        int y = this.topPos + 43;
        int w = GUI_W - 24;

        g.m_280056_(this.f_96547_, "§e§lENGENHARIA NÍVEL MEKANISM & CREATE (AUTOMAÇÃO, TIERS E CINÉTICA)", x, y, 0xFFFFFF, false);

        // Section 1: Mekanism Tiers
        g.m_280509_(x, y + 13, x + w, y + 96, 0xFF121E24);
        // An outline height of 83 equals the fill span y + 13 to y + 96.
        g.m_280637_(x, y + 13, w, 83, 0xFF00E5FF);
        g.m_280056_(this.f_96547_, "§b§l1. Fábricas Mekanism (Tiers T1 -> T4) & Triplicação de Minérios (3x)", x + 6, y + 18, 0xFFFFFF, false);

        drawDiagramNode(g, x + 10, y + 32, new ItemStack(ModItems.ADVANCED_MACHINE_UPGRADE.get()), "Advanced T2", 0xFFFF5555);
        drawDiagramNode(g, x + 62, y + 32, new ItemStack(ModItems.ELITE_MACHINE_UPGRADE.get()), "Elite T3", 0xFF00E5FF);
        drawDiagramNode(g, x + 114, y + 32, new ItemStack(ModItems.ULTIMATE_MACHINE_UPGRADE.get()), "Ultimate T4", 0xFFD455FF);

        drawDiagramNode(g, x + 172, y + 32, new ItemStack(ModItems.FLUX_PLUG_ITEM.get()), "Flux Plug", 0xFF38FF6A);
        drawDiagramNode(g, x + 224, y + 32, new ItemStack(ModItems.FLUX_POINT_ITEM.get()), "Flux Point", 0xFF38FF6A);
        drawDiagramNode(g, x + 276, y + 32, new ItemStack(ModItems.CHRONO_DISASSEMBLER.get()), "Mega 3x3", 0xFFFFB700);

        g.m_280056_(this.f_96547_, "§f• §eUpgrade Kits: §7Clique com o Kit na máquina ou no botão §b[Instalar Upgrade] §7na GUI (até 8x velocidade!).", x + 6, y + 60, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§f• §aFlux Plug & Flux Point: §7Transmissão de Energia FE §lSem Fio §7entre dimensões na mesma frequência!", x + 6, y + 71, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§f• §6Chrono Disassembler: §7Use §eShift+Clique Direito §7para alternar entre §bECO, STANDARD, FAST, MEGA 3x3 e RAY§7!", x + 6, y + 82, 0xFFFFFF, false);

        // Section 2: Create Kinetic Networks
        g.m_280509_(x, y + 101, x + w, y + 182, 0xFF1A1912);
        // An outline height of 81 equals the fill span y + 101 to y + 182.
        g.m_280637_(x, y + 101, w, 81, 0xFFFFB700);
        g.m_280056_(this.f_96547_, "§6§l2. Engenharia Cinética Estilo Create & Refino Petroquímico", x + 6, y + 106, 0xFFFFFF, false);

        drawDiagramNode(g, x + 10, y + 120, new ItemStack(ModItems.WIND_MILL_ITEM.get()), "Turbina", 0xFFFFB700);
        drawDiagramNode(g, x + 62, y + 120, new ItemStack(ModItems.PRECISION_SAWMILL.get()), "Sawmill", 0xFFFFB700);
        drawDiagramNode(g, x + 114, y + 120, new ItemStack(ModItems.ALLOY_INFUSION_CHAMBER.get()), "Infusora", 0xFFFFB700);
        drawDiagramNode(g, x + 166, y + 120, new ItemStack(ModItems.OIL_EXTRACTOR_ITEM.get()), "Oil Rig", 0xFFFFB700);
        drawDiagramNode(g, x + 218, y + 120, new ItemStack(ModItems.SEISMIC_SURVEYOR.get()), "Surveyor", 0xFFFFB700);
        drawDiagramNode(g, x + 270, y + 120, new ItemStack(ModItems.DIGITAL_MINER.get()), "Digital Miner", 0xFF00E5FF);

        g.m_280056_(this.f_96547_, "§f• §eRede Cinética (RPM & Stress): §7Conecte §6Water Wheel / Steam Engine §7com §6Shafts & Gearboxes §7para", x + 6, y + 148, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "  §7acionar §6Crushing Wheels§7, §6Mechanical Mixers §7e §6Mechanical Presses §7sem gastar FE!", x + 6, y + 159, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§f• §bChave de Engenharia: §7Gira máquinas/cabos com Clique Direito e desmonta com Shift+Clique Direito!", x + 6, y + 170, 0xFFFFFF, false);
    }

    /**
     * Same layout as the tech tab: a boss chain with arrows on top, and a row of item nodes with
     * notes below.
     */
    private void renderAdventureTwilightAntarchyTab(GuiGraphics g, int mx, int my) {
        int x = this.leftPos + 12;
        int y = this.topPos + 43;
        int w = GUI_W - 24;

        g.m_280056_(this.f_96547_, "§d§lEXPLORAÇÃO, CHEFES & PODERES: ESTILO TWILIGHT FOREST + ANTARCHY", x, y, 0xFFFFFF, false);

        // Section 1: Twilight forest bosses
        g.m_280509_(x, y + 13, x + w, y + 95, 0xFF191224);
        g.m_280637_(x, y + 13, w, 82, 0xFFD455FF);
        g.m_280056_(this.f_96547_, "§d§l1. Progressão de Chefes das Eras (Twilight Forest) & Essências Antarchy", x + 6, y + 18, 0xFFFFFF, false);

        drawDiagramNode(g, x + 10, y + 32, new ItemStack(ModItems.RAZORJAW_SPAWN_EGG.get()), "1. Razorjaw", 0xFF45FF75);
        // Boss nodes sit on a 54 px pitch with 26 px arrows, so each pipe ends 4 px before the
        // next node.
        drawAnimatedPipe(g, x + 34, y + 40, 26, true, 0xFF45FF75);
        drawDiagramNode(g, x + 64, y + 32, new ItemStack(ModItems.DEEP_MAW_SPAWN_EGG.get()), "2. Deep Maw", 0xFF38B8FF);
        drawAnimatedPipe(g, x + 88, y + 40, 26, true, 0xFF38B8FF);
        drawDiagramNode(g, x + 118, y + 32, new ItemStack(ModItems.IRONBACK_SPAWN_EGG.get()), "3. Ironback", 0xFFFFB700);
        drawAnimatedPipe(g, x + 142, y + 40, 26, true, 0xFFFFB700);
        drawDiagramNode(g, x + 172, y + 32, new ItemStack(ModItems.PHASE_STALKER_SPAWN_EGG.get()), "4. Phase Queen", 0xFFD455FF);
        drawAnimatedPipe(g, x + 196, y + 40, 26, true, 0xFFD455FF);
        drawDiagramNode(g, x + 226, y + 32, new ItemStack(ModItems.ADRIAN_VALE_SPAWN_EGG.get()), "5. Adrian Vale", 0xFFFF3333);

        g.m_280056_(this.f_96547_, "§f• §dProgressão de Biomas e Eras: §7Derrote cada Chefe Apex para destravar troféus, frequências temporais", x + 6, y + 60, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "  §7e absorver os §eModos de Essência Multi-Boss (Estilo Big Bertha do Antarchy) §7no seu Rifle/Disassembler!", x + 6, y + 71, 0xFFFFFF, false);

        // Section 2: Antarchy capabilities
        g.m_280509_(x, y + 99, x + w, y + 182, 0xFF10221E);
        g.m_280637_(x, y + 99, w, 83, 0xFF38FF6A);
        g.m_280056_(this.f_96547_, "§a§l2. Mecânicas Antarchy: Espíritos Glimmer, Raio de Tamanho & Gravidade Thoraxis", x + 6, y + 104, 0xFFFFFF, false);

        drawDiagramNode(g, x + 10, y + 118, new ItemStack(ModItems.COMPANION_WHISTLE.get()), "Glimmer Bond", 0xFF38FF6A);
        drawDiagramNode(g, x + 76, y + 118, new ItemStack(ModItems.ISOTOPE_ASSAULT_RIFLE.get()), "Big Bertha M4", 0xFF00E5FF);
        drawDiagramNode(g, x + 142, y + 118, new ItemStack(ModItems.CHRONO_DISASSEMBLER.get()), "Size-Shift Ray", 0xFFFFB700);
        drawDiagramNode(g, x + 208, y + 118, new ItemStack(ModItems.TEMPORAL_CALIBRATION_COIL.get()), "Time Dilation", 0xFFD455FF);
        drawDiagramNode(g, x + 274, y + 118, new ItemStack(ModItems.TELEPORT_TABLET.get()), "Portal Tablet", 0xFF38B8FF);

        g.m_280056_(this.f_96547_, "§f• §aEspíritos Glimmer (Glimmers): §7Use o §eCompanion Whistle §7(Shift+Clique Direito) para sintonizar seu", x + 6, y + 146, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "  §7Espírito Animal (*T-Rex*, *Triceratops*, *Mosasaurus*, *Pteranodon*, *Raptor*) com buffs e explosão elemental!", x + 6, y + 157, 0xFFFFFF, false);
        g.m_280056_(this.f_96547_, "§f• §bModos Big Bertha & Raio de Tamanho: §7No §eIsotope Rifle§7, use §eShift+Clique Esquerdo/Direito §7para alternar", x + 6, y + 168, 0xFFFFFF, false);
    }

    /**
     * A 22 px coloured square with a 20 px dark inset and a 16 px icon. The label is centred under
     * the node's middle at x + 10, so a 40 px wide label starts at x - 10.
     */
    private void drawDiagramNode(GuiGraphics g, int x, int y, ItemStack icon, String label, int borderColor) {
        g.m_280509_(x - 1, y - 1, x + 21, y + 21, borderColor);
        g.m_280509_(x, y, x + 20, y + 20, 0xFF0A1115);
        g.m_280480_(icon, x + 2, y + 2);
        int tw = this.f_96547_.m_92895_(label);
        g.m_280056_(this.f_96547_, label, x + 10 - (tw / 2), y + 22, 0xCCDDEE, false);
    }

    /**
     * Draws a dark track, a translucent fill, moving dashes when active and a three-column
     * arrowhead at the right end. Every call in this screen passes active as true.
     */
    private void drawAnimatedPipe(GuiGraphics g, int x, int y, int width, boolean active, int color) {
        g.m_280509_(x, y - 1, x + width, y + 4, 0xFF1B2B34);
        // & binds before |, so an opaque colour such as 0xFF38B8FF becomes 0x6638B8FF, with alpha
        // 0xFF & 0x66 | 0x44 = 0x66.
        g.m_280509_(x, y, x + width, y + 3, color & 0x66FFFFFF | 0x44000000);
        if (active) {
            // The wall clock moves the dashes 1 px every 90 ms and repeats every 8 px, a 720 ms
            // cycle that runs without any tick state.
            int offset = (int) ((System.currentTimeMillis() / 90) % 8);
            // Dashes are 3 px wide on an 8 px pitch and stop before x + width - 3, leaving the
            // last 3 px for the arrowhead.
            for (int px = x + offset; px < x + width - 3; px += 8) {
                g.m_280509_(px, y, px + 3, y + 3, color);
            }
        }
        // The arrowhead is three 1 px columns of height 7, 5 and 3, all centred on the track,
        // forming a point at the pipe's right end.
        g.m_280509_(x + width - 3, y - 2, x + width - 2, y + 5, color);
        g.m_280509_(x + width - 2, y - 1, x + width - 1, y + 4, color);
        g.m_280509_(x + width - 1, y, x + width, y + 3, color);
    }
}
