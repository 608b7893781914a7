// Stand-in for the game's codec library (serialization): a small working replacement, not the real library.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** Turns JSON into values of A and back. */
public interface Codec<A> {
    /**
     * Takes only a JSON element here, whereas the library's parse also takes the DynamicOps that
     * reads the input.
     */
    DataResult<A> parse(JsonElement input);

    DataResult<JsonElement> encodeStart(A input);

    Codec<Boolean> BOOL = primitive("a boolean", p -> p.isBoolean() ? p.getAsBoolean() : null, JsonPrimitive::new);
    /**
     * A number with a fraction or outside int range is an error here, whereas the library's INT
     * reads any number and truncates it with intValue.
     */
    Codec<Integer> INT = primitive("an int", p -> p.isNumber() ? exact(p, BigDecimal::intValueExact) : null,
            JsonPrimitive::new);
    Codec<Long> LONG = primitive("a long", p -> p.isNumber() ? exact(p, BigDecimal::longValueExact) : null,
            JsonPrimitive::new);
    Codec<Double> DOUBLE = primitive("a number", p -> p.isNumber() ? p.getAsDouble() : null, JsonPrimitive::new);
    Codec<String> STRING = primitive("a string", p -> p.isString() ? p.getAsString() : null, JsonPrimitive::new);

    /** A JSON array of elements of this codec; the list read is unmodifiable and answers contains(null) with false. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public DataResult<List<A>> parse(JsonElement input) {
                if (!input.isJsonArray()) return DataResult.error(() -> "Not a list: " + input);
                JsonArray array = input.getAsJsonArray();
                List<A> out = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    DataResult<A> result = element.parse(array.get(i));
                    // The first bad element ends the read with an error and no list, whereas the
                    // library's list codec goes on and keeps the elements that did read as a
                    // partial result.
                    if (result.isError()) return DataResult.error(elementError(i, result));
                    out.add(result.getOrThrow());
                }
                return DataResult.success(Collections.unmodifiableList(out));
            }

            @Override
            public DataResult<JsonElement> encodeStart(List<A> input) {
                JsonArray array = new JsonArray();
                for (int i = 0; i < input.size(); i++) {
                    DataResult<JsonElement> result = element.encodeStart(input.get(i));
                    if (result.isError()) return DataResult.error(elementError(i, result));
                    array.add(result.getOrThrow());
                }
                return DataResult.success(array);
            }
        };
    }

    /** A required field of a JSON object. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject input) {
                JsonElement value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name);
                return codec.parse(value);
            }

            @Override
            public DataResult<JsonObject> encode(A input, JsonObject prefix) {
                return codec.encodeStart(input).map(json -> {
                    prefix.add(name, json);
                    return prefix;
                });
            }
        };
    }

    /** A field that may be missing (empty); a present but invalid value is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public DataResult<Optional<A>> decode(JsonObject input) {
                JsonElement value = input.get(name);
                if (value == null) return DataResult.success(Optional.empty());
                return codec.parse(value).map(Optional::of);
            }

            @Override
            public DataResult<JsonObject> encode(Optional<A> input, JsonObject prefix) {
                if (input.isEmpty()) return DataResult.success(prefix);
                return codec.fieldOf(name).encode(input.get(), prefix);
            }
        };
    }

    /** A field that decodes to defaultValue when missing, and is left out when equal to it. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject input) {
                return codec.optionalFieldOf(name).decode(input).map(value -> value.orElse(defaultValue));
            }

            @Override
            public DataResult<JsonObject> encode(A input, JsonObject prefix) {
                if (Objects.equals(input, defaultValue)) return DataResult.success(prefix);
                return codec.fieldOf(name).encode(input, prefix);
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> codec = this;
        return new Codec<>() {
            @Override
            public DataResult<S> parse(JsonElement input) {
                return codec.parse(input).map(to);
            }

            @Override
            public DataResult<JsonElement> encodeStart(S input) {
                return codec.encodeStart(from.apply(input));
            }
        };
    }

    /** Like xmap, but decoding may fail. */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends A> from) {
        Codec<A> codec = this;
        return new Codec<>() {
            @Override
            public DataResult<S> parse(JsonElement input) {
                return codec.parse(input).flatMap(value -> to.apply(value).<S>map(result -> result));
            }

            @Override
            public DataResult<JsonElement> encodeStart(S input) {
                return codec.encodeStart(from.apply(input));
            }
        };
    }

    /** A codec of a JSON primitive; read gives null when the primitive is of the wrong kind. */
    private static <A> Codec<A> primitive(String kind, Function<JsonPrimitive, A> read,
            Function<A, JsonElement> write) {
        return new Codec<>() {
            @Override
            public DataResult<A> parse(JsonElement input) {
                A value = input.isJsonPrimitive() ? read.apply(input.getAsJsonPrimitive()) : null;
                if (value == null) return DataResult.error(() -> "Not " + kind + ": " + input);
                return DataResult.success(value);
            }

            @Override
            public DataResult<JsonElement> encodeStart(A input) {
                return DataResult.success(write.apply(input));
            }
        };
    }

    /** The number as an exact integral value, or null when it has a fraction or is out of range. */
    private static <N> N exact(JsonPrimitive primitive, Function<BigDecimal, N> convert) {
        try {
            return convert.apply(primitive.getAsBigDecimal());
        } catch (ArithmeticException | NumberFormatException e) {
            return null;
        }
    }

    private static Supplier<String> elementError(int index, DataResult<?> result) {
        String message = result.error().orElseThrow().message();
        return () -> "Element " + index + " of list: " + message;
    }
}
