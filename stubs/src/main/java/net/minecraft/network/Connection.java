// Stand-in for Minecraft 1.20.1's net.minecraft.network.Connection, written from this mod's calls; not the real thing.
package net.minecraft.network;

import net.minecraft.server.level.ServerPlayer;

/** A network connection; there is no network here, so it carries nothing. It knows the player at its far end. */
public class Connection {
    private final ServerPlayer player;

    public Connection() {
        this(null);
    }

    public Connection(ServerPlayer player) {
        this.player = player;
    }

    /** The player whose client is at the other end, or null. */
    public ServerPlayer player() {
        return player;
    }
}
