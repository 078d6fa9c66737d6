// Stand-in for Mojang's DataFixerUpper library class com.mojang.serialization.Encoder, written from this mod's calls; not the real thing.
package com.mojang.serialization;

public interface Encoder<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);
}
