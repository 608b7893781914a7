package com.example.tensuramagiculeengineering.recipe;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

/** Reads the infusion recipes from their file in the mod's config folder. */
public final class InfusionRecipeManager {

    private InfusionRecipeManager() {}

    public static Path file() {
        return InfuserConfig.configDir().resolve("infusion_recipes.json");
    }

    /**
     * Reads the file and returns how many recipes it holds. Each entry of {@code "recipes"} must be
     * a JSON object; its keys are read by the infuser, which is not part of this build, so only
     * the count is kept. A missing or broken file loads no recipes, with the error logged, the
     * same as the empty default.
     */
    public static int reload() {
        Path path = file();
        try {
            int count = 0;
            for (JsonElement recipe : JsonParser.parseString(Files.readString(path))
                    .getAsJsonObject().getAsJsonArray("recipes")) {
                // A recipe that is not an object throws, and the whole file is discarded.
                recipe.getAsJsonObject();
                count++;
            }
            TensuraMagiculeEngineering.LOGGER.info("[TensuraMagiculeEngineering] Loaded {} infusion recipe(s).", count);
            return count;
        } catch (Exception e) {
            TensuraMagiculeEngineering.LOGGER.error("[TensuraMagiculeEngineering] Failed to read {}; no infusion recipes loaded", path, e);
            return 0;
        }
    }
}
