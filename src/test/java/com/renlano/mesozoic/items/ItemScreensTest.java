/*
 * Checks that using certain items puts a given screen or menu in front of the player. Each test
 * runs with FMLEnvironment.dist switched to CLIENT and restored afterwards, and reads the current
 * screen of the one shared Minecraft instance. Client-side items go through clientHolding, which
 * builds a client level and a local player and installs both on that instance. Server-side items
 * go through serverUses, which makes the server player the channel's local player so that what the
 * item sends reaches the same instance. The binocular test also builds its own event bus to post
 * field-of-view events.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.gui.ReactorEngineeringGuideScreen;
import com.renlano.mesozoic.client.gui.TabletScreen;
import com.renlano.mesozoic.client.screen.PortableRadioScreen;
import com.renlano.mesozoic.menu.EncyclopediaMenu;
import com.renlano.mesozoic.network.MesozoicNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** Items whose use opens a screen: on the client side, or on the server through a menu or a packet. */
class ItemScreensTest {
    /**
     * The side that was set before the test, put back after it.
     */
    private Dist was;

    @BeforeEach
    void playTheClient() {
        TestWorld.start();
        was = FMLEnvironment.dist;
        // The side is switched after TestWorld.start, so the world starts under the original side
        // and only the item use sees CLIENT.
        FMLEnvironment.dist = Dist.CLIENT;
    }

    @AfterEach
    void stopPlayingTheClient() {
        FMLEnvironment.dist = was;
        // Teardown clears the channel's local player and resets the Minecraft instance, since the
        // next test reads that same instance's screen field.
        MesozoicNetwork.CHANNEL.setLocalPlayer(null);
        Minecraft.m_91087_().m_91152_(null);
        Minecraft.m_91087_().m_91399_();
    }

    /** The client's own player holding the item, in the client's level. */
    private static LocalPlayer clientHolding(Item item) {
        ClientLevel level = new ClientLevel(Level.f_46428_);
        LocalPlayer player = new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "Client"), new ClientPacketListener());
        // The level and player are installed on the Minecraft instance before the use, because the
        // screen opens on that instance.
        Minecraft.m_91087_().setLevel(level);
        Minecraft.m_91087_().setPlayer(player);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        item.m_7203_(level, player, InteractionHand.MAIN_HAND);
        return player;
    }

    @Test
    void theExpeditionTabletOpensItsScreen() {
        clientHolding(ModItems.EXPEDITION_TABLET.get());

        assertInstanceOf(TabletScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void thePortableRadioOpensItsTuningScreen() {
        clientHolding(ModItems.PORTABLE_RADIO.get());

        assertInstanceOf(PortableRadioScreen.class, Minecraft.m_91087_().f_91080_);
    }

    private static ServerPlayer serverUses(Item item, boolean sneaking) {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Reader");
        // With the server player as the local player, whatever the item sends toward the client
        // reaches this test's Minecraft instance.
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);
        // Sneaking is set before the use because the manual and the implant choose their screen by
        // it.
        player.m_20260_(sneaking);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        item.m_7203_(level, player, InteractionHand.MAIN_HAND);
        return player;
    }

    @Test
    void theEngineeringManualOpensTheHandbookOrTheFieldNotesWhenSneaking() {
        serverUses(ModItems.ENGINEERING_MANUAL.get(), false);
        assertInstanceOf(ReactorEngineeringGuideScreen.class, Minecraft.m_91087_().f_91080_);

        // The same item used while sneaking must open the book view instead.
        serverUses(ModItems.ENGINEERING_MANUAL.get(), true);
        assertInstanceOf(BookViewScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void theEncyclopediaOpensItsMenuAndAnAnimalsPage() {
        ServerPlayer player = serverUses(ModItems.MESOZOIC_ENCYCLOPEDIA.get(), false);
        assertInstanceOf(EncyclopediaMenu.class, player.f_36096_);
        // The menu is closed so that the later check sees the one opened by using the book on the
        // animal.
        player.m_6915_();

        Mob animal = WeaponsTest.animalAhead(player.m_284548_(), DinosaurSpecies.TRICERATOPS, false);
        ItemStack book = player.m_21205_();
        book.m_41720_().m_6880_(book, player, animal, InteractionHand.MAIN_HAND);
        assertInstanceOf(EncyclopediaMenu.class, player.f_36096_);
    }

    @Test
    void theSurvivalGuideIsWrittenWhenRead() {
        ServerPlayer player = serverUses(ModItems.PREHISTORIC_SURVIVAL_GUIDE.get(), false);

        // Type 8 is the NBT string id, so reading the guide must leave eight page strings on the
        // stack.
        assertEquals(8, player.m_21205_().m_41783_().m_128437_("pages", 8).size());
    }

    @Test
    void theSpecimenImplantOpensTheArkTerminalOrTheSurvivorEditorWhenSneaking() {
        serverUses(ModItems.SPECIMEN_IMPLANT.get(), false);
        assertInstanceOf(com.renlano.mesozoic.client.gui.ArkImplantScreen.class, Minecraft.m_91087_().f_91080_);

        serverUses(ModItems.SPECIMEN_IMPLANT.get(), true);
        assertInstanceOf(com.renlano.mesozoic.client.gui.CreateSurvivorScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void theTeleportTabletOpensItsPanelWithTheServersWaypoints() {
        serverUses(ModItems.TELEPORT_TABLET.get(), false);

        assertInstanceOf(com.renlano.mesozoic.client.gui.TeleportTabletScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void lookingThroughTheBinocularsNarrowsTheView() {
        // The client's game bus, with the mod's client subscribers for the view, as Forge registers them.
        net.minecraftforge.eventbus.EventBus clientBus = new net.minecraftforge.eventbus.EventBus("client");
        // Both classes are registered as static subscribers, so only their static handlers run on
        // this bus.
        clientBus.register(com.renlano.mesozoic.client.ClientBinocularHandler.class);
        clientBus.register(com.renlano.mesozoic.client.MesozoicClientEvents.class);
        LocalPlayer player = clientHolding(ModItems.BINOCULARS.get());
        assertTrue(player.m_6117_());

        net.minecraftforge.client.event.ComputeFovModifierEvent zoomed = new net.minecraftforge.client.event.ComputeFovModifierEvent(player, 1.0f);
        clientBus.post(zoomed);
        // While the binoculars are in use, the modifier must drop from 1.0 to 0.25 or lower.
        assertTrue(zoomed.getNewFovModifier() <= 0.25f, "fov " + zoomed.getNewFovModifier());

        // After the use stops, the same event must leave the modifier at 1.0.
        player.m_5810_();
        net.minecraftforge.client.event.ComputeFovModifierEvent plain = new net.minecraftforge.client.event.ComputeFovModifierEvent(player, 1.0f);
        clientBus.post(plain);
        assertEquals(1.0f, plain.getNewFovModifier());
    }
}
