/*
 * Draws the suit's heads-up display once per frame after the hotbar overlay, and only while the
 * player's chest slot holds a SuperSoldierSuitItem. Two static fields time how long the suit has
 * been worn. That elapsed time fades every element in over the first second and unlocks the panels
 * in stages: crosshair after 400 ms, energy and altitude after 600, flight state and speed after
 * 800, and the target readout after 1000. While the renderer's enter progress is below 1,
 * renderSuitEntryVisorAnimation draws a shutter, a scan line and a status box. Blending is
 * switched on before drawing and off again on both paths that leave after it.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public class SuitHudOverlay {

    /**
     * Wall-clock time of the last unequipped-to-equipped transition; every stage threshold is
     * measured from it.
     */
    private static long equipTime = 0;
    /**
     * Cleared on unequip, so the next equip restarts the whole staged reveal.
     */
    private static boolean wasEquipped = false;

    private static final int CYAN = 0x00FFFF;
    private static final int LIGHT_BLUE = 0xADD8E6;
    private static final int WHITE = 0xFFFFFF;
    private static final int WARNING = 0xFF4444;

    @SubscribeEvent
    public static void onRenderHud(RenderGuiOverlayEvent.Post event) {
        // The Post event fires once for each overlay, so filtering on the hotbar stops the HUD
        // being drawn several times per frame.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;

        if (player == null || mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;

        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        boolean isEquipped = chest.m_41720_() instanceof SuperSoldierSuitItem;

        // Tracking state
        if (isEquipped && !wasEquipped) {
            equipTime = System.currentTimeMillis();
            wasEquipped = true;
        } else if (!isEquipped) {
            wasEquipped = false;
            return;
        }

        GuiGraphics gui = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int width = event.getWindow().m_85445_();
        int height = event.getWindow().m_85446_();
        float enterProgress = SuperSoldierSuitRenderer.getSuitEnterProgress(player, chest, event.getPartialTick());

        RenderSystem.enableBlend();

        if (enterProgress < 1.0F) {
            renderSuitEntryVisorAnimation(gui, font, width, height, enterProgress);
        }

        // Under 100 ms only the visor animation is drawn, and blending must be turned off before
        // this early return.
        long activeTime = System.currentTimeMillis() - equipTime;
        if (activeTime < 100) { // Delay muito curto para entrada instantânea
            RenderSystem.disableBlend();
            return;
        }

        // Fade ramps linearly over the first second and is ORed into the alpha byte of colors that
        // carry none: at 500 ms it gives 127 << 24 = 0x7F000000. From 1000 ms on it is 255 << 24,
        // a negative int that still sets the full top byte.
        float alpha = Math.min(1.0f, activeTime / 1000f);
        int aColor = (int)(alpha * 255) << 24;

        // 1. CROSSHAIR TECH
        if (activeTime > 400) {
            int cx = width / 2;
            int cy = height / 2;
            // Linhas laterais
            gui.m_280056_(font, "─", cx - 20, cy - 4, CYAN | aColor, false);
            gui.m_280056_(font, "─", cx + 15, cy - 4, CYAN | aColor, false);
            // Cantos superiores
            gui.m_280056_(font, "┌", cx - 12, cy - 12, CYAN | aColor, false);
            gui.m_280056_(font, "┐", cx + 8, cy - 12, CYAN | aColor, false);
            // Cantos inferiores
            gui.m_280056_(font, "└", cx - 12, cy + 5, CYAN | aColor, false);
            gui.m_280056_(font, "┘", cx + 8, cy + 5, CYAN | aColor, false);
        }

        // 2. HUD PRINCIPAL - ENERGIA E ALTITUDE
        if (activeTime > 600) {
            int energy = SuperSoldierSuitItem.getEnergy(chest);

            // Energy is scaled against 100000 and clamped so the bar indices below stay within
            // 0..10.
            float percent = Math.max(0f, Math.min(1f, (float)energy / 100000f));
            int color = (percent < 0.1) ? WARNING : CYAN;

            // Barra de Energia Estilizada
            gui.m_280056_(font, "SUIT ENERGY", 10, 10, WHITE | aColor, false);
            // Filled and empty glyphs always total ten: energy 45000 gives 0.45, four filled, six
            // empty, and the label 45%.
            String bar = "██████████".substring(0, (int)(percent * 10)) + "░░░░░░░░░░".substring(0, 10 - (int)(percent * 10));
            gui.m_280056_(font, bar + " " + (int)(percent * 100) + "%", 10, 20, color | aColor, false);

            // Below 10% the warning is drawn only in the first half of each wall-clock second. In
            // the other half the else branch still matches, so the line alternates between
            // CRITICAL ENERGY and LOW ENERGY rather than going blank.
            if (percent < 0.1 && System.currentTimeMillis() % 1000 < 500) {
                gui.m_280056_(font, "CRITICAL ENERGY", 10, 32, 0xFF4444 | aColor, false);
            } else if (percent < 0.25) {
                gui.m_280056_(font, "LOW ENERGY", 10, 32, 0xFFFFAA | aColor, false);
            }

            // Altitude
            int alt = (int)player.m_20186_();
            gui.m_280056_(font, "ALT", width - 40, 10, LIGHT_BLUE | aColor, false);
            gui.m_280056_(font, alt + " m", width - 40, 20, CYAN | aColor, false);
        }

        // 3. MODO DE VOO E VELOCIDADE
        if (activeTime > 800) {
            boolean flight = SuperSoldierSuitItem.isFlightActive(chest);
            boolean mach = SuperSoldierSuitItem.isMachMode(chest);
            boolean boost = player.getPersistentData().m_128471_("SuitBoost");

            // Mach outranks flight. Within flight, the SuitBoost flag from persistent data
            // outranks the three input flags, and HOVER is the fallback when none is set.
            String state = "OFF";
            if (mach) {
                state = "MACH";
            } else if (flight) {
                if (boost) state = "BOOST";
                else if (mc.f_91074_.f_108618_.f_108572_) state = "ASCEND";
                else if (mc.f_91074_.f_108618_.f_108573_) state = "DESCEND";
                else if (mc.f_91074_.f_108618_.f_108568_) state = "FLIGHT";
                else state = "HOVER";
            }

            gui.m_280056_(font, "FLIGHT: " + state, 10, height - 155, CYAN | aColor, false);

            // Velocidade (km/h aproximado)
            Vec3 delta = player.m_20184_();
            // Only two of the vector's three components enter the magnitude. The factor 20 treats
            // the value as per tick at 20 ticks a second, and 3.6 turns per second into km/h, so
            // 0.5 gives 36 KM/H.
            double speed = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
            int kmh = (int)(speed * 20 * 3.6);
            gui.m_280056_(font, "SPEED", width - 50, height - 30, LIGHT_BLUE | aColor, false);
            gui.m_280056_(font, kmh + " KM/H", width - 50, height - 20, CYAN | aColor, false);
        }

        // 4. SISTEMA DE MIRA AVANÇADO (TARGET HUD)
        if (activeTime > 1000) {
            HitResult hit = mc.f_91077_;
            // The readout needs an entity hit that is a LivingEntity closer than 30.
            if (hit != null && hit.m_6662_() == HitResult.Type.ENTITY) {
                EntityHitResult entityHit = (EntityHitResult) hit;
                if (entityHit.m_82443_() instanceof LivingEntity target) {
                    double dist = player.m_20270_(target);
                    if (dist < 30) {
                        // A maximum of zero or less gives 0. The next line maps NaN or infinity to
                        // 0 and clamps to 0..1, so the bar substrings never get an out-of-range
                        // index.
                        float hpPercent = target.m_21233_() > 0 ? target.m_21223_() / target.m_21233_() : 0;
                        hpPercent = Float.isFinite(hpPercent) ? Math.max(0, Math.min(1, hpPercent)) : 0;
                        
                        String hpBar = "██████████".substring(0, (int)(hpPercent * 10)) + "░░░░░░░░░░".substring(0, 10 - (int)(hpPercent * 10));

                        gui.m_280056_(font, "TARGET: " + target.m_5446_().getString().toUpperCase(), width / 2 + 30, height / 2, WHITE | aColor, false);
                        gui.m_280056_(font, "DIST: " + String.format("%.1f m", dist), width / 2 + 30, height / 2 + 10, LIGHT_BLUE | aColor, false);
                        gui.m_280056_(font, "HP: " + hpBar, width / 2 + 30, height / 2 + 20, CYAN | aColor, false);
                    }
                }
            }
        }

        RenderSystem.disableBlend();
    }

    private static void renderSuitEntryVisorAnimation(GuiGraphics gui, Font font, int width, int height, float enterProgress) {
        // Shutter bars show from 0.25 to 0.78. The phase reaches 1 at 0.70 and is clamped there,
        // so from 0.70 to 0.78 the bars keep the height from phase 1. That phase times pi goes
        // through Mth to give pulse, which scales the bar height by 22 pixels.
        if (enterProgress >= 0.25F && enterProgress < 0.78F) {
            float shutterPhase = Mth.m_14036_((enterProgress - 0.25F) / 0.45F, 0.0F, 1.0F);
            float pulse = Mth.m_14031_(shutterPhase * (float) Math.PI);
            int barH = (int) (pulse * 22.0F);
            if (barH > 0) {
                gui.m_280509_(0, 0, width, barH, 0xCC0B141C);
                gui.m_280509_(0, barH - 2, width, barH, 0xFF4BDCE1);
                gui.m_280509_(0, height - barH, width, height, 0xCC0B141C);
                gui.m_280509_(0, height - barH, width, height - barH + 2, 0xFF4BDCE1);
            }
        }

        if (enterProgress >= 0.62F) {
            // The scan line sweeps from top to bottom over 0.62..1.0. At 0.81 the fraction is 0.5,
            // so the line sits at half the screen height, with a faint 6-pixel band above it. Both
            // rectangles are clamped to the screen.
            float scanFrac = (enterProgress - 0.62F) / 0.38F;
            int scanY = (int) (scanFrac * height);
            gui.m_280509_(0, Math.max(0, scanY - 6), width, Math.min(height, scanY), 0x334BDCE1);
            gui.m_280509_(0, Math.max(0, scanY), width, Math.min(height, scanY + 2), 0xCC55FFFF);
        }

        // The 250-pixel status box is centered and drawn at every progress value.
        int boxW = 250;
        int bx = width / 2 - boxW / 2;
        int by = height / 2 + 34;
        gui.m_280509_(bx - 4, by - 4, bx + boxW + 4, by + 24, 0xCC0D1721);
        gui.m_280509_(bx - 4, by - 4, bx + boxW + 4, by - 3, 0xFF4BDCE1);

        String stageText;
        if (enterProgress < 0.40F) {
            stageText = "§b[EXO-SUIT MK-IV] §fENTRANDO NO CHASSI HIDRÁULICO...";
        } else if (enterProgress < 0.74F) {
            stageText = "§e[EXO-SUIT MK-IV] §fTRAVANDO PLACAS E SELANDO CAPACETE...";
        } else {
            stageText = "§a[EXO-SUIT MK-IV] §bREATOR QUÂNTICO ONLINE // VISOR ATIVO";
        }

        gui.m_280137_(font, stageText, width / 2, by, 0xFFFFFFFF);
        gui.m_280509_(bx, by + 13, bx + boxW, by + 18, 0xFF1F2D38);
        // Fill width is 250 times progress, so 0.5 fills 125 pixels. The color changes at 0.74,
        // the same boundary as the last stage text.
        gui.m_280509_(bx, by + 13, bx + (int) (boxW * enterProgress), by + 18, enterProgress < 0.74F ? 0xFFF4A84C : 0xFF4BDCE1);
    }
}
