/*
 * Container screen for the microscope menu, built on a 430x220 panel. Its centre viewport draws a
 * rotatable 3D genome model and a segmented integrity bar, with sample details on the left and
 * analysis figures on the right, all read from the menu's genetic data. The magnification index (0
 * to 2), set by three buttons, picks the model, its scale and the mode and zoom labels.
 * Left-dragging in the viewport rotates the model and scrolling zooms it, and every interaction
 * stamps lastInteraction, which holds back idle auto-rotation for 2.5 seconds.
 */
package com.renlano.mesozoic.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.menu.MicroscopeMenu;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class MicroscopeScreen extends AbstractContainerScreen<MicroscopeMenu> {
    /**
     * magnification indexes ZOOM_NAMES and MODE_NAMES. Only the buttons change it, always to 0, 1
     * or 2, and it starts at 1.
     */
    private int magnification = 1;
    private float genomeYaw = -25.0F;
    private float genomePitch = 18.0F;
    private float cameraZoom = 1.0F;
    private boolean dragging = false;
    private double lastMouseX;
    private double lastMouseY;
    /**
     * lastInteraction records the time of the last click, drag, scroll or reset. renderGenome3D
     * auto-rotates only when no drag is active and more than 2500 ms have passed since then.
     */
    private long lastInteraction = System.currentTimeMillis();

    private static final String[] ZOOM_NAMES = {
            "100x",
            "400x",
            "1000x"
    };

    private static final String[] MODE_NAMES = {
            "DNA OVERVIEW",
            "CHROMOSOME",
            "DNA REPLICATION"
    };

    public MicroscopeScreen(MicroscopeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);

        // The panel size is set in the constructor because the superclass init centres leftPos and
        // topPos using it.
        this.f_97726_ = 430;
        this.f_97727_ = 220;

        this.f_97731_ = 126;
    }

    @Override
    protected void m_7856_() {
        // super.init runs first so that leftPos and topPos are current before the buttons are
        // positioned.
        super.m_7856_();

        // The button row sits just below the viewport, whose lower border is at relative y 100.
        int controlsY = this.f_97736_ + 103;

        this.m_142416_(Button.m_253074_(Component.m_237113_("100x"), button -> {
            magnification = 0;
            resetCameraForMode();
        }).m_252987_(this.f_97735_ + 106, controlsY, 46, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("400x"), button -> {
            magnification = 1;
            resetCameraForMode();
        }).m_252987_(this.f_97735_ + 157, controlsY, 46, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("1000x"), button -> {
            magnification = 2;
            resetCameraForMode();
        }).m_252987_(this.f_97735_ + 208, controlsY, 50, 20).m_253136_());

        // Reset restores the angles and zoom but, unlike the magnification buttons, leaves
        // dragging unchanged.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Reset"), button -> {
            resetCamera();
        }).m_252987_(this.f_97735_ + 263, controlsY, 48, 20).m_253136_());
    }

    private void resetCamera() {
        genomeYaw = -25.0F;
        genomePitch = 18.0F;
        cameraZoom = 1.0F;
        lastInteraction = System.currentTimeMillis();
    }

    /**
     * This uses the same defaults as resetCamera and also ends any drag, so switching mode never
     * carries an ongoing rotation onto the new model.
     */
    private void resetCameraForMode() {
        genomeYaw = -25.0F;
        genomePitch = 18.0F;
        cameraZoom = 1.0F;
        dragging = false;
        lastInteraction = System.currentTimeMillis();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        g.m_280509_(
                x,
                y,
                x + this.f_97726_,
                y + this.f_97727_,
                0xF510171A
        );

        g.m_280509_(
                x + 5,
                y + 5,
                x + this.f_97726_ - 5,
                y + 27,
                0xFF15262A
        );

        // These fills lay out the left info column, the centre viewport (x 98 to 320, y 32 to 100,
        // the rectangle tested by insideGenome), the right analysis column and the lower strip.
        g.m_280509_(x + 7, y + 32, x + 92, y + 124, 0xFF111D20);
        g.m_280509_(x + 98, y + 32, x + 320, y + 100, 0xFF071013);

        g.m_280509_(x + 98, y + 31, x + 320, y + 32, 0xFF28515A);
        g.m_280509_(x + 98, y + 100, x + 320, y + 101, 0xFF28515A);

        g.m_280509_(x + 326, y + 32, x + 423, y + 198, 0xFF111D20);
        g.m_280509_(x + 7, y + 128, x + 320, y + 213, 0xFF151E21);

        PaleogeneticData.Data data = this.f_97732_.geneticData();

        // The slide check comes first, so without a slide this message shows even when genetic
        // data exists. x + 209 is the viewport's horizontal centre.
        if (!this.f_97732_.hasSlide()) {
            g.m_280137_(
                    this.f_96547_,
                    "INSERT GLASS SLIDE",
                    x + 209,
                    y + 61,
                    0xFFFFAA55
            );
            return;
        }

        if (data == null) {
            g.m_280137_(
                    this.f_96547_,
                    "INSERT GENETIC SAMPLE",
                    x + 209,
                    y + 61,
                    0xFFFFDD77
            );
            return;
        }

        // y + 66 is the viewport's vertical middle, and the bar at y + 88 sits just inside its
        // lower edge.
        renderGenome3D(g, x + 209, y + 66, partialTick);
        renderGenomeMap(g, data, x + 103, y + 88);
    }

    private void renderGenome3D(GuiGraphics g, int centerX, int centerY, float partialTick) {
        // Idle auto-rotation after 2.5 s without interaction
        if (!dragging && System.currentTimeMillis() - lastInteraction > 2500L) {
            genomeYaw += 0.15F * partialTick;
        }

        GenomeGltfRenderer.Model modelVariant;
        // Case values follow MODE_NAMES order: 0 draws the DNA model, 2 the replication model, and
        // 1 or any other value the chromosome model.
        switch (magnification) {
            case 0: modelVariant = GenomeGltfRenderer.Model.DNA; break;
            case 2: modelVariant = GenomeGltfRenderer.Model.REPLICATION; break;
            default: modelVariant = GenomeGltfRenderer.Model.CHROMOSOME; break;
        }
        GenomeGltfRenderer.Model model = modelVariant;

        // The per-mode scale multiplies the user zoom, so zoom 2.0 at 1000x passes 1.84.
        float modelScale = switch (magnification) {
            case 0 -> 0.78F;
            case 2 -> 0.92F;
            default -> 0.88F;
        };

        PoseStack pose = g.m_280168_();
        // The pose is pushed, moved to the centre and 180 forward on z, then popped after
        // rendering so the translation does not affect later drawing.
        pose.m_85836_();
        pose.m_252880_(centerX, centerY, 180.0F);
        GenomeGltfRenderer.render(pose, model, genomeYaw, genomePitch, cameraZoom * modelScale);
        pose.m_85849_();
    }

    private void renderGenomeMap(GuiGraphics g, PaleogeneticData.Data data, int x, int y) {
        int width = 212;
        int segments = 20;

        // Integrity is clamped to 0 to 100 for both the bar and its label, whereas renderLabels
        // prints the unclamped value.
        double integrity =
                Math.max(
                        0.0,
                        Math.min(
                                100.0,
                                data.integrity()
                        )
                );

        // The lit segments are the rounded share of 20: integrity 63.4 gives 12.68, which rounds
        // to 13 segments.
        int complete =
                (int) Math.round(
                        (integrity / 100.0) * segments
                );

        // 212 / 20 truncates to 10, and each segment is drawn 8 wide with a 2-pixel gap, so the
        // bar covers 200 pixels.
        int segmentWidth = width / segments;

        for (int i = 0; i < segments; i++) {
            int sx = x + i * segmentWidth;

            boolean recovered = i < complete;

            int color =
                    recovered
                            ? 0xFF38CFA5
                            : 0xFF552C35;

            g.m_280509_(
                    sx,
                    y,
                    sx + segmentWidth - 2,
                    y + 6,
                    color
            );
        }

        // The label is placed 11 pixels above the bar and shows the clamped value.
        g.m_280056_(
                this.f_96547_,
                String.format(
                        Locale.ROOT,
                        "GENOME %.1f%%",
                        integrity
                ),
                x,
                y - 11,
                0xFF7DE6D1,
                false
        );
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel origin, unlike the screen-space ones used in
        // the background pass.
        g.m_280056_(
                this.f_96547_,
                "MESOZOIC // GENOME RECONSTRUCTION",
                10,
                10,
                0xFF73E6F2,
                false
        );

        PaleogeneticData.Data data = this.f_97732_.geneticData();

        // Without data only the title is drawn. This path does not check for a slide, so the
        // labels appear whenever data exists.
        if (data == null) {
            return;
        }

        int lx = 12;
        int ly = 38;

        g.m_280056_(this.f_96547_, "SAMPLE", lx, ly, 0xFF7DE6D1, false);
        ly += 15;

        g.m_280056_(this.f_96547_, data.species().profile().commonName(), lx, ly, 0xFFFFFFFF, false);
        ly += 13;

        g.m_280056_(this.f_96547_, pretty(data.sampleType().name()), lx, ly, 0xFFB9CBCD, false);
        ly += 18;

        g.m_280056_(this.f_96547_, "MODE", lx, ly, 0xFF7DE6D1, false);
        ly += 13;

        // magnification also indexes this array, so MODE_NAMES, ZOOM_NAMES and the model switch
        // must stay in the same order.
        g.m_280056_(this.f_96547_, MODE_NAMES[magnification], lx, ly, 0xFFFFD866, false);

        int x = 332;
        int y = 38;

        g.m_280056_(this.f_96547_, "GENETIC ANALYSIS", x, y, 0xFF63D7E6, false);
        y += 17;

        line(g, "Integrity", percent(data.integrity()), x, y); y += 13;
        // Missing is 100 minus integrity, floored at zero, so integrity 72.5 shows as 27.5%.
        line(g, "Missing", percent(Math.max(0.0, 100.0 - data.integrity())), x, y); y += 13;
        line(g, "Contam.", percent(data.contamination()), x, y); y += 13;
        line(g, "Yield", percent(data.yield()), x, y); y += 13;
        line(g, "Recovered", percent(data.recovered()), x, y); y += 13;
        line(g, "Stability", percent(data.stability()), x, y); y += 17;

        g.m_280056_(this.f_96547_, ZOOM_NAMES[magnification], x, y, 0xFFFFD866, false); y += 13;
        g.m_280056_(this.f_96547_, data.identified() ? "IDENTIFIED" : "UNKNOWN", x, y, data.identified() ? 0xFF62E690 : 0xFFFF7777, false);
    }

    private void line(GuiGraphics g, String key, String value, int x, int y) {
        g.m_280056_(this.f_96547_, key + ": " + value, x, y, 0xFFE1ECEE, false);
    }

    /**
     * The value is printed with one decimal, a dot separator and a percent sign, so 12.34 becomes
     * "12.3%".
     */
    private static String percent(double value) {
        return String.format(Locale.ROOT, "%.1f%%", value);
    }

    /**
     * The string is lowercased, underscores become spaces and the first character is capitalised,
     * so "ABC_DEF" becomes "Abc def". The input must be non-empty or charAt(0) throws.
     */
    private static String pretty(String value) {
        String s = value.toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * The bounds are inclusive and in screen coordinates, matching the viewport rectangle filled
     * in the background pass.
     */
    private boolean insideGenome(double mouseX, double mouseY) {
        return mouseX >= this.f_97735_ + 98
                && mouseX <= this.f_97735_ + 320
                && mouseY >= this.f_97736_ + 32
                && mouseY <= this.f_97736_ + 100;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A drag starts only on a left click inside the viewport while data exists. Returning true
        // keeps the click from reaching the superclass slot handling, and the stored position is
        // the base for the first drag delta.
        if (button == 0 && insideGenome(mouseX, mouseY) && this.f_97732_.geneticData() != null) {
            dragging = true;
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            lastInteraction = System.currentTimeMillis();
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging && button == 0) {
            // Deltas come from the stored position rather than from dragX/dragY. Each pixel turns
            // the model 0.70 degrees, so a 10-pixel move right adds 7 to yaw, and pitch is held
            // between -80 and 80.
            double dx = mouseX - lastMouseX;
            double dy = mouseY - lastMouseY;

            genomeYaw += (float) dx * 0.70F;
            genomePitch += (float) dy * 0.70F;
            genomePitch = Math.max(-80.0F, Math.min(80.0F, genomePitch));

            lastMouseX = mouseX;
            lastMouseY = mouseY;
            lastInteraction = System.currentTimeMillis();
            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any left release ends the drag wherever the cursor is, and the event still goes on to
        // the superclass.
        if (button == 0) {
            dragging = false;
        }

        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling zooms inside the viewport even without data. Each unit of delta changes zoom
        // by 0.08 within 0.45 to 2.25, so three notches up from 1.0 give 1.24.
        if (insideGenome(mouseX, mouseY)) {
            cameraZoom += (float) delta * 0.08F;
            cameraZoom = Math.max(0.45F, Math.min(2.25F, cameraZoom));
            lastInteraction = System.currentTimeMillis();
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, then the superclass draws the panel, widgets, slots and
        // labels, and the hovered-slot tooltip is drawn last so it stays on top.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
