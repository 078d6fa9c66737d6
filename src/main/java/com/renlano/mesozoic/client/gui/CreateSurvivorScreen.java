/*
 * Builds a two-pane editor for a survivor's look. A left column of cycling buttons and sliders
 * writes straight into a private ArkSurvivorData copy, and a right box draws that copy as a
 * rotating glTF model. Layout is worked out from the screen size each time the widgets are built,
 * and stored in fields that rendering and hit testing reuse. Each preview frame writes the edited
 * copy into the shared client cache under the player's UUID. On close, the earlier entry is put
 * back or removed unless the create button already sent the data to the server.
 */
package com.renlano.mesozoic.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.client.ArkSurvivorRenderer;
import com.renlano.mesozoic.network.ArkSaveSurvivorPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfBounds;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfNodeRotationOffsets;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.joml.Quaternionf;

// Painel de criação de sobrevivente personalizado.
public class CreateSurvivorScreen extends Screen {

    /**
     * The single instance every button, slider and randomize call mutates; it is also the object
     * placed in the client cache while previewing.
     */
    private final ArkSurvivorData survivorData;
    /**
     * Yaw in degrees added on top of a 180-degree base; it is never wrapped, so it simply grows or
     * shrinks with dragging.
     */
    private float previewRotation = 0.0f;
    private boolean isDragging = false;
    private double lastMouseX = 0;

    /**
     * Panel and preview rectangles in screen pixels, filled during widget layout and read by
     * rendering and by the mouse hit test.
     */
    private int leftPanelX, leftPanelY, leftPanelW, leftPanelH;
    private int previewBoxX, previewBoxY, previewBoxW, previewBoxH;
    /**
     * -1 marks a header that is not drawn; render only draws headers whose Y is positive.
     */
    private int section1Y = -1, section2Y = -1;
    private boolean showSectionHeaders = false;

    private Button btnMale, btnFemale, btnHair, btnFacialHair, btnHairColor, btnSkinTone;

    /**
     * Stays null when no player existed at construction, and then closing leaves the cache
     * untouched.
     */
    private UUID cacheOwner;
    /**
     * Null means the player had no cached entry, so a cancelled close removes the key instead of
     * restoring one.
     */
    private ArkSurvivorData previousCacheEntry;
    /**
     * Set only by the create buttons, just before closing, so the close handler keeps the edited
     * data in the cache.
     */
    private boolean created = false;

