// Stand-in for Forge 1.20.1's net.minecraftforge.common.capabilities.Capability, written from this mod's calls; not the real thing.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

/** Names one kind of capability; there is one object per kind. */
public final class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
