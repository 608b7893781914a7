package com.example.tensuramagiculeengineering.dungeon;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A dungeon floor generated once from a seed: a grid of rooms joined by corridors, with a start room
 * and a boss arena, stored as per-column height, kind, lift and decoration.
 *
 * <p>Layout runs in passes. <b>Grow</b> builds a tree of rooms from a start cell on the west edge,
 * each new room touching the one it grew from. The boss arena is attached beside the deepest room
 * that has space for it. <b>Loops</b> add a few extra links between touching rooms. <b>Sizing</b>
 * picks each room's extent and height, <b>carving</b> stamps rooms and corridors, and
 * <b>decoration</b> furnishes every room according to its type and variety.
 */
public final class DungeonLayout {
    /**
     * Side of one grid cell in blocks; cell g covers blocks g * 36 to g * 36 + 35.
     */
    public static final int CELL = 36;
    /**
     * At most 14 * 36 = 504 blocks across.
     */
    public static final int MAX_GRID = 14;
    public static final int CORRIDOR_HEIGHT = 8;
    /** Half the width of a corridor. */
    public static final int CORRIDOR_HALF_WIDTH = 2;
    /** Half the side of the boss arena: 67 blocks of floor. */
    public static final int ARENA_HALF = 33;

    public static final byte NONE = 0;
    public static final byte ROOM = 1;
    public static final byte CORRIDOR = 2;

    public static final byte DECO_NONE = 0;
    public static final byte DECO_INLAY = 1;
    public static final byte DECO_CEILING_LAMP = 2;
    public static final byte DECO_PILLAR = 3;
    /** A basin of water sunk into the floor; the column's lift holds its depth. */
    public static final byte DECO_WATER = 4;

    /** Names of the varieties a normal room can be furnished as. */
    public static final String[] VARIETIES = {
        "plain hall", "pillar grid", "colonnade", "pillar forest", "sunken arena", "altar dais",
        "crossroads", "ring hall", "vaulted nave", "tiered hall", "cistern", "partitioned hall",
        "mezzanine", "ritual chamber", "cavern", "reflecting pool", "amphitheatre", "crypt",
        "rotunda", "canal hall", "lattice hall", "plinth hall", "cloister", "coffered hall",
        "moat shrine", "groined crossing", "catacomb", "checkered hall", "archive stacks",
        "labyrinth"
    };

    /**
     * Direction steps: 0 is +x, 1 is +z, 2 is -x and 3 is -z. Adding 1 modulo 4 gives the
     * perpendicular used for corridor width and the arena's side axis.
     */
    static final int[] DX = {1, 0, -1, 0};
    static final int[] DZ = {0, 1, 0, -1};

    /** What a room is for: where you start, an ordinary room, or the boss. */
    public enum RoomType { START, NORMAL, BOSS }

    /** A placed room: one or more grid cells, one floor level, one ceiling height. */
    public static final class Room {
        /**
         * Origin cell on the grid, then the footprint in cells: fw along x, fh along z.
         */
        public final int gx;
        public final int gz;
        public final int fw;
        public final int fh;
        /**
         * Centre in blocks, the middle of the footprint: gx 2 with fw 2 gives 2 * 36 + 36 = 108.
         */
        public int cx;
        public int cz;
        /**
         * Half extents set by sizing. The room covers cx - hx to cx + hx inclusive, 2 * hx + 1
         * columns.
         */
        public int hx;
        public int hz;
        /** Open height from floor to ceiling. */
        public int height;
        /** Index into {@link #VARIETIES}. */
        public int variety;
        /** What the room is for: the start, a normal room, or the boss arena. */
        public RoomType type = RoomType.NORMAL;
        /**
         * Kept symmetric by link(): if a lists b, b lists a.
         */
        final List<Room> links = new ArrayList<>();
        /** Centre of each column of cells, relative to {@link #cx}. */
        final int[] lanesX;
        /**
         * Centre of each row of cells, relative to cz. Corridors run down these cell centres, so
         * every decoration keeps a strip around them open.
         */
        final int[] lanesZ;

        Room(int gx, int gz, int fw, int fh) {
            this.gx = gx;
            this.gz = gz;
            this.fw = fw;
            this.fh = fh;
            this.cx = gx * CELL + fw * CELL / 2;
            this.cz = gz * CELL + fh * CELL / 2;
            this.lanesX = new int[fw];
            this.lanesZ = new int[fh];
            for (int i = 0; i < fw; i++) {
                // Worked: gx 2, fw 2 and cx 108 give lanes 90 - 108 = -18 and 126 - 108 = 18. A
                // single cell always has its lane at 0, and three cells give -36, 0 and 36.
                this.lanesX[i] = (gx + i) * CELL + CELL / 2 - cx;
            }
            for (int i = 0; i < fh; i++) {
                this.lanesZ[i] = (gz + i) * CELL + CELL / 2 - cz;
            }
        }

        public int span() {
            return Math.max(fw, fh);
        }

        /**
         * A negative margin shrinks the box, so a margin of -2 asks for a point at least two
         * blocks inside.
         */
        public boolean contains(int x, int z, int margin) {
            return x >= cx - hx - margin && x <= cx + hx + margin
                    && z >= cz - hz - margin && z <= cz + hz + margin;
        }
    }

    /** Receives a column's world position and its offset from the room centre. */
    private interface Column {
        void at(int x, int z, int dx, int dz);
    }

    private final int gridSize;
    /**
     * Every per-column array holds width * width entries indexed by index().
     */
    private final int width;
    /**
     * Stored as bytes, so every value written must stay within -128 to 127. No ceiling written
     * anywhere exceeds 30, and lifts stay within -3 to 3.
     */
    private final byte[] height;
    private final byte[] kind;
    /** Blocks a floor column steps off its neighbourhood level, negative for sunken. */
    private final byte[] lift;
    private final byte[] deco;
    /**
     * grid[gx][gz] is the room claiming that cell, or null while it is free.
     */
    private final Room[][] grid;

    private final List<Room> rooms = new ArrayList<>();
    private Room start;
    private Room boss;
    /**
     * The side of its parent the arena was attached on. This is also the direction a visitor walks
     * into the arena.
     */
    private int bossDir;
    private boolean rest;

    private DungeonLayout(int gridSize) {
        this.gridSize = gridSize;
        this.width = gridSize * CELL;
        this.height = new byte[width * width];
        this.kind = new byte[width * width];
        this.lift = new byte[width * width];
        this.deco = new byte[width * width];
        this.grid = new Room[gridSize][gridSize];
    }

    /** Footprints for larger rooms, with their weights. */
    private static final int[][] FOOTPRINTS = {{2, 1}, {1, 2}, {2, 2}, {3, 2}, {2, 3}, {3, 3}};
    private static final int[] FOOTPRINT_WEIGHTS = {18, 17, 35, 11, 11, 8};

    /**
     * Generation is deterministic per seed: every pass draws from one Random in a fixed order, so
     * adding, removing or reordering any rng call changes the layout of every existing seed.
     * largeRoomChance is clamped only for the grid budget; grow compares against the raw value, so
     * above 1 every growth tries a large footprint and below 0 none does.
     */
    public static DungeonLayout generate(long seed, int rooms, double largeRoomChance, boolean rest) {
        // Budget this many cells per room up front so large rooms can't crowd the grid out.
        double cellsPerRoom = 1.5 + Math.max(0.0, Math.min(1.0, largeRoomChance)) * 3.0;
        // Worked: 20 rooms at chance 0.5 give 3 cells per room. sqrt(60) rounds up to 8, plus 2
        // gives a 10x10 grid of 360 blocks.
        int baseGrid = Math.min(MAX_GRID, (int) Math.ceil(Math.sqrt(rooms * cellsPerRoom)) + 2);
        // If no boss arena fits, roll again with the next seed, growing the grid every four attempts.
        for (int attempt = 0; ; attempt++) {
            // With a base of 10, attempts 0 to 3 use 10 cells, 4 to 7 use 11, and so on up to
            // MAX_GRID.
            int gridSize = Math.min(MAX_GRID, baseGrid + attempt / 4);
            Random rng = new Random(seed + attempt);
            DungeonLayout layout = new DungeonLayout(gridSize);
            layout.rest = rest;
            layout.grow(rng, rooms, largeRoomChance);
            if (layout.placeArena(rng)) {
                layout.addLoops(rng);
                layout.size(rng);
                layout.carve(rng);
                layout.decorate(rng);
                return layout;
            }
            // The limit is checked after each attempt, so 61 layouts are tried before giving up. A
            // room count of 1 or less leaves only the start, and the arena attaches to it.
            if (attempt >= 60) {
                throw new IllegalStateException("No space for a boss arena after " + attempt + " layouts");
            }
        }
    }

    /** Grow the tree until the room budget is spent. */
    private void grow(Random rng, int wanted, double largeRoomChance) {
        // Start by the west wall.
        start = claim(0, rng.nextInt(gridSize), 1, 1);
        start.type = RoomType.START;
        // Bounded against a fragmented grid that never yields a cell to grow from.
        int attempts = 0;
        // Stops at the attempt bound even when fewer rooms than wanted were placed.
        while (rooms.size() < wanted && attempts++ < 50_000) {
            Room parent = rooms.get(rng.nextInt(rooms.size()));
            int dir = rng.nextInt(4);
            // Even directions face east or west, whose sides are fh cells long. Odd ones face
            // along z over fw cells.
            int[] cell = sideCell(parent, dir, rng.nextInt(dir % 2 == 0 ? parent.fh : parent.fw));
            if (!free(cell[0], cell[1])) {
                continue;
            }
            Room child = null;
            if (rng.nextDouble() < largeRoomChance) {
                int[] fp = pickFootprint(rng);
                child = place(cell[0], cell[1], dir, fp[0], fp[1], rng);
            }
            if (child == null) {
                // The entry cell was checked free above, so this single-cell fallback always fits.
                child = place(cell[0], cell[1], dir, 1, 1, rng);
            }
            if (child != null) {
                link(parent, child);
            }
        }
    }

