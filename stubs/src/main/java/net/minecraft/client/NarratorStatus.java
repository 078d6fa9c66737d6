// Stand-in for Minecraft 1.20.1's net.minecraft.client.NarratorStatus, written from this mod's calls; not the real thing.
package net.minecraft.client;

public enum NarratorStatus {
    OFF, ALL, CHAT, SYSTEM
}
