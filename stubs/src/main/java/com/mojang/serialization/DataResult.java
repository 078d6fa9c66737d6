// Stand-in for Mojang's DataFixerUpper library class com.mojang.serialization.DataResult, written from this mod's calls; not the real thing.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** A success with a value, or an error with a message and maybe a partial value. */
public final class DataResult<R> {
    /**
     * Results hold only a value and an error supplier, with no Lifecycle, unlike the library,
     * where every DataResult also carries a Lifecycle and has methods to read and change it.
     */
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(partial, message);
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<PartialResult<R>> error() {
        return error == null ? Optional.empty() : Optional.of(new PartialResult<>(error.get(), Optional.ofNullable(value)));
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        if (error == null) return success(f.apply(value));
        return new DataResult<>(value == null ? null : f.apply(value), error);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (error == null) return f.apply(value);
        if (value == null) return new DataResult<>(null, error);
        DataResult<T> next = f.apply(value);
        Supplier<String> first = error;
        return new DataResult<>(next.value, next.error == null ? first : () -> first.get() + "; " + next.error.get());
    }

    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error == null) return value;
        String message = error.get();
        onError.accept(message);
        if (allowPartial && value != null) return value;
        throw new RuntimeException(message);
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.get() + "'" + (value != null ? ": " + value : "") + "]";
    }

    public static final class PartialResult<R> {
        private final String message;
        private final Optional<R> partialResult;

        PartialResult(String message, Optional<R> partialResult) {
            this.message = message;
            this.partialResult = partialResult;
        }

        public String message() { return message; }
        public Optional<R> partialResult() { return partialResult; }
    }
}
