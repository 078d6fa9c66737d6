// Stand-in for Mojang's DataFixerUpper library class com.mojang.serialization.codecs.RecordCodecBuilder, written from this mod's calls; not the real thing.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * One part of a record codec: how to write its fields from the whole record O, and how to read a value F from
 * the fields. Parts are combined with {@link Instance#group} and {@code apply} into the codec of O.
 */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final FieldWriter<O> writer;
    private final FieldReader<F> reader;

    private RecordCodecBuilder(FieldWriter<O> writer, FieldReader<F> reader) {
        this.writer = writer;
        this.reader = reader;
    }

    interface FieldWriter<O> {
        <T> DataResult<Map<String, T>> write(O record, DynamicOps<T> ops, Map<String, T> out);
    }

    interface FieldReader<F> {
        <T> DataResult<F> read(DynamicOps<T> ops, Map<String, T> in);
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(new FieldWriter<>() {
            @Override
            public <T> DataResult<Map<String, T>> write(O record, DynamicOps<T> ops, Map<String, T> out) {
                return codec.encode(getter.apply(record), ops, out);
            }
        }, new FieldReader<>() {
            @Override
            public <T> DataResult<F> read(DynamicOps<T> ops, Map<String, T> in) {
                return codec.decode(ops, in);
            }
        });
    }

    public static <O, F> RecordCodecBuilder<O, F> point(F value) {
        return new RecordCodecBuilder<>(new FieldWriter<>() {
            @Override
            public <T> DataResult<Map<String, T>> write(O record, DynamicOps<T> ops, Map<String, T> out) {
                return DataResult.success(out);
            }
        }, new FieldReader<>() {
            @Override
            public <T> DataResult<F> read(DynamicOps<T> ops, Map<String, T> in) {
                return DataResult.success(value);
            }
        });
    }

    public static <O> Instance<O> instance() {
        return new Instance<>();
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(instance()));
        return new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                return record.reader.read(ops, input);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> prefix) {
                return record.writer.write(input, ops, prefix);
            }

            @Override
            public String toString() { return "RecordCodec"; }
        };
    }

    public static final class Mu<O> implements K1 {
        private Mu() {
        }
    }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {
            private Mu() {
            }
        }

        public <A> App<RecordCodecBuilder.Mu<O>, A> point(A value) {
            return RecordCodecBuilder.point(value);
        }

        /**
         * Here stable is the same as point, since no lifecycle is kept; in the library it also
         * marks the part's lifecycle as stable.
         */
        public <A> App<RecordCodecBuilder.Mu<O>, A> stable(A value) {
            return point(value);
        }

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5> Products.P5<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6) {
            return new Products.P6<>(t1, t2, t3, t4, t5, t6);
        }

        public <T1, T2, T3, T4, T5, T6, T7> Products.P7<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7) {
            return new Products.P7<>(t1, t2, t3, t4, t5, t6, t7);
        }

        /**
         * The widest group here takes eight parts; the library's instance offers groups of up to
         * sixteen.
         */
        public <T1, T2, T3, T4, T5, T6, T7, T8> Products.P8<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8) {
            return new Products.P8<>(t1, t2, t3, t4, t5, t6, t7, t8);
        }

        @Override
        public <R> App<RecordCodecBuilder.Mu<O>, R> apN(List<? extends App<RecordCodecBuilder.Mu<O>, ?>> values,
                                                      Function<Object[], R> combine) {
            List<RecordCodecBuilder<O, ?>> parts = values.stream().<RecordCodecBuilder<O, ?>>map(v -> (RecordCodecBuilder<O, ?>) v).toList();
            return new RecordCodecBuilder<>(new FieldWriter<>() {
                @Override
                public <T> DataResult<Map<String, T>> write(O record, DynamicOps<T> ops, Map<String, T> out) {
                    DataResult<Map<String, T>> result = DataResult.success(out);
                    for (RecordCodecBuilder<O, ?> part : parts) {
                        result = result.flatMap(m -> part.writer.write(record, ops, m));
                    }
                    return result;
                }
            }, new FieldReader<>() {
                @Override
                public <T> DataResult<R> read(DynamicOps<T> ops, Map<String, T> in) {
                    Object[] args = new Object[parts.size()];
                    StringBuilder errors = new StringBuilder();
                    for (int i = 0; i < args.length; i++) {
                        DataResult<?> r = parts.get(i).reader.read(ops, in);
                        if (r.result().isPresent()) {
                            args[i] = r.result().get();
                        } else {
                            DataResult.PartialResult<?> e = r.error().orElseThrow();
                            if (errors.length() > 0) errors.append("; ");
                            errors.append(e.message());
                            args[i] = e.partialResult().orElse(null);
                        }
                    }
                    if (errors.length() > 0) {
                        String message = errors.toString();
                        return DataResult.error(() -> message);
                    }
                    return DataResult.success(combine.apply(args));
                }
            });
        }
    }
}
