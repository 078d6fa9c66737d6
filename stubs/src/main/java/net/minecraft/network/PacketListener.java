// Stand-in for Minecraft 1.20.1's net.minecraft.network.PacketListener, written from this mod's calls; not the real thing.
package net.minecraft.network;

public interface PacketListener {
}
