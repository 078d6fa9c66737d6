// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientPacketListener, written from this mod's calls; not the real thing.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

/** The client's connection; commands it sends are kept in order. */
public class ClientPacketListener {
    private final List<String> sentCommands = new ArrayList<>();

    public void m_246979_(String command) {
        sentCommands.add(command);
    }

    public List<String> sentCommands() {
        return List.copyOf(sentCommands);
    }
}
