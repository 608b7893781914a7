package com.example.tensuramagiculeengineering.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Collision/outline shapes for the portal's 25 block multiblock: the main block in the bottom
 * middle plus 24 parts. Each part's slice of {@link DungeonPortalArch} is greedy-merged into a few
 * boxes and kept at every quarter turn, so every part can answer with the right shape whatever
 * direction the portal faces.
 *
 * <ul>
 *   <li><b>Closed</b> — the frame plus a leaf filling the opening.</li>
 *   <li><b>Open</b> — frame only; the opening is collision-free.</li>
 * </ul>
 */
public final class DungeonPortalShapes {

    public static final int COLS = 5;

    public static final int ROWS = 5;

    public static final int PARTS = COLS * ROWS;

    /** The part index of the block that owns the door (bottom row, middle column). */
    public static final int MAIN = 2;

    // [turns][part][closed ? 1 : 0]
    private static final VoxelShape[][][] SHAPES = new VoxelShape[4][PARTS][2];

    private DungeonPortalShapes() {}

    static {
        // All 25 × 2 × 4 = 200 shapes are built once when the class loads, and get() only indexes
        // them.
        for (int part = 0; part < PARTS; part++) {
            for (int closed = 0; closed < 2; closed++) {
                List<double[]> boxes = boxes(column(part), row(part), closed == 1);
                for (int turns = 0; turns < 4; turns++) {
                    VoxelShape shape = Shapes.empty();
                    for (double[] b : boxes) shape = Shapes.or(shape, rotated(b, turns));
                    SHAPES[turns][part][closed] = shape.optimize();
                }
            }
        }
    }

    /** The shape part {@code part} shows, already oriented for {@code facing}. */
    public static VoxelShape get(Direction facing, int part, boolean closed) {
        return SHAPES[turns(facing)][part][closed ? 1 : 0];
    }

    /** Column offset from the main block, counted towards {@code facing.getClockWise()}. */
    public static int column(int part) {
        // Columns run -2..2. For example, part 7 is column 0, row 1, directly above the main
        // block, and MAIN = 2 maps to (0, 0).
        return part % COLS - MAIN;
    }

    public static int row(int part) {
        return part / COLS;
    }

    /** Where part {@code part} sits in the world, given the main block and the way the portal faces. */
    public static BlockPos partPos(BlockPos main, Direction facing, int part) {
        // Rows only go up, so no part sits below the main block.
        return main.relative(facing.getClockWise(), column(part)).above(row(part));
    }

    /** The main block of a part (the inverse of {@link #partPos}). */
    public static BlockPos mainPos(BlockPos partPos, Direction facing, int part) {
        return partPos.relative(facing.getClockWise(), -column(part)).below(row(part));
    }

    /** How many quarter turns separate facing NORTH from {@code facing}. */
    public static int turns(Direction facing) {
        // The 2D data values are SOUTH 0, WEST 1, NORTH 2 and EAST 3. That gives NORTH 0, EAST 1,
        // SOUTH 2 and WEST 3 quarter turns.
        return (facing.get2DDataValue() + 2) % 4;
    }

    /**
     * The world position of a spot in the block's local pixel frame (see {@link DungeonPortalArch}),
     * whichever way the portal faces.
     */
    public static Vec3 world(BlockPos main, Direction facing, double x, double y, double z) {
        double lx = x - 8;
        double lz = z - 8;
        // Each turn maps (lx, lz) to (-lz, lx) about the block centre, the same turn rotated()
        // applies to boxes. Particles and sensors therefore line up with the shapes. y is never
        // rotated.
        for (int i = turns(facing); i > 0; i--) {
            double t = lx;
            lx = -lz;
            lz = t;
        }
        return new Vec3(main.getX() + (lx + 8) / 16, main.getY() + y / 16, main.getZ() + (lz + 8) / 16);
    }

    /** The world box spanning both {@link #world} corners. */
    public static AABB worldBox(BlockPos main, Direction facing,
                                double x0, double y0, double z0, double x1, double y1, double z1) {
        // AABB orders the two corners itself, so a turn that swaps min and max is harmless.
        return new AABB(world(main, facing, x0, y0, z0), world(main, facing, x1, y1, z1));
    }

    // ---- internals ----

    private static VoxelShape rotated(double[] b, int turns) {
        double minX = b[0];
        double minZ = b[2];
        double maxX = b[3];
        double maxZ = b[5];
        for (int i = 0; i < turns; i++) {
            // Both new x bounds come from the old z bounds, so they are computed before minZ and
            // maxZ are overwritten.
            double ax = 16 - maxZ;
            double bx = 16 - minZ;
            minZ = minX;
            maxZ = maxX;
            minX = ax;
            maxX = bx;
        }
        return Shapes.box(minX / 16, b[1] / 16, minZ / 16, maxX / 16, b[4] / 16, maxZ / 16);
    }

    /**
     * The boxes for one part, in local px. The frame comes from {@link DungeonPortalArch}; when
     * closed, a leaf fills the opening above the base slab.
     */
    private static List<double[]> boxes(int column, int row, boolean closed) {
        // Column -2 starts at x = -32 (MIN_X) and column 2 ends at 48 (MAX_X). Row 4 ends at 80
        // (MAX_Y). The 25 slices therefore tile the arch exactly.
        int x0 = column * 16;
        int y0 = row * 16;
        // The frame is 8px deep (z 4..12); the leaf is 4px deep (z 6..10), inside it.
        boolean[][] frame = new boolean[16][16];
        boolean[][] leaf = new boolean[16][16];
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                frame[x][y] = DungeonPortalArch.frame(x0 + x, y0 + y);
                // The leaf only exists while closed, and never in the base slab.
                leaf[x][y] = closed && y0 + y >= 2 && DungeonPortalArch.opening(x0 + x, y0 + y);
            }
        }
        List<double[]> out = new ArrayList<>();
        merge(frame, 4, 12, out);
        merge(leaf, 6, 10, out);
        return out;
    }

    /** Greedy-merge a 16x16 grid of cells into boxes spanning z {@code z0} to {@code z1}. */
    private static void merge(boolean[][] cells, double z0, double z1, List<double[]> out) {
        boolean[][] rest = new boolean[16][];
        // Cells are cleared as boxes consume them, and the copy leaves the caller's grid intact.
        for (int x = 0; x < 16; x++) rest[x] = cells[x].clone();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                if (!rest[x][y]) continue;
                int x1 = x;
                while (x1 + 1 < 16 && rest[x1 + 1][y]) x1++;
                // A box grows right along the row first, then upward only while the whole span is
                // filled, so it never covers an empty cell.
                int y1 = y;
                while (y1 + 1 < 16 && rowFull(rest, x, x1, y1 + 1)) y1++;
                for (int i = x; i <= x1; i++) {
                    for (int j = y; j <= y1; j++) rest[i][j] = false;
                }
                // End coordinates are exclusive, hence the +1.
                out.add(new double[]{x, y, z0, x1 + 1, y1 + 1, z1});
            }
        }
    }

    private static boolean rowFull(boolean[][] cells, int x0, int x1, int y) {
        for (int x = x0; x <= x1; x++) if (!cells[x][y]) return false;
        return true;
    }
}
