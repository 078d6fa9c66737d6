/*
 * Draws the EVA equipment screen and handles its input: a textured panel centred in the window, a
 * tab hanging off the panel's left edge, and a preview of the local player. The background, render
 * and click methods each recompute the tab's position from the same centring formula, so all three
 * must change together. A click on the tab replaces this screen with the standard player inventory
 * screen.
 */
package com.renlano.mesozoic.space.suit.equipment;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class EvaEquipmentScreen extends AbstractContainerScreen<EvaEquipmentMenu> {

    private static final ResourceLocation GUI_TEXTURE = new ResourceLocation("mesozoic", "textures/gui/eva_equipment.png");
    private static final ResourceLocation TAB_ICON = new ResourceLocation("mesozoic", "textures/gui/tab_eva_icon.png");

    public EvaEquipmentScreen(EvaEquipmentMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // f_97726_ and f_97727_ act as the panel's width and height: every centring sum below
        // subtracts them, and the panel texture is drawn at that size. The other four superclass
        // fields get fixed values.
        this.f_97726_ = 200;
        this.f_97727_ = 184;
        this.f_97731_ = 89;
        this.f_97730_ = 19;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Centres the panel in the window. For example, with a window 480 wide, (480 - 200) / 2
        // puts the left edge at x = 140.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        graphics.m_280218_(GUI_TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);
        
        // Draw the left-side tab that returns to the vanilla inventory
        int tabX = x - 26;
        int tabY = y + 8;
        boolean tabHovered = mouseX >= tabX && mouseX <= tabX + 26 && mouseY >= tabY && mouseY <= tabY + 28;
        graphics.m_280163_(TAB_ICON, tabX, tabY, 0.0F, 0.0F, 26, 28, 28, 32);

        // Draw the player entity preview, following the mouse
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // The look offsets are measured from a point 50 pixels above the preview anchor at (x
            // + 33, y + 84), so the figure turns according to where the mouse is relative to that
            // point.
            InventoryScreen.m_274545_(graphics, x + 33, y + 84, 32, (float) (x + 33) - mouseX, (float) (y + 84 - 50) - mouseY, this.f_96541_.f_91074_);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters here: one call runs before the superclass draws its contents, one runs
        // after it, and the tab hint is drawn last so it lands on top.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);

        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        int tabX = x - 26;
        int tabY = y + 8;

        // These are the same inclusive bounds as the click test, so the hint shows exactly where a
        // click would switch screens.
        if (mouseX >= tabX && mouseX <= tabX + 26 && mouseY >= tabY && mouseY <= tabY + 28) {
            graphics.m_280557_(this.f_96547_, Component.m_237113_("§7Voltar ao Inventário Normal (Vanilla)"), mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        int tabX = x - 26;
        int tabY = y + 8;

        // The button is not checked, so any mouse button on the tab counts. With a local player
        // present, the click is consumed by returning true; otherwise it falls through to the
        // superclass.
        if (mouseX >= tabX && mouseX <= tabX + 26 && mouseY >= tabY && mouseY <= tabY + 28) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.m_91152_(new InventoryScreen(this.f_96541_.f_91074_));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
