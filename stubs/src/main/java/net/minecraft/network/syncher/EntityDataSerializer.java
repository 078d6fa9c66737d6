// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.EntityDataSerializer, written from this mod's calls; not the real thing.
package net.minecraft.network.syncher;

/** The kind of a synched value; here it only knows how to copy one. */
public interface EntityDataSerializer<T> {
    default T m_7020_(T value) { return value; }

    default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); }
}
