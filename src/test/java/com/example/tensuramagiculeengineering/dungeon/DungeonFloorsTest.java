/*
 * Drives whole dungeon floors on a live test server. It covers the gate pads a floor is built
 * with, the descent gate that stays sealed until opened, and the return gate back to the recorded
 * return point. It also checks that wall and gate blocks come back after being removed, and that
 * cells are released and reused. The private helpers share one rule for positions: a layout column
 * (x, z) maps to a world block through floor.world at the column's liftAt height. Players are
 * moved by teleport and the server is ticked until the expected floor is reached.
 */
package com.example.tensuramagiculeengineering.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.TestGame;
import com.example.tensuramagiculeengineering.block.DungeonGateBlock;
import com.example.tensuramagiculeengineering.block.DungeonWallBlock;
import com.example.tensuramagiculeengineering.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Floors and their gates: building, descending, leaving, the indestructible walls, trimming. */
class DungeonFloorsTest {
    @BeforeAll
    static void load() {
        // Every test here runs against the TestGame.VANILLA_DUNGEON config.
        TestGame.load(TestGame.VANILLA_DUNGEON);
    }

    /** Sends the player to a floor by command and ticks until they stand on it. */
    private static DungeonFloor onFloor(MinecraftServer server, ServerPlayer player, int depth) {
        // The command only starts the move, so the helper ticks up to 200 times and re-reads the
        // player's floor each tick until its depth matches.
        TestGame.command(player, "/tme dungeon floor " + depth);
        TestGame.tickUntil(server, 200, () -> floorOf(player) != null && floorOf(player).depth() == depth);
        return floorOf(player);
    }

    private static DungeonFloor floorOf(ServerPlayer player) {
        // floorAt looks only at x and z, so the dimension check comes first; otherwise overworld
        // coordinates could resolve to a dungeon floor.
        return Dungeons.isDungeon(player.level()) ? DungeonManager.floorAt(player.getX(), player.getZ()) : null;
    }

    /** The block at the floor's walking height of a layout column. */
    private static BlockPos at(DungeonFloor floor, int x, int z) {
        // liftAt gives the walking height of the column, so the returned position is the block a
        // player stands in on that column.
        return floor.world(x, floor.layout.liftAt(x, z), z);
    }

