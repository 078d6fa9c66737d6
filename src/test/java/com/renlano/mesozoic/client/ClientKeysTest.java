/*
 * Drives the mod's key mappings through a ClientSide that mirrors one server player, and checks
 * what each key does on the server. Keys reach the handlers in two ways: pressKey clicks a mapping
 * and posts Forge's key event, while hold sets the held state and posts a press or a release. The
 * server player and the client's local player carry separate stacks, so each test gives the client
 * its own stack built from the server one. It then asserts on the server stack, the network
 * channel's sent messages or the open screen. The channel log and SuitPowerScreen.selected outlive
 * a test, so tests clear or set them first.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.gui.MesoPilotScreen;
import com.renlano.mesozoic.entity.vehicle.DriveMode;
import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;
import com.renlano.mesozoic.entity.sentinel.IsotopeRifleProjectile;
import com.renlano.mesozoic.item.JetpackItem;
import com.renlano.mesozoic.item.PortableRadioItem;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.network.M4IFirePacket;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.suit.SuitPower;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.core.BlockPos;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

/** The mod's keys on the client, as the key handler and the client tick read them. */
class ClientKeysTest {

    /**
     * Unlike pressKey this does not count a click; it posts action 1 on press and 0 on release, so
     * handlers that react to the key being let go also see the release.
     */
    private static void hold(KeyMapping key, boolean down) {
        key.setDown(down);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key.getKey().m_84873_(), 0, down ? 1 : 0, 0));
    }

    /** A player standing on stone at the origin of a fresh level. */
    private static ServerPlayer standing(String name) {
        // Lays a 9 by 9 floor at y 63, from -4 to 4 on both axes, so a player placed at y 64
        // stands on it.
        ServerLevel level = TestWorld.level();
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        ServerPlayer player = TestWorld.player(level, name);
        // The middle of the block above the floor's centre.
        player.m_6021_(0.5, 64, 0.5);
        return player;
    }

    /** A standing player who put the suit on by using it. */
    private static ServerPlayer suited(String name, net.minecraft.world.item.Item suit) {
        ServerPlayer player = standing(name);
        // The suit goes in the main hand first, because the use below acts on that hand; later
        // tests read the suit back from the chest slot, so using it must move it there.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(suit));
        suit.m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        return player;
    }

    @Test
    void theJetpackKeyCyclesTheWornJetpacksMode() {
        // Only a change of mode is asserted, so the test holds whichever mode comes after the
        // first one.
        ServerPlayer player = standing("Rocketeer");
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.JETPACK.get()));
        JetpackItem.Mode before = JetpackItem.mode(player.m_6844_(EquipmentSlot.CHEST));
        TestWorld.tick(10);
        try (ClientSide client = new ClientSide(player)) {
            ClientSide.pressKey(MesozoicKeyMappings.JETPACK_MODE_KEY);
        }
        assertNotEquals(before, JetpackItem.mode(player.m_6844_(EquipmentSlot.CHEST)));
    }

    @Test
    void theReloadKeyReloadsAHeldRifleAndAPressWithoutOneIsNotKeptForLater() {
        ServerPlayer player = standing("Marksman");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ISOTOPE_ASSAULT_RIFLE.get()));
        player.m_150109_().m_36054_(new ItemStack(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get(), 30));
        try (ClientSide client = new ClientSide(player)) {
            // Clears the log so that only packets sent by the presses below are counted.
            MesozoicNetwork.CHANNEL.clearSentMessages();
            // The fresh local player holds nothing yet, so this reload press finds no rifle on the
            // client.
            ClientSide.pressKey(MesozoicKeyMappings.RELOAD_KEY);
            client.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ISOTOPE_ASSAULT_RIFLE.get()));
            // Another key press makes the handler run again now that a rifle is held; the earlier
            // reload click must not fire then.
            ClientSide.pressKey(MesozoicKeyMappings.JETPACK_MODE_KEY);
            assertTrue(MesozoicNetwork.CHANNEL.sentMessages().stream().noneMatch(s -> s.message() instanceof M4IFirePacket),
                    "a reload pressed with empty hands is not sent once a rifle is held");

            ClientSide.pressKey(MesozoicKeyMappings.RELOAD_KEY);
        }
        // Only the second press reloads: 30 cartridges less one magazine's worth must remain in
        // reserve.
        assertEquals(30 - IsotopeAssaultRifleItem.MAGAZINE, IsotopeAssaultRifleItem.reserveAmmoCount(player));
    }

    @Test
    void theAttackKeyFiresALoadedRifleAndWithAnEmptyMagazineAsksForAReload() {
        ServerPlayer player = standing("Rifleman");
        // A rifle with no Rounds tag stands for an empty magazine.
        ItemStack empty = new ItemStack(ModItems.ISOTOPE_ASSAULT_RIFLE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, empty);
        player.m_150109_().m_36054_(new ItemStack(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get(), 30));
        try (ClientSide client = new ClientSide(player)) {
            client.player.m_21008_(InteractionHand.MAIN_HAND, empty.m_41777_());
            InputEvent.InteractionKeyMappingTriggered attack = attack(client);
            // A cancelled event means the vanilla swing does not happen.
            assertTrue(attack.isCanceled(), "no swing with the rifle");
            // The reserve drops by one magazine, which shows the empty rifle's attack asked the
            // server for a reload.
            assertEquals(30 - IsotopeAssaultRifleItem.MAGAZINE, IsotopeAssaultRifleItem.reserveAmmoCount(player));

            ItemStack loaded = new ItemStack(ModItems.ISOTOPE_ASSAULT_RIFLE.get());
            // A full magazine, so a single shot leaves MAGAZINE - 1 rounds on the server stack.
            loaded.m_41784_().m_128405_("Rounds", IsotopeAssaultRifleItem.MAGAZINE);
            player.m_21008_(InteractionHand.MAIN_HAND, loaded);
            client.player.m_21008_(InteractionHand.MAIN_HAND, loaded.m_41777_());
            attack(client);
            assertEquals(IsotopeAssaultRifleItem.MAGAZINE - 1, IsotopeAssaultRifleItem.rounds(loaded));
        }
        // Exactly one projectile lies within 16 blocks of the player, because the first attack,
        // made with an empty magazine, fired nothing.
        assertEquals(1, player.m_9236_().m_45976_(IsotopeRifleProjectile.class, player.m_20191_().m_82400_(16)).size());
    }

    @Test
    void aPressOfTheAttackKeyFiresTheRifleOnceInItsTick() {
        ServerPlayer player = standing("Sharpshooter");
        ItemStack loaded = new ItemStack(ModItems.ISOTOPE_ASSAULT_RIFLE.get());
        loaded.m_41784_().m_128405_("Rounds", IsotopeAssaultRifleItem.MAGAZINE);
        player.m_21008_(InteractionHand.MAIN_HAND, loaded);
        try (ClientSide client = new ClientSide(player)) {
            client.player.m_21008_(InteractionHand.MAIN_HAND, loaded.m_41777_());
            MesozoicNetwork.CHANNEL.clearSentMessages();
            // The attack key stays held through the event and one client tick; a single fire
            // packet means the tick does not fire a second time for the same press.
            client.mc.f_91066_.f_92096_.setDown(true);
            attack(client);
            client.tick(1);
            client.mc.f_91066_.f_92096_.setDown(false);
        }
        assertEquals(1, MesozoicNetwork.CHANNEL.sentMessages().stream().filter(s -> s.message() instanceof M4IFirePacket).count());
    }

    private static InputEvent.InteractionKeyMappingTriggered attack(ClientSide client) {
        InputEvent.InteractionKeyMappingTriggered attack = new InputEvent.InteractionKeyMappingTriggered(0,
                client.mc.f_91066_.f_92096_, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(attack);
        return attack;
    }

    @Test
    void theTalkKeyTransmitsOnAPoweredRadioWhileHeldAndTheHudShowsIt() {
        ServerPlayer player = standing("Operator");
        ItemStack radio = new ItemStack(ModItems.PORTABLE_RADIO.get());
        // A powered radio on channel 145.
        PortableRadioItem.setRadioState(radio, true, 145);
        player.m_21008_(InteractionHand.MAIN_HAND, radio);
        try (ClientSide client = new ClientSide(player)) {
            ItemStack own = radio.m_41777_();
            client.player.m_21008_(InteractionHand.MAIN_HAND, own);

            hold(MesozoicKeyMappings.RADIO_PTT_KEY, true);
            assertTrue(PortableRadioItem.isTransmitting(radio));
            String hud = client.drawHud();
            // The channel is padded to three digits, so 145 shows as "TX  CH 145" and 7 would show
            // as "TX  CH 007".
            assertTrue(hud.contains(String.format("TX  CH %03d", PortableRadioItem.getFrequency(own))), hud);

            // Releasing the key must stop transmitting on both the server stack and the client's
            // own stack.
            hold(MesozoicKeyMappings.RADIO_PTT_KEY, false);
            assertFalse(PortableRadioItem.isTransmitting(radio));
            assertFalse(PortableRadioItem.isTransmitting(own));
        }
    }

    @Test
    void theMesoPilotKeyOpensTheModePanelForTheExplorersDriverWhichSetsTheMode() {
        ServerPlayer player = standing("Driver");
        // On the server the player rides the explorer; the client's local player is not yet riding
        // anything.
        MesozoicVehicleEntity explorer = (MesozoicVehicleEntity) ModEntities.MESOZOIC_PARK_EXPLORER.get().m_20615_(player.m_9236_());
        explorer.m_6034_(0.5, 64, 0.5);
        player.m_9236_().m_7967_(explorer);
        player.m_20329_(explorer);
        try (ClientSide client = new ClientSide(player)) {
            ClientSide.pressKey(MesozoicKeyMappings.MESOPILOT_KEY);
            // The client player rides nothing yet, so the key opens no screen.
            assertNull(client.mc.f_91080_, "not while walking");

            // The client copy shares the explorer's id, so a mode sent for it reaches the server's
            // explorer.
            MesozoicVehicleEntity seen = client.mirror(explorer);
            client.player.m_20329_(seen);
            ClientSide.pressKey(MesozoicKeyMappings.MESOPILOT_KEY);
            assertInstanceOf(MesoPilotScreen.class, client.mc.f_91080_);

            client.press("Automático");
            assertNull(client.mc.f_91080_);
        }
        // The mode is read from the server entity, so the panel's choice must have reached the
        // server.
        assertEquals(DriveMode.AUTOMATIC, explorer.driveMode());
    }

    @Test
    void theSuitsFlightKeyTakesOffOnlyInTheSuit() {
        ServerPlayer player = suited("Aviator", ModItems.SUPER_SOLDIER_SUIT.get());
        ItemStack suit = player.m_6844_(EquipmentSlot.CHEST);
        try (ClientSide client = new ClientSide(player)) {
            ClientSide.pressKey(SuperSoldierKeybinds.TOGGLE_FLIGHT_KEY);
            // The client's chest slot is still empty, so the key sends nothing.
            assertFalse(SuperSoldierSuitItem.isFlightActive(suit), "the client wears no suit yet");

            client.player.m_8061_(EquipmentSlot.CHEST, suit.m_41777_());
            ClientSide.pressKey(SuperSoldierKeybinds.TOGGLE_FLIGHT_KEY);
        }
        assertTrue(SuperSoldierSuitItem.isFlightActive(suit));
    }

    @Test
    void thePowersKeyOpensThePanelWhoseChoiceIsFiredBySuitOnTheServer() {
        ServerPlayer player = suited("Trooper", ModItems.SUPER_SOLDIER_SUIT.get());
        ItemStack suit = player.m_6844_(EquipmentSlot.CHEST);
        int energy = SuperSoldierSuitItem.getEnergy(suit);
        try (ClientSide client = new ClientSide(player)) {
            client.player.m_8061_(EquipmentSlot.CHEST, suit.m_41777_());
            // The key is only clicked here; the panel opens during the client tick that follows.
            SuitPowerClient.MENU.click();
            client.tick(1);
            assertInstanceOf(SuitPowerScreen.class, client.mc.f_91080_);
            // Buttons are matched by their text; a "Unifeixe" button would mean the panel offers
            // the iron mark's powers to the wrong suit.
            assertTrue(client.mc.f_91080_.m_6702_().stream().noneMatch(w -> w.m_6035_().getString().equals("Unifeixe")),
                    "the iron mark's own powers are not offered for this suit");

            // Choosing Fortificar and then Ativar must close the panel and fire the power.
            client.press("Fortificar");
            client.press("Ativar");
            assertNull(client.mc.f_91080_);
        }
        // Firing costs the power's energy and stores a cooldown end later than the current game
        // time under the Cooldown_FORTIFY tag.
        assertEquals(energy - SuitPower.FORTIFY.energy, SuperSoldierSuitItem.getEnergy(suit));
        assertTrue(suit.m_41784_().m_128454_("Cooldown_FORTIFY") > player.m_9236_().m_46467_());
    }

    @Test
    void theActivateKeyFiresTheIronMarksSelectedPowerOnTheServer() {
        ServerPlayer player = suited("Ironclad", ModItems.IRON_CHRONO_MARK_SUIT.get());
        try (ClientSide client = new ClientSide(player)) {
            client.player.m_8061_(EquipmentSlot.CHEST, player.m_6844_(EquipmentSlot.CHEST).m_41777_());
            // The selection is a static field, so setting it here skips the panel and also carries
            // over to later code that reads it.
            SuitPowerScreen.selected = SuitPower.UNIBEAM;
            SuitPowerClient.ACTIVATE.click();
            client.tick(1);
        }
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41784_().m_128454_("Cooldown_UNIBEAM") > player.m_9236_().m_46467_());
    }

    @Test
    void leaningWithARifleTiltsTheViewAndTheSharedDropKeyDropsNothing() {
        ServerPlayer player = standing("Scout");
        try (ClientSide client = new ClientSide(player)) {
            client.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TRANQUILIZER_RIFLE_ITEM.get()));
            MesozoicKeyMappings.LEAN_LEFT_KEY.setDown(true);
            // The drop key is clicked while the lean key is held; the two keys share the same
            // input.
            client.mc.f_91066_.f_92094_.click();
            client.tick(10);
            MesozoicKeyMappings.LEAN_LEFT_KEY.setDown(false);

            // No click left to consume means the lean took the drop key's press during those
            // ticks, so no item is dropped.
            assertFalse(client.mc.f_91066_.f_92094_.m_90859_(), "the drop key's press was taken by the lean");
            // Starts from zero pitch, yaw and roll, so any roll found afterwards comes from the
            // lean.
            ViewportEvent.ComputeCameraAngles view = new ViewportEvent.ComputeCameraAngles(new Camera(), 1.0, 0.0F, 0.0F, 0.0F);
            MinecraftForge.EVENT_BUS.post(view);
            // Ten ticks of leaning must tilt the view by more than 9 degrees.
            assertTrue(view.getRoll() > 9.0F, "roll " + view.getRoll());
            client.tick(30);
        }
    }
}
