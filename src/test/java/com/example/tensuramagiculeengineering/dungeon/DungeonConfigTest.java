/*
 * Checks how the dungeon config file is written, read, rejected and defaulted. TestGame.load(null)
 * runs once before every test, and all three tests share the one file under the game directory.
 * Each test therefore rewrites or deletes that file and calls DungeonConfig.reload() before
 * asserting. The last test also starts a server and walks a real floor, to show that a config
 * whose tiers give no mobs still lets the guardian count as beaten.
 */
package com.example.tensuramagiculeengineering.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.TestGame;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DungeonConfigTest {
    @BeforeAll
    static void load() {
        TestGame.load(null);
    }

    @Test
    void writesTheDefaultFileAndLoadsAnEditedOne() throws Exception {
        // The default file must already exist after load, and it must sit inside TestGame.gameDir
        // rather than anywhere shared between runs.
        assertTrue(Files.exists(DungeonConfig.file()));
        assertTrue(DungeonConfig.file().startsWith(TestGame.gameDir));

        Files.writeString(DungeonConfig.file(), """
                {"restAreaFloors": [3], "restAreaEvery": 2, "scaling": {"roomsBase": 4, "roomsPerFloor": 1.5},
                 "tiers": [{"fromFloor": 1, "mobs": ["minecraft:zombie"]},
                           {"fromFloor": 5, "mobs": ["minecraft:spider", "tensura:orc"]}]}
                """);
        // Reload reports 2 for this edited file. The tier lookups below use floors 4 and 5 to hit
        // either side of the second tier's fromFloor 5.
        assertEquals(2, DungeonConfig.reload());
        assertEquals(EntityType.ZOMBIE, DungeonConfig.tierFor(4).mobs().get(0));
        // Floor 5 picks the fromFloor 5 tier, and only the spider is expected, so the
        // "tensura:orc" id is left out of the resolved mob list.
        assertEquals(List.of(EntityType.SPIDER), DungeonConfig.tierFor(5).mobs());
        // With restAreaEvery 2 and restAreaFloors [3], floors 4 and 6 are expected to be rest
        // floors and floor 5 is not.
        assertTrue(DungeonConfig.isRestFloor(4));
        assertFalse(DungeonConfig.isRestFloor(5));
        assertTrue(DungeonConfig.isRestFloor(6));
        // The test expects roomsBase 4 plus 4 more rooms on floor 4 from roomsPerFloor 1.5.
        assertEquals(4 + 4, DungeonConfig.roomCount(4));
    }

    @Test
    void aFileThatDoesNotParseFallsBackToTheDefaults() throws Exception {
        // The JSON is cut off inside the tiers array, so the whole file fails to parse. Its
        // restAreaEvery 2 and roomsBase 4 must not leak through; the defaults below apply instead.
        Files.writeString(DungeonConfig.file(), "{\"restAreaEvery\": 2, \"scaling\": {\"roomsBase\": 4}, \"tiers\": [");
        DungeonConfig.reload();
        // These are the default-config expectations: 15 rooms on floor 1, floor 11 a rest floor
        // and floor 33 not.
        assertEquals(15, DungeonConfig.roomCount(1));
        assertTrue(DungeonConfig.isRestFloor(11));
        assertFalse(DungeonConfig.isRestFloor(33));
    }

    @Test
    void theDefaultsWithoutTheModTheyNameGiveFloorsWithoutMobs() throws Exception {
        Files.deleteIfExists(DungeonConfig.file());
        // With no file present, reload is expected to return 0.
        assertEquals(0, DungeonConfig.reload());
        MinecraftServer server = TestGame.start();
        ServerPlayer dev = TestGame.join(server, "Dev");
        TestGame.command(dev, "/tme dungeon floor 1");
        // Up to 400 ticks are allowed here, because the floor is built over several ticks before
        // the player stands on it.
        TestGame.tickUntil(server, 400, () -> DungeonManager.floorAt(dev.getX(), dev.getZ()) != null);
        DungeonFloor floor = DungeonManager.floorAt(dev.getX(), dev.getZ());
        // Standing 10 ticks at the centre of every room, boss room included, gives each room its
        // chance to fill and the guardian its chance to wake. With no mobs to place, the floor is
        // expected to end up with bossDefeated set.
        for (DungeonLayout.Room room : floor.layout.rooms()) {
            BlockPos at = floor.world(room.cx, floor.layout.liftAt(room.cx, room.cz), room.cz);
            dev.teleportTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
            TestGame.tick(server, 10);
        }
        assertTrue(floor.bossDefeated);
        server.stop();
    }
}
