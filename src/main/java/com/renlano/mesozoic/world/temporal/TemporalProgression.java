/*
 * Stores each player's unlocked era level as an int in the player's persistent data under KEY,
 * clamped to the range from 0 to MAX, where MAX is the highest unlockLevel among the eras. Reads
 * clamp the value too, and a player for whom m_7500_ is true always reads MAX. On a Clone event
 * the value is copied from the old player object to the new one.
 */
package com.renlano.mesozoic.world.temporal;

import java.util.Arrays;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class TemporalProgression {
    private static final String KEY = "MesozoicTemporalUnlock";
    /**
     * Derived from the enum, so it is 6 through DEVONIAN; orElse(0) applies only if the enum had
     * no constants.
     */
    private static final int MAX = Arrays.stream(TemporalEra.values()).mapToInt(TemporalEra::unlockLevel).max().orElse(0);

    private TemporalProgression() {}

    public static int unlockedLevel(ServerPlayer player) {
        if (player.m_7500_()) return MAX;
        // A stored 9 reads as 6 and a stored -2 reads as 0.
        return Math.max(0, Math.min(MAX, player.getPersistentData().m_128451_(KEY)));
    }

    @SubscribeEvent
    public static void restoreAfterRespawn(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer original
                && event.getEntity() instanceof ServerPlayer recreated) {
            setUnlockedLevel(recreated, original.getPersistentData().m_128451_(KEY));
        }
    }

    public static boolean isUnlocked(ServerPlayer player, TemporalEra era) {
        return era.unlockLevel() <= unlockedLevel(player);
    }

    /** Raises the unlocked level by one, capped at the highest era level. */
    public static void unlockNextEra(ServerPlayer player) {
        // Builds on the clamped reading, so a player already at 6 writes 6 again, and a player for
        // whom m_7500_ is true gets MAX written.
        player.getPersistentData().m_128405_(KEY, Math.min(MAX, unlockedLevel(player) + 1));
    }

    /** Stores the unlocked level, clamped to the valid range. */
    public static void setUnlockedLevel(ServerPlayer player, int level) {
        player.getPersistentData().m_128405_(KEY, Math.max(0, Math.min(MAX, level)));
    }
}
