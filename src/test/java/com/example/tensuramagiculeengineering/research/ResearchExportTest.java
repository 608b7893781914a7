/*
 * Tests the research board commands and the seeding of new worlds. The list, import and export
 * commands read and write JSON boards in the config research folder. Import offers board names as
 * tab completions, sends the imported tree to every online player and reports bad or missing
 * files. A new world takes its board from a packaged default.json, which the test supplies through
 * a temporary context class loader.
 */
package com.example.tensuramagiculeengineering.research;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.TestGame;
import com.example.tensuramagiculeengineering.network.ModNetwork;
import com.google.gson.JsonParser;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ResearchExportTest {
    /**
     * Three nodes, the first with an explicit null parent. Export is compared as parsed JSON, so
     * it must give back these members exactly, including that null.
     */
    private static final String BOARD = "{\"nodes\": [{\"id\": \"a\", \"parent\": null}, {\"id\": \"b\"}, {\"id\": \"c\"}]}";

    @BeforeAll
    static void load() {
        // No dungeon config is loaded for these tests.
        TestGame.load(null);
    }

    @Test
    void exportListAndImportBoardsAndSendTheImportToEveryPlayer() throws Exception {
        MinecraftServer server = TestGame.start();
        ServerPlayer op = TestGame.join(server, "Dev");
        ServerPlayer other = TestGame.join(server, "Other");
        Path dir = TestGame.gameDir.resolve("config/tensura_magicule_engineering/research");
        TestGame.command(op, "/tme research list");
        // Before the folder exists, list reports that there are no boards and shows the path.
        assertEquals(List.of("No boards in " + dir), TestGame.shown(op));

        Files.createDirectories(dir);
        Files.writeString(dir.resolve("b1.json"), BOARD);
        // A number where a node object is expected, so this board cannot be imported.
        Files.writeString(dir.resolve("bad.json"), "{\"nodes\": [1]}");
        // Completions list both files without their .json extension, in name order.
        assertEquals("[b1, bad]", server.getCommands().suggest(op.createCommandSourceStack(), "/tme research import ")
                .join().getList().stream().map(s -> s.getText()).toList().toString());
        TestGame.command(op, "/tme research import b1");
        // Index 1 because the earlier "No boards" line is still at index 0 of what the op was
        // shown.
        assertEquals("Imported 3 nodes from b1. Progress kept.", TestGame.shown(op).get(1));
        for (ServerPlayer player : List.of(op, other)) {
            // Each player, not only the one who ran the command, got exactly one custom payload,
            // carrying a tree of 3 nodes.
            assertEquals(List.of(3), player.connection.sent().stream().filter(p -> p instanceof ClientboundCustomPayloadPacket)
                    .map(p -> ((ModNetwork.ResearchPayload) ((ClientboundCustomPayloadPacket) p).payload()).tree().nodes().size()).toList());
        }

        TestGame.command(op, "/tme research import bad");
        TestGame.command(op, "/tme research import gone");
        assertTrue(TestGame.shown(op).get(2).startsWith("Could not import 'bad': "));
        assertTrue(TestGame.shown(op).get(3).startsWith("Could not import 'gone': "));
        TestGame.command(op, "/tme research export");
        // With no name given, export writes export.json.
        assertEquals("Exported 3 nodes to " + dir.resolve("export.json"), TestGame.shown(op).get(4));
        assertEquals(JsonParser.parseString(BOARD), JsonParser.parseString(Files.readString(dir.resolve("export.json"))));
        TestGame.command(op, "/tme research export mine");
        TestGame.command(op, "/tme research list");
        // Index 5 holds the reply to "export mine", so the list reply is at 6.
        assertEquals("Boards: b1, bad, export, mine", TestGame.shown(op).get(6));
        server.stop();
    }

    @Test
    void anEmptyWorldIsSeededWithTheDefaultBoardUnlessItIsEmptyOrUnreadable() throws Exception {
        MinecraftServer seeded = startWithDefault("seeded", BOARD);
        assertEquals(3, ResearchData.get(seeded).tree().nodes().size());
        seeded.stop();
        // Reopening the same world with a different default still gives 3 nodes, because the
        // default only seeds a world that has no board yet.
        seeded = startWithDefault("seeded", "{\"nodes\": [{\"id\": \"z\"}]}");
        assertEquals(3, ResearchData.get(seeded).tree().nodes().size());
        seeded.stop();
        for (String board : List.of("{\"nodes\": []}", "{\"nodes\": [")) {
            // An empty node list and a cut-off file each leave the research data empty. Their
            // lengths, 13 and 11, give them separate world folders.
            MinecraftServer server = startWithDefault("empty" + board.length(), board);
            assertTrue(ResearchData.get(server).isEmpty());
            server.stop();
        }
    }

    /** Starts a server on the given world while the mod's class loader sees {@code board} as the packaged default. */
    private static MinecraftServer startWithDefault(String world, String board) throws Exception {
        Path jar = Files.createTempDirectory("tme-jar");
        Path file = Files.createDirectories(jar.resolve("data/tensura_magicule_engineering/research")).resolve("default.json");
        Files.writeString(file, board);
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // The temporary folder acts as a jar root ahead of the current loader, so resource lookups
        // through the context loader find this default.json.
        thread.setContextClassLoader(new URLClassLoader(new URL[] {jar.toUri().toURL()}, loader));
        try {
            MinecraftServer server = new MinecraftServer(TestGame.gameDir.resolve(world));
            server.start();
            return server;
        } finally {
            // The old loader is put back in finally, so the swap lasts only through server start,
            // even if start throws.
            thread.setContextClassLoader(loader);
        }
    }
}
