/*
 * Tests the drill drain command. A first drain removes 900 ore from the 3x3 of chunks around the
 * player and a second removes none. The drained state still holds after a restart, and the command
 * needs a player as its source.
 */
package com.example.tensuramagiculeengineering.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.tensuramagiculeengineering.TestGame;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DrillReservesTest {
    private static final String DRAINED = "Drained the 3x3 of chunks around 0, 0 (%d ore removed)."
            + " Any drill there should go amber and slow within a few ticks.";

    @BeforeAll
    static void load() {
        TestGame.load(null);
    }

    @Test
    void drainEmptiesTheChunksAroundThePlayerOnceAndKeepsThemEmptyAfterARestart() {
        MinecraftServer server = TestGame.start();
        ServerPlayer op = TestGame.join(server, "Dev");
        TestGame.command(op, "/tme drill drain");
        TestGame.command(op, "/tme drill drain");
        // The second drain finds nothing left, so it reports 0.
        assertEquals(List.of(DRAINED.formatted(900), DRAINED.formatted(0)), TestGame.shown(op));
        server.stop();

        server = TestGame.start();
        op = TestGame.join(server, "Dev");
        TestGame.command(op, "/tme drill drain");
        // After the restart the count is still 0, so the drained state was saved.
        assertEquals(List.of(DRAINED.formatted(0)), TestGame.shown(op));
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/tme drill drain");
        var console = server.consoleOutput();
        // Run from the server console, the command fails with a player-required message.
        assertEquals("A player is required to run this command here", console.get(console.size() - 1).getString());
        server.stop();
    }
}
