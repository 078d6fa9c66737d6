/*
 * Checks the isotope rifle on the server by sending fire packets through MesozoicNetwork.CHANNEL
 * as a client would. armed stands a player with the rifle and any cartridges asked for. It then
 * makes that player the channel's local player, so sendToServer packets act for them, and ticks
 * once. Each test then reads ammo counts, projectiles found in the level and chat lines.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.entity.sentinel.IsotopeRifleProjectile;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;
import com.renlano.mesozoic.network.M4IFirePacket;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.server.Play;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

class IsotopeRifleTest {

    @AfterEach
    void noLocalClient() {
        // Clearing the local player keeps a later test from sending packets as this test's player.
        MesozoicNetwork.CHANNEL.setLocalPlayer(null);
    }

    private static ServerPlayer armed(ServerLevel level, int cartridges) {
        ServerPlayer player = Floors.standing(level, "Sentinel", 0.5, 0.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ISOTOPE_ASSAULT_RIFLE.get()));
        if (cartridges > 0) {
            player.m_150109_().m_36054_(new ItemStack(ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get(), cartridges));
        }
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);
        TestWorld.tick(1);
        return player;
    }

    @Test
    void theReloadKeyLoadsCartridgesAndTheTriggerFiresOneRound() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = armed(level, 30);
        ItemStack gun = player.m_21205_();

        MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(M4IFirePacket.RELOAD_SIGNAL));
        // The reload signal takes cartridges right away, leaving 6 of the 30 in reserve.
        assertEquals(6, IsotopeAssaultRifleItem.reserveAmmoCount(player));
        TestWorld.tick(IsotopeAssaultRifleItem.RELOAD_TICKS);
        assertEquals(IsotopeAssaultRifleItem.MAGAZINE, IsotopeAssaultRifleItem.rounds(gun));

        // Two fire packets in the same tick must give one projectile and spend one round.
        MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(0));
        MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(0));

        assertEquals(1, Find.all(level, IsotopeRifleProjectile.class).size());
        assertEquals(IsotopeAssaultRifleItem.MAGAZINE - 1, IsotopeAssaultRifleItem.rounds(gun));
    }

    @Test
    void withoutCartridgesTheReloadKeySaysSo() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = armed(level, 0);

        MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(M4IFirePacket.RELOAD_SIGNAL));
        MesozoicNetwork.CHANNEL.sendToServer(new M4IFirePacket(1));

        // The chat must mention that there are no cartridges, and no projectile may appear.
        assertTrue(Play.said(player).contains("[M4-I] Sem cartuchos"), Play.said(player));
        assertTrue(Find.all(level, IsotopeRifleProjectile.class).isEmpty());
    }
}
