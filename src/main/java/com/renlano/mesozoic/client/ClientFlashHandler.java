package com.renlano.mesozoic.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public class ClientFlashHandler {

    // Variável estática que controla o brilho (0.0 = transparente, 1.0 = branco total)
    public static float flashAlpha = 0.0f;

    /**
     * Fading happens once per frame, after the hotbar, not per game tick, so fade time follows the
     * frame rate. At 0.02 per frame, a full flash takes 50 frames to clear.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;
        // Só desenha se houver um flash ativo
        if (flashAlpha > 0) {
            Minecraft mc = Minecraft.m_91087_();
            Player player = mc.f_91074_;
            if (player == null) return;

            GuiGraphics graphics = event.getGuiGraphics();
            int width = event.getWindow().m_85445_();
            int height = event.getWindow().m_85446_();

            // Habilita transparência (Blend)
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            // Cria a cor Branca com a opacidade atual (Alpha)
            // 0xFFFFFF são as cores (Branco), flashAlpha é a transparência
            int alphaInt = (int) (flashAlpha * 255.0F);
            // Puts the alpha in the top byte: flashAlpha 0.7 gives 178, which is 0xB2FFFFFF.
            int color = (alphaInt << 24) | 0xFFFFFF;

            // Desenha um retângulo cobrindo toda a tela
            graphics.m_280509_(0, 0, width, height, color);

            // Desabilita transparência
            RenderSystem.disableBlend();

            // Faz o brilho sumir gradualmente (efeito de decaimento)
            flashAlpha -= 0.02f; // Velocidade com que a visão volta (ajuste aqui)
            if (flashAlpha < 0) flashAlpha = 0;
        }
    }

    /**
     * Squared distances: 256 is 16 blocks and 64 is 8 blocks. Within 8 blocks the flash is full,
     * and from 8 to 16 it is 0.7. A new flash always overwrites the current one, even when weaker.
     */
    public static void triggerFlash(Entity grenade) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;

        if (player == null) return;

        // Calcula a distância até a granada
        double distSqr = player.m_20280_(grenade);

        // Se estiver muito longe (>= 16 blocos), ignora
        if (distSqr < 256.0) {
            // Tem linha de visão?
            if (player.m_142582_(grenade)) {
                // Quanto mais perto, mais forte o flash
                float intensity = distSqr < 64.0 ? 1.0f : 0.7f;
                flashAlpha = intensity;
            }
        }
    }
}
