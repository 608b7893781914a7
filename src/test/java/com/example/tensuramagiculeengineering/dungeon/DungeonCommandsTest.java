/*
 * Operator tests of /tme dungeon floor, runs and open, each on a fresh server with an operator
 * named Dev. A floor command builds the floor over several ticks and then moves its players to the
 * arrival point. It also starts building the next floor down. Runs lists each run's deepest and
 * standing floors. Open unseals the gate and places the reward chest only on a built floor with a
 * sealed gate.
 */
package com.example.tensuramagiculeengineering.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.TestGame;
import com.example.tensuramagiculeengineering.block.DungeonGateBlock;
import com.example.tensuramagiculeengineering.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The /tme dungeon commands, typed by an operator. */
class DungeonCommandsTest {
    private MinecraftServer server;
    private ServerPlayer dev;

    @BeforeAll
    static void load() {
        TestGame.load(TestGame.VANILLA_DUNGEON);
    }

    @BeforeEach
    void start() {
        server = TestGame.start();
        dev = TestGame.join(server, "Dev");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Waits up to 200 ticks for the player to reach the dungeon, then finds the floor from the
     * player's x and z and checks its depth.
     */
    private DungeonFloor arrive(ServerPlayer player, int depth) {
        TestGame.tickUntil(server, 200, () -> Dungeons.isDungeon(player.level()));
        DungeonFloor floor = DungeonManager.floorAt(player.getX(), player.getZ());
        assertEquals(depth, floor.depth);
        return floor;
    }

    /**
     * Shown lines build up, so this returns only the last count of them.
     */
    private List<String> lastShown(ServerPlayer player, int count) {
        List<String> shown = TestGame.shown(player);
        return shown.subList(shown.size() - count, shown.size());
    }

    @Test
    void floorBuildsOverTicksThenMovesThePlayersToItsArrivalAndStartsTheNextFloor() {
        ServerPlayer alex = TestGame.join(server, "Alex");
        TestGame.command(dev, "/tme dungeon floor 0");
        // Depth 0 is turned away by the integer argument's minimum of 1, before any floor is made.
        assertEquals("Integer must not be less than 1, found 0", TestGame.shown(dev).get(0));

        // Only the named player is sent, so Dev stays in the overworld.
        TestGame.command(dev, "/tme dungeon floor 4 Alex");
        assertEquals("The floor is forming...", TestGame.shown(alex).get(0));
        assertEquals("Sending 1 player(s) to dungeon floor 4.", lastShown(dev, 1).get(0));
        TestGame.tick(server, 1);
        // A tick after the command the player has not moved, because the floor is still being
        // built.
        assertSame(server.overworld(), alex.level());

        DungeonFloor floor = arrive(alex, 4);
        // The arrival point is at floor height 0 in floor coordinates.
        BlockPos arrival = floor.world(floor.layout.arrivalX(), 0, floor.layout.arrivalZ());
        assertEquals(arrival, alex.blockPosition());
        assertSame(ModBlocks.DUNGEON_TILES.get(), alex.level().getBlockState(arrival.below()).getBlock());
        assertEquals(List.of("Defeat the guardian to open the way down", "Floor 4"), lastShown(alex, 2));
        assertSame(server.overworld(), dev.level());
        // Reaching floor 4 has already started floor 5 in the same run.
        assertTrue(floor.run.floors.containsKey(5));
    }

    @Test
    void runsListsEachRunWithItsDeepestFloorAndFloorsStanding() {
        TestGame.command(dev, "/tme dungeon runs");
        assertEquals(List.of("No dungeon runs are open."), TestGame.shown(dev));
        TestGame.command(dev, "/tme dungeon floor 2");
        arrive(dev, 2);
        TestGame.command(dev, "/tme dungeon runs");
        // A run started by command is keyed by "command" and the player's id. Arriving on floor 2
        // leaves floors 2 and 3 standing, so the deepest is 3.
        assertEquals(List.of("command|" + dev.getUUID() + ": deepest floor 3, 2 floor(s) standing"), lastShown(dev, 1));
    }

    @Test
    void openOpensTheSealedGatesAndPlacesTheRewardChestOnlyOnABuiltFloor() {
        TestGame.command(dev, "/tme dungeon open");
        // Outside a dungeon the command refuses and opens nothing.
        assertEquals(List.of("Not standing on a dungeon floor with a sealed gate."), TestGame.shown(dev));
        TestGame.command(dev, "/tme dungeon floor 1");
        DungeonFloor floor = arrive(dev, 1);
        DungeonLayout layout = floor.layout;
        ServerLevel dungeon = dev.serverLevel();
        // The sealed gate stands on the descent pad, at the floor height there.
        BlockPos gate = floor.world(layout.descentPadX(), layout.liftAt(layout.descentPadX(), layout.descentPadZ()), layout.descentPadZ());
        assertEquals(false, dungeon.getBlockState(gate).getValue(DungeonGateBlock.OPEN));

        TestGame.command(dev, "/tme dungeon open");
        // Opening clears the floor first, then the command confirms.
        assertEquals(List.of("Floor 1 cleared: the way down is open.", "Opened the way down."), lastShown(dev, 2));
        assertSame(ModBlocks.DUNGEON_GATE.get(), dungeon.getBlockState(gate).getBlock());
        assertEquals(true, dungeon.getBlockState(gate).getValue(DungeonGateBlock.OPEN));
        BlockPos chest = floor.world(layout.chestX(), layout.liftAt(layout.chestX(), layout.chestZ()), layout.chestZ());
        assertSame(Blocks.CHEST, dungeon.getBlockState(chest).getBlock());
        // No guardian wakes on the cleared floor.
        DungeonLayout.Room boss = layout.rooms().stream().filter(room -> room.type == DungeonLayout.RoomType.BOSS).findFirst().orElseThrow();
        BlockPos inside = floor.world(boss.cx, layout.liftAt(boss.cx, boss.cz), boss.cz);
        // Standing in the boss room of the cleared floor for 20 ticks does not wake a guardian.
        dev.teleportTo(inside.getX() + 0.5, inside.getY(), inside.getZ() + 0.5);
        TestGame.tick(server, 20);
        assertNull(floor.boss);

        // A second open finds no sealed gate and refuses.
        TestGame.command(dev, "/tme dungeon open");
        assertEquals(List.of("Not standing on a dungeon floor with a sealed gate."), lastShown(dev, 1));
    }
}
