/*
 * Opens client screens by item use, with a ClientSide wrapped around a test server player, and
 * inspects the client's current screen. It covers the engineering manual, the expedition tablet
 * and the portable radio. Item use is called straight on the item with the main hand. Each client
 * is closed by try-with-resources before any server-side check that follows.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.ClientSide;
import com.renlano.mesozoic.client.TextCapture;
import com.renlano.mesozoic.client.ResearchLogReader;
import com.renlano.mesozoic.client.gui.ReactorEngineeringGuideScreen;
import com.renlano.mesozoic.client.gui.TabletScreen;
import com.renlano.mesozoic.client.screen.PortableRadioScreen;
import com.renlano.mesozoic.item.PortableRadioItem;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Client screens opened by items: the research manual's reader and the expedition tablet. */
class ClientScreensTest {

    @Test
    void theManualOpensTheReactorGuideAndWhenCrouchingTheFaunaNotesBook() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "reader");
        try (ClientSide client = new ClientSide(player)) {
            // Standing, the manual opens the reactor guide. The same call while sneaking opens a
            // book view, so sneaking is the only difference between the two uses.
            ModItems.ENGINEERING_MANUAL.get().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            assertInstanceOf(ReactorEngineeringGuideScreen.class, client.mc.f_91080_);

            player.m_20260_(true);
            ModItems.ENGINEERING_MANUAL.get().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            assertInstanceOf(BookViewScreen.class, client.mc.f_91080_);

            // The screen is cleared first, so the null check shows that an unknown log id opens
            // nothing rather than leaving the previous book up.
            client.mc.m_91152_(null);
            ResearchLogReader.open("no_such_log");
            assertNull(client.mc.f_91080_);
        }
    }

    @Test
    void theTabletListsTheTrackedAnimalsNearby() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "ranger");
        try (ClientSide client = new ClientSide(player)) {
            FaunaEntity dodo = (FaunaEntity) ModEntities.DODO.get().m_20615_(client.mc.f_91073_);
            // The dodo is placed 10 blocks along x from the client player at the same y and z,
            // which the tablet should show as 10 m.
            dodo.m_6027_(client.player.m_20185_() + 10, client.player.m_20186_(), client.player.m_20189_());
            // The tablet is expected to list a mob flagged with HasTracker. It then records it on
            // the player under MesozoicTrackers, keyed by the string of the dodo's m_20148_.
            dodo.getPersistentData().m_128379_("HasTracker", true);
            client.mc.f_91073_.m_7967_(dodo);

            ModItems.EXPEDITION_TABLET.get().m_7203_(client.mc.f_91073_, client.player, InteractionHand.MAIN_HAND);
            TabletScreen tablet = assertInstanceOf(TabletScreen.class, client.mc.f_91080_);
            TextCapture g = new TextCapture();
            // Rendering into a TextCapture collects the drawn text without a real display; the
            // mouse is at 0,0 with a partial tick of 0.
            tablet.m_88315_(g, 0, 0, 0.0F);

            assertTrue(g.all().contains("10 m"), g.all());
            assertTrue(client.player.getPersistentData().m_128469_("MesozoicTrackers").m_128441_(dodo.m_20148_().toString()));
        }
    }

    @Test
    void theRadioScreenTunesAndPowersTheRadioOnBothSides() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "operator");
        ItemStack serverRadio = new ItemStack(ModItems.PORTABLE_RADIO.get());
        player.m_21008_(InteractionHand.MAIN_HAND, serverRadio);
        // The starting frequency is read from the server stack, so both sides can be checked
        // against it plus 2.
        int channel = PortableRadioItem.getFrequency(serverRadio);
        try (ClientSide client = new ClientSide(player)) {
            // The client holds its own copy of the stack, so a matching change on the server stack
            // has to come from what the screen sends.
            ItemStack clientRadio = serverRadio.m_41777_();
            client.player.m_21008_(InteractionHand.MAIN_HAND, clientRadio);
            clientRadio.m_41720_().m_7203_(client.mc.f_91073_, client.player, InteractionHand.MAIN_HAND);
            assertInstanceOf(PortableRadioScreen.class, client.mc.f_91080_);

            client.press("+");
            client.press("+");
            // The label pressed depends on the current power state, so the press flips power
            // whichever way it starts. The last check compares the result with a new radio's
            // default.
            client.press(PortableRadioItem.isPowered(clientRadio) ? "POWER: ON" : "POWER: OFF");

            assertEquals(channel + 2, PortableRadioItem.getFrequency(clientRadio));
        }
        assertEquals(channel + 2, PortableRadioItem.getFrequency(serverRadio));
        assertTrue(PortableRadioItem.isPowered(serverRadio) != PortableRadioItem.isPowered(new ItemStack(ModItems.PORTABLE_RADIO.get())));
    }
}
