// Stand-in for the game (not the real game): reads an advancement's "player" conditions; only an empty object, as player conditions are not rebuilt.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class EntityPredicate {
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = new Codec<>() {
        @Override
        public DataResult<ContextAwarePredicate> parse(JsonElement input) {
            if (input != null && input.isJsonObject() && input.getAsJsonObject().isEmpty()) return DataResult.success(ContextAwarePredicate.ANY);
            return DataResult.error(() -> "Player conditions are not supported by the stand-in: " + input);
        }

        @Override
        public DataResult<JsonElement> encodeStart(ContextAwarePredicate input) {
            return DataResult.success(new JsonObject());
        }
    };

    private EntityPredicate() {}
}
