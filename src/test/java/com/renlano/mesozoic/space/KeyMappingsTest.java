/*
 * Presses the mod's key mappings through ClientSide and checks the effect: either the server
 * player's open menu or the packets recorded on MesozoicNetwork.CHANNEL. The record is cleared
 * just before the action under test, so only what that action sent is counted. Keys that open
 * screens are also pressed over an open inventory, where they must leave it in place.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.ClientSide;
import com.renlano.mesozoic.client.TextCapture;
import com.renlano.mesozoic.client.MesozoicKeyMappings;
import com.renlano.mesozoic.client.gui.WhistleWheelScreen;
import com.renlano.mesozoic.network.ArkWhistlePacket;
import com.renlano.mesozoic.network.CombatDodgePacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's key mappings as the key handler reads them on each key event. */
class KeyMappingsTest {

    @Test
    void theBackpackKeyOpensTheWornBackpackOnTheServer() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "hiker");
        // The backpack goes in the chest equipment slot, where the key is expected to find it.
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.EXPEDITION_BACKPACK.get()));
        try (ClientSide client = new ClientSide(player)) {
            ClientSide.pressKey(MesozoicKeyMappings.BACKPACK_KEY);
        }
        // Any menu other than the inventory menu counts as opened.
        assertNotSame(player.f_36095_, player.f_36096_);
    }

    @Test
    void theDodgeKeySendsOneDodgeWithTheMovementInputPerPress() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "dodger");
        try (ClientSide client = new ClientSide(player)) {
            // The client player's two movement input values are set to -1.0 and 0.5. They are
            // expected back in the packet in that order.
            client.player.f_108618_.f_108566_ = -1.0F;
            client.player.f_108618_.f_108567_ = 0.5F;
            MesozoicNetwork.CHANNEL.clearSentMessages();
            ClientSide.pressKey(MesozoicKeyMappings.COMBAT_DODGE_KEY);

            List<SimpleChannel.Sent> sent = MesozoicNetwork.CHANNEL.sentMessages();
            // Exactly one dodge packet for the single press, leaving out any other packet kinds
            // the client sends.
            assertEquals(1, sent.stream().filter(s -> s.received() instanceof CombatDodgePacket).count());
            assertEquals(new CombatDodgePacket(-1.0F, 0.5F), sent.stream()
                    .filter(s -> s.received() instanceof CombatDodgePacket).findFirst().get().received());
        }
    }

    @Test
    void theWhistleKeyOpensTheWheelWhoseSectorUnderTheMouseIsSentOnClick() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "whistler");
        try (ClientSide client = new ClientSide(player)) {
            InventoryScreen inventory = new InventoryScreen(client.player);
            client.mc.m_91152_(inventory);
            // Over the inventory the whistle key does nothing and the same screen stays.
            ClientSide.pressKey(MesozoicKeyMappings.WHISTLE_WHEEL_KEY);
            assertSame(inventory, client.mc.f_91080_);

            client.mc.m_91152_(null);
            ClientSide.pressKey(MesozoicKeyMappings.WHISTLE_WHEEL_KEY);
            WhistleWheelScreen wheel = assertInstanceOf(WhistleWheelScreen.class, client.mc.f_91080_);
            // The target point is half of f_96543_ across and 84 pixels below half of f_96544_.
            // The wheel is rendered with the mouse there before the click at the same spot.
            int below = wheel.f_96544_ / 2 + 84;
            wheel.m_88315_(new TextCapture(), wheel.f_96543_ / 2, below, 0.0F);
            MesozoicNetwork.CHANNEL.clearSentMessages();
            wheel.m_6375_(wheel.f_96543_ / 2, below, 0);

            // The sent packet is written into a buffer and the action is read back from it as an
            // enum. The check therefore runs through the packet's encoded form.
            FriendlyByteBuf sent = new FriendlyByteBuf();
            ArkWhistlePacket.encode((ArkWhistlePacket) MesozoicNetwork.CHANNEL.sentMessages().get(0).message(), sent);
            // The sector below the centre is expected to send action index 3, and the click closes
            // the wheel, leaving no screen.
            assertEquals(ArkWhistlePacket.Action.values()[3], sent.m_130066_(ArkWhistlePacket.Action.class));
            assertNull(client.mc.f_91080_);
        }
    }
}
