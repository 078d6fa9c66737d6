// Stand-in for Forge 1.20.1's net.minecraftforge.fml.LogicalSide, written from this mod's calls; not the real thing.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
