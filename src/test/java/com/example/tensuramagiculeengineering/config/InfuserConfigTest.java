/*
 * Boots a dedicated server on a temporary game directory whose config still sits in the folder
 * without underscores. It checks that start-up moves that folder to the underscored name, keeps
 * the existing files and writes default ones for any that are missing. It then checks that /tme
 * reload rereads edited files and falls back to defaults for a broken one.
 */
package com.example.tensuramagiculeengineering.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.example.tensuramagiculeengineering.TestGame;
import com.example.tensuramagiculeengineering.dungeon.DungeonConfig;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InfuserConfigTest {
    /** Boots the mod as TestGame does, on a game directory whose config is still in the legacy folder. */
    @BeforeAll
    static void load() throws Exception {
        TestGame.gameDir = Files.createTempDirectory("tme-game");
        // The old folder name, which start-up is expected to move away.
        Path legacy = Files.createDirectories(TestGame.gameDir.resolve("config/tensuramagiculeengineering"));
        // Two empty recipe objects, which the first reload counts as 2 recipes.
        Files.writeString(legacy.resolve("infusion_recipes.json"), "{\"recipes\": [{}, {}]}");
        Files.writeString(legacy.resolve("dungeon.json"), TestGame.VANILLA_DUNGEON);
        // The game directory is set as a system property before ModLoader.load, so the boot reads
        // config from it.
        System.setProperty("fml.gameDir", TestGame.gameDir.toString());
        ModLoader.load(Dist.DEDICATED_SERVER);
    }

    @Test
    void startUpMovesTheLegacyFolderWritesTheMissingDefaultsAndReloadReadsEdits() throws Exception {
        Path dir = TestGame.gameDir.resolve("config/tensura_magicule_engineering");
        assertFalse(Files.exists(TestGame.gameDir.resolve("config/tensuramagiculeengineering")));
        assertEquals("{\"recipes\": [{}, {}]}", Files.readString(dir.resolve("infusion_recipes.json")));
        // Compared as parsed JSON, so spacing in the written default does not matter.
        assertEquals(JsonParser.parseString("{\"extractions\": []}"), JsonParser.parseString(Files.readString(dir.resolve("extraction.json"))));
        // VANILLA_DUNGEON sets restAreaEvery to 0, so 0 shows that the moved dungeon.json was
        // read.
        assertEquals(0, DungeonConfig.restAreaEvery);

        ServerPlayer op = TestGame.join(TestGame.start(), "Dev");
        Files.writeString(dir.resolve("dungeon.json"), TestGame.VANILLA_DUNGEON.replace("\"restAreaEvery\": 0", "\"restAreaEvery\": 3"));
        TestGame.command(op, "/tme reload");
        assertEquals(List.of("Reloaded the configs: 2 infusion recipes."), TestGame.shown(op));
        // The edited value is picked up by the reload without a restart.
        assertEquals(3, DungeonConfig.restAreaEvery);

        // A broken dungeon.json falls back to the defaults; a recipe that is not an object loads none.
        Files.writeString(dir.resolve("dungeon.json"), "{\"restAreaEvery\": 3,");
        // The second entry is a number, not an object, and the whole file then yields 0 recipes.
        Files.writeString(dir.resolve("infusion_recipes.json"), "{\"recipes\": [{}, 1]}");
        TestGame.command(op, "/tme reload");
        // Index 1 is the reply to this second reload, as shown lines build up across the test.
        assertEquals("Reloaded the configs: 0 infusion recipes.", TestGame.shown(op).get(1));
        // 5 is the value after the broken dungeon.json falls back to the defaults.
        assertEquals(5, DungeonConfig.restAreaEvery);
    }
}
