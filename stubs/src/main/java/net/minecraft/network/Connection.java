// Stand-in for Minecraft 1.20.1's net.minecraft.network.Connection, written from this mod's calls; not the real thing.
package net.minecraft.network;

/** A network connection; there is no network here, so it carries nothing. */
public class Connection {
}
