/*
 * Without Immersive Engineering, each of four /tme drill forms replies that it is not installed,
 * and completing "/tme drill place " offers no rig names.
 */
package com.example.tensuramagiculeengineering.compat.ie;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.tensuramagiculeengineering.TestGame;

import java.util.Collections;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IECompatTest {
    @BeforeAll
    static void load() {
        TestGame.load(null);
    }

    @Test
    void withoutImmersiveEngineeringTheRigCommandsSaySoAndPlaceSuggestsNoRig() {
        MinecraftServer server = TestGame.start();
        ServerPlayer op = TestGame.join(server, "Rigger");
        // The bare command, place with and without a facing, and check each give the same single
        // reply.
        for (String command : List.of("/tme drill", "/tme drill place pump", "/tme drill place pump east", "/tme drill check 0 63 0")) {
            TestGame.command(op, command);
        }
        assertEquals(Collections.nCopies(4, "Immersive Engineering is not installed."), TestGame.shown(op));
        // Suggestions are asked for just after the trailing space, where a rig name would go.
        assertEquals(List.of(), server.getCommands().suggest(op.createCommandSourceStack(), "/tme drill place ").join().getList());
        server.stop();
    }
}
