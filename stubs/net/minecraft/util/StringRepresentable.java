// Stand-in for the game (not the real game): a value with a stable serialized name, and a codec for enums of them.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    /** Reads and writes an enum constant by its serialized name. */
    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final E[] values;

        EnumCodec(E[] values) {
            this.values = values;
        }

        public E byName(String name) {
            for (E value : values) if (value.getSerializedName().equals(name)) return value;
            return null;
        }

        @Override
        public DataResult<E> parse(JsonElement input) {
            if (input == null || !input.isJsonPrimitive() || !input.getAsJsonPrimitive().isString()) {
                return DataResult.error(() -> "Not a string: " + input);
            }
            E value = byName(input.getAsString());
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown element name: " + input.getAsString());
        }

        @Override
        public DataResult<JsonElement> encodeStart(E input) {
            return DataResult.success(new JsonPrimitive(input.getSerializedName()));
        }
    }
}
