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
     * Reads the file and returns how many recipes it holds. Its keys are read by the infuser, which
     * is not part of this build, so only the count is kept.
     */
    public static int reload() {
        return readEntries(file(), "recipes", "infusion recipes");
    }

    /**
     * Counts the entries of the array {@code key} in a config file; each must be a JSON object. A
     * missing or broken file, or an entry that is not an object, loads nothing, with the error
     * logged, the same as the empty default.
     */
    static int readEntries(Path path, String key, String what) {
        try {
            int count = 0;
            for (JsonElement entry : JsonParser.parseString(Files.readString(path)).getAsJsonObject().getAsJsonArray(key)) {
                entry.getAsJsonObject();
                count++;
            }
            TensuraMagiculeEngineering.LOGGER.info("[TensuraMagiculeEngineering] Loaded {} {}.", count, what);
            return count;
        } catch (Exception e) {
            TensuraMagiculeEngineering.LOGGER.error("[TensuraMagiculeEngineering] Failed to read {}; no {} loaded", path, what, e);
            return 0;
        }
    }
}
