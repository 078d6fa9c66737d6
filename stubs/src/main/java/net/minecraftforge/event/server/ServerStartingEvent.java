// Stand-in for Forge 1.20.1's net.minecraftforge.event.server.ServerStartingEvent, written from this mod's calls; not the real thing.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}
