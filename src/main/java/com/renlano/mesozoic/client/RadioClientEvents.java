/*
 * Two Forge client event handlers tie the radio into the UI. One adds a pause-screen button that
 * opens RadioAudioSettingsScreen with the pause screen as its parent. The other draws a HUD block
 * after the hotbar overlay. While the held radio is transmitting, that block shows the local
 * player's head and the microphone level from RadioAudioSettings. Otherwise, while
 * RadioSignalState is active, it shows the last speaker's head and signal strength, along with the
 * radio's channel.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.client.screen.RadioAudioSettingsScreen;
import com.renlano.mesozoic.item.PortableRadioItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side radio GUI entry: Esc menu, microphone meter, and HUD overlay with
 * the speaker's player head beside a signal indicator.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RadioClientEvents {
    private RadioClientEvents() {}

    @SubscribeEvent
    public static void onPauseScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof PauseScreen)) return;
        // Placed 160 pixels from the screen's right edge at y 8, 152 wide and 20 high, which
        // leaves an 8-pixel right margin.
        Button button = Button.m_253074_(Component.m_237113_("Radio / Microphone"), pressed ->
                        Minecraft.m_91087_().m_91152_(new RadioAudioSettingsScreen(event.getScreen())))
                .m_252987_(event.getScreen().f_96543_ - 160, 8, 152, 20)
                .m_253136_();
        event.addListener(button);
    }

    @SubscribeEvent
    public static void onRenderHud(RenderGuiOverlayEvent.Post event) {
        // Ignores every overlay except the hotbar, so the block is drawn once instead of after
        // each overlay.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) return;
        LocalPlayer player = minecraft.f_91074_;
        ItemStack radio = PortableRadioItem.findRadio(player);
        // Nothing is drawn when no radio is found for the player.
        if (radio.m_41619_()) return;
        GuiGraphics graphics = event.getGuiGraphics();
        int x = 12;
        int y = 12;
        // Transmitting takes priority over any received signal. The channel is zero-padded, so
        // channel 7 shows as "TX  CH 007".
        if (PortableRadioItem.isTransmitting(radio)) {
            ResourceLocation skin = player.m_108560_();
            drawPlayerHead(graphics, skin, x, y);
            float signal = RadioAudioSettings.inputLevel();
            // Bars start 31 pixels right of the head's left edge, past the 24-pixel head, on a
            // baseline 22 pixels down. The label sits below at 29.
            drawSignalBars(graphics, signal, x + 31, y + 22);
            graphics.m_280056_(minecraft.f_91062_, String.format("TX  CH %03d", PortableRadioItem.getFrequency(radio)), x, y + 29, 0x55FF55, true);
            return;
        }
        if (!RadioSignalState.active()) return;
        // Starts from the local player's skin and swaps in the speaker's skin only when that
        // player is present in the client level, so an absent speaker still gets a head.
        ResourceLocation skin = player.m_108560_();
        if (minecraft.f_91073_ != null && RadioSignalState.speaker != null) {
            Player speaker = minecraft.f_91073_.m_46003_(RadioSignalState.speaker);
            if (speaker instanceof AbstractClientPlayer remote) {
                skin = remote.m_108560_();
            }
        }
        drawPlayerHead(graphics, skin, x, y);
        // Clamped here because RadioSignalState accepts any float.
        float signal = Math.max(0.0f, Math.min(1.0f, RadioSignalState.signal));
        drawSignalBars(graphics, signal, x + 31, y + 22);
        String name = RadioSignalState.name == null || RadioSignalState.name.isBlank() ? "Unknown" : RadioSignalState.name;
        graphics.m_280056_(minecraft.f_91062_, name + "  CH " + String.format("%03d", PortableRadioItem.getFrequency(radio)), x, y + 29, 0xFFFFFF, true);
    }

    /**
     * Draws the 8 by 8 area at u 8, v 8 of the 64 by 64 skin, stretched to 24 by 24, then the area
     * at u 40 over it. These are the face and hat layer of the standard skin layout.
     */
    private static void drawPlayerHead(GuiGraphics graphics, ResourceLocation skin, int x, int y) {
        graphics.m_280411_(skin, x, y, 24, 24, 8.0f, 8.0f, 8, 8, 64, 64);
        graphics.m_280411_(skin, x, y, 24, 24, 40.0f, 8.0f, 8, 8, 64, 64);
    }

    /**
     * Five bars, each 3 pixels wide on a 5-pixel pitch, with heights rising by 3 from 4 to 16 on a
     * shared baseline. Bar i lights when the level reaches (i+1)/5, so 0.5 lights the first two
     * bars and 1.0 lights all five.
     */
    private static void drawSignalBars(GuiGraphics graphics, float signal, int x, int baselineY) {
        float clamped = Math.max(0.0f, Math.min(1.0f, signal));
        for (int i = 0; i < 5; i++) {
            int height = 4 + i * 3;
            float threshold = (i + 1) / 5.0f;
            int color = clamped >= threshold ? 0xFF55FF55 : 0xFF444444;
            graphics.m_280509_(x + i * 5, baselineY - height, x + 3 + i * 5, baselineY, color);
        }
    }
}