    /**
     * The weights total 100. Worked: a roll of 40 passes 18 and 17, leaving 5, and lands in the 35
     * of {2, 2}. The returned array is shared with FOOTPRINTS, and callers only read it.
     */
    private static int[] pickFootprint(Random rng) {
        int total = 0;
        for (int weight : FOOTPRINT_WEIGHTS) {
            total += weight;
        }
        int roll = rng.nextInt(total);
        for (int i = 0; i < FOOTPRINTS.length; i++) {
            if ((roll -= FOOTPRINT_WEIGHTS[i]) < 0) {
                return FOOTPRINTS[i];
            }
        }
        // Reached only if the loop falls through, which cannot happen while total is the sum of
        // the weights.
        return FOOTPRINTS[0];
    }

    /** The cell {@code along} cells along a room's side where a new room would open. */
    private static int[] sideCell(Room parent, int dir, int along) {
        // The cell just outside the given side, which can lie off the grid; free() rejects those.
        // along must be below the side's length in cells.
        return switch (dir) {
            case 0 -> new int[]{parent.gx + parent.fw, parent.gz + along};
            case 2 -> new int[]{parent.gx - 1, parent.gz + along};
            case 1 -> new int[]{parent.gx + along, parent.gz + parent.fh};
            default -> new int[]{parent.gx + along, parent.gz - 1};
        };
    }

    /**
     * Anchors are tried in shuffled order, so the new room is not always aligned with the entry
     * cell. Returns null when no anchor fits.
     */
    private Room place(int ax, int az, int dir, int fw, int fh, Random rng) {
        // The new room must cover the entry cell, so try every origin along the entry side that does.
        List<int[]> anchors = new ArrayList<>();
        if (dir % 2 == 0) {
            // Entering eastward, the new room's west column is the entry cell. Entering westward,
            // its east column is, so the origin moves back fw - 1 cells: ax 5 with fw 3 gives
            // origin 3, covering 3 to 5.
            int bx = dir == 0 ? ax : ax - fw + 1;
            for (int k = 0; k < fh; k++) {
                anchors.add(new int[]{bx, az - k});
            }
        } else {
            int bz = dir == 1 ? az : az - fh + 1;
            for (int k = 0; k < fw; k++) {
                anchors.add(new int[]{ax - k, bz});
            }
        }
        Collections.shuffle(anchors, rng);
        for (int[] a : anchors) {
            if (fits(a[0], a[1], fw, fh)) {
                return claim(a[0], a[1], fw, fh);
            }
        }
        return null;
    }