    private static void walkInto(ServerPlayer player, BlockPos pos) {
        // Adding 0.5 puts the player at the centre of the block, so they stand inside that single
        // column.
        player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    @Test
    void aFloorIsBuiltWithItsGatePadsAndClearsWhatEarlierFloorsLeftInItsCell() {
        // A separate "fresh" game directory gives a world with no earlier floors, which the
        // cell-clearing comment below relies on.
        MinecraftServer server = new MinecraftServer(TestGame.gameDir.resolve("fresh"));
        server.start();
        ServerLevel dungeon = server.getLevel(Dungeons.DIMENSION);
        // A fresh world counts its first cells as fully used, so the first floor clears all of cell 0.
        BlockPos leftover = Dungeons.cellOrigin(0).offset(31 * 16 + 3, 2, 31 * 16 + 3);
        // A stone block is placed in cell 0 before any floor exists, at chunk (31, 31) of the
        // cell. The floor built next is expected to clear it.
        dungeon.setBlock(leftover, Blocks.STONE.defaultBlockState(), 3);
        DungeonFloor floor = onFloor(server, TestGame.join(server, "Dev"), 1);
        DungeonLayout layout = floor.layout;

        // Every column of the 3×3 around each pad centre must hold a gate block: return gates
        // open, descent gates closed.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockState back = dungeon.getBlockState(at(floor, layout.returnPadX() + dx, layout.returnPadZ() + dz));
                BlockState down = dungeon.getBlockState(at(floor, layout.descentPadX() + dx, layout.descentPadZ() + dz));
                assertEquals(DungeonGateBlock.Kind.RETURN, back.getValue(DungeonGateBlock.KIND));
                assertTrue(back.getValue(DungeonGateBlock.OPEN));
                assertEquals(DungeonGateBlock.Kind.DESCENT, down.getValue(DungeonGateBlock.KIND));
                assertFalse(down.getValue(DungeonGateBlock.OPEN));
            }
        }
        int x = layout.arrivalX(), z = layout.arrivalZ();
        // Both the block under the arrival column's walking height and the block at its heightAt
        // are expected to be dungeon walls.
        assertTrue(dungeon.getBlockState(at(floor, x, z).below()).getBlock() instanceof DungeonWallBlock);
        assertTrue(dungeon.getBlockState(floor.world(x, layout.heightAt(x, z), z)).getBlock() instanceof DungeonWallBlock);
        assertTrue(dungeon.getBlockState(leftover).isAir());
        // The cell's record now holds exactly the chunks this floor wrote.
        assertTrue(DungeonCells.get(dungeon).built(0).get((z >> 4) * DungeonCells.SPAN + (x >> 4)));
        // The last bit is the cell's far-corner chunk; this floor is expected not to have written
        // there.
        assertFalse(DungeonCells.get(dungeon).built(0).get(DungeonCells.SPAN * DungeonCells.SPAN - 1));
        server.stop();
    }

    @Test
    void theDescentGateStaysSealedUntilTheGuardianFallsThenLeadsToTheNextFloor() {
        MinecraftServer server = TestGame.start();
        ServerPlayer player = TestGame.join(server, "Dev");
        DungeonFloor floor = onFloor(server, player, 1);
        // Stepping onto the sealed descent pad must only show the message, and the player must
        // stay on floor 1.
        walkInto(player, at(floor, floor.layout.descentPadX(), floor.layout.descentPadZ()));
        String sealed = "The way down stays sealed until the guardian falls.";
        TestGame.tickUntil(server, 60, () -> TestGame.shown(player).contains(sealed));
        assertEquals(floor, floorOf(player));

        // Opening the gate while the player still stands on the pad is expected to carry them down
        // to floor 2 without another step.
        TestGame.command(player, "/tme dungeon open");
        TestGame.tickUntil(server, 200, () -> floorOf(player) != null && floorOf(player).depth() == 2);
        assertTrue(TestGame.shown(player).contains("Floor 2"));
        server.stop();
    }

    @Test
    void theReturnGateLeadsBackToTheReturnPointAndTheEmptyRunIsTornDown() {
        MinecraftServer server = TestGame.start();
        ServerPlayer player = TestGame.join(server, "Dev");
        // The player's overworld spot before entering becomes the return point checked below.
        player.teleportTo(8.5, 64, -3.5);
        DungeonFloor floor = onFloor(server, player, 1);
        walkInto(player, at(floor, floor.layout.returnPadX(), floor.layout.returnPadZ()));
        TestGame.tickUntil(server, 60, () -> player.level().dimension() == Level.OVERWORLD);
        assertEquals(8.5, player.getX());
        assertEquals(-3.5, player.getZ());

        // After 20 more ticks, the floor the player left must be gone and no run may remain open.
        TestGame.tick(server, 20);
        assertNull(DungeonManager.floorAt(floor.origin.getX() + 0.5, floor.origin.getZ() + 0.5));
        TestGame.command(player, "/tme dungeon runs");
        assertTrue(TestGame.shown(player).contains("No dungeon runs are open."));
        server.stop();
    }

    @Test
    void wallsAndGatesTakenOutOfTheDungeonArePutBackButAnOpenedGateStaysOpen() {
        MinecraftServer server = TestGame.start();
        ServerPlayer player = TestGame.join(server, "Dev");
        ServerLevel dungeon = server.getLevel(Dungeons.DIMENSION);
        DungeonFloor floor = onFloor(server, player, 1);
        DungeonLayout layout = floor.layout;
        BlockPos tile = at(floor, layout.arrivalX(), layout.arrivalZ()).below();
        BlockPos gate = at(floor, layout.returnPadX(), layout.returnPadZ());
        BlockState tileState = dungeon.getBlockState(tile), gateState = dungeon.getBlockState(gate);
        // The floor tile is broken with drops and the gate is removed outright. Both positions are
        // air until the next tick restores the exact earlier state.
        dungeon.destroyBlock(tile, true);
        dungeon.removeBlock(gate, false);
        assertTrue(dungeon.getBlockState(tile).isAir());
        TestGame.tick(server, 1);
        assertEquals(tileState, dungeon.getBlockState(tile));
        assertEquals(gateState, dungeon.getBlockState(gate));

        // Once the descent gate is opened, the restoring pass must keep the open state instead of
        // putting back the closed gate.
        TestGame.command(player, "/tme dungeon open");
        TestGame.tick(server, 1);
        BlockState down = dungeon.getBlockState(at(floor, layout.descentPadX(), layout.descentPadZ()));
        assertTrue(down.is(ModBlocks.DUNGEON_GATE.get()) && down.getValue(DungeonGateBlock.OPEN));
        server.stop();
    }

    @Test
    void floorsAboveTheDeepestVisitedOneAreReleasedAndTheirCellsReused() {
        MinecraftServer server = TestGame.start();
        ServerPlayer player = TestGame.join(server, "Dev");
        DungeonFloor first = onFloor(server, player, 1);
        // Going down to floor 2 makes floor 1 shallower than the deepest floor visited, so floor 1
        // is expected to be released within 40 ticks.
        onFloor(server, player, 2);
        TestGame.tickUntil(server, 40, () -> DungeonManager.floorAt(first.origin.getX() + 0.5, first.origin.getZ() + 0.5) == null);
        assertEquals(2, floorOf(player).depth());

        // Floor 5 is then expected to be built in the cell that floor 1 gave up.
        assertEquals(first.cell, onFloor(server, player, 5).cell);
        server.stop();
    }
}
