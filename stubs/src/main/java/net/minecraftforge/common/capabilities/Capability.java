// Stand-in for Forge 1.20.1's net.minecraftforge.common.capabilities.Capability, written from this mod's calls; not the real thing.
package net.minecraftforge.common.capabilities;

/** Names one kind of capability; there is one object per kind. */
public final class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
