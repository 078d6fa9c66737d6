// Stand-in for Forge 1.20.1's net.minecraftforge.api.distmarker.Dist, written from this mod's calls; not the real thing.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
