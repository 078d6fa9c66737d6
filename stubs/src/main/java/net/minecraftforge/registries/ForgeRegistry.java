// Stand-in for Forge 1.20.1's registry implementation (ForgeRegistry), written from this mod's calls; not the real thing.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.tags.ITag;
import net.minecraftforge.registries.tags.ITagManager;

/**
 * Forge's view of one vanilla registry: entries and tags live in the vanilla Registry, so both
 * views always answer alike. There is one of these per vanilla registry.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<Registry<?>, ForgeRegistry<?>> BY_VANILLA = new IdentityHashMap<>();
    private static final List<ForgeRegistry<?>> ALL = new ArrayList<>();

    private final Registry<V> vanilla;
    private final ResourceLocation defaultKey;
    private final TagStore<V> tags;

    private ForgeRegistry(Registry<V> vanilla, ResourceLocation defaultKey) {
        this.vanilla = vanilla;
        this.defaultKey = defaultKey;
        this.tags = new TagStore<>(vanilla);
    }

    /** The Forge view of the registry under this key, made on first use. */
    static <V> ForgeRegistry<V> forKey(ResourceKey<? extends Registry<V>> key) {
        ForgeRegistries.init();
        return of(BuiltInRegistries.get(key), null);
    }

    /** The same, with the id a failed lookup falls back to (air for blocks and items). */
    @SuppressWarnings("unchecked")
    static <V> ForgeRegistry<V> of(Registry<V> vanilla, ResourceLocation defaultKey) {
        synchronized (ALL) {
            ForgeRegistry<V> r = (ForgeRegistry<V>) BY_VANILLA.get(vanilla);
            if (r == null) {
                r = new ForgeRegistry<>(vanilla, defaultKey);
                BY_VANILLA.put(vanilla, r);
                ALL.add(r);
            }
            return r;
        }
    }

    /** Every registry in the order its RegisterEvent fires: blocks and items first, as Forge does. */
    public static List<ForgeRegistry<?>> all() {
        ForgeRegistries.init();
        synchronized (ALL) {
            List<ForgeRegistry<?>> out = new ArrayList<>(ALL);
            out.remove((ForgeRegistry<?>) ForgeRegistries.BLOCKS);
            out.remove((ForgeRegistry<?>) ForgeRegistries.ITEMS);
            out.add(0, (ForgeRegistry<?>) ForgeRegistries.ITEMS);
            out.add(0, (ForgeRegistry<?>) ForgeRegistries.BLOCKS);
            return out;
        }
    }

    /** Posts one RegisterEvent per registry on the given mod bus; every attached DeferredRegister fills. */
    public static void fireRegisterEvents(IEventBus modBus) {
        for (ForgeRegistry<?> r : all()) {
            modBus.post(new RegisterEvent(r));
        }
    }

    @Override
    public ResourceLocation getRegistryName() {
        return vanilla.m_123023_().m_135782_();
    }

    @Override
    public void register(ResourceLocation key, V value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("Registry " + getRegistryName() + ": null key or value");
        }
        synchronized (vanilla) {
            if (vanilla.m_7804_(key)) {
                throw new IllegalStateException("Registry " + getRegistryName() + " already holds " + key);
            }
            ResourceLocation old = vanilla.m_7981_(value);
            if (old != null) {
                throw new IllegalStateException("Registry " + getRegistryName() + " already holds " + value + " as " + old);
            }
            vanilla.register(key, value);
        }
    }

    @Override
    public void register(String key, V value) {
        // The string is parsed as given, so a key with no namespace does not get the active mod's
        // namespace here, unlike Forge, whose string overload adds that mod's id as the namespace.
        register(ResourceLocation.m_135820_(key), value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return key != null && vanilla.m_7745_(key) != null;
    }

    @Override
    public boolean containsValue(V value) {
        return value != null && vanilla.m_7981_(value) != null;
    }

    @Override
    public boolean isEmpty() {
        return !vanilla.iterator().hasNext();
    }

    @Override
    public V getValue(ResourceLocation key) {
        V v = key == null ? null : vanilla.m_7745_(key);
        return v != null || defaultKey == null ? v : vanilla.m_7745_(defaultKey);
    }

    @Override
    public ResourceLocation getKey(V value) {
        // An unknown value gives null here even when the registry has a default key, unlike
        // Forge's ForgeRegistry, which returns that default key.
        return value == null ? null : vanilla.m_7981_(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (V v : vanilla) {
            out.add(vanilla.m_7981_(v));
        }
        return Collections.unmodifiableSet(out);
    }

    @Override
    public Collection<V> getValues() {
        List<V> out = new ArrayList<>();
        vanilla.forEach(out::add);
        return Collections.unmodifiableList(out);
    }

    @Override
    public Set<Map.Entry<ResourceLocation, V>> getEntries() {
        Map<ResourceLocation, V> out = new LinkedHashMap<>();
        for (V v : vanilla) {
            out.put(vanilla.m_7981_(v), v);
        }
        return Collections.unmodifiableSet(out.entrySet());
    }

    @Override
    public TagStore<V> tags() {
        return tags;
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + getRegistryName() + "]";
    }

    /** Tags of the vanilla registry's entries; contents come from data, bound with add. */
    public static final class TagStore<V> implements ITagManager<V> {
        private final Registry<V> vanilla;
        private final Set<TagKey<V>> known = new LinkedHashSet<>();

        TagStore(Registry<V> vanilla) {
            this.vanilla = vanilla;
        }

        public synchronized void add(TagKey<V> key, V value) {
            known.add(key);
            vanilla.bindTag(key, List.of(value));
        }

        @Override
        public ITag<V> getTag(TagKey<V> name) {
            return new Tag<>(vanilla, name);
        }

        @Override
        public synchronized boolean isKnownTagName(TagKey<V> name) {
            return known.contains(name);
        }

        @Override
        public synchronized Stream<ITag<V>> stream() {
            List<ITag<V>> out = new ArrayList<>();
            for (TagKey<V> k : known) {
                out.add(getTag(k));
            }
            return out.stream();
        }

        @Override
        public Iterator<ITag<V>> iterator() {
            return stream().iterator();
        }
    }

    private record Tag<V>(Registry<V> vanilla, TagKey<V> key) implements ITag<V> {
        @Override
        public TagKey<V> getKey() {
            return key;
        }

        @Override
        public boolean contains(V value) {
            return value != null && vanilla.m_7854_(value).flatMap(vanilla::m_203636_)
                    .map(h -> h.m_203656_(key)).orElse(false);
        }

        @Override
        public boolean isEmpty() {
            return stream().findAny().isEmpty();
        }

        @Override
        public Stream<V> stream() {
            List<V> all = new ArrayList<>();
            vanilla.forEach(all::add);
            return all.stream().filter(this::contains);
        }

        @Override
        public Iterator<V> iterator() {
            return stream().iterator();
        }
    }
}
