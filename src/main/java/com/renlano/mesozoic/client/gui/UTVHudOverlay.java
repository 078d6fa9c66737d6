/*
 * Draws a driving HUD in the bottom-right corner while the local player controls either a
 * FieldUTVEntity or a MesozoicVehicleEntity. The code reads throttle, fuel, health and engine
 * state from whichever type the vehicle is, and takes speed from the entity's motion. Gear text
 * comes from the UTV's gear index, or is derived from throttle and drive mode for the other type.
 * EXPLORER vehicles also get an autopilot panel above the main box.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.entity.vehicle.DriveMode;
import com.renlano.mesozoic.entity.vehicle.FieldUTVEntity;
import com.renlano.mesozoic.entity.vehicle.MesoPilot;
import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.entity.vehicle.VehicleSpec;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class UTVHudOverlay {
    
    public static final IGuiOverlay HUD_VEHICLE = ((gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        
        // Verifica se o jogador está no menu do ESC ou se a tecla F1 está ativada
        if (player == null || mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;
        
        // Verifica se o jogador está conduzindo uma UTV ou um veículo Mesozoico.
        Entity vehicle = player.m_20202_();
        if (!(vehicle instanceof FieldUTVEntity) && !(vehicle instanceof MesozoicVehicleEntity)) return;
        // Passengers see no HUD. Only the entity returned by m_6688_ gets it.
        if (vehicle.m_6688_() != player) return;

        FieldUTVEntity utv = vehicle instanceof FieldUTVEntity f ? f : null;
        // The type check above guarantees that exactly one of these is non-null, so the fleet
        // calls in the fallback branches cannot see null.
        MesozoicVehicleEntity fleet = vehicle instanceof MesozoicVehicleEntity m ? m : null;
        boolean engineRunning = utv != null ? utv.engineOn() : fleet.powered();
        float inputThrottle = utv != null ? utv.throttle() : fleet.throttle();

        // Calcula a velocidade (Minecraft retorna blocos/tick, 20 ticks = 1 segundo)
        double speedBlocksPerSec = vehicle.m_20184_().m_165924_() * 20.0;
        // Blocks per tick times 20 gives blocks per second, and times 3.6 gives km/h. For example,
        // 0.5 per tick gives 10 blocks/s, which is 36 km/h.
        double speedKmh = speedBlocksPerSec * 3.6;
        int displaySpeed = (int) Math.round(speedKmh);
        
        Font font = mc.f_91062_;
        
        // -----------------------------------------
        // VARIÁVEIS DE RENDERIZAÇÃO
        // -----------------------------------------
        String speedText = displaySpeed + " KM/H";
        String[] gears = {"P", "R", "N", "H", "L"};
        // The UTV gear is used as a direct index into gears. The value 2 for other vehicles only
        // takes effect inside UTV-only checks.
        int currentGear = utv != null ? utv.gear() : 2;
        // For other vehicles: a throttle within 0.01 of zero shows N, a negative throttle shows R,
        // automatic mode shows D plus the gear number, and any other mode shows plain D.
        String gearText = utv != null ? gears[currentGear] : (Math.abs(inputThrottle) < 0.01f ? "N" : (inputThrottle < 0.0f ? "R" : fleet.driveMode() == DriveMode.AUTOMATIC ? "D" + fleet.automaticGear() : "D"));
        
        // Combustível
        int fuelPercent = utv != null ? (int) (((utv.fuel() / 1000.0) * 100.0)) : (int) (((fleet.fuel() / 1000.0) * 100.0));
        // Fuel is read as a share of 1000 and clamped. For example, 450 shows 45%, and 1200 shows
        // 100%.
        fuelPercent = Mth.m_14045_(fuelPercent, 0, 100);

        String fuelText = "Fuel: " + fuelPercent + "%";
        
        int startX = screenWidth - 120;
        int startY = screenHeight - 60;

        if (fleet != null && fleet.spec() == VehicleSpec.EXPLORER) {
            guiGraphics.m_280509_(startX - 10, startY - 78, screenWidth - 10, startY - 12, 0xCC101D25);
            guiGraphics.m_280614_(font, Component.m_237115_("mesopilot.mode." + fleet.driveMode().name().toLowerCase(Locale.ROOT)), startX, startY - 45, 0x66DDEE, false);
            // The autopilot target fraction is scaled by 72 km/h, so 0.5 shows 36 km/h.
            guiGraphics.m_280056_(font, "Target: " + Math.round(fleet.pilotTarget() * 72.0f) + " km/h", startX, startY - 70, 0xCCE8ED, false);
            guiGraphics.m_280056_(font, font.m_92834_(fleet.routeName(), 100), startX, startY - 58, 0xCCE8ED, false);
            // The state index is clamped into the enum range, so an out-of-range synced value
            // cannot throw on the array lookup.
            int state = Math.max(0, Math.min(MesoPilot.State.values().length - 1, fleet.pilotState()));
            guiGraphics.m_280614_(font, Component.m_237115_("mesopilot.state." + MesoPilot.State.values()[state].name().toLowerCase(Locale.ROOT)), startX, startY - 32, 0xFFE0A0, false);
        }

        // -----------------------------------------
        // RENDERIZAÇÃO 
        // -----------------------------------------
        
        // Fundo Semi-Transparente
        guiGraphics.m_280509_(startX - 10, startY - 10, screenWidth - 10, screenHeight - 10, 0xAA000000);
        
        // Desenha a Engrenagem (Gear) aumentada
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(startX, startY, 0);
        guiGraphics.m_280168_().m_85841_(2.0f, 2.0f, 2.0f);
        
        // Cor da engrenagem muda seg o status (R = Vermelho, P = Cinza, N = Branco, D = Verde)
        int gearColor = switch (gearText) {
            case "R" -> 0xFF5555; 
            case "P" -> 0xAAAAAA;
            case "N" -> 0xFFFFFF;
            default -> 0x55FF55; 
        };
        
        guiGraphics.m_280056_(font, gearText, 0, 0, gearColor, false);
        guiGraphics.m_280168_().m_85849_();
        
        // 2. SE A ENGINE ESTIVER DESLIGADA
        if (!engineRunning) {
            guiGraphics.m_280056_(font, "ENGINE OFF", startX + 30, startY - 20, 0xFF5555, false);
        }
        
        // Desenha a Velocidade (KM/H)
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(startX + 30, startY, 0);
        guiGraphics.m_280168_().m_85841_(1.5f, 1.5f, 1.5f);
        guiGraphics.m_280056_(font, displaySpeed + "", 0, 0, 0xFFFFFF, false);
        guiGraphics.m_280168_().m_85849_();
        guiGraphics.m_280056_(font, "KM/H", startX + 30, startY + 16, 0xAAAAAA, false);
        
        // Desenha o Combustível
        guiGraphics.m_280056_(font, fuelText, startX, startY + 30, fuelPercent < 20 ? 0xFF5555 : 0xAAAAAA, false);

        // Vehicle health.
        float vh = utv != null ? utv.vehicleHealth() : fleet.health();
        int hpInt = Math.round(vh);
        // The colour is chosen from the rounded value. For example, 59.6 rounds to 60 and shows
        // green.
        int hpColor = hpInt < 25 ? 0xFFFF5555 : (hpInt < 60 ? 0xFFFFCC55 : 0xFF55DD88);
        guiGraphics.m_280614_(font,
                Component.m_237110_("hud.mesozoic.vehicle_health", hpInt),
                startX, startY + 42, hpColor, false);
        
        // 4. SIMULADOR SIMPLES DE RPM (Barra Visual inferior)
        int rpmWidth = (int) (80.0 * ((double) displaySpeed / 50.0)); // Base dummy de 50km/h pra 80% RPM
        if (rpmWidth > 80) rpmWidth = 80;
        
        if (engineRunning) {
            if (inputThrottle == 0.0f && rpmWidth == 0) rpmWidth = 5; // Idle RPM
            // A UTV in P or N ignores speed, and the bar follows the throttle instead. For
            // example, a throttle of 0.5 gives 35 px.
            if (utv != null && (currentGear == 0 || currentGear == 2)) rpmWidth = (int) (Math.abs(inputThrottle) * 60) + 5;
        } else {
            rpmWidth = 0;
        }

        guiGraphics.m_280509_(startX, startY - 5, startX + 100, startY - 2, 0xFF555555); // Trilho do RPM
        guiGraphics.m_280509_(startX, startY - 5, startX + rpmWidth, startY - 2, 0xFF00AAFF); // Preenchimento azul do RPM
    });
}
