package com.renlano.mesozoic.ark;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * One-shot permission to pick a spawn zone. The server grants it when it opens the spawn-zone
 * screen, and the zone selection packet consumes it, so a client cannot teleport by sending the
 * selection on its own.
 */
public final class ArkSpawnGate {

    /**
     * Drop points {x, z} keyed by the spawn-zone screen's names in lower case. The order is the
     * screen's order and is kept, because the selection packet falls back to the first key the
     * chosen name contains. The points match the island generator's spawn-zone centres.
     */
    public static final Map<String, int[]> ZONES;

    static {
        Map<String, int[]> zones = new LinkedHashMap<>();
        zones.put("south zone 1", new int[]{-150, 750});
        zones.put("south zone 2", new int[]{120, 850});
        zones.put("south zone 3", new int[]{450, 950});
        zones.put("west zone 1", new int[]{-850, 100});
        zones.put("west zone 2", new int[]{-950, -250});
        zones.put("west zone 3", new int[]{-750, -450});
        zones.put("east zone 1", new int[]{750, 150});
        zones.put("east zone 2", new int[]{850, -200});
        zones.put("north zone 1", new int[]{-300, -850});
        zones.put("north zone 2", new int[]{50, -950});
        zones.put("north zone 3", new int[]{400, -1050});
        ZONES = Collections.unmodifiableMap(zones);
    }

    /** Players holding a pending grant, by UUID. Entries leave through consume or forget. */
    private static final Set<UUID> PENDING = ConcurrentHashMap.newKeySet();

    private ArkSpawnGate() {
    }

    public static void grant(ServerPlayer player) {
        if (player != null)
            PENDING.add(player.m_20148_());
    }

    /** @return true if the player held a grant, which is now used up. */
    public static boolean consume(ServerPlayer player) {
        return player != null && PENDING.remove(player.m_20148_());
    }

    public static void forget(UUID playerId) {
        if (playerId != null)
            PENDING.remove(playerId);
    }
}
