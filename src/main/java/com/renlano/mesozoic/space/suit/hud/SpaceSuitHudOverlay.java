/*
 * Defines one overlay that draws a telemetry box in the top-left corner of the screen. It shows
 * the current body and its gravity, the sampled atmosphere and gas mix, the worn suit with its
 * oxygen time, the active weather, and a row for a ridden rocket or rover. Every value is read
 * fresh on each frame, and the overlay holds no state of its own.
 */
package com.renlano.mesozoic.space.suit.hud;

import com.renlano.mesozoic.space.atmosphere.grid.AtmosphericVolumeGrid;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.rocket.entity.ModularRocketEntity;
import com.renlano.mesozoic.space.rover.PlanetaryRoverEntity;
import com.renlano.mesozoic.space.station.biodome.BiodomeGravityControllerBlock;
import com.renlano.mesozoic.space.suit.tier.PlanetaryEvaSuitItem;
import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;
import com.renlano.mesozoic.space.weather.PlanetaryWeatherManager;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public final class SpaceSuitHudOverlay {

    private SpaceSuitHudOverlay() {}

    public static final IGuiOverlay HUD_SPACE_TELEMETRY = (gui, graphics, partialTick, width, height) -> {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Returns early when the f_92062_ options flag is set; the next line also returns whenever
        // f_91080_ is non-null.
        if (player == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) return;
        if (mc.f_91080_ != null) return;

        SolarBodyProfile profile = SolarSystemDimensions.profileFor(mc.f_91073_);
        PlanetarySuitTier suit = PlanetaryEvaSuitItem.getEquippedFullSuitTier(player);
        ModularRocketEntity rocket = player.m_20202_() instanceof ModularRocketEntity r ? r : null;
        PlanetaryRoverEntity rover = player.m_20202_() instanceof PlanetaryRoverEntity rv ? rv : null;

        // With no profile, no full suit and no rocket or rover, nothing is drawn, for example on
        // foot without the suit in a dimension that has no profile.
        if (profile == null && suit == null && rocket == null && rover == null) return;

        int x = 10, y = 10;
        // Rows sit 12 pixels apart starting at y = 10. The extra 16 pixels make room for the
        // vehicle row at y + 60.
        int boxH = (rocket != null || rover != null) ? 84 : 68;

        graphics.m_280509_(x - 4, y - 4, x + 248, y + boxH, 0xB009121C);
        // The outline covers the same rectangle as the fill: 252 wide from x = 6, and boxH + 4
        // tall from y = 6.
        graphics.m_280637_(x - 4, y - 4, 252, boxH + 4, 0xFF00D4FF);

        boolean inBiodome = BiodomeGravityControllerBlock.isInsideBiodomeField(mc.f_91073_, player.m_20183_());
        String bodyLabel = profile != null ? profile.ptName : "Terra (Overworld)";
        // Inside a biodome field, gravity shows as 1.0 G whatever the body. With no profile, both
        // the label and the 1.0 G fall back to the overworld values.
        float gravG = inBiodome ? 1.0F : (profile != null ? profile.gravityG : 1.0F);
        graphics.m_280056_(mc.f_91062_, String.format("§b◈ [TELEMETRIA AEROESPACIAL] §f%s §7(%.2fG)", bodyLabel, gravG), x, y, 0xFFFFFF, true);

        AtmosphericVolumeGrid.LocalAtmosphereState atm = AtmosphericVolumeGrid.sample(mc.f_91073_, player.m_20183_());
        // Dividing the pressure by 100 gives bar, so 101.3 kPa shows as 1.01 bar.
        graphics.m_280056_(mc.f_91062_, String.format("§7Pressão: §e%.1f kPa (%.2f bar) §8| §7Temp: §b%.0f°C §8| §7Rad: §d%.1f Sv/h", 
                atm.pressureKpa(), atm.pressureKpa() / 100.0F, atm.temperatureCelsius(), atm.radiationSvPerHour()), x, y + 12, 0xFFFFFF, true);

        // Only one zone tag is shown, chosen in priority order: biodome, then sealed room, then
        // aerostat zone, then none.
        String zoneTag = inBiodome ? "§a[DOMO JURÁSSICO 1G]" : (atm.sealedHabitat() ? "§a[SALA SELADA]" : (atm.aerostatCloudZone() ? "§e[AERÓSTATO 1 BAR]" : ""));
        graphics.m_280056_(mc.f_91062_, String.format("§7Gases: §aO2 %.1f%% §8| §cCO2 %.1f%% §8| §bN2 %.1f%% %s",
                atm.oxygenPercent(), atm.co2Percent(), atm.nitrogenPercent(), zoneTag), x, y + 24, 0xFFFFFF, true);

        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        // Dividing oxygen ticks by 1200 (20 ticks a second times 60) gives whole minutes rounded
        // down, so 2399 ticks shows as 1 min. Only the chest stack is read, so any other chest
        // item shows 0.
        int o2Mins = (chest.m_41720_() instanceof PlanetaryEvaSuitItem) ? PlanetaryEvaSuitItem.getOxygenTicks(chest) / 1200 : 0;
        String suitLabel = suit != null ? suit.ptName : "Sem Traje EVA";
        graphics.m_280056_(mc.f_91062_, String.format("§7Traje: §e%s §8| §aO2: %d min §8| §b[Tecla N] Mapa 3D", suitLabel, o2Mins), x, y + 36, 0xFFFFFF, true);

        PlanetaryWeatherManager.CataclysmType weather = PlanetaryWeatherManager.getActiveWeather(mc.f_91073_);
        String weatherStr = weather == PlanetaryWeatherManager.CataclysmType.CLEAR ? "§a☀ Clima Orbital Estável" : "§c⚠ " + weather.ptTitle;
        graphics.m_280056_(mc.f_91062_, weatherStr, x, y + 48, 0xFFFFFF, true);

        // Only one vehicle row is drawn, checking rocket before rover, and it fills the space the
        // taller box reserved.
        if (rocket != null) {
            graphics.m_280056_(mc.f_91062_, String.format("§6🚀 Estágio %d/3 §8| §fComb.: §e%.0f kg §8| §fMax-Q: §b%.1f kPa §8| §fCasco: §c%.0f°C",
                    rocket.getCurrentStage(), rocket.getFuelKg(), rocket.getDynamicPressureMaxQ(), rocket.getSkinTempCelsius()), x, y + 60, 0xFFFFFF, true);
        } else if (rover != null) {
            graphics.m_280056_(mc.f_91062_, String.format("§b🚙 Rover 6x6 Pressurizado §8| §aBateria RTG: %.0f%% §8| §eBroca: %s",
                    rover.getBatteryPercent(), rover.isDrillActive() ? "§aATIVA" : "§cOFF"), x, y + 60, 0xFFFFFF, true);
        }
    };
}