    private boolean fits(int bx, int bz, int fw, int fh) {
        for (int x = bx; x < bx + fw; x++) {
            for (int z = bz; z < bz + fh; z++) {
                if (!free(x, z)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Overwrites whatever the grid holds, so callers check fits() or free() first.
     */
    private Room claim(int bx, int bz, int fw, int fh) {
        Room room = new Room(bx, bz, fw, fh);
        for (int x = bx; x < bx + fw; x++) {
            for (int z = bz; z < bz + fh; z++) {
                grid[x][z] = room;
            }
        }
        rooms.add(room);
        return room;
    }

    private boolean free(int gx, int gz) {
        return gx >= 0 && gz >= 0 && gx < gridSize && gz < gridSize && grid[gx][gz] == null;
    }

    private static void link(Room a, Room b) {
        if (a != b && !a.links.contains(b)) {
            a.links.add(b);
            b.links.add(a);
        }
    }

    /** Attach a 2x2 boss arena beside the deepest room that has space for one. */
    private boolean placeArena(Random rng) {
        // Breadth-first depth in links from the start. Every room was linked as it grew, so all
        // are reached and depth.get never misses.
        Map<Room, Integer> depth = new HashMap<>();
        ArrayDeque<Room> queue = new ArrayDeque<>();
        queue.add(start);
        depth.put(start, 0);
        while (!queue.isEmpty()) {
            Room room = queue.poll();
            for (Room next : room.links) {
                if (!depth.containsKey(next)) {
                    depth.put(next, depth.get(room) + 1);
                    queue.add(next);
                }
            }
        }
        List<Room> byDepth = new ArrayList<>(rooms);
        // The sort is stable, so rooms of equal depth keep their creation order.
        byDepth.sort(Comparator.comparingInt((Room r) -> depth.get(r)).reversed());
        for (Room room : byDepth) {
            int firstSide = rng.nextInt(4);
            for (int off = 0; off < 4; off++) {
                int dir = (firstSide + off) % 4;
                int sideLength = dir % 2 == 0 ? room.fh : room.fw;
                for (int along = 0; along < sideLength; along++) {
                    int[] cell = sideCell(room, dir, along);
                    if (!free(cell[0], cell[1])) {
                        continue;
                    }
                    // A 2x2 arena's 72 blocks of cells hold the 67-block floor, with 3 blocks
                    // spare on the low side and 2 on the high side.
                    Room arena = place(cell[0], cell[1], dir, 2, 2, rng);
                    if (arena != null) {
                        arena.type = RoomType.BOSS;
                        boss = arena;
                        // Decoration and the pad positions all measure from the side the arena was
                        // entered.
                        bossDir = dir;
                        link(room, arena);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Open an occasional link between adjacent cells that ended up belonging to different rooms. */
    private void addLoops(Random rng) {
        for (Room room : rooms) {
            if (room == boss) {
                // No door into the arena outside its own gate.
                continue;
            }
            // Only the +x and +z sides are scanned, so each touching pair of cells is considered
            // once. Two rooms sharing several cells get a 12% chance at each.
            for (int dir = 0; dir < 2; dir++) {
                int sideLength = dir == 0 ? room.fh : room.fw;
                for (int along = 0; along < sideLength; along++) {
                    int[] cell = sideCell(room, dir, along);
                    // Scanning only toward +x and +z, the neighbour can overrun the grid only at
                    // the high end.
                    if (cell[0] >= gridSize || cell[1] >= gridSize) {
                        continue;
                    }
                    Room other = grid[cell[0]][cell[1]];
                    if (other != null && other != boss
                            && !room.links.contains(other) && rng.nextDouble() < 0.12) {
                        link(room, other);
                    }
                }
            }
        }
    }

    private void size(Random rng) {
        for (Room room : rooms) {
            switch (room.type) {
                case START -> {
                    // The start is 17 blocks across, or 25 in a rest room, to hold the sanctuary's
                    // water ring out to 10.5.
                    room.hx = rest ? 12 : 8;
                    room.hz = rest ? 12 : 8;
                    room.height = rest ? 12 : 9;
                }
                case BOSS -> {
                    room.hx = ARENA_HALF;
                    room.hz = ARENA_HALF;
                    room.height = 16;
                }
                // Single cells get a ceiling of 9 to 13, two-cell spans 15 to 18 and three-cell
                // spans 17 to 20.
                default -> {
                    room.hx = halfSize(room.fw, rng);
                    room.hz = halfSize(room.fh, rng);
                    // Multi-cell rooms get taller ceilings than single cells.
                    room.height = room.span() == 1 ? 9 + rng.nextInt(5) : 11 + room.span() * 2 + rng.nextInt(4);
                }
            }
        }
    }

    /**
     * Single cells get a half-size of 7 to 14, 15 to 29 blocks inside 36. Larger rooms get cells *
     * 18 - 3 minus up to cells * 3, so two cells give 27 to 33. Either way a room keeps at least 3
     * solid columns at the low end of its footprint and 2 at the high end. Neighbouring rooms
     * therefore never touch, corridors bridge the gap, and every room extent lies inside the
     * layout.
     */
    private static int halfSize(int cells, Random rng) {
        if (cells == 1) {
            return 7 + rng.nextInt(8);
        }
        return cells * CELL / 2 - 3 - rng.nextInt(cells * 3 + 1);
    }

    /**
     * Rooms are filled first, then corridors. Corridors only fill solid columns, so this order
     * keeps them from overwriting room floors and ceilings.
     */
    private void carve(Random rng) {
        for (Room room : rooms) {
            fillRoom(room, room.cx - room.hx, room.cz - room.hz, room.cx + room.hx, room.cz + room.hz);
        }
        for (int i = 0; i < rooms.size(); i++) {
            Room a = rooms.get(i);
            for (Room b : a.links) {
                int bi = rooms.indexOf(b);
                // Each linked pair is carved once, from the room created earlier.
                if (bi > i) {
                    carveCorridor(a, b, rng);
                }
            }
        }
    }

    private void fillRoom(Room room, int minX, int minZ, int maxX, int maxZ) {
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                set(x, z, room.type == RoomType.BOSS ? domeHeight(x, z) : room.height, ROOM);
            }
        }
    }

    /** A dome over the arena: highest over the centre, falling to 16 at the rim. */
    private int domeHeight(int x, int z) {
        // Worked: 16.5 blocks from the centre gives t 0.5 and 16 + round(7.5) = 24. The centre is
        // 26, and corners past the rim stay at 16.
        double t = Math.hypot(x - boss.cx, z - boss.cz) / ARENA_HALF;
        return 16 + (int) Math.round(10 * Math.max(0, 1 - t * t));
    }

    private void carveCorridor(Room a, Room b, Random rng) {
        int dir;
        // Direction from a to b. Linked rooms always touch along a side and share at least one row
        // or column of cells, so hi >= lo below and nextInt gets a positive bound.
        if (b.gx >= a.gx + a.fw) {
            dir = 0;
        } else if (b.gx + b.fw <= a.gx) {
            dir = 2;
        } else if (b.gz >= a.gz + a.fh) {
            dir = 1;
        } else {
            dir = 3;
        }
        // Run the corridor down the centre of a cell row or column both rooms share.
        int cellX;
        int cellZ;
        if (dir % 2 == 0) {
            int lo = Math.max(a.gz, b.gz);
            int hi = Math.min(a.gz + a.fh, b.gz + b.fh) - 1;
            // Starts at a's centre. Columns inside a are already open and skipped, so only the gap
            // between the rooms is filled.
            cellX = a.cx;
            // Centre of a shared cell row, which is a lane of both rooms.
            cellZ = (lo + rng.nextInt(hi - lo + 1)) * CELL + CELL / 2;
        } else {
            int lo = Math.max(a.gx, b.gx);
            int hi = Math.min(a.gx + a.fw, b.gx + b.fw) - 1;
            cellX = (lo + rng.nextInt(hi - lo + 1)) * CELL + CELL / 2;
            cellZ = a.cz;
        }
        int px = DX[(dir + 1) % 4];
        int pz = DZ[(dir + 1) % 4];
        // Runs until the centre line is two blocks inside b. Lanes sit well inside every extent,
        // for example ±18 against a half-size of at least 27 in two cells, so this ends long
        // before the 144-step bound.
        for (int step = 0; step < CELL * 4 && !b.contains(cellX, cellZ, -CORRIDOR_HALF_WIDTH); step++) {
            for (int w = -CORRIDOR_HALF_WIDTH; w <= CORRIDOR_HALF_WIDTH; w++) {
                int x = cellX + px * w;
                int z = cellZ + pz * w;
                if (kindAt(x, z) == NONE) {
                    set(x, z, CORRIDOR_HEIGHT, CORRIDOR);
                }
            }
            cellX += DX[dir];
            cellZ += DZ[dir];
        }
    }

    /**
     * Normal rooms draw their variety here, so rng order follows the room list.
     */
    private void decorate(Random rng) {
        for (Room room : rooms) {
            switch (room.type) {
                case START -> {
                    if (rest) {
                        sanctuary(room);
                    }
                    ceilingLamps(room, 6);
                }
                case BOSS -> {
                    decorateArena(room);
                }
                default -> {
                    room.variety = rng.nextInt(VARIETIES.length);
                    furnish(room, rng);
                }
            }
        }
    }

    /** Apply {@code column} to every column of a room's extent, with its centre-relative offsets. */
    private void eachColumn(Room room, Column column) {
        // Has no bounds check of its own. Callbacks index the arrays directly, which relies on the
        // room lying inside the layout as halfSize guarantees.
        for (int x = room.cx - room.hx; x <= room.cx + room.hx; x++) {
            for (int z = room.cz - room.hz; z <= room.cz + room.hz; z++) {
                column.at(x, z, x - room.cx, z - room.cz);
            }
        }
    }

    /** Furnish a normal room according to its variety. */
    private void furnish(Room room, Random rng) {
        int lamp = room.span() == 1 ? 6 : 7;
        // Case numbers are indexes into VARIETIES and must stay in step with it. The default case
        // covers the last entry, "labyrinth".
        switch (room.variety) {
            case 0 -> ceilingLamps(room, lamp);
            case 1 -> {
                pillarGrid(room);
                ceilingLamps(room, lamp);
            }
            case 2 -> {
                colonnade(room);
                ceilingLamps(room, lamp);
            }
            case 3 -> {
                pillarForest(room, rng);
                ceilingLamps(room, lamp + 1);
            }
            case 4 -> {
                sunken(room);
                ceilingLamps(room, lamp);
            }
            case 5 -> {
                dais(room);
                ceilingLamps(room, lamp);
            }
            case 6 -> {
                crossroads(room);
                ceilingLamps(room, lamp);
            }
            case 7 -> {
                ringHall(room);
                ceilingLamps(room, lamp - 1);
            }
            case 8 -> {
                vault(room);
                // Lamps already run the nave.
            }
            case 9 -> {
                tiers(room);
                ceilingLamps(room, lamp);
            }
            case 10 -> {
                cistern(room);
                ceilingLamps(room, lamp);
            }
            case 11 -> {
                partition(room);
                ceilingLamps(room, lamp);
            }
            case 12 -> {
                mezzanine(room);
                ceilingLamps(room, lamp);
            }
            case 13 -> {
                ritual(room);
                // The ritual chamber hangs its own lamps.
            }
            case 14 -> {
                cavern(room, rng);
                // The cavern hangs its own lamps.
            }
            case 15 -> {
                reflectingPool(room);
                ceilingLamps(room, lamp);
            }
            case 16 -> {
                amphitheatre(room);
                ceilingLamps(room, lamp);
            }
            case 17 -> {
                crypt(room);
                // The crypt hangs its own lamps.
            }
            case 18 -> {
                rotunda(room);
                // The rotunda hangs its own lamps.
            }
            case 19 -> {
                canals(room);
                ceilingLamps(room, lamp);
            }
            case 20 -> {
                lattice(room);
                ceilingLamps(room, lamp + 2);
            }
            case 21 -> {
                plinths(room, rng);
                ceilingLamps(room, lamp);
            }
            case 22 -> {
                cloister(room);
                // The cloister hangs its own lamps.
            }
            case 23 -> {
                coffered(room);
                // The panels between the ribs carry the lamps.
            }
            case 24 -> {
                moatShrine(room);
                ceilingLamps(room, lamp);
            }
            case 25 -> {
                groined(room);
                // The ribs carry their own lamps.
            }
            case 26 -> {
                catacomb(room);
                ceilingLamps(room, 5);
            }
            case 27 -> {
                checkered(room);
                ceilingLamps(room, lamp);
            }
            case 28 -> {
                stacks(room);
                ceilingLamps(room, 4);
            }
            default -> {
                labyrinth(room, rng);
                ceilingLamps(room, 6);
            }
        }
    }

    /**
     * True within half blocks of any lane on either axis. Corridors are CORRIDOR_HALF_WIDTH, 2,
     * either side of a lane, so a check with half 2 or more keeps a corridor mouth open.
     */
    private static boolean inLane(Room room, int dx, int dz, int half) {
        for (int lx : room.lanesX) {
            if (Math.abs(dx - lx) <= half) {
                return true;
            }
        }
        for (int lz : room.lanesZ) {
            if (Math.abs(dz - lz) <= half) {
                return true;
            }
        }
        return false;
    }

    /**
     * Worked: a single cell has both lanes at 0, so this is min(|dx|, |dz|).
     */
    private static int laneDistance(Room room, int dx, int dz) {
        int d = Integer.MAX_VALUE;
        for (int lx : room.lanesX) {
            d = Math.min(d, Math.abs(dx - lx));
        }
        for (int lz : room.lanesZ) {
            d = Math.min(d, Math.abs(dz - lz));
        }
        return d;
    }

    private static boolean nearAny(int value, int[] lanes, int half) {
        for (int lane : lanes) {
            if (Math.abs(value - lane) <= half) {
                return true;
            }
        }
        return false;
    }

    /** Hang lamps from the ceiling in an even grid, clear of the walls and other decoration. */
    private void ceilingLamps(Room room, int spacing) {
        eachColumn(room, (x, z, dx, dz) -> {
            int i = index(x, z);
            // Touches only open, undecorated columns, so lamps never replace pillars or inlays.
            // floorMod counts the grid from the centre, so the grid passes through it.
            if (height[i] > 0 && deco[i] == DECO_NONE
                    && Math.floorMod(dx, spacing) == 0 && Math.floorMod(dz, spacing) == 0
                    && Math.abs(dx) < room.hx - 1 && Math.abs(dz) < room.hz - 1) {
                deco[i] = DECO_CEILING_LAMP;
            }
        });
    }

    /** Fill a column solid, marking it as a pillar if asked. */
    private void close(int x, int z, boolean pillar) {
        set(x, z, 0, NONE);
        // set() already drops out-of-range columns. lift and deco are indexed directly here and
        // need the same check.
        if (x >= 0 && z >= 0 && x < width && z < width) {
            lift[index(x, z)] = 0;
            deco[index(x, z)] = pillar ? DECO_PILLAR : DECO_NONE;
        }
    }

    private void setLift(int x, int z, int blocks) {
        // Solid columns keep lift 0. A lift set before a close is cleared by it, and one set after
        // it is ignored.
        if (heightAt(x, z) > 0) {
            lift[index(x, z)] = (byte) blocks;
        }
    }

    /** The rest room: an inlaid ring, a shallow ring of water and four pillars. */
    private void sanctuary(Room room) {
        // Water from r 9 to 10.5 needs the rest start's half-size of 12.
        eachColumn(room, (x, z, dx, dz) -> {
            double r = Math.hypot(dx, dz);
            if (Math.abs(r - 6.5) < 0.55) {
                deco[index(x, z)] = DECO_INLAY;
            }
            // Water sunk one block, kept off the lanes.
            if (r >= 9.0 && r <= 10.5 && !inLane(room, dx, dz, 3)) {
                setLift(x, z, -1);
                deco[index(x, z)] = DECO_WATER;
            }
        });
        // Four pillars around the inner ring.
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                // Six blocks out on each axis keeps the pillars off the start's lanes, which
                // inLane clears to 3.
                pillar(room.cx + sx * 6, room.cz + sz * 6, 0);
            }
        }
    }

    /** Whether this floor's start room is a rest room. */
    public boolean rest() {
        return rest;
    }

    /** Pillars on a regular grid, clear of the lanes; thinner and closer together in a single cell. */
    private void pillarGrid(Room room) {
        // Single cells get one-block pillars every 4, larger rooms 3x3 pillars every 6. The lane
        // clearance grows with half, so a pillar's nearest column stays more than 3 from a lane.
        int spacing = room.span() == 1 ? 4 : 6;
        int half = room.span() == 1 ? 0 : 1;
        eachColumn(room, (x, z, dx, dz) -> {
            if (Math.floorMod(dx, spacing) == 0 && Math.floorMod(dz, spacing) == 0
                    && !inLane(room, dx, dz, 3 + half)
                    && Math.abs(dx) < room.hx - 1 - half && Math.abs(dz) < room.hz - 1 - half) {
                pillar(x, z, half);
            }
        });
    }

    /**
     * Rows of pillars along the room's long axis: two rows near the sides in a single cell, rows
     * beside each lane in larger rooms. Pillars never land on a lane.
     */
    private void colonnade(Room room) {
        boolean alongX = room.hx >= room.hz;
        int along = alongX ? room.hx : room.hz;
        int across = alongX ? room.hz : room.hx;
        int[] alongLanes = alongX ? room.lanesX : room.lanesZ;
        int[] acrossLanes = alongX ? room.lanesZ : room.lanesX;

        List<Integer> aisles = new ArrayList<>();
        if (room.span() == 1) {
            aisles.add(across - 3);
            aisles.add(-(across - 3));
        } else {
            // Worked: two cells with lanes at ±18 and across 30 give candidates -25, -11, 11 and
            // 25. All lie within 27 and more than 4 from a lane, so there are four rows.
            for (int lane : acrossLanes) {
                for (int side : new int[]{-7, 7}) {
                    if (Math.abs(lane + side) > across - 3 || nearAny(lane + side, acrossLanes, 4)) {
                        continue;
                    }
                    aisles.add(lane + side);
                }
            }
        }
        int stride = room.span() == 1 ? 4 : 6;
        for (int aisle : aisles) {
            for (int p = room.span() == 1 ? 5 : 3; p <= along - 2; p += stride) {
                for (int q : new int[]{p, -p}) {
                    if (nearAny(q, alongLanes, 4)) {
                        continue;
                    }
                    pillar(alongX ? room.cx + q : room.cx + aisle,
                           alongX ? room.cz + aisle : room.cz + q, 1);
                }
            }
        }
    }

    /** Scattered pillars everywhere, two blocks wide. Cells that touch the lanes stay bare. */
    private void pillarForest(Room room, Random rng) {
        // 2x2 blocks sit on a 3-block step, each kept with 60% chance. Both opposite corners are
        // tested against the lanes.
        for (int x = -room.hx + 2; x <= room.hx - 3; x += 3) {
            for (int z = -room.hz + 2; z <= room.hz - 3; z += 3) {
                if (inLane(room, x, z, 3) || inLane(room, x + 1, z + 1, 3)
                        || rng.nextDouble() >= 0.6) {
                    continue;
                }
                for (int ox = 0; ox <= 1; ox++) {
                    for (int oz = 0; oz <= 1; oz++) {
                        close(room.cx + x + ox, room.cz + z + oz, true);
                    }
                }
            }
        }
    }

    /** A floor stepping down toward the centre: two tiers in a single cell, three in larger rooms. */
    private void sunken(Room room) {
        // Each inset the column lies within sinks it one more block. In a single cell, the floor
        // drops 2 within hx - 5 and 1 between that and hx - 3.
        int[] rim = room.span() == 1 ? new int[]{3, 5} : new int[]{4, 8, 12};
        eachColumn(room, (x, z, dx, dz) -> {
            int tier = 0;
            for (int inset : rim) {
                if (Math.abs(dx) <= room.hx - inset && Math.abs(dz) <= room.hz - inset) {
                    tier++;
                }
            }
            if (tier > 0) {
                setLift(x, z, -tier);
            }
        });
    }

    /** A stepped dais raised under the centre, inlaid at its middle. */
    private void dais(Room room) {
        int height = room.span() == 1 ? 2 : 3;
        // Worked: a single cell rises 2 for rings 0 to 1 and 1 for rings 2 to 3. A two-cell room
        // steps every 5 rings, from 3 down to 1 over rings 0 to 14.
        int step = room.span() == 1 ? 2 : 3 + room.span();
        eachColumn(room, (x, z, dx, dz) -> {
            int ring = Math.max(Math.abs(dx), Math.abs(dz));
            int rise = Math.max(0, height - ring / step);
            if (rise > 0) {
                setLift(x, z, rise);
            }
            if (ring == 0) {
                deco[index(x, z)] = DECO_INLAY;
            }
        });
    }

    /** Everything off the lanes is filled in, except a plaza around every lane crossing. */
    private void crossroads(Room room) {
        // The plaza half-size is 5 in one cell, 7 in two and 9 in three.
        int plaza = 5 + (room.span() - 1) * 2;
        eachColumn(room, (x, z, dx, dz) -> {
            if (inLane(room, dx, dz, 3)) {
                return;
            }
            for (int lx : room.lanesX) {
                for (int lz : room.lanesZ) {
                    if (Math.abs(dx - lx) <= plaza && Math.abs(dz - lz) <= plaza) {
                        return;
                    }
                }
            }
            close(x, z, false);
        });
    }

    /** Fill the centre solid, leaving a ring of floor around it. */
    private void ringHall(Room room) {
        int ring = room.span() == 1 ? 5 : 8;
        eachColumn(room, (x, z, dx, dz) -> {
            if (Math.abs(dx) <= room.hx - ring && Math.abs(dz) <= room.hz - ring) {
                close(x, z, true);
            }
        });
    }

    /** A nave: a ceiling arched across the short axis, lamps down its spine and arcades on both sides. */
    private void vault(Room room) {
        boolean alongX = room.hx >= room.hz;
        int along = alongX ? room.hx : room.hz;
        int across = alongX ? room.hz : room.hx;
        int[] alongLanes = alongX ? room.lanesX : room.lanesZ;
        int crown = room.span() == 1 ? 6 : 10;

        eachColumn(room, (x, z, dx, dz) -> {
            int d = alongX ? dx : dz;
            int a = alongX ? dz : dx;
            // Highest along the middle, falling toward the long walls.
            double t = (double) a / (across + 1);
            // Worked: across 10 and crown 6 give height + 6 on the spine and height + round(6 * 0.17)
            // = height + 1 at the long walls.
            int ceiling = room.height + (int) Math.round(crown * (1 - t * t));
            set(x, z, ceiling, ROOM);
            if (a == 0 && Math.floorMod(d, 5) == 0) {
                // Lamps down the vault's spine.
                deco[index(x, z)] = DECO_CEILING_LAMP;
            }
        });

        int half = room.span() == 1 ? 0 : 1;
        int stride = room.span() == 1 ? 4 : 6;
        for (int side : new int[]{-1, 1}) {
            // Arcade rows stand three blocks in from the long walls, and further by the pillar's
            // half width.
            int a = side * (across - 3 - half);
            for (int p = -(along - 2); p <= along - 2; p++) {
                if (Math.floorMod(p, stride) != 0 || nearAny(p, alongLanes, 3 + half)) {
                    continue;
                }
                pillar(alongX ? room.cx + p : room.cx + a,
                       alongX ? room.cz + a : room.cz + p, half);
            }
        }
    }

    /** Terraces rising away from the lanes, up to three steps. */
    private void tiers(Room room) {
        int span = room.span() == 1 ? 2 : 3;
        eachColumn(room, (x, z, dx, dz) -> {
            // Integer division truncates toward zero, so lane distances under 3 give 0 or -1 and
            // clamp to 0. Worked for a single cell: distances 5 and 6 lift 1, 7 and 8 lift 2, and
            // 9 and beyond lift 3.
            int tier = (laneDistance(room, dx, dz) - 3) / span;
            setLift(x, z, Math.max(0, Math.min(3, tier)));
        });
    }

    /** Water channels on a grid, sunk one block, kept off the lanes and the walls. */
    private void cistern(Room room) {
        eachColumn(room, (x, z, dx, dz) -> {
            // Channels run where dx or dz is 3 more than a multiple of 6: -9, -3, 3, 9 and so on.
            boolean channel = Math.floorMod(dx, 6) == 3 || Math.floorMod(dz, 6) == 3;
            if (!channel || inLane(room, dx, dz, 2) || Math.abs(dx) >= room.hx - 1
                    || Math.abs(dz) >= room.hz - 1) {
                return;
            }
            setLift(x, z, -1);
            deco[index(x, z)] = DECO_WATER;
        });
    }

    /** Wall segments split a hall into chambers, open at the lanes; short single cells get a pillar grid. */
    private void partition(Room room) {
        boolean alongX = room.hx >= room.hz;
        int along = alongX ? room.hx : room.hz;
        int[] alongLanes = alongX ? room.lanesX : room.lanesZ;
        int[] acrossLanes = alongX ? room.lanesZ : room.lanesX;
        List<Integer> walls = new ArrayList<>();
        if (alongLanes.length > 1) {
            // A wall halfway between each pair of neighbouring lanes.
            for (int i = 0; i + 1 < alongLanes.length; i++) {
                // Worked: lanes at -18 and 18 put one wall at 0, and three lanes give walls at -18
                // and 18.
                walls.add((alongLanes[i] + alongLanes[i + 1]) / 2);
            }
        } else {
            if (along < 10) {
                pillarGrid(room);
                return;
            }
            // Float division makes along / 3 round rather than truncate. Worked: along 12 puts
            // walls at ±5.
            int offset = Math.round(along / 3f) + 1;
            walls.add(offset);
            walls.add(-offset);
        }
        eachColumn(room, (x, z, dx, dz) -> {
            int d = alongX ? dx : dz;
            int a = alongX ? dz : dx;
            if (walls.contains(d) && !nearAny(a, acrossLanes, 2)) {
                close(x, z, true);
            }
        });
    }

    /** A raised ledge along the walls, stepping up away from the lanes. */
    private void mezzanine(Room room) {
        int ledge = room.span() == 1 ? 3 : 5;
        eachColumn(room, (x, z, dx, dz) -> {
            boolean walk = Math.abs(dx) > room.hx - ledge || Math.abs(dz) > room.hz - ledge;
            if (walk && !inLane(room, dx, dz, 3)) {
                // Worked: lane distance 4 lifts 1, 5 lifts 2, and 6 or more lifts 3.
                setLift(x, z, Math.max(1, Math.min(3, laneDistance(room, dx, dz) - 3)));
            }
        });
    }

    /** Inlaid rings around a small stepped dais, with a pillar in each corner. */
    private void ritual(Room room) {
        int inner = Math.min(room.hx, room.hz);
        eachColumn(room, (x, z, dx, dz) -> {
            double r = Math.hypot(dx, dz);
            int i = index(x, z);
            boolean ring = Math.abs(r - (inner - 3)) < 0.55 || Math.abs(r - 2) < 0.5
                    || room.span() > 1 && Math.abs(r - inner / 2.0) < 0.55;
            if (ring) {
                deco[i] = DECO_INLAY;
            }
            int rank = Math.max(Math.abs(dx), Math.abs(dz));
            if (rank <= 1) {
                setLift(x, z, room.span() == 1 ? 1 : 2);
            } else if (room.span() > 1 && rank <= 3) {
                setLift(x, z, 1);
            }
            if (rank == 0) {
                deco[i] = DECO_INLAY;
            }
        });
        // Corner pillars, moved inward if they would stand in a lane.
        int offset = inner - 4;
        // Worked: a three-cell room with inner 42 puts the corner at 38, 2 from the lane at 36, so
        // it moves to 33.
        if (inLane(room, offset, offset, 2)) {
            offset -= 5;
        }
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                pillar(room.cx + sx * offset, room.cz + sz * offset, room.span() == 1 ? 0 : 1);
            }
        }
        ceilingLamps(room, 8);
    }

    /** An uneven cave: varying ceiling, patches of rubble, rock columns and ragged walls. */
    private void cavern(Room room, Random rng) {
        // Ceiling height varies in 3x3 patches, some raised a block as rubble off the lanes.
        for (int x0 = -room.hx; x0 <= room.hx; x0 += 3) {
            for (int z0 = -room.hz; z0 <= room.hz; z0 += 3) {
                // The ceiling drops up to 3 blocks in a single cell and up to 6 in larger ones.
                // The open height never falls below 6, or 7 over rubble.
                int drop = rng.nextInt(room.span() == 1 ? 4 : 7);
                boolean raised = rng.nextDouble() < 0.15;
                for (int x = x0; x < x0 + 3 && x <= room.hx; x++) {
                    for (int z = z0; z < z0 + 3 && z <= room.hz; z++) {
                        int ax = room.cx + x;
                        int az = room.cz + z;
                        int rim = raised && !inLane(room, x, z, 2) ? 1 : 0;
                        set(ax, az, Math.max(rim + 6, room.height - drop), ROOM);
                        // Writes every column, so patches that are not raised reset lift to 0.
                        lift[index(ax, az)] = (byte) rim;
                    }
                }
            }
        }
        // Scattered rock columns in larger caverns, off the lanes.
        if (room.span() > 1) {
            for (int x = -room.hx + 4; x <= room.hx - 5; x += 5) {
                for (int z = -room.hz + 4; z <= room.hz - 5; z += 5) {
                    if (inLane(room, x, z, 4) || inLane(room, x + 1, z + 1, 4)
                            || rng.nextDouble() >= 0.2) {
                        continue;
                    }
                    for (int ox = 0; ox <= 1; ox++) {
                        for (int oz = 0; oz <= 1; oz++) {
                            close(room.cx + x + ox, room.cz + z + oz, false);
                        }
                    }
                }
            }
        }
        // Ragged walls: fill random edge columns away from the lanes.
        eachColumn(room, (x, z, dx, dz) -> {
            // Closes 35% of edge columns that lie off the lanes.
            boolean edge = Math.abs(dx) == room.hx || Math.abs(dz) == room.hz;
            if (edge && !inLane(room, dx, dz, 3) && rng.nextDouble() < 0.35) {
                close(x, z, false);
            }
        });
        // Fill edge columns left with no open neighbour.
        eachColumn(room, (x, z, dx, dz) -> {
            // Runs after the ragged pass so it sees the new holes. Corridors were carved before
            // decoration, so an edge column beside a corridor still counts as open and stays.
            boolean edge = Math.abs(dx) == room.hx || Math.abs(dz) == room.hz;
            if (edge && heightAt(x, z) > 0 && !touchesOpen(x, z)) {
                close(x, z, false);
            }
        });
        ceilingLamps(room, 7);
    }

    /** A sunken pool in the middle, edged with an inlay and crossed dry by the lanes. */
    private void reflectingPool(Room room) {
        int inset = room.span() == 1 ? 4 : 7;
        eachColumn(room, (x, z, dx, dz) -> {
            int ox = room.hx - inset - Math.abs(dx);
            int oz = room.hz - inset - Math.abs(dz);
            if (Math.min(ox, oz) == -1) {
                // One block out from the pool's edge.
                deco[index(x, z)] = DECO_INLAY;
                return;
            }
            if (ox < 0 || oz < 0) {
                return;
            }
            if (inLane(room, dx, dz, 2)) {
                // The lanes stay dry.
                return;
            }
            setLift(x, z, -1);
            deco[index(x, z)] = DECO_WATER;
        });
    }

    /** A round bowl sinking toward the centre, inlaid at its rim and middle. */
    private void amphitheatre(Room room) {
        // Worked: a single cell with a half-size of 10 has stage 8. At r 7.5 the floor sinks 1,
        // and at r 5.9 it sinks 2, the cap for one cell.
        int stage = Math.min(room.hx, room.hz) - 2;
        int tread = room.span() == 1 ? 2 : 4;
        int depth = room.span() == 1 ? 2 : 3;
        eachColumn(room, (x, z, dx, dz) -> {
            double r = Math.hypot(dx, dz);
            if (r < stage) {
                int drop = 1 + (int) ((stage - r) / tread);
                setLift(x, z, -Math.min(depth, drop));
            }
            if (Math.abs(r - stage) < 0.55 || r < 0.5) {
                deco[index(x, z)] = DECO_INLAY;
            }
        });
    }

    /** A low vault with raised coffins in rows, kept off the lanes. */
    private void crypt(Room room) {
        boolean alongX = room.hx >= room.hz;
        int along = alongX ? room.hx : room.hz;
        int across = alongX ? room.hz : room.hx;
        int vaulted = Math.max(9, room.height - 3);
        eachColumn(room, (x, z, dx, dz) -> set(x, z, vaulted, ROOM));

        // Coffins four blocks long and two wide, raised a block, inlaid at one end.
        for (int a = -along + 2; a + 3 <= along - 2; a += 6) {
            for (int d = -across + 2; d + 1 <= across - 2; d += 4) {
                boolean clear = true;
                for (int p = a; p <= a + 3 && clear; p++) {
                    for (int q = d; q <= d + 1; q++) {
                        // Any coffin column within 3 of a lane drops the whole coffin.
                        if (inLane(room, alongX ? p : q, alongX ? q : p, 3)) {
                            clear = false;
                        }
                    }
                }
                if (!clear) {
                    continue;
                }
                for (int p = a; p <= a + 3; p++) {
                    for (int q = d; q <= d + 1; q++) {
                        int x = room.cx + (alongX ? p : q);
                        int z = room.cz + (alongX ? q : p);
                        setLift(x, z, 1);
                        if (p == a) {
                            deco[index(x, z)] = DECO_INLAY;
                        }
                    }
                }
            }
        }
        ceilingLamps(room, 6);
    }

    /** An elliptical domed room: filled outside the ellipse except on the lanes, with a ring of pillars. */
    private void rotunda(Room room) {
        int crown = room.span() == 1 ? 4 : 8;
        eachColumn(room, (x, z, dx, dz) -> {
            // The extra half block on the radii keeps the axis ends of the extent inside the
            // ellipse.
            double t = dx / (room.hx + 0.5);
            double u = dz / (room.hz + 0.5);
            double rr = t * t + u * u;
            if (rr > 1) {
                // Lanes stay open even outside the ellipse, so corridors still reach the floor.
                if (!inLane(room, dx, dz, 2)) {
                    close(x, z, false);
                }
                return;
            }
            set(x, z, Math.min(30, room.height + (int) Math.round(crown * (1 - rr))), ROOM);
            // A small inlaid ring around the centre.
            double r = Math.hypot(dx, dz);
            if (r < 2.5 && r > 1.5) {
                deco[index(x, z)] = DECO_INLAY;
            }
        });
        int half = room.span() == 1 ? 0 : 1;
        int columns = room.span() == 1 ? 8 : 16;
        for (int i = 0; i < columns; i++) {
            // The half-step offset keeps columns off the axes, where a single cell's lanes run.
            double angle = 2 * Math.PI * (i + 0.5) / columns;
            int dx = (int) Math.round(Math.cos(angle) * (room.hx - 3 - half) * 0.85);
            int dz = (int) Math.round(Math.sin(angle) * (room.hz - 3 - half) * 0.85);
            if (!inLane(room, dx, dz, 3 + half)) {
                pillar(room.cx + dx, room.cz + dz, half);
            }
        }
        // Lamps on a grid offset from the centre.
        eachColumn(room, (x, z, dx, dz) -> {
            int i = index(x, z);
            if (height[i] > 0 && deco[i] == DECO_NONE
                    && Math.floorMod(dx, 6) == 3 && Math.floorMod(dz, 6) == 3) {
                deco[i] = DECO_CEILING_LAMP;
            }
        });
    }

    /** Sunken canals along the long axis between the cross lanes, with water over their deepest rows. */
    private void canals(Room room) {
        boolean alongX = room.hx >= room.hz;
        int across = alongX ? room.hz : room.hx;
        int[] alongLanes = alongX ? room.lanesX : room.lanesZ;

        // Depth of each row across the room: every stretch between lanes deepens toward its middle.
        int[] acrossLanes = alongX ? room.lanesZ : room.lanesX;
        int[] depth = new int[across * 2 + 1];
        int start = -across;
        // Runs one past the far edge so the last stretch is closed off like the others. Rows
        // within 2 of an across lane break the stretches.
        for (int i = -across; i <= across + 1; i++) {
            if (i > across || nearAny(i, acrossLanes, 2)) {
                int end = i - 1;
                int mid = (start + end) / 2;
                for (int a = start; a <= end; a++) {
                    // Worked: across 10 with the lane at 0 makes stretches -10 to -3 and 3 to 10.
                    // Rows -9 to -4 get depths 1, 2, 3, 3, 2, 1, and so do rows 4 to 9.
                    int rowDepth = Math.min(Math.min(3, 4 - Math.abs(a - mid)), Math.min(a - start, end - a));
                    depth[a + across] = Math.max(0, rowDepth);
                }
                start = i + 1;
            }
        }
        // The greatest depth of each canal, so only its deepest rows hold water.
        int[] deepest = new int[depth.length];
        for (int a = 0; a < depth.length; a++) {
            int b = a;
            while (b < depth.length && depth[b] > 0) {
                b++;
            }
            int max = 0;
            for (int k = a; k < b; k++) {
                max = Math.max(max, depth[k]);
            }
            for (int k = a; k < b; k++) {
                deepest[k] = max;
            }
            // Jumping to b skips the run just measured. The loop's increment then steps past the
            // zero row at b.
            a = b;
        }

        eachColumn(room, (x, z, dx, dz) -> {
            int a = alongX ? dx : dz;
            int d = alongX ? dz : dx;
            int rowDepth = depth[d + across];
            // Rows within 2 of an along lane stay dry as crossings.
            if (rowDepth == 0 || nearAny(a, alongLanes, 2)) {
                return;
            }
            setLift(x, z, -rowDepth);
            // Water lies only on rows at their canal's greatest depth, and only where that is 2 or
            // more. In the example above that is rows ±6 and ±7.
            if (rowDepth >= 2 && rowDepth == deepest[d + across]) {
                deco[index(x, z)] = DECO_WATER;
            }
        });
    }

    /** A diagonal inlay lattice across the floor, with a pillar near each corner. */
    private void lattice(Room room) {
        eachColumn(room, (x, z, dx, dz) -> {
            if (Math.abs(dx) >= room.hx - 1 || Math.abs(dz) >= room.hz - 1) {
                return;
            }
            if (Math.floorMod(dx + dz, 6) == 0 || Math.floorMod(dx - dz, 6) == 0) {
                deco[index(x, z)] = DECO_INLAY;
            }
        });
        // Corner pillars, left out where they would stand in a lane.
        int hx = room.hx - 3;
        int hz = room.hz - 3;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                if (inLane(room, sx * hx, sz * hz, 3)) {
                    continue;
                }
                pillar(room.cx + sx * hx, room.cz + sz * hz, room.span() == 1 ? 0 : 1);
            }
        }
    }

    /** Five-by-five plinths, a step higher inside their rim, inlaid at the centre, kept off the lanes. */
    private void plinths(Room room, Random rng) {
        // 5x5 plinths sit on a 7-block step, each kept with 55% chance. The clear test adds a
        // block of margin around each.
        for (int x0 = -room.hx + 3; x0 + 4 <= room.hx - 3; x0 += 7) {
            for (int z0 = -room.hz + 3; z0 + 4 <= room.hz - 3; z0 += 7) {
                if (rng.nextDouble() >= 0.55) {
                    continue;
                }
                boolean clear = true;
                for (int x = x0 - 1; x <= x0 + 5 && clear; x++) {
                    for (int z = z0 - 1; z <= z0 + 5; z++) {
                        if (inLane(room, x, z, 2)) {
                            clear = false;
                        }
                    }
                }
                if (!clear) {
                    continue;
                }
                for (int x = x0; x <= x0 + 4; x++) {
                    for (int z = z0; z <= z0 + 4; z++) {
                        int edge = Math.min(Math.min(x - x0, x0 + 4 - x), Math.min(z - z0, z0 + 4 - z));
                        int ax = room.cx + x;
                        int az = room.cz + z;
                        setLift(ax, az, edge == 0 ? 1 : 2);
                        if (x == x0 + 2 && z == z0 + 2) {
                            deco[index(ax, az)] = DECO_INLAY;
                        }
                    }
                }
            }
        }
    }

    /** An arcaded walk under a lower ceiling around a central yard open to a higher one. */
    private void cloister(Room room) {
        int yardHalf = room.span() == 1 ? 4 : 8;
        int plinth = room.span() == 1 ? 4 : 8;
        // The walk's ceiling sits 2 below the room's but never under 9. The yard's rises 4 or 8
        // above the room's, up to 30.
        int ring = Math.max(9, room.height - 2);
        eachColumn(room, (x, z, dx, dz) -> {
            int ox = room.hx - yardHalf - Math.abs(dx);
            int oz = room.hz - yardHalf - Math.abs(dz);
            boolean yard = ox >= 0 && oz >= 0;
            set(x, z, yard ? Math.min(30, room.height + plinth) : ring, ROOM);
            if (yard && Math.min(ox, oz) == 0) {
                deco[index(x, z)] = DECO_INLAY;
            }
        });

        // Arcade pillars one block outside the yard, left out where a lane crosses.
        int stride = room.span() == 1 ? 3 : 4;
        eachColumn(room, (x, z, dx, dz) -> {
            // This is one block outside the yard's edge: the ring where ox or oz is 0 and neither
            // is negative.
            int ox = room.hx - yardHalf + 1 - Math.abs(dx);
            int oz = room.hz - yardHalf + 1 - Math.abs(dz);
            boolean walk = ox >= 0 && oz >= 0 && Math.min(ox, oz) == 0;
            // On the east and west sides ox is 0, so pillars step along z; elsewhere they step
            // along x.
            int p = ox == 0 ? dz : dx;
            if (walk && Math.floorMod(p, stride) == 0 && !inLane(room, dx, dz, 2)) {
                close(x, z, true);
            }
        });

        // Lamps, spaced wider over the yard than over the walk.
        eachColumn(room, (x, z, dx, dz) -> {
            int i = index(x, z);
            boolean yard = Math.abs(dx) <= room.hx - yardHalf && Math.abs(dz) <= room.hz - yardHalf;
            int spacing = yard ? 6 : 5;
            if (height[i] > 0 && deco[i] == DECO_NONE
                    && Math.floorMod(dx, spacing) == 0 && Math.floorMod(dz, spacing) == 0
                    && Math.abs(dx) < room.hx - 1 && Math.abs(dz) < room.hz - 1) {
                deco[i] = DECO_CEILING_LAMP;
            }
        });
    }

    /** A coffered ceiling: lowered ribs every five blocks, lamps in the panels between them. */
    private void coffered(Room room) {
        eachColumn(room, (x, z, dx, dz) -> {
            boolean beam = Math.floorMod(dx, 5) == 0 || Math.floorMod(dz, 5) == 0;
            set(x, z, beam ? room.height - 2 : room.height, ROOM);
            int stride = room.span() == 1 ? 5 : 10;
            // Lamps go 2 past each multiple of 5 or 10, always in a panel between beams.
            if (!beam && Math.floorMod(dx, stride) == 2 && Math.floorMod(dz, stride) == 2) {
                deco[index(x, z)] = DECO_CEILING_LAMP;
            }
        });
        // Small pillars run under the beams along the walls.
        eachColumn(room, (x, z, dx, dz) -> {
            boolean wall = Math.abs(dx) >= room.hx - 1 || Math.abs(dz) >= room.hz - 1;
            if (!wall) {
                return;
            }
            if (Math.abs(dx) >= room.hx - 1 && Math.floorMod(dz, 5) == 0
                    && !nearAny(dz, room.lanesZ, 3) && Math.abs(dz) < room.hz - 3) {
                close(x, z, true);
            }
            if (Math.abs(dz) >= room.hz - 1 && Math.floorMod(dx, 5) == 0
                    && !nearAny(dx, room.lanesX, 3) && Math.abs(dx) < room.hx - 3) {
                close(x, z, true);
            }
        });
    }

    /** A raised island in a ring of water, the water left out on the lanes and the axes. */
    private void moatShrine(Room room) {
        int inner = Math.min(room.hx, room.hz);
        // Worked: inner 10 gives an island out to ring 4, water on rings 5 and 6, and corner
        // pillars at ±3.
        int island = Math.max(2, inner / 2 - 1);
        eachColumn(room, (x, z, dx, dz) -> {
            int ring = Math.max(Math.abs(dx), Math.abs(dz));
            int i = index(x, z);
            if (ring <= island) {
                setLift(x, z, 1);
                if (ring == island - 1 || ring == 0) {
                    deco[i] = DECO_INLAY;
                }
                return;
            }
            // The moat is two rings wide. Columns within a block of either axis stay dry, as do
            // the lanes.
            if (ring > island + 2 || inLane(room, dx, dz, 2) || Math.abs(dx) <= 1 || Math.abs(dz) <= 1) {
                return;
            }
            setLift(x, z, -1);
            deco[i] = DECO_WATER;
        });
        // Pillars at the island's corners.
        int r = island - 1;
        if (r >= 3) {
            for (int sx = -1; sx <= 1; sx += 2) {
                for (int sz = -1; sz <= 1; sz += 2) {
                    if (!inLane(room, sx * r, sz * r, 2)) {
                        pillar(room.cx + sx * r, room.cz + sz * r, 0);
                    }
                }
            }
        }
    }

    /** Groin vaults: the roof rises over every lane, inlay where lanes cross, lamps along the ribs. */
    private void groined(Room room) {
        int crown = room.span() == 1 ? 5 : 7;
        // How far each vault reaches from its lane.
        double reachX = room.fw == 1 ? room.hx + 1 : CELL / 2.0;
        double reachZ = room.fh == 1 ? room.hz + 1 : CELL / 2.0;
        // A single-cell axis vaults across its whole extent. Multi-cell axes reach half a cell
        // from each lane, where the next lane's vault takes over.
        eachColumn(room, (x, z, dx, dz) -> {
            double sx = nearestOffset(dx, room.lanesX) / reachX;
            double sz = nearestOffset(dz, room.lanesZ) / reachZ;
            // The higher of the two crossing vaults wins, and negative values clamp to 0 below.
            double depth = Math.max(1 - sx * sx, 1 - sz * sz);
            set(x, z, Math.min(30, room.height + (int) Math.round(crown * Math.max(0, depth))), ROOM);
            int i = index(x, z);
            boolean keystone = nearAny(dx, room.lanesX, 0) && nearAny(dz, room.lanesZ, 0);
            if (keystone) {
                deco[i] = DECO_INLAY;
            } else if (nearAny(dx, room.lanesX, 0) || nearAny(dz, room.lanesZ, 0)) {
                // Ribs carry lamps where they don't touch a keystone.
                if (Math.floorMod(dx + dz, 6) == 3) {
                    deco[i] = DECO_CEILING_LAMP;
                }
            }
        });
        // Pillars mid-way between the keystones.
        int half = room.span() == 1 ? 0 : 1;
        // Only rooms with two or more lanes on both axes get these, so a 2x2 room gets one at its
        // centre.
        for (int a = 0; a + 1 < room.lanesX.length; a++) {
            for (int b = 0; b + 1 < room.lanesZ.length; b++) {
                pillar(room.cx + (room.lanesX[a] + room.lanesX[a + 1]) / 2,
                       room.cz + (room.lanesZ[b] + room.lanesZ[b + 1]) / 2, 1);
            }
        }
        int hx = room.hx - 3 - half;
        int hz = room.hz - 3 - half;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                if (!inLane(room, sx * hx, sz * hz, 3 + half)) {
                    pillar(room.cx + sx * hx, room.cz + sz * hz, half);
                }
            }
        }
    }

    /** How far {@code value} is from the lane nearest it, signed. */
    private static int nearestOffset(int value, int[] lanes) {
        // Ties keep the first lane found. Every room has at least one lane, so the starting value
        // never survives.
        int best = Integer.MAX_VALUE;
        for (int lane : lanes) {
            if (Math.abs(value - lane) < Math.abs(best)) {
                best = value - lane;
            }
        }
        return best;
    }

    /** A thick wall band along the edges, broken by alcoves, solid at the corners and beside the lanes. */
    private void catacomb(Room room) {
        int band = 3;
        eachColumn(room, (x, z, dx, dz) -> {
            int ox = room.hx - Math.abs(dx);
            int oz = room.hz - Math.abs(dz);
            if (Math.min(ox, oz) >= band || inLane(room, dx, dz, 2)) {
                return;
            }
            // The band's corners and lane mouths are solid; the bays between hold the alcoves.
            boolean corner = ox < band && oz < band;
            // Along the wall, each 6-block run opens 3 columns as an alcove and leaves 3 solid.
            boolean bay = ox < band ? Math.floorMod(dz, 6) < 3 : Math.floorMod(dx, 6) < 3;
            // Columns 3 to 4 from a lane stay solid, framing the lane, which stays open within 2.
            boolean mouth = ox < band ? nearAny(dz, room.lanesZ, 4) : nearAny(dx, room.lanesX, 4);
            if (corner || !bay || mouth) {
                close(x, z, false);
            } else if (Math.min(ox, oz) == 0
                    && (ox < band ? Math.floorMod(dz, 6) == 1 : Math.floorMod(dx, 6) == 1)) {
                // The inlay goes on the outermost column, in the middle of each alcove.
                deco[index(x, z)] = DECO_INLAY;
            }
        });
    }

    /** A checkerboard of raised tiles off the lanes, some of them inlaid. */
    private void checkered(Room room) {
        eachColumn(room, (x, z, dx, dz) -> {
            if (inLane(room, dx, dz, 2)) {
                return;
            }
            // Shifting by 1 centres the 3x3 tiles on the room's centre: dx -1 to 1 is tile 0.
            int tx = Math.floorDiv(dx + 1, 3);
            int tz = Math.floorDiv(dz + 1, 3);
            // Addition binds tighter than &, so this tests whether tx + tz is odd, and the centre
            // tile is never raised. & 1 also gives the right parity for negative sums.
            boolean tile = (tx + tz & 1) != 0;
            if (!tile) {
                return;
            }
            setLift(x, z, 1);
            // One raised tile in four carries an inlay.
            if (Math.floorMod(dx + 1, 3) == 1 && Math.floorMod(dz + 1, 3) == 1
                    && Math.floorMod(tx - tz, 4) == 1) {
                deco[index(x, z)] = DECO_INLAY;
            }
        });
    }

    /** Rows of shelving along the long axis, broken by gaps to pass through. */
    private void stacks(Room room) {
        boolean alongX = room.hx >= room.hz;
        int along = alongX ? room.hx : room.hz;
        int across = alongX ? room.hz : room.hx;
        int[] alongLanes = alongX ? room.lanesX : room.lanesZ;
        int[] acrossLanes = alongX ? room.lanesZ : room.lanesX;

        // Shelf rows run where d is 2 more than a multiple of 4: -10, -6, -2, 2, 6, 10 and so on.
        eachColumn(room, (x, z, dx, dz) -> {
            int a = alongX ? dx : dz;
            int d = alongX ? dz : dx;
            // A shelf row every four blocks across the room.
            if (Math.floorMod(d, 4) != 2 || Math.abs(d) > across - 2 || Math.abs(a) > along - 3) {
                return;
            }
            if (nearAny(d, acrossLanes, 3) || nearAny(a, alongLanes, 2)) {
                return;
            }
            // A two-block gap in every twelve.
            if (Math.floorMod(a, 12) >= 6 && Math.floorMod(a, 12) <= 7) {
                return;
            }
            // Uprights where a is a multiple of 6 are marked as pillars, the rest as plain fill.
            close(x, z, Math.floorMod(a, 6) == 0);
        });
    }

    /** A random perfect maze of walls across the room, kept off the lanes. */
    private void labyrinth(Room room, Random rng) {
        // Wall lines every six blocks along each axis.
        List<Integer> wallsX = mazeWalls(room.hx);
        // Worked: a half-size of 10 puts walls at -5, 1 and 7. That gives four cells: -10 to -6,
        // -4 to 0, 2 to 6 and 8 to 10.
        List<Integer> wallsZ = mazeWalls(room.hz);
        int cols = wallsX.size() + 1;
        int rows = wallsZ.size() + 1;

        // Kruskal over the cells between the walls: each pair it joins gets a two-block gap.
        int[] parent = new int[cols * rows];
        // parent[0] is already 0 from array initialisation, so every cell starts as its own root.
        for (int i = 1; i < parent.length; i++) {
            parent[i] = i;
        }
        List<int[]> doors = new ArrayList<>();
        for (int cx = 0; cx < cols; cx++) {
            for (int cz = 0; cz < rows; cz++) {
                if (cx + 1 < cols) {
                    doors.add(new int[]{cx, cz, 0});
                }
                if (cz + 1 < rows) {
                    doors.add(new int[]{cx, cz, 1});
                }
            }
        }
        Collections.shuffle(doors, rng);
        // Gap position of each opened wall, keyed by direction and cell.
        Map<Long, Integer> opened = new HashMap<>();
        for (int[] door : doors) {
            // Cells are numbered row by row. Direction 0 joins a cell to its +x neighbour, and 1
            // joins it to its +z neighbour.
            int a = door[1] * cols + door[0];
            int b = door[2] == 0 ? a + 1 : a + cols;
            int ra = root(parent, a);
            int rb = root(parent, b);
            if (ra == rb) {
                continue;
            }
            parent[ra] = rb;
            int lo = door[2] == 0 ? cellStart(wallsZ, door[1], room.hz) : cellStart(wallsX, door[0], room.hx);
            int hi = door[2] == 0 ? cellEnd(wallsZ, door[1], room.hz) : cellEnd(wallsX, door[0], room.hx);
            // The gap's first block lies in lo to hi - 1, so its second block still falls inside
            // the cell when hi > lo.
            int gap = lo + rng.nextInt(Math.max(1, hi - lo));
            // The key packs direction, column and row. The 1000 offset keeps both fields
            // non-negative, so they cannot bleed into each other within 20 bits.
            opened.put((long) door[2] << 40 | (long) (door[0] + 1000) << 20 | (door[1] + 1000), gap);
        }
        eachColumn(room, (x, z, dx, dz) -> {
            int wx = wallsX.indexOf(dx);
            int wz = wallsZ.indexOf(dz);
            // && binds tighter than ||, so columns on no wall line, or in a lane, stay open.
            if (wx < 0 && wz < 0 || inLane(room, dx, dz, 2)) {
                return;
            }
            if (wx >= 0 && wz >= 0) {
                // Where two wall lines cross is always a pillar.
                close(x, z, true);
                return;
            }
            // On an x wall line, wx is the cell to the wall's west, which is how the key was
            // stored. The row comes from dz.
            int cx = wx >= 0 ? wx : cellIndex(wallsX, dx);
            int cz = wz >= 0 ? wz : cellIndex(wallsZ, dz);
            Integer gap = opened.get((long) (wx >= 0 ? 0 : 1) << 40 | (long) (cx + 1000) << 20 | (cz + 1000));
            int along = wx >= 0 ? dz : dx;
            if (gap != null && (along == gap || along == gap + 1)) {
                return;
            }
            close(x, z, false);
        });
    }

    /** Wall offsets every six blocks along one axis of a room. */
    private static List<Integer> mazeWalls(int half) {
        List<Integer> walls = new ArrayList<>();
        // The first wall is 5 in from the low edge, then one every 6, stopping at least 3 short of
        // the high edge.
        for (int v = -half + 5; v <= half - 3; v += 6) {
            walls.add(v);
        }
        return walls;
    }

    private static int cellIndex(List<Integer> walls, int value) {
        int i = 0;
        while (i < walls.size() && walls.get(i) < value) {
            i++;
        }
        return i;
    }

    private static int cellStart(List<Integer> walls, int cell, int half) {
        return cell == 0 ? -half : walls.get(cell - 1) + 1;
    }

    private static int cellEnd(List<Integer> walls, int cell, int half) {
        return cell == walls.size() ? half : walls.get(cell) - 1;
    }

    private static int root(int[] parent, int i) {
        // Path halving: each step points a node at its grandparent, flattening the tree as it
        // climbs.
        while (parent[i] != i) {
            parent[i] = parent[parent[i]];
            i = parent[i];
        }
        return i;
    }

    /** The arena: a stepped platform at the far end, inlaid rings, a lamp grid and a square of pillars. */
    private void decorateArena(Room arena) {
        // forward is the way into the arena from its parent, and side is perpendicular to it.
        int fx = DX[bossDir];
        int fz = DZ[bossDir];
        int sx = DX[(bossDir + 1) % 4];
        int sz = DZ[(bossDir + 1) % 4];
        for (int x = arena.cx - ARENA_HALF; x <= arena.cx + ARENA_HALF; x++) {
            for (int z = arena.cz - ARENA_HALF; z <= arena.cz + ARENA_HALF; z++) {
                int ox = x - arena.cx;
                int oz = z - arena.cz;
                // Distance along the entry direction, and from the centre line, in blocks.
                int depth = ox * fx + oz * fz;
                int side = Math.abs(ox * sx + oz * sz);
                int i = index(x, z);

                // A platform at the far end, stepping up one block at a time to three.
                if (depth >= ARENA_HALF - 9 && side <= 7) {
                    // Worked: the top step covers depth 24 to 33 and side up to 7, so it is 15
                    // blocks wide. The lower steps each add one block of rim.
                    lift[i] = 3;
                } else if (depth >= ARENA_HALF - 10 && side <= 8) {
                    lift[i] = 2;
                } else if (depth >= ARENA_HALF - 11 && side <= 9) {
                    lift[i] = 1;
                }

                double d = Math.hypot(ox, oz);
                // Inlay rings sit at radius 4 and 14. Lamps go on a 7-block grid measured from the
                // centre along both axes.
                if (Math.abs(d - 14) < 0.55 || Math.abs(d - 4) < 0.55) {
                    deco[i] = DECO_INLAY;
                } else if (Math.floorMod(depth, 7) == 0 && Math.floorMod(side, 7) == 0) {
                    deco[i] = DECO_CEILING_LAMP;
                }
            }
        }
        // Pillars on the outer square, leaving the middle of the far side open.
        int[] edge = {-11 * 2, -11, 0, 11, 11 * 2};
        // Worked: a 5x5 grid at 11-block spacing has 16 perimeter points. The three in the far
        // side's middle (d 22, sd -11, 0, 11) are left out, leaving 13 pillars of 3x3.
        for (int d : edge) {
            for (int sd : edge) {
                if ((Math.abs(d) == 22 || Math.abs(sd) == 22) && (d != 22 || Math.abs(sd) > 11)) {
                    pillar(arena.cx + fx * d + sx * sd, arena.cz + fz * d + sz * sd, 1);
                }
            }
        }
    }

    /**
     * Closes a (2 * half + 1)-square of columns centred on x, z.
     */
    private void pillar(int x, int z, int half) {
        for (int dx = -half; dx <= half; dx++) {
            for (int dz = -half; dz <= half; dz++) {
                close(x + dx, z + dz, true);
            }
        }
    }

    private void set(int x, int z, int h, byte k) {
        // Writes outside the layout are dropped, so carving can run past the edge.
        if (x < 0 || z < 0 || x >= width || z >= width) {
            return;
        }
        height[index(x, z)] = (byte) h;
        kind[index(x, z)] = k;
    }

    private int index(int x, int z) {
        // Row-major in z, with no bounds check, so callers must stay inside the layout.
        return z * width + x;
    }

    public int width() {
        return width;
    }

    /** Open height of a column, 0 where solid or outside the layout. */
    public int heightAt(int x, int z) {
        if (x < 0 || z < 0 || x >= width || z >= width) {
            return 0;
        }
        return height[index(x, z)];
    }

    public byte kindAt(int x, int z) {
        if (x < 0 || z < 0 || x >= width || z >= width) {
            return NONE;
        }
        return kind[index(x, z)];
    }

    /** How far this column's floor steps off its neighbourhood level, negative when sunken. */
    public int liftAt(int x, int z) {
        if (x < 0 || z < 0 || x >= width || z >= width) {
            return 0;
        }
        return lift[index(x, z)];
    }

    public byte decoAt(int x, int z) {
        if (x < 0 || z < 0 || x >= width || z >= width) {
            return DECO_NONE;
        }
        return deco[index(x, z)];
    }

    /** Tallest open height among the eight neighbouring columns. */
    public int tallestNeighbour(int x, int z) {
        int best = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx != 0 || dz != 0) {
                    best = Math.max(best, heightAt(x + dx, z + dz));
                }
            }
        }
        return best;
    }

    /** Lowest lift among the open neighbouring columns, never above 0. */
    public int lowestNeighbourLift(int x, int z) {
        // Starting at 0 keeps raised neighbours from lifting the result above 0.
        int lowest = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if ((dx != 0 || dz != 0) && heightAt(x + dx, z + dz) > 0) {
                    lowest = Math.min(lowest, liftAt(x + dx, z + dz));
                }
            }
        }
        return lowest;
    }

    /** Whether any of the four neighbouring columns is open. */
    public boolean touchesOpen(int x, int z) {
        for (int dir = 0; dir < 4; dir++) {
            if (heightAt(x + DX[dir], z + DZ[dir]) > 0) {
                return true;
            }
        }
        return false;
    }

    /** Whether a 16x16 chunk, padded by a block for neighbours, holds any open column. */
    public boolean chunkHasContent(int baseX, int baseZ) {
        // Covers 18 by 18 columns, one past the chunk on every side.
        for (int x = baseX - 1; x <= baseX + 16; x++) {
            for (int z = baseZ - 1; z <= baseZ + 16; z++) {
                if (heightAt(x, z) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<Room> rooms() {
        // Returns the live list, so changing it changes this layout.
        return rooms;
    }

    public Room start() {
        return start;
    }

    public Room boss() {
        return boss;
    }

    public int returnPadX() {
        // The start's half-size is at least 8, so both pads 4 blocks off its centre lie inside the
        // room.
        return start.cx - 4;
    }

    public int returnPadZ() {
        return start.cz;
    }

    public int arrivalX() {
        return start.cx + 4;
    }

    public int arrivalZ() {
        return start.cz;
    }

    public float arrivalYaw() {
        return -90.0f;
    }

    public int descentPadX() {
        // 29 blocks into the arena along the entry direction, on the platform's top step.
        return boss.cx + DX[bossDir] * 29;
    }

    public int descentPadZ() {
        return boss.cz + DZ[bossDir] * 29;
    }

    public int bossSpawnX() {
        // 6 blocks back toward the entrance from the centre.
        return boss.cx - DX[bossDir] * 6;
    }

    public int bossSpawnZ() {
        return boss.cz - DZ[bossDir] * 6;
    }

    /** A few blocks to the side of the descent pad. */
    public int chestX() {
        // Four blocks to the side of a pad on the centre line keeps the chest on the top step,
        // which reaches 7 each way.
        return descentPadX() + DX[(bossDir + 1) % 4] * 4;
    }

    public int chestZ() {
        return descentPadZ() + DZ[(bossDir + 1) % 4] * 4;
    }

    public boolean onReturnPad(int x, int z) {
        // Pads are 3x3 around their centre.
        return Math.abs(x - returnPadX()) <= 1 && Math.abs(z - returnPadZ()) <= 1;
    }

    public boolean onDescentPad(int x, int z) {
        return Math.abs(x - descentPadX()) <= 1 && Math.abs(z - descentPadZ()) <= 1;
    }

    public boolean onPad(int x, int z) {
        return onReturnPad(x, z) || onDescentPad(x, z);
    }
}
