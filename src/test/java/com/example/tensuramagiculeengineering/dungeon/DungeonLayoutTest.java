/*
 * Checks DungeonLayout.generate on its own, without a server. A run with 12 requested rooms yields
 * those rooms plus a boss arena, with exactly one start room and one boss room. A second run with
 * the same arguments must reproduce the width, every column's height, lift and decoration, and the
 * descent pad.
 */
package com.example.tensuramagiculeengineering.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DungeonLayoutTest {
    private static List<DungeonLayout.RoomType> types(DungeonLayout layout) {
        // This maps each room to its type so the start and boss rooms can be counted.
        return layout.rooms().stream().map(room -> room.type).toList();
    }

    @Test
    void generatesTheRequestedRoomsWithOneStartAndOneBossAndRepeatsForASeed() {
        DungeonLayout layout = DungeonLayout.generate(42L, 12, 0.25, false);
        // The requested rooms grow from the start room; the boss arena is attached to them afterwards.
        assertEquals(12 + 1, layout.rooms().size());
        assertEquals(1, types(layout).stream().filter(t -> t == DungeonLayout.RoomType.START).count());
        assertEquals(1, types(layout).stream().filter(t -> t == DungeonLayout.RoomType.BOSS).count());

        // The same seed and arguments must give the same grid, compared column by column below.
        DungeonLayout again = DungeonLayout.generate(42L, 12, 0.25, false);
        assertEquals(layout.width(), again.width());
        // The grid is square, so both loops run to width().
        for (int x = 0; x < layout.width(); x++) {
            for (int z = 0; z < layout.width(); z++) {
                assertEquals(layout.heightAt(x, z), again.heightAt(x, z));
                assertEquals(layout.liftAt(x, z), again.liftAt(x, z));
                assertEquals(layout.decoAt(x, z), again.decoAt(x, z));
            }
        }
        assertEquals(layout.descentPadX(), again.descentPadX());
        assertEquals(layout.descentPadZ(), again.descentPadZ());
    }
}
