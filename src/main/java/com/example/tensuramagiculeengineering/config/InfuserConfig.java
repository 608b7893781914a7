package com.example.tensuramagiculeengineering.config;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/** The mod's config folder and the default files written into it. */
public final class InfuserConfig {

    /**
     * The folder an older build kept its files in: the mod's name without underscores, as the
     * package spells it. migrateLegacyDir moves it to configDir.
     */
    private static final String LEGACY_DIR = "tensuramagiculeengineering";

    /**
     * Written when the infusion recipe file is missing. The list is empty because this part of the
     * mod ships no recipes; a user adds one JSON object per recipe.
     */
    private static final String DEFAULT_INFUSION_RECIPES = """
            {
              "recipes": []
            }
            """;

    /** Written when the extraction file is missing; empty for the same reason as the recipes. */
    private static final String DEFAULT_EXTRACTION = """
            {
              "extractions": []
            }
            """;

    private InfuserConfig() {}

    /**
     * The mod's own folder under the loader's config directory. It is resolved on every call, as
     * DungeonConfig.file does, so it follows the loader's setting.
     */
    public static Path configDir() {
        return FMLPaths.CONFIGDIR.get().resolve(TensuraMagiculeEngineering.MODID);
    }

    /**
     * Moves the legacy folder, with every file in it, to configDir. Nothing moves once configDir
     * exists, so files the user keeps there are never overwritten by older ones.
     */
    public static void migrateLegacyDir() {
        Path legacy = FMLPaths.CONFIGDIR.get().resolve(LEGACY_DIR);
        Path dir = configDir();
        if (!Files.isDirectory(legacy) || Files.exists(dir)) return;
        try {
            // Both folders sit in the same config directory, so the move is a rename of the folder.
            Files.move(legacy, dir);
            TensuraMagiculeEngineering.LOGGER.info("[TensuraMagiculeEngineering] Moved the config folder {} to {}", legacy, dir);
        } catch (Exception e) {
            // Setup goes on: loadOrCreate then writes fresh defaults in the new folder.
            TensuraMagiculeEngineering.LOGGER.error("[TensuraMagiculeEngineering] Could not move the config folder {} to {}", legacy, dir, e);
        }
    }

    /**
     * Writes each missing default file. The files are loaded by the reloads that follow this call
     * (InfusionRecipeManager and ExtractionRegistry), so each file is read once per load.
     */
    public static void loadOrCreate() {
        writeIfMissing(InfusionRecipeManager.file(), DEFAULT_INFUSION_RECIPES);
        writeIfMissing(ExtractionRegistry.file(), DEFAULT_EXTRACTION);
    }

    private static void writeIfMissing(Path path, String text) {
        // An existing file is never overwritten, so edits survive restarts; deleting a file brings
        // its default back.
        if (Files.exists(path)) return;
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, text);
            TensuraMagiculeEngineering.LOGGER.info("[TensuraMagiculeEngineering] Wrote default config to {}", path);
        } catch (Exception e) {
            // The reload of this file then logs that it is missing and loads nothing.
            TensuraMagiculeEngineering.LOGGER.error("[TensuraMagiculeEngineering] Could not write {}", path, e);
        }
    }
}
