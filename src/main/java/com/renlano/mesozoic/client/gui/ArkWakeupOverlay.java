package com.renlano.mesozoic.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Sobreposição cinematográfica de despertar que roda nos primeiros 6 segundos,
 * estilo ARK: Survival Evolved.
 */
public class ArkWakeupOverlay {

    /**
     * Countdown in ticks. The overlay draws only while this is positive, and clientTick lowers it
     * by one per call. It is static, so every caller shares one animation.
     */
    private static int wakeupTimer = 0;
    private static final int MAX_DURATION = 120; // 6 segundos a 20 TPS
    private static String currentZone = "WEST ZONE 2";
    private static String currentSubTitle = "The Island — Dia 1";

    /**
     * Calling this again mid-animation restarts the timer at full length. The sound plays only
     * when both client fields are non-null; otherwise the overlay still runs silently.
     */
    public static void startWakeup(String zone, String subTitle) {
        wakeupTimer = MAX_DURATION;
        currentZone = zone;
        currentSubTitle = subTitle;
        
        // Toca o som de despertar na posição do jogador
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91073_ != null) {
            mc.f_91073_.m_5594_(
                mc.f_91074_,
                mc.f_91074_.m_20183_(),
                SoundEvents.f_215762_,
                SoundSource.PLAYERS,
                1.0f, 0.8f
            );
        }
    }

    public static final IGuiOverlay HUD_WAKEUP = (gui, graphics, partialTick, screenWidth, screenHeight) -> {
        if (wakeupTimer <= 0) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Runs from 0 at the start toward 1 at the end; for example, a timer of 60 of 120 gives
        // 0.5.
        float progress = 1.0F - ((float) wakeupTimer / MAX_DURATION);
        
        // Curva de animação: 
        // 0% - 40%: Olhos se abrindo (barras pretas se afastando)
        // 0% - 20%: Texto aparecendo; 20% - 75%: Texto visível
        // 75% - 100%: Fade out do texto
        float eyeOpenProgress = Math.min(1.0F, progress / 0.4F);
        // Sine easing opens fast and slows at the end: at progress 0.2 the linear 0.5 becomes
        // about 0.707.
        eyeOpenProgress = (float) Math.sin(eyeOpenProgress * Math.PI / 2.0); // Suaviza a abertura

        // 1. Desenha as barras pretas (efeito de abertura ocular ARK)
        int lidHeight = (int) ((screenHeight / 2) * (1.0F - eyeOpenProgress));
        // For example, screen height 240 and open 0.707 give 120 × 0.293 ≈ 35 px bars. From
        // progress 0.4 on, the height is 0 and no bars are drawn.
        if (lidHeight > 0) {
            graphics.m_280509_(0, 0, screenWidth, lidHeight, 0xFF000000);
            // The bottom bar mirrors the top one, so both lids close toward the middle.
            graphics.m_280509_(0, screenHeight - lidHeight, screenWidth, screenHeight, 0xFF000000);
        }

        float textAlpha = 0.0F;
        if (progress < 0.2F) {
            textAlpha = (progress / 0.2F);
        } else if (progress < 0.75F) {
            textAlpha = 1.0F;
        } else {
            textAlpha = 1.0F - ((progress - 0.75F) / 0.25F);
        }
        // The clamp keeps alphaInt within 0..255 so the shift into the top byte cannot spill or go
        // negative.
        textAlpha = Math.max(0.0F, Math.min(1.0F, textAlpha));

        // Skips near-invisible text (alphaInt below about 5). The font renderer draws colors with
        // a tiny alpha byte as fully opaque.
        if (textAlpha > 0.02F) {
            int alphaInt = (int) (textAlpha * 255);
            int colorTitle = (alphaInt << 24) | 0xFFFFFF;
            int colorSub = (alphaInt << 24) | 0x00E5FF; // Ciano neon

            // 2. Desenha o título central estilo ARK: West Zone 2
            int centerY = screenHeight / 2 - 25;
            
            // Zona principal (grande)
            graphics.m_280168_().m_85836_();
            float scale = 2.4F;
            graphics.m_280168_().m_85841_(scale, scale, 1.0f);
            // Coordinates are divided by the scale because the pose is scaled: width 480 gives 480
            // / 2.4 / 2 = 100, which lands at 240 on screen.
            int scaledX = (int) ((screenWidth / scale) / 2.0F);
            int scaledY = (int) (centerY / scale);
            graphics.m_280137_(mc.f_91062_, currentZone, scaledX, scaledY, colorTitle);
            // Popping here keeps the title scale from compounding with the subtitle scale.
            graphics.m_280168_().m_85849_();

            // Sub-título (Ilha e Dia)
            graphics.m_280168_().m_85836_();
            float subScale = 1.2F;
            graphics.m_280168_().m_85841_(subScale, subScale, 1.0f);
            int subX = (int) ((screenWidth / subScale) / 2.0F);
            // 30 px below the title, measured in screen space before scaling.
            int subY = (int) ((centerY + 30) / subScale);
            graphics.m_280137_(mc.f_91062_, currentSubTitle, subX, subY, colorSub);
            graphics.m_280168_().m_85849_();

            // 3. Textos micro estilo terminal no canto inferior
            if (progress < 0.6F) {
                // Fades from 220 to 0 over the first 60%; at progress 0.3 it is 110.
                int implantAlpha = (int) (Math.min(1.0F, 1.0F - (progress / 0.6F)) * 220);
                int impColor = (implantAlpha << 24) | 0x00FFCC;
                if (implantAlpha >= 4) graphics.m_280488_(mc.f_91062_, "§b◈ IMPLANTE DE ESPÉCIME INICIALIZADO", 15, screenHeight - 20, impColor);
            }
        }
    };

    /**
     * Must run once per client tick for the 120-tick, 6-second timing to hold. It never drops
     * below 0.
     */
    public static void clientTick() {
        if (wakeupTimer > 0) {
            wakeupTimer--;
        }
    }
}
