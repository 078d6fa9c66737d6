// Stand-in for Forge 1.20.1's net.minecraftforge.registries.tags.ITag, written from this mod's calls; not the real thing.
package net.minecraftforge.registries.tags;

import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface ITag<V> extends Iterable<V> {
    TagKey<V> getKey();

    boolean contains(V value);

    boolean isEmpty();

    Stream<V> stream();
}
