package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Colour of a magicule capacitor cell, from its {@link MagiculeCapacitorCellBlock#FILL}: a dark
 * shade when empty, blending step by step to a bright cyan when full.
 */
public final class CapacitorFill {

    /** RGB colour of an empty cell. */
    private static final int EMPTY = 0x1A2B36;
    /** RGB colour of a full cell. */
    private static final int FULL = 0x40E0FF;

    /**
     * Holds static helpers only and is never instantiated.
     */
    private CapacitorFill() {
    }

    /** RGB tint of a capacitor cell in the given state. */
    public static int tint(BlockState state) {
        int fill = state.getValue(MagiculeCapacitorCellBlock.FILL);
        int colour = 0;
        // Each 8-bit channel is blended on its own, from EMPTY at fill 0 to FULL at MAX_FILL.
        for (int shift = 0; shift <= 16; shift += 8) {
            int from = (EMPTY >> shift) & 0xFF;
            int to = (FULL >> shift) & 0xFF;
            int channel = from + (to - from) * fill / MagiculeCapacitorCellBlock.MAX_FILL;
            colour |= channel << shift;
        }
        return colour;
    }
}
