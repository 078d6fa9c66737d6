/*
 * Static drawing helpers shared by machine screens. They provide a palette of ARGB colours, a
 * chassis routine that paints the framed panel, header and optional machine/inventory split, slot
 * sockets, gauges, bars, status LEDs, two small buttons that open other screens, and a compact
 * energy formatter. Each routine draws straight into the GuiGraphics it is given, at positions the
 * caller has already offset by its own leftPos/topPos. The class holds no state and cannot be
 * instantiated.
 */
package com.renlano.mesozoic.client.gui;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;

/**
 * Shared Mekanism-style GUI drawing helpers.
 */
public final class MekanismGuiHelper {
    // ---- Shared palette ---------------------------------------------------
    public static final int BG_DARK = 0xFF0E1519;
    public static final int BG_PANEL = 0xFF172228;
    public static final int BG_WELL = 0xFF0A1014;
    public static final int BORDER_OUTER = 0xFF3A525C;
    public static final int BORDER_HIGHLIGHT = 0xFF5CE1E6;
    public static final int BORDER_SHADOW = 0xFF070B0E;

    public static final int SLOT_INPUT = 0xFF00E5FF;   // cyan
    public static final int SLOT_OUTPUT = 0xFF44FF88;   // green
    public static final int SLOT_FUEL = 0xFFFFB700;   // amber
    public static final int SLOT_FLUID = 0xFF2898FF;   // blue
    public static final int SLOT_GAS_D2 = 0xFF45F7FF;   // light cyan
    public static final int SLOT_GAS_T2 = 0xFF45FF75;   // light green
    public static final int SLOT_BYPRODUCT = 0xFFD488FF;   // violet
    public static final int SLOT_STANDARD = 0xFF344952;   // slate gray

    /**
     * The private constructor prevents instances; the class only carries constants and static
     * methods.
     */
    private MekanismGuiHelper() {
    }

    // =====================================================================
    // MACHINE CHASSIS (panel + header + inventory split)
    // =====================================================================

    /**
     * Dark machine panel with thick border, header strip, and optional
     * inner inventory section divider at {@code inventoryDividerY} (relative y).
     */
    public static void drawMachineChassis(GuiGraphics g, int leftPos, int topPos, int imageWidth, int imageHeight,
                                          int accentColor, int inventoryDividerY) {
        // A 2-pixel shadow margin is painted around the panel first, then a vertical gradient
        // fills the panel itself. Every later strip overdraws both, so this order must stay first.
        g.m_280509_(leftPos - 2, topPos - 2, leftPos + imageWidth + 2, topPos + imageHeight + 2, BORDER_SHADOW);
        g.m_280024_(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF1A262D, 0xFF0D1418);

        // Outer bezel
        g.m_280509_(leftPos, topPos, leftPos + imageWidth, topPos + 2, BORDER_OUTER);
        // The bottom and right edges use the shadow colour while the top and left use
        // BORDER_OUTER, which gives the bevel a lit side and a shaded side.
        g.m_280509_(leftPos, topPos + imageHeight - 2, leftPos + imageWidth, topPos + imageHeight, BORDER_SHADOW);
        g.m_280509_(leftPos, topPos, leftPos + 2, topPos + imageHeight, BORDER_OUTER);
        g.m_280509_(leftPos + imageWidth - 2, topPos, leftPos + imageWidth, topPos + imageHeight, BORDER_SHADOW);

        // Accent strip under the top bezel
        g.m_280509_(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + 4, accentColor);

        // Header strip
        g.m_280509_(leftPos + 4, topPos + 4, leftPos + imageWidth - 4, topPos + 18, 0xFF111A20);
        // This one-pixel line at relative y 18 separates the header (y 4 to 18) from the body,
        // which starts at y 20.
        g.m_280509_(leftPos + 4, topPos + 18, leftPos + imageWidth - 4, topPos + 19, BORDER_OUTER);

        // Corner accents
        g.m_280509_(leftPos + 4, topPos + 5, leftPos + 6, topPos + 7, accentColor);
        g.m_280509_(leftPos + imageWidth - 6, topPos + 5, leftPos + imageWidth - 4, topPos + 7, accentColor);

        // Machine / inventory dividers
        if (inventoryDividerY > 24) {
            // The machine well is drawn only when the divider is past 24, which keeps the inner
            // well (y 21 to inventoryDividerY - 3) at least one pixel tall. For example, a divider
            // of 80 gives a panel from y 20 to 78 with an outline 58 pixels tall.
            g.m_280509_(leftPos + 5, topPos + 20, leftPos + imageWidth - 5, topPos + inventoryDividerY - 2, BG_PANEL);
            g.m_280509_(leftPos + 6, topPos + 21, leftPos + imageWidth - 6, topPos + inventoryDividerY - 3, BG_WELL);
            g.m_280637_(leftPos + 5, topPos + 20, imageWidth - 10, inventoryDividerY - 22, 0xFF283B44);
        }

        // The divider must be above imageHeight - 20 so the inventory box, from divider + 8 down
        // to imageHeight - 4, is more than 8 pixels tall. With imageHeight 166 and divider 80 the
        // box spans y 88 to 162 and its outline is 74 tall.
        if (inventoryDividerY > 0 && inventoryDividerY < imageHeight - 20) {
            // The line keeps the accent's RGB and sets alpha to (alpha & 0x99) | 0x66, so an
            // opaque accent such as SLOT_INPUT stays 0xFF00E5FF and a fully transparent one
            // becomes alpha 0x66.
            g.m_280509_(leftPos + 5, topPos + inventoryDividerY - 1, leftPos + imageWidth - 5, topPos + inventoryDividerY,
                    accentColor & 0x99FFFFFF | 0x66000000);
            g.m_280509_(leftPos + 5, topPos + inventoryDividerY + 8, leftPos + imageWidth - 5, topPos + imageHeight - 4, 0xFF121B20);
            g.m_280637_(leftPos + 5, topPos + inventoryDividerY + 8, imageWidth - 10, imageHeight - inventoryDividerY - 12, 0xFF263840);
        }
    }

