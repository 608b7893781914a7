/*
 * Shared ids and grid maths for the dungeon dimension. Cells are 1024-block squares laid out 64
 * columns wide, starting at 16384 on both x and z. cellOrigin and cellAt convert between a cell
 * index and world coordinates.
 */
package com.example.tensuramagiculeengineering.dungeon;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** Constants and cell geometry shared by the dungeon dimension half. */
public final class Dungeons {
    public static final ResourceKey<Level> DIMENSION = ResourceKey.create(
            Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath(TensuraMagiculeEngineering.MODID, "dungeon"));

    public static final int FLOOR_Y = 64;
    /** Distance between neighbouring cell origins. */
    public static final int CELL_SPACING = 1024;
    public static final int CELL_COLUMNS = 64;
    public static final int CELL_BASE = 16_384;

    public static final String DATA = "tme_dungeon";
    public static final String FLOOR_TAG = "tme_dungeon_floor";
    public static final String BOSS_TAG = "tme_dungeon_boss";

    private Dungeons() {}

    public static boolean isDungeon(Level level) {
        return level.dimension() == DIMENSION;
    }

    /** World origin of a cell on the grid. */
    public static BlockPos cellOrigin(int cell) {
        // The index runs row by row: cell 130 gives ix 2 and iz 2, so the origin is (18432, 64,
        // 18432).
        int ix = cell % CELL_COLUMNS;
        int iz = cell / CELL_COLUMNS;
        return new BlockPos(CELL_BASE + ix * CELL_SPACING, FLOOR_Y, CELL_BASE + iz * CELL_SPACING);
    }

    /** The cell containing a position, or -1 outside the grid. */
    public static int cellAt(double x, double z) {
        // floorDiv rounds toward negative infinity, so positions below the base give a negative
        // index and are rejected. For example, x=17500 gives floorDiv(1116, 1024) = 1.
        int ix = Math.floorDiv((int) Math.floor(x) - CELL_BASE, CELL_SPACING);
        int iz = Math.floorDiv((int) Math.floor(z) - CELL_BASE, CELL_SPACING);
        // Columns at 64 or beyond are rejected because they would otherwise fold into the next
        // row's indices. Rows have no upper bound.
        if (ix < 0 || iz < 0 || ix >= CELL_COLUMNS) {
            return -1;
        }
        return iz * CELL_COLUMNS + ix;
    }
}
