// Stand-in for Minecraft 1.20.1's net.minecraft.network.protocol.Packet, written from this mod's calls; not the real thing.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A message to the other side; here packets only carry their data. */
public interface Packet<T extends PacketListener> {
}
