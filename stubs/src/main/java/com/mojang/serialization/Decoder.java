// Stand-in for Mojang's DataFixerUpper library class com.mojang.serialization.Decoder, written from this mod's calls; not the real thing.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface Decoder<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);
}