    // =====================================================================
    // HELP + RECIPE BUTTONS, FORMATTING
    // =====================================================================

    /**
     * Opens the recipe browser for the given machine category.
     */
    public static Button createRecipeButton(Screen parent, int x, int y, int categoryIndex) {
        // The button has a fixed 14x12 size and its label starts with a section-sign formatting
        // code. The click handler captures parent and categoryIndex for
        // MachineRecipeBrowserScreen.openForMachine.
        return Button.m_253074_(Component.m_237113_("§eR"),
                        b -> MachineRecipeBrowserScreen.openForMachine(parent, categoryIndex))
                .m_252987_(x, y, 14, 12)
                .m_253136_();
    }

    /**
     * Formats FE with kFE/MFE/GFE suffix.
     */
    public static String formatCompactFE(long fe) {
        // Thresholds are checked largest first, so 1_500_000 becomes "1.50 MFE" and 1_500 becomes
        // "1.5 kFE". Values under 1000, including zero and negatives, print as a plain integer,
        // and Locale.ROOT keeps the decimal point a dot for every player locale.
        if (fe >= 1_000_000_000L) {
            return String.format(Locale.ROOT, "%.2f GFE", fe / 1_000_000_000.0);
        }
        if (fe >= 1_000_000L) {
            return String.format(Locale.ROOT, "%.2f MFE", fe / 1_000_000.0);
        }
        if (fe >= 1_000L) {
            return String.format(Locale.ROOT, "%.1f kFE", fe / 1_000.0);
        }
        return fe + " FE";
    }

    /**
     * Small "?" button that opens the reactor engineering guide on the given tab.
     */
    public static Button createGuideButton(Screen parent, int x, int y, int initialTab) {
        // This button has the same 14x12 size as the recipe button; clicking it replaces the
        // current screen with a new ReactorEngineeringGuideScreen built from parent and
        // initialTab.
        return Button.m_253074_(Component.m_237113_("§b?"),
                        b -> Minecraft.m_91087_().m_91152_(new ReactorEngineeringGuideScreen(parent, initialTab)))
                .m_252987_(x, y, 14, 12)
                .m_253136_();
    }

    // =====================================================================
    // GAUGES, BARS, STATUS LEDS
    // =====================================================================

