// Stand-in for Minecraft 1.20.1's net.minecraft.server.packs.PackType, written from this mod's calls; not the real thing.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES,
    SERVER_DATA
}
