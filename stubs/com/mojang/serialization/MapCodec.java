// Stand-in for the game's codec library (serialization): a small working replacement, not the real library.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;
import java.util.function.Supplier;

/** A codec for some fields of a JSON object. */
public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(JsonObject input);

    /** Adds this codec's field(s) for input to prefix. */
    public abstract DataResult<JsonObject> encode(A input, JsonObject prefix);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** A codec of a whole JSON object holding these fields. */
    public Codec<A> codec() {
        MapCodec<A> fields = this;
        return new Codec<>() {
            @Override
            public DataResult<A> parse(JsonElement input) {
                if (!input.isJsonObject()) return DataResult.error(() -> "Not a JSON object: " + input);
                return fields.decode(input.getAsJsonObject());
            }

            @Override
            public DataResult<JsonElement> encodeStart(A input) {
                return fields.encode(input, new JsonObject()).map(object -> object);
            }
        };
    }

    public static <A> MapCodec<A> unit(A value) {
        return unit((Supplier<A>) () -> value);
    }

    /** Decodes to the supplied value whatever the object holds; encodes nothing. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject input) {
                return DataResult.success(value.get());
            }

            @Override
            public DataResult<JsonObject> encode(A input, JsonObject prefix) {
                return DataResult.success(prefix);
            }
        };
    }
}
