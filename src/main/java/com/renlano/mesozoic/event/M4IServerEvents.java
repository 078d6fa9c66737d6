/*
 * Stops the IsotopeAssaultRifleItem from working as a melee or block-breaking tool, and drops two
 * intent entries from the player's persistent data. Both cancel handlers test the same condition
 * on the stack from m_21205_: one for entity attacks and one for left-clicking blocks.
 * resetIntentState is public, and it also runs on respawn and login, so M4ISequence and
 * M4IRequestTick start empty for each life and each session.
 */
package com.renlano.mesozoic.event;

import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class M4IServerEvents {
    @SubscribeEvent
    public static void attack(AttackEntityEvent e) {
        // Cancelling the event stops the normal attack, so swinging the rifle at an entity deals
        // no melee hit.
        if (e.getEntity().m_21205_().m_41720_() instanceof IsotopeAssaultRifleItem) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void block(PlayerInteractEvent.LeftClickBlock e) {
        if (e.getEntity().m_21205_().m_41720_() instanceof IsotopeAssaultRifleItem) e.setCanceled(true);
    }

    public static void resetIntentState(Player player) {
        player.getPersistentData().m_128473_("M4ISequence");
        player.getPersistentData().m_128473_("M4IRequestTick");
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent e) { resetIntentState(e.getEntity()); }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) { resetIntentState(e.getEntity()); }
}
