package com.example.tensuramagiculeengineering.recipe;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

/** Reads the extraction entries from their file in the mod's config folder. */
public final class ExtractionRegistry {

    private ExtractionRegistry() {}

    public static Path file() {
        return InfuserConfig.configDir().resolve("extraction.json");
    }

    /**
     * Reads the file. Each entry of {@code "extractions"} must be a JSON object; its keys are read
     * by the extractor, which is not part of this build, so only the count is logged. A missing
     * or broken file loads nothing, with the error logged.
     */
    public static void reload() {
        Path path = file();
        try {
            int count = 0;
            for (JsonElement entry : JsonParser.parseString(Files.readString(path))
                    .getAsJsonObject().getAsJsonArray("extractions")) {
                // An entry that is not an object throws, and the whole file is discarded.
                entry.getAsJsonObject();
                count++;
            }
            TensuraMagiculeEngineering.LOGGER.info("[TensuraMagiculeEngineering] Loaded {} extraction entries.", count);
        } catch (Exception e) {
            TensuraMagiculeEngineering.LOGGER.error("[TensuraMagiculeEngineering] Failed to read {}; no extraction entries loaded", path, e);
        }
    }
}
