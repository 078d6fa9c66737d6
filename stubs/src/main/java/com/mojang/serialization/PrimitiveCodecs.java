// Stand-in for Mojang's DataFixerUpper library class com.mojang.serialization.PrimitiveCodecs, written from this mod's calls; not the real thing.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

/** The codecs of single values (numbers, strings, booleans). */
final class PrimitiveCodecs {
    private PrimitiveCodecs() {
    }

    interface Writer<A> {
        <T> T write(DynamicOps<T> ops, A value);
    }

    interface Reader<A> {
        <T> DataResult<A> read(DynamicOps<T> ops, T input);
    }

    static <A> Codec<A> of(String name, Writer<A> writer, Reader<A> reader) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // The prefix is ignored and the written value is always returned as a success,
                // unlike the library, where a primitive codec merges into the prefix and gives an
                // error when the prefix is not empty.
                return DataResult.success(writer.write(ops, input));
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return reader.read(ops, input).map(a -> Pair.of(a, ops.empty()));
            }

            @Override
            public String toString() { return name; }
        };
    }

    static <T> DataResult<Byte> readByte(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::byteValue); }
    static <T> DataResult<Short> readShort(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::shortValue); }
    static <T> DataResult<Integer> readInt(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
    static <T> DataResult<Long> readLong(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::longValue); }
    static <T> DataResult<Float> readFloat(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::floatValue); }
    static <T> DataResult<Double> readDouble(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::doubleValue); }
}
