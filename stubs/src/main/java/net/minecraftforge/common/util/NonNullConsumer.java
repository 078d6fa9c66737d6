// Stand-in for Forge 1.20.1's net.minecraftforge.common.util.NonNullConsumer, written from this mod's calls; not the real thing.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(T t);
}
