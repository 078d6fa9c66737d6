/*
 * Drives the mod's HUD overlays through a ClientSide built for a server player and checks the
 * drawn text. Each test sets up client state such as held items, the crosshair target, vehicle
 * seats or armour, or syncs it from the server, then asserts on drawHud or a single named overlay.
 * Expected strings are built from the same values the code under test reads, such as fuel, energy,
 * vitals and part integrity, so the checks follow those values rather than fixed numbers.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.ark.survival.ArkVitals;
import com.renlano.mesozoic.entity.vehicle.FieldUTVEntity;
import com.renlano.mesozoic.item.PortableRadioItem;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.server.Play;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The mod's HUD panels as the client draws them from what it knows. */
class HudOverlaysTest {

    @Test
    void aScannerInHandShowsTheTelemetryOfTheMachineUnderTheCrosshair() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Engineer");
        try (ClientSide client = new ClientSide(player)) {
            BlockPos cube = client.player.m_20183_().m_7918_(2, 0, 0);
            client.level.m_7731_(cube, ModBlocks.ENERGY_CUBE.get().m_49966_(), 3);
            // The crosshair target is set by hand to the cube's centre, so the HUD sees the
            // machine as aimed at without any mouse movement.
            client.mc.f_91077_ = new BlockHitResult(Vec3.m_82512_(cube), Direction.WEST, cube, false);
            // The first check shows the telemetry is tied to the scanner, not only to the aimed
            // block.
            assertFalse(client.drawHud().contains("§b[CUBO DE ALTA TENSÃO FE]"), "not without the scanner");

            client.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HANDHELD_SCANNER.get()));
            String hud = client.drawHud();
            assertTrue(hud.contains("§b[CUBO DE ALTA TENSÃO FE]"), hud);
        } finally {
            // The finally clears the hit result on the instance returned by the static accessor,
            // so a cube aimed at here does not leak into later tests.
            net.minecraft.client.Minecraft.m_91087_().f_91077_ = null;
        }
    }

    @Test
    void aFrameDrawsTheRadiosAndTheAimedRiflesLinesOnce() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Sniper");
        try (ClientSide client = new ClientSide(player)) {
            ItemStack radio = new ItemStack(ModItems.PORTABLE_RADIO.get());
            // The radio is switched on at channel 7 and set transmitting, which the HUD prints
            // zero-padded as "CH 007".
            PortableRadioItem.setRadioState(radio, true, 7);
            PortableRadioItem.setTransmitting(radio, true);
            client.player.m_21008_(InteractionHand.OFF_HAND, radio);
            client.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TRANQUILIZER_RIFLE_ITEM.get()));
            client.player.m_150109_().m_36054_(new ItemStack(ModItems.TRANQUILIZER_DART_ITEM.get(), 3));
            ModItems.TRANQUILIZER_RIFLE_ITEM.get().m_7203_(client.level, client.player, InteractionHand.MAIN_HAND);
            // Six ticks let the rifle's aim take effect before the frame is drawn.
            client.tick(6);

            List<String> hud = List.of(client.drawHud().split("\n"));
            // Counting exact lines, rather than using contains, catches a panel that is drawn
            // twice in one frame.
            assertEquals(1, Collections.frequency(hud, "TX  CH 007"), String.join("|", hud));
            assertEquals(1, Collections.frequency(hud, "DARTS 3"), String.join("|", hud));
        }
    }

    @Test
    void theArkPanelShowsTheSurvivorsLevelDayTemperatureAndThirstAsTheServerSyncsThem() {
        ServerLevel ark = Play.arkLevel();
        Play.ground(ark, 0, 0, 8);
        ServerPlayer player = TestWorld.player(ark, "Castaway");
        player.m_6021_(0.5, 64, 0.5);
        ArkSurvivorData data = ArkSurvivorData.get(player);
        data.setHasImplant(true);
        // The implant flag is written back with set, because the HUD panel is only shown for a
        // survivor who has one.
        ArkSurvivorData.set(player, data);
        try (ClientSide client = new ClientSide(player)) {
            ArkEvents.syncSurvivorToClient(player);
            // Eighty server ticks let the vitals change, which the thirst below 100 check
            // confirms, so the panel shows synced values rather than defaults.
            TestWorld.tick(80);
            // The client level's time is copied from the ark level so the client's view matches
            // the server's clock.
            client.level.m_104637_(ark.m_46467_());

            String hud = ClientSide.drawOverlay("ark_status_hud");
            float thirst = ArkVitals.raw(player).m_128457_("Thirst");
            float ambient = ArkVitals.raw(player).m_128457_("Ambient");
            assertTrue(thirst < 100.0F);
            assertTrue(hud.contains("§aLvl " + data.getSurvivorLevel()), hud);
            // Ambient and thirst are rounded as the panel rounds them: a thirst of 97.6 shows as
            // "💧98%".
            assertTrue(hud.contains(Math.round(ambient) + "°C §8• §b💧" + Math.round(thirst) + "%"), hud);
        }
    }

    @Test
    void theVehiclePanelShowsItsDriverTheGearFuelAndEngineButNotAPassenger() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Driver");
        try (ClientSide client = new ClientSide(player)) {
            FieldUTVEntity utv = ModEntities.FIELD_UTV.get().m_20615_(client.level);
            utv.m_6034_(client.player.m_20185_(), client.player.m_20186_(), client.player.m_20189_());
            client.level.m_7967_(utv);
            client.player.m_20329_(utv);

            String hud = ClientSide.drawOverlay("utv_hud");
            assertTrue(hud.contains("ENGINE OFF"), hud);
            // Fuel is shown as a truncated percentage of 1000: for example, fuel 756 gives (int)
            // 75.6, which is "Fuel: 75%".
            assertTrue(hud.contains("Fuel: " + (int) (utv.fuel() / 1000.0 * 100.0) + "%"), hud);
            assertTrue(hud.contains("KM/H"), hud);

            net.minecraft.client.player.LocalPlayer driver = new net.minecraft.client.player.LocalPlayer(client.level,
                    new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "Chauffeur"), client.connection);
            // The client player dismounts and the other player mounts first, so when the client
            // player boards again it rides only as the second passenger.
            client.player.m_8127_();
            driver.m_20329_(utv);
            client.player.m_20329_(utv);
            // A passenger gets no vehicle panel at all, so the overlay draws an empty string.
            assertEquals("", ClientSide.drawOverlay("utv_hud"));
        }
    }

    @Test
    void theSuitPanelFlagsThePartTheLastHitStruckWithItsIntegrityAndTheEnergy() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Bruiser");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SUPER_SOLDIER_SUIT.get()));
        ModItems.SUPER_SOLDIER_SUIT.get().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        ItemStack suit = player.m_6844_(EquipmentSlot.CHEST);
        // Zeroing f_19802_ before the 6-point hit makes sure the damage lands and records a struck
        // part.
        player.f_19802_ = 0;
        player.m_6469_(player.m_269291_().m_269064_(), 6.0F);
        // getLastHitPart is asked with the current game time and a window of 35, so the hit just
        // dealt is still counted as the last one.
        SuperSoldierSuitItem.BodyPart hit = SuperSoldierSuitItem.getLastHitPart(suit, player.m_9236_().m_46467_(), 35);
        try (ClientSide client = new ClientSide(player)) {
            // The client player gets its own stack built from the damaged suit, so the overlay
            // reads the server's hit and integrity data from client-side equipment.
            client.player.m_8061_(EquipmentSlot.CHEST, suit.m_41777_());

            String hud = ClientSide.drawOverlay("suit_damage_hud");
            String label = Map.of(SuperSoldierSuitItem.BodyPart.HEAD, "CAB", SuperSoldierSuitItem.BodyPart.TORSO, "TOR",
                    SuperSoldierSuitItem.BodyPart.LEFT_ARM, "B.E", SuperSoldierSuitItem.BodyPart.RIGHT_ARM, "B.D",
                    SuperSoldierSuitItem.BodyPart.LEFT_LEG, "P.E", SuperSoldierSuitItem.BodyPart.RIGHT_LEG, "P.D").get(hit);
            // The struck part is flagged by a trailing "!" after its integrity, for example
            // "TOR:94%!".
            assertTrue(hud.contains(label + ":" + (int) SuperSoldierSuitItem.getPartIntegrity(suit, hit) + "%!"), hud);
            // Energy is multiplied before it is divided so that integer division keeps the
            // percentage: 45000 * 100 / 100000 is 45.
            assertTrue(hud.contains("FE: " + SuperSoldierSuitItem.getEnergy(suit) * 100 / 100000 + "%"), hud);
        }
    }
}
