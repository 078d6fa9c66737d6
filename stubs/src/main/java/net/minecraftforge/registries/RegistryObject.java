// Stand-in for Forge 1.20.1's net.minecraftforge.registries.RegistryObject, written from this mod's calls; not the real thing.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A handle on one registry entry; it answers once its registry's RegisterEvent has fired. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<?> lookup;
    private T value;

    RegistryObject(ResourceLocation name) {
        this(name, null);
    }

    private RegistryObject(ResourceLocation name, IForgeRegistry<?> lookup) {
        this.name = name;
        this.lookup = lookup;
    }

    /** A handle that finds its value in the registry by name whenever asked. */
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry);
    }

    @SuppressWarnings("unchecked")
    private T current() {
        if (value == null && lookup != null && lookup.containsKey(name)) {
            value = (T) lookup.getValue(name);
        }
        return value;
    }

    void fill(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        if (current() == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return value;
    }

    public ResourceLocation getId() {
        return name;
    }

    public boolean isPresent() {
        return current() != null;
    }

    public T orElse(T other) {
        return current() != null ? value : other;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
