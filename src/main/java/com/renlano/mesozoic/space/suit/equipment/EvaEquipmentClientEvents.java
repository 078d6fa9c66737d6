/*
 * Wires client-only input to the EVA equipment menu and the solar system map. Each time the
 * vanilla survival inventory screen initialises, a tab button is attached just left of it.
 * Clicking that tab, like pressing the H binding, sends a packet so the server opens the equipment
 * menu. The N binding opens the map screen directly on the client with no packet. Both key
 * mappings are public fields, and the key handler polls them after every key event.
 */
package com.renlano.mesozoic.space.suit.equipment;

import com.mojang.blaze3d.platform.InputConstants;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.OpenEvaEquipmentPacket;
import com.renlano.mesozoic.space.celestial.map.SolarSystemMapScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Eventos client-side da aba de equipamentos EVA.
 * Adiciona o botão da aba à esquerda do inventário de sobrevivência
 * e trata as teclas que abrem o equipamento EVA e o mapa do sistema solar.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public class EvaEquipmentClientEvents {

    /**
     * This texture is sampled at its top-left 26x28 area, within a declared 28x32 texture size.
     */
    private static final ResourceLocation TAB_ICON = new ResourceLocation(
        "mesozoic", "textures/gui/tab_eva_icon.png"
    );

    /**
     * The default binding is H, in the mod's own key category; players can rebind it.
     */
    public static final KeyMapping KEY_OPEN_EVA_EQUIPMENT = new KeyMapping(
        "key.mesozoic.open_eva_equipment",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_H,
        "key.categories.mesozoic"
    );

    public static final KeyMapping KEY_OPEN_SOLAR_MAP = new KeyMapping(
        "key.mesozoic.open_solar_map",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_N,
        "key.categories.mesozoic"
    );

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Apenas no Inventário de Sobrevivência nativo
        if (event.getScreen() instanceof InventoryScreen screen) {
            // The tab sits 27 pixels left of the inventory's edge. With a gui left of 100, it
            // spans x 73 to 98, leaving a one-pixel gap, and starts 8 pixels below the top.
            int left = screen.getGuiLeft();
            int top = screen.getGuiTop();

            // Posiciona o botão lateral na esquerda do inventário de sobrevivência
            int btnX = left - 27;
            int btnY = top + 8;

            // A hover offset of 0 draws the same texture region whether hovered or not. The click
            // only sends a request, leaving the server to open and sync the menu.
            ImageButton tabButton = new ImageButton(btnX, btnY, 26, 28, 0, 0, 0, TAB_ICON, 28, 32, (b) -> {
                MesozoicNetwork.CHANNEL.sendToServer(new OpenEvaEquipmentPacket());
            }, Component.m_237115_("gui.mesozoic.eva_equipment_tab")) {
                @Override
                public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                    // The button is drawn first so the tooltip paints on top of it.
                    super.m_87963_(graphics, mouseX, mouseY, partialTick);
                    // Tooltip da aba com o mouse em cima ou com foco
                    if (this.m_198029_()) {
                        graphics.m_280557_(Minecraft.m_91087_().f_91062_, 
                            Component.m_237113_("§b◈ Traje Espacial & Suporte de Vida (EVA) — §7Acessar os 7 Slots de Equipamento"), 
                            mouseX, mouseY);
                    }
                }
            };

            // Adding it through the event puts the button in the screen's widget list, so it is
            // drawn and receives clicks. It is rebuilt each time the screen initialises, including
            // on resize.
            event.addListener(tabButton);
        }
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Both keys pass the same guard before acting. They differ only in that equipment is
        // opened through the server while the map is opened locally.
        if (KEY_OPEN_EVA_EQUIPMENT.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91080_ == null) {
                MesozoicNetwork.CHANNEL.sendToServer(new OpenEvaEquipmentPacket());
            }
        }

        if (KEY_OPEN_SOLAR_MAP.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91080_ == null) {
                // The map needs no server data here, so it is shown immediately on the client.
                mc.m_91152_(new SolarSystemMapScreen());
            }
        }
    }
}
