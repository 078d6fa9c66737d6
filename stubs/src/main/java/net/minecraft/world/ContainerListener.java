// Stand-in for Minecraft 1.20.1's net.minecraft.world.ContainerListener, written from this mod's calls; not the real thing.
package net.minecraft.world;

@FunctionalInterface
public interface ContainerListener {
    void m_5757_(Container container);
}
