// Stand-in for Forge 1.20.1's net.minecraftforge.common.util.NonNullSupplier, written from this mod's calls; not the real thing.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
