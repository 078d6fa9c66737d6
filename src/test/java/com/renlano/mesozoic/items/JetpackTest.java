/*
 * Tests the jetpack's flight on the server through JetpackInputPacket and its steering on the
 * client through a tick event. wearing lays a floor, fills a new pack with hydrogen through its
 * gas capability and has the player use it from the hand. It also makes that player the channel's
 * local player, and the tests then read the pack back from the chest slot. holdJump sends one jump
 * packet per tick, so height and hydrogen after N ticks can be compared with N times the cost.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.item.JetpackItem;
import com.renlano.mesozoic.network.JetpackInputPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.transport.GasHandler;
import com.renlano.mesozoic.transport.GasStack;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

class JetpackTest {

    @AfterEach
    void noLocalClient() {
        MesozoicNetwork.CHANNEL.setLocalPlayer(null);
    }

    /** A player on a floor who put on a jetpack filled with the given hydrogen. */
    private static ServerPlayer wearing(ServerLevel level, int hydrogen) {
        Floors.stone(level, 8);
        ServerPlayer player = Floors.standing(level, "Rocketeer", 0.5, 0.5);
        ItemStack pack = new ItemStack(ModItems.JETPACK.get());
        pack.getCapability(GasHandler.CAPABILITY, null).orElseThrow(IllegalStateException::new)
                .fill(new GasStack("hydrogen", hydrogen), false);
        player.m_21008_(InteractionHand.MAIN_HAND, pack);
        // Using the pack from the hand puts it in the chest slot, where every test reads it back.
        ModItems.JETPACK.get().m_7203_(level, player, InteractionHand.MAIN_HAND);
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);
        return player;
    }

    private static void holdJump(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The packet is sent before each tick so that the held jump counts on that tick.
            MesozoicNetwork.CHANNEL.sendToServer(new JetpackInputPacket(true, false));
            TestWorld.tick(1);
        }
    }

    @Test
    void jumpInputLiftsTheWearerAndBurnsHydrogen() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = wearing(level, 1000);
        ItemStack pack = player.m_6844_(EquipmentSlot.CHEST);
        assertEquals(1000, JetpackItem.hydrogen(pack));

        holdJump(10);

        assertTrue(player.m_20186_() > 1.0, "y " + player.m_20186_());
        // Ten ticks cost NORMAL_COST each, so with a cost of 5 the tank would fall from 1000 to
        // 950.
        assertEquals(1000 - 10 * JetpackItem.NORMAL_COST, JetpackItem.hydrogen(pack));
    }

    @Test
    void anEmptyTankGivesNoThrust() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = wearing(level, 0);

        holdJump(10);

        // With no hydrogen the wearer stays at y = 0, on top of the floor.
        assertEquals(0.0, player.m_20186_(), 1e-6);
    }

    @Test
    void theCycleKeyTurnsTheJetpackOffAtMostOnceEveryTenTicks() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = wearing(level, 1000);
        ItemStack pack = player.m_6844_(EquipmentSlot.CHEST);
        // Ten ticks pass before the first press.
        TestWorld.tick(10);

        // Two presses in the same tick move the mode only one step, to HOVER.
        MesozoicNetwork.CHANNEL.sendToServer(new JetpackInputPacket(false, true));
        MesozoicNetwork.CHANNEL.sendToServer(new JetpackInputPacket(false, true));
        assertEquals(JetpackItem.Mode.HOVER, JetpackItem.mode(pack));
        TestWorld.tick(10);
        // After ten more ticks a press is accepted again and moves the mode on to DISABLED.
        MesozoicNetwork.CHANNEL.sendToServer(new JetpackInputPacket(false, true));
        assertEquals(JetpackItem.Mode.DISABLED, JetpackItem.mode(pack));

        // A disabled pack gives no lift and burns none of its 1000 hydrogen.
        holdJump(5);
        assertEquals(0.0, player.m_20186_(), 1e-6);
        assertEquals(1000, JetpackItem.hydrogen(pack));
    }

    @Test
    void holdingTheRightKeyOnTheClientSteersTheJetpackToTheWearersRight() {
        TestWorld.start();
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.client.multiplayer.ClientLevel level = new net.minecraft.client.multiplayer.ClientLevel(net.minecraft.world.level.Level.f_46428_);
        net.minecraft.client.player.LocalPlayer player = new net.minecraft.client.player.LocalPlayer(level,
                new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "Pilot"), new net.minecraft.client.multiplayer.ClientPacketListener());
        ItemStack pack = new ItemStack(ModItems.JETPACK.get());
        pack.getCapability(GasHandler.CAPABILITY, null).orElseThrow(IllegalStateException::new).fill(new GasStack("hydrogen", 100), false);
        player.m_8061_(EquipmentSlot.CHEST, pack);
        // The pilot starts at y = 10 facing south, in a client level with no floor.
        player.m_7678_(0.5, 10, 0.5, 0, 0);
        mc.setLevel(level);
        mc.setPlayer(player);
        net.minecraftforge.eventbus.EventBus clientBus = new net.minecraftforge.eventbus.EventBus("client");
        clientBus.register(com.renlano.mesozoic.client.VehicleClientEvents.class);
        // Two key mappings are held down only for the one posted tick. They are released in
        // finally and the Minecraft state is reset, so no later test sees them held.
        mc.f_91066_.f_92089_.setDown(true);
        mc.f_91066_.f_92088_.setDown(true);
        try {
            clientBus.post(new net.minecraftforge.event.TickEvent.ClientTickEvent(net.minecraftforge.event.TickEvent.Phase.END));
        } finally {
            mc.f_91066_.f_92089_.setDown(false);
            mc.f_91066_.f_92088_.setDown(false);
            mc.m_91399_();
        }

        // Facing south (yaw 0) the wearer's right hand points west, toward -x.
        assertTrue(player.m_20184_().f_82479_ < 0, "motion " + player.m_20184_());
        // The sideways push must come with upward motion.
        assertTrue(player.m_20184_().f_82480_ > 0);
    }
}