    /**
     * Starts from the player's cached look when one exists, otherwise from a fresh default
     * instance.
     */
    public CreateSurvivorScreen() {
        super(Component.m_237113_("Create Survivor"));
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // The client knows the survivor's look from the server's sync, not from its own player.
            this.cacheOwner = mc.f_91074_.m_20148_();
            this.previousCacheEntry = ArkSurvivorData.CLIENT_CACHE.get(this.cacheOwner);
            // Copying means edits go to a separate object, so the cached entry saved just above is
            // not changed while the screen is open.
            this.survivorData = copyOf(ArkSurvivorData.CLIENT_CACHE.getOrDefault(mc.f_91074_.m_20148_(), new ArkSurvivorData()));
        } else {
            this.survivorData = new ArkSurvivorData();
        }
    }

    /**
     * Edits a copy of the given data, and still records the current cache entry so a cancelled
     * close can restore it.
     */
    public CreateSurvivorScreen(ArkSurvivorData data) {
        super(Component.m_237113_("Create Survivor"));
        this.survivorData = copyOf(data);
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            this.cacheOwner = mc.f_91074_.m_20148_();
            this.previousCacheEntry = ArkSurvivorData.CLIENT_CACHE.get(this.cacheOwner);
        }
    }

    /**
     * Deep-copies by writing to a fresh CompoundTag and loading it back into a new instance, so
     * the copy carries whatever saveTo writes.
     */
    private static ArkSurvivorData copyOf(ArkSurvivorData src) {
        CompoundTag tag = new CompoundTag();
        src.saveTo(tag);
        ArkSurvivorData d = new ArkSurvivorData();
        d.loadFrom(tag);
        return d;
    }

    /**
     * Rebuilds every widget and layout field; existing widgets are cleared first so repeated
     * builds don't stack duplicates. Example at screen height 400: header 26, panel top 32,
     * available height 356, so section headers show, the create button is 22, the randomize button
     * is 18, buttons are 17 tall, and the row gap comes out as 8.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.m_169413_();

        // All labels choose Portuguese text when the game language code starts with "pt", and
        // English otherwise.
        boolean isPt = Minecraft.m_91087_().m_91102_().m_264236_().startsWith("pt");

        int headerH = this.f_96544_ < 300 ? 22 : 26;
        this.leftPanelY = headerH + (this.f_96544_ < 320 ? 4 : 6);

        int maxBottom = this.f_96544_ - (this.f_96544_ < 320 ? 8 : 12);
        // Clamped to at least 160, so on very short screens the panels may run past the bottom
        // margin rather than collapse.
        int availableTotalH = Math.max(160, maxBottom - this.leftPanelY);

        // Left panel width steps up in four width bands: below 500, 750 and 1100, then anything
        // wider.
        if (this.f_96543_ < 500) {
            this.leftPanelX = 8;
            this.leftPanelW = 164;
        } else if (this.f_96543_ < 750) {
            this.leftPanelX = 14;
            this.leftPanelW = 186;
        } else if (this.f_96543_ < 1100) {
            this.leftPanelX = 18;
            this.leftPanelW = 206;
        } else {
            this.leftPanelX = 24;
            this.leftPanelW = 226;
        }

        int btnMargin = this.f_96543_ < 500 ? 6 : 8;
        int leftX = this.leftPanelX + btnMargin;
        int btnWidth = this.leftPanelW - btnMargin * 2;

        int previewGap = this.f_96543_ < 500 ? 6 : 10;
        this.previewBoxX = this.leftPanelX + this.leftPanelW + previewGap;
        this.previewBoxY = this.leftPanelY;
        // The preview fills the rest of the width, but never gets narrower than 80 pixels.
        this.previewBoxW = Math.max(80, this.f_96543_ - this.previewBoxX - (this.f_96543_ < 500 ? 8 : 14));
        this.previewBoxH = availableTotalH;

        // Headers only appear when the column has at least 340 pixels of height; for example, a
        // 400-high screen gives 356 and shows them.
        this.showSectionHeaders = availableTotalH >= 340;

        int sectionHeaderH = showSectionHeaders ? 12 : 0;
        int createBtnH = this.f_96544_ < 320 ? 18 : (this.f_96544_ < 450 ? 22 : 24);
        // A randomize height of 0 (screens under 320 high) later puts a small dice button beside
        // the create button instead of on its own row.
        int randBtnH = this.f_96544_ < 320 ? 0 : (this.f_96544_ < 450 ? 18 : 20);

        int fixedHeights = 0;
        if (showSectionHeaders) fixedHeights += sectionHeaderH * 2;
        if (randBtnH > 0) fixedHeights += randBtnH;
        fixedHeights += createBtnH;

        // Ten rows of controls: the gender pair, four cycling buttons and five sliders. Headers
        // and the separate randomize row add gaps.
        int numGaps = 10;
        if (showSectionHeaders) numGaps += 2;
        if (randBtnH > 0) numGaps += 1;

        int availableForItems = availableTotalH - 16;
        int btnHeight;
        int rowGap;

        if (this.f_96544_ < 320) {
            // Compact case, e.g. height 300: available 262, items 246, button height clamps
            // (246-18-12)/10=21 down to 16, and the gap is (246-18-160)/10=6.
            btnHeight = Math.max(14, Math.min(16, (availableForItems - createBtnH - 12) / 10));
            rowGap = Math.max(1, (availableForItems - createBtnH - (10 * btnHeight)) / 10);
        } else {
            // Example at height 400: fixed heights 24+18+22=64, ten 17-pixel buttons give 234, 106
            // pixels remain, and 106/13=8 lies within the 3 to 14 bounds.
            btnHeight = this.f_96544_ < 440 ? 17 : 19;
            int totalBtnH = (10 * btnHeight) + fixedHeights;
            int remaining = Math.max(0, availableForItems - totalBtnH);
            rowGap = Math.min(14, Math.max(3, remaining / numGaps));
        }

        int curY = this.leftPanelY + (this.f_96544_ < 320 ? 5 : 8);

        if (showSectionHeaders) {
            section1Y = curY;
            curY += sectionHeaderH + 1;
        } else {
            section1Y = -1;
        }

        // Two buttons share a row with a 4-pixel gap; for example, a width of 190 gives two
        // 93-pixel halves.
        int halfWidth = (btnWidth - 4) / 2;
        btnMale = this.m_142416_(Button.m_253074_(Component.m_237113_((isPt ? "Homem" : "Male") + (survivorData.getGender() == ArkSurvivorData.Gender.MALE ? " §b✔" : "")), b -> {
            survivorData.setGender(ArkSurvivorData.Gender.MALE);
            updateButtonLabels(isPt);
        }).m_252987_(leftX, curY, halfWidth, btnHeight).m_253136_());

        btnFemale = this.m_142416_(Button.m_253074_(Component.m_237113_((isPt ? "Mulher" : "Female") + (survivorData.getGender() == ArkSurvivorData.Gender.FEMALE ? " §b✔" : "")), b -> {
            // Switching to female also clears facial hair, which keeps the data consistent with
            // the facial-hair button being disabled for females.
            survivorData.setGender(ArkSurvivorData.Gender.FEMALE);
            survivorData.setFacialHair(ArkSurvivorData.FacialHair.NONE);
            updateButtonLabels(isPt);
        }).m_252987_(leftX + halfWidth + 4, curY, halfWidth, btnHeight).m_253136_());
        curY += btnHeight + rowGap;

        btnHair = this.m_142416_(Button.m_253074_(getHairLabel(isPt), b -> {
            // Advances to the next enum constant and wraps from the last back to the first; the
            // other cycling buttons use the same pattern.
            int next = (survivorData.getHairStyle().ordinal() + 1) % ArkSurvivorData.HairStyle.values().length;
            survivorData.setHairStyle(ArkSurvivorData.HairStyle.values()[next]);
            updateButtonLabels(isPt);
        }).m_252987_(leftX, curY, btnWidth, btnHeight).m_253136_());
        curY += btnHeight + rowGap;

        btnFacialHair = this.m_142416_(Button.m_253074_(getFacialHairLabel(isPt), b -> {
            // For females the click does nothing, which matches the greyed N/A label.
            if (survivorData.getGender() == ArkSurvivorData.Gender.FEMALE) return;
            int next = (survivorData.getFacialHair().ordinal() + 1) % ArkSurvivorData.FacialHair.values().length;
            survivorData.setFacialHair(ArkSurvivorData.FacialHair.values()[next]);
            updateButtonLabels(isPt);
        }).m_252987_(leftX, curY, btnWidth, btnHeight).m_253136_());
        curY += btnHeight + rowGap;

        btnHairColor = this.m_142416_(Button.m_253074_(getHairColorLabel(isPt), b -> {
            int next = (survivorData.getHairColor().ordinal() + 1) % ArkSurvivorData.HairColor.values().length;
            survivorData.setHairColor(ArkSurvivorData.HairColor.values()[next]);
            updateButtonLabels(isPt);
        }).m_252987_(leftX, curY, btnWidth, btnHeight).m_253136_());
        curY += btnHeight + rowGap;

        btnSkinTone = this.m_142416_(Button.m_253074_(getSkinToneLabel(isPt), b -> {
            int next = (survivorData.getSkinTone().ordinal() + 1) % ArkSurvivorData.SkinTone.values().length;
            survivorData.setSkinTone(ArkSurvivorData.SkinTone.values()[next]);
            updateButtonLabels(isPt);
        }).m_252987_(leftX, curY, btnWidth, btnHeight).m_253136_());
        curY += btnHeight + rowGap;

        // Without headers, taller screens still get a 2-pixel gap between the appearance and
        // proportion groups.
        if (showSectionHeaders) {
            curY += 2;
            section2Y = curY;
            curY += sectionHeaderH + 1;
        } else {
            section2Y = -1;
            if (this.f_96544_ >= 320) {
                curY += 2;
            }
        }

        // Sliders map 0..1 to a stored scale: height covers 0.7 to 1.3, so a stored 1.0 gives
        // progress 0.5 and the label reads 100%.
        double heightProgress = (survivorData.getHeight() - 0.7) / 0.6;
        this.m_142416_(new ArkSlider(leftX, curY, btnWidth, btnHeight, heightProgress,
                v -> Component.m_237113_((isPt ? "Altura: " : "Height: ") + (int)Math.round((0.7 + v * 0.6) * 100) + "%"),
                v -> survivorData.setHeight((float)(0.7 + v * 0.6))));
        curY += btnHeight + rowGap;

        // Build covers a wider range, 0.7 to 1.4: progress 0.5 stores 1.05 and reads 105%.
        double buildProgress = (survivorData.getBuild() - 0.7) / 0.7;
        this.m_142416_(new ArkSlider(leftX, curY, btnWidth, btnHeight, buildProgress,
                v -> Component.m_237113_((isPt ? "Musculatura: " : "Build: ") + (int)Math.round((0.7 + v * 0.7) * 100) + "%"),
                v -> survivorData.setBuild((float)(0.7 + v * 0.7))));
        curY += btnHeight + rowGap;

        double headProgress = (survivorData.getHeadSize() - 0.7) / 0.6;
        this.m_142416_(new ArkSlider(leftX, curY, btnWidth, btnHeight, headProgress,
                v -> Component.m_237113_((isPt ? "Cabeça: " : "Head Size: ") + (int)Math.round((0.7 + v * 0.6) * 100) + "%"),
                v -> survivorData.setHeadSize((float)(0.7 + v * 0.6))));
        curY += btnHeight + rowGap;

        // Arm and leg sliders cover 0.8 to 1.2: a stored 1.0 gives progress 0.5.
        double armProgress = (survivorData.getArmLength() - 0.8) / 0.4;
        this.m_142416_(new ArkSlider(leftX, curY, btnWidth, btnHeight, armProgress,
                v -> Component.m_237113_((isPt ? "Braços: " : "Arms: ") + (int)Math.round((0.8 + v * 0.4) * 100) + "%"),
                v -> survivorData.setArmLength((float)(0.8 + v * 0.4))));
        curY += btnHeight + rowGap;

        double legProgress = (survivorData.getLegLength() - 0.8) / 0.4;
        this.m_142416_(new ArkSlider(leftX, curY, btnWidth, btnHeight, legProgress,
                v -> Component.m_237113_((isPt ? "Pernas: " : "Legs: ") + (int)Math.round((0.8 + v * 0.4) * 100) + "%"),
                v -> survivorData.setLegLength((float)(0.8 + v * 0.4))));
        curY += btnHeight + rowGap;

        // Compact layout packs a 24-pixel dice button and the create button into one row of create
        // height.
        if (randBtnH == 0) {
            int randIconW = 24;
            int createW = btnWidth - randIconW - 4;
            this.m_142416_(Button.m_253074_(Component.m_237113_("§6🎲"), b -> randomizeSurvivor(isPt))
                    .m_252987_(leftX, curY, randIconW, createBtnH).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_(isPt ? "§lCRIAR" : "§lCREATE"), b -> {
                // The flag is set before the packet and the close, so the close handler sees it
                // and does not roll back the cache.
                created = true;
                MesozoicNetwork.CHANNEL.sendToServer(new ArkSaveSurvivorPacket(survivorData, true));
                this.m_7379_();
            }).m_252987_(leftX + randIconW + 4, curY, createW, createBtnH).m_253136_());
            curY += createBtnH;
        } else {
            this.m_142416_(Button.m_253074_(Component.m_237113_(isPt ? "§6🎲 Aleatório" : "§6🎲 Randomize"), b -> randomizeSurvivor(isPt))
                    .m_252987_(leftX, curY, btnWidth, randBtnH).m_253136_());
            curY += randBtnH + rowGap;

            this.m_142416_(Button.m_253074_(Component.m_237113_(isPt ? "§lCRIAR SOBREVIVENTE" : "§lCREATE SURVIVOR"), b -> {
                created = true;
                MesozoicNetwork.CHANNEL.sendToServer(new ArkSaveSurvivorPacket(survivorData, true));
                this.m_7379_();
            }).m_252987_(leftX, curY, btnWidth, createBtnH).m_253136_());
            curY += createBtnH;
        }

        // Screens taller than 580 size the panel to fit its content plus a bottom pad; shorter
        // screens match the preview height.
        int contentTotalH = (curY + (this.f_96544_ < 320 ? 5 : 8)) - leftPanelY;
        this.leftPanelH = this.f_96544_ > 580 ? contentTotalH : this.previewBoxH;
    }

    /**
     * Randomizes every field, but uses narrower ranges than the sliders: height, head, arms and
     * legs 0.85 to 1.15, and build 0.8 to 1.2. Facial hair is only rolled for males.
     */
    private void randomizeSurvivor(boolean isPt) {
        survivorData.setGender(Math.random() < 0.5 ? ArkSurvivorData.Gender.MALE : ArkSurvivorData.Gender.FEMALE);
        ArkSurvivorData.HairStyle[] hairStyles = ArkSurvivorData.HairStyle.values();
        survivorData.setHairStyle(hairStyles[(int)(Math.random() * hairStyles.length)]);
        if (survivorData.getGender() == ArkSurvivorData.Gender.MALE) {
            ArkSurvivorData.FacialHair[] beards = ArkSurvivorData.FacialHair.values();
            survivorData.setFacialHair(beards[(int)(Math.random() * beards.length)]);
        } else {
            survivorData.setFacialHair(ArkSurvivorData.FacialHair.NONE);
        }
        ArkSurvivorData.HairColor[] colors = ArkSurvivorData.HairColor.values();
        survivorData.setHairColor(colors[(int)(Math.random() * colors.length)]);
        ArkSurvivorData.SkinTone[] skins = ArkSurvivorData.SkinTone.values();
        survivorData.setSkinTone(skins[(int)(Math.random() * skins.length)]);
        survivorData.setHeight(0.85f + (float)Math.random() * 0.3f);
        survivorData.setBuild(0.8f + (float)Math.random() * 0.4f);
        survivorData.setHeadSize(0.85f + (float)Math.random() * 0.3f);
        survivorData.setArmLength(0.85f + (float)Math.random() * 0.3f);
        survivorData.setLegLength(0.85f + (float)Math.random() * 0.3f);
        // The setters above bypass the sliders and labels, so the widgets are rebuilt afterwards
        // to show the new values.
        this.m_232761_();
    }

    private Component getHairLabel(boolean isPt) {
        return Component.m_237113_((isPt ? "Cabelo: " : "Hair: ") + "§b< " + survivorData.getHairStyle().getDisplayName(isPt) + " §b>");
    }

    /**
     * Females always see N/A here, whatever facial hair value is stored.
     */
    private Component getFacialHairLabel(boolean isPt) {
        if (survivorData.getGender() == ArkSurvivorData.Gender.FEMALE) {
            return Component.m_237113_((isPt ? "Barba: " : "Facial Hair: ") + "§8N/A");
        }
        return Component.m_237113_((isPt ? "Barba: " : "Facial Hair: ") + "§b< " + survivorData.getFacialHair().getDisplayName(isPt) + " §b>");
    }

    private Component getHairColorLabel(boolean isPt) {
        return Component.m_237113_((isPt ? "Cor Cabelo: " : "Hair Color: ") + "§b< " + survivorData.getHairColor().getDisplayName(isPt) + " §b>");
    }

    private Component getSkinToneLabel(boolean isPt) {
        return Component.m_237113_((isPt ? "Tom Pele: " : "Skin Tone: ") + "§b< " + survivorData.getSkinTone().getDisplayName(isPt) + " §b>");
    }

    /**
     * Recomputes all six button labels from the current data, including the check mark on the
     * selected gender.
     */
    private void updateButtonLabels(boolean isPt) {
        btnMale.m_93666_(Component.m_237113_((isPt ? "Homem" : "Male") + (survivorData.getGender() == ArkSurvivorData.Gender.MALE ? " §b✔" : "")));
        btnFemale.m_93666_(Component.m_237113_((isPt ? "Mulher" : "Female") + (survivorData.getGender() == ArkSurvivorData.Gender.FEMALE ? " §b✔" : "")));
        btnHair.m_93666_(getHairLabel(isPt));
        btnFacialHair.m_93666_(getFacialHairLabel(isPt));
        btnHairColor.m_93666_(getHairColorLabel(isPt));
        btnSkinTone.m_93666_(getSkinToneLabel(isPt));
    }

    /**
     * A left click anywhere in the preview box starts rotation and consumes the click, so it does
     * not reach widgets.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && mouseX >= previewBoxX && mouseX <= previewBoxX + previewBoxW &&
            mouseY >= previewBoxY && mouseY <= previewBoxY + previewBoxH) {
            isDragging = true;
            lastMouseX = mouseX;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only a left-button release ends rotation; other buttons leave the drag state as it is.
        if (button == 0) {
            isDragging = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Each horizontal pixel adds 1.5 degrees, so a 60-pixel drag turns the model 90 degrees.
        // Vertical movement is ignored.
        if (isDragging) {
            previewRotation += (float)(mouseX - lastMouseX) * 1.5f;
            lastMouseX = mouseX;
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Draw order matters: background, header, panels and hint come first, then the widgets, then
     * the model last so it appears over everything.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xF5080E14, 0xF803070B);
        
        int headerH = this.f_96544_ < 300 ? 22 : 26;
        graphics.m_280509_(0, 0, this.f_96543_, headerH, 0x90001018);
        graphics.m_280509_(0, headerH - 1, this.f_96543_, headerH, 0xFF00D4FF);
        
        boolean isPt = Minecraft.m_91087_().m_91102_().m_264236_().startsWith("pt");
        String titleText = isPt ? "CRIAR SOBREVIVENTE" : "CREATE SURVIVOR";
        // Centers 9-pixel text vertically in the header; with a header of 26 that gives y = 8.
        graphics.m_280056_(this.f_96547_, "§b◈ §l" + titleText + " §r§b◈", this.leftPanelX, (headerH - 9) / 2, 0x00E5FF, true);

        graphics.m_280509_(this.leftPanelX, this.leftPanelY, this.leftPanelX + this.leftPanelW, this.leftPanelY + this.leftPanelH, 0x60000810);
        graphics.m_280637_(this.leftPanelX, this.leftPanelY, this.leftPanelW, this.leftPanelH, 0x4000D4FF);
        renderArkCorners(graphics, this.leftPanelX, this.leftPanelY, this.leftPanelW, this.leftPanelH);

        if (this.showSectionHeaders) {
            if (this.section1Y > 0) {
                String s1 = isPt ? "── APARÊNCIA ──" : "── APPEARANCE ──";
                graphics.m_280137_(this.f_96547_, "§3" + s1, this.leftPanelX + this.leftPanelW / 2, this.section1Y, 0x00E5FF);
            }
            if (this.section2Y > 0) {
                String s2 = isPt ? "── PROPORÇÕES ──" : "── MORPHOLOGY ──";
                graphics.m_280137_(this.f_96547_, "§3" + s2, this.leftPanelX + this.leftPanelW / 2, this.section2Y, 0x00E5FF);
            }
        }

        graphics.m_280509_(this.previewBoxX, this.previewBoxY, this.previewBoxX + this.previewBoxW, this.previewBoxY + this.previewBoxH, 0x40020A10);
        graphics.m_280637_(this.previewBoxX, this.previewBoxY, this.previewBoxW, this.previewBoxH, 0x5000E5FF);
        renderArkCorners(graphics, this.previewBoxX, this.previewBoxY, this.previewBoxW, this.previewBoxH);
        
        String dragHint = isPt ? "§8[Arraste com o mouse para girar 360°]" : "§8[Click and drag to rotate 360°]";
        // The hint sits just above the bottom edge of the box, and the model's feet are placed a
        // few pixels higher so the two don't overlap.
        int hintY = this.previewBoxY + this.previewBoxH - (this.f_96544_ < 320 ? 12 : 15);
        graphics.m_280137_(this.f_96547_, dragHint, this.previewBoxX + this.previewBoxW / 2, hintY, 0x88AAAAAA);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int previewCenterX = this.previewBoxX + this.previewBoxW / 2;
        int previewBottomY = this.previewBoxY + this.previewBoxH - (this.f_96544_ < 320 ? 20 : 28);
        renderSurvivorPreview(graphics, previewCenterX, previewBottomY, mouseX, mouseY);
    }

    /**
     * Draws 2-pixel-thick L brackets at all four corners. The arm length is capped at 10 and at a
     * quarter of the smaller side, so a 30-wide box gets 7.
     */
    private void renderArkCorners(GuiGraphics graphics, int x, int y, int w, int h) {
        int cornerLen = Math.min(10, Math.min(w / 4, h / 4));
        int c = 0xFF00E5FF;
        graphics.m_280509_(x, y, x + cornerLen, y + 2, c);
        graphics.m_280509_(x, y, x + 2, y + cornerLen, c);
        
        graphics.m_280509_(x + w - cornerLen, y, x + w, y + 2, c);
        graphics.m_280509_(x + w - 2, y, x + w, y + cornerLen, c);
        
        graphics.m_280509_(x, y + h - 2, x + cornerLen, y + h, c);
        graphics.m_280509_(x, y + h - cornerLen, x + 2, y + h, c);
        
        graphics.m_280509_(x + w - cornerLen, y + h - 2, x + w, y + h, c);
        graphics.m_280509_(x + w - 2, y + h - cornerLen, x + w, y + h, c);
    }

    /**
     * Scales the model to fit the box in both height and width, then draws the body, hair, facial
     * hair and implant in nested pose pushes. Without a model or bounds it falls back to drawing
     * the player entity.
     */
    private void renderSurvivorPreview(GuiGraphics graphics, int centerX, int bottomY, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // These two lines run every frame. While the screen is open the cache holds the data being
        // edited, with the implant flag set; the previous entry returns on close unless created.
        survivorData.setHasImplant(true);
        ArkSurvivorData.CLIENT_CACHE.put(mc.f_91074_.m_20148_(), survivorData);

        GltfModelHandle survivorModel = ArkSurvivorRenderer.getBodyModel(survivorData.getGender(), survivorData.getSkinTone());
        boolean renderedGltf = false;

        // Example: box height 356 gives usable 306 and base unit 306/1.4 ≈ 218.6; with height and
        // legs at 1.0 the scale stays 218.6.
        float usableHeight = this.previewBoxH - (this.f_96544_ < 320 ? 36 : 50);
        float baseScaleUnit = usableHeight / 1.4f;
        
        float heightMult = survivorData.getHeight() * (0.85f + 0.15f * survivorData.getLegLength());
        float baseScale = baseScaleUnit * heightMult;

        // The height cap assumes 0.825 model units below the neck plus a head scaled by head size:
        // 1.075 units at size 1.0 limits the scale to 306×0.98/1.075 ≈ 279.
        float totalUnitHeight = 0.825f + 0.25f * survivorData.getHeadSize();
        float maxAllowedHeightScale = (usableHeight * 0.98f) / totalUnitHeight;
        baseScale = Math.min(baseScale, maxAllowedHeightScale);

        // The width cap uses the same build and arm stretch as the X scale below. The divisor is
        // floored at 0.2 so tiny builds cannot blow up the scale.
        float totalUnitWidth = 0.72f * survivorData.getBuild() * (0.85f + 0.15f * survivorData.getArmLength());
        float maxAllowedWidthScale = (this.previewBoxW - 24) / Math.max(0.2f, totalUnitWidth);
        baseScale = Math.min(baseScale, maxAllowedWidthScale);

        if (survivorModel != null) {
            Optional<GltfBounds> bounds = GltfApi.bounds(survivorModel);
            if (bounds.isPresent()) {
                PoseStack pose = graphics.m_280168_();
                pose.m_85836_();
                
                // The translation puts the model origin at the feet point; Z 120 lifts it in front
                // of the panels drawn earlier.
                pose.m_85837_(centerX, bottomY, 120.0);
                
                float buildX = survivorData.getBuild() * (0.85f + 0.15f * survivorData.getArmLength());
                float buildZ = survivorData.getBuild();
                // The negative Y scale flips the model upright in GUI space, where Y grows
                // downward. Build widens X by arm length and deepens Z.
                pose.m_85841_(baseScale * buildX, -baseScale, baseScale * buildZ);
                pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180.0f + previewRotation)));

                // The arms sway by ±0.08 radians on a sine of period π seconds, mirrored between
                // the two sides, on top of a fixed ±0.22 outward tilt.
                float tSec = (System.currentTimeMillis() % 60000L) / 1000.0f;
                float armSway = (float) Math.sin(tSec * 2.0f) * 0.08f;
                GltfNodeRotationOffsets previewOffsets = new GltfNodeRotationOffsets()
                        .set("left_arm", new Quaternionf().rotationXYZ(armSway, 0.0f, -0.22f))
                        .set("right_arm", new Quaternionf().rotationXYZ(-armSway, 0.0f, 0.22f));
                // The same options, including the sway offsets, are passed to both the body and
                // the hair render.
                GltfRenderOptions options = GltfRenderOptions.DEFAULT.withNodeRotationOffsets(previewOffsets);

                GltfApi.renderBuffered(survivorModel, new GltfRenderContext(
                        pose, graphics.m_280091_(), 15728880, OverlayTexture.f_118083_, options
                ));

                // Renderiza o Modelo de Cabelo
                GltfModelHandle hairModel = ArkSurvivorRenderer.getHairModel(survivorData.getGender(), survivorData.getHairStyle());
                if (hairModel != null) {
                    Optional<GltfBounds> hairBounds = GltfApi.bounds(hairModel);
                    if (hairBounds.isPresent()) {
                        // Dividing by buildX and buildZ cancels the body's X and Z stretch, so
                        // hair scales only by head size.
                        pose.m_85836_();
                        pose.m_252880_(0.0f, 0.825f, 0.0f); // Y do pescoço
                        float hs = survivorData.getHeadSize();
                        pose.m_85841_(hs / buildX, hs, hs / buildZ);
                        
                        GltfApi.renderBuffered(hairModel, new GltfRenderContext(
                                pose, graphics.m_280091_(), 15728880, OverlayTexture.f_118083_, options
                        ));

                        // Facial hair is only drawn for males, inside the hair pose, and is tinted
                        // with the hair color's RGB.
                        if (survivorData.getGender() == ArkSurvivorData.Gender.MALE && 
                            survivorData.getFacialHair() != ArkSurvivorData.FacialHair.NONE) {
                            ArkSurvivorRenderer.renderFacialHairMesh(pose, graphics.m_280091_(), 15728880, survivorData.getFacialHair(), survivorData.getHairColor().rgb);
                        }
                        pose.m_85849_();
                    }
                }

                // The implant is placed at a fixed model-space point with a -32 degree roll and a
                // 0.018 scale, inside its own push/pop.
                pose.m_85836_();
                pose.m_252880_(0.235f, 0.505f, 0.022f);
                pose.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(-32.0)));
                pose.m_85841_(0.018f, 0.018f, 0.018f); 
                ArkSurvivorRenderer.renderImplantDiamond(pose, graphics.m_280091_(), 15728880);
                pose.m_85849_();

                // Ends the buffered batch before the outer pose is popped, so the batched model
                // geometry is drawn with this screen's transforms.
                graphics.m_280091_().m_109911_();
                pose.m_85849_();

                renderedGltf = true;
            }
        }

        if (!renderedGltf) {
            // The fallback uses a simpler scale: usable height 306 at height 1.0 gives 306/2.3 ≈
            // 133.
            int modelScale = (int)((usableHeight / 2.3f) * survivorData.getHeight());
            Quaternionf rotation1 = new Quaternionf().rotationXYZ(0, (float)Math.toRadians(180.0f + previewRotation), (float)Math.PI);
            Quaternionf rotation2 = new Quaternionf().rotationXYZ(0, 0, 0);
            // Any exception from the entity draw is swallowed, so the screen keeps rendering
            // without a preview.
            try {
                InventoryScreen.m_280432_(graphics, centerX, bottomY - 4, modelScale, rotation1, rotation2, mc.f_91074_);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Unless creation happened, this undoes the per-frame cache writes by restoring the entry
     * saved at construction, or removing the key when there was none.
     */
    @Override
    public void m_7861_() {
        super.m_7861_();
        if (!created && cacheOwner != null) {
            if (previousCacheEntry != null) {
                ArkSurvivorData.CLIENT_CACHE.put(cacheOwner, previousCacheEntry);
            } else {
                ArkSurvivorData.CLIENT_CACHE.remove(cacheOwner);
            }
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Slider that keeps a 0..1 value and delegates both its label and its effect to lambdas, so
     * one class serves all five proportions.
     */
    private static class ArkSlider extends AbstractSliderButton {
        private final Consumer<Double> onApply;
        private final Function<Double, Component> messageProvider;

        public ArkSlider(int x, int y, int width, int height, double value, 
                         Function<Double, Component> messageProvider, 
                         Consumer<Double> onApply) {
            // The label is computed from the starting value before the slider exists, so it is
            // right from the first frame.
            super(x, y, width, height, messageProvider.apply(value), value);
            this.messageProvider = messageProvider;
            this.onApply = onApply;
        }

        @Override
        protected void m_5695_() {
            m_93666_(messageProvider.apply(this.f_93577_));
        }

        @Override
        protected void m_5697_() {
            onApply.accept(this.f_93577_);
        }
    }
}
