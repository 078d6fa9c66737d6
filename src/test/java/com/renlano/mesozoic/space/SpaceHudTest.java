/*
 * Tests render the space telemetry overlay into a TextCapture, which collects the drawn strings,
 * and search that text. Client state such as worn items, vehicle and options is set on the
 * ClientSide player before each draw. The jetpack test posts a hotbar Post overlay event instead,
 * because that panel is drawn after the hotbar and not by the telemetry overlay.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.ClientSide;
import com.renlano.mesozoic.client.TextCapture;
import com.renlano.mesozoic.item.JetpackItem;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.rover.PlanetaryRoverEntity;
import com.renlano.mesozoic.space.suit.hud.SpaceSuitHudOverlay;
import com.renlano.mesozoic.space.weather.PlanetaryWeatherManager;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

/** The space telemetry HUD as the client draws it. */
class SpaceHudTest {

    private static String draw() {
        TextCapture g = new TextCapture();
        // The overlay is drawn on an 854×480 screen with partial tick 0, and all the captured text
        // is returned joined together.
        SpaceSuitHudOverlay.HUD_SPACE_TELEMETRY.render(new ForgeGui(), g, 0.0F, 854, 480);
        return g.all();
    }

    @Test
    void theHudReadsTheBodyAtmosphereSuitOxygenAndWeather() {
        ServerLevel mars = SpaceLevels.body(SolarBodyProfile.MARS);
        ServerPlayer player = TestWorld.player(mars, "hud");
        // The storm is forced before the client opens, and the finally block restores CLEAR so
        // that later tests using the Mars level don't see it.
        PlanetaryWeatherManager.forceWeather(mars, PlanetaryWeatherManager.CataclysmType.MARS_DUST_STORM, 100);
        try (ClientSide client = new ClientSide(player)) {
            ItemStack chest = new ItemStack(ModItems.EVA_MARK1_CHESTPLATE.get());
            client.player.m_8061_(EquipmentSlot.CHEST, chest);
            // 1200 × 7 + 5 = 8405 oxygen ticks appear as "O2: 7 min": whole minutes of 1200 ticks
            // each, with the 5 leftover ticks dropped.
            chest.m_41784_().m_128405_("EvaOxygenTicks", 1200 * 7 + 5);

            String hud = draw();

            assertTrue(hud.contains(SolarBodyProfile.MARS.ptName + " §7(0.38G)"), hud);
            assertTrue(hud.contains("0.6 kPa (0.01 bar)"), hud);
            assertTrue(hud.contains("Sem Traje EVA §8| §aO2: 7 min"), hud);
            assertTrue(hud.contains(PlanetaryWeatherManager.CataclysmType.MARS_DUST_STORM.ptTitle), hud);
        } finally {
            PlanetaryWeatherManager.forceWeather(mars, PlanetaryWeatherManager.CataclysmType.CLEAR, 0);
        }
    }

    @Test
    void aRoverDriverSeesTheRoverLineAndNothingIsDrawnAtHomeOrWithTheHudHidden() {
        ServerLevel home = TestWorld.level();
        ServerPlayer player = TestWorld.player(home, "home");
        try (ClientSide client = new ClientSide(player)) {
            // At home, not riding anything, the overlay draws nothing.
            assertEquals("", draw());

            PlanetaryRoverEntity rover = ModEntities.PLANETARY_ROVER.get().m_20615_(client.mc.f_91073_);
            client.player.m_20329_(rover);
            assertTrue(draw().contains("Bateria RTG: 100%"));

            // The options flag is cleared again before the assertion, so a failure doesn't leave
            // the HUD hidden for later tests.
            client.mc.f_91066_.f_92062_ = true;
            String hidden = draw();
            client.mc.f_91066_.f_92062_ = false;
            assertEquals("", hidden);
        }
    }

    @Test
    void afterTheHotbarTheJetpackPanelShowsItsModeAndHydrogen() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "flyer");
        try (ClientSide client = new ClientSide(player)) {
            ItemStack jetpack = new ItemStack(ModItems.JETPACK.get());
            // 12000 mB of the 24000 maximum shown in the expected line.
            jetpack.m_41784_().m_128405_("JetpackHydrogen", 12000);
            client.player.m_8061_(EquipmentSlot.CHEST, jetpack);
            TextCapture g = new TextCapture();

            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(client.mc.m_91268_(), g, 0.0F,
                    VanillaGuiOverlay.HOTBAR.type()));

            assertTrue(g.lines.contains("Jetpack | " + JetpackItem.mode(jetpack).name()), g.all());
            assertTrue(g.lines.contains("H2: 12000 / 24000 mB"), g.all());
        }
    }
}
