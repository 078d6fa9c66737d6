/*
 * Drives the EVA keys and the inventory tab through ClientSide, then checks the server player's
 * open menu. When nothing opened, that menu is still the player's inventory menu. Keys go through
 * ClientSide.pressKey and the tab through a mouse click on the screen. The last case shift-clicks
 * on the server menu directly, after the client is closed.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.ClientSide;
import com.renlano.mesozoic.space.celestial.map.SolarSystemMapScreen;
import com.renlano.mesozoic.space.suit.equipment.EvaEquipmentClientEvents;
import com.renlano.mesozoic.space.suit.equipment.EvaEquipmentMenu;
import com.renlano.mesozoic.space.suit.equipment.EvaEquipmentScreen;
import com.renlano.mesozoic.space.suit.equipment.PlayerEvaEquipment;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** The EVA keys and the inventory tab, on the client, as the key handler and screen events run them. */
class EvaEquipmentClientTest {

    @Test
    void theEvaKeyAsksTheServerToOpenTheEquipmentMenu() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "eva");
        try (ClientSide client = new ClientSide(player)) {
            // Only the server side is checked: an EvaEquipmentMenu there shows the key's request
            // arrived.
            ClientSide.pressKey(EvaEquipmentClientEvents.KEY_OPEN_EVA_EQUIPMENT);

            assertInstanceOf(EvaEquipmentMenu.class, player.f_36096_);
        }
    }

    @Test
    void theMapKeyOpensTheSolarMapButNotOverAnotherScreen() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "map");
        try (ClientSide client = new ClientSide(player)) {
            InventoryScreen inventory = new InventoryScreen(client.player);
            client.mc.m_91152_(inventory);
            // Both keys are pressed over the inventory screen, and neither may act. The screen
            // stays the very same object and the server's menu stays the inventory menu.
            ClientSide.pressKey(EvaEquipmentClientEvents.KEY_OPEN_SOLAR_MAP);
            ClientSide.pressKey(EvaEquipmentClientEvents.KEY_OPEN_EVA_EQUIPMENT);
            assertSame(inventory, client.mc.f_91080_);
            assertSame(player.f_36095_, player.f_36096_);

            client.mc.m_91152_(null);
            ClientSide.pressKey(EvaEquipmentClientEvents.KEY_OPEN_SOLAR_MAP);
            assertInstanceOf(SolarSystemMapScreen.class, client.mc.f_91080_);
        }
    }

    @Test
    void theInventoryAndTheEquipmentScreenTabToEachOther() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "tab");
        try (ClientSide client = new ClientSide(player)) {
            InventoryScreen inventory = new InventoryScreen(client.player);
            client.mc.m_91152_(inventory);
            // The tab is taken to be the last entry the inventory screen lists, and it is clicked
            // 5 pixels inside its corner.
            var tab = inventory.m_6702_().get(inventory.m_6702_().size() - 1);

            inventory.m_6375_(tab.m_252754_() + 5, tab.m_252907_() + 5, 0);

            assertInstanceOf(EvaEquipmentMenu.class, player.f_36096_);
            assertNotSame(player.f_36095_, player.f_36096_);

            client.openScreen((EvaEquipmentMenu) player.f_36096_);
            EvaEquipmentScreen eva = assertInstanceOf(EvaEquipmentScreen.class, client.mc.f_91080_);
            // A point 13 pixels left of the screen's left edge and 20 below its top is where the
            // return tab is expected.
            eva.m_6375_(eva.getGuiLeft() - 13, eva.getGuiTop() + 20, 0);
            assertInstanceOf(InventoryScreen.class, client.mc.f_91080_);
        }
    }

    @Test
    void shiftClickingOxygenIntoTheMenuFillsASideSlotWithFourAndKeepsIt() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "packer");
        // Ten oxygen go in player inventory slot 9. The shift-click on menu slot 11 below is
        // expected to draw from it.
        player.m_150109_().m_6836_(9, new ItemStack(ModItems.OXYGEN.get(), 10));
        try (ClientSide client = new ClientSide(player)) {
            ClientSide.pressKey(EvaEquipmentClientEvents.KEY_OPEN_EVA_EQUIPMENT);
        }
        // The menu is read after the client closes; the key's request has already set it on the
        // server.
        EvaEquipmentMenu menu = (EvaEquipmentMenu) player.f_36096_;

        // The shift-click moves 4 of the 10 into the left oxygen slot and leaves 6. The equipment
        // keeps it, so hasOxygenCanister reports true.
        menu.m_7648_(player, 11);

        assertEquals(6, player.m_150109_().m_8020_(9).m_41613_());
        assertEquals(4, PlayerEvaEquipment.getInventory(player).m_8020_(PlayerEvaEquipment.SLOT_O2_LEFT).m_41613_());
        assertTrue(PlayerEvaEquipment.hasOxygenCanister(player));
    }
}
