// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.DimensionDataStorage, written from this mod's calls; not the real thing.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A level's saved data by name, kept in memory. Saving writes each one's tag to an in-memory store, which a
 * later load (after {@link #reload}) reads back through the data's own load function.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> saved.containsKey(n) ? load.apply(saved.get(n).m_6426_()) : factory.get());
    }

    /** Writes every loaded data's tag to the store. */
    public void m_78151_() {
        cache.forEach((name, data) -> saved.put(name, data.m_7176_(new CompoundTag())));
    }

    /** As a server stop and start: saves, then forgets the loaded data so the next get loads it from the store. */
    public void reload() {
        m_78151_();
        cache.clear();
    }
}
