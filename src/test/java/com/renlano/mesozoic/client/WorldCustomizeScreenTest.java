/*
 * Checks that the create world screen's Mesozoic button opens the customisation screen and that
 * its two option buttons change the values. Saving must return to the same create screen and
 * persist the choices. The static settings are put aside first, then written back and saved in
 * finally, so later tests and the stored settings are left as they were.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.gui.ArkWorldCustomizeScreen;
import com.renlano.mesozoic.worldgen.ArkWorldCustomizeSettings;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.server.level.ServerPlayer;

/** The world creation screen's Mesozoic button and the customisation screen it opens. */
class WorldCustomizeScreenTest {

    @Test
    void theCreateWorldScreenOpensTheCustomisationWhoseChoicesAreSavedOnReturn() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Worldsmith");
        int terrain = ArkWorldCustomizeSettings.terrainStyle;
        int grace = ArkWorldCustomizeSettings.beginnerGraceMinutes;
        try (ClientSide client = new ClientSide(player)) {
            // Known starting values make the results of the presses predictable.
            ArkWorldCustomizeSettings.terrainStyle = 0;
            ArkWorldCustomizeSettings.beginnerGraceMinutes = 15;
            CreateWorldScreen create = new CreateWorldScreen(null);
            client.mc.m_91152_(create);
            client.press("§6⚙ Personalizar Mesozoic");
            assertInstanceOf(ArkWorldCustomizeScreen.class, client.mc.f_91080_);

            // One press each moves the terrain style from 0 to 1, shown as Equilibrado, and the
            // grace time from 15 to 30 minutes, as the assertions below expect.
            client.press("Relevo do Mundo: ");
            client.press("Proteção p/ Jogador Iniciante: ");
            client.widget("Relevo do Mundo: §eEquilibrado");
            client.press("§a✔ Salvar e Concluir");
            assertSame(create, client.mc.f_91080_);

            // The field is overwritten before load, so the assertion proves that load read the
            // saved 1 back rather than finding the value still in memory.
            ArkWorldCustomizeSettings.terrainStyle = 2;
            ArkWorldCustomizeSettings.load();
            assertEquals(1, ArkWorldCustomizeSettings.terrainStyle);
            assertEquals(30, ArkWorldCustomizeSettings.beginnerGraceMinutes);
        } finally {
            ArkWorldCustomizeSettings.terrainStyle = terrain;
            ArkWorldCustomizeSettings.beginnerGraceMinutes = grace;
            ArkWorldCustomizeSettings.save();
        }
    }
}
