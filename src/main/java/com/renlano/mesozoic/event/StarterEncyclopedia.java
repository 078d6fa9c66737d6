/*
 * Gives each player one starter Mesozoic encyclopedia and records the grant under KEY in the
 * player's persisted NBT, so it is never repeated. The player tick handler polls every 20 ticks on
 * ServerPlayer instances. It calls tryDeliver only when fulfilled is false and authenticated
 * allows it. clone copies the flag to the new player entity. When serverreg is loaded,
 * authenticated reads that mod's pending-player set by reflection and holds the grant until the
 * player's m_20148_ value leaves the set.
 */
package com.renlano.mesozoic.event;

import com.mojang.logging.LogUtils;
import com.renlano.mesozoic.ModItems;

import java.lang.reflect.Field;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class StarterEncyclopedia {
    /**
     * Changing this key makes every player eligible again, because fulfilled reads only this
     * entry.
     */
    public static final String KEY = "MesozoicStarterEncyclopediaV1";
    /**
     * Set on the first inspection failure, so the warning is logged once rather than on every
     * 20-tick poll.
     */
    private static boolean authWarning;

    private StarterEncyclopedia() {}

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // Checked once every 20 ticks after the first 20.
        if (player.f_19797_ < 20 || player.f_19797_ % 20 != 0 || !player.m_6084_()) return;
        if (fulfilled(player) || !authenticated(player)) return;
        // These follow-up calls run after every successful grant, including one where the book was
        // already present and nothing new was placed.
        if (tryDeliver(player)) {
            player.f_36095_.m_38946_();
            player.f_8924_.m_6846_().m_11302_();
        }
    }

    public static boolean fulfilled(Player player) {
        return player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128471_(KEY);
    }

    /** Gives the one-time handbook unless the player already has one, then records the grant. */
    public static boolean tryDeliver(Player player) {
        if (player.m_9236_().f_46443_ || fulfilled(player)) return false;
        Item item = ModItems.MESOZOIC_ENCYCLOPEDIA.get();
        // Searches three inventory lists and every slot of the m_36327_ container. A copy found
        // anywhere still marks the grant fulfilled, but no second book is given.
        boolean present = player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(item))
                || player.m_150109_().f_35976_.stream().anyMatch(s -> s.m_150930_(item))
                || player.m_150109_().f_35975_.stream().anyMatch(s -> s.m_150930_(item));
        for (int i = 0; i < player.m_36327_().m_6643_(); i++)
            present |= player.m_36327_().m_8020_(i).m_150930_(item);
        if (!present) {
            int slot = player.m_150109_().m_36062_();
            // A negative value from m_36062_ returns before the flag is written, so a later poll
            // retries.
            if (slot < 0) return false; // Preserve the one-time grant for a later empty slot.
            player.m_150109_().m_6836_(slot, new ItemStack(item));
            player.m_150109_().m_6596_();
        }
        CompoundTag persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        persisted.m_128379_(KEY, true);
        // The persisted compound is put back after the change, so the flag is stored whether or
        // not that compound already existed.
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        return true;
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // Only a fulfilled original is carried over. The new entity's other persisted entries stay
        // as they are.
        if (!fulfilled(event.getOriginal())) return;
        // Carry the completed grant over to the new player entity.
        CompoundTag persisted = event.getEntity().getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        persisted.m_128379_(KEY, true);
        event.getEntity().getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }


    public static boolean authenticated(ServerPlayer player) {
        // Without the serverreg mod there is no login gate to wait for.
        if (!ModList.get().isLoaded("serverreg")) return true;
        try {
            Object mod = ModList.get().getModContainerById("serverreg").orElseThrow().getMod();
            // Only the known implementation is inspected.
            if (!mod.getClass().getName().equals("com.example.examplemod.ServerRegistrationMod"))
                throw new ReflectiveOperationException("Unsupported serverreg implementation");
            Field field = mod.getClass().getDeclaredField("notLoggedPlayers");
            field.setAccessible(true);
            Object value = field.get(mod);
            // A field that is not a Set is treated like a reflection failure and takes the
            // fail-closed path.
            if (!(value instanceof Set<?> pending)) throw new ReflectiveOperationException("Unexpected auth gate");
            return !pending.contains(player.m_20148_());
        } catch (ReflectiveOperationException | RuntimeException failure) {
            // Fail closed but leave the flag clear so the grant stays pending.
            if (!authWarning) {
                // Returning false on failure leaves KEY unset, so each later poll tries the
                // inspection again.
                authWarning = true;
                LogUtils.getLogger().warn("Mesozoic starter encyclopedia pending: cannot inspect SAuth session gate", failure);
            }
            return false;
        }
    }
}