    public static void drawVerticalGauge(GuiGraphics g, int x, int y, int width, int height,
                                         long amount, long capacity, int colorTop, int colorBottom, int frameColor) {
        // Frame
        g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, frameColor);
        // The frame colour ends up as a 1-pixel border, because this dark fill covers everything
        // inside it.
        g.m_280509_(x, y, x + width, y + height, 0xFF070C0F);
        // Nothing is filled when capacity or amount is zero or negative. amount is capped at
        // capacity and multiplied in long arithmetic before dividing, so the fill never exceeds
        // height, and Math.max makes any positive amount show at least one pixel. For example,
        // height 50, amount 300 and capacity 1000 give 15 pixels, anchored at the bottom and inset
        // one pixel on each side.
        if (capacity > 0 && amount > 0) {
            int fill = Math.max(1, (int) (height * Math.min(amount, capacity) / capacity));
            g.m_280024_(x + 1, y + height - fill, x + width - 1, y + height, colorTop, colorBottom);
        }
        // Mekanism tick marks
        for (int ty = y + 4; ty < y + height - 2; ty += 5) {
            // Ticks sit at offsets 4, 9, 14, 19 and so on. Offsets 4, 14, 24 and so on span width
            // - 2, and the rest span half the width with a minimum of 2, so at width 12 they
            // alternate between 10 and 6 pixels. They are drawn after the fill so they show on top
            // of it.
            int tickW = ((ty - y) % 10 == 4) ? width - 2 : Math.max(2, width / 2);
            g.m_280509_(x + 1, ty, x + 1 + tickW, ty + 1, 0x6698D8E8);
        }
    }

    /**
     * Horizontal progress bar with tick marks.
     */
    public static void drawHorizontalBar(GuiGraphics g, int x, int y, int width, int height,
                                         long amount, long capacity, int colorLeft, int colorRight) {
        g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF2D444E);
        g.m_280509_(x, y, x + width, y + height, 0xFF070D10);
        // The fill is computed as in drawVerticalGauge but grows rightward from x across the full
        // inner height, with no inset.
        if (capacity > 0 && amount > 0) {
            int fill = Math.max(1, (int) (width * Math.min(amount, capacity) / capacity));
            g.m_280024_(x, y, x + fill, y + height, colorLeft, colorRight);
        }
        // A 1-pixel tick is drawn every 12 pixels from x + 8 while more than 4 pixels remain, so
        // width 100 gives 8 ticks at offsets 8 to 92.
        for (int tx = x + 8; tx < x + width - 4; tx += 12) {
            g.m_280509_(tx, y + 1, tx + 1, y + height - 1, 0x44FFFFFF);
        }
    }

    /**
     * Small status LED: red when warning, green when active, gray otherwise.
     */
    public static void drawStatusLed(GuiGraphics g, int x, int y, boolean active, boolean warning) {
        // warning is tested first, so it overrides active when both are true.
        int outer = warning ? 0xFF661111 : (active ? 0xFF115522 : 0xFF2A383E);
        int inner = warning ? 0xFFFF3333 : (active ? 0xFF38FF6A : 0xFF687E87);
        // The LED is a 6x6 outer square with a 4x4 inner square set one pixel in.
        g.m_280509_(x, y, x + 6, y + 6, outer);
        g.m_280509_(x + 1, y + 1, x + 5, y + 5, inner);
    }

    // =====================================================================
    // SLOT BACKGROUND RENDERERS  (called from machine Screen overrides)
    // =====================================================================

    public static void drawMenuSlots(GuiGraphics g, int leftPos, int topPos,
                                     List<Slot> slots,
                                     int machineSlotCount, int accentColor) {
        // Slots are split by index: the first machineSlotCount entries get the accent-ringed
        // recess and every later one gets the player socket, so the menu must list its machine
        // slots before the player inventory. A count of zero or less draws only player sockets,
        // and a count at or above the list size draws only recesses.
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            // Slot positions are relative to the GUI origin, so leftPos and topPos are added here.
            int sx = leftPos + slot.f_40220_;
            int sy = topPos + slot.f_40221_;

            if (i < machineSlotCount) {
                drawSlotRecess(g, sx, sy, accentColor);
            } else {
                drawPlayerSlot(g, sx, sy);
            }
        }
    }

    /**
     * Recessed slot socket for machine inventories.
     */
    public static void drawSlotRecess(GuiGraphics g, int sx, int sy, int accentColor) {
        // Three nested squares are drawn: a 2-pixel accent ring, then a 1-pixel dark rim, then the
        // 16x16 item area at (sx, sy).
        g.m_280509_(sx - 2, sy - 2, sx + 18, sy + 18, accentColor);
        g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF152026);
        g.m_280509_(sx, sy, sx + 16, sy + 16, 0xFF090F12);
    }

    /**
     * Standard player-inventory slot socket (dimmer, gray).
     */
    public static void drawPlayerSlot(GuiGraphics g, int sx, int sy) {
        // The player socket has only a 1-pixel rim around the 16x16 area, narrower than the
        // 2-pixel ring of drawSlotRecess.
        g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF2B3E47);
        g.m_280509_(sx, sy, sx + 16, sy + 16, 0xFF0C1317);
    }
}
