package com.example.tensuramagiculeengineering.block;

/**
 * The portal's arch silhouette in pixels, in the main block's local frame (+x to the right, +y up).
 * Pixel columns run from {@link #MIN_X} to {@link #MAX_X} exclusive, rows from 0 to {@link #MAX_Y}
 * exclusive. {@link DungeonPortalShapes} slices it into the 16 px blocks of the multiblock.
 */
public final class DungeonPortalArch {

    public static final int MIN_X = -32;

    public static final int MAX_X = 48;

    public static final int MAX_Y = 80;

    /** Left and right edges of the opening, in pixels. */
    public static final int JAMB_L = -22;
    public static final int JAMB_R = 38;

    /** Approximate height of the opening's apex, in pixels. */
    public static final int APEX = MAX_Y - 10;

    /**
     * Spring line: the straight jambs stop here, and both arcs are centred at y = 34.
     */
    private static final int SPRING = 34;
    private static final int CX = 8;
    private static final double RADIUS = 36.6;
    /**
     * The two halves use circles of radius 36.6 that meet in a point. The left half curves around
     * x = 14.6 and the right around x = 1.4. At the jamb (xc = -22) the top is 34. At xc = 8 it is
     * 34 + sqrt(36.6² - 6.6²) = 34 + 36 = 70, the APEX.
     */
    private static final double CXL = JAMB_L + RADIUS;
    private static final double CXR = JAMB_R - RADIUS;
    private static final double RING = 6.0;

    private static final boolean[][] FRAME = new boolean[MAX_X - MIN_X][MAX_Y];

    private DungeonPortalArch() {}

    private static void mark(int x, int y) {
        if (x >= MIN_X && x < MAX_X && y >= 0 && y < MAX_Y) FRAME[x - MIN_X][y] = true;
    }

    /** Mark a brick at {@code x} and at its mirror (the mouth is symmetric around x = 8). */
    private static void both(int x, int y) {
        mark(x, y);
        // Mirrors about x = 7.5, so x = -32 maps to 47, the last column before MAX_X.
        mark(15 - x, y);
    }

    /** The centre of the curve that pixel-centre {@code xc} sits under. */
    private static double centre(double xc) {
        return xc <= CX ? CXL : CXR;
    }

    /** The opening's top edge above pixel-centre {@code xc}, or NaN outside the opening. */
    private static double inner(double xc) {
        // A pixel centre exactly on a jamb counts as outside the opening.
        if (xc <= JAMB_L || xc >= JAMB_R) return Double.NaN;
        double c = centre(xc);
        return SPRING + Math.sqrt(Math.max(0, RADIUS * RADIUS - (xc - c) * (xc - c)));
    }

    /** The arch's border: a 6 px brick ring around the opening curve, jambs cut off square. */
    private static boolean ring(int x, int y) {
        double xc = x + 0.5;
        double yc = y + 0.5;
        // Below the spring line the jambs already cover the sides. Beyond 6 px past either jamb
        // the ring is cut off square.
        if (yc < SPRING || xc <= JAMB_L - RING || xc >= JAMB_R + RING) return false;
        double d = Math.hypot(xc - centre(xc), yc - SPRING);
        return d >= RADIUS && d <= RADIUS + RING;
    }

    static {
        // Base slab.
        for (int x = MIN_X; x < MAX_X; x++) {
            for (int y = 0; y < 2; y++) mark(x, y);
        }
        // Straight jambs beside the opening, rising to the spring line.
        for (int x = MIN_X; x <= JAMB_L - 1; x++) {
            for (int y = 2; y < SPRING; y++) both(x, y);
        }
        // Outer pillars above the spring line.
        for (int x = MIN_X; x <= -27; x++) {
            for (int y = SPRING; y < 72; y++) both(x, y);
        }
        // Narrower caps on top of the pillars.
        for (int x = MIN_X + 1; x <= -28; x++) {
            for (int y = 72; y < 77; y++) both(x, y);
        }
        // Border ring.
        for (int x = MIN_X; x < MAX_X; x++) {
            for (int y = SPRING; y < MAX_Y; y++) if (ring(x, y)) mark(x, y);
        }
        // Fill the middle columns solid above the opening.
        for (int x = 4; x <= 11; x++) {
            // Columns 4..11 straddle x = 8, where the arcs meet. There the ring tops out near y =
            // 34 + 42.1 ≈ 76, so this fill carries the middle up to MAX_Y.
            for (int y = (int) Math.floor(inner(x + 0.5)); y < MAX_Y; y++) {
                if (!opening(x, y)) mark(x, y);
            }
        }
    }

    public static boolean frame(int x, int y) {
        // Pixels outside the grid are never frame, so callers may ask about any coordinate.
        return x >= MIN_X && x < MAX_X && y >= 0 && y < MAX_Y && FRAME[x - MIN_X][y];
    }

    /** Whether pixel ({@code x}, {@code y}) lies inside the opening. */
    public static boolean opening(int x, int y) {
        double top = inner(x + 0.5);
        return !Double.isNaN(top) && y + 0.5 < top;
    }
}
