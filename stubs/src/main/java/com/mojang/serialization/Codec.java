// Stand-in for Mojang's DataFixerUpper library class com.mojang.serialization.Codec, written from this mod's calls; not the real thing.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Encodes values of A into a data format and decodes them back. */
public interface Codec<A> extends Encoder<A>, Decoder<A> {
    Codec<Boolean> BOOL = PrimitiveCodecs.of("Bool", DynamicOps::createBoolean, DynamicOps::getBooleanValue);
    Codec<Byte> BYTE = PrimitiveCodecs.of("Byte", DynamicOps::createByte, PrimitiveCodecs::readByte);
    Codec<Short> SHORT = PrimitiveCodecs.of("Short", DynamicOps::createShort, PrimitiveCodecs::readShort);
    Codec<Integer> INT = PrimitiveCodecs.of("Int", DynamicOps::createInt, PrimitiveCodecs::readInt);
    Codec<Long> LONG = PrimitiveCodecs.of("Long", DynamicOps::createLong, PrimitiveCodecs::readLong);
    Codec<Float> FLOAT = PrimitiveCodecs.of("Float", DynamicOps::createFloat, PrimitiveCodecs::readFloat);
    Codec<Double> DOUBLE = PrimitiveCodecs.of("Double", DynamicOps::createDouble, PrimitiveCodecs::readDouble);
    Codec<String> STRING = PrimitiveCodecs.of("String", DynamicOps::createString, DynamicOps::getStringValue);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return encoder.encode(input, ops, prefix); }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return decoder.decode(ops, input); }
        };
    }

    /** Always decodes to the given value and encodes as an empty map. */
    static <A> Codec<A> unit(A value) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success(ops.createMap(Map.of())); }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return DataResult.success(Pair.of(value, input)); }

            @Override
            public String toString() { return "Unit[" + value + "]"; }
        };
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.flatXmap(checkRange(min, max), checkRange(min, max));
    }

    private static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]", value);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).<A>map(a -> a).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).<S>map(s -> s).map(s -> Pair.of(s, p.getSecond())));
            }

            @Override
            public String toString() { return self + "[xmapped]"; }
        };
    }

    static <A> Codec<List<A>> list(Codec<A> element) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>(input.size());
                // Stops at the first element that fails to encode and ignores prefix, whereas
                // DataFixerUpper encodes every element and merges the list into prefix.
                for (A a : input) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    Optional<T> v = r.result();
                    if (v.isEmpty()) return DataResult.error(() -> r.error().map(DataResult.PartialResult::message).orElse("Failed to encode list element"));
                    out.add(v.get());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    // Stops at the first element that fails to decode, and the returned Pair holds
                    // the whole input; DataFixerUpper decodes every element, keeps all successes
                    // in the partial result and returns the failed elements as the remainder.
                    for (T t : (Iterable<T>) stream::iterator) {
                        DataResult<A> r = element.parse(ops, t);
                        Optional<A> v = r.result();
                        if (v.isEmpty()) {
                            return DataResult.error(() -> r.error().map(DataResult.PartialResult::message).orElse("Failed to decode list element"),
                                    Pair.of(Collections.unmodifiableList(out), input));
                        }
                        out.add(v.get());
                    }
                    return DataResult.success(Pair.of(List.copyOf(out), input));
                });
            }

            @Override
            public String toString() { return "ListCodec[" + element + "]"; }
        };
    }

    /** A field of a map: missing keys are an error. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + input.keySet());
                return self.parse(ops, value);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                return self.encodeStart(ops, input).map(v -> {
                    prefix.put(name, v);
                    return prefix;
                });
            }

            @Override
            public String toString() { return "Field[" + name + ": " + self + "]"; }
        };
    }

    /** A field that may be missing; a value that fails to decode is an error whose partial result is empty. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.success(Optional.empty());
                DataResult<A> parsed = self.parse(ops, value);
                if (parsed.result().isPresent()) return DataResult.success(parsed.result());
                return DataResult.error(() -> parsed.error().map(DataResult.PartialResult::message).orElse("Bad value for " + name),
                        Optional.empty());
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> prefix) {
                if (input.isEmpty()) return DataResult.success(prefix);
                return self.encodeStart(ops, input.get()).map(v -> {
                    prefix.put(name, v);
                    return prefix;
                });
            }

            @Override
            public String toString() { return "OptionalField[" + name + ": " + self + "]"; }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
