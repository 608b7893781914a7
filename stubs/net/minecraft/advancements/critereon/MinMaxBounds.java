// Stand-in for the game (not the real game): a number range, written as a number or {"min": .., "max": ..}.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Optional;

public interface MinMaxBounds<T extends Number> {
    Optional<T> min();

    Optional<T> max();

    record Ints(Optional<Integer> min, Optional<Integer> max) implements MinMaxBounds<Integer> {
        public static final Ints ANY = new Ints(Optional.empty(), Optional.empty());

        public static final Codec<Ints> CODEC = new Codec<>() {
            @Override
            public DataResult<Ints> parse(JsonElement input) {
                if (isInt(input)) return DataResult.success(exactly(input.getAsInt()));
                if (input == null || !input.isJsonObject()) return DataResult.error(() -> "Expected a number or a {min, max} object: " + input);
                JsonObject object = input.getAsJsonObject();
                for (String key : object.keySet()) {
                    // Any key but min and max, or a bound that is not a whole number within int
                    // range, is an error here, whereas the library's record codec for bounds
                    // ignores other keys.
                    if (!key.equals("min") && !key.equals("max") || !isInt(object.get(key))) {
                        return DataResult.error(() -> "Bad bound '" + key + "' in " + input);
                    }
                }
                Optional<Integer> min = object.has("min") ? Optional.of(object.get("min").getAsInt()) : Optional.empty();
                Optional<Integer> max = object.has("max") ? Optional.of(object.get("max").getAsInt()) : Optional.empty();
                if (min.isPresent() && max.isPresent() && min.get() > max.get()) {
                    return DataResult.error(() -> "Min " + min.get() + " is above max " + max.get());
                }
                return DataResult.success(new Ints(min, max));
            }

            @Override
            public DataResult<JsonElement> encodeStart(Ints input) {
                if (input.min.isPresent() && input.min.equals(input.max)) return DataResult.success(new JsonPrimitive(input.min.get()));
                JsonObject object = new JsonObject();
                input.min.ifPresent(min -> object.addProperty("min", min));
                input.max.ifPresent(max -> object.addProperty("max", max));
                return DataResult.success(object);
            }
        };

        private static boolean isInt(JsonElement element) {
            if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) return false;
            double value = element.getAsDouble();
            return value == Math.rint(value) && Math.abs(value) <= Integer.MAX_VALUE;
        }

        public static Ints exactly(int value) {
            return new Ints(Optional.of(value), Optional.of(value));
        }

        public static Ints between(int min, int max) {
            return new Ints(Optional.of(min), Optional.of(max));
        }

        public boolean matches(int value) {
            return min.map(m -> m <= value).orElse(true) && max.map(m -> value <= m).orElse(true);
        }
    }
}
