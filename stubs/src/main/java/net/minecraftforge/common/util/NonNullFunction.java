// Stand-in for Forge 1.20.1's net.minecraftforge.common.util.NonNullFunction, written from this mod's calls; not the real thing.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T t);
}
