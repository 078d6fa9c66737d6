// Stand-in for Forge 1.20.1's net.minecraftforge.eventbus.api.EventPriority, written from this mod's calls; not the real thing.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
