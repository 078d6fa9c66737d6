// Stand-in for Forge 1.20.1's net.minecraftforge.server.ServerLifecycleHooks, written from this mod's calls; not the real thing.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** The loader names the running server (null once it stops). */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
