package com.example.tensuramagiculeengineering.recipe;

import com.example.tensuramagiculeengineering.config.InfuserConfig;

import java.nio.file.Path;

/** Reads the extraction entries from their file in the mod's config folder. */
public final class ExtractionRegistry {

    private ExtractionRegistry() {}

    public static Path file() {
        return InfuserConfig.configDir().resolve("extraction.json");
    }

    /**
     * Reads the file. Its entries are read by the extractor, which is not part of this build, so
     * only their count is logged.
     */
    public static void reload() {
        InfusionRecipeManager.readEntries(file(), "extractions", "extraction entries");
    }
}
