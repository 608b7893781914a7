// Stand-in for the game's codec library (serialization): a small working replacement, not the real library.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * One part of a record O of type F: how to decode F from a JSON object, and how to encode that
 * part of an O into one. A field is a getter plus a MapCodec; apply combines fields into the record.
 */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    /** Marker for the kind of record codec builders of O. */
    public interface Mu<O> {
    }

    private final Function<JsonObject, DataResult<F>> decoder;
    private final BiFunction<O, JsonObject, DataResult<JsonObject>> encoder;

    private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder,
            BiFunction<O, JsonObject, DataResult<JsonObject>> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    /** A field: read with codec, written from the value getter takes out of the record. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode, (record, prefix) -> codec.encode(getter.apply(record), prefix));
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return new MapCodec<>() {
            @Override
            public DataResult<O> decode(JsonObject input) {
                return record.decoder.apply(input);
            }

            @Override
            public DataResult<JsonObject> encode(O input, JsonObject prefix) {
                return record.encoder.apply(input, prefix);
            }
        };
    }

    private static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> app) {
        return (RecordCodecBuilder<O, F>) app;
    }

    /** Groups fields and combines them with the record's constructor. */
    public static final class Instance<O> implements Applicative<Mu<O>, Mu<O>> {
        public <T1, T2, T3, T4, T5> Products.P5<Mu<O>, T1, T2, T3, T4, T5> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        /** Decodes all five and calls function (errors are joined); encodes all five into one object. */
        @Override
        public <R, T1, T2, T3, T4, T5> App<Mu<O>, R> apply5(Function5<T1, T2, T3, T4, T5, R> function,
                App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5) {
            RecordCodecBuilder<O, T1> f1 = unbox(t1);
            RecordCodecBuilder<O, T2> f2 = unbox(t2);
            RecordCodecBuilder<O, T3> f3 = unbox(t3);
            RecordCodecBuilder<O, T4> f4 = unbox(t4);
            RecordCodecBuilder<O, T5> f5 = unbox(t5);
            return new RecordCodecBuilder<O, R>(input -> {
                DataResult<T1> r1 = f1.decoder.apply(input);
                DataResult<T2> r2 = f2.decoder.apply(input);
                DataResult<T3> r3 = f3.decoder.apply(input);
                DataResult<T4> r4 = f4.decoder.apply(input);
                DataResult<T5> r5 = f5.decoder.apply(input);
                List<DataResult<?>> errors = List.<DataResult<?>>of(r1, r2, r3, r4, r5).stream()
                        .filter(DataResult::isError).toList();
                if (!errors.isEmpty()) {
                    return DataResult.error(() -> errors.stream()
                            .map(result -> result.error().orElseThrow().message()).collect(Collectors.joining("; ")));
                }
                return DataResult.success(function.apply(
                        r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow()));
            }, (record, prefix) -> f1.encoder.apply(record, prefix)
                    .flatMap(object -> f2.encoder.apply(record, object))
                    .flatMap(object -> f3.encoder.apply(record, object))
                    .flatMap(object -> f4.encoder.apply(record, object))
                    .flatMap(object -> f5.encoder.apply(record, object)));
        }
    }
}
