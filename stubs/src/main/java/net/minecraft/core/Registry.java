// Stand-in for Minecraft 1.20.1's net.minecraft.core.Registry, written from this mod's calls; not the real thing.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A plain id <-> value map. Entries go in through {@link #register(ResourceLocation, Object)}, which the Forge
 * registry layer calls too, so both views read the same store. Tags are bound with {@link #bindTag}.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    /** Adds an entry under an id; an id already present gets the new value. Returns the value. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (value == null) throw new IllegalArgumentException("Null value for " + id + " in " + key);
        Holder.Reference<T> ref = byLocation.get(id);
        if (ref == null) {
            ref = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
            byLocation.put(id, ref);
        } else {
            if (ref.m_203633_()) byValue.remove(ref.m_203334_());
            ref.bindValue(value);
        }
        byValue.put(value, ref);
        return value;
    }

    /** Binds a tag to the given registered values. */
    public synchronized void bindTag(TagKey<T> tag, Collection<? extends T> values) {
        for (T v : values) {
            Holder.Reference<T> ref = byValue.get(v);
            if (ref != null) ref.bindTag(tag);
        }
    }

    @Nullable
    public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.m_205785_().m_135782_();
    }

    public Optional<ResourceKey<T>> m_7854_(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? Optional.empty() : Optional.of(ref.m_205785_());
    }

    @Nullable
    public T m_7745_(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        return ref == null || !ref.m_203633_() ? null : ref.m_203334_();
    }

    public boolean m_7804_(ResourceLocation id) { return byLocation.containsKey(id); }

    public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        Map<ResourceKey<T>, T> out = new LinkedHashMap<>();
        for (Holder.Reference<T> ref : byLocation.values()) {
            if (ref.m_203633_()) out.put(ref.m_205785_(), ref.m_203334_());
        }
        return out.entrySet();
    }

    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) {
        return Optional.ofNullable(byLocation.get(k.m_135782_()));
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> k) {
        return m_203636_(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + k));
    }

    public HolderGetter<T> m_255303_() {
        return this::m_203636_;
    }

    @Override
    public Iterator<T> iterator() {
        List<T> values = new ArrayList<>();
        for (Holder.Reference<T> ref : byLocation.values()) {
            if (ref.m_203633_()) values.add(ref.m_203334_());
        }
        return values.iterator();
    }

    @Override
    public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
