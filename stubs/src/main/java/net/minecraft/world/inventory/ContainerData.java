// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.ContainerData, written from this mod's calls; not the real thing.
package net.minecraft.world.inventory;

public interface ContainerData {
    // get, set and getCount are the names from Mojang's mappings, which some mod files implement instead;
    // an implementation overrides one name of each pair.
    default int m_6413_(int index) { return get(index); }

    default void m_8050_(int index, int value) { set(index, value); }

    default int m_6499_() { return getCount(); }

    default int get(int index) { return m_6413_(index); }

    default void set(int index, int value) { m_8050_(index, value); }

    default int getCount() { return m_6499_(); }
}
