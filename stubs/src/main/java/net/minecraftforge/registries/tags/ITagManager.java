// Stand-in for Forge 1.20.1's net.minecraftforge.registries.tags.ITagManager, written from this mod's calls; not the real thing.
package net.minecraftforge.registries.tags;

import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface ITagManager<V> extends Iterable<ITag<V>> {
    /** The tag under this key; an empty one when nothing was bound to it. */
    ITag<V> getTag(TagKey<V> name);

    boolean isKnownTagName(TagKey<V> name);

    Stream<ITag<V>> stream();
}
