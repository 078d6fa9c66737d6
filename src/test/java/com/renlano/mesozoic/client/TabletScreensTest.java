/*
 * Holds three client tests of the tablets. The teleport tablet saves a named waypoint and travels
 * back to it, the expedition tablet's security tab opens the park security list, and the
 * expedition tablet lists a tagged animal and shows the last scan. Each test builds server state,
 * opens the screen by calling the item's use method, and works the screen through ClientSide by
 * label, text box, scroll or click. The result is read from the screen, the saved data or the
 * drawn text.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.gui.ParkSecurityScreen;
import com.renlano.mesozoic.client.gui.TabletScreen;
import com.renlano.mesozoic.client.gui.TeleportTabletScreen;
import com.renlano.mesozoic.server.Play;
import com.renlano.mesozoic.world.temporal.TeleporterWaypointSavedData;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The tablets' screens on the client: the teleport tablet's waypoints and the expedition tablet's tabs. */
class TabletScreensTest {

    @Test
    void aWaypointSavedFromThePanelIsListedAndTakesThePlayerBackThere() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Surveyor");
        ItemStack tablet = new ItemStack(ModItems.TELEPORT_TABLET.get());
        player.m_21008_(InteractionHand.MAIN_HAND, tablet);
        player.m_6021_(40.5, 12, 40.5);
        try (ClientSide client = new ClientSide(player)) {
            // The tablet is used with the server player's level, and the screen is expected to be
            // open on the client mirror straight after the call.
            tablet.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            assertInstanceOf(TeleportTabletScreen.class, client.mc.f_91080_);

            client.type(client.boxes().get(0), "Camp");
            client.press("§a+ Salvar Aqui");
            // Saving is expected to clear the name box.
            assertEquals("", client.boxes().get(0).m_94155_());

            List<TeleporterWaypointSavedData.WaypointEntry> listed = TeleporterWaypointSavedData.get(TestWorld.server()).getWaypoints();
            // The new waypoint is found by both name and owner because the saved data is shared by
            // the whole server and may already hold waypoints from other tests. Its index is its
            // place in that full list.
            int index = listed.indexOf(listed.stream()
                    .filter(w -> w.name().equals("Camp") && player.m_20148_().equals(w.ownerUuid())).findFirst().orElseThrow());
            // One scroll step for each entry above the waypoint moves the list toward it.
            for (int i = 0; i < index; i++) {
                client.mc.f_91080_.m_6050_(0, 0, -1);
            }
            // The first visible row is modelled as the scroll position, clamped so the last page
            // of four rows stays full. With ten waypoints and index 8 it is min(8, 6) = 6, so the
            // wanted travel button is the third one shown, at 8 - 6 = 2.
            int firstRow = Math.min(index, Math.max(0, listed.size() - 4));
            AbstractWidget travel = client.mc.f_91080_.m_6702_().stream()
                    .filter(w -> w.m_6035_().getString().equals("§bTeleportar")).toList().get(index - firstRow);

            // The player is moved away before the click, so the final position check proves the
            // teleport rather than the starting spot.
            player.m_6021_(0.5, 12, 0.5);
            // The click lands two pixels in from the point given by m_252754_ and m_252907_, and
            // button 0 is the left mouse button.
            client.click(travel.m_252754_() + 2, travel.m_252907_() + 2, 0);
            assertNull(client.mc.f_91080_);
        }
        // This is checked after the client is closed. The waypoint was saved at 40.5, 12, 40.5, so
        // the block coordinates read back are 40.
        assertEquals(40, player.m_20183_().m_123341_());
        assertEquals(40, player.m_20183_().m_123343_());
    }

    @Test
    void theExpeditionTabletsSecurityTabOpensTheDeviceList() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Ranger");
        ItemStack tablet = new ItemStack(ModItems.EXPEDITION_TABLET.get());
        player.m_21008_(InteractionHand.MAIN_HAND, tablet);
        TestWorld.tick(5);
        try (ClientSide client = new ClientSide(player)) {
            // Unlike the teleport test, here the client player gets its own copy of the tablet,
            // and the use call runs with the client level and client player.
            client.player.m_21008_(InteractionHand.MAIN_HAND, tablet.m_41777_());
            tablet.m_41720_().m_7203_(client.level, client.player, InteractionHand.MAIN_HAND);
            assertInstanceOf(TabletScreen.class, client.mc.f_91080_);

            client.press("Segurança do parque");
            // The security tab is expected to open the device list, not a live feed.
            assertFalse(assertInstanceOf(ParkSecurityScreen.class, client.mc.f_91080_).isLive());
        }
    }

    @Test
    void theExpeditionTabletListsTheTaggedAnimalAndShowsTheLastScan() {
        ServerLevel level = TestWorld.level();
        Play.ground(level, 0, 0, 8);
        Mob wolf = Play.spawn(ModEntities.DIRE_WOLF.get(), level, 0.5, 64, 5.5);
        ServerPlayer player = TestWorld.player(level, "Tracker");
        // The player stands five blocks from the wolf along z.
        player.m_7678_(0.5, 64, 0.5, 0, 12);
        try (ClientSide client = new ClientSide(player)) {
            // The wolf is mirrored before the scan and the tag, so the client knows the entity the
            // tablet later names.
            client.mirror(wolf);
            // The scanner is used first and the tag second, each freshly placed in the main hand
            // and used with the server level. Five ticks then run before the tablet is opened.
            for (Item item : List.of(ModItems.HANDHELD_SCANNER.get(), ModItems.ANIMAL_TAG_ITEM.get())) {
                player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
                item.m_7203_(level, player, InteractionHand.MAIN_HAND);
            }
            TestWorld.tick(5);

            ModItems.EXPEDITION_TABLET.get().m_7203_(client.level, client.player, InteractionHand.MAIN_HAND);
            // The drawn text is captured, and the tracking view must name the wolf's type by its
            // translated description.
            String tracking = client.draw(0, 0);
            assertTrue(tracking.contains(Component.m_237115_(wolf.m_6095_().m_20675_()).getString()), tracking);
            client.press(Component.m_237115_("tablet.mesozoic.scan").getString());
            String scan = client.draw(0, 0);
            // After the scan tab is pressed, the drawn text must contain the wolf's registry id.
            assertTrue(scan.contains("mesozoic:dire_wolf"), scan);
        }
    }
}
