package com.renlano.mesozoic.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Rate-limit defensivo para pacotes recebidos pelo servidor.
 *
 * Descarta o excesso por (jogador, ação) numa janela de 1 segundo.
 */
public final class PacketGuard {

    /**
     * Keyed by player UUID, then by action key. Entries are removed only by forget, so otherwise
     * they stay in memory.
     */
    private static final Map<UUID, Map<String, Bucket>> BUCKETS = new ConcurrentHashMap<>();

    private static final class Bucket {
        long windowStartMs;
        int count;
    }

    private PacketGuard() {
    }

    /**
     * @return true se a ação é permitida (dentro da cota). False = descartar.
     */
    public static boolean allow(ServerPlayer player, String key, int maxPerSecond) {
        if (player == null)
            return false;

        long now = System.currentTimeMillis();
        Map<String, Bucket> perPlayer = BUCKETS.computeIfAbsent(player.m_20148_(), id -> new ConcurrentHashMap<>());
        Bucket bucket = perPlayer.computeIfAbsent(key, k -> new Bucket());

        // Bucket fields are plain, so the check, reset and increment must all happen under this
        // lock.
        synchronized (bucket) {
            // The window is fixed, not sliding, and windowStartMs starts at 0, so the first call
            // always opens a new window. With maxPerSecond 8, calls 1 to 8 pass and call 9 onward
            // fail until 1000 ms after the window began. Rejected calls still count, and a
            // maxPerSecond of 0 or less rejects everything.
            if (now - bucket.windowStartMs >= 1000L) {
                bucket.windowStartMs = now;
                bucket.count = 0;
            }
            bucket.count++;
            return bucket.count <= maxPerSecond;
        }
    }

    /** Atalho para ações "ark:", com cota de 8 por segundo. */
    public static boolean arkAction(ServerPlayer player, String action) {
        return allow(player, "ark:" + action, 8);
    }

    /** Remove os buckets do jogador. */
    public static void forget(UUID playerId) {
        if (playerId != null)
            BUCKETS.remove(playerId);
    }
}
